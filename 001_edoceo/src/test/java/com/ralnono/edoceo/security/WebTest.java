/*
 * Both tests use the embedded application that TestServer starts once per run. The first test
 * checks the state recorded before the test domain was registered, and the second logs in,
 * refreshes and logs out through a Browser.
 */
package com.ralnono.edoceo.security;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.ralnono.edoceo.Constants;
import com.ralnono.edoceo.controller.AdminController;
import com.ralnono.edoceo.controller.SecurityController;

/** The start, logging in and out, keeping the session alive over HTTP, on the test support server. */
public class WebTest
{
	@Test
	public void startRefusesWithoutLicence() throws Exception
	{
		TestServer server = TestServer.get();
		// Both values were recorded when the server started, before TestServer registered the test
		// domain.
		assertFalse("a security system came up without a licence", server.unlicensedSystem);
		assertNotEquals(200, server.unlicensedStatus);
	}

	@Test
	public void logInAndOut() throws Exception
	{
		Browser browser = new Browser();
		// After a failed login the page offers the open command again and has no frameset.
		String page = browser.login("admin", "wrong", "admin");
		assertTrue(page, page.contains(SecurityController.getCommand(Constants.CMD_SEC_OPEN)));
		assertFalse(page.contains("<frameset"));

		page = browser.post(SecurityController.getCommand(Constants.CMD_SEC_LOGIN), "UserId", "Admin", "Password", "admin1", "Domain", "edoceo");
		assertTrue(page, page.contains("<frameset"));
		String workspace = AdminController.getCommand(Constants.CMD_OPEN_WORKSPACE);
		// its hidden frame keeps the session alive, asking again with the time of the last refresh
		String refresh = SecurityController.getCommand(Constants.CMD_SEC_REFRESH_ACTIVITY);
		page = browser.get(workspace);
		assertTrue(page, page.contains("<frameset") && page.contains(refresh));
		assertTrue(browser.get(refresh).contains(refresh + "?last="));

		page = browser.get(SecurityController.getCommand(Constants.CMD_SEC_LOGOUT));
		assertTrue(page, page.contains(SecurityController.getCommand(Constants.CMD_SEC_CLOSE)));
		browser.get(SecurityController.getCommand(Constants.CMD_SEC_CLOSE));
		// After close, the workspace is no longer served to this session.
		assertFalse(browser.get(workspace).contains("<frameset"));
	}
}
