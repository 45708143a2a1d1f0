/*
 * Hands out database connections from a bounded pool, reusing free connections that are still open
 * and creating new ones by reflection until the number in use reaches the limit. lockConnection
 * loops over checkConnection, which calls getConnection under _get_lock. If nothing is available,
 * checkConnection waits on _wait_lock for up to a minute, but only when no release has happened
 * since its first try. freeConnection returns a known connection to the free list, increments
 * _release_count and notifies one waiter, so each lockConnection should be paired with a
 * freeConnection. close wakes all waiters and closes every free and used connection.
 */
package com.ralnono.edoceo.sql;

import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.utils.ExceptionUtil;

import java.sql.SQLException;
import java.util.Vector;

public class ConnectionPool {
  /**
   * _wait_lock is used for wait/notify between freeConnection and waiting callers and guards
   * _release_count; _get_lock guards both vectors.
   */
  private Object _wait_lock = new Object();
  /**
   * Counts releases. checkConnection reads it before trying and skips the wait if it has changed,
   * so a release that lands between a failed try and the wait is not missed.
   */
  private int _release_count = 0;
  private Object _get_lock = new Object();  
  private Vector _used_connections;
  private Vector _free_connections;
  /**
   * Upper bound on the number of connections in use at once; a value of zero or less makes
   * lockConnection fail at once.
   */
  private int _max_connections;
  private String _driver_name;
  private String _connection_string;
  private String _user_name;
  private String _password;

  public ConnectionPool(String driver_name, String connection_string, String user_name, String password, int max_conn) {
    _used_connections = new Vector(max_conn);
    _free_connections = new Vector(max_conn);

    _max_connections = max_conn;
    _driver_name = driver_name;
    _connection_string = connection_string;
    _user_name = user_name;
    _password = password;
  }

  /**
   * The class named by _driver_name must be a DatabaseConnection subclass with a public
   * no-argument constructor; open then connects it. A class of any other type fails the cast and
   * ends in the Throwable branch.
   */
  private DatabaseConnection createConnection() throws AppException {
    DatabaseConnection connection = null;
    try {
      connection = (DatabaseConnection)Class.forName(_driver_name).newInstance();
      connection.open(_connection_string, _user_name, _password);
      return connection;
    } catch(SQLException ex) {
      String err_msg = ExceptionUtil.formatError(new StringBuffer("Cann't create database" +
        " connection for '").append(_connection_string).append("' by driver: '").
        append(_driver_name).append('\'').toString(), ex);
      throw new AppException(AppException.SQL_ERROR, err_msg);
    } catch (ClassNotFoundException ex) {
      throw new AppException(AppException.SQL_ERROR, new StringBuffer("Cann't find class ").
        append(_driver_name).append(" for database connection '").append(_connection_string).append("'!").toString());
    } catch (Throwable ex) {
      String err_msg = new StringBuffer("Load DB driver failed: ").append(ex.toString()).toString();
      throw new AppException(AppException.SQL_ERROR, err_msg);
    }
  }

  /**
   * The caller must hold _get_lock. Free connections are taken from the front; any that report
   * closed are dropped and the next one is tried. A new connection is created only when none is
   * usable and fewer than _max_connections are in use, and null means the pool is full. Example:
   * with max 2, one closed free connection and one used connection, the closed one is discarded;
   * the used count 1 is below 2, so a new connection is created.
   */
  private DatabaseConnection getConnection() throws AppException {
    DatabaseConnection dbConn = null;
    while (_free_connections.size() > 0) {
      dbConn = (DatabaseConnection)_free_connections.remove(0);
      try {
        if (dbConn.isClosed())
          dbConn = null;
        else {
          _used_connections.addElement(dbConn);
          break;
        }
      } catch (SQLException ex) {
        throw new AppException(AppException.SQL_ERROR, ExceptionUtil.formatError("getConnection() failed", ex));
      }
    }
    if (dbConn == null && _used_connections.size() < _max_connections) {
      dbConn = createConnection();
      _used_connections.addElement(dbConn);
    }
    return dbConn;
  }

  private synchronized DatabaseConnection checkConnection() throws AppException {
    DatabaseConnection dbConn = null;
    int count;
    synchronized (_wait_lock) {
      count = _release_count;
    }
    synchronized(_get_lock) {
      dbConn = getConnection();
    }
    if (dbConn != null) return dbConn;
    synchronized (_wait_lock) {
      try {
        // If count still equals _release_count, no connection has come back since the first try,
        // so the thread waits up to 60 seconds for freeConnection's notify; otherwise it retries
        // at once.
        if (count == _release_count)
          _wait_lock.wait(60 * 1000);
        synchronized(_get_lock) {
          dbConn = getConnection();
        }
      } catch (AppException ex) {
        throw ex;
      } catch (Throwable ex) {
        throw new AppException(AppException.SQL_ERROR, ex.toString());
      }
    }
    return dbConn;
  }

  public DatabaseConnection lockConnection() throws AppException {
    if (_max_connections <= 0) {
      throw new AppException(AppException.SQL_ERROR, "no free database connection");
    }
    long wait = 0;
    long time = System.currentTimeMillis();
    DatabaseConnection dbConn = null;
    do {
      dbConn = checkConnection();
      if (dbConn != null) return dbConn;
      // Sets an overall deadline: after more than 60 seconds of failed tries the caller gets an
      // AppException instead of looping forever.
      wait = System.currentTimeMillis() - time;
      if (wait > 60 * 1000)
        throw new AppException(AppException.SQL_ERROR, "no free database connection");
    } while (dbConn == null);
    return dbConn;
  }

  public void freeConnection(DatabaseConnection dbConn) {
    int index = -1;
    synchronized(_get_lock) {
      // Only connections this pool handed out are accepted. An unknown connection leaves the lists
      // and the counter unchanged and wakes no one.
      index = _used_connections.lastIndexOf(dbConn);
      if (index >= 0) {
        dbConn = (DatabaseConnection)_used_connections.remove(index);
        try {
          // A connection that is already closed is dropped instead of freed, which still frees its
          // slot toward _max_connections.
          if (!dbConn.isClosed())
              _free_connections.addElement(dbConn);
        } catch(SQLException e) {
        }
      }
    }
    if (index >= 0) {
      try {
        synchronized(_wait_lock) {
          _release_count++;
          _wait_lock.notify();
        }
      } catch(Throwable ex) {
        System.err.println(ex.toString());
      }
    }
  }

  public void close() {
    synchronized(_get_lock) {
      System.out.println("");
      System.out.println(new StringBuffer("Free: ").append(_free_connections.size()).toString());
      System.out.println(new StringBuffer("Used: ").append(_used_connections.size()).toString());
      synchronized(_wait_lock) {
        // Wakes any threads waiting for a connection before the lists are closed and emptied.
        _wait_lock.notifyAll();
      }
      for (int i = 0; i < _free_connections.size(); i++) {
        DatabaseConnection dbConn = (DatabaseConnection)_free_connections.elementAt(i);
        try {
          dbConn.close();
        } catch (Throwable e) {
        }
      }
      _free_connections.removeAllElements();
      for (int j = 0; j < _used_connections.size(); j++) {
        DatabaseConnection dbConn = (DatabaseConnection)_used_connections.elementAt(j);
        try {
          dbConn.close();
        } catch (Throwable e) {
        }
      }
      _used_connections.removeAllElements();
    }
  }

}
