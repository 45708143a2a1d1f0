/*
 * Handles admin requests that add, delete and update HTML info messages through the admin profile.
 * Each action reads request parameters and ends by returning list()'s fixed result code. Deletion
 * takes two requests. The first request, without auth=A, returns a confirmation question. Its yes
 * link points to command 8 with the id and auth=A, and that second request does the removal. Add
 * and update record the admin's first and last name as the last updater, while edit only returns a
 * fixed code.
 */
package com.ralnono.edoceo.admin;

import com.ralnono.edoceo.AdminProfile;
import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.controller.Handler;
import com.ralnono.edoceo.user.InfoHtmlMessageImpl;
import com.ralnono.edoceo.user.ProfileImpl;
import com.ralnono.edoceo.utils.StringUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class InfoHtmlMessageHandler extends Handler {

	/**
	 * Default constructor.
	 */
	public InfoHtmlMessageHandler() {
		// NOOP
	}

	//---------------------------------------------------------------------------------------

	public int list() {
		
		// Add, delete and update all end by returning list(), so changing this code changes where
		// all three land.
		return 396;
	
	} // EOF list

	//---------------------------------------------------------------------------------------

	public int add(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile) {
	
		String message = request.getParameter("message");
	
		// A blank message creates nothing, but the call still returns the list code.
		if (!StringUtils.isBlank(message)) {
			// The new message exists only in memory until profile.add stores it below.
			InfoHtmlMessageImpl msg = (InfoHtmlMessageImpl)((ProfileImpl)profile).createHtmlInfoMessage();
			msg.setMessage(message);
		
			// The raw language parameter is turned into a Locale by StringUtils.getLocale.
			msg.setLanguage(StringUtils.getLocale(request.getParameter("language")));
			// Builds "first last" with a single space; String.valueOf turns a null first name into
			// the text "null" instead of throwing.
			msg.setLastUpdatePerson(new StringBuffer(String.valueOf(((ProfileImpl)profile).getFirstName())).append(" ").append(((ProfileImpl)profile).getLastName()).toString());
		
			profile.add(msg);
		}
	
		return list();
	
	} // EOF add

	//---------------------------------------------------------------------------------------
	
	public int delete(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile) {

		int id = StringUtils.parseInt(request.getParameter("id"));
		String auth = request.getParameter("auth");
		// A missing auth becomes "N", so the equals check below never sees null and the
		// confirmation branch runs.
		if (auth == null) {
			auth = "N";
		}
		
		// The message is fetched before branching because the confirmation note needs its
		// language.
		InfoHtmlMessageImpl info = (InfoHtmlMessageImpl)profile.getInfoHtmlMessage(id);
		if (!auth.equals("A")) {
	
			String url_yes = profile.getCommand(8);
			// For id 12 this yields command 8's path followed by "?id=12&auth=A", which re-enters
			// delete and skips the question.
			url_yes = new StringBuffer(String.valueOf(url_yes)).append("?id=").append(id).append("&auth=A").toString();
		
			// The "no" path is the page for list()'s code, and it is also passed as the final
			// redirect target.
			String url_no = Edoceo.getApp().getPagePath(list(), profile);

			String message = Edoceo.getApp().getMessage("msg.adm.info.delete", ((ProfileImpl)profile).getLocale());

			// The note is the localized prefix followed by the message's two-letter language code
			// from Locale.getLanguage().
			String lang = new StringBuffer(String.valueOf(Edoceo.getApp().getMessage("msg.adm.info.delete.note", ((ProfileImpl)profile).getLocale()))).append(info.getLanguage().getLanguage()).toString();
		
			return sendMessage(request, "dotaz", null, null, message, lang, null, url_yes, "document", null, url_no, "document", 0, url_no, "document");
		}
	
		// Removal happens only when the fetched message reports isValid.
		if (info.isValid()) {
			profile.remove(info);
		}
	
		return list();
	
	} // EOF delete
	
	//---------------------------------------------------------------------------------------
	
	public int edit(HttpServletRequest request, HttpServletResponse response, AdminProfile profile) {
	
		return 397;
	
	} // EOF edit
	
	//---------------------------------------------------------------------------------------
	
	public int update(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile) {		

		int id = StringUtils.parseInt(request.getParameter("id"));
		InfoHtmlMessageImpl info = (InfoHtmlMessageImpl)profile.getInfoHtmlMessage(id);
	
		String message = request.getParameter("message");
		// Nothing is saved unless the message exists and the new text is non-blank.
		if (info.isValid() && !StringUtils.isBlank(message)) {
			info.setMessage(message);
		
			info.setLanguage(StringUtils.getLocale(request.getParameter("language")));
			info.setLastUpdatePerson(new StringBuffer(String.valueOf(((ProfileImpl)profile).getFirstName())).append(" ").append(((ProfileImpl)profile).getLastName()).toString());
				
			// save persists the existing object, whereas add is used for new ones.
			profile.save(info);
		}
	
		return list();
	
	} // EOF update

}
