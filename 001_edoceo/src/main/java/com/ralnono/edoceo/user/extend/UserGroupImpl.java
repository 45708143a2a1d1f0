/*
 * Wraps a user group data object and answers member queries through the advanced profile it was
 * built with. Each call re-reads through that profile's getUsers(UserGroup), with no caching here.
 */
package com.ralnono.edoceo.user.extend;

import com.ralnono.edoceo.User;
import com.ralnono.edoceo.domain.UserGroupObject;

public class UserGroupImpl extends com.ralnono.edoceo.user.UserGroupImpl {
    protected UserGroupImpl(AdvancedProfileImpl profile, UserGroupObject group) {
        super(group);
        _profile = profile;
    }

    public UserGroupObject getDataObject() {
        return super.getDataObject();
    }

    public User[] getUsers() {
        return _profile.getUsers(this);
    }

    private AdvancedProfileImpl _profile;
}
