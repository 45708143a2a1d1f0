package com.ralnono.edoceo.user;

import com.ralnono.edoceo.controller.Handler;
import com.ralnono.edoceo.utils.StringUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Handler of the requests of the user profile manipulation
 */

public class ChangeUserHandler extends Handler {

	/**
	 * @param request request object
	 * @param response response object
	 * @return ID of the next command
	 */
	public int properties(
		HttpServletRequest request,
		HttpServletResponse response,
		ProfileImpl profile) {
		// Each handler method returns the ID of the command to run next; these ones only forward.
		return 30;
	}

	/**
	 * @param request request object
	 * @param response response object
	 * @return ID of the next command
	 */
	public int change(
		HttpServletRequest request,
		HttpServletResponse response,
		ProfileImpl profile) {
		return 31;
	}

	/**
	 * @param request request object
	 * @param response response object
	 * @return ID of the next command
	 */
	public int changePassword(
		HttpServletRequest request,
		HttpServletResponse response,
		ProfileImpl profile) {
		return 32;
	}

	/**
	 * @param request request object
	 * @param response response object
	 * @return ID of the next command
	 */
	public int update(
		HttpServletRequest request,
		HttpServletResponse response,
		ProfileImpl profile) {
		String strEmail;
		String strTel;
		String strOffice;
		String strCompany;
		String language;
		String workhours;
		String mobilTel;
		String workAddress;
		String homeAddress;
		String deptName;
		String deptNumber;
		String title;

		// Only parameters that are present overwrite the profile, so an absent field keeps its
		// stored value. A present but empty value still overwrites.
		strEmail = request.getParameter("EmailNew");
		strTel = request.getParameter("Tel1New");
		strOffice = request.getParameter("DepartmentNew");
		strCompany = request.getParameter("OfficeNew");
		language = request.getParameter("jazyk");
		workhours = request.getParameter("workhours");
		mobilTel = request.getParameter("mobilNew");
		workAddress = request.getParameter("adresaPrace");
		homeAddress = request.getParameter("adresaDomu");
		deptName = request.getParameter("deptName");
		deptNumber = request.getParameter("deptNumber");
		title = request.getParameter("title");

		// Read before any setter runs, so a language change can be detected after saving.
		String oldLanguague = profile.getLanguage();
		if (strEmail != null)
			profile.setEmail(strEmail);
		if (strTel != null)
			profile.setWorkTel(strTel);
		if (strCompany != null)
			profile.setCompany(strCompany);
		if (strOffice != null)
			profile.setOffice(strOffice);
		if (workhours != null)
			profile.setWorkHours(workhours);
		if (mobilTel != null)
			profile.setMobilTel(mobilTel);
		if (workAddress != null)
			profile.setWorkAddress(workAddress);
		if (homeAddress != null)
			profile.setHomeAddress(homeAddress);
		if (deptName != null)
			profile.setDepartementName(deptName);
		if (deptNumber != null)
			profile.setDepartementNumber(deptNumber);
		if (title != null)
			profile.setTitle(title);

		// Applied only when the parameter is present, like the fields above.
		if (language != null)
			profile.setLanguage(language);

		if (profile.updateUserProfile()) {
			// A changed language leads to command 17; otherwise the properties page (30) is shown
			// again.
			if (!oldLanguague.equals(profile.getLanguage()))
				return 17;
			else
				return 30; //properties
		} else {
			// On a failed save, the error is shown through command 105.
			String message = profile.getMessage("msg.update.user.failed");
			return sendError(request, profile.getCommand(105), message);
		}
	}

	/**
	 * @param request request object
	 * @param response response object
	 * @return ID of the next command
	 */
	public int credit(
		HttpServletRequest request,
		HttpServletResponse response,
		ProfileImpl profile) {
		return 123;
	}
	
	/**
	 * @param request request object
	 * @param response response object
	 * @return ID of the next command
	 */
	public int info(
		HttpServletRequest request,
		HttpServletResponse response,
		ProfileImpl profile) {
		return 399;
	}
  
	/**
	 * @param request request object
	 * @param response response object
	 * @return ID of the next command
	 */
	public int groups(
		HttpServletRequest request,
		HttpServletResponse response,
		ProfileImpl profile) {
		return 127;
	}
  
  /** 
   * @param request request object
   * @param response response object
   * @return ID of the next command
   */
  public int onegroup(
      HttpServletRequest request,
      HttpServletResponse response,
      ProfileImpl profile )
  {
      // Passed on unparsed as a request attribute for command 128; it is null when the parameter
      // is absent.
      String id = request.getParameter("gid");
      request.setAttribute("gid", id);
      return 128;
  }
  
  /**
   * The function read the parameters from the Request object
   * @param request request object
   * @param response response object
   * @return ID of the next command
   */
  public int updateSettings( HttpServletRequest request, HttpServletResponse response,
                             ProfileImpl profile )
  {
      int itemsPP = StringUtils.parseInt( request.getParameter("rowsPerPage") );
                    
      // Only a positive page size is stored and saved. Any other value skips the save and goes
      // straight to the properties page.
      if( itemsPP > 0 )
      {
        profile.getSettings().setItemsPerPage( itemsPP );

        // can update profile?
        if (profile.updateUserProfile()) {
          return sendInfo( request, profile.getCommand(105), profile.getMessage("msg.profile.settings.update.ok") );
        }
        else {
          return sendError( request, profile.getCommand(105), profile.getMessage("msg.update.user.failed") );
        }
      }
      
      return 30;   // return properties page
  }  
}
