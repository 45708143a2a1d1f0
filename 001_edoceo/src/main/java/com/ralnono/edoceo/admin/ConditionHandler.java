/*
 * Handles the admin pages for conditions: it adjusts list sorting, validates and creates new
 * conditions, edits or deletes their numbered items, renames them, and confirms and removes
 * deletions. Each method reads request parameters, works on the condition objects held by the
 * profile, and returns an int code, or the result of sendError or sendQuestion, which picks the
 * next step. A condition is an ordered array of items, and each item holds a type code (offer) and
 * a string value. The creation path is newCond, newCondObject, newCondText and then addCond. When
 * nextLevel is set, addCond and editLevel put the request attributes level (and pid, offer) and
 * return to newCond to add the next item. Sorting state lives in profile comparators 1043 and
 * 1056, so it persists between requests.
 */
package com.ralnono.edoceo.admin;

import com.ralnono.edoceo.Condition;
import com.ralnono.edoceo.ConditionItem;
import com.ralnono.edoceo.Course;
import com.ralnono.edoceo.CourseAssign;
import com.ralnono.edoceo.EdoceoComparator;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.controller.Handler;
import com.ralnono.edoceo.course.ConditionItemImpl;
import com.ralnono.edoceo.user.ProfileImpl;
import com.ralnono.edoceo.user.extend.AdvancedProfileImpl;
import com.ralnono.edoceo.utils.ArrayUtil;
import com.ralnono.edoceo.utils.DateUtils;
import com.ralnono.edoceo.utils.ExceptionUtil;
import com.ralnono.edoceo.utils.StringUtils;
import com.ralnono.edoceo.utils.UrlParameter;

import java.text.ParseException;
import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ConditionHandler extends Handler
{

	public ConditionHandler ()
	{
		super();
	}	

	/**
	 * Metoda sort. Organizuje blok cell pri zobrazovani obsahu.
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 * @return int
	 * @param profile AdminProfileImpl
	 */
	public int sort(HttpServletRequest request,HttpServletResponse response,AdminProfileImpl profile)
	{
    	// Comparator 1043 keeps its sort settings in slot 1 of its order, cols and filters arrays.
    	// A repeat orderby on the same column with switchOrder true turns order[1] from 1 into -1,
    	// or from -1 into 1. With switchOrder false it only replaces the filter.
    	EdoceoComparator comp = (EdoceoComparator)((ProfileImpl)profile).getComparator(1043);
    	// There are no braces, so the inner if is the whole body of this if. When the comparator
    	// is null the orderby block is skipped, but the method still returns 67.
    	if (comp!=null)
		if (request.getParameter("orderby")!=null)
		{
			int orderby = StringUtils.parseInt(request.getParameter("orderby"));
			boolean switchOrder = StringUtils.parseBool(request.getParameter("switchOrder"),true);
			String filter = request.getParameter("filter");
			int[] order = comp.getOrder();
			int[] cols = comp.getCols();
			String[] filters = comp.getFilters();
			// A different column starts again at ascending order 1 with the new filter. For
			// example, cols[1]=2 and orderby=4 gives cols[1]=4, order[1]=1.
			if (cols[1] == orderby)
			{
				if (switchOrder) order[1] = (order[1] == 1) ? -1 : 1;
				else filters[1] = filter;
			}
			else
			{
				cols[1] = orderby;
				order[1] = 1;
				filters[1] = filter;
			}
			
			// The three arrays are handed back to the comparator through set after they are
			// changed.
			comp.set(order,cols,filters);
		}
			
		return 67;
	}
	
	public int view_detail(HttpServletRequest request,HttpServletResponse response,AdminProfileImpl profile)
	{
		return 235;
	}
	
	public int editLevel(HttpServletRequest request,HttpServletResponse response,AdminProfileImpl profile)
	{
		// level is a 1-based item position, and only 1 to 5 are accepted. For example, level 0 or
		// level 6 is logged and returns 67 before the condition is loaded.
		int level = StringUtils.parseInt(request.getParameter("level"));
		int pid = StringUtils.parseInt(request.getParameter("pid"));
		
		if (pid <= 0 || level <= 0 || level >= 6)
		{
			Edoceo.getApp().logError(5,new StringBuffer("editLevel(): Bad PID(").append(pid).append(") or LEVEL(").append(level).append(") condition.").toString(),profile);
			return 67;
		}
		
		ConditionImpl cond = (ConditionImpl)profile.getCondition(pid);
		ConditionItem[] cond_item = cond.getItems();
	
		int offer = StringUtils.parseInt(request.getParameter("offer"));
		int select = StringUtils.parseInt(request.getParameter("select"));
		String cond_date = request.getParameter("cond_date");
		String cond_time = request.getParameter("cond_time");
	
		String value = null;
		
		// The item value comes from offer and select. For example, select=12 gives "TID12" for
		// offer 1, "PID12" for offer 4 and "CPID12" for offer 5. Offer 6 joins date and time with
		// one space. Any other offer is rejected.
		switch (offer)
		{
			case 1: 
						value = new StringBuffer("TID").append(String.valueOf(select)).toString();
						break;
			case 4: 
						value = new StringBuffer("PID").append(String.valueOf(select)).toString();
						break;
			case 5: 
						value = new StringBuffer("CPID").append(String.valueOf(select)).toString();
						break;
			case 6:
						value = new StringBuffer(String.valueOf(cond_date)).append(" ").append(cond_time).toString();
						break;
			default:
					Edoceo.getApp().logError(5,new StringBuffer("editLevel(): Bad type(").append(offer).append(") part system condition.").toString(),profile);
					return 67;
		}

		try
		{
			// Any level past the current count appends exactly one item at the end. For example, a
			// condition with 2 items and level 5 gets the new item at index 2, so it becomes the
			// third item and not the fifth.
			if (level > cond_item.length)
			{
				ConditionItem[] items = new ConditionItem[cond_item.length + 1];
				for (int i = 0; i < cond_item.length; i++) items[i] = cond_item[i];
				// The constructor takes the type as a string, and setType and setValue then set
				// the int type and the value on the same item.
				items[items.length-1] = new ConditionItemImpl(String.valueOf(offer),value);
				items[items.length-1].setType(offer);
				items[items.length-1].setValue(value);				
				cond.setItem(items);
				// update serializes the whole condition, so the new array must be set with setItem
				// first.
				cond.update();
			}
			else
			{
				// level-1 turns the 1-based level into an array index. The existing item is
				// changed in place and the same array is stored back.
				cond_item[level-1].setType(offer);
				cond_item[level-1].setValue(value);				
				cond.setItem(cond_item);
				cond.update();
			}
		}
		catch (AppException ex)
		{
			Edoceo.getApp().logError(5,new StringBuffer("editLevel(): ").append(ex.toString()).toString(),profile);
			return 67;
		}
		
		Edoceo.getApp().logInfo(5,new StringBuffer("editLevel(): part system condition has been edit PID(").append(pid).append(")").toString(),profile);
		
		// With nextLevel, level+1 is stored as a request attribute for the next item and control
		// goes to newCond. Otherwise the result is 235.
		if (StringUtils.parseBool(request.getParameter("nextLevel")))
		{
			request.setAttribute("level",String.valueOf(level+1));
			return newCond(request,response,profile);
		}
		else return 235;
	}
	
	/**
	 * Removes the item at a 1-based level. There is no upper limit of 5 here; a level above the
	 * item count reaches the final error log and returns 67.
	 */
	public int deleteLevel(HttpServletRequest request,HttpServletResponse response,AdminProfileImpl profile)
	{
		int level = StringUtils.parseInt(request.getParameter("level"));
		int pid = StringUtils.parseInt(request.getParameter("pid"));
		
		if (pid <= 0 || level <= 0)
		{
			Edoceo.getApp().logError(5,new StringBuffer("deleteLevel(): Bad PID(").append(pid).append(") or LEVEL(").append(level).append(") condition.").toString(),profile);
			return 67;
		}
		
		ConditionImpl cond = (ConditionImpl)profile.getCondition(pid);
		ConditionItem[] cond_item = cond.getItems();
		
		try
		{
			if (level <= cond_item.length)
			{
				// Every item except index level-1 is copied. For example, 3 items with level 2
				// keeps the first and third.
				Vector vec = new Vector();		
				for (int i = 0; i < cond_item.length; i++)
	 				if (i+1 != level) vec.add(cond_item[i]);
	 			
	 			// The Vector is copied into a ConditionItem array of its own size, so that setItem
	 			// gets a typed array.
	 			ConditionItem[] items = (ConditionItem[])ArrayUtil.toArray(vec,new ConditionItem[vec.size()]);
				cond.setItem(items);
				cond.update();
				
				Edoceo.getApp().logInfo(5,new StringBuffer("deleteLevel(): part system condition has been deleted PID(").append(pid).append(")").toString(),profile);
	 			return 235;
			}
		}
		catch (AppException ex) 
		{
			Edoceo.getApp().logError(5,new StringBuffer("deleteLevel(): ").append(ex.toString()).toString(),profile);
			return 67;
		}
		
		// Reached only when level is greater than the number of items.
		Edoceo.getApp().logError(5,new StringBuffer("deleteLevel(): Bad PID(").append(pid).append(") or LEVEL(").append(level).append(") condition.").toString(),profile);
		return 67;
	}
	
	/**
	 * Metoda view_setText. Posila uzivateli stranku pro modifikaci textu podminky.
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 * @return int
	 * @param profile AdminProfileImpl
	 */
	public int view_setText(HttpServletRequest request,HttpServletResponse response,AdminProfileImpl profile)
	{
		return 234;
	}
	
	/**
	 * Metoda setText. Provadi editaci textu podminky.
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 * @return int
	 * @param profile AdminProfileImpl
	 */
	public int setText(HttpServletRequest request,HttpServletResponse response,AdminProfileImpl profile)
	{
		// Renames a condition and sets its feedback text. Both parameters must be present and pid
		// must be positive.
		int pid = StringUtils.parseInt(request.getParameter("pid"));	
		String cond_name = request.getParameter("cond_name");
		String cond_text = request.getParameter("cond_text");
		
		if (pid <= 0 || cond_name == null || cond_text == null) 
		{
			Edoceo.getApp().logError(5,new StringBuffer("setText(): Text has not edit. Bad PID(").append(pid).append(") or TEXT.").toString(),profile);
			return 67;
		}
		
		ConditionImpl cond = (ConditionImpl)profile.getCondition(pid);

		try
		{
			// Names are compared without regard to case against every condition of the profile
			// except this one. For example, "Exam" collides with another condition named "EXAM".
			// The exception is thrown before any setter runs, so the condition is left unchanged.
			Condition []conditions = profile.getConditions();
			for (int i=0; i<conditions.length; i++)
				if ((conditions[i].getID()!=(cond.getID()))&&conditions[i].getName().equalsIgnoreCase(cond_name))
					throw new AppException(AppException.INSERT_CONDITION_DUPLICATE,"podminka stejneho jmena ("+cond_name+") jiz existuje");
			
			cond.setName(cond_name);
			cond.setFeedback(cond_text);
			cond.update();
		}
		catch (AppException ex)
		{
			// On a name clash, pid and the encoded submitted name and text are added to the URL of
			// command 389. Any other AppException sends the error to command 87 instead.
			if (ex.getReason() == AppException.INSERT_CONDITION_DUPLICATE)
			{
				// podminka stejneho jmena jiz existuje	
				UrlParameter url = new UrlParameter();
			
				url.add("pid",String.valueOf(cond.getID()));
				url.addEncode("cond_name",cond_name);
				url.addEncode("cond_text",cond_text);
		
				Edoceo.getApp().logError(1,new StringBuffer("setText(): ").append(ex.getMessage()).toString(),profile);
				String message = ((ProfileImpl)profile).getMessage("msg.canot.create.condition.exist.same",new String[]{cond_name});
				return sendError(request,url.appendURL(profile.getCommand(389)),message);
			}
			else
			{	
				Edoceo.getApp().logError(1,ExceptionUtil.formatError(" setText() ",ex),profile);
				String message = ((ProfileImpl)profile).getMessage("msg.canot.modify.condition",new String[]{cond_name});
				return sendError(request,profile.getCommand(87),message);
			}
		}
		
		Edoceo.getApp().logInfo(5,new StringBuffer("setText(): Condition text PID(").append(pid).append(") has been update.").toString(),profile);
		return 235;
	}
	
	/**
	 * Does not delete. It checks whether the condition is in use and otherwise asks the user to
	 * confirm.
	 */
	public int delete(HttpServletRequest request,HttpServletResponse response,AdminProfileImpl profile)
	{
		int id = StringUtils.parseInt(request.getParameter("pid"));
		Condition cond = profile.getCondition(id);
	
		// A non-positive ID on the returned condition is treated as a bad pid.
		if (cond.getID() <= 0)
		{
			Edoceo.getApp().logError(1,"ConditionHandler/delete - bad PID",profile);
			return 67;
		}

		boolean a_flag = false;
		boolean c_flag = false;
	
		// A condition with no course is blocked (code 74) if any course assignment of the profile
		// refers to its id.
		if (cond.getCourseID() <= 0)
		{
			CourseAssign []acourses = ((AdvancedProfileImpl)profile).getCourseAssigns();
			for (int j=0; j<acourses.length; j++)
				if (acourses[j].getConditionID()==id)
				{
					a_flag = true;
					break;
				}
		}
		else
		{
		    // nepovolim mazat ani podminky user profilu, podminky z osnov
			Course course = (Course)profile.getCourse(cond.getCourseID());
			// A course with a positive ID means the condition belongs to that course. It is
			// refused with the msg.cond.belongs message through command 88.
			if (course.getID()>0) c_flag = true;
		}
	
		if (a_flag) return 74;
	
		if (c_flag)
		{
			String message = ((ProfileImpl)profile).getMessage("msg.cond.belongs");
			return sendError(request,profile.getCommand(88),message);
		}
	
		// The question reads as the msg.can.del.cond text, a space, the condition name and a '?'.
		StringBuffer message = new StringBuffer();
		message.append(((ProfileImpl)profile).getMessage("msg.can.del.cond"));
		message.append(' ');
		message.append(cond.getName());
		message.append('?');
	
		// Confirming goes to command 91 with ?pid=<id> appended. Declining goes to command 87.
		return sendQuestion(request,
					new StringBuffer(String.valueOf(profile.getCommand(91))).append("?pid=").append(cond.getID()).toString(),
					profile.getCommand(87), 
					message.toString());
	}
	
	public int remove(HttpServletRequest request,HttpServletResponse response,AdminProfileImpl profile)
	{
		int id = StringUtils.parseInt(request.getParameter("pid"));
			
		// The info line is logged only when profile.remove returns true, but the method returns 67
		// either way.
		ConditionImpl c = (ConditionImpl)profile.getCondition(id);
		if (profile.remove(c)) Edoceo.getApp().logInfo(5,new StringBuffer("condition ").append(id).append(" has been deleted").toString(),profile);

		return 67;
	}
	
	/**
	 * Metoda newCond. Vytvari pro tazate dotaz na objekt podminky.
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 * @return int
	 * @param profile AdminProfileImpl
	 */
	public int newCond(HttpServletRequest request,HttpServletResponse response,AdminProfileImpl profile) 
	{
		// Also reached from editLevel and addCond when nextLevel is set. They put level (and pid,
		// offer) into request attributes before calling it.
		return 231;
	}
	
	/**
	 * Metoda newCondObject. Organizuje objekt podminky.
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 * @return int
	 * @param profile AdminProfileImpl
	 */
	public int newCondObject(HttpServletRequest request,HttpServletResponse response,AdminProfileImpl profile)
	{			
    	// Same sorting rules as sort, but on comparator 1056 and slot 0 of its arrays.
    	EdoceoComparator comp = (EdoceoComparator)((ProfileImpl)profile).getComparator(1056);
    	if (comp!=null)
		if (request.getParameter("orderby")!=null)
		{
			int orderby = StringUtils.parseInt(request.getParameter("orderby"));
			boolean switchOrder = StringUtils.parseBool(request.getParameter("switchOrder"),true);
			String filter = request.getParameter("filter");
			int[] order = comp.getOrder();
			int[] cols = comp.getCols();
			String[] filters = comp.getFilters();
			if (cols[0] == orderby)
			{
				if (switchOrder) order[0] = (order[0] == 1) ? -1 : 1;
				else filters[0] = filter;
			}
			else
			{
				cols[0] = orderby;
				order[0] = 1;
				filters[0] = filter;
			}
			comp.set(order,cols,filters);
		}
		
		// podminka typu datum a cas ma vlastni stranku
		int offer = StringUtils.parseInt(request.getParameter("offer"));
		// Offer 6 (date and time) goes to code 332, the same code that newCondDate returns.
		if (offer == 6) return 332;
		
		return 232;
	}
	
	/**
	 * Metoda newCondDate. Posila uzivateli stranku pro vyber casu.
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 * @return int
	 * @param profile AdminProfileImpl
	 */
	public int newCondDate(HttpServletRequest request,HttpServletResponse response,AdminProfileImpl profile)
	{	
		return 332;
	}
	
	/**
	 * Metoda newCondText. Posila uzivateli stranku pro vyber textu pro podminku.
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 * @return int
	 * @param profile AdminProfileImpl
	 */
	public int newCondText(HttpServletRequest request,HttpServletResponse response,AdminProfileImpl profile)
	{		
		// Only offer 6 is checked. A date must parse in the profile's locale and a time must pass
		// DateUtils.parseTime. An empty or missing field is skipped.
		int offer = StringUtils.parseInt(request.getParameter("offer"));
		if (offer == 6)
		{
			String date = request.getParameter("cond_date");
			String time = request.getParameter("cond_time");
		
			UrlParameter params = new UrlParameter();
			// Every request parameter, first value only, is copied into the URL. After a failure,
			// command 552 then gets back everything that was submitted.
			Enumeration paramNames = request.getParameterNames();
			while (paramNames.hasMoreElements())
			{
				String name = (String)paramNames.nextElement();
				params.add(name,request.getParameter(name));
			}

			try	
			{
				if (date != null && date.length() > 0)
				{
					// overim jen format data
					DateUtils.getDateInstance(((ProfileImpl)profile).getLocale()).parse(date);
				}
			}
			catch (ParseException ex)
			{
				// The date is checked before the time, so a bad date is reported even if the time
				// is also bad.
				return sendError(request,params.appendURL(profile.getCommand(552)),((ProfileImpl)profile).getMessage("msg.bad.date.format"));
			}
			
			try
			{
		        if (time != null && time.length() > 0)
		        {
    				DateUtils.parseTime(time);
			    }
			    // Both fields are valid or empty. Any offer other than 6 also reaches code 233, at
			    // the end of the method.
			    return 233;
		    }
		    catch (ParseException ex)
		    {
		    	return sendError(request,params.appendURL(profile.getCommand(552)),((ProfileImpl)profile).getMessage("msg.bad.time.format"));
		   	}
		}
		
		return 233;
	}
	
	/**
	 * Metoda addCond. Provadi vytvoreni podminky a jeji pridani do systemu.
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 * @return int
	 * @param profile AdminProfileImpl
	 */
	public int addCond(HttpServletRequest request,HttpServletResponse response,AdminProfileImpl profile)
	{
		// Builds a new condition with exactly one item, from the same offer-to-value mapping as
		// editLevel, then inserts it and adds it to the profile.
		ConditionImpl cond = (ConditionImpl)((ProfileImpl)profile).createCondition();
		
		int offer = StringUtils.parseInt(request.getParameter("offer"));
		int select = StringUtils.parseInt(request.getParameter("select"));
	
		String cond_name = request.getParameter("cond_name");
		String cond_text = request.getParameter("cond_text");
		String cond_date = request.getParameter("cond_date"); 
		String cond_time = request.getParameter("cond_time"); 
	
		ConditionItem[] cond_item = new ConditionItem[1];	
		String value = null;
		
		switch (offer)
		{
			case 1: 
					value = new StringBuffer("TID").append(String.valueOf(select)).toString();
					break;
			case 4: 
					value = new StringBuffer("PID").append(String.valueOf(select)).toString();
					break;
			case 5: 
					value = new StringBuffer("CPID").append(String.valueOf(select)).toString();
					break;
			case 6:
					value = new StringBuffer(String.valueOf(cond_date)).append(" ").append(cond_time).toString();
					break;
			default:
					Edoceo.getApp().logError(5,new StringBuffer("editLevel(): Bad type(").append(select).append(") part system condition.").toString(),profile);
					return 67;
		}
		
		try
		{	
			// Name and text are set without a null check or the duplicate-name scan that setText
			// does. Here a clash can only show up as an AppException with reason
			// INSERT_CONDITION_DUPLICATE from the calls in this try.
			cond.setName(cond_name);
			cond.setFeedback(cond_text);
			cond_item[0] = new ConditionItemImpl(String.valueOf(offer),value);
			cond_item[0].setType(offer);
			cond_item[0].setValue(value);
				
			cond.setItem(cond_item);
		
			// insert stores the serialized condition before profile.add runs. The result of add
			// only decides whether the info line is logged.
			cond.insert();
			if (profile.add(cond)) Edoceo.getApp().logInfo(5,new StringBuffer("new condition PID(").append(cond.getID()).append(") has been added").toString(),profile);
		}
		catch (AppException ex)
		{
			if (ex.getReason() == AppException.INSERT_CONDITION_DUPLICATE)
			{
//				podminka stejneho jmena jiz existuje
				UrlParameter url = new UrlParameter();
			
				// The retry URL for command 386 carries offer, select and the cond_name_reply and
				// cond_text_reply parameters, not cond_name and cond_text.
				url.add("offer",String.valueOf(offer));
				url.add("select",String.valueOf(select));
				url.addEncode("cond_name_reply",request.getParameter("cond_name_reply"));
				url.addEncode("cond_text_reply",request.getParameter("cond_text_reply"));
		
				Edoceo.getApp().logError(1,new StringBuffer("adding of a new condition failed: ").append(ex.getMessage()).toString(),profile);
				String message = ((ProfileImpl)profile).getMessage("msg.canot.create.condition.exist.same",new String[]{cond_name});
				return sendError(request,url.appendURL(profile.getCommand(386)),message);
			}
			else
			{
				Edoceo.getApp().logError(1,ExceptionUtil.formatError(" adding of a new condition failed ",ex),profile);
				String message = ((ProfileImpl)profile).getMessage("msg.canot.create.condition",new String[]{cond_name});
				return sendError(request,profile.getCommand(87),message);
			}
		}
		
		// With nextLevel, offer, level "2" and the new condition's ID are passed as request
		// attributes, not parameters, before newCond is called. Otherwise the result is 67.
		if (StringUtils.parseBool(request.getParameter("nextLevel")))
		{
			request.setAttribute("offer",String.valueOf(offer));
			request.setAttribute("level","2");
			request.setAttribute("pid",String.valueOf(cond.getID()));
			
			return newCond(request,response,profile);
		}
		else 
			return 67;
	}

}
