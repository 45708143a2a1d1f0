/*
 * Base for request handlers: init binds the owning controller, destroy clears it, and
 * getController returns it, which is null outside that span. Every send method fills request
 * attributes through sendMessage for a message view and returns the constant 110 to the calling
 * handler. The variants differ only in the icon name and the defaults they supply.
 */
package com.ralnono.edoceo.controller;

import com.ralnono.edoceo.application.AppException;

import javax.servlet.http.HttpServletRequest;

public class Handler {
	private Controller _controller = null;

	protected Handler() {
	}

	public void init(Controller controller) throws AppException {
		_controller = controller;
	}

	public void destroy() throws AppException {
		_controller = null;
	}

	protected Controller getController() {
		return _controller;
	}

	protected int sendInfo(HttpServletRequest request, String action,
			String message, String title, int timeout) {
		// Info message with one button to action and the given title and timeout; the second
		// button stays empty.
		return sendMessage(request, "info", title, "", message, "", "", action,
				"document", null, null, null, timeout, null, null);
	}

	protected int sendInfo(HttpServletRequest request, String action,
			String message) {
		return sendMessage(request, "info", "", "", message, "", "", action,
				"document", null, null, null, 0, null, null);
	}

	protected int sendQuestion(HttpServletRequest request, String url_yes,
			String url_no, String question) {
		// Passes "" for the button names and targets; the empty targets become "document" in
		// sendMessage.
		return sendMessage(request, "dotaz", "", "", question, "", "",
				url_yes, "document", "", url_no, "document", 0, "", "");
	}

	protected int sendQuestion(HttpServletRequest request, String url_yes,
			String url_no, String question, String heading, String note,
			String name_yes, String name_no, String url_help,
			String target_yes, String target_no) {
		return sendMessage(request, "dotaz", heading, url_help, question, note,
				name_yes, url_yes, target_yes, name_no, url_no, target_no, 0,
				"", "");
	}

	/**
	 * Same as the short sendInfo, but with the "stop" icon.
	 */
	protected int sendError(HttpServletRequest request, String action,
			String message) {
		return sendMessage(request, "stop", "", "", message, "", "", action,
				"document", null, null, null, 0, null, null);
	}

	/**
	 * Each string attribute is normalized so the view never sees null: null becomes "", except the
	 * button targets, where null or "" becomes "document".
	 */
	protected int sendMessage(HttpServletRequest request, String ikona,
			String title, String url_help, String message, String note,
			String button1_name, String button1_url, String button1_target,
			String button2_name, String button2_url, String button2_target,
			int timeout, String timeout_url, String timeout_target) {
		if (ikona == null)
			ikona = "";
		request.setAttribute("ikona", ikona);

		if (title == null)
			title = "";
		request.setAttribute("title", title);

		if (url_help == null)
			url_help = "";
		request.setAttribute("url_help", url_help);

		if (message == null)
			message = "";
		request.setAttribute("message", message);

		if (note == null)
			note = "";
		request.setAttribute("note", note);

		if (button1_name == null)
			button1_name = "";
		request.setAttribute("button1_name", button1_name);

		if (button1_url == null)
			button1_url = "";
		request.setAttribute("button1_url", button1_url);

		if (button1_target == null || "".equals(button1_target))
			button1_target = "document";
		request.setAttribute("button1_target", button1_target);

		if (button2_name == null)
			button2_name = "";
		request.setAttribute("button2_name", button2_name);

		if (button2_url == null)
			button2_url = "";
		request.setAttribute("button2_url", button2_url);

		if (button2_target == null || "".equals(button2_target))
			button2_target = "document";
		request.setAttribute("button2_target", button2_target);

		// timeout is stored boxed as an Integer; every variant except the five-argument sendInfo
		// passes 0.
		Integer timeout_obj = new Integer(timeout);
		request.setAttribute("timeout", timeout_obj);

		if (timeout_url == null)
			timeout_url = "";
		request.setAttribute("timeout_url", timeout_url);

		// Unlike the button targets, an empty timeout target stays empty.
		if (timeout_target == null)
			timeout_target = "";
		request.setAttribute("timeout_target", timeout_target);

		return 110;
	}
}
