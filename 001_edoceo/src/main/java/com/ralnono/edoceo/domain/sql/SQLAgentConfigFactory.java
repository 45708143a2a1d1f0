/*
 * Maps agent configurations to rows of AGENT_CONFIGS, each an ID plus a text column DATA. The
 * factory's select runs the query and hands each row to load, which builds an inner object holding
 * the text in memory. That object serves the text as a reader and writes it back on insert or
 * update, so setBinaryData must come before the write for new text to reach the table.
 */
package com.ralnono.edoceo.domain.sql;

import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.domain.AgentConfigFactory;
import com.ralnono.edoceo.domain.AgentConfigObject;
import com.ralnono.edoceo.domain.base.AgentConfigObjectImpl;
import com.ralnono.edoceo.utils.SqlInsert;
import com.ralnono.edoceo.utils.SqlUpdate;
import com.ralnono.edoceo.utils.StringUtils;

import java.io.Reader;
import java.io.StringReader;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Agent configurations in table AGENT_CONFIGS, the text in the stream column DATA. The text is
 * read with the configuration and written by insert or update after setBinaryData.
 */
public class SQLAgentConfigFactory extends SQLPooledFactory implements AgentConfigFactory
{
	public AgentConfigObject createAgentConfig()
	{
		return new SQLAgentConfigObject();
	}

	public AgentConfigObject[] getAgentConfigs() throws AppException
	{
		Vector configs = select("SELECT ID, DATA FROM AGENT_CONFIGS ORDER BY ID");
		// Copies the rows, in ID order, into a typed array; no rows gives an empty array.
		return (AgentConfigObject[])configs.toArray(new AgentConfigObject[configs.size()]);
	}

	protected Object load(ResultSet rs) throws SQLException
	{
		SQLAgentConfigObject config = new SQLAgentConfigObject();
		config.setID(rs.getInt("ID"));
		// The whole stream is read into a string here, while the result set row is still current.
		config._data = StringUtils.readStringFromReader(rs.getCharacterStream("DATA"));
		return config;
	}

	private class SQLAgentConfigObject extends AgentConfigObjectImpl
	{
		/**
		 * Starts empty, so a new configuration reads back as an empty reader until setBinaryData
		 * is called.
		 */
		private String _data = "";

		public Reader getBinaryData()
		{
			return new StringReader(_data);
		}

		public void setBinaryData(Reader data, int length)
		{
			_data = StringUtils.readStringFromReader(data);
		}

		public void insert() throws AppException
		{
			SqlInsert sql = new SqlInsert("AGENT_CONFIGS");
			fill(sql);
			// The new row's ID is the value executeInsert returns for column ID.
			setID(executeInsert(sql, "ID"));
		}

		public void update() throws AppException
		{
			SqlUpdate sql = fill(new SqlUpdate("AGENT_CONFIGS"));
			sql.setWhereCondition("ID = " + getID());
			executeUpdate(sql);
		}

		public void delete() throws AppException
		{
			execute("DELETE FROM AGENT_CONFIGS WHERE ID = ?", getID());
		}

		private SqlUpdate fill(SqlUpdate sql)
		{
			appendText(sql, "DATA", _data);
			return sql;
		}
	}
}
