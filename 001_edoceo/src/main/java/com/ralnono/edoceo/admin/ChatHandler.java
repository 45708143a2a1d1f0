/*
 * Handles admin requests on chat messages: each public method reads HTTP parameters, works on the
 * caller's AdminProfileImpl and returns an integer code for the controller. The profile holds the
 * shared state: per-user display settings and the comparators with ids 1041 and 1042, which filter
 * changes and then list reads, since filter always ends by calling list. add fills a new message
 * through setChatMessageAttributes, inserts it under a parent id and then mails it. remove only
 * asks for confirmation through sendQuestion, and delete does the actual removal. Failures are
 * logged through Edoceo.getApp() rather than rethrown, and most paths return 60.
 */
package com.ralnono.edoceo.admin;

import com.ralnono.edoceo.ChatMessage;
import com.ralnono.edoceo.EdoceoComparator;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.application.EdoceoMailer;
import com.ralnono.edoceo.application.MailStatus;
import com.ralnono.edoceo.comparators.DiscussionHierarchyComparator;
import com.ralnono.edoceo.controller.Handler;
import com.ralnono.edoceo.domain.ChatMsgNodeObject;
import com.ralnono.edoceo.domain.ChatMsgObject;
import com.ralnono.edoceo.user.extend.AdvancedProfileImpl;
import com.ralnono.edoceo.utils.StringUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ChatHandler extends Handler {
	
	/**
	 * Ignores the request and profile and always returns the fixed code 109.
	 */
	public int newChatMessage(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile)
	{                                
		return 109;      
	}                        
	
	public int list(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile) 
	{                   
        // The value is parsed before the presence check, so the null test on the next line guards
        // against a missing parameter. A zero or negative count, or a missing one, leaves the
        // stored page size unchanged.
        final int POCET_POLOZEK = StringUtils.parseInt(request.getParameter("messageppage"));
	    if(request.getParameter("messageppage")!=null && POCET_POLOZEK >0)  {
	        (profile.getSettings()).setChatMessagesPerPage(POCET_POLOZEK);
	    } 
	    
	    // The body-visibility setting changes only when the parameter is sent, so a request
	    // without it keeps the previous choice.
	    if(request.getParameter("writetextmessage")!=null) {
	        (profile.getSettings()).setShowChatMessageBody(StringUtils.parseBool(request.getParameter("writetextmessage")));
	    }																	  
	    // The settings above are saved before this choice, so sort_show only changes the returned
	    // code: 220 instead of 60.
	    if(StringUtils.parseBool(request.getParameter("sort_show"))) {		
	    	return(220); 
	    }
	    																				   
		return 60;   
	} 		
	  
	/**
	 * Rebuilds the sort and filter state in one of two comparators. With sort_show it uses
	 * comparator 1042; otherwise it uses the DiscussionHierarchyComparator 1041, which also tracks
	 * which nodes are expanded.
	 */
	public int filter(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile) 
	{                                                                                    
		final int nodeID = StringUtils.parseInt(request.getParameter("expcolnodeid"));
		final boolean expandall    = StringUtils.parseBool((String)request.getParameter("expandall"));	  
		final boolean collapseall  = StringUtils.parseBool((String)request.getParameter("collapseall"));
		EdoceoComparator comp;
		int orderby,smer,SelCourse;
		orderby=StringUtils.parseInt(request.getParameter("orderby"));
		SelCourse=StringUtils.parseInt(request.getParameter("selcourse"));
		final boolean switch_direction = StringUtils.parseBool(request.getParameter("switch_direction"));
		final boolean comit_filter = StringUtils.parseBool(request.getParameter("comit_filter"));                               
		String filter = (String)request.getParameter("filter");
		// A missing filter becomes an empty string, so the comparator always receives a non-null
		// filter text.
		if(request.getParameter("filter")==null)
			filter = "";
	    if(StringUtils.parseBool(request.getParameter("sort_show"))) {
	    	comp = profile.getComparator(1042);	
	    	  //výchozí 
	    	if(comp!=null) {
	    		smer = 1;
			    // The direction is flipped only when a switch is asked for and the comparator is
			    // already sorted. It reads the last entry of the current order array: an order of
			    // {0,1} gives -1, and {-1} gives 1. Without a switch the direction is reset to 1.
			    if( switch_direction  &&  comp.isSorted())
			    	smer = comp.getOrder(comp.getOrder().length - 1)==1 ?  -1 : 1;
	    		
	    		// Without comit_filter the comparator is left as it was, and the computed
	    		// direction is not used.
	    		if(comit_filter) {
	    			// With a selected course there are two criteria: column 64 holds the course id
	    			// with direction 0, then the chosen column. For example, selcourse=3,
	    			// orderby=2, filter "x" and direction -1 give set({0,-1},{64,2},{"3","x"}).
	    			if(SelCourse>-1&&request.getParameter("selcourse")!=null)
	    				comp.set(new int[] {0,smer}, new int[]{64,orderby} , new String[]{String.valueOf(SelCourse),filter}); 	
					else
						comp.set(new int[] {smer}, new int[]{orderby} , new String[]{filter});
	    		}
	    	} 
	    }else
	    {
		    // The cast requires comparator 1041 to be a DiscussionHierarchyComparator.
		    final DiscussionHierarchyComparator comp_forum = 
			(DiscussionHierarchyComparator)(profile.getComparator(1041)); 
	    	
		    if(comp_forum!=null) {                                      
			    // expandAll runs before collapseAll, and a single node flip is applied after both.
			    if(expandall)		     			    
			     	comp_forum.expandAll();	 
			    if(collapseall)
			     	comp_forum.collapseAll();
			    
			    if (nodeID > 0)
					comp_forum.flipExpand(nodeID);
				
				smer = 1;
			    if( switch_direction  &&  comp_forum.isSorted())
			    	smer = comp_forum.getOrder(comp_forum.getOrder().length - 1)==1 ?  -1 : 1;
				
				// nenini insertnuo, jen nahrazujeme stare filtry a razeni
			    if(comit_filter){
				    // nastaveni filtra a smeru razeni podle stisknuteho tlacitka  	
				    if(SelCourse>-1&&request.getParameter("selcourse")!=null)
				    	comp_forum.set(new int[] {0,smer}, new int[]{64,orderby} , new String[]{String.valueOf(SelCourse),filter});
					else 
						comp_forum.set(new int[] {smer}, new int[]{orderby} , new String[]{filter});
			    	if(expandall)		     			    
			     		comp_forum.expandAll();	
			    }
	    	}
	    	
		}
		// Delegating to list means the page-size and body settings in the same request also take
		// effect, and sort_show again picks code 220 or 60.
		return list(request,response,profile);    
	}        
	
	public int show_message(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile) 
	{
		ChatMessage message;       
		final int did = StringUtils.parseInt(request.getParameter("did"));
		String g = request.getParameter("general");
		// A missing "general" parameter is exposed to the view as "no".
		if(g==null)                       
			g = "no";
		message = profile.getChatMessage(did);

		if (message!=null){
            request.setAttribute("message", message);
            request.setAttribute("general", g);
            // A message is found only when the profile returns one for the given did; otherwise
            // the error is logged and the list code 60 is returned.
            return 150;      
		}
		else                             
		{                               
			Edoceo.getApp().logError(1, "show_message() - bad did parameter: " + did ,profile);
			return 60;                                                                         
		}	
	}     
	
	/**
	 * Works the same way as show_message but sets no "general" attribute and returns 61 on
	 * success.
	 */
	public int view_message(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile) 
	{             
		ChatMessage message;       
		final int did = StringUtils.parseInt(request.getParameter("did"));
		message = profile.getChatMessage(did);
		if (message!=null)                       
		{
            request.setAttribute("message", message);
			return 61;      

		}                                         
		else
		{                  
			Edoceo.getApp().logError(1, "view_message() - bad did parameter: " + did ,profile);
			return 60;                                                                                             
		}
	}                                      
	/**
	 * Metoda pro zjisteni hodnot parametru a nasteveni atributu tridy ChatMessage
	 * 
	 * @param request
	 * @param msg je instance tridzy ChatMessage, ktera se bude uklada do DB
	 */
	private void setChatMessageAttributes(
	    HttpServletRequest request,
	    ChatMsgObject msg,
		AdminProfileImpl profile)
	{
		// The same local variable carries first the body and then the subject into the message.
		String name;
		name = request.getParameter("body");
		msg.setBody(name);
		name = request.getParameter("subject");
		msg.setSubject(name);
		int id = StringUtils.parseInt(request.getParameter("cpid"));
		msg.setCourseID(id);
		// The sender is always the profile's own ID and never comes from a request parameter.
		msg.setUserID(profile.getID());              
		id = StringUtils.parseInt(request.getParameter("to_userid"));
		msg.setToUserID(id);				
	}     
	
	/**
	 * Stores a new chat message built from the request and sends it by e-mail.
	 * 
	 * @param request must contain :
	 *  -# body - body of message
	 *  -# subject - subject of message
	 *  -# cpid - course id
	 *  -# to_userid - recipient user id
	 *	-# did - id of the parent message
	 * @return Returns 60 whether the message was added or not
	 */
	public int add(HttpServletRequest request,
		HttpServletResponse response, AdminProfileImpl profile)
	{
		try   
		{
			Edoceo app;
			int  did;           			              
			ChatMsgNodeObject msg;                            
			app=Edoceo.getApp();        

			// The profile creates a node that wraps a ChatMsgObject; the wrapped object is filled
			// first and the node is then inserted under the parent did.
			msg = profile.createChatMessage();
			
			setChatMessageAttributes(request, (ChatMsgObject)msg.getChatMessage(),profile);
			did=StringUtils.parseInt(request.getParameter("did"));	
			msg.insert(did);
			// send chat msg to email
			app.logInfo(5,
				"new chat message "+msg.getChatMessage().getID()+ " has been added",profile);	
			// A mail status other than MailStatus.OK is only logged, and the stored message stays
			// in place. An AppException from insert skips the mail entirely.
			if(EdoceoMailer.sendChatMessageEmail(msg.getChatMessage(),profile).getMessageNumber()!=MailStatus.OK)
			{				
			app.logError(5,
				"Mail wiht new ChatMessage (ID: "+msg.getChatMessage().getID()+ ") hasn't been sent",profile);
			}   		


		}
		catch (AppException ex)
		{
			Edoceo.getApp().logError(1,
				"adding of a new chat item failed "+ex.toString(),profile);
		}
		return 60;
	}	

	public int remove(HttpServletRequest request, HttpServletResponse response,AdminProfileImpl profile)
	{
		final int did = StringUtils.parseInt(request.getParameter("did"));
		ChatMessage msg;


		// The confirmation is built only for an existing message; an unknown did is logged and
		// returns 60.
		msg = profile.getChatMessage(did);
		// kontrola zadaneho parametru, pokud zprava neexistuje, vraci se seznam


		if (msg != null)
		{
		    // dotaz na potvrzeni smazani zpravy, pripadne i s poctem odpovedi
			int chat_count= profile.getChatMessageCountPerChatMessage(msg.getID());
			StringBuffer message = new StringBuffer();
			message.append(profile.getMessage("msg.can.delete.chat"));
			message.append(" ");
			message.append("'");
			// The subject goes through getEntityString before it is embedded, because the question
			// text is HTML that may also contain <br>.
			message.append(StringUtils.getEntityString(msg.getSubject(), false));
			message.append("'?");
			// The reply-count sentence is added only when the message has replies. The count is
			// passed to the message as its single argument.
			if (chat_count>0)
			{

				message.append("<br>");
				message.append( profile.getMessage (
														"msg.can.delete.chat.node", 
														new String []{String.valueOf(profile.getChatMessageCountPerChatMessage(msg.getID()))}));
			}
			// The confirm target is command 76 with ?did=<id> appended, so the removal happens in
			// a later request. The second command passed is 72.
			return sendQuestion(request,
				new StringBuffer()
					.append(profile.getCommand(76))
					.append("?did=")
					.append(msg.getID())
					.toString(),
				profile.getCommand(72),
				message.toString());
		}
		else
		{
			Edoceo.getApp().logError(1,"UserListHandler/delete - bad DID",profile);
			return 60;
		}
	}    
	
	/**
	 * The did is not checked for existence here. The profile is cast to AdvancedProfileImpl to
	 * delete, and a failure is logged while 60 is still returned.
	 */
	public int delete(HttpServletRequest request,
		HttpServletResponse response,AdminProfileImpl profile)
	{
		final int did = StringUtils.parseInt(request.getParameter("did"));
		try
		{
	        
		    ((AdvancedProfileImpl)profile).deleteChatMessage(did);
			Edoceo.getApp().logInfo(5,"chat  " + did +" has been deleted",profile);
		}
		catch (AppException ex)
		{
			Edoceo.getApp().logError(1,"ChatHandler delete("+did+ ") chat failed"+ex.toString(),profile);
		}
		return 60;
	}      
	
	public int edit(HttpServletRequest request,HttpServletResponse response,AdminProfileImpl profile)
	{
		final int did = StringUtils.parseInt(request.getParameter("did"));
		// Only a positive did is accepted. The message itself is not loaded, so an unknown
		// positive id still returns 62.
		if (did > 0)
			return 62;
		else
		{
			Edoceo.getApp().logError(1,"ChatHandler/edit - bad DID", profile);
			return 60;
		}
	}    
	
	public int update(HttpServletRequest request,HttpServletResponse response,AdminProfileImpl profile)
	{
		final int did = StringUtils.parseInt(request.getParameter("did"));
		ChatMsgObject msg;

		// The cast to ChatMsgObject gives access to setBody, setSubject and update.
		msg = (ChatMsgObject)profile.getChatMessage(did);
		if (msg == null)
		{
			Edoceo.getApp().logError(1,"ChatHandler/update - bad DID",profile);
			return 60;
		}
		try
		{
			// Only the body and subject are replaced from the request. The course, sender and
			// recipient stay as stored.
			msg.setBody(request.getParameter("body"));
			msg.setSubject(request.getParameter("subject"));
			msg.update();
			return 60;
		}
		catch (AppException ex)
		{
				Edoceo.getApp().logError(1,
				"updating chat("+msg.getID()+ ") failed "+ex.toString(),profile);
				Edoceo.getApp().logError(1,"ChatHandler/edit - bad DID",profile);
				return 60;

		}
	}

	
}
