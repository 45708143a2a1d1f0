/*
 * Persists CMI tracking for one enrolment across four tables, linked by EID and by the generated
 * ATTID. getCMICoreObject builds a core object and fills it over one pooled connection with four
 * selects: the core row, the objectives, the attempts, then each attempt's tries. Writes go
 * through the core: its update writes the core row and then calls update on every objective and
 * attempt, which insert themselves when not stored yet; an attempt likewise inserts its tries that
 * have no ATTID. Each object tracks whether its row exists, by a _stored flag or by a nonzero
 * ATTID.
 */
package com.ralnono.edoceo.domain.sql;

import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.domain.CMIAttemptObject;
import com.ralnono.edoceo.domain.CMICoreObject;
import com.ralnono.edoceo.domain.CMIFactory;
import com.ralnono.edoceo.domain.CMIObjectiveObject;
import com.ralnono.edoceo.domain.CMITryObject;
import com.ralnono.edoceo.domain.base.CMIAttemptObjectImpl;
import com.ralnono.edoceo.domain.base.CMICoreObjectImpl;
import com.ralnono.edoceo.domain.base.CMIObjectiveObjectImpl;
import com.ralnono.edoceo.domain.base.CMIStatusObjectImpl;
import com.ralnono.edoceo.domain.base.CMITryObjectImpl;
import com.ralnono.edoceo.sql.DatabaseConnection;
import com.ralnono.edoceo.utils.ExceptionUtil;
import com.ralnono.edoceo.utils.SqlInsert;
import com.ralnono.edoceo.utils.SqlUpdate;
import com.ralnono.edoceo.utils.StringUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * CMI (AICC) tracking of an enrolment in tables CMI_CORE (one row per EID), CMI_OBJECTIVES (EID,
 * OBJ_NUMBER), CMI_ATTEMPTS (a generated ATTID per attempt of an EID) and CMI_TRIES (ATTID,
 * TRY_NUMBER); statuses are stored as CMIStatusObjectImpl codes. As in FileCMIFactory, the core's
 * update() stores its objectives and attempts too, inserting those not stored yet, and an
 * attempt's update() does the same for its tries.
 */
public class SQLCMIFactory extends SQLPooledFactory implements CMIFactory
{
	public boolean isCMIEnabled()
	{
		return true;
	}

	/**
	 * Loads the CMI record of the enrolment eid; one with nothing stored yet comes with the
	 * defaults and is inserted by its first update().
	 */
	public CMICoreObject getCMICoreObject(int eid) throws AppException
	{
		SQLCMICore core = new SQLCMICore(eid);
		// The connection goes back to the pool in the finally block whether load succeeds or
		// throws; an SQLException is rethrown as an AppException with SQL_ERROR.
		DatabaseConnection conn = _pool.lockConnection();
		try
		{
			core.load(conn);
		}
		catch (SQLException ex)
		{
			throw new AppException(AppException.SQL_ERROR, ExceptionUtil.formatError("SQLCMIFactory.getCMICoreObject()", ex));
		}
		finally
		{
			_pool.freeConnection(conn);
		}
		return core;
	}

	public CMIObjectiveObject createCMIObjectiveObject(int eid, int objectiveNumber)
	{
		return new SQLCMIObjective(eid, objectiveNumber);
	}

	public CMIAttemptObject createCMIAttemptObject(int eid, int attemptNumber)
	{
		return new SQLCMIAttempt(eid, attemptNumber);
	}

	public CMITryObject createCMITryObject(int tryNumber)
	{
		return new SQLCMITry(tryNumber);
	}

	/**
	 * Not used: the CMI record is read by SQLCMICore.load, several selects over one connection.
	 */
	protected Object load(ResultSet rs)
	{
		return null;
	}

	private class SQLCMICore extends CMICoreObjectImpl
	{
		/**
		 * Whether the CMI_CORE row exists, so update() knows to insert or to update it.
		 */
		private boolean _stored;

		SQLCMICore(int eid)
		{
			_cmiFactory = SQLCMIFactory.this;
			_eid = eid;
		}

		/**
		 * Reads the core row, the objectives by number, the attempts by number and their tries.
		 */
		void load(Connection conn) throws SQLException
		{
			try (PreparedStatement stmt = conn.prepareStatement(
				"SELECT STATUS, CORE_LESSON, LECTOR_COMMENTS, ATTEMPT_NUMBER FROM CMI_CORE WHERE EID = ?"))
			{
				stmt.setInt(1, _eid);
				ResultSet rs = stmt.executeQuery();
				// With no CMI_CORE row the fields keep what CMICoreObjectImpl gave them and
				// _stored stays false, so the first update inserts the row; objectives and
				// attempts are still read below by EID.
				if (rs.next())
				{
					_stored = true;
					_status = new CMIStatusObjectImpl(rs.getInt("STATUS"));
					setCoreLesson(StringUtils.readStringFromReader(rs.getCharacterStream("CORE_LESSON")));
					setLectorComments(rs.getString("LECTOR_COMMENTS"));
					_attempt_number = rs.getInt("ATTEMPT_NUMBER");
				}
			}
			Vector list = new Vector();
			try (PreparedStatement stmt = conn.prepareStatement(
				"SELECT OBJ_NUMBER, OBJECTIVE_ID, SCORE, STATUS FROM CMI_OBJECTIVES WHERE EID = ? ORDER BY OBJ_NUMBER"))
			{
				stmt.setInt(1, _eid);
				ResultSet rs = stmt.executeQuery();
				while (rs.next())
					list.add(new SQLCMIObjective(_eid, rs));
			}
			_objectives = (CMIObjectiveObjectImpl[])list.toArray(new CMIObjectiveObjectImpl[list.size()]);
			list = new Vector();
			// Attempts with the same ATTEMPT_NUMBER come in the order of their generated ATTID.
			try (PreparedStatement stmt = conn.prepareStatement(
				"SELECT ATTID, ATTEMPT_NUMBER, STATUS, SCORE, STUDY_TIME, LESSON_LOCATION, STUDENT_COMMENTS, NUM_OF_TRIES"
				+ " FROM CMI_ATTEMPTS WHERE EID = ? ORDER BY ATTEMPT_NUMBER, ATTID"))
			{
				stmt.setInt(1, _eid);
				ResultSet rs = stmt.executeQuery();
				while (rs.next())
					list.add(new SQLCMIAttempt(_eid, rs));
			}
			_attempts = (CMIAttemptObjectImpl[])list.toArray(new CMIAttemptObjectImpl[list.size()]);
			// One prepared statement serves all attempts: each pass sets the ATTID parameter anew,
			// runs the query and gives that attempt a fresh array of its tries, empty when it has
			// none.
			try (PreparedStatement stmt = conn.prepareStatement(
				"SELECT TRY_NUMBER, STATUS, SCORE, STUDY_TIME FROM CMI_TRIES WHERE ATTID = ? ORDER BY TRY_NUMBER"))
			{
				for (int i = 0; i < _attempts.length; i++)
				{
					stmt.setInt(1, _attempts[i].getATTID());
					ResultSet rs = stmt.executeQuery();
					list = new Vector();
					while (rs.next())
						list.add(new SQLCMITry(_attempts[i].getATTID(), rs));
					_attempts[i].setTriesDuringLesson((CMITryObjectImpl[])list.toArray(new CMITryObjectImpl[list.size()]));
				}
			}
		}

		public void update() throws AppException
		{
			SqlUpdate sql;
			// _stored chooses the statement: an existing row is updated by EID, a missing one is
			// inserted with EID as its key. SqlInsert is held as a SqlUpdate here, so the appends
			// below fill either kind.
			if (_stored)
			{
				sql = new SqlUpdate("CMI_CORE");
				sql.setWhereCondition("EID = " + _eid);
			}
			else
			{
				sql = new SqlInsert("CMI_CORE");
				sql.append("EID", _eid);
			}
			sql.append("STATUS", _status.getStatus());
			appendText(sql, "CORE_LESSON", _core_lesson);
			sql.append("LECTOR_COMMENTS", _lector_comments);
			sql.append("ATTEMPT_NUMBER", _attempt_number);
			executeUpdate(sql);
			// Set after the write, so a second update of the same object updates the row instead
			// of inserting another one.
			_stored = true;

			// Children are written after the core row, in array order; an objective or attempt
			// without a row inserts itself from its own update.
			for (int i = 0; i < _objectives.length; i++)
				_objectives[i].update();
			for (int i = 0; i < _attempts.length; i++)
				_attempts[i].update();
		}

		/**
		 * Deletes the whole record of the enrolment: tries, attempts, objectives and the core row.
		 */
		public void delete() throws AppException
		{
			// Tries go first because they are found through the subquery on CMI_ATTEMPTS; deleting
			// the attempts first would leave their tries behind. Objectives and the core row
			// follow.
			execute("DELETE FROM CMI_TRIES WHERE ATTID IN (SELECT ATTID FROM CMI_ATTEMPTS WHERE EID = ?)", _eid);
			execute("DELETE FROM CMI_ATTEMPTS WHERE EID = ?", _eid);
			execute("DELETE FROM CMI_OBJECTIVES WHERE EID = ?", _eid);
			execute("DELETE FROM CMI_CORE WHERE EID = ?", _eid);
			// The object returns to an unstored state with no children, so a later update inserts
			// a fresh core row.
			_stored = false;
			_objectives = new CMIObjectiveObjectImpl[0];
			_attempts = new CMIAttemptObjectImpl[0];
		}
	}

	private class SQLCMIObjective extends CMIObjectiveObjectImpl
	{
		private boolean _stored;

		SQLCMIObjective(int eid, int objectiveNumber)
		{
			_eid = eid;
			_objective_number = objectiveNumber;
		}

		/**
		 * Built from a row of the objectives query, so it counts as stored and its update issues
		 * an UPDATE keyed by EID and OBJ_NUMBER.
		 */
		SQLCMIObjective(int eid, ResultSet rs) throws SQLException
		{
			this(eid, rs.getInt("OBJ_NUMBER"));
			setObjectiveID(rs.getString("OBJECTIVE_ID"));
			_score = rs.getInt("SCORE");
			_status = new CMIStatusObjectImpl(rs.getInt("STATUS"));
			_stored = true;
		}

		public void insert() throws AppException
		{
			SqlInsert sql = new SqlInsert("CMI_OBJECTIVES");
			sql.append("EID", _eid);
			sql.append("OBJ_NUMBER", _objective_number);
			executeUpdate(fill(sql));
			_stored = true;
		}

		public void update() throws AppException
		{
			// An objective made by createCMIObjectiveObject starts unstored, so its first update
			// inserts it with EID and OBJ_NUMBER as the key.
			if (!_stored)
			{
				insert();
				return;
			}
			SqlUpdate sql = fill(new SqlUpdate("CMI_OBJECTIVES"));
			sql.setWhereCondition("EID = " + _eid + " AND OBJ_NUMBER = " + _objective_number);
			executeUpdate(sql);
		}

		public void delete() throws AppException
		{
			execute("DELETE FROM CMI_OBJECTIVES WHERE EID = ? AND OBJ_NUMBER = ?", _eid, _objective_number);
			_stored = false;
		}

		private SqlUpdate fill(SqlUpdate sql)
		{
			sql.append("OBJECTIVE_ID", _objective_id, 255);
			sql.append("SCORE", _score);
			sql.append("STATUS", _status.getStatus());
			return sql;
		}
	}

	private class SQLCMIAttempt extends CMIAttemptObjectImpl
	{
		SQLCMIAttempt(int eid, int attemptNumber)
		{
			_cmiFactory = SQLCMIFactory.this;
			_eid = eid;
			_attempt_number = attemptNumber;
		}

		SQLCMIAttempt(int eid, ResultSet rs) throws SQLException
		{
			// Reads ATTID from the row, so a loaded attempt has a nonzero ATTID and its update
			// takes the UPDATE path.
			this(eid, rs.getInt("ATTEMPT_NUMBER"));
			_attid = rs.getInt("ATTID");
			_status = new CMIStatusObjectImpl(rs.getInt("STATUS"));
			_score = rs.getInt("SCORE");
			setTime(rs.getString("STUDY_TIME"));
			setLessonLocation(rs.getString("LESSON_LOCATION"));
			setStudentComments(rs.getString("STUDENT_COMMENTS"));
			_num_of_tries = rs.getInt("NUM_OF_TRIES");
		}

		/**
		 * Stores the attempt under a new ATTID, then all its tries.
		 */
		public void insert() throws AppException
		{
			SqlInsert sql = new SqlInsert("CMI_ATTEMPTS");
			sql.append("EID", _eid);
			fill(sql);
			// The generated ATTID becomes the attempt's key and is handed to each try, so tries
			// are stored only once their attempt has a row.
			_attid = executeInsert(sql, "ATTID");
			for (int i = 0; i < _tries_during_lesson.length; i++)
				_tries_during_lesson[i].insert(_attid);
		}

		/**
		 * Inserts an attempt not stored yet; otherwise updates it and stores its tries, inserting
		 * those without an ATTID.
		 */
		public void update() throws AppException
		{
			// ATTID 0 marks an attempt with no row yet; the constructor used by
			// createCMIAttemptObject does not set ATTID. Such an attempt takes the insert path,
			// which also inserts all its tries.
			if (_attid == 0)
			{
				insert();
				return;
			}
			SqlUpdate sql = fill(new SqlUpdate("CMI_ATTEMPTS"));
			sql.setWhereCondition("ATTID = " + _attid);
			executeUpdate(sql);
			for (int i = 0; i < _tries_during_lesson.length; i++)
			{
				// A try loaded from the database carries its attempt's ATTID; the constructor used
				// by createCMITryObject sets none, so such a try is inserted under this attempt's
				// ATTID.
				if (_tries_during_lesson[i].getATTID() == 0)
					_tries_during_lesson[i].insert(_attid);
				else
					_tries_during_lesson[i].update();
			}
		}

		public void delete() throws AppException
		{
			// Tries are removed before their attempt; resetting ATTID to 0 means a later update
			// inserts the attempt again under a new ATTID.
			execute("DELETE FROM CMI_TRIES WHERE ATTID = ?", _attid);
			execute("DELETE FROM CMI_ATTEMPTS WHERE ATTID = ?", _attid);
			_attid = 0;
		}

		private SqlUpdate fill(SqlUpdate sql)
		{
			sql.append("ATTEMPT_NUMBER", _attempt_number);
			sql.append("STATUS", _status.getStatus());
			sql.append("SCORE", _score);
			sql.append("STUDY_TIME", _time, 12);
			sql.append("LESSON_LOCATION", _lesson_location, 255);
			sql.append("STUDENT_COMMENTS", _student_comments);
			sql.append("NUM_OF_TRIES", _num_of_tries);
			return sql;
		}
	}

	private class SQLCMITry extends CMITryObjectImpl
	{
		SQLCMITry(int tryNumber)
		{
			_try_number = tryNumber;
		}

		SQLCMITry(int attid, ResultSet rs) throws SQLException
		{
			this(rs.getInt("TRY_NUMBER"));
			_attid = attid;
			_status = new CMIStatusObjectImpl(rs.getInt("STATUS"));
			_score = rs.getInt("SCORE");
			setTime(rs.getString("STUDY_TIME"));
		}

		public void insert(int attid) throws AppException
		{
			// The try takes the attempt's ATTID before its row is written, so a following update
			// finds the row by ATTID and TRY_NUMBER.
			_attid = attid;
			SqlInsert sql = new SqlInsert("CMI_TRIES");
			sql.append("ATTID", _attid);
			sql.append("TRY_NUMBER", _try_number);
			executeUpdate(fill(sql));
		}

		/**
		 * A try is stored through its attempt first (insert), so one without an ATTID is an error.
		 */
		public void update() throws AppException
		{
			if (_attid == 0)
				throw new AppException(AppException.BAD_PARAMS, "SQLCMIFactory: try " + _try_number + " has no stored attempt");
			SqlUpdate sql = fill(new SqlUpdate("CMI_TRIES"));
			sql.setWhereCondition("ATTID = " + _attid + " AND TRY_NUMBER = " + _try_number);
			executeUpdate(sql);
		}

		public void delete() throws AppException
		{
			execute("DELETE FROM CMI_TRIES WHERE ATTID = ? AND TRY_NUMBER = ?", _attid, _try_number);
		}

		private SqlUpdate fill(SqlUpdate sql)
		{
			sql.append("STATUS", _status.getStatus());
			sql.append("SCORE", _score);
			sql.append("STUDY_TIME", _time, 12);
			return sql;
		}
	}
}
