/*
 * Answer holding a correct value in its title plus a tolerance below (minus) and above (plus),
 * each read from and written to its own child element.
 */
package com.ralnono.edoceo.course;

import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.utils.XmlUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Implementation of interval answer
 */
public class IntervalAnswerImpl extends AnswerImpl {

	/**
	 * The value -1 is kept when the XML has no minus or plus element, and build writes it back out
	 * as -1.
	 */
	private int minus = -1;
	private int plus = -1;

	/**
	 * Constructor for IntervalAnswerImpl.
	 * @param id
	 */
	protected IntervalAnswerImpl(int id) {
		super(id);
	}

	public int getMinus() {
		return minus;
	}
	
	public int getPlus() {
		return plus;
	}

	public void setMinus(int minus) {
		this.minus = minus;
	}
	
	public void setPlus(int plus) {
		this.plus = plus;
	}


	
	/**
	 * @see com.ralnono.edoceo.Answer#isRight()
	 */
	public boolean isRight() {
		// Always true, whatever right flag the base answer holds, so every interval answer counts
		// as right.
		return true;
	}

	/**
	 * @see com.ralnono.edoceo.Answer#isSelected()
	 */
	public boolean isSelected() {
		// Always true, so every interval answer counts as selected.
		return true;
	}

	/**
	 * Read from XML
	 * @param answer element from XML
	 * @exception SAXException
	 * @exception AppException
	 */
	protected void read(Element answer) throws SAXException, AppException {
		super.read(answer);
		Node node = XmlUtil.selectSingleNode(answer, "minus");
		if (node != null) {
			// A non-numeric value throws NumberFormatException, which is not converted to
			// AppException.
			minus = Integer.parseInt(XmlUtil.getElementValue(node));
		}
		node = XmlUtil.selectSingleNode(answer, "plus");
		if (node != null) {
			plus = Integer.parseInt(XmlUtil.getElementValue(node));
		}
	}

	/**
	 * Build XML
	 * @param root XML
	 * @return Element XML
	 */
	public Element build(Node root) {
		Element answer = super.build(root);
		Document doc = answer.getOwnerDocument();
		
		Element elem = doc.createElement("minus");
		XmlUtil.setElementValue(elem, String.valueOf(getMinus()));
		answer.appendChild(elem);
		
		elem = doc.createElement("plus");
		XmlUtil.setElementValue(elem, String.valueOf(getPlus()));
		answer.appendChild(elem);
		
		return answer;
	}
}
