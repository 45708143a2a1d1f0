/*
 * Handles admin requests for FAQs. Most methods return an int code, and failures go through
 * sendError with command 80 and a localized message. The profile's current FAQ is the shared
 * state: editFaq and delete set it, and updateFaq and delConfirmed read it, so each of those needs
 * a prior select. importFaqs reads a multipart upload, finds the part named filename, and passes
 * each non-empty line to parseFaq. parseFaq is a quote-aware state machine that gives each field
 * to setFaqProperty by column and inserts one FAQ per row.
 */
package com.ralnono.edoceo.admin;

import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.user.FAQHandler;
import com.ralnono.edoceo.user.ProfileImpl;
import com.ralnono.edoceo.utils.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AdminFAQHandler extends FAQHandler {

	public int editFaq(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile) {

		// Only a positive parsed id selects an FAQ. Any other value is logged and returns 58
		// without touching the current FAQ.
		int id = StringUtils.parseInt(request.getParameter("faqid"));
		if (id > 0) {
			// The chosen FAQ becomes the profile's current FAQ, which updateFaq later reads and
			// saves.
			FAQImpl faq = (FAQImpl) ((ProfileImpl) profile).getFAQ(id);
			((ProfileImpl) profile).setCurrentFAQ(faq);
			return 59;
		} else {
			Edoceo.getApp().logError(1, "AdminFAQHandler/edit() - bad edit param", profile);
			return 58;
		}
	}

	/**
	 * A parameter overwrites its field only when it is present, so an absent faqquestion keeps the
	 * old question.
	 */
	private void setAttributes(FAQImpl faq, HttpServletRequest request) {

		String value;

		value = request.getParameter("faqquestion");
		if (value != null)
			faq.setQuestion(value);
		value = request.getParameter("faqanswer");
		if (value != null)
			faq.setAnswer(value);

		// faqgroup picks which parameter holds the group. For example, faqgroup=3 with
		// group3="Billing" sets the group to "Billing". Any value other than 2 or 3 leaves the
		// group unchanged.
		final int groupType = StringUtils.parseInt(request.getParameter("faqgroup"));
		switch (groupType) {
			case 2:
				value = request.getParameter("group2");
				if (value != null)
					faq.setGroup(value);
				break;
			case 3:
				value = request.getParameter("group3");
				if (value != null)
					faq.setGroup(value);
				break;
		}
	}

	/**
	 * Returns 58 only when a current FAQ with a positive id is saved. A missing FAQ, an id of zero
	 * or less, a false save and any Throwable all end in the SQL error message.
	 */
	public int updateFaq(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile) {

		String sqlErrorMessage;

		try {
			FAQImpl faq = (FAQImpl) ((ProfileImpl) profile).getCurrentFAQ();
			if (faq != null && faq.getID() > 0) {
				setAttributes(faq, request);
				if (profile.save(faq)) {
					return 58;
				}
			}
		} catch (Throwable e) {
			Edoceo.getApp().logException("AdminFAQHandler/update()", e, profile);
		}
		sqlErrorMessage = ((ProfileImpl) profile).getMessage("msg.sql.error");
		return sendError(request, profile.getCommand(80), sqlErrorMessage);
	}

	/**
	 * Returns 108 without reading the request or changing profile state.
	 */
	public int newFaq(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile) {

		return 108;
	}

	/**
	 * Creates a fresh FAQ through the profile, fills it from the request and adds it. Only
	 * Exception is caught here, so an Error propagates.
	 */
	public int addFaq(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile) {

		String sqlErrorMessage;

		try {
			FAQImpl faq = (FAQImpl) ((ProfileImpl) profile).createFaq();
			setAttributes(faq, request);
			if (profile.add(faq)) {
				return 58;
			}
		} catch (Exception e) {
			Edoceo.getApp().logException("FaqHandler/add", e, profile);
		}
		sqlErrorMessage = ((ProfileImpl) profile).getMessage("msg.sql.error");
		return sendError(request, profile.getCommand(80), sqlErrorMessage);
	}

	/**
	 * Selects the FAQ as current and asks for confirmation with its question in the message,
	 * passing commands 85 and 80 and the help page 125. A non-positive id returns 58 without
	 * asking.
	 */
	public int delete(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile) {

		int id = StringUtils.parseInt(request.getParameter("faqid"));
		if (id > 0) {
			FAQImpl faq = (FAQImpl) ((ProfileImpl) profile).getFAQ(id);
			((ProfileImpl) profile).setCurrentFAQ(faq);
			String[] params = new String[1];
			params[0] = faq.getQuestion();
			String message = ((ProfileImpl) profile).getMessage("msg.can.delete.faq", params);

			final String url_help = Edoceo.getApp().getPagePath(125,
					((ProfileImpl) profile).getLocale());
			return sendQuestion(request, profile.getCommand(85),
					profile.getCommand(80), message, null, null, null, null, url_help, "document",
					"document");
		}
		return 58;
	}

	public int delConfirmed(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile) {

		try {
			// The current FAQ is cleared only after a successful remove. An exception is logged
			// and ends in the SQL error message.
			if (!profile.remove(((ProfileImpl) profile).getCurrentFAQ())) {
				return sendError(request, profile.getCommand(80),
						((ProfileImpl) profile).getMessage("msg.sql.error"));
			} else {
				((ProfileImpl) profile).setCurrentFAQ(null);
			}
		} catch (Throwable e) {
			Edoceo.getApp().logException("AdminFAQHandler/update()", e, profile);
			return sendError(request, profile.getCommand(80),
					((ProfileImpl) profile).getMessage("msg.sql.error"));
		}
		return 58;
	}

	public int selectFileToImport(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile) {

		return 224;
	}

	/**
	 * Lines are decoded as Cp1250 through a 1024-char buffer.
	 */
	public int importFaqs(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile) {

		try {
			final ServletInputStream inputStream = request.getInputStream();
			final InputStreamReader streamReader = new InputStreamReader(inputStream, "Cp1250");
			final BufferedReader reader = new BufferedReader(streamReader, 1024);

			String line;

			// A non-multipart content type, compared case-insensitively, is logged and returns -1
			// before anything is read.
			if (!request.getContentType().toLowerCase().startsWith("multipart/form-data")) {
				Edoceo.getApp().logError(1, "AdminFaqHandler.importFaqs(...) - bad form content",
						profile);
				return -1;
			}
			// Everything after "boundary=" in the content type is taken as the boundary that ends
			// the file part.
			final int ind = request.getContentType().indexOf("boundary=");
			final String boundary = request.getContentType().substring(ind + "boundary=".length());
			line = reader.readLine();
			while (line != null) {
				// On the part header naming filename, the next two lines are skipped. Each later
				// line, up to one containing the boundary, is an FAQ row.
				if (line.indexOf("name=\"filename\"") > -1) {

					/* skip two lines */
					reader.readLine();
					reader.readLine();
					// lineNum is 1 after the first read and is raised before each parse. If row k
					// fails, lineNum is k+1 and the message reports k; for example, a failure on
					// row 1 reports 1.
					int lineNum = 0;
					try {
						line = reader.readLine();
						lineNum = 1;
						while (line != null && line.indexOf(boundary) == -1) {
							lineNum++;
							// Empty lines are skipped but still counted in lineNum.
							if (line.length() > 0) {
								parseFaq(line, profile);
							}
							line = reader.readLine();
						}
					} catch (Throwable e) {
						Edoceo.getApp().logError(1,
								new StringBuffer("AdminFaqHandler.importFaq(...) - ").append(e.toString()).toString(),
								profile);
						return sendError(request, profile.getCommand(80),
								((ProfileImpl) profile).getMessage("msg.adm.faq.import.parseerror",
										new String[] { String.valueOf(lineNum - 1) }));
					}

				}
				// Scanning goes on after the file part, so a later part also named filename would
				// be imported too.
				line = reader.readLine();

			}

		} catch (IOException ex) {
			Edoceo.getApp().logError(1,
					new StringBuffer("AdminFaqHandler.importFaqs(...) - ").append(ex.toString()).toString(), profile);
			return sendError(request, profile.getCommand(80),
					((ProfileImpl) profile).getMessage("msg.adm.faq.import.ioerror"));
		}
		return 58;
	}

	/**
	 * Example: Gen;en;"Say ""hi""";Ans gives group Gen, language en, question Say "hi" and answer
	 * Ans. Inside quotes, a doubled quote stands for one quote and a semicolon is plain text.
	 */
	private void parseFaq(String row, AdminProfileImpl profile) throws AppException {

		// CSV states: 1 = field start, 2 = unquoted value, 3 = quoted value, 4 = after a quote in a quoted value
		int state = 1;
		StringBuffer value = new StringBuffer();
		int columnPosition = 0;
		FAQImpl faq = (FAQImpl) ((ProfileImpl) profile).createFaq();
		for (int counter = 0; counter < row.length(); counter++) {

			switch (state) {
				case 1:
					if (row.charAt(counter) == ';') {
						// An empty field stores "" and moves to the next column.
						setFaqProperty(columnPosition++, "", faq);
						state = 1;
					} else if (row.charAt(counter) == '"') {
						state = 3;
					} else {
						value.append(row.charAt(counter));
						state = 2;
					}
					break;

				case 2:
					if (row.charAt(counter) == ';') {
						setFaqProperty(columnPosition++, value.toString(), faq);
						value.delete(0, value.length());
						state = 1;
					} else {
						value.append(row.charAt(counter));
						state = 2;
					}
					break;
				case 3:
					if (row.charAt(counter) == '"') {
						state = 4;
					} else {
						value.append(row.charAt(counter));
						state = 3;
					}
					break;

				// After a closing quote only a second quote or a semicolon may follow. Anything
				// else throws BAD_FILE_FORMAT with the state, position and character.
				case 4:
					if (row.charAt(counter) == '"') {
						// doubled quote, the quoted value goes on
						value.append('"');
						state = 3;
					} else if (row.charAt(counter) == ';') {
						setFaqProperty(columnPosition++, value.toString(), faq);
						value.delete(0, value.length());
						state = 1;
					} else {
						throw (new AppException(AppException.BAD_FILE_FORMAT,
								new StringBuffer("Wrong format of CSV file, state:").append(state).append(" counter: ")
										.append(counter).append(" char:").append(row.charAt(counter)).toString()));
					}
					break;
			}

		}
		// store the last buffered value
		if (value.length() > 0) {
			setFaqProperty(columnPosition++, value.toString(), faq);
		}
		// Each row is inserted as soon as it is parsed.
		faq.insert();
	}

	/**
	 * Columns 0 to 3 map to group, language, question and answer. Any fifth field throws
	 * BAD_FILE_FORMAT.
	 */
	private void setFaqProperty(int column, String value, FAQImpl faq) throws AppException {

		switch (column) {
			case 0:
				faq.setGroup(value);
				break;
			case 1:
				faq.setLanguage(value);
				break;
			case 2:
				faq.setQuestion(value);
				break;
			case 3:
				faq.setAnswer(value);
				break;
			default:
				throw new AppException(AppException.BAD_FILE_FORMAT, "Unexpected column found.");
		}
	}

}
