/*
 * Models one item of a condition as a numeric type plus a string value, read from and written to
 * item XML elements under type names. check dispatches on the type to a test result, a visited
 * page, the previous page, a nested condition, an absolved course or a point in time, using the
 * student profile and course package. getValueObjectID and getNameValue resolve the object named
 * by the value through an AdminProfile for display.
 */
package com.ralnono.edoceo.course;

import com.ralnono.edoceo.AdminProfile;
import com.ralnono.edoceo.Condition;
import com.ralnono.edoceo.ConditionItem;
import com.ralnono.edoceo.Course;
import com.ralnono.edoceo.CoursePackage;
import com.ralnono.edoceo.Page;
import com.ralnono.edoceo.PageFunction;
import com.ralnono.edoceo.StudentProfile;
import com.ralnono.edoceo.Test;
import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.user.StudentProfileImpl;
import com.ralnono.edoceo.utils.DateUtils;
import com.ralnono.edoceo.utils.StringUtils;

import java.text.ParseException;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class ConditionItemImpl implements ConditionItem
{
	protected String	_value;
	/**
	 * 0 stands for no known type: check fails for it and getType(int) gives it an empty name.
	 */
	protected int		_type;
	
	public ConditionItemImpl() {
		_value	= "";
		_type	= 0;
	}

	/**
	 * A null value becomes an empty string, and an unknown type name gives type 0.
	 */
	public ConditionItemImpl(String type, String value) {
		
		setValue(value);
		_type = getType(type);
	}

	public String getValue() {
		return _value;
	}

	public int getValueObjectID(AdminProfile profile) {
		switch( getType()) {
		case 1:
			// Test and condition values carry the numeric id after three leading characters,
			// course values after four, so for a test "abc17" gives 17. The found object's own ID
			// is returned, and other types return 0.
			Test test = profile.getTest(StringUtils.parseInt(getValue().substring(3)));
			return test.getID();
		case 4:
			Condition cond = profile.getCondition(StringUtils.parseInt(getValue().substring(3)));
			return cond.getID();
		case 5:
			Course course = profile.getCourse(StringUtils.parseInt(getValue().substring(4)));
			return course.getID();
		}
		return 0;
	}

	//показать название элемента условия
	public String getNameValue(AdminProfile profile){
		switch( getType()) {
			case 1:
				// The test name and the title of its course are each passed to getShortenStr with
				// a limit of 30.
				Test test = profile.getTest(getValueObjectID(profile));
				return PageFunction.getShortenStr(test.getName(), 30) + " (" +
						PageFunction.getShortenStr(profile.getCourse(test.getCourseID()).getTitle(), 30) + ")";
			case 4:
				Condition cond = profile.getCondition(getValueObjectID(profile));
				return cond.getName();
			case 5:
				Course course = profile.getCourse(getValueObjectID(profile));
				return course.getTitle();
			case 6:
				// For time items the raw value text is shown.
				return getValue();
		}
		return "";
	}
	
	public int getType() {
		return _type;
	}

	public void setValue(String value) {
		_value = (value != null) ? value : "";
	}

	public void setType(int type){
		// A negative type is ignored and the current type is kept.
		if( type >= 0 ) {
			_type = type;
		}
	}

	/**
	 * Maps the XML type names to the numbers 1 to 6; null or any other name gives 0. getType(int)
	 * below is the reverse mapping.
	 */
	private int getType(String value) {
		if( value != null ) {
			if( value.equals("test")) {
				return 1;
			}
			if( value.equals("page")) {
				return 2;
			}
			if( value.equals("prevpage")) {
				return 3;
			}
			if( value.equals("condition")) {
				return 4;
			}
			if( value.equals("course")) {
				return 5;
			}
			if( value.equals("time")) {
				return 6;
			}
		}

		return 0;
	}

	protected String getType(int type) {
		switch( type ) {
		case 1:
			return "test";
		case 2:
			return "page";
		case 3:
			return "prevpage";
		case 4:
			return "condition";
		case 5:
			return "course";
		case 6:
			return "time";
		}

		return "";
	}

	protected void read(Element root)
		throws SAXException
	{
        // A missing value attribute gives an empty string through DOM getAttribute, and an unknown
        // type name gives 0.
        _type = getType(root.getAttribute("type"));
        _value = root.getAttribute("value");
	}

	protected void build(Element root) {

        Document doc = root.getOwnerDocument();
        Element elem = doc.createElement("item");

        Attr ident = doc.createAttribute("type");
        ident.setValue(getType(getType()));
        elem.setAttributeNode(ident);

        ident = doc.createAttribute("value");
        ident.setValue(getValue());
        elem.setAttributeNode(ident);

		root.appendChild(elem);
	}
	
	//возвращается значение выполнено условие или нет
	protected boolean check(StudentProfileImpl profile, CoursePackage pack, Page page) {		
		// Each type goes to one checker; type 0 or any unknown number fails.
		switch( getType()) {
		case 1:
			return checkTest(profile, pack);
		case 2:
			return checkPage(profile, pack);
		case 3:
			return checkPrevPage(profile, pack, page);
		case 4:
			return  checkCondition(profile, pack, page);
		case 5:
			return checkCourse(profile);
		case 6:
			return checkTime(profile);
		}

		return false;
	}

	private boolean checkTest(StudentProfile profile, CoursePackage course)  
	{
		try {
			// A non-numeric id is logged as a bad test id, and any other error is logged as an
			// exception; both cases end in false.
			Test test = ((StudentProfileImpl)profile).getTest(Integer.parseInt(getValue().substring(3)), course);
			return test.isRight();
		} catch( NumberFormatException ex ) {
			Edoceo.getApp().logError(1, 
								new StringBuffer("checkTest failed - bad test id")
										.append(getValue()).toString(), profile);
		} catch( Throwable ex ) {
			Edoceo.getApp().logException("checkTest failed", ex, profile);
		}

		return false;
	}

	private boolean checkCondition(StudentProfileImpl profile, CoursePackage cp, Page page) 
	{
		if( cp != null ) {
			// A null package or a condition not found in the profile fails; a found condition is
			// checked against the same package and page.
			Condition cond = profile.getCondition(Integer.parseInt(getValue().substring(3)));
			if( cond != null ) {
				return cond.check(profile, cp, page);
			}
		}

		return false;
	}

	private boolean checkCourse(StudentProfile profile) 
	{
		try {
			// Passes only if the profile has the course and it is absolved; any error is logged
			// together with the value and fails.
			int cpid = Integer.parseInt(getValue().substring(4));
			Course item = profile.getCourse(cpid);
			if( item != null && item.isAbsolved() ) {
				return true;
			}
		} catch( Throwable ex ) {
			Edoceo.getApp().logError(1, 
								new StringBuffer("checkCourse() - bad CPID")
										.append(getValue()).toString(), null);
		}

		return false;
	}

	private boolean checkPrevPage(StudentProfile profile, CoursePackage cp, Page page) 
	{
		if( cp != null && page != null ) {
			Page prev = ((PackageImpl)cp).getPrevPage(page);
			// When the page has no previous page, as for the first page, the check passes.
			return	(prev != null) ? prev.isVisited() : true;
		}

		return false;
	}

	private boolean checkPage(StudentProfile profile, CoursePackage cp) 
	{
		if( cp != null ) {
			Page page = ((PackageImpl)cp).getNamedPage(getValue());
			// A page name not found in the package fails the check.
			return	(page != null) ? page.isVisited() : false;
		}

		return false;
	}

	//метод проверки на истечение заданного времени
	private boolean checkTime(StudentProfile profile) 
	{
		// The value is split on spaces into a date token, parsed with the profile's locale date
		// format, and a time token combined with that date; a moment an hour ago passes and one an
		// hour ahead fails. Missing tokens become empty strings, and a ParseException is logged
		// and fails.
		StringTokenizer st = new StringTokenizer(getValue(), " ");
		
		String  str_date = st.hasMoreTokens() ? st.nextToken() : "";
		String  str_time = st.hasMoreTokens() ? st.nextToken() : "";

		try 
		{
			Date date = DateUtils.getDateInstance(profile.getLocale()).parse(str_date);
			Date dateTime = DateUtils.parseTime(str_time, date);
			
			GregorianCalendar now = new GregorianCalendar();
			GregorianCalendar cal = new GregorianCalendar();
			cal.setTime(dateTime);

			// Strictly after: the exact moment itself does not yet pass.
			return now.after(cal);
		} catch( ParseException e ) {
			Edoceo.getApp().logError(1, 
									new StringBuffer("checkTime() - bad Date or Time:")
										.append(getValue()).toString(), null);
		}
		return false;
	}
}
