package COM.ibm.db2.jdbc.net;

/**
 * Stand-in for IBM's old DB2 "net" JDBC driver (not IBM's code; that driver is not published any
 * more). It is IBM's current driver, com.ibm.db2.jcc.DB2Driver, which does the work and takes the
 * same jdbc:db2://host:port/database URLs.
 */
public class DB2Driver extends com.ibm.db2.jcc.DB2Driver {
}
