/*
 * Reads and writes course rows of table CPACK. The getters add a condition to SELECT, and load
 * turns each row into a MyCourseObject by column position. insert and update both build their
 * statement through the same append, so they write the same columns. The manifest is handled apart
 * from the other fields. It is only fetched from the database when getBinaryData finds nothing
 * held in memory, and it is only written when a value is held.
 */
package com.ralnono.edoceo.domain.sql;

import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.domain.CourseFactory;
import com.ralnono.edoceo.domain.CourseObject;
import com.ralnono.edoceo.domain.base.CourseObjectImpl;
import com.ralnono.edoceo.utils.SqlInsert;
import com.ralnono.edoceo.utils.SqlUpdate;

import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Courses in table CPACK; the course's binary data is its manifest (column MANIFEST), read from
 * the database when asked for.
 */
public class SQLCourseFactory extends SQLPooledFactory implements CourseFactory {

	/**
	 * load reads these columns by index, so adding or moving one shifts every later index there;
	 * inserting a column after TITLE, for example, moves TYPE from 4 to 5. MANIFEST is not
	 * selected; getBinaryData fetches it on its own.
	 */
	private static final String SELECT = "SELECT CPID, CODE, TITLE, TYPE, FLAGS, SYLLABUS, VERSION, BASE_PATH,"
		+ " COST_CENTRUM, ENABLED, VALID_FROM, VALID_TO, CREATE_DATE, CATALOGUE, CREDIT, PERIOD_NEXT,"
		+ " PERIOD_REF, ASSENT_LEVEL, INTERACTION, NOTICE_DAYS, WAITING_LIST_DAYS FROM CPACK";

	public CourseObject createCourseObject() {
		return new MyCourseObject();
	}

	public CourseObject getCourse(int id) throws AppException {
		return (CourseObject)selectOne(SELECT + " WHERE CPID = ?", id);
	}

	public CourseObject getCourse(String code) throws AppException {
		return (CourseObject)selectOne(SELECT + " WHERE CODE = ?", code);
	}

	public CourseObject[] getCourses() throws AppException {
		// Sorted by CPID, so the array comes back in id order; an empty table gives an empty
		// array.
		Vector v = select(SELECT + " ORDER BY CPID");
		return (CourseObject[])v.toArray(new CourseObject[v.size()]);
	}

	/**
	 * Builds one course from a row of SELECT, reading each column by its position.
	 */
	protected Object load(ResultSet rs) throws SQLException {
		MyCourseObject course = new MyCourseObject();
		course.setID(rs.getInt(1));
		course.setCode(rs.getString(2));
		course.setTitle(rs.getString(3));
		course.setType(rs.getInt(4));
		course.setFlags(rs.getInt(5));
		course.setSyllabus(rs.getString(6));
		course.setVersion(rs.getString(7));
		course.setBasePath(rs.getString(8));
		course.setCostCentrum(rs.getString(9));
		// ENABLED is numeric; any nonzero value counts as enabled.
		course.setEnabled(rs.getInt(10) != 0);
		course.setValidFrom(date(rs, 11));
		course.setValidTo(date(rs, 12));
		course.setCreateDate(date(rs, 13));
		course.setCatalogue(rs.getInt(14));
		course.setCredit(rs.getInt(15));
		course.setPeriodNext(rs.getInt(16));
		course.setPeriodRef(rs.getInt(17));
		course.setAssentLevel(rs.getInt(18));
		course.setInteraction(rs.getInt(19));
		course.setNoticeDays(rs.getInt(20));
		course.setWaitingListDays(rs.getInt(21));
		return course;
	}

	/**
	 * A course row; the manifest given by setBinaryData or updateManifest is kept until the next
	 * insert or update writes it.
	 */
	private class MyCourseObject extends CourseObjectImpl {

		/**
		 * Null means no manifest is held: getBinaryData then queries the column, and append leaves
		 * MANIFEST out so an update keeps the stored one.
		 */
		private String _manifest = null;

		/**
		 * Redeclared here so that load and insert in this file can set the id on a MyCourseObject.
		 */
		protected void setID(int id) {
			super.setID(id);
		}

		public Reader getBinaryData() throws AppException {
			// The text read from the database is not kept, so each call without a held manifest
			// runs the query again.
			return new StringReader((_manifest != null) ? _manifest
				: selectText("SELECT MANIFEST FROM CPACK WHERE CPID = ?", getID()));
		}

		public void setBinaryData(Reader data, int length) throws AppException {
			_manifest = text(data);
		}

		/**
		 * Shared by insert and update, which take a SqlInsert and a SqlUpdate. CPID is never
		 * written: insert gets it back from executeInsert and update uses it only in the
		 * condition.
		 */
		private void append(SqlUpdate sql) {
			sql.append("CODE", getCode(), 64, true);
			sql.append("TITLE", getTitle(), 255);
			sql.append("TYPE", getType());
			sql.append("FLAGS", getFlags());
			sql.append("SYLLABUS", getSyllabus(), 255);
			sql.append("VERSION", getVersion(), 64);
			sql.append("BASE_PATH", getBasePath(), 255);
			sql.append("COST_CENTRUM", getCostCentrum(), 64);
			sql.append("ENABLED", enabled());
			sql.append("VALID_FROM", stamp(getValidFrom()));
			sql.append("VALID_TO", stamp(getValidTo()));
			sql.append("CREATE_DATE", stamp(getCreateDate()));
			sql.append("CATALOGUE", getCatalogue());
			sql.append("CREDIT", getCredit());
			sql.append("PERIOD_NEXT", getPeriodNext());
			sql.append("PERIOD_REF", getPeriodRef());
			sql.append("ASSENT_LEVEL", getAssentLevel());
			sql.append("INTERACTION", getInteraction());
			sql.append("NOTICE_DAYS", getNoticeDays());
			sql.append("WAITING_LIST_DAYS", getWaitingListDays());
			// Without a held manifest the column is not in the statement, so an update leaves the
			// stored manifest unchanged.
			if (_manifest != null)
				appendText(sql, "MANIFEST", _manifest);
		}

		public void insert() throws AppException {
			SqlInsert sql = new SqlInsert("CPACK");
			append(sql);
			// The key generated for CPID becomes this course's id, so update and delete afterwards
			// address the new row.
			setID(executeInsert(sql, "CPID"));
		}

		public void update() throws AppException {
			SqlUpdate sql = new SqlUpdate("CPACK");
			append(sql);
			sql.setWhereCondition("CPID = " + getID());
			executeUpdate(sql);
		}

		/**
		 * Stores the written manifest as the manifest of the course with the given id (callers
		 * pass this course's id).
		 */
		public void updateManifest(StringWriter manifest, int cpid) throws AppException {
			SqlUpdate sql = new SqlUpdate("CPACK");
			appendText(sql, "MANIFEST", manifest.toString());
			sql.setWhereCondition("CPID = " + cpid);
			executeUpdate(sql);
			// The text is only held when the row written is this course's, so a later
			// getBinaryData returns it without a query.
			if (cpid == getID())
				_manifest = manifest.toString();
		}

		public void delete() throws AppException {
			execute("DELETE FROM CPACK WHERE CPID = ?", getID());
		}
	}
}
