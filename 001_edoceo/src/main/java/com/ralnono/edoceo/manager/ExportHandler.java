/*
 * Handles the export pages of the manager area: confirmation and progress messages, a date-range
 * check, and the actual export of nominations, waiting-list nominations, users and a single user's
 * results into CSV files. Each export method builds a random CSV name in the profile's temp
 * directory and writes a header plus rows from an Export connector in Cp1250. It then zips the CSV
 * and puts the file sizes, an in-memory log and both files' temp-map paths into request attributes
 * for the result page. The "...Process" methods check the dates and show a message page that leads
 * on to the matching export command, carrying the submitted parameters with it. Any AppException
 * or IOException during an export is logged and turned into an error page.
 */
package com.ralnono.edoceo.manager;

import com.ralnono.edoceo.Profile;
import com.ralnono.edoceo.User;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.controller.Controller;
import com.ralnono.edoceo.security.SystemHandler;
import com.ralnono.edoceo.user.ProfileImpl;
import com.ralnono.edoceo.utils.DateUtils;
import com.ralnono.edoceo.utils.FileUtil;
import com.ralnono.edoceo.utils.LogWriter;
import com.ralnono.edoceo.utils.StringUtils;
import com.ralnono.edoceo.utils.UrlParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.text.ParseException;
import java.util.Date;
import java.util.Enumeration;

import javax.servlet.ServletConfig;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Export handler built on SystemHandler; init must run before use, because it sets up the base
 * handler and the configured file paths.
 */
public class ExportHandler extends SystemHandler {

	/**
	 * Directory from the "DirPath" init parameter; it is also the prefix of both derived file
	 * paths below.
	 */
	private String _io_path;
	/**
	 * DirPath joined with the "UsersFile" init parameter by FileUtil.appendPath.
	 */
	private String _user_import_file;
	/**
	 * DirPath joined with the "ResultFile" init parameter, built in the same buffer after it is
	 * cut back.
	 */
	private String _course_export_file;

	public void init(Controller controller, ServletConfig config)
			throws AppException {
		// The base handler is initialised first, so it is set up even when the parameters below
		// turn out to be bad.
		super.init(controller);
		try {
			_io_path = config.getInitParameter("DirPath");
			StringBuffer buffer = new StringBuffer();
			FileUtil.appendPath(buffer, _io_path);
			FileUtil.appendPath(buffer, config.getInitParameter("UsersFile"));
			_user_import_file = buffer.toString();
			// Cuts the buffer back to the length of the DirPath string, so the result file name is
			// appended to the same prefix instead of after the users file name.
			buffer.setLength(_io_path.length());
			FileUtil.appendPath(buffer, config.getInitParameter("ResultFile"));
			_course_export_file = buffer.toString();
		} catch (NullPointerException ex) {
			// A missing DirPath makes _io_path.length() throw NullPointerException, which is
			// reported here as a BAD_CONFIG AppException so the handler does not start
			// half-configured.
			throw new AppException(AppException.BAD_CONFIG,
					"ExportHandler - bad initial parameters");
		}

	}

	/**
	 * Chooses between a yes/no question and a plain notice based on how many users the manager
	 * profile holds; the profile must be a ManagerProfileImpl or the cast throws.
	 */
	public int exportWarning(HttpServletRequest request, Profile profile) {
		// Counts users by the length of the array returned by getUsers; with zero users no export
		// is offered.
		int userCount = ((ManagerProfileImpl) profile).getUsers().length;
		if (userCount > 0) {
			// The "yes" answer leads to command 276 and the "no" answer to command 169; the help
			// link is page 183 for this profile.
			String url_yes = profile.getCommand(276);
			String url_no = profile.getCommand(169);
			String question = profile
					.getMessage("msg.user.study.export.warning");
			String url_help = Edoceo.getApp().getPagePath(183, profile);
			return sendMessage(request, "dotaz", "", url_help,
					question, "", "", url_yes, "", "", url_no, "", -1, "", "");
		} else {
			// With an empty user list the notice points back to command 169, and 9000 is passed to
			// sendInfo along with the message.
			String url = profile.getCommand(169);
			String message = profile.getMessage("msg.user.export.litle");
			return sendInfo(request, url, message, "", 9000);
		}
	}

	/**
	 * Builds the message page shown while a user export runs: the break button's localized name is
	 * shown in the note and linked to command 169, and command 260's URL is passed to sendMessage
	 * with 2000.
	 */
	public int exportProcess(HttpServletRequest request, Profile profile) {
		String url = profile.getCommand(169);
		String break_name = profile.getMessage("msg.button_name.break");
		String message = profile.getMessage("msg.user.export.process");
		String[] args = { break_name };
		String note = profile.getMessage("msg.user.export.process.note", args);
		String export_url = profile.getCommand(260);
		return sendMessage(request, "info", null, null, message, note,
				break_name, url, "document", null, null, null, 2000,
				export_url, "document");
	}

	/**
	 * Send nominations export process message.
	 * 
	 * @param request
	 *            Related request.
	 * @param response
	 *            Response to send the page to.
	 * @param profile
	 *            Profile of logged user.
	 * @return Next page number.
	 */
	public int exportNominationsProcess(HttpServletRequest request,
			HttpServletResponse response, Profile profile) {
		// These names are "dateFrom"/"dateTo", while exportNominations reads "datefrom"/"dateto";
		// all parameters are copied below, so whichever names the form sends are carried on.
		String from = request.getParameter("dateFrom");
		String to = request.getParameter("dateTo");
		// Every request parameter is copied into params so it can be appended to the next URL,
		// both on a date error and on the way to the export.
		UrlParameter params = new UrlParameter();
		Enumeration paramNames = request.getParameterNames();
		while (paramNames.hasMoreElements()) {
			String name = (String) paramNames.nextElement();
			params.add(name, request.getParameter(name));
		}

		// check date format
		try {
			// Validates only; the parsed dates are discarded here and parsed again by
			// exportNominations. A blank field is skipped, so an empty range passes, while a value
			// that the locale's format cannot parse returns an error page whose URL (command 591)
			// keeps the entered values.
			DateUtils du = DateUtils.getDateInstance(profile.getLocale());
			if (!StringUtils.isBlank(from))
				du.parse(from);
			if (!StringUtils.isBlank(to))
				du.parse(to);
		} catch (ParseException ex) {
			return sendError(request,
					params.appendURL(profile.getCommand(591)),
					profile.getMessage("msg.bad.date.format"));
		}

		String breakName = profile.getMessage("msg.button_name.break");
		String[] param = { breakName };
		String note = profile.getMessage("msg.nomination.export.process.note",
				param);
		// On valid input the message page leads on to command 589 with all original parameters
		// appended; the break button leads to command 560.
		return sendMessage(request, "info", null, null, profile
				.getMessage("msg.nomination.export.process"), note, breakName,
				profile.getCommand(560), "document", null,
				null, null, 2000, params
						.appendURL(profile.getCommand(589)),
				"document");
	}

	/**
	 * Return the nominations export date page.
	 * 
	 * @param request
	 *            Related request.
	 * @param response
	 *            Response to send the page to.
	 * @param profile
	 *            Profile of logged user.
	 * @return Next page number.
	 */
	public int exportNominationsDate(HttpServletRequest request,
			HttpServletResponse response, Profile profile) {
		// Only selects the date entry page; no request data is read.
		return 358;
	}

	/**
	 * Perform nominations export process.
	 * 
	 * @param request
	 *            Related request.
	 * @param response
	 *            Response to send the page to.
	 * @param profile
	 *            Profile of logged user.
	 * @return Next page number.
	 */
	public int exportNominations(HttpServletRequest request,
			HttpServletResponse response, ProfileImpl profile) {
		// Kept outside the try so the finally block can close the file even if writing or zipping
		// fails.
		FileOutputStream fos = null;
		try {
			// get timespan
			String from = request.getParameter("datefrom");
			String to = request.getParameter("dateto");
			// Parameters are collected again so a date error can send the user back to command 591
			// with the submitted values.
			UrlParameter params = new UrlParameter();
			Enumeration paramNames = request.getParameterNames();
			while (paramNames.hasMoreElements()) {
				String name = (String) paramNames.nextElement();
				params.add(name, request.getParameter(name));
			}

			// check date format
			Date fromDate = null;
			Date toDate = null;
			try {
				DateUtils du = DateUtils.getDateInstance(profile.getLocale());
				if (!StringUtils.isBlank(from))
					fromDate = du.parse(from);
				if (!StringUtils.isBlank(to))
					toDate = du.parse(to);
			} catch (ParseException ex) {
				return sendError(request, params
						.appendURL(profile.getCommand(591)),
						profile.getMessage("msg.bad.date.format"));
			}

			// construct file name
			String slash = System.getProperty("file.separator");
			// The CSV name is eight random hex characters plus ".csv" in the profile's temp path,
			// so exports running at the same time normally get separate files.
			String fileName = profile.getTempPath() + slash
					+ StringUtils.getRandomHexString(8) + ".csv";

			// The zip goes in the same temp directory, named from FileUtil.getFileName of the CSV
			// plus ".zip".
			String fileZipName = profile.getTempPath() + slash
					+ FileUtil.getFileName(fileName) + ".zip";

			// The export log is gathered in memory and later handed to the result page as text,
			// not written to a file.
			StringWriter stringPround = new StringWriter();
			LogWriter log = new LogWriter(5, stringPround);

			// The first log line names the CSV file by its full name without the directory.
			String[] param = { FileUtil.getFullFileName(fileName) };
			String mStartLog = profile.getMessage("msg.log.export.first", param);
			log.logInfo(1, mStartLog);

			Export connector = new Export(log);

			fos = new FileOutputStream(fileName);
			// Cp1250 is used for the header and for every row the connector writes through this
			// writer.
			OutputStreamWriter outputWriter = new OutputStreamWriter(fos,
					"Cp1250");

			// write header
			String header = profile
					.getMessage("msg.nomination.export.caption")
					+ "\r\n";
			outputWriter.write(header);

			// The connector streams the rows straight into outputWriter, filtered by the two
			// dates, the locale and the domain found for the profile's domain name.
			connector.exportNominations(fromDate, toDate, profile
					.getLocale(), getDomain(profile.getDomainName()),
					outputWriter);

			// The writer must be flushed and closed before zipping and before reading the CSV
			// length, or buffered rows would be missing from both.
			outputWriter.flush();
			outputWriter.close();

			log.logInfo(1, profile.getMessage("msg.log.export.last"));

			// The log is closed before its text is read for the request attribute, so the closing
			// line is included.
			log.close();
			stringPround.flush();
			stringPround.close();

			// zipFile's return value is stored as the zip size; the CSV size is read from the file
			// afterwards.
			long zipLength = FileUtil.zipFile(fileName, fileZipName);
			long fileLength = new File(fileName).length();

			request.setAttribute("zipLength", new Long(zipLength));
			request.setAttribute("fileLength", new Long(fileLength));
			request.setAttribute("log", stringPround.toString());
			// The page gets web paths built from the profile's temp map and the bare file names,
			// not the disk paths.
			request.setAttribute("zipFile", profile.getTempMap() + "/"
					+ FileUtil.getFullFileName(fileZipName));
			request.setAttribute("file", profile.getTempMap() + "/"
					+ FileUtil.getFullFileName(fileName));

			// successfuly exported nominations
			return 359;
		} catch (AppException ex) {
			// Connector and file errors are logged with the profile and answered with an error
			// page that returns to command 560.
			Edoceo.getApp().logError(1,
					"Nomination export failed - " + ex.toString(), profile);
			return sendError(request, profile.getCommand(560),
					profile.getMessage("msg.nomination.export.failed"));
		} catch (IOException ex) {
			Edoceo.getApp().logError(1,
					"Nomination export failed - " + ex.toString(), profile);
			return sendError(request, profile.getCommand(560),
					profile.getMessage("msg.nomination.export.failed"));
		} finally {
			// Any Throwable from the final close is swallowed so it cannot replace the page number
			// already returned.
			try {
				if (fos != null)
					fos.close();
			} catch (Throwable t) {
			}
		}
	}

	/**
	 * Send nominations on waitinglist export process message.
	 * 
	 * @param request
	 *            Related request.
	 * @param response
	 *            Response to send the page to.
	 * @param profile
	 *            Profile of logged user.
	 * @return Next page number.
	 */
	public int exportNominationsWaitingListProcess(HttpServletRequest request,
			HttpServletResponse response, Profile profile) {
		// Same flow as exportNominationsProcess, but a date error returns to command 612 and valid
		// input leads on to command 610.
		String from = request.getParameter("dateFrom");
		String to = request.getParameter("dateTo");
		UrlParameter params = new UrlParameter();
		Enumeration paramNames = request.getParameterNames();
		while (paramNames.hasMoreElements()) {
			String name = (String) paramNames.nextElement();
			params.add(name, request.getParameter(name));
		}

		// check date format
		try {
			DateUtils du = DateUtils.getDateInstance(profile.getLocale());
			if (!StringUtils.isBlank(from))
				du.parse(from);
			if (!StringUtils.isBlank(to))
				du.parse(to);
		} catch (ParseException ex) {
			return sendError(request, params
					.appendURL(profile.getCommand(612)),
					profile.getMessage("msg.bad.date.format"));
		}

		String breakName = profile.getMessage("msg.button_name.break");
		String[] param = { breakName };
		String note = profile.getMessage("msg.nomination.export.process.note",
				param);
		return sendMessage(request, "info", null, null, profile
				.getMessage("msg.nomination.waitinglist.export.process"), note,
				breakName, profile.getCommand(560), "document",
				null, null, null, 2000, params.appendURL(profile
						.getCommand(610)),
				"document");
	}

	/**
	 * Return the waiting list export date page.
	 * 
	 * @param request
	 *            Related request.
	 * @param response
	 *            Response to send the page to.
	 * @param profile
	 *            Profile of logged user.
	 * @return Next page number.
	 */
	public int exportNominationsWaitingListDate(HttpServletRequest request,
			HttpServletResponse response, Profile profile) {
		// Only selects the waiting-list date entry page.
		return 376;
	}

	/**
	 * Perform nominations on waiting list export process.
	 * 
	 * @param request
	 *            Related request.
	 * @param response
	 *            Response to send the page to.
	 * @param profile
	 *            Profile of logged user.
	 * @return Next page number.
	 */
	public int exportNominationsWaitingList(HttpServletRequest request,
			HttpServletResponse response, ProfileImpl profile) {
		// Same steps as exportNominations, but uses the waiting-list caption,
		// Export.exportWaitingList, error command 612 and result page 377.
		FileOutputStream fos = null;
		try {
			// get timespan
			String from = request.getParameter("datefrom");
			String to = request.getParameter("dateto");
			UrlParameter params = new UrlParameter();
			Enumeration paramNames = request.getParameterNames();
			while (paramNames.hasMoreElements()) {
				String name = (String) paramNames.nextElement();
				params.add(name, request.getParameter(name));
			}

			// check date format
			Date fromDate = null;
			Date toDate = null;
			try {
				DateUtils du = DateUtils.getDateInstance(profile.getLocale());
				if (!StringUtils.isBlank(from))
					fromDate = du.parse(from);
				if (!StringUtils.isBlank(to))
					toDate = du.parse(to);
			} catch (ParseException ex) {
				// Bad dates return to command 612 with the submitted parameters appended.
				return sendError(request, params
						.appendURL(profile.getCommand(612)),
						profile.getMessage("msg.bad.date.format"));
			}

			// construct file name
			String slash = System.getProperty("file.separator");
			String fileName = profile.getTempPath() + slash
					+ StringUtils.getRandomHexString(8) + ".csv";

			String fileZipName = profile.getTempPath() + slash
					+ FileUtil.getFileName(fileName) + ".zip";

			StringWriter stringPround = new StringWriter();
			LogWriter log = new LogWriter(5, stringPround);

			String[] param = { FileUtil.getFullFileName(fileName) };
			String mStartLog = profile.getMessage("msg.log.export.first", param);
			log.logInfo(1, mStartLog);

			Export connector = new Export(log);

			fos = new FileOutputStream(fileName);
			OutputStreamWriter outputWriter = new OutputStreamWriter(fos,
					"Cp1250");

			// write header
			String header = profile
					.getMessage("msg.nomination.waitinglist.export.caption")
					+ "\r\n";
			outputWriter.write(header);

			// Rows come from exportWaitingList with the same date, locale and domain arguments as
			// the nominations export.
			connector.exportWaitingList(fromDate, toDate, profile
					.getLocale(), getDomain(profile.getDomainName()),
					outputWriter);

			outputWriter.flush();
			outputWriter.close();

			log.logInfo(1, profile.getMessage("msg.log.export.last"));

			log.close();
			stringPround.flush();
			stringPround.close();

			long zipLength = FileUtil.zipFile(fileName, fileZipName);
			long fileLength = new File(fileName).length();

			request.setAttribute("zipLength", new Long(zipLength));
			request.setAttribute("fileLength", new Long(fileLength));
			request.setAttribute("log", stringPround.toString());
			request.setAttribute("zipFile", profile.getTempMap() + "/"
					+ FileUtil.getFullFileName(fileZipName));
			request.setAttribute("file", profile.getTempMap() + "/"
					+ FileUtil.getFullFileName(fileName));

			// successfuly exported nominations
			return 377;
		} catch (AppException ex) {
			// Failures use the waiting-list failure message but return to the same command, 560,
			// as the nominations export.
			Edoceo.getApp().logError(1,
					"Waiting list export failed - " + ex.toString(),
					profile);
			return sendError(request, profile.getCommand(560),
					profile
							.getMessage("msg.nomination.waitinglist.export.failed"));
		} catch (IOException ex) {
			Edoceo.getApp().logError(1,
					"Waiting list export failed - " + ex.toString(),
					profile);
			return sendError(request, profile.getCommand(560),
					profile
							.getMessage("msg.nomination.waitinglist.export.failed"));
		} finally {
			try {
				if (fos != null)
					fos.close();
			} catch (Throwable t) {
			}
		}
	}

	/**
	 * Export users.
	 * 
	 * @param request
	 *            Related request.
	 * @param response
	 *            Response to send the page to.
	 * @param profile
	 *            Profile of logged user.
	 * @return Next page number.
	 */
	public int exportUsers(HttpServletRequest request,
			HttpServletResponse response, ProfileImpl profile) {
		// Exports every user the connector's doExport finds for the profile; no request parameters
		// are read.
		FileOutputStream fos = null;
		try {

			// vytvo?en? n?zv? soubor? zip a norm soubor..
			String slash = System.getProperty("file.separator");
			String file_name = profile.getTempPath() + slash
					+ StringUtils.getRandomHexString(8) + ".csv";

			String file_zip_name = profile.getTempPath() + slash
					+ FileUtil.getFileName(file_name) + ".zip";

			StringWriter stringPround = new StringWriter();
			LogWriter log = new LogWriter(5, stringPround);

			// prof is the same object as profile, seen through the Profile interface, and is used
			// only for the log messages.
			Profile prof = profile;

			String[] param = { FileUtil.getFullFileName(file_name) };
			String mStartLog = prof.getMessage("msg.log.export.first", param);
			log.logInfo(1, mStartLog);

			Export connector = new Export(log);

			// vytvory soubor a vygenerovani jeho obsahu
			fos = new FileOutputStream(file_name);
			OutputStreamWriter outputWriter = new OutputStreamWriter(fos,
					"Cp1250");

			// write header
			String header = profile.getMessage("msg.user.export.caption")
					+ "\r\n";
			outputWriter.write(header);

			// doExport writes the user rows after the caption header through the same writer.
			connector.doExport(profile, outputWriter);

			// ZIP file
			outputWriter.flush();
			outputWriter.close();

			log.logInfo(1, prof.getMessage("msg.log.export.last"));
			log.close();
			stringPround.flush();
			stringPround.close();

			long zip_velikost = FileUtil.zipFile(file_name, file_zip_name);

			Long Zip_velikost = new Long(zip_velikost);
			Long File_velikost = new Long(new File(file_name).length());

			// The user and result exports set differently named attributes (zip_file_velikost,
			// norm_file_velikost, zip_file, norm_file) from the nomination exports, so their
			// result pages must read these names.
			request.setAttribute("zip_file_velikost", Zip_velikost);
			request.setAttribute("norm_file_velikost", File_velikost);
			request.setAttribute("log", stringPround.toString());
			request.setAttribute("zip_file", profile.getTempMap() + "/"
					+ FileUtil.getFullFileName(file_zip_name));
			request.setAttribute("norm_file", profile.getTempMap() + "/"
					+ FileUtil.getFullFileName(file_name));

			// successfuly exported.
			return 163;
		} catch (AppException ex) {
			// Failures here are logged without a profile and send the user back to command 169
			// with the user-export failure message.
			Edoceo.getApp().logError(1,
					"User export failed - " + ex.toString(), null);
			String url = profile.getCommand(169);
			String message = profile.getMessage("msg.user.export.faild");
			return sendError(request, url, message);
		} catch (IOException ex) {
			Edoceo.getApp().logError(1,
					"User export failed - " + ex.toString(), null);
			String url = profile.getCommand(169);
			String message = profile.getMessage("msg.user.export.faild");
			return sendError(request, url, message);
		} finally {
			try {
				if (fos != null)
					fos.close();
			} catch (Throwable t) {
			}
		}
	}

	/**
	 * Export user results.
	 * 
	 * @param request
	 *            Related request.
	 * @param response
	 *            Response to send the page to.
	 * @param profile
	 *            Profile of logged user.
	 * @return Next page number.
	 */
	public int exportRes(HttpServletRequest request,
			HttpServletResponse response, ProfileImpl profile) {
		FileOutputStream fos = null;
		// The user is looked up before the try, from the "uid" parameter via StringUtils.parseInt
		// and the profile's user list, and is handed to doExRes as is.
		User user = ((ManagerProfileImpl) profile).getUser(StringUtils
				.parseInt(request.getParameter("uid")));
		try {
			// vytvo?en? n?zv? soubor? zip a norm soubor..
			String slash = System.getProperty("file.separator");
			String file_name = profile.getTempPath() + slash
					+ StringUtils.getRandomHexString(8) + ".csv";

			String file_zip_name = profile.getTempPath() + slash
					+ FileUtil.getFileName(file_name) + ".zip";

			StringWriter stringPround = new StringWriter();
			LogWriter log = new LogWriter(5, stringPround);

			String[] param = { FileUtil.getFullFileName(file_name) };
			String mStartLog = profile.getMessage("msg.log.export.first", param);
			log.logInfo(1, mStartLog);

			Export connector = new Export(log);

			// vytvory soubor a vygenerovani jeho obsahu
			fos = new FileOutputStream(file_name);
			OutputStreamWriter outputWriter = new OutputStreamWriter(fos,
					"Cp1250");

			// No caption is written here; doExRes supplies the whole CSV content for the chosen
			// user.
			connector.doExRes(user, profile, outputWriter);

			// ZIP file
			outputWriter.flush();
			outputWriter.close();

			log.logInfo(1, profile.getMessage("msg.log.export.last"));
			log.close();
			stringPround.flush();
			stringPround.close();

			long zip_velikost = FileUtil.zipFile(file_name, file_zip_name);

			Long Zip_velikost = new Long(zip_velikost);
			Long File_velikost = new Long(new File(file_name).length());

			request.setAttribute("zip_file_velikost", Zip_velikost);
			request.setAttribute("norm_file_velikost", File_velikost);
			request.setAttribute("log", stringPround.toString());
			request.setAttribute("zip_file", profile.getTempMap() + "/"
					+ FileUtil.getFullFileName(file_zip_name));
			request.setAttribute("norm_file", profile.getTempMap() + "/"
					+ FileUtil.getFullFileName(file_name));

			// successfuly exported.
			return 185;
		} catch (AppException ex) {
			// Result-export failures reuse the user-export failure message and command 169.
			Edoceo.getApp().logError(1,
					"Result export failed - " + ex.toString(), null);
			String url = profile.getCommand(169);
			String message = profile.getMessage("msg.user.export.faild");
			return sendError(request, url, message);
		} catch (IOException ex) {
			Edoceo.getApp().logError(1,
					"Result export failed - " + ex.toString(), null);
			String url = profile.getCommand(169);
			String message = profile.getMessage("msg.user.export.faild");
			return sendError(request, url, message);
		} finally {
			try {
				if (fos != null)
					fos.close();
			} catch (Throwable t) {
			}
		}
	}

}
