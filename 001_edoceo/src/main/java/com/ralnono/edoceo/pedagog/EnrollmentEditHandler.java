/*
 * Handles the pedagog's course-enrollment pages: the sorted enrollment list, the edit form, saving
 * an edited enrollment, and a detail view built from the enrollment's stored XML. Each method
 * takes the request and the pedagog profile and returns a numeric page code. The list, save and
 * detail methods fall back to 316, the list page. The save path checks the form first and sends
 * failures to the edit page through command 512. Before doing so it stores the enrollment in the
 * profile as the current course result, so that page can show it again.
 */
package com.ralnono.edoceo.pedagog;

import com.ralnono.edoceo.EdoceoComparator;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.controller.Handler;
import com.ralnono.edoceo.domain.CourseResultObject;
import com.ralnono.edoceo.domain.base.CourseResultObjectImpl;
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

public class EnrollmentEditHandler extends Handler
{
	/**
	 * Seznam zapsání do kurzu
	 * @return kód stránky se seznamem zapsání
	 */
	public int enrollments_list (HttpServletRequest request, HttpServletResponse response, PedagogProfileImpl profile)
	{
		//##############################################
		// třídění seznamu
		//##############################################
		String uid=request.getParameter("uid");
		// The uid is passed back as a request attribute so the list page keeps the user it was
		// opened for.
		request.setAttribute("uid",uid);
		// Sorting changes only when comparator 1091 exists and the request carries an orderby
		// column; otherwise the stored sort state is left as it is.
		EdoceoComparator comp=profile.getComparator (1091);
		if (comp!=null && request.getParameter("orderby")!=null) {
			    int    orderby   =StringUtils.parseInt(request.getParameter("orderby"));
			    boolean switchOrder=StringUtils.parseBool(request.getParameter("switchOrder"),true);
			            String filter=request.getParameter("filter");
			    int[]   order  = comp.getOrder();
			    int[]   cols   = comp.getCols();
			    String[] filters=comp.getFilters();
			    // With switchOrder (true by default), choosing the column already in slot 1
			    // reverses its direction, e.g. order[1]=1 becomes -1. Choosing another column
			    // keeps the current direction. Without switchOrder, the filter for slot 1 is
			    // replaced and slot 0's filter is kept.
			    if (switchOrder) { //není nutno data filtrovat
			        if (cols[1]==orderby) order[1]=order[1]==1?-1:1;               
			    } else {
				   filters=new String[]{filters[0],filter};
			    }
				// The chosen column always becomes slot 1 in both branches, and the comparator is
				// then reset with the changed arrays.
				cols[1]=orderby;
			    comp.set(order,cols,filters);
		}
		return 316;
	}

	/**
	 * Stránka pro editaci přihlášky
	 * @return kód stránky editace zapsání
	 */
	   public  int enrollments_edit    (HttpServletRequest request, HttpServletResponse response, PedagogProfileImpl profile)
	   {
	   	return 317;
	   }

	/**
	 * Uloží změny zapsání, včetně datumu zapsání a ukončení zapsání
	 * @return kód stránky se seznamem zapsání
	 */
	   public  int enrollments_update  (HttpServletRequest request, HttpServletResponse response, PedagogProfileImpl profile)
	   {
	   	String eid=request.getParameter("eid");
	   	String uid=request.getParameter("uid");
	   	String cid=request.getParameter("cid");
	   	String absolved=request.getParameter("absolved");
	   	String disabled=request.getParameter("disabled");
	   	String start=request.getParameter("start");
	   	String end=request.getParameter("end");
	   	
	   	// An enrollment marked absolved must have an end date; a missing, empty or "-" end sends
	   	// the user back to the edit page.
	   	if(absolved.equals("yes") && (end==null || end.equalsIgnoreCase("-") || end.length()==0)){
			profile.setCurrentCourseResult(profile.getEnrollment(StringUtils.parseInt(eid)));
	   		return sendError(request, profile.getCommand(512),
	   								  profile.getMessage("msg.enrollments.edit"));
	   	}
	   	// "-" stands for no end date, so a missing end is normalised to it before the checks
	   	// below.
	   	if(end==null) end="-";
	   	// Dates are only checked when an end date was given, and the start must not come after the
	   	// end. For example, start after end fails, while equal dates pass because before() is
	   	// strict.
	   	if(!end.equalsIgnoreCase("-")){
	   		Date dateStart=null, dateEnd=null;
			try{
				if(start!=null) dateStart=DateUtils.getDateInstance(profile.getLocale()).parse(start);
				if(end!=null)   dateEnd  =DateUtils.getDateInstance(profile.getLocale()).parse(end);
			}catch(java.text.ParseException ex){
				profile.setCurrentCourseResult(profile.getEnrollment(StringUtils.parseInt(eid)));
		   		return sendError(request, profile.getCommand(512),
		   								  profile.getMessage("msg.enrollments.date"));
			}	   	
			if(dateEnd!=null && dateStart!=null && dateEnd.before(dateStart)){
				profile.setCurrentCourseResult(profile.getEnrollment(StringUtils.parseInt(eid)));
		   		return sendError(request, profile.getCommand(512),
		   								  profile.getMessage("msg.enrollments.format"));
			}
	   	}
	   	// After validation the stored enrollment object is changed in place and then persisted by
	   	// update().
	   	CourseResultObjectImpl cro= (CourseResultObjectImpl)profile.getEnrollment(StringUtils.parseInt(eid));
	   	cro.setUserID(StringUtils.parseInt(uid));
	   	cro.setCourseID(StringUtils.parseInt(cid));
	   	cro.setAbsolved(absolved.equals("yes"));
	   	// The enabled flag is set to true exactly when the "disabled" parameter equals "yes".
	   	cro.setEnabled(disabled.equals("yes"));
			Date date=null;
			// If the start text cannot be parsed here, the error is only printed and the start
			// date is stored as null.
			try {
				date=DateUtils.getDateInstance(profile.getLocale()).parse(start);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			cro.setStartLearn(date);
		date=null;
		// An end date is kept only for an absolved enrollment with a real end value. Otherwise the
		// end is cleared, e.g. absolved=no with end "-" stores null.
		if(end.equalsIgnoreCase("-") || !absolved.equals("yes")) date=null;
		else{
			try {
				date=DateUtils.getDateInstance(profile.getLocale()).parse(end);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		cro.setEndLearn(date);
		try {
			cro.update();
		} catch (AppException e){
			// On a failed update, the modified object is what the edit page shows again, together
			// with the exception message.
			profile.setCurrentCourseResult(cro);
			return sendError(request, profile.getCommand(512), e.getMessage());
		}
	   	return 316;
	   }

	/**
	 * Detail zapsání
	 * @return kód stránky s detailem zapsání
	 */
   public int enrollments_detail (HttpServletRequest request, HttpServletResponse response, PedagogProfileImpl profile)
   {
	    Document doc=null;
	    Reader xml=null;
        System.out.println("eid: "+request.getParameter("eid"));
        // The eid parameter selects the enrollment whose binary data is parsed as an XML document.
        CourseResultObject cro=profile.getEnrollment(StringUtils.parseInt(request.getParameter("eid")));
        try{
            xml=cro.getBinaryData();
            doc=XmlUtil.parse(xml);
        }catch(Exception e){
            e.printStackTrace();
            return 316;
        }
        XmlUtil.createNodeIterator(doc,doc.getDocumentElement(),NodeFilter.SHOW_ELEMENT,null,false);
        // The page walks the element nodes under the document root through the iterator passed as
        // a request attribute.
        NodeIterator nodeIterator=XmlUtil.createNodeIterator(doc,doc.getDocumentElement(),NodeFilter.SHOW_ELEMENT,null,false);
        request.setAttribute("nodeIterator",nodeIterator);
	    return 318;
   }

}
