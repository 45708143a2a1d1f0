/*
 * Each query runs through the pooled base class's select or selectOne, and load turns every row
 * into an SQLQualification. That inner object writes itself back through the enclosing factory's
 * executeInsert, executeUpdate and execute. Its ID is 0 until load sets it or insert takes the
 * generated key, so update and delete only reach a row for an object that was loaded or inserted.
 */
package com.ralnono.edoceo.domain.sql;

import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.domain.QualificationFactory;
import com.ralnono.edoceo.domain.QualificationObject;
import com.ralnono.edoceo.utils.SqlInsert;
import com.ralnono.edoceo.utils.SqlUpdate;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Qualifications in table QUALIFICATIONS; which users hold them is in QUALIFICATION_ASSIGNS.
 */
public class SQLQualificationFactory extends SQLPooledFactory implements QualificationFactory {

	public QualificationObject createObject() {
		return new SQLQualification();
	}

	public QualificationObject[] getQualifications() throws AppException {
		return qualifications(select("SELECT * FROM QUALIFICATIONS ORDER BY ID"));
	}

	public QualificationObject getQualification(int id) throws AppException {
		// Null when no row has the id, since selectOne gives the first row or null.
		return (QualificationObject)selectOne("SELECT * FROM QUALIFICATIONS WHERE ID=?", id);
	}

	/**
	 * The qualifications assigned to the user.
	 */
	public QualificationObject[] getQualificationsByUser(int userID) throws AppException {
		// The IN subquery gives each qualification at most once, ordered by ID; a user with no
		// assignments gets an empty array.
		return qualifications(select("SELECT * FROM QUALIFICATIONS WHERE ID IN (SELECT QID FROM QUALIFICATION_ASSIGNS WHERE UID=?)"
			+ " ORDER BY ID", userID));
	}

	private static QualificationObject[] qualifications(Vector v) {
		return (QualificationObject[])v.toArray(new QualificationObject[v.size()]);
	}

	/**
	 * Only ID and DESCRIPTION are read; a NULL description becomes "" through setDescription.
	 */
	protected Object load(ResultSet rs) throws SQLException {
		SQLQualification qualification = new SQLQualification();
		qualification.setID(rs.getInt("ID"));
		qualification.setDescription(rs.getString("DESCRIPTION"));
		return qualification;
	}

	/**
	 * A row of QUALIFICATIONS (no domain base class exists for it).
	 */
	private class SQLQualification implements QualificationObject {

		private int _id = 0;
		private String _description = "";

		public int getID() {
			return _id;
		}

		public void setID(int id) {
			_id = id;
		}

		public String getDescription() {
			return _description;
		}

		/**
		 * A null description is stored as an empty string.
		 */
		public void setDescription(String description) {
			_description = (description == null) ? "" : description;
		}

		public void insert() throws AppException {
			SqlInsert sql = new SqlInsert("QUALIFICATIONS");
			sql.append("DESCRIPTION", getDescription(), 255);
			// The generated key replaces _id, so a later update or delete of this object addresses
			// the new row.
			setID(executeInsert(sql, "ID"));
		}

		public void update() throws AppException {
			SqlUpdate sql = new SqlUpdate("QUALIFICATIONS");
			sql.append("DESCRIPTION", getDescription(), 255);
			// The row is chosen by the current _id, which is still 0 for an object that was never
			// inserted or loaded.
			sql.setWhereCondition("ID=" + getID());
			executeUpdate(sql);
		}

		public void delete() throws AppException {
			// Only the QUALIFICATIONS row goes; rows in QUALIFICATION_ASSIGNS that name this id
			// are not touched here.
			execute("DELETE FROM QUALIFICATIONS WHERE ID=?", getID());
		}
	}
}
