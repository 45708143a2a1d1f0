/*
 * Builds a lector's view of the system: open() reads the user's lector roles and, from them, fills
 * the inherited course, course-group, user and user-group tables. initCourses runs first and also
 * fills two vectors with the courses and groups the lector reaches directly through a role;
 * initUsers then reads the users of exactly those objects, so the two must run in that order. The
 * test and test-result methods each ask the domain's test factory, wrap every TestObject with
 * createTest, and on SAX, IO or application errors log the failure and return an empty Test or
 * array. getUsersForExport splits requested course IDs into direct-role courses and the rest, and
 * collects users from the courses or from their course groups. Export settings are kept in fields
 * between calls.
 */
package com.ralnono.edoceo.lector;

import com.ralnono.edoceo.Course;
import com.ralnono.edoceo.CourseGroup;
import com.ralnono.edoceo.LectorProfile;
import com.ralnono.edoceo.Role;
import com.ralnono.edoceo.Test;
import com.ralnono.edoceo.User;
import com.ralnono.edoceo.UserGroup;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.controller.LectorController;
import com.ralnono.edoceo.domain.CourseObject;
import com.ralnono.edoceo.domain.RoleObject;
import com.ralnono.edoceo.domain.TestObject;
import com.ralnono.edoceo.domain.UserObject;
import com.ralnono.edoceo.user.extend.PermissionProfileImpl;
import com.ralnono.edoceo.utils.ArrayUtil;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import org.xml.sax.SAXException;

/**
 * Relies on PermissionProfileImpl for all role, course, group and user reads and for the tables
 * that open() stores with its setters.
 */
public class LectorProfileImpl extends PermissionProfileImpl implements LectorProfile
{
    /**
     * Holds the array given to setCourseIDsForExport as the same reference, not a copy, until the
     * next call replaces it; it stays null until set.
     */
    private int[] courseIDsForExport;
    /**
     * Holds the users given to setUsersForExport_tempObject by reference, null until set.
     */
    private User[] usersForExport;


    /**
     * constructor for profile
     */
    public LectorProfileImpl(UserObject user)
    {
        // The parent keeps the user, whose lector roles drive every later read in this profile.
        super(user);
    }


    /**
     * Nothing is held open by this profile, so closing always reports success.
     */
    public boolean close()
    {
        return true;
    }


    /**
     * The profile only reads data, so there is nothing to write and save always succeeds.
     */
    public boolean save()
    {
        return true;
    }


    /**
     * load courses, users, groups
     */
    public boolean open()
    {
        // The four tables map an Integer ID to its object and are handed to the parent only after
        // they are complete.
        Hashtable table_CP = new Hashtable();
        Hashtable table_CG = new Hashtable();
        Hashtable table_US = new Hashtable();
        Hashtable table_UG = new Hashtable();
        // The two vectors collect only what a role names directly, as opposed to courses reached
        // through a group, and decide whose users initUsers reads.
        Vector tutorsGroups = new Vector();
        Vector tutorsCourses = new Vector();

        // Users are loaded only when the roles could be read. If they could not, none of the four
        // parent setters is called and the profile keeps whatever tables it had before.
        if (initCourses(table_CP, table_CG, tutorsCourses, tutorsGroups))
        {
            super.setCourses(table_CP);
            super.setCourseGroups(table_CG);

            // initUsers always returns true in the shown code, so once courses are set the users
            // and user groups are set too.
            if (initUsers(table_US, table_UG, tutorsCourses, tutorsGroups))
            {
                super.setUsers(table_US);
                super.setUserGroups(table_UG);
            }
        } //if

        // Returns true even when the roles could not be read, so callers cannot detect that
        // failure from this value.
        return true;
    } //open


    /**
     * A fixed type code that every lector profile reports.
     */
    public int getType()
    {
        return 2;
    } //getType


    /**
     * process roles from the database and load
     * corresponded courses and course groups
     *
     * @param course_table table for courses
     * @param course_group_table - table for course groups
     * @param tutorsCourses - vector for store courses to which the tutor
     *                           has direct access
     * @param tutorsGroups - vector for store course groups to which the tutor
     *                          has direct access
     * @return false, if the roles could not be read
     */
    private boolean initCourses(Hashtable course_table,
                                Hashtable course_group_table,
                                Vector tutorsCourses,
                                Vector tutorsGroups)
    {
        // Only roles of the lector type are considered; null is the parent's signal that reading
        // roles failed, and it makes open() skip all loading.
        RoleObject[] roles = super.readMyRoles(Role.ROLE_TYPE_LECTOR);
        if (roles == null)
            return false;
        int len = roles.length;

        for (int i = 0; i < len; i++)
        {
            // Roles are handled in the order they are read. An object type other than the three
            // cases below matches nothing and is ignored.
            switch (roles[i].getObjectType())
            {
            case Role.OBJECT_TYPE_DEFAULT: //role over all courses
                {
                    // Earlier course or group roles may already have filled these collections;
                    // clearing them lets the complete lists replace the partial ones. tutorsGroups
                    // stays empty afterwards, so with this role initUsers reads users only per
                    // course.
                    course_table.clear();
                    course_group_table.clear();
                    tutorsGroups.clear();
                    tutorsCourses.clear();

                    Course[] courses = super.readCourses();
                    for (int j = 0; j < courses.length; j++)
                    {
                        course_table.put(new Integer(courses[j].getID()), courses[j]);
                        // Every course becomes a direct course here, so initUsers later reads the
                        // users of all courses.
                        tutorsCourses.addElement(courses[j]);
                    } //for

                    CourseGroup[] groups = super.readCourseGroups();
                    for (int j = 0; j < groups.length; j++)
                    {
                        // Groups go into the table but not into tutorsGroups, which is why group
                        // users are not read separately under a default role.
                        course_group_table.put(new Integer(groups[j].getID()), groups[j]);
                    } //for

                    //everything is loaded, stop processing further roles
                    i = len;
                    // break only leaves the switch; the loop ends because i was set to len. For
                    // example, with three roles and the default role at index 0, i becomes 3, the
                    // loop increments it to 4, and the test 4 < 3 fails.
                    break;
                }

            case Role.OBJECT_TYPE_COURSE: //role on a single course
                {
                    // The key check makes repeated roles on one course cost a single read. A
                    // course already loaded through an earlier group role is skipped entirely, so
                    // it is not added to tutorsCourses and its users come only from the group's
                    // user read.
                    Integer id = new Integer(roles[i].getObjectID());
                    if (!course_table.containsKey(id))
                    {
                        // A course that cannot be found is logged and skipped; the remaining roles
                        // are still processed.
                        Course course = super.readCourse(id.intValue());
                        if (course != null)
                        {
                            course_table.put(id, course);
                            tutorsCourses.addElement(course);
                        }
                        else
                        {
                            // Log level 1 is used for every failure in this class.
                            Edoceo.getApp().logError(1,
                                    new StringBuffer("LectorProfile/readRoles() - course(").
                                        append(id.intValue()).append(") not found").toString(), this);
                        } //if
                    } //if
                    break;
                }

            case Role.OBJECT_TYPE_COURSEGROUP: //role on a course group
                {
                    Integer id = new Integer(roles[i].getObjectID());
                    // As with courses, a group named by two roles is read only once.
                    if (!course_group_table.containsKey(id))
                    {
                        // This read takes the Integer key, while readCourse takes the int value.
                        CourseGroup group = super.readCourseGroup(id);
                        if (group != null)
                        {
                            course_group_table.put(id, group);
                            // Only the group itself counts as directly reached; its courses go
                            // into the course table alone, because initUsers reads users for the
                            // whole group.
                            tutorsGroups.addElement(group);

                            // Loads the courses belonging to the group so they appear in the
                            // lector's course table even without a role on each of them.
                            Course[] courses = super.readCourses(group);
                            for (int j = 0; j < courses.length; j++)
                            {
                                // id is reused for each course of the group. The group-not-found
                                // log below runs only on the other branch, where id still holds
                                // the group's ID.
                                id = new Integer(courses[j].getID());
                                // Courses already in the table, from a course role or another
                                // group, are not read again.
                                if (!course_table.containsKey(id))
                                {
                                    Course course = super.readCourse(id.intValue());
                                    if (course != null)
                                    {
                                        course_table.put(id, course);
                                    }
                                    else
                                    {
                                        Edoceo.getApp().logError(1,
                                                new StringBuffer("LectorProfile/readRoles() - course(").
                                                    append(id.intValue()).append(") not found").toString(), this);
                                    } //if
                                } //if
                            } //for
                        }
                        else
                        {
                            Edoceo.getApp().logError(1,
                                    new StringBuffer("LectorProfile/readRoles() - CourseGroup(").
                                        append(id.intValue()).append(") not found").toString(), this);
                        } //if
                    } //if
                    break;
                } //case

            } //switch
        } //for

        // Missing courses or groups do not make this fail; false is returned only when the roles
        // themselves were unreadable.
        return true;
    } //initCourses


    /**
     * process course groups and courses and load their users
     */
    private boolean initUsers(Hashtable user_table,
                              Hashtable user_group_table,
                              Vector tutorsCourses,
                              Vector tutorsGroups)
    {
        //read users for group access
        for (int i = 0; i < tutorsGroups.size(); i++)
        {
            // Group users are read before course users. Because of the key check, the first User
            // object found for an ID is the one kept.
            User[] users = super.readUsers((CourseGroup)tutorsGroups.elementAt(i));
            for (int j = 0; j < users.length; j++)
            {
                Integer id = new Integer(users[j].getID());
                if (!user_table.containsKey(id))
                {
                    // Each user's group is cached in user_group_table so users sharing a group
                    // cause one read. If the read returns null, nothing is cached and the next
                    // user of that group retries the read, but the user is still added.
                    Integer ugid = new Integer(users[j].getGroupID());
                    UserGroup ugroup = (UserGroup)user_group_table.get(ugid);
                    if (ugroup == null)
                    {
                        ugroup = super.readUserGroup(ugid);
                        if (ugroup != null)
                        {
                            user_group_table.put(ugid, ugroup);
                        } //if
                    } //if

                    // The user is stored even when the user group could not be read, so user_table
                    // may reference groups that are absent from user_group_table.
                    user_table.put(id, users[j]);
                } //if
            } //for
        } //for

        //read users for course access
        for (int i = 0; i < tutorsCourses.size(); i++)
        {
            // For direct courses, users already found through a group are skipped. With a default
            // role this is the only loop that runs, since tutorsGroups is then empty.
            User[] users = super.readUsers((Course)tutorsCourses.elementAt(i));
            for (int j = 0; j < users.length; j++)
            {
                Integer id = new Integer(users[j].getID());
                if (!user_table.containsKey(id))
                {
                    Integer ugid = new Integer(users[j].getGroupID());
                    UserGroup ugroup = (UserGroup)user_group_table.get(ugid);
                    if (ugroup == null)
                    {
                        ugroup = super.readUserGroup(ugid);
                        if (ugroup != null)
                        {
                            user_group_table.put(ugid, ugroup);
                        } //if
                    } //if

                    user_table.put(id, users[j]);
                } //if
            } //for
        } //for

        // There is no failure path here; read errors are left to the parent's read methods.
        return true;
    } //initUsers


    public String getCommand(int ident)
    {
        // Lector-specific commands take priority. An empty string means the controller has no
        // lector command for ident, and the parent is asked instead. This relies on the controller
        // returning a non-null string, since length() is called directly.
        String command = LectorController.getCommand(ident);
        if (command.length() > 0)
            return command;

        return super.getCommand(ident);
    } //getCommand


    /**
     * return the test with the given id, or a new empty test on failure
     */
    public Test getTest(int tid)
    {
        Test test = null;

        try
        {
            // The factory loads the test by its ID, and createTest turns the domain object into
            // the Test view.
            TestObject tobject = getDomain().getTestFactory().getTest(tid);
            test = createTest(tobject);
        }
        catch (SAXException ex)
        {
            Edoceo.getApp().logError(1,
                    new StringBuffer("LectorProfile/getTest() failed ").
                        append(ex.toString()).toString(), this);
        }
        catch (IOException ex)
        {
            Edoceo.getApp().logError(1,
                    new StringBuffer("LectorProfile/getTest() failed ").
                        append(ex.toString()).toString(), this);
        }
        catch (AppException ex)
        {
            Edoceo.getApp().logError(1,
                    new StringBuffer("LectorProfile/getTest() failed ").
                        append(ex.toString()).toString(), this);
        } //try

        // The null check covers both a caught exception and createTest returning null; either way
        // the caller gets a new Test from the no-argument createTest() instead of null.
        return (test != null)? test : createTest();
    } //getTest


    /**
     * return the user's last result of the test in the course,
     * or a new empty test on failure
     *
     * @param user - the user for which the test is retrieved
     * @param course - the course for which the test is retrieved
     */
    public Test getTest(User user, Course course, int tid)
    {
        // The view objects are converted to their domain objects because the factory works on
        // UserObject and CourseObject.
        UserObject uobject = getDataObject(user);
        CourseObject cobject = getDataObject(course);
        Test test = null;

        try
        {
            // Only the latest stored result of test tid for this user in this course is fetched,
            // not every attempt.
            TestObject tobject = getDomain().getTestFactory().
                getLastTestResult(uobject, cobject, tid);
            test = createTest(tobject);
        }
        catch (SAXException ex)
        {
            Edoceo.getApp().logError(1,
                    new StringBuffer("LectorProfile/getTest() failed ").
                        append(ex.toString()).toString(), this);
        }
        catch (IOException ex)
        {
            Edoceo.getApp().logError(1,
                    new StringBuffer("LectorProfile/getTest() failed ").
                        append(ex.toString()).toString(), this);
        }
        catch (AppException ex)
        {
            Edoceo.getApp().logError(1,
                    new StringBuffer("LectorProfile/getTest() failed ").
                        append(ex.toString()).toString(), this);
        } //try

        // As in getTest(int), a failure yields a new Test from createTest() rather than null.
        return (test != null)? test : createTest();
    } //getTest


    /**
     * return all user's tests for the course
     *
     * @param user - the user for which tests are retrieved
     * @param course - the course for which tests are retrieved
     * @return retrieved tests for the course (<code>Test[] tests</code>)
     */
    public Test[] getTests(User user, Course course)
    {
        UserObject uobject = getDataObject(user);
        CourseObject cobject = getDataObject(course);

        try
        {
            // Fetches every stored result of this user in this course, across all tests.
            TestObject[] tobjects = getDomain().getTestFactory().
                getTestResults(uobject, cobject);
            // The output array has one Test per TestObject, in the order the factory returned
            // them.
            Test[] tests = new Test[tobjects.length];
            for (int i = 0; i < tests.length; i++)
                tests[i] = createTest(tobjects[i]);
            return tests;
        }
        catch (SAXException ex)
        {
            Edoceo.getApp().logError(1,
                    new StringBuffer("LectorProfile/getTest() failed ").
                        append(ex.toString()).toString(), this);
        }
        catch (IOException ex)
        {
            Edoceo.getApp().logError(1,
                    new StringBuffer("LectorProfile/getTest() failed ").
                        append(ex.toString()).toString(), this);
        }
        catch (AppException ex)
        {
            Edoceo.getApp().logError(1,
                    new StringBuffer("LectorProfile/getTest() failed ").
                        append(ex.toString()).toString(), this);
        } //try

        // Reached only after an exception was logged; an empty array rather than null lets callers
        // loop without a check.
        return new Test[0];
    } //getTests


    /**
     * return all tests of the course
     *
     * @param course - the course for which tests are retrieved
     * @return retrieved tests for the course (<code>Test[] tests</code>)
     */
    public Test[] getTests(Course course)
    {
        CourseObject cobject = getDataObject(course);

        try
        {
            // Fetches the tests defined for the course, not any user's results.
            TestObject[] tobjects = getDomain().getTestFactory().
                getTests(cobject);
            Test[] tests = new Test[tobjects.length];
            for (int i = 0; i < tests.length; i++)
                tests[i] = createTest(tobjects[i]);
            return tests;
        }
        catch (SAXException ex)
        {
            Edoceo.getApp().logError(1,
                    new StringBuffer("LectorProfile/getTest() failed ").
                        append(ex.toString()).toString(), this);
        }
        catch (IOException ex)
        {
            Edoceo.getApp().logError(1,
                    new StringBuffer("LectorProfile/getTest() failed ").
                        append(ex.toString()).toString(), this);
        }
        catch (AppException ex)
        {
            Edoceo.getApp().logError(1,
                    new StringBuffer("LectorProfile/getTest() failed ").
                        append(ex.toString()).toString(), this);
        } //try

        // Empty array after a logged failure, as in the other list methods.
        return new Test[0];
    } //getTests


    /**
     * return all results of the test <code>tid</code> in the course
     */
    public Test[] getTestResults(Course course, int tid)
    {
        CourseObject cobject = getDataObject(course);

        try
        {
            // Collects the results of test tid from every user in the course.
            TestObject[] objects = getDomain().getTestFactory().
                getTestResults(cobject, tid);
            Test[] tests = new Test[objects.length];
            for (int i = 0; i < tests.length; i++)
                tests[i] = createTest(objects[i]);

            return tests;
        }
        catch (SAXException ex) {
            // The log records the course ID, which identifies the failed query; tid is not
            // included.
            Edoceo.getApp().logError(1,
                new StringBuffer("getTestResults(").
                    append(course.getID()).append(") - ").
                        append(ex.toString()).toString(), this);
        } catch (IOException ex)
        {
            Edoceo.getApp().logError(1,
                new StringBuffer("getTestResults(").
                    append(course.getID()).append(") - ").
                        append(ex.toString()).toString(), this);
        } catch (AppException ex)
        {
            Edoceo.getApp().logError(1,
                new StringBuffer("getTestResults(").
                    append(course.getID()).append(") - ").
                        append(ex.toString()).toString(), this);
        } //try

        // Empty array after a logged failure.
        return new Test[0];
    } //getTestResults


    /**
     * return all results of the test <code>tid</code> for the user
     */
    public Test[] getTestResults(User user, int tid)
    {
        try
        {
            // Collects this user's results for test tid across courses; no course restricts the
            // query.
            TestObject[] objects = getDomain().getTestFactory().
                getTestResults(
                    getDataObject(user),
                    tid);
            Test[] tests = new Test[objects.length];
            for (int i = 0; i < tests.length; i++)
                tests[i] = createTest(objects[i]);

            return tests;
        }
        catch (SAXException ex) {
            // Here the log records tid, since no course is involved.
            Edoceo.getApp().logError(1,
                new StringBuffer("getTestResults(").
                    append(tid).append(") - ").
                        append(ex.toString()).toString(), this);
        } catch (IOException ex)
        {
            Edoceo.getApp().logError(1,
                new StringBuffer("getTestResults(").
                    append(tid).append(") - ").
                        append(ex.toString()).toString(), this);
        } catch (AppException ex)
        {
            Edoceo.getApp().logError(1,
                new StringBuffer("getTestResults(").
                    append(tid).append(") - ").
                        append(ex.toString()).toString(), this);
        } //try

        return new Test[0];
    } //getTestResults


    protected void setCurrentCourseGroup(CourseGroup cg) {
        super.setCurrentCourseGroup(cg);
    } //setCurrentCourseGroup


    /**
     * read the user's course directly, <code>null</code> on failure
     */
    public Course readCourseDirect(User user, int cpid)
    {
        try
        {
            // An AppException is swallowed without logging, unlike in the test methods, so a null
            // return is the only sign of failure.
            return super.readCourse(user, cpid);
        }
        catch (AppException ae) {}

        return null;
    } //readCourseDirect




    /**
     * Stores the caller's array by reference, so later changes to that array are seen through
     * getCourseIDsForExport.
     */
    public void setCourseIDsForExport(int[] cpidInt)
    {
        this.courseIDsForExport = cpidInt;
    } //setCourseIDsForExport


    /**
     * USED TO SAVE TEMPORARY COURSE IDs IN LectorProfileImpl OBJECT!
     * 
     */
    public int[] getCourseIDsForExport()
    {
        return courseIDsForExport;
    } //getCourseIDsForExport


    /**
     * Stores the array by reference until replaced; the getter returns that same array.
     */
    public void setUsersForExport_tempObject(User[] usersForExport)
    {
        this.usersForExport = usersForExport;
    } //setUsersForExport_tempObject


    /**
     * USED TO SAVE TEMPORARY USERS IN LectorProfileImpl OBJECT!
     * 
     */
    public User[] getUsersForExport_tempObject()
    {
        return usersForExport;
    } //getUsersForExport_tempObject


    /**
     * Boolean variable to say have we to export all courses or not?
     */
    private boolean haveToExportAllCourses;


    /**
     * This flag is only stored and returned here; nothing in this class reads it.
     */
    public void setHaveToExportAllCourses(boolean haveToExportAllCourses)
    {
        this.haveToExportAllCourses = haveToExportAllCourses;
    } //setHaveToExportAllCourses


    public boolean getHaveToExportAllCourses()
    {
        return haveToExportAllCourses;
    } //getHaveToExportAllCourses


    /**
     * Method returns all Users that are related to <code>courseIDs</code>
     *
     */
    public User[] getUsersForExport(int[] courseIDs)
    {
        /**
         * If the lector has a role directly on a course, the students of that course
         * are exported; for the other courses the users of all course groups
         * containing the course are exported.
         */

        Hashtable tutorHasRoleOnCourse_CoursesIDs_table = new Hashtable(); //Integer
        // Both tables are used as sets: key and value are the same Integer, so repeated course IDs
        // collapse to one entry.
        Hashtable tutorHasRoleOnCourseGroup_CoursesIDs_table = new Hashtable(); //Integer

        //----------------------------------------------------
        RoleObject[] roles = super.readMyRoles(Role.ROLE_TYPE_LECTOR);
        // Without readable roles nothing can be classified, so no users are exported.
        if (roles == null)
            return new User[0];

        // A course counts as direct only if some role has the course object type and names that
        // exact ID. Group and default roles are not checked here. For example, with courseIDs {5,
        // 7} and roles on course 5 and on course group 9, ID 5 is direct.
        for (int c=0; c < courseIDs.length; c++)
        {
            for (int r=0; r < roles.length; r++)
            {
                if (roles[r].getObjectType() == Role.OBJECT_TYPE_COURSE &&
                        roles[r].getObjectID() == courseIDs[c]) //courses on which the lector has a direct role
                {
                    tutorHasRoleOnCourse_CoursesIDs_table.put( new Integer(courseIDs[c]), new Integer(courseIDs[c]) );
                }
            }
        }

        // Every requested ID that is not direct goes to the group table, so each ID ends up in
        // exactly one of the two tables. In the example above, 7 goes there.
        for (int c=0; c < courseIDs.length; c++)
        {
            if ( !tutorHasRoleOnCourse_CoursesIDs_table.containsKey( new Integer(courseIDs[c]) ) )
                tutorHasRoleOnCourseGroup_CoursesIDs_table.put( new Integer(courseIDs[c]), new Integer(courseIDs[c]) );
        }

        //----------------------------------------------------


        Integer[] tutorHasRoleOnCourse_CoursesIDs = (Integer[]) ArrayUtil.toArray(tutorHasRoleOnCourse_CoursesIDs_table,
                new Integer[tutorHasRoleOnCourse_CoursesIDs_table.size()]);

        // Because key and value are equal, turning either table into an array yields the course
        // IDs whichever side ArrayUtil copies.
        Integer[] tutorHasRoleOnCourseGroup_CoursesIDs = (Integer[]) ArrayUtil.toArray(tutorHasRoleOnCourseGroup_CoursesIDs_table,
                new Integer[tutorHasRoleOnCourseGroup_CoursesIDs_table.size()]);

        //Then read from database:
        //1: all CG then all CG students
        //2: all courses and read students only in those courses

        Hashtable user_table = new Hashtable();

        for (int i = 0; i < tutorHasRoleOnCourseGroup_CoursesIDs.length; i++) {
            // For a course without a direct role, the course groups containing it are looked up
            // and the users of each whole group are collected, not just the users of that course.
            CourseGroup[] cgroups = readCourseGroups( getCourse( tutorHasRoleOnCourseGroup_CoursesIDs[i].intValue()) );
            for (int x=0; x < cgroups.length; x++) {

                // A user who belongs to several groups, or who was reached through several
                // courses, is kept once, by ID.
                User[] users = super.readUsers( cgroups[x] );
                for (int j = 0; j < users.length; j++) {
                    Integer id = new Integer(users[j].getID());
                    if (!user_table.containsKey(id))
                        user_table.put(id, users[j]);
                }
            }
        } //for i


        //now read directly students that are to be exported
        for (int i = 0; i < tutorHasRoleOnCourse_CoursesIDs.length; i++)
        {
            // For direct-role courses only that course's own users are read; users already found
            // through a group are not replaced.
            User[] users = super.readUsers( getCourse( tutorHasRoleOnCourse_CoursesIDs[i].intValue() ) );
            for (int j=0; j < users.length; j++)
            {
                Integer id = new Integer(users[j].getID());
                if (!user_table.containsKey(id))
                    user_table.put(id, users[j]);
            }
        } //for i

        // The order of the result follows the hashtable, not the order of courseIDs.
        User[] foundUsers = (User[])ArrayUtil.toArray(user_table, new User[user_table.size()]);
        return foundUsers;
    } //getUsersForExport


    /**
     * Method returns all Users of the profile
     *
     */
    public User[] getUsersForExport()
    {
        // Returns the user table that open() loaded through the lector's roles, with no filtering
        // by course.
        return getUsers();
    } //getUsersForExport


    /**
     * return all test results of the user in the course
     */
    public Test[] getTestResults(User user, Course course)
    {
        try
        {
            // Like getTests(User, Course), this fetches every result of the user in the course;
            // only the log message differs.
            TestObject[] objects = getDomain().getTestFactory().
                getTestResults(
                    getDataObject(user),
                    getDataObject(course));
            Test[] tests = new Test[objects.length];
            for (int i = 0; i < tests.length; i++)
                tests[i] = createTest(objects[i]);

            return tests;

        } catch (SAXException ex) {
            Edoceo.getApp().logError(1,
                new StringBuffer("getTestResults(cpid-").
                    append(course.getID()).append(") - ").
                        append(ex.toString()).toString(), this);
        } catch (IOException ex) {
            Edoceo.getApp().logError(1,
                new StringBuffer("getTestResults(cpid-").
                    append(course.getID()).append(") - ").
                        append(ex.toString()).toString(), this);
        } catch (AppException ex) {
            Edoceo.getApp().logError(1,
                new StringBuffer("getTestResults(cpid-").
                    append(course.getID()).append(") - ").
                        append(ex.toString()).toString(), this);
        } //try

        // Empty array after a logged failure.
        return new Test[0];
    } //getTestResults


    /**
     * return all test results of the user in the course, built with
     * <code>createTest_OPTIMIZED_WithPartOfXML_3(TestObject)</code>
     */
    public Test[] createTest_OPTIMIZED_WithPartOfXML_3(User user, Course course)
    {
        try
        {
            // Uses the same factory query as getTestResults(User, Course) and differs only in the
            // per-object conversion, which calls the TestObject overload of this name.
            TestObject[] objects = getDomain().getTestFactory().
                getTestResults(
                    getDataObject(user),
                    getDataObject(course));

            Test[] tests = new Test[objects.length];
            for (int i = 0; i < tests.length; i++) {
                // Each result is converted with the single-object overload, one per TestObject in
                // factory order.
                tests[i] = createTest_OPTIMIZED_WithPartOfXML_3(objects[i]);
            }

            return tests;
        } catch (SAXException ex) {
            Edoceo.getApp().logError(1,
                new StringBuffer("getTestResults(cpid-").
                    append(course.getID()).append(") - ").
                        append(ex.toString()).toString(), this);
        } catch (IOException ex) {
            Edoceo.getApp().logError(1,
                new StringBuffer("getTestResults(cpid-").
                    append(course.getID()).append(") - ").
                        append(ex.toString()).toString(), this);
        } catch (AppException ex) {
            Edoceo.getApp().logError(1,
                new StringBuffer("getTestResults(cpid-").
                    append(course.getID()).append(") - ").
                        append(ex.toString()).toString(), this);
        } //try

        // Failures are logged with the same getTestResults message as the method above and yield
        // an empty array.
        return new Test[0];
    } //createTest_OPTIMIZED_WithPartOfXML_3


}
