package com.ralnono.edoceo.utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.util.Date;

/**
 * Logging abstraction level
 *
 *
 */
abstract public class AppLog implements Log
{
	private int _level;

	/** error message type, lowest loglevel */
	static final public int LOG_ERROR = 0;
	/** info message type */
	static final public int LOG_INFO = 1;
	/** warning message type */
	static final public int LOG_WARNING = 2;

	/**
	 * constructor
	 * @param level - log level
	 */
	protected AppLog(int level)
	{
		_level = level;
	}

	/**
	 * destructor
	 * @exception Throwable
	 */
	protected void finalize() throws Throwable
	{
		close();
		super.finalize();
	}

	/**
	 * get loglevel
	 * @return loglevel
	 */
	public int getLevel()
	{
		return _level;
	}

	/**
	 * set loglevel
	 * @param level - new loglevel
	 */
	public void setLevel(int level)
	{
		_level = level;
	}

	/**
	 * abstract method for log write
	 * @param str - string to write
	 */
	protected abstract void write(String str);

	/**
	 * abstract method for closing a log
	 */
	public abstract void close();

	/**
	 * abstract method for header creation getting log position
	 * @param sb -
	 */
	protected abstract void writeHead(StringBuffer sb);

	/**
	 * abstract method for foot creation
	 * @param sb -
	 */
	protected abstract void writeFoot(StringBuffer sb);

	/**
	 * create a datestring
	 * @param sb -
	 */
	protected void writeDate(StringBuffer sb)
	{
		Date d = new Date();
		sb.append('[');
		sb.append(DateFormat.getDateTimeInstance().format(d));
		sb.append(']');
	}

	/**
	 * Write to Log
	 * @param	type  log message type
	 * @param s log message
	 */
	public final void logWrite(String s, int loglevel, int type)
	{
		if (loglevel > _level)
			return;
		
		if (s == null)
		{
			System.out.println("logWrite failed: - bad params");
			return;
		}
		StringBuffer finalstr = new StringBuffer(s.length() + 64);
		writeHead(finalstr);
		switch (type)
		{
			case LOG_ERROR :
				finalstr.append(" <ERR> ");
				break;
			case LOG_INFO :
				finalstr.append(" <INF> ");
				break;
			case LOG_WARNING :
				finalstr.append(" <WAR> ");
				break;
		}
		finalstr.append(s);
		writeFoot(finalstr);
		try
		{
			write(finalstr.toString());
		}
		catch (Exception e)
		{
			System.out.println("logWrite failed: " + e.getMessage());
		}
	}

	/**
	 * write an error message to the log
	 * @param loglevel -
	 * @param s - message
	 */
	public final void logError(int loglevel, String s)
	{
		logWrite(s, loglevel, LOG_ERROR);
	}
    
	/**
	 * write an info message to the log
	 * @param loglevel -
	 * @param s - message
	 */
	public final void logInfo(int loglevel, String s)
	{
		logWrite(s, loglevel, LOG_INFO);
	}
    
	/**
	 * write a warning message to the log
	 * @param loglevel -
	 * @param s - message
	 */
	public final void logWarning(int loglevel, String s)
	{
		logWrite(s, loglevel, LOG_WARNING);
	}

	/**
	 * writes a userdefined message and an exception stacktrace to the log
	 * @param loglevel -
	 * @param s - message
	 * @param e - exception to dump
	 */
	public final void logException(int loglevel, String s, Throwable e)
	{
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		pw.print(s);
		pw.print(' ');
		e.printStackTrace(pw);
		pw.flush();
		logWrite(sw.toString(), loglevel, LOG_ERROR);
	}
}
