/*
 * Runs EdoceoServlet's profile check, controller call and page forwarding unchanged, with a
 * SapController created alongside the servlet as the controller that is initialised, registered
 * and called.
 */
package com.ralnono.edoceo.servlet;

import com.ralnono.edoceo.controller.Controller;
import com.ralnono.edoceo.controller.SapController;

public class SapConnectServlet extends EdoceoServlet
{
	private SapController _controller;

	public SapConnectServlet()
	{
		_controller = new SapController();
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
