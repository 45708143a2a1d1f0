/*
 * Dispatches sign-in, sign-out, password-change and failure pages to a SecurityHandler. getEvents
 * registers the fifteen paths in _sec_events, and handleEvent first resolves the request locale,
 * then sends each command number to one handler method, with unlisted numbers going to the base
 * Controller. Login and login selection only act on POST requests, and any other method ends in
 * the open page. Handler setup runs after the base init, and handler teardown runs before the base
 * destroy.
 */
package com.ralnono.edoceo.controller;

import com.ralnono.edoceo.Application;
import com.ralnono.edoceo.Profile;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.application.AppStrings;
import com.ralnono.edoceo.security.SecurityHandler;
import com.ralnono.edoceo.user.ProfileImpl;

import java.util.Hashtable;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SecurityController extends Controller
{
	private SecurityHandler		_handler = new SecurityHandler();
	/**
	 * Static and shared by all instances: setCommands swaps the table for every instance, and
	 * getCommand then reads the new one.
	 */
	private static Commands		_commands = new Commands(new AppStrings.Value[0]);
	
	private static final Event[] _sec_events = {
		new Event("/open",				 152),
		new Event("/open/ntlm", 		 545),
		new Event("/done",				 153),
		new Event("/login",				 154),
		new Event("/login/select",		 163),
		new Event("/logout",			 155),
		new Event("/close",				 156),
		new Event("/relogin",			 157),
		new Event("/chgpwd",			 158),
		new Event("/join",				 159),
		new Event("/fail",				 160),
		new Event("/fail/first",		 161),
		new Event("/fail/expiry",		 162),
		new Event("/badmodule/contact",	 314),
		new Event("/refesh/activity",  	 349)

	};

	protected void setCommands(Commands commands) {

		_commands = commands;
	}

	public static String getCommand(int cmd) {

		return _commands.getString(cmd);
	}

	public long getModuleType() {

		return 1L;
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
		formatEventTable(table, _sec_events);
	}

	protected int handleEvent(HttpServletRequest request, HttpServletResponse response, Profile profile, int command)
	{
		// The locale is looked up once before the switch, even for commands whose handler does not
		// take it.
		Locale locale = Application.getInstance().getLocale(request);

		switch (command) 
		{
			case 152:
				return _handler.open(request, response);
			case 153:
				return _handler.done(request, response, (ProfileImpl)profile);
			case 154:
				// A non-POST 154 has no return here, so control falls into case 163. Its identical
				// POST test also fails, so it reaches the break and then the open page below.
				if( getMethod(request) == REQ_POST ) {
					return _handler.login(request, response, locale);
				}
			case 163:	//логин пользователя, когда есть несколько вариантов
				if( getMethod(request) == REQ_POST ) {
					return _handler.loginSel(request, response, locale);
				}
				break;
			case 155:
				return _handler.logout(request, response, profile, locale);
			case 156:
				return _handler.close(request, response, profile, locale);
			case 157:
				return _handler.replace(request, response, locale);
			case 158:
				return _handler.updatePassword(request, response, (ProfileImpl)profile);
			case 159:
				return _handler.join(request, response, locale);
			case 160:
				return _handler.fail(request, response, locale);
			case 161:
				return _handler.fail_first(request, response);
			case 162:
				return _handler.fail_exp(request, response);
			case 314:
				return _handler.contactSuportBadModule(request, response, profile);
			case 349:
				return _handler.refreshActivity(request, response, profile);
			case 545:
			    return _handler.loginNTLM(request, response, locale);
			default:
				return super.handleEvent(request, response, profile, command);
		}

		// a login request that is not a POST shows the open page
		return _handler.open(request, response);
	}
}
