/*
 * Wraps a driver's JDBC result set and forwards every ResultSet call to it, returning the driver's
 * value or exception unchanged. The wrapper holds no state besides the wrapped set, so the cursor
 * position, warnings, pending updates and closed state all live in the driver's object. Any call
 * order the driver needs, such as next before reading or moveToInsertRow before insertRow, applies
 * unchanged through the wrapper. A subclass changes behaviour by overriding single methods and
 * reaching the driver's set through the protected field.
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
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * Result set of a DatabaseConnection: delegates to the driver's result set; the connection's
 * subclasses override the text getters (getCharacterStream, getString) for their database.
 */
public class DatabaseResultSet implements ResultSet {

	/**
	 * The driver's result set that each method forwards to. It is protected so an override can
	 * call the driver directly rather than going through super. Only the constructor sets it in
	 * this class.
	 */
	protected ResultSet _rs;

	/**
	 * Takes the driver's set as given. Every method dereferences _rs without a check, so rs must
	 * not be null or the first call throws NullPointerException.
	 */
	public DatabaseResultSet(ResultSet rs) {
		_rs = rs;
	}

	/**
	 * Moves the driver's cursor one row forward and returns false once it passes the last row; for
	 * an empty result the first call already returns false. The cursor starts before the first
	 * row, so a getter needs a true return from this first.
	 */
	public boolean next() throws SQLException {
		return _rs.next();
	}

	/**
	 * Closes the driver's result set, not only the wrapper. Per JDBC a second close does nothing,
	 * and getters called afterwards throw SQLException.
	 */
	public void close() throws SQLException {
		_rs.close();
	}

	/**
	 * Reports on the last column the driver read, so it only means something right after a getter
	 * on the current row. For example, getInt returning 0 followed by wasNull returning true means
	 * SQL NULL, not zero.
	 */
	public boolean wasNull() throws SQLException {
		return _rs.wasNull();
	}

	/**
	 * Column indexes are 1-based per JDBC, so index 1 is the first column and 0 throws
	 * SQLException. SQL NULL comes back as null.
	 */
	public String getString(int columnIndex) throws SQLException {
		return _rs.getString(columnIndex);
	}

	/**
	 * The primitive getters return false or 0 for SQL NULL; only wasNull tells that apart from a
	 * stored false or 0.
	 */
	public boolean getBoolean(int columnIndex) throws SQLException {
		return _rs.getBoolean(columnIndex);
	}

	public byte getByte(int columnIndex) throws SQLException {
		return _rs.getByte(columnIndex);
	}

	public short getShort(int columnIndex) throws SQLException {
		return _rs.getShort(columnIndex);
	}

	public int getInt(int columnIndex) throws SQLException {
		return _rs.getInt(columnIndex);
	}

	public long getLong(int columnIndex) throws SQLException {
		return _rs.getLong(columnIndex);
	}

	public float getFloat(int columnIndex) throws SQLException {
		return _rs.getFloat(columnIndex);
	}

	public double getDouble(int columnIndex) throws SQLException {
		return _rs.getDouble(columnIndex);
	}

	/**
	 * Passes the scale to the driver, which returns the value with that many digits after the
	 * decimal point. The one-argument form further down keeps the column's own scale.
	 */
	public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException {
		return _rs.getBigDecimal(columnIndex, scale);
	}

	public byte[] getBytes(int columnIndex) throws SQLException {
		return _rs.getBytes(columnIndex);
	}

	/**
	 * Without a Calendar, the driver builds the date, time or timestamp in the JVM's default time
	 * zone. The Calendar variants further down let the caller choose the zone.
	 */
	public Date getDate(int columnIndex) throws SQLException {
		return _rs.getDate(columnIndex);
	}

	public Time getTime(int columnIndex) throws SQLException {
		return _rs.getTime(columnIndex);
	}

	public Timestamp getTimestamp(int columnIndex) throws SQLException {
		return _rs.getTimestamp(columnIndex);
	}

	/**
	 * The returned stream belongs to the current row. Per JDBC, the next getter call on the row
	 * closes it, so it must be read fully before reading another column.
	 */
	public java.io.InputStream getAsciiStream(int columnIndex) throws SQLException {
		return _rs.getAsciiStream(columnIndex);
	}

	public java.io.InputStream getUnicodeStream(int columnIndex) throws SQLException {
		return _rs.getUnicodeStream(columnIndex);
	}

	public java.io.InputStream getBinaryStream(int columnIndex) throws SQLException {
		return _rs.getBinaryStream(columnIndex);
	}

	/**
	 * The label overloads repeat the index overloads with a lookup by name. Per JDBC labels match
	 * regardless of case, and when two columns share a label the first one wins.
	 */
	public String getString(String columnLabel) throws SQLException {
		return _rs.getString(columnLabel);
	}

	public boolean getBoolean(String columnLabel) throws SQLException {
		return _rs.getBoolean(columnLabel);
	}

	public byte getByte(String columnLabel) throws SQLException {
		return _rs.getByte(columnLabel);
	}

	public short getShort(String columnLabel) throws SQLException {
		return _rs.getShort(columnLabel);
	}

	public int getInt(String columnLabel) throws SQLException {
		return _rs.getInt(columnLabel);
	}

	public long getLong(String columnLabel) throws SQLException {
		return _rs.getLong(columnLabel);
	}

	public float getFloat(String columnLabel) throws SQLException {
		return _rs.getFloat(columnLabel);
	}

	public double getDouble(String columnLabel) throws SQLException {
		return _rs.getDouble(columnLabel);
	}

	public BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException {
		return _rs.getBigDecimal(columnLabel, scale);
	}

	public byte[] getBytes(String columnLabel) throws SQLException {
		return _rs.getBytes(columnLabel);
	}

	public Date getDate(String columnLabel) throws SQLException {
		return _rs.getDate(columnLabel);
	}

	public Time getTime(String columnLabel) throws SQLException {
		return _rs.getTime(columnLabel);
	}

	public Timestamp getTimestamp(String columnLabel) throws SQLException {
		return _rs.getTimestamp(columnLabel);
	}

	public java.io.InputStream getAsciiStream(String columnLabel) throws SQLException {
		return _rs.getAsciiStream(columnLabel);
	}

	public java.io.InputStream getUnicodeStream(String columnLabel) throws SQLException {
		return _rs.getUnicodeStream(columnLabel);
	}

	public java.io.InputStream getBinaryStream(String columnLabel) throws SQLException {
		return _rs.getBinaryStream(columnLabel);
	}

	/**
	 * Returns the driver's warning chain, or null if there is none. Per JDBC the chain is cleared
	 * each time a new row is read, so a warning must be read on the row that raised it.
	 */
	public SQLWarning getWarnings() throws SQLException {
		return _rs.getWarnings();
	}

	public void clearWarnings() throws SQLException {
		_rs.clearWarnings();
	}

	public String getCursorName() throws SQLException {
		return _rs.getCursorName();
	}

	/**
	 * The driver's own metadata object, which gives the column count and the labels that the label
	 * overloads accept.
	 */
	public ResultSetMetaData getMetaData() throws SQLException {
		return _rs.getMetaData();
	}

	/**
	 * The driver picks the Java type from the column's SQL type under the default JDBC mapping;
	 * SQL NULL comes back as null.
	 */
	public Object getObject(int columnIndex) throws SQLException {
		return _rs.getObject(columnIndex);
	}

	public Object getObject(String columnLabel) throws SQLException {
		return _rs.getObject(columnLabel);
	}

	/**
	 * Resolves a label to its 1-based index, the first match if labels repeat, and throws
	 * SQLException if no column has it. Resolving once and then using the index getters avoids a
	 * name lookup on every row.
	 */
	public int findColumn(String columnLabel) throws SQLException {
		return _rs.findColumn(columnLabel);
	}

	/**
	 * Returns the driver's Reader untouched. The caller reads it, and it stops being valid once
	 * the cursor moves or another column is read.
	 */
	public java.io.Reader getCharacterStream(int columnIndex) throws SQLException {
		return _rs.getCharacterStream(columnIndex);
	}

	public java.io.Reader getCharacterStream(String columnLabel) throws SQLException {
		return _rs.getCharacterStream(columnLabel);
	}

	/**
	 * Keeps the full precision and the column's own scale, unlike the variant with the scale
	 * argument above.
	 */
	public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
		return _rs.getBigDecimal(columnIndex);
	}

	public BigDecimal getBigDecimal(String columnLabel) throws SQLException {
		return _rs.getBigDecimal(columnLabel);
	}

	/**
	 * Per JDBC this returns false for a result with no rows, even though the cursor has never
	 * moved; isAfterLast is likewise false then.
	 */
	public boolean isBeforeFirst() throws SQLException {
		return _rs.isBeforeFirst();
	}

	public boolean isAfterLast() throws SQLException {
		return _rs.isAfterLast();
	}

	public boolean isFirst() throws SQLException {
		return _rs.isFirst();
	}

	public boolean isLast() throws SQLException {
		return _rs.isLast();
	}

	/**
	 * The positioning methods from here to previous need a scrollable result. On a
	 * TYPE_FORWARD_ONLY set the driver throws SQLException, so only next works there.
	 */
	public void beforeFirst() throws SQLException {
		_rs.beforeFirst();
	}

	public void afterLast() throws SQLException {
		_rs.afterLast();
	}

	public boolean first() throws SQLException {
		return _rs.first();
	}

	public boolean last() throws SQLException {
		return _rs.last();
	}

	/**
	 * Returns the 1-based number of the current row, or 0 when there is no current row, such as
	 * before the first row or on the insert row.
	 */
	public int getRow() throws SQLException {
		return _rs.getRow();
	}

	/**
	 * A positive row counts from the start and a negative one from the end, so absolute(-1) is the
	 * last row and absolute(0) sits before the first. The method returns false when it lands
	 * outside the rows.
	 */
	public boolean absolute(int row) throws SQLException {
		return _rs.absolute(row);
	}

	/**
	 * Moves by a count from the current row, so relative(0) stays put and a move past either end
	 * returns false.
	 */
	public boolean relative(int rows) throws SQLException {
		return _rs.relative(rows);
	}

	public boolean previous() throws SQLException {
		return _rs.previous();
	}

	/**
	 * Fetch direction and size are hints to the driver, which may ignore them; the rows and their
	 * order do not change.
	 */
	public void setFetchDirection(int direction) throws SQLException {
		_rs.setFetchDirection(direction);
	}

	public int getFetchDirection() throws SQLException {
		return _rs.getFetchDirection();
	}

	public void setFetchSize(int rows) throws SQLException {
		_rs.setFetchSize(rows);
	}

	public int getFetchSize() throws SQLException {
		return _rs.getFetchSize();
	}

	/**
	 * The type and concurrency come from the statement that made the driver's set, and they decide
	 * whether the scroll and update calls here are allowed.
	 */
	public int getType() throws SQLException {
		return _rs.getType();
	}

	public int getConcurrency() throws SQLException {
		return _rs.getConcurrency();
	}

	/**
	 * These three depend on the driver being able to detect changes; when it cannot, they return
	 * false even after an update.
	 */
	public boolean rowUpdated() throws SQLException {
		return _rs.rowUpdated();
	}

	public boolean rowInserted() throws SQLException {
		return _rs.rowInserted();
	}

	public boolean rowDeleted() throws SQLException {
		return _rs.rowDeleted();
	}

	/**
	 * The update methods change only the current row's buffer, or the insert row's. Nothing
	 * reaches the database until updateRow or insertRow, and they need a set made with
	 * CONCUR_UPDATABLE.
	 */
	public void updateNull(int columnIndex) throws SQLException {
		_rs.updateNull(columnIndex);
	}

	public void updateBoolean(int columnIndex, boolean x) throws SQLException {
		_rs.updateBoolean(columnIndex, x);
	}

	public void updateByte(int columnIndex, byte x) throws SQLException {
		_rs.updateByte(columnIndex, x);
	}

	public void updateShort(int columnIndex, short x) throws SQLException {
		_rs.updateShort(columnIndex, x);
	}

	public void updateInt(int columnIndex, int x) throws SQLException {
		_rs.updateInt(columnIndex, x);
	}

	public void updateLong(int columnIndex, long x) throws SQLException {
		_rs.updateLong(columnIndex, x);
	}

	public void updateFloat(int columnIndex, float x) throws SQLException {
		_rs.updateFloat(columnIndex, x);
	}

	public void updateDouble(int columnIndex, double x) throws SQLException {
		_rs.updateDouble(columnIndex, x);
	}

	public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException {
		_rs.updateBigDecimal(columnIndex, x);
	}

	public void updateString(int columnIndex, String x) throws SQLException {
		_rs.updateString(columnIndex, x);
	}

	public void updateBytes(int columnIndex, byte[] x) throws SQLException {
		_rs.updateBytes(columnIndex, x);
	}

	public void updateDate(int columnIndex, Date x) throws SQLException {
		_rs.updateDate(columnIndex, x);
	}

	public void updateTime(int columnIndex, Time x) throws SQLException {
		_rs.updateTime(columnIndex, x);
	}

	public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException {
		_rs.updateTimestamp(columnIndex, x);
	}

	/**
	 * The int length is the number of bytes or characters the driver reads from the stream. The
	 * long and no-length overloads further down do the same with a wider length or with reading to
	 * the end.
	 */
	public void updateAsciiStream(int columnIndex, java.io.InputStream x, int length) throws SQLException {
		_rs.updateAsciiStream(columnIndex, x, length);
	}

	public void updateBinaryStream(int columnIndex, java.io.InputStream x, int length) throws SQLException {
		_rs.updateBinaryStream(columnIndex, x, length);
	}

	public void updateCharacterStream(int columnIndex, java.io.Reader x, int length) throws SQLException {
		_rs.updateCharacterStream(columnIndex, x, length);
	}

	/**
	 * For a BigDecimal value scaleOrLength is the number of digits after the decimal point; for a
	 * stream or Reader it is the length to read.
	 */
	public void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException {
		_rs.updateObject(columnIndex, x, scaleOrLength);
	}

	public void updateObject(int columnIndex, Object x) throws SQLException {
		_rs.updateObject(columnIndex, x);
	}

	public void updateNull(String columnLabel) throws SQLException {
		_rs.updateNull(columnLabel);
	}

	public void updateBoolean(String columnLabel, boolean x) throws SQLException {
		_rs.updateBoolean(columnLabel, x);
	}

	public void updateByte(String columnLabel, byte x) throws SQLException {
		_rs.updateByte(columnLabel, x);
	}

	public void updateShort(String columnLabel, short x) throws SQLException {
		_rs.updateShort(columnLabel, x);
	}

	public void updateInt(String columnLabel, int x) throws SQLException {
		_rs.updateInt(columnLabel, x);
	}

	public void updateLong(String columnLabel, long x) throws SQLException {
		_rs.updateLong(columnLabel, x);
	}

	public void updateFloat(String columnLabel, float x) throws SQLException {
		_rs.updateFloat(columnLabel, x);
	}

	public void updateDouble(String columnLabel, double x) throws SQLException {
		_rs.updateDouble(columnLabel, x);
	}

	public void updateBigDecimal(String columnLabel, BigDecimal x) throws SQLException {
		_rs.updateBigDecimal(columnLabel, x);
	}

	public void updateString(String columnLabel, String x) throws SQLException {
		_rs.updateString(columnLabel, x);
	}

	public void updateBytes(String columnLabel, byte[] x) throws SQLException {
		_rs.updateBytes(columnLabel, x);
	}

	public void updateDate(String columnLabel, Date x) throws SQLException {
		_rs.updateDate(columnLabel, x);
	}

	public void updateTime(String columnLabel, Time x) throws SQLException {
		_rs.updateTime(columnLabel, x);
	}

	public void updateTimestamp(String columnLabel, Timestamp x) throws SQLException {
		_rs.updateTimestamp(columnLabel, x);
	}

	public void updateAsciiStream(String columnLabel, java.io.InputStream x, int length) throws SQLException {
		_rs.updateAsciiStream(columnLabel, x, length);
	}

	public void updateBinaryStream(String columnLabel, java.io.InputStream x, int length) throws SQLException {
		_rs.updateBinaryStream(columnLabel, x, length);
	}

	public void updateCharacterStream(String columnLabel, java.io.Reader reader, int length) throws SQLException {
		_rs.updateCharacterStream(columnLabel, reader, length);
	}

	public void updateObject(String columnLabel, Object x, int scaleOrLength) throws SQLException {
		_rs.updateObject(columnLabel, x, scaleOrLength);
	}

	public void updateObject(String columnLabel, Object x) throws SQLException {
		_rs.updateObject(columnLabel, x);
	}

	/**
	 * Valid only while the cursor is on the insert row, that is after moveToInsertRow. It writes
	 * that row's buffered values to the database.
	 */
	public void insertRow() throws SQLException {
		_rs.insertRow();
	}

	/**
	 * Writes the current row's pending updates. Moving the cursor before this call, or calling
	 * cancelRowUpdates, discards them.
	 */
	public void updateRow() throws SQLException {
		_rs.updateRow();
	}

	public void deleteRow() throws SQLException {
		_rs.deleteRow();
	}

	/**
	 * Reloads the current row from the database. Per JDBC, updates made since the last updateRow
	 * are lost.
	 */
	public void refreshRow() throws SQLException {
		_rs.refreshRow();
	}

	public void cancelRowUpdates() throws SQLException {
		_rs.cancelRowUpdates();
	}

	/**
	 * The driver remembers the current row, and moveToCurrentRow returns to it. The getters and
	 * updaters then work on the insert row buffer.
	 */
	public void moveToInsertRow() throws SQLException {
		_rs.moveToInsertRow();
	}

	public void moveToCurrentRow() throws SQLException {
		_rs.moveToCurrentRow();
	}

	/**
	 * Returns the statement the driver gives, which is not wrapped here. Per JDBC it is null when
	 * the result came from a metadata call.
	 */
	public Statement getStatement() throws SQLException {
		return _rs.getStatement();
	}

	/**
	 * The map names the Java classes to build for user-defined SQL types; types not in it use the
	 * standard mapping.
	 */
	public Object getObject(int columnIndex, Map<String, Class<?>> map) throws SQLException {
		return _rs.getObject(columnIndex, map);
	}

	public Ref getRef(int columnIndex) throws SQLException {
		return _rs.getRef(columnIndex);
	}

	/**
	 * The Blob, Clob, Array and Ref objects come straight from the driver. Per JDBC they stay
	 * valid at least for the transaction that read them.
	 */
	public Blob getBlob(int columnIndex) throws SQLException {
		return _rs.getBlob(columnIndex);
	}

	public Clob getClob(int columnIndex) throws SQLException {
		return _rs.getClob(columnIndex);
	}

	public Array getArray(int columnIndex) throws SQLException {
		return _rs.getArray(columnIndex);
	}

	public Object getObject(String columnLabel, Map<String, Class<?>> map) throws SQLException {
		return _rs.getObject(columnLabel, map);
	}

	public Ref getRef(String columnLabel) throws SQLException {
		return _rs.getRef(columnLabel);
	}

	public Blob getBlob(String columnLabel) throws SQLException {
		return _rs.getBlob(columnLabel);
	}

	public Clob getClob(String columnLabel) throws SQLException {
		return _rs.getClob(columnLabel);
	}

	public Array getArray(String columnLabel) throws SQLException {
		return _rs.getArray(columnLabel);
	}

	/**
	 * The Calendar's time zone is what the driver uses to build the value when the database stores
	 * none. The same stored value can therefore give different instants for different calendars.
	 */
	public Date getDate(int columnIndex, Calendar cal) throws SQLException {
		return _rs.getDate(columnIndex, cal);
	}

	public Date getDate(String columnLabel, Calendar cal) throws SQLException {
		return _rs.getDate(columnLabel, cal);
	}

	public Time getTime(int columnIndex, Calendar cal) throws SQLException {
		return _rs.getTime(columnIndex, cal);
	}

	public Time getTime(String columnLabel, Calendar cal) throws SQLException {
		return _rs.getTime(columnLabel, cal);
	}

	public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException {
		return _rs.getTimestamp(columnIndex, cal);
	}

	public Timestamp getTimestamp(String columnLabel, Calendar cal) throws SQLException {
		return _rs.getTimestamp(columnLabel, cal);
	}

	/**
	 * Per JDBC the driver throws SQLException when the stored value is not a well-formed URL.
	 */
	public java.net.URL getURL(int columnIndex) throws SQLException {
		return _rs.getURL(columnIndex);
	}

	public java.net.URL getURL(String columnLabel) throws SQLException {
		return _rs.getURL(columnLabel);
	}

	public void updateRef(int columnIndex, Ref x) throws SQLException {
		_rs.updateRef(columnIndex, x);
	}

	public void updateRef(String columnLabel, Ref x) throws SQLException {
		_rs.updateRef(columnLabel, x);
	}

	public void updateBlob(int columnIndex, Blob x) throws SQLException {
		_rs.updateBlob(columnIndex, x);
	}

	public void updateBlob(String columnLabel, Blob x) throws SQLException {
		_rs.updateBlob(columnLabel, x);
	}

	public void updateClob(int columnIndex, Clob x) throws SQLException {
		_rs.updateClob(columnIndex, x);
	}

	public void updateClob(String columnLabel, Clob x) throws SQLException {
		_rs.updateClob(columnLabel, x);
	}

	public void updateArray(int columnIndex, Array x) throws SQLException {
		_rs.updateArray(columnIndex, x);
	}

	public void updateArray(String columnLabel, Array x) throws SQLException {
		_rs.updateArray(columnLabel, x);
	}

	/**
	 * A RowId is the driver's address of the row; per JDBC its lifetime depends on the data
	 * source, so it is not a lasting key in general.
	 */
	public RowId getRowId(int columnIndex) throws SQLException {
		return _rs.getRowId(columnIndex);
	}

	public RowId getRowId(String columnLabel) throws SQLException {
		return _rs.getRowId(columnLabel);
	}

	public void updateRowId(int columnIndex, RowId x) throws SQLException {
		_rs.updateRowId(columnIndex, x);
	}

	public void updateRowId(String columnLabel, RowId x) throws SQLException {
		_rs.updateRowId(columnLabel, x);
	}

	/**
	 * Tells whether the driver keeps this cursor open or closes it on commit.
	 */
	public int getHoldability() throws SQLException {
		return _rs.getHoldability();
	}

	/**
	 * Asks the driver, so it is true after close on this wrapper or when the driver closed the set
	 * itself.
	 */
	public boolean isClosed() throws SQLException {
		return _rs.isClosed();
	}

	/**
	 * The N-prefixed methods read or write national character columns (NCHAR, NVARCHAR, NCLOB).
	 */
	public void updateNString(int columnIndex, String nString) throws SQLException {
		_rs.updateNString(columnIndex, nString);
	}

	public void updateNString(String columnLabel, String nString) throws SQLException {
		_rs.updateNString(columnLabel, nString);
	}

	public void updateNClob(int columnIndex, NClob nClob) throws SQLException {
		_rs.updateNClob(columnIndex, nClob);
	}

	public void updateNClob(String columnLabel, NClob nClob) throws SQLException {
		_rs.updateNClob(columnLabel, nClob);
	}

	public NClob getNClob(int columnIndex) throws SQLException {
		return _rs.getNClob(columnIndex);
	}

	public NClob getNClob(String columnLabel) throws SQLException {
		return _rs.getNClob(columnLabel);
	}

	public SQLXML getSQLXML(int columnIndex) throws SQLException {
		return _rs.getSQLXML(columnIndex);
	}

	public SQLXML getSQLXML(String columnLabel) throws SQLException {
		return _rs.getSQLXML(columnLabel);
	}

	public void updateSQLXML(int columnIndex, SQLXML xmlObject) throws SQLException {
		_rs.updateSQLXML(columnIndex, xmlObject);
	}

	public void updateSQLXML(String columnLabel, SQLXML xmlObject) throws SQLException {
		_rs.updateSQLXML(columnLabel, xmlObject);
	}

	public String getNString(int columnIndex) throws SQLException {
		return _rs.getNString(columnIndex);
	}

	public String getNString(String columnLabel) throws SQLException {
		return _rs.getNString(columnLabel);
	}

	public java.io.Reader getNCharacterStream(int columnIndex) throws SQLException {
		return _rs.getNCharacterStream(columnIndex);
	}

	public java.io.Reader getNCharacterStream(String columnLabel) throws SQLException {
		return _rs.getNCharacterStream(columnLabel);
	}

	public void updateNCharacterStream(int columnIndex, java.io.Reader x, long length) throws SQLException {
		_rs.updateNCharacterStream(columnIndex, x, length);
	}

	public void updateNCharacterStream(String columnLabel, java.io.Reader reader, long length) throws SQLException {
		_rs.updateNCharacterStream(columnLabel, reader, length);
	}

	public void updateAsciiStream(int columnIndex, java.io.InputStream x, long length) throws SQLException {
		_rs.updateAsciiStream(columnIndex, x, length);
	}

	public void updateBinaryStream(int columnIndex, java.io.InputStream x, long length) throws SQLException {
		_rs.updateBinaryStream(columnIndex, x, length);
	}

	public void updateCharacterStream(int columnIndex, java.io.Reader x, long length) throws SQLException {
		_rs.updateCharacterStream(columnIndex, x, length);
	}

	public void updateAsciiStream(String columnLabel, java.io.InputStream x, long length) throws SQLException {
		_rs.updateAsciiStream(columnLabel, x, length);
	}

	public void updateBinaryStream(String columnLabel, java.io.InputStream x, long length) throws SQLException {
		_rs.updateBinaryStream(columnLabel, x, length);
	}

	public void updateCharacterStream(String columnLabel, java.io.Reader reader, long length) throws SQLException {
		_rs.updateCharacterStream(columnLabel, reader, length);
	}

	public void updateBlob(int columnIndex, InputStream inputStream, long length) throws SQLException {
		_rs.updateBlob(columnIndex, inputStream, length);
	}

	public void updateBlob(String columnLabel, InputStream inputStream, long length) throws SQLException {
		_rs.updateBlob(columnLabel, inputStream, length);
	}

	public void updateClob(int columnIndex, Reader reader, long length) throws SQLException {
		_rs.updateClob(columnIndex, reader, length);
	}

	public void updateClob(String columnLabel, Reader reader, long length) throws SQLException {
		_rs.updateClob(columnLabel, reader, length);
	}

	public void updateNClob(int columnIndex, Reader reader, long length) throws SQLException {
		_rs.updateNClob(columnIndex, reader, length);
	}

	public void updateNClob(String columnLabel, Reader reader, long length) throws SQLException {
		_rs.updateNClob(columnLabel, reader, length);
	}

	/**
	 * Without a length, the driver reads the stream or Reader to its end.
	 */
	public void updateNCharacterStream(int columnIndex, java.io.Reader x) throws SQLException {
		_rs.updateNCharacterStream(columnIndex, x);
	}

	public void updateNCharacterStream(String columnLabel, java.io.Reader reader) throws SQLException {
		_rs.updateNCharacterStream(columnLabel, reader);
	}

	public void updateAsciiStream(int columnIndex, java.io.InputStream x) throws SQLException {
		_rs.updateAsciiStream(columnIndex, x);
	}

	public void updateBinaryStream(int columnIndex, java.io.InputStream x) throws SQLException {
		_rs.updateBinaryStream(columnIndex, x);
	}

	public void updateCharacterStream(int columnIndex, java.io.Reader x) throws SQLException {
		_rs.updateCharacterStream(columnIndex, x);
	}

	public void updateAsciiStream(String columnLabel, java.io.InputStream x) throws SQLException {
		_rs.updateAsciiStream(columnLabel, x);
	}

	public void updateBinaryStream(String columnLabel, java.io.InputStream x) throws SQLException {
		_rs.updateBinaryStream(columnLabel, x);
	}

	public void updateCharacterStream(String columnLabel, java.io.Reader reader) throws SQLException {
		_rs.updateCharacterStream(columnLabel, reader);
	}

	public void updateBlob(int columnIndex, InputStream inputStream) throws SQLException {
		_rs.updateBlob(columnIndex, inputStream);
	}

	public void updateBlob(String columnLabel, InputStream inputStream) throws SQLException {
		_rs.updateBlob(columnLabel, inputStream);
	}

	public void updateClob(int columnIndex, Reader reader) throws SQLException {
		_rs.updateClob(columnIndex, reader);
	}

	public void updateClob(String columnLabel, Reader reader) throws SQLException {
		_rs.updateClob(columnLabel, reader);
	}

	public void updateNClob(int columnIndex, Reader reader) throws SQLException {
		_rs.updateNClob(columnIndex, reader);
	}

	public void updateNClob(String columnLabel, Reader reader) throws SQLException {
		_rs.updateNClob(columnLabel, reader);
	}

	/**
	 * The driver converts the column to the requested class and throws SQLException when it does
	 * not support that conversion.
	 */
	public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
		return _rs.getObject(columnIndex, type);
	}

	public <T> T getObject(String columnLabel, Class<T> type) throws SQLException {
		return _rs.getObject(columnLabel, type);
	}

	/**
	 * Asks only the driver's result set, so the answer is about the driver's classes; this
	 * wrapper's own class is not checked here.
	 */
	public <T> T unwrap(Class<T> iface) throws SQLException {
		return _rs.unwrap(iface);
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return _rs.isWrapperFor(iface);
	}

}
