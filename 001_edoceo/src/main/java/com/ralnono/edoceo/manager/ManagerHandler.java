/*
 * Turns HTTP requests into actions on a per-session profile. Each public handler reads request
 * parameters and either adjusts a sort comparator kept in the profile or changes nominations, term
 * requests, course assignments and discussion messages. It then puts results into request
 * attributes and returns an integer code chosen by the handler. Comparator state lives in the
 * profile, so a column, direction or filter chosen on one request stays in force for later
 * requests of the same list. Workflow handlers mostly come in pairs: one loads a record or carries
 * the checkbox selection into a form, and the matching "Add"/result handler makes the change,
 * mails the people concerned and answers through sendInfo, sendError or sendQuestion from Handler.
 * Most list handlers repeat one sort-update block, explained at listUsers.
 */
package com.ralnono.edoceo.manager;

import com.ralnono.edoceo.ChatMessage;
import com.ralnono.edoceo.Course;
import com.ralnono.edoceo.CoursePackage;
import com.ralnono.edoceo.EdoceoComparator;
import com.ralnono.edoceo.Nomination;
import com.ralnono.edoceo.Term;
import com.ralnono.edoceo.TermRequest;
import com.ralnono.edoceo.Test;
import com.ralnono.edoceo.User;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.application.EdoceoMailer;
import com.ralnono.edoceo.application.MailStatus;
import com.ralnono.edoceo.comparators.DiscussionHierarchyComparator;
import com.ralnono.edoceo.controller.Handler;
import com.ralnono.edoceo.course.NominationImpl;
import com.ralnono.edoceo.course.TermRequestImpl;
import com.ralnono.edoceo.domain.ChatMsgNodeObject;
import com.ralnono.edoceo.domain.ChatMsgObject;
import com.ralnono.edoceo.domain.CourseObject;
import com.ralnono.edoceo.user.ProfileImpl;
import com.ralnono.edoceo.user.extend.AdvancedProfileImpl;
import com.ralnono.edoceo.user.extend.PermissionProfileImpl;
import com.ralnono.edoceo.utils.DataSingleField;
import com.ralnono.edoceo.utils.StringUtils;
import com.ralnono.edoceo.utils.UrlParameter;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.mail.internet.InternetAddress;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Every handler takes the same three parameters and returns an int. It casts the profile to
 * ProfileImpl, AdvancedProfileImpl or PermissionProfileImpl as needed, so the profile passed in
 * must be an instance of each type it is cast to, or the cast throws ClassCastException. The class
 * holds no fields; all state is in the request and the profile.
 */
public class ManagerHandler extends Handler
{

  public ManagerHandler()
  {
  }

  /**
   * Resets the profile's current user to null, updates the comparator stored under 1022 and
   * returns 48. The sort-update block edits one slot of the comparator's three parallel arrays
   * (column, direction, filter); here the slot is 0.
   */
  public int listUsers(
      HttpServletRequest request,
      HttpServletResponse response,
      ManagerProfileImpl profile)
  {
    ((AdvancedProfileImpl) profile).setCurrentUser(null);
    // getComparator may return null; then no sort parameter is read and the list keeps whatever
    // order the profile already has.
    EdoceoComparator comp = ( (ProfileImpl) profile).getComparator(1022);
    // Without an orderby parameter the request is a plain redisplay and the stored sort state is
    // left untouched.
    if ( (comp != null) &&
        (request.getParameter("orderby") != null))
    {
      int orderby = StringUtils.parseInt(request.getParameter("orderby"));
      // switchOrder falls back to true, so a request sending only orderby for the current column
      // flips the direction, while switchOrder=false keeps the direction and replaces the filter
      // instead.
      boolean switchOrder = StringUtils.parseBool(request.getParameter(
          "switchOrder"), true);
      String filter = request.getParameter("filter");
      int order[] = comp.getOrder();
      int cols[] = comp.getCols();
      String filters[] = comp.getFilters();
      // Same column as already sorted: toggle the direction or take the new filter. Worked
      // example: cols[0]=5, order[0]=1; orderby=5 without switchOrder gives order[0]=-1, and a
      // second identical request brings it back to 1.
      if (cols[0] == orderby)
      {
        if (switchOrder)
        {
          // Any value other than 1, including 0, becomes 1, so after a toggle the direction is
          // always 1 or -1.
          order[0] = (order[0] == 1) ? -1 : 1;
        }
        else
        {
          // Only the filter changes here; a missing filter parameter stores null in the slot.
          filters[0] = filter;
        }
      }
      else
      {
        // A different column restarts ascending (1) and takes the request's filter, e.g. cols[0]=5
        // with orderby=7 gives cols[0]=7, order[0]=1, filters[0]=the filter value.
        cols[0] = orderby;
        order[0] = 1;
        filters[0] = filter;
      }
      // The edited arrays are handed back through set, which installs the column, direction and
      // filter on the comparator.
      comp.set(order, cols, filters);
    }
    return 48;
  }

  /**
   * Same sort-update block as listUsers on slot 0 of the comparator stored under 2003, then
   * returns listUgroups' result, which is 50.
   */
  public int sortUGroup(
      HttpServletRequest request,
      HttpServletResponse response,
      ManagerProfileImpl profile)
  {
    EdoceoComparator comp = ( (ProfileImpl) profile).getComparator(2003);
    if ( (comp != null) &&
        (request.getParameter("orderby") != null))
    {
      int orderby = StringUtils.parseInt(request.getParameter("orderby"));
      boolean switchOrder = StringUtils.parseBool(request.getParameter(
          "switchOrder"), true);
      String filter = request.getParameter("filter");
      int order[] = comp.getOrder();
      int cols[] = comp.getCols();
      String filters[] = comp.getFilters();
      if (cols[0] == orderby)
      {
        if (switchOrder)
        {
          order[0] = (order[0] == 1) ? -1 : 1;
        }
        else
        {
          filters[0] = filter;
        }
      }
      else
      {
        cols[0] = orderby;
        order[0] = 1;
        filters[0] = filter;
      }
      comp.set(order, cols, filters);
    }
    return listUgroups(request, response, profile);
  }

  /**
   * Returns 171 without reading the request or touching the profile.
   */
  public int courseUserTree(
      HttpServletRequest request,
      HttpServletResponse response,
      ManagerProfileImpl profile)
  {
    return 171;
  }

  /**
   * Returns 49 without reading the request or touching the profile.
   */
  public int listCgroups(
      HttpServletRequest request,
      HttpServletResponse response,
      ManagerProfileImpl profile)
  {
    return 49;
  }

  /**
   * Returns 50; sortUGroup also ends here after updating its sort.
   */
  public int listUgroups(
      HttpServletRequest request,
      HttpServletResponse response,
      ManagerProfileImpl profile)
  {
    return 50;
  }

  /**
   * Clears the current user, runs the sort block on slot 1 of comparator 1023, copies the ugid and
   * gid parameters into attributes unchanged and returns 51.
   */
  public int members(
      HttpServletRequest request,
      HttpServletResponse response,
      ManagerProfileImpl profile)
  {
    ((AdvancedProfileImpl) profile).setCurrentUser(null);
    EdoceoComparator comp = ( (ProfileImpl) profile).getComparator(1023);
    if ( (comp != null) &&
        (request.getParameter("orderby") != null))
    {
      int orderby = StringUtils.parseInt(request.getParameter("orderby"));
      boolean switchOrder = StringUtils.parseBool(request.getParameter(
          "switchOrder"), true);
      String filter = request.getParameter("filter");
      int order[] = comp.getOrder();
      int cols[] = comp.getCols();
      String filters[] = comp.getFilters();
      // Slot 1 is the one driven by orderby here; slot 0 is left as the comparator holds it.
      if (cols[1] == orderby)
      {
        if (switchOrder)
        {
          order[1] = (order[1] == 1) ? -1 : 1;
        }
        else
        {
          filters[1] = filter;
        }
      }
      else
      {
        cols[1] = orderby;
        order[1] = 1;
        filters[1] = filter;
      }
      comp.set(order, cols, filters);
    }

    String ugid = request.getParameter("ugid");
    String gid = request.getParameter("gid");

    // The values pass through as strings without parsing; under the Servlet API, setAttribute with
    // null removes the attribute, so a missing gid or ugid leaves no attribute.
    request.setAttribute("gid", gid);
    request.setAttribute("ugid", ugid);

    return 51;
  }

  /**
   * Serves the person list. With a cu parameter the whole request goes to courseUsers. Otherwise
   * n_uid is passed on as the uid attribute, slot 1 of comparator 1047 is updated and 52 is
   * returned.
   */
  public int person(
      HttpServletRequest request,
      HttpServletResponse response,
      ManagerProfileImpl profile)
  {
    String cu = request.getParameter("cu");
    // courseUsers only calls back into person when cu is absent, and this branch only runs when cu
    // is present, so the two methods cannot call each other in a loop.
    if (cu != null)
    {
      return courseUsers(request, response, profile);
    }
    String uid = request.getParameter("n_uid");
    if (uid != null)
    {
      // The attribute is stored under uid although the parameter is named n_uid.
      request.setAttribute("uid", uid);
    }
    // Sort block on slot 1, with the same toggle and new-column rules as listUsers.
    EdoceoComparator comp = (EdoceoComparator) ( (ProfileImpl) profile).
        getComparator(1047);
    if ( (comp != null) &&
        (request.getParameter("orderby") != null))
    {
      int orderby = StringUtils.parseInt(request.getParameter("orderby"));
      boolean switchOrder = StringUtils.parseBool(request.getParameter(
          "switchOrder"), true);
      String filter = request.getParameter("filter");
      int order[] = comp.getOrder();
      int cols[] = comp.getCols();
      String filters[] = comp.getFilters();
      if (cols[1] == orderby)
      {
        if (switchOrder)
        {
          order[1] = (order[1] == 1) ? -1 : 1;
        }
        else
        {
          filters[1] = filter;
        }
      }
      else
      {
        cols[1] = orderby;
        order[1] = 1;
        filters[1] = filter;
      }
      comp.set(order, cols, filters);
    }
    return 52;
  }

  /**
   * Sort block on slot 1 of comparator 1046, then code 226; unlike person, it neither checks cu
   * nor sets a uid attribute.
   */
  public int person_abs(
      HttpServletRequest request,
      HttpServletResponse response,
      ManagerProfileImpl profile)
  {
    EdoceoComparator comp = (EdoceoComparator) ( (ProfileImpl) profile).
        getComparator(1046);
    if ( (comp != null) &&
        (request.getParameter("orderby") != null))
    {
      int orderby = StringUtils.parseInt(request.getParameter("orderby"));
      boolean switchOrder = StringUtils.parseBool(request.getParameter(
          "switchOrder"), true);
      String filter = request.getParameter("filter");
      int order[] = comp.getOrder();
      int cols[] = comp.getCols();
      String filters[] = comp.getFilters();
      if (cols[1] == orderby)
      {
        if (switchOrder)
        {
          order[1] = (order[1] == 1) ? -1 : 1;
        }
        else
        {
          filters[1] = filter;
        }
      }
      else
      {
        cols[1] = orderby;
        order[1] = 1;
        filters[1] = filter;
      }
      comp.set(order, cols, filters);
    }
    return 226;
  }

  /**
   * Sort block on slot 1 of comparator 1025, then code 53.
   */
  public int courses(
      HttpServletRequest request,
      HttpServletResponse response,
      ManagerProfileImpl profile)
  {
    EdoceoComparator comp = (EdoceoComparator) ( (ProfileImpl) profile).
        getComparator(1025);
    if ( (comp != null) &&
        (request.getParameter("orderby") != null))
    {
      int orderby = StringUtils.parseInt(request.getParameter("orderby"));
      boolean switchOrder = StringUtils.parseBool(request.getParameter(
          "switchOrder"), true);
      String filter = request.getParameter("filter");
      int order[] = comp.getOrder();
      int cols[] = comp.getCols();
      String filters[] = comp.getFilters();
      if (cols[1] == orderby)
      {
        if (switchOrder)
        {
          order[1] = (order[1] == 1) ? -1 : 1;
        }
        else
        {
          filters[1] = filter;
        }
      }
      else
      {
        cols[1] = orderby;
        order[1] = 1;
        filters[1] = filter;
      }
      comp.set(order, cols, filters);
    }
    return 53;
  }

  /**
   * Stores two display settings in the profile's settings and picks the discussion view: 218 when
   * sort_show is true, otherwise 64. chatFilter ends by calling this method, so both share the
   * settings handling and the sort_show switch.
   */
  public int chat(
      HttpServletRequest request,
      HttpServletResponse response,
      ManagerProfileImpl profile)
  {
    //set Nuber of chat messages per page
    int POCET_POLOZEK = StringUtils.parseInt(request.getParameter(
        "messageppage"));
    // The explicit null check keeps a missing messageppage from changing the stored page size,
    // whatever parseInt yields for it. Zero and negative counts are ignored too: messageppage=0
    // keeps the old value, messageppage=25 stores 25.
    if ( (request.getParameter("messageppage") != null) &&
        (POCET_POLOZEK > 0))
    {
      ( (ProfileImpl) profile).getSettings().setChatMessagesPerPage(POCET_POLOZEK);
    }
    //set ShowChatMessageBody variable
    if (request.getParameter("writetextmessage") != null)
    {
      ( (ProfileImpl) profile).getSettings().setShowChatMessageBody(StringUtils.
          parseBool(request.getParameter("writetextmessage")));
    }

    if (StringUtils.parseBool(request.getParameter("sort_show")))
    {
      return 218;
    }
    else
    {
      return 64;
    }
  }

  /**
   * Applies discussion list controls, then returns chat's result. The controls are expand and
   * collapse of reply trees, sort column, direction, text filter and an optional course
   * restriction. sort_show decides which profile comparator is edited: 1038, a plain
   * EdoceoComparator, or 1037, a DiscussionHierarchyComparator whose nodes can be expanded.
   */
  public int chatFilter(
      HttpServletRequest request,
      HttpServletResponse response,
      ManagerProfileImpl profile)
  {
    /* START  - expand nodes */
    int nodeID = StringUtils.parseInt(request.getParameter("expcolnodeid"));
    // expandall, collapseall and expcolnodeid only take effect in the branch that edits the
    // hierarchy comparator.
    boolean expandall = StringUtils.parseBool(request.getParameter("expandall"));
    boolean collapseall = StringUtils.parseBool(request.getParameter(
        "collapseall"));

    // orderby and the filter reach a comparator only when comit_filter is true; otherwise they are
    // read and ignored.
    int orderby = StringUtils.parseInt(request.getParameter("orderby"));

    // A course level is added only when selcourse is present and parses to 0 or more.
    int SelCourse = StringUtils.parseInt(request.getParameter("selcourse"));

    //get changes in order to comit in the end of filter_chat
    boolean switch_direction = StringUtils.parseBool(request.getParameter(
        "switch_direction"));

    // comit_filter gates the whole rebuild of sort levels; without it, switch_direction is turned
    // into smer but smer is never used.
    boolean comit_filter = StringUtils.parseBool(request.getParameter(
        "comit_filter"));

    String filter = request.getParameter("filter");
    // A missing filter becomes the empty string, so the text filter passed to set from this method
    // is never null.
    if (request.getParameter("filter") == null)
    {
      filter = "";
    }

    if (StringUtils.parseBool(request.getParameter("sort_show")))
    {
      EdoceoComparator comp = (EdoceoComparator) ( (ProfileImpl) profile).
          getComparator(1038);

      if (comp != null)
      {
        // smer defaults to ascending (1). It flips only when switch_direction is set and the
        // comparator reports itself sorted; it then becomes the opposite of the last level's
        // direction. For example, order [0, 1] gives smer -1 and order [-1] gives 1.
        int smer = 1;

        if (switch_direction && comp.isSorted())
        {
          smer = comp.getOrder(comp.getOrder().length - 1) == 1 ? -1 : 1;
        }

        if (comit_filter)
        {
          // With a valid selcourse, two levels are installed: field 64 with direction 0 and the
          // course id as filter, then orderby with smer and the text filter. For example,
          // selcourse=12 and orderby=3 give fields [64,3], directions [0,smer] and filters
          // ["12",filter]. Otherwise only one level, with no course field, is passed to set.
          if (SelCourse > -1 && request.getParameter("selcourse") != null)
          {
            //sorting levels
            int[] fields =
                new int[]
                {
                64, orderby};
            //directions of sorting
            int[] direction =
                new int[]
                {
                0, smer};
            //filters
            String[] filters =
                new String[]
                {
                String.valueOf(SelCourse), filter};
            //make changes in real comparator
            comp.set(direction, fields, filters);
          }
          else
          {
            //sorting levels
            int[] fields =
                new int[]
                {
                orderby};
            //directions of sorting
            int[] direction =
                new int[]
                {
                smer};
            //filters
            String[] filters =
                new String[]
                {
                filter};
            //make changes in real comparator
            comp.set(direction, fields, filters);
          }
        }
      }
    }
    else
    {
      // Branch for the hierarchy comparator: expansion changes are applied first, then the sort
      // levels are rebuilt.
      DiscussionHierarchyComparator comp = (DiscussionHierarchyComparator) ( (
          ProfileImpl) profile).
          getComparator(1037);

      if (comp != null)
      {
        // If both expandall and collapseall are sent, expandAll runs first and collapseAll second,
        // so the tree ends collapsed. When comit_filter is also set, the expandAll after set
        // reopens it.
        if (expandall)
        {
          comp.expandAll();
        }
        if (collapseall)
        {
          comp.collapseAll();
        }
        // Only positive node ids toggle a node; flipExpand switches that single node between
        // showing and hiding its replies.
        if (nodeID > 0) //jestli ma smysl prepinat Hide/Shoe Replies
        {
          comp.flipExpand(nodeID);
        }

        int smer = 1;

        // Same direction rule as the sorted branch, read from this comparator's own last level.
        if (switch_direction && comp.isSorted())
        {
          smer = comp.getOrder(comp.getOrder().length - 1) == 1 ? -1 : 1;
        }

        if (comit_filter)
        {
          // Same one- or two-level construction as the sorted branch, with field 64 as the course
          // level.
          if (SelCourse > -1 && request.getParameter("selcourse") != null)
          {
            //sorting levels
            int[] fields =
                new int[]
                {
                64, orderby};
            //directions of sorting
            int[] direction =
                new int[]
                {
                0, smer};
            //filters
            String[] filters =
                new String[]
                {
                String.valueOf(SelCourse), filter};
            //make changes in real comparator
            comp.set(direction, fields, filters);
          }
          else
          {
            //sorting levels
            int[] fields =
                new int[]
                {
                orderby};
            //directions of sorting
            int[] direction =
                new int[]
                {
                smer};
            //filters
            String[] filters =
                new String[]
                {
                filter};
            //make changes in real comparator
            comp.set(direction, fields, filters);
          }
          // expandAll is repeated after set, so an expand-all request also holds once the new
          // levels are installed.
          if (expandall)
          {
            comp.expandAll();
          }
        }
      } //end if comp != null
    }

    // Delegating to chat applies messageppage and writetextmessage and returns 218 or 64 according
    // to sort_show.
    return chat(request, response, profile);
  }

  /**
   * Returns 116 without reading the request; storing the posted message is done by add.
   */
  public int newChatMessage(
      HttpServletRequest request,
      HttpServletResponse response,
      ManagerProfileImpl profile)
  {
    return 116;
  }

  /**
   * Returns 28 without reading the request or touching the profile.
   */
  public int faq(
      HttpServletRequest request,
      HttpServletResponse response,
      ManagerProfileImpl profile)
  {
    return 28;
  }

  /**
   * Looks up a discussion message by the did parameter through the profile and exposes it as the
   * message attribute for code 152. An id that finds nothing is logged with the id and returns 64,
   * the discussion list.
   */
  public int showMessage(
      HttpServletRequest request,
      HttpServletResponse response,
      ManagerProfileImpl profile)
  {
    int did = StringUtils.parseInt(request.getParameter("did"));
    ChatMessage message = ( (ProfileImpl) profile).getChatMessage(did);
    if (message != null)
    {
      request.setAttribute("message", message);
    }
    else
    {
      Edoceo.getApp().logError(1, "show_message() - bad did parameter: " + did, profile);
      return 64;
    }
    return 152;
  }

  /**
   * Same lookup as showMessage, but a found message leads to 65 instead of 152; the failure path
   * is identical and returns 64.
   */
  public int message(
      HttpServletRequest request,
      HttpServletResponse response,
      ManagerProfileImpl profile)
  {
    int did = StringUtils.parseInt(request.getParameter("did"));
    ChatMessage message = ( (ProfileImpl) profile).getChatMessage(did);
    if (message != null)
    {
      request.setAttribute("message", message);
    }
    else
    {
      Edoceo.getApp().logError(1, "message() - bad did parameter: " + did, profile);
      return 64;
    }
    return 65;
  }

  /**
   * Copies the posted form fields onto a message. The author id always comes from the profile,
   * never from the request. The course (cpid), recipient (to_userid) and grouper (did) are parsed
   * from parameters.
   */
  private void setChatMessageAttributes(HttpServletRequest request, ChatMsgObject msg, ManagerProfileImpl profile)
  {
    msg.setBody(request.getParameter("body"));
    msg.setSubject(request.getParameter("subject"));
    msg.setCourseID(StringUtils.parseInt(request.getParameter("cpid")));
    msg.setUserID(((ProfileImpl)profile).getID());
    msg.setToUserID(StringUtils.parseInt(request.getParameter("to_userid")));
    msg.setGrouperID(StringUtils.parseInt(request.getParameter("did")));
  }

  /**
   * Creates a message node through the profile, fills it from the request and inserts it using the
   * did parameter, the same value stored as its grouper id. It then logs the message and tries to
   * mail a notice. Returns 64 on success and on failure alike.
   */
  public int add(
      HttpServletRequest request,
      HttpServletResponse response,
      ManagerProfileImpl profile)
  {
    try
    {
      Edoceo app = Edoceo.getApp();
      ChatMsgNodeObject msg = ( (ProfileImpl) profile).createChatMessage();
      // setChatMessageAttributes takes a ChatMsgObject, hence the cast. The attributes are set
      // before insert, so the inserted message already carries them.
      setChatMessageAttributes(request, (ChatMsgObject) msg.getChatMessage(), profile);
      msg.insert(StringUtils.parseInt(request.getParameter("did")));

      app.logInfo(5, "new chat message " +
                  msg.getChatMessage().getID() + " has been added", profile);
      // A mail status other than OK is only logged; the message stays inserted and the user still
      // gets the list.
      if (EdoceoMailer.sendChatMessageEmail(msg.getChatMessage(), profile).getMessageNumber() != MailStatus.OK)
      {
        app.logError(5,
                     "Mail wiht new ChatMessage (ID: " +
                     msg.getChatMessage().getID() + ") hasn't been sent", profile);
      }
    }
    catch (AppException ex)
    {
      // An AppException from creation, insert or mailing is logged with its text and not rethrown;
      // the caller sees the same 64 as on success.
      Edoceo.getApp().logError(1,
                               "adding of a new chat item failed " +
                               ex.toString(), profile);
    }
    return 64;
  }

  /**
   * Opens one user's course package. Both uid and cpid must resolve and the user must report
   * isValid. On success the profile's current user and course are set, and the code is 188 for an
   * external package or 68 otherwise. Any other case is logged and falls back to the person list
   * code 52.
   */
  public int detail(
      HttpServletRequest request,
      HttpServletResponse response,
      ManagerProfileImpl profile)
  {
    int cpid = StringUtils.parseInt(request.getParameter("cpid"));
    int uid = StringUtils.parseInt(request.getParameter("uid"));
    // The package is looked up for that user, so cpid alone does not select it.
    User user = ( (PermissionProfileImpl) profile).getUser(uid);
    CoursePackage cp = ( (PermissionProfileImpl) profile).getPackage(user, cpid);
    if (user.isValid() && cp != null)
    {
      ( (AdvancedProfileImpl) profile).setCurrentUser(user);
      ( (AdvancedProfileImpl) profile).setCurrentCourse(cp);
      if (!cp.isExternal())
        return 68;
      else
        return 188;
    }
    Edoceo.getApp().logError(1,
                             "ManagerHandler/detail() - bad params", profile);
    return 52;
  }

  /**
   * Sort block on slot 0 of comparator 1027, then 78, the same code courseUsers returns when no
   * package is chosen.
   */
  public int cat(
      HttpServletRequest request,
      HttpServletResponse response,
      ManagerProfileImpl profile)
  {
    EdoceoComparator comp = (EdoceoComparator) ( (ProfileImpl) profile).
        getComparator(1027);
    if ( (comp != null) &&
        (request.getParameter("orderby") != null))
    {
      int orderby = StringUtils.parseInt(request.getParameter("orderby"));
      boolean switchOrder = StringUtils.parseBool(request.getParameter(
          "switchOrder"), true);
      String filter = request.getParameter("filter");
      int order[] = comp.getOrder();
      int cols[] = comp.getCols();
      String filters[] = comp.getFilters();
      if (cols[0] == orderby)
      {
        if (switchOrder)
        {
          order[0] = (order[0] == 1) ? -1 : 1;
        }
        else
        {
          filters[0] = filter;
        }
      }
      else
      {
        cols[0] = orderby;
        order[0] = 1;
        filters[0] = filter;
      }
      comp.set(order, cols, filters);
    }
    return 78;
  }

  /**
   * Returns 217 without reading the request or touching the profile.
   */
  public int catAll(
      HttpServletRequest request,
      HttpServletResponse response,
      ManagerProfileImpl profile)
  {
    return 217;
  }

  /**
   * Finds one stored test result for user uid, test tid and attempt at, and exposes it as the test
   * attribute for code 79.
   */
  public int test(
      HttpServletRequest request,
      HttpServletResponse response,
      ManagerProfileImpl profile)
  {
    Test test = null;
    int uid = StringUtils.parseInt(request.getParameter("uid"));
    int tid = StringUtils.parseInt(request.getParameter("tid"));
    int at = StringUtils.parseInt(request.getParameter("at"));
    Test[] temp = profile.getTestResults( ( (PermissionProfileImpl) profile).getUser(uid),
        tid);
    // Every result is checked. When several share the attempt number the last one wins; when none
    // matches, test stays null, and setAttribute with null removes any test attribute.
    for (int i = 0; i < temp.length; i++)
    {
      if (temp[i].getAttempt() == at)
      {
        test = temp[i];
      }
    }
    request.setAttribute("test", test);
    return 79;
  }

  /**
   * Course-users list. A request with p but no cu goes to person. Otherwise it clears the current
   * user, updates slot 1 of comparator 1028 and chooses the view by cpid.
   */
  public int courseUsers(
      HttpServletRequest request,
      HttpServletResponse response,
      ManagerProfileImpl profile)
  {
    String p = request.getParameter("p");
    // This test and the cu test in person keep the two methods from bouncing: person only comes
    // here with cu set, and this only goes to person with cu absent.
    if (p != null && request.getParameter("cu") == null)
    {
      return person(request, response, profile);
    }
    ( (AdvancedProfileImpl) profile).setCurrentUser(null);
    EdoceoComparator comp = (EdoceoComparator) ( (ProfileImpl) profile).
        getComparator(1028);
    if ( (comp != null) &&
        (request.getParameter("orderby") != null))
    {
      int orderby = StringUtils.parseInt(request.getParameter("orderby"));
      boolean switchOrder = StringUtils.parseBool(request.getParameter(
          "switchOrder"), true);
      String filter = request.getParameter("filter");
      int order[] = comp.getOrder();
      int cols[] = comp.getCols();
      String filters[] = comp.getFilters();
      if (cols[1] == orderby)
      {
        if (switchOrder)
        {
          order[1] = (order[1] == 1) ? -1 : 1;
        }
        else
        {
          filters[1] = filter;
        }
      }
      else
      {
        cols[1] = orderby;
        order[1] = 1;
        filters[1] = filter;
      }
      comp.set(order, cols, filters);
    }
    String cpid = request.getParameter("cpid");
    // cpid "0" counts as no package and returns 78, like cat. Any other non-null cpid is passed on
    // as a string attribute with code 155; cpid=14, for example, gives attribute "14" and 155.
    if ( (cpid != null) && !cpid.equals("0"))
    {
      request.setAttribute("cpid", cpid);
      return 155;
    }
    else
    {
      return 78;
    }
  }

  /**
   * Returns 339; nominatedUsersList updates the sort first and then ends here.
   */
  public int nominatedUsers(
      HttpServletRequest request,
      HttpServletResponse response,
      ManagerProfileImpl profile)
  {
    return 339;
  }

  /**
   * Sort block on slot 1 of comparator 1092, plus a fixed secondary key in slot 2, then
   * nominatedUsers' code 339.
   */
  public int nominatedUsersList(
      HttpServletRequest request,
      HttpServletResponse response,
      ManagerProfileImpl profile)
  {
    EdoceoComparator comp = (EdoceoComparator) ( (ProfileImpl) profile).
        getComparator(1092);
    if ( (comp != null) &&
        (request.getParameter("orderby") != null))
    {
      int orderby = StringUtils.parseInt(request.getParameter("orderby"));
      boolean switchOrder = StringUtils.parseBool(request.getParameter(
          "switchOrder"), true);
      String filter = request.getParameter("filter");
      int order[] = comp.getOrder();
      int cols[] = comp.getCols();
      String filters[] = comp.getFilters();
      if (cols[1] == orderby)
      {
        if (switchOrder)
        {
          order[1] = (order[1] == 1) ? -1 : 1;
        }
        else
        {
          filters[1] = filter;
        }
      }
      else
      {
        cols[1] = orderby;
        order[1] = 1;
        filters[1] = filter;
      }

      // The secondary key is always ascending and always differs from the primary: primary 3 gets
      // 132, any other primary gets 3. For example, orderby=3 makes cols[1..2] = [3,132], and
      // orderby=10 makes them [10,3].
      if (cols[1] == 3)
      {
        cols[2] = 132;
        order[2] = 1;
      }
      else
      {
        cols[2] = 3;
        order[2] = 1;
      }

      comp.set(order, cols, filters);
    }

    return nominatedUsers(request, response, profile);
  }

  /**
   * Same as nominatedUsersList, including the 3/132 secondary key in slot 2, but on comparator
   * 1093; returns termUsers' code 343.
   */
  public int termUsersList(
      HttpServletRequest request,
      HttpServletResponse response,
      ManagerProfileImpl profile)
  {
    EdoceoComparator comp = (EdoceoComparator) ( (ProfileImpl) profile).
        getComparator(1093);
    if ( (comp != null) &&
        (request.getParameter("orderby") != null))
    {
      int orderby = StringUtils.parseInt(request.getParameter("orderby"));
      boolean switchOrder = StringUtils.parseBool(request.getParameter(
          "switchOrder"), true);
      String filter = request.getParameter("filter");
      int order[] = comp.getOrder();
      int cols[] = comp.getCols();
      String filters[] = comp.getFilters();
      if (cols[1] == orderby)
      {
        if (switchOrder)
        {
          order[1] = (order[1] == 1) ? -1 : 1;
        }
        else
        {
          filters[1] = filter;
        }
      }
      else
      {
        cols[1] = orderby;
        order[1] = 1;
        filters[1] = filter;
      }

      if (cols[1] == 3)
      {
        cols[2] = 132;
        order[2] = 1;
      }
      else
      {
        cols[2] = 3;
        order[2] = 1;
      }

      comp.set(order, cols, filters);
    }

    return termUsers(request, response, profile);
  }

  /**
   * Shows one user's nominations. usrid is resolved with getAnyUser, and both the raw usrid string
   * and the User go into attributes. Comparator 1097 is sorted on slot 3 with a secondary key in
   * slot 4, then 340 is returned.
   */
  public int userNominationDetail(
      HttpServletRequest request,
      HttpServletResponse response,
      ManagerProfileImpl profile)
  {
    int usrid = StringUtils.parseInt(request.getParameter("usrid"));
    User user = profile.getAnyUser(usrid);
    // The attribute holds the parameter string as sent, not the parsed number.
    request.setAttribute("usrid", request.getParameter("usrid"));
    request.setAttribute("user", user);

    // zjisteni pozadovaneho sloupce, podle ktereho se ma serazovat
    EdoceoComparator comp = (EdoceoComparator) ( (ProfileImpl) profile).
        getComparator(1097);
    if ( (comp != null) &&
        (request.getParameter("orderby") != null))
    {
      int orderby = StringUtils.parseInt(request.getParameter("orderby"));
      boolean switchOrder = StringUtils.parseBool(request.getParameter(
          "switchOrder"), true);
      String filter = request.getParameter("filter");
      int order[] = comp.getOrder();
      int cols[] = comp.getCols();
      String filters[] = comp.getFilters();
      if (cols[3] == orderby)
      {
        if (switchOrder)
        {
          order[3] = (order[3] == 1) ? -1 : 1;
        }
        else
        {
          filters[3] = filter;
        }
      }
      else
      {
        cols[3] = orderby;
        order[3] = 1;
        filters[3] = filter;
      }

      // Secondary key rule: primary 142 gets 151, any other primary gets 142, always ascending.
      if (cols[3] == 142)
      {
        cols[4] = 151;
        order[4] = 1;
      }
      else
      {
        cols[4] = 142;
        order[4] = 1;
      }

      comp.set(order, cols, filters);
    }
    return 340;
  }

  /**
   * First step of a single assent: loads the nomination named by nomid into the nomination
   * attribute for form 341; nominationAssentAdd makes the change.
   */
  public int nominationAssent(
      HttpServletRequest request,
      HttpServletResponse response,
      ManagerProfileImpl profile)
  {
    int nomid = StringUtils.parseInt(request.getParameter("nomid"));
    Nomination nom = profile.getNomination(nomid);
    request.setAttribute("nomination", nom);

    return 341;
  }

  /**
   * Assents one nomination. At assent level 2 it moves to STATE_REQUEST_HR with the chosen second
   * manager; otherwise it is accepted. For electronic courses the course is then assigned if
   * missing and the nomination is marked registered. The answer redirects to command 561 with the
   * user's id.
   */
  public int nominationAssentAdd(
      HttpServletRequest request,
      HttpServletResponse response,
      ManagerProfileImpl profile)
  {
    int nomid = StringUtils.parseInt(request.getParameter("nomid"));
    NominationImpl nom = (NominationImpl) profile.getNomination(nomid);
    User user = nom.getUser();
    // params is built before the try so both the success and the error redirect carry usrid.
    UrlParameter params = new UrlParameter();
    params.add("usrid", user.getID());

    // The course is looked up by the nomination's course id before the try, so its title is also
    // available to the error message.
    CourseObject course = (CourseObject) ( (ProfileImpl) profile).
        getCourseInDomain(nom.getCourseID());
    // 1. odsuhlasi nominaci
    // 2. prideli existujici kurz k uzivateli
    // 3. posle email elektronicke nominaci
    try
    {
      // The manager2 parameter is only read when the course requires assent level 2.
      if (course.getAssentLevel() == Course.ASSENT_LEVEL2)
      {
        nom.setState(Nomination.STATE_REQUEST_HR);
        int man2id = StringUtils.parseInt(request.getParameter("manager2"));
        nom.setManager2ID(profile.getAnyUser(man2id));
      }
      else
      {
        nom.setState(Nomination.STATE_ACCEPT);
      }
      nom.setRequestReasonLineManager(request.getParameter("assentreason"));
      nom.setPriotity(StringUtils.parseInt(request.getParameter("assentpriority")));
      // This first save stores state, reason and priority before any course assignment; if a later
      // step throws, the save is not undone here.
      nom.save();

      Edoceo.getApp().logInfo(3,
                              "Nomination ( " + nom.getID() + ", user: " +
                              nom.getUser().getID() + ", course: " +
                              nom.getCourseID() +
                              ") was assent.", profile);

      // This branch runs for every assent level and ends by replacing the state set above with
      // STATE_REGISTERED.
      if (course.getInteraction() == Course.COURSE_INTERACT_ELECTRONIC)
      {
        // Assign course se musi nejdriv prevest, ale jen kdyz uz neni prirazen
        // coz by nastalo, kdyz nekdo nominoval uzivatele na kurz, ktery uz ma
        Course[] courses = profile.getCourses(nom.getUser());
        boolean isAssign = false;
        // The loop stops at the first course whose id matches the nomination's course; an empty
        // course array leaves isAssign false.
        for (int i = 0; i < courses.length; i++)
        {
          if (courses[i].getID() == nom.getCourseID())
          {
            isAssign = true;
            break;
          }
        }

        // The assignment takes its validity window and credit from the course.
        if (!isAssign)
        {
          ( (AdvancedProfileImpl) profile).createCourseAssignWithUser(
              nom.getUser(),
              nom.getCourseID(),
              null,
              course.
              getValidFrom(),
              course.
              getValidTo(), true,
              true, course.
              getCredit(), false);
          Edoceo.getApp().logInfo(3,
                                  "Course (ID: " + nom.getCourseID() +
                                  ") was assigned to study (user: " +
                                  user.getID() + ", nomination:" + nom.getID() +
                                  ").", profile);
        }
        // Second save; a user who already had the course still reaches this point and is marked
        // registered.
        nom.setState(Nomination.STATE_REGISTERED);
        nom.save();
        // The message template gets only the course title and the subject template gets no
        // parameters; the mail goes from the system administrator's address to the user, in the
        // user's locale.
        String[] mailParams =
            new String[]
            {
            course.getTitle()};
        String message = Edoceo.getApp().getEmailTemplate(
            "email.template.assent.nomination.electronic.message",
            user.getLocale(), mailParams);
        String subject = Edoceo.getApp().getEmailTemplate(
            "email.template.assent.nomination.electronic.subject",
            user.getLocale(), null);

        EdoceoMailer.sendHtmlMail( ( (ProfileImpl) profile).getSysAdmin().
                                  getEmailAddress(), user.getEmailAddress(),
                                  message, subject);
      }
      else if (course.getAssentLevel() != Course.ASSENT_LEVEL2)
      {
        // Only a plain accept of a non-electronic course gets the ordinary assent mail; a
        // non-electronic course at level 2 sends the user no mail here.
        String[] mailParams =
            new String[]
            {
            course.getTitle()};
        String message = Edoceo.getApp().getEmailTemplate(
            "email.template.assent.nomination.message",
            user.getLocale(), mailParams);
        String subject = Edoceo.getApp().getEmailTemplate(
            "email.template.assent.nomination.subject",
            user.getLocale(), null);

        EdoceoMailer.sendHtmlMail( ( (ProfileImpl) profile).getSysAdmin().
                                  getEmailAddress(), user.getEmailAddress(),
                                  message, subject);
      }

      // The info message is filled with the user's full name and the course title, and the
      // redirect carries usrid.
      return sendInfo(request, params.appendURL(profile.getCommand(561)),
          ( (ProfileImpl) profile).getMessage("msg.save.user.assent.ok",
                              new String[]
                              {
                              user.getFirstName() + " " + user.getLastName(),
                              course.getTitle()}));
    }
    catch (AppException e)
    {
      // An AppException from any save, assignment, template or mail step is logged and answered
      // with an error page using the same redirect; work saved before the failure stays.
      Edoceo.getApp().logError(1,
          "ManagerHandler/nominationAssentAdd(): " + e.getMessage(), profile);
      return sendError(request,
                       params.appendURL(profile.getCommand(561)),
          ( (ProfileImpl) profile).getMessage("msg.cannot.save.user.assent",
                              new String[]
                              {
                              user.getFirstName() + " " + user.getLastName(),
                              course.getTitle()}));
    }
  }

  /**
   * First step of a single rejection: loads the nomination into the nomination attribute for form
   * 342.
   */
  public int nominationReject(
      HttpServletRequest request,
      HttpServletResponse response,
      ManagerProfileImpl profile)
  {
    int nomid = StringUtils.parseInt(request.getParameter("nomid"));
    Nomination nom = profile.getNomination(nomid);
    request.setAttribute("nomination", nom);

    return 342;
  }

  /**
   * Rejects one nomination by deleting it after storing the line manager's reason. It then mails
   * the user, logs and answers with a redirect to command 561 carrying usrid.
   */
  public int nominationRejectAdd(
      HttpServletRequest request,
      HttpServletResponse response,
      ManagerProfileImpl profile)
  {
    int nomid = StringUtils.parseInt(request.getParameter("nomid"));
    NominationImpl nom = (NominationImpl) ( (ProfileImpl) profile).getNomination(
        nomid);
    User user = nom.getUser();

    UrlParameter params = new UrlParameter();
    params.add("usrid", user.getID());

    CourseObject course = (CourseObject) ( (ProfileImpl) profile).
        getCourseInDomain(nom.getCourseID());

    // 1. necha ji smazat
    // 2. posle email
    try
    {
      String rejectReason = request.getParameter("rejectreason");
      // The same reason string set on the nomination is also the third mail parameter.
      nom.setRejectionReasonLineManager(rejectReason);
      nom.delete();

      // Mail parameters are the course title, the acting profile's HTML address and the reason,
      // filled into templates in the user's locale.
      String[] mailParams =
          new String[]
          {
          course.getTitle(), profile.getEmailAddressAsHTML(), rejectReason};
      String message = Edoceo.getApp().getEmailTemplate(
          "email.template.reject.nomination.by.lm.message",
          user.getLocale(), mailParams);
      String subject = Edoceo.getApp().getEmailTemplate(
          "email.template.reject.nomination.by.lm.subject",
          user.getLocale(), null);

      EdoceoMailer.sendHtmlMail( ( (ProfileImpl) profile).getSysAdmin().
                                getEmailAddress(), user.getEmailAddress(),
                                message, subject);
      // The log entry is written only after delete and mail returned; an AppException from either
      // skips it and goes to the error answer.
      Edoceo.getApp().logInfo(5,
                              "Nomination (ID: " + nom.getID() + ", user: " +
                              nom.getUser().getID() + ", course: " +
                              nom.getCourseID() + ") was rejected.", profile);
      return sendInfo(request,
                      params.appendURL(profile.getCommand(561)),
          ( (ProfileImpl) profile).getMessage("msg.save.user.reject.ok",
                              new String[]
                              {
                              user.getFirstName() + " " + user.getLastName(),
                              course.getTitle()}));
    }
    catch (AppException e)
    {
      Edoceo.getApp().logError(1,
          "ManagerHandler/nominationRejectAdd(): " + e.getMessage(), profile);
      return sendError(request,
                       params.appendURL(profile.getCommand(561)),
          ( (ProfileImpl) profile).getMessage("msg.cannot.save.user.reject",
                              new String[]
                              {
                              user.getFirstName() + " " + user.getLastName(),
                              course.getTitle()}));
    }
  }

  /**
   * Returns 343; termUsersList also ends here after updating its sort.
   */
  public int termUsers(
      HttpServletRequest request,
      HttpServletResponse response,
      ManagerProfileImpl profile)
  {
    return 343;
  }

  /**
   * Sort block on slot 3 of comparator 1102 with no secondary key, then 344.
   */
  public int userTerms(
      HttpServletRequest request,
      HttpServletResponse response,
      ManagerProfileImpl profile)
  {
    // zjisteni pozadovaneho sloupce, podle ktereho se ma serazovat
    EdoceoComparator comp = (EdoceoComparator) ( (ProfileImpl) profile).
        getComparator(1102);
    if ( (comp != null) &&
        (request.getParameter("orderby") != null))
    {
      int orderby = StringUtils.parseInt(request.getParameter("orderby"));
      boolean switchOrder = StringUtils.parseBool(request.getParameter(
          "switchOrder"), true);
      String filter = request.getParameter("filter");
      int order[] = comp.getOrder();
      int cols[] = comp.getCols();
      String filters[] = comp.getFilters();
      if (cols[3] == orderby)
      {
        if (switchOrder)
        {
          order[3] = (order[3] == 1) ? -1 : 1;
        }
        else
        {
          filters[3] = filter;
        }
      }
      else
      {
        cols[3] = orderby;
        order[3] = 1;
        filters[3] = filter;
      }
      comp.set(order, cols, filters);
    }
    return 344;
  }

  /**
   * Returns 345 without reading the request or touching the profile.
   */
  public int userTermAssentReject(
      HttpServletRequest request,
      HttpServletResponse response,
      ManagerProfileImpl profile)
  {
    return 345;
  }

  /**
   * Decides one term request. termreqid and nomid are read as separate parameters and used as
   * given. On assent the request is saved as accepted and assentUserTerm registers the nomination
   * on its term. On rejection the nomination is refused, the request is saved as rejected, the
   * user is mailed, the request is deleted and the term's waiting list is recomputed.
   */
  public int userTermAssentRejectResult(
      HttpServletRequest request,
      HttpServletResponse response,
      ManagerProfileImpl profile)
  {
    TermRequestImpl termRequest = (TermRequestImpl) ( (ProfileImpl) profile).
        getTermRequest(StringUtils.parseInt(
        request.getParameter("termreqid")));
    Term term = ( (ProfileImpl) profile).getTerm(termRequest.getTermID());
    NominationImpl nom = (NominationImpl) ( (ProfileImpl) profile).getNomination(
        StringUtils.parseInt(
        request.getParameter("nomid")));
    User user = nom.getUser();

    //parsovaci funkce
    boolean assent = StringUtils.parseBool(request.getParameter("assent"), false);
    String resultText = request.getParameter("reason"); //muze byt odduvodneno jak schvaleni tak zamitnuti
    int priority = StringUtils.parseInt(request.getParameter("priority"));

    try
    {
      // assent falls back to false, so a request without the flag takes the rejection path. On
      // assent, the request is saved with STATE_ACCEPT before assentUserTerm runs, so
      // assentUserTerm sees a state other than STATE_WAIT and writes its short log line.
      if (assent)
      {
        //1. schvalil - priradil cas do nominace
        //ulozim priznak schvaleni prac do terminrequestu, ale nemazu jej
        termRequest.setRequestReason(resultText);
        termRequest.setPriority(priority);
        termRequest.setState(TermRequest.STATE_ACCEPT);
        termRequest.save();

        //to prirazeni terminu v nominations a pak uz jen posle email
        assentUserTerm(termRequest, profile);

        // Assent redirects to command 568; rejection redirects to 569 with usrid instead.
        return sendInfo(request, profile.getCommand(568),
            ( (ProfileImpl) profile).getMessage("msg.aceptreject.term.request.ok"));
      }
      else
      {
        //2. nemchal (ZAMITL TERMIN)
        //   zamitl - poslat o tom email
        nom.setState(Nomination.STATE_REFUSAL);
        // The nomination is saved as refused before the request itself is updated and saved.
        nom.save();

        //ulozim v termrequest, proc to zamtnul
        termRequest.setRejectReason(resultText);
        termRequest.setPriority(priority);
        termRequest.setState(TermRequest.STATE_REJECTED);
        termRequest.save();

        //send mail
        String[] params =
            new String[]
            {
            term.getCourse().getTitle(),
            ( (ProfileImpl) profile).getEmailAddressAsHTML()};
        String message = Edoceo.getApp().getEmailTemplate(
            "email.template.reject.term.message",
            user.getLocale(), params);
        String subject = Edoceo.getApp().getEmailTemplate(
            "email.template.reject.term.subject",
            user.getLocale(), null);
        EdoceoMailer.sendHtmlMail( ( (ProfileImpl) profile).getSysAdmin().
                                  getEmailAddress(), user.getEmailAddress(),
                                  message, subject);

        // The request is saved with reason and state first and deleted only after the mail call;
        // updateWaitingList then gets the request's term.
        termRequest.delete();
        ( (ProfileImpl) profile).updateWaitingList(termRequest.getTerm());
        Edoceo.getApp().logInfo(3,
                                "Term request (ID: " + term.getID() +
                                ", user: " +
                                user.getID() + ", term: " +
                                termRequest.getTerm().getID() + ", course: " +
                                termRequest.getTerm().getCourse().getID() +
                                ") was rejected. Term capacity (total/free): " +
                                term.getCapacity() + "/" +
                                (((ProfileImpl) profile).getFreeCapacity(term) + 1) +
                                ".", profile);

        // The redirect carries the user's id, e.g. user 42 appends usrid=42 to command 569.
        UrlParameter url = new UrlParameter(new String[][]
                                            {
                                            {
                                            "usrid", String.valueOf(user.getID())}});
        message = ( (ProfileImpl) profile).getMessage("msg.delete.term.request.ok");
        return sendInfo(request, url.appendURL(profile.getCommand(569)),
                        message);
      }
    }
    catch (AppException ex)
    {
      // An AppException from either path is logged and falls through to the shared error answer
      // below, which redirects to command 568.
      Edoceo.getApp().logError(3,
          getClass().getName() + ".userTermAssentRejectResult() failed: " +
          ex.toString(), profile);
    }

    String message = ( (ProfileImpl) profile).
        getMessage("msg.cannot.aceptreject.term.request");
    return sendError(request, profile.getCommand(568),
                     message);
  }

  /**
   * Sort block on slot 1 of comparator 1094 with a secondary key in slot 2 (primary 14 gets 160,
   * any other primary gets 14), then nominatedCoursesRequests' result.
   */
  public int nominatedCoursesRequestsList(
      HttpServletRequest request,
      HttpServletResponse response,
      ManagerProfileImpl profile)
  {
    EdoceoComparator comp = (EdoceoComparator) ( (ProfileImpl) profile).
        getComparator(1094);
    if ( (comp != null) &&
        (request.getParameter("orderby") != null))
    {
      int orderby = StringUtils.parseInt(request.getParameter("orderby"));
      boolean switchOrder = StringUtils.parseBool(request.getParameter(
          "switchOrder"), true);
      String filter = request.getParameter("filter");
      int order[] = comp.getOrder();
      int cols[] = comp.getCols();
      String filters[] = comp.getFilters();
      if (cols[1] == orderby)
      {
        if (switchOrder)
        {
          order[1] = (order[1] == 1) ? -1 : 1;
        }
        else
        {
          filters[1] = filter;
        }
      }
      else
      {
        cols[1] = orderby;
        order[1] = 1;
        filters[1] = filter;
      }

      if (cols[1] == 14)
      {
        cols[2] = 160;
        order[2] = 1;
      }
      else
      {
        cols[2] = 14;
        order[2] = 1;
      }

      comp.set(order, cols, filters);
    }

    return nominatedCoursesRequests(request, response, profile);
  }

  /**
   * Loads the profile's nominated courses into the nominations attribute for code 346; if loading
   * throws, the error is logged and the page is shown without the attribute.
   */
  public int nominatedCoursesRequests(
      HttpServletRequest request,
      HttpServletResponse response,
      ManagerProfileImpl profile)
  {
    try
    {
      Nomination[] noms = profile.getNominatedCourses();
      request.setAttribute("nominations", noms);
    }
    catch (AppException e)
    {
      Edoceo.getApp().logError(1,
                               "ManagerHandler/nominatedCoursesRequests(): " +
                               e.getMessage(), profile);
    }
    return 346;
  }

  /**
   * HR view of a set of nominations. Sorts slot 3 of comparator 1098 with a secondary key in slot
   * 4 and carries the checkbox selection forward through formInputsAsString. Returns 347.
   */
  public int nominationsAcceptRejectUsers(
      HttpServletRequest request,
      HttpServletResponse response,
      ManagerProfileImpl profile)
  {
    EdoceoComparator comp = (EdoceoComparator) ( (ProfileImpl) profile).
        getComparator(1098);
    if ( (comp != null) &&
        (request.getParameter("orderby") != null))
    {
      int orderby = StringUtils.parseInt(request.getParameter("orderby"));
      boolean switchOrder = StringUtils.parseBool(request.getParameter(
          "switchOrder"), true);
      String filter = request.getParameter("filter");
      int order[] = comp.getOrder();
      int cols[] = comp.getCols();
      String filters[] = comp.getFilters();
      if (cols[3] == orderby)
      {
        if (switchOrder)
        {
          order[3] = (order[3] == 1) ? -1 : 1;
        }
        else
        {
          filters[3] = filter;
        }
      }
      else
      {
        cols[3] = orderby;
        order[3] = 1;
        filters[3] = filter;
      }

      // Secondary key: any primary other than 154 gets 154; primary 154 gets 139.
      if (cols[3] != 154)
      {
        cols[4] = 154;
        order[4] = 1;
      }
      else
      {
        cols[4] = 139;
        order[4] = 1;
      }

      comp.set(order, cols, filters);
    }
    // The selection merges the earlier selected list with boxes ticked on this page and drops
    // boxes unticked on this page, using prefix nomid and separator "|".
    request.setAttribute("selected",
                         formInputsAsString(request,
                                            request.getParameter("selected"),
                                            request.getParameter("boxonpage"),
                                            "nomid", "|"));
    return 347;
  }

  /**
   * Carries the selection into the rejection form 349; usersNominationRejectResultAdd makes the
   * change.
   */
  public int usersNominationRejectResult(
      HttpServletRequest request,
      HttpServletResponse response,
      ManagerProfileImpl profile)
  {
    request.setAttribute("selected",
                         formInputsAsString(request,
                                            request.getParameter("selected"),
                                            request.getParameter("boxonpage"),
                                            "nomid", "|"));
    return 349;
  }

  /**
   * Rejects every nomination in the selected list on behalf of HR. Each found nomination is
   * deleted with the HR reason. Its user is recorded twice: in a flat list for user mails and
   * under the first manager for manager mails. Each user then gets a rejection mail in the user's
   * locale, and each manager one summary in the acting profile's locale. Redirects to command 566.
   */
  public int usersNominationRejectResultAdd(
      HttpServletRequest request,
      HttpServletResponse response,
      ManagerProfileImpl profile)
  {
    try
    {
      Vector users = new Vector();
      NominationImpl nom = null;

      String result = request.getParameter("rejectreason");
      String selected = request.getParameter("selected");
      Hashtable lms = new Hashtable();
      // A missing selection becomes empty, which yields no tokens and ends at the error answer
      // below.
      if (selected == null)
      {
        selected = "";
      }
      // Tokens are nomination ids separated by "|"; "12|15" processes 12 and then 15.
      StringTokenizer st = new StringTokenizer(selected, "|");
      while (st.hasMoreTokens())
      {
        int nomid = StringUtils.parseInt(st.nextToken());
        nom = (NominationImpl) ( (ProfileImpl) profile).getNomination(nomid); // lepsi davka, tohle zere moc casu
        // A nomination whose id is 0 is treated as not found, and its token is skipped.
        if (nom.getID() != 0)
        {
          User lm = nom.getManager1();
          // lms is keyed by the manager User object, so grouping depends on User's equals and
          // hashCode; one Vector of users is kept per key.
          if (!lms.containsKey(lm))
          {
            lms.put(lm, new Vector());
          }
          Vector aux = (Vector) lms.get(lm);
          aux.add(nom.getUser());
          nom.setRejectionReasonHRManager(result);
          // Deletion happens inside the loop, before any mail is sent; an AppException later on
          // leaves earlier deletions in place.
          nom.delete();
          Edoceo.getApp().logInfo(3,
                                  "Nomination (ID: " + nom.getID() +
                                  ", user: " +
                                  nom.getUser().getID() + ", course: " +
                                  nom.getCourseID() + ") was rejected by HR.", profile);
          users.add(nom.getUser());
        }
      }
      // nom is still null only when no token was read at all.
      if (nom == null)
      {
        return sendError(request, profile.getCommand(566),
                         ( (ProfileImpl) profile).
                         getMessage("msg.cannot.aceptreject.nomination"));
      }
      // send emails to all users
      Course course = nom.getCourse();
      // The course, and so the title in every mail, comes from the last nomination read; a
      // selection spanning several courses is reported under that one title.
      String[] params = new String[]
          {
          course.getTitle(), ( (ProfileImpl) profile).getEmailAddressAsHTML(),
          result};

      for (int i = 0; i < users.size(); i++)
      {
        User user = (User) users.get(i);
        String message = Edoceo.getApp().getEmailTemplate(
            "email.template.reject.nomination.by.hr.message",
            user.getLocale(), params);
        String subject = Edoceo.getApp().getEmailTemplate(
            "email.template.reject.nomination.by.hr.subject",
            user.getLocale(), null);

        EdoceoMailer.sendHtmlMail( ( (ProfileImpl) profile).getSysAdmin().
                                  getEmailAddress(), user.getEmailAddress(),
                                  message, subject);
      }

      // send email to all line managers
      Enumeration lines = lms.keys();
      // Hashtable key enumeration has no defined order, so manager mails go out in no particular
      // order; each list holds HTML addresses separated by <br>.
      while (lines.hasMoreElements())
      {
        User man = (User) lines.nextElement();
        Vector lmUsers = (Vector) lms.get(man);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < lmUsers.size(); i++)
        {
          User user = (User) lmUsers.elementAt(i);
          sb.append(user.getEmailAddressAsHTML());
          sb.append("<br>");
        }

        params = new String[]
            {
            course.getTitle(), ( (ProfileImpl) profile).getEmailAddressAsHTML(),
            result, sb.toString()};

        String message = Edoceo.getApp().getEmailTemplate(
            "email.template.lm.cancel.nomination.by.hr.message",
            ( (ProfileImpl) profile).getLocale(), params);
        String subject = Edoceo.getApp().getEmailTemplate(
            "email.template.lm.cancel.nomination.by.hr.subject",
            ( (ProfileImpl) profile).getLocale(), null);
        EdoceoMailer.sendHtmlMail( ( (ProfileImpl) profile).getSysAdmin().
                                  getEmailAddress(), man.getEmailAddress(),
                                  message, subject);
      }
    }
    catch (AppException ex)
    {
      String message = ( (ProfileImpl) profile).
          getMessage("msg.cannot.aceptreject.nomination");
      // An AppException in the loop or mailing ends with the error message; nominations deleted
      // before it stay deleted.
      return sendError(request, profile.getCommand(566),
                       message);
    }
    String message = ( (ProfileImpl) profile).
        getMessage("msg.reject.all.nomination.ok");
    return sendInfo(request, profile.getCommand(566),
                    message);
  }

  /**
   * Carries the selection into the assent form 348; usersNominationAssentResultAdd makes the
   * change.
   */
  public int usersNominationAssentResult(
      HttpServletRequest request,
      HttpServletResponse response,
      ManagerProfileImpl profile)
  {
    request.setAttribute("selected",
                         formInputsAsString(request,
                                            request.getParameter("selected"),
                                            request.getParameter("boxonpage"),
                                            "nomid", "|"));
    return 348;
  }

  /**
   * HR assent for every nomination in the selected list. Each found nomination gets the HR reason
   * and STATE_ACCEPT and is saved, then every collected user is mailed. No manager mail is sent
   * here, unlike the rejection. Redirects to command 566.
   */
  public int usersNominationAssentResultAdd(
      HttpServletRequest request,
      HttpServletResponse response,
      ManagerProfileImpl profile)
  {
    try
    {
      Vector users = new Vector();
      NominationImpl nom = null;

      String result = request.getParameter("assentreason");
      String selected = request.getParameter("selected");
      if (selected == null)
      {
        selected = "";
      }
      StringTokenizer st = new StringTokenizer(selected, "|");
      while (st.hasMoreTokens())
      {
        int nomid = StringUtils.parseInt(st.nextToken());
        nom = (NominationImpl) ( (ProfileImpl) profile).getNomination(nomid); // lepsi davka, tohle zere moc casu
        // Nominations with id 0 are skipped, as in the rejection loop.
        if (nom.getID() != 0)
        {
          nom.setRequestReasonHRManager(result);
          nom.setState(Nomination.STATE_ACCEPT);
          nom.save();
          Edoceo.getApp().logInfo(5,
                                  "Nomination (ID: " + nom.getID() +
                                  ", user: " +
                                  nom.getUser().getID() + ", course: " +
                                  nom.getCourseID() +
                                  ") was assent by HR.", profile);
          users.add(nom.getUser());
        }
      }
      // Only an empty selection leaves nom null and leads to the error answer.
      if (nom == null)
      {
        return sendError(request, profile.getCommand(566),
                         ( (ProfileImpl) profile).
                         getMessage("msg.cannot.aceptreject.nomination"));
      }
      // send emails to all users
      Course course = nom.getCourse();
      // The template pair is chosen once, from whether the last nomination's course is electronic,
      // and used for every user.
      if (course.getInteraction() == Course.COURSE_INTERACT_ELECTRONIC)
      {
        String[] params = new String[]
            {
            course.getTitle()};

        for (int i = 0; i < users.size(); i++)
        {
          User user = (User) users.get(i);
          String message = Edoceo.getApp().getEmailTemplate(
              "email.template.assent.nomination.electronic.message",
              user.getLocale(), params);
          String subject = Edoceo.getApp().getEmailTemplate(
              "email.template.assent.nomination.electronic.subject",
              user.getLocale(), null);
          EdoceoMailer.sendHtmlMail( ( (ProfileImpl) profile).getSysAdmin().
                                    getEmailAddress(), user.getEmailAddress(),
                                    message, subject);
        }
      }
      else
      {
        String[] params = new String[]
            {
            course.getTitle()};

        for (int i = 0; i < users.size(); i++)
        {
          User user = (User) users.get(i);
          String message = Edoceo.getApp().getEmailTemplate(
              "email.template.assent.nomination.message",
              user.getLocale(), params);
          String subject = Edoceo.getApp().getEmailTemplate(
              "email.template.assent.nomination.subject",
              user.getLocale(), null);
          EdoceoMailer.sendHtmlMail( ( (ProfileImpl) profile).getSysAdmin().
                                    getEmailAddress(), user.getEmailAddress(),
                                    message, subject);
        }
      }
    }
    catch (AppException ex)
    {
      String message = ( (ProfileImpl) profile).
          getMessage("msg.cannot.aceptreject.nomination");
      return sendError(request, profile.getCommand(566),
                       message);
    }
    String message = ( (ProfileImpl) profile).
        getMessage("msg.assent.all.nomination.ok");
    return sendInfo(request, profile.getCommand(566),
                    message);
  }

  /**
   * Sort block on slot 1 of comparator 1095 with the 14/160 secondary key, then 350.
   * waitingListAllCourses edits the same comparator 1095 the same way, so a sort chosen on either
   * list also applies to the other.
   */
  public int nominationsAllCourses(
      HttpServletRequest request,
      HttpServletResponse response,
      ManagerProfileImpl profile)
  {
    EdoceoComparator comp = (EdoceoComparator) ( (ProfileImpl) profile).
        getComparator(1095);
    if ( (comp != null) &&
        (request.getParameter("orderby") != null))
    {
      int orderby = StringUtils.parseInt(request.getParameter("orderby"));
      boolean switchOrder = StringUtils.parseBool(request.getParameter(
          "switchOrder"), true);
      String filter = request.getParameter("filter");
      int order[] = comp.getOrder();
      int cols[] = comp.getCols();
      String filters[] = comp.getFilters();
      if (cols[1] == orderby)
      {
        if (switchOrder)
        {
          order[1] = (order[1] == 1) ? -1 : 1;
        }
        else
        {
          filters[1] = filter;
        }
      }
      else
      {
        cols[1] = orderby;
        order[1] = 1;
        filters[1] = filter;
      }

      if (cols[1] == 14)
      {
        cols[2] = 160;
        order[2] = 1;
      }
      else
      {
        cols[2] = 14;
        order[2] = 1;
      }

      comp.set(order, cols, filters);
    }

    return 350;
  }

  /**
   * Sort block on slot 1 of comparator 1096; any primary other than 147 gets 147 as secondary key,
   * primary 147 gets 139. The checkbox selection is carried forward, then 351 is returned.
   */
  public int nominationsAllPerCourse(
      HttpServletRequest request,
      HttpServletResponse response,
      ManagerProfileImpl profile)
  {
    EdoceoComparator comp = (EdoceoComparator) ( (ProfileImpl) profile).
        getComparator(1096);
    if ( (comp != null) &&
        (request.getParameter("orderby") != null))
    {
      int orderby = StringUtils.parseInt(request.getParameter("orderby"));
      boolean switchOrder = StringUtils.parseBool(request.getParameter(
          "switchOrder"), true);
      String filter = request.getParameter("filter");
      int order[] = comp.getOrder();
      int cols[] = comp.getCols();
      String filters[] = comp.getFilters();
      if (cols[1] == orderby)
      {
        if (switchOrder)
        {
          order[1] = (order[1] == 1) ? -1 : 1;
        }
        else
        {
          filters[1] = filter;
        }
      }
      else
      {
        cols[1] = orderby;
        order[1] = 1;
        filters[1] = filter;
      }

      if (cols[1] != 147)
      {
        cols[2] = 147;
        order[2] = 1;
      }
      else
      {
        cols[2] = 139;
        order[2] = 1;
      }

      comp.set(order, cols, filters);
    }
    request.setAttribute("selected",
                         formInputsAsString(request,
                                            request.getParameter("selected"),
                                            request.getParameter("boxonpage"),
                                            "nomid", "|"));
    return 351;
  }

  /**
   * Carries the selection into the delete-reason form 352; nominationsDelete makes the change.
   */
  public int nominationsDeleteReason(
      HttpServletRequest request,
      HttpServletResponse response,
      ManagerProfileImpl profile)
  {
    request.setAttribute("selected",
                         formInputsAsString(request,
                                            request.getParameter("selected"),
                                            request.getParameter("boxonpage"),
                                            "nomid", "|"));
    return 352;
  }

  /**
   * HR deletion of the selected nominations of one course. For each found nomination it records
   * the user's address, groups the user under the first manager's address, deletes every term
   * request (updating waiting lists), then deletes the nomination with the reason and logs.
   * Afterwards one mail goes to all users together and one summary to each manager, all in the
   * acting profile's locale. The answer redirects to command 580 with cpid appended.
   */
  public int nominationsDelete(
      HttpServletRequest request,
      HttpServletResponse response,
      ManagerProfileImpl profile)
  {
    try
    {
      // The course named by cpid supplies the title for every mail; the nominations' own courses
      // are not read here.
      Course course = ( (PermissionProfileImpl) profile).getCourse(StringUtils.
          parseInt(request.getParameter("cpid")));
      String reason = request.getParameter("deleteReason");
      String selected = request.getParameter("selected");

      if (selected == null)
      {
        selected = "";
      }
      StringTokenizer st = new StringTokenizer(selected, "|");
      // The address array has one slot per token and is filled from the front as found nominations
      // are processed.
      InternetAddress[] toUsers = new InternetAddress[st.countTokens()];
      // Keys are the managers' InternetAddress objects, values StringBuffers of "<br>"-prefixed
      // user addresses; two users of one manager give "<br>" + first address + "<br>" + second
      // address.
      Hashtable lns = new Hashtable();
      int i = 0;
      while (st.hasMoreTokens())
      {
        int nomid = StringUtils.parseInt(st.nextToken());
        Nomination nom = ( (ProfileImpl) profile).getNomination(nomid);
        if (nom.getID() != 0)
        {
          toUsers[i++] = nom.getUser().getEmailAddress();
          if (!lns.containsKey(nom.getManager1().getEmailAddress()))
          {
            lns.put(nom.getManager1().getEmailAddress(), new StringBuffer());
          }
          StringBuffer sb = (StringBuffer) lns.get(nom.getManager1().
              getEmailAddress());
          sb.append("<br>" + nom.getUser().getEmailAddressAsHTML());
          String termCapacity = ""; //chceme to informovat, kolik se toho nalo
          // For a nomination waiting on any term, the log gets the capacity of its term request's
          // term, read before the term requests are deleted.
          if (nom.getState() == Nomination.STATE_REQUEST_ANY_TERM)
          {
            TermRequest termReq = ( (ProfileImpl) profile).getTermRequest(nom);
            termCapacity = " Term capacity (total/free): " +
                termReq.getTerm().getCapacity() + "/" +
                (((ProfileImpl) profile).getFreeCapacity(termReq.getTerm()) + 1) +
                ".";
          }

          //musime smazat vsechny termrequests (Globalne) a updatovat waiting listy termu

          TermRequestImpl[] trs = (TermRequestImpl[]) ((ProfileImpl) profile).
              getAllTermRequests(nom);
          // The cast above requires the profile to return an array whose runtime type is
          // TermRequestImpl[]; otherwise it throws ClassCastException. Each request is deleted
          // first, and only those in STATE_ACCEPT or STATE_REQUEST trigger a waiting-list update
          // for their term.
          for (int j = 0; j < trs.length; j++)
          {
            trs[j].delete();
            if (trs[j].getState() == TermRequest.STATE_ACCEPT ||
                trs[j].getState() == TermRequest.STATE_REQUEST)
            {
              ( (ProfileImpl) profile).updateWaitingList(trs[j].getTerm());
            }
          }

          // Delete the nomination
          ( (NominationImpl) nom).setRejectionReasonHRManager(reason);
          ( (NominationImpl) nom).delete();
          Edoceo.getApp().logInfo(5,
                                  "Nomination (ID: " + nom.getID() +
                                  ", user: " +
                                  nom.getUser().getID() + ", course: " +
                                  nom.getCourseID() +
                                  ") was deleted by HR." + termCapacity, profile);
        }
      }
      // send emails to all users
      InternetAddress[] toLNs = new InternetAddress[lns.size()];
      // toLNs and deletedUsers are filled in step from one enumeration, so index i pairs a manager
      // with that manager's user list.
      String[] deletedUsers = new String[lns.size()];
      Enumeration en = lns.keys();
      i = 0;
      while (en.hasMoreElements())
      {
        toLNs[i] = (InternetAddress) en.nextElement();
        deletedUsers[i] = ( (StringBuffer) lns.get(toLNs[i])).toString();
        i++;
      }

      String[] params = new String[]
          {
          course.getTitle(), ( (ProfileImpl) profile).getEmailAddressAsHTML(),
          reason};
      // One message and subject in the profile's locale serve all users; the user mail receives
      // the whole address array at once.
      String message = Edoceo.getApp().getEmailTemplate(
          "email.template.cancel.nomination.by.hr.message",
          ( (ProfileImpl) profile).getLocale(), params);
      String subject = Edoceo.getApp().getEmailTemplate(
          "email.template.cancel.nomination.by.hr.subject",
          ( (ProfileImpl) profile).getLocale(), null);

      EdoceoMailer.sendHtmlMail( ( (ProfileImpl) profile).getSysAdmin().
                                getEmailAddress(), toUsers, message, subject);

      // send emails to all line managers
      for (i = 0; i < toLNs.length; i++)
      {
        // Each manager's mail adds that manager's user list as the fourth template parameter.
        params = new String[]
            {
            course.getTitle(), ( (ProfileImpl) profile).getEmailAddressAsHTML(),
            reason, deletedUsers[i]};
        message = Edoceo.getApp().getEmailTemplate(
            "email.template.lm.cancel.nomination.by.hr.message",
            ( (ProfileImpl) profile).getLocale(), params);
        subject = Edoceo.getApp().getEmailTemplate(
            "email.template.lm.cancel.nomination.by.hr.subject",
            ( (ProfileImpl) profile).getLocale(), null);

        EdoceoMailer.sendHtmlMail( ( (ProfileImpl) profile).getSysAdmin().
                                  getEmailAddress(), toLNs[i], message, subject);
      }
    }
    catch (AppException e)
    {
      Edoceo.getApp().logError(1,
                               "ManagerHandler.nominationsDelete(): " +
                               e.getMessage(), profile);
      // The cpid parameter is appended as given, so cpid=7 redirects to command 580 followed by
      // "?cpid=7"; the failure message includes the exception text.
      return sendError(request,
                       profile.getCommand(580) +
                       "?cpid=" +
                       request.getParameter("cpid"),
                       ( (ProfileImpl) profile).
                       getMessage("msg.nomination.deleted.failed",
                                  new String[]
                                  {
                                  e.getMessage()}));
    }
    return sendInfo(request,
                    profile.getCommand(580) + "?cpid=" +
                    request.getParameter("cpid"),
                    ( (ProfileImpl) profile).
                    getMessage("msg.nomination.deleted.ok"));
  }

  /* Naplni hashtabulku vsetkymi idckami, ktore sa uz nachadzaju v request parameteroch. */
  private String formInputsAsString(HttpServletRequest request,
                                    String selected, String boxOnPage,
                                    String idPrefix, String separator)
  {
    // Builds the selection string that keeps checkbox choices across pages and filtering. It takes
    // the values of parameters whose lowercased name starts with idPrefix, adds the earlier
    // selected list, and removes each boxOnPage id whose own checkbox parameter is blank. Example
    // with prefix nomid and "|": selected "3|7", boxonpage "7|9" and nomid9=9 present but nomid7
    // absent. Then 9 is added, 3 and 7 appended, and 7 removed, leaving 3 and 9.
    DataSingleField dsf = new DataSingleField(separator);
    if (StringUtils.isBlank(selected))
    {
      selected = "";
    }
    // naplnit vsechny prvky z selected
    for (Enumeration parameterNames = request.getParameterNames();
         parameterNames.hasMoreElements(); )
    {
      // Names are lowercased before the prefix test, and that lowercased name is also used to
      // fetch the value.
      String name = ( (String) parameterNames.nextElement()).toLowerCase();
      if (name.startsWith(idPrefix))
      {
        // The parameter's value, not the rest of its name, is what enters the selection.
        dsf.add(request.getParameter(name));
      }
    }
    dsf.append(selected, separator);

    // Only ids that the page lists in boxOnPage can be removed; ids chosen on other pages are
    // kept.
    if (!StringUtils.isBlank(boxOnPage))
    { // odstranit vsechny prvky boxu
      StringTokenizer tok = new StringTokenizer(boxOnPage, separator, false);
      while (tok.hasMoreTokens())
      {
        String remID = tok.nextToken();
        String str = idPrefix + remID;
        if (StringUtils.isBlank(request.getParameter(str)))
        {
          dsf.remove(remID);
        }
      }
    }

    return dsf.toString();
  }

  /**
   * Sort block on slot 2 of comparator 1103, the checkbox selection carried forward, then 364.
   */
  public int showAllNominations(
      HttpServletRequest request,
      HttpServletResponse response,
      ManagerProfileImpl profile)
  {
    EdoceoComparator comp = (EdoceoComparator) ( (ProfileImpl) profile).
        getComparator(1103);
    if ( (comp != null) &&
        (request.getParameter("orderby") != null))
    {
      int orderby = StringUtils.parseInt(request.getParameter("orderby"));
      boolean switchOrder = StringUtils.parseBool(request.getParameter(
          "switchOrder"), true);
      String filter = request.getParameter("filter");
      int order[] = comp.getOrder();
      int cols[] = comp.getCols();
      String filters[] = comp.getFilters();
      if (cols[2] == orderby)
      {
        if (switchOrder)
        {
          order[2] = (order[2] == 1) ? -1 : 1;
        }
        else
        {
          filters[2] = filter;
        }
      }
      else
      {
        cols[2] = orderby;
        order[2] = 1;
        filters[2] = filter;
      }
      comp.set(order, cols, filters);
    }

    request.setAttribute("selected",
                         formInputsAsString(request,
                                            request.getParameter("selected"),
                                            request.getParameter("boxonpage"),
                                            "nomid", "|"));

    return 364;
  }

  /**
   * Carries the selection into the reason form 368; deleteRegistrations makes the change.
   */
  public int deleteRegistrationReason(
      HttpServletRequest request,
      HttpServletResponse response,
      ManagerProfileImpl profile)
  {
    request.setAttribute("selected",
                         formInputsAsString(request,
                                            request.getParameter("selected"),
                                            request.getParameter("boxonpage"),
                                            "nomid", "|"));
    return 368;
  }

  /**
   * Cancels the term registrations of the selected nominations. Each one is set to STATE_REFUSAL
   * and saved, its user is mailed, and the term's waiting list is updated. A failure on one
   * nomination is logged and flagged, and the loop goes on. Users whose first manager is someone
   * other than the acting profile are grouped per manager, and each such manager gets one summary
   * in that manager's locale. Answers with a redirect to command 597.
   */
  public int deleteRegistrations(
      HttpServletRequest request,
      HttpServletResponse response,
      ManagerProfileImpl profile)
  {

    boolean error = false;
    String deleteReason = request.getParameter("deletereason"); // duvod

    Map lmMails = new HashMap();

    // Tokens are nomination ids separated by "|", as produced by formInputsAsString.
    StringTokenizer st = new StringTokenizer(request.getParameter("selected"),
        "|");
    while (st.hasMoreTokens())
    {
      int nomID = StringUtils.parseInt(st.nextToken());
      Nomination nom = profile.getNomination(nomID);
      Course course = nom.getCourse();
      User user = nom.getUser();
      Term term = nom.getTerm();
      // The acting manager gets no summary about their own users; only other managers are
      // collected, keyed by User in a HashMap.
      if (nom.getManager1().getID() != profile.getID())
      { // informuj jeho i jeho LM
        User man = nom.getManager1();
        if (!lmMails.containsKey(man))
        { // prazdny seznam
          lmMails.put(man, new ArrayList());
        }
        List users = (List)lmMails.get(man);
        users.add(user);
      }

      // The user mail carries the term's start–end range, course title, the acting profile's HTML
      // address and the reason. Mail text and manager grouping are both done before the try, so a
      // manager is told about a user even when that user's update fails.
      String[] mailParams =
          new String[]
          {
          StringUtils.formatDateTime(term.getStartTime())
          + " - "
          + StringUtils.formatDateTime(term.getEndTime()),
          course.getTitle(), profile.getEmailAddressAsHTML(), deleteReason};
      String message = Edoceo.getApp().getEmailTemplate(
          "email.template.delete.registration.by.lm.message",
          user.getLocale(), mailParams);
      String subject = Edoceo.getApp().getEmailTemplate(
          "email.template.delete.registration.by.lm.subject",
          user.getLocale(), null);

      // Order inside the try is save, mail, log, updateWaitingList; if save throws, that user gets
      // no mail and the term's waiting list is not updated.
      try
      {
        ( (NominationImpl) nom).setState(Nomination.STATE_REFUSAL);
        ( (NominationImpl) nom).save();

        EdoceoMailer.sendHtmlMail( ( (ProfileImpl) profile).getSysAdmin().
                                  getEmailAddress(), user.getEmailAddress(),
                                  message, subject);

        Edoceo.getApp().logInfo(3,
                                "Registered term (ID: " + term.getID() +
                                ", user: " + user.getID() + ", nomination: " +
                                nom.getID() + ") was deleted.", profile);

        // spocita mista v kurzu a informuje prvniho v poradi
        ( (ProfileImpl) profile).updateWaitingList(term);
      }

      catch (AppException e)
      {
        Edoceo.getApp().logError(1,
                                 "ManagerHandler.deleteRegistrations(): " +
                                 e.getMessage());
        // The flag only records the failure; the loop continues with the next token.
        error = true;
      }
    }

    // Manager mails carry the acting profile's HTML address, the reason and the affected users'
    // addresses separated by <br>.
    Iterator it = lmMails.keySet().iterator();
    while (it.hasNext())
    {
      User man = (User) it.next();
      StringBuffer students = new StringBuffer();
      Iterator iter = ( (List) lmMails.get(man)).iterator();
      while (iter.hasNext())
      {
        User user = (User) iter.next();
        students.append(user.getEmailAddressAsHTML());
        students.append("<br>");
      }
      String[] mailParams = new String[]
          {
          profile.getEmailAddressAsHTML(), deleteReason,
          students.toString()};

      String message = Edoceo.getApp().getEmailTemplate(
          "email.template.lm.delete.registration.by.lm.message",
          man.getLocale(), mailParams);
      String subject = Edoceo.getApp().getEmailTemplate(
          "email.template.lm.delete.registration.by.lm.subject",
          man.getLocale(), null);

      EdoceoMailer.sendHtmlMail( ( (ProfileImpl) profile).getSysAdmin().
                                getEmailAddress(), man.getEmailAddress(),
                                message, subject);
    }

    // One failed nomination is enough for the error message, even though the others were processed
    // and mailed.
    if (error)
    {
      return sendError(request,
                       profile.getCommand(597),
                       ( (ProfileImpl) profile).
                       getMessage(
          "msg.nomination.registered.terms.delete.failed", null));
    }
    else
    {
      return sendInfo(request,
                      profile.getCommand(597),
                      ( (ProfileImpl) profile).
                      getMessage("msg.nomination.registered.terms.delete.ok",
                                 null));
    }
  }

  /**
   * Same sort handling as nominationsAllCourses on the shared comparator 1095, including the
   * 14/160 secondary key, then 382.
   */
  public int waitingListAllCourses(
      HttpServletRequest request,
      HttpServletResponse response,
      ManagerProfileImpl profile)
  {
    EdoceoComparator comp = (EdoceoComparator) ( (ProfileImpl) profile).
        getComparator(1095);
    if ( (comp != null) &&
        (request.getParameter("orderby") != null))
    {
      int orderby = StringUtils.parseInt(request.getParameter("orderby"));
      boolean switchOrder = StringUtils.parseBool(request.getParameter(
          "switchOrder"), true);
      String filter = request.getParameter("filter");
      int order[] = comp.getOrder();
      int cols[] = comp.getCols();
      String filters[] = comp.getFilters();
      if (cols[1] == orderby)
      {
        if (switchOrder)
        {
          order[1] = (order[1] == 1) ? -1 : 1;
        }
        else
        {
          filters[1] = filter;
        }
      }
      else
      {
        cols[1] = orderby;
        order[1] = 1;
        filters[1] = filter;
      }

      if (cols[1] == 14)
      {
        cols[2] = 160;
        order[2] = 1;
      }
      else
      {
        cols[2] = 14;
        order[2] = 1;
      }

      comp.set(order, cols, filters);
    }

    return 382;
  }

  /**
   * Passes cpid on as an attribute, sorts slot 3 of comparator 1104 with no secondary key, then
   * 383.
   */
  public int waitingListCourseTerms(
      HttpServletRequest request,
      HttpServletResponse response,
      ManagerProfileImpl profile)
  {
    request.setAttribute("cpid", request.getParameter("cpid"));

    EdoceoComparator comp = (EdoceoComparator) ( (ProfileImpl) profile).
        getComparator(1104);
    if ( (comp != null) &&
        (request.getParameter("orderby") != null))
    {
      int orderby = StringUtils.parseInt(request.getParameter("orderby"));
      boolean switchOrder = StringUtils.parseBool(request.getParameter(
          "switchOrder"), true);
      String filter = request.getParameter("filter");
      int order[] = comp.getOrder();
      int cols[] = comp.getCols();
      String filters[] = comp.getFilters();
      if (cols[3] == orderby)
      {
        if (switchOrder)
        {
          order[3] = (order[3] == 1) ? -1 : 1;
        }
        else
        {
          filters[3] = filter;
        }
      }
      else
      {
        cols[3] = orderby;
        order[3] = 1;
        filters[3] = filter;
      }
      comp.set(order, cols, filters);
    }

    return 383;
  }

  /**
   * Asks for confirmation before creating a term request from the waiting list. The message names
   * the user, the term's start–end range and the course. The yes link leads to command 625 and the
   * no link to 621, both built from the current request through UrlParameter.
   */
  public int waitingListCreateTermRequestQuestion(
      HttpServletRequest request,
      HttpServletResponse response,
      ManagerProfileImpl profile)
  {
    TermRequest termRequest = ( (ProfileImpl) profile).getTermRequest(
        StringUtils.parseInt(request.getParameter("termreq")));
    User user = termRequest.getNomination().getUser();
    Term term = termRequest.getTerm();

    String message = ( (ProfileImpl) profile).getMessage(
        "msg.nomination.waitinglist.create.request.term",
        new String[]
        {
        user.getFirstName() + " " + user.getLastName(),
        StringUtils.formatDateTime(term.getStartTime())
        + " - "
        + StringUtils.formatDateTime(term.getEndTime()),
        term.getCourse().getTitle()});

    UrlParameter url = new UrlParameter(request);
    String urlYes = url.appendURL(profile.getCommand(625));
    String urlNo = url.appendURL(profile.getCommand(621));
    return sendQuestion(request, urlYes, urlNo, message);
  }

  /**
   * Same confirmation for assenting a waiting term request, with command 624 behind yes and 621
   * behind no.
   */
  public int waitingListAssentTermRequestQuestion(
      HttpServletRequest request,
      HttpServletResponse response,
      ManagerProfileImpl profile)
  {
    TermRequest termRequest = ( (ProfileImpl) profile).getTermRequest(
        StringUtils.parseInt(request.getParameter("termreq")));
    User user = termRequest.getNomination().getUser();
    Term term = termRequest.getTerm();

    String message = ( (ProfileImpl) profile).getMessage(
        "msg.nomination.waitinglist.assent.term",
        new String[]
        {
        user.getFirstName() + " " + user.getLastName(),
        StringUtils.formatDateTime(term.getStartTime())
        + " - "
        + StringUtils.formatDateTime(term.getEndTime()),
        term.getCourse().getTitle()});

    UrlParameter url = new UrlParameter(request);
    String urlYes = url.appendURL(profile.getCommand(624));
    String urlNo = url.appendURL(profile.getCommand(621));
    return sendQuestion(request, urlYes, urlNo, message);
  }

  /**
   * Turns a waiting term request into a live request. The term must be valid and have a closed
   * waiting list; otherwise an AppException is thrown and handled below like any other failure.
   * The request moves to STATE_REQUEST and its nomination to STATE_REQUEST_ANY_TERM, then the
   * change is logged and the user and first manager are mailed. Both answers redirect to command
   * 621.
   */
  public int waitingListCreateTermRequest(
      HttpServletRequest request,
      HttpServletResponse response,
      ManagerProfileImpl profile)
  {
    try
    {
      TermRequestImpl termRequest = (TermRequestImpl) ( (ProfileImpl) profile).
          getTermRequest(StringUtils.parseInt(
          request.getParameter("termreq")));
      NominationImpl nom = (NominationImpl) termRequest.getNomination();
      User user = nom.getUser();
      Term term = termRequest.getTerm();

      // Both checks run before any state is changed, so a refused term leaves the request and
      // nomination as they were.
      if (!term.isTermValid())
      {
        throw new AppException(AppException.TERM_IS_INVALID,
                               "It is impossible to register on time invalid term.");
      }

      if (!term.isWaitingListClosed())
      {
        throw new AppException(AppException.TERM_HAS_NOT_CLOSED_WAITINGLIST,
                               "HR manager can't create term requests on term which hasn't closed waiting list.");
      }

      //TermRequest na Term. Nevytvori novou nominaci, ale pouzije existujici.
      termRequest.setState(TermRequest.STATE_REQUEST);
      nom.setState(Nomination.STATE_REQUEST_ANY_TERM);

      // The nomination is saved before the request; if the request save throws, the nomination
      // keeps its new state.
      nom.save();
      termRequest.save();

      Edoceo.getApp().logInfo(3,
                              "Term request (ID: " + termRequest.getID() +
                              ", term: " + term.getID() + ", course: " +
                              term.getCourse().getID() + ", user: " +
                              user.getID() +
                              ") was created by HR manager (waiting list closed). " +
                              "Term capacity (total/free): " +
                              term.getCapacity() + "/" +
                              ((ProfileImpl) profile).getFreeCapacity(term) +
                              ".", profile);

      Course course = term.getCourse();
      String[] mailParams =
          new String[]
          {
          course.getTitle(),
          StringUtils.formatDateTime(term.getStartTime())
          + " - " +
          StringUtils.formatDateTime(term.getEndTime()),
          term.getAddress(), term.getPlace()};
      String message = Edoceo.getApp().getEmailTemplate(
          "email.template.registration.from.list.message",
          user.getLocale(), mailParams);
      String subject = Edoceo.getApp().getEmailTemplate(
          "email.template.registration.from.list.subject",
          user.getLocale(), null);
      // The user mail gets title, term range, address and place; the manager mail below also puts
      // the user's HTML address first and uses the manager's locale.
      EdoceoMailer.sendHtmlMail( ( (ProfileImpl) profile).getSysAdmin().
                                getEmailAddress(), user.getEmailAddress(),
                                message, subject);

      User manager = nom.getManager1();
      mailParams =
          new String[]
          {
          nom.getUser().getEmailAddressAsHTML(), course.getTitle(),
          StringUtils.formatDateTime(term.getStartTime())
          + " - " + StringUtils.formatDateTime(term.getEndTime()),
          term.getAddress(), term.getPlace()};
      message = Edoceo.getApp().getEmailTemplate(
          "email.template.lm.assent.term.message",
          manager.getLocale(), mailParams);
      subject = Edoceo.getApp().getEmailTemplate(
          "email.template.lm.assent.term.subject",
          manager.getLocale(), null);
      EdoceoMailer.sendHtmlMail( ( (ProfileImpl) profile).getSysAdmin().
                                getEmailAddress(), manager.getEmailAddress(),
                                message, subject);

      UrlParameter url = new UrlParameter(request);
      return sendInfo(request,
                      url.appendURL(profile.getCommand(621)),
                      ( (ProfileImpl) profile).
                      getMessage("msg.create.term.request.ok"));
    }

    catch (AppException ex)
    {
      // Any failure is logged and answered with the generic cannot-create message.
      Edoceo.getApp().logError(3,
                               "ManagerHandler.waitingListCreateTermRequest() " +
                               "term request wasn't created: " +
                               ex.toString(), profile);
    }

    String message = ( (ProfileImpl) profile).
        getMessage("msg.cannot.create.term.request");
    UrlParameter url = new UrlParameter(request);
    return sendError(request,
                     url.appendURL(profile.getCommand(621)),
                     message);
  }

  /**
   * Assents a waiting term request by delegating to assentUserTerm. Success and failure both
   * redirect to command 621, and a failure reuses the cannot-create message text.
   */
  public int waitingListAssentTermRequest(
      HttpServletRequest request,
      HttpServletResponse response,
      ManagerProfileImpl profile)
  {
    try
    {
      TermRequest termRequest = ( (ProfileImpl) profile).getTermRequest(
          StringUtils.parseInt(request.getParameter("termreq")));
      assentUserTerm(termRequest, profile);

      UrlParameter url = new UrlParameter(request);
      return sendInfo(request,
                      url.appendURL(profile.getCommand(621)),
                      ( (ProfileImpl) profile).
                      getMessage("msg.aceptreject.term.request.ok"));
    }
    catch (AppException ex)
    {
      Edoceo.getApp().logError(3,
                               "ManagerHandler.waitingListAssentTermRequest() " +
                               "term request wasn't assent: " +
                               ex.toString(), profile);
    }

    String message = ( (ProfileImpl) profile).
        getMessage("msg.cannot.create.term.request");
    UrlParameter url = new UrlParameter(request);
    return sendError(request,
                     url.appendURL(profile.getCommand(621)),
                     message);
  }

  /**
   * Registers a nomination on its request's term: sets the term, marks it registered and saves,
   * then logs. It assigns the course if the user lacks it, deletes all term requests of the
   * nomination and finally mails the user. Called by userTermAssentRejectResult and
   * waitingListAssentTermRequest; an AppException goes up to them.
   */
  private void assentUserTerm(TermRequest termRequest, ManagerProfileImpl profile) throws
      AppException
  {
    NominationImpl nom = (NominationImpl) termRequest.getNomination();
    Term term = termRequest.getTerm();
    User user = nom.getUser();
    Course course = term.getCourse();
    // assign term to nominations
    nom.setTerm(term);
    nom.setState(Nomination.STATE_REGISTERED);
    nom.save();

    // A request still in STATE_WAIT gets the long log line with term capacity; any other state
    // gets the short line.
    if (termRequest.getState() != TermRequest.STATE_WAIT)
    {
      Edoceo.getApp().logInfo(3,
                              "Term (" +
                              term.getID() +
                              ") was assent and assigned to nomination (" +
                              nom.getID() + ").", profile);
    }
    else
    {
      Edoceo.getApp().logInfo(3,
                              "Term request (ID: " + termRequest.getID() +
                              ", term: " + term.getID() + ", course: " +
                              term.getCourse().getID() + ", user: " +
                              user.getID() + ") was assigned to nomination (" +
                              nom.getID() +
                              ") - registration created by HR manager (waiting list closed). " +
                              "Term capacity (total/free): " +
                              term.getCapacity() + "/" +
                              ((ProfileImpl) profile).getFreeCapacity(term) +
                              ".", profile);
    }

    // Same already-assigned check as nominationAssentAdd: the loop stops at the first course
    // matching the nomination's course.
    Course[] courses = ( (PermissionProfileImpl) profile).getCourses(nom.
        getUser());
    boolean isAssign = false;
    for (int i = 0; i < courses.length; i++)
    {
      if (courses[i].getID() == nom.getCourseID())
      {
        isAssign = true;
        break;
      }
    }

    // Unlike nominationAssentAdd, the assignment is created with null validity dates and true as
    // the last flag.
    if (!isAssign)
    {
      ( (AdvancedProfileImpl) profile).createCourseAssignWithUser(
          nom.getUser(), nom.getCourseID(), null, null, null, true, true,
          course.getCredit(), true);
      Edoceo.getApp().logInfo(3,
                              "Course (" + nom.getCourseID() +
                              ") was assigned to study (user: " +
                              user.getID() + ", nomination: " +
                              nom.getID() +
                              ").", profile);
    }

    // A false result becomes an SQL_ERROR AppException. The nomination save and any course
    // assignment above are already done when it is thrown, and no mail is sent.
    if (!( (AdvancedProfileImpl) profile).deleteAllTermRequest( (Nomination)
        nom))
    {
      throw new AppException(AppException.SQL_ERROR);
    }

    // send email with assent for term
    String[] params = new String[]
        {
        term.getCourse().getTitle(),
        StringUtils.formatDateTime(term.getStartTime())
        + " - " + StringUtils.formatDateTime(term.getEndTime()),
        term.getAddress(), term.getPlace()};
    // The mail gets course title, term range, address and place, in the user's locale.
    String message = Edoceo.getApp().getEmailTemplate(
        "email.template.assent.term.message", user.getLocale(), params);
    String subject = Edoceo.getApp().getEmailTemplate(
        "email.template.assent.term.subject", user.getLocale(), null);

    EdoceoMailer.sendHtmlMail( ( (ProfileImpl) profile).getSysAdmin().
                              getEmailAddress(), user.getEmailAddress(),
                              message, subject);
  }

  /**
   * Qualification list. Sorts slot 0 of comparator 1107, calling set only when a value actually
   * changed. The selection is carried with prefix "qid_" and ";" as separator so ticked items
   * survive filtering. Returns 387.
   */
  public int qualificationList(
      HttpServletRequest request,
      HttpServletResponse response,
      ManagerProfileImpl profile)
  {
    EdoceoComparator comp = (EdoceoComparator) ( (ProfileImpl) profile).
        getComparator(1107);
    if (comp != null)
    {
      String or = request.getParameter("orderby");
      // isBlank skips an empty orderby as well as a missing one, unlike the null-only check in the
      // other list handlers.
      if (!StringUtils.isBlank(or))
      {
        int orderby = StringUtils.parseInt(or);
        boolean switchOrder = StringUtils.parseBool(request.getParameter(
            "switchOrder"), true);
        String filter = request.getParameter("filter");
        int order[] = comp.getOrder();
        int cols[] = comp.getCols();
        String filters[] = comp.getFilters();
        // change stays false when the same column comes with switchOrder=false and an unchanged
        // filter, so set is skipped.
        boolean change = false;
        if (cols[0] == orderby)
        {
          if (switchOrder)
          {
            order[0] = (order[0] == 1) ? -1 : 1;
            change = true;
          }
          else
          {
            // filters[0] is the receiver of equals, so it must not be null on this path.
            if (!filters[0].equals(filter))
            {
              change = true;
              filters[0] = filter;
            }
          }
        }
        else
        {
          change = true;
          cols[0] = orderby;
          order[0] = 1;
          filters[0] = filter;
        }
        if (change)
        {
          comp.set(order, cols, filters);
        }
      }
    }

    // initialize selected item so they will stay also in filtering
    request.setAttribute("selected",
                         formInputsAsString(request,
                                            request.getParameter("selected"),
                                            request.getParameter("boxonpage"),
                                            "qid_", ";"));

    return 387;
  }

  /**
   * Per-person qualification view. Sorts slot 1 of comparator 1108 with the same change tracking
   * as qualificationList, then returns 389.
   */
  public int qualificationPerson(
      HttpServletRequest request,
      HttpServletResponse response,
      ManagerProfileImpl profile)
  {
    EdoceoComparator comp = (EdoceoComparator) ( (ProfileImpl) profile).
        getComparator(1108);
    if (comp != null)
    {
      String or = request.getParameter("orderby");
      if (!StringUtils.isBlank(or))
      {
        int orderby = StringUtils.parseInt(or);
        boolean switchOrder = StringUtils.parseBool(request.getParameter(
            "switchOrder"), true);
        String filter = request.getParameter("filter");
        int order[] = comp.getOrder();
        int cols[] = comp.getCols();
        String filters[] = comp.getFilters();
        boolean change = false;
        if (cols[1] == orderby)
        {
          if (switchOrder)
          {
            order[1] = (order[1] == 1) ? -1 : 1;
            change = true;
          }
          else
          {
            if (!filters[1].equals(filter))
            {
              change = true;
              filters[1] = filter;
            }
          }
        }
        else
        {
          change = true;
          cols[1] = orderby;
          order[1] = 1;
          filters[1] = filter;
        }
        if (change)
        {
          comp.set(order, cols, filters);
        }
      }
    }

    String selected = request.getParameter("selected");
    // Without a selected parameter no selectQID attribute is set, so boxes ticked on this page
    // alone are not collected.
    if (!StringUtils.isBlank(selected))
    {
      request.setAttribute("selectQID",
                           formInputsAsString(request, selected,
                                              request.getParameter("boxonpage"),
                                              "qid_", ";"));
    }

    return 389;
  }
}
