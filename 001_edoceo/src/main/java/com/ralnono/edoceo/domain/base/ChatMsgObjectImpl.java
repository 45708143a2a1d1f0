/*
 * Holds one chat message's sender, recipient, course, thread grouping, nesting depth, text and
 * date, and leaves persistence to subclasses through update, insert and delete. Body and subject
 * pass through StringUtils.getSafeString and then getUnAmpQuot before they are stored, so the
 * getters return the converted text rather than the caller's input. A message counts as valid once
 * it has a positive ID, and as private once it has a positive recipient ID.
 */
package com.ralnono.edoceo.domain.base;

import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.domain.ChatMsgObject;
import com.ralnono.edoceo.utils.StringUtils;

import java.util.Date;

/**
 *  Base chat message: sender, recipient, course, thread and content.
 */
public abstract class ChatMsgObjectImpl implements ChatMsgObject {

	private int _id = 0;
	private int _uid = 0;
	private int _to = 0;
	private int _cpid = 0;
	private int _grouper = 0;
	/**
	 * Depth starts at -1 rather than 0, so a depth that was never set differs from a depth of 0.
	 */
	private int _depth = -1;

	private String _body = "";
	private String _subject = "";

	private Date _date = null;

	// Replaces double and single quotes with their HTML entities.
	public String getUnAmpQuot(String input) {
		if (input == null)
			return "";
		StringBuffer safe = new StringBuffer(input);
		// Row 0 holds the characters to find and row 1 holds the entity written in their place,
		// matched by column index.
		String[][] entities = { { "\"", "\'" }, { "&quot;", "&#39;" } };

		// Each pass rescans from the start. That still ends because neither replacement entity
		// contains the quote it replaces. Example: a"b'c becomes a&quot;b&#39;c.
		for (int i = 0; i < entities[0].length; i++) {
			int found = safe.toString().indexOf(entities[0][i]);

			while (found >= 0) {
				int length = entities[0][i].length();
				safe.replace(found, found + length, entities[1][i]);
				found = safe.toString().indexOf(entities[0][i]);
			}
		}
		return safe.toString();
	}

	public int getID() { return _id; }
	public int getUserID() { return _uid; }
	public int getToID() { return _to; }
	public int getCourseID() { return _cpid; }

	public String getBody() { return _body; }
	public String getSubject() { return _subject; }

	public int getGrouperID() { return _grouper; }
	public Date getDate() { return _date; }
	public int getDepth() { return _depth; }
	public void setDepth(int depth) { this._depth = depth; }

	public void setBody(String body) {
		String safeStr = StringUtils.getSafeString(body != null ? body : "");
		// A null body is stored as an empty string but still logs the warning, because
		// equalsIgnoreCase(null) returns false; the check ignores case, so a change in case alone
		// logs nothing.
		if (safeStr.equalsIgnoreCase(body) == false) {
			Edoceo.getApp().logWarning(1, "ChatMsgObjectImpl/setBody() - UglyContent ChatMessage (ID follows)" );
		}
		_body = getUnAmpQuot(safeStr);
	}

	public void setSubject(String subject) {
		String safeStr = StringUtils.getSafeString(subject != null ? subject : "");
		if (safeStr.equalsIgnoreCase(subject) == false) {
			Edoceo.getApp().logWarning(1, "ChatMsgObjectImpl/setSubject() - UglySubject ChatMessage(ID follows)");
		}
		_subject = getUnAmpQuot(safeStr);
	}

	protected void setID(int id) {
		this._id = id;
	}

	public void setUserID(int id) {
		this._uid = id;
	}

	public void setToUserID(int id) {
		this._to = id;
	}

	public void setCourseID(int id) {
		this._cpid = id;
	}

	public void setGrouperID(int id) {
		this._grouper = id;
	}

	public void setDate(Date date) { this._date = date;	}

	/**
	 * The initial ID of 0 and any negative ID both count as invalid.
	 */
	public boolean isValid() {
		if (this._id > 0)
			return true;
		else
			return false;
	}

	/**
	 * With the default recipient ID of 0 the message is not private; any positive recipient ID
	 * makes it private.
	 */
	public boolean isPrivat() {
		if (this._to > 0)
			return true;
		else
			return false;
	}

	abstract public void update() throws AppException;
	abstract public void insert() throws AppException;
	abstract public void delete() throws AppException;
}
