package com.ralnono.edoceo.sap;

import com.ralnono.edoceo.Constants;
import com.ralnono.edoceo.Profile;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.controller.Controller;
import com.ralnono.edoceo.controller.SapController;
import com.ralnono.edoceo.domain.CourseAssignFactory;
import com.ralnono.edoceo.domain.CourseAssignObject;
import com.ralnono.edoceo.domain.CourseFactory;
import com.ralnono.edoceo.domain.CourseGroupFactory;
import com.ralnono.edoceo.domain.CourseGroupObject;
import com.ralnono.edoceo.domain.CourseObject;
import com.ralnono.edoceo.domain.CourseResultObject;
import com.ralnono.edoceo.domain.UserFactory;
import com.ralnono.edoceo.domain.UserGroupFactory;
import com.ralnono.edoceo.domain.UserGroupObject;
import com.ralnono.edoceo.domain.UserObject;
import com.ralnono.edoceo.security.SystemDomain;
import com.ralnono.edoceo.security.SystemHandler;
import com.ralnono.edoceo.utils.FileUtil;
import com.ralnono.edoceo.utils.Log;
import com.ralnono.edoceo.utils.LogWriter;
import com.ralnono.edoceo.utils.StringUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Handler of the SAP HR connection (SapController). SAP and eDoceo exchange Cp1250 text files in
 * the directory named by the SapConnectServlet init parameter DirPath; the other init parameters
 * name the files. Every file starts with a line of column names (any case, any order), and each
 * following line holds one row, values separated by ';' as admin/Connect writes them (a value
 * holding ';' in quotes, quotes doubled).
 * <ul>
 * <li>CourseFile (import): CODE;TITLE;COURSEGROUP. A new code creates a course, a known one gets
 * the title; the course is assigned to the course group, created when missing. Rows without
 * code or title are reported as not imported.</li>
 * <li>UsersFile (import): admin/Connect's user columns, of which USRNAME, PASSWORD, TITUL, FNAME,
 * LNAME, EMAIL and USERGROUP are read. Unknown users are created as students in the user group,
 * created when missing; known users are left as they are.</li>
 * <li>EnrolmentFile (import): USRNAME;CODE. The course is assigned to the user; a row whose user
 * or course does not exist is reported as not imported.</li>
 * <li>ResultFile (export): USRNAME;CODE;DATE; with one row per completed course (absolved
 * enrolment), DATE its end as dd.MM.yyyy.</li>
 * </ul>
 * The import reads the three files before it changes anything. The report of either action goes
 * to its page as the request attribute "log".
 */
public class SapHandler extends SystemHandler {

	private static final String ENCODING = "Cp1250";

	private String _course_file;
	private String _users_file;
	private String _enrolment_file;
	private String _result_file;

	public void init(Controller controller, ServletConfig config)
			throws AppException {
		super.init(controller);
		try {
			String dir = config.getInitParameter("DirPath");
			_course_file = getPath(dir, config.getInitParameter("CourseFile"));
			_users_file = getPath(dir, config.getInitParameter("UsersFile"));
			_enrolment_file = getPath(dir, config.getInitParameter("EnrolmentFile"));
			_result_file = getPath(dir, config.getInitParameter("ResultFile"));
		} catch (NullPointerException ex) {
			throw new AppException(AppException.BAD_CONFIG, "SapHandler - bad initial parameters");
		}
	}

	/** Joins the directory and the file name; a missing one throws NullPointerException. */
	private static String getPath(String dir, String file) {
		StringBuffer buffer = new StringBuffer(dir);
		FileUtil.appendPath(buffer, file.trim());
		return buffer.toString();
	}

	public int importWarning(HttpServletRequest request, Profile profile) {
		return sendQuestion(request, SapController.getCommand(Constants.CMD_SAP_IMPORT_PROCESS), profile
				.getCommand(Constants.CMD_ADM_USER_LIST), profile.getMessage("msg.sap.import.warning"));
	}

	public int importProcess(HttpServletRequest request, Profile profile) {
		// The info page runs the import (command 230) when its timeout expires.
		String break_name = profile.getMessage("msg.button_name.break");
		return sendMessage(request, "info", null, null, profile
				.getMessage("msg.sap.import.process"), null, break_name,
				profile.getCommand(Constants.CMD_ADM_USER_LIST), "document", null, null, null, 2000,
				SapController.getCommand(Constants.CMD_SAP_DO_IMPORT), "document");
	}

	public int importData(HttpServletRequest request,
			HttpServletResponse response, Profile profile) {
		StringWriter text = new StringWriter();
		LogWriter log = new LogWriter(5, text);
		try {
			importFiles(getDomain(profile.getDomainName()), profile, log);
		} catch (AppException ex) {
			return importFailed(request, profile, ex);
		} catch (IOException ex) {
			return importFailed(request, profile, ex);
		}
		log.close();
		request.setAttribute("log", text.toString());
		return Constants.PAGE_SAP_IMPORT;
	}

	private int importFailed(HttpServletRequest request, Profile profile,
			Exception ex) {
		Edoceo.getApp().logError(1, "SAP import failed - " + ex.toString(), profile);
		return sendError(request, profile.getCommand(Constants.CMD_ADM_USER_LIST), profile
				.getMessage("msg.sap.import.faild"));
	}

	public int exportWarning(HttpServletRequest request, Profile profile) {
		return sendQuestion(request, SapController.getCommand(Constants.CMD_SAP_EXPORT_PROCESS), profile
				.getCommand(Constants.CMD_ADM_USER_LIST), profile.getMessage("msg.sap.export.warning"));
	}

	public int exportProcess(HttpServletRequest request, Profile profile) {
		// The info page runs the export (command 229) when its timeout expires.
		String break_name = profile.getMessage("msg.button_name.break");
		String note = profile.getMessage("msg.user.export.process.note",
				new String[] { break_name });
		return sendMessage(request, "info", null, null, profile
				.getMessage("msg.user.export.process"), note, break_name,
				profile.getCommand(Constants.CMD_ADM_USER_LIST), "document", null, null, null, 2000,
				SapController.getCommand(Constants.CMD_SAP_DO_EXPORT), "document");
	}

	public int exportData(HttpServletRequest request,
			HttpServletResponse response, Profile profile) {
		StringWriter text = new StringWriter();
		LogWriter log = new LogWriter(5, text);
		try {
			exportFile(getDomain(profile.getDomainName()), profile, log);
		} catch (IOException ex) {
			return exportFailed(request, profile, ex);
		} catch (AppException ex) {
			return exportFailed(request, profile, ex);
		}
		log.close();
		request.setAttribute("log", text.toString());
		return Constants.PAGE_SAP_EXPORT;
	}

	private int exportFailed(HttpServletRequest request, Profile profile,
			Exception ex) {
		Edoceo.getApp().logError(1, "SAP export failed - " + ex.toString(), profile);
		return sendError(request, profile.getCommand(Constants.CMD_ADM_USER_LIST), profile
				.getMessage("msg.user.export.faild"));
	}

	/**
	 * Imports the course, users and enrolment files into the domain and reports to the log.
	 */
	void importFiles(SystemDomain domain, Profile profile, Log log)
			throws AppException, IOException {
		Vector courses = readFile(_course_file, "msg.sap.import.open.file.course", profile, log);
		Vector users = readFile(_users_file, "msg.sap.import.open.file.users", profile, log);
		Vector enrolments = readFile(_enrolment_file, "msg.sap.import.open.file.enrolment", profile, log);
		log.logInfo(1, profile.getMessage("msg.sap.import.read.done"));
		String now = DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date());

		CourseFactory course_factory = domain.getCourseFactory();
		CourseGroupFactory cgroup_factory = domain.getCourseGroupFactory();
		CourseAssignFactory assign_factory = domain.getCourseAssignFactory();
		for (int i = 0; i < courses.size(); i++) {
			Hashtable row = (Hashtable) courses.elementAt(i);
			String[] params = { getValue(row, "CODE"), getValue(row, "TITLE") };
			if (params[0].length() == 0 || params[1].length() == 0) {
				log.logWarning(1, profile.getMessage("msg.sap.import.course.not.imported",
						new String[] { params[0] + ";" + params[1] }));
				continue;
			}
			CourseObject course = course_factory.getCourse(params[0]);
			if (course == null) {
				course = course_factory.createCourseObject();
				course.setCode(params[0]);
				course.setTitle(params[1]);
				course.setEnabled(true);
				course.setCreateDate(new Date());
				course.insert();
				log.logInfo(1, profile.getMessage("msg.sap.import.course.add", params));
			} else {
				course.setTitle(params[1]);
				course.update();
				log.logInfo(1, profile.getMessage("msg.sap.import.course.update", params));
			}
			String group_name = getValue(row, "COURSEGROUP");
			if (group_name.length() > 0) {
				CourseGroupObject cgroup = cgroup_factory.getCourseGroup(group_name);
				if (cgroup == null) {
					cgroup = cgroup_factory.createCourseGroup();
					cgroup.setName(group_name);
					cgroup.setDescription(profile.getMessage("msg.sap.import.course.group.title") + " " + now);
					cgroup.insert();
					log.logInfo(1, profile.getMessage("msg.sap.import.course.group", new String[] { group_name }));
				}
				if (assign_factory.getAssignCourseToGroup(course.getID(), cgroup.getID()) == null) {
					CourseAssignObject assign = assign_factory.createAssign();
					assign.setGroupID(cgroup.getID());
					assign.setCourseID(course.getID());
					assign.setEnabled(true);
					assign.insert();
				}
			}
		}

		UserFactory user_factory = domain.getUserFactory();
		UserGroupFactory ugroup_factory = domain.getUserGroupFactory();
		for (int i = 0; i < users.size(); i++) {
			Hashtable row = (Hashtable) users.elementAt(i);
			String name = getValue(row, "USRNAME").toLowerCase();
			String group_name = getValue(row, "USERGROUP");
			if (name.length() == 0 || group_name.length() == 0) {
				Edoceo.getApp().logWarning(1, "SAP import - user row without USRNAME or USERGROUP skipped", profile);
				continue;
			}
			if (user_factory.getUser(name) != null)
				continue;
			UserGroupObject ugroup = ugroup_factory.getUserGroup(group_name);
			if (ugroup == null) {
				ugroup = ugroup_factory.createUserGroup();
				ugroup.setName(group_name);
				ugroup.setDescription(profile.getMessage("msg.sap.import.create.user.group.title") + " " + now);
				ugroup.insert();
				log.logInfo(1, profile.getMessage("msg.sap.import.create.user.group", new String[] { group_name }));
			}
			UserObject user = user_factory.createUser();
			user.setUserName(name);
			user.setPassword(getValue(row, "PASSWORD"));
			user.setTitle(getValue(row, "TITUL"));
			user.setFirstName(getValue(row, "FNAME"));
			user.setLastName(getValue(row, "LNAME"));
			user.setEmail(getValue(row, "EMAIL"));
			user.setType("S");
			user.setGroupID(ugroup.getID());
			user.insert();
			log.logInfo(1, profile.getMessage("msg.sap.import.create.user", new String[] { name }));
		}

		for (int i = 0; i < enrolments.size(); i++) {
			Hashtable row = (Hashtable) enrolments.elementAt(i);
			String[] params = { getValue(row, "USRNAME").toLowerCase(), getValue(row, "CODE") };
			UserObject user = params[0].length() > 0 ? user_factory.getUser(params[0]) : null;
			CourseObject course = params[1].length() > 0 ? course_factory.getCourse(params[1]) : null;
			if (user == null || course == null) {
				log.logWarning(1, profile.getMessage("msg.sap.import.enroll.not.imported",
						new String[] { params[0] + ";" + params[1] }));
				continue;
			}
			// Only the user's own assignments of the course count, not those of course groups.
			if (assign_factory.getAssigns(course, user, null).length == 0) {
				CourseAssignObject assign = assign_factory.createAssign();
				assign.setUserID(user.getID());
				assign.setCourseID(course.getID());
				assign.setEnabled(true);
				assign.insert();
				log.logInfo(1, profile.getMessage("msg.sap.import.user.add", params));
			}
		}

		domain.refreshBufferedUserFactoryCaches();
		domain.refreshUserGroupsCacheInProfiles();
		domain.refreshCourseGroupsCacheInProfiles();
	}

	/**
	 * Writes every completed course to the result file and reports to the log; a completed
	 * enrolment of a user or course that no longer exists is reported and left out.
	 */
	void exportFile(SystemDomain domain, Profile profile, Log log)
			throws AppException, IOException {
		log.logInfo(1, profile.getMessage("msg.log.export.first",
				new String[] { FileUtil.getFullFileName(_result_file) }));
		CourseResultObject[] results = domain.getCourseResultFactory().getCourseResults();
		Writer writer = new OutputStreamWriter(new FileOutputStream(_result_file), ENCODING);
		try {
			writer.write("USRNAME;CODE;DATE;\r\n");
			for (int i = 0; i < results.length; i++) {
				if (!results[i].absolved())
					continue;
				UserObject user = domain.getUserFactory().getUser(results[i].getUserID());
				if (user == null) {
					log.logWarning(1, profile.getMessage("msg.sap.export.user.not.exist",
							new String[] { String.valueOf(results[i].getUserID()) }));
					continue;
				}
				CourseObject course = domain.getCourseFactory().getCourse(results[i].getCourseID());
				if (course == null) {
					log.logWarning(1, profile.getMessage("msg.sap.export.course.not.exist",
							new String[] { String.valueOf(results[i].getCourseID()) }));
					continue;
				}
				writer.write(StringUtils.getStringAsCSV(user.getUserName())
						+ StringUtils.getStringAsCSV(course.getCode())
						+ StringUtils.getStringAsCSV(StringUtils.formatDate(results[i].getEndLearn()))
						+ "\r\n");
				log.logInfo(1, profile.getMessage("msg.sap.export.user.absolved.course",
						new String[] { user.getUserName(), course.getCode() }));
			}
		} finally {
			writer.close();
		}
		log.logInfo(1, profile.getMessage("msg.log.export.last"));
	}

	/**
	 * Reads the rows of a file, each as a table of its values by upper-case column name; blank
	 * lines are skipped.
	 */
	private Vector readFile(String path, String message, Profile profile,
			Log log) throws IOException {
		log.logInfo(1, profile.getMessage(message, new String[] { path }));
		Vector rows = new Vector();
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				new FileInputStream(path), ENCODING));
		try {
			String line = reader.readLine();
			String[] columns = (line != null) ? split(line) : new String[0];
			while ((line = reader.readLine()) != null) {
				if (line.trim().length() == 0)
					continue;
				String[] values = split(line);
				Hashtable row = new Hashtable();
				for (int i = 0; i < columns.length && i < values.length; i++)
					row.put(columns[i].trim().toUpperCase(), values[i].trim());
				rows.addElement(row);
			}
		} finally {
			reader.close();
		}
		return rows;
	}

	private static String getValue(Hashtable row, String column) {
		String value = (String) row.get(column);
		return (value != null) ? value : "";
	}

	/**
	 * Splits a line into its values: ';' separates them except inside quotes, and two quotes
	 * stand for one.
	 */
	private static String[] split(String line) {
		Vector values = new Vector();
		StringBuffer value = new StringBuffer();
		boolean quoted = false;
		for (int i = 0; i < line.length(); i++) {
			char ch = line.charAt(i);
			if (ch == '"' && i + 1 < line.length() && line.charAt(i + 1) == '"') {
				value.append(ch);
				i++;
			} else if (ch == '"') {
				quoted = !quoted;
			} else if (ch == ';' && !quoted) {
				values.addElement(value.toString());
				value.setLength(0);
			} else {
				value.append(ch);
			}
		}
		values.addElement(value.toString());
		return (String[]) values.toArray(new String[values.size()]);
	}
}
