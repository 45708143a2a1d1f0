/*
 * Turns a student's navigation request into the response for one page of a course package.
 * navigate finds the package from the request, saves the posted note, maps the topic parameter to
 * an action code and asks the package for the matching page. sendPage then applies the page's
 * condition and switches on the page type: most types record the page with setPage and return a
 * numeric code for the controller, while types 1, 4, 8 and 9 are written here through
 * writeResponse and formatResponse. A written page is a frameset for an internal package, an
 * OBJECT/EMBED page for an external type-8 page, or a redirect to another course's start page. The
 * CMI session id and the server's /courseresult/cmi address are passed to the content as AICC_SID
 * and AICC_URL.
 */
package com.ralnono.edoceo.course;

import com.ralnono.edoceo.Condition;
import com.ralnono.edoceo.CoursePackage;
import com.ralnono.edoceo.Page;
import com.ralnono.edoceo.PageFunction;
import com.ralnono.edoceo.Question;
import com.ralnono.edoceo.Test;
import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.cmi.CmiSession;
import com.ralnono.edoceo.controller.Handler;
import com.ralnono.edoceo.user.ProfileImpl;
import com.ralnono.edoceo.user.StudentProfileImpl;
import com.ralnono.edoceo.utils.FileUtil;
import com.ralnono.edoceo.utils.StringUtils;
import com.ralnono.edoceo.utils.UrlParameter;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.util.Properties;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class NavigateHandler extends Handler {

  /**
   * Action codes made by getAction and passed from navigate to sendPage, which groups them into
   * forward moves (next, resource, next DMC) and backward moves (prev, prev DMC) for getErrorPage.
   */
  private static final int MOVE_TO_NEXT = 10;
  private static final int MOVE_TO_PREV = 20;
  private static final int MOVE_TO_NEXT_DMC = 30;
  private static final int MOVE_TO_PREV_DMC = 40;
  private static final int MOVE_TO_CURRENT = 50;
  private static final int MOVE_TO_RESOURCE = 60;
  private static final int MOVE_TO_TOC = 70;
  private static final int MOVE_TO_EPILOG = 80;
  private static final int MOVE_TO_WORKSPACE = 90;
  private static final int MOVE_TO_CHAT = 100;
  private static final int MOVE_TO_INFO = 110;

  /**
   * Matches the topic exactly, except that any topic beginning with the six characters "ident,"
   * becomes MOVE_TO_RESOURCE; for example "ident,intro" gives 60. A null or unknown topic gives
   * -1, which navigate answers with badRequest.
   */
  private int getAction(String topic) {
    if (topic != null) {
      if (topic.equals("next"))
        return MOVE_TO_NEXT;
      else if (topic.equals("prev"))
        return MOVE_TO_PREV;
      else if (topic.equals("next_DMC"))
        return MOVE_TO_NEXT_DMC;
      else if (topic.equals("prev_DMC"))
        return MOVE_TO_PREV_DMC;
      else if (topic.equals("current"))
        return MOVE_TO_CURRENT;
      else if (topic.equals("toc"))
        return MOVE_TO_TOC;
      else if (topic.equals("epilog"))
        return MOVE_TO_EPILOG;
      else if (topic.equals("workspace"))
        return MOVE_TO_WORKSPACE;
      else if (topic.equals("chat"))
        return MOVE_TO_CHAT;
      else if (topic.equals("info"))
        return MOVE_TO_INFO;
      else if (topic.regionMatches(0, "ident,", 0, 6))
        return MOVE_TO_RESOURCE;
    }
    return -1;
  }

  /**
   * Returns the controller's result code, either one of the fixed codes, badRequest's result, or
   * whatever sendPage returns; -1 from sendPage means the response was already written.
   */
  public int navigate(HttpServletRequest request, HttpServletResponse response, StudentProfileImpl profile) {

    // A missing or unknown cpid leaves cp null; this case logs an error and returns 17, the same
    // code the workspace action returns.
    PackageImpl cp = (PackageImpl) profile.getCoursePackage(StringUtils.parseInt(request.getParameter("cpid")));
    if (cp == null) {
      Edoceo.getApp().logError(1, "navigate() - 'cp is null'", profile);
      return 17;
    }

    request.setAttribute("learn.current.course", cp);
    Page page = null;
    // The note is saved before the topic is checked, so it is kept even when the request ends in
    // badRequest.
    cp.saveNote(request.getParameter("note"));

    String topic = request.getParameter("topic");
    int action = getAction(topic);

    switch (action) {
    case MOVE_TO_NEXT:
      page = cp.getNextPage();
      break;
    case MOVE_TO_PREV:
      page = cp.getPrevPage();
      break;
    case MOVE_TO_NEXT_DMC:
      page = cp.getNextPageDMC();
      break;
    case MOVE_TO_PREV_DMC:
      page = cp.getPrevPageDMC();
      break;
    case MOVE_TO_CURRENT:
      page = cp.getCurrentPage();
      break;
    case MOVE_TO_RESOURCE:
      // Drops the "ident," prefix, so "ident,intro" asks the package for the page named "intro".
      page = cp.getNamedPage(topic.substring(6));
      break;
    case MOVE_TO_TOC:
      page = cp.getContentPage();
      break;
    case MOVE_TO_EPILOG:
      page = cp.getLastPage();
      break;
    case MOVE_TO_WORKSPACE:
      // Leaving for the workspace saves the package and removes it from the profile, and no page
      // is sent.
      cp.save();
      profile.removeCoursePackage(cp);
      return 17;

    case MOVE_TO_CHAT:
      page = cp.getChatPage(profile);
      break;
    case MOVE_TO_INFO:
      page = cp.getInfoPage(profile);
      break;
    default:
      return getController().badRequest(request, response);
    }

    if (page == null)
      page = cp.getCurrentPage(); // osetreni nenalezene stranky

    // page.getIdent() is called without a null check, so this line relies on getCurrentPage
    // returning a page.
    Edoceo.getApp().logInfo(5, new StringBuffer("Sending page: ").append(page.getIdent()).toString(), profile);

    return sendPage(request, response, profile, cp, page, action);
  }

  /**
   * The condition is resolved before the type is read, so a failed condition swaps in the
   * package's error page and that page's type picks the branch. Types 0, 2, 3, 6 and 7 record the
   * page and return a fixed code, types 1, 4, 8 and 9 are written directly, and type 5 runs a
   * test. An unknown type, a null page (type stays -1) or an invalid test ends in sendError after
   * the package goes back to its current page.
   */
  private int sendPage(HttpServletRequest request, HttpServletResponse response, StudentProfileImpl profile, PackageImpl cp, Page page, int action) {
    int type = -1;
    if (page != null) {
      if (page.hasCondition()) {
        // If the profile has no condition for this ID, cond is null and the page is shown
        // unchecked.
        Condition cond = profile.getCondition(page.getConditionID());
        if (cond != null && !cond.check(profile, cp, page)) {
          // The two flags tell getErrorPage whether the move was forward or backward; for current,
          // toc, epilog, chat and info both are false.
          page = cp.getErrorPage(profile, page, cond.getFeedBack(), (action == MOVE_TO_NEXT || action == MOVE_TO_RESOURCE || action == MOVE_TO_NEXT_DMC), (action == MOVE_TO_PREV || action == MOVE_TO_PREV_DMC));
        }
      }
      type = page.getType();
    }

    switch (type) {
    // Type 0 is not written here; its title and note go into request attributes for the view
    // picked by code 15.
    case 0:
      request.setAttribute("type", "page");
      request.setAttribute("title", page.getTitle());
      request.setAttribute("msg", page.getNote());
      cp.setPage(page, true);
      return 15;

    case 1:
    case 4:
    case 8:
    case 9:
      // writeResponse returns -1 on success, and only then is the page recorded; on failure its
      // sendError code is returned and setPage is skipped.
      int code = writeResponse(request, response, profile, cp, page);
      if (code != -1)
        return code;
      cp.setPage(page, true);
      return -1;

    case 2:
      cp.setPage(page, true);
      return 19;

    case 3:
      cp.setPage(page, true);
      return 18;

    case 5:

      // absolved starts true, so an already completed test is shown as completed unless the
      // request carries newattempt and the test can repeat. In that case a clean test is fetched
      // and, if it can still repeat, repeat() is called and absolved becomes false. An unfinished
      // test is reused as it is.
      Test test = profile.getTest(page.getTestID(), cp);

      if (test.isValid()) {
        boolean absolved = true;
        if (test.absolved()) {
          if (request.getParameter("newattempt") != null && test.canRepeat()) {
            Edoceo.getApp().logInfo(1, "--- GETTING CLEAN TEST", profile);
            test = profile.getClearTest(page.getTestID(), cp);
            if (test.canRepeat()) {
              test.repeat();
              absolved = false;
            }
          } 
        } else { //not absolved
          absolved = false;
          Edoceo.getApp().logInfo(1, "--- USING EXISTING TEST", profile);
        }
        request.setAttribute("testObject", test);
        // Unlike the other types, the flag passed to setPage is test.absolved(), read after any
        // repeat() above.
        cp.setPage(page, test.absolved());
        Question[] questions = test.getQuestions();
        String logMessage1 = new StringBuffer("--- TEST INFORMATION: ").append(" courseID=").append(test.getCourseID()).append(" testID=").append(test.getID()).append(" testName='").append(test.getName()).append("'").toString();
        String logMessage2 = "--- QUESTION IDs: ";
        // Appends each question ID with a leading space, so three questions give "--- QUESTION
        // IDs:  4 7 9".
        for (int i = 0; i < questions.length; i++)
          logMessage2 = new StringBuffer(String.valueOf(logMessage2)).append(" ").append(questions[i].getID()).toString();
        Edoceo.getApp().logInfo(1, logMessage1, profile);
        Edoceo.getApp().logInfo(1, logMessage2, profile);
        // 20 shows the test as completed and 21 shows it to be taken.
        return (absolved ? 20 : 21);
      }
      // An invalid test breaks out of the switch and ends in the same sendError as an unknown
      // type.
      break;
    case 6:
      cp.setPage(page, true);
      return 56;
    case 7:
      cp.setPage(page, true);
      return 63;
    default:
      break;
    }
    return sendError(request, cp.goToCurrentPage(), ((ProfileImpl) profile).getMessage("msg.page.open.error"));
  }

  private int writeResponse(HttpServletRequest request, HttpServletResponse response, StudentProfileImpl profile, CoursePackage course, Page page) {
    // The expires date is one day in the past (86,400,000 ms is 24 hours), which marks the written
    // page as already stale so the browser does not reuse a cached copy.
    response.setContentType("text/html; charset=UTF-8");
    response.setDateHeader("expires", System.currentTimeMillis() - 86400000);
    try {
      ServletOutputStream stream = response.getOutputStream();
      formatResponse(course, page, profile, request, response, stream);
      return -1;
    }
    catch (IOException ex) {
      Edoceo.getApp().logError(1, new StringBuffer("writeResponse failed -").append(ex.toString()).toString(), profile);
      return sendError(request, course.goToCurrentPage(), ((ProfileImpl) profile).getMessage("msg.page.open.error"));
    }
  }

  /**
   * Escapes text for the single-quoted JavaScript string in setInfo. Every character up to 0x7F
   * that is not an ASCII letter or digit becomes \x plus two hex digits, and characters above 0x7F
   * pass through unchanged. For example a space (0x20) gives "\x20", a quote (0x27) gives "\x27",
   * and a tab (9) gives "\x09" through the padding branch. The buffer is sized at four times the
   * length because each escape is four characters.
   */
  private String hex_convert(String value) {
    StringBuffer buffer = new StringBuffer(value.length() * 4);
    for (int i = 0; i < value.length(); i++) {
      char val = value.charAt(i);
      if ((((val < 'A' || val > 'Z')) && ((val < 'a' || val > 'z')) && ((val < '0' || val > '9')) && (val <= '\177'))) {
        String hex = Integer.toHexString((int) val);

        if (hex.length() < 2) {
          buffer.append("\\x0");
        }
        else {
          buffer.append("\\x");
        }
        buffer.append(hex);
      }
      else {
        buffer.append(val);
      }
    }
    return buffer.toString();
  }

  /**
   * For an external package, a start page for another course wins and produces a redirect;
   * otherwise only type 8 writes the OBJECT/EMBED page. Internal packages always get the frameset.
   * The flush is needed because the PrintWriter buffers, and without it the HTML might not reach
   * the stream.
   */
  private void formatResponse(CoursePackage cp, Page page, StudentProfileImpl profile, HttpServletRequest request, HttpServletResponse response, OutputStream stream) throws IOException {
    PrintWriter doc = new PrintWriter(new OutputStreamWriter(stream, "UTF-8"));
    if (cp.isExternal()) {
      if (page.getStartPageForOtherCourse() != null)
        sendStartPage(cp, page, profile, request, response);
      else if (page.getType() == 8) {
        writeAuthorWarePage(cp, page, profile, request, doc);
      }
    }
    else {
      writeHtmlPage(cp, page, request, doc);
    }
    doc.flush();
  }

  /**
   * The frameset's onload calls setInfo, which passes to parent.right.setNavigation the escaped
   * note with true (or an empty note with false), the page status, the progress percentage, 'OK'
   * and the shortened parent title. Sound and video are set on parent.right when the script loads.
   */
  private void writeHtmlPage(CoursePackage cp, Page page, HttpServletRequest request, PrintWriter doc) {
    boolean ismodedmc = StringUtils.parseBool(request.getParameter("ismodedmc"), false);
    Page p = cp.getParentPage(page);
    String titulek = "";

    // The parent title is shown only when the parent's page number is above 1, shortened to 20
    // characters.
    if (p != null && p.getPageNumber() > 1)
      titulek = PageFunction.getShortenStr(p.getTitle(), 20);

    doc.println("<html><head><title>eDoceo</title><meta http-equiv=\"content-type\" content=\"text/html; charset=UTF-8\">");

    doc.println("<script language=\"JavaScript\">");
    doc.println("function setInfo() {");
    doc.print("parent.right.setNavigation('");
    if (page.hasNote()) {
      String note = hex_convert(page.getNote());
      doc.print(new StringBuffer(String.valueOf(note)).append("',true,'").toString());
    }
    else {
      doc.print("',false,'");
    }
    doc.print(new StringBuffer(String.valueOf(page.getStatus())).append("',").toString());

    // setPage runs only after this page is written, so an unvisited current page is counted here
    // by hand. Example: 3 of 10 pages visited and this one new gives (3 + 1) / 10 * 100 = 40.0.
    int korekce = ((!page.isVisited()) ? 1 : 0);

    // DMC counts are used only when the package defines DMC and the request has ismodedmc set to
    // true.
    if (cp.hasDefinedDMC() && ismodedmc) {
      doc.print((((double) (cp.getCountVisitPagesInDMC() + korekce)) / cp.getCountPagesInDMC()) * 100);
    }
    else {
      doc.print((((double) (cp.getCountVisitPages() + korekce)) / cp.getCountPages()) * 100);
    }
    doc.println(new StringBuffer(",'OK', '").append(titulek).append("');").toString());

    doc.println("}");

    // Sound is set only when both the package and the page have it; otherwise an empty string is
    // passed so the player is cleared.
    if (cp.hasSound() && page.hasSound()) {
      doc.println(new StringBuffer("parent.right.setSound('").append(page.getSound()).append("');").toString());
    }
    else
      doc.println("parent.right.setSound('');");

    if (cp.hasVideo() && page.hasVideo()) {
      doc.println(new StringBuffer("parent.right.setVideo('").append(page.getVideo()).append("');").toString());
    }
    else
      doc.println("parent.right.setVideo('');");

    doc.println("</script></head>");
    doc.println("<frameset rows=\"*\" frameborder=\"no\" border=\"0\" framespacing=\"0\" onload=\"setInfo()\">");

    doc.print("<frame id=\"mainpage\" name=\"mainpage\" scrolling=\"auto\" noresize src=\"");
    doc.print(page.getUrl());

    if (page.isCMIActive()) {

      doc.print(new StringBuffer("?AICC_SID=").append(((PackageImpl) cp).getCmiSession().getSessionId()).toString());
      String server_url = new StringBuffer("http").append((request.isSecure()) ? "s" : "").append("://").append(request.getServerName()).toString();
      int port = request.getServerPort();
      if (port > 0 && port != 80) {
        server_url = new StringBuffer(String.valueOf(server_url)).append(":").append(String.valueOf(port)).toString();
      }
      doc.print(new StringBuffer("&AICC_URL=").append(URLEncoder.encode(new StringBuffer(String.valueOf(server_url)).append(Edoceo.getApp().getContextMapping()).append("/courseresult/cmi").toString())).toString());
    }

    doc.println("\">");
    doc.println("</frameset>");
    doc.println("</html>");
  }

  /**
   * Fills a Properties table with fixed defaults and the package size, then lets the package
   * parameters override entries by upper-cased name. Only the keys read below are written, and
   * BGCOLOR appears only if a parameter supplies it. The OBJECT tag gets zero size and an empty
   * SRC, while the EMBED tag gets the real size and the AICC URL.
   */
  private void writeAuthorWarePage(CoursePackage cp, Page page, StudentProfileImpl profile, HttpServletRequest request, PrintWriter doc) {
    CmiSession session = ((PackageImpl) cp).getCmiSession();
    StringBuffer url = new StringBuffer();

    Properties props = new Properties();
    props.put("TOP", "0");
    props.put("LEFT", "0");
    props.put("WINDOW", "inPlace");
    props.put("PALETTE", "background");
    props.put("CLASSID", "CLSID:15B782AF-55D8-11D1-B477-006097098764");
    props.put("ID", "AuthorwareShockwaveControl");
    props.put("CODEBASE", "http://download.macromedia.com/pub/shockwave/cabs/authorware/awswaxf.cab#version=5,2,0,61");
    props.put("TYPE", "application/x-authorware-map");
    props.put("VSPACE", "0");
    props.put("HSPACE", "0");
    props.put("WIDTH", String.valueOf(cp.getSize().getX()));
    props.put("HEIGHT", String.valueOf(cp.getSize().getY()));
    String plugin = ((PageImpl) page).getPlugin();
    // An empty or null plugin on the page falls back to the fixed plugin page.
    props.put("PLUGINSPAGE", ((plugin != null && plugin.length() > 0) ? plugin : "http://www.macromedia.com/shockwave/download/frameset.fhtml?"));

    String[][] params = cp.getParameters();
    for (int i = 0; i < params.length; i++) {
      // Names are upper-cased but values are not, so a parameter "width" replaces WIDTH with its
      // value as given.
      props.put(params[i][0].toUpperCase(), params[i][1]);
    }

    url.append(page.getUrl());

    // odeslani id session
    url.append("?AICC_SID=");
    url.append(session.getSessionId());

    // odeslani url serveru
    url.append(new StringBuffer("&AICC_URL=").append(URLEncoder.encode(new StringBuffer("http").append((request.isSecure()) ? "s" : "").append("://").append(request.getServerName()).toString())).toString());

    // The AICC_URL value is encoded piece by piece: scheme and host, then ":" and port, then
    // context mapping and path. Since encoding works character by character, the result equals
    // encoding the whole address at once. The session id itself is appended without encoding.
    int port = request.getServerPort();

    if (port > 0 && port != 80) {
      url.append(URLEncoder.encode(":"));
      url.append(port);
    }

    url.append(URLEncoder.encode(Edoceo.getApp().getContextMapping()));
    url.append(URLEncoder.encode("/courseresult/cmi"));

    String encoded_url = url.toString();

    doc.println("<HTML>");
    doc.println("<HEAD>");
    doc.write("<TITLE>");
    doc.write(cp.getTitle());
    doc.println("</TITLE>");

    // hideDiv hides the loading message once the body loads, trying getElementById first and then
    // document.all.
    doc.println("<script language=\"JavaScript\" type=\"text/javascript\">\n" + "<!-- \n" + "function hideDiv(){ \n" + "  if ( document.getElementById('stahovanitext') ) { \n" + "    document.getElementById('stahovanitext').style.display=\"none\";\n" + "  } else {\n" + "    if ( document.all('stahovanitext') ) {\n" + "      document.all('stahovanitext').style.display=\"none\";\n" + "    }\n" + "  }\n" + "} \n" + "-->\n" + "</script>\n");

    doc.println("</HEAD>");
    doc.println("<BODY leftmargin=\"0\" topmargin=\"0\" marginwidth=\"0\" marginheight=\"0\" onLoad=\"hideDiv()\">");

    doc.println(new StringBuffer("<div id=\"stahovanitext\" name=\"stahovanitext\" >").append(((ProfileImpl) profile).getMessage("msg.loading.plugin")).append("</div>").toString());

    // zacatek definice komponenty OBJECT

    doc.write("<OBJECT");
    doc.write(" CLASSID=\"");
    doc.write(props.getProperty("CLASSID"));
    // write(34) writes the character with code 34, the double quote that closes each attribute
    // value.
    doc.write(34);
    doc.write(" ID=\"");
    doc.write(props.getProperty("ID"));
    doc.write(34);
    doc.write(" CODEBASE=\"");
    doc.write(props.getProperty("CODEBASE"));
    doc.write(34);

    doc.write(" WIDTH=\"0\"");
    doc.write(" HEIGHT=\"0\"");
    doc.write(" TOP=\"");
    doc.write(props.getProperty("TOP"));
    doc.write(34);
    doc.write(" LEFT=\"");
    doc.write(props.getProperty("LEFT"));
    doc.println("\">");

    doc.write("<PARAM NAME=\"SRC\" VALUE=\"");
    // The OBJECT's SRC parameter is written empty; only the EMBED tag below carries the content
    // URL.
    doc.write("");
    doc.println("\">");
    doc.println("</OBJECT>");

    // zacatek definice komponenty EMBED

    doc.write("<EMBED");
    doc.write(" WIDTH=\"");
    doc.write(props.getProperty("WIDTH"));
    doc.write(34);
    doc.write(" HEIGHT=\"");
    doc.write(props.getProperty("HEIGHT"));
    doc.write(34);
    doc.write(" TOP=\"");
    doc.write(props.getProperty("TOP"));
    doc.write(34);
    doc.write(" LEFT=\"");
    doc.write(props.getProperty("LEFT"));
    doc.write(34);
    doc.write(" SRC=\"");
    doc.write(encoded_url);
    doc.write(34);
    doc.write(" WINDOW=\"");
    doc.write(props.getProperty("WINDOW"));
    doc.write(34);
    doc.write(" PALETTE=\"");
    doc.write(props.getProperty("PALETTE"));
    doc.write(34);
    // BGCOLOR has no default, so the attribute is written only when a package parameter named
    // bgcolor is present.
    if (props.getProperty("BGCOLOR") != null) {
      doc.write(" BGCOLOR=\"");
      doc.write(props.getProperty("BGCOLOR"));
      doc.write(34);
    }
    doc.write(" VSPACE=\"");
    doc.write(props.getProperty("VSPACE"));
    doc.write(34);
    doc.write(" HSPACE=\"");
    doc.write(props.getProperty("HSPACE"));
    doc.write(34);
    doc.write(" TYPE=\"");
    doc.write(props.getProperty("TYPE"));
    doc.write(34);
    doc.write(" PLUGINSPAGE=\"");
    doc.write(props.getProperty("PLUGINSPAGE"));
    doc.println("\">");
    doc.println("</EMBED>");

    doc.println("</BODY>");
    doc.println("</HTML>");
  }

  /**
   * Opens the start page file found under core path, course base dir and start page, then
   * redirects to that start page on this server with the AICC parameters attached.
   */
  private void sendStartPage(CoursePackage cp, Page page, StudentProfileImpl profile, HttpServletRequest request, HttpServletResponse response) throws IOException {
    StringBuffer strPage = new StringBuffer();
    // The file path is built from the application path for the profile's core path, the course's
    // base directory and the start page.
    FileUtil.appendPath(strPage, Edoceo.getApp().getPath(((ProfileImpl) profile).getCorePath()));
    FileUtil.appendPath(strPage, profile.getCourse(cp.getID()).getBaseDir());
    FileUtil.appendPath(strPage, page.getStartPageForOtherCourse());

    // FileReader throws FileNotFoundException, an IOException, when the file is missing, so the
    // redirect is never sent and writeResponse answers with sendError.
    File file = new File(strPage.toString());

    // The file is only opened, so a missing start page fails; its content is not sent.
    new FileReader(file).close();

    UrlParameter url = new UrlParameter();

    url.add("AICC_SID", ((PackageImpl) cp).getCmiSession().getSessionId());
    String server_url = new StringBuffer("http").append((request.isSecure()) ? "s" : "").append("://").append(request.getServerName()).toString();
    int port = request.getServerPort();
    if (port > 0 && port != 80) {
      server_url = new StringBuffer(String.valueOf(server_url)).append(":").append(String.valueOf(port)).toString();
    }

    url.add("AICC_URL", new StringBuffer(String.valueOf(server_url)).append(Edoceo.getApp().getContextMapping()).append("/courseresult/cmi").toString());
    url.add("WIDTH", String.valueOf(cp.getSize().getX()));
    url.add("HEIGHT", String.valueOf(cp.getSize().getY()));
    // Unlike writeAuthorWarePage, the plugin value is passed as is, with no fallback when it is
    // empty.
    url.add("PLUGINSPAGE", ((PageImpl) page).getPlugin());

    // The redirect target is the server address plus the package's base directory and the start
    // page, not the file path checked above. formatResponse still flushes its writer afterwards,
    // though nothing was written to it.
    response.sendRedirect(url.appendURL(new StringBuffer(String.valueOf(server_url)).append(cp.getBaseDir()).append(page.getStartPageForOtherCourse()).toString()));
  }
}
