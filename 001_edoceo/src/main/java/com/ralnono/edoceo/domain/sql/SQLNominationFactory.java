package com.ralnono.edoceo.domain.sql;

import com.ralnono.edoceo.Nomination;
import com.ralnono.edoceo.Role;
import com.ralnono.edoceo.admin.AdminRoleImpl;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.domain.CourseObject;
import com.ralnono.edoceo.domain.NominationFactory;
import com.ralnono.edoceo.domain.NominationObject;
import com.ralnono.edoceo.domain.TermObject;
import com.ralnono.edoceo.domain.UserObject;
import com.ralnono.edoceo.domain.base.NominationObjectImpl;
import com.ralnono.edoceo.utils.SqlInsert;
import com.ralnono.edoceo.utils.SqlUpdate;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Vector;

/**
 * Nominations of users for courses in table NOMINATIONS, with the line manager in MANAGER1_ID
 * and the HR manager in MANAGER2_ID. An insert stamps CREATED, every insert and update stamps
 * LAST_OPERATION. A nomination deleted by its user stays as a row in state 100.
 */
public class SQLNominationFactory extends SQLPooledFactory implements NominationFactory
{
	private static final String SELECT = "SELECT ID, UID, CPID, TERM_ID, STATE, MANAGER1_ID, MANAGER2_ID, PRIORITY, MANDATORY,"
		+ " REQ_REASON_LM, REJ_REASON_LM, REQ_REASON_HR, REJ_REASON_HR, CREATED, LAST_OPERATION FROM NOMINATIONS";

	public NominationObject createObject()
	{
		return new SQLNominationObject();
	}

	public NominationObject[] getNominations() throws AppException
	{
		return toArray(select(SELECT + " ORDER BY ID"));
	}

	public NominationObject[] getNominations(UserObject user) throws AppException
	{
		return toArray(select(SELECT + " WHERE UID = ? ORDER BY ID", user.getID()));
	}

	public NominationObject[] getNominations(CourseObject course) throws AppException
	{
		return toArray(select(SELECT + " WHERE CPID = ? ORDER BY ID", course.getID()));
	}

	public NominationObject[] getNominations(UserObject user, CourseObject course) throws AppException
	{
		return toArray(select(SELECT + " WHERE UID = ? AND CPID = ? ORDER BY ID", user.getID(), course.getID()));
	}

	/**
	 * The nominations of a line manager (hr false) or of an HR manager (hr true), as every caller
	 * passes it.
	 */
	public NominationObject[] getManagerNominations(int managerID, boolean hr) throws AppException
	{
		return toArray(select(SELECT + " WHERE " + managerColumn(hr) + " = ? ORDER BY ID", managerID));
	}

	/**
	 * An empty nomination (ID 0) when there is no such one; callers test getID() != 0.
	 */
	public NominationObject getNomination(int id) throws AppException
	{
		NominationObject nomination = (NominationObject)selectOne(SELECT + " WHERE ID = ?", id);
		return (nomination != null) ? nomination : createObject();
	}

	/**
	 * The nominations registered on the term. Refused and deleted ones keep their TERM_ID, so
	 * only state 4 counts.
	 */
	public NominationObject[] getNomination(TermObject term) throws AppException
	{
		return toArray(select(SELECT + " WHERE TERM_ID = ? AND STATE = ? ORDER BY ID", term.getID(), Nomination.STATE_REGISTERED));
	}

	/**
	 * The nominations registered on the term, the oldest operation first (admin/CourseHandler
	 * drops the youngest registrations when the capacity shrinks).
	 */
	public NominationObject[] getNominationsByDate(TermObject term) throws AppException
	{
		return toArray(select(SELECT + " WHERE TERM_ID = ? AND STATE = ? ORDER BY LAST_OPERATION, ID", term.getID(), Nomination.STATE_REGISTERED));
	}

	public NominationObject[] getNominationState(int state) throws AppException
	{
		return toArray(select(SELECT + " WHERE STATE = ? ORDER BY ID", state));
	}

	/**
	 * The nominations whose last operation falls in [dateFrom, dateTo); a null bound is open.
	 */
	public NominationObject[] getNominationsInPeriod(Date dateFrom, Date dateTo) throws AppException
	{
		Vector params = new Vector();
		String where = " WHERE 1 = 1";
		if (dateFrom != null)
		{
			where += " AND LAST_OPERATION >= ?";
			params.add(stamp(dateFrom));
		}
		if (dateTo != null)
		{
			where += " AND LAST_OPERATION < ?";
			params.add(stamp(dateTo));
		}
		return toArray(select(SELECT + where + " ORDER BY LAST_OPERATION, ID", params.toArray()));
	}

	/**
	 * Moves the nominations of a passed manager role (2 line manager, 6 HR manager) from its
	 * former owner to the role's new user; for a role on a course only those of that course.
	 */
	public void passNomination(AdminRoleImpl role, int formerOwnerID) throws AppException
	{
		String column = managerColumn(role.getType() == Role.ROLE_TYPE_MANAGER_HR);
		String sql = "UPDATE NOMINATIONS SET " + column + " = ? WHERE " + column + " = ?";
		if (role.getObjectType() == Role.OBJECT_TYPE_COURSE)
			execute(sql + " AND CPID = ?", role.getUserID(), formerOwnerID, role.getObjectID());
		else
			execute(sql, role.getUserID(), formerOwnerID);
	}

	/**
	 * Moves all nominations of one line manager (hr false) or HR manager (hr true) to another,
	 * as every caller passes it: (from, to, hr).
	 */
	public void passNominations(int fromManagerID, int toManagerID, boolean hr) throws AppException
	{
		String column = managerColumn(hr);
		execute("UPDATE NOMINATIONS SET " + column + " = ? WHERE " + column + " = ?", toManagerID, fromManagerID);
	}

	private static String managerColumn(boolean hr)
	{
		return hr ? "MANAGER2_ID" : "MANAGER1_ID";
	}

	protected Object load(ResultSet rs) throws SQLException
	{
		SQLNominationObject nomination = new SQLNominationObject();
		nomination.setID(rs.getInt("ID"));
		nomination.setUserID(rs.getInt("UID"));
		nomination.setCourseID(rs.getInt("CPID"));
		nomination.setTermID(rs.getInt("TERM_ID"));
		nomination.setState(rs.getInt("STATE"));
		nomination.setManager1ID(rs.getInt("MANAGER1_ID"));
		nomination.setManager2ID(rs.getInt("MANAGER2_ID"));
		nomination.setPriotity(rs.getInt("PRIORITY"));
		nomination.setMandatory(rs.getInt("MANDATORY") != 0);
		nomination.setRequestReasonLineManager(rs.getString("REQ_REASON_LM"));
		nomination.setRejectionReasonLineManager(rs.getString("REJ_REASON_LM"));
		nomination.setRequestReasonHRManager(rs.getString("REQ_REASON_HR"));
		nomination.setRejectionReasonHRManager(rs.getString("REJ_REASON_HR"));
		nomination.setCreateNomination(date(rs, "CREATED"));
		nomination.setLastOperation(date(rs, "LAST_OPERATION"));
		return nomination;
	}

	private static NominationObject[] toArray(Vector nominations)
	{
		return (NominationObject[])nominations.toArray(new NominationObject[nominations.size()]);
	}

	private class SQLNominationObject extends NominationObjectImpl
	{
		public void insert() throws AppException
		{
			setLastOperation(new Date());
			if (getCreateNomination() == null)
				setCreateNomination(getLastOperation());
			SqlInsert sql = new SqlInsert("NOMINATIONS");
			fill(sql);
			setID(executeInsert(sql, "ID"));
		}

		public void update() throws AppException
		{
			setLastOperation(new Date());
			SqlUpdate sql = fill(new SqlUpdate("NOMINATIONS"));
			sql.setWhereCondition("ID = " + getID());
			executeUpdate(sql);
		}

		public void delete() throws AppException
		{
			execute("DELETE FROM NOMINATIONS WHERE ID = ?", getID());
		}

		private SqlUpdate fill(SqlUpdate sql)
		{
			sql.append("UID", getUserID());
			sql.append("CPID", getCourseID());
			sql.append("TERM_ID", getTermID());
			sql.append("STATE", getState());
			sql.append("MANAGER1_ID", getManager1ID());
			sql.append("MANAGER2_ID", getManager2ID());
			sql.append("PRIORITY", getPriotity());
			sql.append("MANDATORY", isMandatory());
			sql.append("REQ_REASON_LM", getRequestReasonLineManager(), 255, true);
			sql.append("REJ_REASON_LM", getRejectionReasonLineManager(), 255, true);
			sql.append("REQ_REASON_HR", getRequestReasonHRManager(), 255, true);
			sql.append("REJ_REASON_HR", getRejectionReasonHRManager(), 255, true);
			sql.append("CREATED", stamp(getCreateNomination()));
			sql.append("LAST_OPERATION", stamp(getLastOperation()));
			return sql;
		}
	}
}
