package com.ralnono.edoceo.user;

import com.ralnono.edoceo.Course;
import com.ralnono.edoceo.CourseGroup;
import com.ralnono.edoceo.Ident;
import com.ralnono.edoceo.User;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.domain.CourseGroupObject;
import com.ralnono.edoceo.domain.RoleObject;
import com.ralnono.edoceo.domain.UserObject;
import com.ralnono.edoceo.utils.ArrayUtil;
import com.ralnono.edoceo.utils.ExceptionUtil;

import java.util.Hashtable;
import java.util.Vector;

public class CourseGroupImpl
	implements CourseGroup, Ident {

		private ProfileImpl _profile;
		private CourseGroupObject _group;

		protected Course[] _courses;
		protected User[] _users;

		public CourseGroupImpl(ProfileImpl profile, CourseGroupObject group) {
			_group = group;
			_profile = profile;
			_courses = null;
			_users = null;
		}
		/**
		 * Get associated data object.
		 * 
		 * @return data object with data definition
		 */
		public CourseGroupObject getDataObject() {
			return _group;
		}
		/**
		 * Get profile.
		 * 
		 * @return profile
		 */
		protected ProfileImpl getProfile() {
			return _profile;
		}
		/**
		 * Get group ID.
		 *
		 * @return group identifier
		 */
		public int getID() {
			return _group.getID();
		}
		/**
		 * Get group validity.
		 * 
		 * @return true if ok, false otherwise
		 */
		public boolean isValid() {
			if (getID() > 0)
				return true;
			return false;
		}
		/**
		 * Get group name.
		 *
		 * @return group name
		 */
		public String getName() {
			return _group.getName();
		}
		/**
		 * Get group description.
		 *
		 * @return description
		 */
		public String getDescription() {
			return _group.getDescription();
		}
		/**
		 * Get courses of group.
		 *
		 * @return array of courses
		 */
		public Course[] getCourses() {
			if (_courses == null) {
				Vector temp = new Vector();
				Course[] courses = getProfile().getCourses();
				for (int i=0; i<courses.length; i++) {
					int[] gids = courses[i].getGroupID();
					for (int j=0; j<gids.length; j++) {
						if (gids[j] == this.getID()) {
							temp.addElement(courses[i]);
							break;
						}
					}
				}
				_courses = (Course[])ArrayUtil.toArray(temp, new Course[temp.size()]);
			}
			return _courses;
		}
		/**
		 * Refresh courses for this group.
		 *
		 */
		public void refreshCourses() {
			_courses = null;
		}
		/**
		 * Get all users associated to this group.
		 *
		 * @return array of users
		 */
		public User[] getUsers() {
			if (_users == null)
				_users = getProfile().readUsers(this);
			return _users;
		}
		/**
		 * Get users with lector role in this group.
		 *
		 * @return array of users
		 */
		public User[] getLector() {
			try {
				RoleObject[] objects = getProfile().getDomain().getRoleFactory().getRoles(
					4, getDataObject());
				User[] users = getUsersInRole(objects);

				return (users != null) ? users : new User[0];
			} catch (AppException ex) {
				Edoceo.getApp().logError(1, ExceptionUtil.formatError("readRole() failed", ex), getProfile());
				return new User[0];
			}
		}
		/**
		 * Get users with pedagog role in this group.
		 *
		 * @return array of users
		 */
		public User[] getPedagog() {
			try {
				RoleObject[] objects = getProfile().getDomain().getRoleFactory().getRoles(
					5, getDataObject());
				User[] users = getUsersInRole(objects);

				return (users != null) ? users : new User[0];
			} catch (AppException ex) {
				Edoceo.getApp().logError(1, ExceptionUtil.formatError("readRole() failed", ex), getProfile());
				return new User[0];
			}
		}
		/**
		 * Get users in given roles.
		 *
		 * @return array of users
		 */
		private User[] getUsersInRole(RoleObject[] objects) {
			try {
				Hashtable temp = new Hashtable();
				for (int i=0; i<objects.length; i++) {
					UserObject user_obj = getProfile().getDomain().getUserFactory().getUser(objects[i].getUserID());
					if (user_obj != null) {
						User user = new ContactUserImpl(user_obj, getProfile());
						temp.put(new Integer(user.getID()), user);
					}
					else Edoceo.getApp().logError(1,
						new StringBuffer("readRole() - user ID=").append(objects[i].getUserID()).append(" not found").toString(), getProfile());
				}
				return (User[])ArrayUtil.toArray(temp, new User[0]);
			} catch (AppException ex) {
				Edoceo.getApp().logError(1, ExceptionUtil.formatError("readRole() failed", ex), getProfile());
				return null;
			}
		}

		public boolean isAssignNotification() {
			return _group.isAssignNotification();
		}

		public void setAssignNotification(boolean notify) {
			_group.setAssignNotification(notify);
		}

}
