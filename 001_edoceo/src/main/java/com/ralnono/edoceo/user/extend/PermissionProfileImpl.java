/*
 * Restricts an advanced profile to the courses, course groups, users and user groups held in four
 * ID-keyed tables, which subclasses fill through the protected setters. Whole-table getters return
 * the table contents, and single lookups fall back to a created placeholder when the ID is absent.
 * Relational queries first check that the starting object is held, then ask the superclass for
 * related items and keep only those whose IDs are also held. The tables start empty, so until the
 * setters run every lookup yields a placeholder or an empty array.
 */
package com.ralnono.edoceo.user.extend;

import com.ralnono.edoceo.Course;
import com.ralnono.edoceo.CourseGroup;
import com.ralnono.edoceo.CoursePackage;
import com.ralnono.edoceo.Feedback;
import com.ralnono.edoceo.User;
import com.ralnono.edoceo.UserGroup;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.course.PackageImpl;
import com.ralnono.edoceo.domain.CourseObject;
import com.ralnono.edoceo.domain.FeedbackObject;
import com.ralnono.edoceo.domain.RoleObject;
import com.ralnono.edoceo.domain.UserObject;
import com.ralnono.edoceo.user.CourseImpl;
import com.ralnono.edoceo.user.ProfileImpl;
import com.ralnono.edoceo.utils.ArrayUtil;
import com.ralnono.edoceo.utils.ExceptionUtil;

import java.util.Hashtable;
import java.util.Vector;

public abstract class PermissionProfileImpl extends AdvancedProfileImpl {
    public PermissionProfileImpl(UserObject user) {
        super(user);
    }

    /**
     * Replaces the whole table. Entries must be keyed by Integer ID, because every lookup here
     * builds its key with new Integer, and values must be of the matching interface type or the
     * casts in the getters fail.
     */
    protected void setCourses(Hashtable courses) {
        _courses = courses;
    }

    protected void setCourseGroups(Hashtable course_groups) {
        _course_groups = course_groups;
    }

    protected void setUsers(Hashtable users) {
        _users = users;
    }

    protected void setUserGroups(Hashtable user_groups) {
        _user_groups = user_groups;
    }

    /**
     * Reads this profile's own roles of the given type from the domain's role factory. Any
     * failure, application error or otherwise, is logged and turns into a null result that callers
     * must check.
     */
    protected RoleObject[] readMyRoles(int role_type) {
        try {
            return getDomain().getRoleFactory().getRoles(((ProfileImpl)this).getDataObject(), role_type);
        }
        catch (AppException ex) {
            Edoceo.getApp().logError(1, ExceptionUtil.formatError("PermissionProfile/readRoles() failed", ex), this);
        }
        catch (Throwable throwable) {
            Edoceo.getApp().logException("PermissionProfile/readRoles() failed", throwable, this);
        }

        return null;
    }

    public Course[] getCourses() {
        // The target array is sized to the table's entry count, so the result comes from the table
        // as last set.
        return (Course[])ArrayUtil.toArray(_courses, new Course[_courses.size()]);
    }

    public Course getCourse(int cid) {
        // Hashtable compares keys with Integer.equals, so a new Integer with the same value finds
        // the entry. A missing ID yields whatever createCourse() builds rather than null.
        Course course = (Course)_courses.get(new Integer(cid));
        return (course != null) ? course : (Course)createCourse();
    }

    /**
     * Returns nothing when the user is not held. Otherwise it keeps only the held courses among
     * those the superclass reads for the user, e.g. read courses 1, 2 and 3 with only 1 and 3 held
     * gives [1, 3].
     */
    public Course[] getCourses(User user) {
        Vector temp = new Vector();
        if(_users.containsKey(new Integer(user.getID())) == true) {
            Course[] courses = super.readCourses(user);
            for (int i = 0; i < courses.length; i++) {
                if(_courses.containsKey(new Integer(courses[i].getID())) == true) {
                    temp.addElement(courses[i]);
                }
            }
        }
        return (Course[])ArrayUtil.toArray(temp, new Course[0]);
    }

    /**
     * Same filter as for a user, starting from a held course group.
     */
    public Course[] getCourses(CourseGroup group) {
        Vector temp = new Vector();
        if(_course_groups.containsKey(new Integer(group.getID())) == true) {
            Course[] courses = super.readCourses(group);
            for (int i = 0; i < courses.length; i++) {
                if(_courses.containsKey(new Integer(courses[i].getID())) == true) {
                    temp.addElement(courses[i]);
                }
            }
        }
        return (Course[])ArrayUtil.toArray(temp, new Course[0]);
    }

    public User getUser(int uid) {
        User user = (User)_users.get(new Integer(uid));
        return (user != null) ? user : (User)createUser();
    }

    public User[] getUsers() {
        return (User[])ArrayUtil.toArray(_users, new User[_users.size()]);
    }

    /**
     * Members of a held course group, kept only if each user is also in this profile's user table.
     */
    public User[] getUsers(CourseGroup group) {
        Vector temp = new Vector();
        if(_course_groups.containsKey(new Integer(group.getID())) == true) {
            User[] users = super.readUsers(group);
            for (int i = 0; i < users.length; i++) {
                if(_users.containsKey(new Integer(users[i].getID())) == true) {
                    temp.addElement(users[i]);
                }
            }
        }
        return (User[])ArrayUtil.toArray(temp, new User[0]);
    }

    public User[] getUsers(Course course) {
        Vector temp = new Vector();
        if(_courses.containsKey(new Integer(course.getID())) == true) {
            User[] users = super.readUsers(course);
            for (int i = 0; i < users.length; i++) {
                if(_users.containsKey(new Integer(users[i].getID())) == true) {
                    temp.addElement(users[i]);
                }
            }
        }
        return (User[])ArrayUtil.toArray(temp, new User[0]);
    }

    /**
     * Unlike the other relational queries, the members read for a held user group are returned
     * without checking them against the user table.
     */
    public User[] getUsers(UserGroup ugroup) {
        if(_user_groups.containsKey(new Integer(ugroup.getID())) == true) {
            return super.readUsers(ugroup);
        }
        else {
            return new User[0];
        }
    }

    public UserGroup getUserGroup(int ugid) {
        UserGroup group = (UserGroup)_user_groups.get(new Integer(ugid));
        return (group != null) ? group : (UserGroup)createUserGroup();
    }

    public UserGroup[] getUserGroups() {
        return (UserGroup[])ArrayUtil.toArray(_user_groups, new UserGroup[_user_groups.size()]);
    }

    public CourseGroup[] getCourseGroups() {
        return (CourseGroup[])ArrayUtil.toArray(_course_groups, new CourseGroup[_course_groups.size()]);
    }

    public CourseGroup getCourseGroup(int gid) {
        CourseGroup group = (CourseGroup)_course_groups.get(new Integer(gid));
        return (group != null) ? group : (CourseGroup)createCourseGroup();
    }

    public CourseGroup[] getCourseGroups(User user) {
        Vector temp = new Vector();
        if(_users.containsKey(new Integer(user.getID())) == true) {
            CourseGroup[] groups = super.readCourseGroups(user);
            for (int i = 0; i < groups.length; i++) {
                if(_course_groups.containsKey(new Integer(groups[i].getID())) == true) {
                    temp.addElement(groups[i]);
                }
            }
        }
        return (CourseGroup[])ArrayUtil.toArray(temp, new CourseGroup[0]);
    }

    /**
     * Feedback is read only for held courses, and the course must be a CourseImpl for the
     * data-object cast. An AppException is logged and yields an empty array; any other exception
     * propagates.
     */
    public Feedback[] getFeedbacks(Course course) {
        if(_courses.containsKey(new Integer(course.getID())) == true) {
            CourseObject cobject = ((CourseImpl)course).getDataObject();
            try {
                FeedbackObject[] objects = getDomain().getFeedbackFactory().getFeedbacks(cobject);
                Feedback[] feedbacks = new Feedback[objects.length];
                for (int i = 0; i < feedbacks.length; i++) {
                    feedbacks[i] = (Feedback)createFeedback(objects[i]);
                }
                return feedbacks;
            }
            catch (AppException ex) {
                Edoceo.getApp().logError(1, new StringBuffer("PermissionProfile/getFeedback() faliled ").append(ex.toString()).toString(), this);
            }
        }
        return new Feedback[0];
    }

    /**
     * Looks the course up through the given user, not through this profile's table, and treats an
     * ID of zero or below as not found. The package is returned only after opening it against this
     * profile succeeds; each failure is logged and returns null.
     */
    public CoursePackage getPackage(User user, int cpid) {
        Course item = user.getCourse(cpid);
        if (item.getID() <= 0) {
            Edoceo.getApp().logError(1, new StringBuffer("getPackage() - can't find course CPID=").append(cpid).toString(), this);
            return null;
        }

        PackageImpl cp = new PackageImpl((CourseImpl)item);
        if (!cp.open(this)) {
            Edoceo.getApp().logError(1, new StringBuffer("getPackage() - can't open course CPID=").append(cpid).toString(), this);
            return null;
        }

        return cp;
    }

    protected Hashtable _courses = new Hashtable();
    protected Hashtable _course_groups = new Hashtable();
    /**
     * Private, unlike the other tables, so subclasses reach it only through setUsers.
     */
    private Hashtable _users = new Hashtable();
    protected Hashtable _user_groups = new Hashtable();
}
