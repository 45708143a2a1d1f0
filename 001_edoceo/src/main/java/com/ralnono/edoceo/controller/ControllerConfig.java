/*
 * Carries the context path, servlet path and servlet that a controller needs at init; the two
 * paths form the prefix init places before each event path to build request URIs.
 */
package com.ralnono.edoceo.controller;

import javax.servlet.ServletConfig;
import javax.servlet.http.HttpServlet;

public class ControllerConfig {
	private String _context_path;
	private String _servlet_path;
	private HttpServlet _servlet;

	public ControllerConfig(String context_path, String servlet_path,
			HttpServlet servlet) {
		_context_path = context_path;
		_servlet_path = servlet_path;
		_servlet = servlet;
	}

	public String getContextPath() {
		return _context_path;
	}

	public String getServletPath() {
		return _servlet_path;
	}

	public ServletConfig getServletConfig() {
		return _servlet.getServletConfig();
	}
}
