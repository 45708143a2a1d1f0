/*
 * Reads TERM_REQUESTS by term, nomination or id, and load turns each row into an
 * SQLTermRequestObject. That object writes itself back through fill, which stores the same columns
 * on insert and update. getFreeCapacity adds this table's counts to registrations read from
 * NOMINATIONS in a single statement. Because LAST_OPERATION is restamped on every write, an order
 * by date follows the latest change to a request, not when it was created.
 */
package com.ralnono.edoceo.domain.sql;

import com.ralnono.edoceo.Nomination;
import com.ralnono.edoceo.TermRequest;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.domain.NominationObject;
import com.ralnono.edoceo.domain.TermObject;
import com.ralnono.edoceo.domain.TermRequestFactory;
import com.ralnono.edoceo.domain.TermRequestObject;
import com.ralnono.edoceo.domain.base.TermRequestObjectImpl;
import com.ralnono.edoceo.utils.SqlInsert;
import com.ralnono.edoceo.utils.SqlUpdate;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Vector;

/**
 * Requests of nominations for course terms in table TERM_REQUESTS. Every insert and update
 * stamps LAST_OPERATION, which orders the waiting list (getTermRequestsByDate).
 */
public class SQLTermRequestFactory extends SQLPooledFactory implements TermRequestFactory
{
	/**
	 * load reads exactly these columns by name; a new column must go here, in load and in fill.
	 */
	private static final String SELECT = "SELECT ID, TERM_ID, NOMINATION_ID, PRIORITY, REQUEST_REASON, REJECT_REASON, STATE, LAST_OPERATION FROM TERM_REQUESTS";

	public TermRequestObject createObject()
	{
		return new SQLTermRequestObject();
	}

	public TermRequestObject[] getRequests() throws AppException
	{
		return toArray(select(SELECT + " ORDER BY ID"));
	}

	public TermRequestObject[] getRequests(TermObject aTerm) throws AppException
	{
		return toArray(select(SELECT + " WHERE TERM_ID = ? ORDER BY ID", aTerm.getID()));
	}

	public TermRequestObject[] getRequests(NominationObject aNomination) throws AppException
	{
		return toArray(select(SELECT + " WHERE NOMINATION_ID = ? ORDER BY ID", aNomination.getID()));
	}

	/**
	 * Null when the nomination has no request for the term.
	 */
	public TermRequestObject getRequest(NominationObject aNomination, TermObject aTerm) throws AppException
	{
		// When more than one request links the same nomination and term, the one with the lowest
		// ID is returned.
		return (TermRequestObject)selectOne(SELECT + " WHERE NOMINATION_ID = ? AND TERM_ID = ? ORDER BY ID", aNomination.getID(), aTerm.getID());
	}

	public void deleteRequests(NominationObject aNomination) throws AppException
	{
		// Removes the nomination's requests in every state, while deleteWaitingRequests below
		// keeps all but the STATE_WAIT ones.
		execute("DELETE FROM TERM_REQUESTS WHERE NOMINATION_ID = ?", aNomination.getID());
	}

	public void deleteWaitingRequests(NominationObject aNomination) throws AppException
	{
		execute("DELETE FROM TERM_REQUESTS WHERE NOMINATION_ID = ? AND STATE = ?", aNomination.getID(), TermRequest.STATE_WAIT);
	}

	/**
	 * The term's capacity less its taken places: requests being decided or accepted and
	 * nominations registered on the term. Negative when the term is overbooked.
	 */
	public int getFreeCapacity(TermObject aTerm) throws AppException
	{
		// Requests in other states, such as waiting, take no place. Example: capacity 20, with 3
		// requests in STATE_REQUEST or STATE_ACCEPT and 18 registered nominations, gives 20 - (3 +
		// 18) = -1.
		return aTerm.getCapacity() - selectNumber("SELECT (SELECT COUNT(*) FROM TERM_REQUESTS WHERE TERM_ID = ? AND STATE IN (?, ?))"
			+ " + (SELECT COUNT(*) FROM NOMINATIONS WHERE TERM_ID = ? AND STATE = ?)",
			aTerm.getID(), TermRequest.STATE_REQUEST, TermRequest.STATE_ACCEPT, aTerm.getID(), Nomination.STATE_REGISTERED);
	}

	/**
	 * Null when there is no such request.
	 */
	public TermRequestObject getTermRequest(int aID) throws AppException
	{
		return (TermRequestObject)selectOne(SELECT + " WHERE ID = ?", aID);
	}

	/**
	 * The term's requests, oldest operation first.
	 */
	public TermRequestObject[] getTermRequestsByDate(TermObject aTerm) throws AppException
	{
		// ID breaks ties between equal stamps. Since update restamps LAST_OPERATION, any change to
		// a request moves it behind requests left unchanged since.
		return toArray(select(SELECT + " WHERE TERM_ID = ? ORDER BY LAST_OPERATION, ID", aTerm.getID()));
	}

	protected Object load(ResultSet rs) throws SQLException
	{
		SQLTermRequestObject request = new SQLTermRequestObject();
		request.setID(rs.getInt("ID"));
		request.setTermID(rs.getInt("TERM_ID"));
		request.setNominationID(rs.getInt("NOMINATION_ID"));
		request.setPriority(rs.getInt("PRIORITY"));
		request.setRequestReason(rs.getString("REQUEST_REASON"));
		request.setRejectReason(rs.getString("REJECT_REASON"));
		request.setState(rs.getInt("STATE"));
		request.setLastOperation(date(rs, "LAST_OPERATION"));
		return request;
	}

	private static TermRequestObject[] toArray(Vector requests)
	{
		return (TermRequestObject[])requests.toArray(new TermRequestObject[requests.size()]);
	}

	private class SQLTermRequestObject extends TermRequestObjectImpl
	{
		public void insert() throws AppException
		{
			// The stamp is set before fill, so the inserted row carries the time of this write.
			setLastOperation(new Date());
			SqlInsert sql = new SqlInsert("TERM_REQUESTS");
			fill(sql);
			// The generated key becomes the request's ID, which update and delete use afterwards.
			setID(executeInsert(sql, "ID"));
		}

		public void update() throws AppException
		{
			// Every update, even one that only changes the reason, moves the request to the back
			// of getTermRequestsByDate.
			setLastOperation(new Date());
			SqlUpdate sql = fill(new SqlUpdate("TERM_REQUESTS"));
			sql.setWhereCondition("ID = " + getID());
			// The row is chosen by the current ID, which is still 0 for a request that was never
			// inserted or loaded.
			executeUpdate(sql);
		}

		public void delete() throws AppException
		{
			execute("DELETE FROM TERM_REQUESTS WHERE ID = ?", getID());
		}

		private SqlUpdate fill(SqlUpdate sql)
		{
			sql.append("TERM_ID", getTermID());
			sql.append("NOMINATION_ID", getNominationID());
			sql.append("PRIORITY", getPriority());
			sql.append("REQUEST_REASON", getRequestReason(), 255, true);
			sql.append("REJECT_REASON", getRejectReason(), 255, true);
			sql.append("STATE", getState());
			// stamp keeps the time of day. Without it, requests made on the same day would share a
			// date and fall back to ID order.
			sql.append("LAST_OPERATION", stamp(getLastOperation()));
			return sql;
		}
	}
}
