/*
 * Dispatches the request paths shared by every profile type: workspace and frame views, account
 * changes, FAQ and help pages. Subclasses extend getEvents and handleEvent and send their
 * unmatched commands here, and this class sends its own unmatched commands on to
 * Controller.handleEvent. It owns four handlers, initialised after Controller.init and destroyed
 * before Controller.destroy.
 */
package com.ralnono.edoceo.controller;

import com.ralnono.edoceo.Profile;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.course.CourseHandler;
import com.ralnono.edoceo.user.ChangeUserHandler;
import com.ralnono.edoceo.user.FAQHandler;
import com.ralnono.edoceo.user.HelpHandler;
import com.ralnono.edoceo.user.ProfileImpl;

import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class ProfileController
  extends Controller
{
  /**
   * Profile-level paths and their command ids; subclasses add their own tables after this one in
   * getEvents.
   */
  private static final Event[] _profile_events =
  {
    
    new Event("/workspace", 1),
    new Event("/topframe", 595),
    new Event("/menu", 605),
    
    new Event("/chguser", 102),
    new Event("/chguser/change", 103),
    new Event("/chguser/update", 104),
    new Event("/chguser/properties", 105),
    new Event("/chguser/chgpwd", 106),

    new Event("/chguser/settings/update", 650),
    
    new Event("/faq/list", 124),
    new Event("/faq/sort", 168),
    new Event("/faq/show", 125),
    
    new Event("/help", 117),
    new Event("/help/contact", 120),
    new Event("/help/about", 594),
    new Event("/help/support", 121),
    new Event("/help/send", 119),

    new Event("/showCredit", 236),
    new Event("/showInfo", 237),
    new Event("/showGroups", 238),
    new Event("/showOneGroup", 239),
    new Event("/mailColleague", 240)
  };
  
  private ChangeUserHandler _change_user_handler;
  private FAQHandler _faq_handler;
  private HelpHandler _help_handler;
  /**
   * Protected so that subclasses can dispatch to it directly, as PedagogController does for the
   * course-info commands.
   */
  protected CourseHandler _course_handler;


  protected ProfileController()
  {
    _change_user_handler = new ChangeUserHandler();
    
    _faq_handler = new FAQHandler();
    _help_handler = new HelpHandler();
    
    _course_handler = new CourseHandler();
  }
  
  
  
  /**
   * Each handler receives this controller only after super.init returns without an exception.
   */
  public void init(ControllerConfig config)
    throws AppException
  {
    super.init(config);
    
    _change_user_handler.init(this);
    _faq_handler.init(this);
    _help_handler.init(this);
    _course_handler.init(this);
  }
  
  /**
   * The course handler is destroyed first. An AppException from any destroy skips the remaining
   * calls, super.destroy included.
   */
  public void destroy()
    throws AppException
  {
    _course_handler.destroy();
    
    _change_user_handler.destroy();
    
    _faq_handler.destroy();
    _help_handler.destroy();
    super.destroy();
  }
  

  /**
   * Adds only this level's paths; unlike PedagogController, it does not call super.getEvents.
   */
  protected void getEvents(Hashtable table)
  {
    formatEventTable(table, _profile_events);
  }
  
  /**
   * Uses the same cast guard as the subclass, but with ProfileImpl; a mismatch is logged and
   * answered through badRequest.
   */
  protected int handleEvent(HttpServletRequest request,
                            HttpServletResponse response,
                            Profile profile, int command)
  {
    ProfileImpl user_profile;
    
    try {
      user_profile = (ProfileImpl) profile;
    }
    catch (ClassCastException ex) {
      Edoceo.getApp().logWarning(1,
                                 "command for another user type", profile);
      return badRequest(request, response);
    }
    
    switch (command) {
      // Commands 1, 595 and 605 return fixed values (17, 362, 371) without calling a handler.
      case 1:
        return 17;
      // 102 (/chguser) and 105 (/chguser/properties) both end in the properties method.
      case 102:
        return _change_user_handler.properties(request, response,
                                               user_profile);
      case 103:
        return _change_user_handler.change(request, response,
                                           user_profile);
      case 104:
        return _change_user_handler.update(request, response,
                                           user_profile);
      case 105:
        return _change_user_handler.properties(request, response,
                                               user_profile);
      case 106:
        return _change_user_handler.changePassword(request, response,
                                                   user_profile);

      case 650:
      	return _change_user_handler.updateSettings(request, response,
      																					   user_profile);
      
      case 124:
        return _faq_handler.listFaqs(request, response, user_profile);
      case 168:
        return _faq_handler.sortFaqs(request, response, user_profile);
      case 125:
        return _faq_handler.viewFaq(request, response, user_profile);
      
      case 117:
        return _help_handler.menu(request, response, user_profile);
      case 120:
        return _help_handler.contact(request, response, user_profile);
      case 594:
        return _help_handler.about(request, response, user_profile);
      case 121:
        return _help_handler.support(request, response, user_profile);
      case 119:
        return  _help_handler.sendMail(request, response, user_profile);
      case 595:
        return 362;
      case 605:
        return 371;
      case 236:
        return _change_user_handler.credit(request, response, user_profile);
      case 237:
        return _change_user_handler.info(request, response, user_profile);
      case 238:
        return _change_user_handler.groups(request, response, user_profile);
      case 239:
        return _change_user_handler.onegroup(request, response, user_profile);
      case 240:
        return _help_handler.mailColleague(request, response, user_profile);
      // Unmatched commands pass the original, uncast profile to Controller.handleEvent.
      default:
        return super.handleEvent(request, response, profile, command);
    }
  }
}
