/*
 * Serves admin actions on qualifications: sorted and filtered listing, editing, saving new or
 * existing entries, guarded deletion and assignment to the profile's current user. The list and
 * changeAssignList actions update per-profile comparators 1105 and 1106 from the orderby,
 * switchOrder and filter parameters. processCheckBox merges checkbox state across page views into
 * a ";"-separated ID list and stores it as the request attribute "selected". assignProcess
 * compares that list with the user's existing qualifications to insert and delete assignments.
 * Failures are logged and reported through sendError with a command to return to.
 */
package com.ralnono.edoceo.admin;

import com.ralnono.edoceo.AdvancedProfile;
import com.ralnono.edoceo.EdoceoComparator;
import com.ralnono.edoceo.Qualification;
import com.ralnono.edoceo.QualificationAssign;
import com.ralnono.edoceo.User;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.controller.Handler;
import com.ralnono.edoceo.user.ProfileImpl;
import com.ralnono.edoceo.user.QualificationAssignImpl;
import com.ralnono.edoceo.user.QualificationImpl;
import com.ralnono.edoceo.user.extend.AdvancedProfileImpl;
import com.ralnono.edoceo.utils.DataSingleField;
import com.ralnono.edoceo.utils.StringUtils;
import com.ralnono.edoceo.utils.UrlParameter;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class QualificationHandler extends Handler {
	
	/**
	 * Default constructor.
	 */
	public QualificationHandler() {
		// NOOP
	}

	//---------------------------------------------------------------------------------------
	
	public int list(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile) {

		// The comparator belongs to the profile, so changes made here persist across requests.
		EdoceoComparator comp = ((ProfileImpl)profile).getComparator(1105);
	
		// Without an orderby parameter, the current sort and filter are left unchanged.
		if (comp != null && request.getParameter("orderby") != null) {
			int orderby = StringUtils.parseInt(request.getParameter("orderby"));
			boolean switchOrder = StringUtils.parseBool(request.getParameter("switchOrder"), true);
			String filter = request.getParameter("filter");
		
			int[] order = comp.getOrder();
			int[] cols = comp.getCols();
			String[] filters = comp.getFilters();
		
			// Only slot 0 is used. Ordering by the column already active flips the order between 1
			// and -1, or, with switchOrder false, only replaces the filter. For example, cols[0]=2
			// with order 1 and orderby=2 gives order -1.
			if (cols[0] == orderby) {
				if (switchOrder) {
					order[0] = order[0] == 1 ? -1 : 1;
				} else {
					filters[0] = filter;
				}
			} else {
				// A different column resets the order to 1 and takes the new filter.
				cols[0] = orderby;
				order[0] = 1;
				filters[0] = filter;
			}
		
			comp.set(order,cols,filters);
		}
	
		return 384;
	}

	//---------------------------------------------------------------------------------------


	public int edit(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile) {
	
		int qid = StringUtils.parseInt(request.getParameter("qid"));
	
		// Both paths return 385; the page tells editing apart from creating by the "edit" and
		// "qualification" attributes.
		if (qid > 0) {
			request.setAttribute("edit", new Boolean(true));
		
			request.setAttribute("qualification", ((ProfileImpl)profile).getQualification(qid));
		
			return 385;
		}
	
		return 385;
	
	} // EOF edit

	//---------------------------------------------------------------------------------------

	public int save(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile) {
	
		int qid = StringUtils.parseInt(request.getParameter("qid"));
		String description = request.getParameter("description");
	
		// A blank description goes back to command 627 with the current request parameters
		// appended, so the form reopens with its input.
		if (StringUtils.isBlank(description)) {
	
			UrlParameter url = new UrlParameter(request);
			return sendError(request, url.appendURL(profile.getCommand(627)), ((ProfileImpl)profile).getMessage("msg.qualification.description.empty"));
		}
	
		QualificationImpl qualification = null;
	
		// A positive qid edits an existing qualification; otherwise a new one is created, which
		// requires the profile to be an AdvancedProfileImpl.
		if (qid > 0) {
			qualification = (QualificationImpl)((ProfileImpl)profile).getQualification(qid);
		
			// An unknown ID is logged and reported instead of creating a new entry.
			if (qualification == null) {
				Edoceo.getApp().logError(1, new StringBuffer("QualificationHandler.save(): bad qualification ID: ").append(request.getParameter("qid")).toString(), profile);
				return sendError(request, profile.getCommand(626), ((ProfileImpl)profile).getMessage("msg.qualification.save.failed"));
			}
		
			qualification.setDescription(description);
		} else {
			qualification = (QualificationImpl)((AdvancedProfileImpl)profile).createQualification(description);
		}
	
		try {
			qualification.save();
			// The log wording is chosen by the incoming qid, not by what save did.
			if (qid <= 0) {
				Edoceo.getApp().logInfo(3, new StringBuffer("Qualification ID: ").append(qualification.getID()).append(" was created.").toString(), profile);
			} else {
				Edoceo.getApp().logInfo(3, new StringBuffer("Qualification ID: ").append(qualification.getID()).append(" was updated.").toString(), profile);
			}
		
			return 384;
		} catch (AppException e) {
			Edoceo.getApp().logError(1, new StringBuffer("QualificationHandler.add(): qualification add/update failed: ").append(e.getMessage()).toString(), profile);
		}
	
		return sendError(request, profile.getCommand(626), ((ProfileImpl)profile).getMessage("msg.qualification.save.failed"));
	
	} // EOF save

	//---------------------------------------------------------------------------------------

	public int deleteQuestion(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile) {

		Qualification qualification = ((ProfileImpl)profile).getQualification(StringUtils.parseInt(request.getParameter("qid")));
	
		if (qualification != null) {
			UrlParameter url = new UrlParameter(request);
			// The yes link is command 629 carrying the request parameters, and the no link is
			// command 626.
			return sendQuestion(request, url.appendURL(profile.getCommand(629)), profile.getCommand(626), ((ProfileImpl)profile).getMessage("msg.qualification.delete", new String[] { qualification.getDescription() }));
		
		}
	
		// An unknown ID is logged, and the list code is returned without asking anything.
		Edoceo.getApp().logError(1, new StringBuffer("QualificationHandler.deleteQuestion(): bad qualification ID: ").append(request.getParameter("qid")).toString(), profile);
	
		return 384;
	
	} // EOF deleteQuestion

	//---------------------------------------------------------------------------------------

	public int delete(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile) {
	
		QualificationImpl qualification = (QualificationImpl)((ProfileImpl)profile).getQualification(StringUtils.parseInt(request.getParameter("qid")));
	
		if (qualification != null) {
			try {
				QualificationAssign[] qAssign = ((AdvancedProfileImpl)profile).getQualificationAssigns();
			
				StringBuffer sb = new StringBuffer();
			
				// Collects the user name of every assignment that points at this qualification,
				// each followed by ", ".
				for (int i = 0; i<qAssign.length; i++) {
					if (qAssign[i].getQualificationID() == qualification.getID()) {
						sb.append(profile.getUser(qAssign[i].getUserID()).getUserName());
						sb.append(", ");
					}
				}
			
				if (sb.length() > 0) {
					// Trims the trailing ", ", so "a, b, " becomes "a, b".
					sb.replace(sb.length() - 2, sb.length(), "");
				
					// Deletion is refused while any user holds the qualification; the message
					// names its description, ID and those users.
					String message = ((ProfileImpl)profile).getMessage("msg.qualification.not.del.assign", new String[] {qualification.getDescription(), String.valueOf(qualification.getID()), sb.toString()});
					String url_yes = profile.getCommand(626);
					return sendError(request, url_yes, message);
				} else {
					// The qualification is deleted only when no assignment refers to it.
					qualification.delete();
					Edoceo.getApp().logInfo(3, new StringBuffer("Qualification ID: ").append(qualification.getID()).append(" was deleted.").toString(), profile);
				}
			
				return 384;
			} catch (AppException e) {
				Edoceo.getApp().logError(1, new StringBuffer("QualificationHandler.delete(): qualification delete failed: ").append(e.getMessage()).toString(), profile);
			}
		
			return sendError(request, profile.getCommand(626), ((ProfileImpl)profile).getMessage("msg.qualification.delete.failed"));
		}
	
		Edoceo.getApp().logError(1, new StringBuffer("QualificationHandler.delete(): bad qualification ID: ").append(request.getParameter("qid")).toString(), profile);
	
		return 384;
	
	} // EOF delete

	//---------------------------------------------------------------------------------------

	public int assignProcess(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile, UserListHandler userListHandler) {
	
		User user = ((AdvancedProfileImpl)profile).getCurrentUser();
		Qualification[] userQualification = ((ProfileImpl)profile).getQualifications(user);
	
		// Starts with every QID the user has now. IDs still ticked are struck from this list, new
		// ones are inserted, and whatever remains was unticked and is deleted. For example, if the
		// user has 1 and 2 and the ticked list is "2;3", then 3 is inserted, 1 is deleted and 2 is
		// left alone.
		LinkedList removeUserQID = new LinkedList();
	
		for (int i = 0; i<userQualification.length; i++) {
			removeUserQID.add(new Integer(userQualification[i].getID()));
		}
	
		try {
			StringTokenizer tok = new StringTokenizer(processCheckBox(request, profile), ";", false);
		
			while (tok.hasMoreTokens()) {
				int qualificationID = StringUtils.parseInt(tok.nextToken());
			
				// LinkedList.remove(Object) returns false only for IDs the user did not already
				// have, so only those lead to an insert.
				if (!removeUserQID.remove(new Integer(qualificationID))) {
				
					Qualification q = ((ProfileImpl)profile).getQualification(qualificationID);
				
					// Unknown IDs are logged and skipped, so the rest of the list is still
					// processed.
					if (q == null) {
						Edoceo.getApp().logError(5, new StringBuffer("QualificationHandler.assignProcess(): bad qualification ID: ").append(qualificationID).toString(), profile);
						continue;
					}
				
					QualificationAssign qAssign = ((AdvancedProfileImpl)profile).createQualificationAssign(user, q);
				
					((QualificationAssignImpl)qAssign).getDataObject().insert();
				
					Edoceo.getApp().logInfo(5, new StringBuffer("Assign qualification (QID: ").append(q.getID()).append(") to user (").append(user.getID()).append(") create").toString(), profile);
				}
			}
		
			// Removals run only after all inserts, using the IDs left over from the loop above.
			Iterator iterator = removeUserQID.iterator();
			while (iterator.hasNext()) {
				int qID = ((Integer)iterator.next()).intValue();
				((AdvancedProfileImpl)profile).deleteQualificationAssign(user, qID);
			}
		} catch (AppException ex) {
			// Any AppException ends the whole process with an error naming the user, and the error
			// links back to command 21.
			Edoceo.getApp().logError(5, new StringBuffer("Assign qualifications to user (").append(user.getID()).append(") faild: ").append(ex.toString()).toString(), profile);
		
			String message = ((ProfileImpl)profile).getMessage("msg.qualification.assign.failed", new String[] { user.getUserName() });
			String url_yes = profile.getCommand(21);
			return sendError(request, url_yes, message);
		}
	
		// On success, control goes on to the user's edit view through the supplied
		// UserListHandler.
		return userListHandler.edit(request, response, profile);
	
	} // EOF assignProcess

	//---------------------------------------------------------------------------------------
	
	public int changeAssignList(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile) {
	
		// This uses the same sorting rules as list, but on comparator 1106 for the assignment
		// view.
		EdoceoComparator comp = ((ProfileImpl)profile).getComparator(1106);
	
		if (comp != null && request.getParameter("orderby") != null) {
			int orderby = StringUtils.parseInt(request.getParameter("orderby"));
			boolean switchOrder = StringUtils.parseBool(request.getParameter("switchOrder"), true);
			String filter = request.getParameter("filter");
		
			int[] order = comp.getOrder();
			int[] cols = comp.getCols();
			String[] filters = comp.getFilters();
		
			if (cols[0] == orderby) {
				if (switchOrder) {
					order[0] = order[0] == 1 ? -1 : 1;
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
	
		// Runs the checkbox merge so the selection survives sorting and filtering; it also sets
		// the "selected" attribute as a side effect.
		processCheckBox(request, profile);
	
		return 386;
	
	} // EOF changeAssignList

	//---------------------------------------------------------------------------------------
	
	private String processCheckBox(HttpServletRequest request, AdvancedProfile profile) {
	
		// Parameter names are lowercased before comparison, so "QID_5" and "qid_5" both match.
		final String prefix = "QID_".toLowerCase();
		String selected = request.getParameter("selected");
	
		DataSingleField dsf = new DataSingleField(";");
	
		// Having no "selected" value means the first view, so the selection starts from the user's
		// stored qualifications.
		if (StringUtils.isBlank(selected)) {
			selected = "";
		
			User user = profile.getCurrentUser();
			Qualification[] qualifications = profile.getQualifications(user);
			for (int i = 0; i<qualifications.length; i++) {
				dsf.add(String.valueOf(qualifications[i].getID()));
			}
		} else {
			// Otherwise the values of the checked boxes sent with this page are collected.
			Enumeration parameterNames = request.getParameterNames();
		
			while (parameterNames.hasMoreElements()) {
				String name = ((String)parameterNames.nextElement()).toLowerCase();
				if (name.startsWith(prefix)) {
					dsf.add(request.getParameter(name));
				}
			}
		}
	
		// The earlier selection carried in "selected" is appended to the collected values.
		dsf.append(selected, ";");
	
		String boxOnPage = request.getParameter("boxOnPage");
	
		// boxOnPage lists the IDs whose boxes were shown; any of them now unchecked is dropped, so
		// unticking a box removes an earlier selection.
		if (!StringUtils.isBlank(boxOnPage)) {
			StringTokenizer tok = new StringTokenizer(boxOnPage, ";", false);
			while (tok.hasMoreTokens()) {
				String remID = tok.nextToken();
				if (StringUtils.isBlank(request.getParameter(new StringBuffer(prefix).append(remID).toString()))) {
					dsf.remove(remID);
				}
			}
		}
	
		// The merged list is exposed to the page so the next request can send it back as
		// "selected".
		request.setAttribute("selected", dsf.toString());
	
		return dsf.toString();
	
	} // EOF processCheckBox

}
