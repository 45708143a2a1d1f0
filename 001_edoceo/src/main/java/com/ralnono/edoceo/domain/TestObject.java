/*
 * Declares one type that serves both as a test definition and as a user's attempt at it. It
 * carries a user ID, course ID, attempt number, result ID, date, name, description, binary content
 * and three scores. Results are stored through insertResult, updateResult and deleteResult, and
 * the test itself through insert and delete.
 */
package com.ralnono.edoceo.domain;

import com.ralnono.edoceo.Ident;
import com.ralnono.edoceo.application.AppException;

import java.io.Reader;
import java.io.StringWriter;
import java.util.Date;

public interface TestObject extends Ident {
	
	int getID();
	int getUserID();
	int getCourseID();
	int getAttempt();
	int getResultID();
	Date getDate();
	String getName();
	String getDescription();
	/**
	 * The binary content is exposed as a character Reader, and reading it can fail with
	 * AppException.
	 */
	Reader getBinaryData() throws AppException;
	
	void setUserID(int anID);
	void setCourseID(int anID);
	void setAttempt(int attempt);
	void setName(String aName);
	void setDate(Date aDate);
	void setDescription(String aDescription);
	/**
	 * The caller gives the length of the data along with the Reader.
	 */
	void setBinaryData(Reader aData,int aLength) throws AppException;
	
	void insertResult() throws AppException;
	void updateResult() throws AppException;
	void deleteResult() throws AppException;
	
	void insert() throws AppException;
	void delete() throws AppException;
	
	/**
	 * Writes test information into the given StringWriter for the given test ID.
	 */
	void updateTestInfo(StringWriter aOut,int aTestID) throws AppException;

	/**
	 * The maximum, minimum and achieved scores are plain ints, each with its own setter.
	 */
	int getDBmaxscore();

	int getDBminscore();

    int getDBscore();

    void setDBmaxscore(int score);

    void setDBminscore(int score);

    void setDBscore(int score);	
}
