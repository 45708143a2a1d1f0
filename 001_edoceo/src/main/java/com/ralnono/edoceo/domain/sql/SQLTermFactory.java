/*
 * Reads TERMS rows by id, by course or all together, and load turns each row into an
 * SQLTermObject. The same fill writes every column for both insert and update, so the two always
 * store the same set of values. Times pass through stamp on the way in and date on the way out, so
 * the time of day survives and a NULL time comes back as null.
 */
package com.ralnono.edoceo.domain.sql;

import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.domain.CourseObject;
import com.ralnono.edoceo.domain.TermFactory;
import com.ralnono.edoceo.domain.TermObject;
import com.ralnono.edoceo.domain.base.TermObjectImpl;
import com.ralnono.edoceo.utils.SqlInsert;
import com.ralnono.edoceo.utils.SqlUpdate;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Course terms in table TERMS: start and end with the time of day, place, address, lector, cost
 * centre and capacity of a course (CPID).
 */
public class SQLTermFactory extends SQLPooledFactory implements TermFactory
{
	/**
	 * load reads exactly these columns by name, so a column added to TERMS must be added here, in
	 * load and in fill.
	 */
	private static final String SELECT = "SELECT ID, CPID, START_TIME, END_TIME, PLACE, ADDRESS, LECTOR, COST_CENTRUM, CAPACITY FROM TERMS";

	public TermObject createObject()
	{
		return new SQLTermObject();
	}

	public TermObject[] getTerms() throws AppException
	{
		// ID breaks ties between terms with the same START_TIME, so the order stays the same from
		// one call to the next.
		return toArray(select(SELECT + " ORDER BY START_TIME, ID"));
	}

	public TermObject[] getTerms(CourseObject aCourse) throws AppException
	{
		return toArray(select(SELECT + " WHERE CPID = ? ORDER BY START_TIME, ID", aCourse.getID()));
	}

	/**
	 * Null when there is no such term (manager/Export checks for it).
	 */
	public TermObject getTerm(int aID) throws AppException
	{
		return (TermObject)selectOne(SELECT + " WHERE ID = ?", aID);
	}

	protected Object load(ResultSet rs) throws SQLException
	{
		SQLTermObject term = new SQLTermObject();
		term.setID(rs.getInt("ID"));
		term.setCourseID(rs.getInt("CPID"));
		// date turns a NULL START_TIME into a null Date rather than failing.
		term.setStartTime(date(rs, "START_TIME"));
		term.setEndTime(date(rs, "END_TIME"));
		term.setPlace(rs.getString("PLACE"));
		term.setAddress(rs.getString("ADDRESS"));
		term.setLector(rs.getString("LECTOR"));
		term.setCostCentrum(rs.getString("COST_CENTRUM"));
		term.setCapacity(rs.getInt("CAPACITY"));
		return term;
	}

	private static TermObject[] toArray(Vector terms)
	{
		return (TermObject[])terms.toArray(new TermObject[terms.size()]);
	}

	private class SQLTermObject extends TermObjectImpl
	{
		public void insert() throws AppException
		{
			SqlInsert sql = new SqlInsert("TERMS");
			fill(sql);
			// The generated key becomes the term's ID, which update and delete then use.
			setID(executeInsert(sql, "ID"));
		}

		public void update() throws AppException
		{
			// fill returns the builder it was given, so update can go straight on to its WHERE
			// condition.
			SqlUpdate sql = fill(new SqlUpdate("TERMS"));
			sql.setWhereCondition("ID = " + getID());
			executeUpdate(sql);
		}

		public void delete() throws AppException
		{
			execute("DELETE FROM TERMS WHERE ID = ?", getID());
		}

		private SqlUpdate fill(SqlUpdate sql)
		{
			sql.append("CPID", getCourseID());
			// stamp keeps the time of day, which SqlUpdate.append would drop for a plain Date; a
			// null time stays null.
			sql.append("START_TIME", stamp(getStartTime()));
			sql.append("END_TIME", stamp(getEndTime()));
			sql.append("PLACE", getPlace(), 255, true);
			sql.append("ADDRESS", getAddress(), 255, true);
			sql.append("LECTOR", getLector(), 255, true);
			sql.append("COST_CENTRUM", getCostCentrum(), 64, true);
			sql.append("CAPACITY", getCapacity());
			return sql;
		}
	}
}
