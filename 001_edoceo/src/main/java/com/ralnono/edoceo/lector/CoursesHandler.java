/*
 * Maps lector course-page events to integer result codes; each event method takes the request,
 * response and lector profile. The two course events first update a comparator stored in the
 * profile from the orderby, switchOrder and filter request parameters. They then look up the
 * course named by cpid and make it the profile's current course. The other events return a fixed
 * code without touching any state.
 */
package com.ralnono.edoceo.lector;

import com.ralnono.edoceo.Course;
import com.ralnono.edoceo.EdoceoComparator;
import com.ralnono.edoceo.controller.Handler;
import com.ralnono.edoceo.user.ProfileImpl;
import com.ralnono.edoceo.user.extend.AdvancedProfileImpl;
import com.ralnono.edoceo.user.extend.PermissionProfileImpl;
import com.ralnono.edoceo.utils.StringUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Toto je handler pro zpracovani akci na strance se seznamem kurzu a jednotlivych kurzech.
 */
public class CoursesHandler extends Handler {

  public CoursesHandler() {
  }

  /** event listCurses**/
  public int listCourses(HttpServletRequest request, HttpServletResponse response, LectorProfileImpl profile) {
    // Fixed code 120; the course events below also fall back to it when no course is found.
    return 120;
  }

  /** event courseFeedback**/
  public int courseFeedback(HttpServletRequest request, HttpServletResponse response, LectorProfileImpl profile) {
  // nastaveni razeni
    EdoceoComparator comp = ((ProfileImpl) profile).getComparator(1016);

    // Sorting is only changed when the profile holds comparator 1016 and the request names a
    // column; otherwise the existing order stays.
    if ((comp != null) && (request.getParameter("orderby") != null)) {
      int orderby = StringUtils.parseInt(request.getParameter("orderby"));
      // A missing switchOrder defaults to true, so requesting the same column again flips its
      // direction.
      boolean switchOrder = StringUtils.parseBool(request.getParameter("switchOrder"), true);
      String filter = request.getParameter("filter");

      int[] order = comp.getOrder();
      int[] cols = comp.getCols();
      String[] filters = comp.getFilters();

      // Slot 0 of the comparator arrays belongs to this event. Example: with cols[0]=3 and
      // order[0]=1, orderby=3 and switchOrder true gives order[0]=-1. With orderby=5 instead, it
      // gives cols[0]=5, order[0]=1 and the new filter.
      if (cols[0] == orderby) { // stejny sloupec razeni?
        if (switchOrder) { // prehod na opacne razeni?
          order[0] = (order[0] == 1 ? -1 : 1);
        } else { // jen nastaveni filtru
          filters[0] = filter;
        }
      } else { // rozdilny sloupec
        cols[0] = orderby;
        order[0] = 1;
        filters[0] = filter;
      }
      // The arrays are written back through set so the comparator takes the change.
      comp.set(order, cols, filters);
    } // nastaveni razeni

// nastaveni aktualniho kurzu
    Course course = ((PermissionProfileImpl) profile).getCourse(StringUtils.parseInt(request.getParameter("cpid")));
    // A course ID above zero means the lookup found a course; only then is it stored as current
    // and 121 returned.
    if (course.getID() > 0) {
      ((AdvancedProfileImpl) profile).setCurrentCourse(course);
      return 121;
    } else {
      return 120;
    }
  }

  /** event courseStudents**/
  public int courseStudents(HttpServletRequest request, HttpServletResponse response, LectorProfileImpl profile) {
  // nastaveni razeni
    EdoceoComparator comp = ((ProfileImpl) profile).getComparator(1017);

    if ((comp != null) && (request.getParameter("orderby") != null)) {
      int orderby = StringUtils.parseInt(request.getParameter("orderby"));
      boolean switchOrder = StringUtils.parseBool(request.getParameter("switchOrder"), true);
      String filter = request.getParameter("filter");

      int[] order = comp.getOrder();
      int[] cols = comp.getCols();
      String[] filters = comp.getFilters();

      // Same logic as courseFeedback, but on comparator 1017 and slot 1 of its arrays.
      if (cols[1] == orderby) { // stejny sloupec razeni?
        if (switchOrder) { // prehod na opacne razeni?
          order[1] = (order[1] == 1 ? -1 : 1);
        } else { // jen nastaveni filtru
          filters[1] = filter;
        }
      } else { // rozdilny sloupec
        cols[1] = orderby;
        order[1] = 1;
        filters[1] = filter;
      }
      comp.set(order, cols, filters);
    } // nastaveni razeni

// nastaveni aktualniho kurzu
    Course course = ((PermissionProfileImpl) profile).getCourse(StringUtils.parseInt(request.getParameter("cpid")));
    if (course.getID() > 0) {
      ((AdvancedProfileImpl) profile).setCurrentCourse(course);
      // On success this event returns 174 rather than 121.
      return 174;
    } else {
      return 120;
    }
  }

  /** event courseTest */
  public int courseTest(HttpServletRequest request, HttpServletResponse response, LectorProfileImpl profile) {
    return 240;
  }

  /** event courseTestQuest */
  public int courseTestQuest(HttpServletRequest request, HttpServletResponse response, LectorProfileImpl profile) {
    return 241;
  }

}
