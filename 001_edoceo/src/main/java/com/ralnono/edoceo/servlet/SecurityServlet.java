/*
 * Variant of EdoceoServlet.service for security requests, in which the controller is called even
 * when no profile exists. The target page URL is chosen per requested domain through
 * DomainAvaible.dispatchAlternative instead of Edoceo.getPageUrl.
 */
package com.ralnono.edoceo.servlet;

import com.ralnono.edoceo.DomainAvaible;
import com.ralnono.edoceo.LoginInfo;
import com.ralnono.edoceo.Profile;
import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.controller.Controller;
import com.ralnono.edoceo.controller.SecurityController;
import com.ralnono.edoceo.utils.StringUtils;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SecurityServlet extends EdoceoServlet
{
	/**
	 * Package-private and created with the servlet; EdoceoServlet.init initialises and registers
	 * it via getController.
	 */
	SecurityController _controller = new SecurityController();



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
			Profile profile = Edoceo.getApp().getProfile(req);
			// The profile may be null here; unlike the base class there is no fixed page id for
			// that case.
			int page_id = _controller.handleEvent(req, response, profile);
			// Looked up again after handling, so a profile present once the controller has run is
			// attached to log entries.
			if (profile == null)
				profile = Edoceo.getApp().getProfile(req);
			if (page_id >= 0)
			{
				Locale locale = Edoceo.getApp().getLocale(request);

				LoginInfo.setInfo(request);
				// The domain read from the request selects the DomainAvaible whose alternative URL
				// is used for this page id and locale.
				String reqDomain = LoginInfo.getUserDomain(request);
				DomainAvaible domainAvaible = Edoceo.getApp().getSystem().getDomainAvaible(reqDomain);
				String url = domainAvaible.dispatchAlternative(page_id, locale);
				if (StringUtils.isBlank(url) == false)
				{
					Edoceo.getApp().dispatchPage(page_id, url, req.getRequest(), response);
				}
				else
				{
					Edoceo.getApp().logError(1,
						"SecurityServlet: bad URL identifier", profile);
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
				// Only IOException from sendError is caught; others, such as IllegalStateException
				// on a committed response, leave service.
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
