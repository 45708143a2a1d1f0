/*
 * Holds a student's profile: the student's course groups and courses, loaded by open(), a table of
 * course packages currently being run, and per-user caches of tests and conditions that are loaded
 * from the domain factories on first request. Packages are registered with addCoursePackage, and
 * save() flushes each one through removeCoursePackage, which writes it back into the matching
 * course record. The import methods (insertEnrollmentData, insertTestData, insertCmiData) write
 * supplied results to the data layer and open a package for the course when none is running, so
 * that it can be saved. Most lookups that miss return empty objects from the no-argument factory
 * methods; getCoursePackage, getCondition and getUserTerm return null instead. Data-layer failures
 * are mostly logged through the application object, though the import methods throw AppException.
 */
package com.ralnono.edoceo.user;

import com.ralnono.edoceo.Condition;
import com.ralnono.edoceo.Course;
import com.ralnono.edoceo.CourseGroup;
import com.ralnono.edoceo.CoursePackage;
import com.ralnono.edoceo.Feedback;
import com.ralnono.edoceo.Nomination;
import com.ralnono.edoceo.Role;
import com.ralnono.edoceo.StudentProfile;
import com.ralnono.edoceo.Term;
import com.ralnono.edoceo.Test;
import com.ralnono.edoceo.User;
import com.ralnono.edoceo.UserGroup;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.controller.LearnController;
import com.ralnono.edoceo.course.ConditionImpl;
import com.ralnono.edoceo.course.PackageImpl;
import com.ralnono.edoceo.course.TestImpl;
import com.ralnono.edoceo.domain.CMICoreObject;
import com.ralnono.edoceo.domain.ConditionObject;
import com.ralnono.edoceo.domain.CourseAssignObject;
import com.ralnono.edoceo.domain.CourseGroupObject;
import com.ralnono.edoceo.domain.CourseObject;
import com.ralnono.edoceo.domain.CourseResultObject;
import com.ralnono.edoceo.domain.FeedbackObject;
import com.ralnono.edoceo.domain.RoleObject;
import com.ralnono.edoceo.domain.TestObject;
import com.ralnono.edoceo.domain.UserGroupObject;
import com.ralnono.edoceo.domain.UserObject;
import com.ralnono.edoceo.domain.base.CMIAttemptObjectImpl;
import com.ralnono.edoceo.domain.base.CMIObjectiveObjectImpl;
import com.ralnono.edoceo.domain.base.CMIStatusObjectImpl;
import com.ralnono.edoceo.domain.base.CMITryObjectImpl;
import com.ralnono.edoceo.utils.ArrayUtil;
import com.ralnono.edoceo.utils.StringUtils;
import com.ralnono.edoceo.utils.XmlUtil;

import java.io.IOException;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class StudentProfileImpl extends ProfileImpl implements StudentProfile {

  /**
   * Cache filled lazily by getCondition. A condition that is missing or fails to load is not
   * stored, so the factory is queried again on the next call with that ID.
   */
  protected Hashtable _conditions; // of Conditions (key is ID of condition)

  /**
   * Cache of TestImpl instances keyed by Integer test ID. getTest(int, CoursePackage) fills it,
   * getClearTest and insertTestData replace entries, and deleteAllTestResults removes entries so
   * that later lookups do not return results that were deleted from the database.
   */
  protected Hashtable _tests = new Hashtable();
  /**
   * Values are cast to PackageImpl by save() and by the import methods, so only PackageImpl
   * instances should be stored here.
   */
  protected Hashtable _cur_courses; // aktualni kurzy, key je jejich ID

  /**
   * Snapshot that only open() and getCourses(true) replace. getCourse and the
   * selected/absolved/other filters read it without refreshing.
   */
  protected Course[] _courses; // vsechny studentovi kurzy
  protected CourseGroup[] _course_groups; // skupiny kurzu studenta

  /**
   * Every collection starts empty rather than null, so lookups work and return empty objects
   * before open() has loaded anything.
   */
  public StudentProfileImpl(UserObject user) throws AppException {
    super(user);
    _conditions = new Hashtable();
    _cur_courses = new Hashtable();
    _courses = new Course[0];
    _course_groups = new CourseGroup[0];
  }

  /**
   * Nacte skupiny kurzu studenta.
   */
  private CourseGroup[] readCourseGroups() throws AppException {
    // Builds one facade per data object, in factory order; an empty result gives an empty array,
    // and createCourseGroup turns a null element into an empty group.
    CourseGroupObject[] objects = getDomain().getCourseGroupFactory()
        .getCourseGroups(getDataObject());
    CourseGroup[] groups = new CourseGroup[objects.length];

    for (int i = 0; i < groups.length; i++)
      groups[i] = createCourseGroup(objects[i]);

    return groups;
  }

  /**
   * Course groups are loaded before courses. If reading courses fails after the groups succeeded,
   * _course_groups is already replaced while _courses keeps its old value. Catching Throwable
   * turns even runtime errors into a logged false return.
   */
  protected boolean open() {
    boolean ok = false;
    try {
      Edoceo.getApp().logInfo(5,
          "StudentProfile/open - initializing user object...", this);

      _course_groups = readCourseGroups();
      _courses = super.readCourses(this);

      Edoceo.getApp().logInfo(5, "StudentProfile/open - user initializing OK!",
          this);
      ok = true;
    } catch (AppException ex) {
      Edoceo.getApp().logError(1,
          new StringBuffer("StudentProfile/readCourses() failed -").append(
              ex.toString()).toString(), this);
    } catch (Throwable ex) {
      Edoceo.getApp().logException("StudentProfile/readCourses() failed", ex,
          this);
    }

    return ok;
  }

  protected boolean close() {
    return true;
  }

  /**
   * For a valid profile, each running package is saved, and then removeCoursePackage copies it
   * into its course record and drops it from _cur_courses. An invalid profile skips the flush;
   * both branches report true.
   */
  protected boolean save() {
    if (isValid()) {
      Enumeration enumeration = _cur_courses.elements();

      while (enumeration.hasMoreElements()) {
        PackageImpl cp = (PackageImpl) enumeration.nextElement();
        cp.save();
        removeCoursePackage(cp);
      }
      return true;
    } else
      return true;
  }

  public int getType() {
    return 1;
  }

  protected void setFirstName(String name) {
    super._user.setFirstName(name);
  }

  protected void setLastName(String name) {
    super._user.setLastName(name);
  }

  /**
   * Prida course course do seznamu aktualnich kur-u
   */
  public void addCoursePackage(CoursePackage course) {
    // If a package with the same ID is already registered, that package is kept and the new one is
    // ignored, so the first registration wins. Otherwise the package is stored and its ID is
    // recorded as the user's last course.
    PackageImpl pack = (PackageImpl) getCoursePackage(course.getID());
    if (pack != null)
      return;

    if (course != null) {
      _cur_courses.put(new Integer(course.getID()), course);
      super._user.setLastCourse(course.getID());
    }
  }

  /**
   * Odebere kurz z aktualnich kurzu a prepise jim zaznam kurzu studenta.
   */
  public void removeCoursePackage(PackageImpl pack) {
    try {
      // getCourse returns an empty course when the ID is not in _courses. Any failure of the
      // rewrite is logged, and the package is removed from the table in every case, so a failed
      // write does not leave it registered as running.
      CourseImpl item = (CourseImpl) getCourse(pack.getID());
      item.rewrite(pack);
    } catch (Throwable ex) {
      Edoceo.getApp().logException("removeCoursePackage() failed", ex, this);
    }

    _cur_courses.remove(new Integer(pack.getID()));
  }

  /**
   * V aktualnich kurzech najde ten s pozadovanym ID <code>cpid</code>.
   * 
   * @return uzivatelem aktualne spusteny kurz <code>cpid</code> nebo
   *         null.
   */
  public CoursePackage getCoursePackage(int cpid) {
    return (CoursePackage) _cur_courses.get(new Integer(cpid));
  }

  /**
   * Vraci instanci testu s identifikatorem tid. Pokud byl jiz drive pro
   * uzivatele k dispozici, vrati tuto.
   * 
   * @param tid
   *          identifikator testu
   * @return pozadovany test nebo prazdny test
   */
  public Test getTest(int tid) {
    // Reads only the cache and never loads from the database. A test not previously loaded by
    // getTest(int, CoursePackage) or getClearTest gives an empty test from createTest().
    TestImpl test = (TestImpl) _tests.get(new Integer(tid));

    return (test != null) ? test : createTest();
  }

  /**
   * Vraci instanci testu s identifikatorem tid. Pokud byl jiz drive pro
   * uzivatele k dispozici, vrati tuto.
   * 
   * Metoda pouzije posledni vysledek testu, ktery ma uzivatel v databazi
   * (pokud je). Pokud neexistuje, nacte zadani testu.
   * 
   * @param tid je identifikator testu
   * @param course je aktualni course, v jehoz adresari je test inicializovan.
   */
  public Test getTest(int tid, CoursePackage course) {
    Integer id = new Integer(tid);
    // A cached test is returned without checking the course argument, so the course first used for
    // this test ID fixes the directory the test was initialized from.
    TestImpl test = (TestImpl) _tests.get(id);
    if (test != null)
      return test;

    try {
      // The user's last stored result is preferred. Only when none exists is the test definition
      // fetched and stamped with this user and course, so that a later save records a result for
      // them.
      TestObject test_data = getDomain().getTestFactory().getLastTestResult(
          getDataObject(), getDataObject(course), tid);

      if (test_data == null) {
        test_data = getDomain().getTestFactory().getTest(tid);

        if (test_data != null) // nejsou vysledky
        {
          test_data.setUserID(getID());
          test_data.setCourseID(course.getID());
        } else
          Edoceo.getApp().logError(1, new StringBuffer("getTest(").append(tid)
              .append(") - not found").toString(), this);
      }

      if (test_data != null) {
        test = (TestImpl) createTest(test_data);
        // init reads the test from the course's base directory. A SAXException or IOException here
        // skips caching and falls through to the empty test.
        test.init(course.getBaseDir());

        _tests.put(id, test);
        return test;
      }
    } catch (SAXException ex) {
      Edoceo.getApp().logError(1,
          new StringBuffer("getTest(").append(tid).append(") - ").append(
              ex.toString()).toString(), this);
    } catch (IOException ex) {
      Edoceo.getApp().logError(1,
          new StringBuffer("getTest(").append(tid).append(") - ").append(
              ex.toString()).toString(), this);
    } catch (AppException ex) {
      Edoceo.getApp().logError(1,
          new StringBuffer("getTest(").append(tid).append(") - ").append(
              ex.toString()).toString(), this);
    }

    // Reached when the test is not found or any step fails. The empty test is not cached, so the
    // next call tries the database again.
    return TestImpl.createTest(this);
  }

  /**
   * Jako <code>getTest(int, CoursePackage)</code>, ale nepouziva drive
   * nacteny test a vzdy nacita posledni test z databaze.
   * @see #getTest(int, CoursePackage)
   */
  public Test getClearTest(int tid, CoursePackage course) {
    // Unlike getTest(int, CoursePackage), this uses getLastTest and has no fallback to the test
    // definition. A loaded test replaces any cached instance, so later getTest calls return it.
    Integer id = new Integer(tid);
    try {
      TestObject test_data = getDomain().getTestFactory().getLastTest(
          getDataObject(), getDataObject(course), tid);

      if (test_data != null) {
        test_data.setUserID(getID());
        test_data.setCourseID(course.getID());
      } else
        Edoceo.getApp().logError(1,
            new StringBuffer("getTest(").append(tid).append(") - not found")
                .toString(), this);

      if (test_data != null) {
        TestImpl test = (TestImpl) createTest(test_data);
        test.init(course.getBaseDir());
        _tests.put(id, test);
        return test;
      }
    } catch (SAXException ex) {
      Edoceo.getApp().logError(1,
          new StringBuffer("getTest(").append(tid).append(") - ").append(
              ex.toString()).toString(), this);
    } catch (IOException ex) {
      Edoceo.getApp().logError(1,
          new StringBuffer("getTest(").append(tid).append(") - ").append(
              ex.toString()).toString(), this);
    } catch (AppException ex) {
      Edoceo.getApp().logError(1,
          new StringBuffer("getTest(").append(tid).append(") - ").append(
              ex.toString()).toString(), this);
    }

    return TestImpl.createTest(this);
  }

  /**
   * Vrati (podle identifikatoru) pozadovanou podminku.
   */
  public Condition getCondition(int pid) {
    Integer id = new Integer(pid);
    Condition cond = (Condition) _conditions.get(id);
    if (cond == null) {
      // A condition is cached only after read() succeeds. On a missing condition or a failure,
      // null is returned and nothing is stored.
      try {
        ConditionObject cobject = getDomain().getConditionFactory()
            .getCondition(pid);
        if (cobject != null) {
          ConditionImpl temp = (ConditionImpl) createCondition(cobject);
          temp.read();

          cond = temp;
          _conditions.put(id, cond);
        }
      } catch (SAXException ex) {
        Edoceo.getApp().logError(1,
            new StringBuffer("getCondition(").append(pid).append(") failed")
                .append(ex.toString()).toString(), this);
      } catch (IOException ex) {
        Edoceo.getApp().logError(1,
            new StringBuffer("getCondition(").append(pid).append(") failed")
                .append(ex.toString()).toString(), this);
      } catch (AppException ex) {
        Edoceo.getApp().logError(1,
            new StringBuffer("getCondition(").append(pid).append(") failed")
                .append(ex.toString()).toString(), this);
      }
    }

    return cond;
  }

  public String getCommand(int ident) {
    // A command from LearnController takes precedence, and an empty string means it has none for
    // this ident, so the parent's lookup is used.
    String command = LearnController.getCommand(ident);
    if (command.length() > 0)
      return command;
    else
      return super.getCommand(ident);
  }

  /*** METODY VRACEJICI ZBYLE KURZY STUDENTA ***/

  /**
   * Vrati zvolene kurzy studenta.
   */
  public Course[] getSelectedCourses() {
    // Filters the cached snapshot without refreshing and keeps the original order. The result
    // array is sized to the match count before the elements are copied into it.
    Course[] courses = getCourses();
    Vector vec = new Vector(courses.length);

    for (int i = 0; i < courses.length; i++)
      if (courses[i].isSelected())
        vec.addElement(courses[i]);

    Object array = new Course[vec.size()];
    array = ArrayUtil.toArray(vec, (Course[]) array);

    return (Course[]) array;
  }

  /**
   * Vrati absolovane kurzy studenta. viz getSelectedCourses()
   */
  public Course[] getAbsolvedCourses() {
    // Same pattern as getSelectedCourses, with isAbsolved as the filter.
    Course[] courses = getCourses();
    Vector vec = new Vector(courses.length);

    for (int i = 0; i < courses.length; i++)
      if (courses[i].isAbsolved())
        vec.addElement(courses[i]);

    Object array = new Course[vec.size()];
    array = ArrayUtil.toArray(vec, (Course[]) array);

    return (Course[]) array;
  }

  /**
   * Vrati ostatni kurzy studenta. viz getSelectedCourses()
   */
  public Course[] getOtherCourses() {
    // Same pattern as getSelectedCourses, with isOther as the filter.
    Course[] courses = getCourses();
    Vector vec = new Vector(courses.length);

    for (int i = 0; i < courses.length; i++)
      if (courses[i].isOther())
        vec.addElement(courses[i]);

    Object array = new Course[vec.size()];
    array = ArrayUtil.toArray(vec, (Course[]) array);

    return (Course[]) array;
  }

  /* TOVARNI METODY STUDENTSKEHO PROFILU */
  protected User createUser(UserObject user) {
    // Each factory method below maps a null data object to the parent's empty-object factory
    // instead of wrapping null.
    return (user != null) ? new UserImpl(user, this) : createUser();
  }

  protected UserGroup createUserGroup(UserGroupObject ugroup) {
    return (ugroup != null) ? new UserGroupImpl(ugroup) : createUserGroup();
  }

  protected CourseGroup createCourseGroup(CourseGroupObject group) {
    return (group != null) ? new CourseGroupImpl(this, group)
        : createCourseGroup();
  }

  protected Course createCourse(CourseObject course, CourseAssignObject assign,
      CourseResultObject result, CMICoreObject cmiCore) {
    // No null check here. assign, result and cmiCore may be null, as in
    // getAllCourseFacadesInDomain.
    return new CourseImpl(course, assign, result, cmiCore, this);
  }

  protected Condition createCondition(ConditionObject condition) {
    return (condition != null) ? new ConditionImpl(condition)
        : createCondition();
  }

  protected Role createRole(RoleObject role) {
    return (role != null) ? new RoleImpl(role) : createRole();
  }

  protected Feedback createFeedback(FeedbackObject object) {
    return (object != null) ? new FeedbackImpl(object) : createFeedback();
  }

  public Course[] getCourses() {
    return _courses;
  }

  public Course[] getCourses(boolean refresh) {
    try {
      // When the reload fails, the previous snapshot is kept and returned.
      if (refresh) _courses = super.readCourses(this);
    } catch (AppException ex) {
      Edoceo.getApp().logError(
          1,
          new StringBuffer("StudentProfileImpl.getCourses(refresh) - read courses failed: ")
              .append(ex.getMessage()).toString());
    }

    return _courses;
  }

  public Course getCourse(int cid) {
    // Linear search; with duplicate IDs the first match wins, and a miss returns an empty course
    // instead of null.
    for (int i = 0; i < _courses.length; i++)
      if (cid == _courses[i].getID()) return _courses[i];

    return createCourse();
  }

  public CourseGroup[] getCourseGroups() {
    return _course_groups;
  }

  public CourseGroup getCourseGroup(int gid) {
    // A miss returns an empty group from createCourseGroup rather than null.
    for (int i = 0; i < _course_groups.length; i++)
      if (gid == _course_groups[i].getID()) return _course_groups[i];

    return createCourseGroup();
  }

  public boolean isMemberOfCourseGroup(int gid) {
    for (int i = 0; i < _course_groups.length; i++)
      if (_course_groups[i].getID() == gid) return true;

    return false;
  }

  /**
   * @param course kurz
   * @return Feedback of user to course
   */
  public Feedback getFeedback(Course course) {
    // The course must be a BaseCourseImpl. When its data object is null or the lookup fails,
    // object stays null and an empty feedback is returned.
    CourseObject cobject = ((BaseCourseImpl) course).getDataObject();
    FeedbackObject object = null;
    try {
      if (cobject != null)
        object = getDomain().getFeedbackFactory().getFeedback(getDataObject(),
            cobject);
    } catch (AppException ex) {
      Edoceo.getApp().logError(1,
          new StringBuffer("StudentProfile/getFeedback() failed ").append(
              ex.toString()).toString(), this);
    }

    return createFeedback(object);
  }

  public void addCredit(int value, Course course) {
    // Budgets a description of 50 characters: the code, " - ", then the title shortened to what
    // remains. For code "ABC123" the title gets 50 - 6 - 3 = 41 characters. A code of 47 or more
    // characters leaves zero or a negative budget, which getShortenStr receives as is.
    final int DELKA_TITULKU = 50 - course.getCode().length() - " - ".length();

    String description = new StringBuffer(String.valueOf(course.getCode()))
        .append(" - ").append(
            Edoceo.getApp().getShortenStr(course.getTitle(), DELKA_TITULKU))
        .toString();

    addCredit(getDataObject(), value, description);
  }

  public void deleteAllTestResults(Course course) throws AppException {
    CourseObject kurz = ((CourseImpl) course).getDataObject();
    TestObject[] tests = getDomain().getTestFactory().getTestResults(
        getDataObject(), kurz);

    // Each cached test is evicted before its stored result is deleted. An exception from
    // deleteResult stops the loop, and results already deleted stay deleted.
    for (int i = 0; i < tests.length; i++) {
      _tests.remove(new Integer(tests[i].getID()));
      tests[i].deleteResult();
    }
  }

  public Object[] getComparatorData(int comparatorType) throws AppException {
    // Codes 5, 6, 9, 15, 16 and 17 are recognized but unsupported for students and throw with code
    // 10. Any other unlisted code throws BAD_PARAMS. Code 1 reloads courses from the database on
    // every call.
    switch (comparatorType) {
    case 0:
      return getCourseGroups();
    case 1:
      return getCourses(true);
    case 2:
      return getFAQs();
    case 3:
      return getRoles();
    case 5:
    case 6:
    case 9:
    case 15:
    case 16:
    case 17:
      throw new AppException(10, "Comparator not implemented in StudentProfile.");
    case 7:
      return getChatMessagesArray();
    case 8:
      return getChatMessages();
    case 19:
      return getAllCourseFacadesInDomain();
    case 20:
      return getNominations();
    case 21:
      return getTermRequests();
    case 23:
      return getRoleTypes();
    default:
      throw new AppException(AppException.BAD_PARAMS, "No such comparator");
    }
  }

  public Object[] getComparatorData(int comparatorType, int objectID)
      throws AppException {
    // This overload supports no comparator for students and always throws.
    throw new AppException(AppException.BAD_PARAMS, "No such comparator");
  }

  public Object[] getComparatorData(int comparatorType, int[] objectID)
      throws AppException {
    // This overload supports no comparator for students and always throws.
    throw new AppException(AppException.BAD_PARAMS, "No such comparator");
  }

  public void insertEnrollmentData(String data, Course course,
      boolean absolved, java.util.Date startLearn) throws AppException {
    CourseResultObject result = ((CourseImpl) course).getResultObject();

    // With an existing result, only its data, absolved flag and user are updated; the start date,
    // enabled flag and any package are left untouched. The length passed is the string's character
    // count, and a null data string raises NullPointerException here.
    if (result != null) {
      result.setBinaryData(new java.io.StringReader(data), data.length());
      result.setAbsolved(absolved);
      result.setUserID(getID());

      result.update();
    } else {
      // New-result path: the result is inserted and attached to the course, then a package is
      // opened if none is running, so the enrollment state can be saved through it.
      result = createCourseResult();
      result.setCourseID(course.getID());
      result.setAbsolved(absolved);
      result.setEnabled(true);
      result.setStartLearn(startLearn);
      result.setUserID(getID());

      result
          .setBinaryData(new java.io.StringReader(data), data.length());
      result.insert();

      ((CourseImpl) course).setResultObject(result);

      PackageImpl cp = (PackageImpl) getCoursePackage(course.getID());
      if (cp == null) {
        cp = new PackageImpl((CourseImpl) course);

        if (!cp.open(this))
          throw new AppException(AppException.INIT_FAILED,
              "Course init failed");
      }

      // For an absolved course, the package is ended and then written into the course record and
      // unregistered by removeCoursePackage. Otherwise it gets status 4. In both cases save() runs
      // afterwards on the package object.
      if (absolved) {
        cp.endCourse();
        removeCoursePackage(cp);
      } else {
        cp.setStatus(4);
      }
      cp.save();
    }
  }

  public void insertTestData(Course course, String[][] testdata)
      throws AppException {
    CourseImpl cimp = (CourseImpl) course;

    PackageImpl cp = (PackageImpl) getCoursePackage(course.getID());
    // A package is needed only to resolve page references to test IDs, so one is opened when none
    // is running.
    if (cp == null) {
      cp = new PackageImpl((CourseImpl) course);
      if (!cp.open(this))
        throw new AppException(AppException.INIT_FAILED,
            "Course init failed");

    }
    TestObject[] testObjects = getDomain().getTestFactory().getTests(
        cimp.getDataObject());

    // Each row holds a page reference, an attempt number, a date and the result content, at
    // indexes 0 to 3. The reference is looked up with RESOURCE replaced by ITEM, so "RESOURCE_3"
    // resolves the page named "ITEM_3".
    for (int i = 0; i < testdata.length; i++) {
      String pageref = testdata[i][0];
      int tid = cp.getNamedPage(
          StringUtils.replaceString(pageref, "RESOURCE", "ITEM")).getTestID();

      for (int j = 0; j < testObjects.length; j++) {
        if (testObjects[j].getID() == tid) {
          int attempt = StringUtils.parseInt(testdata[i][1]);
          //delete old test results
          TestObject[] tests = getDomain().getTestFactory().getTestResults(
              getDataObject(), tid);
          for (int k = 0; k < tests.length; k++) {
            tests[k].deleteResult();
          }
          TestObject test = testObjects[j];
          test.setUserID(getID());
          test.setAttempt(attempt);
          test.setDate(StringUtils.parseDate(testdata[i][2]));
          test.setBinaryData(new StringReader(testdata[i][3]),
              testdata[i][3].length());
          test.insertResult();
          try {
            // The cache entry is rebuilt from the same content, so getTest returns the imported
            // result. A parse failure here is only logged, and the database insert above stands.
            _tests.put(new Integer(test.getID()), TestImpl.createTest(test,
                this, new StringReader(testdata[i][3])));
          } catch (Exception ex) {
            Edoceo.getApp().logError(5, "StudentProfileImpl.insertTestData(...) - "+ex.getMessage());
          }
        }
      }

    }

  }

  public void insertCmiData(Course course, Node cminode) throws AppException {
    CourseImpl cimp = (CourseImpl) course;

    // insert data into the CMICoreObject and set it to the course  
    CMICoreObject core = getDomain().getCMIFactory().getCMICoreObject(course.getEnrollmentID());
    // Maps child elements of cminode onto the course's CMI core: core_lesson, lector_comments,
    // status and attempt_number, then objectives/objective and attempts/attempt with nested
    // tries/try. Each array is sized to its node count, so an absent list gives an empty array.
    try {
      core.setCoreLesson(XmlUtil.getCDataValue(XmlUtil.selectSingleNode(
          cminode, "core_lesson")));
      core.setLectorComments(XmlUtil.getCDataValue(XmlUtil.selectSingleNode(
          cminode, "lector_comments")));
      core.setStatus(new CMIStatusObjectImpl(XmlUtil.getElementValue(XmlUtil
          .selectSingleNode(cminode, "status"))));
      core.setAttemptNumber(StringUtils.parseInt(XmlUtil.getElementValue(
          XmlUtil.selectSingleNode(cminode, "attempt_number"))));

      // cycle through objectives      
      NodeList objlist = XmlUtil.selectNodeList(cminode,
          "objectives/objective");
      CMIObjectiveObjectImpl[] objectives = new CMIObjectiveObjectImpl[objlist
          .getLength()];
      for (int i = 0; i < objlist.getLength(); i++) {
        Node objnode = objlist.item(i);
        objectives[i] = (CMIObjectiveObjectImpl) core
            .createObjective(StringUtils.parseInt(XmlUtil.getElementValue(XmlUtil
                .selectSingleNode(objnode, "obj_number"))));
        objectives[i].setObjectiveID(XmlUtil.getElementValue(XmlUtil
            .selectSingleNode(objnode, "j_id")));
        objectives[i].setScore(StringUtils.parseInt(XmlUtil
            .getElementValue(XmlUtil.selectSingleNode(objnode, "j_score"))));
        objectives[i]
            .setStatus(new CMIStatusObjectImpl(XmlUtil
                .getElementValue(XmlUtil
                    .selectSingleNode(objnode, "j_status"))));
      }
      core.setObjectives(objectives);

      // cycle through attempts
      NodeList attlist = XmlUtil.selectNodeList(cminode, "attempts/attempt");
      CMIAttemptObjectImpl[] attempts = new CMIAttemptObjectImpl[attlist
          .getLength()];
      for (int i = 0; i < attlist.getLength(); i++) {
        Node attnode = attlist.item(i);
        attempts[i] = (CMIAttemptObjectImpl) core
            .createAttempt(StringUtils.parseInt(XmlUtil.getElementValue(XmlUtil
                .selectSingleNode(attnode, "attempt_number"))));
        attempts[i].setLessonLocation(XmlUtil.getElementValue(XmlUtil
            .selectSingleNode(attnode, "lesson_location")));
        attempts[i].setScore(StringUtils.parseInt(XmlUtil
            .getElementValue(XmlUtil.selectSingleNode(attnode, "score"))));
        attempts[i].setStatus(new CMIStatusObjectImpl(XmlUtil
            .getElementValue(XmlUtil.selectSingleNode(attnode, "lesson_status"))));
        attempts[i].setStudentComments(XmlUtil.getCDataValue(XmlUtil
            .selectSingleNode(attnode, "students_comments")));
        attempts[i].setTime(XmlUtil.getElementValue(XmlUtil.selectSingleNode(
            attnode, "study_time")));
        attempts[i]
            .setNumOfTries(StringUtils.parseInt(XmlUtil
                .getElementValue(XmlUtil
                    .selectSingleNode(attnode, "tries_during_lesson"))));

        // cycle through tries
        NodeList trylist = XmlUtil.selectNodeList(attnode, "tries/try");
        CMITryObjectImpl[] tries = new CMITryObjectImpl[trylist.getLength()];
        for (int j = 0; j < trylist.getLength(); j++) {
          Node trynode = trylist.item(j);
          tries[j] = (CMITryObjectImpl) attempts[i]
              .createTry(StringUtils.parseInt(XmlUtil
                  .getElementValue(XmlUtil.selectSingleNode(trynode,
                      "try_number"))));
          tries[j].setScore(StringUtils.parseInt(XmlUtil
              .getElementValue(XmlUtil.selectSingleNode(trynode, "score"))));
          tries[j].setStatus(new CMIStatusObjectImpl(XmlUtil
              .getElementValue(XmlUtil.selectSingleNode(trynode, "status"))));
          tries[j].setTime(XmlUtil.getElementValue(XmlUtil.selectSingleNode(
              trynode, "study_time")));
        }
        attempts[i].setTriesDuringLesson(tries);
      }
      core.setAttempts(attempts);

    } catch (SAXException ex) {
      throw new AppException(AppException.BAD_FILE_FORMAT,
          "Malformed format of CMI data");
    }
    // The core is attached and status 4 is set only after the whole document has been mapped. A
    // package is then opened if needed and saved, so the imported data is persisted.
    cimp.setCMICoreObject(core);
    cimp.setStatus(4);
    PackageImpl cp = (PackageImpl) getCoursePackage(course.getID());
    if (cp == null) {
      cp = new PackageImpl((CourseImpl) course);
      if (!cp.open(this))
        throw new AppException(AppException.INIT_FAILED,
            "Course init failed");
    }
    cp.save();
  }

  public User getUser(int userID) {
    // A student can resolve only their own ID. Any other ID raises IllegalArgumentException
    // instead of returning an empty user.
    if (userID == getID()) return (User) this;
    throw new IllegalArgumentException(
        "StudentProfile cannot see users other then himself");
  }

  protected Course[] getAllCourseFacadesInDomain() {
    // Facades for every course in the domain, built without enrollment, result or CMI data.
    CourseObject[] objs = getAllCoursesInDomain();
    Course[] courses = new Course[objs.length];
    for (int i = 0; i < objs.length; i++)
      courses[i] = createCourse(objs[i], null, null, null);
    return courses;
  }

  public Map getUserTerms() {
    // Only nominations in STATE_REGISTERED are included. The map key is the nomination ID, not a
    // course or term ID.
    Nomination[] noms = getNominations(this);
    Map terms = new HashMap();
    for (int i = 0; i < noms.length; i++)
      if (noms[i].getState() == Nomination.STATE_REGISTERED)
        terms.put(new Integer(noms[i].getID()), noms[i].getTerm());
    return terms;
  }

  public Term getUserTerm(Course course) {
    // The lookup uses a fresh UserImpl over this profile's own data object. It returns null when
    // there is no nomination or the nomination is not registered.
    Nomination nom = getNomination(new UserImpl(getDataObject(), this),
        course);
    if (nom != null && nom.getState() == Nomination.STATE_REGISTERED)
      return nom.getTerm();
    return null;
  }

  public Term getUserTerm(int cpid) {
    // The ID is resolved among the cached courses, and an unknown ID passes an empty course to the
    // nomination lookup.
    return getUserTerm(getCourse(cpid));
  }

}
