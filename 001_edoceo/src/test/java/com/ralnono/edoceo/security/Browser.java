package com.ralnono.edoceo.security;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.Reader;
import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.ralnono.edoceo.Constants;
import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.controller.AdminController;
import com.ralnono.edoceo.controller.ManagerController;
import com.ralnono.edoceo.controller.PedagogController;
import com.ralnono.edoceo.controller.SecurityController;
import com.ralnono.edoceo.domain.CourseAssignObject;
import com.ralnono.edoceo.domain.CourseObject;
import com.ralnono.edoceo.domain.RoleObject;
import com.ralnono.edoceo.domain.UserObject;

/**
 * Test support: one user's browser on the test support server (TestServer), with its own
 * session cookie. Paths are the ones the controllers' getCommand gives (they start with the
 * context path). Its static members are what the web tests share: their users, logins and roles,
 * the checks of a page and the system messages the handlers give.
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
		return post(SecurityController.getCommand(Constants.CMD_SEC_LOGIN), "UserId", user, "Password", password, "Domain",
			TestServer.get().domain.getName(), "profileType", type);
	}

	/** logs out: the question, then the logout */
	public void logout() throws Exception
	{
		get(SecurityController.getCommand(Constants.CMD_SEC_LOGOUT));
		get(SecurityController.getCommand(Constants.CMD_SEC_CLOSE));
	}

	/** the path of the administrator's command */
	public static String adm(int cmd)
	{
		return AdminController.getCommand(cmd);
	}

	/** the path of the pedagog's command */
	public static String pdg(int cmd)
	{
		return PedagogController.getCommand(cmd);
	}

	/** the path of the manager's command */
	public static String man(int cmd)
	{
		return ManagerController.getCommand(cmd);
	}

	public static SystemDomain domain() throws Exception
	{
		return TestServer.get().domain;
	}

	/**
	 * a new user of the test domain with the type bits of UserObject (1 student, 2 tutor, 4 admin, 8 manager, 16 pedagog),
	 * the password "heslo", the first name Jan, its user name as last name and the e-mail address &lt;user name&gt;@example.org
	 */
	public static UserObject user(String name, int types) throws Exception
	{
		UserObject user = domain().getUserFactory().createUser();
		user.setUserName(name + Long.toString(System.nanoTime(), 36));
		user.setPassword("heslo");
		user.setType(types);
		user.setGroupID(1);
		user.setFirstName("Jan");
		user.setLastName(user.getUserName());
		user.setEmail(user.getUserName() + "@example.org");
		user.insert();
		return user;
	}

	/** a browser logged in as the user (of user()) in the profile type: the workspace frameset */
	public static Browser login(UserObject user, String type) throws Exception
	{
		Browser browser = new Browser();
		page(browser.login(user.getUserName(), "heslo", type), "<frameset");
		return browser;
	}

	/** the user in a role (Role.ROLE_TYPE_*) to an object (Role.OBJECT_TYPE_*) */
	public static void role(UserObject user, int type, int objectType, int objectID) throws Exception
	{
		RoleObject role = domain().getRoleFactory().createRole();
		role.setRoleType(type);
		role.setObjectType(objectType);
		role.setObjectID(objectID);
		role.setUserID(user.getID());
		role.insert();
	}

	/** the course assigned to the user, valid for a month */
	public static void assign(UserObject user, CourseObject course, boolean mandatory) throws Exception
	{
		CourseAssignObject assign = domain().getCourseAssignFactory().createAssign();
		assign.setCourseID(course.getID());
		assign.setUserID(user.getID());
		assign.setEnabled(true);
		assign.setMandatory(mandatory);
		assign.setValidFrom(new Date(System.currentTimeMillis() - 86400000L));
		assign.setValidTo(new Date(System.currentTimeMillis() + 86400000L * 30));
		assign.insert();
	}

	/** the page, which must be whole, have all its texts and show each of the parts */
	public static String page(String html, String... parts)
	{
		assertTrue("no page\n" + html, html.contains("</html>"));
		return has(html, parts);
	}

	/** the text (a page, an answer that is no page, a file), which must have all its texts and contain each of the parts */
	public static String has(String text, String... parts)
	{
		assertFalse(text, text.contains("(text missing)"));
		for (int i = 0; i < parts.length; i++)
			assertTrue(parts[i] + " missing in\n" + text, text.contains(parts[i]));
		return text;
	}

	/** the system message of the key, as the handlers give it (one bundle for every locale) */
	public static String msg(String key, String... args)
	{
		return Edoceo.getApp().getMessage(key, Locale.ENGLISH, args.length == 0 ? null : args);
	}

	/** the first group of the regular expression in the page, which must have it */
	public static String find(String page, String regex)
	{
		Matcher m = Pattern.compile(regex).matcher(page);
		assertTrue(regex + " in " + page, m.find());
		return m.group(1);
	}

	/** the CSV file of the link in the export page */
	public static String exported(String page) throws Exception
	{
		String name = find(page, "/temp/([0-9a-fA-F]+\\.csv)\"");
		return new String(Files.readAllBytes(new File(domain().getTempPath(), name).toPath()), "Cp1250");
	}

	public static String read(Reader reader) throws Exception
	{
		StringBuilder sb = new StringBuilder();
		for (int c; (c = reader.read()) != -1;)
			sb.append((char) c);
		return sb.toString();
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
