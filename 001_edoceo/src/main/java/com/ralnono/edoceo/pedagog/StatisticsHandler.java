/*
 * Shows statistics pages for a single user, course, course group or user group. Each action reads
 * an id parameter, stores the matching object on the profile as the current one, and returns a
 * numeric command code. An id that parses to zero or less yields a localized "msg.bad.params"
 * error through sendError, using the command from profile.getCommand. person_sort, cgroups and
 * ugroups first update a comparator held on the profile (1001, 1060, 1061) for its first column,
 * so the sort state carries over to later requests. person_sort then hands off to person.
 */
package com.ralnono.edoceo.pedagog;

import com.ralnono.edoceo.EdoceoComparator;
import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.controller.Handler;
import com.ralnono.edoceo.user.ProfileImpl;
import com.ralnono.edoceo.user.extend.AdvancedProfileImpl;
import com.ralnono.edoceo.user.extend.PermissionProfileImpl;
import com.ralnono.edoceo.utils.StringUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/*
 * Statistiky o kurzoch, osobach a skupinach
 *
 */
public class StatisticsHandler extends Handler {

  /**
    Informacie o uzivateli
   */
  public int person(HttpServletRequest request, HttpServletResponse response, PedagogProfileImpl profile) {
    // Only a positive uid selects a user; any value parsed to zero or below takes the error
    // branch.
    int uid = StringUtils.parseInt(request.getParameter("uid"));
    // The caller's "back" value is passed through unchanged as a request attribute for the view.
    request.setAttribute("back", request.getParameter("back"));
    if (uid > 0) {
      ((AdvancedProfileImpl)profile).setCurrentUser(((PermissionProfileImpl)profile).getUser(uid));
      // The user chosen on the line above stays current on the profile for later requests.
      return 245;
    } else {
      String message = Edoceo.getApp().getMessage("msg.bad.params",((ProfileImpl)profile).getLocale());
      // The error is routed to the page given by command 401 with the localized message.
      return sendError(request, profile.getCommand(401), message);
    }
  }

  /**
   * Zoradenie stlpca pre osoby
   */
  public int person_sort (HttpServletRequest request, HttpServletResponse response, PedagogProfileImpl profile) {
    // Sorting is skipped entirely when the profile holds no comparator under this key.
    EdoceoComparator comp = ((ProfileImpl)profile).getComparator(1001);
    if (comp != null) {
      if (request.getParameter("orderby") != null) {
        int orderby = StringUtils.parseInt(request.getParameter("orderby"));
        // The switchOrder flag is parsed with true passed as the fallback.
        boolean switchOrder = StringUtils.parseBool(request.getParameter("switchOrder"),true);
        String filter = request.getParameter("filter");
        int[] order = comp.getOrder();
        int[] cols = comp.getCols();
        String[] filters = comp.getFilters();
        // Example: cols[0]=3 and order[0]=1 with orderby=3 gives order[0]=-1, and a second click
        // gives 1 again. With switchOrder false, only the filter is replaced. With orderby=5, the
        // column becomes 5, the order is reset to 1 and the filter is replaced.
        if (cols[0] == orderby) {
          if (switchOrder)
            order[0] = (order[0] == 1) ? -1 : 1;
          else // stlpec sa nemeni, zmenil sa filter
            filters[0] = filter;
        } else {
          cols[0] = orderby;
          order[0] = 1;
          filters[0] = filter;
        }
        // The arrays are edited in place and then handed back through set so the comparator picks
        // up the new state.
        comp.set(order,cols,filters);
      }
    }
    // Delegating to person means a sort request must also carry a valid uid, or it ends in the
    // bad-params error.
    return person(request, response, profile);
  }

  public int person_absolvovane (HttpServletRequest request, HttpServletResponse response, PedagogProfileImpl profile) {
    // Returns its command code without reading the request or touching the profile.
    return 246;
  }

  /**
     Kurz - info
   */
  public int courses(HttpServletRequest request, HttpServletResponse response, PedagogProfileImpl profile) {
    int cpid = StringUtils.parseInt(request.getParameter("cpid"));
    int orderby = StringUtils.parseInt(request.getParameter("orderby"));
    // The orderby parsed above plays no part here; only cpid decides success.
    if (cpid > 0) {
      ((AdvancedProfileImpl)profile).setCurrentCourse(((PermissionProfileImpl)profile).getCourse(cpid));
      return 256;
    } else {
      String message = Edoceo.getApp().getMessage("msg.bad.params",((ProfileImpl)profile).getLocale());
      return sendError(request, profile.getCommand(401), message);
    }
  }

  /**
     Skupina kurzov - info
   */
  public int cgroups (HttpServletRequest request, HttpServletResponse response, PedagogProfileImpl profile) {
    int cgid = StringUtils.parseInt(request.getParameter("cgid"));
    // Same column, direction and filter handling as person_sort, on comparator 1060. It runs
    // before the id check, so the sort state changes even when cgid is invalid.
    EdoceoComparator comp = ((ProfileImpl)profile).getComparator(1060);
    if (comp != null) {
      if (request.getParameter("orderby") != null) {
        int orderby = StringUtils.parseInt(request.getParameter("orderby"));
        boolean switchOrder = StringUtils.parseBool(request.getParameter("switchOrder"),true);
        String filter = request.getParameter("filter");
        int[] order = comp.getOrder();
        int[] cols = comp.getCols();
        String[] filters = comp.getFilters();
        if (cols[0] == orderby) {
          if (switchOrder)
            order[0] = (order[0] == 1) ? -1 : 1;
          else // stlpec sa nemeni, zmenil sa filter
            filters[0] = filter;
        } else {
          cols[0] = orderby;
          order[0] = 1;
          filters[0] = filter;
        }
        comp.set(order,cols,filters);
      }
    }
    if (cgid > 0) {
      profile.setCurrentCourseGroup(((PermissionProfileImpl)profile).getCourseGroup(cgid));
      return 267;
    } else {
      String message = Edoceo.getApp().getMessage("msg.bad.params",((ProfileImpl)profile).getLocale());
      // Course-group errors go to command 429 rather than 401.
      return sendError(request, profile.getCommand(429), message);
    }
  }

  public int ugroups(HttpServletRequest request, HttpServletResponse response, PedagogProfileImpl profile) {
    int ugid = StringUtils.parseInt(request.getParameter("ugid"));
    // Same sorting steps on comparator 1061, again applied before the ugid is checked.
    EdoceoComparator comp = ((ProfileImpl)profile).getComparator(1061);
    if (comp != null) {
      if (request.getParameter("orderby") != null) {
        int orderby = StringUtils.parseInt(request.getParameter("orderby"));
        boolean switchOrder = StringUtils.parseBool(request.getParameter("switchOrder"),true);
        String filter = request.getParameter("filter");
        int[] order = comp.getOrder();
        int[] cols = comp.getCols();
        String[] filters = comp.getFilters();
        if (cols[0] == orderby) {
          if (switchOrder)
            order[0] = (order[0] == 1) ? -1 : 1;
          else // stlpec sa nemeni, zmenil sa filter
            filters[0] = filter;
        } else {
          cols[0] = orderby;
          order[0] = 1;
          filters[0] = filter;
        }
        comp.set(order,cols,filters);
      }
    }
    if (ugid > 0) {
      profile.setCurrentUserGroup(((PermissionProfileImpl)profile).getUserGroup(ugid));
      return 280;
    } else {
      String message = Edoceo.getApp().getMessage("msg.bad.params",((ProfileImpl)profile).getLocale());
      // User-group errors go to command 453.
      return sendError(request, profile.getCommand(453), message);
    }
  }
}
