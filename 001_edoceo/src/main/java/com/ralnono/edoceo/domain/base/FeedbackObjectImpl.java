/*
 * Holds one user's feedback on a course as a fixed array of five named items: Q1 to Q4 hold
 * integers and Q5 holds text, all created in the constructor. Callers reach items by name through
 * getItem or setItemValue, which search the array linearly. Each item reports its kind through
 * getType, 1 for integer and 2 for text, and ignores setters of the other kind. Subclasses persist
 * the feedback, handle its binary content and write it to a StringWriter through updateFeedback.
 */
package com.ralnono.edoceo.domain.base;

import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.domain.FeedbackItemObject;
import com.ralnono.edoceo.domain.FeedbackObject;

import java.io.Reader;
import java.io.StringWriter;

/**
 * Feedback of a user to a course: four numeric items (Q1-Q4)
 * and one text item (Q5).
 */
public abstract class FeedbackObjectImpl implements FeedbackObject {
		
	private int _uid = 0;
	private int _cpid = 0;
		
	private FeedbackItemObject[] _items;
	private String _feedbackText;
	
	public  FeedbackObjectImpl() {
		_uid = 0;
		_cpid = 0;
		_items = new FeedbackItemObject[5];
		int i;
  	// Fills indices 0 to 3 with integer items named Q1 to Q4; after the loop i is 4, so the next
  	// line puts the text item Q5 at the last index.
  	for(i=0;i < 4; i++) {
			_items[i] = 
				new BaseIntFeedbacItem(new StringBuffer("Q").append(String.valueOf(i+1)).toString(), 0);
		}
		_items[i] = new BaseStrFeedbacItem(new StringBuffer("Q").append(String.valueOf(i+1)).toString(), "");
		_feedbackText = "";
		
	}
	
	public int getUserID() { return _uid; }
	public int getCourseID() { return _cpid; }
	public FeedbackItemObject[] getItems() { return _items; }
		
  public void setUserID(int uid) {	this._uid = uid; }
  public void setCourseID(int cpid) { this._cpid = cpid; }

	abstract public void update() throws AppException;
	abstract public void insert() throws AppException;
	abstract public void delete() throws AppException;

	abstract public Reader getBinaryData() throws AppException;
	abstract public void setBinaryData(Reader data, int length) throws AppException;
	
	abstract public void updateFeedback(StringWriter sFeedback, int indent) throws AppException;
	


	protected abstract class BaseFeedbacItem implements FeedbackItemObject {
		private String _name;
		private String _question;

		protected BaseFeedbacItem(String name, String question) {
			_name = name;
			_question = question;
		}
		public String getName() { return _name; }	
		public String getQuestion() { return _question; }
		public abstract int getType();
		/**
		 * Default values and no-op setters let each subclass override only the accessors for its
		 * own kind; the other kind reads as 0 or "" and ignores writes.
		 */
		public int intValue() { return 0; }
		public String strValue() { return ""; }
		public void setValue(int i) { }
		public void setValue(String s) { }
	}

	protected class BaseIntFeedbacItem extends BaseFeedbacItem {
		private int _value;
		public BaseIntFeedbacItem(String name, int value) {
			super(name, "");
			_value = value;
		}
		public int intValue() { return _value; }
		public int getType() { return 1; }
		public void setValue(int v) { _value = v; }
	}

	protected class BaseStrFeedbacItem extends BaseFeedbacItem {
		private String _value;
		public BaseStrFeedbacItem(String name, String value) {
			super(name, "");
			_value = value;
		}
		public String strValue() { return _value; }
		/**
		 * A null value becomes an empty string, so this setter never stores null.
		 */
		public void setValue(String v) { _value = (v == null) ? "" : v; }
		public int getType() { return 2; }
	}
	
	/**
	 * Returns null when no item has the given name, for example "Q6".
	 */
	public FeedbackItemObject getItem(String item_id) {
		for(int i = 0; i < _items.length; i++) {
			if (_items[i].getName().equals(item_id)) return _items[i];
		}	
		return null;
	}
		
	
	/**
	 * Example: setItemValue("Q5", 3) finds the text item Q5, whose int setter is the inherited
	 * no-op, so nothing changes; an unknown name is also ignored.
	 */
	public void setItemValue(String item_id, int value) {
		FeedbackItemObject item = getItem(item_id);
		if(item != null) item.setValue(value);
	}	
		
	public void setItemValue(String item_id, String value) {
		FeedbackItemObject item = getItem(item_id);
			if(item != null) item.setValue(value);
	}
}
