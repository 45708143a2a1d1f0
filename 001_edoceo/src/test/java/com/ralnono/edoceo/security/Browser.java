package com.ralnono.edoceo.security;

import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import com.ralnono.edoceo.controller.SecurityController;
import com.ralnono.edoceo.domain.UserObject;

/**
 * Test support: one user's browser on the test support server (TestServer), with its own
 * session cookie. Paths are the ones the controllers' getCommand gives (they start with the
 * context path).
 */
public class Browser
{
	private final HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager())
		.followRedirects(HttpClient.Redirect.NORMAL).build();

	/** starts the test support server first, so that the controllers' commands are known */
	public Browser() throws Exception
	{
		TestServer.get();
	}

	/** the page's HTML; the status must be 200 */
	public String get(String path) throws Exception
	{
		return body(client.send(request(path).build(), HttpResponse.BodyHandlers.ofString()));
	}

	/** posts the form, name/value pairs in turn, as a browser sends it (UTF-8) */
	public String post(String path, String... form) throws Exception
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < form.length; i += 2)
			sb.append(i == 0 ? "" : "&").append(URLEncoder.encode(form[i], "UTF-8")).append('=')
				.append(URLEncoder.encode(form[i + 1], "UTF-8"));
		return body(client.send(request(path).header("Content-Type", "application/x-www-form-urlencoded")
			.POST(HttpRequest.BodyPublishers.ofString(sb.toString(), StandardCharsets.UTF_8)).build(),
			HttpResponse.BodyHandlers.ofString()));
	}

	/** posts a multipart form as a browser sends it: the name/value pairs in turn, then the file part */
	public String postFile(String path, String fileField, byte[] file, String... form) throws Exception
	{
		return postFile(path, fileField, "file.csv", file, form);
	}

	/** the same with the name of the file */
	public String postFile(String path, String fileField, String fileName, byte[] file, String... form) throws Exception
	{
		java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
		for (int i = 0; i < form.length; i += 2)
			body.write(("--XyZ\r\nContent-Disposition: form-data; name=\"" + form[i] + "\"\r\n\r\n" + form[i + 1] + "\r\n")
				.getBytes(StandardCharsets.UTF_8));
		body.write(("--XyZ\r\nContent-Disposition: form-data; name=\"" + fileField + "\"; filename=\"" + fileName + "\"\r\n"
			+ "Content-Type: text/plain\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		body.write(file);
		body.write("\r\n--XyZ--\r\n".getBytes(StandardCharsets.UTF_8));
		return body(client.send(request(path).header("Content-Type", "multipart/form-data; boundary=XyZ")
			.POST(HttpRequest.BodyPublishers.ofByteArray(body.toByteArray())).build(), HttpResponse.BodyHandlers.ofString()));
	}

	/** logs in through the login form; type is the form's profileType (admin, tutor, manager, student, pedagog) */
	public String login(String user, String password, String type) throws Exception
	{
		return post(SecurityController.getCommand(154), "UserId", user, "Password", password, "Domain",
			TestServer.get().domain.getName(), "profileType", type);
	}

	/** a new user of the test domain with the type bits of UserObject (1 student, 2 tutor, 4 admin, 8 manager, 16 pedagog) */
	public static UserObject user(String name, String password, int types) throws Exception
	{
		UserObject user = TestServer.get().domain.getUserFactory().createUser();
		user.setUserName(name + Long.toString(System.nanoTime(), 36));
		user.setPassword(password);
		user.setType(types);
		user.setGroupID(1);
		user.insert();
		return user;
	}

	private static HttpRequest.Builder request(String path) throws Exception
	{
		return HttpRequest.newBuilder(URI.create(TestServer.get().base.replaceAll("/edoceo$", "") + path));
	}

	private static String body(HttpResponse<String> response)
	{
		if (response.statusCode() != 200)
			throw new AssertionError("HTTP " + response.statusCode() + " " + response.uri() + "\n" + response.body());
		return response.body();
	}
}
