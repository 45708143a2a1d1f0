package com.ralnono.edoceo.domain.sql;

import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.domain.QualificationAssignFactory;
import com.ralnono.edoceo.domain.QualificationAssignObject;
import com.ralnono.edoceo.domain.base.QualificationAssignObjectImpl;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Qualifications held by users, table QUALIFICATION_ASSIGNS (UID, QID). Every caller passes the
 * user id first, whatever the interface names its parameters.
 */
public class SQLQualificationAssignFactory extends SQLPooledFactory implements QualificationAssignFactory {

	public QualificationAssignObject createObject() {
		return new SQLQualificationAssign();
	}

	public QualificationAssignObject[] getQualificationAssigns() throws AppException {
		return assigns(select("SELECT * FROM QUALIFICATION_ASSIGNS ORDER BY QID, UID"));
	}

	/**
	 * The assignments of the user.
	 */
	public QualificationAssignObject[] getQualificationAssign(int userID) throws AppException {
		return assigns(select("SELECT * FROM QUALIFICATION_ASSIGNS WHERE UID=? ORDER BY QID", userID));
	}

	/**
	 * The assignment of the qualification to the user, null when it does not exist.
	 */
	public QualificationAssignObject getQualificationAssign(int userID, int qualificationID) throws AppException {
		return (QualificationAssignObject)selectOne("SELECT * FROM QUALIFICATION_ASSIGNS WHERE UID=? AND QID=?",
			userID, qualificationID);
	}

	private static QualificationAssignObject[] assigns(Vector v) {
		return (QualificationAssignObject[])v.toArray(new QualificationAssignObject[v.size()]);
	}

	protected Object load(ResultSet rs) throws SQLException {
		SQLQualificationAssign assign = new SQLQualificationAssign();
		assign.setUserID(rs.getInt("UID"));
		assign.setQualificationID(rs.getInt("QID"));
		return assign;
	}

	/**
	 * A row of QUALIFICATION_ASSIGNS.
	 */
	private class SQLQualificationAssign extends QualificationAssignObjectImpl {

		public void insert() throws AppException {
			execute("INSERT INTO QUALIFICATION_ASSIGNS (UID, QID) VALUES (?, ?)", getUserID(), getQualificationID());
		}

		/**
		 * An assignment holds nothing but its key, so there is nothing to update.
		 */
		public void update() throws AppException {
		}

		public void delete() throws AppException {
			execute("DELETE FROM QUALIFICATION_ASSIGNS WHERE UID=? AND QID=?", getUserID(), getQualificationID());
		}
	}
}
