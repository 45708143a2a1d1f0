/*
 * Represents a user inside an advanced profile. The user's courses and course groups are read from
 * the profile once and then cached, and single lookups go to the profile. Missing results become
 * empty arrays or placeholder objects from the profile's create methods, except unmatched IDs in
 * getCourses(int[]).
 */
package com.ralnono.edoceo.user.extend;

import com.ralnono.edoceo.Course;
import com.ralnono.edoceo.CourseGroup;
import com.ralnono.edoceo.User;
import com.ralnono.edoceo.UserGroup;
import com.ralnono.edoceo.domain.UserGroupObject;
import com.ralnono.edoceo.domain.UserObject;

public class UserImpl extends com.ralnono.edoceo.user.UserImpl {
    protected UserImpl(AdvancedProfileImpl profile, UserObject user) {
        super(user, profile);
    }

    protected UserImpl(UserImpl user) {
        super(user);
    }

    public UserObject getDataObject() {
        return this._user;
    }

    /**
     * Copies through the copy constructor, so the result is a separate instance of this subclass.
     */
    public User duplicate() {
        return new UserImpl(this);
    }

    public Course[] getCourses() {
        if (_courses == null) {
            _courses = ((AdvancedProfileImpl) getProfile()).getCourses(this);
        }

        return (_courses != null) ? _courses : new Course[0];
    }
    
    //Returns courses by ID
    public Course [] getCourses(int [] cids)
    {
        // Result slots follow the order of cids, and an ID with no matching course leaves its slot
        // null. If several courses share an ID the last one wins, e.g. cids {5, 9} with only
        // course 5 held gives [course 5, null].
        int x = 0;
        int i = 0;
        Course [] selectedCourses = new Course [cids.length];
        
        //Retrieves all Courses
        if(_courses == null)
        {
            _courses = ((AdvancedProfileImpl)getProfile()).getCourses(this);
        }
        
        //Picks the requested courses out of all courses
        if(_courses != null)
        {
            for(x = 0; x < cids.length; x++)
            {
                for(i = 0; i < _courses.length; i++)
                {
                    if(_courses[i].getID() == cids[x])
                    {
                        selectedCourses[x] = _courses[i];
                    }
                }
            }
        }
        
        System.out.println("------RETURNING--------");
        for(x = 0; x < selectedCourses.length; x++)
        {
            System.out.println("-- " + selectedCourses[x]);
        }
        
        return (_courses != null) ? selectedCourses : new Course[0];
    }

    public Course getCourse(int cid) {
        Course c = ((AdvancedProfileImpl)getProfile()).getCourse(this, cid);
        // A null from the profile is replaced by a placeholder course, so callers test its ID, as
        // getPackage does with zero or below.
        return ((c == null) ? getProfile().createCourse() : c);
    }

    public CourseGroup[] getCourseGroups() {
        if (this._course_groups == null) {
            this._course_groups = ((AdvancedProfileImpl)getProfile()).readCourseGroups(this);
        }

        return (this._course_groups != null) ? this._course_groups : new CourseGroup[0];
    }

    public CourseGroup getCourseGroup(int gid) {
        // Looks the group up across the whole profile by ID, without checking that this user
        // belongs to it.
        return ((AdvancedProfileImpl)getProfile()).getCourseGroup(gid);
    }

    public UserGroup getUserGroup() {
        UserGroup ugroup = ((AdvancedProfileImpl)getProfile()).getUserGroup(getGroupID());
        // When the profile's own lookup gives an invalid group, the group is read straight from
        // the domain by ID and wrapped. If the domain has none, the invalid group is returned.
        if (!ugroup.isValid()) {
            UserGroupObject ug = getProfile().getUserGroupInDomain(getGroupID());
            if (ug != null)
                ugroup = ((AdvancedProfileImpl)getProfile()).createUserGroup(ug);
        }

        return ugroup;
    }
}
