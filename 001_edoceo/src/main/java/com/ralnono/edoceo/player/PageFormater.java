/*
 * Builds the HTML pages of the course player as UTF-8 byte arrays. Most methods load a template
 * for the profile's language, replace its ##_name_## placeholders with course, page, test or
 * profile data, and pass the text to getBytes. Templates are read from under the root path of the
 * XMLPlayer given to the constructor. That reference is the only state the class keeps, so the
 * format methods can be called in any order. Row and item templates are read once per call and
 * filled again on each pass of a loop, while the page frame, test form and result markup are
 * partly built in code. The condition, time-limit and general error pages built here all go
 * through formatMessage, which fills one shared message template.
 */
package com.ralnono.edoceo.player;

import com.ralnono.edoceo.Answer;
import com.ralnono.edoceo.Application;
import com.ralnono.edoceo.Condition;
import com.ralnono.edoceo.Course;
import com.ralnono.edoceo.Page;
import com.ralnono.edoceo.PageFunction;
import com.ralnono.edoceo.Point;
import com.ralnono.edoceo.Question;
import com.ralnono.edoceo.Test;
import com.ralnono.edoceo.cmi.CmiSession;
import com.ralnono.edoceo.course.FillInQuestionImpl;
import com.ralnono.edoceo.course.PackageImpl;
import com.ralnono.edoceo.course.PageImpl;
import com.ralnono.edoceo.course.SequenceQuestionImpl;
import com.ralnono.edoceo.course.StaticTextQuestionImpl;
import com.ralnono.edoceo.course.TestImpl;
import com.ralnono.edoceo.user.ProfileImpl;
import com.ralnono.edoceo.user.StudentProfileImpl;
import com.ralnono.edoceo.utils.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Stack;
import java.util.Vector;

/**
 * Keeps no per-request data, and every format method reads its templates again through getFile, so
 * a changed template file shows up on the next call.
 */
public class PageFormater
{
   /**
    * Supplies the root path that getFile puts in front of every template path; the constructor
    * sets it and nothing here changes it afterwards.
    */
   private XMLPlayer _iniFile;


   public PageFormater ( XMLPlayer iniFile )
   {
      _iniFile = iniFile;
   }

   /**
    * Encodes the text as UTF-8 and drops the first three bytes
    * (the byte order mark the templates start with).
    */

   private byte [] getBytes ( String text )
   {
      try
      {
         // The method expects the text to start with a character that encodes to three bytes, as
         // U+FEFF does. Text without one loses its first three bytes of real content, and text
         // under three bytes gives a negative array size.
         byte [] bytes = text.getBytes ("UTF-8");

         byte [] nbytes = new byte [bytes.length - 3];
         System.arraycopy (bytes, 3, nbytes, 0, bytes.length-3);

         return nbytes;
      }
      catch ( UnsupportedEncodingException ex )
      {
         // Every Java platform must support UTF-8, so this branch is not expected to run; if it
         // did, it would encode with the platform charset and strip nothing.
         return text.getBytes ();
      }
   }

   /**
    * Resolves the name against the player root and returns the whole file as one string, decoded
    * as UTF-8 when utf8 is true and with the platform charset otherwise. An IOException is printed
    * and turned into a short not-found text instead of being thrown, so the page still renders
    * with that text in it.
    */
   private String getFile ( String filename, boolean utf8 )
   {
      // Template names are written with forward slashes; converting them to File.separator lets
      // the same names work where the separator is a backslash.
      String path = StringUtils.replaceString (filename, "/", File.separator);

      try
      {
         if ( PlayerServer.logDetails )
            System.out.println ("Reading template: " + _iniFile.getRootPath () + path);

         File f = new File (_iniFile.getRootPath () + path);
         // The buffer is sized from the file length before the stream is opened, and a single read
         // call is used to fill it.
         int len = (int)f.length ();
         byte [] bytes = new byte [(int)len];
         // try-with-resources closes the stream even when read throws, and that exception then
         // reaches the catch below.
         try ( FileInputStream fis = new FileInputStream (f) )
         {
            fis.read (bytes);
         }

         // Page templates are requested with utf8 true, while the row and item templates that get
         // inserted into them are requested with false and decoded with the platform charset.
         if ( utf8 )
            return new String (bytes, "UTF-8");
         else
            return new String (bytes);
      }
      catch ( IOException e )
      {
         e.printStackTrace ();
         return "\nFILE NOT FOUND: " + filename;
      }
   }

   /**
    * Escapes every character other than ASCII letters and digits
    * as a JavaScript \xNN sequence; characters above 127 are kept.
    */

   private String hexConvert ( String value )
   {
      StringBuffer buffer = new StringBuffer ();

      for ( int i = 0; i < value.length (); i++ )
      {
         char val = value.charAt (i);

         // Letters, digits and everything above 127 pass unchanged, which keeps non-ASCII text
         // readable. Every other ASCII character, including quotes, backslashes and line breaks,
         // is escaped so it cannot end the single-quoted JavaScript literal it is written into.
         if ( (val >= 'A' && val <= 'Z') ||
              (val >= 'a' && val <= 'z') ||
              (val >= '0' && val <= '9') || val > 127 )
         {
            buffer.append (val);
         }
         else
         {
            // Example: a space is 32, hex "20", giving \x20; a tab is 9, hex "9", which gets a
            // leading zero as \x09. Every escape therefore has two hex digits, since nothing
            // escaped here is above 127.
            String hex = Integer.toHexString ((int)val);

            if ( hex.length () < 2 )
               buffer.append ("\\x0");
            else
               buffer.append ("\\x");

            buffer.append (hex);
         }
      }

      return buffer.toString ();
   }

   /**
    * Returns the value only when it is an optional leading minus followed by digits; anything
    * else, and null, gives the empty string. "42" and "-7" pass. "-" on its own fails because the
    * minus needs a following character, and "4a" fails at the letter. An empty string skips the
    * loop and comes back as itself.
    */
   private String numericParam ( String value )
   {
      if ( value == null )
         return "";

      for ( int i = 0; i < value.length (); i++ )
      {
         char c = value.charAt (i);

         if ( !(c >= '0' && c <= '9') && !(i == 0 && c == '-' && value.length () > 1) )
            return "";
      }

      return value;
   }

   /**
    * Serves the workspace index template with no placeholder replaced; the profile only picks the
    * language directory, and params is not read.
    */
   public byte [] formatIndexPage ( PlayerProfileImpl profile, Parameters params )
   {
      String index = getFile ("/edoceo/"+profile.getLangCode()+"/workspace/index.html", true);

      return getBytes (index);
   }

   /**
    * Splits the course list template around its single ##_courseslist_## marker and puts one
    * filled row template per course between the two halves. The profile is cast to
    * StudentProfileImpl to get the courses, so it must be that type when this runs.
    */
   public byte [] formatCourseList ( PlayerProfileImpl profile, Parameters params )
   {
      String filename = "/edoceo/"+profile.getLangCode()+"/workspace/courselist.html";
      String template = getFile (filename, true);

      // The row template is read once and copied for each course in the loop below.
      String rowtemplate = getFile ("/edoceo/"+profile.getLangCode()+"/workspace/courselistrow.html", false);

      StringBuffer buf = new StringBuffer ();

      int index = template.indexOf ("##_courseslist_##");
      // Without the marker the template cannot be split, so an error page naming the template file
      // is returned in place of the list.
      if ( index < 0 )
         return formatError ("Malformed template file: " + filename);

      String head = template.substring (0, index);
      // The tail starts just past the marker, so the marker text itself never reaches the output.
      String tail = template.substring (index + "##_courseslist_##".length ());

      // DELKA is the length limit given to StringUtils.getShortenStr for the short title; the full
      // title fills its own placeholder.
      int DELKA = 40;

      Course [] courses = ((StudentProfileImpl)profile).getCourses ();

      for ( int i = 0; i < courses.length; i++ )
      {
         Course course = courses [i];

         String imgName, imgComment;

         // The checks run in this order, so a course that reports both active and absolved gets
         // the active image; a course that is neither is shown as new.
         if ( course.isActive () )
         {
            imgName = "symb_rozpracovany";
            imgComment = Resources.getText ("active.course");
         }
         else if ( course.isAbsolved () )
         {
            imgName = "symb_absolvovany";
            imgComment = Resources.getText ("absolved.course");
         }
         else
         {
            imgName = "symb_novy";
            imgComment = Resources.getText ("new.course");
         }

         String url = "";

         // Internal courses link to the open command by id. That value supplies its own closing
         // quote and a target attribute, so it must sit inside a double-quoted href in the row
         // template, where it opens the course in the top frame. External courses call a
         // JavaScript function with the id instead.
         if ( ! course.isExternal () )
         {
            url = "/command/course/open?CPID=" + course.getID () + "\" target=\"_top\"";
         }
         else
         {
            url = "JavaScript:external(" + course.getID () + ");";
         }

         // Starts with a non-breaking space so the cell is never empty; each feature the course
         // has adds its label followed by another space.
         String features = "&nbsp;";

         if ( course.hasTest () )
            features += Resources.getText ("test")+"&nbsp;";
         if ( course.hasSound () )
            features += Resources.getText ("sound")+"&nbsp;";
         if ( course.hasVideo () )
            features += Resources.getText ("video")+"&nbsp;";

         String action = "&nbsp;";

         // Only courses with results, active or absolved, get a delete link with an image; new
         // courses get a blank cell.
         if ( course.isActive () || course.isAbsolved () )
         {
            action = "<a href=\"/command/courses/delete?cpid=" + course.getID () +
                     "\" title=\"" + Resources.getText ("delete.course.results") + "\"><img src=\"/edoceo/images/smazat.gif\" border=\"0\"></a>";
         }

         String row = rowtemplate;

         // Placeholders are filled on a fresh copy of the row template. The row number is the
         // zero-based index into the courses array, so the first course is row 0.
         row = StringUtils.replaceString (row, "##_row_number_##", String.valueOf (i));
         row = StringUtils.replaceString (row, "##_img_comment_##", imgComment);
         row = StringUtils.replaceString (row, "##_img_name_##", imgName);
         row = StringUtils.replaceString (row, "##_course_title_##", course.getTitle ());
         row = StringUtils.replaceString (row, "##_course_short_title_##", StringUtils.getShortenStr (course.getTitle (), DELKA));
         row = StringUtils.replaceString (row, "##_href_##", url);
         row = StringUtils.replaceString (row, "##_course_features_##", features);
         // The start date comes from the course as it stands and is followed by a space so an
         // empty value still fills the cell.
         row = StringUtils.replaceString (row, "##_start_learn_##", course.getStartLearn ()+"&nbsp;");
         row = StringUtils.replaceString (row, "##_action_##", action);
         buf.append (row);
      }

      // With no courses, one message row spanning five columns is added so the table still has a
      // body.
      if ( courses.length == 0 )
      {
         buf.append ("<tr valign=\"middle\"> \n");
         buf.append ("\t<td class=\"hodnota\" colspan=\"5\"> \n");
         buf.append ("\t\t" + Resources.getText ("cannot.find.offline.courses") + " \n");
         buf.append ("\t</td>");
         buf.append ("</tr> \n");
      }

      String result = head + buf.toString () + tail;
      return getBytes (result);
   }

   /**
    * Fills the aicc template with a launch URL for the page. The URL is the page URL plus
    * AICC_SID, set to the package's CMI session id, and AICC_URL, pointing back at this server's
    * /command/cmi handler. Width and height come from the package size, and a plugin address set
    * on the page replaces the built-in default.
    */
   public byte [] formatAuthorWarePage ( PlayerProfileImpl profile, Parameters params, PackageImpl cp, Page page )
   {
      String filename = "/edoceo/"+profile.getLangCode()+"/workspace/aicc.html";
      String template = getFile (filename, true);

      StringBuffer url = new StringBuffer ();
      CmiSession session = cp.getCmiSession ();

      url.append (page.getUrl ());

      url.append ("?AICC_SID=");
      url.append (session.getSessionId ());

      url.append ("&AICC_URL=");
      // AICC_URL is URL-encoded piece by piece with the one-argument URLEncoder.encode, which uses
      // the platform charset; the host comes from the request parameters.
      url.append (URLEncoder.encode ("http://" + params.getParam ("host")));

      int port = StringUtils.parseInt (params.getParam ("port"));
      // The port is added only when it is positive and not 80, the HTTP default. Example: 8080
      // appends an encoded colon (%3A) and 8080; port 80, or any value parseInt returns as zero or
      // less, adds nothing.
      if ( port > 0 && port != 80 )
      {
         url.append (URLEncoder.encode (":"));
         url.append (port);
      }
      url.append (URLEncoder.encode ("/command/cmi"));

      // The page is cast to PageImpl to read its plugin, so every page sent here must be that
      // type.
      String plugin = ((PageImpl)page).getPlugin ();
      String title  = cp.getTitle ();
      String width  = String.valueOf (cp.getSize ().getX ());
      String height = String.valueOf (cp.getSize ().getY ());
      String source_url = url.toString ();
      // A null or empty plugin on the page falls back to the built-in download address.
      String plugin_url = plugin != null && plugin.length () > 0 ? plugin : "http://www.macromedia.com/software/authorware/productinfo/webplayer/";

      template = StringUtils.replaceString (template, "##_title_##", title);
      template = StringUtils.replaceString (template, "##_width_##", width);
      template = StringUtils.replaceString (template, "##_height_##", height);
      template = StringUtils.replaceString (template, "##_source_url_##", source_url);
      template = StringUtils.replaceString (template, "##_plugin_url_##", plugin_url);

      return getBytes (template);
   }

   /**
    * Fills only the ##_cpid_## placeholder of the course index template, with the package id.
    */
   public byte [] formatCourseIndex ( PlayerProfileImpl profile, Parameters params, PackageImpl cp )
   {
      String filename = "/edoceo/"+profile.getLangCode()+"/kurzy/index.html";
      String template = getFile (filename, true);

      template = StringUtils.replaceString (template, "##_cpid_##", String.valueOf (cp.getID ()));

      return getBytes (template);
   }

   public byte [] formatRightMenu ( PlayerProfileImpl profile, Parameters params )
   {
      String filename = "/edoceo/"+profile.getLangCode()+"/kurzy/right.html";
      String template = getFile (filename, true);

      // The cpid request parameter passes through numericParam first, so anything other than an
      // optionally signed integer reaches the page as an empty string.
      String cpid = numericParam (params.getParam ("cpid"));
      template = StringUtils.replaceString (template, "##_cpid_##", cpid);

      return getBytes (template);
   }

   /**
    * Builds, without a template, a one-frame frameset that loads the page URL. On load it passes
    * the page's note, status, course progress and parent title to the sibling right frame through
    * parent.right.setNavigation. No template with a leading mark is used, so the text is encoded
    * directly and not through getBytes.
    */
   public byte [] formatHtmlPage ( PlayerProfileImpl profile, Parameters params, PackageImpl cp, Page page )
   {
      StringBuffer buff = new StringBuffer ();

      Application.getInstance ();
      // The parent page only supplies the short title shown in the navigation.
      Page p = cp.getParentPage (page);
      String titulek = "";

      // The parent title, shortened by PageFunction.getShortenStr with a limit of 20, is used only
      // when a parent exists and its page number is above 1; otherwise the last setNavigation
      // argument stays empty.
      if ( p != null && p.getPageNumber () > 1 )
      {
         titulek = PageFunction.getShortenStr (p.getTitle (), 20);
      }

      buff.append ("<html><head><title>eDoceo</title><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">\n");

      buff.append ("<script language=\"JavaScript\">\n");

      buff.append ("function setInfo() {\n");

      buff.append ("parent.right.setNavigation('");

      if ( page.hasNote () )
      {
         // The note is hex-escaped because it goes inside a single-quoted JavaScript literal; the
         // true flag that follows tells the right frame a note exists.
         String note = hexConvert (page.getNote ());
         buff.append (note + "',true,'");
      }
      else
         buff.append ("',false,'");

      buff.append (page.getStatus ()+"',");

      // An unvisited page is counted as if already visited, so the progress includes the page
      // being opened. Example: 3 of 10 pages visited with the current one new gives (3+1)/10*100 =
      // 40.0; if it was already visited the result is 30.0. The value is a double and prints with
      // a decimal part, and a page count of zero gives Infinity or NaN.
      if ( ! page.isVisited () )
      {
         buff.append (( (double)(cp.getCountVisitPages () + 1) / (double)cp.getCountPages ()) * 100);
      }
      else
      {
         buff.append (( (double)cp.getCountVisitPages () / (double)cp.getCountPages ()) * 100);
      }

      buff.append (",'OK', '"+titulek+"');\n");
      buff.append ("}\n");

      // The sound and video calls sit after setInfo's closing brace, so they run while the script
      // is parsed, not when the frameset loads. Each is set only when both the package and the
      // page have it; otherwise an empty string is passed.
      if ( cp.hasSound () && page.hasSound () )
         buff.append ("parent.right.setSound('"+page.getSound ()+"');\n");
      else
         buff.append ("parent.right.setSound('');\n");

      if ( cp.hasVideo () && page.hasVideo () )
         buff.append ("parent.right.setVideo('"+page.getVideo ()+"');\n");
      else
         buff.append ("parent.right.setVideo('');\n");

      buff.append ("</script></head>\n");

      buff.append ("<frameset rows=\"*\" frameborder=\"no\" border=\"0\" framespacing=\"0\" onload=\"setInfo()\">\n");
      buff.append ("<frame id=\"mainpage\" name=\"mainpage\" scrolling=\"auto\" noresize src=\"");
      buff.append (page.getUrl ());
      buff.append ("\">\n");

      buff.append ("</frameset>\n");
      buff.append ("</html>\n");

      try
      {
         // Written as UTF-8 to match the charset declared in the meta tag at the start of the
         // page.
         byte [] bytes = buff.toString ().getBytes ("UTF-8");

         return bytes;
      }
      catch ( UnsupportedEncodingException ex )
      {
         return buff.toString ().getBytes ();
      }
   }

   /**
    * Renders the table of contents. The first and last pages of the package fill their own
    * placeholders in the toc template, and the pages between them become chapter or page rows from
    * two row templates, nested in divs by depth. It reads pages[0] and divides by getCountPages,
    * so the package needs at least one page and a non-zero page count.
    */
   public byte [] formatTOC ( PlayerProfileImpl profile, Parameters params, PackageImpl cp )
   {
      String filename = "/edoceo/"+profile.getLangCode()+"/kurzy/toc.html";
      String template = getFile (filename, true);

      String templateRowChapter = getFile ("/edoceo/"+profile.getLangCode()+"/kurzy/toc_item_kap.html", false);
      String templateRowPage = getFile ("/edoceo/"+profile.getLangCode()+"/kurzy/toc_item_page.html", false);

      // The current page supplies only the note and status for the navigation arguments.
      Page currentPage = cp.getCurrentPage ();
      Page [] pages = cp.getPages ();

      // Integer percentage, truncated toward zero: 7 visited of 9 pages gives 700/9 = 77.
      int courseProgress = (cp.getCountVisitPages () * 100) / cp.getCountPages ();
      // The row whose page number equals the last visited page gets the kapitolaPOSNASVT class
      // instead of kapitola; this applies to page 0, the last page and each body row alike.
      int lastPageNumber = cp.getLastVisitedPage ().getPageNumber ();
      // level holds one depth per entry of pages, in step with it by index, and drives both the
      // padding and the div nesting below.
      int [] level = cp.getPagesDetp ();

      String navigation = "";

      // Same argument list as setNavigation in formatHtmlPage but with an empty title and an
      // integer progress; here the note is inserted as it stands, without hex escaping.
      if ( currentPage.hasNote () )
      {
         navigation = "'" + currentPage.getNote ()+"',true,'"+currentPage.getStatus ()+"',"+courseProgress+",'OK', ''";
      }
      else
      {
         navigation = "'',false,'" + currentPage.getStatus ()+"',"+courseProgress+",'OK', ''";
      }

      StringBuffer pageIdents = new StringBuffer ();

      // Builds a comma-separated list of quoted page idents for indexes 1 to length-3, then
      // appends the last page's ident without a trailing comma; with a single page the list stays
      // empty.
      for ( int i = 1; i < pages.length - 2; i++ )
      {
         pageIdents.append ("'" +pages [i].getIdent () + "'");
         pageIdents.append (", ");
      }
      if ( pages.length > 1 )
         pageIdents.append ("'" + pages [pages.length - 1].getIdent () + "'");

      String page0Class = "";
      if ( lastPageNumber == pages [0].getPageNumber () )
      {
         page0Class = "kapitolaPOSNASVT";
      }
      else
      {
         page0Class = "kapitola";
      }
      // Share of the pages under page 0 that are visited, rounded to the nearest whole number: 2
      // of 3 gives 66.67, written as 67%. The division is done in double, so zero counts give NaN,
      // which Math.round turns into 0.
      int page0Percent = (int)(Math.round ((double)cp.getCountVisitPages (pages [0]) / cp.getCountPages (pages [0]) * 100.0));

      String pageLastClass = "";
      if ( lastPageNumber == pages [pages.length - 1].getPageNumber () )
      {
         pageLastClass = "kapitolaPOSNASVT";
      }
      else
      {
         pageLastClass = "kapitola";
      }
      // The last page shows the language's checked image once visited and a non-breaking space
      // otherwise.
      String pageLastIcon = pages [pages.length - 1].isVisited () ? "<img src=\"/edoceo/"+profile.getLangCode()+"/kurzy/images/checked.gif\">" : "&nbsp;";

      template = StringUtils.replaceString (template, "##_navigation_##", navigation);
      template = StringUtils.replaceString (template, "##_page_idents_##", pageIdents.toString ());
      template = StringUtils.replaceString (template, "##_course_title_##", cp.getTitle ());
      template = StringUtils.replaceString (template, "##_page0_ident_##", pages [0].getIdent ());
      template = StringUtils.replaceString (template, "##_page0_class_##", page0Class);
      template = StringUtils.replaceString (template, "##_page0_title_##", pages [0].getTitle ());
      template = StringUtils.replaceString (template, "##_page0_title_short_##", StringUtils.getShortenStr (pages [0].getTitle (), 40));
      template = StringUtils.replaceString (template, "##_page0_pagenum_##", String.valueOf (pages [0].getPageNumber ()));
      template = StringUtils.replaceString (template, "##_page0_percent_##", page0Percent + "%");
      template = StringUtils.replaceString (template, "##_pageLast_ident_##", pages [pages.length - 1].getIdent ());
      template = StringUtils.replaceString (template, "##_pageLast_class_##", pageLastClass);
      template = StringUtils.replaceString (template, "##_pageLast_title_##", pages [pages.length - 1].getTitle ());
      template = StringUtils.replaceString (template, "##_pageLast_title_short_##", StringUtils.getShortenStr (pages [pages.length - 1].getTitle (), 40));
      template = StringUtils.replaceString (template, "##_pageLast_pagenum_##", String.valueOf (pages [pages.length - 1].getPageNumber ()));
      template = StringUtils.replaceString (template, "##_pageLast_visited_icon_##", pageLastIcon);

      StringBuffer body = new StringBuffer ();

      // Stack of the depths of chapters whose div is still open, with 0 at the bottom as a
      // sentinel. Before each row, entries at the row's depth or deeper are popped and their divs
      // closed, and a chapter row then pushes its own depth. Example: a chapter at depth 1, two
      // pages at depth 2 and another row at depth 1; the chapter pushes 1, the pages close
      // nothing, and the last row pops 1 and emits one closing div.
      Stack closeDivLevel = new Stack ();
      closeDivLevel.push (new Integer (0));

      // Only the pages strictly between the first and the last are rendered here, since those two
      // have their own placeholders.
      for ( int pc = 1; pc < pages.length - 1; pc++ ) // chapters and pages
      {
         // The note is shortened to 40 and wrapped in a pozn div with the localized abbreviation;
         // a null or empty result becomes an empty string so the placeholder vanishes.
         String note = StringUtils.getShortenStr (pages [pc].getNote (), 40);
         note = note != null && note.length () >= 1 ? "<div class=\"pozn\"> (" + Resources.getText ("note.abrev") + ": " + note + " )</div>" : "";

         int topLevel = ((Integer)closeDivLevel.peek ()).intValue ();
         // Depths must be at least 1. A depth of 0 or less would pop the sentinel too, and the
         // next peek would throw EmptyStackException.
         while ( topLevel >= level [pc] )
         {
            closeDivLevel.pop ();
            topLevel = ((Integer)closeDivLevel.peek ()).intValue ();
            body.append ("\t</div> \n");
         }

         // A page with a child becomes a chapter row showing the visited percentage of its subtree
         // and opens a nesting level. A page without one becomes a leaf row with an icon and a
         // visited mark, and pushes nothing.
         if ( pages [pc].getChild () != null )
         {
            // Indentation is twice the depth, so depth 3 gives a padding value of 6.
            String padding = String.valueOf (2 * level [pc]);
            String pageClass = lastPageNumber == pages [pc].getPageNumber () ? "kapitolaPOSNASVT" : "kapitola";
            // Same rounding as for page 0, but written from the long result of Math.round, for
            // example 50%.
            String pagePercent = Math.round ((double)cp.getCountVisitPages (pages [pc]) / cp.getCountPages (pages [pc]) * 100.0) + "%";
            // The page numbered 1 takes the localized contents label instead of its own title.
            String title = pages [pc].getPageNumber () == 1 ? Resources.getText ("contents") + ":" : pages [pc].getTitle ();
            String temp = StringUtils.replaceString (templateRowChapter, "##_padding_##", padding);

            temp = StringUtils.replaceString (temp, "##_page_ident_##", pages [pc].getIdent ());
            temp = StringUtils.replaceString (temp, "##_page_class_##", pageClass);
            temp = StringUtils.replaceString (temp, "##_page_title_##", title);
            temp = StringUtils.replaceString (temp, "##_page_title_short_##", StringUtils.getShortenStr (title, 40));
            temp = StringUtils.replaceString (temp, "##_page_note_##", note);
            temp = StringUtils.replaceString (temp, "##_page_number_##", String.valueOf (pages [pc].getPageNumber ()));
            temp = StringUtils.replaceString (temp, "##_page_percent_##", pagePercent);

            body.append (temp);
            closeDivLevel.push (new Integer (level [pc]));
         }
         else
         {
            String padding = String.valueOf (2 * level [pc]);
            // Pages of type 5 get the test icon, and every other type gets dot.
            String pageIcon = pages [pc].getType () == 5 ? "test" : "dot";
            String pageClass = lastPageNumber == pages [pc].getPageNumber () ? "kapitolaPOSNASVT" : "kapitola";
            // Leaf rows use a fixed label for page number 1, where chapter rows look up the
            // localized one.
            String title = pages [pc].getPageNumber () == 1 ? "Obsah:" : pages [pc].getTitle ();
            String visitedIcon = pages [pc].isVisited () ? "<img src=\"/edoceo/"+profile.getLangCode()+"/kurzy/images/checked.gif\">" : "&nbsp;";
            String temp = StringUtils.replaceString (templateRowPage, "##_padding_##", padding);

            temp = StringUtils.replaceString (temp, "##_page_icon_##", pageIcon);
            temp = StringUtils.replaceString (temp, "##_page_ident_##", pages [pc].getIdent ());
            temp = StringUtils.replaceString (temp, "##_page_class_##", pageClass);
            temp = StringUtils.replaceString (temp, "##_page_title_##", title);
            temp = StringUtils.replaceString (temp, "##_page_title_short_##", StringUtils.getShortenStr (title, 40));
            temp = StringUtils.replaceString (temp, "##_page_note_##", note);
            temp = StringUtils.replaceString (temp, "##_page_number_##", String.valueOf (pages [pc].getPageNumber ()));
            temp = StringUtils.replaceString (temp, "##_visited_icon_##", visitedIcon);

            body.append (temp);
         }
      }

      // Closes every div still on the stack, the sentinel entry included, so the body ends with
      // one more closing div than there are chapters left open.
      while ( ! closeDivLevel.empty () )
      {
         closeDivLevel.pop ();
         body.append ("\t</div>");
      }

      template = StringUtils.replaceString (template, "##_body_##", body.toString ());
      
      return getBytes (template);
   }

   /**
    * Fills the course information template with package data and the navigation arguments shared
    * by the course pages: no note, current page status and integer progress.
    */
   public byte [] formatCourseInfo ( PlayerProfileImpl profile, Parameters params, PackageImpl cp )
   {
      String filename = "/edoceo/"+profile.getLangCode()+"/kurzy/course_info.html";
      String template = getFile (filename, true);

      // Integer progress with the same rule as in formatTOC; a page count of zero throws
      // ArithmeticException.
      int courseProgress = (cp.getCountVisitPages () * 100) / cp.getCountPages ();
      String navigation = "'',false,'" + cp.getCurrentPage ().getStatus ()+"',"+courseProgress+",'OK', ''";
      // An empty typical time shows the localized unspecified text; otherwise the value is
      // followed by the localized hours and minutes abbreviation in parentheses.
      String typicalTime = cp.getTypicalLearningTime ().length () > 0 ? cp.getTypicalLearningTime () + " (" + Resources.getText ("hours.minutes.abrev")+ ")" : Resources.getText ("unspecified");
      String [] mat = cp.getMaterials ();
      String materials = "";
      // Each material is followed by a line break, the last one too; an empty array gives an empty
      // string.
      for ( int i = 0; i < mat.length; i++ )
      {
         materials += mat [i] + "<br>";
      }

      template = StringUtils.replaceString (template, "##_navigation_##", navigation);
      template = StringUtils.replaceString (template, "##_course_title_##", cp.getTitle ());
      template = StringUtils.replaceString (template, "##_course_code_##", cp.getCourseCode ());
      template = StringUtils.replaceString (template, "##_course_author_##", cp.getCourseAuthor ());
      template = StringUtils.replaceString (template, "##_course_description_##", cp.getCourseDescription ());
      template = StringUtils.replaceString (template, "##_course_typical_time_##", typicalTime);
      template = StringUtils.replaceString (template, "##_course_creation_date_##", cp.getCourseCreate ());
      template = StringUtils.replaceString (template, "##_course_version_##", cp.getVersion ());
      template = StringUtils.replaceString (template, "##_course_materials_##", materials);
      template = StringUtils.replaceString (template, "##_catalog_number_##", cp.getCatalogueNumber ());
      template = StringUtils.replaceString (template, "##_course_owner_##", cp.getOwner ());
      template = StringUtils.replaceString (template, "##_course_id_##", String.valueOf (cp.getID ()));

      return getBytes (template);
   }

   /**
    * Lists every page with a non-empty note as a table row. Each row links back to its page
    * through the navigate command, using the page ident and package id, and then shows the note.
    * getNote must not return null here, since equals is called on its result.
    */
   public byte [] formatCourseNotes ( PlayerProfileImpl profile, Parameters params, PackageImpl cp )
   {
      String filename = "/edoceo/"+profile.getLangCode()+"/kurzy/course_notes.html";
      String template = getFile (filename, true);

      int courseProgress = (cp.getCountVisitPages () * 100) / cp.getCountPages ();
      String navigation = "'',false,'" + cp.getCurrentPage ().getStatus ()+"',"+courseProgress+",'OK', ''";

      StringBuffer body = new StringBuffer ();
      Page [] pages = cp.getPages ();
      int rows = 0;

      for ( int i = 0; i < pages.length; i++ )
      {
         if ( pages [i].getNote ().equals ("") == false )
         {
            body.append ("\t\t\t\t<tr>\n");

            body.append ("\t\t\t\t\t<td class=\"popis\" nowrap valign=\"top\">" +
                         Resources.getText ("number.") + " ");

            // Single-digit page numbers get an extra non-breaking space so they line up with
            // two-digit ones in the column.
            if ( pages [i].getPageNumber () < 10 )
               body.append ("&nbsp;");

            body.append (" "+pages [i].getPageNumber ());

            body.append (" <a class=\"note\" href=\"/command/navigate?topic=ident," + pages [i].getIdent () +
                         "&cpid=" + cp.getID () + "\">" + pages [i].getTitle () + "</a></td>\n");

            body.append ("\t\t\t\t\t<td class=\"popis\" colspan=\"1\" valign=\"top\">" + pages [i].getNote () + "</td>\n");
            body.append ("\t\t\t\t</tr>\n");

            rows++;
         }
      }

      // When no page has a note, one placeholder row spanning both columns is written instead.
      if ( rows == 0 )
      {
         body.append ("\t\t\t\t<tr>\n");
         body.append ("\t\t\t\t\t<td class=\"popis\" colspan=\"2\">"+ Resources.getText ("no.notes.yet") + "</td>\n");
         body.append ("\t\t\t\t</tr>\n");
      }

      template = StringUtils.replaceString (template, "##_navigation_##", navigation);
      template = StringUtils.replaceString (template, "##_course_title_##", cp.getTitle ());
      template = StringUtils.replaceString (template, "##_notes_list_##", body.toString ());
      template = StringUtils.replaceString (template, "##_course_id_##", String.valueOf (cp.getID ()));

      return getBytes (template);
   }

   /**
    * Fills the closing page of a course with package data. ##_visibility_## becomes none once the
    * course is absolved and stays empty otherwise, the same display-value rule formatTest and
    * formatMessage use.
    */
   public byte [] formatEpilog ( PlayerProfileImpl profile, Parameters params, PackageImpl cp )
   {
      String filename = "/edoceo/"+profile.getLangCode()+"/kurzy/kurz_epilog.html";
      String template = getFile (filename, true);

      int courseProgress = (cp.getCountVisitPages () * 100) / cp.getCountPages ();
      String navigation = "'',false,'" + cp.getCurrentPage ().getStatus ()+"',"+courseProgress+",'OK', ''";

      template = StringUtils.replaceString (template, "##_navigation_##", navigation);
      template = StringUtils.replaceString (template, "##_course_title_##", cp.getTitle ());
      template = StringUtils.replaceString (template, "##_course_code_##", cp.getCourseCode ());
      template = StringUtils.replaceString (template, "##_course_id_##", String.valueOf (cp.getID ()));
      template = StringUtils.replaceString (template, "##_course_author_##", cp.getCourseAuthor ());
      template = StringUtils.replaceString (template, "##_course_description_##", cp.getCourseDescription ());
      template = StringUtils.replaceString (template, "##_course_creation_date_##", cp.getCourseCreate ());
      template = StringUtils.replaceString (template, "##_visibility_##", cp.isAbsolved () ? "none" : "");

      return getBytes (template);
   }

   /**
    * Builds the test form. Header placeholders come from the test and the course, and then each
    * question adds one table row whose inputs depend on its type. The time limit and the current
    * server time go into the page next to the test and course ids.
    */
   public byte [] formatTest ( PlayerProfileImpl profile, Parameters params, PackageImpl course, Test test )
   {
      String filename = "/edoceo/"+profile.getLangCode()+"/kurzy/test_otazky.html";
      String template = getFile (filename, true);

      int courseProgress = (course.getCountVisitPages () * 100) / course.getCountPages ();
      String navigation = "'',false,'" + course.getCurrentPage ().getStatus ()+"',"+courseProgress+",'OK', ''";

      template = StringUtils.replaceString (template, "##_navigation_##", navigation);
      template = StringUtils.replaceString (template, "##_time_limit_##", String.valueOf (test.getTimeLimit ()));
      template = StringUtils.replaceString (template, "##_test_id_##", String.valueOf (test.getID ()));
      template = StringUtils.replaceString (template, "##_course_id_##", String.valueOf (course.getID ()));
      // Server time in milliseconds since the epoch, taken when the page is built.
      template = StringUtils.replaceString (template, "##_current_time_##", String.valueOf (new Date ().getTime ()));
      template = StringUtils.replaceString (template, "##_test_title_##", test.getTitle ());
      template = StringUtils.replaceString (template, "##_max_score_##", String.valueOf (test.getMaxScore ()));

      String minScoreMessage = "";
      // The minimum-score sentence appears for non-random tests, and for random ones only when
      // they have a global minimum; the condition reduces to !isRandom() || hasGlobalMinScore().
      if ( ! test.isRandom () || (test.isRandom () && test.hasGlobalMinScore ()) )
      {
         minScoreMessage = Resources.getText ("you.need.to.pass.the.test", new String [] { String.valueOf (test.getMinScore ()) });
      }

      template = StringUtils.replaceString (template, "##_min_score_##", minScoreMessage);
      // The repeat control is shown only when the course is not absolved and getNumAttempts() is
      // above 0.
      template = StringUtils.replaceString (template, "##_visibility_##", (!course.isAbsolved () && test.getNumAttempts () > 0) ? "" : "none");

      StringBuffer body = new StringBuffer ();
      // Question numbers shown to the student are the one-based position in this array, not a
      // stored number.
      Question [] questions = test.getQuestions ();

      for ( int i = 0; i < questions.length; i++ )
      {
         int type = questions [i].getType ();

         body.append ("\t\t<tr> \n");
         body.append ("\t\t\t<td class=\"popis\"> \n");

         // A type outside 1 to 7 matches no case and still gets an empty cell in its row.
         switch ( type )
         {
            // Types 1 and 2 share the markup and differ only in the input: type 1 writes radio
            // buttons, type 2 checkboxes. Each input is named by getIdent with the answer id and
            // takes the answer name as its value.
            case 1:
            case 2:
               body.append ("\t\t\t\t<br><b>" + Resources.getText ("question.no") + (i + 1) +
                            "</b>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + questions [i].getComment () + "<br> \n");
               body.append ("\t\t\t\t<b>" + questions [i].getTitle () + "</b> \n");

               if ( questions [i].hasImage () )
               {
                  body.append ("\t\t\t\t<br><br><img src=\"" + questions [i].getImage () + "\" border=\"0\"><br> \n");
               }

               body.append ("\t\t\t\t<ol type=\"A\"> \n");

               // Answers come from getRndAnswers, so their order on the page is the one that
               // method returns.
               Answer [] answers = questions [i].getRndAnswers ();

               for ( int j = 0; j < answers.length; j++ )
               {
                  body.append ("\t\t\t\t\t<li> \n");
                  body.append ("\t\t\t\t\t\t<input type=\"");

                  if ( type == 1 )
                     body.append ("radio");
                  else
                     body.append ("checkbox");

                  body.append ("\" name=\"" + questions [i].getIdent (answers [j].getID ()) + "\" value=\"" +
                               answers [j].getName () + "\">&nbsp;&nbsp;" + answers [j].getTitle () + " \n");
                  body.append ("\t\t\t\t\t</li> \n");
               }

               body.append ("\t\t\t\t</ol> \n");
               break;

            // Type 3 walks the title elements: String parts are written as text, and every other
            // element is a blank. l numbers the blanks from 0; it names the input through
            // getIdent(l) and picks the answer section for drop-down lists. Example: elements "Sky
            // is", blank, "and grass is", blank give inputs named getIdent(0) and getIdent(1). Any
            // question with a blank is cast to FillInQuestionImpl.
            case 3:
               body.append ("\t\t\t\t<br><b>" + Resources.getText ("question.no") + (i + 1) +
                            "</b>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + questions [i].getComment () + "<br> \n");
               body.append ("\t\t\t\t<b>");

               Object [] elements = questions [i].getTitleElements ();
               int l = 0;

               for ( int k = 0; k < elements.length; k++ )
               {
                  if ( elements [k] instanceof String )
                  {
                     body.append (((String)elements [k]));
                  }
                  else
                  {
                     FillInQuestionImpl fin = (FillInQuestionImpl)questions [i];

                     if ( fin.isAnswerAsDropDownList () )
                     {
                        Answer [] gansw = fin.getAnswersInSection (l);
                        body.append ("&nbsp;&nbsp;<select size='1' name='" + questions [i].getIdent (l) + "' class='eselect' nowrap>");
                        // The first option has an empty value, so an untouched list submits
                        // nothing; the other options use the answer title as both value and label.
                        body.append ("<option value=''> " + Resources.getText ("test.fin.select.answer") + " </option>");
                        for ( int m = 0; m < gansw.length; m++ )
                        {
                           body.append ("<option value='" + gansw [m].getTitle () + "'>" + gansw [m].getTitle () + "</option>");
                        }
                        body.append ("</select>");
                     }
                     else
                        body.append ("&nbsp;&nbsp;<input type=text name=\"" + questions [i].getIdent (l) + "\">&nbsp;&nbsp;");

                     l++;
                  }
               }

               body.append ("\t\t\t\t</b> \n");
               break;

            // Type 4 shows the image with a client-side map. Each answer becomes a polygon area
            // whose link calls mapa with the question ident and answer name. A hidden input, named
            // and identified by the question ident, starts with an empty value.
            case 4:
               body.append ("\t\t\t\t<br><b>" + Resources.getText ("question.no") + (i + 1) +
                            "</b>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + questions [i].getComment () + "<br> \n");
               body.append ("\t\t\t\t<b>" + questions [i].getTitle () + "</b> \n");

               body.append ("\t\t\t\t<br><br><img style=\"margin-left:15px\" src=\"" + questions [i].getImage () +
                            "\" usemap=\"#map_" + questions [i].getIdent () + "\" border=\"1\" alt=\"" +
                            questions [i].getComment () + "\"> \n");

               body.append ("\t\t\t\t<input type=\"hidden\" name=\"" + questions [i].getIdent () + "\" id=\"" +
                            questions [i].getIdent () + "\" value=\"\"> \n");

               body.append ("\t\t\t\t<map name=\"map_" + questions [i].getIdent () + "\"> \n");

               // answers is declared in case 1 and reused here; all cases share one switch block
               // scope, and it is assigned before use.
               answers = questions [i].getRndAnswers ();

               for ( int j = 0; j < answers.length; j++ )
               {
                  Point [] points = answers [j].getPoints ();
                  body.append ("\t\t\t\t\t<area shape=\"poly\" coords=\"");

                  // Points are flattened to x,y pairs: points (10,20) and (30,40) give coords
                  // 10,20,30,40.
                  for ( int k = 0; k < points.length; k++ )
                  {
                     if ( k > 0 )
                        body.append (",");

                     body.append (points [k].getX () + "," + points [k].getY ());
                  }

                  body.append ("\" href=\"javascript:mapa('" + questions [i].getIdent () + "','" +
                               answers [j].getName () + "');\"> \n");
               }

               body.append ("\t\t\t\t</map> \n");
               break;

            // Type 5 shows title and optional image. A textarea named getIdent(1) is added only
            // when the StaticTextQuestionImpl cast of the question reports showInputText.
            case 5:
               body.append ("\t\t\t\t<br><b>" + Resources.getText ("question.no") + (i + 1) +
                            "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + questions [i].getTitle () + "</b><br> \n");

               if ( questions [i].hasImage () )
               {
                  body.append ("\t\t\t\t<br><img src=\"" + questions [i].getImage () + "\" border=\"0\"><br> \n");
               }

               body.append ("\t\t\t\t&nbsp;&nbsp;<br> \n");

               if ( ((StaticTextQuestionImpl)questions [i]).showInputText () )
               {
                  body.append ("\t\t\t\t<textarea rows=\"4\" name=\"" + questions [i].getIdent (1) + "\" tabindex=\"5\" cols=\"50\" class=\"inputText\"></textarea> \n");
               }
               break;

            // Type 6 shows title and optional image followed by a single text input named
            // getIdent(1).
            case 6:
               body.append ("\t\t\t\t<br><b>" + Resources.getText ("question.no") + (i + 1) +
                            "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + questions [i].getTitle () + "</b><br> \n");

               if ( questions [i].hasImage () )
               {
                  body.append ("\t\t\t\t<br><img src=\"" + questions [i].getImage () + "\" border=\"0\"><br> \n");
               }

               body.append ("\t\t\t\t&nbsp;&nbsp;<br> \n");
               body.append ("\t\t\t\t<input type=\"text\" name=\"" + questions [i].getIdent (1) + "\">\n");
               break;

            // Type 7 writes its reordering script into the question cell once for each sequence
            // question, so a test with several repeats the same functions. The script reaches the
            // form as document.TID followed by the test id, so the form in the template has to
            // carry that name.
            case 7:
               body.append("<script language=\"JavaScript\">\n");
               body.append("<!--\n");
               // refreshSubmitString rebuilds the value to submit from the current option order,
               // each option value followed by a dash and then a closing plus, and stores it in
               // the form element named submitName.
               body.append("\tfunction refreshSubmitString(seqName,seqLength,submitName) {\n");
               body.append("\t\ttemp=\"\";\n");
               body.append("\t\tfor (a=0; a<seqLength; a++) {\n");
               body.append("\t\t\teval(\"temp+=document.TID"+test.getID()+".\"+seqName+\".options[a].value;\");\n");
               body.append("\t\t\ttemp+=\"-\";\n");
               body.append("\t\t}\n");
               body.append("\t\ttemp+=\"+\";\n");
               body.append("\t\tfor (b=0; b<document.TID"+test.getID()+".elements.length; b++) {\n");
               body.append("\t\t\tif (document.TID"+test.getID()+".elements[b].name==submitName) {\n");
               body.append("\t\t\t\tdocument.TID"+test.getID()+".elements[b].value=temp;\n");
               body.append("\t\t\t\tbreak;\n");
               body.append("\t\t\t}\n");
               body.append("\t\t}\n");
               body.append("\t}\n");
               // moveUp swaps the selected option's value and text with the option above, keeps
               // the moved one selected and refreshes the value; nothing happens for the first
               // option or when nothing is selected (index -1).
               body.append("\tfunction moveUp(seqName,seqLength,submitName) {\n");
               body.append("\t\teval(\"pos=document.TID"+test.getID()+".\"+seqName+\".selectedIndex;\");\n");
               body.append("\t\tif (pos > 0) {\n");
               body.append("\t\t\teval(\"temporaryValue = document.TID"+test.getID()+".\"+seqName+\".options[pos-1].value;\");\n");
               body.append("\t\t\teval(\"temporaryText = document.TID"+test.getID()+".\"+seqName+\".options[pos-1].text;\");\n");
               body.append("\t\t\teval(\"document.TID"+test.getID()+".\"+seqName+\".options[pos-1].value=document.TID"+test.getID()+".\"+seqName+\".options[pos].value;\");\n");
               body.append("\t\t\teval(\"document.TID"+test.getID()+".\"+seqName+\".options[pos-1].text=document.TID"+test.getID()+".\"+seqName+\".options[pos].text;\");\n");
               body.append("\t\t\teval(\"document.TID"+test.getID()+".\"+seqName+\".options[pos].value=temporaryValue;\");\n");
               body.append("\t\t\teval(\"document.TID"+test.getID()+".\"+seqName+\".options[pos].text=temporaryText;\");\n");
               body.append("\t\t\teval(\"document.TID"+test.getID()+".\"+seqName+\".options[pos-1].selected=true;\");\n");
               body.append("\t\t\trefreshSubmitString(seqName,seqLength,submitName);\n");
               body.append("\t\t}\n");
               body.append("\t}\n");
               // moveDown mirrors moveUp; the pos > -1 check stops it when nothing is selected,
               // and pos < seqLength-1 stops it at the last option.
               body.append("    function moveDown(seqName,seqLength,submitName) {\n");
               body.append("\t\teval(\"pos=document.TID"+test.getID()+".\"+seqName+\".selectedIndex;\");\n");
               body.append("\t\tif ((pos < seqLength-1)&&(pos > -1)) {\n");
               body.append("\t\t\teval(\"temporaryValue = document.TID"+test.getID()+".\"+seqName+\".options[pos+1].value;\");\n");
               body.append("\t\t\teval(\"temporaryText = document.TID"+test.getID()+".\"+seqName+\".options[pos+1].text;\");\n");
               body.append("\t\t\teval(\"document.TID"+test.getID()+".\"+seqName+\".options[pos+1].value=document.TID"+test.getID()+".\"+seqName+\".options[pos].value;\");\n");
               body.append("\t\t\teval(\"document.TID"+test.getID()+".\"+seqName+\".options[pos+1].text=document.TID"+test.getID()+".\"+seqName+\".options[pos].text;\");\n");
               body.append("\t\t\teval(\"document.TID"+test.getID()+".\"+seqName+\".options[pos].value=temporaryValue;\");\n");
               body.append("\t\t\teval(\"document.TID"+test.getID()+".\"+seqName+\".options[pos].text=temporaryText;\");\n");
               body.append("\t\t\teval(\"document.TID"+test.getID()+".\"+seqName+\".options[pos+1].selected=true;\");\n");
               body.append("\t\t\trefreshSubmitString(seqName,seqLength,submitName);\n");
               body.append("\t\t}\n");
               body.append("\t}\n");
               body.append("-->\n");
               body.append("</script> \n");
               body.append("\t\t\t\t<br><b>" + Resources.getText ("question.no") + (i + 1) +
                            "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + questions [i].getTitle () + "</b><br> \n");
               if ( questions [i].hasImage () )
               {
                  body.append("\t\t\t\t<br><img src=\"" + questions [i].getImage () + "\" border=\"0\"><br> \n");
               }


              body.append("\t\t\t\t&nbsp;&nbsp;<br> \n");

              SequenceQuestionImpl sequence = (SequenceQuestionImpl)questions[i];
              // Keys come in random order, and the texts are looked up for that same order, so
              // option idx shows the text for keys[idx]; the list is tall enough to show every
              // key.
              Integer [] keys = sequence.getRandomKeys();
              String [] texts = sequence.getTexts(keys);
              body.append("\t\t\t<select name=\"sel"+sequence.getID()+"\" size=\""+keys.length+"\">\n");
              for(int idx=0; idx<keys.length; idx++) {
                body.append("\t\t\t\t<option value=\""+keys[idx].toString()+"\">"+texts[idx]+"</option>\n");
              }
              body.append("\t\t\t</select>\n");
              body.append("\t\t\t<img src=\"/edoceo/images/sipka_dolu.gif\" onclick=\"moveDown('sel"+sequence.getID()+"',"+keys.length+",'"+questions[i].getIdent(1)+"')\">\n");
              body.append("\t\t\t<img src=\"/edoceo/images/sipka_nahoru.gif\" onclick=\"moveUp('sel"+sequence.getID()+"',"+keys.length+",'"+questions[i].getIdent(1)+"')\">\n");
              // The hidden input starts with the keys in shown order, in the dash-and-plus format
              // refreshSubmitString writes: keys 3, 1, 2 give 3-1-2-+. Submitting without moving
              // anything therefore sends the shuffled order.
              body.append("\t\t\t<input name=\""+questions[i].getIdent(1)+"\" type=\"hidden\" value=\"");
              for(int idx=0; idx<keys.length; idx++) {
                body.append(keys[idx].toString() + "-");
              }
              body.append("+\">");

               break;
         }

         body.append ("\t\t\t</td> \n");
         body.append ("\t\t</tr> \n");
      }

      template = StringUtils.replaceString (template, "##_questions_##", body.toString ());

      return getBytes (template);
   }

   /**
    * Builds a test's results page: overall pass or fail, a score overview (one row per section for
    * random tests, one row otherwise), and one filled item template per question. Each item shows
    * the outcome, the student's answer and, when the test allows it, the right answer. Questions
    * of type 4 also add script lines that preload their images and size their result applets.
    */
   public byte [] formatTestResult ( PlayerProfileImpl profile, Parameters params, PackageImpl course, Test test )
   {
      String filename = "/edoceo/"+profile.getLangCode()+"/kurzy/test_vysledky.html";
      String template = getFile (filename, true);

      String itemTemplate = getFile ("/edoceo/"+profile.getLangCode()+"/kurzy/test_vysledky_item.html", false);

      int courseProgress = (course.getCountVisitPages () * 100) / course.getCountPages ();
      String navigation = "'',false,'" + course.getCurrentPage ().getStatus ()+"',"+courseProgress+",'OK', ''";

      Question [] questions = test.getQuestions ();
      Vector sEnd = new Vector ();
      StringBuffer imageDefinitions = new StringBuffer ();

      // Each type-4 question at index i gets a preloaded Image named img plus i.
      for ( int i = 0; i < questions.length; i++ )
      {
         if ( questions [i].getType () == 4 )
         {
            imageDefinitions.append ("\tvar img"+i+" = new Image(); img"+i+".src=\""+questions [i].getImage ()+ "\"; \n");
         }
      }

      StringBuffer imageSizes = new StringBuffer ();

      // Matching lines set the width and height of the element with id ImageMapQuestionBoardApplet
      // plus i to the loaded image size; the applet tag below uses that id and starts at 200 by
      // 50.
      for ( int i = 0; i < questions.length; i++ )
      {
         if ( questions [i].getType () == 4 )
         {
            imageSizes.append ("\t\tImageMapQuestionBoardApplet"+i+".width=img"+i+".width; \n");
            imageSizes.append ("\t\tImageMapQuestionBoardApplet"+i+".height=img"+i+".height; \n");
         }
      }

      // The overall verdict comes from test.isRight(), with failure shown in red.
      String testResult = (test.isRight ()) ?
                             "<span class=\"nazevkurzu\">" + Resources.getText ("passed") + "</span>" :
                             "<span class=\"nazevkurzu\" style=\"color:#FF0000\">" + Resources.getText ("failed") + "</span>";
      StringBuffer overview = new StringBuffer ();

      if ( test.isRandom () )
      {
         int from = 1;
         int to = 1;
         int [] maxScores = test.getMaxScoresRnd ();
         int [] minScoresPercent = test.getMinScoresRnd ();
         int [] scores = test.getScoresRnd ();
         int [] scoresPercent = new int [scores.length];
         float [] minScores = new float [minScoresPercent.length];
         int [] numQuests = test.getNumQuestionsRnd ();

         // numQuests[i] counts the questions in section i; sections with none are skipped and do
         // not advance the range. Example with counts 3, 0, 2: the first row covers 1. - 3., the
         // second is skipped, the third covers 4. - 5., and sEnd collects the ends 3 and 5.
         for ( int i = 0; i < scores.length; i++ )
         {
            if ( numQuests [i] != 0 )
            {
               to = from + numQuests [i] - 1;
               if ( to < from )
                  to = from;

               // Percentages truncate: 13 of 20 points gives 65, and a section with a maximum of 0
               // shows 0.
               if ( maxScores [i] > 0 )
                  scoresPercent [i] = (int)(((float)scores [i] / (float)maxScores [i]) * 100.0f);
               else
                  scoresPercent [i] = 0;

               // Minimum points come from the minimum percentage: 60% of 20 is 12.0, printed
               // through PageFunction.roundNumber with 1 as its second argument.
               minScores [i] = ((float)minScoresPercent [i] * (float)maxScores [i]) / (float)100;

               overview.append ("\t\t\t\t\t<tr> \n");
               overview.append ("\t\t\t\t\t\t<td class=\"popis\">" + from + ". - " + to + ".</td> \n");
               overview.append ("\t\t\t\t\t\t<td class=\"popis\">" + PageFunction.roundNumber (minScores [i], 1) + " " +
                                 Resources.getText ("points") + " ( <b>" + minScoresPercent [i] + "%</b> )" + "</td> \n");
               overview.append ("\t\t\t\t\t\t<td class=\"popis\">" + maxScores [i] + " " + Resources.getText ("points") + "</td> \n");
               overview.append ("\t\t\t\t\t\t<td class=\"popis\">" + scores [i] + " " + Resources.getText ("points") +
                                 " ( <b>" + scoresPercent [i] + "%</b> )" + "</td> \n");
               // A section passes when its truncated percentage reaches its minimum percentage.
               overview.append ("\t\t\t\t\t\t<td class=\"popis\">" + (scoresPercent [i] >= minScoresPercent [i] ?
                                   "<b>" + Resources.getText ("passed.cap") + "</b>" : "<span style=\"color:#FF0000\"><b>" + Resources.getText ("failed.cap") + "</b></span>") +
                                   "</td> \n");
               overview.append ("\t\t\t\t\t</tr> \n");
               sEnd.addElement (Integer.toString (to));
               from = to + 1;
            }
         }
      }
      else
      {
         // Integer percentage left at 0 when the maximum score is 0, which avoids dividing by
         // zero; 17 of 25 points gives 68.
         int score_percent = 0;

         if ( test.getMaxScore () > 0 )
         {
            score_percent = (test.getScore () * 100) / test.getMaxScore ();
         }

         overview.append ("\t\t\t\t\t<tr> \n");
         overview.append ("\t\t\t\t\t\t<td class=\"popis\">1. - "+questions.length+".</td> \n");
         // Minimum points are rounded half up from max/100*min: 25 points at 50% gives 12.5 + 0.5,
         // so 13, and at 60% gives 15.5, so 15.
         overview.append ("\t\t\t\t\t\t<td class=\"popis\">"+(int)((double)test.getMaxScore ()/100.0*(double)test.getMinScore () + 0.5)+" "+Resources.getText ("points")+" (<b>"+test.getMinScore ()+"%</b>)</td> \n");
         overview.append ("\t\t\t\t\t\t<td class=\"popis\">"+test.getMaxScore ()+" "+Resources.getText ("points")+"</td> \n");
         overview.append ("\t\t\t\t\t\t<td class=\"popis\">"+test.getScore ()+"&nbsp;"+Resources.getText ("points")+" (<b>"+score_percent+"%</b>)</td> \n");
         // Here the pass column follows test.isRight(), not a comparison of percentages as in the
         // random branch.
         overview.append ("\t\t\t\t\t\t<td class=\"popis\">"+(test.isRight () ?
                          "<b>"+Resources.getText ("passed.cap")+"</b>" : "<span style=\"color:#FF0000\"><b>"+Resources.getText ("failed.cap")+"</b></span>")+"</td> \n");
         overview.append ("\t\t\t\t\t</tr> \n");
      }

      String repeatText = "";

      // Built only when the course is not absolved and getNumAttempts() is above 0; a count of
      // 1000 or more leaves out the number of remaining times.
      if ( !course.isAbsolved () && test.getNumAttempts () > 0 )
      {
         repeatText = Resources.getText ("you.can.repeat.test");

         if ( test.getNumAttempts () < 1000 )
            repeatText += Resources.getText ("x.more.times", new String [] { String.valueOf (test.getNumAttempts ()) });

         repeatText += ". " + Resources.getText ("do.you.want.to.repeat.test");
      }

      String visibility = "none";

      // Same condition as the repeat text, with an added null check on course.
      if ( course != null && !course.isAbsolved () && test.getNumAttempts () > 0 )
         visibility = "";

      StringBuffer body = new StringBuffer ();

      for ( int i = 0; i < questions.length; i++ )
      {
         // Right and selected answers are read once per question and used by each type below.
         Answer [] gansw = questions [i].getRightAnswers ();
         Answer [] uansw = questions [i].getSelectedAnswers ();
         // The isright code picks the result text. 0 uses answer.good, 2 answer.part, 1 answer.bad
         // and 4 answer.unprec. Any other value keeps the not-evaluated text. Points follow the
         // text for 0, 2 and 4 but not for 1.
         int isright = questions [i].isRight ();
         int type = questions [i].getType ();

         String result = "<span style=\"color:#800000\"><b>" + Resources.getText ("not.evaluated.yet") + "</b></span> - " + Resources.getText ("will.be.evaluated.by.tutor");

         if ( isright == 0 )
            result = "<span style=\"color:#000000\"><b>" + Resources.getText ("answer.good") + "&nbsp;</b></span>" + questions [i].getScore () + "&nbsp;" + Resources.getText ("points");
         else if ( isright == 2 )
            result = "<span style=\"color:#ffa500\"><b>" + Resources.getText ("answer.part") + "&nbsp;</b></span>" + questions [i].getScore () + "&nbsp;" + Resources.getText ("points");
         else if ( isright == 1 )
            result = "<span style=\"color:#ff2222\"><b>" + Resources.getText ("answer.bad") + "</b></span>";
         else if ( isright == 4 )
            result = "<span style=\"color:#000000\"><b>" + Resources.getText ("answer.unprec") + "&nbsp;</b></span>" + questions [i].getScore () + "&nbsp;" + Resources.getText ("points");


         // The icon defaults to part, so codes outside the four handled ones also show it; code 4
         // shares the good icon with 0.
         String resultIcon = "part";

         if ( isright == 0 )
            resultIcon = "good";
         else if ( isright == 2 )
            resultIcon = "part";
         else if ( isright == 1 )
            resultIcon = "bad";
         else if ( isright == 4 )
            resultIcon = "good";


         // The score cell shows points for the same codes as the result text and a blank
         // otherwise.
         String score = (isright == 0 || isright == 4 || isright == 2) ? "<b>" + questions [i].getScore () + "</b>&nbsp;b." : "&nbsp";

         StringBuffer qbody = new StringBuffer ();

         switch ( type )
         {
            // Only the first selected answer is shown, with its feedback when it is wrong. The
            // first right answer is added when right answers are shown and the student chose
            // nothing or chose wrongly, so getRightAnswers must not be empty in that case.
            case 1:
               qbody.append ("\t\t<b>" + Resources.getText ("your.answer") + ":</b><br> \n");
               qbody.append ("\t\t&nbsp;&nbsp;<IMG src=\"/edoceo/"+profile.getLangCode()+"/kurzy/images/dot.gif\" valign=\"middle\"> \n");
               qbody.append ("\t\t&nbsp;&nbsp;");

               if ( uansw.length > 0 )
               {
                  qbody.append (uansw [0].getTitle ());

                  if ( uansw [0].isRight () == false )
                  {
                     qbody.append ("<br><i>" + uansw [0].getFeedback () + "</i> \n");
                  }
                  else
                     qbody.append ("\n");
               }
               else
                  qbody.append (Resources.getText ("no.answer") + " \n");

               if ( test.showRightAnswers () && (uansw.length == 0 || uansw [0].isRight () == false) )
               {
                  qbody.append ("\t\t<br><b>" + Resources.getText ("right.answer") + ":</b><br>&nbsp;&nbsp;<IMG src=\"/edoceo/"+profile.getLangCode()+"/kurzy/images/dot.gif\" valign=\"middle\">&nbsp;&nbsp;");
                  qbody.append (gansw [0].getTitle () + " \n");
               }
               break;

            // Every selected answer is listed, and wrong ones are flagged with their feedback.
            // When right answers are shown and isright is not 0, the full list of right answers
            // follows, each with any non-empty feedback.
            case 2:
               qbody.append ("\t\t<b>" + Resources.getText ("your.answers") + ":</b><br> \n");

               // j is declared inside case 2 but used by cases 3 and 4 too, since the cases share
               // one block scope; each assigns it before reading it.
               int j;
               for ( j = 0; j < uansw.length; j++ )
               {
                  qbody.append ("\t\t&nbsp;&nbsp;<IMG src=\"/edoceo/"+profile.getLangCode()+"/kurzy/images/dot.gif\" valign=\"middle\">&nbsp;&nbsp;");
                  qbody.append (uansw [j].getTitle () + "&nbsp;");

                  if ( uansw [j].isRight () == false )
                     qbody.append ("&nbsp;&nbsp;<span style=\"color:#ff2222\"><b>" +
                                   Resources.getText ("answer.bad") + "</b></span><br>&nbsp;&nbsp;<i>" + uansw [j].getFeedback () + "</i>");
                  qbody.append ("<br> \n");
               }

               if ( uansw.length == 0 )
               {
                  qbody.append ("&nbsp;&nbsp;<IMG src=\"/edoceo/"+profile.getLangCode()+"/kurzy/images/dot.gif\" valign=\"middle\">&nbsp;&nbsp;" +
                                Resources.getText ("no.answer") + "<br> \n");
               }

               if ( test.showRightAnswers () && isright != 0 )
               {
                  qbody.append ("\t\t<b>" + Resources.getText ("right.answers") + ":</b><br> \n");

                  for ( j = 0; j < gansw.length; j++ )
                  {
                     qbody.append ("\t\t&nbsp;&nbsp;<IMG src=\"/edoceo/"+profile.getLangCode()+"/kurzy/images/dot.gif\" valign=\"middle\">&nbsp;&nbsp;");
                     qbody.append (gansw [j].getTitle ());

                     if ( gansw [j].getFeedback ().length () != 0 )
                        qbody.append ("<br> \n&nbsp;&nbsp;<i>" + gansw [j].getFeedback () + "</i>");

                     qbody.append ("<br> \n");
                  }
               }
               break;

            // Rebuilds the sentence from the title elements and fills each blank with the next
            // selected answer in order; blanks beyond the last selected answer are left out. An
            // empty answer shows the not-filled-in text, and any other answer is followed by its
            // score in brackets, such as "blue [2]".
            case 3:
               qbody.append ("\t\t<b>" + Resources.getText ("your.answer") + ":</b><br>&nbsp;&nbsp;<IMG src=\"/edoceo/"+profile.getLangCode()+"/kurzy/images/dot.gif\" valign=\"middle\">&nbsp;&nbsp;");

               Object [] elements = questions [i].getTitleElements ();

               j = 0;

               int k;
               for ( k = 0; k < elements.length; k++ )
               {
                  if ( elements [k] instanceof String )
                  {
                     qbody.append (((String)elements [k]));
                  }
                  else
                  {
                     if ( j < uansw.length )
                     {
                        String title = uansw [j].getTitle ();
                        int score1   = uansw [j].getScore ();

                        if ( title.length () == 0 )
                           title = Resources.getText ("not.filled.in");
                        else
                           title += "&nbsp;[" + score1 + "]";

                        qbody.append ("&nbsp;<span style=\"color:#0000FF\">\"" + title + "\"</span>&nbsp;");

                        j++;
                     }
                  }
               }

               qbody.append ("<br> \n");

               // Pairs selected and right answers by position and prints feedback where they are
               // not the same object and the selected one has feedback; the comparison is by
               // reference, not by title.
               for ( j = 0; j < uansw.length && j < gansw.length; j++ )
               {
                  if ( uansw [j] != gansw [j] && uansw [j].getFeedback ().length () > 0 )
                  {
                     qbody.append ("\t\t&nbsp;&nbsp;" + uansw [j].getTitle () + "<i>&nbsp;-&nbsp;" + uansw [j].getFeedback () + "</i><br> \n");
                  }
               }

               // Only a question with code 1 gets the sentence again with the right answers in the
               // blanks, each with its score.
               if ( test.showRightAnswers () && isright == 1 )
               {
                  qbody.append ("\t\t<b>" + Resources.getText ("right.answer") + ":</b><br>&nbsp;&nbsp;<IMG src=\"/edoceo/"+profile.getLangCode()+"/kurzy/images/dot.gif\" valign=\"middle\">&nbsp;&nbsp;");

                  j = 0;

                  for ( k = 0; k < elements.length; k++ )
                  {
                     if ( elements [k] instanceof String )
                     {
                        qbody.append (((String)elements [k]));
                     }
                     else
                     {
                        if ( j < gansw.length )
                        {
                           qbody.append ("&nbsp;\"" + gansw [j].getTitle () + "&nbsp;[" + gansw [j].getScore () + "]\"&nbsp;");
                           j++;
                        }
                     }
                  }
               }
               break;

            // Polygons go to the results applet as pipe-separated coordinates: points (10,20) and
            // (30,40) become 10|20|30|40. The right area is filled only when right answers are
            // shown, and the selected area only from the first selected answer; otherwise each
            // stays empty.
            case 4:
               Point [] tmp;

               String correctArea = "";

               if ( test.showRightAnswers () )
               {
                  tmp = gansw [0].getPoints ();
                  if ( tmp.length > 0 )
                     correctArea = tmp [0].x + "|" + tmp [0].y;

                  for ( j = 1; j < tmp.length; j++ )
                  {
                     correctArea += "|" + tmp [j].x + "|" + tmp [j].y;
                  }
               }

               String selectedArea = "";

               if ( uansw.length > 0 )
               {
                  tmp = uansw [0].getPoints ();

                  if ( tmp.length > 0 )
                     selectedArea = tmp [0].x + "|" + tmp [0].y;

                  for ( j = 1; j < tmp.length; j++ )
                  {
                     selectedArea += "|" + tmp [j].x + "|" + tmp [j].y;
                  }
               }


               qbody.append ("\t\t<APPLET id=ImageMapQuestionBoardApplet"+i+" CODE=ImageMapQuestionResultsBoard.class width=200 height=50 codebase=\"/edoceo/applets/ImageMapQuestionResultsBoard/\"> \n");
               qbody.append ("\t\t\t<PARAM NAME=imageLocation VALUE=\"" + questions [i].getImage () + "\"> \n");
               qbody.append ("\t\t\t<PARAM NAME=correctArea VALUE=\"" + correctArea + "\"> \n");
               qbody.append ("\t\t\t<PARAM NAME=selectedArea VALUE=\"" + selectedArea + "\"> \n");
               qbody.append ("\t\t</APPLET> \n");

               qbody.append ("\t\t<br><b>" + Resources.getText ("your.answer") + ":</b><br>&nbsp;&nbsp;<IMG src=\"/edoceo/"+profile.getLangCode()+"/kurzy/images/dot.gif\" valign=\"middle\">&nbsp;&nbsp;");

               if ( uansw.length > 0 )
               {
                  qbody.append (uansw [0].getTitle ());

                  if ( ! uansw [0].isRight () )
                  {
                     qbody.append ("<br>\n\t\t\t\t<i>" + uansw [0].getFeedback () + "</i>");
                  }
               }
               else
                  qbody.append (Resources.getText ("no.answer"));

               // Same rule as type 1: the first right answer appears when right answers are shown
               // and the student chose nothing or chose wrongly.
               if ( test.showRightAnswers () && (uansw.length == 0 || uansw [0].isRight () == false) )
               {
                  qbody.append ("<br>\n\t\t<b>" + Resources.getText ("right.answer") + ":</b><br>&nbsp;&nbsp;<IMG src=\"/edoceo/"+profile.getLangCode()+"/kurzy/images/dot.gif\" valign=\"middle\">&nbsp;&nbsp;");
                  qbody.append (gansw [0].getTitle ());
               }

               break;

            // Type 5 answers get only a note that they cannot be evaluated.
            case 5:
               qbody.append ("\t\t<i>" + Resources.getText ("cannot.be.evaluated") + "</i> \n");
               break;

            case 6:
               // getAnswers is read by position: index 0 is the correct answer and index 1 the
               // student's. The student's title is used with no null check, so two answers are
               // expected. With right answers shown, the correct answer appears under right.answer
               // for code 1 and under precise.answer for code 4. A comment with the correct
               // answer's feedback follows for every code except 3.
               Answer [] answers = (Answer [])questions [i].getAnswers ();
               Answer correct_answer = (Answer)(answers.length > 0 ? answers [0] : null);
               Answer answer_of_student = (Answer)(answers.length > 1 ? answers [1] : null);

               qbody.append ("\t\t<b>" + Resources.getText ("your.answer") + ":</b><br>&nbsp;&nbsp;<IMG src=\"/edoceo/"+profile.getLangCode()+"/kurzy/images/dot.gif\" valign=\"middle\">&nbsp;&nbsp;");
               qbody.append ("\t\t" + answer_of_student.getTitle () + "</b><br><br>");

               if ( test.showRightAnswers () && (isright == 1) )
               {
                  qbody.append ("\t\t<b>" + Resources.getText ("right.answer") + ":</b><br>&nbsp;&nbsp;<IMG src=\"/edoceo/"+profile.getLangCode()+"/kurzy/images/dot.gif\" valign=\"middle\">&nbsp;&nbsp;");
                  qbody.append ("\t\t" + correct_answer.getTitle () + "</b><br><br>");
               }
               if ( test.showRightAnswers () && (isright == 4) )
               {
                  qbody.append ("\t\t<b>" + Resources.getText ("precise.answer") + ":</b><br>&nbsp;&nbsp;<IMG src=\"/edoceo/"+profile.getLangCode()+"/kurzy/images/dot.gif\" valign=\"middle\">&nbsp;&nbsp;");
                  qbody.append ("\t\t" + correct_answer.getTitle () + "</b><br><br>");
               }

               if ( isright != 3 && correct_answer != null )
               {
                  qbody.append ("\t\t<b>" + Resources.getText ("comment") + ":</b><br>&nbsp;&nbsp;" +
                                correct_answer.getFeedback () + "<br>&nbsp;&nbsp;");
               }

               break;
            case 7:
               answers = (Answer [])questions [i].getAnswers ();
               // Both token arrays come from the SequenceQuestionImpl cast and are shown as
               // ordered lists; the correct order is added only for code 1 when right answers are
               // shown.
               String [] correctAnswerTokens = ((SequenceQuestionImpl)questions [i]).getCorrectAnswerTexts ();
               String [] studentsAnswerTokens = ((SequenceQuestionImpl)questions [i]).getStudentsAnswerTexts();
        
               qbody.append ("<b>" + Resources.getText ("your.answer") + ":</b>");

               qbody.append("<ol class=\"sequence\">");
               for(int idx=0; idx < studentsAnswerTokens.length; idx++) {
                 qbody.append("<li>"+studentsAnswerTokens[idx]+"</li>");
               }
               qbody.append("</ol><br>");
            
               if ( test.showRightAnswers () && (isright == 1) )
               {
                  qbody.append ("<b>" + Resources.getText ("right.answer") + ":</b>");
                  qbody.append("<ol class=\"sequence\">");
                  for(int idx=0; idx < correctAnswerTokens.length; idx++) {
                    qbody.append("<li>"+correctAnswerTokens[idx]+"</li>");
                  }
                  qbody.append("</ol>");
               }
               qbody.append("<br>");
               break;
         }

         // Each question fills a fresh copy of the item template; the index is one-based.
         String temp = StringUtils.replaceString (itemTemplate, "##_index_##", String.valueOf (i+1));
         temp = StringUtils.replaceString (temp, "##_question_result_##", result);
         temp = StringUtils.replaceString (temp, "##_result_icon_##", resultIcon);
         temp = StringUtils.replaceString (temp, "##_question_title_##", questions [i].getTitle ());
         temp = StringUtils.replaceString (temp, "##_score_##", score);
         temp = StringUtils.replaceString (temp, "##_question_##", qbody.toString ());

         body.append (temp+"\n");
      }

      template = StringUtils.replaceString (template, "##_navigation_##", navigation);
      template = StringUtils.replaceString (template, "##_test_title_##", test.getTitle ());
      template = StringUtils.replaceString (template, "##_image_definitions_##", imageDefinitions.toString ());
      template = StringUtils.replaceString (template, "##_image_sizes_##", imageSizes.toString ());
      template = StringUtils.replaceString (template, "##_course_title_##", course.getTitle ());
      // The profile is cast to ProfileImpl to read the user name, so it must be that type when
      // this runs.
      template = StringUtils.replaceString (template, "##_username_##", ((ProfileImpl)profile).getUserName ());
      template = StringUtils.replaceString (template, "##_test_date_##", test.getDate ());
      template = StringUtils.replaceString (template, "##_test_result_##", testResult);
      template = StringUtils.replaceString (template, "##_overview_##", overview.toString ());
      template = StringUtils.replaceString (template, "##_body_##", body.toString ());
      template = StringUtils.replaceString (template, "##_repeat_text_##", repeatText);
      template = StringUtils.replaceString (template, "##_visibility_##", visibility);
      template = StringUtils.replaceString (template, "##_course_id_##", String.valueOf (course.getID ()));

      return getBytes (template);
   }

   /**
    * Reports an unmet access condition for a page through formatMessage with the stop icon. The
    * page title and the condition feedback, empty when cond is null, go into the localized
    * message.
    */
   public byte [] formatConditionError ( PlayerProfileImpl profile, Parameters params, Page page, Condition cond )
   {
      Parameters msgParams = new Parameters ();
      String message = Resources.getText ("condition.has.not.been.met", new String [] { page.getTitle (), (cond == null ? "" : cond.getFeedBack ()) });

      msgParams.putParam ("lang_code", profile.getLangCode ());
      msgParams.putParam ("icon", "stop");
      msgParams.putParam ("title", Resources.getText ("condition.error"));
      msgParams.putParam ("message", message);

      return formatMessage (msgParams);
   }

   /**
    * Reports an exceeded time limit through formatMessage with the stop icon, naming the test in
    * the localized explanation.
    */
   public byte [] formatTestTimeLimitError ( PlayerProfileImpl profile, TestImpl test, long starttime, long endtime )
   {
      Parameters msgParams = new Parameters ();

      msgParams.putParam ("lang_code", profile.getLangCode ());
      msgParams.putParam ("icon", "stop");
      msgParams.putParam ("title", Resources.getText ("time.limit.exceeded"));
      msgParams.putParam ("message", Resources.getText ("time.limit.exceeded.explanation", new String [] { test.getTitle () }));

      return formatMessage (msgParams);
   }

   /**
    * Renders an error page in the language of the player profile from PlayerServer, with a fixed
    * title. An empty text gives the generic message, and any other text is placed in the
    * page-not-displayed message; text must not be null.
    */
   public byte [] formatError ( String text )
   {
      Parameters msgParams = new Parameters ();

      msgParams.putParam ("lang_code", PlayerServer.getPlayerProfile ().getLangCode ());
      msgParams.putParam ("icon", "stop");
      msgParams.putParam ("title", "Chyba!");

      if ( text.equals ("") )
         msgParams.putParam ("message", Resources.getText ("error.occured"));
      else
         msgParams.putParam ("message", Resources.getText ("following.error.occured.page.not.displayed", new String [] { text }));

      return formatMessage (msgParams);
   }

   /**
    * Fills the shared message template from params. lang_code picks both the template and the icon
    * directory, icon, title and message fill their slots, and up to two buttons are set by name,
    * url and target.
    */
   public byte [] formatMessage ( Parameters params )
   {
      String filename = "/edoceo/"+params.getParam ("lang_code")+"/form/message.html";
      String template = getFile (filename, true);

      String ikona = params.getParam ("icon");
      // A given icon name becomes an img tag under the language's form images, so stop points to
      // stop.gif there; the other branch writes a non-breaking space.
      if ( ikona != "" )
         ikona = "<img class=\"ikonaimg\" src=\"/edoceo/"+params.getParam ("lang_code")+"/form/images/" + ikona + ".gif\">";
      else
         ikona = "&nbsp;";

      String title = params.getParam ("title");
      if ( title == "" )
         title = "eDoceo";

      String message = params.getParam ("message");

      String button1_name = params.getParam ("button1_name");
      String button1_url = params.getParam ("button1_url");
      String button1_target = params.getParam ("button1_target");

      if ( button1_target == "" )
         button1_target = "document";

      String button2_name = params.getParam ("button2_name");
      String button2_url = params.getParam ("button2_url");
      String button2_target = params.getParam ("button2_target");

      if ( button2_target == "" )
         button2_target = "document";


      // A button whose url is empty gets none in its display slot. length() is called on the url,
      // so getParam must return a string, not null, for a button that is absent.
      String button1_display = button1_url.length () == 0 ? "none" : "";
      String button2_display = button2_url.length () == 0 ? "none" : "";

      template = StringUtils.replaceString (template, "##_button1_target_##", button1_target);
      template = StringUtils.replaceString (template, "##_button2_target_##", button2_target);
      template = StringUtils.replaceString (template, "##_button1_url_##", button1_url);
      template = StringUtils.replaceString (template, "##_button2_url_##", button2_url);
      template = StringUtils.replaceString (template, "##_button1_display_##", button1_display);
      template = StringUtils.replaceString (template, "##_button2_display_##", button2_display);
      template = StringUtils.replaceString (template, "##_button1_name_##", button1_name);
      template = StringUtils.replaceString (template, "##_button2_name_##", button2_name);
      template = StringUtils.replaceString (template, "##_title_##", title);
      template = StringUtils.replaceString (template, "##_icon_##", ikona);
      template = StringUtils.replaceString (template, "##_message_##", message);

      return getBytes (template);
   }

}
