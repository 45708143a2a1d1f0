/*
 * Declares a named group of courses and users with pedagog and lector lists and an
 * assign-notification flag.
 */
package com.ralnono.edoceo;

public interface CourseGroup
{
	public int getID();

	public String getName();

	public String getDescription();

	public Course[] getCourses();

	public User[] getUsers();

	public boolean isValid();

	public User[] getPedagog();

	public User[] getLector();

	void refreshCourses();
	boolean isAssignNotification();
	void setAssignNotification(boolean isAssignNotification);
}
