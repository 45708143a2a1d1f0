/*
 * Reads course metadata out of a parsed XML manifest by evaluating fixed path expressions against
 * the document element through XmlUtil. Each getter selects a node or node list, then takes its
 * text, an attribute or CDATA. On SAXException each getter prints the stack trace and returns a
 * fallback: an empty string, an empty array, false, null, "0", or an 800 by 600 size. The fields
 * tmpnode and tmpnodelist are scratch space that each getter overwrites, so one instance should
 * not be shared between threads. getInteraction changes the held document by removing an element,
 * so the same call can give a different result after it has run.
 */
package com.ralnono.edoceo.course;

import com.ralnono.edoceo.Point;
import com.ralnono.edoceo.utils.StringUtils;
import com.ralnono.edoceo.utils.XmlUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Wraps one DOM document and exposes typed accessors for its manifest metadata, its resources list
 * and its table-of-contents paths.
 */
public class XMLManifest {
	
	/* PATHS */
	public static final String PATH_MANIFEST = "/manifest";
	public static final String PATH_SCHEMA = "/manifest/metadata/schema";
	public static final String PATH_LANGUAGE = "/manifest/metadata/record/general/language";
	/**
	 * Used only by getInteraction, which locates this element in order to remove it from the
	 * document.
	 */
	public static final String PATH_EDUCATIONAL = "/manifest/metadata/record/educational";
	public static final String PATH_DEMO = "/manifest/metadata/record/technical/type";
    public static final String PATH_INTERACTION = "/manifest/metadata/record/educational/interactivitylevel";
    public static final String PATH_CERTIFICATE = "/manifest/metadata/record/general/certificate";
	public static final String PATH_TITLE = "/manifest/metadata/record/general/title/langstring";
	public static final String PATH_SYLLABUS = "/manifest/metadata/record/general/syllabus";
	public static final String PATH_CATALOG = "/manifest/metadata/record/general/catalogentry/catalog";
	public static final String PATH_CATALOG_ENTRY = "/manifest/metadata/record/general/catalogentry/entry/langstring";
	public static final String PATH_DESCRIPTION = "/manifest/metadata/record/general/description/langstring";
	public static final String PATH_NUMBER_OF_PAGES = "/manifest/metadata/record/lifecycle/pages_nr/langstring";
	public static final String PATH_DATE_CREATED = "/manifest/metadata/record/lifecycle/datecreated/datetime";
	public static final String PATH_DATE_MODIFIED = "/manifest/metadata/record/lifecycle/datelastmodif/datetime";
	public static final String PATH_VERSION = "/manifest/metadata/record/lifecycle/version/langstring";
	/**
	 * The role predicates compare attribute text exactly, so a vcard must carry role 'autor' or
	 * 'eautor' with that spelling and case to match.
	 */
	public static final String PATH_AUTHOR_FN = "/manifest/metadata/record/lifecycle/contribute/vcard[@role='autor']/FN";
	public static final String PATH_AUTHOR_N = "/manifest/metadata/record/lifecycle/contribute/vcard[@role='autor']/N";
	public static final String PATH_EAUTHOR_FN = "/manifest/metadata/record/lifecycle/contribute/vcard[@role='eautor']/FN";
    public static final String PATH_EAUTHOR_N = "/manifest/metadata/record/lifecycle/contribute/vcard[@role='eautor']/N";
	public static final String PATH_OWNER = "/manifest/metadata/record/lifecycle/contribute/vcard[@role='owner']/ORG";
	public static final String PATH_SOUND = "/manifest/metadata/record/technical/format/sound";
	public static final String PATH_RESOLUTION = "/manifest/metadata/record/technical/format/resolution";
	public static final String PATH_PARAMETER = "/manifest/metadata/record/technical/parameters/parameter";
	public static final String PATH_VIDEO = "/manifest/metadata/record/technical/format/video";
	public static final String PATH_TYPE_SOURCE = "/manifest/metadata/record/technical/format/typesource";
	public static final String PATH_LOCATION = "/manifest/metadata/record/technical/location";
	public static final String PATH_PLUGINS = "/manifest/metadata/record/technical/format/plugins";
	public static final String PATH_COPYRIGHT = "/manifest/metadata/record/rights/copyrightandotherrestrictions/langstring";
	public static final String PATH_COPYRIGHT_DESCRIPTION = "/manifest/metadata/record/rights/description/langstring";
	public static final String PATH_PURPOSE = "/manifest/metadata/record/classification/description/langstring";
	public static final String PATH_SOURCE_DESCRIPTION = "/manifest/metadata/record/classification/source_description/langstring";
	public static final String PATH_KEYWORDS = "/manifest/metadata/record/classification/keywords/langstring";
	public static final String PATH_MATERIALS = "/manifest/metadata/record/classification/materials/langstring";
	/**
	 * Unlike the metadata paths, the epilog sits under organizations. getEpilog reads its title
	 * attribute, not its text.
	 */
	public static final String PATH_EPILOG = "/manifest/organizations/epilog";
	public static final String PATH_LEARNING_TIME = "/manifest/metadata/record/general/typicallearningtime/datetime";
	/**
	 * Shared by hasTests, getCoreVendor, getConditionEnd and getResourcesList, which each scan
	 * every matching resource element.
	 */
	public static final String PATH_RESOURCES = "/manifest/resources/resource";
    public static final String PATH_TOC = "/manifest/organizations/tableofcontents";
    public static final String PATH_TOC_ITEM = "/manifest/organizations/tableofcontents/item";

    /**
     * The constructor assigns the caller's instance without copying it, so removals made by
     * getInteraction are visible to the caller and to getDocument.
     */
    private org.w3c.dom.Document doc;
	/**
	 * Scratch node that holds only the most recent single-node lookup; no getter depends on a
	 * value left here by an earlier call.
	 */
	private Node tmpnode;
	private NodeList tmpnodelist;
	
	/* CONSTRUCTOR */
	public XMLManifest(Document nDoc) {
		// No validation happens here, so a document whose root is not a manifest is accepted;
		// isManifest can check this later.
		doc = nDoc;
	}

    /* GETTERS */
    public Document getDocument() {
        return doc;
    }

    /* PROTECTED */
	protected String getAttributeValue(Node elem, String attr_name) {
		// The cast requires an element node. Standard DOM getAttribute returns an empty string
		// when the attribute is absent, which is why callers compare or measure the result without
		// a null check.
		return ((Element) elem).getAttribute(attr_name);
	}

	/* PUBLIC */
    public boolean isManifest() {
        try {
            // True only when the selection yields a node. A SAXException from the lookup is
            // reported as false, the same as "not a manifest".
            tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(), PATH_MANIFEST);
            if (tmpnode != null) return true;

            return false;

        } catch(SAXException e) {
            e.printStackTrace();
            return false;
        }

    }
	
	public String getIdent() {
        try {
            tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(), PATH_MANIFEST);
            // Reads the identifier attribute from the manifest root element itself, not from any
            // metadata element.
            return getAttributeValue(tmpnode,"identifier");
        } catch(SAXException e) {
            e.printStackTrace();
            return "";
        }
	}
	
	public String getTitle() {
        try {
            tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(), PATH_TITLE);
            return XmlUtil.getElementValue(tmpnode);
        } catch(SAXException e) {
            e.printStackTrace();
            return "";
        }
	}
	
	public String getSyllabus() {
        try {
            // Casting a null result is allowed, so a missing syllabus element reaches the null
            // check below and the method returns an empty string.
            Element node = (Element) XmlUtil.selectSingleNode(doc.getDocumentElement(), PATH_SYLLABUS);

            String syllabus = "";

            if (node != null) {
                // The syllabus is given as a link in the href attribute; any text inside the
                // element is ignored.
                syllabus = node.getAttribute("href");
            }
            return syllabus;
        } catch(SAXException e) {
            e.printStackTrace();
            return "";
        }
	}

    public String getCertificateURL() {
        try {
            // getCertificateURL, isCertificate and getCertificateType each read a different
            // attribute of the same certificate element: href, isActive and type.
            Element node = (Element) XmlUtil.selectSingleNode(doc.getDocumentElement(), PATH_CERTIFICATE);
            String certificate = "";
            if (node != null) {
                certificate = node.getAttribute("href");
            }
            return certificate;
        } catch(SAXException e) {
            e.printStackTrace();
            return "";
        }
    }

    public boolean isCertificate() {
        try {
            boolean active = false;
            Element node = (Element) XmlUtil.selectSingleNode(doc.getDocumentElement(), PATH_CERTIFICATE);
            if (node != null) {
                // Uses the single-argument parseBool on the isActive attribute. A missing
                // certificate element leaves active at false without calling it.
                active = StringUtils.parseBool(node.getAttribute("isActive"));
            }
            return active;
        } catch(SAXException e) {
            e.printStackTrace();
            return false;
        }
    }

    public String getCertificateType() {
        try {
            String type = "";
            Element node = (Element) XmlUtil.selectSingleNode(doc.getDocumentElement(), PATH_CERTIFICATE);
            if (node != null) {
                type = node.getAttribute("type");
            }
            return type;
        } catch(SAXException e) {
            e.printStackTrace();
            return "";
        }
    }

    public boolean isDemo() {
        try {
            String demo = "";
            Element node = (Element) XmlUtil.selectSingleNode(doc.getDocumentElement(), PATH_DEMO);
            if (node != null) {
                demo = node.getAttribute("isDemo");
            }
            // When the technical type element or its isDemo attribute is missing, demo is an empty
            // string, and the explicit default false applies.
            return StringUtils.parseBool(demo, false);
        } catch(SAXException e) {
            e.printStackTrace();
            return false;
        }
    }

    public String getInteraction() {
        try {
            tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(), PATH_INTERACTION);
            // The interaction level is read before the educational element is removed, because it
            // lives inside that element. Reversing these steps would always find nothing.
            String interaction = XmlUtil.getElementValue(tmpnode);
            // Hack to remove metadata/record/educational node from manifest. (dirty hak)
            tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(),PATH_EDUCATIONAL);

            // Only the first educational element matched is removed. With a single one, every
            // later call to this getter selects no interactivity node.
            if (tmpnode != null) tmpnode.getParentNode().removeChild(tmpnode);
            return interaction;
        } catch(SAXException e) {
            e.printStackTrace();
            return "";
        }
    }
	
	public String getSchema() {
        try {
            tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(), PATH_SCHEMA);
            return XmlUtil.getElementValue(tmpnode);
        } catch(SAXException e) {
            e.printStackTrace();
            return "";
        }
	}
	
	public String getCatalogue() {
        try {
            tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(), PATH_CATALOG);
            return XmlUtil.getElementValue(tmpnode);
        } catch(SAXException e) {
            e.printStackTrace();
            return "";
        }
	}
	
	public String getCatalogueTitle() {
        try {
            tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(), PATH_CATALOG_ENTRY);
            return XmlUtil.getElementValue(tmpnode);
        } catch(SAXException e) {
            e.printStackTrace();
            return "";
        }
	}
	
	public String getLanguage() {
        try {
            tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(), PATH_LANGUAGE);
            return XmlUtil.getElementValue(tmpnode);
        } catch(SAXException e) {
            e.printStackTrace();
            return "";
        }
	}


	public String getDescription() {
        try {
            tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(), PATH_DESCRIPTION);
            return XmlUtil.getElementValue(tmpnode);
        } catch(SAXException e) {
            e.printStackTrace();
            return "";
        }
	}
		
	public String getNumberOfPages() {
        try {
            tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(), PATH_NUMBER_OF_PAGES);
            return XmlUtil.getElementValue(tmpnode);
        } catch(SAXException e) {
            e.printStackTrace();
            return "";
        }
	}
	
	public String getDateCreated() {
        try {
            tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(), PATH_DATE_CREATED);
            return XmlUtil.getElementValue(tmpnode);
        } catch(SAXException e) {
            e.printStackTrace();
            return "";
        }
	}
	

	public String getDateLastModified() {
        try {
            tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(), PATH_DATE_MODIFIED);
            return XmlUtil.getElementValue(tmpnode);
        } catch(SAXException e) {
            e.printStackTrace();
            return "";
        }
	}
	

	public String getVersion() {
        try {
            tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(), PATH_VERSION);
            return XmlUtil.getElementValue(tmpnode);
        } catch(SAXException e) {
            e.printStackTrace();
            return "";
        }
	}

	public String getAutorFN() {
        try {
            tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(), PATH_AUTHOR_FN);
            return XmlUtil.getElementValue(tmpnode);
        } catch(SAXException e) {
            e.printStackTrace();
            return "";
        }
	}


	public String getAutorN() {
        try {
            tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(), PATH_AUTHOR_N);
            return XmlUtil.getElementValue(tmpnode);
        } catch(SAXException e) {
            e.printStackTrace();
            return "";
        }
	}
	

	public String getEAutorFN() {
        try {
            tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(), PATH_EAUTHOR_FN);
            return XmlUtil.getElementValue(tmpnode);
        } catch(SAXException e) {
            e.printStackTrace();
            return "";
        }
	}
	

	public String getEAutorN() {
        try {
            tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(), PATH_EAUTHOR_N);
            return XmlUtil.getElementValue(tmpnode);
        } catch(SAXException e) {
            e.printStackTrace();
            return "";
        }
	}
	

	public String getOwner() {
        try {
            tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(),  PATH_OWNER);
            return XmlUtil.getElementValue(tmpnode);
        } catch(SAXException e) {
            e.printStackTrace();
            return "";
        }
	}

	public String getSound() {
        try {
            tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(), PATH_SOUND);
            return XmlUtil.getElementValue(tmpnode);
        } catch(SAXException e) {
            e.printStackTrace();
            return "";
        }
	}
	

	public Point getSize() {
		// Both sizes start at zero, so a missing resolution element or a SAXException falls
		// through to the defaults below.
		int cx = 0, cy = 0;
        try {
            Element node = (Element) XmlUtil.selectSingleNode(doc.getDocumentElement(), PATH_RESOLUTION);
            if (node != null) {
                cx = StringUtils.parseInt(node.getAttribute("horizontal"));
                cy = StringUtils.parseInt(node.getAttribute("vertical"));
            }
        } catch(SAXException e) {
            e.printStackTrace();
        }
        // Each axis falls back on its own when its parsed value is not positive. For example,
        // horizontal "1024" and vertical "0" give a point of 1024 by 600, and no resolution
        // element gives 800 by 600.
        return new Point((cx > 0) ? cx : 800, (cy > 0) ? cy : 600);
	}
	

	public String[][] getParameters() {
		try {
            NodeList list = XmlUtil.selectNodeList(doc.getDocumentElement(), PATH_PARAMETER);
            // One row per parameter element, with column 0 holding the name attribute and column 1
            // the element text. For example, two parameter elements produce a 2 by 2 array, and a
            // missing name attribute leaves an empty string in column 0.
            String[][] params = new String[list.getLength()][2];
            for(int i = 0; i < list.getLength(); i++) {
                Element node = (Element) list.item(i);
                params[i][0] = node.getAttribute("name");
                params[i][1] = XmlUtil.getElementValue(node);
            }
            return params;
        } catch(SAXException e) {
            e.printStackTrace();
            // A zero-length array is returned on failure, so callers can iterate without a null
            // check. The same holds for the other array getters.
            return new String[0][0];
        }
	}
	
	public String getVideo() {
        try {
            tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(), PATH_VIDEO);
            return XmlUtil.getElementValue(tmpnode);
        } catch(SAXException e) {
            e.printStackTrace();
            return "";
        }
	}
	
	public String[] getSourceTypes() {
        try {
            // Every typesource element is collected, not just the first; XmlUtil turns the list
            // into one value per node.
            tmpnodelist = XmlUtil.selectNodeList(doc.getDocumentElement(), PATH_TYPE_SOURCE);
            return XmlUtil.getElementValues(tmpnodelist);
        } catch(SAXException e) {
            e.printStackTrace();
            return new String[0];
        }
	}
	
	public String[] getPlugins() {
        try {
            tmpnodelist = XmlUtil.selectNodeList(doc.getDocumentElement(), PATH_PLUGINS);
            return XmlUtil.getElementValues(tmpnodelist);
        } catch(SAXException e) {
            e.printStackTrace();
            return new String[0];
        }
	}

	public String getLocation() {
        try {
            tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(), PATH_LOCATION);
            return XmlUtil.getElementValue(tmpnode);
        } catch(SAXException e) {
            e.printStackTrace();
            return "";
        }
	}
	
	public String getCopyrightAndOtherRestrictions() {
        try {
            tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(), PATH_COPYRIGHT);
            return XmlUtil.getElementValue(tmpnode);
        } catch(SAXException e) {
            e.printStackTrace();
            return "";
        }
	}


	/**
	 * Unlike getCopyrightAndOtherRestrictions, which reads one langstring, this collects every
	 * rights description langstring.
	 */
	public String[] getCopyrightDescription() {
        try {
            tmpnodelist = XmlUtil.selectNodeList(doc.getDocumentElement(), PATH_COPYRIGHT_DESCRIPTION);
            return XmlUtil.getElementValues(tmpnodelist);
        } catch(SAXException e) {
            e.printStackTrace();
            return new String[0];
        }
	}

	public String getPurposeDescription() {
        try {
            tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(), PATH_PURPOSE);
            return XmlUtil.getElementValue(tmpnode);
        } catch(SAXException e) {
            e.printStackTrace();
            return "";
        }
	}

	public String[] getSourceDescription() {

		try {
            tmpnodelist = XmlUtil.selectNodeList(doc.getDocumentElement(), PATH_SOURCE_DESCRIPTION);
            return XmlUtil.getElementValues(tmpnodelist);
        } catch(SAXException e) {
            e.printStackTrace();
            return new String[0];
        }

	}
	

	public String[] getKeywords() {
		try {
            tmpnodelist = XmlUtil.selectNodeList(doc.getDocumentElement(), PATH_KEYWORDS);
            return XmlUtil.getElementValues(tmpnodelist);
        } catch(SAXException e) {
            e.printStackTrace();
            return new String[0];
        }
	}

	public String[] getMaterials() {
		try {
            tmpnodelist = XmlUtil.selectNodeList(doc.getDocumentElement(), PATH_MATERIALS);
            return XmlUtil.getElementValues(tmpnodelist);
        } catch(SAXException e) {
            e.printStackTrace();
            return new String[0];
        }
	}

	public String getEpilog() {
        try {
            tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(), PATH_EPILOG);
            // When there is no epilog element, this returns early so that getAttributeValue is
            // never handed a null node.
            if (tmpnode == null) return "";
            return getAttributeValue(tmpnode, "title");
        } catch(SAXException e) {
            e.printStackTrace();
            return "";
        }
	}
	
	/**
	 * True as soon as any resource has type "test" in any letter case, so "Test" or "TEST" also
	 * match. A resource with no type attribute yields an empty string and never matches.
	 */
	public boolean hasTests() {
		try {
            tmpnodelist = XmlUtil.selectNodeList(doc.getDocumentElement(), PATH_RESOURCES);

            for (int i = 0; i < tmpnodelist.getLength(); i++) {
                if (getAttributeValue(tmpnodelist.item(i),"type").equalsIgnoreCase("test")) {
                    return true;
                }
            }
            return false;
        } catch(SAXException e) {
            e.printStackTrace();
            return false;
        }
	}


    /**
     * This is the only getter that returns null on a SAXException instead of an empty value, so
     * callers must check the result before iterating.
     */
    public NodeList getResourcesList() {

        try {
            return XmlUtil.selectNodeList(doc.getDocumentElement(), PATH_RESOURCES);
        } catch(SAXException e) {
            e.printStackTrace();
            return null;
        }
    }
	
    /**
     * The duration comes from the general section's typical learning time as raw text, with no
     * parsing.
     */
    public String getTypicalLearningTime() {
        try {
            tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(), PATH_LEARNING_TIME);
            return XmlUtil.getElementValue(tmpnode);
        } catch(SAXException e) {
            e.printStackTrace();
            return "";
        }
    }

	/**
	 * Scans resources in document order and uses the first whose type is "macromedia" or
	 * "not_specify_other_course", ignoring case. Later matching resources are never examined.
	 */
	public String getCoreVendor() {
        try {
            tmpnodelist = XmlUtil.selectNodeList(doc.getDocumentElement(), PATH_RESOURCES);

            for (int i = 0; i < tmpnodelist.getLength(); i++) {
                if (getAttributeValue(tmpnodelist.item(i),"type").equalsIgnoreCase("macromedia")
                        || getAttributeValue(tmpnodelist.item(i),"type").equalsIgnoreCase("not_specify_other_course") ) {
                    // The core_vendor path is relative, so it is resolved against the matching
                    // resource element, not the document root, and its CDATA content is returned.
                    tmpnode = XmlUtil.selectSingleNode(tmpnodelist.item(i), "core_vendor");
                    return XmlUtil.getCDataValue(tmpnode);
                }
            }
            // An empty string means no resource had a matching type. A SAXException instead gives
            // null, so callers can tell the two cases apart.
            return "";

        } catch(SAXException e) {
            e.printStackTrace();
            return null;
        }
	}
	
	/**
	 * Returns the condition attribute of the first epilog-type resource that has a non-empty
	 * condition, as a raw string.
	 */
	public String getConditionEnd() {

        try {
            tmpnodelist = XmlUtil.selectNodeList(doc.getDocumentElement(), PATH_RESOURCES);
            for (int i = 0; i < tmpnodelist.getLength(); i++) {
                if (getAttributeValue(tmpnodelist.item(i),"type").equalsIgnoreCase("epilog")
                        && getAttributeValue(tmpnodelist.item(i), "condition").length() > 0) {
                    return getAttributeValue(tmpnodelist.item(i), "condition");
                }
            } 
        } catch(SAXException e) {
            e.printStackTrace();
        }
        // "0" is returned both when no epilog resource has a condition and when the lookup throws,
        // because the catch block falls through to this line.
        return "0";
	}
}
