package com.ralnono.edoceo.manager;

import com.ralnono.edoceo.EdoceoComparator;
import com.ralnono.edoceo.ManagerProfile;
import com.ralnono.edoceo.User;
import com.ralnono.edoceo.user.ProfileImpl;
import com.ralnono.edoceo.utils.StringUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Manager variant of the user help handler: it routes mail to the manager command and applies
 * sorting to three manager lists. Each list keeps its own comparator, and every sort request edits
 * only slot 1 of it.
 */
public class HelpHandler extends com.ralnono.edoceo.user.HelpHandler {
  public int sendMail(HttpServletRequest request, HttpServletResponse response, ProfileImpl profile) {
    String whom = request.getParameter("whom");
    // Mapping null to "" keeps the equals call below from throwing when "whom" is absent.
    if (whom == null) whom = "";
    // Only "man" sends with command 192; any other value, or a missing one, falls back to the
    // inherited behaviour.
    if (whom.equals("man")) return sendMail(request, response, profile, 192);
    return super.sendMail(request, response, profile);
  }

  public int user_mail(HttpServletRequest request, HttpServletResponse response, ProfileImpl profile) {
    // A missing or non-numeric "uid" makes Integer.parseInt throw, and nothing here catches it.
    int uid = Integer.parseInt(request.getParameter("uid"));
    User user = ((ManagerProfile) profile).getUser(uid);

    request.setAttribute("back", profile.getCommand(192));
    request.setAttribute("user", user);
    return 96;
  }

  public int krize(HttpServletRequest request, HttpServletResponse response, ProfileImpl profile) {
    // Reset current user
    ((ManagerProfileImpl) profile).setCurrentUser(null);

    // Nastaveni Comparatoru dle parametru z requestu
    EdoceoComparator comp = profile.getComparator(1031);
    // Without "orderby" the comparator is left unchanged and the list keeps its previous order.
    if ((comp != null) && (request.getParameter("orderby") != null)) {

      int orderby = StringUtils.parseInt(request.getParameter("orderby"));
      // switchOrder defaults to true, so a repeat click on the sorted column flips its direction.
      // Sending false keeps the direction and only replaces the filter.
      boolean switchOrder = StringUtils.parseBool(request.getParameter("switchOrder"),true);
      String filter = request.getParameter("filter");

      int[] order = comp.getOrder();
      int[] cols = comp.getCols();
      String[] filters = comp.getFilters();

      // Column index 1 is fixed and cannot be changed, when column is clicked
      // this means I switch ordering type between ascending and descending

      // if this is second click on this column ...
      if (cols[1] == orderby && switchOrder) {
        // ... then I have to change order
        order[1] = (order[1] == 1) ? -1 : 1;
      }
      // if new sorting column is selected
      else if (cols[1] != orderby) {
        // Picking a new column always restarts it ascending (1) and takes the filter from this
        // request.
        cols[1] = orderby;
        order[1] = 1;       // vzestupne
        filters[1] = filter;
      }
      else {
        // Same column with switchOrder false: only the filter changes.
        filters[1] = filter;
      }
      // Writes the edited slot back to the comparator; the other slots pass through as they were
      // read.
      comp.set(order,cols,filters);

    }

    return 93;
  }

  public int propadle(HttpServletRequest request, HttpServletResponse response, ProfileImpl profile) {
    // Reset current user
    ((ManagerProfileImpl) profile).setCurrentUser(null);

    // Nastaveni Comparatoru dle parametru z requestu
    EdoceoComparator comp = profile.getComparator(1032);
    if ((comp != null) && (request.getParameter("orderby") != null)) {

      int orderby = StringUtils.parseInt(request.getParameter("orderby"));
      boolean switchOrder = StringUtils.parseBool(request.getParameter("switchOrder"),true);
      String filter = request.getParameter("filter");

      int[] order = comp.getOrder();
      int[] cols = comp.getCols();
      String[] filters = comp.getFilters();

      // Column index 1 is fixed and cannot be changed, when column is clicked
      // this means I switch ordering type between ascending and descending

      // if this is second click on this column ...
      if (cols[1] == orderby && switchOrder) {
        // ... then I have to change order
        order[1] = (order[1] == 1) ? -1 : 1;
      }
      // if new sorting column is selected
      else if (cols[1] != orderby) {
        cols[1] = orderby;
        order[1] = 1;       // vzestupne
        filters[1] = filter;
      }
      else {
        filters[1] = filter;
      }
      comp.set(order,cols,filters);

    }

    return 135;
  }

  /**
   * Unlike krize and propadle, this list does not clear the current user.
   */
  public int members(HttpServletRequest request, HttpServletResponse response, ProfileImpl profile) {

    // Nastaveni Comparatoru dle parametru z requestu
    EdoceoComparator comp = profile.getComparator(1033);
    if ((comp != null) && (request.getParameter("orderby") != null)) {

      int orderby = StringUtils.parseInt(request.getParameter("orderby"));
      boolean switchOrder = StringUtils.parseBool(request.getParameter("switchOrder"),true);
      String filter = request.getParameter("filter");

      int[] order = comp.getOrder();
      int[] cols = comp.getCols();
      String[] filters = comp.getFilters();

      // Column index 1 is fixed and cannot be changed, when column is clicked
      // this means I switch ordering type between ascending and descending

      // if this is second click on this column ...
      if (cols[1] == orderby && switchOrder) {
        // ... then I have to change order
        order[1] = (order[1] == 1) ? -1 : 1;
      }
      // if new sorting column is selected
      else if (cols[1] != orderby) {
        cols[1] = orderby;
        order[1] = 1;       // vzestupne
        filters[1] = filter;
      }
      else {
        filters[1] = filter;
      }
      comp.set(order,cols,filters);

    }

    return 209;
  }
}
