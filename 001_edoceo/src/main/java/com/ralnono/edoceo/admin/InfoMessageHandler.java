/*
 * Handles admin requests that add, delete and update plain info messages through the admin
 * profile. Each action ends by returning list()'s fixed result code. Delete is a two-request flow:
 * without auth=A it returns a confirmation question whose yes link re-enters command 8 with the id
 * and auth=A, and only then is the message removed.
 */
package com.ralnono.edoceo.admin;

import com.ralnono.edoceo.AdminProfile;
import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.controller.Handler;
import com.ralnono.edoceo.user.InfoMessageImpl;
import com.ralnono.edoceo.user.ProfileImpl;
import com.ralnono.edoceo.utils.StringUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Administration of info messages.
 */
public class InfoMessageHandler extends Handler {

	/**
	 * Default constructor.
	 */
	public InfoMessageHandler() {
		// NOOP
	}

	//---------------------------------------------------------------------------------------

	public int list() {
		
		// Add, delete and update return this same code through list().
		return 3;
	
	} // EOF list

	//---------------------------------------------------------------------------------------

	public int add(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile) {
	
		String message = request.getParameter("message");
	
		// A blank message creates nothing and falls through to the list code.
		if (!StringUtils.isBlank(message)) {
			InfoMessageImpl msg = (InfoMessageImpl)((ProfileImpl)profile).createInfoMessage();
			msg.setMessage(message);
		
			// The language parameter is converted to a Locale by StringUtils.getLocale.
			msg.setLanguage(StringUtils.getLocale(request.getParameter("language")));
		
			profile.add(msg);
		}
	
		return list();
	
	} // EOF add

	//---------------------------------------------------------------------------------------
	
	public int delete(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile) {

		int id = StringUtils.parseInt(request.getParameter("id"));
		String auth = request.getParameter("auth");
		// A missing auth becomes "N", so the confirmation step runs and equals never sees null.
		if (auth == null) {
			auth = "N";
		}
		
		// The message is looked up first because the confirmation note quotes its text.
		InfoMessageImpl info = (InfoMessageImpl)profile.getInfoMessage(id);
		if (!auth.equals("A")) {
	
			String url_yes = profile.getCommand(8);
			// For id 5 this gives command 8's path followed by "?id=5&auth=A".
			url_yes = new StringBuffer(String.valueOf(url_yes)).append("?id=").append(id).append("&auth=A").toString();
		
			String url_no = Edoceo.getApp().getPagePath(list(), profile);

			String message = Edoceo.getApp().getMessage("msg.adm.info.delete", ((ProfileImpl)profile).getLocale());

			// The note is the localized prefix followed by the message text itself.
			String note = new StringBuffer(String.valueOf(Edoceo.getApp().getMessage("msg.adm.info.delete.note", ((ProfileImpl)profile).getLocale()))).append(info.getMessage()).toString();
		
			return sendMessage(request, "dotaz", null, null, message, note, null, url_yes, "document", null, url_no, "document", 10000, url_no, "document");
		}
	
		// Only a message that reports isValid is removed.
		if (info.isValid()) {
			profile.remove(info);
		}
	
		return list();
	
	} // EOF delete
	
	//---------------------------------------------------------------------------------------
	
	public int edit(HttpServletRequest request, HttpServletResponse response, AdminProfile profile) {
	
		return 55;
	
	} // EOF edit
	
	//---------------------------------------------------------------------------------------
	
	public int update(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile) {		

		int id = StringUtils.parseInt(request.getParameter("id"));
		InfoMessageImpl info = (InfoMessageImpl)profile.getInfoMessage(id);
	
		String message = request.getParameter("message");
		// The update requires both an existing message and non-blank new text; otherwise nothing
		// is saved.
		if (info.isValid() && !StringUtils.isBlank(message)) {
			info.setMessage(message);
		
			info.setLanguage(StringUtils.getLocale(request.getParameter("language")));
				
			profile.save(info);
		}
	
		return list();
	
	} // EOF update

}
