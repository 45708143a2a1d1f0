package com.ralnono.edoceo.utils;

import java.io.IOException;
import java.io.Writer;

/** *****************************************************************************************************************************************
 * LogWriter - log to print writer
 */
public class LogWriter extends AppLog
{

	// output writer
	private Writer _out;

	/** konstruktor - s vystupnim writerem */
	public LogWriter(int level, Writer writer)
	{
		super(level);
		setWriter(writer);
	}

	/** konstructor - create log without writer, the writer can be set later by setWriter */
	public LogWriter(int level)
	{
		// Until setWriter is called, write() drops all output silently.
		super(level);
	}

	/** The method assing writer to output */
	protected void setWriter(Writer writer)
	{
		_out = writer;
	}

	/**
	 * close logwriter - method close the writer
	 */
	synchronized public void close()
	{
		if (_out != null)
		{
			try {  _out.close();	} catch (IOException ex) {}
			// Cleared so a second close, or any later write, does nothing.
			_out = null;
		}
	}

	/** extended method for foot written to log */
	protected void writeFoot(StringBuffer buffer)
	{
		buffer.append('\n');
	}

	/** extended method for head written to log */
	protected void writeHead(StringBuffer buffer)
	{
		writeDate(buffer);
	}

	/** The method write buffer and flush stream. */
	synchronized protected void write(String buffer)
	{
		// Synchronized so entries from several threads do not interleave. Each entry is flushed at
		// once, and a write error is printed, not thrown.
		try {
			if (_out != null)
			{
				_out.write(buffer);
				_out.flush();
			}
		} catch (IOException ex)
		{
			System.out.println("LogWriter - write failed: "+ex.getMessage());
		}
	}
}
