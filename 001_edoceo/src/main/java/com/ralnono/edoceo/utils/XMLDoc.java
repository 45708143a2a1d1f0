package com.ralnono.edoceo.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;

import org.apache.xerces.parsers.AbstractDOMParser;
import org.apache.xerces.parsers.DOMParser;
import org.apache.xml.serialize.BaseMarkupSerializer;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

	public abstract class XMLDoc
	{
		protected Document _doc;
		/**
		 *  Root element
		 */
		protected Node _root;
		/**
		 *  Temporary Node Pointer
		 */
		protected Node tmpnode;
		/**
		 *  Temporary NodeList Pointer
		 */
		protected NodeList tmpnodelist;

		/**
		 * Načte soubor a odstraní z něj Byte-Order-Mark
		 * @throws SAXException
		 * @throws IOException
		 */
		protected void loadDocument(String filename) throws SAXException, IOException
		{
			FileInputStream stream = new FileInputStream(filename);
			byte[] b = new byte[5];
			String xmlbegin = "<?xml";

			// Peeks at the first five bytes. Only a file that starts with a UTF-8 byte-order mark
			// has its first three bytes skipped.
			stream.read(b);
			stream.close();
			String begin_of_file = new String(b);
			if(begin_of_file.equals(xmlbegin) || !((b[0] & 0xFF) == 0xEF && (b[1] & 0xFF) == 0xBB && (b[2] & 0xFF) == 0xBF))
				stream = new FileInputStream(filename);
			else 
			{
				// The peek stream was closed, so the file is reopened from offset zero before the
				// optional skip.
				stream = new FileInputStream(filename);
				stream.skip(3); // jenom při UTF-8
			}
			try
			{
				loadDocument(stream);
			}
			finally
			{
				stream.close();
			}
		}

	
		protected void loadDocument(InputStream stream) throws SAXException, IOException
		{
			InputSource source = new InputSource(stream);
			DOMParser parser = new DOMParser();
			// Zakáže načítání externích entit
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser.parse(source);
			// _root is set only after whitespace removal, so it always refers to the cleaned
			// document.
			_doc = ((AbstractDOMParser) parser).getDocument();
//Odstraňuje z dokumentu "nedůležité" mezery
//Rozhodně by to nemělo být volané zvenku
			removeIgnorableSpace(_doc.getDocumentElement());
			_root = getRoot();
		}
	
		protected void setDocument(Document doc)
		{
			_doc = doc;
			_root = getRoot();
		}
		
		protected void createNewDocument(String sourceXML) throws SAXException, IOException
		{
			StringReader sr = new StringReader(sourceXML);
			InputSource source = new InputSource(sr);
			// Unlike loadDocument, this does not update _root and keeps whitespace-only text
			// nodes.
			source.setEncoding("UTF-8"); //Nastaví kódování zdroje
			DOMParser parser = new DOMParser();
			// Zakáže načítání externích entit
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser.parse(source);
			_doc = ((AbstractDOMParser) parser).getDocument();
		}

		protected void saveDocument(String filename) throws SAXException, IOException
		{
			File f = new File(filename);
			// Missing parent directories are created first, and failure to create them is reported
			// as IOException.
			if(f.getParent() != null && !f.getParentFile().exists())
				if (!f.getParentFile().mkdirs())
					throw new IOException("Nelze vytvořit adresářovou strukturu pro tuto cestu:\n" +filename);
			ByteArrayOutputStream ostream = new ByteArrayOutputStream();
			saveDocument(ostream);
			FileOutputStream fos = new FileOutputStream(filename);
			try
			{
				ostream.writeTo(fos);
				fos.flush();
			}
			finally
			{
				fos.close();
			}
		}
    	
		protected void saveDocument(OutputStream ostream) throws SAXException, IOException
		{
			OutputFormat format = new OutputFormat(_doc);
			format.setEncoding("UTF-8");
			format.setIndenting(true);
			format.setIndent(5);
			// Line width 0 disables wrapping, and nested elements are indented by five spaces.
			format.setLineWidth(0);
			format.setPreserveSpace(false);
			format.setLineSeparator(System.getProperty("line.separator"));
			XMLSerializer serial = new XMLSerializer(ostream, format);
			serial.asDOMSerializer();
			// The caller owns ostream, which is not flushed or closed here.
			serial.serialize(_doc);
		}
    
		protected String saveAsString()
		{
			try
			{
				StringWriter writer = new StringWriter();
			
				OutputFormat format = new OutputFormat(_doc);				
				format.setLineWidth(0);
				format.setPreserveSpace(true);
				// With windows-1250 as the target, characters it cannot encode are written as
				// "&#...;" references, which convertString then turns back into characters.
				format.setEncoding("windows-1250");
				format.setLineSeparator("\n");
			
				XMLSerializer serial = new XMLSerializer(writer, format);
				serial.asDOMSerializer();
				serial.serialize(_doc);
				String target = writer.toString();
				target = convertString(target);
				writer.flush();
				writer.close();
				return target;
			}
			catch(IOException ex)
			{
				ex.printStackTrace();
				return null;
			}
		}
		
		protected String saveNodeAsString(Node node)
		{
			try
			{
				StringWriter writer = new StringWriter();
			
				OutputFormat format = new OutputFormat(_doc);				
				format.setLineWidth(0);
				format.setPreserveSpace(true);
				format.setEncoding("windows-1250");
				format.setLineSeparator("\n");
			
				XMLSerializer serial = new XMLSerializer(writer, format);
				serial.asDOMSerializer();
				// node must be an Element, otherwise the cast throws ClassCastException.
				serial.serialize((Element)node);
				String target = writer.toString();
				target = convertString(target);
				writer.flush();
				writer.close();
				return target;
			}
			catch(IOException ex)
			{
				ex.printStackTrace();
				return null;
			}
		}
		
		/**
		* Odstraňuje z dokumentu "nedůležité" mezery.
		* Metoda by <b>rozhodně</b> neměla být volaná zvenku, její celá správná činnost ani není zajištěna.
		* @param	e <code>Node</code> reprezentující prvek, ze kterého se vychází.
		*/
		private void removeIgnorableSpace(Node e)
		{
			Node tmp;
			for(;e!=null;)
			{
				// Children are cleaned first, so whitespace-only text at every depth is removed.
				if(e.hasChildNodes())
					removeIgnorableSpace(e.getFirstChild());
				if(e.getNodeType() == Node.TEXT_NODE)
				{
					String s = e.getNodeValue();
					if(s.trim().equals(""))
					{
						// The next sibling must be saved before removal, because a detached node
						// no longer has siblings and the walk would stop early.
						tmp = e.getNextSibling();
						e.getParentNode().removeChild(e);
						e = tmp;
					}
					else
						e = e.getNextSibling();
				}
				else e = e.getNextSibling();
			}					
		}
		
		/**
		 * Převede pomocí utf-8 znakové entity do windows-1250
		 */
		private String convertString(String s)
		{
			StringBuffer o = new StringBuffer("");
			Integer i;
			int last = 0;
			for(int poz = s.indexOf("&#", last); poz >= 0;poz = s.indexOf("&#", last))
			{
				o.append(s.substring(last, poz));						
				// Assumes every "&#" is followed by decimal digits, or 'x' and hex digits, and a ';'.
				// For example, "&#269;" and "&#x10d;" become the single char 269, and scanning
				// resumes after the ';'.
				int end = s.indexOf(';', poz);
				String code = s.substring(poz + 2, end);
				i = code.startsWith("x") ? Integer.valueOf(code.substring(1), 16) : new Integer(code);
				o.appendCodePoint(i.intValue());
				last = end + 1;				
			}
			o.append(s.substring(last));
			return o.toString();
		}
		
		
		protected Element getRoot(){
			return _doc.getDocumentElement();}        
	
		/**
		 *  Returns the text value of element
		 *
		 */
		protected String getElementValue(Node elem)
		{
			// Returns only the first text child, and "" for null, childless or text-less elements.
			if ((elem != null) && elem.hasChildNodes())
			{
				Node kid = elem.getFirstChild();
				for (; kid != null; kid = kid.getNextSibling())
				{
					if (kid.getNodeType() == Node.TEXT_NODE)
					{
						return kid.getNodeValue();
					}
				}
				return "";
			}
			return "";
		}
		
		/**
		 * Vrací hodnotu CDataSection z elem
		 * @param elem kterém hledá CDataSection, který je hodnotou elem
		 * @return String hodnota CDataSection
		 */
		protected String getCDataValue(Node elem)
		{
			if ((elem != null) && elem.hasChildNodes())
			{
				Node kid = elem.getFirstChild();
				for (; kid != null; kid = kid.getNextSibling())
				{
					if (kid.getNodeType() == Node.CDATA_SECTION_NODE)
					{
						return kid.getNodeValue();
					}
				}
				return "";
			}
			return "";
		}
		
		protected String getElementValue(Node rootNode, String path, String defaultValue) {
        try {
            Node tmpnode = XmlUtil.selectSingleNode(rootNode, path);
            if (tmpnode != null) {
					return getElementValue(tmpnode);
            }
            return defaultValue;
        } catch (SAXException e) {
            
            return defaultValue;
        }
    }

    protected String getCDataValue(Node rootNode, String path, String defaultValue) {
        try {
            Node tmpnode = XmlUtil.selectSingleNode(rootNode, path);
            if (tmpnode != null) {
                return getCDataValue(tmpnode);
            }
            return defaultValue;
        } catch (SAXException e) {
            
            return defaultValue;
        }
    }

		protected String[] getElementValues(NodeList nl)
		{
			// Result has one entry per node in the same order, with "" for nodes without text.
			String[] types = new String[nl.getLength()];
			for (int i = 0; i < nl.getLength(); i++){
				types[i] = getElementValue(nl.item(i));
			}
			return types;
		}

		/**
		 *  Sets value of element from string input
		 *
		 */
		protected void setElementValue(Node elem, String new_str)
		{
			if (elem != null)
			{
				if (elem.hasChildNodes())
				{
					Node kid = elem.getFirstChild();
					for (; kid != null; kid = kid.getNextSibling())
					{
						if (kid.getNodeType() == Node.TEXT_NODE)
						{
							// An empty value removes the whole element from its parent, but only
							// when it already has a text child. Otherwise an empty text node is
							// appended.
							if (new_str.equals("")){
								elem.getParentNode().removeChild(elem);
								return;
							}
							kid.setNodeValue(new_str);
							return;
						}
					}
				}
				// Reached when there is no text child, so new text is added after any existing
				// children.
				elem.appendChild(_doc.createTextNode(new_str));
			}
		}
		
		/**
		 * Jako hodnotu elem nastavuje CDataSection se new_str jako obsahem
		 * @param elem Element kterému se nastavuje hodnota
		 * @param new_str hodnota, která se má nastavit
		 */
		protected void setCDataValue(Node elem, String new_str)
		{
			if (elem != null)
			{
				if (elem.hasChildNodes())
				{
					Node kid = elem.getFirstChild();
					for (; kid != null; kid = kid.getNextSibling())
					{
						if (kid.getNodeType() == Node.CDATA_SECTION_NODE)
						{
							// As in setElementValue, an empty value removes the element only when
							// a CDATA child already exists.
							if (new_str.equals("")){
								elem.getParentNode().removeChild(elem);
								return;
							}
							kid.setNodeValue(new_str);
							return;
						}
					}
				}
				elem.appendChild(_doc.createCDATASection(new_str));
			}
		}

		protected void setElementValues(NodeList list, String[] value) {
        try {
			int j = 0;
			for (int i = 0; i < list.getLength(); i++){
				// Appends rather than replaces text. value needs at least list.getLength()
				// entries, because a shorter array throws ArrayIndexOutOfBoundsException, which
				// this catch does not cover.
				list.item(i).appendChild(_doc.createTextNode(value[j]));
				j++;
        }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

	/**
	 * Returns an attribute of an selected element
	 */
	protected String getAttributeValue(Node elem, String attr_name){
		try{
			// A null element, no attribute map or a missing attribute all end in the caught
			// NullPointerException and give "".
			NamedNodeMap nmp = elem.getAttributes();
			Node n = nmp.getNamedItem(attr_name);
			return n.getNodeValue() == null ? "" : n.getNodeValue();
		} catch(NullPointerException e){
			return "";
		}		
	}
	
		/**
		 *  Vytvoří uzel i s jeho cestou k němu
		 *
		 */
		protected Node createNode(String path)
		{
			try
			{
				// "/" returns the root, a path with no '/' or ending in '/' yields null. For
				// "a/b/c", "a/b" is created if missing, and a new "c" is always appended even if
				// one exists.
				if(path.equals("/")) return _doc.getDocumentElement();
 
				if(path.indexOf('/') == -1) return null;
					
				int lastIndex = path.lastIndexOf('/');				
				if(lastIndex == path.length() - 1)
					return null;
				String parent = path.substring(0, lastIndex);
				String child = path.substring(lastIndex + 1);
				Node tmpnode = XmlUtil.selectSingleNode(_doc.getDocumentElement(), parent);
				if(tmpnode == null)
				{
					tmpnode = createPathOfNodes(parent);
				}
				Element elem = _doc.createElement(child);
				tmpnode.appendChild(elem);
				return elem;
			}
			catch (SAXException e)
			{
				e.printStackTrace();	
			}
			return null;
		}
		
		protected Node createNode(Node parentNode, String name)
		{
			Element elem = _doc.createElement(name);
			parentNode.appendChild(elem);                
			return elem;
		}

		protected Node createPathOfNodes(String path) throws SAXException
		{
			// Returns the last node of an existing path, otherwise builds the missing ancestors
			// recursively from the left.
			if(path.equals("/")) return _doc.getDocumentElement();
			Node tmpParentNode;
			tmpParentNode = XmlUtil.selectSingleNode(_doc.getDocumentElement(), path);
			if(tmpParentNode != null)
			{//Jestliže už tato cesta existuje, tak vrátíme její poslední element
				return tmpParentNode;
			}
			String child = null;
			String parent = null;
			if(path.lastIndexOf("/") > 0) //Jestliže se nejedná o kořenový uzel
			{
				parent = path.substring(0,path.lastIndexOf('/')); //Získá se jméno rodiče
				child = path.substring(path.lastIndexOf('/')+1); //a jméno potomka
				tmpParentNode = createPathOfNodes(parent);
				Element elem = _doc.createElement(child); //Tak se vytvoří daný uzel
				tmpParentNode.appendChild(elem);
				return elem;
			}
			// Nejednalo se ani o interní (tzn. ten neexistuje)
			// ani o kořenový uzel, tzn. že byl zadaný jenom
			// název uzlu a chce se ho přidat do kořenového elementu
			Element elem = _doc.createElement(path);
			_doc.getDocumentElement().appendChild(elem);
			return elem;
		}
		
		protected Node createPathOfNodes(Node root, String path) throws SAXException
		{
			// An empty path means root itself, and paths are resolved relative to root.
			if(path.equals("")) return root;
			Node tmpParentNode;
			tmpParentNode = XmlUtil.selectSingleNode(root, path);
			if(tmpParentNode != null)
			{//Jestliže už tato cesta existuje, tak vrátíme její poslední element
				return tmpParentNode;
			}
			String child = null;
			String parent = null;
			if(path.lastIndexOf("/") > 0) //Jestliže se nejedná o kořenový uzel
			{
				parent = path.substring(0,path.lastIndexOf('/')); //Získá se jméno rodiče
				child = path.substring(path.lastIndexOf('/')+1); //a jméno potomka
				tmpParentNode = createPathOfNodes(root, parent);
				Element elem = _doc.createElement(child); //Tak se vytvoří daný uzel
				tmpParentNode.appendChild(elem);
				return elem;
			}
			// Nejednalo se ani o interní (tzn. ten neexistuje)
			// ani o kořenový uzel, tzn. že byl zadaný jenom
			// název uzlu a chce se ho přidat do kořenového elementu
			Element elem = _doc.createElement(path);
			root.appendChild(elem);
			return elem;
		}

		/**
		 * Nahradí existující uzly z cesty zadaným počtem nových prázdných uzlů
		 */
		protected NodeList createNodes(int count, String path)
		{
			try
			{
				// Path must contain '/'. For "a/b", the parent is "a" and the child is "b".
				// Existing "b" children are replaced by count new empty ones, and count 0 just
				// clears them.
				String parent = path.substring(0, path.lastIndexOf('/'));
				String child = path.substring(path.lastIndexOf('/') + 1);
				Node tmpnode = XmlUtil.selectSingleNode(_doc.getDocumentElement(), parent);
				if(tmpnode == null)
				{
					tmpnode = createPathOfNodes(parent);
				}
				Node kid1, kid2;
				kid2 = null; //Bude tu ukazatel na poslední element Nodů, které se budou mazat
				if (tmpnode.hasChildNodes())
				{
					Node kid = tmpnode.getFirstChild();
					for (; kid != null; kid = kid.getNextSibling())
					{
						// A matching node with a previous sibling is removed, and the cursor steps
						// back to that sibling so the loop continues correctly. A match that is
						// the first child has nothing to step back to, so it is remembered in kid2
						// and removed after the loop.
						if(child.compareTo(kid.getNodeName()) == 0) //Jestliže se jedná o hledaný ndoe
							if(null == (kid1 = kid.getPreviousSibling()))
								kid2 = kid;									
							else{
								tmpnode.removeChild(kid);
								kid = kid1;							
							}
					}
				}
				if(kid2 != null) //Smažeme uzly, které tam už existovaly
					tmpnode.removeChild(kid2);
				//Přidáme count-nových uzlů
				for (int i = 0; i < count; i++)
				{
					tmpnode.appendChild(_doc.createElement(child));
				}
				return XmlUtil.selectNodeList(_doc.getDocumentElement(), path);
			}
			catch (SAXException e)
			{
				e.printStackTrace();
			}		
			return null;
		}
		
		protected NodeList createNodes(Node parentNode, int count, String childNodeName)
		{
			try
			{
				Node kid1, kid2;
				kid2 = null; //Bude tu ukazatel na poslední element Nodů, které se budou mazat
				if (parentNode.hasChildNodes())
				{
					Node kid = parentNode.getFirstChild();
					for (; kid != null; kid = kid.getNextSibling())
					{
						// Same removal scheme as the path-based createNodes, with the first-child
						// match deferred to kid2.
						if(kid.getNodeName().equals(childNodeName)) //Jestliže se jedná o hledaný ndoe
							if(null == (kid1 = kid.getPreviousSibling()))
								kid2 = kid;									
							else{
								parentNode.removeChild(kid);
								kid = kid1;							
							}
					}
				}
				if(kid2 != null) //Smažeme uzly, které tam už existovaly
					parentNode.removeChild(kid2);
				//Přidáme count-nových uzlů
				for (int i = 0; i < count; i++)
				{
					parentNode.appendChild(_doc.createElement(childNodeName));
				}
				return XmlUtil.selectNodeList(parentNode, childNodeName);
			}
			catch (SAXException e)
			{
				e.printStackTrace();
			}		
			return null;
		}
		
	}
