/*
 * Presents a user record as a contact only: password, home address and password details come back
 * empty or zero, the type is fixed at 1 and password expiry is off. Course and group lookups and
 * saving are refused.
 */
package com.ralnono.edoceo.user;

import com.ralnono.edoceo.Course;
import com.ralnono.edoceo.CourseGroup;
import com.ralnono.edoceo.UserGroup;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.domain.UserObject;

public class ContactUserImpl extends UserImpl
{

    public ContactUserImpl(UserObject user, ProfileImpl profile)
    {
        super(user, profile);
    }

    @Override
    public String getPassword()
    {
        return "";
    }
 
    @Override
    public String getHomeAddress()
    {
        return "";
    }
    
    @Override
    public int getGroupID()
    {
        return 0;
    }
    
    @Override
    public String getPasswordExpiry()
    {
        return "";        
    }
    
    @Override
    public int getPasswordDuration()
    {
        return 0;        
    }

    @Override
    public int getTypes()
    {
        return 1;
    }
    
    @Override
    public Course[] getCourses()
    {
        // Throws Error rather than an Exception, so catch blocks for Exception do not stop it; the
        // same holds for the other course and group lookups.
        throw new Error("function not supported");
    }

    @Override
    public Course getCourse(int cid)
    {
        throw new Error("function not supported");
    }

    @Override
    public CourseGroup[] getCourseGroups()
    {
        throw new Error("function not supported");
    }

    @Override
    public CourseGroup getCourseGroup(int gid)
    {
        throw new Error("function not supported");
    }

    @Override
    public UserGroup getUserGroup()
    {
        throw new Error("function not supported");
    }

    @Override
    protected boolean isPwdExpiry()
    {
        return false;
    }

    protected void update() throws AppException
    {
        // Saving fails with AppException code 8.
        throw new AppException(8,"function not supported");
    }


}
