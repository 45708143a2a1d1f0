/*
 * Handles requests for the manager's statistics screens. Each public method reads request
 * parameters, updates state kept on the manager profile, and returns an int result, which is
 * either a fixed number or whatever sendError returns. The person, course and course group methods
 * choose a current record by a positive id. person_sort, cgroups and ugroups first update the
 * column sort state of a comparator taken from the profile. qualificationStat merges posted
 * checkbox values with an earlier selection into one separated string and stores it as a request
 * attribute.
 */
package com.ralnono.edoceo.manager;

import com.ralnono.edoceo.EdoceoComparator;
import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.controller.Handler;
import com.ralnono.edoceo.user.ProfileImpl;
import com.ralnono.edoceo.user.extend.AdvancedProfileImpl;
import com.ralnono.edoceo.user.extend.PermissionProfileImpl;
import com.ralnono.edoceo.utils.DataSingleField;
import com.ralnono.edoceo.utils.StringUtils;

import java.util.Enumeration;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class StatisticsHandler extends Handler {

	// persons

    public int person(HttpServletRequest request, HttpServletResponse response, ManagerProfileImpl profile) {
		// detail uzivatele
		int uid =StringUtils.parseInt(request.getParameter("uid"));
		// Only a positive uid selects a user on the profile; zero or a negative value instead
		// sends the localized msg.bad.params text through sendError.
		if (uid > 0) {
			((AdvancedProfileImpl)profile).setCurrentUser( ((PermissionProfileImpl) profile).getUser(uid));
			return 84;
		} else {
			String msg = Edoceo.getApp().getMessage("msg.bad.params", ((ProfileImpl)profile).getLocale());
			return sendError(request, "edoceo/screen/manager/nevim:-P_StatisticsHandler.person", msg);
		}
	}

    public int person_sort(HttpServletRequest request, HttpServletResponse response, ManagerProfileImpl profile) {
        // sort podle zadaneho sloupce
        EdoceoComparator comp = ((ProfileImpl)profile).getComparator(1001);
        // The sort state changes only when the profile has this comparator and an orderby
        // parameter was sent; otherwise the existing order is kept.
        if (comp != null && request.getParameter("orderby") != null) {

            int orderby = StringUtils.parseInt(request.getParameter("orderby"));
            boolean switchOrder = StringUtils.parseBool(request.getParameter("switchOrder"), true);
            String filter = request.getParameter("filter");

            int[] order = comp.getOrder();
            int[] cols = comp.getCols();
            String[] filters = comp.getFilters();

            // When the requested column is already the first sort column, switchOrder flips the
            // direction (1 becomes -1, -1 becomes 1, and any other value becomes 1). With
            // switchOrder false, only the filter is replaced and the direction stays as it was.
            if (cols[0] == orderby) {
                // stejny sloupec => prohodit order nebo nastavit filtr
                if (switchOrder) {
                    order[0] = order[0] == 1 ? -1 : 1;
                } else {
                    filters[0] = filter;
                }
            } else {
                // jine sloupce nastavit filter
                cols[0] = orderby;
                // Choosing a different column always resets the direction to 1 and stores the
                // filter parameter as sent, which is null when it is absent.
                order[0] = 1;
                filters[0] = filter;
            }
            // Writing the arrays back through set applies the change whether or not the getters
            // handed out the comparator's own arrays.
            comp.set(order, cols, filters);
        }
        // Delegating to person means the uid parameter still decides between the detail result and
        // the error, after any sort change.
        return person(request, response, profile);
    }

    public int person_absolvovane(HttpServletRequest request, HttpServletResponse response, ManagerProfileImpl profile) {
		return 223;
	}

	// courses

    public int courses(HttpServletRequest request, HttpServletResponse response, ManagerProfileImpl profile) {
		// detail kurzu
		int cpid = StringUtils.parseInt(request.getParameter("cpid"));
		StringUtils.parseInt(request.getParameter("orderby"));

		// Only a positive cpid selects a course on the profile; anything else goes to sendError
		// with the bad-parameters message.
		if (cpid > 0) {
			((AdvancedProfileImpl)profile).setCurrentCourse( ((PermissionProfileImpl) profile).getCourse(cpid));
			return 86;
		} else {
			String msg = Edoceo.getApp().getMessage("msg.bad.params", ((ProfileImpl)profile).getLocale());
			return sendError(request, "edoceo/screen/manager/nevim:-P_StatisticsHandler.courses", msg);
		}
	}

	// course groups

    public int cgroups(HttpServletRequest request, HttpServletResponse response, ManagerProfileImpl profile) {
		// detail skupiny kurzu
		int cgid = StringUtils.parseInt(request.getParameter("cgid"));
        // sort podle zadaneho sloupce
        EdoceoComparator comp = ((ProfileImpl)profile).getComparator(1026);
        // This is the same sort update as in person_sort, but on this screen's comparator. It runs
        // before cgid is checked, so the sort state changes even when the request then ends in an
        // error.
        if (comp != null && request.getParameter("orderby") != null) {

            int orderby = StringUtils.parseInt(request.getParameter("orderby"));
            boolean switchOrder = StringUtils.parseBool(request.getParameter("switchOrder"), true);
            String filter = request.getParameter("filter");

            int[] order = comp.getOrder();
            int[] cols = comp.getCols();
            String[] filters = comp.getFilters();

            if (cols[0] == orderby) {
                // stejny sloupec => prohodit order nebo nastavit filtr
                if (switchOrder) {
                    order[0] = order[0] == 1 ? -1 : 1;
                } else {
                    filters[0] = filter;
                }
            } else {
                // jine sloupce nastavit filter
                cols[0] = orderby;
                order[0] = 1;
                filters[0] = filter;
            }
            comp.set(order, cols, filters);
        }

        // Only a positive cgid sets the current course group; otherwise the localized
        // bad-parameters message is sent through sendError.
        if (cgid > 0) {
			profile.setCurrentCourseGroup( ((PermissionProfileImpl) profile).getCourseGroup(cgid));
			return 87;
		} else {
			String msg = Edoceo.getApp().getMessage("msg.bad.params", ((ProfileImpl)profile).getLocale());
			return sendError(request, "edoceo/screen/manager/nevim:-P_StatisticsHandler.courses", msg);
		}
	}

	// user groups

    public int ugroups(HttpServletRequest request, HttpServletResponse response, ManagerProfileImpl profile) {

		int ugid = StringUtils.parseInt(request.getParameter("ugid"));
        // sort podle zadaneho sloupce
        EdoceoComparator comp = ((ProfileImpl)profile).getComparator(1029);
        // This is the same sort update as in person_sort, applied to this screen's comparator
        // before the user group is set.
        if (comp != null && request.getParameter("orderby") != null) {

            int orderby = StringUtils.parseInt(request.getParameter("orderby"));
            boolean switchOrder = StringUtils.parseBool(request.getParameter("switchOrder"), true);
            String filter = request.getParameter("filter");

            int[] order = comp.getOrder();
            int[] cols = comp.getCols();
            String[] filters = comp.getFilters();

            if (cols[0] == orderby) {
                // stejny sloupec => prohodit order nebo nastavit filtr
                if (switchOrder) {
                    order[0] = order[0] == 1 ? -1 : 1;
                } else {
                    filters[0] = filter;
                }
            } else {
                // jine sloupce nastavit filter
                cols[0] = orderby;
                order[0] = 1;
                filters[0] = filter;
            }
            comp.set(order, cols, filters);
        }

        // detail skupiny uzivatelu
		profile.setCurrentUserGroup( ((PermissionProfileImpl) profile).getUserGroup(ugid));
		return 85;
	}
	
	public int qualificationStat(HttpServletRequest request, HttpServletResponse response, ManagerProfileImpl profile) {
		
		// selected holds the ids from an earlier selection, and boxonpage is read as a
		// separator-joined list of ids to check against the boxes posted in this request.
		String selected = request.getParameter("selected");
		// The selectQID attribute is set even with no earlier selection, so boxes checked on this page are kept.
		request.setAttribute("selectQID", formInputsAsString(request, selected, request.getParameter("boxonpage"), "qid_", ";"));
		return 388;
	}
	
	/**
	 * Builds one separator-joined string from three sources: the values of parameters whose
	 * lowercased name starts with idPrefix, then the earlier selection, then removal of page ids
	 * whose box was not posted. For example, with separator ";", boxOnPage "5;7" and only qid_7
	 * posted, id 5 is removed and 7 stays.
	 */
	private String formInputsAsString(HttpServletRequest request, String selected, String boxOnPage, String idPrefix, final String separator){
		// posbira data z inputu s prefixem idPrefix a vrati je jako string oddeleny separatorem
		
		DataSingleField fields = new DataSingleField(separator);
		String paramName;
		Enumeration e = request.getParameterNames();
		while (e.hasMoreElements()){
			// Lowercasing before the prefix test lets a name such as QID_3 match the lowercase
			// prefix; the value is then read under the lowercased name.
			paramName = ((String)e.nextElement()).toLowerCase();
			if (paramName.startsWith(idPrefix)){
				fields.add(request.getParameter(paramName));
			}
		}
		// A blank selection becomes an empty string, so append always gets a non-null value.
		if (StringUtils.isBlank(selected)) {
			selected = "";
		}
		// The earlier selection is appended after the posted values, so ids picked on other pages
		// are carried along.
		fields.append(selected, separator);
		if (!StringUtils.isBlank(boxOnPage)){
			// The tokenizer is built with returnDelims false, so only the ids come back and the
			// separators themselves are never treated as ids.
			StringTokenizer st = new StringTokenizer(boxOnPage, separator, false);
			String removeId;
			while (st.hasMoreTokens()){
				removeId = st.nextToken();
				// A page id with no non-blank idPrefix parameter counts as unchecked and is
				// removed; ids that were not on this page are left alone.
				if (StringUtils.isBlank(request.getParameter(idPrefix+removeId))){
					fields.remove(removeId);
				}
			}
		}
		return fields.toString();
	}
}
