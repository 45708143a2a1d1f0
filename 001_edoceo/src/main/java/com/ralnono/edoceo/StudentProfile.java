/*
 * Extends Profile with the student's own view: course packages, selected, absolved and other
 * courses, tests, feedback, and the terms the student is booked on.
 */
package com.ralnono.edoceo;

import java.util.Map;

public interface StudentProfile extends Profile
{

  public CoursePackage getCoursePackage(int packageid);

  public Course[] getSelectedCourses();

  public Course[] getAbsolvedCourses();

  public Course[] getOtherCourses(); 

  public Test getTest(int testid);

  public Feedback getFeedback(Course c);

  /**
   * Returns a raw Map with no declared key or value types.
   */
  public Map getUserTerms();

  public Term getUserTerm(Course c);

  public Term getUserTerm(int cid);
}
