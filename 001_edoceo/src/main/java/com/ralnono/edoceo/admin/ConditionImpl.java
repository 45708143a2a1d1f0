/*
 * Extends the course-side condition with setters, item-array editing and storage. insert and
 * update write the condition's toString() text as binary data into its data object and then call
 * that object's insert or update. Because the whole text is rewritten each time, items and names
 * must be set before calling them. parse builds conditions from XML elements chosen by a path
 * expression.
 */
package com.ralnono.edoceo.admin;

import com.ralnono.edoceo.ConditionItem;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.course.ConditionItemImpl;
import com.ralnono.edoceo.domain.ConditionObject;
import com.ralnono.edoceo.user.ProfileImpl;
import com.ralnono.edoceo.user.extend.AdvancedProfileImpl;
import com.ralnono.edoceo.utils.XmlUtil;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ConditionImpl extends com.ralnono.edoceo.course.ConditionImpl 
{

	public ConditionImpl(ConditionObject cond) 
	{
		super(cond);
	}
	
	public void setCourseID(int cpid) 
	{
		// The course id is written straight to the data object, not to a field of this class.
		getDataObject().setCourseID(cpid);
	}

	protected void setName(String name) 
	{
		super.setName(name);
	}

	protected void setIdent(String ident) 
	{
		_ident = ident;
	}

	protected void setDescription(String description) 
	{
		super.setDescription(description);
	}
	
	protected void setFeedback(String feedback) 
	{
		super.setFeedback(feedback);
	}

	protected void clearItems() 
	{
		// Resets to an empty array and not null, so addItem can read _items.length.
		_items = new ConditionItem[0];
	}
	
	protected void addItem(String type, String value) 
	{
		ConditionItem item = new ConditionItemImpl(type,value);
		
		// Builds a new array one longer than the old and puts the new item last. For example, 2
		// items become 3, with the new one at index 2.
		ConditionItem[] items = new ConditionItem[_items.length + 1];
		System.arraycopy(_items,0,items,0,_items.length);
		items[_items.length] = item;
		
		_items = items;
	}
	
	protected void setItem(ConditionItem[] items)
	{
		// Stores the caller's array itself. editLevel relies on this when it changes items in
		// place and passes the same array back.
		_items = items;
	}
	
	public void insert() throws AppException
	{
		String buffer = toString();
		StringReader reader = new StringReader(buffer);
		
		// The length passed is the character count of the serialized text, matching the
		// StringReader.
		getDataObject().setBinaryData(reader,buffer.length());
		getDataObject().insert();
	}

	protected void update() throws AppException
	{
		String buffer = toString();
		StringReader reader = new StringReader(buffer);
		
		getDataObject().setBinaryData(reader,buffer.length());
		getDataObject().update();
	}

	public void delete() throws AppException
	{
		getDataObject().delete();
	}
 
	/**
	 * Creates one condition per node that matches where, using profile.createCondition, and fills
	 * each one from its element with read. When nothing matches, the result is an empty array.
	 */
	protected static ConditionImpl[] parse(Document doc,String where,AdvancedProfileImpl profile) throws SAXException, IOException, AppException
	{
		NodeList list = XmlUtil.selectNodeList(doc,where);
		ConditionImpl[] conditions = new ConditionImpl[list.getLength()];
		
		for (int i = 0; i < list.getLength(); i++)
		{
			conditions[i] = (ConditionImpl)((ProfileImpl)profile).createCondition();
			
			conditions[i].read((Element)list.item(i));
		}
		
		return conditions;
	}

	protected static ConditionImpl[] parse(Reader reader,String where,AdminProfileImpl profile) throws SAXException, IOException, AppException
	{
		// Parses the reader into a DOM document and hands it to the Document overload.
		Document doc = XmlUtil.parse(reader);
		
		return parse(doc,where,profile);
	}
	
}
