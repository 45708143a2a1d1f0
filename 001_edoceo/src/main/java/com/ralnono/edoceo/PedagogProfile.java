/*
 * Declares the lookups and flags a pedagog-level profile adds to AdvancedProfile: users and user
 * groups, courses and packages, tests and their results, enrollments, feedback, roles, course
 * assignments and conditions. Many queries come in overloads keyed either by a Course or by a
 * CourseGroup, so the same question can be asked at either level.
 */
package com.ralnono.edoceo;

import com.ralnono.edoceo.domain.CourseResultObject;

public interface PedagogProfile extends AdvancedProfile
{
 
  User[]         getUsers();
  User           getUser(int uid);
  UserGroup[]    getUserGroups();
  UserGroup      getUserGroup(int id);

  Course[]       getCourses(User user);
  Course[]       getCourses(CourseGroup cg);
  Course         getCourse(int cid);
  CoursePackage  getPackage(int pid);
  /**
   * The int is a test id in this overload and in the next one.
   */
  Test[]         getTestResults(User user, int tid);
  Test[]         getTestResults(Course course, int tid);
  /**
   * Unlike the two overloads above, this one narrows results by user and course together and takes
   * no test id.
   */
  Test[]         getTestResults(User user, Course course);

  CourseResultObject getEnrollment(int eid);
  Course             getCurrentCourse();

  Feedback[]     getFeedbacks(Course c);

  Test           getTest(int testid);
  Test           getTest(User user, Course c, int testid);
  Test[]         getTests(User user, Course c);
  Test[]         getTests(Course course);

  /**
   * The Edit variants are separate declarations from getTest and getTests, with their own
   * signatures and no user or course argument.
   */
  Test[]         getTestsEdit();
  Test           getTestEdit(int testid);

  /**
   * The type argument is an int code; Role declares ROLE_TYPE_ constants for role types.
   */
  Role[]         getRoles(Course course, int type);
  Role[]         getRoles(CourseGroup cg, int type);
          
  CourseAssign[] getCourseAssigns(Course course);
  User[]         getPedagog(Course course);
  boolean        isPedagog(Course course);
  User[]         getPedagog(CourseGroup cg);
  boolean        isPedagog(CourseGroup cg);
  Role           getDefaultRole(int type);

  CourseAssign[] getCourseAssigns(CourseGroup cg);

  Condition      getCondition(int id);
  Condition[]    getConditions();
  Condition[]    getConditions(Course course);
  Condition[]    getSensibleConditions(CourseGroup cg);  

  CourseAssign   getCourseAssign(int id);
  CourseAssign   getCurrentAssign();

  Role           getCurrentRole();
  Role           getRole(int id);

  CoursePackage[] getUserCourses(User user);

  /**
   * The edit flag is a plain pair: what is set here is what getDbEditFlag reads back.
   */
  void setDbEditFlag(boolean flag);
  boolean getDbEditFlag();
}
