/*
 * Serves course-result requests by wrapping each request in EdoceoHttpServletRequest and handing
 * it straight to a CourseResultController. It skips the profile lookup and page forwarding that
 * EdoceoServlet.service performs. Any throwable is logged and answered with a 500 error carrying
 * the exception text.
 */
package com.ralnono.edoceo.servlet;

import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.controller.Controller;
import com.ralnono.edoceo.controller.CourseResultController;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CourseResultsServlet extends EdoceoServlet
{
	/**
	 * Created with the servlet; EdoceoServlet.init reaches it through getController to initialise
	 * and register it.
	 */
	private CourseResultController _controller;

	public CourseResultsServlet()
	{
		_controller = new CourseResultController();
	}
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
			// The profile argument is null and the returned page id is discarded, so no page is
			// forwarded here.
			_controller.handleEvent(req, response, null);
		}
		catch (Throwable ex)
		{
			Edoceo app = Edoceo.getApp();
			app.logException("CourseResultsServlet-error", ex, null);
			try
			{
				response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, ex.toString());
			}
			catch (IOException ioex)
			{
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

	
	//-------------------------------------------------------------------------

}
