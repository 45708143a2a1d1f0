/*
 * Builds the single player-side student profile from the file-backed factories that PlayerServer's
 * static getters return, and caches tests and block conditions by id. The constructor loads every
 * installed course with this user's first result and CMI core, sorts the courses and stamps the
 * logon time. A failure there is reported on the console and not thrown. getTest and getCondition
 * fill the inherited _tests and _conditions maps lazily on first request, and deleteAllTestResults
 * drops the cached tests of one course. The current course and the CMI session are plain holders
 * set from outside, and PlayerServer.shutdown saves and clears the current course.
 */
package com.ralnono.edoceo.player;

import com.ralnono.edoceo.Condition;
import com.ralnono.edoceo.Course;
import com.ralnono.edoceo.CoursePackage;
import com.ralnono.edoceo.StudentProfile;
import com.ralnono.edoceo.Test;
import com.ralnono.edoceo.User;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.cmi.CmiSession;
import com.ralnono.edoceo.course.ConditionImpl;
import com.ralnono.edoceo.course.TestImpl;
import com.ralnono.edoceo.domain.CMICoreObject;
import com.ralnono.edoceo.domain.ConditionObject;
import com.ralnono.edoceo.domain.CourseObject;
import com.ralnono.edoceo.domain.CourseResultObject;
import com.ralnono.edoceo.domain.TestObject;
import com.ralnono.edoceo.domain.UserObject;
import com.ralnono.edoceo.user.CourseImpl;
import com.ralnono.edoceo.user.ProfileImpl;
import com.ralnono.edoceo.user.StudentProfileImpl;
import com.ralnono.edoceo.utils.ArrayUtil;

import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JOptionPane;

/**
 * Player profili kurzu - jednoho student nebo ucitele. Jeho obsah se pri startu 
 * aplikace inicializuje. (pouze 1 profil)
 */   
public class PlayerProfileImpl extends StudentProfileImpl implements StudentProfile 
{  

  /**
   * Set through setCmiSession; this class only stores it and returns it.
   */
  private CmiSession _cmiSession;
  /**
   * Course that is open at the moment; PlayerServer.shutdown saves it and sets it back to null
   * before writing the results file.
   */
  private PlayerPackageImpl _currentCourse;

	/**
	 * Vytvori novy profile kurzu.
	 */
	public PlayerProfileImpl(UserObject user) throws AppException 
  {
    super(user);

		try 
    {
			System.out.println(Resources.getText("user.init"));
			PlayerServer.getConsole().setStatus(Resources.getText("user.init"));
			// Arrays.sort uses the elements' natural ordering, so every Course returned here must
			// be comparable to the others or the sort throws.
			_courses = readCourses();
			Arrays.sort(_courses);
			// Only the in-memory user is stamped here; it is written back later through saveUser.
			_user.setLastLogon(new Date());
      System.out.println(Resources.getText("user.init.ok"));
  		PlayerServer.getConsole().setStatus("OK");
    }
    catch (AppException ex) 
    {
      // An AppException from loading courses is shown in a dialog and on the status line but not
      // rethrown, so the profile can be constructed without its courses loaded.
      JOptionPane.showMessageDialog(PlayerServer.getConsole(), Resources.getText("user.init.failed", new String[]{ex.getMessage()}),
          Resources.getText("error"), JOptionPane.ERROR_MESSAGE);
      PlayerServer.getConsole().setStatus(Resources.getText("user.init.failed", new String[]{ex.getMessage()}));
      System.out.println("EXCEPTION - PlayerProfileImpl.<init> failed: " + ex.toString());
      ex.printStackTrace();
    } 
	}

	/**
	 * Nacte seznam nahranych kurzu.
   * Kurz ma zaveden jen 1 uzivatel a ten zaroven vlastni vsechny vysledky.
	 */   
  protected Course[] readCourses() throws AppException
  {
    // Keyed by course ID, so two course objects with the same ID leave only the one read last.
    Hashtable temp = new Hashtable();
    CourseObject courseObjs[] = PlayerServer.getCourseFactory().getCourses();
 
    for (int i=0; i < courseObjs.length; i++) 
    {
      CourseResultObject results[] = PlayerServer.getCourseResultFactory().getCourseResults(_user, courseObjs[i]);     
      CourseResultObject result = null;
      CMICoreObject cmiCore = null;

      // Only the first stored result is used. A course never started has no result, so it is built
      // with null for both the result and the CMI core.
      if (results.length > 0) {
        result = results[0];
        // The CMI core is looked up by the result's enrollment ID, so it exists only for courses
        // that have a result.
        cmiCore = PlayerServer.getCMIFactory().getCMICoreObject(result.getEnrollmentID());
      }
        
      CourseImpl courseImpl = (CourseImpl)createCourse(courseObjs[i], null, result, cmiCore);
      temp.put(new Integer(courseImpl.getID()), courseImpl);
    }
    return (Course[])ArrayUtil.toArray(temp, new Course[temp.size()]);
  }

  public CourseResultObject createCourseResult() {
    return PlayerServer.getCourseResultFactory().createCourseResult();
  }
  
  public String getCoreMap() {
    return "";
  }


  public void setCmiSession(CmiSession session) {
    _cmiSession = session;
  }
  
  
  public CmiSession getCmiSession() {
    return _cmiSession;
  }
  
  
  public CMICoreObject createCMICoreObject(int eid) throws AppException {
    return PlayerServer.getCMIFactory().getCMICoreObject(eid);
  }


	public void setCurrentCourse(PlayerPackageImpl course) {
		_currentCourse = course;
	}
  
  
  public PlayerPackageImpl getCurrentCourse() {
    return _currentCourse;
  }
  
  
  public User[] getLectors(Course course) 
	{
		// v player verzi je to zbytecne
		return new User[0];	
	}

  public void saveUser() throws AppException {
    // Writes the user back only when isValid reports true; otherwise the call does nothing.
    if (_user.isValid())
      _user.update();    
  }

  
  public Test getTest(int tid, CoursePackage course) 
	{
		Integer id = new Integer(tid);
		// A cached test is returned as is, so a second call for tid 5 gives the same object and
		// ignores the course argument.
		TestImpl test = (TestImpl)_tests.get(id);
		if (test != null) return test;
		
		try 
		{
  		// tento profil vlastni svoje testy
      TestObject test_data = PlayerServer.getTestFactory().getLastTestResult(((ProfileImpl)this).getDataObject(), getDataObject(course), tid);
      if (test_data == null)
      {
    		// jinak existuje jen test, zatim bez vysledku
    		test_data = PlayerServer.getTestFactory().getTest(tid);
    		if (test_data != null)
    		{
    			test_data.setUserID(((ProfileImpl)this).getID());
    			test_data.setCourseID(course.getID());
    		}
        else
          System.out.println("EXCEPTION - PlayerProfileImpl.getTest(tid) - TID not found: " + tid);
      }

  		if (test_data != null)
  		{
  			test = (TestImpl)createTest(test_data);
  			// init needs the course base directory and runs before caching, so a test whose init
  			// throws never enters the map.
  			test.init(course.getBaseDir());

    		// podle vzoru profilu jsou testy v mape
    		_tests.put(id, test);
  			return test;
  		}
		}
    catch (Exception ex) 
    {
      ex.printStackTrace();
      System.out.println("EXCEPTION - PlayerProfileImpl.getTest(tid) - failed: " + ex.getMessage());      
    }
    
		// Priradit nejaky prazdny test, aby aplikace vubec fungovala 
    return TestImpl.createTest(this);
	}

  public Test createTest() {
    try {
      Test temp = createTest(PlayerServer.getTestFactory().createTest());
      return temp;
    }
    catch (Throwable ex) {
      System.out.println("EXCEPTION - PlayerProfileImpl.createTest(tid) - failed: " + ex.getMessage());
      return TestImpl.createTest(this);
    }
  }
  
  /**
   * Smaze vsechny vysledky testu pro zadany kurz.
   */   
  public void deleteAllTestResults(Course course) throws AppException
  {
  	Enumeration tests = _tests.elements();
  	while (tests.hasMoreElements())
  	{
  		TestImpl testImpl = (TestImpl)tests.nextElement();
  		// Tests are matched by course ID. Each match is reset and removed from the cache, so the
  		// next getTest for it loads it from the factory again.
  		if (testImpl.getCourseID() == course.getID())
  		{
  			testImpl.reset();
  			_tests.remove(new Integer(testImpl.getID()));
  		}
  	}    
  }

  
  /**
   * Vrati objekt s logikou bloku zadaneho podle jeho id. 
   */   
  public Condition getCondition(int pid) 
  { 
    // podle vzoru profilu jsou logiky v mape
    Integer id = new Integer(pid);
    Condition cond = (Condition)_conditions.get(id);
    // A condition that is found is read once and then cached. A missing or failing one returns
    // null and is not cached, so it is looked up again next time.
    if (cond == null)
    {
      try
      {
        ConditionObject cobject = PlayerServer.getConditionFactory().getCondition(pid);
        if (cobject != null)
        {
          ConditionImpl temp = (ConditionImpl)createCondition(cobject);
          temp.read();
          cond = temp;
          _conditions.put(id, cond);
        }
      }
      catch (Exception ex)
      {
        System.out.println("EXCEPTION - PlayerProfileImpl.getCondition(" + pid + ") failed: " + ex.getMessage());
        ex.printStackTrace();
      }
    }
    return cond;  
  }
  
  
	public String getLangCode() {
  	// Returns only the language part of the profile locale, e.g. cs_CZ gives "cs".
  	return getLocale().getLanguage().toLowerCase();
  }
  
  
  public void setDisplayLanguage(String language) {
    setLanguage(language);
  }
  
  
  public String getMessage(String key) {
    return Resources.getText(key);
  }
  
  
  public String getMessage(String key, String[] params) {
    return Resources.getText(key, params);
  }


  protected boolean open() {
    System.out.println("EXCEPTION - PlayerProfileImpl.open() - UNSUPPORTED OPERATION");
    return false;
  }  
  
  
}
