/*
 * Holds a course group's ID, name, description and an assignment-notification flag. Subclasses
 * handle persistence and membership, which covers both single users and whole user groups, each
 * with its own add and remove.
 */
package com.ralnono.edoceo.domain.base;

import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.domain.CourseGroupObject;
import com.ralnono.edoceo.domain.UserGroupObject;
import com.ralnono.edoceo.domain.UserObject;

/**
 *  CourseGroupObjectImpl
 * 
 * @see com.ralnono.edoceo.domain.CourseGroupObject
 */

public abstract class CourseGroupObjectImpl implements CourseGroupObject {

	private int _id = 0;
	private String _name = "";
	private String _description = "";
	/**
	 * Stored as an int, 1 for on and 0 for off; only the value 1 reads as true in
	 * isAssignNotification.
	 */
	private int assign_notification = 0;


	public int getID() { return _id; }
	public String getName() { return _name; }
	public String getDescription() { return _description; }

	public void setID(int id) { _id = id; }
	/**
	 * A null name or description is stored as an empty string, and both fields start empty, so
	 * their getters never return null.
	 */
	public void setName(String name) { _name = (name == null) ? "" : name; }
	public void setDescription(String description) { _description = 
		(description == null) ? "" : description;
	}


	public boolean isAssignNotification() {
		if (assign_notification == 1) return true;
		else return false;
	}

	public void setAssignNotification(boolean notify) {
		if (notify) assign_notification = 1;
		else assign_notification = 0;
	}

	abstract public void update() throws AppException;
	abstract public void insert() throws AppException;
	abstract public void delete() throws AppException;
	abstract public void add(UserObject user) throws AppException;
	abstract public void remove(UserObject user) throws AppException;
	abstract public boolean hasUser(UserObject user) throws AppException;
	abstract public void add(UserGroupObject uco) throws AppException;
	abstract public void remove(UserGroupObject uco) throws AppException;
}
