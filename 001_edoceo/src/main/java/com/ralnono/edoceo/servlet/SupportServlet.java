/*
 * Follows the same flow as SecurityServlet, except that SupportController always receives a null
 * profile and the profile lookup happens only after a non-negative page id. The page URL is picked
 * per requested domain through DomainAvaible.dispatchAlternative. Log entries and the badRequest
 * tag carry the name SecurityServlet.
 */
package com.ralnono.edoceo.servlet;

import com.ralnono.edoceo.DomainAvaible;
import com.ralnono.edoceo.LoginInfo;
import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.controller.Controller;
import com.ralnono.edoceo.controller.SupportController;
import com.ralnono.edoceo.utils.StringUtils;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SupportServlet extends EdoceoServlet
{
	/**
	 * Package-private; created in the constructor and reached by EdoceoServlet.init through
	 * getController.
	 */
	SupportController _controller;

	public SupportServlet()
	{
		_controller = new SupportController();
	}
	//-------------------------------------------------------------------------
	
	
	
	//-------------------------------------------------------------------------

	/**
	 * Dispatch servet URI
	 */
	protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException
	{
		if (isInited() == false) throw new ServletException("Servlet isn't inited");
		try
		{
			EdoceoHttpServletRequest req = new EdoceoHttpServletRequest(request);
			// The controller gets no profile, whatever the session holds.
			int page_id = _controller.handleEvent(req, response, null);
			if (page_id >= 0)
			{
				// The returned profile is not kept; the lookup runs before the locale and domain
				// are resolved.
				Edoceo.getApp().getProfile(req);
				Locale locale = Edoceo.getApp().getLocale(request);

				LoginInfo.setInfo(request);
				String reqDomain = LoginInfo.getUserDomain(request);
				DomainAvaible domainAvaible = Edoceo.getApp().getSystem().getDomainAvaible(reqDomain);
				// Picks the URL registered for this page id and locale under the requested domain;
				// a blank result is logged and sent to badRequest.
				String url = domainAvaible.dispatchAlternative(page_id, locale);
				if (StringUtils.isBlank(url) == false)
				{
					Edoceo.getApp().dispatchPage(page_id, url, req.getRequest(), response);
				}
				else
				{
					Edoceo.getApp().logError(1,
						"SecurityServlet: bad URL identifier", null);
					getController().badRequest(req, response, "SecurityServlet");
				}
			}
		}
		catch (Throwable ex)
		{
			Edoceo app = Edoceo.getApp();
			app.logException("SecurityServlet-error", ex, null);
			try
			{
				response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, ex.toString());
			}
			catch (IOException ioex)
			{
				ioex.printStackTrace();
			}
		}
	}
	//-------------------------------------------------------------------------

	/**
	 * @see EdoceoServlet#getController()
	 */
	protected Controller getController()
	{
		return _controller;
	}
	//-------------------------------------------------------------------------

}
