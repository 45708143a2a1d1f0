/*
 * Wraps a role for admin use. It resolves the display name of the role's target object through a
 * profile, and passes field setters and persistence calls straight to the underlying data object.
 */
package com.ralnono.edoceo.admin;

import com.ralnono.edoceo.Role;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.domain.RoleObject;
import com.ralnono.edoceo.user.ProfileImpl;
import com.ralnono.edoceo.user.RoleImpl;
import com.ralnono.edoceo.user.extend.AdvancedProfileImpl;

public class AdminRoleImpl extends RoleImpl {

  /**
   * Used only by getObjectName to look up the target object.
   */
  private AdvancedProfileImpl _profile = null;

  public AdminRoleImpl(RoleObject role, AdvancedProfileImpl profile) {

    super(role);
    _profile = profile;
  }

  /**
   * The object type picks the lookup by object ID: course title, course group name, user group
   * name or user name. An unrecognized type gives an empty string.
   */
  public String getObjectName() {

    String value;

    switch (getObjectType()) {
      case Role.OBJECT_TYPE_COURSE:
        value = ((ProfileImpl) _profile).getCourse(getObjectID()).getTitle();
        break;
      case Role.OBJECT_TYPE_COURSEGROUP:
        value = ((ProfileImpl) _profile).getCourseGroup(getObjectID()).getName();
        break;
      case Role.OBJECT_TYPE_USERGROUP:
        value = _profile.getUserGroup(getObjectID()).getName();
        break;
      case Role.OBJECT_TYPE_USER:
        value = ((ProfileImpl) _profile).getUser(getObjectID()).getUserName();
        break;
      default:
        value = "";
        break;
    }

    return value;
  }

  public void setType(int type) {

    getDataObject().setRoleType(type);
  }

  public void setObjectType(int objType) {

    getDataObject().setObjectType(objType);
  }

  public void setObjectID(int id) {

    getDataObject().setObjectID(id);
  }

  public void setUserID(int uid) {

    getDataObject().setUserID(uid);
  }

  /**
   * insert, update and delete go directly to the data object and pass on its AppException.
   */
  public void insert() throws AppException {

    getDataObject().insert();
  }

  public void update() throws AppException {

    getDataObject().update();
  }

  public void delete() throws AppException {

    getDataObject().delete();
  }

}
