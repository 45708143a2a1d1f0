/*
 * Caches a course group's existing course assignments and member users, then adds users and
 * courses to that group without creating duplicates. The constructor loads both caches from the
 * factories, keyed by course ID and user ID. addUser and addCourse check the cache before writing,
 * persist through the group or the assignment object, record the new entry and log it. Because the
 * caches are filled only once, they stay accurate only if every change to this group goes through
 * this object.
 */
package com.ralnono.edoceo.manager;

import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.domain.CourseAssignFactory;
import com.ralnono.edoceo.domain.CourseAssignObject;
import com.ralnono.edoceo.domain.CourseGroupObject;
import com.ralnono.edoceo.domain.CourseObject;
import com.ralnono.edoceo.domain.UserFactory;
import com.ralnono.edoceo.domain.UserObject;
import com.ralnono.edoceo.utils.Log;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

public class ImportGroup {

  private CourseGroupObject _group;
  private Hashtable _courses; // course ID -> CourseAssignObject
  private Hashtable _users;   // user ID -> UserObject
  private CourseAssignFactory _afactory;
  private Log _out;

  public ImportGroup(CourseAssignFactory afactory, UserFactory ufactory, CourseGroupObject group, Log out) throws AppException {
    _group = group;
    _courses = new Hashtable();
    _users = new Hashtable();
    _afactory = afactory;
    _out = out;

    // Existing assignments are loaded first so that addCourse can tell an update from an insert.
    CourseAssignObject[] courses = afactory.getAssigns(_group);
    for (int i = 0; i < courses.length; i++)
      _courses.put(new Integer(courses[i].getCourseID()),courses[i]);

    UserObject[] users = ufactory.getUsers(_group);
    for (int i = 0; i < users.length; i++)
      _users.put(new Integer(users[i].getID()),users[i]);
  }

  public void addUser(UserObject user) throws AppException {
    Integer key = new Integer(user.getID());
    // A user who is already a member is skipped silently, so importing the same user twice adds
    // them only once.
    if (_users.containsKey(key)) return;

    _group.add(user);
    _users.put(key,user);
    _out.logInfo(1,"User " + user.getUserName() + " is added to group " + getName());
  }

  public void addCourse(CourseObject course, Date start_date, Date end_date) throws AppException {
    Integer key = new Integer(course.getID());
    CourseAssignObject assign = (CourseAssignObject)_courses.get(key);
    // An existing assignment is overwritten with the new dates and is forced to be mandatory and
    // enabled before it is updated.
    if (assign != null) {
      assign.setValidFrom(start_date);
      assign.setValidTo(end_date);
      assign.setMandatory(true);
      assign.setEnabled(true);
      assign.update();
      _out.logInfo(1,"Course " + course.getCode() + " is updated in group " + getName());
    }
    else {
      // A new assignment is linked to this group by its ID, and the course ID also serves as the
      // cache key.
      assign = _afactory.createAssign();
      assign.setCourseID(course.getID());
      assign.setGroupID(_group.getID());

      assign.setValidFrom(start_date);
      assign.setValidTo(end_date);
      assign.setMandatory(true);
      assign.setEnabled(true);
      assign.insert();

      // Caching the new assignment means that a later addCourse call for the same course updates
      // it instead of inserting it again.
      _courses.put(key,assign);
      _out.logInfo(1,"Course " + course.getCode() + " is added to group " + getName());
    }
  }

  public String getName() {
    return _group.getName();
  }

  public String getDescription() {
    return _group.getDescription();
  }

  public Enumeration enumUsers() {
    return _users.elements();
  }

  public Enumeration enumCourses() {
    return _courses.elements();
  }

}
