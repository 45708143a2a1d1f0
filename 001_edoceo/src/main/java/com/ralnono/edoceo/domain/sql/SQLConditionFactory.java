/*
 * Maps course conditions to rows of CONDITIONS keyed by PID. Course, name and description are read
 * with the row, while the XML text in DATA is fetched only when asked for. load builds the inner
 * object from a row; that object keeps data given by setBinaryData in memory and writes it on its
 * next insert or update.
 */
package com.ralnono.edoceo.domain.sql;

import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.domain.ConditionFactory;
import com.ralnono.edoceo.domain.ConditionObject;
import com.ralnono.edoceo.domain.CourseObject;
import com.ralnono.edoceo.domain.base.ConditionObjectImpl;
import com.ralnono.edoceo.utils.SqlInsert;
import com.ralnono.edoceo.utils.SqlUpdate;

import java.io.Reader;
import java.io.StringReader;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Course conditions in table CONDITIONS, keyed by PID; a condition's binary data (its XML, column
 * DATA) is read from the database when asked for.
 */
public class SQLConditionFactory extends SQLPooledFactory implements ConditionFactory {

	/**
	 * The column order here matches the positions load reads, 1 to 4; changing one means changing
	 * the other.
	 */
	private static final String SELECT = "SELECT PID, CPID, NAME, DESCRIPTION FROM CONDITIONS";

	public ConditionObject createCondition() {
		return new MyConditionObject();
	}

	public ConditionObject getCondition(int id) throws AppException {
		return (ConditionObject)selectOne(SELECT + " WHERE PID = ?", id);
	}

	public ConditionObject[] getConditions(CourseObject course) throws AppException {
		Vector v = select(SELECT + " WHERE CPID = ? ORDER BY PID", course.getID());
		return (ConditionObject[])v.toArray(new ConditionObject[v.size()]);
	}

	public ConditionObject[] getConditions() throws AppException {
		Vector v = select(SELECT + " ORDER BY PID");
		return (ConditionObject[])v.toArray(new ConditionObject[v.size()]);
	}

	protected Object load(ResultSet rs) throws SQLException {
		MyConditionObject condition = new MyConditionObject();
		condition.setID(rs.getInt(1));
		condition.setCourseID(rs.getInt(2));
		condition.setName(rs.getString(3));
		condition.setDescription(rs.getString(4));
		return condition;
	}

	/**
	 * A row of CONDITIONS; data given by setBinaryData is kept until the next insert or update
	 * writes it.
	 */
	private class MyConditionObject extends ConditionObjectImpl {

		private String _data = null;

		public Reader getBinaryData() throws AppException {
			// Held data wins over the table; without it, each call runs a fresh query by PID.
			return new StringReader((_data != null) ? _data
				: selectText("SELECT DATA FROM CONDITIONS WHERE PID = ?", getID()));
		}

		public void setBinaryData(Reader data, int length) throws AppException {
			_data = text(data);
		}

		private void append(SqlUpdate sql) {
			sql.append("CPID", getCourseID());
			sql.append("NAME", getName(), 255);
			sql.append("DESCRIPTION", getDescription(), 255);
			// A null _data leaves DATA out of the statement, so an update of name or description
			// keeps the stored XML.
			if (_data != null)
				appendText(sql, "DATA", _data);
		}

		/**
		 * Refused for a condition of the library (no course) whose name another one there has (56).
		 */
		public void insert() throws AppException {
			// Only library conditions (course ID 0) are checked: inserting a second library
			// condition named "Test" when one exists counts 1 and throws, while course conditions
			// may share names.
			if (getCourseID() == 0 && selectNumber("SELECT COUNT(*) FROM CONDITIONS WHERE CPID = 0 AND NAME = ?", getName()) > 0)
				throw new AppException(AppException.INSERT_CONDITION_DUPLICATE, "SQLConditionFactory: condition name " + getName() + " exists");
			SqlInsert sql = new SqlInsert("CONDITIONS");
			append(sql);
			setID(executeInsert(sql, "PID"));
		}

		public void update() throws AppException {
			SqlUpdate sql = new SqlUpdate("CONDITIONS");
			append(sql);
			sql.setWhereCondition("PID = " + getID());
			executeUpdate(sql);
		}

		public void delete() throws AppException {
			execute("DELETE FROM CONDITIONS WHERE PID = ?", getID());
		}
	}
}
