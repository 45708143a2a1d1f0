/*
 * Provides the pedagog's help and mail pages: sending mail to pedagog users or to support, and
 * three sortable lists stored in the profile's comparators. It extends the general user
 * HelpHandler and uses its sendMail variants, sendInfo and page codes. The three list methods
 * share one sorting scheme, keyed on slot 1 of each comparator. The support-mail flow is ordered:
 * support_mailDBTool shows the form, and sendMailDBTool sends it and remembers the test and
 * question. sendMailNext then rebuilds the form from those remembered values.
 */
package com.ralnono.edoceo.pedagog;

import com.ralnono.edoceo.EdoceoComparator;
import com.ralnono.edoceo.Test;
import com.ralnono.edoceo.User;
import com.ralnono.edoceo.user.extend.AdvancedProfileImpl;
import com.ralnono.edoceo.user.extend.PermissionProfileImpl;
import com.ralnono.edoceo.utils.StringUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class HelpHandler extends com.ralnono.edoceo.user.HelpHandler
{
	/**
	 * Odeslání e-mailu
	 */
	public int sendMail(HttpServletRequest request, HttpServletResponse response, PedagogProfileImpl profile)
	{
		// A missing "whom" is treated as an empty string, so only the value "pdg" takes the
		// pedagog branch.
		String whom=request.getParameter("whom");
		if(whom==null) whom="";
		// Pedagog mail goes through the inherited four-argument sendMail with code 458; every
		// other target uses the general user behaviour.
		if (whom.equals("pdg")) return sendMail(request, response, profile, 458);
		else return super.sendMail(request, response, profile);
	}


	/**
	 * Odesílá e-mail uživateli Pedagoga
	 * @return kód stránky pro e-mail uživateli
	 */
	public int user_mail    (HttpServletRequest request, HttpServletResponse response, PedagogProfileImpl profile)
	{
		// Integer.parseInt throws NumberFormatException when uid is missing or not a number, so
		// the request must carry a numeric uid.
		int uid = Integer.parseInt(request.getParameter("uid"));
		User user = ((PermissionProfileImpl)profile).getUser(uid);
		// The "back" attribute holds command 458, the link the mail page returns to.
		request.setAttribute("back",profile.getCommand(458));
		request.setAttribute("user",user);
		return 281;
	}

	/**
	 * Seznam "krize" s tříděním podle zvoleného sloupce
	 * @return kód stránky se seznamem
	 */
	public int krize (HttpServletRequest request, HttpServletResponse response, PedagogProfileImpl profile)
	{
		((AdvancedProfileImpl)profile).setCurrentUser(null);
		// Clearing the current user first means the list starts with no user selected. Sorting
		// only changes when comparator 1080 exists and orderby is given.
		EdoceoComparator comp=profile.getComparator (1080);
		if (comp!=null && request.getParameter("orderby")!=null) {
			int     orderby=StringUtils.parseInt(request.getParameter("orderby"));
			boolean switchOrder=StringUtils.parseBool(request.getParameter("switchOrder"),true);
			String filter=request.getParameter("filter");
			int[]   order = comp.getOrder();
			int[]   cols  = comp.getCols();
		 	String[] filters=comp.getFilters();
			// Choosing the current slot-1 column either reverses its direction (switchOrder,
			// default true) or replaces its filter. Choosing a new column resets to direction 1
			// and applies the given filter. For example, cols[1]=2 with orderby=2 and order[1]=-1
			// gives order[1]=1.
			if (cols[1]==orderby) {
				if (switchOrder) order[1]=order[1]==1?-1:1;
					else filters[1]=filter;
			}else{
				cols[1]=orderby;
				order[1]=1;
				filters[1]=filter;
			}
			comp.set(order,cols,filters);
		}
		return 282;
	}

	/**
	 * Seznam "propadlé" s tříděním podle zvoleného sloupce
	 * @return kód stránky se seznamem
	 */
	public int propadle (HttpServletRequest request, HttpServletResponse response, PedagogProfileImpl profile)
	{
		((AdvancedProfileImpl)profile).setCurrentUser(null);
		// Same scheme as krize, applied to comparator 1081 and page 283.
		EdoceoComparator comp=profile.getComparator (1081);
		if (comp!=null && request.getParameter("orderby")!=null) {
			int     orderby=StringUtils.parseInt(request.getParameter("orderby"));
			boolean switchOrder=StringUtils.parseBool(request.getParameter("switchOrder"),true);
			String filter=request.getParameter("filter");
			int[]   order = comp.getOrder();
			int[]   cols  = comp.getCols();
		 	String[] filters=comp.getFilters();
			if (cols[1]==orderby) {
				if (switchOrder) order[1]=order[1]==1?-1:1;
					else filters[1]=filter;
			}else{
				cols[1]=orderby;
				order[1]=1;
				filters[1]=filter;
			}
			comp.set(order,cols,filters);
		}
		return 283;
	}


	/**
	 * Seznam uživatelů Pedagoga
	 * @return kód stránky se seznamem uživatelů
	 */
	public int members (HttpServletRequest request, HttpServletResponse response, PedagogProfileImpl profile)
	{
		//##############################################
		// třídění uživatelů
		//##############################################
		EdoceoComparator comp=profile.getComparator (1082);
		// Same slot-1 sorting rules as krize, applied to the member list's comparator 1082.
		if (comp!=null && request.getParameter("orderby")!=null) {
			int     orderby=StringUtils.parseInt(request.getParameter("orderby"));
			boolean switchOrder=StringUtils.parseBool(request.getParameter("switchOrder"),true);
			String filter=request.getParameter("filter");
			int[]   order = comp.getOrder();
			int[]   cols  = comp.getCols();
		 	String[] filters=comp.getFilters();
			if (cols[1]==orderby) {
				if (switchOrder) order[1]=order[1]==1?-1:1;
					else filters[1]=filter;
			}else{
				cols[1]=orderby;
				order[1]=1;
				filters[1]=filter;
			}
			comp.set(order,cols,filters);
		}
		return 284;
	}

   /**
    * Formulář e-mailu podpoře k testové otázce
    * @return kód stránky s formulářem
    */
   public int support_mailDBTool(HttpServletRequest request, HttpServletResponse response, PedagogProfileImpl profile){
	   // The test id and question id are copied from the request so the form can send them along
	   // with the mail.
	   request.setAttribute("contact",profile.getSupport());
	   request.setAttribute("idq",request.getParameter("idq"));
	   request.setAttribute("tid",request.getParameter("tid"));
	   return 322;
   }

   /**
    * Informační stránka potvrzující poslaní mailu, nebo chybu při poslání
    */
   public  int sendMailDBTool(HttpServletRequest request, HttpServletResponse response, PedagogProfileImpl profile){
	   // The test is loaded before sending, so its question can be stored afterwards for
	   // sendMailNext.
	   Test test=profile.getTest(StringUtils.parseInt(request.getParameter("tid")));
	   String msg="msg.support.send.ok";
	   super.sendMail(request,response,profile,121);
	   // Failure is detected only by comparing the "message" attribute that sendMail left on the
	   // request with the failure text, ignoring case.
	   if (((String)request.getAttribute("message")).equalsIgnoreCase(profile.getMessage("msg.support.send.failed"))) msg="msg.support.send.failed";
	   ((AdvancedProfileImpl)profile).setCurrentTest(test);
	   ((AdvancedProfileImpl)profile).setCurrentQuestion(test.getQuestion(StringUtils.parseInt(request.getParameter("idq"))));
	   String message = profile.getMessage(msg);
	   String url_next_page = profile.getCommand(530);
	   // An info page with the chosen message is shown, then the user is led to command 530.
	   return sendInfo(request,url_next_page,message,null,4000);
   }

   /**
    * Znovu zobrazí formulář e-mailu podpoře pro aktuální test a otázku
    */
   public  int sendMailNext(HttpServletRequest request, HttpServletResponse response, PedagogProfileImpl profile){
	   request.setAttribute("contact",profile.getSupport());
	   // The ids come from the test and question that sendMailDBTool stored in the profile, not
	   // from the request.
	   request.setAttribute("idq",String.valueOf(((AdvancedProfileImpl)profile).getCurrentQuestion().getID()));
	   request.setAttribute("tid",String.valueOf(((AdvancedProfileImpl)profile).getCurrentTest().getID()));
	   return 322;
   }
}
