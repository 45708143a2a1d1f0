/*
 * Serves the tutor's chat pages. Each public method reads request parameters, acts on the
 * LectorProfileImpl, and returns an int page id. chat_filter changes sorting, filtering and tree
 * expansion on one of two comparators: 1040 for the sorted view, or 1039 for the hierarchy. It
 * then hands off to list, which stores the page size and body-display settings and picks page 219
 * or 83 from the same sort_show flag. add, remove and del create, confirm deletion of and delete
 * messages. show_message and view_message place a looked-up message into the request, and most
 * failure paths return 83.
 */
package com.ralnono.edoceo.lector;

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
import com.ralnono.edoceo.user.ProfileImpl;
import com.ralnono.edoceo.user.extend.AdvancedProfileImpl;
import com.ralnono.edoceo.utils.StringUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class LectorHandler extends Handler {


/*************************** MESSAGES methods ************************************/

    /**
     * Prepare all text messages.
     *
     * @param request Servlet request.
     * @param response servlet response.
     * @param profile user profile.
     */
    public int list (final HttpServletRequest request,
                     final HttpServletResponse response,
                     final LectorProfileImpl profile) {
        // set local chat settings
        int POCET_POLOZEK = StringUtils.parseInt(
                            request.getParameter("messageppage"));
        // Only a present, positive messageppage replaces the per-page count. Zero or negative
        // values keep the old setting.
        if ((request.getParameter("messageppage") != null) && 
             (POCET_POLOZEK > 0)) {
            ((ProfileImpl)profile).getSettings().setChatMessagesPerPage(POCET_POLOZEK);
        }
        // The body-display setting changes only when writetextmessage is sent.
        if (request.getParameter("writetextmessage") != null) {
            ((ProfileImpl)profile).getSettings().setShowChatMessageBody(
                    StringUtils.parseBool(request.getParameter("writetextmessage")));
        }
       // sort_show picks the sorted-list page 219. Without it, page 83 is used, matching the
       // comparator that chat_filter chose.
       if (StringUtils.parseBool(request.getParameter("sort_show")) == true)
         {
           return 219;
         }
       return 83;
    }

/*************************** MESSAGES methods ************************************/

    /**
     * !!! spolecny pro oba zobrazeni - seznam hierarchicky i nehierarchicky  
     * s parametrem compare, ktery ze znazorni ta spravna data
     * Prepare all text messages.
     *
     * @param request Servlet request.
     * @param response servlet response.
     * @param profile user profile.
     */

    public int chat_filter (final HttpServletRequest request,
                     final HttpServletResponse response,
                     final LectorProfileImpl profile) {

        // Toggle expand/collapse type
        int nodeID = StringUtils.parseInt(request.getParameter("expcolnodeid"));
        // Every flag and number is read up front, though each branch uses only some of them.
        boolean expandall = StringUtils.parseBool(request.getParameter("expandall"));
        boolean collapseall = StringUtils.parseBool(request.getParameter("collapseall"));
        int orderby = StringUtils.parseInt(request.getParameter("orderby"));
        int SelCourse = StringUtils.parseInt(request.getParameter("selcourse"));
        boolean switch_direction =
                StringUtils.parseBool(request.getParameter("switch_direction"));
        boolean comit_filter =
                StringUtils.parseBool(request.getParameter("comit_filter"));

        // A missing filter becomes "" so the comparator always gets a non-null filter string.
        String filter = request.getParameter("filter");
        if (request.getParameter("filter") == null) {
          filter = "";
        }
        // With sort_show, the flat comparator 1040 is adjusted and expansion parameters are
        // ignored.
        if (StringUtils.parseBool(request.getParameter("sort_show")) == true) {
            EdoceoComparator comp =
                    ((ProfileImpl)profile).getComparator(1040);
            if (comp != null) {
                // Direction 1 is the default. It flips only when switch_direction is set and the
                // comparator is already sorted. The last order entry is read because, with a
                // course filter, the user's column sits after the course key in {0, smer}: for
                // example, 1 becomes -1, and any other value becomes 1.
                int smer = 1;
                if ((switch_direction == true) && (comp.isSorted() == true))
                {
                    smer = (comp.getOrder(comp.getOrder().length-1) ==
                                1)? -1 :
                                    1;
                }
                // nastavi novou filtraci
                if (comit_filter == true) {
                    // Filtering changes only when comit_filter is set; otherwise the computed
                    // direction is dropped. With a selcourse value above -1, key 64 filters on the
                    // course id with order 0, ahead of the chosen column and filter.
                    if ((SelCourse > -1) && (request.getParameter("selcourse") != null)) {
                        comp.set(new int[]{0, smer},
                                 new int[]{64,
                                           orderby},
                                 new String[]{String.valueOf(SelCourse),
                                              filter});
                    }
                    else {
                       // Without a course, one key sorts and filters on orderby alone.
                       comp.set(new int[] {smer},new int[] {orderby},
                                new String[] {filter});
                    }
                }
            }    
        }
        else {

            // The hierarchy view uses comparator 1039, cast to DiscussionHierarchyComparator for
            // its expand and collapse calls.
            DiscussionHierarchyComparator comp =
                    (DiscussionHierarchyComparator)
                          ((ProfileImpl)profile).getComparator(1039);
            if (comp != null) {
                // collapseAll runs after expandAll when both flags are sent. A node flip with
                // nodeID above 0 is applied last.
                if (expandall == true) {
                    comp.expandAll();
                }
                if (collapseall == true) {
                    comp.collapseAll();
                }
                if (nodeID > 0) {
                    comp.flipExpand(nodeID);
                }
                int smer = 1;

                // Direction and filter are handled as in the sorted branch above.
                if ((switch_direction == true) && (comp.isSorted() == true))
                {
                    smer = (comp.getOrder(comp.getOrder().length-1) ==
                            1)? -1 :
                            1;
                }
                // nastavi novou filtraci
                if (comit_filter == true) {
                    if ((SelCourse > -1) && (request.getParameter("selcourse") != null)) {
                        comp.set(new int[]{0, smer},
                                 new int[]{64,
                                           orderby},
                                 new String[]{String.valueOf(SelCourse),
                                              filter});
                    }
                    else {
                       comp.set(new int[] {smer},new int[] {orderby},
                                new String[] {filter});
                    }
                    // expandall is applied again after comp.set, so it also covers the newly
                    // filtered set.
                    if (expandall == true) {
                        comp.expandAll();
                    }
                }

            }
        }
        // Handing off to list shares its settings update and page choice.
        return list(request, response, profile);
    }


    /**
     * Set message attributes from form
     */
    private void setChatMessageAttributes(final HttpServletRequest request,
                                          final ChatMsgObject msg,
                                          final LectorProfileImpl profile)
    {
        // Body, subject, course, recipient and did come from the form. The author is always the
        // profile's own ID, never a request value.
        String name = request.getParameter("body");
        msg.setBody(name);
        name = request.getParameter("subject");
        msg.setSubject(name);
        int id = StringUtils.parseInt(request.getParameter("cpid"));
        msg.setCourseID(id);
        msg.setUserID(((ProfileImpl)profile).getID());
        id = StringUtils.parseInt(request.getParameter("to_userid"));
        msg.setToUserID(id);
        // The did parameter is stored as the grouper ID. add also uses it as the parent for
        // insert.
        id = StringUtils.parseInt(request.getParameter("did"));
        msg.setGrouperID(id);
    }


    /**
     * Add new chat message to parent message  or to course.
     * Hierarchy order is changed with adding of new message.
     *
     * @param request servlet request.
     * @param response servlet response.
     * @param profile user profile.
     */
    public int add (final HttpServletRequest request,
                    final HttpServletResponse response,
                    final LectorProfileImpl profile) {
        try {
            Edoceo app = Edoceo.getApp();

            // The profile creates the node, and its inner ChatMsgObject is filled before insert.
            ChatMsgNodeObject msg = ((ProfileImpl)profile).createChatMessage();
            setChatMessageAttributes(request, (ChatMsgObject) msg.getChatMessage(), profile);
            // The message is inserted under the did parent.
            msg.insert(StringUtils.parseInt(
                    request.getParameter("did")));
            app.logInfo(5,
                    new StringBuffer("new chat message ").
                    append(msg.getChatMessage().getID()).append(" has been added").toString(),
                    profile);
            // Send e-mail with new Chat Message
            if (EdoceoMailer.sendChatMessageEmail(msg.getChatMessage(), profile).getMessageNumber() != MailStatus.OK) {
                // A mail failure is only logged. The message stays added.
                app.logError(5,
                    new StringBuffer("Mail with new ChatMessage (ID: ").
                    append(msg.getChatMessage().getID()).append(") hasn't been sent").toString(),
                    profile);
            }
        }
        catch (AppException ex) {
          // An AppException from creating, inserting or mailing is logged, and page 83 is still
          // returned.
          Edoceo.getApp().logError(1,
              new StringBuffer("adding of a new chat item failed ").append(ex.toString()).
              toString(), profile);
        }
        return 83;
    }

    /**
     * Show detail of chat with link to fill text of chat
     *
     * @param request servlet request.
     * @param response servlet response.
     * @param profile user profile.
     */
    public int show_message (final HttpServletRequest request,
                     final HttpServletResponse response,
                     final LectorProfileImpl profile) {
        // The did parameter is looked up in the profile. A null result is logged and the list page
        // 83 is shown instead.
        int did = StringUtils.parseInt(request.getParameter("did"));
        ChatMessage message = ((ProfileImpl)profile).getChatMessage(did);
        if (message != null) {
            request.setAttribute("message", message);
            // Page 153 shows the message and link. view_message uses the same lookup but returns
            // page 88.
            return 153;
        }
        else {
            Edoceo.getApp().logError(1, new StringBuffer(
                    "show_message() - bad did parameter: ").append(did).toString(), profile);
        }
        return 83;
    }


    /**
     * View chat detail (text of chat).
     * @param request servlet request.
     * @param response servlet response.
     * @param profile user profile.
     */
    public int view_message (final HttpServletRequest request,
                             final HttpServletResponse response,
                             final LectorProfileImpl profile) {
        int did = StringUtils.parseInt(request.getParameter("did"));
        ChatMessage message = ((ProfileImpl)profile).getChatMessage(did);
        if (message != null) {
            request.setAttribute("message", message);
            return 88;
        }
        else {
            Edoceo.getApp().logError(1, new StringBuffer(
                    "view_message() - bad did parameter: ").append(did).toString(), profile);
        }
        return 83;
    }

    /**
     * Return page for adding new message to selected or root level.
     *
     * @param request servlet request.
     * @param response servlet response.
     * @param profile user profile.
     */
    public int new_message (final HttpServletRequest request,
                            final HttpServletResponse response,
                            final LectorProfileImpl profile) {
        // Page 118 is returned without reading the request or profile.
        return 118;
    }

    /**
     * Ask delete of a chat an all its children.
     *
     * @param request servlet request.
     * @param response servlet response.
     * @param profile user profile.
     */
    public int remove (final HttpServletRequest request,
                       final HttpServletResponse response,
                       final LectorProfileImpl profile) {
        // The confirmation is built only if did finds a message.
        int did = StringUtils.parseInt(request.getParameter("did"));
        ChatMessage msg = ((ProfileImpl)profile).getChatMessage(did);
        if (msg != null) {
            // find out if this chat has any children
            int chat_count = ((ProfileImpl)profile)
                              .getChatMessageCountPerChatMessage (msg.getID());
            // The confirmation text is HTML, so the subject is escaped and a <br> separates the
            // note about child messages.
            StringBuffer message = new StringBuffer();
            message.append(((ProfileImpl)profile).getMessage("msg.can.delete.chat"));
            message.append(" '");
            message.append(escapeHtml(msg.getSubject()));
            message.append("'?");
            // The extra note with chat_count appears only when the message has children.
            if (chat_count > 0)
            {  message.append("<br>");
               message.append(((ProfileImpl)profile).getMessage("msg.can.delete.chat.node",
                                new String[] {String.valueOf(chat_count)}));
            }

            // Yes goes to command 137 with ?did= and the message ID, and No goes to command 135.
            return sendQuestion(request, new StringBuffer(
                    String.valueOf(profile.getCommand(137))).append("?did=").
                    append(msg.getID()).toString(),
                    profile.getCommand(135),
                    message.toString()
            );
        }
        else {
          // An unknown did is logged and the list is shown without a question.
          Edoceo.getApp().logError(1, "UserListHandler/delete - bad DID", profile);
        }
        return 83;
    }

    /**
     * Encodes plain text for inclusion in an HTML message.
     */
    private static String escapeHtml(final String text) {
        // Each character is escaped once, so "&lt;" becomes "&amp;lt;" and never gets decoded. A
        // null subject prints as "null".
        final String s = String.valueOf(text);
        // The buffer starts at the input length and grows when escapes lengthen the text.
        final StringBuffer out = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            final char c = s.charAt(i);
            // Only these five characters change, and all others are copied as they are.
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&#39;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    /**
     * Delete parent chat message and its children.
     *
     * @param request servlet request.
     * @param response servlet response.
     * @param profile user profile.
     */
    public int del (final HttpServletRequest request,
                    final HttpServletResponse response,
                    final LectorProfileImpl profile) {
        // The did value is passed to deleteChatMessage without a prior lookup.
        int did = StringUtils.parseInt(request.getParameter("did"));
           try {
               ((AdvancedProfileImpl)profile).deleteChatMessage(did);
               // Success is logged only after deleteChatMessage returns without throwing.
               Edoceo.getApp().logInfo(5,
                       new StringBuffer("chat  ").append(did).append(" has been deleted").toString(), profile);
           }
           catch (AppException ex) {
               // A failed delete is logged, and page 83 is returned in either case.
               Edoceo.getApp().logError(1,
                       new StringBuffer("LectorHandler delete(").append(did).append(") chat failed").
                                        append(ex.toString()).toString(), profile);
           }
        return 83;
    }


    /**
     * Comment item,
     *
     * @param request servlet request.
     * @param response servlet response.
     * @param profile user profile.
     */
    public int com (final HttpServletRequest request,
                    final HttpServletResponse response,
                    final LectorProfileImpl profile) {
        // Page 89 is returned without reading the request or profile.
        return 89;
    }

    /**
     * Returns page 222 without reading the request or profile.
     */
    public int catAll (final HttpServletRequest request,
                       final HttpServletResponse response,
                       final LectorProfileImpl profile)
    {
        return 222;
    }

}
