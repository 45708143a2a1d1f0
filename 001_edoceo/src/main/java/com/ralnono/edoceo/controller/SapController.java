/*
 * Routes the import and export URLs of one module to a SapHandler. getEvents feeds the six
 * path-to-command pairs into the event table through formatEventTable, and handleEvent maps each
 * of those command numbers to one handler method, passing any other number to the base Controller.
 * The handler is initialised after the base controller and destroyed before it.
 */
package com.ralnono.edoceo.controller;

import com.ralnono.edoceo.Profile;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.application.AppStrings;
import com.ralnono.edoceo.sap.SapHandler;

import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SapController extends Controller 
{
	private SapHandler	  			_handler		 = new SapHandler();
	/**
	 * Static, so one command table is shared by all instances; setCommands replaces it for every
	 * instance and the static getCommand reads from it.
	 */
	private static	Commands		_commands		 = new Commands(new AppStrings.Value[0]);
	private static	final Event[]	_sup_events = {
		new Event("/import",           230),
		new Event("/import/warning",   382),
		new Event("/import/process",   383),
		new Event("/export/warning",   277),
		new Event("/export/process",   278),
		new Event("/export",           229)
	};
    
	protected void setCommands(Commands commands) {
		_commands = commands;
	}

	public static String getCommand(int cmd) {
		return _commands.getString(cmd);
	}

	public long getModuleType() {
        return 128L;
    }

    public void init(ControllerConfig config) 
		throws AppException 
	{
        super.init(config);
        _handler.init(this, config.getServletConfig());
    }
    
	public void destroy() 
		throws AppException  
	{
		_handler.destroy();
		super.destroy();
	}

	@SuppressWarnings("unchecked")
    protected void getEvents(Hashtable table) {
		formatEventTable(table, _sup_events);
	}

    protected int handleEvent(HttpServletRequest request, HttpServletResponse response, Profile profile, int command) 
    {
        // Each case returns the handler's result directly; the import and export data calls also
        // get the response, while the warning and process steps get only the request and profile.
        switch (command) 
        {
	        case 230: 		    
	        	return _handler.importData(request, response, profile);
	        case 382: 		
	        	return _handler.importWarning(request, profile);
	        case 383: 		
	        	return _handler.importProcess(request, profile);
	        case 277: 		    
	        	return _handler.exportWarning(request, profile);
	        case 278: 		
	        	return _handler.exportProcess(request, profile);
	        case 229: 		
	        	return _handler.exportData(request, response, profile);
		}

        return super.handleEvent(request, response, profile, command);
    }

}
