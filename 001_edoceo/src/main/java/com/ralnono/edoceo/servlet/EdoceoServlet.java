/*
 * Base servlet that ties each Edoceo servlet to a controller and to the one shared Edoceo
 * application. The first successful init in the web application initialises that application and
 * stores it in the servlet context. Each servlet then builds a ControllerConfig from the context
 * mapping and its ServletMapping init parameter, initialises its controller, registers it with
 * SecuritySystem and attaches to the application. service turns a request into a page id and
 * forwards to that page's localised URL; destroy undoes init.
 */
package com.ralnono.edoceo.servlet;

import com.ralnono.edoceo.Profile;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.controller.Controller;
import com.ralnono.edoceo.controller.ControllerConfig;
import com.ralnono.edoceo.security.SecuritySystem;

import java.util.Locale;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class EdoceoServlet extends HttpServlet
{
	/**
	 * Static, so shared by every subclass; set only after app init succeeds, so a failed attempt
	 * is retried by the next servlet's init.
	 */
	private static boolean _initApp = false;
	/**
	 * Records a successful attach so destroy closes the application only for servlets that
	 * attached.
	 */
	private boolean _attached;
	private boolean _inited;

	public EdoceoServlet()
	{
		_attached = false;
		_inited = false;
	}
	//-------------------------------------------------------------------------

	private synchronized static boolean initApp(ServletConfig config)
	{
		if (_initApp == false)
		{
			ServletContext cntx = config.getServletContext();
			Edoceo myApp = Edoceo.getApp();
			if (myApp.init(cntx, config) == true)
			{
				cntx.setAttribute("Edoceo", myApp);
				_initApp = true;
			}
		}
		return _initApp;
	}
	//-------------------------------------------------------------------------

	public void init(ServletConfig config) throws ServletException
	{
		super.init(config);
		if (initApp(config) == false) throw new ServletException("aplication init error");
		try
		{
			String context_mapping = Edoceo.getApp().getContextMapping();
			String servlet_mapping = config.getInitParameter("ServletMapping");
			// A missing ServletMapping is raised as AppException, which the catch logs and turns
			// into a ServletException.
			if (servlet_mapping == null)
				throw new AppException(AppException.BAD_CONFIG,
					"Config parameter ServletMapping isn't set");
			ControllerConfig controller_config = new ControllerConfig(context_mapping,
				servlet_mapping, this);
			getController().init(controller_config);
			_inited = true;
			SecuritySystem.registerModul(getController());
			Edoceo.getApp().attach();
			_attached = true;
		}
		catch (AppException ex)
		{
			Edoceo.getApp().logError(1,
				"Servlet " +this.getClass().getName()+ " init error " + ex.toString(), null);
			throw new ServletException("application controllers init error");
		}
	}
	//-------------------------------------------------------------------------

	public void destroy()
	{
		// Cleared first so service rejects requests while the controller is torn down.
		_inited = false;
		try
		{
			Controller controller = getController();
			if (controller != null)
			{
				controller.destroy();
				SecuritySystem.unregisterModul(controller);
			}
		}
		catch (AppException ex)
		{
			Edoceo.getApp().logError(1,
				"Servlet " +this.getClass().getName()+ " close error " + ex.toString(), null);
		}
		if (_attached == true)
		{
			_attached = false;
			Edoceo.getApp().close();
		}
		super.destroy();
	}
	//-------------------------------------------------------------------------

	abstract protected Controller getController();
	//-------------------------------------------------------------------------

	protected boolean isInited()
	{
		return _inited;
	}
	//-------------------------------------------------------------------------

	/**
	 * Dispatch servlet URI
	 */
	protected void service(HttpServletRequest request, HttpServletResponse response)
		throws ServletException
	{
		if (isInited() == false) throw new ServletException("Servlet isn't inited");
		try
		{
			EdoceoHttpServletRequest req = new EdoceoHttpServletRequest(request);
			Profile profile = Edoceo.getApp().getProfile(req);
			int page_id;
			// Without a profile the controller is not consulted and fixed page id 4 is used.
			if (profile == null) 
				page_id = 4;
			else
				page_id = getController().
					handleEvent(req, response, profile);
			// A negative page id skips forwarding entirely.
			if (page_id >= 0)
			{
				Locale locale = Edoceo.getApp().getLocale(request);
				String url = Edoceo.getApp().getPageUrl(page_id, locale);
				if (url != null && url.length() > 0) 
				{
					// Forwards the unwrapped request, so the page sees the container's parameters,
					// not the lowercased cache.
					Edoceo.getApp().dispatchPage(page_id, url, req.getRequest(), response);
				}
				else
				{
					// A null or empty URL is logged and handed to the controller's badRequest.
					Edoceo.getApp().logError(1,
						"EdoceoServlet: bad URL identifier", profile);
					getController().badRequest(req, response, "EdoceoServlet");
				}
			}
		}
		catch (Throwable ex)
		{
			Edoceo app = Edoceo.getApp();
			app.logException("EdoceoServlet-error", ex, null);
			try
			{
				// Exceptions from sendError, such as IllegalStateException on a committed
				// response, are swallowed.
				response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, ex.toString());
			}
			catch (Throwable th)
			{
			}
		}
	}
}
