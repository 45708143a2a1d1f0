/*
 * Reads and writes users' credit records in CREDITS. The getters select rows, and credits turns
 * the Vector into an array. load maps each row by column name into an SQLCredit. That object
 * writes its row through fill, shared by insert and update, and deletes it by ID.
 */
package com.ralnono.edoceo.domain.sql;

import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.domain.CreditFactory;
import com.ralnono.edoceo.domain.CreditObject;
import com.ralnono.edoceo.domain.UserObject;
import com.ralnono.edoceo.domain.base.CreditObjectImpl;
import com.ralnono.edoceo.utils.SqlInsert;
import com.ralnono.edoceo.utils.SqlUpdate;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Credit records of the users in table CREDITS.
 */
public class SQLCreditFactory extends SQLPooledFactory implements CreditFactory {

	public CreditObject createObject() {
		return new SQLCredit();
	}

	public CreditObject[] getCredits() throws AppException {
		return credits(select("SELECT * FROM CREDITS ORDER BY ID"));
	}

	/**
	 * Only the given user's records, in ID order; a user without any gets an empty array.
	 */
	public CreditObject[] getCredits(UserObject user) throws AppException {
		return credits(select("SELECT * FROM CREDITS WHERE UID=? ORDER BY ID", user.getID()));
	}

	public CreditObject getCredit(int id) throws AppException {
		return (CreditObject)selectOne("SELECT * FROM CREDITS WHERE ID=?", id);
	}

	private static CreditObject[] credits(Vector v) {
		return (CreditObject[])v.toArray(new CreditObject[v.size()]);
	}

	protected Object load(ResultSet rs) throws SQLException {
		SQLCredit credit = new SQLCredit();
		// Read by column name because the queries use SELECT *, so table column order does not
		// matter.
		credit.setID(rs.getInt("ID"));
		credit.setUserID(rs.getInt("UID"));
		credit.setCreditValue(rs.getInt("CREDIT"));
		credit.setCreateDate(date(rs, "CREATE_DATE"));
		credit.setDescription(rs.getString("DESCRIPTION"));
		return credit;
	}

	/**
	 * A row of CREDITS.
	 */
	private class SQLCredit extends CreditObjectImpl {

		/**
		 * Redeclared here so that load and insert in this file can set the id on an SQLCredit.
		 */
		protected void setID(int id) {
			super.setID(id);
		}

		public void insert() throws AppException {
			SqlInsert sql = new SqlInsert("CREDITS");
			fill(sql);
			// The generated ID becomes this record's id for later update and delete.
			setID(executeInsert(sql, "ID"));
		}

		public void update() throws AppException {
			SqlUpdate sql = new SqlUpdate("CREDITS");
			fill(sql);
			sql.setWhereCondition("ID=" + getID());
			executeUpdate(sql);
		}

		public void delete() throws AppException {
			execute("DELETE FROM CREDITS WHERE ID=?", getID());
		}

		/**
		 * ID is not written; it comes from executeInsert or stands in update's condition.
		 */
		private void fill(SqlUpdate sql) {
			sql.append("UID", getUserID());
			sql.append("CREDIT", getCreditValue());
			sql.append("CREATE_DATE", stamp(getCreateDate()));
			sql.append("DESCRIPTION", getDescription(), 255);
		}
	}
}
