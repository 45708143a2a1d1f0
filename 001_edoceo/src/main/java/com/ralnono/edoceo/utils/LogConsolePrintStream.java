package com.ralnono.edoceo.utils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

/** *****************************************************************************************************************************************
 * LogConsolePrintStream
 * Output appended to a log file and copied to the console of aplication (LogConsole)
 */
public class LogConsolePrintStream extends PrintStream
{

	private LogConsole _console;

	/** appends to logfile (created when missing) and copies every write to console */
	public LogConsolePrintStream(LogConsole console, String logfile) throws IOException
	{
		super(new FileOutputStream(logfile, true), true);
		_console = console;
	}

	public void write(int b)
	{
		super.write(b);
		if (_console != null) _console.appendLog(String.valueOf((char)b));
	}

	public void write(byte[] buf, int off, int len)
	{
		super.write(buf, off, len);
		if (_console != null) _console.appendLog(new String(buf, off, len));
	}

}
