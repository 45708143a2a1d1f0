/*
 * Pairs a servlet-relative URL path with the command id it dispatches to.
 */
package com.ralnono.edoceo.controller;

public class Event {
	private String _url;
	private int _cmd;

	public Event(String url, int cmd) {
		_url = url;
		_cmd = cmd;
	}

	public int getCommand() {
		return _cmd;
	}

	public String getUrl() {
		return _url;
	}
}
