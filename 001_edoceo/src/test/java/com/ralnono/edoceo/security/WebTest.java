package com.ralnono.edoceo.security;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.ralnono.edoceo.controller.AdminController;
import com.ralnono.edoceo.controller.SecurityController;

/** The start, logging in and out, keeping the session alive over HTTP, on the test support server. */
public class WebTest
{
	@Test
	public void startRefusesWithoutLicence() throws Exception
	{
		TestServer server = TestServer.get();
		assertFalse("a security system came up without a licence", server.unlicensedSystem);
		assertNotEquals(200, server.unlicensedStatus);
	}

	@Test
	public void logInAndOut() throws Exception
	{
		Browser browser = new Browser();
		String page = browser.login("admin", "wrong", "admin");
		assertTrue(page, page.contains(SecurityController.getCommand(152)));
		assertFalse(page.contains("<frameset"));

		page = browser.post(SecurityController.getCommand(154), "UserId", "Admin", "Password", "admin1", "Domain", "edoceo");
		assertTrue(page, page.contains("<frameset"));
		String workspace = AdminController.getCommand(1);
		// its hidden frame keeps the session alive, asking again with the time of the last refresh
		String refresh = SecurityController.getCommand(349);
		page = browser.get(workspace);
		assertTrue(page, page.contains("<frameset") && page.contains(refresh));
		assertTrue(browser.get(refresh).contains(refresh + "?last="));

		page = browser.get(SecurityController.getCommand(155));
		assertTrue(page, page.contains(SecurityController.getCommand(156)));
		browser.get(SecurityController.getCommand(156));
		assertFalse(browser.get(workspace).contains("<frameset"));
	}
}
