/*
 * Holds a FAQ entry's group, question, answer, note and language code, and leaves persistence to
 * subclasses. The text setters turn null into an empty string, so their getters never return null.
 */
package com.ralnono.edoceo.domain.base;

import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.domain.FaqMsgObject;

/**
 *
 * FaqMsgObjectImpl
 * 
 */
public abstract class FaqMsgObjectImpl implements FaqMsgObject {

	private int _id = 0;
	private String _faq_group = "";
	private String _faq_question = "";

	private String _faq_note = "";
	private String _faq_answer = "";
	/**
	 * The language defaults to "cs_CZ", and setLanguage(null) restores that default instead of
	 * storing null.
	 */
	private String _faq_language = "cs_CZ";
	
	protected FaqMsgObjectImpl() {
      
  }
  
  
	/**
	 * Protected, so the ID can be assigned only from this class, its subclasses or the package.
	 */
	protected void setID(int id) { this._id = id; }

	public void setGroup(String group) { _faq_group = (group == null) ? "" : group; }
	public void setQuestion(String question) { _faq_question = (question == null) ? "" : question; }
	public void setAnswer(String answer) {_faq_answer = (answer == null) ? "" : answer; }
	public void setNote(String note) { _faq_note = (note == null) ? "" : note; }
	public void setLanguage(String lang) { _faq_language = (lang == null) ? "cs_CZ" : lang; }

  public int getID() { return _id; }
  public String getQuestion() { return _faq_question; }
  public String getGroup() { return _faq_group; }
  public String getNote() { return _faq_note; }
  public String getAnswer() { return _faq_answer; }
  public String getLanguage() { return _faq_language; }

	abstract public void update() throws AppException;
	abstract public void insert() throws AppException;
	abstract public void delete() throws AppException;
}
