/*
 * Passes each string given to write into the servlet container's log via ServletContext.log; head,
 * foot and close do nothing, so the buffers passed in stay unchanged.
 */
package com.ralnono.edoceo.application;

import com.ralnono.edoceo.utils.AppLog;

import javax.servlet.ServletContext;

public class ServletLog extends AppLog {
	private ServletContext _cntx;
	
	public ServletLog(ServletContext context, int logLevel) {
		super(logLevel);
		_cntx = context;
	}

	public void close() {
	}

	protected void writeFoot(StringBuffer buf) {
	}

	protected void writeHead(StringBuffer buf) {
	}

	protected void write(String arg) {
		_cntx.log(arg);
	}
}
