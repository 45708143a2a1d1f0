/*
 * Adds a list of integer points to a base answer, read from and written to a points element that
 * holds one point element per x and y pair.
 */
package com.ralnono.edoceo.course;

import com.ralnono.edoceo.Point;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.utils.XmlUtil;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Implementation of Image Map answer
 * 
 *
 */
public class ImageMapAnswerImpl extends AnswerImpl {

	private Point[] _points = new Point[0];

	protected ImageMapAnswerImpl(int id) {
		super(id);
	}

	/**
	 * Read from xml
	 * @param answer element from xml
	 * @exception SAXException
	 * @exception AppException
	 */
	protected void read(Element answer) throws SAXException, AppException { // answer = <answer>
		super.read(answer);
		// Points are parsed into a local array and assigned only after all of them parse. A bad x
		// or y therefore leaves the previous points untouched and is reported as an AppException
		// with BAD_FILE_FORMAT.
		NodeList list = XmlUtil.selectNodeList(answer, "points/point");
		try {
			Point[] points = new Point[list.getLength()];
			int x, y;
			for (int i = 0; i < list.getLength(); i++) {
				x = Integer.parseInt(((Element) list.item(i)).getAttribute("x"));
				y = Integer.parseInt(((Element) list.item(i)).getAttribute("y"));
				points[i] = new Point(x, y);
			}
			_points = points;

		} catch (NumberFormatException ex) {
			throw new AppException(AppException.BAD_FILE_FORMAT, "ImageMapAnswerImpl/read()");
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
		// The points element is written even when the list is empty.
		Element points = doc.createElement("points");
		answer.appendChild(points);

		for (int i = 0; i < _points.length; i++) {
			Element elem = doc.createElement("point");
			Attr attr = doc.createAttribute("x");
			attr.setValue(String.valueOf(_points[i].getX()));
			elem.setAttributeNode(attr);
			attr = doc.createAttribute("y");
			attr.setValue(String.valueOf(_points[i].getY()));
			elem.setAttributeNode(attr);
			points.appendChild(elem);
		}
		return answer;
	}

	/**
	 * Returns the stored array itself, so changes made by the caller alter this answer.
	 */
	public Point[] getPoints() {
		return _points;
	}

	public void setPoints(Point[] points) {
		_points = points;
	}

}
