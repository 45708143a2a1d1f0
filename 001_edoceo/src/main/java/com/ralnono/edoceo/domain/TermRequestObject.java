/*
 * Declares a request by a nomination for a term. It holds the term and nomination IDs, a priority,
 * a request reason, a reject reason, a numeric state and the date of the last operation.
 */
package com.ralnono.edoceo.domain;

import com.ralnono.edoceo.application.AppException;

import java.util.Date;

public interface TermRequestObject {

	int getID();
	void setID(int aID);
	
	int getTermID();
	void setTermID(int aID);
	
	int getNominationID();
	void setNominationID(int aID);

	int getPriority();
	void setPriority(int priority);	

	String getRequestReason();
	void setRequestReason(String aReason);
	
	String getRejectReason();
	void setRejectReason(String aReason);	

	int getState();
	void setState(int aState);
	
	void insert() throws AppException;
	void update() throws AppException;
	void delete() throws AppException;
	
	/**
	 * Kept apart from the other persisted fields, after the persistence calls.
	 */
	Date getLastOperation();
	void setLastOperation(Date lastOperation);
	
}
