/*
 * Loads the controller class named by the ServletModul init parameter and creates it through its
 * no-argument constructor, wrapping any failure, a missing parameter included, in a
 * ServletException.
 */
package com.ralnono.edoceo.servlet;

import com.ralnono.edoceo.controller.Controller;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;

public class MainServlet extends EdoceoServlet
{
	private Controller _controller;

	public MainServlet()
	{
		_controller = null;
	}

	public void init(ServletConfig config) throws ServletException
	{
		try
		{
			String servletModul = (String) config.getInitParameter("ServletModul");
			if (servletModul == null)
				throw new ServletException("Servlet config parameter ServletModul isn't set");
			Class modul = Class.forName(servletModul);
			_controller = (Controller) modul.newInstance();
		}
		catch (Throwable ex)
		{
			throw new ServletException("Error in loading ServletModul: " + ex.toString());
		}
		// Runs after _controller is set, because the base init calls getController().init.
		super.init(config);
	}
	
	protected Controller getController()
	{
		return _controller;
	}
}
