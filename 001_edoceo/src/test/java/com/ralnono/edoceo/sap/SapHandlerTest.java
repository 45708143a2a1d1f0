/*
 * Runs SapHandler's import and export against CSV files in a temporary folder and the test
 * database. A proxied ServletConfig supplies the folder and file names as init parameters. Import
 * must create the user, the user group, the course and the enrolment. After a completed result is
 * inserted, export must write it to the result file. All files are semicolon-separated with CRLF
 * line ends and Cp1250 encoding.
 */
package com.ralnono.edoceo.sap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ralnono.edoceo.User;
import com.ralnono.edoceo.admin.AdminProfileImpl;
import com.ralnono.edoceo.domain.CourseObject;
import com.ralnono.edoceo.domain.CourseResultObject;
import com.ralnono.edoceo.domain.UserObject;
import com.ralnono.edoceo.security.SystemDomain;
import com.ralnono.edoceo.security.TestDomain;
import com.ralnono.edoceo.user.ProfileDomain;
import com.ralnono.edoceo.utils.LogWriter;

import java.io.File;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Date;
import java.util.Properties;

import javax.servlet.ServletConfig;

import org.junit.Test;

/**
 * SAP HR import and export through the files of the SAP directory, on the test database.
 */
public class SapHandlerTest
{
	@Test
	public void importCreatesUsersAndExportWritesCompletedCourse() throws Exception
	{
		File dir = Files.createTempDirectory("sap").toFile();
		write(new File(dir, "courses.csv"), "CODE;TITLE;COURSEGROUP\r\nSAP-C1;Safety;SAP courses\r\n");
		// The last name is quoted and holds a semicolon, which must be kept inside the field
		// rather than splitting it.
		write(new File(dir, "users.csv"), "USRNAME;PASSWORD;FNAME;LNAME;USERGROUP\r\nSapUser1;pwd;Jan;\"Nov;ak\";SAP staff\r\n");
		// The enrolment names the user in lower case while users.csv uses mixed case, and both the
		// enrolment and the lookup by the lower-case name must reach the same user.
		write(new File(dir, "enrol.csv"), "USRNAME;CODE\r\nsapuser1;SAP-C1\r\n");
		Properties params = new Properties();
		params.setProperty("DirPath", dir.getPath());
		params.setProperty("CourseFile", "courses.csv");
		params.setProperty("UsersFile", "users.csv");
		params.setProperty("EnrolmentFile", "enrol.csv");
		params.setProperty("ResultFile", "result.csv");
		// Only getInitParameter answers, from the properties above; every other ServletConfig
		// method returns null.
		ServletConfig config = (ServletConfig) Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class[] { ServletConfig.class },
			(proxy, method, args) -> "getInitParameter".equals(method.getName()) ? params.getProperty((String) args[0]) : null);

		SystemDomain domain = TestDomain.create();
		UserObject admin = domain.getUserFactory().createUser();
		admin.setUserName("sapadmin");
		admin.setType(User.TYPE_ADMIN);
		// Import and export run on behalf of an administrator profile initialised on the same
		// domain.
		AdminProfileImpl profile = new AdminProfileImpl(admin);
		profile.init(new ProfileDomain(domain));
		SapHandler handler = new SapHandler();
		// The handler is initialised with a null first argument and only the config.
		handler.init(null, config);

		// The log is written into a StringWriter that is not read afterwards.
		handler.importFiles(domain, profile, new LogWriter(5, new StringWriter()));
		UserObject user = domain.getUserFactory().getUser("sapuser1");
		assertNotNull(user);
		assertEquals("Nov;ak", user.getLastName());
		assertEquals("SAP staff", domain.getUserGroupFactory().getUserGroup(user.getGroupID()).getName());
		CourseObject course = domain.getCourseFactory().getCourse("SAP-C1");
		assertEquals("Safety", course.getTitle());
		assertEquals(1, domain.getCourseAssignFactory().getAssigns(course, user, null).length);

		// An enabled, absolved result with an end date is inserted so the export has a completed
		// course to write.
		CourseResultObject result = domain.getCourseResultFactory().createCourseResult();
		result.setUserID(user.getID());
		result.setCourseID(course.getID());
		result.setEnabled(true);
		result.setAbsolved(true);
		result.setEndLearn(new Date());
		result.insert();
		handler.exportFile(domain, profile, new LogWriter(5, new StringWriter()));
		String exported = new String(Files.readAllBytes(new File(dir, "result.csv").toPath()), Charset.forName("Cp1250"));
		// The export starts with a header that ends in a semicolon, and the row gives the user
		// name in lower case.
		assertTrue(exported, exported.startsWith("USRNAME;CODE;DATE;\r\n"));
		assertTrue(exported, exported.contains("\r\nsapuser1;SAP-C1;"));
	}

	private static void write(File file, String text) throws Exception
	{
		Files.write(file.toPath(), text.getBytes(Charset.forName("Cp1250")));
	}
}
