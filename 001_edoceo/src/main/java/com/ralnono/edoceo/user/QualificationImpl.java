/*
 * Wraps a QualificationObject and passes every identifier, description, save and delete call
 * straight to it; save picks insert or update from the identifier.
 */
package com.ralnono.edoceo.user;

import com.ralnono.edoceo.Qualification;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.domain.QualificationObject;

public class QualificationImpl implements Qualification 
{
	private QualificationObject qualification;
			
	public QualificationImpl(QualificationObject qualification)
	{
		this.qualification = qualification;
	}
	
			
	public int getID() 
	{
		return (qualification.getID());
	}

	public void setID(int ID) 
	{
		qualification.setID(ID);
	}

	public String getDescription() 
	{
		return (qualification.getDescription());
	}

	public void setDescription(String description) 
	{
		qualification.setDescription(description);
	}

	public void save() throws AppException 
	{
		// An identifier of zero or below counts as not yet stored, so ID 0 calls insert while ID 7
		// calls update.
		if (getID() <= 0)
			qualification.insert();
		else
			qualification.update();
	}

	public void delete() throws AppException 
	{
		qualification.delete();
	}
}
