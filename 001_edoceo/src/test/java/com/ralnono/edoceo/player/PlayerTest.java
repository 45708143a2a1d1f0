/*
 * Runs the offline player end to end on a copied sample folder: one player is started for the
 * whole class and each test logs in a different user. The copy's player.xml is rewritten to a free
 * port, absolute paths and echo as the browser, and PlayerServer.main is started from it. The
 * Swing Console is then driven on the event thread, and pages are fetched with HttpURLConnection
 * or a raw socket. The tests cover login and passwords, course list states, navigation,
 * conditions, test scoring, AICC data and results that survive a restart. All tests share the
 * static server, and one of them restarts it, so each test must work against whichever instance is
 * current.
 */
package com.ralnono.edoceo.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralnono.edoceo.utils.XmlUtil;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The offline player's jobs on a copy of the sample player folder (src/main/player):
 * the player as PlayerServer.main starts it, its Console driven as a user does, and its pages
 * fetched over HTTP on localhost. The Console needs a display (run under xvfb-run).
 */
public class PlayerTest
{
	/**
	 * Temporary root holding the player copy, deleted recursively once all tests have run.
	 */
	private static Path dir;
	/**
	 * Path of the rewritten player.xml, kept so the restart in
	 * absolvedCourseIsInResultsAfterRestart can start the player from the same configuration.
	 */
	private static String ini;
	private static int port;
	/**
	 * Kept so stop can put the standard streams back after the player has run.
	 */
	private static PrintStream out = System.out, err = System.err;

	@BeforeClass
	public static void start() throws Exception
	{
		dir = Files.createTempDirectory("player");
		Path player = dir.resolve("player");
		Path sample = new File("src/main/player").toPath();
		// Copies each regular file to the same relative path under the temporary player folder,
		// creating parent folders as needed, so results written by the tests never touch the
		// sample folder.
		try (Stream<Path> files = Files.walk(sample)) {
			for (Path p : (Iterable<Path>) files::iterator)
				if (!Files.isDirectory(p))
					Files.copy(p, Files.createDirectories(player.resolve(sample.relativize(p)).getParent()).resolve(p.getFileName()));
		}
		// Port 0 lets the system choose a free port; the socket is closed right away so the player
		// can bind the same port.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		// absolute paths (player.xml's paths are relative to the working folder) and "echo" as the browser
		String xml = new String(Files.readAllBytes(player.resolve("player.xml")), StandardCharsets.UTF_8)
			.replace("8333", String.valueOf(port)).replace(">player", ">" + player)
			.replace("<browser_location></browser_location>", "<browser_location>echo</browser_location>");
		// Points at the same file that is overwritten next, so the player reads the rewritten
		// configuration.
		ini = player.resolve("player.xml").toString();
		Files.write(player.resolve("player.xml"), xml.getBytes(StandardCharsets.UTF_8));
		// main must return with the server still running, because every test afterwards talks to
		// it over HTTP.
		PlayerServer.main(new String[] {ini});
	}

	@AfterClass
	public static void stop() throws Exception
	{
		// The server is shut down before its Console is disposed, the same order the restart test
		// uses.
		PlayerServer.shutdown();
		PlayerServer.getConsole().dispose();
		System.setOut(out);
		System.setErr(err);
		// Reverse order visits children before their folders, so each folder is already empty when
		// its delete call runs.
		try (Stream<Path> files = Files.walk(dir)) {
			files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		}
	}

	/** types user and password into the Console, presses the button and gives the status line */
	private static String console(String user, String password, String newPassword, String button)
		throws Exception
	{
		// invokeAndWait performs the typing and the click on the event thread and waits for it,
		// and doClick fires the listeners within that task, so the status read afterwards reflects
		// the click as far as the listener updates it directly.
		Console c = PlayerServer.getConsole();
		SwingUtilities.invokeAndWait(() -> {
			c._user.setSelectedItem(user);
			c._password.setText(password);
			c._newPassword.setText(newPassword);
			(button.equals("login") ? c._login : button.equals("change") ? c._change : c._stop).doClick();
		});
		return c._status.getText();
	}

	private static String login(String user) throws Exception
	{
		// Every sample user is expected to have the password heslo, and a successful login puts
		// the user name into the status line before the course list is fetched.
		String status = console(user, "heslo", "", "login");
		assertTrue(status, status.contains(user));
		return get("/command/courses/list");
	}

	private static String get(String path) throws Exception
	{
		return send(path, null);
	}

	/** a form post: name/value pairs in turn, UTF-8 as a browser sends them */
	private static String post(String path, String... form) throws Exception
	{
		StringBuilder sb = new StringBuilder();
		// The arguments are taken in pairs, so an odd count would index past the end; URLEncoder
		// turns a space into a plus sign, as a browser form does. For example, arguments a, "x y",
		// b and "1" encode to a=x+y&b=1.
		for (int i = 0; i < form.length; i += 2)
			sb.append(i == 0 ? "" : "&").append(URLEncoder.encode(form[i], "UTF-8")).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
		return send(path, sb.toString());
	}

	private static String send(String path, String body) throws Exception
	{
		HttpURLConnection conn = (HttpURLConnection) new URL("http://localhost:" + port + path).openConnection();
		// Asks for a fresh connection per request, so no request reuses a socket from before a
		// restart.
		conn.setRequestProperty("Connection", "close");
		// Setting doOutput makes HttpURLConnection send a POST, and the urlencoded content type
		// lets the server parse the body as form fields.
		if (body != null) {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream os = conn.getOutputStream()) {
				os.write(body.getBytes(StandardCharsets.UTF_8));
			}
		}
		// Any status other than 200 fails the calling test before the body is read.
		assertEquals(200, conn.getResponseCode());
		try (InputStream in = conn.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** opens the sample course from the course list and gives its cpid */
	private static String open(String list) throws Exception
	{
		// group() is the whole open path, used directly as the request, and group(1) is the cpid
		// that the frameset's right-menu link must repeat.
		Matcher m = Pattern.compile("/command/course/open\\?CPID=(\\d+)").matcher(list);
		assertTrue(list, m.find());
		String frames = get(m.group());
		assertTrue(frames, frames.contains("/command/showrightmenu?cpid=" + m.group(1)));
		return m.group(1);
	}

	private static String navigate(String cpid, String topic) throws Exception
	{
		// The topic goes into the query unencoded, which is enough for values such as ident,ITEM4.
		return get("/command/navigate?cpid=" + cpid + "&topic=" + topic);
	}

	@Test
	public void consoleLogsInChangesPasswordStopsAndOpensBrowser() throws Exception
	{
		String list = login("anna");
		assertTrue(list, list.contains("Ukázkový kurz") && list.contains("symb_novy.gif"));
		assertTrue(get("/").contains("/command/courses/list"));

		// After the change from heslo to nove, a wrong password and the old one are both rejected
		// and only the new one logs in.
		assertTrue(console("anna", "heslo", "nove", "change").contains("změněno"));
		assertTrue(console("anna", "spatne", "", "login").contains("Špatné heslo"));
		assertTrue(console("anna", "heslo", "", "login").contains("Špatné heslo"));
		assertTrue(console("anna", "nove", "", "login").contains("anna"));
		// A password change made for a second user is kept separately from the first user's.
		assertTrue(console("hana", "heslo", "nove", "change").contains("změněno"));
		assertTrue(console("hana", "nove", "", "login").contains("hana"));

		console("anna", "nove", "", "stop");
		// Stop closes the listening socket, so the next request must fail to connect.
		Thread.sleep(500); // the thread waiting in accept() leaves it a moment after the socket is closed
		try {
			get("/");
			fail("the server still answers");
		}
		catch (ConnectException ex) {
		}
		// A login after stop must bring the server back, as the next request succeeds.
		console("anna", "nove", "", "login");
		assertTrue(get("/").contains("/command/courses/list"));

		// With echo configured as the browser, the started process prints the address it was
		// given, so its output must equal that address.
		Process browser = Console.openExplorer("http://localhost:" + port + "/");
		assertEquals("http://localhost:" + port + "/", new String(browser.getInputStream().readAllBytes()).trim());
	}

	@Test
	public void requestForAnotherHostIsRefused() throws Exception
	{
		login("ivan");
		// A raw socket lets the request carry a foreign Host header; readAllBytes waits until the
		// server closes the connection, and the answer must be a 400 status.
		try (Socket s = new Socket("localhost", port)) {
			s.getOutputStream().write("GET / HTTP/1.1\r\nHost: example.org\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			String answer = new String(s.getInputStream().readAllBytes(), StandardCharsets.US_ASCII);
			assertTrue(answer, answer.startsWith("HTTP/1.0 400"));
		}
	}

	@Test
	public void courseListShowsStateAndDeletesResults() throws Exception
	{
		String cpid = open(login("bara"));
		// Leaving the course to the workspace records progress, so the list shows the in-progress
		// icon and a delete link; deleting returns the course to the new icon with no delete link.
		assertTrue(navigate(cpid, "workspace").contains("/command/courses/list"));
		String list = get("/command/courses/list");
		assertTrue(list, list.contains("symb_rozpracovany.gif") && list.contains("/command/courses/delete?cpid=" + cpid));
		list = get("/command/courses/delete?cpid=" + cpid);
		assertTrue(list, list.contains("symb_novy.gif") && !list.contains("/command/courses/delete"));
	}

	@Test
	public void navigatesNextPrevTocEpilogNotesAndInfo() throws Exception
	{
		String cpid = open(login("cyril"));
		// The current topic shows the table of contents; next then steps through the first three
		// resource pages in order, and prev steps back one.
		String toc = navigate(cpid, "current");
		assertTrue(toc, toc.contains("Kapitola 1") && toc.contains("ident,ITEM4") && toc.contains("Závěr kurzu"));
		assertTrue(navigate(cpid, "next").contains("src=\"/courses/kurz1/resources/uvod.html\""));
		assertTrue(navigate(cpid, "next").contains("resources/kap1.html"));
		assertTrue(navigate(cpid, "next").contains("resources/str11.html"));
		assertTrue(navigate(cpid, "prev").contains("resources/kap1.html"));
		assertTrue(navigate(cpid, "toc").contains("ident,ITEM2"));
		assertTrue(navigate(cpid, "ident,ITEM0").contains("resources/uvod.html"));
		// A note sent along with a next step is stored and listed later by the notes topic.
		assertTrue(get("/command/navigate?cpid=" + cpid + "&topic=next&note=" + URLEncoder.encode("Moje poznámka", "UTF-8")).contains("kap1.html"));
		assertTrue(navigate(cpid, "notes").contains("Moje poznámka"));
		assertTrue(navigate(cpid, "info").contains("UK-001"));
		assertTrue(navigate(cpid, "epilog").contains("/command/course/absolve?cpid=" + cpid));
		assertTrue(get("/courses/kurz1/resources/uvod.html").contains("Vítejte"));
		// The body is decoded as UTF-8, but the first six bytes of a GIF are ASCII, so the header
		// check shows the image is served from the player's edoceo folder.
		assertTrue(get("/edoceo/images/smazat.gif").startsWith("GIF89a"));
	}

	@Test
	public void unmetConditionSendsToItsFeedback() throws Exception
	{
		String cpid = open(login("dana"));
		// ITEM3 has a condition that is unmet before ITEM2 has been visited, so it shows that
		// condition's feedback page; after ITEM2 has been opened, ITEM3 opens its own page.
		String page = navigate(cpid, "ident,ITEM3");
		assertTrue(page, page.contains("Nejprve si přečtěte stránku 1.1.") && page.contains("form/images/stop.gif"));
		assertTrue(navigate(cpid, "ident,ITEM2").contains("resources/str11.html"));
		assertTrue(navigate(cpid, "ident,ITEM3").contains("resources/str12.html"));
	}

	@Test
	public void testAnsweredWrongThenRightShowsResults() throws Exception
	{
		String cpid = open(login("emil"));
		String form = navigate(cpid, "ident,ITEM4");
		// The tid hidden field and the QX_ field names come from the rendered form, so the posts
		// below send the field names the form actually contains.
		Matcher tid = Pattern.compile("name=\"tid\" value=\"(\\d+)\"").matcher(form);
		assertTrue(form, tid.find() && form.contains("QX_2|") && form.contains("QX_10|0") && form.contains("QX_14|"));
		// The first attempt posts wrong answers; the result must report failure, show feedback
		// only for some questions and offer a new attempt with newattempt=1.
		String result = post("/command/course/test", "cpid", cpid, "tid", tid.group(1), "starttime", "0", "QX_2|", "3",
			"QX_6|8", "8", "QX_10|0", "západě", "QX_12|", "41", "QX_14|", "2-1-0-+");
		assertTrue(result, result.contains("NEUSPĚL") && !result.contains("Ostrava leží") && result.contains("Brno je druhé"));
		assertTrue(result, result.contains("ještě 2x") && result.contains("newattempt=1"));

		// newattempt=1 reopens the test form for the second attempt.
		assertTrue(get("/command/navigate?cpid=" + cpid + "&topic=current&newattempt=1").contains("QX_2|"));
		result = post("/command/course/test", "cpid", cpid, "tid", tid.group(1), "starttime", "0", "QX_2|", "4",
			"QX_6|7", "7", "QX_6|9", "9", "QX_10|0", "východě", "QX_12|", "42", "QX_14|", "0-1-2-+");
		// The score is rendered with a non-breaking space entity between the number and the word.
		assertTrue(result, result.contains("USPĚL") && !result.contains("NEUSPĚL") && result.contains("6&nbsp;bodů"));
	}

	@Test
	public void aiccPutparamThenGetparam() throws Exception
	{
		login("filip");
		// Before any course is open, getparam answers error=3; once the course is open, the data
		// written by putparam is returned by getparam.
		assertTrue(post("/command/cmi", "command", "getparam").startsWith("error=3"));
		open(get("/command/courses/list"));
		// The AICC data is INI-style text with bracketed sections and CRLF line ends, posted as
		// one form field.
		String put = post("/command/cmi", "command", "putparam", "aicc_data",
			"[Core]\r\nLesson_Location=ITEM2\r\nLesson_Status=incomplete\r\nScore=75\r\nTime=00:01:30\r\n[Core_Lesson]\r\nzalozka 7\r\n");
		assertTrue(put, put.startsWith("error=0"));
		String data = post("/command/cmi", "command", "getparam");
		assertTrue(data, data.startsWith("error=0") && data.contains("Lesson_Location=ITEM2") && data.contains("Score=75")
			&& data.contains("zalozka 7"));
	}

	@Test
	public void absolvedCourseIsInResultsAfterRestart() throws Exception
	{
		String cpid = open(login("gita"));
		navigate(cpid, "epilog");
		assertTrue(get("/command/course/absolve?cpid=" + cpid).contains("/command/courses/list"));
		assertTrue(get("/command/courses/list").contains("symb_absolvovany.gif"));

		// Restarts the player from the same player.xml to show that the absolved state was written
		// to results.xml and read back.
		PlayerServer.shutdown();
		PlayerServer.getConsole().dispose();
		PlayerServer.main(new String[] {ini});
		String results = new File(dir.toFile(), "player/results.xml").getPath();
		// XMLResults reads the results file directly, and the XPath picks the absolved element of
		// that user's course.
		assertEquals("true", XmlUtil.getElementValue(XmlUtil.selectSingleNode(new XMLResults(results).getDocument(),
			"/results/users/user[@name='gita']/courses/course/absolved")));
		assertTrue(login("gita").contains("symb_absolvovany.gif"));
		boolean offered = false;
		// After the restart the Console's user list must include the user who was only known from
		// the results file.
		for (int i = 0; i < PlayerServer.getConsole()._user.getItemCount(); i++)
			offered |= "gita".equals(PlayerServer.getConsole()._user.getItemAt(i));
		assertTrue(offered);
	}
}
