/*
 * Declares a scheduled term of a course, with its course ID, start and end times, place, address,
 * lector, capacity and cost centre. Unlike most other domain objects here, it does not extend
 * Ident.
 */
package com.ralnono.edoceo.domain;

import com.ralnono.edoceo.application.AppException;

import java.util.Date;

public interface TermObject {
	
	int getID();
	void setID(int aID);
	
	int getCourseID();
	void setCourseID(int aID);
	
	Date getStartTime();
	void setStartTime(Date aDate);
	
	Date getEndTime();
	void setEndTime(Date aDate);

	String getPlace();
	void setPlace(String aPlace);

	String getAddress();
	void setAddress(String aAddress);
	
	String getLector();
	void setLector(String aLector);
	
    int getCapacity();
    void setCapacity(int capacity);

    String getCostCentrum();
    void setCostCentrum(String aCostCentrum);
		
	/**
	 * Each of the three persistence calls can fail with AppException.
	 */
	void insert() throws AppException;
	void update() throws AppException;
	void delete() throws AppException;
	
}
