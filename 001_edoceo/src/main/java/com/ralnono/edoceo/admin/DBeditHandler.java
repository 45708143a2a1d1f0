/*
 * Admin handlers for database edit pages, covering conditions and course enrollments; each returns
 * an integer view or command code. enrollments_list keeps sort state in comparator 1088 held by
 * the profile, and enrollments_detail parses an enrollment's stored XML and hands an element
 * iterator to the view. enrollments_update checks the absolved and date fields, writes them into
 * the enrollment and updates it. Each error path sets the enrollment as the profile's current
 * course result and returns sendError with command 326 and a message.
 */
package com.ralnono.edoceo.admin;

import com.ralnono.edoceo.EdoceoComparator;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.controller.Handler;
import com.ralnono.edoceo.domain.CourseResultObject;
import com.ralnono.edoceo.domain.base.CourseResultObjectImpl;
import com.ralnono.edoceo.user.ProfileImpl;
import com.ralnono.edoceo.utils.DateUtils;
import com.ralnono.edoceo.utils.StringUtils;
import com.ralnono.edoceo.utils.XmlUtil;

import java.io.Reader;
import java.text.ParseException;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Document;
import org.w3c.dom.traversal.NodeFilter;
import org.w3c.dom.traversal.NodeIterator;

public class DBeditHandler extends Handler {
	public int menu(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile) {
		return 170;
	}

	/**
	 * Loads the condition by the cid parameter, copies name, course, feedback and description from
	 * the request and updates it; a failed update is only logged and view 177 is still returned.
	 */
	public int updateCondition(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile) {
		ConditionImpl sys_condition = (ConditionImpl) profile.getCondition(new Integer(request.getParameter("cid")));
		sys_condition.setName((String) request.getParameter("name"));
		sys_condition.setCourseID(new Integer(request.getParameter("course")));
		sys_condition.setFeedback((String) request.getParameter("feedBack"));
		sys_condition.setDescription((String) request.getParameter("desc"));
		try {
			sys_condition.update();
		} catch (AppException ex) {
			Edoceo
				.getApp()
				.logError(1, "update test failed" + ex.toString(), profile);
		}
		return 177;
	}

	//Enrollments

	public int enrollments_list(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile) {
		// Changes sort state only when a comparator exists and orderby is present. Choosing the
		// current primary column flips order between 1 and -1 when switchOrder is true, and
		// otherwise only replaces the filter. A different column becomes primary with order 1 and
		// the new filter; for example cols[0]=3, order[0]=1 and orderby=3 with switchOrder true
		// gives order[0]=-1.
		EdoceoComparator comp =
			((ProfileImpl) profile).getComparator(1088);
		if (comp != null) {
			if (request.getParameter("orderby") != null) {
				int orderby = StringUtils.parseInt(request.getParameter("orderby"));
				boolean switchOrder = StringUtils.parseBool(request.getParameter("switchOrder"), true);
				String filter = request.getParameter("filter");
				int[] order = comp.getOrder();
				int[] cols = comp.getCols();
				String[] filters = comp.getFilters();
				if (cols[0] == orderby) {
					if (switchOrder)
						order[0] = order[0] == 1 ? -1 : 1;
					else
						filters[0] = filter;
				} else {
					cols[0] = orderby;
					order[0] = 1;
					filters[0] = filter;
				}
				comp.set(order, cols, filters);
			}
		}
		return 173;
	}
	/**
	 * Any failure while reading or parsing the enrollment's binary data is logged and returns the
	 * list view 173.
	 */
	public int enrollments_detail(HttpServletRequest request,HttpServletResponse response, AdminProfileImpl profile){
		Reader xml=null;
		Document doc=null;
		CourseResultObject cro;
		cro=profile.getEnrollment(StringUtils.parseInt(request.getParameter("eid")));
		try {   xml=cro.getBinaryData();
		        doc=XmlUtil.parse(xml);
		}
		catch(Exception e) {
			Edoceo.getApp().logError(1, "reading enrollment data failed" + e.toString(), profile);
			return 173;
		}

		NodeIterator nodeIterator=XmlUtil.createNodeIterator(doc,doc.getDocumentElement(), NodeFilter.SHOW_ELEMENT,null,false);

		// The view gets an iterator over element nodes only, starting at the document root, under
		// the request attribute nodeIterator.
		nodeIterator=XmlUtil.createNodeIterator(doc,doc.getDocumentElement(),NodeFilter.SHOW_ELEMENT,null,false);
		request.setAttribute("nodeIterator",nodeIterator);
		return 181;
	}

	public int enrollments_edit(HttpServletRequest request,HttpServletResponse response, AdminProfileImpl profile){
		return 192;
	}

	public int enrollments_update(HttpServletRequest request,HttpServletResponse response, AdminProfileImpl profile){
		String eid=request.getParameter("eid");
		String uid=request.getParameter("uid");
		String cid=request.getParameter("cid");
		String absolved=request.getParameter("absolved");
		String disabled=request.getParameter("disabled");
		String start=request.getParameter("start");
		String end=request.getParameter("end");
		
		// An enrollment marked absolved needs an end date; a missing, empty or "-" end sends the
		// user back to the edit command with an error.
		if (absolved.equals("yes") && (end == null || end.equalsIgnoreCase("-") || end.length() == 0))
		{
			profile.setCurrentCourseResult(profile.getEnrollment(StringUtils.parseInt(eid)));
			return sendError(request, profile.getCommand(326), ((ProfileImpl)profile).getMessage("msg.enrollments.edit"));
		}
		// A missing end is treated as "-", meaning no end date.
		if (end == null) end = "-";
		// With an end date, both dates are parsed in the profile's locale; a parse error, or an
		// end before the start such as start 10 March and end 1 March, returns to the edit form.
		if (!end.equalsIgnoreCase("-"))
		{
		   Date dateStart = null;   
  	     Date dateEnd = null; 
			try
			{
				if (start != null)
					dateStart = DateUtils.getDateInstance(((ProfileImpl)profile).getLocale()).parse(start);
				if (end != null)
					dateEnd = DateUtils.getDateInstance(((ProfileImpl)profile).getLocale()).parse(end);
			} 
			catch(ParseException ex)
			{
				profile.setCurrentCourseResult(profile.getEnrollment(StringUtils.parseInt(eid)));
				return sendError(request, profile.getCommand(326), ((ProfileImpl)profile).getMessage("msg.enrollments.date"));
			}
			if (dateEnd != null && dateStart != null && dateEnd.before(dateStart) )
			{
				profile.setCurrentCourseResult(profile.getEnrollment(StringUtils.parseInt(eid)));
				return sendError(request, profile.getCommand(326), ((ProfileImpl)profile).getMessage("msg.enrollments.format"));
			}
		}
		
		// The enrollment is fetched again and its user, course, absolved and enabled fields are
		// overwritten from the request parameters.
		CourseResultObjectImpl cro=(CourseResultObjectImpl)profile.getEnrollment(StringUtils.parseInt(eid));

		cro.setUserID(StringUtils.parseInt(uid));
		cro.setCourseID(StringUtils.parseInt(cid));
		cro.setAbsolved(absolved.equals("yes"));
		cro.setEnabled(disabled.equals("yes"));
		Date str=null;
		// A start date that fails to parse is printed and stored as null.
		try {
		str = DateUtils.getDateInstance(((ProfileImpl)profile).getLocale()).parse(start);}
		catch(ParseException e){
			e.printStackTrace();
		}
		cro.setStartLearn(str);
		str=null;
		// The end date is stored only when absolved is "yes" and end is not "-"; otherwise it is
		// set to null, so clearing absolved also clears the end date.
		try {
			if (!end.equalsIgnoreCase("-") && absolved.equals("yes"))
				str = DateUtils.getDateInstance(((ProfileImpl)profile).getLocale()).parse(end);
			else
				str = null;
			}
		catch(ParseException e){
			e.printStackTrace();
		}
		cro.setEndLearn(str);
		// A failed update is logged and returns to the edit form with the SQL error message;
		// success returns the list view 173.
		try{
			cro.update();
		}
		catch(AppException e){
			Edoceo.getApp().logError(1, "update enrollment failed" + e.toString(), profile);
			profile.setCurrentCourseResult(profile.getEnrollment(StringUtils.parseInt(eid)));
			return sendError(request, profile.getCommand(326), ((ProfileImpl)profile).getMessage("msg.sql.error"));
		}


		return 173;
	}
}
