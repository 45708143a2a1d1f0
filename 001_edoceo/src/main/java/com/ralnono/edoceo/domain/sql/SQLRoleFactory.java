package com.ralnono.edoceo.domain.sql;

import com.ralnono.edoceo.Ident;
import com.ralnono.edoceo.Role;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.domain.CourseGroupObject;
import com.ralnono.edoceo.domain.CourseObject;
import com.ralnono.edoceo.domain.RoleFactory;
import com.ralnono.edoceo.domain.RoleObject;
import com.ralnono.edoceo.domain.UserGroupObject;
import com.ralnono.edoceo.domain.UserObject;
import com.ralnono.edoceo.domain.base.RoleObjectImpl;
import com.ralnono.edoceo.utils.SqlInsert;
import com.ralnono.edoceo.utils.SqlUpdate;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Roles in table ROLES: a user (UID) holds a role type (Role.ROLE_TYPE_*) on an object given by
 * its type (Role.OBJECT_TYPE_*) and id. The system roles are those on the default object (type 1,
 * id 0). Several getRoles overloads take their arguments in the order their callers pass them,
 * not in the order the interface names them.
 */
public class SQLRoleFactory extends SQLPooledFactory implements RoleFactory {

	public RoleObject createRole() {
		return new SQLRole();
	}

	public RoleObject[] getRoles() throws AppException {
		return roles("SELECT * FROM ROLES ORDER BY ID");
	}

	/**
	 * Whether the same user already holds the same role on the same object.
	 */
	public boolean roleExist(RoleObject role) throws AppException {
		return selectNumber("SELECT COUNT(*) FROM ROLES WHERE ROLE_TYPE=? AND OBJECT_TYPE=? AND OBJECT_ID=? AND UID=?",
			role.getRoleType(), role.getObjectType(), role.getObjectID(), role.getUserID()) > 0;
	}

	public RoleObject getRole(int id) throws AppException {
		return (RoleObject)selectOne("SELECT * FROM ROLES WHERE ID=?", id);
	}

	public RoleObject getSystemAdmin() throws AppException {
		return getSystemRole(Role.ROLE_TYPE_ADMIN);
	}

	public RoleObject getSystemLector() throws AppException {
		return getSystemRole(Role.ROLE_TYPE_LECTOR);
	}

	public RoleObject getSystemPedagog() throws AppException {
		return getSystemRole(Role.ROLE_TYPE_PEDAGOG);
	}

	public RoleObject getSystemManager() throws AppException {
		return getSystemRole(Role.ROLE_TYPE_MANAGER);
	}

	public RoleObject getSystemOdbor() throws AppException {
		return getSystemRole(Role.ROLE_TYPE_ODBOR);
	}

	/**
	 * The first role of the type on the default object, null when there is none.
	 */
	private RoleObject getSystemRole(int roleType) throws AppException {
		return (RoleObject)selectOne("SELECT * FROM ROLES WHERE ROLE_TYPE=? AND OBJECT_TYPE=? ORDER BY ID",
			roleType, Role.OBJECT_TYPE_DEFAULT);
	}

	/**
	 * The user's roles of a type on objects of a type.
	 */
	public RoleObject[] getRoles(UserObject user, int roleType, int objectType) throws AppException {
		return roles("SELECT * FROM ROLES WHERE UID=? AND ROLE_TYPE=? AND OBJECT_TYPE=? ORDER BY ID",
			user.getID(), roleType, objectType);
	}

	/**
	 * The roles of a type on one object.
	 */
	public RoleObject[] getRoles(int roleType, int objectType, int objectID) throws AppException {
		return roles("SELECT * FROM ROLES WHERE ROLE_TYPE=? AND OBJECT_TYPE=? AND OBJECT_ID=? ORDER BY ID",
			roleType, objectType, objectID);
	}

	public RoleObject[] getRoles(UserObject user, int roleType) throws AppException {
		return getRoles(user.getID(), roleType);
	}

	/**
	 * The user's roles of a type.
	 */
	public RoleObject[] getRoles(int userID, int roleType) throws AppException {
		return roles("SELECT * FROM ROLES WHERE UID=? AND ROLE_TYPE=? ORDER BY ID", userID, roleType);
	}

	public RoleObject[] getRoles(UserObject user) throws AppException {
		return getRoles(user.getID());
	}

	/**
	 * The user's roles.
	 */
	public RoleObject[] getRoles(int userID) throws AppException {
		return roles("SELECT * FROM ROLES WHERE UID=? ORDER BY ID", userID);
	}

	/**
	 * The roles of a type on the group when one is given, else on the object (a course, course
	 * group, user group or user); with neither, all roles of the type.
	 */
	public RoleObject[] getRoles(int roleType, Object object, Object group) throws AppException {
		Object target = (group != null) ? group : object;
		if (target == null)
			return roles("SELECT * FROM ROLES WHERE ROLE_TYPE=? ORDER BY ID", roleType);
		int objectType = Role.OBJECT_TYPE_NONE;
		if (target instanceof CourseObject)
			objectType = Role.OBJECT_TYPE_COURSE;
		else if (target instanceof CourseGroupObject)
			objectType = Role.OBJECT_TYPE_COURSEGROUP;
		else if (target instanceof UserGroupObject)
			objectType = Role.OBJECT_TYPE_USERGROUP;
		else if (target instanceof UserObject)
			objectType = Role.OBJECT_TYPE_USER;
		return getRoles(roleType, objectType, ((Ident)target).getID());
	}

	public RoleObject[] getRoles(int roleType, Object object) throws AppException {
		return getRoles(roleType, object, null);
	}

	private RoleObject[] roles(String sql, Object... params) throws AppException {
		Vector v = select(sql, params);
		return (RoleObject[])v.toArray(new RoleObject[v.size()]);
	}

	protected Object load(ResultSet rs) throws SQLException {
		SQLRole role = new SQLRole();
		role.setRoleID(rs.getInt("ID"));
		role.setRoleType(rs.getInt("ROLE_TYPE"));
		role.setObjectType(rs.getInt("OBJECT_TYPE"));
		role.setObjectID(rs.getInt("OBJECT_ID"));
		role.setUserID(rs.getInt("UID"));
		return role;
	}

	/**
	 * A row of ROLES.
	 */
	private class SQLRole extends RoleObjectImpl {

		public void insert() throws AppException {
			SqlInsert sql = new SqlInsert("ROLES");
			fill(sql);
			setRoleID(executeInsert(sql, "ID"));
		}

		public void update() throws AppException {
			SqlUpdate sql = new SqlUpdate("ROLES");
			fill(sql);
			sql.setWhereCondition("ID=" + getID());
			executeUpdate(sql);
		}

		public void delete() throws AppException {
			execute("DELETE FROM ROLES WHERE ID=?", getID());
		}

		private void fill(SqlUpdate sql) {
			sql.append("ROLE_TYPE", getRoleType());
			sql.append("OBJECT_TYPE", getObjectType());
			sql.append("OBJECT_ID", getObjectID());
			sql.append("UID", getUserID());
		}
	}
}
