/*
 * Handles a pedagog's requests to re-sort three course lists. Each method updates the sort state
 * of one comparator kept on the profile and then returns a fixed int. The three methods run
 * identical steps and differ only in the comparator number they ask for and the value they return.
 */
package com.ralnono.edoceo.pedagog;

import com.ralnono.edoceo.EdoceoComparator;
import com.ralnono.edoceo.controller.Handler;
import com.ralnono.edoceo.user.ProfileImpl;
import com.ralnono.edoceo.utils.StringUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CMICourseHandler extends Handler {
	
	public int sortAttempts(HttpServletRequest request, HttpServletResponse response, PedagogProfileImpl profile) {
		EdoceoComparator comp = ((ProfileImpl)profile).getComparator(1063);
		// Nothing changes unless the profile has this comparator and orderby was sent, so a plain
		// request only returns the result.
		if (comp != null && request.getParameter("orderby") != null) {			
			int orderby = StringUtils.parseInt(request.getParameter("orderby"));
			boolean switchOrder = StringUtils.parseBool(request.getParameter("switchOrder"), true);
			String filter = request.getParameter("filter");
			
			int[] order = comp.getOrder();
			int[] cols = comp.getCols();
			String[] filters = comp.getFilters();

			// On the column already sorted, switchOrder flips the direction (1 to -1, -1 to 1, and
			// any other value to 1). If switchOrder is false, only the filter is replaced.
			if (cols[0] == orderby) {
				// stejny sloupec => prohodit order nebo nastavit filtr
				if (switchOrder){
					order[0] = order[0] == 1 ? -1 : 1;
				} else {
					filters[0] = filter;				
				}				
			} else {
				// jine sloupce nastavit filter
				cols[0] = orderby;
				// A new column always restarts at direction 1 and takes the filter as sent, which
				// may be null.
				order[0] = 1;
				filters[0] = filter;
			}
			
			// set writes the arrays back, so the update applies whether or not the getters
			// returned the comparator's own arrays.
			comp.set(order, cols, filters);
		}
		return 252;
	}
	
	public int sortTries(HttpServletRequest request, HttpServletResponse response, PedagogProfileImpl profile) {
		// These are the same sort steps as in sortAttempts, applied to a separate comparator, so
		// each list keeps its own column, direction and filter.
		EdoceoComparator comp = ((ProfileImpl)profile).getComparator(1064);
		if (comp != null && request.getParameter("orderby") != null) {			
			int orderby = StringUtils.parseInt(request.getParameter("orderby"));
			boolean switchOrder = StringUtils.parseBool(request.getParameter("switchOrder"), true);
			String filter = request.getParameter("filter");
			
			int[] order = comp.getOrder();
			int[] cols = comp.getCols();
			String[] filters = comp.getFilters();

			if (cols[0] == orderby) {
				// stejny sloupec => prohodit order nebo nastavit filtr
				if (switchOrder){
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
		return 253;
	}
	
	public int sortObjectives(HttpServletRequest request, HttpServletResponse response, PedagogProfileImpl profile) {
		// Again the same steps, on a third comparator that is independent of the other two.
		EdoceoComparator comp = ((ProfileImpl)profile).getComparator(1065);
		if (comp != null && request.getParameter("orderby") != null) {			
			int orderby = StringUtils.parseInt(request.getParameter("orderby"));
			boolean switchOrder = StringUtils.parseBool(request.getParameter("switchOrder"), true);
			String filter = request.getParameter("filter");
			
			int[] order = comp.getOrder();
			int[] cols = comp.getCols();
			String[] filters = comp.getFilters();

			if (cols[0] == orderby) {
				// stejny sloupec => prohodit order nebo nastavit filtr
				if (switchOrder){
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
		return 252;
	}
}
