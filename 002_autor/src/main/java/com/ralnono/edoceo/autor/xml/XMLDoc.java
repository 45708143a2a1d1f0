package com.ralnono.edoceo.autor.xml;

import com.ralnono.edoceo.utils.XmlUtil;
import com.ralnono.edoceo.autor.Autor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import org.apache.xerces.parsers.DOMParser;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * 
 * Abstraktni trida, zapouzdrujici nejakou podobu praci s DOMem
 *  
 */
public abstract class XMLDoc
{
	/** Reprezentuje cely dokument */
	protected Document doc;

	/**
	 * Pomocny uzel, aby se nemusel neustale vytvaret a uvolnovat
	 */
	protected Node tmpnode;

	/**
	 * Pomocny seznam uzlu
	 */
	protected NodeList tmpnodelist;

	/**
	 * Vytvori parser, ktery nenacita externi entity.
	 */
	private DOMParser createParser() throws SAXException
	{
		DOMParser domParser = new DOMParser();
		// With external general and parameter entities off, parsing does not fetch files that the
		// document refers to.
		domParser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		domParser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		return domParser;
	}

	/**
	 * Načte daný soubor s XML dokumentem.
	 * 
	 * @param file Cesta k souboru s dokumentem
	 * @throws MalformedXMLException Otevíraný soubor s XML dokumentem nemá správně strukturu nebo jej nelze přečíst
	 */
	public void loadDocument(String file) throws MalformedXMLException
	{
		try
		{
			FileInputStream fis = new FileInputStream(file);
			// Reads the first five bytes to check whether the file starts with an XML declaration.
			byte[] bom = new byte[5];
			String expected = "<?xml";
			fis.read(bom);
			fis.close();
			if (new String(bom).equals(expected))
			{
				//  hlavicka je v poradku, soubor se otevre znovu od zacatku
				fis = new FileInputStream(file);
			}
			else
			{
				// Anything else is taken to begin with a 3-byte UTF-8 byte order mark. A file with
				// neither loses its first three bytes and fails to parse. The retry below then
				// reads it from the start.
				fis = new FileInputStream(file);
				fis.skip(3); // Skip the byte order mark
			}
			InputSource is = new InputSource(fis);

			DOMParser domParser = createParser();
			domParser.parse(is);
			doc = domParser.getDocument();

			// Whitespace-only text nodes are removed so getElementValue finds real text as the
			// first text child.
			removeIgnorableSpace(doc.getDocumentElement());

		}
		catch (SAXException ee)
		{
			//  druhy pokus s kodovanim UTF-8
			try
			{
				// The second attempt reads from byte 0 with UTF-8 forced, and only its failure
				// reaches the caller.
				FileInputStream fis = new FileInputStream(file);
				InputSource is = new InputSource(fis);
				is.setEncoding("UTF-8");
				DOMParser domParser = createParser();
				domParser.parse(is);
				doc = domParser.getDocument();

				removeIgnorableSpace(doc.getDocumentElement());
			}
			catch (SAXException ex)
			{
				throw new MalformedXMLException(Autor.getLocalize("soubor.") + file + Autor.getLocalize(".nema.xml.strukturu."));
			}
			catch (IOException ex)
			{
				throw new MalformedXMLException(Autor.getLocalize("soubor.") + file + Autor.getLocalize(".nelze.precist."));
			}
		}
		catch (IOException e)
		{
			throw new MalformedXMLException(Autor.getLocalize("soubor.") + file + Autor.getLocalize(".nelze.precist."));
		}
	}

	/**
	 * Vytvoře nový dokument z daného řetězce.
	 * 
	 * @param xml Řetězec v XML formátu reprezentující XML dokument, z něhož chcete získat nový objekt dokumentu.
	 * @throws MalformedXMLException Řetězec XML není v pořádku, nejde jej správně parsovat.
	 */
	public void createNewDocument(String xml) throws MalformedXMLException
	{
		try
		{
			StringReader strreader = new StringReader(xml);
			InputSource is = new InputSource(strreader);
			is.setEncoding("UTF-8");
			DOMParser domParser = createParser();
			domParser.parse(is);
			doc = domParser.getDocument();
		}
		catch (SAXException e)
		{
			throw new MalformedXMLException(Autor.getLocalize("soubor.nema.xml.strukturu."));
		}
		catch (IOException ee)
		{
			throw new MalformedXMLException(Autor.getLocalize("soubor.nelze.precist."));
		}
	}

	/**
	 * Uloží XML do daného souboru.
	 * 
	 * @param file Cesta k cílovému souboru.
	 */
	public void saveDocument(String file) throws MalformedXMLException
	{
		try
		{
			File fileFile = new File(file);
			// Missing parent directories are created first. A bare file name has no parent, so
			// this step is skipped.
			if ((fileFile.getParent() != null) && (!fileFile.getParentFile().exists()) && (fileFile.getParentFile().mkdirs() == false))
			{
				throw new IOException(Autor.getLocalize("nelze.vytvorit.adresarovou.strukturu.pro.tuto.cest") + file);
			}

			FileOutputStream fos = new FileOutputStream(file);
			OutputFormat fmt = new OutputFormat(doc);
			fmt.setEncoding("UTF-8");
			fmt.setIndenting(true);
			// Five-space indentation; a line width of 0 turns off line wrapping.
			fmt.setIndent(5);
			fmt.setLineWidth(0);
			fmt.setPreserveSpace(false);
			fmt.setLineSeparator(System.getProperty("line.separator"));
			XMLSerializer serial = new XMLSerializer(fos, fmt);
			serial.asDOMSerializer();
			serial.serialize(doc);
			fos.flush();
			fos.close();
		}
		catch (IOException e)
		{
			// Chooses the message by the text of the IOException message, not by the exception
			// type.
			if (e.getMessage().indexOf("Access is denied") != -1)
			{
				throw new MalformedXMLException(Autor.getLocalize("pristup.k.souboru.byl.odepren."));
			}
			else
			{
				throw new MalformedXMLException(Autor.getLocalize("soubor.nelze.ulozit."));
			}
		}
	}

	/**
	 * Vrati cely dokument jako XML retezec.
	 * 
	 * @return V případě chyby vrací null.
	 */
	public String toString()
	{
		try
		{
			StringWriter sw = new StringWriter();
			OutputFormat fmt = new OutputFormat(doc);
			fmt.setLineWidth(0);
			// Unlike saveDocument, whitespace is preserved and lines end in "\n" on every
			// platform.
			fmt.setPreserveSpace(true);
			fmt.setEncoding("UTF-8");
			fmt.setLineSeparator("\n");
			XMLSerializer serial = new XMLSerializer(sw, fmt);
			serial.asDOMSerializer();
			serial.serialize(doc);

			//  prevod ciselnych entit &#NNN; zpet na znaky
			String ttt = convertString(sw.toString());

			sw.flush();
			sw.close();
			return ttt;
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
			Autor.cat.debug("toString()", ex);
		}

		// Returned after a serialization error, so callers must handle null.
		return null;
	}

	/**
	 * Odstrani textove uzly obsahujici pouze bile znaky
	 */
	private void removeIgnorableSpace(Node node)
	{
		// Walks children first, then siblings, so recursion depth equals tree depth. Only
		// TEXT_NODE is checked, so CDATA sections and comments are kept.
		while (node != null)
		{
			if (node.hasChildNodes())
			{
				removeIgnorableSpace(node.getFirstChild());
			}
			if (node.getNodeType() == Node.TEXT_NODE)
			{
				String str = node.getNodeValue();
				if (str.trim().equals(""))
				{
					// The next sibling must be read before removal, because a detached node has no
					// siblings.
					Node nextSibling = node.getNextSibling();
					node.getParentNode().removeChild(node);
					node = nextSibling;
					continue;
				}
				else
				{
					node = node.getNextSibling();
				}
			}
			else
			{
				node = node.getNextSibling();
			}
		}
	}

	/**
	 * Nahradi ciselne entity &#NNN; a &#xHH; (libovolne delky) odpovidajicimi znaky.
	 */
	private String convertString(String s)
	{
		StringBuffer ret = new StringBuffer("");
		int last = 0;
		// Each "&#" is read up to its ';', as decimal digits or as hex digits after 'x'. For
		// example, "&#233;" and "&#xe9;" become 'é' and scanning resumes after the ';'.
		for (int poz = s.indexOf("&#", last); poz >= 0; poz = s.indexOf("&#", last))
		{
			ret.append(s.substring(last, poz));
			int end = s.indexOf(';', poz);
			boolean hex = s.charAt(poz + 2) == 'x';
			int c = Integer.parseInt(s.substring(poz + (hex ? 3 : 2), end), hex ? 16 : 10);
			ret.appendCodePoint(c);
			last = end + 1;
		}
		ret.append(s.substring(last));
		return ret.toString();
	}

	/**
	 * Čte hodnotu z daného uzlu XML dokumentu.
	 * 
	 * @param node Zadaný XML uzel, z něhož se čte hodnota
	 */
	protected String getElementValue(Node node)
	{
		// Returns only the first text child and ignores CDATA. A null node or one without text
		// gives "".
		if ((node != null) && node.hasChildNodes())
		{
			for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling())
				if (child.getNodeType() == Node.TEXT_NODE)
					return child.getNodeValue();

			return new String("");
		}

		return new String("");
	}

	/**
	 * Čte hodnoty ze zadaného seznamu uzlů XML dokumentu. Hodnoty uzlů uloží do pole řetězců.
	 * 
	 * @param node Zadaný seznam uzlů z XML dokumentu, z nichž se čtou hodnoty.
	 * @return Vrací hodnoty zadaných uzlů v zadaném pořadí. Pokud hodnota některého z uzlů nemá definovanou hodnotu, je do pole na příslušné místo uložen {@link java.lang.String} o nulové délce.
	 */
	protected String[] getElementValues(NodeList node)
	{
		String[] types = new String[node.getLength()];
		for (int i = 0; i < node.getLength(); i++)
		{
			types[i] = getElementValue(node.item(i));
		}

		return types;
	}

	/**
	 * Nastavuje hodnotu zadaného uzlu v DOM dokumentu.
	 * 
	 * @param node Zadaný uzel
	 * @param str Zadaný řetězec
	 */
	protected void setElementValue(Node node, String str)
	{
		if (node != null)
		{
			// Overwrites the first text child. An empty str removes the whole node from its
			// parent, but only when the node already has text. Otherwise a text node is appended,
			// even an empty one.
			if (node.hasChildNodes())
				for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling())
					if (child.getNodeType() == Node.TEXT_NODE)
					{
						if (str.equals(""))
						{
							node.getParentNode().removeChild(node);
							return;
						}

						child.setNodeValue(str);
						return;
					}

			node.appendChild(doc.createTextNode(str));
		}
	}

	/**
	 * Nastavuje hodnotu zadaného uzlu v DOM dokumentu.
	 * 
	 * @param node Zadaný uzel
	 * @param str Zadaný řetězec
	 */
	protected void setCDataValue(Node node, String str)
	{
		if (node != null)
		{
			// Same rules as setElementValue, applied to the first CDATA section.
			if (node.hasChildNodes())
				for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling())
					if (child.getNodeType() == Node.CDATA_SECTION_NODE)
					{
						if (str.equals(""))
						{
							node.getParentNode().removeChild(node);
							return;
						}

						child.setNodeValue(str);
						return;
					}

			node.appendChild(doc.createCDATASection(str));
		}
	}

	/**
	 * Čte hodnotu z daného uzlu XML dokumentu.
	 * 
	 * @param node Zadaný uzel, z něhož se ma načíst obsah CDATA sekce
	 */
	protected String getCDataValue(Node node)
	{
		if ((node != null) && node.hasChildNodes())
		{
			for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling())
				if (child.getNodeType() == Node.CDATA_SECTION_NODE)
					return child.getNodeValue();

			return new String("");
		}

		return new String("");
	}

	/**
	 * Nastavuje hodnoty pro daný seznam uzlů v DOM dokumentu.
	 * 
	 * @param node Čteny seznam uzlů
	 * @param str Pole nových hodnot
	 */
	protected void setElementValues(NodeList node, String str[])
	{
		try
		{
			int j = 0;
			// Appends rather than replaces, so any existing text stays in front of the new value.
			// str needs at least as many entries as node has items. A null str is logged, and
			// items already appended stay.
			for (int i = 0; i < node.getLength(); i++)
			{
				node.item(i).appendChild(doc.createTextNode(str[j]));
				j++;
			}
		}
		catch (NullPointerException e)
		{
			e.printStackTrace();
			Autor.cat.debug("setElementValues( " + node + ", " + str + " )", e);
		}
	}

	/**
	 * Čte hodnotu požadovaného atributu daného uzlu XML dokumentu.
	 * 
	 * @param node Zadaný uzel, z něhož se čte hodnota atributu.
	 * @param attrName Zadaný název zájmovaného atributu.
	 * @return Vrací hodnotu požadovaného atributu daného uzlu anebo v případě nulové prázdný {@link java.lang.String}.
	 */
	protected String getAttributeValue(Node node, String attrName)
	{
		try
		{
			// A null node, a node without attributes or a missing attribute each raise
			// NullPointerException here, and all of them return "".
			NamedNodeMap map = node.getAttributes();
			Node selected = map.getNamedItem(attrName);
			return (selected.getNodeValue() == null) ? "" : selected.getNodeValue();
		}
		catch (NullPointerException e)
		{
			return "";
		}
	}

	/**
	 * Nastavuje hodnotu požadovaného atributu daného uzlu XML dokumentu.
	 * 
	 * @param node Uzel, u něhož se mění hodnota atributu.
	 * @param attrName Požadovaný název atributu, jehož hodnota se má nastavit.
	 * @param attrValue Nová hodnota atributu.
	 */
	protected void setElementAttribute(Node node, String attrName, String attrValue)
	{
		// kontrola
		if ((attrName == null) || (attrValue == null))
			return; // rychle konci

		((Element) node).setAttribute(attrName, attrValue);
	}

	/**
	 * Vytváří uzel a připojuje jej do uzlového strmu DOM dokumentu.
	 * 
	 * @param xpath
	 *            Zadaný kompletní {@link org.apache.xpath.XPath}, v němž bude vytvářen nový uzel.
	 * @return Vrací odkaz na vytvořený uzel.
	 */
	protected Node createNode(String xpath)
	{
		try
		{
			// "/" returns the root without creating anything. A path without '/' or one ending in
			// '/' gives null.
			if (xpath.equals("/"))
				return doc.getDocumentElement();

			if (xpath.indexOf('/') == -1)
				return null;

			int lastindex = xpath.lastIndexOf('/');

			if (lastindex == (xpath.length() - 1))
				return null;

			// For example, "/conditions/condition" splits into parent "/conditions" and child
			// "condition". A new child is appended even if one with that name already exists.
			String parentxpath = xpath.substring(0, lastindex);
			String child = xpath.substring(lastindex + 1);
			Node tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(), parentxpath);
			if (tmpnode == null)
			{
				tmpnode = createPathOfNodes(parentxpath);
			}
			Element elem = doc.createElement(child);
			tmpnode.appendChild(elem);
			return elem;

		}
		catch (SAXException e)
		{
			e.printStackTrace();
			Autor.cat.debug("createNode( " + xpath + " )", e);
			return null;
		}
	}

	/**
	 * Vytváří potomka daného rodičovského uzlu a připojuje jej do uzlového strmu DOM dokumentu.
	 * 
	 * @param parent
	 *            Rodičovský uzel nového uzlu.
	 * @param childName
	 *            Jméno nového uzlu.
	 * @return Vrací odkaz na nově vytvořený uzel.
	 */
	protected Node createNode(Node parent, String childName)
	{
		Element elem = doc.createElement(childName);
		parent.appendChild(elem);
		return elem;
	}

	/**
	 * Vytváří postupně chybějící uzly v zadané posloupnosti.
	 * 
	 * @param xpath
	 *            Zadaný uzel, v rámci kterého má být zadaná posloupnost vytvořena
	 * @return Vrací poslední vytvořený uzel posloupnosti.
	 */
	protected Node createPathOfNodes(String xpath) throws SAXException
	{
		// Paths are resolved from the end: the longest existing prefix is reused and each missing
		// segment is appended under it. For example, "/a/b/c" with only "/a" present creates b,
		// then c.
		if (xpath.equals("/"))
			return doc.getDocumentElement();

		Node tmpParentNode = XmlUtil.selectSingleNode(doc.getDocumentElement(), xpath);
		if (tmpParentNode != null)
			return tmpParentNode;

		String child = null;

		// With no '/' after position 0, the whole path becomes the element name and is appended to
		// the root.
		if (xpath.lastIndexOf("/") > 0)
		{
			String parentPath = xpath.substring(0, xpath.lastIndexOf('/'));
			child = xpath.substring(xpath.lastIndexOf('/') + 1);

			tmpParentNode = createPathOfNodes(parentPath);

			Element elem = doc.createElement(child);

			tmpParentNode.appendChild(elem);

			return elem;
		}
		else
		{

			Element elem = doc.createElement(xpath);

			doc.getDocumentElement().appendChild(elem);

			return elem;
		}
	}

	/**
	 * Smaže existující uzly daného jména a znovu jich vytvoří zadaný počet.
	 * 
	 * @param nodeCount
	 *            Počet opakování daného uzlu XML dokumentu.
	 * @param xpath
	 *            Zadaný kompletní {@link org.apache.xpath.XPath}, v němž bude vytvářen požadovaný uzel.
	 * @return Jestliže se podaří uzly vytvořit, vrací seznam všech uzlů s daným {@link org.apache.xpath.XPath} forma obyčejného uzlu {@link org.w3c.dom.Node Node.}
	 */
	protected NodeList createNodes(int nodeCount, String xpath)
	{
		// pokud zadany uzel neexistuje, vytvori ho i pripadne celou cestu k nemu
		try
		{
			// xpath must contain '/'; otherwise substring(0, -1) throws
			// StringIndexOutOfBoundsException, which is not caught here.
			String parentNode = xpath.substring(0, xpath.lastIndexOf("/"));
			String child = xpath.substring(xpath.lastIndexOf("/") + 1);

			Node tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(), parentNode);
			Node keptNode = null;
			if (tmpnode == null)
			{
				// vytvorit cestu
				tmpnode = createPathOfNodes(parentNode);
			}
			else if (tmpnode.hasChildNodes()) // smazat uz existujici uzly v parent
			{
				Node child1 = tmpnode.getFirstChild();
				while (child1 != null)
				{
					// Removing a match steps back to its previous sibling so getNextSibling
					// continues from the right place. A match that is the first child has no
					// previous sibling, so it is recorded and removed after the loop.
					if (child.compareTo(child1.getNodeName()) == 0)
					{
						Node prevChild = child1.getPreviousSibling();
						if (prevChild == null)
						{
							keptNode = child1;
						}
						else
						{
							tmpnode.removeChild(child1);
							child1 = prevChild;
						}
					}
					child1 = child1.getNextSibling();
				}
			}

			if (keptNode != null)
			{
				tmpnode.removeChild(keptNode);
			}

			// vytvorit zadany pocet uzlu
			for (int i = 0; i < nodeCount; i++)
			{
				Element eli = doc.createElement(child);
				tmpnode.appendChild(eli);
			}

			// The document is queried again, so the list holds the new, empty elements, and
			// nodeCount 0 yields an empty list. Null is returned after a query error.
			return XmlUtil.selectNodeList(doc.getDocumentElement(), xpath);

		}
		catch (SAXException e)
		{
			e.printStackTrace();
			Autor.cat.debug("createNodes( " + nodeCount + ", " + xpath + " )", e);
			return null;
		}
	}

	/**
	 * Maže existující uzly a znovu je vytváří. Po znovuvytvoření jsou uzly prázdné.
	 * 
	 * @param parent
	 *            Rodičovský uzel pro nové uzly
	 * @param nodeCount
	 *            Počet uzlů, který má být znovuvytvořen
	 * @param childName
	 *            Jméno dalšího uzlu stejného jména
	 * @return Vrací pole všech uzlů s daným jménem.
	 */
	protected NodeList createNodes(Node parent, int nodeCount, String childName)
	{
		try
		{
			Node keptKid = null;

			if (parent.hasChildNodes()) // smazat uz existujici uzly v parent
			{
				Node child = parent.getFirstChild();
				while (child != null)
				{
					// Same removal scheme as createNodes(int, String), matched by node name among
					// the direct children of parent only.
					if (child.getNodeName().equals(childName))
					{
						Node prevChild = child.getPreviousSibling();
						if (prevChild == null)
						{
							keptKid = child;
						}
						else
						{
							parent.removeChild(child);
							child = prevChild;
						}
					}
					child = child.getNextSibling();
				}
			}

			if (keptKid != null)
			{
				parent.removeChild(keptKid);
			}

			// vytvorit zadany pocet uzlu
			for (int i = 0; i < nodeCount; i++)
			{
				parent.appendChild(doc.createElement(childName));
			}

			return XmlUtil.selectNodeList(parent, childName);

		}
		catch (SAXException e)
		{
			e.printStackTrace();
			Autor.cat.debug("createNodes( " + parent + ", " + nodeCount + ", " + childName + " )", e);
		}

		return null;
	}

}
