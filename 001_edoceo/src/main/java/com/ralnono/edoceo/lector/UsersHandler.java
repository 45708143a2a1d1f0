/*
 * Lets a lector browse users, each user's courses and each course's tests, then view or correct
 * one test attempt. Navigation state lives on the profile: userCourseList stores the current user,
 * userTests the current course and userTestDetail the current test. Each later step reads what an
 * earlier one stored, so they must be reached in that order. The sort methods update one slot of a
 * comparator and redisplay their list, and a failed lookup falls back to the previous list.
 */
package com.ralnono.edoceo.lector;

import com.ralnono.edoceo.Course;
import com.ralnono.edoceo.EdoceoComparator;
import com.ralnono.edoceo.Test;
import com.ralnono.edoceo.User;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.controller.Handler;
import com.ralnono.edoceo.course.TestImpl;
import com.ralnono.edoceo.user.ProfileImpl;
import com.ralnono.edoceo.user.extend.AdvancedProfileImpl;
import com.ralnono.edoceo.user.extend.PermissionProfileImpl;
import com.ralnono.edoceo.utils.StringUtils;

import java.util.Enumeration;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class UsersHandler extends Handler {
  /**
   * Clearing the current user means later steps that read it see no selection until a user is
   * picked again.
   */
  public int listUsers(HttpServletRequest request,
    HttpServletResponse response, LectorProfileImpl profile) {
    ((AdvancedProfileImpl)profile).setCurrentUser(null);
    return 131;
  }
  public int sortUsers(HttpServletRequest request,
    HttpServletResponse response, LectorProfileImpl profile) {
    EdoceoComparator comp = ((ProfileImpl)profile).getComparator(1019);
    if((comp != null) && (request.getParameter("orderby") != null)) {
      int orderby = StringUtils.parseInt(request.getParameter("orderby"));
      // true is passed to parseBool as the fallback, so a sort click without "switchOrder" toggles
      // the direction.
      boolean switchOrder = StringUtils.parseBool(request.getParameter(
        "switchOrder"), true);
      // filter is null when no "filter" parameter is sent, and it is stored as null.
      String filter = request.getParameter("filter");
      int[] order = comp.getOrder();
      int[] cols = comp.getCols();
      String[] filters = comp.getFilters();
      // Slot 0 of comparator 1019 holds the users list's sort. Example: clicking the same column
      // with switchOrder true flips the order from 1 to -1. With switchOrder false the order stays
      // and only the filter is replaced. A new column resets the order to 1 and sets the filter.
      if(cols[0] == orderby) {
        if(switchOrder) {
          order[0] = (order[0] == 1) ? -1 : 1;
        } else {
          filters[0] = filter;
        }
      } else {
        cols[0] = orderby;
        order[0] = 1;
        filters[0] = filter;
      }
      comp.set(order, cols, filters);
    }
    return listUsers(request, response, profile);
  }
  public int userCourseList(HttpServletRequest request,
    HttpServletResponse response, LectorProfileImpl profile) {
    User user = ((PermissionProfileImpl)profile).getUser(StringUtils.parseInt(request.
      getParameter("uid")));
    // A user id of 0 or less counts as not found, and the plain user list is shown instead.
    if(user.getID() > 0) {
      ((AdvancedProfileImpl)profile).setCurrentUser(user);
      return 130;
    } else {
      return listUsers(request, response, profile);
    }
  }
  public int userCourseSort(HttpServletRequest request,
    HttpServletResponse response, LectorProfileImpl profile) {
    EdoceoComparator comp = ((ProfileImpl)profile).getComparator(1020);
    if((comp != null) && (request.getParameter("orderby") != null)) {
      int orderby = StringUtils.parseInt(request.getParameter("orderby"));
      boolean switchOrder = StringUtils.parseBool(request.getParameter(
        "switchOrder"), true);
      String filter = request.getParameter("filter");
      int[] order = comp.getOrder();
      int[] cols = comp.getCols();
      String[] filters = comp.getFilters();
      // Same rules as sortUsers, but on slot 1 of comparator 1020. Afterwards the course list for
      // the "uid" in the request is redisplayed.
      if(cols[1] == orderby) {
        if(switchOrder) {
          order[1] = (order[1] == 1) ? -1 : 1;
        } else {
          filters[1] = filter;
        }
      } else {
        cols[1] = orderby;
        order[1] = 1;
        filters[1] = filter;
      }
      comp.set(order, cols, filters);
    }
    return userCourseList(request, response, profile);
  }
  public int userTests(HttpServletRequest request,
    HttpServletResponse response, LectorProfileImpl profile) {
    Course course = ((PermissionProfileImpl)profile).getCourse(StringUtils.parseInt(request.
      getParameter("cpid")));
    User user = ((AdvancedProfileImpl)profile).getCurrentUser();
    // The current user stored by userCourseList and the requested course must both have positive
    // ids. Otherwise the current course is cleared and the course list is shown again.
    if((user.getID() > 0) && (course.getID() > 0)) {
      ((AdvancedProfileImpl)profile).setCurrentCourse(course);
      return 132;
    } else {
      ((AdvancedProfileImpl)profile).setCurrentCourse(null);
      return userCourseList(request, response, profile);
    }
  }
  public int userTestDetail(HttpServletRequest request,
    HttpServletResponse response, LectorProfileImpl profile) {
    User user = ((AdvancedProfileImpl)profile).getCurrentUser();
    Course course = ((AdvancedProfileImpl)profile).getCurrentCourse();
    Test test = null;
    int tid = StringUtils.parseInt(request.getParameter("tid"));
    int at = StringUtils.parseInt(request.getParameter("a"));
    // Example: tid 7 and "a" 2, with stored attempts 1, 2 and 3, picks attempt 2. The loop does
    // not break, so the last match wins. If a check fails or no attempt matches, null is stored as
    // the current test.
    if((user.getID() > 0) && (course.getID() > 0) && (tid > 0)) {
      Test[] temp = profile.getTestResults(user, tid);
      for(int i = 0; i < temp.length; i++) {
        if(temp[i].getAttempt() == at) {
          test = temp[i];
        }
      }
    }
    ((AdvancedProfileImpl)profile).setCurrentTest(test);
    return 133;
  }
  /**
   * Copies every request parameter into Properties. For a parameter with several values,
   * getParameter returns only the first.
   */
  private Properties getParameters(HttpServletRequest request) {
    Properties params = new Properties();
    for(Enumeration parameterNames = request.getParameterNames();
      parameterNames.hasMoreElements();) {
      String name = (String)parameterNames.nextElement();
      String value = request.getParameter(name);
      params.put(name, value);
    }
    return params;
  }
  public int userTestUpdate(HttpServletRequest request,
    HttpServletResponse response, LectorProfileImpl profile) {
    TestImpl test = (TestImpl)((AdvancedProfileImpl)profile).getCurrentTest();
    // Only a valid current test is changed. Answers are applied before the result is recomputed,
    // and an AppException is only logged, so the page is still shown.
    if((test != null) && test.isValid()) {
      try {
        Properties params = getParameters(request);
        test.updateAnswers(params);
        test.updateResult();
        params.put("tid", String.valueOf(test.getID()));
        params.put("a", String.valueOf(test.getAttempt()));
      } catch(AppException ex) {
        Edoceo.getApp().logError(1,
          new StringBuffer("userTestUpdate() failed ").append(ex.toString()).toString(),
          profile);
      }
    }
    // The detail view is rebuilt from the request's "tid" and "a", so the update form must send
    // them again.
    return userTestDetail(request, response, profile);
  }
}
