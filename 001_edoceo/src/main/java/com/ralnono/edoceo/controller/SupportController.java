/*
 * Handles password recovery, registration, e-mail sending and a user-info popup through a
 * SupportHandler. getEvents registers the seven paths, and handleEvent maps their command numbers
 * to handler calls after resolving the locale through Edoceo.getApp(). Commands whose request
 * method does not match, and unlisted commands, go to the base Controller's handleEvent.
 */
package com.ralnono.edoceo.controller;

import com.ralnono.edoceo.Profile;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.application.AppStrings;
import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.security.SupportHandler;

import java.util.Hashtable;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SupportController extends Controller 
{
	private SupportHandler		_handler	= new SupportHandler();
	/**
	 * Static, so the table is shared; setCommands replaces it for every instance.
	 */
	private static	Commands		_commands	= new Commands(new AppStrings.Value[0]);
	private static	final Event[]	_sup_events	= {
		new Event("/sendpwd",        	147),
		new Event("/lostpwd",        	148),
		new Event("/lostpwdfail",    	149),
		new Event("/register",        	150),
		new Event("/regretry",       	151),
		new Event("/send/email",		392),
		new Event("/person/info",		603), 
	};
    
	protected void setCommands(Commands commands) {
		_commands = commands;
	}

	public static String getCommand(int cmd) {
		return _commands.getString(cmd);
	}

	public long getModuleType() {
        return 64L;
    }

    public void init(ControllerConfig config) 
		throws AppException 
	{
        super.init(config);
        _handler.init(this);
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
		Locale locale = Edoceo.getApp().getLocale(request);

        switch (command) {
        case 147: 
        	// Only a POST sends the password; any other method breaks out to the base handler.
        	if( getMethod(request) == REQ_POST ) {
        		return _handler.pwdsend(request, response, locale);
			}
        	break;
        case 148:
        	return _handler.lostpwd(request, response, locale);
        case 149:
        	return _handler.fail_lost(request, response);
        case 150: 		
			// GET shows the registration form and POST submits it; any other method breaks out to
			// the base handler.
			if( getMethod(request) == REQ_GET ) {
            	return _handler.showform(request, response, locale);
			}
            else
           	if( getMethod(request) == REQ_POST ) {
            	return _handler.register(request, response, locale);
			}
            break;

		case 151:
            return _handler.register_retry(request, response, locale);
        case 392:
        	return _handler.sendMail(request, response, locale);
        case 603:
        	// This command is answered directly with result 369, without calling the handler or
        	// using the profile.
        	return 369; //отображение popup окна с указанием информации о пользователе
        }

        return super.handleEvent(request, response, profile, command);
    }


}
