/*
 * Reads and edits a course manifest held as a DOM document, addressing fixed XPath-style locations
 * under /manifest for metadata, the table of contents and the resources. Single-value setters look
 * up one element and, only when it is missing and the value is non-empty, add it with createChild,
 * which appends just the last path step under a parent that must already exist. Array setters
 * assign values by position to elements already in the document, so repeating entries are first
 * added one per call with addElements, and removed by fetching each with delElements and passing
 * the results to removeElements. Item identifiers and titles are gathered depth first through
 * addIdents, while createNewPage and deletePage add or remove a table-of-contents item together
 * with its matching resource. The tmpnode and tmpnodelist fields are scratch holders that each
 * lookup overwrites before reading them.
 */
package com.ralnono.edoceo.course.extend;

import com.ralnono.edoceo.utils.StringUtils;
import com.ralnono.edoceo.utils.XmlUtil;

import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Adds setters and structural edits on top of the base manifest class; the end-condition methods
 * rely on the inherited getAttributeValue.
 */
public class XMLManifest extends com.ralnono.edoceo.course.XMLManifest {

	/**
	 * The document every lookup here starts from, always through its document element.
	 */
	private Document doc;

	/**
	 * Scratch holder for the latest single-node lookup; each method assigns it before reading it,
	 * so no value carries from one call to the next.
	 */
	private Node tmpnode;

	/**
	 * Scratch holder for the latest node-list lookup, reassigned at the start of every method that
	 * uses it.
	 */
	private NodeList tmpnodelist;

	/**
	 * Constructor for XMLManifest.
	 *
	 * @param nDoc
	 */
	public XMLManifest(Document nDoc) {
		// The base class receives the same document, so edits made here are visible through
		// inherited methods.
		super(nDoc);
		// Keeps its own reference so the methods below can query and create nodes in that same
		// document.
		doc = nDoc;
	}

	/**
	 * Casts to Element, so the node passed in must be an element; setIdent uses it to write the
	 * identifier on the root.
	 */
	protected void setAttributeValue(Node elem, String attr_name, String value) {
		((Element) elem).setAttribute(attr_name, value);
	}

	/**
	 * Sets the manifest identifier
	 *
	 * @param String ident
	 */
	public void setIdent(String ident) {

		try {

			// The absolute path /manifest resolves to the root element itself, which has no
			// creation fallback here.
			tmpnode =
				XmlUtil.selectSingleNode(
					doc.getDocumentElement(),
					"/manifest");

			// Set it
			this.setAttributeValue(tmpnode, "identifier", ident);

		} catch (SAXException e) {

			// A failed lookup is only printed: the identifier stays unchanged and the caller gets
			// no signal, the same handling every catch block below uses.
			e.printStackTrace();
		}
	}

	/**
	 * Sets the title
	 *
	 * @param String title
	 */
	public void setTitle(String title) {

		try {

			// Looks for the existing title text element first, so a second call overwrites it
			// instead of adding another.
			tmpnode =
				XmlUtil.selectSingleNode(
					doc.getDocumentElement(),
					"/manifest/metadata/record/general/title/langstring");

			// A new element is added only when none exists and the title is non-empty; for a null
			// or empty title on a manifest without one, nothing is created.
			if (tmpnode == null && title != null && title.length() != 0)
				tmpnode =
					this.createChild(
						"/manifest/metadata/record/general/title/langstring");

			// Set it
			XmlUtil.setElementValue(tmpnode, title);

		} catch (SAXException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Sets the schema version
	 *
	 * @param String schema
	 */
	public void setSchema(String schema) {

		try {

			tmpnode =
				XmlUtil.selectSingleNode(
					doc.getDocumentElement(),
					"/manifest/metadata/schema");

			// For example, createChild splits this path into parent /manifest/metadata and child
			// schema, so the metadata element must already be present.
			if (tmpnode == null && schema != null && schema.length() != 0)
				tmpnode =
					this.createChild("/manifest/metadata/schema");

			// Set it
			XmlUtil.setElementValue(tmpnode, schema);

		} catch (SAXException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Sets the catalogue
	 *
	 * @param String catalogue
	 */
	public void setCatalogue(String catalogue) {

		try {

			tmpnode =
				XmlUtil.selectSingleNode(
					doc.getDocumentElement(),
					"/manifest/metadata/record/general/catalogentry/catalog");

			// The catalogentry parent must already exist, otherwise createChild returns null and
			// no catalog element is added.
			if (tmpnode == null && catalogue != null && catalogue.length() != 0)
				tmpnode =
					this.createChild(
						"/manifest/metadata/record/general/catalogentry/catalog");

			// Set it
			XmlUtil.setElementValue(tmpnode, catalogue);

		} catch (SAXException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Sets the catalogue number
	 *
	 * @param String catalogueNum
	 */
	public void setCatalogueNumber(String catalogueNum) {

		try {

			tmpnode =
				XmlUtil.selectSingleNode(
					doc.getDocumentElement(),
					"/manifest/metadata/record/general/catalogentry/entry/langstring");

			// Shares the catalogentry parent with setCatalogue, but the entry element under it
			// must already exist for the langstring to be added.
			if (tmpnode == null && catalogueNum != null && catalogueNum.length() != 0)
				tmpnode =
					this.createChild(
						"/manifest/metadata/record/general/catalogentry/entry/langstring");

			// Set it
			XmlUtil.setElementValue(tmpnode, catalogueNum);

		} catch (SAXException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Sets the language
	 *
	 * @param String language
	 */
	public void setLanguage(String language) {

		try {

			tmpnode =
				XmlUtil.selectSingleNode(
					doc.getDocumentElement(),
					"/manifest/metadata/record/general/language");

			// Same lookup-then-create pattern; the language code is stored as given, with no check
			// of its form.
			if (tmpnode == null && language != null && language.length() != 0)
				tmpnode =
					this.createChild(
						"/manifest/metadata/record/general/language");

			// Set it
			XmlUtil.setElementValue(tmpnode, language);

		} catch (SAXException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Sets the description
	 *
	 * @param String description
	 */
	public void setDescription(String description) {

		try {

			tmpnode =
				XmlUtil.selectSingleNode(
					doc.getDocumentElement(),
					"/manifest/metadata/record/general/description/langstring");

			// This is the general description; setPurposeDescription writes a separate description
			// under classification.
			if (tmpnode == null && description != null && description.length() != 0)
				tmpnode =
					this.createChild(
						"/manifest/metadata/record/general/description/langstring");

			// Set it
			XmlUtil.setElementValue(tmpnode, description);

		} catch (SAXException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Sets the numberOfPages
	 *
	 * @param String numberOfPages
	 */
	public void setNumberOfPages(String numberOfPages) {

		try {

			tmpnode =
				XmlUtil.selectSingleNode(
					doc.getDocumentElement(),
					"/manifest/metadata/record/lifecycle/pages_nr/langstring");

			// The page count is kept as text, so any string is accepted and nothing is parsed or
			// validated.
			if (tmpnode == null && numberOfPages != null && numberOfPages.length() != 0)
				tmpnode =
					this.createChild(
						"/manifest/metadata/record/lifecycle/pages_nr/langstring");

			// Set it
			XmlUtil.setElementValue(tmpnode, numberOfPages);

		} catch (SAXException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Sets the dateCreated
	 *
	 * @param String dateCreated
	 */
	public void setDateCreated(String dateCreated) {

		try {

			tmpnode =
				XmlUtil.selectSingleNode(
					doc.getDocumentElement(),
					"/manifest/metadata/record/lifecycle/datecreated/datetime");

			// The date is written as the caller formats it; nothing here parses or normalises it.
			if (tmpnode == null && dateCreated != null && dateCreated.length() != 0)
				tmpnode =
					this.createChild(
						"/manifest/metadata/record/lifecycle/datecreated/datetime");

			// Set it
			XmlUtil.setElementValue(tmpnode, dateCreated);

		} catch (SAXException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Sets the dateLastModified
	 *
	 * @param String dateLastModified
	 */
	public void setDateLastModified(String dateLastModified) {

		try {

			tmpnode =
				XmlUtil.selectSingleNode(
					doc.getDocumentElement(),
					"/manifest/metadata/record/lifecycle/datelastmodif/datetime");

			// Uses the datelastmodif element name, distinct from datecreated, under the same
			// lifecycle parent.
			if (tmpnode == null && dateLastModified != null && dateLastModified.length() != 0)
				tmpnode =
					this.createChild(
						"/manifest/metadata/record/lifecycle/datelastmodif/datetime");

			// Set it
			XmlUtil.setElementValue(tmpnode, dateLastModified);

		} catch (SAXException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Sets the version
	 *
	 * @param String version
	 */
	public void setVersion(String version) {

		try {

			tmpnode =
				XmlUtil.selectSingleNode(
					doc.getDocumentElement(),
					"/manifest/metadata/record/lifecycle/version/langstring");

			// The version text goes into a langstring under lifecycle/version, which must already
			// exist for creation to succeed.
			if (tmpnode == null && version != null && version.length() != 0)
				tmpnode =
					this.createChild(
						"/manifest/metadata/record/lifecycle/version/langstring");

			// Set it
			XmlUtil.setElementValue(tmpnode, version);

		} catch (SAXException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Sets the autorFN
	 *
	 * @param String autorFN
	 */
	public void setAutorFN(String autorFN) {

		try {

			tmpnode =
				XmlUtil.selectSingleNode(
					doc.getDocumentElement(),
					"/manifest/metadata/record/lifecycle/contribute/vcard[@role='autor']/FN");

			// The parent path keeps the predicate, so createChild looks for
			// /manifest/metadata/record/lifecycle/contribute/vcard[@role='autor'] and adds FN only
			// under a vcard already carrying that role.
			if (tmpnode == null && autorFN != null && autorFN.length() != 0)
				tmpnode =
					this.createChild(
						"/manifest/metadata/record/lifecycle/contribute/vcard[@role='autor']/FN");

			// Set it
			XmlUtil.setElementValue(tmpnode, autorFN);

		} catch (SAXException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Sets the autorN
	 *
	 * @param String autorN
	 */
	public void setAutorN(String autorN) {

		try {

			tmpnode =
				XmlUtil.selectSingleNode(
					doc.getDocumentElement(),
					"/manifest/metadata/record/lifecycle/contribute/vcard[@role='autor']/N");

			// Writes the N child of the same autor-role vcard that setAutorFN uses.
			if (tmpnode == null && autorN != null && autorN.length() != 0)
				tmpnode =
					this.createChild(
						"/manifest/metadata/record/lifecycle/contribute/vcard[@role='autor']/N");

			// Set it
			XmlUtil.setElementValue(tmpnode, autorN);

		} catch (SAXException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Sets the eAutorFN
	 *
	 * @param String eAutorFN
	 */
	public void setEAutorFN(String eAutorFN) {

		try {

			tmpnode =
				XmlUtil.selectSingleNode(
					doc.getDocumentElement(),
					"/manifest/metadata/record/lifecycle/contribute/vcard[@role='eautor']/FN");

			// Targets the vcard whose role is eautor; as with the autor role, that vcard must
			// exist before FN can be added.
			if (tmpnode == null && eAutorFN != null && eAutorFN.length() != 0)
				tmpnode =
					this.createChild(
						"/manifest/metadata/record/lifecycle/contribute/vcard[@role='eautor']/FN");

			// Set it
			XmlUtil.setElementValue(tmpnode, eAutorFN);

		} catch (SAXException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Sets the eAutorN
	 *
	 * @param String eAutorN
	 */
	public void setEAutorN(String eAutorN) {

		try {

			tmpnode =
				XmlUtil.selectSingleNode(
					doc.getDocumentElement(),
					"/manifest/metadata/record/lifecycle/contribute/vcard[@role='eautor']/N");

			// Writes the N child of the eautor-role vcard.
			if (tmpnode == null && eAutorN != null && eAutorN.length() != 0)
				tmpnode =
					this.createChild(
						"/manifest/metadata/record/lifecycle/contribute/vcard[@role='eautor']/N");

			// Set it
			XmlUtil.setElementValue(tmpnode, eAutorN);

		} catch (SAXException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Sets the owner
	 *
	 * @param String owner
	 */
	public void setOwner(String owner) {

		try {

			tmpnode =
				XmlUtil.selectSingleNode(
					doc.getDocumentElement(),
					"/manifest/metadata/record/lifecycle/contribute/vcard[@role='owner']/ORG");

			// Stores the owner in an ORG child of the owner-role vcard, not in FN or N.
			if (tmpnode == null && owner != null && owner.length() != 0)
				tmpnode =
					this.createChild(
						"/manifest/metadata/record/lifecycle/contribute/vcard[@role='owner']/ORG");

			// Set it
			XmlUtil.setElementValue(tmpnode, owner);

		} catch (SAXException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Sets the sound
	 *
	 * @param String sound
	 */
	public void setSound(String sound) {

		try {

			tmpnode =
				XmlUtil.selectSingleNode(
					doc.getDocumentElement(),
					"/manifest/metadata/record/technical/format/sound");

			// Shares the technical/format parent with setVideo, setPlugins and setSourceTypes.
			if (tmpnode == null && sound != null && sound.length() != 0)
				tmpnode =
					this.createChild(
						"/manifest/metadata/record/technical/format/sound");

			// Set it
			XmlUtil.setElementValue(tmpnode, sound);

		} catch (SAXException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Sets the video
	 *
	 * @param String video
	 */
	public void setVideo(String video) {

		try {

			tmpnode =
				XmlUtil.selectSingleNode(
					doc.getDocumentElement(),
					"/manifest/metadata/record/technical/format/video");

			// Same pattern as setSound, targeting the video element.
			if (tmpnode == null && video != null && video.length() != 0)
				tmpnode =
					this.createChild(
						"/manifest/metadata/record/technical/format/video");

			// Set it
			XmlUtil.setElementValue(tmpnode, video);

		} catch (SAXException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Sets the location
	 *
	 * @param String location
	 */
	public void setLocation(String location) {

		try {

			tmpnode =
				XmlUtil.selectSingleNode(
					doc.getDocumentElement(),
					"/manifest/metadata/record/technical/location");

			// Location sits directly under technical rather than under format.
			if (tmpnode == null && location != null && location.length() != 0)
				tmpnode =
					this.createChild(
						"/manifest/metadata/record/technical/location");

			// Set it
			XmlUtil.setElementValue(tmpnode, location);

		} catch (SAXException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Sets CopyrightAndOtherRestrictions
	 *
	 * @param String copy
	 */
	public void setCopyrightAndOtherRestrictions(String copy) {

		try {

			tmpnode =
				XmlUtil.selectSingleNode(
					doc.getDocumentElement(),
					"/manifest/metadata/record/rights/copyrightandotherrestrictions/langstring");

			// The restriction text goes into a langstring under the rights branch.
			if (tmpnode == null && copy != null && copy.length() != 0)
				tmpnode =
					this.createChild(
						"/manifest/metadata/record/rights/copyrightandotherrestrictions/langstring");

			// Set it
			XmlUtil.setElementValue(tmpnode, copy);

		} catch (SAXException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Sets PurposeDescription
	 *
	 * @param String purposeDesc
	 */
	public void setPurposeDescription(String purposeDesc) {

		try {

			tmpnode =
				XmlUtil.selectSingleNode(
					doc.getDocumentElement(),
					"/manifest/metadata/record/classification/description/langstring");

			// Distinct from setDescription: this one writes under classification, not general.
			if (tmpnode == null && purposeDesc != null && purposeDesc.length() != 0)
				tmpnode =
					this.createChild(
						"/manifest/metadata/record/classification/description/langstring");

			// Set it
			XmlUtil.setElementValue(tmpnode, purposeDesc);

		} catch (SAXException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Sets the epilog title
	 *
	 * @param String epilog
	 */
	public void setEpilog(String epilog) {

		try {

			// Unlike the metadata setters, this element lives under organizations.
			tmpnode =
				XmlUtil.selectSingleNode(
					doc.getDocumentElement(),
					"/manifest/organizations/epilog");

			// The value goes into the title attribute rather than the text. No element is created
			// for an empty epilog, so a manifest without one is left without one.
			if (tmpnode == null && epilog != null && epilog.length() != 0)
				tmpnode =
					this.createChild(
						"/manifest/organizations/epilog");

			// Set it
			if (tmpnode != null)
				((Element) tmpnode).setAttribute("title", epilog);

		} catch (SAXException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Sets the syllabus link
	 *
	 * @param String syllabus
	 */
	public void setSyllabus(String syllabus) {

		try {

			tmpnode =
				XmlUtil.selectSingleNode(
					doc.getDocumentElement(),
					"/manifest/metadata/record/general/syllabus");

			// The syllabus value is written as the href attribute, not as element text.
			if (tmpnode == null && syllabus != null && syllabus.length() != 0)
				tmpnode = this.createChild("/manifest/metadata/record/general/syllabus");

			// Set it
			((Element) tmpnode).setAttribute("href", syllabus);

		} catch (SAXException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Sets CertificateUrl
	 *
	 * @param String certificate
	 */
	public void setCertificateURL(String certificate) {

		try {

			tmpnode =
				XmlUtil.selectSingleNode(
					doc.getDocumentElement(),
					"/manifest/metadata/record/general/certificate");

			// setCertificateURL, setCertificateType and setCertificate all work on this one
			// certificate element, each setting a different attribute on it.
			if (tmpnode == null && certificate != null && certificate.length() != 0)
				tmpnode = this.createChild("/manifest/metadata/record/general/certificate");

			// Set it
			((Element) tmpnode).setAttribute("href", certificate);

		} catch (SAXException e) {

			e.printStackTrace();
		}
	}
	/**
	 * Sets the certificate type
	 *
	 * @param String type
	 */
	public void setCertificateType(String type) {

		try {

			tmpnode =
				XmlUtil.selectSingleNode(
					doc.getDocumentElement(),
					"/manifest/metadata/record/general/certificate");

			// Writes the type attribute on the same certificate element that holds the href.
			if (tmpnode == null && type != null && type.length() != 0)
				tmpnode = this.createChild("/manifest/metadata/record/general/certificate");

			// Set it
			((Element) tmpnode).setAttribute("type", type);

		} catch (SAXException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Sets whether the certificate is active
	 *
	 * @param boolean active
	 */
	public void setCertificate(boolean active) {

		try {

			tmpnode =
				XmlUtil.selectSingleNode(
					doc.getDocumentElement(),
					"/manifest/metadata/record/general/certificate");

			// Unlike its siblings this creates the element whatever the value, since a boolean has
			// no empty case; the attribute then reads true or false.
			if (tmpnode == null)
				tmpnode = this.createChild("/manifest/metadata/record/general/certificate");

			// Set it
			((Element) tmpnode).setAttribute("isActive", (new Boolean(active)).toString());

		} catch (SAXException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Sets TypicalLearningTime
	 *
	 * @param String time
	 */
	public void setTypicalLearningTime(String time) {

		try {

			tmpnode =
				XmlUtil.selectSingleNode(
					doc.getDocumentElement(),
					"/manifest/metadata/record/general/typicallearningtime/datetime");

			// The learning time is kept as text in a datetime element, not parsed.
			if (tmpnode == null && time != null && time.length() != 0)
				tmpnode =
					this.createChild(
						"/manifest/metadata/record/general/typicallearningtime/datetime");

			// Set it
			XmlUtil.setElementValue(tmpnode, time);

		} catch (SAXException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Sets the keywords
	 *
	 * @param String[] keywords
	 */
	public void setKeywords(String[] keywords) {

		try {

			tmpnodelist =
				XmlUtil.selectNodeList(
					doc.getDocumentElement(),
					"/manifest/metadata/record/classification/keywords/langstring");

			// Pairs the value at position i with the i-th existing langstring in document order;
			// no element is added here, addElements with type 0 does that.
			for (int i = 0; i < keywords.length; i++) {
				// The list from the lookup is indexed directly, so the keywords array is meant to
				// be no longer than the number of existing entries.
				Node node = tmpnodelist.item(i);
				// Set it
				XmlUtil.setElementValue(node, keywords[i]);
			}

		} catch (SAXException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Sets the plugins
	 *
	 * @param String[] plugins
	 */
	public void setPlugins(String[] plugins) {

		try {

			tmpnodelist =
				XmlUtil.selectNodeList(
					doc.getDocumentElement(),
					"/manifest/metadata/record/technical/format/plugins");

			// Positional assignment as in setKeywords; new plugins entries come from addElements
			// with type 1.
			for (int i = 0; i < plugins.length; i++) {
				Node node = tmpnodelist.item(i);
				// Set it
				XmlUtil.setElementValue(node, plugins[i]);
			}

		} catch (SAXException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Sets the source descriptions
	 *
	 * @param String[] sourceDesc
	 */
	public void setSourceDescription(String[] sourceDesc) {

		try {

			tmpnodelist =
				XmlUtil.selectNodeList(
					doc.getDocumentElement(),
					"/manifest/metadata/record/classification/source_description/langstring");

			// Positional assignment; new entries come from addElements with type 4.
			for (int i = 0; i < sourceDesc.length; i++) {
				Node node = tmpnodelist.item(i);
				// Set it
				XmlUtil.setElementValue(node, sourceDesc[i]);
			}

		} catch (SAXException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Sets the copyright descriptions
	 * /manifest/metadata/record/rights/description/langstring
	 * @param String[] copyDesc
	 */
	public void setCopyrightDescription(String[] copyDesc) {

		try {

			tmpnodelist =
				XmlUtil.selectNodeList(
					doc.getDocumentElement(),
					"/manifest/metadata/record/rights/description/langstring");

			// Positional assignment; new entries come from addElements with type 3.
			for (int i = 0; i < copyDesc.length; i++) {
				Node node = tmpnodelist.item(i);
				// Set it
				XmlUtil.setElementValue(node, copyDesc[i]);
			}

		} catch (SAXException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Sets the materials
	 * /manifest/metadata/record/classification/materials/langstring
	 * @param String[] materials
	 */
	public void setMaterials(String[] materials) {

		try {

			tmpnodelist =
				XmlUtil.selectNodeList(
					doc.getDocumentElement(),
					"/manifest/metadata/record/classification/materials/langstring");

			// Positional assignment; new entries come from addElements with type 5.
			for (int i = 0; i < materials.length; i++) {
				Node node = tmpnodelist.item(i);
				// Set it
				XmlUtil.setElementValue(node, materials[i]);
			}

		} catch (SAXException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Sets the source types
	 *
	 * @param String[] sourceTypes
	 */
	public void setSourceTypes(String[] sourceTypes) {

		try {

			tmpnodelist =
				XmlUtil.selectNodeList(
					doc.getDocumentElement(),
					"/manifest/metadata/record/technical/format/typesource");

			// Positional assignment; new entries come from addElements with type 2.
			for (int i = 0; i < sourceTypes.length; i++) {
				Node node = tmpnodelist.item(i);
				// Set it
				XmlUtil.setElementValue(node, sourceTypes[i]);
			}

		} catch (SAXException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Sets the idents
	 *
	 * @param String[] idents
	 */
	public void setIdents(String[] idents) {

		String[] ids = new String[0];

		// Collects identifier attribute nodes in depth-first order so they can be written back by
		// position.
		Vector vector = new Vector();

		Element resource;
		try {

			tmpnodelist =
				XmlUtil.selectNodeList(
					doc.getDocumentElement(),
					"/manifest/organizations/tableofcontents/item");

			// Starts from each top-level item and lets addIdents descend into nested items.
			for (int i = 0; i < tmpnodelist.getLength(); i++) {

				resource = (Element) tmpnodelist.item(i);
				addIdents(resource, vector, "identifier");
			}

			// For top items A with children A1 and A2, then B, the order is A, A1, A2, B, so
			// idents[0] goes to A and idents[3] to B.
			for (int idx = 0; idx < vector.size(); idx++) {
				((Attr) vector.elementAt(idx)).setValue(idents[idx]);
			}
		} catch (SAXException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Collects the given attribute of an item and of all its nested items, depth first.
	 */
	private void addIdents(Element parent, Vector vector, String type) throws SAXException {
		// Returns the attribute node itself, so setting its value later edits the document
		// directly.
		Attr attribute = parent.getAttributeNode(type);

		// The node is added even when the attribute is absent, keeping positions aligned with the
		// items; getIdents maps such entries to null.
		vector.add(attribute);

		// The relative path item selects only direct item children, and recursion handles deeper
		// levels, giving pre-order: parent before its children.
		NodeList nlist= XmlUtil.selectNodeList(parent, "item");

		for (int i = 0; i < nlist.getLength(); i++) {
			Element child = (Element) nlist.item(i);
			addIdents(child, vector, type);
		}
	}

	/**
	 * Sets the titles
	 *
	 * @param String[] title
	 */
	public void setTitle(String[] title) {

		String[] ids = new String[0];

		Vector vector = new Vector();

		Element resource;
		try {

			tmpnodelist =
				XmlUtil.selectNodeList(
					doc.getDocumentElement(),
					"/manifest/organizations/tableofcontents/item");

			for (int i = 0; i < tmpnodelist.getLength(); i++) {

				resource = (Element) tmpnodelist.item(i);
				// Same depth-first walk as setIdents, but over title attributes.
				addIdents(resource, vector, "title");
			}

			// Titles are matched by the same pre-order position, so the array follows the nested
			// order, not just the top level.
			for (int idx = 0; idx < vector.size(); idx++) {
				((Attr) vector.elementAt(idx)).setValue(title[idx]);
			}
		} catch (SAXException e) {

			e.printStackTrace();
		}

	}

	/**
	 * Sets the url
	 *
	 * @param String[] url
	 */
	public void setURL(String[] url) {

		// Starts at -1 so the first matching resource takes url[0] after the increment.
		int count = -1;

		Element resource;

		Attr attribute;

		try {

			tmpnodelist =
				XmlUtil.selectNodeList(
					doc.getDocumentElement(),
					"/manifest/resources/resource");

			for (int i = 0; i < tmpnodelist.getLength(); i++) {

				resource = (Element) tmpnodelist.item(i);
				attribute = resource.getAttributeNode("href");

				// Only resources typed page or chapter, ignoring case, consume a url; other types
				// keep their href.
				String type = resource.getAttributeNode("type").getValue();
				if (type.equalsIgnoreCase("page") || type.equalsIgnoreCase("chapter")) {
					count++;
					// For resource types page, test, chapter, url[0] goes to the first and url[1]
					// to the third, and the test resource is skipped.
					attribute.setValue(url[count]);
				}
			}
		} catch (SAXException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Returns the titles of the top-level items
	 *
	 * @return String[]
	 */
	public String[] getTitles() {
		try {

			// Reads only top-level items; nested titles are not included, unlike
			// setTitle(String[]), which walks every level.
			tmpnodelist =
				XmlUtil.selectNodeList(
					doc.getDocumentElement(),
					"/manifest/organizations/tableofcontents/item");

			Element resource;

			Attr attribute;

			String[] ret = new String[tmpnodelist.getLength()];

			for (int i = 0; i < tmpnodelist.getLength(); i++) {

				resource = (Element) tmpnodelist.item(i);

				// The title attribute is read from each top-level item in document order.
				attribute = resource.getAttributeNode("title");

				ret[i] = attribute.getValue();

			}
			return ret;

		} catch (SAXException e) {

			e.printStackTrace();
		}
		// Reached only after a failed lookup, returning an empty array instead of null.
		return new String[0];
	}

	/**
	 * Returns the identifier attributes of all items
	 *
	 * @return String[]
	 */
	public String[] getIdents() {

		String[] ids = new String[0];

		Vector vector = new Vector();

		Element resource;
		try {

			tmpnodelist =
				XmlUtil.selectNodeList(
					doc.getDocumentElement(),
					"/manifest/organizations/tableofcontents/item");

			for (int i = 0; i < tmpnodelist.getLength(); i++) {

				resource = (Element) tmpnodelist.item(i);
				addIdents(resource, vector, "identifier");
			}
		} catch (SAXException e) {

			e.printStackTrace();
		}
		// Built even after a failed lookup, holding whatever was gathered before the failure.
		ids = new String[vector.size()];
		for (int idx = 0; idx < vector.size(); idx++) {
			Attr attr = (Attr) vector.elementAt(idx);
			// Items without an identifier attribute give null at their position, in the same
			// pre-order as setIdents.
			ids[idx] = attr != null ? attr.getValue() : null;
		}
		return ids;
	}

	/**
	 * Creates or appends a new tag
	 *
	 * @param String path
	 * @return Node
	 */
	private Node createChild(String path) {

		// If blank
		if (StringUtils.isBlank(path))
			return null;

		// The parent node
		Node parent = null;

		// The parent path
		String parentpath = path.substring(0, path.lastIndexOf('/'));

		// The child name
		String child = path.substring(path.lastIndexOf('/') + 1);

		// Check it
		try {

			// The path is split at the last slash: /manifest/metadata/schema gives parent
			// /manifest/metadata and child schema, and only the child is created, so missing
			// ancestors are never built.
			parent =
				XmlUtil.selectSingleNode(
					doc.getDocumentElement(),
					parentpath);

		} catch (SAXException e) {

			e.printStackTrace();
		}

		// When the parent path matches nothing, no element is created and null is returned to the
		// caller.
		if (parent != null) {

			// Create
			Element elem = doc.createElement(child);
			// The new element is appended as the last child of the parent; this local tmpnode
			// leaves the field of that name unchanged.
			Node tmpnode = parent.appendChild(elem);

			return tmpnode;

		} else {

			// Callers that write into the result without checking it depend on the parent
			// existing.
			return null;
		}
	}

	/**
	 * Method addElements.
	 *
	 * @param typ
	 * @param value
	 */
	public void addElements(int typ, String value) {

		// Each type code appends one new element: 0 keywords, 1 plugins, 2 typesource, 3 rights
		// description, 4 source description, 5 materials; other codes do nothing.
		if (typ == 0) {

			Node node =
				this.createChild(
					"/manifest/metadata/record/classification/keywords/langstring");
			// The value goes into the newly created element, which sits after any existing
			// entries, so it becomes the last position for the array setters.
			XmlUtil.setElementValue(node, value);

		} else if (typ == 1) {

			Node node =
				this.createChild(
					"/manifest/metadata/record/technical/format/plugins");
			// Appends a plugins element under technical/format.
			XmlUtil.setElementValue(node, value);

		} else if (typ == 2) {

			Node node =
				this.createChild(
					"/manifest/metadata/record/technical/format/typesource");
			// Appends a typesource element; delElements reaches these through the name sources.
			XmlUtil.setElementValue(node, value);

		} else if (typ == 3) {

			Node node =
				this.createChild(
					"/manifest/metadata/record/rights/description/langstring");
			XmlUtil.setElementValue(node, value);

		} else if (typ == 4) {

			Node node =
				this.createChild(
					"/manifest/metadata/record/classification/source_description/langstring");
			// Appends under classification/source_description; delElements uses the name
			// sourceDesc.
			XmlUtil.setElementValue(node, value);

		} else if (typ == 5) {

			Node node =
				this.createChild(
					"/manifest/metadata/record/classification/materials/langstring");
			// Appends under classification/materials; delElements uses the name materials.
			XmlUtil.setElementValue(node, value);

		}

	}

	/**
	 * Method delElements.
	 *
	 * @param name
	 * @param index
	 * @return Element
	 */
	public Element delElements(String name, int index) {

		Node parent = null;
		String path = "";

		// The name is matched ignoring case; each name maps to one of the element lists that
		// addElements creates.
		if (name.equalsIgnoreCase("keywords"))
			path = "/manifest/metadata/record/classification/keywords/langstring";

		// The name sources maps to the typesource list, the one addElements fills for type 2.
		if (name.equalsIgnoreCase("sources"))
			path = "/manifest/metadata/record/technical/format/typesource";

		if (name.equalsIgnoreCase("plugins"))
			path = "/manifest/metadata/record/technical/format/plugins";

		if (name.equalsIgnoreCase("copyrightDesc"))
			path = "/manifest/metadata/record/rights/description/langstring";

		if (name.equalsIgnoreCase("sourceDesc"))
			path = "/manifest/metadata/record/classification/source_description/langstring";

		if (name.equalsIgnoreCase("materials"))
			path = "/manifest/metadata/record/classification/materials/langstring";

		// Only finds the element; removing it is left to removeElements, so several can be
		// gathered by index before any index shifts.
		NodeList list = null;

		try {

			list =
				XmlUtil.selectNodeList(
					doc.getDocumentElement(),
					path);

		} catch (SAXException e) {

			e.printStackTrace();
		}

		// The index is zero-based within the list in document order, matching the positions the
		// array setters use.
		Element nodeelem = (Element) list.item(index);
		return nodeelem;

	}

	/**
	 * Method removeElements.
	 *
	 * @param elements
	 */
	public void removeElements(Element[] elements) {

		// Each element is detached from its own parent, so elements taken from different lists can
		// be removed in one call.
		for (int i = 0; i < elements.length; i++) {
			Node parent = elements[i].getParentNode();
			parent.removeChild(elements[i]);
		}

	}

	/**
	 * Method getCondEnd.
	 *
	 * @return boolean
	 */
	public boolean getCondEnd() {
		// Reports whether any epilog resource carries a non-empty condition attribute.
		boolean isCond = false;

		try {

			tmpnodelist =
				XmlUtil.selectNodeList(
					doc.getDocumentElement(),
					"/manifest/resources/resource");

			for (int i = 0; i < tmpnodelist.getLength(); i++) {

				// Both the type and the condition are read through the inherited
				// getAttributeValue, and the type match ignores case.
				if (this
					.getAttributeValue(tmpnodelist.item(i), "type")
					.equalsIgnoreCase("epilog") //$NON-NLS-1$
					&& this.getAttributeValue(tmpnodelist.item(i), "condition").length() //$NON-NLS-1$
				> 0) {

					// Returns at the first match, so later epilog resources are not examined.
					return true;
				}

			}

		} catch (SAXException e) {

			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Method addEndCond.
	 *
	 * @param ident
	 */
	public void addEndCond(int ident) {

		try {

			tmpnodelist =
				XmlUtil.selectNodeList(
					doc.getDocumentElement(),
					"/manifest/resources/resource");

			// Sets the condition on every resource typed epilog, not just the first.
			for (int i = 0; i < tmpnodelist.getLength(); i++) {
				// The integer is stored as its decimal string, so 5 becomes "5", which getCondEnd
				// then sees as a non-empty condition.
				if (this
					.getAttributeValue(tmpnodelist.item(i), "type") //$NON-NLS-1$
					.equalsIgnoreCase("epilog")) { //$NON-NLS-1$

					((Element) tmpnodelist.item(i)).setAttribute(
						"condition", //$NON-NLS-1$
						String.valueOf(ident));
				}
			}

		} catch (SAXException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Method delEndCond.
	 */
	public void delEndCond() {

		try {

			tmpnodelist =
				XmlUtil.selectNodeList(
					doc.getDocumentElement(),
					"/manifest/resources/resource");

			for (int i = 0; i < tmpnodelist.getLength(); i++) {

				// Removes the condition from every epilog resource, which makes getCondEnd return
				// false afterwards.
				if (this
					.getAttributeValue(tmpnodelist.item(i), "type") //$NON-NLS-1$
					.equalsIgnoreCase("epilog")) //$NON-NLS-1$

					((Element) tmpnodelist.item(i)).removeAttribute("condition"); //$NON-NLS-1$
			}

		} catch (SAXException e) {

			e.printStackTrace();
		}

	}

	/**
	 * Method createNewPage.
	 *
	 * @param ident_after
	 * @param ident_new
	 * @param resource_new
	 * @param nazev_stranky
	 * @param url
	 * @param test
	 * @param type
	 */
	public void createNewPage(int ident_after, String ident_new, String resource_new, String nazev_stranky, String url, String test, String type)
	{

		Node afterNode = null;
		Node node = null;

		try {

			// The ident_after argument is a zero-based position among the top-level items, read
			// before the new item exists.
			tmpnodelist =
				XmlUtil.selectNodeList(
					doc.getDocumentElement(),
					"/manifest/organizations/tableofcontents/item");
			// With items I0, I1, I2 and ident_after 1, afterNode is I1; a value of 3 or more
			// leaves it null, so the item stays at the end.
			if (ident_after < tmpnodelist.getLength()) {
				afterNode = tmpnodelist.item(ident_after);
			}

			// Create
			node =
				this.createChild("/manifest/organizations/tableofcontents/item");

			((Element) node).setAttribute("identifier", ident_new); //$NON-NLS-1$
			((Element) node).setAttribute("identifierref", resource_new); //$NON-NLS-1$
			((Element) node).setAttribute("title", nazev_stranky); //$NON-NLS-1$

			// createChild has already appended the item at the end, so this step only moves it
			// into place.
			try {
				if (afterNode != null) {
					// Inserting a node already in the tree moves it, so items I0, I1, I2 with
					// ident_after 1 become I0, new, I1, I2.
					node.getParentNode().insertBefore(node, afterNode);

				} else {
					// The node is already the last child, so appending it again keeps it at the
					// end.
					node.getParentNode().appendChild(node);
				}
			} catch (DOMException ex) {
				ex.printStackTrace();
			}

			// Resources are positioned by the same ident_after index, taken from the resource list
			// rather than the items.
			tmpnodelist =
				XmlUtil.selectNodeList(
					doc.getDocumentElement(),
					"/manifest/resources/resource");
			// Picked before the new resource is created, so the index refers only to resources
			// already present.
			afterNode = tmpnodelist.item(ident_after);

			node = this.createChild("/manifest/resources/resource");
			// A test resource gets a test attribute built from the prefix TID plus the given value
			// instead of an href.
			if (!type.equalsIgnoreCase("test")) {
				((Element) node).setAttribute("href", url); //$NON-NLS-1$
			} else {
				((Element) node).setAttribute(
					"test", //$NON-NLS-1$
					new StringBuffer("TID").append(test).toString()); //$NON-NLS-1$
			}
			((Element) node).setAttribute("identifier", resource_new); //$NON-NLS-1$
			((Element) node).setAttribute("type", type); //$NON-NLS-1$
			try {

				// When afterNode is null because the index runs past the resources, DOM
				// insertBefore with a null reference appends at the end.
				node.getParentNode().insertBefore(node, afterNode);

			} catch (DOMException ex) {
				ex.printStackTrace();
			}

		} catch (SAXException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Method deletePage.
	 * @param ident
	 */
	public void deletePage(String ident){

		try {

			// Removal starts at the table of contents so item matches at any depth are found.
			Element element =
				(Element) XmlUtil.selectSingleNode(
					doc.getDocumentElement(),
					"/manifest/organizations/tableofcontents");

			// Removes the matching item elements first, then the matching resource below.
			visitElement(element, ident);

			NodeList nodelist =
				XmlUtil.selectNodeList(
					doc.getDocumentElement(),
					"/manifest/resources/resource");

			for (int i = 0; i < nodelist.getLength(); i++) {
				Element el=(Element)nodelist.item(i);
				// The resource identifier is the prefix RESOURCE plus ident after its first four
				// characters, so ITEM12 maps to RESOURCE12; ident needs at least four characters
				// for that substring.
				if (el.getAttribute("identifier").equalsIgnoreCase(new StringBuffer("RESOURCE").append(ident.substring("ITEM".length())).toString())) { //$NON-NLS-1$
			   	    el.getParentNode().removeChild(el);
				}
			}

		} catch (SAXException e) {

			e.printStackTrace();
		}

	}

	/**
	 * Walks the child nodes of element, removing element children whose identifier equals ident
	 * ignoring case and descending into element children.
	 */
	private void visitElement(Element element, String ident) {
		NodeList nodes = element.getChildNodes();

		for(int i = 0; i < nodes.getLength(); i++) {
		   Node node = nodes.item(i);

		   if (node.getNodeType()==Node.ELEMENT_NODE){
			   Element el=(Element)node;
			   // Nodes other than elements are skipped, since only elements carry identifier
			   // attributes.
			   if (el.getAttribute("identifier").equalsIgnoreCase(ident)) { //$NON-NLS-1$
			   		element.removeChild(node);
			   }
		   }

		   // Descends into each element child so nested items at any depth are checked as well.
		   if (node.getNodeType()==Node.ELEMENT_NODE) {
			 	Element nodeElement = (Element) node;
			  	visitElement(nodeElement, ident);
		   }
		}
	}
}
