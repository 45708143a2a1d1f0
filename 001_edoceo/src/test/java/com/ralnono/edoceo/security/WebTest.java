package com.ralnono.edoceo.security;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.Test;

import com.ralnono.edoceo.controller.AdminController;
import com.ralnono.edoceo.controller.SecurityController;

/** The start, logging in and out over HTTP (jobs W0, A1, A3), on the test support server. */
public class WebTest
{
	private final HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager())
		.followRedirects(HttpClient.Redirect.NORMAL).build();

	private HttpResponse<String> get(String path) throws Exception
	{
		return client.send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port() + path)).build(),
			HttpResponse.BodyHandlers.ofString());
	}

	private HttpResponse<String> post(String path, String form) throws Exception
	{
		return client.send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port() + path))
			.header("Content-Type", "application/x-www-form-urlencoded")
			.POST(HttpRequest.BodyPublishers.ofString(form)).build(), HttpResponse.BodyHandlers.ofString());
	}

	private static int port() throws Exception
	{
		return URI.create(TestServer.get().base).getPort();
	}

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
		TestServer.get();
		String login = SecurityController.getCommand(154);
		HttpResponse<String> page = post(login, "UserId=admin&Password=wrong&Domain=edoceo");
		assertTrue(page.body(), page.body().contains(SecurityController.getCommand(152)));
		assertFalse(page.body().contains("<frameset"));

		page = post(login, "UserId=Admin&Password=admin1&Domain=edoceo&profileType=admin");
		assertTrue(page.body(), page.body().contains("<frameset"));
		String workspace = AdminController.getCommand(1);
		assertTrue(get(workspace).body().contains("<frameset"));

		page = get(SecurityController.getCommand(155));
		assertTrue(page.body(), page.body().contains(SecurityController.getCommand(156)));
		get(SecurityController.getCommand(156));
		assertFalse(get(workspace).body().contains("<frameset"));
	}
}
