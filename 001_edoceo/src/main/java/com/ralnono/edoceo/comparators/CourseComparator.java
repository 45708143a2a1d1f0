/*
 * Orders and filters arrays of courses by a list of numeric column codes, each paired with a
 * direction and an optional filter string. The public constructor takes columns, directions and
 * filters together and passes them on to set(), while sortArray uses the protected constructor for
 * a sort without filters. compare walks the columns in order, and the first column that tells two
 * courses apart decides, so later columns only break ties. filter first builds lookup tables for
 * membership columns, then tests each course with the typed filters from createFilters and keeps
 * those that pass every non-empty filter. Several columns give a result only for certain profile
 * kinds, which is why the comparator holds the viewer's profile.
 */
package com.ralnono.edoceo.comparators;

import com.ralnono.edoceo.AdminProfile;
import com.ralnono.edoceo.AdvancedProfile;
import com.ralnono.edoceo.Course;
import com.ralnono.edoceo.Nomination;
import com.ralnono.edoceo.PedagogProfile;
import com.ralnono.edoceo.Profile;
import com.ralnono.edoceo.StudentProfile;
import com.ralnono.edoceo.Term;
import com.ralnono.edoceo.User;
import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.domain.CourseObject;
import com.ralnono.edoceo.manager.ManagerProfileImpl;
import com.ralnono.edoceo.user.CourseImpl;
import com.ralnono.edoceo.user.StudentProfileImpl;
import com.ralnono.edoceo.utils.DateUtils;
import com.ralnono.edoceo.utils.StringUtils;

import java.text.ParseException;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

public class CourseComparator extends EdoceoComparatorImpl {

    /**
     * Static counter shared by every instance, so one call to stateChanged changes what getState
     * returns for all comparators of this class at once.
     */
    private static int _state = 0;	
    
    /**
     * Viewer's profile; it decides which profile-specific columns give a result. The code casts
     * any StudentProfile here to StudentProfileImpl, so it assumes a student profile is always of
     * that class.
     */
    private Profile _profile;
    
	/**
	 * Unlike the protected constructor, this one also hands the filter strings to set(), after the
	 * profile is stored.
	 */
	public CourseComparator(int[] order, int[] cols, String[] filters, ComparatorDataSource dataSource, Locale locale, Profile profile) {
	    super(order, cols, filters, dataSource, locale);
	    _profile = profile;
		set(order, cols, filters);
	}
	
	/**
	 * Used by sortArray; it takes no filters and does not call set(), so an instance built here
	 * gets no filter strings from this constructor.
	 */
	protected CourseComparator(int[] order, int[] cols, Locale locale, Profile profile) {
	    super(order, cols, locale);
	    _profile = profile;
	}
    
    protected int getState() {
    	return _state;
    }
	
	/**
	 * Each call raises the shared counter by one.
	 */
	public static void stateChanged() {
	    _state++;
	}
    
    /**
     * Sorts the array in place; Arrays.sort on objects is a stable merge sort, so courses equal on
     * every column keep their input order. Example: order {1, -1} with cols {14, 24} sorts by
     * title ascending, then by credit descending among equal titles.
     */
    public static void sortArray(Object[] array, int[] order, int[] cols, Locale locale, Profile profile) {
    	CourseComparator comp = new CourseComparator(order, cols, locale, profile);
    	Arrays.sort(array, comp);
    }
	
	public int getType() {
		return 1;
	}
	
	/**
	 * For each active column, c follows the usual negative/zero/positive contract and is
	 * multiplied by that column's direction, so 1 keeps it and -1 reverses it; if every column
	 * ties, the courses compare equal.
	 */
	public int compare(Object o1, Object o2) {
	    
        // Null elements go after every course and two nulls tie; these checks run before the casts
        // below.
        if (o1 == null) return o2 == null ? 0 : 1;
        if (o2 == null) return -1;
	    
		int c = 0;
		
		for (int i = 0; i < _cols.length; i++) {
		    
			// A zero direction switches a column off for sorting; filter() does not read the
			// direction, so the column can still carry a filter.
			if (_order[i] == 0) continue;
			
			Course course1 = (Course) o1;
			Course course2 = (Course) o2;
			Term term1 = null;
			Term term2 = null;
			
			// The student's own term for each course is fetched before the switch because columns
			// 187 and 188 read it; for other profiles both stay null.
			if (_profile instanceof StudentProfile) {
				term1 = ((StudentProfileImpl) _profile).getUserTerm(course1);
				term2 = ((StudentProfileImpl) _profile).getUserTerm(course2);			
			}

			switch (_cols[i]) {
			// Difference of IDs, so smaller IDs come first at direction 1.
			case 13 : c = ((Course) o1).getID() - ((Course) o2).getID(); break;
			case 14 : c = _collator.compare(course1.getTitle(), course2.getTitle()); break;
			case 15: c = DateUtils.compareTo(course1.getValidToDate(), course2.getValidToDate()); break; 
			case 16: c = DateUtils.compareTo(course1.getValidFromDate(), course2.getValidFromDate()); break; 
			// Ranks come from getCourseStatus, e.g. a new course (1) against an absolved one (3)
			// gives -2, so the new course sorts first.
			case 17: c = getCourseStatus(course1) - getCourseStatus(course2); break; 
			case 18:
			    // All flag columns follow one pattern: when both flags agree the XOR is false and
			    // c is 0; otherwise the course with the flag set comes first, e.g. mandatory
			    // against optional gives -1.
			    if (!(course1.isMandatory() ^ course2.isMandatory())) {
			        c = 0;
			    }
			    else if (course1.isMandatory()) c = -1;
			    else c = 1;
			    break;
			case 19:
			    if (!(course1.isSelected() ^ course2.isSelected())) {
			        c = 0;
			    }
			    else if (course1.isSelected()) c = -1;
			    else c = 1;
			    break;
			// Codes 20, 21 and 28 all sort by whether the course has a test.
			case 20:
			case 21:
			case 28:
			    if (!(course1.hasTest() ^ course2.hasTest())) {
			        c = 0;			    
			    }
			    else if (course1.hasTest()) c = -1;
			    else c = 1;
			    break;
			case 22:
			    if (!(course1.isValid() ^ course2.isValid())) {
			        c = 0;
			    }
			    else if (course1.isValid()) c = -1;
			    else c = 1;			    
			    break;
			case 23:
			    if (!(course1.isUrgent() ^ course2.isUrgent())) {
			    	c = 0;			    	
			    }			    
			    else if (course1.isUrgent()) c = -1;
			    else c = 1;			    			    	    		    			    
			    break;
			case 24:			
				c = course1.getCredit() - course2.getCredit(); 
				break;
			case 25:
			    // Each media kind has a weight (test 9, sound 6, video 4), and every combination
			    // gives a different sum: 0, 4, 6, 9, 10, 13, 15, 19. The difference is negated so
			    // richer courses come first, e.g. test plus video (13) against sound alone (6)
			    // gives c = -7.
			    int p1 = (course1.hasTest() ? 9 : 0) + (course1.hasSound() ? 6 : 0) + (course1.hasVideo() ? 4 : 0);
			    int p2 = (course2.hasTest() ? 9 : 0) + (course2.hasSound() ? 6 : 0) + (course2.hasVideo() ? 4 : 0);
			    c = (p1 - p2) * (-1); break;
			// Uses the message count the profile reports per course ID, so courses with fewer
			// messages come first at direction 1.
			case 26: c = _profile.getChatMessageCount(course1.getID()) - _profile.getChatMessageCount(course2.getID()); break;
			case 27: c = DateUtils.compareTo(course1.getStartLearnDate(), course2.getStartLearnDate()); break;
			case 29:
			    if (!(course1.isEnabled() ^ course2.isEnabled()))
				    c = 0;
				else if (course1.isEnabled()) c = -1;
				else c = 1;
				break;
			case 30:
			    if (!(course1.hasSound() ^ course2.hasSound()))
			    	c = 0;
			    else if (course1.hasSound()) c = -1;
			    else c = 1;
			    break;
			case 31:
			    if (!(course1.hasVideo() ^ course2.hasVideo()))
			    	c = 0;
			    else if (course1.hasVideo()) c = -1;
			    else c = 1;
			    break;
			case 186:
			    if (!(course1.isExpired() ^ course2.isExpired()))
			    	c = 0;
			    else if (course1.isExpired()) c = -1;
			    else c = 1;
			    break;
			case 101:
				// Page count of the course package, available only to admin and pedagog profiles;
				// any other profile ties here and logs a warning on every comparison.
				if (_profile instanceof AdminProfile) {
					c = ((AdminProfile) _profile).getPackage(course1.getID()).getCountPages() - ((AdminProfile) _profile).getPackage(course2.getID()).getCountPages();
				}
				else if (_profile instanceof PedagogProfile) {
					c = ((PedagogProfile) _profile).getPackage(course1.getID()).getCountPages() - ((PedagogProfile) _profile).getPackage(course2.getID()).getCountPages();
				}
				else {
					c = 0;
					Edoceo.getApp().logWarning(3, "EdoceoComparator.SORT_COURSE_BY_COUNT_PAGES je mozne pouzit jen v AdminProfile nebo PedagogProfile!");
				}				
			    break;
			case 102:
				if (_profile instanceof AdminProfile) {
					c = ((AdminProfile) _profile).getPackage(course1.getID()).getCountTests() - ((AdminProfile) _profile).getPackage(course2.getID()).getCountTests();
				}
				else if (_profile instanceof PedagogProfile) {
					c = ((PedagogProfile) _profile).getPackage(course1.getID()).getCountTests() - ((PedagogProfile) _profile).getPackage(course2.getID()).getCountTests();
				}
				else {
					c = 0;
					Edoceo.getApp().logWarning(3, "EdoceoComparator.SORT_COURSE_BY_COUNT_TESTS je mozne pouzit jen v AdminProfile nebo PedagogProfile!");
				}				
			    break;
			// Typical learning time in minutes, with the same profile rule and warning as the page
			// and test counts.
			case 103:
				if (_profile instanceof AdminProfile) {
					c = ((AdminProfile) _profile).getPackage(course1.getID()).getTypicalLearningTimeInMinute() - ((AdminProfile) _profile).getPackage(course2.getID()).getTypicalLearningTimeInMinute();
				}
				else if (_profile instanceof PedagogProfile) {
					c = ((PedagogProfile) _profile).getPackage(course1.getID()).getTypicalLearningTimeInMinute() - ((PedagogProfile) _profile).getPackage(course2.getID()).getTypicalLearningTimeInMinute();
				}
				else {
					c = 0;
					Edoceo.getApp().logWarning(3, "EdoceoComparator.SORT_COURSE_BY_TYPICAL_LEARNING_TIME je mozne pouzit jen v AdminProfile nebo PedagogProfile!");
				}								
			    break;
			// Code 121 only filters; for sorting it always ties, so the next column decides.
			case 121: c = 0; break;
		    case 130:
				// Other profiles tie and log a warning, and the break leaves the switch before
				// either cast below is tried.
				if (!(_profile instanceof AdminProfile) && !(_profile instanceof PedagogProfile)) {
				    c = 0;
					Edoceo.getApp().logWarning(3, "EdoceoComparator.SORT_COURSE_BY_COURSE_COND je mozne pouzit jen v AdminProfile nebo PedagogProfile!");
					break;
				}
				
				// Courses with at least one condition come first, using the same XOR pattern as
				// the flag columns.
				if (_profile instanceof AdminProfile) {
					boolean hasCourse1Condition = ((AdminProfile) _profile).getConditions(course1).length > 0;
					boolean hasCourse2Condition = ((AdminProfile) _profile).getConditions(course2).length > 0;
					
					if (!(hasCourse1Condition ^ hasCourse2Condition)) {
				        c = 0;
				    }					
				    else if (hasCourse1Condition) c = -1;
				    else c = 1;                    
				}
				
				if (_profile instanceof PedagogProfile) {
					boolean hasCourse1Condition = ((PedagogProfile) _profile).getConditions(course1).length > 0;
					boolean hasCourse2Condition = ((PedagogProfile) _profile).getConditions(course2).length > 0;
					
					if (!(hasCourse1Condition ^ hasCourse2Condition)) {
				        c = 0;
				    }					
				    else if (hasCourse1Condition) c = -1;
				    else c = 1;                    
				}								
			    break;
		    // Codes 133, 134, 136, 163, 169 and 203, like 121, only filter and always tie here.
		    case 133: c = 0; break;
		    case 134: c = 0; break;
		    case 136: c = 0; break;
			case 163: c = 0; break;
			case 169: c = 0; break;
			case 203: c = 0; break;
			case 161: c = course1.getInteraction() - course2.getInteraction(); break;
			case 158 : c = course1.getTotalCapacity() - course2.getTotalCapacity(); break;
			case 159 : c = course1.getFreeCapacity() - course2.getFreeCapacity(); break;
			// Compares the start of each course's nearest term; when a course has none, null is
			// passed and DateUtils.compareTo decides its place.
			case 160 : {
			    Term t1 = course1.getNearestTerm();
			    Term t2 = course2.getNearestTerm();
			    c = DateUtils.compareTo((t1 != null) ? t1.getStartTime() : null, (t2 != null) ? t2.getStartTime() : null);
			} break;
			// For non-student profiles both terms are null and the column ties.
			case 187:
											    
				c = 0;
				
				// kurzy bez terminu jsou razeny jako prvni
				if (_profile instanceof StudentProfile) {
				    if (term1 == null) c = (term2 == null) ? 0 : -1;
				    else if (term2 == null) c = 1;
				    else c = DateUtils.compareTo(term1.getStartTime(), term2.getStartTime());
				}
				else c = 0;
				
			    break;
			case 188:
			    
				c = 0;
				
				// Term length in days; if the viewer is not a student or either course lacks a
				// student term, the column ties instead of placing one course first.
				if (_profile instanceof StudentProfile && term1 != null && term2 != null) {				    
				    c = term1.getTermLengthInDays() - term2.getTermLengthInDays();
				}
				else c = 0;
				
			    break;			
			// Course code through the locale collator, like the title column.
			case 162 : c = _collator.compare(course1.getCode(), course2.getCode()); break;
			case 202:
			    if (!(course1.isOther() ^ course2.isOther())) {
			    	c = 0;
			    }
			    else if (course1.isOther()) c = -1;
			    else c = 1;
			    break;
			// Unknown codes tie, so they have no effect on the order.
			default : c = 0;
			}
		
			// pokud se rovnaji, postupuji k vyssimu stupni razeni (pokud existuje)
			if (c != 0) return c * _order[i];
		}
		
		return 0;
	}
	
	/**
	 * Returns a new array with the courses that pass every non-empty filter, in input order. A
	 * filter slot that is null or empty is skipped, so with no filter text every course is kept.
	 * Each element is cast to CourseImpl, so the input must hold only that class.
	 */
	protected Object[] filter(Object[] vals) {
		
		Vector v = new Vector();
           
		// Each table stays null unless its column code appears; the membership checks below read
		// them without a null check, relying on this first loop having built one for every such
		// code present.
		Hashtable coursesInCGroup = null;
		Hashtable coursesInNomination = null;
		Hashtable coursesInNominationWithManager = null;
		Hashtable touchedCourses = null;
		Hashtable coursesByHRManager = null;
		Hashtable coursesInNominationWithUser = null;
		Hashtable coursesInNominationWithHRAndState = null;
		
		// pokud je pozadovan filtr na skupiny kurzu ci na jiny, preckoluji vsechny kurzy, aby
		// je bylo mozne rychle porovnat
		for (int j = 0; j < _cols.length; j++) {
			                                                    
			// Course group column: the filter number's absolute value picks the group, e.g. "-5"
			// loads group 5; the sign is read again in the second pass. The table is keyed by
			// Integer ID.
			if (_cols[j] == 21) {
				coursesInCGroup = new Hashtable();
				int fil = StringUtils.parseInt(_filters[j]);
				if (fil < 0) fil = -fil;
				Course[] c = _profile.getCourseGroup(fil).getCourses();
				for (int k = 0; k < c.length; k++) {
					coursesInCGroup.put(new Integer(c[k].getID()), c[k]);
				}
			}                                                     
			
			if (_cols[j] == 133) {
				coursesInNomination = new Hashtable();
				// Nominations for the filter's absolute value, keyed by course title, so two
				// courses with the same title count as one.
				Nomination[] c = _profile.getNominations(Math.abs(StringUtils.parseInt(_filters[j])));
				for (int k = 0; k < c.length; k++) {
					coursesInNomination.put(c[k].getCourse().getTitle(), c[k].getCourse());
				}				
			}
			
			if (_cols[j] == 134) {
				coursesInNominationWithManager = new Hashtable();
				// Same, for the nominations of the HR manager with that ID.
				Nomination[] c = _profile.getNominationsForHRManager(Math.abs(StringUtils.parseInt(_filters[j])));
				for (int k = 0; k < c.length; k++) {
					coursesInNominationWithManager.put(c[k].getCourse().getTitle(), c[k].getCourse());
				}				
			}
			
			// Courses the user touched: those they are nominated to plus those assigned to them.
			// Advanced profiles can look up any user; other profiles only themselves, and for a
			// different uid both lists are empty, so nothing counts as touched.
			if (_cols[j] == 136) {
			    touchedCourses = new Hashtable();
			    User u = null;
			    Nomination[] c1 = null;
			    Course[] c2 = null;
			    int uid = Math.abs(StringUtils.parseInt(_filters[j]));
			    if (_profile instanceof AdvancedProfile) {
			    	u = ((AdvancedProfile) _profile).getUser(uid);
			    	c2 = ((AdvancedProfile) _profile).getCourses(u);
			    }
			    else {
			        if (_profile.getID() == uid) {
			            u = _profile.getAnyUser(_profile.getID());
			            c2 = _profile.getCourses();
			        }
			    }
			    if (u != null) {
			        c1 = _profile.getNominations(u);
			    }
			    else {
			        c1 = new Nomination[0];
			        c2 = new Course[0];
			    }
			    for (int k = 0; k < c1.length; k++) {
			        // Each entry is the domain course object for the ID, keyed by title, so a
			        // course both nominated and assigned ends up as one entry.
			        CourseObject courseObject = _profile.getCourseInDomain(c1[k].getCourseID());
					touchedCourses.put(courseObject.getTitle(), courseObject);
				}			    
			    
			    for (int k = 0; k < c2.length; k++) {
			        CourseObject courseObject = _profile.getCourseInDomain(c2[k].getID());
			    	touchedCourses.put(courseObject.getTitle(), courseObject);
			    }			    
			}
			
			// For a profile that is not a ManagerProfileImpl the table stays empty, so the check
			// in the second pass rejects every course.
			if (_cols[j] == 163) {
			    coursesByHRManager = new Hashtable();
			    if (_profile instanceof ManagerProfileImpl) {
			        CourseObject[] cs = ((ManagerProfileImpl) _profile).getHRManagerCourses();
			        for (int k = 0; k < cs.length; k++) {
			            coursesByHRManager.put(cs[k].getTitle(), cs[k]);
			        }
			    }
			}
			
			// Like column 136 but nominations only; a non-advanced profile filtering on its own ID
			// is cast to User.
			if (_cols[j] == 169) {
			    coursesInNominationWithUser = new Hashtable();
	    		User u = null;
	    		Nomination[] c1 = null;
	    		int uid = Math.abs(StringUtils.parseInt(_filters[j]));
	    		if (_profile instanceof AdvancedProfile) {
	    			u = ((AdvancedProfile) _profile).getUser(uid);
	    		}
	    		else {
	    			if (_profile.getID() == uid) {
	    				u = (User)_profile;
	    			}
	    		}
	    		if (u != null) {
	    			c1 = _profile.getNominations(u);
	    		} else {
	    			c1 = new Nomination[0];
	    		}
	    		for (int k = 0; k < c1.length; k++) {
	    			coursesInNominationWithUser.put(c1[k].getCourse().getTitle(), c1[k].getCourse());
	    		}				
			}
			
			// Filter text has the form "manager&state", e.g. "12&3" keeps courses from nominations
			// of HR manager 12 whose state is 3; a missing manager token reads as "0" and a
			// missing state as "-1".
			if (_cols[j] == 203) {
			    StringTokenizer st = new StringTokenizer(_filters[j], "&");
			    
			    int manID = StringUtils.parseInt((st.hasMoreTokens()) ? st.nextToken() : "0");
			    int state = StringUtils.parseInt((st.hasMoreTokens()) ? st.nextToken() : "-1");
			    
			    coursesInNominationWithHRAndState = new Hashtable();
				Nomination[] c = _profile.getNominationsForHRManager(Math.abs(manID));
				for (int k = 0; k < c.length; k++) {
				    if (c[k].getState() == state) coursesInNominationWithHRAndState.put(c[k].getCourse().getTitle(), c[k].getCourse());
				}				
			}
		}
		
		// Built after the tables; a date filter that fails to parse has its text rewritten to
		// "#error", which is not empty, so that slot is still matched below.
		ComparatorFilter[] filters = createFilters();
		
		// vlastni filtraci
		for (int i = 0; i < vals.length; i++) {
			// match starts true and the inner loop stops at the first failing column, so a course
			// must pass all active filters.
			boolean match = true;
			
			// projedu filtracni sloupce a dam pokud ty to plati i k vsem filtracnim polim
			for (int j = 0; j < _cols.length; j++) {
				if (_filters[j] == null || _filters[j].equals("")) continue;
				CourseImpl course = (CourseImpl) vals[i];				
				
				switch (_cols[j]) {
				case 13 : 
				    match = filters[j].matchInt(course.getID()); 
				    break;
				case 14 : 
				    // The filter text arrives lowercased from set(), so the match ignores case.
				    if (course.getTitle().toLowerCase(_locale).indexOf(_filters[j]) == -1) match = false;				    
				    break;
				case 15: 
				    match = filters[j].matchDate(course.getValidToDate()); 
				    break;
				case 16: 
				    match = filters[j].matchDate(course.getValidFromDate()); 
				    break;
				case 17: 
				    match = filters[j].matchInt(course.getStatus()); 
				    break;
				case 18: 
					match = filters[j].matchBool(course.isMandatory()); 
					break;
				case 19: 
					match = filters[j].matchBool(course.isSelected()); 
					break;
				case 28: 
				    match = filters[j].matchBool(course.hasTest()); 
				    break;
				case 22:
				    match = filters[j].matchBool(course.isValid());
				    break;
				case 23:
				    match = filters[j].matchBool(course.isUrgent());
				    break;
				case 24:			
					match = filters[j].matchInt(course.getCredit());
					break;
				case 25:
				    // Builds a tag from the letters t, s, v in that fixed order and keeps the
				    // course only if the lowercased filter is a substring; e.g. test plus video
				    // gives "tv", which matches "t", "v" or "tv" but not "ts".
				    String p1 = ((Course) vals[i]).hasTest() ? "t" : ""; 
				    p1 += ((Course) vals[i]).hasSound() ? "s" : "";
				    p1 += ((Course) vals[i]).hasVideo() ? "v" : "";
				    if (p1.indexOf(_filters[j].toLowerCase()) == -1) match = false;			    
				    break;
				case 21:
					// A non-negative value keeps only group members; a negative one keeps only
					// non-members.
					int fil = StringUtils.parseInt(_filters[j]);
					if (fil >= 0) {
					    if (!coursesInCGroup.containsKey(new Integer(course.getID()))) match = false;
					} 
					else {
					    if (coursesInCGroup.containsKey(new Integer(course.getID()))) match = false;
					}
					break;
				case 20:
					// For advanced profiles a non-negative value requires an assignment of the
					// course under that number and a negative one requires none; otherwise the
					// profile's own course lookup is used, where a returned course with ID 0
					// counts as not assigned.
					int fil7 = StringUtils.parseInt(_filters[j]);
					if (_profile instanceof AdvancedProfile) {
					    if (fil7 >= 0) {
					        if (!((AdvancedProfile) _profile).existsCourseAssign(fil7, course.getID())) match = false;
					    } else {
					        if (((AdvancedProfile) _profile).existsCourseAssign(-fil7, course.getID())) match = false;
					    }	
					} 
					else {
					    if (fil7 >= 0) {
					        if (_profile.getCourse(course.getID()).getID() == 0) match = false;
					    } else {
					        if (_profile.getCourse(course.getID()).getID() != 0) match = false;
					    }
					}
					break;
				case 26: 
				    match = filters[j].matchInt(_profile.getChatMessageCount(course.getID())); 
				    break;
				case 27:
				    match = filters[j].matchDate(course.getStartLearnDate()); 
				    break;
				case 133:
				    if (!coursesInNomination.containsKey(course.getTitle())) match = false;
				    break;
				case 29: 
				    match = filters[j].matchBool(course.isEnabled()); 
				    break;
				case 30:
				    match = filters[j].matchBool(course.hasSound());
				    break;
				case 31:
				    match = filters[j].matchBool(course.hasVideo());
				    break;
				case 186: 
				    match = filters[j].matchBool(course.isExpired());
				    break;
				case 134:
				    if (!coursesInNominationWithManager.containsKey(course.getTitle())) match = false;
				    break;
				case 136 : {
				    // A positive user ID keeps touched courses; zero or negative keeps the rest.
				    if (StringUtils.parseInt(_filters[j]) > 0) {				    
				    	if (!touchedCourses.containsKey(course.getTitle())) match = false;
				    } else {
				        if (touchedCourses.containsKey(course.getTitle())) match = false;
				    }
				} break;
				// Profiles that are neither admin nor pedagog fail these filters outright and log
				// a warning for each course.
				case 101: 
				    if (_profile instanceof AdminProfile) {
				        match = filters[j].matchInt(((AdminProfile) _profile).getPackage(course.getID()).getCountPages());
				    }
				    else if (_profile instanceof PedagogProfile) {
				    	match = filters[j].matchInt(((PedagogProfile) _profile).getPackage(course.getID()).getCountPages());
				    }
				    else {
				        Edoceo.getApp().logWarning(3, "EdoceoComparator.SORT_COURSE_BY_COUNT_PAGES je mozne pouzit jen v AdminProfile nebo PedagogProfile!");
				        match = false;
				    }                    
				    break;
				case 102: 
				    if (_profile instanceof AdminProfile) {
				        match = filters[j].matchInt(((AdminProfile) _profile).getPackage(course.getID()).getCountTests());
				    }
				    else if (_profile instanceof PedagogProfile) {
				    	match = filters[j].matchInt(((PedagogProfile) _profile).getPackage(course.getID()).getCountTests());
				    }
				    else {
				        Edoceo.getApp().logWarning(3, "EdoceoComparator.SORT_COURSE_BY_COUNT_TESTS je mozne pouzit jen v AdminProfile nebo PedagogProfile!");
				        match = false;
				    }                    
				    break;
				case 103: 
				    if (_profile instanceof AdminProfile) {
				        match = filters[j].matchInt(((AdminProfile) _profile).getPackage(course.getID()).getTypicalLearningTimeInMinute());
				    }
				    else if (_profile instanceof PedagogProfile) {
				    	match = filters[j].matchInt(((PedagogProfile) _profile).getPackage(course.getID()).getTypicalLearningTimeInMinute());
				    }
				    else {
				        Edoceo.getApp().logWarning(3, "EdoceoComparator.SORT_COURSE_BY_TYPICAL_LEARNING_TIME je mozne pouzit jen v AdminProfile nebo PedagogProfile!");
				        match = false;
				    }                    
				    break;
				case 121:
				    // Profiles that are not a PedagogProfile never match this filter.
				    if (_profile instanceof PedagogProfile && ((PedagogProfile) _profile).isPedagog(course)) {
				        match = filters[j].matchInt(_profile.getID());
				    } else {
				    	match = false;
				    }
				    break;
				case 158 : 
				    match = filters[j].matchInt(course.getTotalCapacity());				    
				    break;
				case 159 : 
				    match = filters[j].matchInt(course.getFreeCapacity()); 				    
				    break;
				case 160 : {
				    Term t = course.getNearestTerm();
				    // With no nearest term the course fails a start-date filter.
				    if (t == null) {
				        match = false;			        
				    } 
				    else {
				        match = filters[j].matchDate(t.getStartTime());				        
				    }			    
				} break;
				case 161:
				    match = filters[j].matchInt(course.getInteraction());
				    break;
				case 162 : 
				    // The code is matched by substring, lowercased with the same locale as the
				    // title.
				    if (course.getCode().toLowerCase(_locale).indexOf(_filters[j]) == -1) match = false;
				    break;
				case 163 :
				    if (!coursesByHRManager.containsKey(course.getTitle())) match = false;
				    break;
				case 169:
				    if (StringUtils.parseInt(_filters[j]) > 0) {
						if (!coursesInNominationWithUser.containsKey(course.getTitle())) match = false;
					} else {
					    if (coursesInNominationWithUser.containsKey(course.getTitle())) match = false;
					}
				    break;
				// For non-students, or a course with no student term, match is left true, so such
				// courses pass this filter.
				case 187 : 				    				    
				    if (_profile instanceof StudentProfile) {
				        Term term = ((StudentProfileImpl) _profile).getUserTerm(course);			        
				        if (term != null) {
				            match = filters[j].matchDate(term.getStartTime());				            
				        }
				    }				    
				    break;
				// Same rule as column 187: without a student term the course passes.
				case 188 : 
				    if (_profile instanceof StudentProfile) {
				        Term term = ((StudentProfileImpl) _profile).getUserTerm(course);			        
				        if (term != null) {
				            match = filters[j].matchInt(term.getTermLengthInDays());				            
				        }
				    }				    
				    break;
				case 202:
				    match = filters[j].matchBool(course.isOther());
				    break;
				case 203 : {
				    if (!coursesInNominationWithHRAndState.containsKey(course.getTitle())) match = false;
				} break;
				}
				if (!match) break;
			}
			
			if (match) v.add(vals[i]);
		}
		
		// vlozim prokurzene veci do praveho pole objektu
		Object[] objs = new Object[v.size()];
		// Copying in vector order keeps the surviving courses in their input order.
		for (int i = 0; i < v.size(); i++) {
			objs[i] = v.get(i);

		}
		
		return objs;
	}
	
	/**
	 * Builds one typed filter per filter slot, chosen by that slot's column: integer, date or
	 * boolean. Columns matched by text or by lookup table get no entry and stay null, and filter()
	 * never reads those slots. _cols is indexed by the filter index, so it must be at least as
	 * long as _filters.
	 */
	protected ComparatorFilter[] createFilters() {
		
	    ComparatorFilter[] filters = new ComparatorFilter[_filters.length];
	    
	    for (int i = 0; i < _filters.length; i++) {
	        switch (_cols[i]) {
	        case 13:
	        case 17:
	        case 20:
	        case 21:
	        case 24:
	        case 26: 
	        case 101: 
			case 102: 
			case 103: 
	        case 121: 
	        case 158:
	        case 159:
	        case 161:
	        case 188:
	            filters[i] = new IntegerFilter(_filters[i]); break;
	        case 16:
	        case 15:
	        case 160:
	        case 27:
	        case 187:
	            // A date that fails to parse is logged, its filter text replaced by "#error", and
	            // a DateFilter built with no arguments used instead, so filtering goes on rather
	            // than throwing.
	            try {
                    filters[i] = new DateFilter(_filters[i], _locale);
                } catch (ParseException e) {
                    Edoceo.getApp().logWarning(5, e.getMessage());
                    _filters[i] = "#error";
                    filters[i] = new DateFilter();
                }
                break;
	        case 18: 
			case 19: 
			case 28:
			case 23:
			case 22:
			case 29: 
			case 30: 
			case 31: 
			case 186: 
			case 202: 
				filters[i] = new BooleanFilter(_filters[i], true);
	        }
	    }	    
	    
	    return filters;
	}
	
	/**
	 * Accepts the array only when every code is one this class handles; the first unknown code
	 * returns false, and an empty array returns true.
	 */
	protected boolean checkCols(int[] cols) {
		
		for (int i = 0; i < cols.length; i++) {			
			switch (cols[i]) {                                      
			case 13: 
			case 14: 			
			case 15: 
			case 16:
			case 17: 
			case 18: 
			case 19: 
			case 20:
			case 21:
			case 22:
			case 23:			
			case 24:
			case 25: 
			case 26:
			case 27:
			case 28:
			case 29:
			case 30:
			case 31:                    			
			case 101:
			case 102:
			case 103:
			case 121:
			case 130:
			case 133:
			case 134:
			case 136:
			case 158:
			case 159:
			case 160: 
			case 161: 
			case 162:
			case 163:
			case 169:
			case 186:
			case 187:
			case 188:
			case 202:
			case 203:
				break;
			default : return false;
			}
		}
		return true;
	}

	/**
	 * Ranks are 1 new, 2 active, 3 absolved, 4 anything else, checked in that order, so a course
	 * both new and active counts as new. A disabled course then becomes 5 whatever it was, and an
	 * enabled one that is invalid and not absolved becomes 4; e.g. an invalid new course ranks 4,
	 * while an invalid absolved one keeps 3.
	 */
	private int getCourseStatus(Course course) {
		
		int status;
		
		if (course.isNew()) status = 1; 
		else if (course.isActive()) status = 2;
		else if (course.isAbsolved()) status = 3;
		else status = 4;
		
		if (!course.isEnabled()) {
			status = 5;
		}
		else if (!course.isValid()&&!course.isAbsolved()) {
			status = 4;
		}
			
		return status;
	}
}
