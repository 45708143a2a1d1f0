/*
 * Maps request URIs to numeric command ids and hands each request to a subclass. init collects
 * id-to-path pairs through getEvents, prefixes them with the context and servlet path, keeps the
 * URL-to-id map and returns the id-to-URL pairs through setCommands. The public handleEvent looks
 * up the URI, may pack comparator groups, then calls the protected handleEvent that subclasses
 * override. Before init the map is empty, so every URI becomes command 0.
 */
package com.ralnono.edoceo.controller;

import com.ralnono.edoceo.Profile;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.application.AppStrings;
import com.ralnono.edoceo.comparators.ComparatorGroup;
import com.ralnono.edoceo.security.EdoceoModul;
import com.ralnono.edoceo.utils.ArrayUtil;
import com.ralnono.edoceo.utils.StringUtils;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class Controller implements EdoceoModul {
	/**
	 * Results of getMethod; any verb other than an exact, case-sensitive GET or POST yields
	 * REQ_NONE.
	 */
	public final static int REQ_NONE = 0;
	public final static int REQ_GET = 1;
	public final static int REQ_POST = 2;

	private Hashtable _commands = new Hashtable();

	protected Controller() {
	}

	public void init(ControllerConfig config) throws AppException {
		Hashtable values = new Hashtable();

		getEvents(values);
		Vector temp = new Vector(values.size());
		Enumeration enumeration = values.keys();
		while (enumeration.hasMoreElements()) {
			Integer command = (Integer) enumeration.nextElement();
			// Example: context "/edoceo", servlet "/learn" and path "/navigate" give
			// "/edoceo/learn/navigate", the exact form getRequestURI must return to match.
			String url = new StringBuffer(String.valueOf(config.getContextPath())).append(
					config.getServletPath()).append((String) values.get(command))
					.toString();
			_commands.put(url, command);
			AppStrings.Value item = new AppStrings.Value(command, url);
			temp.addElement(item);
		}

		AppStrings.Value[] values_array = (AppStrings.Value[]) ArrayUtil.toArray(temp, new AppStrings.Value[temp
				.size()]);
		Commands commands = new Commands(values_array);
		setCommands(commands);
	}

	/**
	 * Keys by command id, so an id listed twice keeps only its last URL.
	 */
	protected final void formatEventTable(Hashtable table, Event[] events) {
		for (int i = 0; i < events.length; i++) {
			table.put(new Integer(events[i].getCommand()), events[i].getUrl());
		}
	}

	public void destroy() throws AppException {
	}

	public int getMethod(HttpServletRequest request) {
		String method = request.getMethod();
		if (method.equals("GET"))
			return REQ_GET;
		else if (method.equals("POST"))
			return REQ_POST;
		else
			return REQ_NONE;
	}

	public int badRequest(HttpServletRequest request, HttpServletResponse response) {
		return badRequest(request, response, "");
	}

	/**
	 * The error text is message, " - bad request - " and the path info, e.g. " - bad request - /x"
	 * for the short form; a failed sendError is ignored and 0 is returned either way.
	 */
	public int badRequest(HttpServletRequest request,
			HttpServletResponse response, String message) {
		StringBuffer msg = new StringBuffer();
		msg.append(message);
		msg.append(" - bad request - ");
		msg.append((request.getPathInfo() != null) ? request.getPathInfo() : "");
		try {
			response.sendError(HttpServletResponse.SC_BAD_REQUEST, msg
					.toString());
		} catch (IOException e) {
		}
		return 0;
	}

	public final int handleEvent(HttpServletRequest request,
			HttpServletResponse response, Profile profile) {
		int ret = -1;
		String url = request.getRequestURI();
		// Matching is exact on the URI, which excludes the query string; an unknown URI becomes
		// command 0 for the subclass switch.
		Integer command = (url != null) ? (Integer) _commands.get(url) : null;
		
		// A non-zero comparatorgroup parameter packs every other group of this controller before
		// dispatch.
		int comparatorGroupID = StringUtils.parseInt(request.getParameter("comparatorgroup"));
		if (comparatorGroupID != 0){
			packAllComparatorsExcept(comparatorGroupID, profile);
		}
		ret = handleEvent(request, response, profile, (command != null) ? command
				.intValue() : 0);
		return ret;
	}

	protected int handleEvent(HttpServletRequest request,
			HttpServletResponse response, Profile profile, int command) {
		return badRequest(request, response);
	}

	protected abstract void getEvents(Hashtable table);

	protected abstract void setCommands(Commands commands);

	public abstract long getModuleType();
	
	protected void packAllComparatorsExcept(int comparatorGroup, Profile profile){
		ComparatorGroup[] groups = getComparatorGroups();
		for (int i=0;i < groups.length; i++){
			if (comparatorGroup != groups[i].getID()){
				groups[i].packComparators(profile);
			}
		}
	}
	
	/**
	 * No groups by default, so packing does nothing unless a subclass overrides this.
	 */
	protected ComparatorGroup[] getComparatorGroups(){
		return new ComparatorGroup[0];
	}
}
