/*
 * Keeps a condition's ID, its course ID, a name and a description, and stores a null name or
 * description as an empty string. Subclasses supply the binary content as a character Reader with
 * a length, and they also provide the update, insert and delete persistence.
 */
package com.ralnono.edoceo.domain.base;

import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.domain.ConditionObject;

import java.io.Reader;

/**
 *  ConditionObjectImpl
 *  Abstract Class
 */
public abstract class ConditionObjectImpl implements ConditionObject {

	private int _id = 0;
	private int _cpid = 0;
	private String _name = "";
	private String _description = "";

	public int getID() { return _id; }
	public String getName() { return _name; }
	public String getDescription() { return _description; }
	public int getCourseID() { return _cpid; }

	public void setID(int id) { _id = id; }
	public void setCourseID(int id) { _cpid = id; }
	public void setName(String name) { _name = (name == null) ? "" : name; }
	public void setDescription(String description) {
		_description = (description == null) ? "" : description;
	}

	public abstract Reader getBinaryData() throws AppException;
	public abstract void setBinaryData(Reader data, int length) throws AppException;

	public abstract void update() throws AppException;
	public abstract void insert() throws AppException;
	public abstract void delete() throws AppException;
}
