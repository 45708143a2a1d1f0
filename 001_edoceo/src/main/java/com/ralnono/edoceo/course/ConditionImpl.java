/*
 * Represents a course access condition made of items that must all be satisfied. Name, description
 * and ID live in a wrapped ConditionObject, while ident, feedback and the item list are parsed
 * from that object's binary XML. read() hands its reader to read(Reader), which parses the
 * document and passes the /condition element to read(Element), which in turn builds one
 * ConditionItemImpl per item child. build and write do the reverse, and toString and hashCode use
 * the serialized XML text. hasCourse walks the items, following nested conditions, to find whether
 * a course is referenced.
 */
package com.ralnono.edoceo.course;

import com.ralnono.edoceo.AdminProfile;
import com.ralnono.edoceo.AdvancedProfile;
import com.ralnono.edoceo.Condition;
import com.ralnono.edoceo.ConditionItem;
import com.ralnono.edoceo.CoursePackage;
import com.ralnono.edoceo.Page;
import com.ralnono.edoceo.PedagogProfile;
import com.ralnono.edoceo.Profile;
import com.ralnono.edoceo.Test;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.domain.ConditionObject;
import com.ralnono.edoceo.user.StudentProfileImpl;
import com.ralnono.edoceo.utils.IntegerUtil;
import com.ralnono.edoceo.utils.XmlUtil;

import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ConditionImpl implements Condition, Comparable 
{
	/**
	 * Backing data object; getID, getCourseID, getName, getDescription and the name and
	 * description setters delegate to it.
	 */
	private ConditionObject	_cond;
	
	protected String	_ident;			//идент
	protected String	_description;
	protected String	_feedback;
	/**
	 * Starts as an empty array and is replaced by read(Element) with an array sized to the number
	 * of item children.
	 */
	protected ConditionItem[] _items;

	public ConditionImpl(ConditionObject cond) {
		_cond = cond;

		_ident		= "";
		_feedback 	= "";
		_description = "";
		_items		= new ConditionItem[0]; 		
	}

	protected ConditionObject getDataObject() {
		return _cond;
	}

	public int getID() {
		return _cond.getID();
	}

	public int getCourseID() {
		return _cond.getCourseID();
	}
	
	public String getName() {
		return _cond.getName();
	}

	public String getDescription() {
		return _cond.getDescription();
	}

	//замена всех " ' на escape последовательности 
	private String normalizeValue(String value) {

		// Null becomes an empty string, and strings without quotes are returned unchanged.
		// Example: a"b'c becomes a&quot;b&#39;c.
		if( value == null ) {
			return "";
		}

		if( value.indexOf('"') < 0 && value.indexOf('\'') < 0 ) {
			return value;
		}

		StringBuffer buffer = new StringBuffer();
		for( int i = 0; i < value.length(); i++ ) {
			char c = value.charAt(i);
			if( c == '"' ) {
               buffer.append("&quot;");
			} else
			if( c == '\'' ) {
               buffer.append("&#39;");
			} else {
               buffer.append(c);
			}
		}

		return buffer.toString();
	}

	protected void setName(String name) {
		// Name and description are quote-escaped before being handed to the data object, and
		// feedback is escaped before being stored here.
		_cond.setName(normalizeValue(name));
	}

	protected void setDescription(String description) {
		_cond.setDescription(normalizeValue(description));
	}
	
	protected void setFeedback(String feedback) {
		_feedback = normalizeValue(feedback);
	}

	public int compareTo(Object obj) {

		// Orders by ID; a null argument compares as ID 0, and a non-Condition argument makes the
		// cast throw ClassCastException.
		return IntegerUtil.compareTo(getID(), (obj != null) ? ((Condition)obj).getID() : 0);
	}

	public String getFeedBack() {
		return _feedback;
	}

	public String getIdent() {
		return _ident;
	}

	public ConditionItem[] getItems() {
		return _items;
	}

	//прверяется – выполнено условие или нет
	public boolean check(Profile profile, CoursePackage course, Page page) {		
		// Items are combined with AND: the first failing item returns false, and a condition with
		// no items passes. The profile is cast to StudentProfileImpl for each item.
		for (int i = 0; i < _items.length; i++)  {
			ConditionItemImpl item = (ConditionItemImpl)_items[i];
			if (!item.check((StudentProfileImpl)profile, course, page)) {
				return false;
			}
		}
		return true;
	}	

	protected void build(Document doc) {
		
		// The condition element is appended as the document root, so build needs a document
		// without a root, such as the new one write creates.
		Element root = doc.createElement("condition");
		doc.appendChild(root);

		Attr ident = doc.createAttribute("ident");
		ident.setValue(getIdent());
		root.setAttributeNode(ident);

		Element elem = doc.createElement("feedback");
		XmlUtil.setElementValue(elem, getFeedBack());
		root.appendChild(elem);

		ConditionItem[] items = getItems();
        
		for( int i = 0; i < items.length; i++ ) 
		{
			ConditionItemImpl item = (ConditionItemImpl)items[i];
			item.build(root);
		}
	}

	protected void write(Writer writer) throws IOException {
		Document doc = XmlUtil.createDocument();
		build(doc);
		XmlUtil.serialize(doc, writer);
	}

	public String toString() {
		try 
		{
			// Any failure during serialization is swallowed and yields an empty string, which
			// hashCode then hashes.
			StringWriter writer = new StringWriter();
			write(writer);
			return writer.toString();
		} catch( Throwable e ) {
		}
		return "";
	}

	public int hashCode() {
		// The hash comes from the serialized XML, that is from ident, feedback and items.
		String buffer = toString(); 
		return buffer.hashCode();
	}

	public boolean equals(Object o) {

        // Compares ident, description and feedback strings, then the items pairwise by type and
        // value in order; the ConditionObject is not compared.
        ConditionImpl condt = (ConditionImpl)o;

        if( !_ident.equals(condt._ident) ) {
            return false;
        }

        if( !_description.equals(condt._description) ) {
            return false;
        }

        if( !_feedback.equals(condt._feedback) ) {
            return false;
        }

		if( _items.length != condt._items.length ) {
			return false;
		}

        for( int i = 0; i < _items.length; i++ ) {
            if( _items[i].getType() != condt._items[i].getType() || !_items[i].getValue().equals(condt._items[i].getValue()) ) {
                return false;
            }
        }

        return true;
	}

	protected void read(Element root)
		throws SAXException, AppException
	{
		_ident = root.getAttribute("ident");

        Element feed = (Element)XmlUtil.selectSingleNode(root, "feedback");
        // A missing feedback element becomes an empty string; any text found is quote-escaped by
        // setFeedback.
        setFeedback((feed != null) ? XmlUtil.getElementValue(feed) : "");
            
        NodeList list = XmlUtil.selectNodeList(root, "item");
    
		_items = new ConditionItem[list.getLength()]; 
        
		for( int i = 0; i < list.getLength(); i++ ) {
                
            ConditionItemImpl item = new ConditionItemImpl();
            item.read((Element)list.item(i));
            _items[i] = item;
        }
	}

	protected void read(Reader reader)
		throws SAXException, IOException, AppException
	{
        Document doc = XmlUtil.parse(reader);

        // The reader must hold a document whose root is condition; the selected element is passed
        // on unchecked.
        Element node = (Element)XmlUtil.selectSingleNode(doc, "/condition");
        read(node);
	}


	//чтение бинарных данных 
	public void read() 
		throws SAXException, IOException, AppException
	{
		read(getDataObject().getBinaryData());
	}

	/**
	 * Returns true when an item refers to the course id directly or through a test, or when an
	 * item has a type other than 1, 4, 5 or 6; type 6 items are passed over. The referenced ID is
	 * the text after the first 'D' in the value, so "xD12" gives 12, and with no 'D' the whole
	 * value is parsed. Tests and nested conditions come from the profile as a PedagogProfile if it
	 * is one, otherwise as an AdminProfile.
	 */
	public boolean hasCourse(int id, AdvancedProfile profile){
		boolean has= false;
		try{
			ConditionItem[] items = getItems();
			for (int i=0; i<items.length; i++ ){
				int type = items[i].getType();
				if (type == 6){ //пока ничего не делаем
					has = false;
				}else if (type == 1){
					int tid = Integer.parseInt(items[i].getValue().substring(items[i].getValue().indexOf("D") + 1));
					Test test = null;
					if (profile instanceof PedagogProfile)
						test = ((PedagogProfile)profile).getTest(tid);
					else 
						test = ((AdminProfile)profile).getTest(tid);
					int cpid = test.getCourseID();
					if (cpid == id) {
						has = true;
						break;
					}
				}else if (type == 5){
					int cpid = Integer.parseInt(items[i].getValue().substring(items[i].getValue().indexOf("D") + 1));
					if (cpid == id) {
						has = true;
						break;
					}
				}else if (type == 4){ //рекурсивно проверяем вложенные условия
					int pid = Integer.parseInt(items[i].getValue().substring(items[i].getValue().indexOf("D") + 1));
					boolean already = false;
					// A type 4 item naming this condition itself counts as a match, which ends the
					// recursion at a direct self-reference.
					if (getID() != pid) {
						Condition cond = null;
						if (profile instanceof PedagogProfile)
							cond = ((PedagogProfile)profile).getCondition(pid);
						else 
							cond = ((AdminProfile)profile).getCondition(pid);
						if (((ConditionImpl)cond).hasCourse(id, profile) == true) {
							has = true;
							break;
						}
					} else {
						has = true;
						break;
					}
				}else {
						has = true;
						break;
				}
			}
		} catch( Throwable e){
			return true;
		}
		return has;
	}
}
