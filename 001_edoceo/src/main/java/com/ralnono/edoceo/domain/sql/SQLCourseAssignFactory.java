/*
 * Maps course assignments to rows of COURSE_ASSIGNS, each tying a course, a condition PID, credit,
 * a validity window and flags to a user or a course group. Queries go through assigns, which
 * appends a WHERE part to the shared column list and orders by ID. userOrGroups builds the
 * user-or-groups condition and adds its values in placeholder order. load turns a row into the
 * inner object, whose insert, update and delete write it back.
 */
package com.ralnono.edoceo.domain.sql;

import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.domain.CourseAssignFactory;
import com.ralnono.edoceo.domain.CourseAssignObject;
import com.ralnono.edoceo.domain.CourseGroupObject;
import com.ralnono.edoceo.domain.CourseObject;
import com.ralnono.edoceo.domain.UserObject;
import com.ralnono.edoceo.domain.base.CourseAssignObjectImpl;
import com.ralnono.edoceo.utils.SqlInsert;
import com.ralnono.edoceo.utils.SqlUpdate;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Assignments of courses to users (UID, GID 0) or to course groups (GID, UID 0) in table
 * COURSE_ASSIGNS.
 */
public class SQLCourseAssignFactory extends SQLPooledFactory implements CourseAssignFactory {

	/**
	 * load reads these columns by position 1 to 11, so the order here must stay in step with it.
	 */
	private static final String SELECT = "SELECT ID, UID, GID, CPID, PID, CREDIT, VALID_FROM, VALID_TO,"
		+ " MANDATORY, ENABLED, MUST_NOMINATE FROM COURSE_ASSIGNS";

	public CourseAssignObject createAssign() {
		return new MyCourseAssignObject();
	}

	private CourseAssignObject[] assigns(String where, Object... params) throws AppException {
		// where is either empty, giving all rows, or begins with a space before WHERE; params fill
		// its placeholders in order.
		Vector v = select(SELECT + where + " ORDER BY ID", params);
		return (CourseAssignObject[])v.toArray(new CourseAssignObject[v.size()]);
	}

	public CourseAssignObject[] getAssigns() throws AppException {
		return assigns("");
	}

	public CourseAssignObject getAssign(int id) throws AppException {
		return (CourseAssignObject)selectOne(SELECT + " WHERE ID = ?", id);
	}

	public CourseAssignObject[] getAssigns(CourseObject course) throws AppException {
		return assigns(" WHERE CPID = ?", course.getID());
	}

	public CourseAssignObject[] getAssigns(CourseGroupObject courseGroup) throws AppException {
		return assigns(" WHERE GID = ?", courseGroup.getID());
	}

	/**
	 * "(UID = ? OR GID IN (?, ...))" for the user and the groups (none when null), with its
	 * values added to params.
	 */
	private static String userOrGroups(UserObject user, CourseGroupObject[] groups, Vector params) {
		// The user's ID is added first because its placeholder comes first. Example: user 7 with
		// groups 3 and 5 gives "(UID = ? OR GID IN (?, ?))" with params 7, 3, 5; null or empty
		// groups give "(UID = ?)".
		StringBuffer sb = new StringBuffer("(UID = ?");
		params.addElement(user.getID());
		if (groups != null && groups.length > 0) {
			sb.append(" OR GID IN (");
			for (int i = 0; i < groups.length; i++) {
				sb.append((i > 0) ? ", ?" : "?");
				params.addElement(groups[i].getID());
			}
			sb.append(')');
		}
		return sb.append(')').toString();
	}

	public CourseAssignObject[] getAssigns(UserObject user, CourseGroupObject[] allGroups) throws AppException {
		Vector params = new Vector();
		return assigns(" WHERE " + userOrGroups(user, allGroups, params), params.toArray());
	}

	public CourseAssignObject[] getAssigns(UserObject user) throws AppException {
		return assigns(" WHERE UID = ?", user.getID());
	}

	public CourseAssignObject[] getAssigns(CourseObject course, UserObject user, CourseGroupObject[] courseGroups)
		throws AppException {
		Vector params = new Vector();
		// The course ID goes in before userOrGroups adds its values, because "CPID = ?" comes
		// first: course 10 with the example above gives params 10, 7, 3, 5.
		params.addElement(course.getID());
		return assigns(" WHERE CPID = ? AND " + userOrGroups(user, courseGroups, params), params.toArray());
	}

	public CourseAssignObject getAssignCourseToGroup(int courseID, int groupID) throws AppException {
		return (CourseAssignObject)selectOne(SELECT + " WHERE CPID = ? AND GID = ?", courseID, groupID);
	}

	protected Object load(ResultSet rs) throws SQLException {
		MyCourseAssignObject assign = new MyCourseAssignObject();
		assign.setID(rs.getInt(1));
		assign.setUserID(rs.getInt(2));
		assign.setGroupID(rs.getInt(3));
		assign.setCourseID(rs.getInt(4));
		assign.setConditionID(rs.getInt(5));
		assign.setCredit(rs.getInt(6));
		assign.setValidFrom(date(rs, 7));
		assign.setValidTo(date(rs, 8));
		// The three flags are stored as numbers and read back as true for any nonzero value.
		assign.setMandatory(rs.getInt(9) != 0);
		assign.setEnabled(rs.getInt(10) != 0);
		assign.setMustNominate(rs.getInt(11) != 0);
		return assign;
	}

	/**
	 * A row of COURSE_ASSIGNS.
	 */
	private class MyCourseAssignObject extends CourseAssignObjectImpl {

		private void append(SqlUpdate sql) {
			sql.append("UID", getUserID());
			sql.append("GID", getGroupID());
			sql.append("CPID", getCourseID());
			sql.append("PID", getConditionID());
			sql.append("CREDIT", getCredit());
			sql.append("VALID_FROM", stamp(getValidFrom()));
			sql.append("VALID_TO", stamp(getValidTo()));
			sql.append("MANDATORY", mandatory());
			sql.append("ENABLED", enabled());
			sql.append("MUST_NOMINATE", isMustNominate());
		}

		public void insert() throws AppException {
			SqlInsert sql = new SqlInsert("COURSE_ASSIGNS");
			append(sql);
			// The row's ID is the value executeInsert returns for column ID.
			setID(executeInsert(sql, "ID"));
		}

		public void update() throws AppException {
			SqlUpdate sql = new SqlUpdate("COURSE_ASSIGNS");
			append(sql);
			sql.setWhereCondition("ID = " + getID());
			executeUpdate(sql);
		}

		public void delete() throws AppException {
			execute("DELETE FROM COURSE_ASSIGNS WHERE ID = ?", getID());
		}
	}
}
