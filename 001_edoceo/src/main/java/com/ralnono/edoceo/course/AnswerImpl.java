/*
 * Holds one answer option and converts it to and from a response_item XML element. read fills the
 * fields from an element's attributes and child elements, and build writes them back under a given
 * parent node. setDataForDB sets the same fields from stored values.
 */
package com.ralnono.edoceo.course;

import com.ralnono.edoceo.Answer;
import com.ralnono.edoceo.Point;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.utils.XmlUtil;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class AnswerImpl implements Answer {
	private int		_id;
	private String	_name;
	private String	_title;             
	private String	_feedback;
	private int		_score;         
	private boolean	_isRight;
	private boolean	_selected;   

	/**
	 * Starts with empty strings, a zero score and both flags false, so a partly filled element
	 * leaves these defaults in place.
	 */
	protected AnswerImpl(){
		_id = 0;
		_name 				= "";
		_title 				= "";
		_feedback 			= "";
		_score				= 0;
		_isRight 			= false;
		_selected			= false;
	}


	protected AnswerImpl(int id) {
		this();
		_id = id;
	}

	public int getID() {
		return _id;
	}

	public 	void  init(String coursePath) {
	}

	public 	Point[] getPoints() {
		return new Point[0];
	}
	public String getName() {
		return _name;
	}

	public String getTitle() {
		return _title;
	}

	public void setTitle(String title){
		_title = title;
	}

	public String getFeedback() {
		return _feedback;
	}

	public int getScore() {
		return _score;
	}

	public boolean isRight() {
		return _isRight;
	}

	public boolean isSelected() {
		return _selected;
	}

	protected void setName(String name) {
		_name = name;
	}

	public void setFeedback(String feedback) {
		// Null feedback is stored as an empty string, so getFeedback returns no null after this
		// setter.
		_feedback = (feedback == null) ? "" : feedback;
	}

	public void setScore(int score) {
		_score = score;
	}

	public void setRight(boolean is_right) {
		_isRight = is_right;
	}

	protected void read(Element answer)
		throws SAXException, AppException
	{
		_name = answer.getAttribute("ident");

		// DOM getAttribute returns an empty string for a missing attribute, so only "yes" or "no"
		// change the flag, and anything else keeps the current value.
		String right = answer.getAttribute("right");
		if( right.equals("yes")) {
			_isRight = true;
		} else if( right.equals("no")) {
			_isRight = false;
		} 
		
		right = answer.getAttribute("selected");
		if( right.equals("yes")) {
			_selected = true;
		} else
		if( right.equals("no")) {
			_selected = false;
		}

		// A missing title, feedback or score child keeps the current value.
		Node node = XmlUtil.selectSingleNode(answer, "title");
		if( node != null ) {
			_title = XmlUtil.getElementValue(node);
		}

		node = XmlUtil.selectSingleNode(answer, "feedback");
		if( node != null ) {
			_feedback = XmlUtil.getElementValue(node);
		}

		node = XmlUtil.selectSingleNode(answer, "score");
		if( node != null ) {
			// Score text that is not an integer makes Integer.parseInt throw NumberFormatException
			// out of read.
			_score = Integer.parseInt(XmlUtil.getElementValue(node));
		}
	}

	public Element build(Node root) {

        Document doc = root.getOwnerDocument();
        Element answer = doc.createElement("response_item");
        root.appendChild(answer);

        Attr attrib = doc.createAttribute("ident");
        attrib.setValue(getName());
        answer.setAttributeNode(attrib);

		// selected is written only when true, while right is always written; read treats a missing
		// selected attribute as no change, so the default false survives a round trip.
		if( isSelected()) {
			attrib = doc.createAttribute("selected");
			attrib.setValue("yes");
			answer.setAttributeNode(attrib);
		}

        attrib = doc.createAttribute("right");
        attrib.setValue(isRight() ? "yes" : "no");
        answer.setAttributeNode(attrib);

        Element elem = doc.createElement("title");
        XmlUtil.setElementValue(elem, getTitle());
        answer.appendChild(elem);

        elem = doc.createElement("feedback");
        XmlUtil.setElementValue(elem, getFeedback());
        answer.appendChild(elem);

        // Children are appended in the order title, feedback, score, and the score is written as
        // decimal text that read parses back.
        elem = doc.createElement("score");
        XmlUtil.setElementValue(elem, String.valueOf(getScore()));
        answer.appendChild(elem);

		return answer;
	}

	//setter для selected
	protected void select(boolean flag) {
		_selected = flag;  
	}                                           

//dataobject	
	public void setDataForDB(String title, int score, 
						boolean isRight, String name) 
	{
		// Sets the fields directly, without the null check that setFeedback applies; the selection
		// flag and feedback are left unchanged.
		_title = title;
		_score = score;
		_isRight = isRight;
		_name = name; 
	}
}
