package com.ralnono.edoceo.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

/** *****************************************************************************************************************************************
 * FileLog - log appended to a file (LogFile, AuditLog and EmailLog of edoceo.xml)
 */
public class FileLog extends LogWriter
{

	/**
	 * konstruktor - opens the file for appending, so the log of the former runs is kept; a missing
	 * folder is made (a fresh web application has no logs folder)
	 * @param fileName name of the log file
	 * @param level log level
	 * @exception IOException the file cannot be opened
	 */
	public FileLog(String fileName, int level) throws IOException
	{
		super(level);
		new File(fileName).getAbsoluteFile().getParentFile().mkdirs();
		setWriter(new OutputStreamWriter(new FileOutputStream(fileName, true), "UTF-8"));
	}
}
