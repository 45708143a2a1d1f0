/*
 * Reads and writes course groups in COURSE_GROUPS and the links that make users and user groups
 * their members. The getters run selects and turn the result Vector into an array with groups;
 * load maps each row by column name. SQLCourseGroup writes its own row through fill, shared by
 * insert and update. Member links are written directly with single statements as add and remove
 * are called. delete first checks both link tables, so a group can only be removed once it has no
 * members.
 */
package com.ralnono.edoceo.domain.sql;

import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.domain.CourseGroupFactory;
import com.ralnono.edoceo.domain.CourseGroupObject;
import com.ralnono.edoceo.domain.CourseObject;
import com.ralnono.edoceo.domain.UserGroupObject;
import com.ralnono.edoceo.domain.UserObject;
import com.ralnono.edoceo.domain.base.CourseGroupObjectImpl;
import com.ralnono.edoceo.utils.SqlInsert;
import com.ralnono.edoceo.utils.SqlUpdate;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Course groups in table COURSE_GROUPS. Their members are users (COURSE_GROUP_USERS) and user
 * groups (COURSE_GROUP_USER_GROUPS), whose users then belong to the course group too; courses
 * are assigned to a course group in COURSE_ASSIGNS (column GID).
 */
public class SQLCourseGroupFactory extends SQLPooledFactory implements CourseGroupFactory {

	public CourseGroupObject createCourseGroup() {
		return new SQLCourseGroup();
	}

	public CourseGroupObject getCourseGroup(int id) throws AppException {
		return (CourseGroupObject)selectOne("SELECT * FROM COURSE_GROUPS WHERE CGID=?", id);
	}

	public CourseGroupObject getCourseGroup(String name) throws AppException {
		return (CourseGroupObject)selectOne("SELECT * FROM COURSE_GROUPS WHERE NAME=?", name);
	}

	/**
	 * The course groups of the user: those it was added to and those of its user group.
	 */
	public CourseGroupObject[] getCourseGroups(UserObject user) throws AppException {
		// The user's id binds the first placeholder and its group id the second. Both conditions
		// sit in one WHERE over COURSE_GROUPS, so a group matching both is listed once.
		return groups(select("SELECT * FROM COURSE_GROUPS WHERE CGID IN (SELECT CGID FROM COURSE_GROUP_USERS WHERE UID=?)"
			+ " OR CGID IN (SELECT CGID FROM COURSE_GROUP_USER_GROUPS WHERE UGID=?) ORDER BY CGID",
			user.getID(), user.getGroupID()));
	}

	/**
	 * The course groups the course is assigned to.
	 */
	public CourseGroupObject[] getCourseGroups(CourseObject course) throws AppException {
		// COURSE_ASSIGNS names the group in column GID, which is compared with CGID.
		return groups(select("SELECT * FROM COURSE_GROUPS WHERE CGID IN (SELECT GID FROM COURSE_ASSIGNS WHERE CPID=?) ORDER BY CGID",
			course.getID()));
	}

	public CourseGroupObject[] getCourseGroups() throws AppException {
		return groups(select("SELECT * FROM COURSE_GROUPS ORDER BY CGID"));
	}

	public CourseGroupObject[] getCourseGroupsForUserGroup(int userGroupID) throws AppException {
		return groups(select("SELECT * FROM COURSE_GROUPS WHERE CGID IN (SELECT CGID FROM COURSE_GROUP_USER_GROUPS WHERE UGID=?)"
			+ " ORDER BY CGID", userGroupID));
	}

	/**
	 * Copies the rows of select into a typed array; no rows give an empty array.
	 */
	private static CourseGroupObject[] groups(Vector v) {
		return (CourseGroupObject[])v.toArray(new CourseGroupObject[v.size()]);
	}

	/**
	 * Columns are read by name because the queries use SELECT *, so their order in the table does
	 * not matter.
	 */
	protected Object load(ResultSet rs) throws SQLException {
		SQLCourseGroup group = new SQLCourseGroup();
		group.setID(rs.getInt("CGID"));
		group.setName(rs.getString("NAME"));
		group.setDescription(rs.getString("DESCRIPTION"));
		// Any nonzero ASSIGN_NOTIFICATION counts as true.
		group.setAssignNotification(rs.getInt("ASSIGN_NOTIFICATION") != 0);
		return group;
	}

	/**
	 * A row of COURSE_GROUPS with its member links.
	 */
	private class SQLCourseGroup extends CourseGroupObjectImpl {

		public void insert() throws AppException {
			SqlInsert sql = new SqlInsert("COURSE_GROUPS");
			fill(sql);
			// The generated CGID becomes this group's id, which the member methods then bind.
			setID(executeInsert(sql, "CGID"));
		}

		public void update() throws AppException {
			SqlUpdate sql = new SqlUpdate("COURSE_GROUPS");
			fill(sql);
			sql.setWhereCondition("CGID=" + getID());
			executeUpdate(sql);
		}

		/**
		 * Refused (50) while users or user groups are members.
		 */
		public void delete() throws AppException {
			// One query adds both counts, binding the id twice. With 2 users and 1 user group the
			// sum is 3 and the delete is refused. Course assignments in COURSE_ASSIGNS are not
			// counted.
			if (selectNumber("SELECT (SELECT COUNT(*) FROM COURSE_GROUP_USERS WHERE CGID=?)"
				+ " + (SELECT COUNT(*) FROM COURSE_GROUP_USER_GROUPS WHERE CGID=?)", getID(), getID()) > 0)
				throw new AppException(AppException.SQL_ERROR_CGROUP_NOT_EMPTY, "course group " + getID() + " is not empty");
			execute("DELETE FROM COURSE_GROUPS WHERE CGID=?", getID());
		}

		public void add(UserObject user) throws AppException {
			execute("INSERT INTO COURSE_GROUP_USERS (CGID, UID) VALUES (?, ?)", getID(), user.getID());
		}

		public void remove(UserObject user) throws AppException {
			execute("DELETE FROM COURSE_GROUP_USERS WHERE CGID=? AND UID=?", getID(), user.getID());
		}

		/**
		 * Whether the user was added to this group itself.
		 */
		public boolean hasUser(UserObject user) throws AppException {
			// Only direct links in COURSE_GROUP_USERS count; membership through a user group gives
			// false here.
			return selectNumber("SELECT COUNT(*) FROM COURSE_GROUP_USERS WHERE CGID=? AND UID=?", getID(), user.getID()) > 0;
		}

		public void add(UserGroupObject group) throws AppException {
			execute("INSERT INTO COURSE_GROUP_USER_GROUPS (CGID, UGID) VALUES (?, ?)", getID(), group.getID());
		}

		public void remove(UserGroupObject group) throws AppException {
			execute("DELETE FROM COURSE_GROUP_USER_GROUPS WHERE CGID=? AND UGID=?", getID(), group.getID());
		}

		/**
		 * Writes only the descriptive columns; CGID comes from executeInsert and is used in
		 * update's condition.
		 */
		private void fill(SqlUpdate sql) {
			sql.append("NAME", getName(), 128);
			sql.append("DESCRIPTION", getDescription(), 255);
			sql.append("ASSIGN_NOTIFICATION", isAssignNotification());
		}
	}
}
