/*
 * Reads and writes enrolment rows in ENROLLMENTS. All list getters go through results, which joins
 * SELECT, a condition and ORDER BY EID. load maps each row by position into a
 * MyCourseResultObject. insert and update share append. The DATA column is kept out of SELECT: it
 * is fetched on demand and written only when text is held in memory.
 */
package com.ralnono.edoceo.domain.sql;

import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.domain.CourseObject;
import com.ralnono.edoceo.domain.CourseResultFactory;
import com.ralnono.edoceo.domain.CourseResultObject;
import com.ralnono.edoceo.domain.UserObject;
import com.ralnono.edoceo.domain.base.CourseResultObjectImpl;
import com.ralnono.edoceo.utils.SqlInsert;
import com.ralnono.edoceo.utils.SqlUpdate;

import java.io.Reader;
import java.io.StringReader;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Enrolments (course results) in table ENROLLMENTS, keyed by the enrolment id EID; their binary
 * data (column DATA) is read from the database when asked for.
 */
public class SQLCourseResultFactory extends SQLPooledFactory implements CourseResultFactory {

	/**
	 * load reads these columns by position; DATA is left out and fetched by getBinaryData.
	 */
	private static final String SELECT = "SELECT EID, UID, CPID, ENABLED, ABSOLVED, START_LEARN, END_LEARN,"
		+ " CERT_PRINT_COUNT, LAST_PRINT_DATE FROM ENROLLMENTS";

	public CourseResultObject createCourseResult() {
		return new MyCourseResultObject();
	}

	/**
	 * The condition must start with a space and its placeholders bind params in order. An empty
	 * condition lists every row, for example getCourseResults() gives all enrolments sorted by
	 * EID.
	 */
	private CourseResultObject[] results(String where, Object... params) throws AppException {
		Vector v = select(SELECT + where + " ORDER BY EID", params);
		return (CourseResultObject[])v.toArray(new CourseResultObject[v.size()]);
	}

	public CourseResultObject getCourseResult(int id) throws AppException {
		return (CourseResultObject)selectOne(SELECT + " WHERE EID = ?", id);
	}

	public CourseResultObject[] getCourseResults(UserObject user) throws AppException {
		return results(" WHERE UID = ?", user.getID());
	}

	public CourseResultObject[] getCourseResults(CourseObject course) throws AppException {
		return results(" WHERE CPID = ?", course.getID());
	}

	public CourseResultObject[] getCourseResults(UserObject user, CourseObject course) throws AppException {
		return results(" WHERE UID = ? AND CPID = ?", user.getID(), course.getID());
	}

	public CourseResultObject[] getCourseResults() throws AppException {
		return results("");
	}

	/**
	 * Indexes follow SELECT; ENABLED and ABSOLVED are numeric, and any nonzero value is true.
	 */
	protected Object load(ResultSet rs) throws SQLException {
		MyCourseResultObject result = new MyCourseResultObject();
		result.setEnrollmentID(rs.getInt(1));
		result.setUserID(rs.getInt(2));
		result.setCourseID(rs.getInt(3));
		result.setEnabled(rs.getInt(4) != 0);
		result.setAbsolved(rs.getInt(5) != 0);
		result.setStartLearn(date(rs, 6));
		result.setEndLearn(date(rs, 7));
		result.setCertificatePrintCount(rs.getInt(8));
		result.setLastPrintDate(date(rs, 9));
		return result;
	}

	/**
	 * A row of ENROLLMENTS; data given by setBinaryData is kept until the next insert or update
	 * writes it.
	 */
	private class MyCourseResultObject extends CourseResultObjectImpl {

		/**
		 * Null means no data is held: reads go to the database and append omits DATA, so an update
		 * keeps the stored value.
		 */
		private String _data = null;

		public Reader getBinaryData() throws AppException {
			return new StringReader((_data != null) ? _data
				: selectText("SELECT DATA FROM ENROLLMENTS WHERE EID = ?", getEnrollmentID()));
		}

		public void setBinaryData(Reader data, int length) throws AppException {
			_data = text(data);
		}

		/**
		 * EID is never written; insert gets it from executeInsert and update uses it in the
		 * condition.
		 */
		private void append(SqlUpdate sql) {
			sql.append("UID", getUserID());
			sql.append("CPID", getCourseID());
			sql.append("ENABLED", enabled());
			sql.append("ABSOLVED", absolved());
			sql.append("START_LEARN", stamp(getStartLearn()));
			sql.append("END_LEARN", stamp(getEndLearn()));
			sql.append("CERT_PRINT_COUNT", getCertificatePrintCount());
			sql.append("LAST_PRINT_DATE", stamp(getLastPrintDate()));
			if (_data != null)
				appendText(sql, "DATA", _data);
		}

		public void insert() throws AppException {
			SqlInsert sql = new SqlInsert("ENROLLMENTS");
			append(sql);
			// The generated EID becomes this object's enrolment id, so later update and delete
			// target the new row.
			setEnrollmentID(executeInsert(sql, "EID"));
		}

		public void update() throws AppException {
			SqlUpdate sql = new SqlUpdate("ENROLLMENTS");
			append(sql);
			sql.setWhereCondition("EID = " + getEnrollmentID());
			executeUpdate(sql);
		}

		public void delete() throws AppException {
			execute("DELETE FROM ENROLLMENTS WHERE EID = ?", getEnrollmentID());
		}
	}
}
