/*
 * Declares the lookups for course terms, returned singly by ID, all at once, or for one course.
 */
package com.ralnono.edoceo.domain;

import com.ralnono.edoceo.application.AppException;

public interface TermFactory extends ObjectFactory {

    TermObject createObject();

    TermObject[] getTerms() throws AppException;

    TermObject[] getTerms(CourseObject aCourse) throws AppException;

    TermObject getTerm(int aID) throws AppException;

}
