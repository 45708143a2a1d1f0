/*
 * Declares the lookups an administrator profile adds to AdvancedProfile: users, groups, courses,
 * course assignments, FAQs, conditions, tests, roles, enrollments and info messages, mostly
 * fetched by id or filtered by a related object. Many signatures, such as getUsers(), getUser,
 * getCourse, getCurrentUser and createComparator, repeat AdvancedProfile declarations unchanged,
 * so one implementing method serves both interfaces. Application.getServletMapping tests for
 * AdminProfile before any other profile type, so an implementer is always routed to
 * "/screen/admin".
 */
package com.ralnono.edoceo;

import com.ralnono.edoceo.domain.CourseResultObject;

public interface AdminProfile extends AdvancedProfile
{
	public User[] getLogedUsers();
	public User[] getUsers();
	public int getUsersCount();
	/**
	 * Takes a user-type filter, while the two overloads below take the group objects themselves.
	 */
	public User[] getUsers(int filter);
	public User[] getUsers(UserGroup unitGroup);
	public User[] getUsers(CourseGroup courseGroup);
	public User getUser(int userID);

	public UserGroup[] getUserGroups();
	public UserGroup getUserGroup(int unitGroupID);

	public Course getCourse(int courseID);
	public Course[] getCourses(User user);
	public Course[] getCourses(CourseGroup group);
	public Course[] getCourseEnrollment(Course[] courses);
	public Course[] getAvailableCourses(CourseAssign[] courseAssigns);

	public User getCurrentUser();
	public UserGroup getCurrentUserGroup();
	public CourseGroup getCurrentCourseGroup();
	public Course getCurrentCourse();
	public CourseAssign getCurrentAssign();
	public CourseAssign getCourseAssign(int id);
	public CourseAssign[] getCourseAssigns(Course course);
	public CourseAssign[] getCourseAssigns(User user);
	public CourseAssign[] getCourseAssigns(CourseGroup courseGroup);

	public FAQ[] getFAQs();
	/**
	 * Group names are worked out from the FAQ array the caller passes in rather than from stored
	 * state, so the result depends on which FAQs are supplied.
	 */
	public String[] getFAQGroups(FAQ[] faqs);
	public FAQ getCurrentFAQ();

	public Condition[] getConditions();
	public Condition getCondition(int conditionID);
	public Condition[] getConditions(Course course);

	public Test[] getTests();
  public Test getTest(int testID);
	public Test[] getTestsEdit();
	public Test getTestEdit(int testID);
	public Test[] getTests(User user);
	public Test[] getTests(Course course);

	public CoursePackage getPackage(int packageID);

	public Role[] getRoles();
	public Role[] getRoles(User user, int roleType);
	public Role[] getRoles(CourseGroup curGroup, int roleType);
	public Role[] getRoles(UserGroup curGroup, int roleType);
	public Role[] getRoles(Course course, int roleType);
	public Role getRole(int roleID);

	public Role getDefaultRole(int type);
	public Role getCurrentRole();
	public Condition getCurrentCondition();
	public User[] getUsersToImport();
	public boolean[] getColumnsToExport();
	public CourseResultObject[] getAllEnrollments();
	public CourseResultObject getEnrollment(int enrollmentID);

	 public int getNumLicences();
	public int getTotalNumOfUsers();
	public Condition[] getSensibleConditions(CourseGroup courseGroup);
	public Condition[] getSensibleConditions(User user);
	public InfoMessage[] getAllInfoMessages();
	public InfoMessage getInfoMessage(int id);

	public EdoceoComparator createComparator(int id, int type, int[] order, int[] cols, String[] filters);

	public int getUserIDFrom();
	public int getUserIDTo();

	/**
	 * Here the int is a user id, whereas the two-argument getRoles overloads pair an object with a
	 * roleType int and getRole takes a role id, so mixing these calls up still compiles but asks
	 * for something else.
	 */
	public Role[] getRoles(int userID);

	public boolean allRolesCanBePassed(Role[] roles, User user);

	public InfoHtmlMessage[] getAllInfoHtmlMessages();
	public InfoHtmlMessage getInfoHtmlMessage(int id);
}
