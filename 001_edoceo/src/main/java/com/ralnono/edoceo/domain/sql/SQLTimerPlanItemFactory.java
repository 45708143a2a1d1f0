package com.ralnono.edoceo.domain.sql;

import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.domain.TimerPlanItemFactory;
import com.ralnono.edoceo.domain.TimerPlanItemObject;
import com.ralnono.edoceo.domain.base.TimerPlanItemObjectImpl;
import com.ralnono.edoceo.utils.SqlInsert;
import com.ralnono.edoceo.utils.SqlUpdate;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Planned agent runs in table TIMERPLAN: the agent's ID and the time in milliseconds since 1970.
 */
public class SQLTimerPlanItemFactory extends SQLPooledFactory implements TimerPlanItemFactory
{
	public TimerPlanItemObject createTimerPlanItem()
	{
		return new SQLTimerPlanItemObject();
	}

	/**
	 * Every planned run, the earliest first.
	 */
	public TimerPlanItemObject[] getTimerPlanItems() throws AppException
	{
		Vector items = select("SELECT ID, AGENT_ID, TIME FROM TIMERPLAN ORDER BY TIME, ID");
		return (TimerPlanItemObject[])items.toArray(new TimerPlanItemObject[items.size()]);
	}

	protected Object load(ResultSet rs) throws SQLException
	{
		SQLTimerPlanItemObject item = new SQLTimerPlanItemObject();
		item.setID(rs.getInt("ID"));
		item.setAgentID(rs.getInt("AGENT_ID"));
		item.setTime(rs.getLong("TIME"));
		return item;
	}

	private class SQLTimerPlanItemObject extends TimerPlanItemObjectImpl
	{
		public void insert() throws AppException
		{
			SqlInsert sql = new SqlInsert("TIMERPLAN");
			fill(sql);
			setID(executeInsert(sql, "ID"));
		}

		public void update() throws AppException
		{
			SqlUpdate sql = fill(new SqlUpdate("TIMERPLAN"));
			sql.setWhereCondition("ID = " + getID());
			executeUpdate(sql);
		}

		public void delete() throws AppException
		{
			execute("DELETE FROM TIMERPLAN WHERE ID = ?", getID());
		}

		/**
		 * Gives load the base's protected setter.
		 */
		protected void setTime(long millis)
		{
			super.setTime(millis);
		}

		private SqlUpdate fill(SqlUpdate sql)
		{
			sql.append("AGENT_ID", getAgentID());
			// SqlUpdate has no long value; a number goes into the SQL text as it is anyway
			sql.appendWithoutFormatting("TIME", String.valueOf(getTimeInMillis()));
			return sql;
		}
	}
}
