/*
 * Reads user groups from USER_GROUPS and writes them back through the pooled factory's helpers.
 * The inherited select and selectOne run a query and hand each row to load, which builds an
 * SQLUserGroup with its name, description and settings. That object's insert, update and delete
 * then write through the same factory, sharing one column list in fill. Lists come back ordered by
 * UGID.
 */
package com.ralnono.edoceo.domain.sql;

import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.domain.CourseGroupObject;
import com.ralnono.edoceo.domain.UserGroupFactory;
import com.ralnono.edoceo.domain.UserGroupObject;
import com.ralnono.edoceo.domain.UserObject;
import com.ralnono.edoceo.domain.base.UserGroupObjectImpl;
import com.ralnono.edoceo.utils.SqlInsert;
import com.ralnono.edoceo.utils.SqlUpdate;

import java.io.StringReader;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * User groups in table USER_GROUPS, with their settings XML; their links to course groups are in
 * COURSE_GROUP_USER_GROUPS.
 */
public class SQLUserGroupFactory extends SQLPooledFactory implements UserGroupFactory {

	public UserGroupObject createUserGroup() {
		return new SQLUserGroup();
	}

	public UserGroupObject getUserGroup(int id) throws AppException {
		return (UserGroupObject)selectOne("SELECT * FROM USER_GROUPS WHERE UGID=?", id);
	}

	public UserGroupObject getUserGroup(String name) throws AppException {
		return (UserGroupObject)selectOne("SELECT * FROM USER_GROUPS WHERE NAME=?", name);
	}

	/**
	 * The group the user belongs to.
	 */
	public UserGroupObject getUserGroup(UserObject user) throws AppException {
		// Looks the group up by the user's group id, so the result is whatever getUserGroup(int)
		// gives for that id.
		return getUserGroup(user.getGroupID());
	}

	public UserGroupObject[] getUserGroups() throws AppException {
		return groups(select("SELECT * FROM USER_GROUPS ORDER BY UGID"));
	}

	/**
	 * The user groups linked to any course group.
	 */
	public UserGroupObject[] getUserGroupAssignCourseGroup() throws AppException {
		// The subquery yields one UGID per link, and IN matches each group once, so a group linked
		// to several course groups still appears only once.
		return groups(select("SELECT * FROM USER_GROUPS WHERE UGID IN (SELECT UGID FROM COURSE_GROUP_USER_GROUPS) ORDER BY UGID"));
	}

	public UserGroupObject[] getUserGroupAssignCourseGroup(CourseGroupObject courseGroup) throws AppException {
		return groups(select("SELECT * FROM USER_GROUPS WHERE UGID IN (SELECT UGID FROM COURSE_GROUP_USER_GROUPS WHERE CGID=?)"
			+ " ORDER BY UGID", courseGroup.getID()));
	}

	/**
	 * Turns the Vector of objects built by load into a typed array; an empty result gives an empty
	 * array.
	 */
	private static UserGroupObject[] groups(Vector v) {
		return (UserGroupObject[])v.toArray(new UserGroupObject[v.size()]);
	}

	protected Object load(ResultSet rs) throws SQLException {
		SQLUserGroup group = new SQLUserGroup();
		group.setID(rs.getInt("UGID"));
		group.setName(rs.getString("NAME"));
		group.setDescription(rs.getString("DESCRIPTION"));
		// load may throw only SQLException, so the AppException from reading the settings text is
		// rethrown as one, keeping its message.
		try {
			// The whole SETTINGS text is read into a string while the row is loaded.
			group.setSettings(new StringReader(text(rs.getCharacterStream("SETTINGS"))));
		} catch (AppException ex) {
			throw new SQLException("user group settings: " + ex.getMessage());
		}
		return group;
	}

	/**
	 * A row of USER_GROUPS.
	 */
	private class SQLUserGroup extends UserGroupObjectImpl {

		public void insert() throws AppException {
			SqlInsert sql = new SqlInsert("USER_GROUPS");
			fill(sql);
			// The generated UGID is stored so that later update and delete calls target this new
			// row.
			setID(executeInsert(sql, "UGID"));
		}

		public void update() throws AppException {
			SqlUpdate sql = new SqlUpdate("USER_GROUPS");
			fill(sql);
			sql.setWhereCondition("UGID=" + getID());
			executeUpdate(sql);
		}

		/**
		 * Refused (51) while users belong to the group; its links to course groups go with it.
		 */
		public void delete() throws AppException {
			// The check comes before any delete, so a refused group keeps both its row and its
			// course group links.
			if (selectNumber("SELECT COUNT(*) FROM USERS WHERE UGID=?", getID()) > 0)
				throw new AppException(AppException.SQL_ERROR_UGROUP_NOT_EMPTY, "user group " + getID() + " is not empty");
			// Links are removed before the group row, so no COURSE_GROUP_USER_GROUPS row is left
			// naming a removed UGID.
			execute("DELETE FROM COURSE_GROUP_USER_GROUPS WHERE UGID=?", getID());
			execute("DELETE FROM USER_GROUPS WHERE UGID=?", getID());
		}

		/**
		 * Shared by insert and update, so both write the same three columns with the same limits.
		 */
		private void fill(SqlUpdate sql) {
			sql.append("NAME", getName(), 128);
			sql.append("DESCRIPTION", getDescription(), 255);
			appendText(sql, "SETTINGS", getSettingsInXml());
		}
	}
}
