package com.ralnono.edoceo.domain.sql;

import com.ralnono.edoceo.Constants;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.domain.CourseGroupObject;
import com.ralnono.edoceo.domain.UserFactory;
import com.ralnono.edoceo.domain.UserGroupObject;
import com.ralnono.edoceo.domain.UserObject;
import com.ralnono.edoceo.domain.base.UserObjectImpl;
import com.ralnono.edoceo.security.SystemDomain;
import com.ralnono.edoceo.utils.SqlInsert;
import com.ralnono.edoceo.utils.SqlUpdate;

import java.io.Reader;
import java.io.StringReader;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Users in table USERS; the UserFactory that edoceo.xml names (SystemDomain wraps it in a
 * BufferedUserFactory). User names are stored as UserObjectImpl keeps them, in lower case.
 * Members of a course group are its own users and the users of its user groups. Inserting and
 * deleting keep the domain's user count, which the licence limits.
 */
public class SQLUserFactory extends SQLPooledFactory implements UserFactory {

	/** Course groups in which the user of the "?" holds a pedagog role (type 5 on object type 3). */
	private static final String PEDAGOG_GROUPS =
		"SELECT OBJECT_ID FROM ROLES WHERE ROLE_TYPE=5 AND OBJECT_TYPE=3 AND UID=?";

	private static final String PEDAGOG_USERS = "SELECT * FROM USERS WHERE (UID IN (SELECT UID FROM COURSE_GROUP_USERS WHERE CGID IN ("
		+ PEDAGOG_GROUPS + ")) OR UGID IN (SELECT UGID FROM COURSE_GROUP_USER_GROUPS WHERE CGID IN (" + PEDAGOG_GROUPS + ")))";

	private SystemDomain _domain = null;

	public void init(final Hashtable env) throws AppException {
		super.init(env);
		_domain = (SystemDomain)env.get(Constants.SYSTEM_DOMAIN);
	}

	public UserObject createUser() {
		return new SQLUser();
	}

	public UserObject getUser(int id) throws AppException {
		return (UserObject)selectOne("SELECT * FROM USERS WHERE UID=?", id);
	}

	public UserObject getUser(String name) throws AppException {
		return (UserObject)selectOne("SELECT * FROM USERS WHERE USERNAME=?", name);
	}

	public UserObject[] getUsers(UserGroupObject group) throws AppException {
		return users(select("SELECT * FROM USERS WHERE UGID=? ORDER BY UID", group.getID()));
	}

	public UserObject[] getUsers(CourseGroupObject group) throws AppException {
		return users(select("SELECT * FROM USERS WHERE UID IN (SELECT UID FROM COURSE_GROUP_USERS WHERE CGID=?)"
			+ " OR UGID IN (SELECT UGID FROM COURSE_GROUP_USER_GROUPS WHERE CGID=?) ORDER BY UID",
			group.getID(), group.getID()));
	}

	public UserObject[] getUsers() throws AppException {
		return users(select("SELECT * FROM USERS ORDER BY UID"));
	}

	public int getUsersCount() throws AppException {
		return selectNumber("SELECT COUNT(*) FROM USERS");
	}

	/**
	 * The users of the course groups in which the user holds a pedagog role.
	 */
	public UserObject[] getPedagogUsers(int pedagogID) throws AppException {
		return users(select(PEDAGOG_USERS + " ORDER BY UID", pedagogID, pedagogID));
	}

	/**
	 * The pedagog's users (see getPedagogUsers) who are enrolled in the course or to whom it is
	 * assigned: directly, or through a course group they or their user group belong to.
	 */
	public UserObject[] getPedagogCourseUsers(int pedagogID, int courseID) throws AppException {
		String groups = "SELECT GID FROM COURSE_ASSIGNS WHERE GID>0 AND CPID=?";
		return users(select(PEDAGOG_USERS + " AND (UID IN (SELECT UID FROM ENROLLMENTS WHERE CPID=?)"
			+ " OR UID IN (SELECT UID FROM COURSE_ASSIGNS WHERE CPID=?)"
			+ " OR UID IN (SELECT UID FROM COURSE_GROUP_USERS WHERE CGID IN (" + groups + "))"
			+ " OR UGID IN (SELECT UGID FROM COURSE_GROUP_USER_GROUPS WHERE CGID IN (" + groups + "))) ORDER BY UID",
			pedagogID, pedagogID, courseID, courseID, courseID, courseID));
	}

	/**
	 * Nothing is cached here.
	 */
	public void refreshUsersCache() {
	}

	private static UserObject[] users(Vector v) {
		return (UserObject[])v.toArray(new UserObject[v.size()]);
	}

	protected Object load(ResultSet rs) throws SQLException {
		SQLUser user = new SQLUser();
		user.setID(rs.getInt("UID"));
		user.setGroupID(rs.getInt("UGID"));
		user.setType(rs.getInt("TYPE"));
		user.setUserName(rs.getString("USERNAME"));
		user.setPassword(rs.getString("PASSWORD"));
		user.setPasswordExpiry(date(rs, "PWD_EXPIRY"));
		user.setPasswordDuration(rs.getInt("PWD_DURATION"));
		user.setTitle(rs.getString("TITLE"));
		user.setFirstName(rs.getString("FIRST_NAME"));
		user.setLastName(rs.getString("LAST_NAME"));
		user.setCompany(rs.getString("COMPANY"));
		user.setOffice(rs.getString("OFFICE"));
		user.setWorkAddress(rs.getString("WORK_ADDRESS"));
		user.setHomeAddress(rs.getString("HOME_ADDRESS"));
		user.setWorkTel(rs.getString("WORK_TEL"));
		user.setMobileTel(rs.getString("MOBILE_TEL"));
		user.setWorkHours(rs.getString("WORK_HOURS"));
		user.setEmail(rs.getString("EMAIL"));
		user.setLastLogon(date(rs, "LAST_LOGON"));
		user.setInsertionDate(date(rs, "INSERTION_DATE"));
		user.setFirstLogon(rs.getInt("FIRST_LOGON") != 0);
		user.setUseCredit(rs.getInt("USE_CREDIT") != 0);
		user.setCredit(rs.getInt("CREDIT"));
		user.setLanguage(rs.getString("LANGUAGE"));
		user.setLastCourse(rs.getInt("LAST_COURSE"));
		user.setDepartementNumber(rs.getString("DEPT_NO"));
		user.setDepartementName(rs.getString("DEPT_NAME"));
		user.setCostCentrum(rs.getString("COST_CENTRUM"));
		user.setLastManagerID(rs.getInt("LAST_MANAGER_ID"));
		user.setUsrHrID(rs.getInt("USR_HR_ID"));
		user.setUsrChiefName(rs.getString("USR_CHIEF_NAME"));
		return user;
	}

	/**
	 * A row of USERS. Its settings XML (column SETTINGS) is read when getSettings first needs it.
	 */
	private class SQLUser extends UserObjectImpl {

		SQLUser() {
		}

		/**
		 * A copy that can be saved on its own; the insertion date is kept, which rewrite does not copy.
		 */
		SQLUser(UserObject user) {
			super(user);
			setInsertionDate(user.getInsertionDate());
		}

		protected void setID(int id) {
			super.setID(id);
		}

		public UserObject duplicate() {
			return new SQLUser(this);
		}

		public Reader getBinaryData() throws AppException {
			return new StringReader(selectText("SELECT SETTINGS FROM USERS WHERE UID=?", getID()));
		}

		/**
		 * Refused past the licence limit of all domains (52, SecuritySystem.canInsertNewUser) and
		 * for a name another user has (53).
		 */
		public void insert() throws AppException {
			synchronized (_domain) {
				if (!_domain.canInsertNewUser())
					throw new AppException(AppException.LICENCE_EXCEEDED, "SQLUserFactory: number of users exceeded licence limit");
				checkName();
				setInsertionDate(new Date());
				SqlInsert sql = new SqlInsert("USERS");
				fill(sql);
				sql.append("INSERTION_DATE", stamp(getInsertionDate()));
				setID(executeInsert(sql, "UID"));
				_domain.incrementNumOfUsers();
			}
		}

		public void update() throws AppException {
			checkName();
			SqlUpdate sql = new SqlUpdate("USERS");
			fill(sql);
			sql.setWhereCondition("UID=" + getID());
			executeUpdate(sql);
		}

		public void delete() throws AppException {
			synchronized (_domain) {
				if (execute("DELETE FROM USERS WHERE UID=?", getID()) > 0)
					_domain.decrementNumOfUsers();
			}
		}

		private void checkName() throws AppException {
			if (selectNumber("SELECT COUNT(*) FROM USERS WHERE USERNAME=? AND UID<>?",
				getUserName(), getID()) > 0)
				throw new AppException(AppException.INSERT_USER_DUPLICATE, "SQLUserFactory: user name " + getUserName() + " exists");
		}

		private void fill(SqlUpdate sql) {
			sql.append("UGID", getGroupID());
			sql.append("TYPE", getTypes());
			sql.append("USERNAME", getUserName(), 64);
			sql.append("PASSWORD", getPassword(), 64);
			sql.append("PWD_EXPIRY", stamp(getPasswordExpiry()));
			sql.append("PWD_DURATION", getPasswordDuration());
			sql.append("TITLE", getTitle(), 64);
			sql.append("FIRST_NAME", getFirstName(), 128);
			sql.append("LAST_NAME", getLastName(), 128);
			sql.append("COMPANY", getCompany(), 255);
			sql.append("OFFICE", getOffice(), 255);
			sql.append("WORK_ADDRESS", getWorkAddress(), 255);
			sql.append("HOME_ADDRESS", getHomeAddress(), 255);
			sql.append("WORK_TEL", getWorkTel(), 64);
			sql.append("MOBILE_TEL", getMobileTel(), 64);
			sql.append("WORK_HOURS", getWorkHours(), 64);
			sql.append("EMAIL", getEmail(), 255);
			sql.append("LAST_LOGON", stamp(getLastLogon()));
			sql.append("FIRST_LOGON", getFirstLogon());
			sql.append("USE_CREDIT", useCredit());
			sql.append("CREDIT", getCredit());
			sql.append("LANGUAGE", getLanguage(), 10);
			sql.append("LAST_COURSE", getLastCourse());
			appendText(sql, "SETTINGS", getSettingsInXml());
			sql.append("DEPT_NO", getDepartementNumber(), 64);
			sql.append("DEPT_NAME", getDepartementName(), 255);
			sql.append("COST_CENTRUM", getCostCentrum(), 64);
			sql.append("LAST_MANAGER_ID", getLastManagerID());
			sql.append("USR_HR_ID", getUsrHrID());
			sql.append("USR_CHIEF_NAME", getUsrChiefName(), 64);
		}
	}
}
