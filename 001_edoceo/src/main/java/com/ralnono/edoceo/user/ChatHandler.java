/*
 * Maps chat and discussion requests to the numeric ID of the next command to run, reading request
 * parameters and the user's ProfileImpl. Display choices are stored in the profile's settings and
 * in two comparators kept by the profile: one for the sorted list and one for the discussion tree.
 * chat_filter updates those comparators and then goes through list to pick the page. Messages are
 * looked up through the profile and placed on the request as attributes for the next page. Sending
 * mails each lector of a course, while add fills a new message from the request, stores it under
 * its parent and emails a notice; the general parameter, defaulting to no, picks between course
 * pages and general chat pages.
 */
package com.ralnono.edoceo.user;

import com.ralnono.edoceo.ChatMessage;
import com.ralnono.edoceo.Course;
import com.ralnono.edoceo.EdoceoComparator;
import com.ralnono.edoceo.StudentProfile;
import com.ralnono.edoceo.User;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.application.EdoceoMailer;
import com.ralnono.edoceo.application.MailStatus;
import com.ralnono.edoceo.comparators.DiscussionHierarchyComparator;
import com.ralnono.edoceo.controller.Handler;
import com.ralnono.edoceo.domain.ChatMsgNodeObject;
import com.ralnono.edoceo.domain.ChatMsgObject;
import com.ralnono.edoceo.utils.StringUtils;

import javax.mail.internet.InternetAddress;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Handler of the requests of chat
 */

public class ChatHandler extends Handler
{
  /**
   * Control list of messages (discussions/e-mails)
   *
   * @param request request object
   * @param response response object
   * @return ID of next command
   */
  public int list( HttpServletRequest request, HttpServletResponse response, ProfileImpl profile )
  {
      //
      // messages per page
      //
      int POCET_POLOZEK= StringUtils.parseInt( request.getParameter("messageppage") );
      // The page size changes only when the parameter is present and parses to a positive number;
      // otherwise the stored setting is kept.
      if(    (request.getParameter("messageppage")!=null)
          && POCET_POLOZEK>0
        )
      {
        profile.getSettings().setChatMessagesPerPage(POCET_POLOZEK);
      }

      //
      // display body of discussions
      //
      if( request.getParameter("writetextmessage")!=null )
      {
        // Stored in the profile settings, so the choice carries over to later requests until it is
        // changed.
        profile.getSettings().setShowChatMessageBody(
            StringUtils.parseBool( request.getParameter("writetextmessage") )
        );
      }


      // shows sorted list
      if( StringUtils.parseBool( request.getParameter("sort_show") ) )
          return 0xd8;

      // shows discussion tree (default)
      return 0x21;
  }

  /**
   * Control chat filter
   *
   * @param request request object
   * @param response response object
   * @return ID of next command
   */
  public int chat_filter( HttpServletRequest request, HttpServletResponse response, ProfileImpl profile )
  {
    // A positive ID toggles that single node in the tree view.
    int nodeID = StringUtils.parseInt( request.getParameter("expcolnodeid") );
    boolean expandall = StringUtils.parseBool( request.getParameter("expandall") );
    boolean collapseall = StringUtils.parseBool( request.getParameter("collapseall") );
    int orderby = StringUtils.parseInt( request.getParameter("orderby") );
    int SelCourse =  StringUtils.parseInt( request.getParameter("selcourse") );
    boolean switch_direction = StringUtils.parseBool( request.getParameter("switch_direction") );
    boolean comit_filter = StringUtils.parseBool( request.getParameter("comit_filter") );
    String filter = request.getParameter("filter");
    // A missing filter is treated as empty text, so the comparator receives a String rather than
    // null.
    if( request.getParameter("filter")==null )
        filter = "";

    //
    // get comparator item
    //
    if( StringUtils.parseBool( request.getParameter("sort_show") ) )
    {
        // Comparator 1036 drives the sorted list; if the profile has none, this request changes no
        // sort state and falls through to list.
        EdoceoComparator comp = profile.getComparator( 1036 );
        if( comp!=null )
        {
            // Ascending by default; with switch_direction on an already sorted comparator, the
            // last order entry is flipped, so 1 becomes -1 and any other value becomes 1.
            int smer = 1;

            //
            // set direction
            //
            if( switch_direction && comp.isSorted() )
                smer = comp.getOrder( comp.getOrder().length-1 )==1 ? -1 : 1;

            //
            // set filter
            //
            if( comit_filter )
            {
                // A course restriction is added only when selcourse was sent and parsed above -1.
                // In that case each array holds two entries: the first carries 0, 64 and the
                // course ID, the second the direction, orderby and filter. Without it, one entry
                // each is passed.
                if( SelCourse>-1 && request.getParameter("selcourse")!=null )
                    comp.set(
                            new int[]{ 0, smer },
                            new int[]{ 64, orderby },
                            new String[]{ String.valueOf( SelCourse ), filter }
                        );
                else
                    comp.set( new int[]{smer}, new int[]{orderby}, new String[]{filter} );
            }
        }
    }
    else
    {
        //
        // get comparator item
        //
        DiscussionHierarchyComparator comp = (DiscussionHierarchyComparator)
                         profile.getComparator( 1035 );

        // Comparator 1035 holds the discussion tree and must be a DiscussionHierarchyComparator,
        // or the cast above fails.
        if( comp!=null )
        {
            //
            // expand all rows
            //
            if( expandall )
                comp.expandAll();

            //
            // collapse all rows
            //
            if( collapseall )
                comp.collapseAll();

            // Runs after expandAll and collapseAll, so the toggled node keeps its flipped state;
            // when both flags are set, collapse wins because it runs second.
            if( nodeID>0 )
                comp.flipExpand(nodeID);


            int smer = 1;

            //
            // set direction
            //
            if( switch_direction && comp.isSorted() )
                smer = comp.getOrder( comp.getOrder().length-1 )==1 ? -1 : 1;

            //
            // set filter
            //
            if( comit_filter )
            {
                if( SelCourse>-1 && request.getParameter("selcourse")!=null )
                    comp.set(
                            new int[]{ 0, smer },
                            new int[]{ 64, orderby },
                            new String[]{ String.valueOf( SelCourse ), filter }
                        );
                else
                    comp.set( new int[]{smer}, new int[]{orderby}, new String[]{filter} );
                // expandAll runs again after the new filter is set, so a request with both
                // expandall and comit_filter ends with the tree expanded.
                if( expandall )
                    comp.expandAll();
            }
        }
    }


    // Delegating to list also applies any page-size and body settings sent in the same request,
    // and picks the sorted or the tree page.
    return list( request, response, profile );
  }

  /**
   * Control info about new chat messages
   *
   * @param request request object
   * @param response response object
   * @return ID of next command
   */
  public int message( HttpServletRequest request, HttpServletResponse response, ProfileImpl profile )
  {
    return 0x22;
  }

    /**
     *
     * @param request request object
     * @param response response object
     * @return ID of next command
     */
    public int show_message( HttpServletRequest request, HttpServletResponse response, ProfileImpl profile )
    {
        // did selects the message; when none is found, the miss is logged and the user is sent to
        // command 0x3c.
        int did = StringUtils.parseInt( request.getParameter("did") );

		String g = request.getParameter("general");
		if( g==null ) g="no";
	  
        ChatMessage message = profile.getChatMessage( did );
		if( message==null )
        {
            Edoceo.getApp().logError( 1, "show_message() - bad did parameter: "+did, profile );
            return 0x3c;
        }
        
        request.setAttribute( "message", message );
        request.setAttribute( "general", g );
        return 0x95;
    }

  /**
   * Show a chat message
   *
   * @param request request object
   * @param response response object
   * @return ID of next command
   */
  public int view_message( HttpServletRequest request, HttpServletResponse response, ProfileImpl profile )
  {
	  int did = StringUtils.parseInt( request.getParameter("did") );
	
	  String g = request.getParameter("general");
	  if( g==null ) g="no";
	  
	  ChatMessage message = profile.getChatMessage(did);
	  if( message==null )
	  {
		  Edoceo.getApp().logError( 1, "view_message() - bad did parameter: "+did, profile );
		  // Without a message, the user goes back to 0x38 in course view, or to 0x21, the
		  // discussion tree, in general view.
		  if( g.equals("no") )
			  return 0x38;
	  
		  return 0x21;
	  }
		
	  request.setAttribute( "message", message );
	  request.setAttribute( "general", g );

	  if( g.equals("no") )
			// return to viewing page
			return 0x92;
		
	  // return to general view page
	  return 0x22;
  }

  /**
   * send message to lector
   *
   * @param request request object
   * @param response response object
   * @return ID of next command
   */
  public int send( HttpServletRequest request, HttpServletResponse response, ProfileImpl profile )
  {
    InternetAddress from = profile.getEmailAddress();
    String message = request.getParameter("body");
    String subject = request.getParameter("subject");
	String g = request.getParameter("general");
	if( g==null ) g="no";

    boolean ok = false;
    // The course is looked up from cpid, and only a positive course ID leads to any mailing.
    CourseImpl course = (CourseImpl)profile.getCourse(StringUtils.parseInt(request.getParameter("cpid")));
    if( course.getID()>0 )
    {
      User users[] =  profile.getLectors(course);

      // Each lector gets a separate mail, and ok turns true if at least one send reports
      // MailStatus.OK; a course with no lectors or a non-positive ID therefore ends in the failure
      // message.
      for( int i=0;i<users.length;i++ )
      {
          if( EdoceoMailer.sendMail(
                from,
                new InternetAddress[]{ users[i].getEmailAddress() },
                message,
                subject,
                false
              ).getMessageNumber()==MailStatus.OK )
            ok=true;
      }

    }
    if( ok )
    {
      message = profile.getMessage("msg.send.to.lector.ok");
	  // general "no" returns to command 0x82, any other value to 0x7e, for both success and
	  // failure.
	  if( g.equals("no") )
      	return sendInfo( request, profile.getCommand(0x82), message,null,2000);
	  
	  return sendInfo( request, profile.getCommand(0x7e), message,null,2000);
	}
    else
    {
      message = profile.getMessage("msg.send.to.lector.failed");

	  if( g.equals("no") )
      	return sendError( request, profile.getCommand(0x82), message );
	  
	  return sendError( request, profile.getCommand(0x7e), message );
	}
  }

  /**
   * Set necessary attreibute to the message item from the request object
   * @param request
   * @param msg
   */
  private void setChatMessageAttributes( HttpServletRequest request, ChatMsgObject msg, ProfileImpl profile )
    throws AppException
  {
	String name = request.getParameter("body");
	  msg.setBody(name);
	name = request.getParameter("subject");
	msg.setSubject(name);
    int cpid = StringUtils.parseInt( request.getParameter("cpid") );
    msg.setCourseID(cpid);

	String own = request.getParameter("fortutor");
	int id;
	// Any value of fortutor, even an empty one, addresses the message to the first lector of the
	// course; with no course or no lector, AppException 9 is thrown, which add turns into an error
	// page.
	if( own!=null )
    {
      //
      // message is addressed to the course tutor
      //
      int tutorId = 0;
      if( cpid>0 )
      {
        Course course = profile.getCourse(cpid);
        User[] lectors = profile.getLectors(course);
        if( lectors.length>0 )
          tutorId = lectors[0].getID();
      }
      
      if( tutorId>0 )
        msg.setToUserID(tutorId);
      else
      {
        String emsg = "Tutor for course "+cpid+" not found";
        throw new AppException(9,emsg);
      }
    }
	else
	{
	  id = StringUtils.parseInt(request.getParameter("to_userid"));
      msg.setToUserID(id);
	}
	  // did becomes the grouper ID, and the sender is set to the current profile's user ID.
	  id = StringUtils.parseInt(request.getParameter("did"));
	  msg.setGrouperID(id);
	  msg.setUserID(profile.getID());
  }

  /**
   * Add message
   *
   * @param request request object
   * @param response response object
   * @return ID of next command
   */
  public int add( HttpServletRequest request, HttpServletResponse response, ProfileImpl profile )
  {
      String g = request.getParameter("general");
      if( g==null ) g="no";
      
      ChatMsgNodeObject msg = profile.createChatMessage();
      
      try
      {
          Edoceo app = Edoceo.getApp();
          setChatMessageAttributes( request, (ChatMsgObject)msg.getChatMessage(), profile );
          // The message is stored under the parent given by did only after its fields have been
          // filled.
          msg.insert( StringUtils.parseInt( request.getParameter("did") ) );
          
          app.logInfo( 5,
              "new chat message "+msg.getChatMessage().getID()+" has been added",
              profile );
          
          // A failed notice mail is only logged; the message stays stored and the request still
          // counts as successful.
          if( EdoceoMailer.sendChatMessageEmail( msg.getChatMessage(), profile ).getMessageNumber()!=MailStatus.OK )
          {
              app.logError( 5,
                  "Mail wiht new ChatMessage"+
                  " (ID: "+msg.getChatMessage().getID()+") hasn't been sent", profile );
          }
      }
      catch( AppException ex )
      {
          // An AppException is logged and reported to the user as a failure.
          Edoceo.getApp().logError( 1, "adding of a new chat item failed "+ex.toString(), profile );
          // Errors return to 0x82 in course view or 0x7e in general view, with the same text as a
          // failed send.
          return sendError( request, profile.getCommand( g.equals("no") ? 0x82 : 0x7e ),
                  profile.getMessage("msg.send.to.lector.failed") );
      }

      if( g!=null )
      {
          if( g.equals("no") )
          {
              // In course view, the profile is cast to StudentProfile to put the current course
              // package on the request before command 0x38; a profile of another type fails the
              // cast.
              request.setAttribute( "learn.current.course",
                      ((StudentProfile)profile).getCoursePackage( msg.getChatMessage().getCourseID() ) );
                      
              return 0x38;
          }
      }
      // General view shows the discussion list through list, which also applies its display
      // settings.
      return this.list( request, response, profile);
  }
  
  /**
   * new message from student to pedagogue
   *
   * @param request request object
   * @param response response object
   * @return ID of next command
   */
  public int new_message( HttpServletRequest request, HttpServletResponse response,
                          StudentProfileImpl profile )
  {
      // Only routes to command 0x77; unlike the other handlers, it takes a StudentProfileImpl.
      return 0x77;
  }      
}
