/*
 * Forwards every PreparedStatement call to the driver's prepared statement, which it gets by
 * casting the inherited _stmt, so a subclass can override single setters and leave the rest as
 * plain delegation. Only executeQuery alters a result: its ResultSet passes through the inherited
 * wrap before it is returned. execute, executeUpdate and both metadata calls return the driver's
 * values unchanged. Parameter indexes, types and lengths are passed through untouched, so JDBC's
 * 1-based indexing and the driver's own checks apply. DatabaseConnection hands each prepared
 * statement it creates to own, which sets the owner on DatabaseStatement instances such as this
 * one.
 */
package com.ralnono.edoceo.sql;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * Prepared statement of a DatabaseConnection: delegates to the driver's prepared statement (held
 * in the inherited _stmt); the connection's subclasses override the setters that need database
 * specific conversion (setCharacterStream, setDate, setTime).
 */
public class DatabasePreparedStatement extends DatabaseStatement implements PreparedStatement {

	/**
	 * The PreparedStatement parameter type is what lets prepared() cast the stored statement back.
	 */
	public DatabasePreparedStatement(PreparedStatement stmt) {
		super(stmt);
	}

	/**
	 * Casts on every call, so it throws ClassCastException if _stmt ever holds a statement that is
	 * not a PreparedStatement.
	 */
	private PreparedStatement prepared() {
		return (PreparedStatement)_stmt;
	}

	public ResultSet executeQuery() throws SQLException {
		// The only method in this class that wraps its result; wrap is inherited from
		// DatabaseStatement.
		return wrap(prepared().executeQuery());
	}

	public int executeUpdate() throws SQLException {
		// Returns the driver's update count unchanged.
		return prepared().executeUpdate();
	}

	public void setNull(int parameterIndex, int sqlType) throws SQLException {
		prepared().setNull(parameterIndex, sqlType);
	}

	public void setBoolean(int parameterIndex, boolean x) throws SQLException {
		prepared().setBoolean(parameterIndex, x);
	}

	public void setByte(int parameterIndex, byte x) throws SQLException {
		prepared().setByte(parameterIndex, x);
	}

	public void setShort(int parameterIndex, short x) throws SQLException {
		prepared().setShort(parameterIndex, x);
	}

	public void setInt(int parameterIndex, int x) throws SQLException {
		prepared().setInt(parameterIndex, x);
	}

	public void setLong(int parameterIndex, long x) throws SQLException {
		prepared().setLong(parameterIndex, x);
	}

	public void setFloat(int parameterIndex, float x) throws SQLException {
		prepared().setFloat(parameterIndex, x);
	}

	public void setDouble(int parameterIndex, double x) throws SQLException {
		prepared().setDouble(parameterIndex, x);
	}

	public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException {
		prepared().setBigDecimal(parameterIndex, x);
	}

	public void setString(int parameterIndex, String x) throws SQLException {
		prepared().setString(parameterIndex, x);
	}

	public void setBytes(int parameterIndex, byte[] x) throws SQLException {
		prepared().setBytes(parameterIndex, x);
	}

	/**
	 * Without a Calendar, JDBC converts using the virtual machine's default time zone; the
	 * overload that takes a Calendar is a separate method, so overriding this one leaves that one
	 * forwarding to the driver.
	 */
	public void setDate(int parameterIndex, Date x) throws SQLException {
		prepared().setDate(parameterIndex, x);
	}

	/**
	 * Like setDate, this overload and the Calendar overload of setTime are forwarded
	 * independently.
	 */
	public void setTime(int parameterIndex, Time x) throws SQLException {
		prepared().setTime(parameterIndex, x);
	}

	public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException {
		prepared().setTimestamp(parameterIndex, x);
	}

	public void setAsciiStream(int parameterIndex, java.io.InputStream x, int length) throws SQLException {
		prepared().setAsciiStream(parameterIndex, x, length);
	}

	/**
	 * setUnicodeStream is deprecated in the JDBC API and is forwarded without change.
	 */
	public void setUnicodeStream(int parameterIndex, java.io.InputStream x, int length) throws SQLException {
		prepared().setUnicodeStream(parameterIndex, x, length);
	}

	public void setBinaryStream(int parameterIndex, java.io.InputStream x, int length) throws SQLException {
		prepared().setBinaryStream(parameterIndex, x, length);
	}

	/**
	 * Clears the values held by the driver statement; this class keeps no parameter state of its
	 * own.
	 */
	public void clearParameters() throws SQLException {
		prepared().clearParameters();
	}

	/**
	 * The driver converts x to targetSqlType; no conversion happens here.
	 */
	public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException {
		prepared().setObject(parameterIndex, x, targetSqlType);
	}

	public void setObject(int parameterIndex, Object x) throws SQLException {
		prepared().setObject(parameterIndex, x);
	}

	public boolean execute() throws SQLException {
		// When this returns true, the first result is a ResultSet that is read through
		// getResultSet, which this class does not define; executeQuery is the path that wraps
		// here.
		return prepared().execute();
	}

	public void addBatch() throws SQLException {
		// Adds the driver statement's current parameter set to its batch; executeBatch is not
		// defined in this class.
		prepared().addBatch();
	}

	public void setCharacterStream(int parameterIndex, java.io.Reader reader, int length) throws SQLException {
		// Each setCharacterStream overload forwards on its own, so a subclass that overrides only
		// this int-length form leaves the long-length and no-length forms going straight to the
		// driver.
		prepared().setCharacterStream(parameterIndex, reader, length);
	}

	public void setRef(int parameterIndex, Ref x) throws SQLException {
		prepared().setRef(parameterIndex, x);
	}

	public void setBlob(int parameterIndex, Blob x) throws SQLException {
		prepared().setBlob(parameterIndex, x);
	}

	public void setClob(int parameterIndex, Clob x) throws SQLException {
		prepared().setClob(parameterIndex, x);
	}

	public void setArray(int parameterIndex, Array x) throws SQLException {
		prepared().setArray(parameterIndex, x);
	}

	public ResultSetMetaData getMetaData() throws SQLException {
		// Column metadata comes from the driver statement and is not wrapped.
		return prepared().getMetaData();
	}

	public void setDate(int parameterIndex, Date x, Calendar cal) throws SQLException {
		// The Calendar supplies the time zone for the conversion and is passed to the driver
		// unchanged.
		prepared().setDate(parameterIndex, x, cal);
	}

	public void setTime(int parameterIndex, Time x, Calendar cal) throws SQLException {
		prepared().setTime(parameterIndex, x, cal);
	}

	public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws SQLException {
		prepared().setTimestamp(parameterIndex, x, cal);
	}

	public void setNull(int parameterIndex, int sqlType, String typeName) throws SQLException {
		prepared().setNull(parameterIndex, sqlType, typeName);
	}

	public void setURL(int parameterIndex, java.net.URL x) throws SQLException {
		prepared().setURL(parameterIndex, x);
	}

	public ParameterMetaData getParameterMetaData() throws SQLException {
		// Parameter metadata comes from the driver and is not wrapped.
		return prepared().getParameterMetaData();
	}

	public void setRowId(int parameterIndex, RowId x) throws SQLException {
		prepared().setRowId(parameterIndex, x);
	}

	public void setNString(int parameterIndex, String value) throws SQLException {
		prepared().setNString(parameterIndex, value);
	}

	public void setNCharacterStream(int parameterIndex, Reader value, long length) throws SQLException {
		prepared().setNCharacterStream(parameterIndex, value, length);
	}

	public void setNClob(int parameterIndex, NClob value) throws SQLException {
		prepared().setNClob(parameterIndex, value);
	}

	public void setClob(int parameterIndex, Reader reader, long length) throws SQLException {
		prepared().setClob(parameterIndex, reader, length);
	}

	public void setBlob(int parameterIndex, InputStream inputStream, long length) throws SQLException {
		prepared().setBlob(parameterIndex, inputStream, length);
	}

	public void setNClob(int parameterIndex, Reader reader, long length) throws SQLException {
		prepared().setNClob(parameterIndex, reader, length);
	}

	public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException {
		prepared().setSQLXML(parameterIndex, xmlObject);
	}

	public void setObject(int parameterIndex, Object x, int targetSqlType, int scaleOrLength) throws SQLException {
		// scaleOrLength is interpreted by the driver according to targetSqlType.
		prepared().setObject(parameterIndex, x, targetSqlType, scaleOrLength);
	}

	public void setAsciiStream(int parameterIndex, java.io.InputStream x, long length) throws SQLException {
		prepared().setAsciiStream(parameterIndex, x, length);
	}

	public void setBinaryStream(int parameterIndex, java.io.InputStream x, long length) throws SQLException {
		prepared().setBinaryStream(parameterIndex, x, length);
	}

	public void setCharacterStream(int parameterIndex, java.io.Reader reader, long length) throws SQLException {
		// The long-length form is forwarded separately from the int-length form above.
		prepared().setCharacterStream(parameterIndex, reader, length);
	}

	public void setAsciiStream(int parameterIndex, java.io.InputStream x) throws SQLException {
		prepared().setAsciiStream(parameterIndex, x);
	}

	public void setBinaryStream(int parameterIndex, java.io.InputStream x) throws SQLException {
		prepared().setBinaryStream(parameterIndex, x);
	}

	public void setCharacterStream(int parameterIndex, java.io.Reader reader) throws SQLException {
		// The no-length form is also separate, so the driver reads the reader to its end.
		prepared().setCharacterStream(parameterIndex, reader);
	}

	public void setNCharacterStream(int parameterIndex, Reader value) throws SQLException {
		prepared().setNCharacterStream(parameterIndex, value);
	}

	public void setClob(int parameterIndex, Reader reader) throws SQLException {
		// The reader-based LOB setters pass the reader to the driver, which reads it when the
		// statement runs.
		prepared().setClob(parameterIndex, reader);
	}

	public void setBlob(int parameterIndex, InputStream inputStream) throws SQLException {
		prepared().setBlob(parameterIndex, inputStream);
	}

	public void setNClob(int parameterIndex, Reader reader) throws SQLException {
		prepared().setNClob(parameterIndex, reader);
	}

}
