/*
 * Wraps a course group data object for an advanced profile. Its courses, members and assigned user
 * groups are read from that profile on first request and then kept in the instance. The membership
 * check compares a user's own group with the cached assigned groups to tell group assignment from
 * individual assignment.
 */
package com.ralnono.edoceo.user.extend;

import com.ralnono.edoceo.Course;
import com.ralnono.edoceo.User;
import com.ralnono.edoceo.UserGroup;
import com.ralnono.edoceo.domain.CourseGroupObject;

public class CourseGroupImpl extends com.ralnono.edoceo.user.CourseGroupImpl {
    protected CourseGroupImpl(CourseGroupObject group, AdvancedProfileImpl profile) {
        // The superclass takes the profile first and the data object second; the caches start null
        // so each list is read lazily.
        super(profile, group);
        _courses = null;
        _users = null;
        _assign_user_group = null;
    }

    public CourseGroupObject getDataObject() {
        return super.getDataObject();
    }

    public Course[] getCourses() {
        // A null read leaves the cache null, so the next call reads again, while this call still
        // hands back an empty array.
        if (_courses == null) {
            _courses = ((AdvancedProfileImpl)getProfile()).readCourses(this);
        }
        return (_courses != null) ? _courses : new Course[0];
    }

    public User[] getUsers() {
        if (_users == null) {
            _users = ((AdvancedProfileImpl)getProfile()).readUsers(this);
        }

        return (_users != null) ? _users : new User[0];
    }

    public void setName(String name) {
        getDataObject().setName(name);
    }

    public void setDescription(String description) {
        getDataObject().setDescription(description);
    }

    public UserGroup[] getAssignUserGroups() {
        if (_assign_user_group == null) {
            _assign_user_group = ((AdvancedProfileImpl)getProfile()).readUserGroupAssignCourseGroups(this);
        }
        return _assign_user_group;
    }

    /**
     * False for a null or invalid user, and false when the user's own group is among the assigned
     * groups. True only when no assigned group matches, e.g. a user in group 4 with assigned
     * groups 2 and 4 gives false.
     */
    public boolean isAssignedIndividually(User user) {
        if ((user == null) || (!user.isValid()))
            return false;

        int ugid = user.getUserGroup().getID();
        UserGroup[] ugroups = getAssignUserGroups();
        for (int i = 0; i < ugroups.length; i++) {
            if (ugroups[i].getID() == ugid)
                return false;
        }
        return true;
    }

    protected User[] _users;
    protected UserGroup[] _assign_user_group;
}
