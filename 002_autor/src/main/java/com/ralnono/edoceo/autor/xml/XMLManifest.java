/*
 * Reads and writes the course manifest XML held in the inherited DOM document. Each piece of
 * course metadata maps to a fixed absolute path under /manifest and is exposed as a get/set pair.
 * Getters look the node up with XmlUtil and return its text or an attribute; setters look it up,
 * build the path with createNode when it is absent, then write the value, so setting a field on a
 * fresh document creates the missing branch. The course tree is read by getResources, which walks
 * tableofcontents items and resource elements in step through one shared Counter, and written back
 * by setResources, which numbers ITEMn and RESOURCEn in the same depth-first order. The inherited
 * tmpnode and tmpnodelist fields are scratch storage that most methods overwrite, so they carry
 * nothing between calls.
 */
package com.ralnono.edoceo.autor.xml;

import com.ralnono.edoceo.utils.XmlUtil;
import com.ralnono.edoceo.autor.Autor;
import com.ralnono.edoceo.autor.basic.Resource;
import com.ralnono.edoceo.autor.basic.ResourceChapter;
import com.ralnono.edoceo.autor.basic.ResourceMacromedia;
import com.ralnono.edoceo.autor.basic.ResourceNotSpecifyOtherCourse;
import com.ralnono.edoceo.autor.basic.ResourcePage;
import com.ralnono.edoceo.autor.basic.ResourceTest;
import com.ralnono.edoceo.autor.util.Counter;
import com.ralnono.edoceo.autor.util.StringUtils;

import java.awt.Dimension;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Obsluhuje XML pro javu
 */

public class XMLManifest extends XMLDoc
{
	/**
	 * Loads the file and rejects it unless isManifest accepts it. doc is cleared before throwing,
	 * so a rejected instance holds no document. isManifest can write the schema element while
	 * checking, so an accepted file may already differ in memory from the file on disk.
	 */
	public XMLManifest(String filename) throws MalformedXMLException
	{
		loadDocument(filename);
		if(!isManifest())
		{
			doc = null;
			throw new MalformedManifestException("XML soubor " + filename + " neobsahuje definici kurzu!");
		}
	}

	/**
	 * Builds a new empty course from a template. The schema text is the marker that isManifest
	 * looks for first. The table of contents holds one start item, ITEM0, pointing at RESOURCE0.
	 * An epilog named END appears both under organizations and as the last resource, which is
	 * where getResourceArray expects it. Item titles come from Autor.getLocalize when the object
	 * is constructed.
	 */
	public XMLManifest() throws MalformedXMLException
	{
		createNewDocument(
							"<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
							"<manifest identifier=\"MANIFEST1\">" +
							"<metadata>" +
							"<schema>eDoceo Content</schema>" +
							"<schemaversion>1.0</schemaversion>" +
							"<record>" +
							"<technical>" +
							"<location/>" +
							"</technical>" +
							"<rights>" +
							"<copyrightandotherrestrictions>" +
							"<langstring/>" +
							"</copyrightandotherrestrictions>" +
							"<description>" +
							"<langstring lang=\"cs\"/>" +
							"</description>" +
							"</rights>" +
							"<classification>" +
							"<purpose>" +
							"<langstring lang=\"cs\">obor</langstring>" +
							"</purpose>" +
							"<description>" +
							"<langstring/>" +
							"</description>" +
							"<keywords>" +
							"<langstring/>" +
							"</keywords>" +
							"<materials>" +
							"<langstring/>" +
							"</materials>" +
							"</classification>" +
							"</record>" +
							"</metadata>" +
							"<organizations default=\"TOC1\">" +
							"<tableofcontents identifier=\"TOC1\">" +
							"<item identifier=\"ITEM0\" identifierref=\"RESOURCE0\" title=\"" + Autor.getLocalize("uvodni.stranka") + "\"/>" +
							"</tableofcontents>" +
							"<epilog identifier=\"END\" title=\"" + Autor.getLocalize("zaver.kurzu") + "\"/>" +
							"</organizations>" +
							"<resources>" +
							"<resource identifier=\"RESOURCE0\" type=\"page\" href=\"\"/>" +
							"<resource identifier=\"END\" type=\"epilog\"/>" +
							"</resources>" +
							"</manifest>");
	}

	/**
	 * Wraps an already parsed document without running isManifest, so the caller is responsible
	 * for passing a course manifest.
	 */
	public XMLManifest(Document newDoc)
	{
		this.doc = newDoc;
	}

	/**
	 * Creates a vcard child for a role-qualified path that XPath could not resolve. The path's
	 * role predicate cannot be created directly, so it is turned into a role attribute on the
	 * parent.
	 */
	protected Node createNodeForAutor(String path, String role)
	{
		try
		{
			// The path is split at its last slash. For .../contribute/vcard[@role='autor']/FN the
			// parent path is .../vcard[@role='autor'] and the child name is FN.
			String parent = path.substring(0,path.lastIndexOf('/'));
			String child = path.substring(path.lastIndexOf('/')+1);
			Node tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(),parent);

			// If no vcard with that role exists yet, the parent path up to its last '[' (here
			// .../contribute/vcard) goes to createNode. The role attribute is then set so that the
			// predicate in later lookups matches this element.
			if(tmpnode == null)
			{
				tmpnode = createNode(parent.substring(0,parent.lastIndexOf('[')));
				((Element)tmpnode).setAttribute("role",role);
			}

			// Every call appends a fresh child element. Callers therefore invoke this only after
			// their own lookup found nothing; otherwise a second FN or N would appear.
			Element elem = doc.createElement(child);
			tmpnode.appendChild(elem);

			return elem;
		}
		catch(SAXException e)
		{
			// On an XPath error this returns null, and callers pass that straight on to
			// setElementValue.
			e.printStackTrace();
			Autor.cat.debug("createNodeForAutor( " + path + ", " + role + " )",e);
			return null;
		}
	}

	/**
	 * Decides whether the loaded document is a course manifest. The root must be manifest. A
	 * schema already marked as course content settles the question at once. Otherwise the first
	 * resource's type is checked.
	 */
	public boolean isManifest()
	{
		try
		{
			tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(),"/manifest");
			if(tmpnode==null)
			{
				return false;
			}

			tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(),"/manifest/metadata/schema");
			if(getElementValue(tmpnode).equalsIgnoreCase("eDoceo Content"))
			{
				return true;
			}

			// A manifest with a course schema missing but no resource elements at all is still
			// accepted as it stands.
			tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(),"/manifest/resources/resource");
			if(tmpnode==null)
			{
				return true;
			}
			else
			{
				// Only the first resource element is inspected. If its type is one of the six
				// known kinds, the schema text is written, so the next check succeeds at the
				// schema step without reaching this point.
				if(getAttributeValue(tmpnode,"type").equalsIgnoreCase("chapter") ||
					getAttributeValue(tmpnode,"type").equalsIgnoreCase("page") ||
					getAttributeValue(tmpnode,"type").equalsIgnoreCase("test") ||
					getAttributeValue(tmpnode,"type").equalsIgnoreCase("macromedia") ||
					getAttributeValue(tmpnode,"type").equalsIgnoreCase("not_specify_other_course") ||
					getAttributeValue(tmpnode,"type").equalsIgnoreCase("epilog"))
				{
					tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(),"/manifest/metadata/schema");
					setElementValue(tmpnode,"eDoceo Content");
					return true;
				}
				else
					return false;
			}
		}
		catch(SAXException e)
		{
			e.printStackTrace();
			Autor.cat.debug("isManifest()",e);
			return false;
		}
	}

	/**
	 * Returns true only when the first typesource and the first plugins element both carry the
	 * AuthorWare markers, compared case-insensitively. One marker alone is not enough.
	 */
	public boolean isMacromedia()
	{
		try
		{
			tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(),"/manifest/metadata/record/technical/format/typesource");
			Node tmpnode2 = XmlUtil.selectSingleNode(doc.getDocumentElement(),"/manifest/metadata/record/technical/format/plugins");
			if(getElementValue(tmpnode).equalsIgnoreCase("Macromedia AuthorWare") && getElementValue(tmpnode2).equalsIgnoreCase("Macromedia AuthorWare Web Player"))
				return true;
			else
				return false;
		}
		catch(SAXException e)
		{
			e.printStackTrace();
			Autor.cat.debug("isMacromedia()",e);
			return false;
		}
	}

	/**
	 * Turning the mode on replaces the typesource, plugins and startpage lists with one value each
	 * through the list setters, with startpage reset to a single empty value.
	 */
	public void setMacromedia(boolean macromedia)
	{
		if(macromedia)
		{
			setSourceTypes(new String[]{"Macromedia AuthorWare"});
			setPlugins(new String[]{"Macromedia AuthorWare Web Player"});
			setStartPageForOtherCourse(new String[]{""});
		}
		else
		{
			// Clearing happens only while the markers still read as AuthorWare. This way,
			// switching this mode off does not wipe markers written by setNotSpecifyOtherCourse.
			if(isMacromedia())
			{
				setSourceTypes(new String[]{""});
				setPlugins(new String[]{""});
				setStartPageForOtherCourse(new String[]{""});
			}
		}
	}

	/**
	 * Same test as isMacromedia, but against the not-specify markers in the same two elements. The
	 * two modes therefore exclude each other, because each overwrites the other's markers.
	 */
	public boolean isNotSpecifyOtherCourse()
	{
		try
		{
			tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(),"/manifest/metadata/record/technical/format/typesource");
			Node tmpnode2 = XmlUtil.selectSingleNode(doc.getDocumentElement(),"/manifest/metadata/record/technical/format/plugins");
			if(getElementValue(tmpnode).equalsIgnoreCase("Not Specify") && getElementValue(tmpnode2).equalsIgnoreCase("Not Specify Web Player"))
				return true;
			else
				return false;
		}
		catch(SAXException e)
		{
			e.printStackTrace();
			Autor.cat.debug("isNotSpecifyOtherCourse()",e);
			return false;
		}
	}

	public void setNotSpecifyOtherCourse(boolean other_course)
	{
		if(other_course)
		{
			setSourceTypes(new String[]{"Not Specify"});
			setPlugins(new String[]{"Not Specify Web Player"});
			setStartPageForOtherCourse(new String[]{""});
		}
		else
		{
			// As in setMacromedia, the lists are blanked only if this mode is the one currently
			// recorded.
			if(isNotSpecifyOtherCourse())
			{
				setSourceTypes(new String[]{""});
				setPlugins(new String[]{""});
				setStartPageForOtherCourse(new String[]{""});
			}
		}
	}

	/**
	 * The course identifier is the identifier attribute on the root element itself, not a child
	 * node.
	 */
	public String getIdent()
	{
		try
		{
			tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(),"/manifest");
			return getAttributeValue(tmpnode,"identifier");
		}
		catch(SAXException e)
		{
			e.printStackTrace();
			Autor.cat.debug("getIdent()",e);
			return null;
		}
	}

	public void setIdent(String value)
	{
		try
		{
			// The root is looked up by path; createNode is reached only if that lookup fails.
			tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(),"/manifest");

			if(tmpnode == null)
			{
				tmpnode = createNode("/manifest");
			}

			((Element)tmpnode).setAttribute("identifier",value);
		}
		catch(SAXException e)
		{
			e.printStackTrace();
			Autor.cat.debug("setIdent( " + value + " )",e);
		}
	}

	public String getTitle()
	{
		try
		{
			// The title is the text of the first general/title/langstring; other langstring
			// siblings are ignored.
			tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(),"/manifest/metadata/record/general/title/langstring");
			return getElementValue(tmpnode);
		}
		catch(SAXException e)
		{
			e.printStackTrace();
			Autor.cat.debug("getTitle()",e);
			return null;
		}
	}

	public void setTitle(String value)
	{
		try
		{
			tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(),"/manifest/metadata/record/general/title/langstring");

			if(tmpnode == null)
			{
				tmpnode = createNode("/manifest/metadata/record/general/title/langstring");
			}

			setElementValue(tmpnode,value);
		}
		catch(SAXException e)
		{
			e.printStackTrace();
			Autor.cat.debug("setTitle( " + value + " )",e);
		}
	}

	/**
	 * The interactivity level is stored as text. A missing or non-numeric value raises
	 * NumberFormatException, and the method then answers 0, the same as on an XPath error.
	 */
	public int getType()
	{
		try
		{
			tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(),"/manifest/metadata/record/educational/interactivitylevel");
			return Integer.parseInt(getElementValue(tmpnode));
		}
		catch(SAXException e)
		{
			e.printStackTrace();
			Autor.cat.debug("getType()",e);
			return 0;
		}
		catch(NumberFormatException nfe)
		{
			nfe.printStackTrace();
			Autor.cat.debug("getType()",nfe);
			return 0;
		}
	}

	/**
	 * Stores the number as decimal text, which is the form getType parses back.
	 */
	public void setType(int value)
	{
		try
		{
			tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(),"/manifest/metadata/record/educational/interactivitylevel");
			if(tmpnode == null)
			{
				tmpnode = createNode("/manifest/metadata/record/educational/interactivitylevel");
			}

			setElementValue(tmpnode,Integer.toString(value));
		}
		catch(SAXException e)
		{
			e.printStackTrace();
			Autor.cat.debug("setType( " + value + " )",e);
		}
	}

	public String getCatalog()
	{
		try
		{
			// Catalog name and catalog description live side by side under general/catalogentry,
			// as catalog and entry/langstring.
			tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(),"/manifest/metadata/record/general/catalogentry/catalog");
			return getElementValue(tmpnode);
		}
		catch(SAXException e)
		{
			e.printStackTrace();
			Autor.cat.debug("getCatalog()",e);
			return null;
		}
	}

	public void setCatalog(String value)
	{
		try
		{
			tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(),"/manifest/metadata/record/general/catalogentry/catalog");

			if(tmpnode == null)
			{
				tmpnode = createNode("/manifest/metadata/record/general/catalogentry/catalog");
			}

			setElementValue(tmpnode,value);
		}
		catch(SAXException e)
		{
			e.printStackTrace();
			Autor.cat.debug("setCatalog( " + value + " )",e);
		}
	}

	public String getCatalogDescription()
	{
		try
		{
			tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(),"/manifest/metadata/record/general/catalogentry/entry/langstring");
			return getElementValue(tmpnode);
		}
		catch(SAXException e)
		{
			e.printStackTrace();
			Autor.cat.debug("getCatalogDescription()",e);
			return null;
		}
	}

	public void setCatalogDescription(String value)
	{
		try
		{
			tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(),"/manifest/metadata/record/general/catalogentry/entry/langstring");
			if(tmpnode == null)
			{
				tmpnode = createNode("/manifest/metadata/record/general/catalogentry/entry/langstring");
			}

			setElementValue(tmpnode,value);
		}
		catch(SAXException e)
		{
			e.printStackTrace();
			Autor.cat.debug("setCatalogDescription( " + value + " )",e);
		}
	}

	/**
	 * Unlike the getters above, this and the following accessors only print errors and do not log
	 * them through Autor.cat.
	 */
	public String getLanguage()
	{
		try
		{
			tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(),"/manifest/metadata/record/general/language");
			return getElementValue(tmpnode);
		}
		catch(SAXException e)
		{
			e.printStackTrace();
			return null;
		}
	}

	public void setLanguage(String value)
	{
		try
		{
			tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(),"/manifest/metadata/record/general/language");

			if(tmpnode == null)
			{
				tmpnode = createNode("/manifest/metadata/record/general/language");
			}

			setElementValue(tmpnode,value);
		}
		catch(SAXException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * The syllabus is kept as the href attribute of the syllabus element, not as its text.
	 */
	public String getSyllab()
	{
		try
		{
			tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(),"/manifest/metadata/record/general/syllabus");
			return getAttributeValue(tmpnode,"href");
		}
		catch(SAXException e)
		{
			e.printStackTrace();
			return null;
		}
	}

	public void setSyllab(String value)
	{
		try
		{
			tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(),"/manifest/metadata/record/general/syllabus");

			if(tmpnode == null)
			{
				tmpnode = createNode("/manifest/metadata/record/general/syllabus");
			}

			((Element)tmpnode).setAttribute("href",value);
		}
		catch(SAXException e)
		{
			e.printStackTrace();
		}
	}

	public String getCertificate()
	{
		try
		{
			tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(),"/manifest/metadata/record/general/certificate");
			return getAttributeValue(tmpnode,"href");
		}
		catch(SAXException e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Writing an href also marks the certificate with isActive set to true; no method in this
	 * class writes it as false.
	 */
	public void setCertificate(String value)
	{
		try
		{
			tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(),"/manifest/metadata/record/general/certificate");

			if(tmpnode == null)
			{
				tmpnode = createNode("/manifest/metadata/record/general/certificate");
			}

			((Element)tmpnode).setAttribute("href",value);
			((Element)tmpnode).setAttribute("isActive","true");
		}
		catch(SAXException e)
		{
			e.printStackTrace();
		}
	}

	public String getDescription()
	{
		try
		{
			tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(),"/manifest/metadata/record/general/description/langstring");
			return getElementValue(tmpnode);
		}
		catch(SAXException e)
		{
			e.printStackTrace();
			return null;
		}
	}

	public void setDescription(String value)
	{
		try
		{
			tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(),"/manifest/metadata/record/general/description/langstring");
			if(tmpnode == null)
			{
				tmpnode = createNode("/manifest/metadata/record/general/description/langstring");
			}

			setElementValue(tmpnode,value);
		}
		catch(SAXException e)
		{
			e.printStackTrace();
		}
	}

	public String getNumberOfPages()
	{
		try
		{
			tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(),"/manifest/metadata/record/lifecycle/pages_nr/langstring");
			return getElementValue(tmpnode);
		}
		catch(SAXException e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The value is passed through StringUtils.ensureNumberFormat before it is stored.
	 * getNumberOfPages therefore returns that normalized form rather than the raw input.
	 */
	public void setNumberOfPages(String value)
	{
		try
		{
			value = StringUtils.ensureNumberFormat(value);
			tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(),"/manifest/metadata/record/lifecycle/pages_nr/langstring");
			if(tmpnode == null)
			{
				tmpnode = createNode("/manifest/metadata/record/lifecycle/pages_nr/langstring");
			}

			setElementValue(tmpnode,value);
		}
		catch(SAXException e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Creation and last-modified dates are plain text in datetime elements. saveDocument fills the
	 * last-modified one automatically.
	 */
	public String getDateCreated()
	{
		try
		{
			tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(),"/manifest/metadata/record/lifecycle/datecreated/datetime");
			return getElementValue(tmpnode);
		}
		catch(SAXException e)
		{
			e.printStackTrace();
			return null;
		}
	}

	public void setDateCreated(String value)
	{
		try
		{
			tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(),"/manifest/metadata/record/lifecycle/datecreated/datetime");

			if(tmpnode == null)
			{
				tmpnode = createNode("/manifest/metadata/record/lifecycle/datecreated/datetime");
			}

			setElementValue(tmpnode,value);
		}
		catch(SAXException e)
		{
			e.printStackTrace();
		}

	}

	public String getDateLastModified()
	{
		try
		{
			tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(),"/manifest/metadata/record/lifecycle/datelastmodif/datetime");
			return getElementValue(tmpnode);
		}
		catch(SAXException e)
		{
			e.printStackTrace();
			return null;
		}
	}

	public void setDateLastModified(String value)
	{
		try
		{
			tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(),"/manifest/metadata/record/lifecycle/datelastmodif/datetime");
			if(tmpnode == null)
			{
				tmpnode = createNode("/manifest/metadata/record/lifecycle/datelastmodif/datetime");
			}

			setElementValue(tmpnode,value);
		}
		catch(SAXException e)
		{
			e.printStackTrace();
		}

	}

	public String getVersion()
	{
		try
		{
			tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(),"/manifest/metadata/record/lifecycle/version/langstring");
			return getElementValue(tmpnode);
		}
		catch(SAXException e)
		{
			e.printStackTrace();
			return null;
		}
	}

	public void setVersion(String value)
	{
		try
		{
			tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(),"/manifest/metadata/record/lifecycle/version/langstring");
			if(tmpnode == null)
			{
				tmpnode = createNode("/manifest/metadata/record/lifecycle/version/langstring");
			}

			setElementValue(tmpnode,value);
		}
		catch(SAXException e)
		{
			e.printStackTrace();
		}
	}

	public String getTypicalLearningTime()
	{
		try
		{
			tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(),"/manifest/metadata/record/general/typicallearningtime/datetime");
			return getElementValue(tmpnode);
		}
		catch(SAXException e)
		{
			e.printStackTrace();
			return null;
		}
	}

	public void setTypicalLearningTime(String value)
	{
		try
		{
			tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(),"/manifest/metadata/record/general/typicallearningtime/datetime");
			if(tmpnode == null)
			{
				tmpnode = createNode("/manifest/metadata/record/general/typicallearningtime/datetime");
			}

			setElementValue(tmpnode,value);
		}
		catch(SAXException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Contributors are vcard elements under lifecycle/contribute, told apart by a role attribute.
	 * The autor and eautor vcards each have FN and N children; the owner vcard uses ORG.
	 */
	public String getAutorFN()
	{
		try
		{
			tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(),"/manifest/metadata/record/lifecycle/contribute/vcard[@role='autor']/FN");
			return getElementValue(tmpnode);
		}
		catch(SAXException e)
		{
			e.printStackTrace();
			return null;
		}
	}

	public void setAutorFN(String value)
	{
		try
		{
			tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(),"/manifest/metadata/record/lifecycle/contribute/vcard[@role='autor']/FN");

			if(tmpnode == null)
			{
				// createNodeForAutor is used instead of createNode because the path carries a role
				// predicate that has to become an attribute on the created vcard.
				tmpnode = createNodeForAutor("/manifest/metadata/record/lifecycle/contribute/vcard[@role='autor']/FN","autor");
			}

			setElementValue(tmpnode,value);
		}
		catch(SAXException e)
		{
			e.printStackTrace();
		}
	}

	public String getAutorN()
	{
		try
		{
			tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(),"/manifest/metadata/record/lifecycle/contribute/vcard[@role='autor']/N");
			return getElementValue(tmpnode);
		}
		catch(SAXException e)
		{
			e.printStackTrace();
			return null;
		}
	}

	public void setAutorN(String value)
	{
		try
		{
			tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(),"/manifest/metadata/record/lifecycle/contribute/vcard[@role='autor']/N");

			if(tmpnode == null)
			{
				tmpnode = createNodeForAutor("/manifest/metadata/record/lifecycle/contribute/vcard[@role='autor']/N","autor");
			}

			setElementValue(tmpnode,value);
		}
		catch(SAXException e)
		{
			e.printStackTrace();
		}
	}

	public String getEAutorFN()
	{
		try
		{
			tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(),"/manifest/metadata/record/lifecycle/contribute/vcard[@role='eautor']/FN");
			return getElementValue(tmpnode);
		}
		catch(SAXException e)
		{
			e.printStackTrace();
			return null;
		}
	}

	public void setEAutorFN(String value)
	{
		try
		{
			tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(),"/manifest/metadata/record/lifecycle/contribute/vcard[@role='eautor']/FN");
			if(tmpnode == null)
			{
				tmpnode = createNodeForAutor("/manifest/metadata/record/lifecycle/contribute/vcard[@role='eautor']/FN","eautor");
			}

			setElementValue(tmpnode,value);
		}
		catch(SAXException e)
		{
			e.printStackTrace();
		}
	}

	public String getEAutorN()
	{
		try
		{
			tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(),"/manifest/metadata/record/lifecycle/contribute/vcard[@role='eautor']/N");
			return getElementValue(tmpnode);
		}
		catch(SAXException e)
		{
			e.printStackTrace();
			return null;
		}
	}

	public void setEAutorN(String value)
	{
		try
		{
			tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(),"/manifest/metadata/record/lifecycle/contribute/vcard[@role='eautor']/N");
			if(tmpnode == null)
			{
				tmpnode = createNodeForAutor("/manifest/metadata/record/lifecycle/contribute/vcard[@role='eautor']/N","eautor");
			}

			setElementValue(tmpnode,value);
		}
		catch(SAXException e)
		{
			e.printStackTrace();
		}
	}

	public String getOwner()
	{
		try
		{
			tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(),"/manifest/metadata/record/lifecycle/contribute/vcard[@role='owner']/ORG");
			return getElementValue(tmpnode);
		}
		catch(SAXException e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The owner is stored as the ORG child of the owner vcard. A missing vcard is created with
	 * role owner.
	 */
	public void setOwner(String value)
	{
		try
		{
			tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(),"/manifest/metadata/record/lifecycle/contribute/vcard[@role='owner']/ORG");

			if(tmpnode == null)
			{
				tmpnode = createNodeForAutor("/manifest/metadata/record/lifecycle/contribute/vcard[@role='owner']/ORG","owner");
			}

			setElementValue(tmpnode,value);
		}
		catch(SAXException e)
		{
			e.printStackTrace();
		}
	}

	public String getSound()
	{
		try
		{
			tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(),"/manifest/metadata/record/technical/format/sound");
			return getElementValue(tmpnode);
		}
		catch(SAXException e)
		{
			e.printStackTrace();
			return null;
		}
	}

	public void setSound(String value)
	{
		try
		{
			tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(),"/manifest/metadata/record/technical/format/sound");
			if(tmpnode == null)
			{
				tmpnode = createNode("/manifest/metadata/record/technical/format/sound");
			}

			setElementValue(tmpnode,value);
		}
		catch(SAXException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Sound is recorded as a fixed marker sentence in the sound element. Any other content, empty
	 * included, reads as false.
	 */
	public boolean hasSound()
	{
		try
		{
			tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(),"/manifest/metadata/record/technical/format/sound");
			return (getElementValue(tmpnode).equalsIgnoreCase("Kurz obsahuje zvuk"));
		}
		catch(SAXException e)
		{
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * This is the flag form. True writes the marker sentence and false writes an empty string.
	 * setSound(String) stores arbitrary text, which hasSound accepts only if it equals the marker.
	 */
	public void setSound(boolean isSet)
	{
		try
		{
			tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(),"/manifest/metadata/record/technical/format/sound");
			if(tmpnode == null)
			{
				tmpnode = createNode("/manifest/metadata/record/technical/format/sound");
			}

			setElementValue(tmpnode,isSet?"Kurz obsahuje zvuk":"");
		}
		catch(SAXException e)
		{
			e.printStackTrace();
		}
	}

	public String getVideo()
	{
		try
		{
			tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(),"/manifest/metadata/record/technical/format/video");
			return getElementValue(tmpnode);
		}
		catch(SAXException e)
		{
			e.printStackTrace();
			return null;
		}
	}

	public void setVideo(String value)
	{
		try
		{
			tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(),"/manifest/metadata/record/technical/format/video");
			if(tmpnode == null)
			{
				tmpnode = createNode("/manifest/metadata/record/technical/format/video");
			}

			setElementValue(tmpnode,value);
		}
		catch(SAXException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Works the same way as hasSound, with its own marker sentence in the video element.
	 */
	public boolean hasVideo()
	{
		try
		{
			tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(),"/manifest/metadata/record/technical/format/video");
			return (getElementValue(tmpnode).equalsIgnoreCase("Kurz obsahuje video"));
		}
		catch(SAXException e)
		{
			e.printStackTrace();
			return false;
		}
	}

	public void setVideo(boolean isSet)
	{
		try
		{
			tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(),"/manifest/metadata/record/technical/format/video");
			if(tmpnode == null)
			{
				tmpnode = createNode("/manifest/metadata/record/technical/format/video");
			}

			setElementValue(tmpnode,isSet?"Kurz obsahuje video":"");
		}
		catch(SAXException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Width and height come from the horizontal and vertical attributes, converted by
	 * StringUtils.parseInt; absent attributes are left to that helper.
	 */
	public Dimension getResolution()
	{
		try
		{
			tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(),"/manifest/metadata/record/technical/format/resolution");
			int x = StringUtils.parseInt(getAttributeValue(tmpnode,"horizontal"));
			int y = StringUtils.parseInt(getAttributeValue(tmpnode,"vertical"));

			return new Dimension(x,y);
		}
		catch(SAXException e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Writes the same two attributes from the Dimension's width and height. Together with
	 * getResolution, this is the only place resolution is stored.
	 */
	public void setResolution(Dimension resolution)
	{
		try
		{
			tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(),"/manifest/metadata/record/technical/format/resolution");
			if(tmpnode == null)
			{
				tmpnode = createNode("/manifest/metadata/record/technical/format/resolution");
			}

			((Element)tmpnode).setAttribute("horizontal",String.valueOf(resolution.width));
			((Element)tmpnode).setAttribute("vertical",String.valueOf(resolution.height));
		}
		catch(SAXException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Returns the text of every typesource element in document order, so a course can declare
	 * several source types.
	 */
	public String[] getSourceTypes()
	{
		try
		{
			tmpnodelist = XmlUtil.selectNodeList(doc.getDocumentElement(),"/manifest/metadata/record/technical/format/typesource");
			return getElementValues(tmpnodelist);
		}
		catch(SAXException e)
		{
			e.printStackTrace();
			return null;
		}
	}

	public void setSourceTypes(String[] values)
	{
		// createNodes is asked for values.length typesource elements, and each receives one value.
		// setMacromedia and setNotSpecifyOtherCourse pass one-element arrays here. No SAXException
		// is caught, unlike the single-value setters.
		tmpnodelist = createNodes(values.length, "/manifest/metadata/record/technical/format/typesource");
		setElementValues(tmpnodelist, values);
	}

	public String[] getPlugins()
	{
		try
		{
			tmpnodelist = XmlUtil.selectNodeList(doc.getDocumentElement(),"/manifest/metadata/record/technical/format/plugins");
			return getElementValues(tmpnodelist);
		}
		catch(SAXException e)
		{
			e.printStackTrace();
			return null;
		}
	}

	public void setPlugins(String[] values)
	{
		tmpnodelist = createNodes(values.length, "/manifest/metadata/record/technical/format/plugins");
		setElementValues(tmpnodelist, values);
	}

	/**
	 * Start pages are a list like typesource and plugins. The mode setters reset it to a single
	 * empty entry.
	 */
	public String[] getStartPageForOtherCourse()
	{
		try
		{
				tmpnodelist = XmlUtil.selectNodeList(doc.getDocumentElement(),"/manifest/metadata/record/technical/format/startpage");
				return getElementValues(tmpnodelist);
		}
		catch(SAXException e)
		{
			e.printStackTrace();
			return null;
		}
	}

	public void setStartPageForOtherCourse(String[] values)
	{
		tmpnodelist = createNodes(values.length, "/manifest/metadata/record/technical/format/startpage");
		setElementValues(tmpnodelist, values);
	}

	/**
	 * Each parameter element becomes a two-element Vector holding its name attribute and then its
	 * text, collected in document order. setParams expects exactly this shape.
	 */
	public Vector getParams()
	{
		try
		{
			tmpnodelist = XmlUtil.selectNodeList(doc.getDocumentElement(),"/manifest/metadata/record/technical/parameters/parameter");
			Vector params = new Vector();
			for(int i=0; i<tmpnodelist.getLength(); i++)
			{
				Vector v = new Vector();
				v.add(getAttributeValue(tmpnodelist.item(i), "name"));
				v.add(getElementValue(tmpnodelist.item(i)));
				params.add(v);
			}
			return params;
		}
		catch(SAXException e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Entry i must be a Vector whose element 0 is the name and element 1 the value, both Strings;
	 * otherwise the casts throw ClassCastException.
	 */
	public void setParams(Vector params)
	{
		tmpnodelist = createNodes(params.size(), "/manifest/metadata/record/technical/parameters/parameter");
		for(int i=0; i<tmpnodelist.getLength(); i++)
		{
			Vector v = (Vector)params.get(i);
			((Element)tmpnodelist.item(i)).setAttribute("name", (String)v.get(0));
			setElementValue(tmpnodelist.item(i), (String)v.get(1));
		}
	}

	public String getLocation()
	{
		try
		{
			tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(),"/manifest/metadata/record/technical/location");
			return getElementValue(tmpnode);
		}
		catch(SAXException e)
		{
			e.printStackTrace();
			return null;
		}
	}

	public void setLocation(String value)
	{
		try
		{
			tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(),"/manifest/metadata/record/technical/location");

			if(tmpnode == null)
			{
				tmpnode = createNode("/manifest/metadata/record/technical/location");
			}

			setElementValue(tmpnode,value);
		}
		catch(SAXException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * The course-level demo flag is an isDemo attribute on technical/type, parsed with
	 * StringUtils.parseBool. setDemo writes the literal true or false. Per-item demo flags live on
	 * the table-of-contents items instead.
	 */
	public boolean isDemo()
	{
		try
		{
			tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(),"/manifest/metadata/record/technical/type");
			return StringUtils.parseBool(getAttributeValue(tmpnode,"isDemo"));
		}
		catch(SAXException e)
		{
			e.printStackTrace();
			return false;
		}
	}

	public void setDemo(boolean value)
	{
		try
		{
			tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(),"/manifest/metadata/record/technical/type");
			if(tmpnode==null)
			{
				tmpnode = createNode("/manifest/metadata/record/technical/type");
			}

			((Element)tmpnode).setAttribute("isDemo",(value?"true":"false"));
		}
		catch(SAXException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * The restriction flag is written as yes or no by the setter and read back through
	 * StringUtils.parseBool.
	 */
	public boolean getCopyrightAndOtherRestrictions()
	{
		try
		{
			tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(),"/manifest/metadata/record/rights/copyrightandotherrestrictions/langstring");
			return StringUtils.parseBool(getElementValue(tmpnode));
		}
		catch(SAXException e)
		{
			e.printStackTrace();
			return false;
		}
	}

	public void setCopyrightAndOtherRestrictions(boolean value)
	{
		try
		{
			tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(),"/manifest/metadata/record/rights/copyrightandotherrestrictions/langstring");

			if(tmpnode == null)
			{
				tmpnode = createNode("/manifest/metadata/record/rights/copyrightandotherrestrictions/langstring");
			}

			setElementValue(tmpnode,value?"yes":"no");
		}
		catch(SAXException e)
		{
			e.printStackTrace();
		}
	}

	public String getCopyrightDescription()
	{
		try
		{
			tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(),"/manifest/metadata/record/rights/description/langstring");
			return getElementValue(tmpnode);
		}
		catch(SAXException e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * An empty value first has createNodes reduce repeated description langstrings to a single
	 * node, then blanks that node. A non-empty value updates the first one or creates it. In both
	 * branches the chosen node gets lang=cs before its text is set.
	 */
	public void setCopyrightDescription(String value)
	{
		try
		{
			if(value.equals(""))
			{
				tmpnodelist = XmlUtil.selectNodeList(doc.getDocumentElement(),"/manifest/metadata/record/rights/description/langstring");
				if(tmpnodelist.getLength()>1)
					tmpnodelist = createNodes(1, "/manifest/metadata/record/rights/description/langstring");
				tmpnode = tmpnodelist.item(0);
			}
			else
			{
				tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(),"/manifest/metadata/record/rights/description/langstring");
				if(tmpnode == null)
				{
					tmpnode = createNode("/manifest/metadata/record/rights/description/langstring");
				}
			}
			((Element)tmpnode).setAttribute("lang","cs");
			setElementValue(tmpnode,value);
		}
		catch(SAXException e)
		{
			e.printStackTrace();
		}
	}

	public String getPurpose()
	{
		try
		{
			tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(),"/manifest/metadata/record/classification/purpose/langstring");
			return getElementValue(tmpnode);
		}
		catch(SAXException e)
		{
			e.printStackTrace();
			return null;
		}
	}

	public void setPurpose(String value)
	{
		try
		{
			tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(),"/manifest/metadata/record/classification/purpose/langstring");
			if(tmpnode == null)
			{
				tmpnode = createNode("/manifest/metadata/record/classification/purpose/langstring");
			}

			setElementValue(tmpnode,value);
		}
		catch(SAXException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Source descriptions, keywords and materials are lists of langstring children, written
	 * through createNodes and read back in document order.
	 */
	public void setSourceDescription(String[] values)
	{
		tmpnodelist = createNodes(values.length, "/manifest/metadata/record/classification/source_description/langstring");
		setElementValues(tmpnodelist, values);
	}

	public String[] getSourceDescription()
	{
		try
		{
			tmpnodelist = XmlUtil.selectNodeList(doc.getDocumentElement(),"/manifest/metadata/record/classification/source_description/langstring");
			return getElementValues(tmpnodelist);
		}
		catch(SAXException e)
		{
			e.printStackTrace();
			return null;
		}
	}

	public String[] getKeywords()
	{
		try
		{
			tmpnodelist = XmlUtil.selectNodeList(doc.getDocumentElement(),"/manifest/metadata/record/classification/keywords/langstring");
			return getElementValues(tmpnodelist);
		}
		catch(SAXException e)
		{
			e.printStackTrace();
			return null;
		}
	}

	public void setKeywords(String[] values)
	{
		tmpnodelist = createNodes(values.length, "/manifest/metadata/record/classification/keywords/langstring");
		setElementValues(tmpnodelist, values);
	}

	public String[] getMaterials()
	{
		try
		{
			tmpnodelist = XmlUtil.selectNodeList(doc.getDocumentElement(),"/manifest/metadata/record/classification/materials/langstring");
			return getElementValues(tmpnodelist);
		}
		catch(SAXException e)
		{
			e.printStackTrace();
			return null;
		}
	}

	public void setMaterials(String[] values)
	{
		tmpnodelist = createNodes(values.length, "/manifest/metadata/record/classification/materials/langstring");
		setElementValues(tmpnodelist, values);		
	}

	/**
	 * The epilog's visible name is the title attribute of organizations/epilog.
	 */
	public String getEpilog()
	{
		try
		{
			tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(),"/manifest/organizations/epilog");
			return getAttributeValue(tmpnode,"title");
		}
		catch(SAXException e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Writes the fixed epilog markup. identifier and identifierref are both END, which matches the
	 * END resource used by the condition methods below. The title is localized.
	 */
	public void setEpilog()
	{
		try
		{
			tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(),"/manifest/organizations/epilog");

			if(tmpnode == null)
			{
				tmpnode = createNode("/manifest/organizations/epilog");
			}

			((Element)tmpnode).setAttribute("identifier","END");
			((Element)tmpnode).setAttribute("identifierref","END");
			((Element)tmpnode).setAttribute("title",Autor.getLocalize("zaver.kurzu"));
		}
		catch(SAXException e)
		{
			e.printStackTrace();
		}
	}

		/**
		 * The epilog's condition is stored on the resource whose identifier is END, not on the
		 * epilog element in organizations.
		 */
		public String getEpilogCondition()
		{
			try
			{
				tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(),"/manifest/resources/resource[@identifier='END']");
				return getAttributeValue(tmpnode,"condition");
			}
			catch(SAXException e)
			{
				e.printStackTrace();
				return null;
			}
		}

		public void setEpilogCondition(String ident)
		{
			try
			{
				tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(),"/manifest/resources/resource[@identifier='END']");

				// A missing END resource is created with type epilog, the type getResourceArray
				// uses to leave it out of its result.
				if(tmpnode == null)
				{
					tmpnode = createNode("/manifest/resources/resource");
					((Element)tmpnode).setAttribute("identifier","END");
					((Element)tmpnode).setAttribute("type","epilog");
					((Element)tmpnode).setAttribute("condition",ident);
				}
				else
				{
					((Element)tmpnode).setAttribute("condition",ident);
				}
			}
			catch(SAXException e)
			{
				e.printStackTrace();
			}
		}

	/**
	 * Builds a flat array from the resource elements alone, in document order, with no titles or
	 * nesting from the table of contents. If the last resource has type epilog, the array is one
	 * slot shorter so that element is skipped.
	 */
	public Resource[] getResourceArray()
	{
		try
		{
			tmpnodelist = XmlUtil.selectNodeList(doc.getDocumentElement(),"/manifest/resources/resource");

			Resource[] res = new Resource[tmpnodelist.getLength()];

			if(getAttributeValue(tmpnodelist.item(tmpnodelist.getLength() - 1), "type").equalsIgnoreCase("epilog"))
			{
				res = new Resource[tmpnodelist.getLength() - 1];
			}

			for(int i=0; i < res.length; i++)
			{
				// The type selects the subclass. Anything that is not test, macromedia or
				// not_specify_other_course becomes a ResourcePage, chapters included.
				if(getAttributeValue(tmpnodelist.item(i),"type").equalsIgnoreCase("test"))
				{
					res[i] = new ResourceTest();
					// A test keeps its target in the test attribute as href,section, split at the
					// first comma. For example, quiz.xml,2 gives section 2 here and href quiz.xml
					// below. Without a comma, neither field is assigned.
					String testAttr = getAttributeValue(tmpnodelist.item(i), "test");
					int poz = testAttr.indexOf(",");
					if(poz>-1)
					{
						((ResourceTest)res[i]).section = testAttr.substring(poz+1);
					}
				}
				else if(getAttributeValue(tmpnodelist.item(i),"type").equalsIgnoreCase("macromedia"))
				{
					res[i] = new ResourceMacromedia();
				}
				else if(getAttributeValue(tmpnodelist.item(i),"type").equalsIgnoreCase("not_specify_other_course"))
				{
					res[i] = new ResourceNotSpecifyOtherCourse();
				}
				else
				{
					res[i] = new ResourcePage();
				}
				res[i].condition = getAttributeValue(tmpnodelist.item(i), "condition");
				if(getAttributeValue(tmpnodelist.item(i), "type").equalsIgnoreCase("test"))
				{
					String testAttr = getAttributeValue(tmpnodelist.item(i), "test");
					int poz = testAttr.indexOf(",");
					if(poz>-1)
					{
						res[i].href = testAttr.substring(0,poz);
					}
				}
				else
					res[i].href = getAttributeValue(tmpnodelist.item(i), "href");
				res[i].identifier = getAttributeValue(tmpnodelist.item(i), "identifier");
				res[i].cmiActive = StringUtils.parseBool(getAttributeValue(tmpnodelist.item(i), "cmiactive"),false);
			}
			return res;
		}
		catch(SAXException e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Entry point for reading the course tree. It selects the top-level items of the table of
	 * contents and every resource element in the document. getResourcesLevel then pairs them
	 * through one Counter advanced across the whole recursion.
	 */
	public Resource[] getResources() throws MalformedManifestException
	{
		try
		{
			NodeList items = XmlUtil.selectNodeList(doc.getDocumentElement(),"/manifest/organizations/tableofcontents/item");
			NodeList resources = XmlUtil.selectNodeList(doc.getDocumentElement(),"/manifest/resources/resource");
			Counter counter = new Counter();

			return getResourcesLevel(items,resources,counter);
		}
		catch(SAXException e)
		{
			e.printStackTrace();
			return null;
		 }
		 catch(ArrayIndexOutOfBoundsException ex)
		 {
		 	// A bad index while pairing items with resources is reported as a malformed manifest
		 	// whose item and resource counts disagree. A failed cast is reported as a bad resource
		 	// structure.
		 	throw new MalformedManifestException("Pocet ITEM a RESOURCE v Manifestu si neodpovida\n");
		 }
		 catch(ClassCastException exc)
		 {
		 	exc.printStackTrace();
		 	throw new MalformedManifestException("Spatna struktura resourcu v manifestu \n");
		 }
	}

	/**
	 * Reads the full tree, then drops, level by level, every entry whose item is not flagged
	 * isDemo.
	 */
	public Resource[] getDemoResources() throws MalformedManifestException
	{
		return cropToDemo(getResources());
	}

	/**
	 * Builds one level of the tree. items are this level's item elements, resources is the flat
	 * list of all resource elements, and counter holds the index of the next unread resource.
	 * Resources must follow the depth-first order of the items: for chapter A containing B and C,
	 * followed by D, A reads resource 0, B reads 1, C reads 2 and D reads 3.
	 */
	private Resource[] getResourcesLevel(NodeList items, NodeList resources, Counter counter) throws MalformedManifestException
	{
		try
		{
			Resource[] res = new Resource[items.getLength()];
			for(int i = 0;i < items.getLength();i++)
			{
				// An item whose identifier is epilog makes the result one slot shorter. The fill
				// loop below skips that item and does not consume a resource for it.
				if(getAttributeValue(items.item(i),"identifier").equalsIgnoreCase("epilog"))
				{
					res = new Resource[items.getLength() - 1];
					break;
				}
			}

			for(int i=0; i < items.getLength();i++)
			{
				if(!getAttributeValue(items.item(i),"identifier").equalsIgnoreCase("epilog"))
				{
					// kontrole spravnosti resources
					String type = getAttributeValue(resources.item(counter.val()),"type");

					// The resource's type decides the subclass and which attributes are copied.
					// Identifier, title and the recommend and demo flags come from the item;
					// condition and cmiactive come from the paired resource.
					if(type.equalsIgnoreCase("page"))
					{
						res[i] = new ResourcePage();
						((ResourcePage)res[i]).sound = getAttributeValue(resources.item(counter.val()), "sound");
						((ResourcePage)res[i]).video = getAttributeValue(resources.item(counter.val()), "video");
						res[i].href = getAttributeValue(resources.item(counter.val()), "href");
					}

					if(type.equalsIgnoreCase("test"))
					{
						res[i] = new ResourceTest();
						String test = getAttributeValue(resources.item(counter.val()), "test");
						// Both parts are taken only when a comma exists and is not the last
						// character. test1.xml,4 gives href test1.xml and section 4, while
						// test1.xml, leaves both unassigned.
						int carka = test.indexOf(',');
						if(carka>-1 && carka<test.length()-1)
						{
							res[i].href = test.substring(0,carka);
							((ResourceTest)res[i]).section = test.substring(carka+1);
						}
					}

					if(type.equalsIgnoreCase("macromedia"))
					{
						res[i] = new ResourceMacromedia();
						((ResourceMacromedia)res[i]).plugin = getAttributeValue(resources.item(counter.val()),"plugin");
						res[i].href = getAttributeValue(resources.item(counter.val()),"href");
						// core_vendor is a child element whose CDATA content is copied. An XPath
						// failure here is printed, and the rest of the resource is still read.
						try{
							Node core_vendor = XmlUtil.selectSingleNode(resources.item(counter.val()),"core_vendor");
							((ResourceMacromedia)res[i]).core_vendor = getCDataValue(core_vendor);
						}
						catch(SAXException e)
						{
							e.printStackTrace();
						}
					}

					if(type.equalsIgnoreCase("not_specify_other_course"))
					{
						res[i] = new ResourceNotSpecifyOtherCourse();
						((ResourceNotSpecifyOtherCourse)res[i]).plugin = getAttributeValue(resources.item(counter.val()),"plugin");
						res[i].href = getAttributeValue(resources.item(counter.val()),"href");
						((ResourceNotSpecifyOtherCourse)res[i]).start_page = getAttributeValue(resources.item(counter.val()),"startpage");
						try{
							Node core_vendor = XmlUtil.selectSingleNode(resources.item(counter.val()),"core_vendor");
							((ResourceNotSpecifyOtherCourse)res[i]).core_vendor = getCDataValue(core_vendor);
						}
						catch(SAXException e)
						{
							e.printStackTrace();
						}
					}

					if(type.equalsIgnoreCase("chapter"))
					{
						res[i] = new ResourceChapter();
						((ResourceChapter)res[i]).sound = getAttributeValue(resources.item(counter.val()), "sound");
						((ResourceChapter)res[i]).video = getAttributeValue(resources.item(counter.val()), "video");
						res[i].href = getAttributeValue(resources.item(counter.val()), "href");
					}

					res[i].identifier = getAttributeValue(items.item(i), "identifier");
					res[i].title = getAttributeValue(items.item(i), "title");
					res[i].condition = getAttributeValue(resources.item(counter.val()), "condition");
					res[i].cmiActive = StringUtils.parseBool(getAttributeValue(resources.item(counter.val()), "cmiactive"),false);
					res[i].dmcStatus = StringUtils.parseBool(getAttributeValue(items.item(i), "isRecommend"),false);
					res[i].isDemo = StringUtils.parseBool(getAttributeValue(items.item(i), "isDemo"),false);

					// Page, chapter and test items carry a description child on the item element.
					// For tests its text goes into comment rather than description.
					if(type.equalsIgnoreCase("page") || type.equalsIgnoreCase("chapter") || type.equalsIgnoreCase("test"))
					{
						tmpnode = XmlUtil.selectSingleNode(items.item(i),"description");
						if(type.equalsIgnoreCase("page"))
							((ResourcePage)res[i]).description = getElementValue(tmpnode);
						else if(type.equalsIgnoreCase("chapter"))
							((ResourceChapter)res[i]).description = getElementValue(tmpnode);
						else if(type.equalsIgnoreCase("test"))
							((ResourceTest)res[i]).comment = getElementValue(tmpnode);
					}

					// The counter moves past this resource before recursing, so a chapter's
					// children read the resources that directly follow the chapter's own.
					counter.incr();

					if(type.equalsIgnoreCase("chapter"))
					{
						// A chapter's children are the nested item elements of its own item. The
						// recursive call shares the same resource list and counter.
						NodeList tmpnodelist = XmlUtil.selectNodeList(items.item(i),"item");
						((ResourceChapter)res[i]).contents = getResourcesLevel(tmpnodelist,resources,counter);
					}
				}
			}
			return res;
		}
		catch(SAXException e)
		{
			e.printStackTrace();
			return null;
		}
		catch(ArrayIndexOutOfBoundsException ex)
		 {
		 	// The same failures as in getResources are mapped to MalformedManifestException at
		 	// every nesting level.
		 	throw new MalformedManifestException("Number of ITEM a RESOURCE elements in Manifestu does not match\n");
		 }
		 catch(ClassCastException exc)
		 {
		 	exc.printStackTrace();
		 	throw new MalformedManifestException("Bad structure of resources in Manifest \n");
		 }

	}

	public void setResources(Resource[] res)
	{
	  // The epilog condition is read before the resource elements are laid out again and reapplied
	  // at the end. setEpilogCondition creates the END resource if it is no longer found.
	  String epilogCondition = getEpilogCondition();
	  try
	  {
		  tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(), "/manifest/organizations/tableofcontents");
	  }
	  catch(SAXException e)
	  {
		  e.printStackTrace();
		  return;
	  }

	  ((Element)tmpnode).setAttribute("title", Autor.getLocalize("obsah."));

		// countItems gives the number of resource elements needed, chapters included, and
		// createNodes is asked for exactly that many.
		NodeList resNodes = createNodes(countItems(res),"/manifest/resources/resource");

		Counter counter = new Counter();
		// setResourceLevel fills the items under tableofcontents and the resource list in the same
		// depth-first order that getResourcesLevel reads them back.
		setResourceLevel(tmpnode,resNodes,res,counter);
		setEpilogCondition(epilogCondition);
	}

	/**
	 * Counts every node of the tree: a chapter itself plus everything inside it. For a chapter
	 * holding two pages, followed by a test, the total is 2 + 1 + 1 = 4.
	 */
	private int countItems(Resource[] res)
	{
		int total = 0;
		for(int i=0; i<res.length; i++)
		{
			if(res[i] instanceof ResourceChapter)
			{
				total += countItems(((ResourceChapter)res[i]).contents);
				total++;
			}
			else
				total++;
		}
		return total;
	}

	/**
	 * Removes entries whose isDemo flag is false at this level, then recurses into the chapters
	 * that remain. Each removal copies the array without index i, and the scan continues with the
	 * next i over the shorter array. The outer loop therefore repeats until a full pass removes
	 * nothing. A chapter not flagged as demo is dropped together with all its contents.
	 */
	private Resource[] cropToDemo(Resource[] res)
	{
		for(;;)
		{
			boolean flag = false;
			for (int i=0; i<res.length; i++)
			{
				Resource oneRes = res[i];
				if(!oneRes.isDemo)
				{
					flag = true;
					Resource[] filtered = new Resource[res.length-1];
					int index = 0;
					for(int before = 0; before < i; before ++, index++)
						filtered[index] = res[before];

					for(int after = i+1; after < res.length; after ++, index++)
						filtered[index] = res[after];

					res = filtered;
				}
			}

			if(!flag) break;
		}

		// Only chapters kept at this level are descended into. Their contents array is replaced on
		// the chapter object itself.
		for (int k=0; k<res.length; k++)
		{
			Resource oneRes = res[k];
			if(oneRes instanceof ResourceChapter)
			{
				ResourceChapter rc = (ResourceChapter)oneRes;
				rc.contents = cropToDemo(rc.contents);
			}
		}

		return res;
	}

	/**
	 * Creates one item child under node for each entry of res and fills that item together with
	 * the resource element at the counter's position. ITEMn and RESOURCEn share the counter value
	 * n, so each identifierref names the resource written in the same step.
	 */
	private void setResourceLevel(Node node, NodeList resNodes, Resource[] res,Counter counter)
	{
		// createNodes is asked for res.length item children of node, and the loop runs over the
		// list it returns.
		NodeList tmpnodelist = createNodes(node,res.length,"item");

		for(int i=0; i < tmpnodelist.getLength(); i++)
		{
			((Element)tmpnodelist.item(i)).setAttribute("identifier","ITEM"+counter.val());
			((Element)tmpnodelist.item(i)).setAttribute("identifierref","RESOURCE"+counter.val());
			((Element)tmpnodelist.item(i)).setAttribute("title",res[i].title);
			((Element)tmpnodelist.item(i)).setAttribute("isRecommend",(res[i].dmcStatus?"true":"false"));
			((Element)tmpnodelist.item(i)).setAttribute("isDemo",(res[i].isDemo?"true":"false"));

			// An empty condition, video, sound or href leaves the attribute off instead of writing
			// an empty one.
			if(res[i].condition.compareTo("") != 0)
				((Element)resNodes.item(counter.val())).setAttribute("condition", res[i].condition);

			if(res[i] instanceof ResourceChapter)
			{
				((Element)resNodes.item(counter.val())).setAttribute("type","chapter");

				if(((ResourceChapter)res[i]).video.compareTo("") != 0)
					((Element)resNodes.item(counter.val())).setAttribute("video", ((ResourceChapter)res[i]).video);
				if(((ResourceChapter)res[i]).sound.compareTo("") != 0)
					((Element)resNodes.item(counter.val())).setAttribute("sound", ((ResourceChapter)res[i]).sound);
				if(res[i].cmiActive)
					((Element)resNodes.item(counter.val())).setAttribute("cmiactive", "true");

				// Chapters, pages and tests get a description element appended to their item;
				// getResourcesLevel reads it back from there.
				Element elem = doc.createElement("description");
				elem.appendChild(doc.createTextNode(((ResourceChapter)res[i]).description));
				((Element)tmpnodelist.item(i)).appendChild(elem);
			}

			if(res[i] instanceof ResourcePage)
			{
				((Element)resNodes.item(counter.val())).setAttribute("type","page");

				if(((ResourcePage)res[i]).video.compareTo("") != 0)
					((Element)resNodes.item(counter.val())).setAttribute("video", ((ResourcePage)res[i]).video);
				if(((ResourcePage)res[i]).sound.compareTo("") != 0)
					((Element)resNodes.item(counter.val())).setAttribute("sound", ((ResourcePage)res[i]).sound);
				if(res[i].cmiActive)
					((Element)resNodes.item(counter.val())).setAttribute("cmiactive", "true");

				Element elem = doc.createElement("description");
				elem.appendChild(doc.createTextNode(((ResourcePage)res[i]).description));
				((Element)tmpnodelist.item(i)).appendChild(elem);
			}

			if(res[i] instanceof ResourceMacromedia)
			{
				((Element)resNodes.item(counter.val())).setAttribute("type","macromedia");
				((Element)resNodes.item(counter.val())).setAttribute("plugin",((ResourceMacromedia)res[i]).plugin);
				// An existing core_vendor child of the resource element is reused, otherwise one
				// is created. Its CDATA is then overwritten with the resource's value.
				Node core_vendor = null;
				try{
					core_vendor = XmlUtil.selectSingleNode(resNodes.item(counter.val()),"core_vendor");
				}
				catch(SAXException saxe)
				{
					saxe.printStackTrace();
				}
				if(core_vendor == null)
				{
					core_vendor = createNode(resNodes.item(counter.val()),"core_vendor");
				}
				setCDataValue(core_vendor,((ResourceMacromedia)res[i]).core_vendor);
			}

			if(res[i] instanceof ResourceNotSpecifyOtherCourse)
			{
				((Element)resNodes.item(counter.val())).setAttribute("type","not_specify_other_course");
				((Element)resNodes.item(counter.val())).setAttribute("plugin",((ResourceNotSpecifyOtherCourse)res[i]).plugin);
				((Element)resNodes.item(counter.val())).setAttribute("startpage",((ResourceNotSpecifyOtherCourse)res[i]).start_page);
				Node core_vendor = null;
				try{
					core_vendor = XmlUtil.selectSingleNode(resNodes.item(counter.val()),"core_vendor");
				}
				catch(SAXException saxe)
				{
					saxe.printStackTrace();
				}
				if(core_vendor == null)
				{
					core_vendor = createNode(resNodes.item(counter.val()),"core_vendor");
				}
				setCDataValue(core_vendor,((ResourceNotSpecifyOtherCourse)res[i]).core_vendor);
			}

			// A test writes its href and section, joined by a comma, into the test attribute
			// instead of href. Every other type writes href only when it is non-empty.
			if(res[i] instanceof ResourceTest)
			{
				((Element)resNodes.item(counter.val())).setAttribute("type","test");
				((Element)resNodes.item(counter.val())).setAttribute("test",res[i].href+","+((ResourceTest)res[i]).section);
				Element elem = doc.createElement("description");
				elem.appendChild(doc.createTextNode(((ResourceTest)res[i]).comment));
				((Element)tmpnodelist.item(i)).appendChild(elem);
			}
			else
			{
				if(res[i].href.compareTo("") != 0) ((Element)resNodes.item(counter.val())).setAttribute("href", res[i].href);
			}
			((Element)resNodes.item(counter.val())).setAttribute("identifier", "RESOURCE"+counter.val());

			// Incrementing before the chapter recursion gives the chapter's children the numbers
			// right after its own. This matches countItems and the read order.
			counter.incr();

			if(res[i] instanceof ResourceChapter)
			{
				setResourceLevel(tmpnodelist.item(i),resNodes,((ResourceChapter)res[i]).contents,counter);
			}
		}
	}

	/**
	 * Stamps the last-modified date as day.month.year before delegating to the inherited save.
	 * Calendar.MONTH counts from zero, hence the +1, and no zero padding is added.
	 */
	public void saveDocument(String filename) throws MalformedXMLException
	{
		GregorianCalendar gc = new GregorianCalendar();
		setDateLastModified(gc.get(Calendar.DAY_OF_MONTH)+"."+(gc.get(Calendar.MONTH)+1)+"."+gc.get(Calendar.YEAR));
		super.saveDocument(filename);
	}

	/**
	 * Collects distinct file names from the test attribute of every test resource. Each name is
	 * the text from the second character up to the last comma, taken only when that comma sits
	 * past index 1. A HashSet removes repeats, so the returned order is not document order.
	 */
	public String[] getTestFiles()
	{
		try
		{
			tmpnodelist = XmlUtil.selectNodeList(doc.getDocumentElement(),"/manifest/resources/resource[@type='test']");
			HashSet set = new HashSet();
			for(int i=0; i<tmpnodelist.getLength(); i++)
			{
				String testAttr = getAttributeValue(tmpnodelist.item(i), "test");
				int comma = testAttr.lastIndexOf(',');
				if(comma>1)
				{
					set.add(testAttr.substring(1,comma));
				}
			}
			Object[] objects = set.toArray();
			String[] files = new String[objects.length];
			for(int i=0; i<files.length; i++)
				files[i] = (String)objects[i];
			return files;
		}
		catch(SAXException saxe)
		{
			saxe.printStackTrace();
			return null;
		}
	}
}
