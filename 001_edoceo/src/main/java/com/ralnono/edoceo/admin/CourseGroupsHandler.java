/*
 * Handles the admin actions for course groups: listing, sorting and filtering lists, creating,
 * editing and deleting groups, and assigning or removing single users and whole user groups. Each
 * public method takes the request and the admin profile and changes state the profile keeps
 * between requests, such as the current course group, the current user, list comparators and
 * pending assignment records. Each then returns a page id or the result of sendQuestion, sendError
 * or sendInfo. Multi-step actions span requests: a first call stores its target in the profile or
 * packs the selection into a confirmation link, and a later call reads it back. For example,
 * delete acts on the group that remove left current, and deleteGroup or deleteUser act on the user
 * and group that removeGroupFromUser or removeUserFromGroup stored. Checkbox selections from paged
 * lists are merged by formInputsAsString, and every name put into an HTML message first passes
 * through escapeHtml.
 */
package com.ralnono.edoceo.admin;

import com.ralnono.edoceo.Application;
import com.ralnono.edoceo.CourseGroup;
import com.ralnono.edoceo.EdoceoComparator;
import com.ralnono.edoceo.Role;
import com.ralnono.edoceo.User;
import com.ralnono.edoceo.UserGroup;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.comparators.UGroupComparator;
import com.ralnono.edoceo.comparators.UserComparator;
import com.ralnono.edoceo.controller.Handler;
import com.ralnono.edoceo.course.CourseGroupNotificationHandler;
import com.ralnono.edoceo.domain.CourseAssignObject;
import com.ralnono.edoceo.user.ProfileImpl;
import com.ralnono.edoceo.user.extend.AdvancedProfileImpl;
import com.ralnono.edoceo.utils.DataSingleField;
import com.ralnono.edoceo.utils.StringUtils;
import com.ralnono.edoceo.utils.UrlParameter;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.StringTokenizer;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Every public action shares the signature (request, response, profile) and returns an int page
 * id; nothing in this class writes to the response, so it is only passed along.
 */
public class CourseGroupsHandler extends Handler
{
    /**
     * Used only by addGroup, to send the assignment notice after the current user joins a group.
     */
    private CourseGroupNotificationHandler notificationHandler = null;
    public CourseGroupsHandler(CourseGroupNotificationHandler notificationHandler)
    {
        this.notificationHandler = notificationHandler;
    }

    //---------------------------------------------------------------

    public int list(HttpServletRequest request,HttpServletResponse response,
        AdminProfileImpl profile)
    {
        // Leaves no course group selected before showing the list; sort also ends here after
        // changing the list order.
        profile.setCurrentCourseGroup(null);
        return 16;
    }

    //---------------------------------------------------------------

    public int hisCgroups(HttpServletRequest request,HttpServletResponse response,
        AdminProfileImpl profile)
    {
        // Returns its page id without reading the request or touching the profile.
        return 54;
    }

    //---------------------------------------------------------------

    public int listUsers(HttpServletRequest request,HttpServletResponse response,
        AdminProfileImpl profile)
    {
        // The comparator stored in the profile under 1005 keeps the member list's sort state
        // between requests; the whole block is skipped when that comparator is missing or no
        // orderby is sent.
        EdoceoComparator comp = ((ProfileImpl)profile).
            getComparator(1005);
        if(comp != null &&
           request.getParameter("orderby") != null)
        {
            // switchOrder defaults to true when absent, so a plain click on a column header flips
            // its direction.
            int orderby = StringUtils.parseInt(request.getParameter("orderby"));
            boolean switchOrder = StringUtils.parseBool(request.
                getParameter("switchOrder"),true);
            String filter = request.getParameter("filter");
            int[] order = comp.getOrder();
            int[] cols = comp.getCols();
            String[] filters = comp.getFilters();
            // Slot 1 of the order, column and filter arrays belongs to this list. Clicking the
            // column already in use flips direction, e.g. order[1]=1 becomes -1 and the next click
            // makes it 1 again; with switchOrder=false the direction stays and only the filter is
            // replaced.
            if(cols[1] == orderby)
            {
                if(switchOrder)// switch the order
                    order[1] = (order[1] == 1 ? -1 : 1);
                else filters[1] = filter;
            }
            else // new order
            {
                // A different column starts ascending (order 1) and takes whatever filter came
                // with the request, which may be null.
                cols[1] = orderby;
                order[1] = 1;
                filters[1] = filter;
            }
            // The arrays came from the comparator's getters and are handed back through set, which
            // is where the comparator receives the new state.
            comp.set(order,cols,filters);
        }
        // A positive gid makes that group current; a gid of zero or less leaves whatever group was
        // current before, and the member page then works with that.
        int gid = StringUtils.parseInt(request.getParameter("gid"));
        if(gid > 0)
        {
            profile.setCurrentCourseGroup(profile.getCourseGroup(gid));
        }
        return 26;
    }

    //------------------------------------------------------------------
    private boolean addUserToGroup(AdminProfileImpl profile,CourseGroup group,User user)
    {
        // Returns true only when user and group are both valid, the user is not yet in the group,
        // and the add call completes; an invalid user or group returns false without any log
        // entry.
        try
        {
            if(user.isValid() && group.isValid())
            {
                // test jestli uz nahodou neexistuje
                CourseGroup[] uz_sk = user.getCourseGroups();
                // A duplicate is detected by comparing group ids with every group the user already
                // belongs to; throwing here sends it to the same catch and log entry as a failed
                // add, so the caller just sees false.
                for(int i=0;i<uz_sk.length;i++)
                {
                    if(uz_sk[i].getID()==group.getID())
                        throw new AppException(AppException.USER_ASSIGN_THIS_CGROUP,
                            new StringBuffer().append("CGID: ").
                            append(group.getID()).append(" UID: ").append(user.getID())
                            .toString());
                }
                ((CourseGroupImpl)group).add(user,profile);
                return true;
            }//if
        }
        catch(AppException ex)
        {
            // Only AppException is caught here; other runtime exceptions reach the caller, and
            // addUser wraps each call in its own catch for that case.
            Edoceo.getApp().logError(1,
                new StringBuffer().append("assigning of the user to "
                + "a coursegroup failed").append(ex.toString()).toString(),profile);
        }
        return false;
    }

    //------------------------------------------------------------------

    /** 
     * prida uzivatele ze seznamu id;id;id; do aktualni skupiny,
     * bez parametru addconfirm nejdriv pozada o potvrzeni
     * @param	request
     * @param	response
     * @param	profile
     * @return  page id
     */
    public int addUser(HttpServletRequest request,HttpServletResponse response,AdminProfileImpl profile)
    {
        // docasna pamat seznamu uzivatelu vybranych pro přidání do skupiny
        String selected =null;
        // The action runs twice. Without addconfirm it reads the ticked boxes and asks for
        // confirmation; the confirmation link calls it again with addconfirm=true and the finished
        // id list already in selected, so the form is not read a second time.
        boolean addConfirm = StringUtils.parseBool(request.getParameter("addconfirm"));
        if (!addConfirm)
            selected =formInputsAsString(request,
        		                         request.getParameter("selected"),
										 request.getParameter("boxonpage"),
										 "xnu",
										 ";");
        else // po potvrzeni je seznam v parametru selected
            selected=request.getParameter("selected");
         
        // Ids are split on ';' with no empty tokens, e.g. "4;9;" yields 4 and 9; an id whose user
        // is not valid is dropped here without any message to the admin.
        StringTokenizer tok = new StringTokenizer(selected,";",false);
        ArrayList addUserList = new ArrayList(); // Seznam uzivatelu pridelenych do skupiny
        List assigns = new ArrayList(); //Seznam prirazeni = seznam uzivatelu pridelenych do skupiny 
        while(tok.hasMoreTokens())
        {
            int uid = StringUtils.parseInt(tok.nextToken());
            User user = profile.getUser(uid);
            if(user.isValid())
            {
                addUserList.add(user);
            }//if
        }//while
        // The target is the profile's current course group, as listUsers or another action left
        // it; both the confirmation text and the assignment pass use this same object.
        CourseGroupImpl cg = (CourseGroupImpl)((AdvancedProfileImpl)profile).getCurrentCourseGroup();

        // Users whose assignment failed, kept so their ids can be listed in the error message.
        List noAssign = new ArrayList();
        // Sorting only shapes the confirmation text; the assignment pass below walks addUserList
        // in the original token order.
        if (!addConfirm) //Pozadat o potvrzeni
        {
              // preskladat do pole
              Object[] addUser = addUserList.toArray();  
              // sort na uzivatele
              UserComparator.sortArray(addUser,new int[]{1,1,1},
                                        new int[]{2,3,1},
                                        ((ProfileImpl)profile).getLocale(),profile); 
          // vygenerovat seznam uzivatele k potvrzeni
          StringBuffer namesUsers = new StringBuffer();
          for(int i=0;i<addUser.length;i++)
          {
              User user = (User)addUser[i];
              // First name, last name and user name are escaped because the list is inserted into
              // a message rendered as markup; the leading break and spaces put each user on its
              // own indented line.
              namesUsers.append("<br>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
              namesUsers.append(escapeHtml(user.getFirstName())).append(" ");
              namesUsers.append(escapeHtml(user.getLastName())).append(" (");
              namesUsers.append(escapeHtml(user.getUserName())).append(")");
          }//for
          // sestavit zpravu pro potvrzeni
          String message = ((ProfileImpl)profile).getMessage("msg.confirm.add.users.2.cgroup",
          	                                                 new String[] {escapeHtml(cg.getName()),namesUsers.toString()});
      	  // sestavit url_yes
          UrlParameter url = new UrlParameter();
          // Both links carry the same selected list and addconfirm=true; only the command differs,
          // 43 for yes and 42 for no.
          url.add("selected",selected);
	      url.add("addconfirm","true");
          String url_yes= url.appendURL(profile.getCommand(43));
          // sestavit url_no
          String url_no= url.appendURL(profile.getCommand(42));
	      // poslat zpravu
          return sendQuestion(request,url_yes,url_no,message);
        }// po potvrzeni
        // Each user is tried on its own, so one failure does not stop the rest; a false return and
        // an exception both put the user into noAssign, and only the exception is logged here.
        for(int i = 0; i < addUserList.size();i++)
        {   //pridat k aktualni skupine
            User user= (User)addUserList.get(i);
            try
            {
                boolean added = addUserToGroup(profile,cg,user);
                if (added)
                {    
				      Edoceo.getApp().logInfo(5,new StringBuffer()
				          .append("member ").append(user.getID())
						  .append(" was assigned to the coursegroup ").
						  append(cg.getID()).toString(),profile);
                      // An assignment record is made only for users actually added, so the list
                      // stored in the profile below holds exactly the successful assignments.
                      CourseAssignObject cao = ((AdvancedProfileImpl) profile)
							                          .createCourseAssignObject();
                      cao.setGroupID(cg.getID());
                      cao.setUserID(user.getID());
                      CourseAssignImpl cai = new CourseAssignImpl(cao,profile);
					  assigns.add(cai);
                }//if
                else
                {
                   noAssign.add(user);
                }
            }
            catch(Exception ex)
            {
                noAssign.add(user);
                Edoceo.getApp().logError(1,new StringBuffer()
                      .append("assigning of member ").append(user.getID()).append(
                              " the coursegroup ").append(cg.getID()).append(" failed ").
                              append(ex.toString()).toString(),profile);
            }
        }//for
        // Any failure produces an error naming the failed ids, but the successful assignments are
        // stored first, so both outcomes leave the profile holding the records of the users that
        // were added.
        if(noAssign.size() > 0)
        {
            //vygenerovat chybovou zpravu
            StringBuffer id_str = new StringBuffer();
			// vypis uzivatele, u kterych selhalo prirazeni do skupiny
            for(int n=0;n<noAssign.size();n++)
            {
				User user= (User)noAssign.get(n);
				id_str.append(user.getID());
                id_str.append(", ");
            }
            // Cuts the trailing ", ": failed ids 4 and 9 build "4, 9, " and end as "4, 9".
            if(id_str.length() > 0)
               id_str.replace(id_str.length()-2,id_str.length(),"");
            String msg = ((ProfileImpl)profile).getMessage("msg.no.assign.user.to.cgroup"
                ,new String[]{id_str.toString(),escapeHtml(cg.getName())});
			CourseAssignImpl[] ass = new CourseAssignImpl[assigns.size()];
            assigns.toArray(ass);
			((AdvancedProfileImpl)profile).setAssigns(ass);
            // The error redirect goes through command 658 with pageID=26 appended, the same target
            // the success path uses.
            return sendError(request,new StringBuffer().append(
                    profile.getCommand(658)).append("?pageID=").
                    append(26).toString(),msg);
        }//if
		// all assign ok
		CourseAssignImpl[] ass = new CourseAssignImpl[assigns.size()];
        assigns.toArray(ass);
		((AdvancedProfileImpl)profile).setAssigns(ass);
        // Reached only when noAssign is empty, i.e. every listed valid user was added.
        String message = ((ProfileImpl)profile).getMessage("msg.assign.user.to.cgroup.ok");
		return sendInfo(request,new StringBuffer().append(profile.getCommand(658)).
                append("?pageID=").
                append(26).toString(),message);
    }
    //------------------------------------------------------------------------

    /**
     * prida aktualniho uzivatele do kurzove skupiny zadane parametrem n_gid
     * @param	request
     * @param	response
     * @param	profile
     * @return  page id
     */
    public int addGroup(HttpServletRequest request,HttpServletResponse response,
        AdminProfileImpl profile)
    {
        // Adds the profile's current user to the group chosen by n_gid, the reverse direction of
        // addUser, which adds many users to the current group.
        User user = ((AdvancedProfileImpl)profile).getCurrentUser();
        CourseGroup group= profile.getCourseGroup(StringUtils.parseInt(request.getParameter("n_gid")));
		// The assignment record is built before the attempt so both branches can use it: on
		// success it goes to the notification handler, on failure it is still stored in the
		// profile.
		CourseAssignObject cao = ((AdvancedProfileImpl)profile).createCourseAssignObject();
		cao.setGroupID(group.getID());
        cao.setUserID(user.getID());
        CourseAssignImpl cai = new CourseAssignImpl(cao,profile);
        // addUserToGroup returns false instead of throwing for an invalid user or group, for a
        // group the user already has, and for an AppException during the add.
        if(addUserToGroup(profile,group,user))
        {
          // The notification handler receives page id 54 and the single record, and its result
          // becomes this action's return value.
          return notificationHandler.sendAssignInfo(request,profile,54,new CourseAssignImpl[]{cai});  
        }
        else 
        {
          // pripravime text zpravy
          String message  = ((ProfileImpl)profile).getMessage("msg.no.assign.user.to.cgroup"
              ,new String[]{String.valueOf(user.getID()),escapeHtml(group.getName())}); 
		  ((AdvancedProfileImpl)profile).setAssigns(new CourseAssignImpl[]{cai});
          // posleme zpravu o chybe
          return sendError(request,new StringBuffer().append(
                   profile.getCommand(658)).append("?pageID=").
                   append(54).toString(),message);
        }
    }
    //------------------------------------------------------------------------

    private boolean deleteUserFromGroup(AdminProfileImpl profile)
    {
        // Works on the current group and current user held by the profile, not on request
        // parameters, so removeGroupFromUser or removeUserFromGroup must have stored them before
        // the confirmation leads here; returns true only when the removal ran without an
        // AppException.
        boolean ok = false;
        CourseGroup group = ((AdvancedProfileImpl)profile).getCurrentCourseGroup();
        User user = ((AdvancedProfileImpl)profile).getCurrentUser();
        if(user.isValid() &&
           group.isValid())
        {
            try
            {
                ((CourseGroupImpl)group).remove(user);
                Edoceo.getApp().logInfo(5,new StringBuffer()
                      .append("member ").append(user.getID()).append(" was deleted from coursegroup ").
                      append(group.getID()).toString(),profile);
                // obnovit seznam skupin v profilu
                profile.refreshCourseGroups();
                profile.setCurrentCourseGroup(profile.getCourseGroup(group.getID()));
                ok = true;
            }
            catch(AppException ex)
            {
                Edoceo.getApp().logError(1,new StringBuffer()
                      .append("deleting of the user from the coursegroup failed ").append(ex.toString())
                      .toString(),profile);
            }
        }
        return ok;
    }

    //------------------------------------------------------------------

    public int deleteGroup(HttpServletRequest request,HttpServletResponse response,
        AdminProfileImpl profile)
    {
        // Both outcomes return page 54; success or failure appears only in the log entry written
        // by deleteUserFromGroup.
        if(deleteUserFromGroup(profile))
            return 54;
        else
          return 54;
    }

    //------------------------------------------------------------------

    public int deleteUser(HttpServletRequest request,HttpServletResponse response,
        AdminProfileImpl profile)
    {
        // As in deleteGroup, page 26 is returned either way and the outcome is visible only in the
        // log.
        if(deleteUserFromGroup(profile))
            return 26;
        else
            return 26;
    }

    //------------------------------------------------------------------

    private int canRemoveUserFromGroup(HttpServletRequest request,HttpServletResponse response,
        AdminProfileImpl profile, boolean from_user)
    {
        // Reads the user and group its two callers stored just before, and builds a question
        // showing the group name and the user's last name, both escaped.
        User user = ((AdvancedProfileImpl)profile).getCurrentUser();
        CourseGroup group = ((AdvancedProfileImpl)profile).getCurrentCourseGroup();
        String[] params = new String[]{escapeHtml(group.getName()),escapeHtml(user.getLastName())};
        String message = ((ProfileImpl)profile).getMessage("msg.can.delete.user.from.coursegroup",
            params);
        // removeGroupFromUser passes true and gets commands 49 (yes) and 47 (no);
        // removeUserFromGroup passes false and gets commands 46 (yes) and 41 (no).
        if (from_user)
            return sendQuestion(request,
                profile.getCommand(49)
                ,profile.getCommand(47)
                ,message.toString());
        else
            return sendQuestion(request,
                profile.getCommand(46)
                ,profile.getCommand(41)
                ,message.toString());
    }

    //------------------------------------------------------------------

    public int removeGroupFromUser(HttpServletRequest request,HttpServletResponse response,
        AdminProfileImpl profile)
    {
        // Here the group comes from gid in the request while the user stays the profile's current
        // one.
        int gid = StringUtils.parseInt(request.getParameter("gid"));
        CourseGroup group = profile.getCourseGroup(gid);
        if(group.isValid())
        {
            profile.setCurrentCourseGroup(group);
            return canRemoveUserFromGroup(request,response,profile, true);
        }
        else
        {
            // An invalid gid clears the current group, logs the failure and returns page 7 without
            // asking anything.
            profile.setCurrentCourseGroup(null);
            Edoceo.getApp().logError(1,
                "CourseGroupsHandler/removeGroupFromUser() - bad GID",profile);
            return 7;
        }
    }

    //------------------------------------------------------------------

    public int removeUserFromGroup(HttpServletRequest request,HttpServletResponse response,
        AdminProfileImpl profile)
    {
        // Here the user comes from uid and the group stays the current one; only the group is
        // checked at this point, and the user's validity is tested later in deleteUserFromGroup.
        int uid = StringUtils.parseInt(request.getParameter("uid"));
        User user = profile.getUser(uid);
        CourseGroup group = ((AdvancedProfileImpl)profile).getCurrentCourseGroup();
        if(group.isValid())
        {
            ((AdvancedProfileImpl)profile).setCurrentUser(user);
            return canRemoveUserFromGroup(request,response,profile, false);
        }
        else
        {
            ((AdvancedProfileImpl)profile).setCurrentUser(null);
            Edoceo.getApp().logError(1,
                "UserListHandler/removeUserFromGroup() - bad UID",profile);
            return 26;
        }
    }

    //------------------------------------------------------------------

    public int newGroup(HttpServletRequest request,HttpServletResponse response,
        AdminProfileImpl profile)
    {
        // Clears the current group before returning page 112, so no earlier selection stays
        // current while a new group is entered.
        profile.setCurrentCourseGroup(null);
        return 112;
    }

    //------------------------------------------------------------------
	
	/**
	 * Vytvori novou kurzovou skupinu podle zadanych hodnot,
	 * pokud jeste neexistuje skupina se stejnym nazvem.
	 * @param request
	 * @param response
	 * @param profile
	 * @return page id
	 */
	
    public int insert(HttpServletRequest request,HttpServletResponse response,
        AdminProfileImpl profile)
    {
        // Name and description are taken as sent; a blank or missing notify leaves assignment
        // notification off, and any other value turns it on.
        String groupName= request.getParameter("name");
        String groupDescription= request.getParameter("description");
		String notify = request.getParameter("notify");
        boolean assignNotification=false;
		if (!StringUtils.isBlank(notify))
		   assignNotification = true;

        // prohledat pole jestli uz neex., aby se
        // nemohli nahodou vytvorit dve skupiny se stejnym nazvem
        // ale jinou velkosti pismen
        CourseGroup[] cg = profile.getCourseGroups();
        // The name check ignores letter case, so an existing "Math" blocks "math" or "MATH"; a
        // null name matches no group because equalsIgnoreCase(null) is false.
        for(int i=0;i<cg.length;i++)
        {
            if(cg[i].getName().equalsIgnoreCase(groupName)) // uz existuje
            {
                Edoceo.getApp().logError(1,"creation of a new coursegroup (" +
                    groupName + ") failed - DUPLICIT NAME",profile);
                String message = ((ProfileImpl)profile).getMessage("msg.canot.create.course.group.exist.same",
                    new String[]{escapeHtml(groupName)});
                // The error link points to command 33 and carries the typed name and description
                // as URL-encoded parameters.
                UrlParameter url = new UrlParameter();
                url.addEncode("name",groupName);
                url.addEncode("description",groupDescription);
                return sendError(request,url.appendURL(
                    profile.getCommand(33)),message);
            }
        }
        // The current group is cleared before a fresh group object is created from the profile and
        // filled in.
        profile.setCurrentCourseGroup(null);
        CourseGroupImpl cgroup = (CourseGroupImpl)((ProfileImpl)profile).createCourseGroup();
        cgroup.setName(groupName);
        cgroup.setDescription(groupDescription);
		cgroup.setAssignNotification(assignNotification);
        // profile.add decides success; the id logged below is read after the add, so it is the id
        // the new group received there.
        if(profile.add(cgroup))
        {
           Edoceo.getApp().logInfo(5,
				                   new StringBuffer().append("new course group ").
				                   append(cgroup.getID()).append(" has been created").toString(),
				                   profile);
           return 16;
        }
        else
        {
           Edoceo.getApp().logError(1,"creation of a new coursegroup (" +
           groupName + ") failed",profile);
           String message = ((ProfileImpl)profile).getMessage("msg.canot.create.course.group",
                 new String[]{escapeHtml(groupName)});
           // On failure the admin is sent back to command 32 with a message naming the escaped
           // group name.
           return sendError(request,profile.getCommand(32),message);
        }
    }

    //------------------------------------------------------------------

    public int remove(HttpServletRequest request,HttpServletResponse response,
        AdminProfileImpl profile)
    {
        // Only asks for confirmation; the group is stored as current because delete reads its
        // target from the profile, not from the request.
        int gid = StringUtils.parseInt(request.getParameter("gid"));
        CourseGroup cgroup = profile.getCourseGroup(gid);
        if(cgroup.isValid())
        {
            profile.setCurrentCourseGroup(cgroup);
            // The question is the localized text, a space, the escaped group name and a question
            // mark; its yes link is command 36 and its no link command 32.
            StringBuffer message = new StringBuffer();
            message.append(((ProfileImpl)profile).getMessage("msg.can.delete.coursegroup"));
            message.append(' ');
            message.append(escapeHtml(cgroup.getName()));
            message.append('?');
            return sendQuestion(request,profile.getCommand(36),
                profile.getCommand(32), message.toString());
        }
        else
        {
            // A bad gid is logged and page 16 returned, leaving the current group as it was.
            Edoceo.getApp().logError(1,
                "CourseGroupsHandler/remove - bad GID",profile);
            return 16;
        }
    }

    //------------------------------------------------------------------

    public int delete(HttpServletRequest request,HttpServletResponse response,
        AdminProfileImpl profile)
    {
        // Acts on the current group that remove, or another action, left in the profile.
        CourseGroup cgroup = ((AdvancedProfileImpl)profile).getCurrentCourseGroup();
        if(cgroup.isValid())
        {
            // vyhodit skupinu z databaze a ze vsech seznamu
            try
            {
            // The group is removed first; if this throws an AppException, for example with reason
            // SQL_ERROR_CGROUP_NOT_EMPTY, none of the role loops below run and no role is touched.
            profile.remove(cgroup);
            Edoceo.getApp().logInfo(5,
                new StringBuffer().append("course group ").append(cgroup.getID()).
                    append(" has been deleted").toString()
                    ,profile);
            // The escaped name is captured here and used for the success message after the role
            // loops.
            String[] params = new String[]{escapeHtml(cgroup.getName())};
            // Roles of five types tied to this group are cleared one type at a time; each role is
            // first deleted through AdminRoleImpl and then dropped from the profile, in that
            // order.
            Role[] tutors = profile.getRoles(cgroup,Role.ROLE_TYPE_LECTOR);
            for(int i=0;i<tutors.length;i++)
            {
                ((AdminRoleImpl)tutors[i]).delete();
                profile.remove(tutors[i]);
            }//for

            Role[] admins = profile.getRoles(cgroup,Role.ROLE_TYPE_ADMIN);
            for(int i=0;i<admins.length;i++)
            {
                ((AdminRoleImpl)admins[i]).delete();
                profile.remove(admins[i]);
            }//for

            Role[] mans = profile.getRoles(cgroup,Role.ROLE_TYPE_MANAGER);
            for(int i=0;i<mans.length;i++)
            {
                ((AdminRoleImpl)mans[i]).delete();
                profile.remove(mans[i]);
            }//for

            Role[] odbors = profile.getRoles(cgroup,Role.ROLE_TYPE_ODBOR);
            for(int i=0;i<odbors.length;i++)
            {
                ((AdminRoleImpl)odbors[i]).delete();
                profile.remove(odbors[i]);
            }//for

            Role[] pedagogs = profile.getRoles(cgroup,Role.ROLE_TYPE_PEDAGOG);
            for(int i=0;i<pedagogs.length;i++)
            {
                ((AdminRoleImpl)pedagogs[i]).delete();
                profile.remove(pedagogs[i]);
            }//for

            String message = ((ProfileImpl)profile).getMessage("msg.cgroup.deleted",
                params);
            // vypsat uzivateli zpravu
            return sendInfo(request,profile.getCommand(32),
                 message,null,2000);
            }
            catch (AppException ex)
            {
                // A not-empty reason gets an info log and its own message; every other
                // AppException, including one thrown while deleting a role after the group is
                // already removed, gets an error log and a generic message. Both return to command
                // 32.
                if(ex.getReason() == AppException.SQL_ERROR_CGROUP_NOT_EMPTY)
                {
                    Edoceo.getApp().logInfo(5,
                    new StringBuffer().append("course group ").append(cgroup.getID()).
                        append(" has not been deleted, its not empty").toString(),profile);
                    String message = ((ProfileImpl)profile).getMessage("msg.cant.del.populated.coursegroup");
                    return sendError(request,profile.getCommand(32),
                        message);
                }
                else // ostatni zpravy
                {
                    Edoceo.getApp().logError(1,
                    new StringBuffer().append("delete coursegroup failed ").append(ex.toString()).
                    toString(),profile);
                    String message = ((ProfileImpl)profile).getMessage("msg.cant.del.coursegroup");
                    // vypsat uzivateli zpravu
                    return sendError(request,profile.getCommand(32),
                        message);
                }
            }
        }
        // Reached only when the current group is not valid; it logs a warning, clears the current
        // group and returns the list page 16.
        Edoceo.getApp().logWarning(1,
            "could't delete coursegroup, because it's not valid",profile);
        profile.setCurrentCourseGroup(null);
        return 16;
    }
	
	 //------------------------------------------------------------------
    /**
	 * @param	request The primary request object
	 * @param	response The primary response object
	 * @param	profile The primary request profile impl
	 * @return int	pageID of command
	 */
	public int edit(HttpServletRequest request,HttpServletResponse response,
	    AdminProfileImpl profile)
	{
  	    // chodim z listu skupin
        int gid = StringUtils.parseInt(request.getParameter("gid"));
        // A positive gid means the request names a group, e.g. from the group list; otherwise the
        // current group is reused, which is how edit is re-entered without a gid.
        CourseGroup group;
		if (gid > 0)
		    group = profile.getCourseGroup(gid);
		else
        // chodim z edit
		    group = ((AdvancedProfileImpl)profile).getCurrentCourseGroup();
        if (group.isValid())
        {
            // The chosen group becomes current and the last page is set to 111, the same page this
            // returns.
            profile.setCurrentCourseGroup(group);
			// nastavim lastpage na editaci skupiny (kdyby se neco pokazilo)
			profile.setLastPage(111);
            return 111;
        }
        else
        {
            // An invalid group clears the current group and falls back to the list page 16.
            profile.setCurrentCourseGroup(null);
            return 16;
        }
	}

    //------------------------------------------------------------------
	/**
	 * provede update dat course group z parametru formulare
	 * @param request
	 * @param response
	 * @param profile
	 * @return page id
	 */	
    public int update(HttpServletRequest request,HttpServletResponse response,
                      AdminProfileImpl profile)
	   {
        // Edits the profile's current group, as set by edit; no gid is read from the request.
        CourseGroupImpl group = (CourseGroupImpl)((AdvancedProfileImpl)profile).getCurrentCourseGroup();
        String groupName = request.getParameter("name");
        String groupDescription = request.getParameter("description");
		String notify= request.getParameter("notify");
        CourseGroup[] cg = profile.getCourseGroups();
		boolean assignNotification=false;
        if (!StringUtils.isBlank(notify))
			assignNotification=true;

        for(int i=0;i<cg.length;i++)
        {
            // The duplicate check skips the group's own id, so changing only the case of its own
            // name passes: group 5 "Math" renamed to "MATH" matches only itself and is allowed.
            if(cg[i].getID() != group.getID() &&
                cg[i].getName().equalsIgnoreCase(groupName))// uz existuje
            {
                Edoceo.getApp().logError(1,"update of a usergroup " +
                    group.getID() + "(New name: " + groupName + ") failed - DUPLICIT " +
                    "NAME",profile);
                String message = ((ProfileImpl)profile).getMessage("msg.canot.create.course.group.exist.same",
                    new String[]{escapeHtml(groupName)});
                // On a clash the error link, command 38, carries the typed name and description as
                // URL-encoded parameters.
                UrlParameter url = new UrlParameter();
                url.addEncode("name",groupName);
                url.addEncode("description",groupDescription);
                return sendError(request,url.appendURL(profile.getCommand(38)),
                    message);
            }
        }
        try
        {
             // The setters change the group object and update() then persists it; any AppException
             // in this block is logged and turned into an error linking command 38.
             group.setName(groupName);
             group.setDescription(groupDescription);
			 group.setAssignNotification(assignNotification);
             group.update();
             Edoceo.getApp().logInfo(5,new StringBuffer()
                .append("coursegroup ").append(group.getID()).append(" updated ").
                    toString(),profile);
        }
        catch(AppException ex)
        {
            // chyba systemu
            Edoceo.getApp().logError(1,new StringBuffer()
                .append("updating of the coursegroup ").append(group.getID()).append(" failed ").
                append(ex.toString()).toString(),profile);
            // pripravime text zpravy
            String message  = ((ProfileImpl)profile).getMessage("msg.canot.update.course.group",
                new String[]{escapeHtml(groupName)}); 
            // posleme zpravu o chybe
            return sendError(request,profile.getCommand(38),message);
        }
        // vratim command na list
        profile.setCurrentCourseGroup(group);
        // On success the edited group stays current and the list page 16 is returned.
        return 16;
    }
    //------------------------------------------------------------------

    /** 
     * Nastavi razeni seznamu uzivatelu a zapamatuje vybrane uzivatele
     * pro prirazeni do skupiny.
     * @param request
	 * @param response
	 * @param profile
	 * @return id vraceneho listu
     */
	public int chooseNewUser(HttpServletRequest request,HttpServletResponse response,
        AdminProfileImpl profile)
    {
        // Comparator 1006 keeps the sort state of the list users are chosen from; unlike listUsers
        // this calls set only when something changed, and a blank orderby leaves the order as it
        // is.
        EdoceoComparator comp = ((ProfileImpl)profile).
            getComparator(1006);
        if(comp != null)
        {
            String or = request.getParameter("orderby");
            if(!StringUtils.isBlank(or))//" " is possible only from SHOW
            {
                int orderby = StringUtils.parseInt(or);
                boolean switchOrder = StringUtils.parseBool(request.
                    getParameter("switchOrder"),true);
                String filter = request.getParameter("filter");
                int[] order = comp.getOrder();
                int[] cols = comp.getCols();
                String[] filters = comp.getFilters();
                boolean change = false;
                // Same column with switchOrder true flips direction, e.g. -1 becomes 1; with
                // switchOrder false only a filter different from the stored one counts as a
                // change.
                if(cols[1] == orderby)
                {
                    if(switchOrder)
                    {// switch the order
                        order[1] = (order[1] == 1 ? -1 : 1);
                        change = true;
                    }
                    else if(!filters[1].equals(filter))
                    {
                        change = true;
                        filters[1] = filter;
                    }
                }
                else // new order
                {
                    change = true;
                    cols[1] = orderby;
                    order[1] = 1;
                    filters[1] = filter;
                }
                if(change)
                    comp.set(order,cols,filters);
            }
        }
		// vybrane polozky zustanou zachovany i pri strankovani
        request.setAttribute("selected",formInputsAsString(request,
                    request.getParameter("selected"),
                    request.getParameter("boxonpage"),
                    "xnu",
                    ";"));
        // Before this return the selection merged with prefix "xnu" is placed in the request
        // attribute selected, so ticked users survive paging through page 99.
        return 99; //id pro vraceny list
    }

    //------------------------------------------------------------------

    public int sort(HttpServletRequest request,HttpServletResponse response,
                    AdminProfileImpl profile)
    {
        // Orders the course group list itself and edits slot 0 of comparator 1007, where the user
        // and user group lists edit slot 1; the rule is otherwise the same as in listUsers.
        EdoceoComparator comp = ((ProfileImpl)profile).getComparator(1007);
        if(comp != null && request.getParameter("orderby") != null)
        {
            int orderby = StringUtils.parseInt(request.getParameter("orderby"));
            boolean switchOrder = StringUtils.parseBool(request.
                getParameter("switchOrder"),true);
            String filter = request.getParameter("filter");
            int[] order = comp.getOrder();
            int[] cols = comp.getCols();
            String[] filters = comp.getFilters();
            if(cols[0] == orderby)
            {
                if(switchOrder)// switch the order
                    order[0] = (order[0] == 1 ? -1 : 1);
                else filters[0] = filter;
            }
            else // new order
            {
                cols[0] = orderby;
                order[0] = 1;
                filters[0] = filter;
            }
            comp.set(order,cols,filters);
        }
        // Delegates to list, which clears the current group and returns page 16.
        return list(request,response,profile);
    }

    //------------------------------------------------------------------
	 /**
    * Vypise uzivateli seznam vsech uzivatelskych skupin
    * 
	* @param request
    * @param response
    * @param profile
    */

    public int showUgroups(HttpServletRequest request,HttpServletResponse response,
        AdminProfileImpl profile)
        {       // nastaveni komparatoru
        // Same ordering logic as chooseNewUser, using comparator 1008.
        EdoceoComparator comp = ((ProfileImpl)profile).
            getComparator(1008);
        if(comp != null)
        {
            String or = request.getParameter("orderby");
            if(!StringUtils.isBlank(or))//" " is possible only from SHOW
            {
                int orderby = StringUtils.parseInt(or);
                boolean switchOrder = StringUtils.parseBool(request.
                    getParameter("switchOrder"),true);
                String filter = request.getParameter("filter");
                int[] order = comp.getOrder();
                int[] cols = comp.getCols();
                String[] filters = comp.getFilters();
                boolean change = false;
                if(cols[1] == orderby)
                {
                    if(switchOrder)
                    {// switch the order
                        order[1] = (order[1] == 1 ? -1 : 1);
                        change = true;
                    }
                    else if(!filters[1].equals(filter))
                    {
                        change = true;
                        filters[1] = filter;
                    }
                }
                else // new order
                {
                    change = true;
                    cols[1] = orderby;
                    order[1] = 1;
                    filters[1] = filter;
                }
                if(change)
                    comp.set(order,cols,filters);
            }
        }// hotovo nastaveni

        // The selection is merged with prefix "xng", the checkbox prefix for user groups, and kept
        // in the request attribute selected before page 157 is returned.
        request.setAttribute("selected",formInputsAsString(request,
                    request.getParameter("selected"),
                    request.getParameter("boxonpage"),
                    "xng",
                    ";"));

        return 157; // vracime list UserGroup prirazovanych skupine
	}
	//------------------------------------------------------------------
	 /**
    * Prida vybrane uzivatelske skupiny do aktualni skupiny.
    * Pokud parametr addconfirm neni true, je vygenerovana stranka s potvrzenim,
    * jinak se vychazi ze seznamu v parametru "selected".
    * 
	* @param request
    * @param response
    * @param profile
    */
	public int addUgroup(HttpServletRequest request,HttpServletResponse response,
        AdminProfileImpl profile)
    {
		// docasna pamat seznamu vybranych skupin
		String selected =null;
		// pokud true, po potvrzeni
		boolean addConfirm = StringUtils.parseBool(request.getParameter("addconfirm"));
		// plnim daty ze stranky pokud false
		if (!addConfirm)
			selected =formInputsAsString(request,
                    request.getParameter("selected"),
                    request.getParameter("boxonpage"),
                    "xng",
                    ";");
		// po potvrzeni plnim daty z parametru selected
        else
			selected=request.getParameter("selected");
		 
        // Tokens that do not parse to a positive id are skipped; user groups are fetched from the
        // profile without any validity check.
        StringTokenizer tok = new StringTokenizer(selected,";",false);
        ArrayList addUserGroupList = new ArrayList(); // Seznam uzivatelskych skupin pridelenych do skupiny
        List assigns = new ArrayList(); //Seznam prirazeni = seznam uzivatelu pridelenych do skupiny 
        while(tok.hasMoreTokens())
        {
            int ugid = StringUtils.parseInt(tok.nextToken());
            if(ugid > 0)//if
            {
                addUserGroupList.add(profile.getUserGroup(ugid)); // pridam do seznamu uzivatelskych skupin
            }//if
        }//while
        // The current course group receives all selected user groups.
        CourseGroupImpl cg = (CourseGroupImpl)((AdvancedProfileImpl)profile).getCurrentCourseGroup();

        User[] users;
		// As in addUser, sorting only orders the confirmation list; the assignment pass uses
		// addUserGroupList in token order.
		if (!addConfirm) //Pozadat o potvrzeni
		{
              // preskladat do pole
              Object[] addUserGroup = addUserGroupList.toArray();  
              // sort na uzivatelske skupiny
              UGroupComparator.sortArray(addUserGroup,new int[]{1,1},
                                        new int[]{52,53},
                                        ((ProfileImpl)profile).getLocale(),profile); 
          // vygenerovat seznam skupin k potvrzeni
          StringBuffer namesUGroups = new StringBuffer();
          for(int i=0;i<addUserGroup.length;i++)
          {
              UserGroup ug = (UserGroup)addUserGroup[i];
              namesUGroups.append("<br>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
              namesUGroups.append(escapeHtml(ug.getName())).append(" (");
              namesUGroups.append(escapeHtml(ug.getDescription())).append(")");
          }//for
          // sestavit zpravu pro potvrzeni
          String message = ((ProfileImpl)profile).getMessage("msg.confirm.add.ugroups.2.cgroup",
          	                                                 new String[] {escapeHtml(cg.getName()),namesUGroups.toString()});
      	  // sestavit url_yes
          UrlParameter url = new UrlParameter();
          // Both links carry the selected ids and addconfirm=true; yes goes to command 271 and no
          // to command 270.
          url.add("selected",selected);
	      url.add("addconfirm","true");
          String url_yes= url.appendURL(profile.getCommand(271));
          // sestavit url_no
          String url_no= url.appendURL(profile.getCommand(270));
	      // poslat zpravu
          return sendQuestion(request,url_yes,url_no,message);
    	}// po potvrzeni

		// One try covers the whole loop, so the first exception stops the remaining user groups;
		// the records collected for groups already added are still stored in the error path.
		try // manipulace s databazi
		{
			for(int i = 0; i < addUserGroupList.size();i++)//vyjimka
			{   //pridat k aktualni skupine
				// Each user group is added as a whole, then one assignment record is made per
				// member for the current group, e.g. user groups with members {1,2} and {3} give
				// three records.
				cg.add(((UserGroup)addUserGroupList.get(i)),profile);
				Application.getInstance().logInfo(3, new StringBuffer().append("UserGroup(")
                .append(((UserGroup)addUserGroupList.get(i)).getID()).append(") was assigned to CourseGroup(")
				.append(cg.getID()).append(")").toString(),profile);
				//ziskat seznam uzivatelu aktualni skupiny
				users = ((UserGroup)addUserGroupList.get(i)).getUsers();
			for(int j = 0; j < users.length; j++)
			{
				CourseAssignObject cao = ((AdvancedProfileImpl) profile).createCourseAssignObject();
                cao.setGroupID(cg.getID());
                cao.setUserID(users[j].getID());
                CourseAssignImpl cai = new CourseAssignImpl(cao,profile);
				assigns.add(cai);
			}//for
		}// for
		}// try
		catch(Exception ex)
		{
			Application.getInstance().logError(3, "CourseGroupHandler.addUgroup : "+ex.toString(),profile);
			 // pripravime text zpravy
			String message  = ((ProfileImpl)profile).getMessage("msg.canot.assign.user.group.to.cgroup");
			// vypsat uzivateli zpravu
			CourseAssignImpl[] ass = new CourseAssignImpl[assigns.size()];
			assigns.toArray(ass);
			((AdvancedProfileImpl)profile).setAssigns(ass);
            // The error redirect uses command 658 with pageID=26, the same target as the success
            // path and as addUser.
            return sendError(request,new StringBuffer().append(
					    profile.getCommand(658)).append("?pageID=").
						append(26).toString(),message);
        }//catch
       
        // Reached only when every selected user group was added.
        String message = ((ProfileImpl)profile).getMessage("msg.assign.user.group.to.cgroup.ok");
		// all assign ok
		CourseAssignImpl[] ass = new CourseAssignImpl[assigns.size()];
        assigns.toArray(ass);
		((AdvancedProfileImpl)profile).setAssigns(ass);
		return sendInfo(request,new StringBuffer().append(
		                profile.getCommand(658)).append("?pageID=").
		                append(26).toString(),message);
						
     }
	//-------------------------------------------------------------------------------------
	/**
	 * Nastavi razeni seznamu uzivatelskych skupin prirazenych aktualni skupine
	 * a zapamatuje vybrane skupiny k odebrani; samotne odebrani provede delUgroup.
	 * @param request
	 * @param response
	 * @param profile
	 * @return page id
	 */
    public int showDelUgroups(HttpServletRequest request,HttpServletResponse response,
        AdminProfileImpl profile)
        {
         // nastaveni komparatoru
        EdoceoComparator comp = ((ProfileImpl)profile).
            getComparator(1034);
        // Same ordering logic as chooseNewUser with comparator 1034; the ticked user groups are
        // kept with prefix "xng" and page 194 is returned.
        if(comp != null)
        {
            String or = request.getParameter("orderby");
            if(!StringUtils.isBlank(or))//" " is possible only from SHOW
            {
                int orderby = StringUtils.parseInt(or);
                boolean switchOrder = StringUtils.parseBool(request.
                    getParameter("switchOrder"),true);
                String filter = request.getParameter("filter");
                int[] order = comp.getOrder();
                int[] cols = comp.getCols();
                String[] filters = comp.getFilters();
                boolean change = false;
                if(cols[1] == orderby)
                {
                    if(switchOrder)
                    {// switch the order
                        order[1] = (order[1] == 1 ? -1 : 1);
                        change = true;
                    }
                    else if(!filters[1].equals(filter))
                    {
                        change = true;
                        filters[1] = filter;
                    }
                }
                else // new order
                {
                    change = true;
                    cols[1] = orderby;
                    order[1] = 1;
                    filters[1] = filter;
                }
                if(change)
                    comp.set(order,cols,filters);
             	}
         	}// hotovo

        request.setAttribute("selected",formInputsAsString(request,
                    request.getParameter("selected"),
                    request.getParameter("boxonpage"),
                    "xng",
                    ";"));
		 return 194; // vracim display
	}

	//-------------------------------------------------------------------------------------
	/**
	 * Odebere vybrane uzivatelske skupiny z aktualni skupiny;
	 * bez parametru delconfirm nejdriv pozada o potvrzeni.
	 * @param request
	 * @param response
	 * @param profile
	 * @return page id
	 */
    public int delUgroup(HttpServletRequest request,HttpServletResponse response,
        AdminProfileImpl profile)
        {
		String selected =null;
	    //string -ids = vybrane polozky ktere maji byt odstraneny
		boolean delConfirm = StringUtils.parseBool(request.getParameter("delconfirm"));
	
		// Two steps like addUgroup, keyed by delconfirm: the first call reads the form, the
		// confirmed call takes the finished list from selected.
		if (!delConfirm) //data z formulare
		{
	   	   selected = formInputsAsString(request,
               request.getParameter("selected"),
               request.getParameter("boxonpage"),
               "xng",
               ";");
        }
		else 
            selected=request.getParameter("selected");

        
	  	// aktualni skupina
        CourseGroupImpl cg = (CourseGroupImpl)((AdvancedProfileImpl)profile)
		                                      .getCurrentCourseGroup();
      	int index; //pozice hledane skupiny v seznamu vybranych k odstraneni
      	ArrayList delUserGroupList = new ArrayList(); // skupiny k odstraneni
         //ziskat seznam uzivatelskych skupin aktualni skupiny
	  	UserGroup[] u_group =cg.getAssignUserGroups();
      	// Only user groups actually assigned to the current group are candidates; each is kept
      	// when ";id;" occurs in selected. Wrapping the id in separators avoids partial matches,
      	// e.g. ";12;" is not found inside ";112;".
      	for(int i=0;i<u_group.length;i++)
        {  //pro vsechny uzivatelske skupiny aktualni skupiny
			//hledat v seznamu vybranych
			index=selected.indexOf(new StringBuffer(";").append(u_group[i].
				getID()).append(";").toString()); 
			if (index>-1)//skupina je v seznamu vybranych
				delUserGroupList.add(u_group[i]); // pridat do seznamu k odstraneni
  		}
       
        
		 // As before, sorting only orders the names shown in the question.
		 if (!delConfirm) //pozadat o potvrzeni
 		{
              // preskladat do pole
            Object[] addUserGroup = delUserGroupList.toArray(); // skupiny k mazani	  
              // sort na uzivatelske skupiny
              UGroupComparator.sortArray(addUserGroup,new int[]{1,1},
                                        new int[]{52,53},
                                        ((ProfileImpl)profile).getLocale(),profile); 
          // vygenerovat seznam skupin k potvrzeni
          StringBuffer namesUGroups = new StringBuffer();
          for(int i=0;i<addUserGroup.length;i++)
          {
              UserGroup ug = (UserGroup)addUserGroup[i];
              namesUGroups.append("<br>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
              namesUGroups.append(escapeHtml(ug.getName())).append(" (");
              namesUGroups.append(escapeHtml(ug.getDescription())).append(")");
          }//for
          // sestavit zpravu pro potvrzeni
          String message = ((ProfileImpl)profile).getMessage("msg.confirm.del.ugroups.2.cgroup",
          	                                                 new String[] {escapeHtml(cg.getName()),namesUGroups.toString()});
      	  // sestavit url_yes
          UrlParameter url = new UrlParameter();
          // Both links carry selected and delconfirm=true; yes goes to command 333 and no to
          // command 332.
          url.add("selected",selected);
	      url.add("delconfirm","true");
          String url_yes= url.appendURL(profile.getCommand(333));
          // sestavit url_no
          String url_no= url.appendURL(profile.getCommand(332));
	      // poslat zpravu
          return sendQuestion(request,url_yes,url_no,message);
    	}// po potvrzeni
		
		// One try around the loop: the first failing removal ends it and sends an error linking
		// command 31, while user groups removed before that stay removed.
		try
		{
       		for(int i = 0; i < delUserGroupList.size();i++)
        	{   //odebrat z aktualni skupiny
            	cg.remove(((UserGroup)delUserGroupList.get(i)));
   	       		Application.getInstance().logInfo(3, new StringBuffer().append("UserGrou p(")
            		.append(((UserGroup)delUserGroupList.get(i)).getID()).append(") was removed from CourseGroup (")
	    	    	.append(cg.getID()).append(")").toString(),profile);
      		}            
		}
		catch (Exception ex)
		{
            Application.getInstance().logError(3, "CourseGroupHandler.delUgroup() : "+ex.toString(),profile);
		 	 // pripravime text zpravy
          	String message  = ((ProfileImpl)profile).getMessage("msg.canot.delete.assign.user.group.to.cgroup"); 
          	// posleme zpravu o chybe
          	return sendError(request,profile.getCommand(31),message);
		}	
		// When every removal succeeded the info message links command 40.
		String message = ((ProfileImpl)profile).getMessage("msg.delete.assign.user.group.to.cgroup.ok");
      	return sendInfo(request,
              			profile.getCommand(40),
              			message
              			);
  }
    //------------------------------------------------------------------

    private String formInputsAsString(HttpServletRequest request,String selected,
        String boxOnPage,String idPrefix,String separator)
    {
        // Merges the checkbox state of one page of a paged list into the separator-joined id list
        // carried from earlier pages, so ticks on other pages are kept.
        DataSingleField dsf = new DataSingleField(separator);
        // Only the assignment depends on the blank check; the braced block below runs in every
        // case.
        if(StringUtils.isBlank(selected))
            selected = "";
        {
            Enumeration parameterNames = request.getParameterNames();

            for(;parameterNames.hasMoreElements();)
            {
                // Every parameter whose lower-cased name starts with idPrefix contributes its
                // value as a ticked id.
                String name = ((String)parameterNames.nextElement()).toLowerCase();
                if(name.startsWith(idPrefix))
                    dsf.add(request.getParameter(name));
            }
        }
        // Ids chosen on earlier pages are added after the ticks from this page.
        dsf.append(selected,separator);

        // boxOnPage lists the ids shown on this page; an id whose box idPrefix+id is absent or
        // blank was unticked and is removed. Example: selected "3;7", boxonpage "7;9", only xnu9
        // ticked: 9 is added, 3 and 7 appended, then 7 removed, leaving 3 and 9.
        if(!StringUtils.isBlank(boxOnPage))
        {
            StringTokenizer tok = new StringTokenizer(boxOnPage,separator,false);
            while(tok.hasMoreTokens())
            {
                String remID = tok.nextToken();
                if(StringUtils.isBlank(request.getParameter(
                    new StringBuffer().append(idPrefix).append(remID).toString())))
                    dsf.remove(remID);
            }
        }
        return dsf.toString();
    }

    //------------------------------------------------------------------

    private static String escapeHtml(String text)
    {
        // A null input returns null, so callers can pass names that are unset.
        if(text == null)
            return null;
        // Each of & < > " ' becomes its entity and every other char is copied, e.g. a<b & "c"
        // becomes a&lt;b &amp; &quot;c&quot;; existing entities are escaped again, so &amp;
        // becomes &amp;amp;.
        StringBuffer sb = new StringBuffer(text.length());
        for(int i=0;i<text.length();i++)
        {
            char c = text.charAt(i);
            switch(c)
            {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
