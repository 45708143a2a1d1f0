/*
 * Declares what a profile beyond the base Profile offers: the current user, course, groups,
 * feedback, test and question, lookups of courses, users, groups and course assignments, and
 * factories for terms, nominations, comparators and qualifications. AdminProfile extends it and
 * repeats much of it unchanged.
 */
package com.ralnono.edoceo;

import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.course.TermImpl;
import com.ralnono.edoceo.domain.CourseObject;

public interface AdvancedProfile extends Profile
{
	public User getCurrentUser();
	public Course getCurrentCourse();
	public UserGroup getCurrentUserGroup();
	public CourseGroup getCurrentCourseGroup();
	public Feedback getCurrentFeedback();
	public Test getCurrentTest();
	public Question getCurrentQuestion();

	public Course[] getCourses();
	public Course[] getCourses(User user);
	public Course[] getCourses(CourseGroup group);
	public Course getCourse(int courseID);

	public User[] getUsers();
	public User[] getUsers(Course course);
	public User[] getUsers(CourseGroup courseGroup);
	public User[] getUsers(UserGroup userGroup);
	public User getUser(int userID);

	public UserGroup[] getUserGroups();
	public UserGroup getUserGroup(int userGroupID);

	public CourseGroup[] getCourseGroups();
	public CourseGroup[] getCourseGroups(User user);
	public CourseGroup getCourseGroup(int courseGroupID);
	/**
	 * Takes two raw int ids rather than objects, unlike most lookups here.
	 */
	public boolean existsCourseAssign(int uid, int cpid);
	public UserGroup[] getAssignUserGroupsToCourseGroup();

	/**
	 * Returns the concrete TermImpl from the course package, while Course.getTerms exposes the
	 * Term interface.
	 */
	public TermImpl createTerm();
	public User[] getManagerUserGroupRoles(UserGroup usergroup);
	/**
	 * Declares AppException, so every caller must catch or rethrow it.
	 */
	public Nomination createNomination(CourseObject courseObject, User user, User manager1, User manager2) throws AppException;
	public boolean deleteAllTermRequest(Nomination nomination);
	public boolean deleteAllWaitingTermRequests(Nomination nomination);
	public CourseAssign[] getCourseAssigns();
	public EdoceoComparator createComparator(int id, int type, int[] order, int[] cols, String[] filters);

	public Qualification createQualification(String description);
	public Qualification[] getQualifications();
	public Qualification getQualification(int qualId);
	/**
	 * Mixes an object and an id: the qualification is passed whole but the user only by int id.
	 */
	public boolean hasUserAssignQualification(Qualification qual, int userId);
	public QualificationAssign createQualificationAssign(User user, Qualification qual);
	/**
	 * Declares AppException and takes the qualification id rather than the Qualification object.
	 */
	public void deleteQualificationAssign(User user, int qID) throws AppException;
	public QualificationAssign[] getQualificationAssigns();
	public User[] getQualificationUsers(Qualification qual);
	public User[] getNotAssignQualificationUsers();
	/**
	 * Unlike AdminProfile.getPackage(int), this one also takes the user.
	 */
	public CoursePackage getPackage(User user, int packageID);
}
