/*
 * Handles the admin actions of a course package editor: each public method reads request
 * parameters, changes the profile's current course, a list comparator, a condition or the course's
 * XML manifest, and returns an int code for the caller to route on. Most manifest edits share one
 * path: getXMLManifest parses the course's stored data into a DOM and wraps it in an XMLManifest,
 * setters change it, and updateXMLManifestu serializes it and stores it against the course ID.
 * Many handlers read the current course from the profile, so a call that sets it (pagesManifest,
 * manifestList, editCpack or addConditionEnd) must come first. Several handlers act only when the
 * "state" parameter names their action and otherwise return a different code.
 */
package com.ralnono.edoceo.admin;

import com.ralnono.edoceo.Condition;
import com.ralnono.edoceo.CoursePackage;
import com.ralnono.edoceo.EdoceoComparator;
import com.ralnono.edoceo.Page;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.controller.Handler;
import com.ralnono.edoceo.course.extend.XMLManifest;
import com.ralnono.edoceo.user.ProfileImpl;
import com.ralnono.edoceo.user.extend.AdvancedProfileImpl;
import com.ralnono.edoceo.utils.ArrayUtil;
import com.ralnono.edoceo.utils.DateUtils;
import com.ralnono.edoceo.utils.ExceptionUtil;
import com.ralnono.edoceo.utils.StringUtils;
import com.ralnono.edoceo.utils.XmlUtil;

import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.text.ParseException;
import java.util.Collections;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
* Controller called by actions of course package manager
* @see Handler
*/
public class CourseEditHandler extends Handler
{
	String new_ident = "";
	/** Get Request XML Manifest of Page */
	public int pagesManifest(HttpServletRequest request
	,HttpServletResponse response,AdminProfileImpl profile){
		// The cid value is parsed before the null check, but the current course is replaced only
		// when a cid parameter was sent; otherwise the course chosen earlier stays current.
		int cid = StringUtils.parseInt(request.getParameter("cid"));	
		if(request.getParameter("cid")!=null){
			((AdvancedProfileImpl)profile).setCurrentCourse(
									 profile.getCourse(cid));
		}
		return 187;
	}
 	/** List page mnifest variables */
	public int manifestList(HttpServletRequest request
	,HttpServletResponse response,AdminProfileImpl profile){
			
		// Unlike pagesManifest, this sets the current course even when no cid parameter is
		// present, using whatever parseInt returns for it.
		int cid = StringUtils.parseInt(request.getParameter("cid"));
		((AdvancedProfileImpl)profile).setCurrentCourse(
								profile.getCourse(cid));
		return 176;
	}
	
	/** List course packages  */
	public int listCpack(HttpServletRequest request, 
	HttpServletResponse response, AdminProfileImpl profile)
	{
		// Only column slot 0 of the comparator stored under 1089 is changed, and only when an
		// orderby parameter is present.
		final EdoceoComparator comp = (EdoceoComparator)
			((ProfileImpl)profile).getComparator(1089);
		if(comp != null && request.getParameter("orderby") != null)
		{
			// modify properties of comparator
			final int orderby =
				StringUtils.parseInt(request.getParameter("orderby"));
			final boolean switchOrder =
				StringUtils.parseBool(request.getParameter("switchOrder"), true);
			final String filter = request.getParameter("filter");
			final int colno = 0;
			int[] order = comp.getOrder();
			int[] cols = comp.getCols();
			String[] filters = comp.getFilters();
			// Clicking the column that is already sorted either flips its direction or, when
			// switchOrder is false, stores the new filter; any other column becomes the sort
			// column, ascending, with the new filter. Example: cols[0]=2, order[0]=1, orderby=2
			// with switchOrder true gives order[0]=-1; orderby=3 instead gives cols[0]=3,
			// order[0]=1.
			if(cols[colno] == orderby)
			{
				if(switchOrder)
					order[colno] = (order[colno] == 1) ?
						-1 : 1;
				else
					filters[colno] = filter;
			}
			else
			{
			cols[colno] = orderby;
			order[colno] = 1;
			filters[colno] = filter;
			}
			// The arrays returned by the getters are changed in place and then handed back through
			// set so the comparator applies the new order, column and filter together.
			comp.set(order, cols, filters);
		}
		return 177;
	}
	/** Edit course package  */
	public int editCpack(HttpServletRequest request, 
	HttpServletResponse response, AdminProfileImpl profile)
	        {
	        com.ralnono.edoceo.user.CourseImpl course;
		
		// load course
		String cpid = request.getParameter("cid");
			// A cid parameter selects the course by ID; without one the profile's current course
			// is edited again.
			if(cpid != null)
			{
			course = (com.ralnono.edoceo.user.CourseImpl)profile.getCourse(StringUtils.parseInt(cpid));
		}
		else
		{
  				course = (com.ralnono.edoceo.user.CourseImpl)
				((AdvancedProfileImpl)profile).getCurrentCourse();
		}

		// An ID of zero or less is treated as an invalid course and reported under command 307.
		if(course.getID() <= 0)
		{
			final String message =
		((ProfileImpl)profile).getMessage("msg.courses.bad.course");
			return sendError(request, profile.getCommand(307), message);
		}

		// reset current course and resource		
		((AdvancedProfileImpl)profile).setCurrentCourse(course);
		profile.setLastPage(177);
		return 182;
	}

	/** Update course package */
	public int updateCpack(HttpServletRequest request, 
	HttpServletResponse response, AdminProfileImpl profile)
	        {
		try
		{			
		// Works on the course set as current by an earlier call such as editCpack.
		CourseImpl course = (CourseImpl)
			((AdvancedProfileImpl)profile).getCurrentCourse();
		// The manifest is read before the ID check; a read failure surfaces as
		// IllegalStateException, which none of this method's catch blocks handle.
		XMLManifest manifest = getXMLManifest(course,profile);
		
		if(course.getID() <= 0)
		{
			final String message =
		((ProfileImpl)profile).getMessage("msg.courses.bad.course");
			return sendError(request, profile.getCommand(177), message);
		}
		
		
		String title = request.getParameter("title");

		// The manifest title is set here and written only after the dates are validated and the
		// course record is updated.
		if(title != null){
		 course.setTitle(title);
		 manifest.setTitle(title);
		}
					
		 // Check if dates are in the valid form
			String date1 = request.getParameter("validfrom");
			String date2 = request.getParameter("validto");

			// Both dates are parsed with the profile locale's date format only to validate them; a
			// missing or empty date skips the check. On failure the course is set current again
			// and the error goes to command 312.
			try
			{
				if(date1 != null && date1.length() > 0)
		DateUtils.getDateInstance(((ProfileImpl)profile).getLocale())
					.parse(date1);
				if(date2 != null && date2.length() > 0)	
		DateUtils.getDateInstance(((ProfileImpl)profile).getLocale())
						.parse(date2);
			}
			catch(final ParseException ex)
			{
				((AdvancedProfileImpl)profile).setCurrentCourse(course);
				return sendError(request, profile.getCommand(312), 	
	((ProfileImpl)profile).getMessage("msg.bad.date.format"));
			}
		// The dates are stored as the raw request strings, not as the parsed values.
		course.setValidFrom(request.getParameter("validfrom"));
		course.setValidTo(request.getParameter("validto"));
		
		// is enabled ?
		final String value = request.getParameter("enabled");
		course.setCode(request.getParameter("code"));
		
			// The enabled flag is true whenever the parameter is present, whatever its value, and
			// false when it is absent.
			course.setEnabled((value != null ? true : false));
			
			course.setCredit(
				StringUtils.parseInt(
					request.getParameter("credit")));
		
					
		Edoceo.getApp().logInfo(5,
			"course "+course.getID()+" has been updated", profile);
		
		// The manifest is rewritten only when a title was sent, because the title is the only
		// manifest field this handler changes.
		course.update();
		if(title != null)
		 updateXMLManifestu(course,manifest,profile);
		}catch(final AppException ex){
		// An AppException from any of the course calls in the block is reported as an SQL error
		// under command 307.
		final String message 
			= ((ProfileImpl)profile).getMessage("msg.sql.error");
		return sendError(request, profile.getCommand(307), message);
		}catch(final ParseException ex){
		// A ParseException that reaches here from the block after the inner date check is reported
		// as a bad date format under command 307, not 312.
		final String message 
			= ((ProfileImpl)profile).getMessage("msg.bad.date.format");
		return sendError(request, profile.getCommand(307), message);
		}		
				return 177;
	}

	/** Update course condition R/W */
	public int updateCondition(HttpServletRequest request, 
	HttpServletResponse response, AdminProfileImpl profile)
	        {      
		// new Integer throws NumberFormatException when the cid parameter is missing or not a
		// number, and the same holds for the course parameter below.
		ConditionImpl condition = (ConditionImpl)profile.getCondition(
				new Integer((String)request.getParameter("cid")));		
							
			condition.setName(request.getParameter("name"));
			condition.setCourseID(new Integer((String)request.getParameter("course")));
			condition.setFeedback(request.getParameter("feedBack"));
			condition.setDescription(request.getParameter("desc"));
			
		// A failed update is logged and reported as an error.
		try{
		condition.update();
		}catch(AppException ex){
		Edoceo.getApp().logError(1,
		"update test failed"+ex.toString(), profile);
		return sendError(request, profile.getCommand(307),
			((ProfileImpl)profile).getMessage("msg.sql.error"));
		}
						
		return 177;
	}

	
	
	//update XML manifest	
	public int updateManifest(HttpServletRequest request, HttpServletResponse response,
			AdminProfileImpl profile){
				
		// Edits every general, life-cycle, technical, rights, classification and back-matter field
		// of the current course's manifest from one form.
		CourseImpl course = (CourseImpl)((AdvancedProfileImpl)profile).getCurrentCourse();
		XMLManifest manifest = getXMLManifest(course,profile);
				
		String title = request.getParameter("title");
		String ident = request.getParameter("ident");
		String catalog = request.getParameter("catalog");
		String catNum = request.getParameter("catNum");
		String lang = request.getParameter("lang");
		String desc = request.getParameter("desc");
		String numPages = request.getParameter("numPages");
		String dateCreat = request.getParameter("dateCreat");
		String lastModif = request.getParameter("lastModif");		
		
		// Check if dates are in the valid form
			try
			{
		// The dates are parsed only as a check. A parse failure is printed and reported as an
		// error, and nothing is stored. An empty date skips the check.
				if(dateCreat != null && dateCreat.length() > 0)
		DateUtils.getDateInstance(((ProfileImpl)profile).getLocale())
					.parse(dateCreat);
				if(lastModif != null && lastModif.length() > 0)
		DateUtils.getDateInstance(((ProfileImpl)profile).getLocale())
					.parse(lastModif);
			}
			catch(final ParseException ex)
			{
				ex.printStackTrace();
				return sendError(request, profile.getCommand(307),
					((ProfileImpl)profile).getMessage("msg.bad.date.format"));
			}
		
		
		String ver = request.getParameter("ver");
		String autorFN = request.getParameter("autorFN");
		String autorN = request.getParameter("autorN");
		String eAutorFN = request.getParameter("eAutorFN");
		String eAutorN = request.getParameter("eAutorN");
		String owner = request.getParameter("owner");
		String sound = request.getParameter("sound");
		String video = request.getParameter("video");
		String loc = request.getParameter("loc");
		String copyR = request.getParameter("copyR");
		String purpDesc = request.getParameter("purpDesc");
		String epilog = request.getParameter("epilog");			
		String typLearnTime = request.getParameter("typLearnTime");		
		// Each list field arrives as numbered parameters (keywords0, keywords1, ...) and is
		// gathered in order until the first missing index.
		String keywords [] = XMLattribute("keywords",request);
		String sources [] = XMLattribute("sources",request);
		String plugins [] = XMLattribute("plugins",request);
		String copyrightDesc [] = XMLattribute("copyrightDesc",request);
		String sourceDesc [] = XMLattribute("sourceDesc",request);
		String materials [] = XMLattribute("materials",request);
		
		//General
		manifest.setTitle(title);
		course.setTitle(title);
		manifest.setIdent(ident);
		manifest.setCatalogue(catalog);
		manifest.setCatalogueNumber(catNum);
		manifest.setLanguage(lang);
		manifest.setDescription(desc);		
		manifest.setNumberOfPages(numPages);		
		//Life cycle
		manifest.setDateCreated(dateCreat);		
		manifest.setDateLastModified(lastModif);
		manifest.setVersion(ver);		
		manifest.setAutorFN(autorFN);	
		manifest.setAutorN(autorN);		
		manifest.setEAutorFN(eAutorFN);	
		manifest.setEAutorN(eAutorN);
		manifest.setOwner(owner);		
		//Technical
		manifest.setSound(sound);
		manifest.setVideo(video);		
		manifest.setLocation(loc);
		//Rights
		manifest.setCopyrightAndOtherRestrictions(copyR);
		//Claccification
		manifest.setPurposeDescription(purpDesc);
		//Back matter
		manifest.setEpilog(epilog);
		manifest.setTypicalLearningTime(typLearnTime);
		//Array attributes
		manifest.setKeywords(keywords);
		manifest.setPlugins(plugins);
		manifest.setSourceDescription(sourceDesc);
		manifest.setCopyrightDescription(copyrightDesc);
		manifest.setSourceTypes(sources);
		manifest.setMaterials(materials);
		// The manifest is written only after course.update succeeds.
		
		try{
		course.update();
		}catch(AppException ex){
		Edoceo.getApp().logError(1,
		"update course failed"+ex.toString(), profile);
		return sendError(request, profile.getCommand(307),
			((ProfileImpl)profile).getMessage("msg.sql.error"));
		}
		// Manifest write errors are only logged by updateXMLManifestu, so this handler still
		// returns 176 if storing the manifest fails.
		updateXMLManifestu(course,manifest,profile);
		
		return 176;
	}
	
	/** Edit array elements */	
	public int editElem(HttpServletRequest request, HttpServletResponse response,
			AdminProfileImpl profile){
	// Runs only when state equals "edit", ignoring case; any other state or none returns 201
	// without touching the manifest.
	if(request.getParameter("state") != null
		&& request.getParameter("state").equalsIgnoreCase("edit"))
		{
		CourseImpl course = (CourseImpl)((AdvancedProfileImpl)profile).getCurrentCourse();
		CoursePackage cp = (CoursePackage)profile.getPackage(course.getID());
		XMLManifest manifest = getXMLManifest(course,profile);
		
		// Each array is sized from the package's current list length, so only indexes 0 to
		// length-1 are read; extra form fields are ignored and missing ones become null.
		String keywords[] = new String[cp.getKeywords().length];
		String sources[] = new String[cp.getSourceTypes().length];
		String plugins[] = new String[cp.getPlugins().length];		
		String copyrightDesc[] = new  String[cp.getCopyrightDescription().length];
		String sourceDesc[] = new  String[cp.getSourceDescription().length];
		String materials[] = new  String[cp.getMaterialsText().length];
		
		setValue("keywords",keywords,request);
		setValue("sources",sources,request);
		setValue("plugins",plugins,request);
		setValue("copyrightDesc",copyrightDesc,request);
		setValue("sourceDesc",sourceDesc,request);
		setValue("materials",materials,request);
		
		manifest.setKeywords(keywords);
		manifest.setPlugins(plugins);
		manifest.setSourceDescription(sourceDesc);
		manifest.setCopyrightDescription(copyrightDesc);
		manifest.setSourceTypes(sources);
		manifest.setMaterials(materials);
		updateXMLManifestu(course,manifest,profile);
		return 176;
		
		}else{
		return 201;
		}
	}
	
	private void setValue(String name ,String array[], HttpServletRequest request){
	// Fills slot i with the parameter named name plus i, so the array length fixes how many are
	// read; for "keywords" and length 2 it reads keywords0 and keywords1.
	for(int i=0; i<array.length; i++){
		String new_name = name+String.valueOf(i);
		array[i] = request.getParameter(new_name);
		}
	}	
	private String[] XMLattribute(String name, HttpServletRequest request){
	Vector vect = new Vector();
	int i = 0;
	// Stops at the first missing index, so a gap cuts the list short: sources0, sources1 and
	// sources3 give two values. With no name0 the result is an empty array.
	while(true)        	
		{
		String param = request.getParameter(name+i);
		if(param == null) break;
		vect.addElement(request.getParameter(name+i));
		i++;
		}
		return (String[]) ArrayUtil.toArray(
				vect,new String[0]);		
	}	
	//get Manifest from DataObject
	private XMLManifest getXMLManifest(CourseImpl course, AdminProfileImpl profile){
	//get XML manifest
		Document doc = null;
		try{
			// The reader is closed in the finally block even when parsing fails.
			Reader reader = course.getDataObject().getBinaryData();			
		    try{
		    doc = XmlUtil.parse(reader);
		    }finally{
		    reader.close();
		    }
		}catch(AppException ex){
		// Each read or parse failure is logged and rethrown as IllegalStateException, so callers
		// never get a manifest wrapped around a null document.
		Edoceo.getApp().logError(1,
		"update test failed"+ex.toString(), profile);
		throw new IllegalStateException("course manifest could not be read", ex);
		}catch(IOException ex){
		Edoceo.getApp().logError(1,
		"update test failed"+ex.toString(), profile);
		throw new IllegalStateException("course manifest could not be read", ex);
		}catch(SAXException ex){
		Edoceo.getApp().logError(1,
		"update test failed"+ex.toString(), profile);
		throw new IllegalStateException("course manifest could not be read", ex);
		}
		return new XMLManifest(doc);
	}
	// update Manivest in DB
	private void updateXMLManifestu(CourseImpl course,XMLManifest manifest,AdminProfileImpl profile){
	//serialize manifest and update DB
		Document doc = manifest.getDocument();	
		// Serialization and storage failures are logged but not thrown, so callers receive no
		// signal that the write failed.
		StringWriter writer = new StringWriter();	
		try{				
			XmlUtil.serialize(doc,writer);
		}catch(IOException ex){
		Edoceo.getApp().logError(1,
		"update test failed"+ex.toString(), profile);
		}
		//update manifest in DB
		try{
			// The serialized text is stored against the course's own ID.
			course.updateManifest(writer,course.getID());
		}catch(AppException ex){
		Edoceo.getApp().logError(1,
		"update test failed"+ex.toString(), profile);
		}
		//end serialize
	}
	/**
	* update page DataObjets
	*/
	public int updatePagesXMLManifestu(HttpServletRequest request, HttpServletResponse response,
		 AdminProfileImpl profile){
		CourseImpl course = (CourseImpl)((AdvancedProfileImpl)profile).getCurrentCourse();
		XMLManifest manifest = getXMLManifest(course,profile);
		
		// Certificate
		manifest.setCertificate(StringUtils.parseBool(
							request.getParameter("certificate")));
		// The certificate type is passed through parseInt and back to a string, so the manifest
		// stores the integer form rather than the raw text.
		manifest.setCertificateType(String.valueOf(StringUtils.parseInt(
							request.getParameter("certificateType"))));
		Page page[] = ((CoursePackage)profile.getPackage(course.getID())).getPages();
		
		//get URLs
		int count = page.length;
		Vector vector = new Vector();		
		// Only page types 1, 4, 8 and 9 contribute URLs, and the parameter index is the page's
		// position in the whole array. Example: types [1, 5, 4] read url0 and url2, giving two
		// URLs.
		for(int i=0; i<count;i++){
			if(page[i].getType() == 1 ||
				page[i].getType() == 4  ||
				page[i].getType() == 8  ||
				page[i].getType() == 9){
				String name = "url"+i;
				vector.addElement(request.getParameter(name));
			}
		}
		//URL modify: '/' replaced by '\'
		String url[] = prepareURL((String[])ArrayUtil.toArray(vector,
				new String[vector.size()]),course.getBaseDir());
	
		//get idents
		vector = new Vector();		
		// Idents and titles also include type 5 pages, so for [1, 5, 4] they read three values
		// each while the URL array holds two.
		for(int i=0; i<count;i++){
			if(page[i].getType() == 1 ||
				page[i].getType() == 4  ||
				page[i].getType() == 8  ||
				page[i].getType() == 9  ||
				page[i].getType() == 5 ){
				String name = "ident"+i;
				vector.addElement(request.getParameter(name));
			}
		}
		String idents[] = (String[])ArrayUtil.toArray(vector,
				new String[vector.size()]);
		//get titles
		vector = new Vector();		
		for(int i=0; i<count;i++){
			if(page[i].getType() == 1 ||
				page[i].getType() == 4  ||
				page[i].getType() == 8  ||
				page[i].getType() == 9  ||
				page[i].getType() == 5 ){
				String name = "page"+i;
				vector.addElement(request.getParameter(name));
			}
		}
		String title[] = (String[])ArrayUtil.toArray(vector,
				new String[vector.size()]);

		//set values in manifest
		manifest.setIdents(idents);
		manifest.setTitle(title);
		manifest.setURL(url);
		
		updateXMLManifestu(course,manifest,profile);
		return 177;
	}
	// prepeare URL like C\....
	private String[] prepareURL(String[] url, String baseDir){
	String tmp = "";
	// Every '/' in each URL is replaced by '\', so "a/b.html" becomes "a\b.html"; the input array
	// itself is overwritten and returned.
	for(int i=0; i<url.length;i++){
		tmp = new String(url[i]);
		tmp = tmp.replace('/','\\');
		url[i] = tmp;
		}
	return url;
	}

	
	/** Add new page */	
	public int addPages(HttpServletRequest request, HttpServletResponse response,
		AdminProfileImpl profile)
	{
	// Runs only for state "add", ignoring case; otherwise returns 197.
	if(request.getParameter("state") != null
		&& request.getParameter("state").equalsIgnoreCase("add"))
		{
		CourseImpl course = (CourseImpl)((AdvancedProfileImpl)profile).getCurrentCourse();
		XMLManifest manifest = getXMLManifest(course,profile);
		Page[] pages = ((CoursePackage)profile.getPackage(course.getID())).getPages();
		String nazev_stranky = request.getParameter("page");		
		String url = request.getParameter("url");
		// typ stays 0 when no type parameter is sent, which leaves typOfPage empty.
		int typ = 0;
		if(request.getParameter("type") != null) typ = StringUtils.parseInt(request.getParameter("type"));
		
		// The parsed vlozit_za value is passed as the first argument of createNewPage.
		int ident_page = StringUtils.parseInt(
				request.getParameter("vlozit_za"));
		
		String test = request.getParameter("test");

		//last index	
		int lastIndex = lastIndex(pages);
		// The item ident and resource ident share one number, for example ITEM11 and RESOURCE11.
		String ident_new = "ITEM" + lastIndex;
		String resource_new = "RESOURCE" + lastIndex;
		
		// Only types 1, 4 and 5 get a page kind name; any other type passes an empty string.
		String typOfPage = "";
		if(typ == 1) typOfPage = "page";
		if(typ == 4) typOfPage = "chapter";
		if(typ == 5) typOfPage = "test";
		manifest.createNewPage(ident_page,ident_new,resource_new,nazev_stranky,url,test,typOfPage);
		updateXMLManifestu(course,manifest,profile);
		return 187;
		}else{
		return 197;
		}
	}
	// get last index of pages
	private int lastIndex(Page[] pages){
		// Collects the numeric suffixes of idents starting with "ITEM", sorts them and returns the
		// largest plus one, or 0 when none exist. Example: ITEM3, ITEM10 and RES2 give 11.
		Vector number = new Vector();
		String ident= "";
		for(int i=0; i<pages.length;i++){			
			if(pages[i].getIdent().startsWith("ITEM")){
				ident = pages[i].getIdent().substring("ITEM".length(),
					pages[i].getIdent().length());
				// A suffix that is not a number, such as in "ITEMX", makes Integer.valueOf throw
				// NumberFormatException.
				number.add(Integer.valueOf(ident));
			 }
		}
		if(number.size() > 0){
		Integer[] idents = (Integer[])ArrayUtil.toArray(number,
					new Integer[number.size()]);
		ArrayUtil.sort(idents);		
		return idents[idents.length - 1] + 1;							
		}else{
		return 0;		
		}		
	}
	
	/** Delete pages from array **/
	public int deletePages(HttpServletRequest request, HttpServletResponse response,
		AdminProfileImpl profile)
	{	
	// Runs only for state "delete", ignoring case; otherwise returns 198.
	if(request.getParameter("state") != null
		&& request.getParameter("state").equalsIgnoreCase("delete"))
		{	
		int idPage = StringUtils.parseInt(request.getParameter("idPage"));
		int idCourse = StringUtils.parseInt(request.getParameter("idCourse"));
		CoursePackage pi = (CoursePackage)profile.getPackage(idCourse);
		Page pages[] = (Page[])pi.getPages();		
		// idPage is a position in the package's page array; a value outside it throws
		// ArrayIndexOutOfBoundsException.
		Page page = pages[idPage];
		CourseImpl course = (CourseImpl)((AdvancedProfileImpl)profile).getCurrentCourse();
		XMLManifest manifest = getXMLManifest(course,profile);
		// The page's ident is removed from the current course's manifest, which is then stored.
		manifest.deletePage(page.getIdent());
		//update XML manifest
		updateXMLManifestu(course,manifest,profile);
		return 187;
		}else{
		return 198;
		}
	}

	/** Delete whole Course Package */
	public int deleteCourse(HttpServletRequest request,
			HttpServletResponse response,
			AdminProfileImpl profile){
		return 177;
	}

	/** Add element into array */	
	public int addElem(HttpServletRequest request, HttpServletResponse response,
		AdminProfileImpl profile){
	// Runs only for state "add", ignoring case; the numeric type selects the list that addElements
	// extends with the element text. Any other state returns 200.
	if(request.getParameter("state") != null
		&& request.getParameter("state").equalsIgnoreCase("add"))
		{
		String typ = request.getParameter("type");
		String element = request.getParameter("element");
		CourseImpl course = (CourseImpl)((AdvancedProfileImpl)profile).getCurrentCourse();
		XMLManifest manifest = getXMLManifest(course,profile);
		manifest.addElements(StringUtils.parseInt(typ),element);
		updateXMLManifestu(course,manifest,profile);
		return 176;	
		}else{
		return 200;
		}
	}
	/** Delete element from array */	
	public int delElem(HttpServletRequest request, HttpServletResponse response,
		AdminProfileImpl profile){
		// For each of six lists, a checkbox parameter named list plus "check" plus index marks an
		// entry for removal, with the index range taken from the package's list length.
		CourseImpl course = (CourseImpl)((AdvancedProfileImpl)profile).getCurrentCourse();
		XMLManifest manifest = getXMLManifest(course,profile);
		int idc = course.getID();
		CoursePackage cp = (CoursePackage)profile.getPackage(idc);
		String name = "";
		String[] values = cp.getKeywords();
		Vector temp = new Vector();
		for(int i=0;i<values.length;i++){
		name = "keywordscheck"+i;
		if(request.getParameter(name) != null)
		temp.addElement(manifest.delElements("keywords",i));
		}
		// Elements are gathered first and removed together afterwards, so the index passed to
		// delElements refers to the list as it stood before any removal.
		if(temp.size() > 0){
		Element[] el = (Element [])ArrayUtil.toArray(temp, new Element[temp.size()]);
		manifest.removeElements(el);
		}
		values = cp.getSourceTypes();
		temp = new Vector();
		for(int i=0;i<values.length;i++){
		name = "sourcescheck"+i;		
		if(request.getParameter(name) != null)
		temp.addElement(manifest.delElements("sources",i));
		}
		if(temp.size() > 0){
		Element[] el = (Element [])ArrayUtil.toArray(temp, new Element[temp.size()]);
		manifest.removeElements(el);
		}	
		values = cp.getPlugins();
		temp = new Vector();
		for(int i=0;i<values.length;i++){
		name = "pluginscheck"+i;		
		if(request.getParameter(name) != null)
		temp.addElement(manifest.delElements("plugins",i));
		}		
		if(temp.size() > 0){
		Element[] el = (Element [])ArrayUtil.toArray(temp, new Element[temp.size()]);
		manifest.removeElements(el);
		}		
		values = cp.getCopyrightDescription();
		temp = new Vector();
		for(int i=0;i<values.length;i++){
		name = "copyrightDesccheck"+i;		
		if(request.getParameter(name) != null)
		temp.addElement(manifest.delElements("copyrightDesc",i));
		}		
		if(temp.size() > 0){
		Element[] el = (Element [])ArrayUtil.toArray(temp, new Element[temp.size()]);
		manifest.removeElements(el);
		}		
		values = cp.getSourceDescription();
		temp = new Vector();
		for(int i=0;i<values.length;i++){
		name = "sourceDesccheck"+i;		
		if(request.getParameter(name) != null)
		temp.addElement(manifest.delElements("sourceDesc",i));
		}		
		if(temp.size() > 0){
		Element[] el = (Element [])ArrayUtil.toArray(temp, new Element[temp.size()]);
		manifest.removeElements(el);
		}
		values = cp.getMaterials();
		temp = new Vector();
		for(int i=0;i<values.length;i++){		
		name = "materialscheck"+i;		
		if(request.getParameter(name) != null)
		temp.addElement(manifest.delElements("materials",i));
		}
		if(temp.size() > 0){
		Element[] el = (Element [])ArrayUtil.toArray(temp, new Element[temp.size()]);
		manifest.removeElements(el);
		}
		updateXMLManifestu(course,manifest,profile);
		return 176;			
	}
	
	/** Add new condition */	
	public int addCondition(HttpServletRequest request, HttpServletResponse response,
		AdminProfileImpl profile){

		return 177;
	}
	
	/** Add new condition continue*/ 
	public int addConditionEnd(HttpServletRequest request, HttpServletResponse response,
		AdminProfileImpl profile, String idCond){
		// podminka na typ podminky
	if(request.getParameter("state") != null
		&& request.getParameter("state").equalsIgnoreCase("typZaverPodminky"))		
	{ 
		// In the "typZaverPodminky" state type 1 returns 236 and type 5 copies id_course and pid
		// into request and session attributes as cid and pid before returning 237. Any other type
		// falls through to the check below and ends in the final else branch.
		int typ_podminky = StringUtils.parseInt(request.getParameter("type"));
		switch(typ_podminky){
		case 1: return 236;
		case 5:
		request.setAttribute("cid", request.getParameter("id_course"));		
		request.getSession(true).setAttribute("cid", request.getParameter("id_course"));
		request.setAttribute("pid", request.getParameter("pid"));
		request.getSession(true).setAttribute("pid", request.getParameter("pid"));
		return 237;
		}				
	}	
	if(request.getParameter("state") != null
		&& request.getParameter("state").equalsIgnoreCase("zaver"))
		{
		
		int id_course = StringUtils.parseInt(request.getParameter("id_course"));
		// In the "zaver" state the course comes from id_course, not from the profile's current
		// course.
		CourseImpl course = (CourseImpl)profile.getCourse(id_course);
		XMLManifest manifest = getXMLManifest(course,profile);		
		
		String name = request.getParameter("name");
		String feedback = request.getParameter("feedback");
		String test = request.getParameter("test");		
		ConditionImpl cond = 
			(ConditionImpl)((ProfileImpl)profile).createCondition();
			cond.setCourseID(id_course);
			cond.setName(name);
			cond.setFeedback(feedback);
			// The condition gets one item whose key is "test" and whose value is the test
			// parameter prefixed with "TID".
			cond.addItem("test", "TID"+test);
		// Without an explicit idCond the new ident is one more than the highest numeric ident
		// among the profile's conditions, skipping null or empty ones. Example: "2", "7" and ""
		// give 8.
		if(idCond == null ){
		Condition[] conditions = profile.getConditions();
		Vector idents = new Vector();
		for(int i=0; i<conditions.length; i++){
			if(conditions[i].getIdent()==null || conditions[i].getIdent().length() == 0) ;							
			else idents.addElement(new Integer(StringUtils.parseInt(conditions[i].getIdent())));
			}
		Collections.sort(idents);
		// no condition has an ident yet: start numbering from 1
		int last = idents.isEmpty() ? 0 : (Integer)idents.lastElement();
		int ident = last+1;
		cond.setIdent(String.valueOf(ident));		
		}else{
		cond.setIdent(idCond);
		}
		// An insert failure is logged and reported as an error before the manifest is changed.
		try{
		cond.insert();
		// The info entry is logged only when the profile's add returns true; the insert has
		// already run either way.
		if(profile.add(cond))
		Edoceo.getApp().logInfo(5, 
			"new condition "+cond.getID() + " has been added", profile);

		}catch(AppException ex){
		Edoceo.getApp().logError(1, 
			ExceptionUtil.formatError("adding of a new condition failed",ex), profile);		
		return sendError(request, profile.getCommand(307),
			((ProfileImpl)profile).getMessage("msg.sql.error"));
		}
		manifest.addEndCond(cond.getID());
		updateXMLManifestu(course,manifest,profile);
			return 177;					
		}else{
		((AdvancedProfileImpl)profile).setCurrentCourse(profile.getCourse(StringUtils.parseInt(request.getParameter("cid"))));
		return 202;//kurz
		}
	}

	/** Delete condition - remove condition from profile condition list**/
	public int delCondition(HttpServletRequest request, HttpServletResponse response,
		AdminProfileImpl profile){
		System.out.println("Mazani libovolne podminky kurzu");
		
		System.out.println("Condition id: "+request.getParameter("cndid"));
		System.out.println("Course id: "+request.getParameter("cpid"));	
		
		// Unlike del, no delete() is called on the condition here; it is only passed to the
		// profile's remove.
		int idCondition = StringUtils.parseInt(request.getParameter("cndid"));
		Condition cond = profile.getCondition(idCondition);
		profile.remove(cond);
		
		return 177;	
	}

	/** Sort Conditions list */ 
	public int sortConditions(HttpServletRequest request, HttpServletResponse response,
		AdminProfileImpl profile)
	        {
		// Uses the same column-0 sort logic as listCpack, applied to the comparator stored under
		// 1056.
		final EdoceoComparator comp = (EdoceoComparator)
			((ProfileImpl)profile).getComparator(1056);
		if(comp != null && request.getParameter("orderby") != null)
		{
			// modify properties of comparator
			final int orderby =
				StringUtils.parseInt(request.getParameter("orderby"));
			final boolean switchOrder =
				StringUtils.parseBool(request.getParameter("switchOrder"), true);
			final String filter = request.getParameter("filter");
			final int colno = 0;
			int[] order = comp.getOrder();
			int[] cols = comp.getCols();
			String[] filters = comp.getFilters();
			if(cols[colno] == orderby)
			{
				if(switchOrder)
					order[colno] = (order[colno] == 1) ?
						-1 : 1;
				else
					filters[colno] = filter;
		// kdyz je prepinac false = priradi se hodnota z inputbox bez zmeny	
			}
			else
			{
			cols[colno] = orderby;
				order[colno] = 1;
			filters[colno] = filter;
			}
			comp.set(order, cols, filters);
		}
		
		return 238;
	}

	/** Show All Conditions _Refresh_*/ 
	public int listAllConditions(HttpServletRequest request, HttpServletResponse response,
		AdminProfileImpl profile){
		// The cid parameter is passed on as a request attribute for whatever renders the list.
		request.setAttribute("cid",request.getParameter("cid"));
			
		final EdoceoComparator comp = (EdoceoComparator)
			((ProfileImpl)profile).getComparator(1090);
		if(comp != null && request.getParameter("orderby") != null)
		{
			// modify properties of comparator
			final int orderby =
				StringUtils.parseInt(request.getParameter("orderby"));
			final boolean switchOrder =
				StringUtils.parseBool(request.getParameter("switchOrder"), true);
			final String filter = request.getParameter("filter");
			// Column slot 1 is changed here, and the logic differs from listCpack: a new column
			// keeps the previous direction. Example: cols[1]=2, order[1]=-1 and orderby=3 with
			// switchOrder true give cols[1]=3 with order still -1.
			final int colno = 1;
			int[] order = comp.getOrder();
			int[] cols = comp.getCols();
			String[] filters = comp.getFilters();		
			if(switchOrder)
			{
			if(cols[colno] == orderby)
				order[colno] = (order[colno] == 1) ?
				-1 : 1;
			}
			else	
			filters = new String[]{filters[0],filter};
			// The sort column is set to orderby in every case, including the filter-only path.
			cols[colno] = orderby;	

			comp.set(order, cols, filters);
		}

		return 178;
	}
	
	//** Delete condition **
	public int del(HttpServletRequest request, HttpServletResponse response,
		AdminProfileImpl profile){
		
		// Deletes the stored condition named by the cid parameter; an AppException is printed and
		// reported as an SQL error under command 307.
		int condID = StringUtils.parseInt(request.getParameter("cid"));
		ConditionImpl cnd = (ConditionImpl)profile.getCondition(condID);
		try{
		cnd.delete();
		}catch(AppException ex){
		ex.printStackTrace();
		return sendError(request, profile.getCommand(307),
			((ProfileImpl)profile).getMessage("msg.sql.error"));
		}
		return 177;
		}
	/** Nastaveni vstupnich hodnot */
	public int addNewPageUpgrade(HttpServletRequest request, HttpServletResponse response,
		AdminProfileImpl profile){
		// Copies the cid, url, extension, existCheck and type parameters into request attributes
		// under the same names, unchanged and including nulls, then returns 314.
		String cid = request.getParameter("cid");
		request.setAttribute("cid",cid);

		String url = request.getParameter("url");
		request.setAttribute("url",url);
	
		String extension = request.getParameter("extension");
		request.setAttribute("extension",extension);
		
		String existCheck = request.getParameter("existCheck");
		request.setAttribute("existCheck",existCheck);

		String type = request.getParameter("type");
		request.setAttribute("type",type);
	
		return 314;
	}

}
