/*
 * Controller with a single event: the "/cmi" path, id 202, goes to CourseResultHandler.cmiResults,
 * and every other command gets a bad request reply. init registers URLs first and then binds the
 * handler to this controller; destroy releases them in reverse order.
 */
package com.ralnono.edoceo.controller;

import com.ralnono.edoceo.Profile;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.application.AppStrings;
import com.ralnono.edoceo.cmi.CourseResultHandler;

import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CourseResultController extends Controller {
	private CourseResultHandler _handler = new CourseResultHandler();

	/**
	 * Static, so the last initialized instance's commands serve all callers of getCommand; before
	 * init it is empty and lookups return "".
	 */
	private static Commands _commands = new Commands(new AppStrings.Value[0]);
	private final static Event[] _results_events = { new Event("/cmi",
			202) };

	protected void setCommands(Commands commands) {
		_commands = commands;
	}

	public static String getCommand(int cmd) {
		return _commands.getString(cmd);
	}

	public long getModuleType() {
		return 256L;
	}

	public void init(ControllerConfig config) throws AppException {
		super.init(config);
		_handler.init(this);
	}

	public void destroy() throws AppException {
		_handler.destroy();
		super.destroy();
	}

	protected void getEvents(Hashtable table) {
		formatEventTable(table, _results_events);
	}

	protected int handleEvent(HttpServletRequest request,
			HttpServletResponse response, Profile profile, int command) {
		switch (command) {

		case 202:
			return _handler.cmiResults(request, response);
			
		default:
			return super.badRequest(request, response);
		}
	}
}
