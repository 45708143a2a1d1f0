/*
 * Abstract link between a user id and a qualification id, with plain accessors, while subclasses
 * implement insert, update and delete.
 */
package com.ralnono.edoceo.domain.base;

import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.domain.QualificationAssignObject;

public abstract class QualificationAssignObjectImpl implements QualificationAssignObject {

	private int userID = 0;
	
	/**
	 * Has no explicit initializer, so it reads 0, like userID, until it is set.
	 */
	private int qualificationID; 

	public int getQualificationID()
	{
		return qualificationID;
	}
	
	public int getUserID()
	{
		return userID;
	}
	
	public void setQualificationID(int id)
	{
		qualificationID = id;
	}

	public void setUserID(int id){
		userID = id;
	}

	public abstract void insert()
		throws AppException;

	public abstract void update()
		throws AppException;

	public abstract void delete()
		throws AppException;

}
