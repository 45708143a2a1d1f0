/*
 * Declares the lookups for tests and test results, each returned as a TestObject. Tests are looked
 * up by test ID or by course. Results are looked up by result ID, or filtered by user, course and
 * test ID in the overloads of getTestResults.
 */
package com.ralnono.edoceo.domain;

import com.ralnono.edoceo.application.AppException;

public interface TestFactory extends ObjectFactory {

    TestObject createTest();

    TestObject getTest(int aTestID) throws AppException;

    TestObject[] getTests() throws AppException;

    TestObject[] getTests(CourseObject aCourse) throws AppException;

    /**
     * Takes a result ID, while getTest takes a test ID; both return the same TestObject type.
     */
    TestObject getTestResult(int aResultID) throws AppException;

    /**
     * getLastTestResult and getLastTest take the same user, course and test ID arguments and
     * differ in whether a result or a test comes back.
     */
    TestObject getLastTestResult(UserObject aUser, CourseObject aCourse, int aTestID)
        throws AppException;

    TestObject getLastTest(UserObject aUser, CourseObject aCourse, int aTestID)
        throws AppException;

    TestObject[] getTestResults(UserObject aUser) throws AppException;

    TestObject[] getTestResults(UserObject aUser, int aTestID) throws AppException;
	
	TestObject[] getTestResults(int aTestID) throws AppException;

    TestObject[] getTestResults(CourseObject aCourse) throws AppException;

    TestObject[] getTestResults(UserObject aUser, CourseObject aCourse)
        throws AppException;
    
    TestObject[] getTestResults(UserObject aUser, CourseObject aCourse,
        int aTestID) throws AppException;

    TestObject[] getTestResults(CourseObject aCourse, int aTestID)
        throws AppException;

    TestObject[] getTestResults() throws AppException;
}
