package com.ralnono.edoceo.course;

import com.ralnono.edoceo.KnowledgeLevel;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.utils.XmlUtil;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Implementation of a Knowledge Level
 *
 */
public class KnowledgeLevelImpl implements KnowledgeLevel {
	private int highIndex = 0;
	private int lowIndex = 0;
	private String name = "";

	/**
	 * Constructor for KnowledgeLevelImpl.
	 */
	public KnowledgeLevelImpl() {
		super();
	}

	/**
	 * Returns the highIndex.
	 * @return int
	 */
	public int getHighIndex() {
		return highIndex;
	}

	/**
	 * Returns the lowIndex.
	 * @return int
	 */
	public int getLowIndex() {
		return lowIndex;
	}

	/**
	 * Returns the name.
	 * @return String
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the highIndex.
	 * @param highIndex The highIndex to set
	 */
	public void setHighIndex(int highIndex) {
		this.highIndex = highIndex;
	}

	/**
	 * Sets the lowIndex.
	 * @param lowIndex The lowIndex to set
	 */
	public void setLowIndex(int lowIndex) {
		this.lowIndex = lowIndex;
	}

	/**
	 * Sets the name.
	 * @param name The name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Read from xml
	 * @param part 'part'
	 * @exception SAXException
	 * @exception AppException
	 */
	protected void read(Element part) throws SAXException, AppException {
		// A missing attribute reads as "", so parseInt throws NumberFormatException for either
		// index.
		highIndex = Integer.parseInt(part.getAttribute("highindex"));
		lowIndex = Integer.parseInt(part.getAttribute("lowindex"));
		// The name is the element's text, which build writes back with setElementValue.
		name = XmlUtil.getElementValue(part);
	}

	/**
	 * Build XML
	 * @param root XML
	 * @return Element XML
	 */
	public Element build(Node root) {
		Document doc = root.getOwnerDocument();

		// Written as a "part" element with the same attribute names read expects, so read and
		// build round-trip.
		Element part = doc.createElement("part");
		// The element is attached to root before its value and attributes are set.
		root.appendChild(part);
		XmlUtil.setElementValue(part, getName());

		Attr attrib = doc.createAttribute("highindex");
		attrib.setValue(String.valueOf(getHighIndex()));
		part.setAttributeNode(attrib);

		attrib = doc.createAttribute("lowindex");
		attrib.setValue(String.valueOf(getLowIndex()));
		part.setAttributeNode(attrib);
		
		return part;
	}
}
