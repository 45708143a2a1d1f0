package com.ralnono.edoceo.admin;

import com.ralnono.edoceo.CourseAssign;
import com.ralnono.edoceo.CourseGroup;
import com.ralnono.edoceo.Profile;
import com.ralnono.edoceo.User;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.domain.CourseAssignObject;

import java.util.Date;

/** implementation of course assign interface */
public class CourseAssignImpl implements CourseAssign {
  /** assigning course object */
  private CourseAssignObject _assign;
  /** profile */
  private Profile _profile;

  /** construct instance */
  public CourseAssignImpl (CourseAssignObject assign, Profile profile) {
    // The profile is used only to format the validity dates.
    _assign = assign;
    _profile = profile;
  }
  /** get assign ID */
  public int getID () {
    return _assign.getID ();
  }
  /** get user for which is assing valid */
  public int getUserID () {
    return _assign.getUserID ();
  }
  /** get group for which is assing valid */
  public int getGroupID () {
    return _assign.getGroupID ();
  }
  /** get course for which is assing valid */
  public int getCourseID () {
    return _assign.getCourseID ();
  }
  /** get condition for assign */
  public int getConditionID () {
    return _assign.getConditionID ();
  }
  /** get assigned credit */
  public int getCredit () {
    return _assign.getCredit ();
  }
  /** get assign valid from date */
  public String getValidFrom () {
    // The string date getters format through the profile. The Date getters return the raw values.
    return _profile.formatDate (_assign.getValidFrom ());
  }
  /** get assign valid to date */
  public String getValidTo () {
    return _profile.formatDate (_assign.getValidTo ());
  }
  /** get assign valid from */
  public Date getValidFromDate () {
    return _assign.getValidFrom ();
  }
  /** get assign valid to */
  public Date getValidToDate () {
    return _assign.getValidTo ();
  }
  /** return true if means for asiing was group */
  public boolean isGroup () {
    return _assign.isGroup ();
  }
  /** return true if course is mandatory */
  public boolean mandatory () {
    return _assign.mandatory ();
  }
  /** return true if assign is enabled */
  public boolean enabled () {
    return _assign.enabled ();
  }
  /** return true if assign is valid */
  public boolean isValid () {
    // Valid only when the ID is positive; an ID of 0 or below is invalid.
    if (getID () > 0) return true;
    else return false;
  }
  /** return true if user must nominate for assigned course */
  public boolean isMustNominate () {
    return _assign.isMustNominate ();
  }
  /** set course ID */
  public void setCourseID (int id) {
    _assign.setCourseID (id);
  }
  /** set condition ID */
  public void setConditionID (int id) {
    _assign.setConditionID (id);
  }
  /** set valid from */
  public void setValidFrom (Date date) {
    _assign.setValidFrom (date);
  }
  /** set valid to */
  public void setValidTo (Date date) {
    _assign.setValidTo (date);
  }
  /** set sign if course is mandatory for user/group */
  public void setMandatory (boolean mandatory) {
    _assign.setMandatory (mandatory);
  }
  /** set if assign is enabled */
  public void setEnabled (boolean enabled) {
    _assign.setEnabled (enabled);
  }
  /** set credit */
  public void setCredit (int credit) {
    _assign.setCredit (credit);
  }
  /** assign this assign to user, take id of user */
  public void assign (User user) {
    // User and group targets are exclusive. Assigning one sets the other ID to 0.
    _assign.setUserID (user.getID ());
    _assign.setGroupID (0);
  }
  /** assign this assign to group, take id of group */
  public void assign (CourseGroup group) {
    // Assigning a group clears the user ID to 0, mirroring assign(User).
    _assign.setGroupID (group.getID ());
    _assign.setUserID (0);
  }
  /** set true if user must nominate for assigned course */
  public void setMustNominate (boolean result) {
    _assign.setMustNominate (result);
  }

  /** store changes made on this object */
  public void update ()
      throws AppException {
    _assign.update ();
  }
  /** store this assign */
  public void insert ()
      throws AppException {
    // Everything is delegated to the wrapped object; this class adds no checks before insert,
    // update or delete.
    _assign.insert ();
  }
  /** delete this assign */
  public void delete ()
      throws AppException {
    _assign.delete ();
  }
}
