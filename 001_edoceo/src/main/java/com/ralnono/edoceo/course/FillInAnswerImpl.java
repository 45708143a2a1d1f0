/*
 * Extends an answer with a position and a "best" flag. read fills both from an answer element
 * after the base fields are read, and build writes them back as a position child element and a
 * thebest attribute.
 */
package com.ralnono.edoceo.course;

import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.utils.XmlUtil;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class FillInAnswerImpl extends AnswerImpl {

    private int _position;
    private boolean _the_best;

    protected FillInAnswerImpl (int id) {
        super (id);
        // -1 marks an unset position; build writes it out as "-1".
        _position = -1;
        _the_best = false;

    }
    /**
     * Leaves the best flag at its default false.
     */
    protected FillInAnswerImpl (int id, int position) {
        super (id);

        _position = position;

    }


    public boolean isBest () {return _the_best;}

    public int getPosition () {
        return _position;
    }

    public void setPosition (int position) {
        _position = position;
    }

    public void setisBest(boolean the_best){
        _the_best=the_best;
    }
    
    protected void read(Element answer) throws SAXException, AppException {
        super.read(answer);

        String value = answer.getAttribute("thebest");
        // Only the exact text "yes" sets the flag; a missing attribute comes back from DOM as an
        // empty string and gives false.
        _the_best = (value.equals("yes"))?true:false;

        Node node = XmlUtil.selectSingleNode(answer, "position");

        // The position element is optional and keeps the constructor's value when absent;
        // non-numeric text makes Integer.parseInt throw NumberFormatException.
        if (node != null) _position = Integer.parseInt(XmlUtil.getElementValue(node));

    }

    public Element build(Node root){
        Element answer = super.build(root);
        Document doc = answer.getOwnerDocument();

        Element elem = doc.createElement("position");
        XmlUtil.setElementValue(elem, String.valueOf(getPosition()));
        answer.appendChild(elem);

        Attr attrib = doc.createAttribute("thebest");
        // Always written as "yes" or "no", which read turns back into the same flag.
        attrib.setValue((_the_best)?"yes":"no");
        answer.setAttributeNode(attrib);

        return answer;
    }

}
