/*
 * Handles a learner's course actions: opening, starting and finishing course packages, grading
 * submitted tests, removing enrolments, nominations and term registrations, catalog sorting, mail
 * orders, certificates and feedback. Each public handler reads ids from request parameters and
 * resolves objects through the student profile. It then either returns an int controller id naming
 * the next view, or returns the result of a sendError, sendInfo, sendQuestion or sendMessage call
 * inherited from Handler. The class has no fields; shared state lives in the profile's set of open
 * course packages and in the request attribute "learn.current.course", which most handlers set
 * before handing off to a view. Handlers such as test, absolve, certificate and feedback look a
 * package up in the profile and fail when it is absent; open is the handler here that adds one.
 */
package com.ralnono.edoceo.course;

import com.ralnono.edoceo.Condition;
import com.ralnono.edoceo.Course;
import com.ralnono.edoceo.CoursePackage;
import com.ralnono.edoceo.EdoceoComparator;
import com.ralnono.edoceo.Nomination;
import com.ralnono.edoceo.Page;
import com.ralnono.edoceo.Profile;
import com.ralnono.edoceo.Question;
import com.ralnono.edoceo.StudentProfile;
import com.ralnono.edoceo.Term;
import com.ralnono.edoceo.TermRequest;
import com.ralnono.edoceo.User;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.application.EdoceoMailer;
import com.ralnono.edoceo.application.MailStatus;
import com.ralnono.edoceo.cmi.CmiSession;
import com.ralnono.edoceo.controller.Handler;
import com.ralnono.edoceo.domain.CourseObject;
import com.ralnono.edoceo.user.CourseImpl;
import com.ralnono.edoceo.user.FeedbackImpl;
import com.ralnono.edoceo.user.ProfileImpl;
import com.ralnono.edoceo.user.StudentProfileImpl;
import com.ralnono.edoceo.utils.ExceptionUtil;
import com.ralnono.edoceo.utils.FileUtil;
import com.ralnono.edoceo.utils.StringUtils;
import com.ralnono.edoceo.utils.UrlParameter;
import com.ralnono.edoceo.utils.XmlUtil;

import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;

import javax.mail.internet.InternetAddress;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Holds no state of its own; each method serves one request and returns a controller id, except
 * doOpen, which returns -1 once it has sent a redirect.
 */
public class CourseHandler extends Handler
{



  public int filter(HttpServletRequest request,HttpServletResponse response,StudentProfileImpl profile)
  {
    // Sorting state lives in the profile's comparator chosen by compID, so a change here persists
    // across requests; only slot 1 of its cols and order arrays is touched.
    int orderby = StringUtils.parseInt(request.getParameter("orderby"));
    int compID  = StringUtils.parseInt(request.getParameter("compID"));

    EdoceoComparator comp = ((ProfileImpl)profile).getComparator(compID);
    // Without an orderby parameter, or with no comparator for compID, the list is re-rendered with
    // its current sort.
    if (comp != null && request.getParameter("orderby") != null ){

      int [] order    = comp.getOrder();
      int [] cols     = comp.getCols();
      String [] filters  = comp.getFilters();

      // Clicking the same column flips the order between 1 and -1, while a new column resets it to
      // 1. Example: with cols[1]=4 and order[1]=1, orderby=4 gives order[1]=-1, and orderby=6
      // gives cols[1]=6 and order[1]=1. An order value other than 1, such as 0, becomes 1 on a
      // repeat click.
      if ( cols[1]==orderby ) order[1] = order[1]==1?-1:1;
      else
      {
        cols[1]  = orderby;
        order[1] = 1;
      }

      // The filters are passed back unchanged together with the updated columns and order.
      comp.set(order,cols,filters);
    }
    return 27;
  }


  public int list(HttpServletRequest request,HttpServletResponse response,StudentProfileImpl profile)
  {
    return 27;
  }


  public int create(HttpServletRequest request,HttpServletResponse response,StudentProfileImpl profile){
    // The package must already be in the profile under cpid; a missing one falls to the generic
    // open-failed error at the end of the method.
    PackageImpl cp =(PackageImpl)profile.getCoursePackage(StringUtils.parseInt(request.getParameter("cpid")));
    if (cp!=null)
    {
      try
      {
        // Credit applies only when the profile uses credit and the package costs more than 0.
        // Example: a cost of 5 with a balance of 3 shows the no-credit message and starts nothing.
        // With a balance of 8, addCredit(-5) charges the learner before startCourse runs.
        if ( ((ProfileImpl)profile).useCredit() && cp.getCredit()>0)
        {
          if ( cp.getCredit()>((ProfileImpl)profile).getCredit() )
          {
            String message = ((ProfileImpl)profile).getMessage("msg.lrn.course.no.credit");
            return sendError(request,profile.getCommand(1),message);
          }
          else
          {
            /// take credit from user
            //
            profile.addCredit(-cp.getCredit(), cp);
          }
        }
        // startCourse runs first, then the profile's course entry with the same ID is given the
        // started package through rewrite, and doOpen counts the attempt and routes onward.
        cp.startCourse();
        CourseImpl course = (CourseImpl)profile.getCourse(cp.getID());
        course.rewrite(cp);
        return doOpen(request,response,profile,cp);
      }
      catch(AppException ex)
      {
        // Any AppException from charging, starting or rewriting is logged here and falls through
        // to the generic open-failed error.
        Edoceo.getApp().logError(1,new StringBuffer("CourseHandler()/create - course package not found ").append(ex).toString(),profile);
      }
    }
    else
    {
      Edoceo.getApp().logError(1,"CourseHandler()/create - course package not found",profile);
    }
    String message = ((ProfileImpl)profile).getMessage("msg.course.open.failed");
    return sendError(request,profile.getCommand(1),message);
  }

  public int doAbsolve(HttpServletRequest request,HttpServletResponse response,StudentProfileImpl profile,CoursePackage cp)
  {
    // Shared by absolve and feedbackSave. endCourse runs first, so if it throws, neither the
    // credit step nor the removal from the profile happens.
    try
    {
      ((PackageImpl)cp).endCourse();
      // Negative package credit is added to the learner on completion: a credit of -4 becomes
      // addCredit(4). Positive credit was charged in create and is not touched here.
      if ( ((ProfileImpl)profile).useCredit() && cp.getCredit()<0)
      {
        profile.addCredit(-cp.getCredit(), cp);
      }
      // The package leaves the profile, so later requests with this cpid no longer find it.
      profile.removeCoursePackage((PackageImpl)cp);
      String message = ((ProfileImpl)profile).getMessage("msg.course.absolved");
      if ( cp.isExternal() )
      {
        // External courses run in a popup. The script refreshes the opener only when the opener's
        // check form has a refresh field holding 'true', then closes the popup in every case.
        return sendInfo(request,"JavaScript: "+
          "if( opener && opener.document && opener.document.check && "+
          "opener.document.check.refresh && opener.document.check.refresh.value == 'true') "+
          "opener.refresh(); window.close(); ",message,null,0);
      }
      else return sendMessage(request,"info",null,null,message,null,null,profile.getCommand(1),"top",null,null,null,0,null,"top");
    }
    catch (AppException e){
      Edoceo.getApp().logError(1,ExceptionUtil.formatError("CourseHandler()/absolve failed",e),profile);
      return sendError(request,profile.getCommand(1),((ProfileImpl)profile).getMessage("msg.course.open.failed"));
    }

  }

  public int absolve(HttpServletRequest request,HttpServletResponse response,StudentProfileImpl profile)
  {
    // Looks up the open package by cpid and delegates to doAbsolve; a missing package is logged
    // and shows the open-failed message.
    PackageImpl cp =(PackageImpl)profile.getCoursePackage(StringUtils.parseInt(request.getParameter("cpid")));
    if ( cp == null )
    {
      Edoceo.getApp().logError(1,"CourseHandler()/absolve - course package not found",profile);
      String message = ((ProfileImpl)profile).getMessage("msg.course.open.failed");
      return sendError(request,profile.getCommand(1),message);
    }
    return doAbsolve(request,response,profile,cp);
  }


  /**
   *	@return Controller <CODE>id</CODE>.
   */


  public int open(HttpServletRequest request,HttpServletResponse response,StudentProfileImpl profile)
  {
    // The course is resolved by the upper-case CPID parameter; an ID of 0 or less is treated as
    // not found in the final else. After the nomination rule, the method either starts a fresh
    // package for an invalid course, reuses the profile's package, or opens and registers a new
    // one.
    Course item=profile.getCourse(StringUtils.parseInt(request.getParameter("CPID")));

    if (item.getID()>0){

      // A course that requires nomination is blocked when the current user has none. The only
      // exception is a mandatory course with electronic interaction, which proceeds without a
      // nomination.
      if ( item.isMustNominate() ) {
        Nomination nom = ((ProfileImpl)profile).getNomination( ((ProfileImpl)profile).getAnyUser(((ProfileImpl)profile).getID()),item);
        if ( nom == null ) {
          if ( item.getInteraction()!=Course.COURSE_INTERACT_ELECTRONIC ||
               !item.isMandatory() ) {

            // Internal courses ask whether to create a nomination: yes goes to command 555 with
            // cpid, and no goes to command 111. External courses only show a message and close the
            // window.
            if ( !item.isExternal() ) {
              String message = ((ProfileImpl)profile).getMessage("msg.must.create.nomination");
              UrlParameter url = new UrlParameter();
              url.add("cpid",item.getID());
              String url_yes = url.appendURL(profile.getCommand(555));
              String url_no  = profile.getCommand(111);
              return sendQuestion(request, url_yes, url_no, message);
            }
            else
            {
              String message = ((ProfileImpl)profile).getMessage("msg.must.create.nomination.external");
              return sendInfo(request,"JavaScript:window.close();",message);
            }
          }
        }
      }

      // An invalid course that is not yet absolved gets a brand-new package. That package is
      // opened and registered without the precondition and CMI session steps of the other branch,
      // and goes to the start view (147 external, 13 otherwise) instead of doOpen.
      if (!item.isValid() && !item.isAbsolved()){

        Edoceo.getApp().logWarning(3,new StringBuffer("Course CPID=").append(item.getID()).append(" is invalid").toString(),profile);

        PackageImpl cp = new PackageImpl((CourseImpl)item);
        Edoceo.getApp().logInfo(5,new StringBuffer("opening new CoursePackage(").append(cp.getID()).append(")").toString(),profile);
        if (cp.open(profile)){
          profile.addCoursePackage(cp);
          request.setAttribute("learn.current.course",cp);
          if ( cp.isExternal() ) return 147;
          else return 13;
        }
        else
        {
          Edoceo.getApp().logError(1,new StringBuffer("init course failed CPID=").append(item.getID()).toString(),profile);
          String message = ((ProfileImpl)profile).getMessage("msg.course.open.failed");
          return sendError(request,profile.getCommand(1),message);
        }

      }
      else
      {

        // A package already in the profile is reused with its current state; a new one is built
        // and opened only when none exists.
        PackageImpl cp = (PackageImpl)profile.getCoursePackage(item.getID());

        if ( cp == null )
        {
          Edoceo.getApp().logInfo(1,"Opening new course",profile);
          cp = new PackageImpl((CourseImpl)item);
          request.setAttribute("learn.current.course",cp);

          // check preconditions
          //
          if ( item.isNew() && item.getConditionID() > 0 ) {
            Condition cond = profile.getCondition(item.getConditionID());
            if ( cond == null )
            {
              request.setAttribute("type","course");
              request.setAttribute("title",cp.getTitle());
              String msg = ((ProfileImpl)profile).getMessage("msg.condition.failed");
              request.setAttribute("msg",msg);
              return 15;
            }
            else
            {
              if ( !cond.check(profile,cp,cp.getCurrentPage()))
              {
                request.setAttribute("type","course");
                request.setAttribute("title",cp.getTitle());
                request.setAttribute("cpid",request.getParameter("CPID"));
                request.setAttribute("msg",cond.getFeedBack());
                return 15;
              }
            }
          }

          Edoceo.getApp().logInfo(5,new StringBuffer("opening new CoursePackage(").append(cp.getID()).append(")").toString(),profile);

          // open must succeed before the package is added to the profile, so a failed open leaves
          // no package registered under this course.
          if (!cp.open(profile))
          {
            Edoceo.getApp().logError(1,new StringBuffer("init course failed CPID=").append(item.getID()).toString(),profile);
            String message = ((ProfileImpl)profile).getMessage("msg.course.open.failed");
            return sendError(request,profile.getCommand(1),message);
          }

          profile.addCoursePackage(cp);

          /* save cmi session */
          CmiSession cmi = cp.getCmiSession();
          // The CMI session is stored in the HTTP session, keyed by its own session id.
          // getSession(false) does not create a session, so one must already exist.
          HttpSession session = request.getSession(false);
          session.setAttribute(cmi.getSessionId(),cmi);
        }
        else
        {
          Edoceo.getApp().logInfo(5,"Retrieving the same course",profile);
        }

        // Only a course that is neither new nor external goes straight into doOpen. New or
        // external courses show the start view first, with the package in the request.
        if ( ( !item.isNew() ) && (!item.isExternal()) )
        {
          return doOpen(request,response,profile,cp);
        }
        else
        {
          request.setAttribute("learn.current.course",cp);
          if ( cp.isExternal() ) return 147;
          else return 13;
        }
      }
    }
    else
    {
      Edoceo.getApp().logError(1,new StringBuffer("CourseHandler()/open - can't find course CPID=").append(request.getParameter("CPID")).toString(),profile);
      String message = ((ProfileImpl)profile).getMessage("msg.course.open.failed");
      return sendError(request,profile.getCommand(1),message);
    }
  }

  public int openExternal(HttpServletRequest request,HttpServletResponse response,StudentProfileImpl profile)
  {
    // Variant for external popups. It applies the same nomination rule but always answers with the
    // close-window message. It never creates a package: the package must already be in the
    // profile, where open puts it.
    Course item=profile.getCourse(StringUtils.parseInt(request.getParameter("CPID")));

    if (item.getID()>0){

      if ( item.isMustNominate() ) {
        Nomination nom = ((ProfileImpl)profile).getNomination( ((ProfileImpl)profile).getAnyUser(((ProfileImpl)profile).getID()),item);
        if ( nom == null ) {
          if ( item.getInteraction()!=Course.COURSE_INTERACT_ELECTRONIC ||
               !item.isMandatory() ) {

              String message = ((ProfileImpl)profile).getMessage("msg.must.create.nomination.external");
              return sendInfo(request,"JavaScript:window.close();",message);
          }
        }
      }

      PackageImpl cp = (PackageImpl)profile.getCoursePackage(item.getID());

      if ( cp == null ) {
        Edoceo.getApp().logError(1,new StringBuffer("CourseHandler()/open - can't open CoursePackage CPID=").append(request.getParameter("CPID")).toString(),profile);
        String message = ((ProfileImpl)profile).getMessage("msg.course.open.failed");
        return sendError(request,profile.getCommand(1),message);
      }

      return doOpen(request,response,profile,cp);
    }
    else
    {
      Edoceo.getApp().logError(1,new StringBuffer("CourseHandler()/open - can't find course CPID=").append(request.getParameter("CPID")).toString(),profile);
      String message = ((ProfileImpl)profile).getMessage("msg.course.open.failed");
      return sendError(request,profile.getCommand(1),message);
    }
  }

  private int doOpen(HttpServletRequest request,HttpServletResponse response,ProfileImpl profile,PackageImpl course)
  {
    /* increment attempt counter */
    request.setAttribute("learn.current.course",course);
    // An attempt is counted on every call, so each pass through create, open or openExternal
    // raises the CMI attempt number.
    course.getCMICoreObject().incrementAttemptNumber();

    // For external courses, the page after the content root is taken as the first page. If it has
    // a URL, the browser is redirected to command 107 with topic=ident,<ident>&cpid=<id>; for
    // example, ident p1 and id 42 give ?topic=ident,p1&cpid=42.
    if (course.isExternal())
    {
      /* for external course go to next (or first) page */
      Page page = course.getContent();
      if (page != null)
      {
        page = course.getNextPage(page);
        if ((page != null) && page.hasUrl())
        {
          /* redirect to first page in external course */
          try
          {
            response.sendRedirect(new StringBuffer(String.valueOf(profile.getCommand(107))).append("?topic=ident,").append(page.getIdent()).append("&cpid=").append(course.getID()).toString());
            // Returns -1 instead of a view id once the redirect has been sent.
            return -1;
          } catch(IOException ex) {
            // A failed redirect is logged and the method falls back to view 14, the same view
            // internal courses get.
            Edoceo.getApp().logError(1,new StringBuffer("redirect failed: ").append(ex.toString()).toString(),profile);
          }
        }
      }
    }
    return 14;
  }

  private Properties getParameters(HttpServletRequest request)
  {
    // Each request parameter is copied into Properties; for a multi-valued parameter only the
    // first value is kept, because getParameter returns the first.
    Properties params = new Properties();

    Enumeration parameterNames = request.getParameterNames();
    while (parameterNames.hasMoreElements())
    {
      String name  = (String)parameterNames.nextElement();
      String value = request.getParameter(name);
      params.put(name,value);
    }

    return params;
  }


  private void saveTestResult(CoursePackage cpack,TestImpl test,Properties params,StudentProfileImpl profile)
  {
    try
    {
      // Answers and the course ID are set before updateDBScore and save. A null params becomes an
      // empty answer set, which is used when time ran out. An AppException is only logged, so the
      // caller continues as if the save had worked.
      test.setAnswers(params != null ? params : new Properties());
      test.setCourseID(cpack.getID());
      test.updateDBScore();
      test.save();
    }catch(AppException ex)
    {
      Edoceo.getApp().logError(1,new StringBuffer("SaveTestResult() failed").append(ex.toString()).toString(),profile);
    }
  }

  /**
   *	<CODE>test</CODE> is called when user submit a test. Test is graded and
   *  its result is stored.
   *
   *  @return Controller <CODE>id</CODE>.
   */


  public int test(HttpServletRequest request,HttpServletResponse response,StudentProfileImpl profile){

    // The package must be open in the profile; otherwise view 17 is returned without an error
    // message.
    int cpid = StringUtils.parseInt(request.getParameter("cpid"));
    CoursePackage cpack = profile.getCoursePackage(cpid);

    if (cpack == null){
      Edoceo.getApp().logError(1,new StringBuffer("CourseHandler/test(").append(cpid).append(") - bad package").toString(),profile);
      return 17;
    }

    TestImpl test = (TestImpl)profile.getTest(StringUtils.parseInt(request.getParameter("tid")));

    // A test that is invalid, or a package that is already absolved, is not graded; the error page
    // sends the learner back to the package's current page.
    if (!test.isValid() || cpack.isAbsolved())
    {
      return sendError(request,
                       cpack.goToCurrentPage(),
                       ((ProfileImpl)profile).getMessage("msg.page.open.error") );
    }

    boolean overTime = false;
    // The time limit is in minutes and is checked only when positive. Elapsed milliseconds since
    // the starttime parameter are divided by 60000, then 0.5 is added and the result is rounded.
    // Example: 90,000 ms gives 2.0, which rounds to 2 and is allowed under a limit of 2; 120,000
    // ms gives 2.5, which rounds to 3 and is over that limit.
    if (test.getTimeLimit() > 0)
    {
      long starttime  = StringUtils.parseLong(request.getParameter("starttime"));
      long endtime = new Date().getTime();
      if (Math.round( (endtime-starttime)/60000.0 + 0.5 ) > test.getTimeLimit())
      {
        Edoceo.getApp().logWarning(3,new StringBuffer("CourseHandler/test(").append(cpid).append(") - over time limit in test(ID:").append(test.getID()).append(")").toString(),profile);
        // When over time, the test is saved with an empty answer set, and the overTime flag stops
        // the submitted answers from being saved afterwards.
        saveTestResult(cpack,test,null,profile);
        overTime = true;
      }
    }

    // save current package for launching
    //
    request.setAttribute("learn.current.course",cpack);
    // prepare params for save

    if (!overTime) saveTestResult(cpack,test,getParameters(request),profile);

    // The graded test goes to the result view; the remaining steps only log the course, test and
    // selected question IDs.
    request.setAttribute("testObject",test);

    Edoceo.getApp().logInfo(1,"--- EVALUATING TEST",profile);

    Question [] _selected = test.getQuestions();

    String logMessage1 = new StringBuffer("--- TEST INFORMATION:  courseID=").append(test.getCourseID()).append(" testID=").append(test.getID()).append(" testName='").append(test.getName()).append("'").toString();
    String logMessage2 = "--- QUESTION IDs: ";

    // Appends a space and then each ID. For example, IDs 7 and 9 give '--- QUESTION IDs:  7 9',
    // with two spaces after the colon.
    for ( int i=0;i<_selected.length;i++ )
    {
      logMessage2 = new StringBuffer(String.valueOf(logMessage2)).append(" ").append(_selected[i].getID()).toString();
    }

    Edoceo.getApp().logInfo(1,logMessage1,profile);
    Edoceo.getApp().logInfo(1,logMessage2,profile);

    return 20;
  }

  /**
   *	<CODE>remove</CODE> asks whether the user wants to remove a course.
   *
   *  @return Controller <CODE>id</CODE>.
   */


  public int remove(HttpServletRequest request,HttpServletResponse response,StudentProfileImpl profile){
    CoursePackage cp = profile.getCoursePackage(StringUtils.parseInt(request.getParameter("cpid")));

    // Removal is offered only for a package that is neither mandatory nor absolved. Yes leads to
    // command 115 with cpid, and no leads to command 108 with CPID.
    if (cp != null && !cp.isMandatory() && !cp.isAbsolved()) {
      String [] params = new String[] {cp.getTitle()};
      String message = ((ProfileImpl)profile).getMessage("msg.user.can.remove.course",params);

      return sendQuestion(request,
                          new StringBuffer(String.valueOf(profile.getCommand(115))).append("?cpid=").append(cp.getID()).toString(),
                          new StringBuffer(String.valueOf(profile.getCommand(108))).append("?CPID=").append(cp.getID()).toString(),
                          message.toString());
    }
    else return getController().badRequest(request,response);
  }

  public int delete(HttpServletRequest request,HttpServletResponse response,StudentProfileImpl profile)
  {
    CoursePackage cp = profile.getCoursePackage(StringUtils.parseInt(request.getParameter("cpid")));
    if (cp != null){

      try
      {
        // removeCourseEnrol reports success, and only then is the package dropped from the
        // profile. An AppException is logged and the package stays. View 17 follows either way.
        if ((( PackageImpl )cp).removeCourseEnrol(profile)) profile.removeCoursePackage((PackageImpl)cp);
      }
      catch ( AppException ex )
      {
        Edoceo.getApp().logError( 1,ExceptionUtil.formatError( "CourseHandler/delete()",ex ),profile );
      }
      return 17;
    }
    else return getController().badRequest(request,response);
  }


  public int removeOther(HttpServletRequest request,HttpServletResponse response,StudentProfileImpl profile){
    // Any open package for this cpid is saved and removed from the profile first, before the
    // mandatory and absolved checks, so it is gone even when the request ends as a bad request.
    PackageImpl cp = (PackageImpl)profile.getCoursePackage(StringUtils.parseInt(request.getParameter("cpid")));
    if ( cp != null ) 
    {
      cp.save();
      profile.removeCoursePackage( cp );
    }

    // The course entry is looked up separately because no package may exist; yes goes to command
    // 251 with cpid, and no goes to command 111.
    CourseImpl course = (CourseImpl)profile.getCourse( StringUtils.parseInt(request.getParameter("cpid")));

    if (!course.isMandatory() && !course.isAbsolved()) {
      String [] params = new String[] {course.getTitle()};
      String message = ((ProfileImpl)profile).getMessage("msg.user.can.remove.course",params);
      return sendQuestion(request,
                          new StringBuffer(String.valueOf(profile.getCommand(251))).append("?cpid=").append(course.getID()).toString(),
                          profile.getCommand(111),
                          message.toString());
    }
    else return getController().badRequest(request,response);
  }

  public int deleteOther(HttpServletRequest request,HttpServletResponse response,StudentProfileImpl profile){

    CourseImpl course = (CourseImpl)profile.getCourse( StringUtils.parseInt(request.getParameter("cpid")));

    try
    {
      // Works on the course entry rather than an open package. An AppException is logged and view
      // 27 follows in every case.
      course.removeCourseEnrol(profile);
    }
    catch ( AppException ex )
    {
      Edoceo.getApp().logError( 1,ExceptionUtil.formatError( "CourseHandler/delete()",ex ),profile );
    }
    return 27;
  }


  public int courseCatalog(HttpServletRequest request,HttpServletResponse response,StudentProfileImpl profile) {

    // Catalog sorting uses comparator 1099, slot 2. switchOrder defaults to true when the
    // parameter is absent.
    EdoceoComparator comp = ((ProfileImpl)profile).getComparator(1099);

    if (comp != null && request.getParameter("orderby") != null ){

      int orderby             = StringUtils.parseInt(request.getParameter("orderby"));
      boolean switchOrder     = StringUtils.parseBool(request.getParameter("switchOrder"),true );
      String filter           = request.getParameter("filter");

      int [] order    = comp.getOrder();
      int [] cols     = comp.getCols();
      String [] filters  = comp.getFilters();

      // Same column: switchOrder true flips order[2] between 1 and -1, while false keeps the order
      // and stores the filter. New column: order[2] resets to 1 and the filter is stored. Example:
      // with cols[2]=3, orderby=3, switchOrder=false and filter=x, only filters[2]=x changes. A
      // missing filter parameter stores null.
      if ( cols[2]==orderby )
      {
        if (switchOrder)
        {
          order[2] = order[2]==1?-1:1;
        }
        else
        {
          filters[2] = filter;
        }

      }
      else
      {
        cols[2]  = orderby;
        order[2] = 1;
        filters[2] = filter;
      }

      comp.set(order,cols,filters);

    }
    return 335;
  }



  public int showTerms(HttpServletRequest request,HttpServletResponse response,StudentProfileImpl profile)
  {
    return 338;
  }

   public int termRegistrationSelectManager(HttpServletRequest request,HttpServletResponse response,StudentProfileImpl profile)
   {
     Nomination nomination = ((ProfileImpl)profile).getNomination(StringUtils.parseInt(request.getParameter("nomid")));

     // check can select manager
     boolean canSelectManager = false;
     // canSelectManager becomes true only when the nomination has no term request and
     // getWaitingTermRequest returns an empty array; the view receives it as the string 'true' or
     // 'false'.
     TermRequest termRequest = ((ProfileImpl)profile).getTermRequest(nomination);
     if ( termRequest == null ) {
       TermRequest tr[] = ((ProfileImpl)profile).getWaitingTermRequest(nomination);
       if ( tr.length == 0 ) {
         canSelectManager = true;
       }
     }

     request.setAttribute("canSelectManager",canSelectManager?"true":"false");

     // The three ids are echoed from the request unchanged for the view.
     request.setAttribute("termid",request.getParameter("termid") );
     request.setAttribute("nomid",request.getParameter("nomid") );
     request.setAttribute("cpid",request.getParameter("cpid") );
     return 353;
   }

   public int termRegistrationWaitingListClosed(HttpServletRequest request,HttpServletResponse response,StudentProfileImpl profile)
   {
     Term term = ((ProfileImpl)profile).getTerm(StringUtils.parseInt(request.getParameter("termid")));
     // The message receives the term period formatted as 'start - end', then the course title.
     // Both answers reuse all current request parameters: yes goes to command 583 and no to
     // command 558.
     String message = ((ProfileImpl)profile).getMessage("msg.nomination.waitinglist.closed.term.registration",
         new String[] { new StringBuffer(String.valueOf(StringUtils.formatDateTime(term.getStartTime()))).append(" - ").append(StringUtils.formatDateTime(term.getEndTime())).toString(),
             term.getCourse().getTitle() });
     UrlParameter url = new UrlParameter(request);
     String urlYes = url.appendURL(profile.getCommand(583));
     String urlNo  = url.appendURL(profile.getCommand(558));
     return sendQuestion(request,urlYes,urlNo,message);
   }

   public int termRegistration(HttpServletRequest request,HttpServletResponse response,StudentProfileImpl profile)
   {
     Term term = ((ProfileImpl)profile).getTerm(StringUtils.parseInt(request.getParameter("termid")));
     NominationImpl nomination = (NominationImpl)((ProfileImpl)profile).getNomination(StringUtils.parseInt(request.getParameter("nomid")));

     User selectManager = ((ProfileImpl)profile).getAnyUser(StringUtils.parseInt(request.getParameter("manager1")));
     TermRequestImpl termRequest = null;

     try
     {
       // An invalid term throws before any manager or request is saved, which ends in the
       // cannot-create error.
       if ( !term.isTermValid() ) throw new AppException(AppException.TERM_IS_INVALID,"It is impossible to register on time invalid term.");
       // set manager
       if ( selectManager.isValid() ) {
         nomination.setManager1(selectManager);
         nomination.save();
       }
       // create request
       termRequest = (TermRequestImpl)((ProfileImpl)profile).createTermRequest(nomination,term);                                   

       /// free capacity
       if (((ProfileImpl)profile).getTermRequest(nomination) == null &&
           ((ProfileImpl)profile).getFreeCapacity(term) > 0 &&
           !term.isWaitingListClosed())
       {
         termRequest.setState(TermRequest.STATE_REQUEST);
         nomination.setState(Nomination.STATE_REQUEST_ANY_TERM);
         nomination.save();
       }
       else {
         termRequest.setState(TermRequest.STATE_WAIT);
         // doesn't send mail
       }

       termRequest.save();
       // send mail
       User manager = nomination.getManager1();
       Course course = term.getCourse();

       // if not on waiting list send mail to LM
       if ( termRequest.getState() != TermRequest.STATE_WAIT ) {
         // Template values are positional: the student's address as HTML, course title, term
         // period, address, place. The mail goes from the system administrator's address to the
         // manager, in the manager's locale.
         String [] mailParams = new String[] {
             ((ProfileImpl)profile).getEmailAddressAsHTML(),
             course.getTitle(),
             new StringBuffer(String.valueOf(StringUtils.formatDateTime(term.getStartTime()))).append(" - ").append(StringUtils.formatDateTime(term.getEndTime())).toString()
             ,term.getAddress()
             ,term.getPlace()
         };

         String message = Edoceo.getApp().getEmailTemplate("email.template.lm.assent.term.message",manager.getLocale(),mailParams);
         String subject = Edoceo.getApp().getEmailTemplate("email.template.lm.assent.term.subject",manager.getLocale(),null);
         EdoceoMailer.sendHtmlMail(((ProfileImpl)profile).getSysAdmin().getEmailAddress(),manager.getEmailAddress(),message,subject);
       }
     }
     catch ( AppException ex )
     {
       Edoceo.getApp().logError(3,new StringBuffer("CourseHandler.termRegistration() term request wasn't created: ").append(ex.toString()).toString(),profile);
       String message = ((ProfileImpl)profile).getMessage("msg.cannot.create.term.request");
       return sendError(request,profile.getCommand(557),message);
     }
     StringBuffer waiting = new StringBuffer();
     // The log suffix reads ' (waiting list)' or ' (waiting list - closed)' for waiting requests,
     // and is empty otherwise.
     if ( termRequest.getState() == TermRequest.STATE_WAIT ) {
       waiting.append(" (waiting list");
       if ( term.isWaitingListClosed() ) waiting.append(" - closed");
       waiting.append(")");
     }

     // Free capacity is read again after the save, so the log shows the count after this request.
     Edoceo.getApp().logInfo(3,new StringBuffer("Term request (ID: ").append(termRequest.getID()).append(", term: ").append(term.getID()).append(", course: ").append(term.getCourse().getID()).append(") was created").append(waiting.toString()).append(". Term capacity (total/free): ").append(term.getCapacity()).append("/").append((((ProfileImpl)profile).getFreeCapacity(term))).append(".").toString(),profile);
     String message = ((ProfileImpl)profile).getMessage("msg.create.term.request.ok");
     UrlParameter url = new UrlParameter();
     // The info link to command 558 carries cpid, termid and nomid.
     url.add("cpid",nomination.getCourseID());
     url.add("termid",term.getID());
     url.add("nomid",nomination.getID());
     String urlSend = profile.getCommand(558);
     return sendInfo(request,url.appendURL(urlSend),message);
   }

   public int termDelete(HttpServletRequest request,HttpServletResponse response,StudentProfileImpl profile)
   {

     // The term request is loaded by termreqid and its nomination by the request's nomination ID.
     // The in-memory request object is still used for state, ids and the term after delete().
     TermRequest termRequest = ((ProfileImpl)profile).getTermRequest(StringUtils.parseInt(request.getParameter("termreqid")));
     NominationImpl nomination = (NominationImpl)((ProfileImpl)profile).getNomination(termRequest.getNominationID());

     try
     {
       ((TermRequestImpl)termRequest).delete();

       // Deleting an active request (STATE_REQUEST) moves the nomination back to STATE_ACCEPT and,
       // further down, mails the manager; deleting a waiting one does neither. updateWaitingList
       // then runs for the term after the deletion.
       if ( termRequest.getState() == TermRequest.STATE_REQUEST ) {
         nomination.setState(Nomination.STATE_ACCEPT);
         nomination.save();
       }

       // The log suffix for waiting requests reads ' from waiting list.'; other requests show the
       // term's total and free capacity after the deletion.
       String waiting = "";
       if ( termRequest.getState() == TermRequest.STATE_WAIT ) {
         waiting = " from waiting list.";
       }
       else {
         waiting = new StringBuffer(". Term capacity (total/free): ").append(termRequest.getTerm().getCapacity()).append("/").append((((ProfileImpl)profile).getFreeCapacity(termRequest.getTerm()))).toString();
       }

       Edoceo.getApp().logInfo(3,new StringBuffer("Term request (ID: ").append(termRequest.getID()).append(", term: ").append(termRequest.getTermID()).append(", course: ").append(termRequest.getTerm().getCourse().getID()).append(") was deleted").append(waiting).toString(),profile);

       if ( termRequest.getState() == TermRequest.STATE_REQUEST ) {
         // send email to manager
         String [] params = new String[] {
           ((ProfileImpl)profile).getEmailAddressAsHTML(),
           new StringBuffer(String.valueOf(StringUtils.formatDateTime(termRequest.getTerm().getStartTime()))).append(" - ").append(StringUtils.formatDateTime(termRequest.getTerm().getEndTime())).toString()
           ,nomination.getCourse().getTitle()
         };

         // The parameter order here is the student's address as HTML, the term period, then the
         // course title, which differs from the order of the mail in termRegistration.
         String message = Edoceo.getApp().getEmailTemplate("email.template.lm.student.term.delete.message",nomination.getManager1().getLocale(),params);
         String subject = Edoceo.getApp().getEmailTemplate("email.template.lm.student.term.delete.subject",nomination.getManager1().getLocale(),null);
         EdoceoMailer.sendHtmlMail(((ProfileImpl)profile).getSysAdmin().getEmailAddress(),nomination.getManager1().getEmailAddress(),message,subject);
       }

       ((ProfileImpl)profile).updateWaitingList( termRequest.getTerm() );

     }
     catch ( Throwable ex )
     {
       // Throwable is caught, so any failure, runtime errors included, shows the cannot-delete
       // message and returns to command 557.
       Edoceo.getApp().logError(3,new StringBuffer("CourseHandler.termDelete(): error while deleting term request: ").append(ex.toString()).toString(),profile);

       String message = ((ProfileImpl)profile).getMessage("msg.cannot.delete.term.request");
       return sendError(request,profile.getCommand(557),message);
     }

     String message = ((ProfileImpl)profile).getMessage("msg.delete.term.request.ok");
     UrlParameter url = new UrlParameter();
     // The info link carries the nomination ID and the cpid parameter as received.
     url.add("nomid",termRequest.getNominationID());
     url.add("cpid",request.getParameter("cpid"));
     String urlSend = profile.getCommand(558);
     return sendInfo(request,url.appendURL(urlSend),message);
   }

  public int courseNominationCatalog(HttpServletRequest request,HttpServletResponse response,StudentProfileImpl profile)
  {
    // Sorts the nomination catalog like courseCatalog, but on comparator 1100.
    EdoceoComparator comp = ((ProfileImpl)profile).getComparator(1100);

    if (comp != null && request.getParameter("orderby") != null ){

      int orderby             = StringUtils.parseInt(request.getParameter("orderby"));
      boolean switchOrder     = StringUtils.parseBool( request.getParameter("switchOrder"),true );
      String filter           = request.getParameter("filter");

      int [] order    = comp.getOrder();
      int [] cols     = comp.getCols();
      String [] filters  = comp.getFilters();

      if ( cols[2]==orderby )
      {
        if (switchOrder)
        {
          order[2] = order[2]==1?-1:1;
        }
        else
        {
          filters[2] = filter;
        }

      }
      else
      {
        cols[2]  = orderby;
        order[2] = 1;
        filters[2] = filter;
      }

      // On every sort request, slot 3 is set to column 142 with order 1, whatever it held before.
      cols[3]  = 142;
      order[3] = 1;

      comp.set(order,cols,filters);

    }
    return 337;

  }

  public int showNominationDetail(HttpServletRequest request,HttpServletResponse response,StudentProfileImpl profile)
  {
    return 336;
  }

  public int newNomination(HttpServletRequest request,HttpServletResponse response,StudentProfileImpl profile)
  {

    // nom and course are declared outside the try so the success log after it can use them.
    NominationImpl nom=null;
    CourseObject course=null;
    try
    {
      int manager1ID = StringUtils.parseInt(request.getParameter("manager1"));
      User manager1 = ((ProfileImpl)profile).getAnyUser( manager1ID );
      User manager2 = ((ProfileImpl)profile).getAnyUser( StringUtils.parseInt(request.getParameter("manager2")) );
      // Both managers and the course come from ids in the request; the course is looked up in the
      // profile's domain, not among the open packages.
      course = ((ProfileImpl)profile).getCourseInDomain(StringUtils.parseInt(request.getParameter("cpid")));

      nom = (NominationImpl)( ((ProfileImpl)profile).createNomination(course,manager1,manager2));
      nom.save();

      // The profile remembers the last chosen manager1, and updateUserProfile is called only when
      // that ID changed.
      if (((ProfileImpl)profile).getLastManagerID() != manager1ID)
      {
        ((ProfileImpl)profile).setLastManagerID(manager1ID);
        ((ProfileImpl)profile).updateUserProfile();
      }

      // send mail

      String [] params = new String[] {
        ((ProfileImpl)profile).getEmailAddressAsHTML(),
        course.getTitle()
       };

      String message = Edoceo.getApp().getEmailTemplate("email.template.accept.nomination.message",manager1.getLocale(),params);
      String subject = Edoceo.getApp().getEmailTemplate("email.template.accept.nomination.subject",manager1.getLocale(),null);
      // The mail to manager1 uses the manager's locale and is sent from the student's own address,
      // unlike the term mails, which are sent from the system administrator's.
      EdoceoMailer.sendHtmlMail(((ProfileImpl)profile).getEmailAddress(),manager1.getEmailAddress(),message,subject);
    }
    catch ( AppException ex )
    {
      Edoceo.getApp().logError(3,new StringBuffer("CourseHandler.newNominationNominace() nomination wasn't created: ").append(ex.toString()).toString(),profile);
      String message = ((ProfileImpl)profile).getMessage("msg.cannot.create.nomination");
      // A failure at any step, including the mail, shows the error and returns to command 554.
      return sendError(request,profile.getCommand(554),message);
    }

    Edoceo.getApp().logInfo(3,new StringBuffer("Nomination (").append(nom.getID()).append(") to course (").append(course.getID()).append(") was created.").toString(),profile);

    String message = ((ProfileImpl)profile).getMessage("msg.create.nomination.ok");
    return sendInfo(request,profile.getCommand(554),message);
  }

  public int new_course(HttpServletRequest request,HttpServletResponse response,StudentProfileImpl profile)
  {
    // Shows the start view for an open package: 147 for external courses and 13 otherwise, the
    // same choice open makes.
    CoursePackage cp =profile.getCoursePackage(StringUtils.parseInt(request.getParameter("cpid")));

    if ( cp == null )
    {
      return getController().badRequest(request,response);
    }
    request.setAttribute("learn.current.course",cp);

    if ( cp.isExternal() ) return 147;
    else return 13;
  }

  public int courseInfo(HttpServletRequest request,HttpServletResponse response,Profile profile)
  {
    int cpid          = StringUtils.parseInt(request.getParameter("cpid"));
    // Accepts any Profile; the term start page applies only when the profile is a StudentProfile.
    boolean menu      = StringUtils.parseBool(request.getParameter("menu"),false);
    String startPage  = request.getParameter("startpage");


    org.w3c.dom.Document doc = null;

    CourseObject course = profile.getCourseInDomain(cpid);

    try
    {
      // The course's binary data is parsed as XML. On a read or parse error, doc stays null and
      // XMLManifest is still built from it.
      java.io.Reader reader = course.getBinaryData();
      doc = XmlUtil.parse(reader);
    }
    catch (com.ralnono.edoceo.application.AppException ex)
    {
      Edoceo.getApp().logError(1,new StringBuffer("CourseHandler/courseInfo(): cpid: ").append(cpid).append(" failed").append(ex.toString()).toString(),profile);
    }
    catch (java.io.IOException ex)
    {
      Edoceo.getApp().logError(1,new StringBuffer("CourseHandler/courseInfo(): cpid: ").append(cpid).append(" failed").append(ex.toString()).toString(),profile);
    }
    catch (org.xml.sax.SAXException ex)
    {
      Edoceo.getApp().logError(1,new StringBuffer("CourseHandler/courseInfo(): cpid: ").append(cpid).append(" failed").append(ex.toString()).toString(),profile);
    }
    XMLManifest manifest = new XMLManifest(doc);
    request.setAttribute("manifest",manifest);

    String syllabus = manifest.getSyllabus();

    // The syllabus path joins the core map, the course base path and the syllabus name, normalized
    // with '/'. An empty or absent syllabus sets no attribute.
    if ( syllabus != null && !syllabus.equals("") )
    {
      StringBuffer path = new StringBuffer();
      FileUtil.appendPath( path,((ProfileImpl)profile).getCoreMap() );
      FileUtil.appendPath( path,course.getBasePath() );
      FileUtil.appendPath( path,syllabus );

      request.setAttribute("syllabus",FileUtil.getNormalizePath(path.toString(),new Character('/')));
    }

    // menu=true takes precedence over startpage and returns view 334.
    if (menu)
    {
      return 334;
    }

    // startpage=term jumps to userTermDetail only when the student has a term for this course;
    // otherwise the plain info view 333 follows.
    if ( !StringUtils.isBlank(startPage) && startPage.equals("term") && profile instanceof StudentProfile)
    {
      Term term = ((StudentProfile)profile).getUserTerm(cpid);
      if (term != null)
      {
        return userTermDetail(request,response,(StudentProfileImpl)profile);
      }
    }

    return 333;
  }

  public int termInfo(HttpServletRequest request,HttpServletResponse response,StudentProfileImpl profile)
  {
    return 370;
  }

  public int demoCourse(HttpServletRequest request,HttpServletResponse response,StudentProfileImpl profile)
  {
    // Passes the open package to demo view 354; a missing package is logged and shows the
    // open-failed message.
    CoursePackage course = profile.getCoursePackage(StringUtils.parseInt(request.getParameter("cpid")));

    if ( course == null )
    {
      Edoceo.getApp().logError(1,"CourseHandler.demoCourse() - bad course package",profile);
      String message = ((ProfileImpl)profile).getMessage("msg.course.open.failed");
      return sendError(request,profile.getCommand(1),message);
    }
    request.setAttribute("learn.current.course",course);

    return 354;
  }

  private XMLOrder getXMLOrder(int cpid,StudentProfileImpl profile)
  {
    // A cpid of 0 or less is only logged, and the lookup still proceeds.
    if ( cpid <= 0 )
    {
      Edoceo.getApp().logError(1,new StringBuffer("CourseHandler.getXMLOrder(): bad course ID: ").append(cpid).toString(),profile);
    }

    CourseObject course = ((ProfileImpl)profile).getCourseInDomain(cpid);

    String path = this.getXMLOrderPath(course,profile);

    try
    {
      // The order file is returned only if it parses and isOrder accepts it. A missing file, a
      // read error, a parse error or a non-order document is logged, and the method yields null.
      XMLOrder xmlOrder = new XMLOrder(XmlUtil.parse(XmlUtil.readXmlFile(this.getXMLOrderPath(course,profile))));
      if ( xmlOrder.isOrder() )
        return xmlOrder;
      else
      {
        Edoceo.getApp().logError(1,new StringBuffer("CourseHandler.getXMLOrder(): error while parsing XML order file (").append(this.getXMLOrderPath(course,profile)).append("): ").append(" XML file is not an order.").toString(),profile);
      }
    }
    catch ( java.io.FileNotFoundException e )
    {
      Edoceo.getApp().logError(1,new StringBuffer("CourseHandler.getXMLOrder(): can't find order file: ").append(path).toString(),profile);
    }
    catch ( java.io.IOException e )
    {
      Edoceo.getApp().logError(1,new StringBuffer("CourseHandler.getXMLOrder(): can't read from order file: ").append(path).toString(),profile);
    }
    catch ( org.xml.sax.SAXException e )
    {
      Edoceo.getApp().logError(1,new StringBuffer("CourseHandler.getXMLOrder(): error while parsing XML order file (").append(path).append("): ").append(e.getMessage()).toString(),profile);
    }
    return null;
  }

  private String getXMLOrderPath(CourseObject course,StudentProfileImpl profile)
  {
    StringBuffer path = new StringBuffer();
    // The path joins the application path for the profile's core path, the course base path and
    // 'MailOrder.xml', normalized with '/'.
    FileUtil.appendPath( path,com.ralnono.edoceo.application.Edoceo.getApp().getPath(((ProfileImpl)profile).getCorePath()) );
    FileUtil.appendPath( path,course.getBasePath() );
    FileUtil.appendPath( path,"MailOrder.xml" );

    return FileUtil.getNormalizePath(path.toString(),new Character('/'));
  }
  public int orderCourse(HttpServletRequest request,HttpServletResponse response,StudentProfileImpl profile)
  {
    CoursePackage course = profile.getCoursePackage(StringUtils.parseInt(request.getParameter("cpid")));

    if ( course == null )
    {
      Edoceo.getApp().logError(1,"CourseHandler.orderCourse() - bad course package",profile);
      String message = ((ProfileImpl)profile).getMessage("msg.course.open.failed");
      return sendError(request,profile.getCommand(1),message);
    }

    // Shows the order form (view 357) with the parsed order and the package; a missing or unusable
    // order file sends an error pointing to command 585 with cpid.
    XMLOrder xmlOrder = this.getXMLOrder(course.getID(),profile);
    if ( xmlOrder != null )
    {
      request.setAttribute("xmlorder",xmlOrder);
      request.setAttribute("learn.current.course",course);
      return 357;
    }
    String [] params = new String[] {course.getTitle()};
    return sendError(request,new StringBuffer(String.valueOf(profile.getCommand(585))).append("?cpid=").append(course.getID()).toString(),((ProfileImpl)profile).getMessage("msg.order.show.failed",params));
  }

  public int orderCourseSave(HttpServletRequest request,HttpServletResponse response,StudentProfileImpl profile)
  {
    int cpid = StringUtils.parseInt(request.getParameter("cpid"));
    // Each form field is passed through getEntityString with false before it is used, because
    // these values are placed into an HTML mail.
    String lastName = StringUtils.getEntityString(request.getParameter("prijmeni"),false);
    String firstName = StringUtils.getEntityString(request.getParameter("jmeno"),false);
    String company = StringUtils.getEntityString(request.getParameter("organizace"),false);
    String address = StringUtils.getEntityString(request.getParameter("adresa"),false);
    String ico = StringUtils.getEntityString(request.getParameter("ico"),false);
    String dic = StringUtils.getEntityString(request.getParameter("dic"),false);
    String phone = StringUtils.getEntityString(request.getParameter("telefon"),false);
    String account = StringUtils.getEntityString(request.getParameter("account"),false);
    String email = StringUtils.getEntityString(request.getParameter("email"),false);
    String payment = StringUtils.getEntityString(request.getParameter("platba"),false);
    String comment = StringUtils.getEntityString(request.getParameter("comment"),false);

    // The order definition is read again from the course by cpid, so the form does not carry it.
    XMLOrder xmlOrder = getXMLOrder(cpid,profile);
    if ( xmlOrder == null )
    {
      return sendError(request,profile.getCommand(1),((ProfileImpl)profile).getMessage("msg.course.open.failed"));
    }

    UrlParameter urlParams = new UrlParameter();

    // Every submitted parameter is kept, encoded, so the error link back to the form (command 586)
    // carries the learner's input.
    Enumeration paramNames = request.getParameterNames();
    while(paramNames.hasMoreElements())
    {
      String name = (String)paramNames.nextElement();
      urlParams.addEncode(name,request.getParameter(name));
    }

    InternetAddress emailAddress = null;
    InternetAddress vendorEmailAddress = xmlOrder.getCompanyEmailAddress();
    try
    {
      // A malformed email leaves emailAddress null, which fails the required-fields check. If only
      // setPersonal fails, the address stays set without a display name.
      emailAddress = new InternetAddress(email);
      emailAddress.setPersonal(StringUtils.getFreeInterpunktString(new StringBuffer(String.valueOf(firstName)).append(" ").append(lastName).toString()));
    }
    catch (javax.mail.internet.AddressException ex)
    {}
    catch (java.io.UnsupportedEncodingException ex)
    {}

    ///params default values
    ///
    if (!StringUtils.isBlank(lastName) && !StringUtils.isBlank(firstName) && !StringUtils.isBlank(address) && emailAddress != null)
    {
      if ( StringUtils.isBlank(payment) )
      {
        payment = "";
      }

      StringBuffer termsStr = new StringBuffer();
      // Interaction 1 lists the chosen terms. Term i counts as chosen when parameter 'term'+i
      // equals i, and the chosen term equal to 'preferred' is prefixed with '* '. Example: over
      // three terms, term0=0, term2=2 and preferred=2 give entries for terms 0 and 2, the second
      // starting with '* '.
      if ( xmlOrder.getInteraction() == 1 )
      {
        // put terms to order message
        // mark preferred term
        String preferred = request.getParameter("preferred");

        XMLOrder.XMLTermOrder [] terms = xmlOrder.getCourseTerms();
        for ( int i=0;i<terms.length;i++ )
        {
          String checked = request.getParameter(new StringBuffer("term").append(i).toString());
          if (!StringUtils.isBlank(checked) && checked.equals(String.valueOf(i)))
          {
            if (!StringUtils.isBlank(preferred) && preferred.equals(String.valueOf(i)))
            {
              termsStr.append("* ");
            }

            // Each chosen term adds 'start - end, address<br>'.
            termsStr.append(new StringBuffer(String.valueOf(terms[i].getStartTimeString(terms[i].getStartDate()))).append(" - ").toString());
            termsStr.append(new StringBuffer(String.valueOf(terms[i].getEndTimeString(terms[i].getEndDate()))).append(", ").toString());
            termsStr.append(new StringBuffer(String.valueOf(terms[i].getAddress())).append("<br>").toString());
          }
        }
      }

      // The template values are positional. The email slot is an HTML mailto link whose href uses
      // the parsed address, including its display name, and whose text is the raw input.
      String [] params = new String[]
      {
        xmlOrder.getCourseTitle(),
        lastName,
        firstName,

        new StringBuffer("<a href=\"mailto:").append(emailAddress.toString()).append("\">").append(email).append("</a>").toString(),
        phone,
        company,
        address,
        ico,
        dic,
        account,
        payment,
        comment,
        termsStr.toString()
      };

      // Order mails use the fixed cs_CZ locale, not the learner's.
      String message = Edoceo.getApp().getEmailTemplate("email.template.course.order.message",new Locale("cs","CZ"),params);
      params = new String[] {xmlOrder.getCourseTitle()};
      String subject = Edoceo.getApp().getEmailTemplate("email.template.course.order.subject",new Locale("cs","CZ"),params);

      // Without a vendor address in the order file, no mail is sent and mailOK stays false, so the
      // failure branch runs.
      boolean mailOK = false;
      // send email
      if ( vendorEmailAddress != null )
      {
        InternetAddress [] orderEmailsTo = ((ProfileImpl)profile).getOrderMessageEmailTo();
        InternetAddress [] emailsTo = new InternetAddress[] {vendorEmailAddress};

        // Configured order recipients come first and the vendor is appended last. Example: two
        // configured addresses give an array of three, with the vendor at index 2.
        if ( orderEmailsTo != null && orderEmailsTo.length > 0 )
        {
          emailsTo = new InternetAddress[orderEmailsTo.length+1];
          System.arraycopy(orderEmailsTo,0,emailsTo,0,orderEmailsTo.length);
          emailsTo[orderEmailsTo.length] = vendorEmailAddress;
        }
        // odesílatel
        InternetAddress emailFrom = ((ProfileImpl)profile).getOrderMessageEmailFrom();
        // The sender is the configured order sender, or the system administrator's address when
        // none is set.
        if ( emailFrom == null ) emailFrom = ((ProfileImpl)profile).getSysAdmin().getEmailAddress();
        // Success means the mailer's status number equals MailStatus.OK.
        mailOK = EdoceoMailer.sendHtmlMail(emailFrom,emailsTo,message,subject).getMessageNumber() == MailStatus.OK;
      }



      params = new String[] {xmlOrder.getCourseTitle()};
      // Both the success and the failure page return to command 585 with cpid.
      if ( mailOK )
      {
        return sendInfo(request,new StringBuffer(String.valueOf(profile.getCommand(585))).append("?cpid=").append(cpid).toString(),((ProfileImpl)profile).getMessage("msg.order.send.ok",params),null,0);
      }
      else
      {
        Edoceo.getApp().logError(1,"CourseHandler.orderCourseSave(): sending order mail failed.",profile);
        return sendError(request,new StringBuffer(String.valueOf(profile.getCommand(585))).append("?cpid=").append(cpid).toString(),((ProfileImpl)profile).getMessage("msg.order.send.failed",params));
      }

    }
    else
    {
      Edoceo.getApp().logError(1,"CourseHandler.orderCourseSave(): required order information's missing, can't send order mail.",profile);
      String [] params = new String []
      {
        xmlOrder.getCourseTitle()
      };
      return sendError(request, urlParams.appendURL(profile.getCommand(586)),((ProfileImpl)profile).getMessage("msg.order.create.failed",params));
    }
  }

  /** Shows the course certificate */
  public int showCertificate(HttpServletRequest request,HttpServletResponse response,StudentProfileImpl profile)
  {

    // Passes the open package to certificate view 355; a missing package is logged and shows the
    // open-failed message.
    CoursePackage course = profile.getCoursePackage(StringUtils.parseInt(request.getParameter("cpid")));

    if ( course == null )
    {
      Edoceo.getApp().logError(1,"CourseHandler.certificate() - bad course package",profile);
      String message = ((ProfileImpl)profile).getMessage("msg.course.open.failed");
      return sendError(request,profile.getCommand(1),message);
    }
    request.setAttribute("learn.current.course",course);


    return 355;
  }

  public int printCertificate(HttpServletRequest request,HttpServletResponse response,StudentProfileImpl profile)
  {

    CoursePackage course = profile.getCoursePackage(StringUtils.parseInt(request.getParameter("cpid")));

    if ( course == null )
    {
      Edoceo.getApp().logError(1,"CourseHandler.certificate() - bad course package",profile);
      String message = ((ProfileImpl)profile).getMessage("msg.course.open.failed");
      return sendError(request,profile.getCommand(1),message);
    }

    String html = "";

    /** test certificate type */
    switch ( course.getCertificateType() )
    {
      // Case 0 has no statements and falls through to case 1, so both types use template
      // 'certificate.template.type.1'. Any other type leaves html as the empty string.
      case 0:

      case 1:
        String date = StringUtils.formatDate(new Date());
        // The date is today, unless the course is absolved, in which case it is the course's end
        // learning date.
        if ( course.isAbsolved() ) date = StringUtils.formatDate(course.getEndLearnDate());

        // get course lector
        User tutor = null;
        // The tutor is the first member of the lector group, or else the first lector, or else
        // none, which prints an empty name.
        User [] tutorcg = course.getLectorGroup();
        if ( tutorcg.length == 0 )
        {
          User [] tutors = course.getLector();
          if ( tutors.length == 0 ) tutor = null;
          else tutor = tutors[0];
        }
        else tutor = tutorcg[0];

        String tutorName = "";
        if ( tutor != null )
        {
          tutorName = new StringBuffer(String.valueOf(tutor.getFirstName())).append(" ").append(tutor.getLastName()).toString();
        }

        // Template values: the normalized certificate URL (base dir plus certificate URL), the
        // student's full name, course title, tutor name and date.
        String [] params = new String []
        {
          FileUtil.getNormalizePath(new StringBuffer(String.valueOf(course.getBaseDir())).append(course.getCertificateURL()).toString(),new Character('/')),
          new StringBuffer(String.valueOf(((ProfileImpl)profile).getFirstName())).append(" ").append(((ProfileImpl)profile).getLastName()).toString(),
          course.getTitle(),
          tutorName,
          date
        };
        html = Edoceo.getApp().getCertificateTemplate("certificate.template.type.1",((ProfileImpl)profile).getLocale(),params);
        break;

    }

    request.setAttribute("html",html);
    // setCertificatePrinted is called for every certificate type, including those that produced
    // empty HTML.
    course.setCertificatePrinted();

    return 356;
  }

  public int feedbackSave(HttpServletRequest request,HttpServletResponse response,StudentProfileImpl profile){
    CoursePackage course = profile.getCoursePackage(StringUtils.parseInt(request.getParameter("cpid")));

    if ( course == null )
    {
      Edoceo.getApp().logError(1,"CourseHandler.feedbackSave() - bad course package",profile);
      String message = ((ProfileImpl)profile).getMessage("msg.course.open.failed");
      return sendError(request,profile.getCommand(1),message);
    }

    try
    {
      boolean filled= true;
      FeedbackImpl msg = (FeedbackImpl)profile.getFeedback(course);
      // An existing feedback record is recognized by a course ID above 0 and is updated; otherwise
      // it is inserted.
      boolean update = msg.getCourseID() > 0;
      msg.setCourseID(course.getID());
      msg.setUserID(((ProfileImpl)profile).getID());

      //store values from controls
      int value = StringUtils.parseInt(request.getParameter("materialy"));
      // Each of the four ratings is stored only if positive, and filled stays true only if all
      // four are. Example: materialy=3 and obsah=0 set Q1=3 and make filled false, so neither
      // update nor insert runs.
      filled = filled && value > 0;
      if ( value > 0 ) msg.setItemValue("Q1",value);

      value = StringUtils.parseInt(request.getParameter("obsah"));
      filled = filled && value > 0;
      if ( value > 0 ) msg.setItemValue("Q2",value);

      value = StringUtils.parseInt(request.getParameter("testy"));
      filled = filled && value > 0;
      if ( value > 0 ) msg.setItemValue("Q3",value);

      value = StringUtils.parseInt(request.getParameter("tutor"));
      filled = filled && value > 0;
      if ( value > 0 ) msg.setItemValue("Q4",value);

      String str_val = request.getParameter("podnety");
      // The free text is set in every case, but like the ratings it reaches storage only when
      // filled is true.
      msg.setFeedbackText(str_val);

      if (filled)
      {
        if ( update ) msg.update();
        else msg.insert();
      }

      // The success message is prepared even when nothing was saved; the branches below decide
      // whether it is shown.
      String message = ((ProfileImpl)profile).getMessage("msg.feedback.send.ok");

      if ( course.isExternal() )
      {
        // External courses get the info page in every case, linking to command 108 with CPID and
        // an extra 'nic' parameter, with 3000 as the last argument.
        return sendInfo(request,new StringBuffer(String.valueOf(profile.getCommand(108))).append("?CPID=").append(course.getID()).append("&nic").toString(),message,null,3000);
      }

      // Regular courses: filled feedback shows a message linking to command 110 with cpid.
      // Unfilled feedback skips the message and absolves the course at once through doAbsolve.
      if ( !course.isDemo() && !course.isCertificate() )
      {
        if ( filled )
        {
          return sendMessage(request,"info",null,null,message,null,null,new StringBuffer(String.valueOf(profile.getCommand(110))).append("?cpid=").append(course.getID()).toString(),"top",null,null,null,0,null,"top");
        }
        else return doAbsolve(request,response,profile,course);
      }
      else
      {
        String cmd = "";
        int page = 0;
        // Demo courses use command 585 and view 354, and certificate courses use command 584 and
        // view 355. Unfilled feedback renders that view directly, with the package in the request.
        if ( course.isDemo() )
        {
          cmd = profile.getCommand(585);
          page = 354;
        }
        else
        {
          cmd = profile.getCommand(584);
          page = 355;
        }

        if ( filled )
        {
          return sendInfo(request,new StringBuffer(String.valueOf(cmd)).append("?cpid=").append(course.getID()).toString(),message,null,0);
        }
        else
        {
          request.setAttribute("learn.current.course",course);
          return page;
        }
      }
    }
    catch(AppException e)
    {
      Edoceo.getApp().logError(1,new StringBuffer("feedback() failed ").append(e.toString()).toString(),profile);
    }
    catch(Exception e)
    {
      Edoceo.getApp().logException("feedback() failed",e,profile);
    }
    // Both AppException and any other Exception end here. External courses return to command 108
    // with CPID, and others return to the package's current page.
    String message = ((ProfileImpl)profile).getMessage("msg.feedback.send.failed");

    if ( course.isExternal() ) return sendError(request,new StringBuffer(String.valueOf(profile.getCommand(108))).append("?CPID=").append(course.getID()).toString(),message);
    return sendError(request,course.goToCurrentPage(),message );
  }

  public int feedbackShow(HttpServletRequest request,HttpServletResponse response,StudentProfileImpl profile)
  {
    // Casts the open package to Course, loads the profile's feedback for it, and passes both to
    // view 82.
    Course course = (Course)profile.getCoursePackage(StringUtils.parseInt(request.getParameter("cpid")));

    FeedbackImpl feedback = (FeedbackImpl)profile.getFeedback(course);

    request.setAttribute("feedback",feedback);
    request.setAttribute("learn.current.course",course);
    return 82;
  }

  public int userTermDetail(HttpServletRequest request,HttpServletResponse response,StudentProfileImpl profile)
  {
    Course course = (Course)profile.getCourse(StringUtils.parseInt(request.getParameter("cpid")));
    // Looks up the course by cpid and the learner's term for it, and passes both to view 370;
    // courseInfo reaches this handler for its term start page.
    Term term = ((StudentProfile)profile).getUserTerm(course);

    request.setAttribute("course",course);
    request.setAttribute("term",term);

    return 370;
  }



  public int showInfoFrames(HttpServletRequest request,HttpServletResponse response,Profile profile)
  {
    // Prepares the same manifest and syllabus attributes as courseInfo, but returns view 363 with
    // no menu or term options.
    int cpid          = StringUtils.parseInt(request.getParameter("cpid"));

    org.w3c.dom.Document doc = null;

    CourseObject course = profile.getCourseInDomain(cpid);

    try
    {
      java.io.Reader reader = course.getBinaryData();
      doc = XmlUtil.parse(reader);
    }
    catch (com.ralnono.edoceo.application.AppException ex)
    {
      Edoceo.getApp().logError(1,new StringBuffer("CourseHandler/courseInfo(): cpid: ").append(cpid).append(" failed").append(ex.toString()).toString(),profile);
    }
    catch (java.io.IOException ex)
    {
      Edoceo.getApp().logError(1,new StringBuffer("CourseHandler/courseInfo(): cpid: ").append(cpid).append(" failed").append(ex.toString()).toString(),profile);
    }
    catch (org.xml.sax.SAXException ex)
    {
      Edoceo.getApp().logError(1,new StringBuffer("CourseHandler/courseInfo(): cpid: ").append(cpid).append(" failed").append(ex.toString()).toString(),profile);
    }
    XMLManifest manifest = new XMLManifest(doc);
    request.setAttribute("manifest",manifest);

    String syllabus = manifest.getSyllabus();

    if ( syllabus != null && !syllabus.equals("") )
    {
      StringBuffer path = new StringBuffer();
      FileUtil.appendPath( path,((ProfileImpl)profile).getCoreMap() );
      FileUtil.appendPath( path,course.getBasePath() );
      FileUtil.appendPath( path,syllabus );

      request.setAttribute("syllabus",FileUtil.getNormalizePath(path.toString(),new Character('/')));
    }

    return 363;
  }
}
