/*
 * Maintains a course's end condition. dispatch either shows a type-specific page (state
 * typZaverPodminky) or saves the condition, updating the one whose id the package returns from
 * getConditionEnd, or creating a new one when that id is not positive. Creation inserts a
 * ConditionImpl, adds it to the profile, then records its id in the course's XML manifest:
 * getXMLManifest parses the manifest and updateXMLManifestu serializes it back. delConditionEnd
 * undoes both steps. The condition type 1–5 selects both the page code in dispPage and the item
 * pair in descriptionItem.
 */
package com.ralnono.edoceo.admin;

import com.ralnono.edoceo.Condition;
import com.ralnono.edoceo.Course;
import com.ralnono.edoceo.EdoceoComparator;
import com.ralnono.edoceo.Page;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.controller.Handler;
import com.ralnono.edoceo.course.extend.XMLManifest;
import com.ralnono.edoceo.user.ProfileImpl;
import com.ralnono.edoceo.utils.ExceptionUtil;
import com.ralnono.edoceo.utils.StringUtils;
import com.ralnono.edoceo.utils.XmlUtil;

import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class ConditionEndHandler extends Handler {

	public int dispatch(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile) 
	{
		// In the display branch the "name" attribute comes from parameter "name", while saving
		// uses "newName".
		String state = request.getParameter("state");
		int typ_podminky = StringUtils.parseInt(request.getParameter("type"));
		int id_course = StringUtils.parseInt(request.getParameter("id_course"));
		int id_condition = StringUtils.parseInt(request.getParameter("id_condition"));
		String name = request.getParameter("newName");
		String feedback = request.getParameter("feedback");
		String objectCond = request.getParameter("objectCond");
		String description = request.getParameter("description");
		
		
		// The state is compared case-insensitively; any other state, or none, leads to saving.
		if (state!=null && state.equalsIgnoreCase("typZaverPodminky"))
		{
			request.setAttribute("name", request.getParameter("name"));
			request.setAttribute("feedback", feedback);
			request.setAttribute("description", description);	
			
			return dispPage(typ_podminky, id_course, id_condition, request, profile);
		}
		else
		{
			// The package stores the end-condition id as a string, which is parsed before the
			// condition is looked up.
			String endID = profile.getPackage(id_course).getConditionEnd();
			Condition endcnd = profile.getCondition(StringUtils.parseInt(endID));
			
			if (endcnd.getID() > 0)
			{
				return updateItemCondition(typ_podminky, endcnd, objectCond, description, feedback, name, profile);
			}
			else
			{ 
				System.out.println("Provadi se insert");
				return createCondition(id_course, typ_podminky, name, feedback, description, "", objectCond, profile);
			}
		}
	}
	
	private int dispPage(int typ_podminky, int id_course, int id_condition, HttpServletRequest request, AdminProfileImpl profile)
	{
		// Type 3 shows no page: it saves a previous-page condition at once and returns that code,
		// 177. An unknown type returns 0.
		switch (typ_podminky)
		{
		    case  1: return 236;
		    case  2: return 239;
		    case  3: System.out.println("dispatch"); return createPreviewPageCondition(id_course, id_condition, request.getParameter("name"),
		    																					  request.getParameter("feedback"), profile);
		    case  4: return 238;
		    case  5: return 237;
		    default: return 0;
		}
	}
	/**
	 * Returns the item kind and a prefix that is put before the object id. For example, type 1
	 * with object "12" gives the item ("test","TID12"), and type 2 gives ("page","12"). Any other
	 * type returns null.
	 */
	private String[] descriptionItem(int typ_podminky)
	{
		String[] retval = new String[2];
		switch (typ_podminky)
		{
			case 1: retval[0] = "test"; retval[1] = "TID"; return retval;
			case 2: retval[0] = "page"; retval[1] = ""; return retval;
			case 3: retval[0] = "prevpage"; retval[1] = ""; return retval; 		
			case 4: retval[0] = "condition"; retval[1] = "PID"; return retval; 
			case 5: retval[0] = "course"; retval[1] = "CPID"; return retval;
		}
		return null;
	}
	//Vytvori novou zaverecnou podminku kurzu a zapise ji do manifestu
	public int createCondition(int course_id, int type_condition, String name, String feedback, String description, String ident, String object, AdminProfileImpl profile)
	{                                 
		Course course = profile.getCourse(course_id);
		System.out.println("Insert podm ke kurzu: " + course_id);
		CourseImpl courseImpl = (CourseImpl)course;
		
		// The manifest is read before the condition is created, so an unreadable manifest stops
		// the method before anything is inserted.
		XMLManifest manifest = getXMLManifest(courseImpl, profile);
		if (manifest == null) return 177;
		
		// Doplnit itenmi		
		String[] desc = descriptionItem(type_condition);
		
	    ConditionImpl cond = (ConditionImpl)((ProfileImpl)profile).createCondition();
	    
	    cond = setValues(cond, course_id, description, feedback, ident, name, desc, object);
		
		try
		{
			// Only the log entry depends on profile.add. If insert fails, the method returns
			// before the manifest is changed.
			cond.insert();
			if (profile.add(cond)) 
			{
				Edoceo.getApp().logInfo(5,
				"new condition "+cond.getID()+ " has been added",profile);
			}
		}
		catch (AppException ex)
		{
			Edoceo.getApp().logError(1,ExceptionUtil.formatError("adding of a new condition failed",ex),profile);
			return 177;
		}
		
		// Ulozit do arearozniku
		
		manifest.addEndCond(cond.getID());
		// Ulozit do XMLManifesto
		updateXMLManifestu(courseImpl, manifest, profile);
		
		
		
		return 177;
	}
	
	public int updateItemCondition(int type_condition, Condition condition, String objectCond, String description, String feedback, String name, AdminProfileImpl profile)
	{
		// setValues keeps the course (0) and ident (null) and adds an item. clearItems then drops
		// that item and any older ones, so exactly one item remains.
		String[] desc = descriptionItem(type_condition);
		ConditionImpl cnd = (ConditionImpl)profile.getCondition(condition.getID());
	    cnd = setValues(cnd,0,description,feedback,null,name, desc, objectCond);	
		
	    cnd.clearItems();
		cnd.addItem(desc[0],desc[1]+objectCond);
	// An update failure is only printed, and 177 is returned in both cases.
	try {
	    cnd.update();
	} catch (AppException ex) {
		ex.printStackTrace();		
	}
		return 177;
	}

	/**
	 * A null or zero argument keeps the current value. The item is always added, and the same
	 * instance is changed and returned.
	 */
	private ConditionImpl setValues (ConditionImpl condition, int course_id, String description, String feedback, String ident, String name, String[] desc, String object)
	{
	    System.out.println("Popis: " + description);
	    if (course_id != 0) condition.setCourseID(course_id);
	    if (description != null) condition.setDescription(description);
	    if (feedback != null) condition.setFeedback(feedback);
	    if (ident != null) condition.setIdent(ident);
	    if (name != null) condition.setName(name);
	    // Vzdy se prida
		condition.addItem(desc[0], desc[1] + object);
		return condition;
	}
	
	
	/**
	 * Reads the course's stored binary data as a Reader and parses it with XmlUtil. Any of the
	 * three exceptions is logged and leaves the document null.
	 */
	private XMLManifest getXMLManifest(CourseImpl course, AdminProfileImpl profile)
	{
		Document doc = null;
		
		try 
		{
			Reader reader  = course.getDataObject().getBinaryData();
			doc = XmlUtil.parse(reader);
		}
		catch (AppException ex)
		{
			Edoceo.getApp().logError(1,"update test failed"+ex.toString(),profile);
		}
		catch (IOException ex)
		{
			Edoceo.getApp().logError(1,"update test failed"+ex.toString(),profile);
		}
		catch (SAXException ex)
		{
			Edoceo.getApp().logError(1,"update test failed"+ex.toString(),profile);
		}
		
		// If reading or parsing fails, null is returned.
		if (doc == null) return null;
		return new XMLManifest(doc);
	}
	
	/**
	 * A serialization failure is logged, but updateManifest is still called with whatever the
	 * writer holds.
	 */
	private void updateXMLManifestu(CourseImpl course, XMLManifest manifest, AdminProfileImpl profile)
	{
		Document doc = manifest.getDocument();
		
		StringWriter writer = new StringWriter();
		
		try 
		{
			XmlUtil.serialize(doc, writer);
		}
		catch (IOException ex)
		{
			Edoceo.getApp().logError(1,"update test failed"+ex.toString(),profile);
		}
		
		
		
		try 
		{
			course.updateManifest(writer, course.getID());
		}
		catch (AppException ex)
		{
			Edoceo.getApp().logError(1,"update test failed"+ex.toString(),profile);
		}
	}
	
	
	public int listCourses(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile)
	{
		return 237;
	}
	
	public int listCondition(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile)
	{
		return 238;
	}
	
	/**
	 * Only the first sort column of comparator 1003 is considered, and the arrays it returns are
	 * changed in place before set. For the same column with a switch, the order flips, for example
	 * 1 to -1. For the same column without a switch, only the filter changes. A new column resets
	 * the order to 1 and sets the filter.
	 */
	public int sortCourses(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile)
	{
		EdoceoComparator comp = profile.getComparator(1003);
		if (comp != null && request.getParameter("orderby")  != null)
		{
			int orderby = StringUtils.parseInt(request.getParameter(("orderby")));
			boolean switchOrder = StringUtils.parseBool(request.getParameter("switchOrder"), true);
            String filter = request.getParameter("filter");
            
            
            // do zobrazeni
            int[] order = comp.getOrder();
			int[] cols = comp.getCols();
			String[] filters = comp.getFilters();
			
			if (cols[0] == orderby)
			{
			    if (switchOrder) 
			    {
			        // switch sort direction
				    order[0] = ((order[0] == 1) ? -1 : 1);
			    }
			    else
			    {
					filters[0] = filter;
				}
			}
			else
			{
				cols[0] = orderby;
				order[0] = 1;
				filters[0] = filter;
			}

			comp.set(order, cols, filters);
		}
		return listCourses(request,response,profile);
	}
	
	private int createPreviewPageCondition(int id_course, int id_condition, String name, String feedback, AdminProfileImpl profile)
	{
		PackageImpl pi=(PackageImpl)profile.getPackage(id_course);
		// The condition object is the ident of the page before the package's last page, stored
		// under type 3 with an empty prefix.
		Page prevPage = pi.getPrevPage(pi.getLastPage());
		// With a positive id_condition, the package's current end condition is updated, not the
		// condition with that id.
		if (id_condition > 0)
		{
			String endID = profile.getPackage(id_course).getConditionEnd();
			Condition endcnd = profile.getCondition(StringUtils.parseInt(endID));
			return updateItemCondition(3, endcnd,prevPage.getIdent(), "", feedback, name, profile);	
		}
		else
		{
			System.out.println("Insert OK");
			return createCondition(id_course, 3, name, feedback, "", "", prevPage.getIdent(), profile);
		}
	}

	public int delConditionEnd(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile)
	{
		int id_course = StringUtils.parseInt(request.getParameter("id_course"));
		
		// Aktualizace areárového rozniku
		CourseImpl course = (CourseImpl)profile.getCourse(id_course);
		
		// The manifest is parsed before anything is removed, so an unreadable manifest leaves both
		// the condition and the manifest unchanged.
		XMLManifest manifest = getXMLManifest(course,profile);
		if (manifest == null) return 177;
		

		int idCondition = StringUtils.parseInt(profile.getPackage(id_course).getConditionEnd());
		Condition cond = profile.getCondition(idCondition);
		
		// The condition is removed from the profile first; then its entry is dropped from the
		// manifest, which is written back.
		profile.remove(cond);
		manifest.delEndCond();
		
		
		// Ulozit do XMLManifesto
		updateXMLManifestu(course, manifest, profile);
		
		
		
		return 177;

		
	}
		
}
