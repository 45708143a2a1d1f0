package com.ralnono.edoceo;

/**
 * Lector profile interface.
 */
public interface LectorProfile extends AdvancedProfile
{
    /**
     * Returns array of Feedbacks to the specified course.
     * <br>Required profile <b>P_LE</b>
     *
     * @param cours    Course to read
     */
    public Feedback[] getFeedbacks(Course cours);

    /**
     * Get preview of the test
     * <br>Required profile <b>P_LE</b>
     *
     * @param testID     ID of the test we want to preview
     *
     * @return empty (filled only important data) Test object that is IN THE DATABASE
     */
    public Test getTest(int testID);

    /**
     * Get preview of the test
     * <br>Required profile <b>P_LE</b>
     *
     * @param editor     User edit the test, U_MY for student
     * @param cours      course we retrive the test for
     * @param testID     ID of the test we want to preview
     * @return empty (filled only important data) Test object that is in the .cgf file on student client
     */
    public Test getTest(User editor, Course cours, int testID);

    /**
     * Returns all tests of the given course for the editor. Unlike getTest, it takes no test ID.
     */
    public Test[] getTests(User editor, Course cours);


    /** Returns course with all extensions & modified or added data, for a FinalUser
     * <br>Required profile <b>P_ME_COU_ALL</b> in general
     *
     *  @param editor    User edit the course
     *  @param courseID  ID of course to read
     * @return Course filled only important data
     */
    public Course readCourseDirect(User editor, int courseID);

    /**
     * Returns the course's tests together with their results. The editor and course have the same
     * roles as in getTests.
     */
    public Test[] getTestResults(User editor, Course cours);
    /**
    * Creates checked tests (test check list creation process) for the given course.
    * @param editor     Produces process this action
    * @param course     course the tests are created for
    * @return created tests
    */
    public Test[] createTest_OPTIMIZED_WithPartOfXML_3(User editor,Course course);
}
