/*
 * Servlet handler for admin credit pages; each method returns the view code 122. addCredit takes
 * the profile's current user, the description parameter and the parsed amount parameter, records
 * the credit through the profile and saves the user. An AppException is logged and the same view
 * is returned.
 */
package com.ralnono.edoceo.admin;

import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.controller.Handler;
import com.ralnono.edoceo.user.extend.AdvancedProfileImpl;
import com.ralnono.edoceo.utils.StringUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CreditHandler extends Handler
{
  public int list(HttpServletRequest request,HttpServletResponse response,AdminProfileImpl profile)
  { return 122; }

  public int addCredit(HttpServletRequest request,HttpServletResponse response,AdminProfileImpl profile)
  {
    try {
      UserImpl user = (UserImpl)((AdvancedProfileImpl)profile).getCurrentUser();
      String description = request.getParameter("description");
      int value = StringUtils.parseInt(request.getParameter("amount"));
 
      // The credit is added through the profile first and persisted only by save(user); if
      // addCredit throws, save is skipped.
      profile.addCredit(user, value, description);
      profile.save(user);
      Edoceo.getApp().logInfo(5, "user's credit "+user.getID()+" has been updated", profile);
    } catch (AppException ex) {
      Edoceo.getApp().logError(1, "adding credit item failed " + ex.toString(), profile);
    }

    return 122;
  }
}
