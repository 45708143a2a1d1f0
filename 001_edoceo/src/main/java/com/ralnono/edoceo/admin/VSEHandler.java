/*
 * Imports administrative data from semicolon-separated text uploaded in a multipart form: user
 * accounts for a chosen user group, course groups linked to courses, user membership in course
 * groups, and per-user roles. Each public import method passes a LineParser subclass to a private
 * importer. The importer calls parseFile, which reads the request body, finds the usergroup and
 * filename parts, and feeds each non-empty data line to the parser. Most parsers collect new
 * domain objects into a Hashtable, which the importer then inserts or merges with existing
 * records. The assignment parser changes course groups directly, and the roles parser updates the
 * user while parsing. On success the request gets "inserted" and "updated" attributes and a fixed
 * result code; every failure goes through sendError.
 */
package com.ralnono.edoceo.admin;

import com.ralnono.edoceo.Role;
import com.ralnono.edoceo.User;
import com.ralnono.edoceo.UserGroup;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.controller.Controller;
import com.ralnono.edoceo.domain.CourseAssignObject;
import com.ralnono.edoceo.domain.CourseGroupObject;
import com.ralnono.edoceo.domain.CourseObject;
import com.ralnono.edoceo.domain.RoleObject;
import com.ralnono.edoceo.domain.UserObject;
import com.ralnono.edoceo.security.SystemHandler;
import com.ralnono.edoceo.user.ProfileImpl;
import com.ralnono.edoceo.user.extend.AdvancedProfileImpl;
import com.ralnono.edoceo.utils.Counter;
import com.ralnono.edoceo.utils.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * imports users, course groups, group assignments and roles from uploaded CSV files
 */


public class VSEHandler extends SystemHandler
{
  /**
   * Charset used to decode the whole request body, including the multipart header lines, not just
   * the CSV data.
   */
  private String _file_encoding="ISO-8859-2";


  /**
   * Column positions within one student line, as returned by parseLine; RECORD_LENGTH_STUDENTS is
   * the array size, so a line with more than six fields overflows it and is reported as a parse
   * error.
   */
  private static final int STUDENTS_USERNAME=0;
  private static final int STUDENTS_LASTNAME=1;
  private static final int STUDENTS_FIRSTNAME=2;
  private static final int STUDENTS_PASSWORD=3;
  private static final int STUDENTS_EMAIL=4;
  private static final int STUDENTS_LANGUAGE=5;

  private static final int RECORD_LENGTH_STUDENTS=6;


  /**
   * Pedagog lines share the first six column positions with student lines, so both parsers read
   * the same basic fields from the same places.
   */
  private static final int PEDAGOGS_USERNAME=0;
  private static final int PEDAGOGS_LASTNAME=1;
  private static final int PEDAGOGS_FIRSTNAME=2;
  private static final int PEDAGOGS_PASSWORD=3;
  private static final int PEDAGOGS_EMAIL=4;
  private static final int PEDAGOGS_LANGUAGE=5;

  /**
   * Extra pedagog-only columns; only PedagogLineParser sets these on the new user object.
   */
  private static final int PEDAGOGS_WORKTIME=6;
  private static final int PEDAGOGS_OFFICE=7;
  private static final int PEDAGOGS_WORKTEL=8;
  private static final int PEDAGOGS_DEPT=9;

  private static final int RECORD_LENGTH_PEDAGOGS=10;


  /**
   * Column positions for a course-group line; the course code and instance are joined as
   * code_instance to name the course group.
   */
  private static final int CLASSES_COURSECODE=0;
  private static final int CLASSES_COURSEINST=1;
  private static final int CLASSES_VALIDFROM=2;
  private static final int CLASSES_VALIDTO=3;
  private static final int CLASSES_MANDATORY=4;

  private static final int RECORD_LENGTH_CLASSES=5;


  /**
   * Column positions for a user-to-course-group line; the group is looked up by the same
   * code_instance name that ClassesLineParser creates.
   */
  private static final int ASSIGNS_USERNAME=0;
  private static final int ASSIGNS_COURSECODE=1;
  private static final int ASSIGNS_COURSEINST=2;

  private static final int RECORD_LENGTH_ASSIGNS=3;

  /**
   * Column positions for a role line; the instance column is only used for the P and T role types.
   */
  private static final int ROLES_USERNAME=0;
  private static final int ROLES_TYPE=1;
  private static final int ROLES_COURSECODE=2;
  private static final int ROLES_COURSEINST=3;

  private static final int RECORD_LENGTH_ROLES=4;



  /**
   * Defaults applied to every newly parsed student; the expiry is the epoch, new Date(0).
   */
  private static final boolean DF_STUDENTS_FIRST_LOGON=true;
  private static final int DF_STUDENTS_PWD_DURATION=0;
  private static final java.util.Date DF_STUDENTS_PWD_EXPIRY=new Date(0);
  private static final boolean DF_STUDENTS_USE_CREDIT=false;

  private static final boolean DF_PEDAGOGS_FIRST_LOGON=true;
  private static final int DF_PEDAGOGS_PWD_DURATION=0;
  private static final java.util.Date DF_PEDAGOGS_PWD_EXPIRY=new Date(0);
  private static final boolean DF_PEDAGOGS_USE_CREDIT=false;

  /**
   * Every course-group link built by ClassesLineParser is enabled, and an update to an existing
   * link sets it enabled again.
   */
  private static final boolean DF_CLASSES_ENABLED=true;


  /**
   * Only the controller is passed up; the servlet configuration is not used.
   */
  public void init(Controller c, ServletConfig servletConfig) throws AppException
  {
    super.init(c);
  }




  public int showForm(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile)
  {
    return 306;
  }


  /**
   * Each skip method returns the same code that its matching import method returns on success
   * (students 307, pedagogs 310, classes 309, assigns 308, roles 311).
   */
  public int skipStudents(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile)
  {
      return 307;
  }

  public int skipPedagogs(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile)
  {
      return 310;
  }

  public int skipClasses(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile)
  {
      return 309;
  }

  public int skipAssigns(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile)
  {
      return 308;
  }

  public int skipRoles(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile)
  {
      return 311;
  }




  public int importStudents(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile)
  {
      // A result of 0 from the shared importer means success and is turned into this step's code;
      // any other value comes from sendError and is passed on unchanged.
      int returncode=importUsers(request, response, profile, new StudentLineParser());
      if (returncode==0) return 307;
      else return returncode;
  }

  public int importPedagogs(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile)
  {
      int returncode = importUsers(request, response, profile, new PedagogLineParser());
      if (returncode == 0) return 310;
      else return returncode;
  }


  public int importClasses(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile)
  {
      int returncode = importCGroups(request, response, profile, new ClassesLineParser());
      if (returncode == 0) return 309;
      else return returncode;
  }

  public int importAssigns(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile)
  {
      int returncode = importCGroupAssigns(request, response, profile, new AssignsLineParser());
      if (returncode == 0) return 308;
      else return returncode;
  }

  public int importRoles(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile)
  {
      int returncode = importUserRoles(request, response, profile, new RolesLineParser());
      if (returncode == 0) return 311;
      else return returncode;
  }



  /**
   * Creates or updates accounts from the file, then deletes every member of the selected user
   * group whose user name is not in the file. Nothing is written if parsing fails. If one insert
   * or update fails, rows already saved stay saved, and the removal step is skipped.
   */
  private int importUsers(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile, LineParser parser)
  {
    // Keyed by user name, so if the file lists the same user name twice, the later line replaces
    // the earlier one.
    Hashtable userTable=new Hashtable();
    // Holds the user group read from the form; parseFile fills it, and the same group is used
    // again for removal below.
    Vector params=new Vector();

    int updated=0;
    int inserted=0;

    // An empty string means success; any other text is the message shown to the user.
    String error=parseFile(request, profile, userTable, parser, params);
    if (error.length()>0) return sendError(request, profile.getCommand(5), ((ProfileImpl)profile).getMessage("msg.vse.import.failed", new String[]{error}));

    Enumeration en=userTable.elements();
    while (en.hasMoreElements())
    {
      UserObject user=(UserObject)en.nextElement();
      try
      {
        // The lookup is by user name across all users, so a match from another group is updated in
        // place and keeps its own group, type and password.
        UserObject exist=profile.getUser(user.getUserName());
        if (exist!=null)
        {
          exist.setLastName(user.getLastName());
          exist.setFirstName(user.getFirstName());
          exist.setEmail(user.getEmail());
          exist.setLanguage(user.getLanguage());

          // The student parser never sets these four fields, so for a student they are copied from
          // whatever the newly created object holds.
          exist.setWorkHours(user.getWorkHours());
          exist.setWorkTel(user.getWorkTel());
          exist.setOffice(user.getOffice());
          exist.setDepartementName(user.getDepartementName());

          exist.update();
          updated++;
        }
        else
        {
          // Only new users get the parsed password and the default expiry, first-logon and credit
          // settings.
          user.insert();
          inserted++;
        }
      }
      catch (AppException ex)
      {
        ex.printStackTrace();
        return sendError(request, profile.getCommand(5), ((ProfileImpl)profile).getMessage("msg.vse.import.failed", new String[]{ex.getMessage()}));
      }
    }


      // remove members of the group that are missing from the import file
    UserGroup usergroup=(UserGroup)params.get(0);
    // params.get(0) is a UserGroup at this point: parsing produced at least one object, and every
    // parser call checked that element.
    User[] groupUsers=usergroup.getUsers();
    for (int i=0; i<groupUsers.length; i++)
    {
      if (!userTable.containsKey(groupUsers[i].getUserName()))
      {
        // Group members missing from the file are removed completely. A failure is logged and the
        // loop continues, so one undeletable user does not stop the rest.
        try {profile.completelyRemoveUser((UserImpl)groupUsers[i]);}
        catch (AppException ex)
        {
          Edoceo.getApp().logError(5, "user "+groupUsers[i].getID()+" cannot be deleted: "+ex.getMessage(), profile);
        }
      }
    }




    // Counts are stored as strings for the result page; a user removed above is counted in
    // neither.
    request.setAttribute("inserted", String.valueOf(inserted));
    request.setAttribute("updated", String.valueOf(updated));

    return 0;
  }


  /**
   * Creates or updates course-group-to-course links. Course groups themselves may already have
   * been created during parsing by getCGroupID.
   */
  private int importCGroups(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile, LineParser parser)
  {
    Hashtable userTable=new Hashtable();

    int inserted=0;
    int updated=0;

    // No user group is needed here, so an empty params vector is passed.
    String error=parseFile(request, profile, userTable, parser, new Vector());
    if (error.length()>0) return sendError(request, profile.getCommand(5), ((ProfileImpl)profile).getMessage("msg.vse.import.failed", new String[]{error}));

    Enumeration en=userTable.elements();
    while (en.hasMoreElements())
    {
      CourseAssignObject assign=(CourseAssignObject)en.nextElement();
      try
      {
        // An existing link is matched by course and group; only enabled and the validity dates are
        // copied onto it, so the mandatory flag of an existing link is not changed.
        CourseAssignObject exist=profile.getCourseAssign(assign.getCourseID(), assign.getGroupID());
        if (exist!=null)
        {
          exist.setEnabled(assign.enabled());
          exist.setValidFrom(assign.getValidFrom());
          exist.setValidTo(assign.getValidTo());

          exist.update();
          updated++;
        }
        else
        {
          assign.insert();
          inserted++;
        }
      }
      catch (AppException ex)
      {
        return sendError(request, profile.getCommand(5), ((ProfileImpl)profile).getMessage("msg.vse.import.failed", new String[]{ex.getMessage()}));
      }
    }

    // Runs only when every row succeeded; an early error return skips it.
    profile.refreshCourseGroups();

    request.setAttribute("inserted", String.valueOf(inserted));
    request.setAttribute("updated", String.valueOf(updated));

    return 0;
  }





  /**
   * Inserts roles that do not yet exist. Roles that already exist are only counted as updated and
   * are not written. By this point each parsed user's type bits have already been saved by the
   * parser.
   */
  private int importUserRoles(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile, LineParser parser)
  {
    Hashtable rolesTable=new Hashtable();

    int inserted=0;
    int updated=0;

    String error=parseFile(request, profile, rolesTable, parser, new Vector());
    if (error.length()>0) return sendError(request, profile.getCommand(5), ((ProfileImpl)profile).getMessage("msg.vse.import.failed", new String[]{error}));

    Enumeration en=rolesTable.elements();
    while (en.hasMoreElements())
    {
      RoleObject role=(RoleObject)en.nextElement();
      try
      {
        // A later line replaces an earlier one in rolesTable only if the two role objects compare
        // equal as Hashtable keys.
        boolean exist=profile.roleExist(role);
        if (exist)
        {
          updated++;
        }
        else
        {
          role.insert();
          inserted++;
        }
      }
      catch (AppException ex)
      {
        return sendError(request, profile.getCommand(5), ((ProfileImpl)profile).getMessage("msg.vse.import.failed", new String[]{ex.getMessage()}));
      }
    }

    // The role cache is refreshed only after all inserts succeed.
    profile.refreshRoles();

    request.setAttribute("inserted", String.valueOf(inserted));
    request.setAttribute("updated", String.valueOf(updated));

    return 0;
  }






  /**
   * All changes happen inside the parser as each line is read. The Hashtable only carries the two
   * counters back, so lines before a failing line stay applied.
   */
  private int importCGroupAssigns(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile, LineParser parser)
  {
    // Seeding two entries means objects is never empty, so parseFile's "Nothing to import" check
    // never fires for this import.
    Hashtable counter=new Hashtable();
    counter.put("inserted", new Counter());
    counter.put("updated", new Counter());

    int inserted=0;
    int updated=0;

    String error=parseFile(request, profile, counter, parser, new Vector());
    if (error.length()>0) return sendError(request, profile.getCommand(5), ((ProfileImpl)profile).getMessage("msg.vse.import.failed", new String[]{error}));

    // The counters are read after the refresh; the parser increments them once per data line.
    profile.refreshCourseGroups();
    inserted=((Counter)counter.get("inserted")).val();
    updated=((Counter)counter.get("updated")).val();

    request.setAttribute("inserted", String.valueOf(inserted));
    request.setAttribute("updated", String.valueOf(updated));

    return 0;
  }








  /**
   * Finds a user group by exact, case-sensitive name, returning null if none matches; if several
   * share the name, the last one in the array wins.
   */
  private UserGroup getUserGroup(String ugroupname, AdminProfileImpl profile)
  {
    UserGroup[] ugroups=profile.getUserGroups();
    UserGroupImpl ugroup=null;
    for (int i=0; i<ugroups.length; i++)
    {
       // A null result is later added to params, and each user parser then rejects it with "No
       // usergroup specified".
       if (ugroups[i].getName().equals(ugroupname)) ugroup=(UserGroupImpl)ugroups[i];
    }
    return ugroup;
  }


  /**
   * Returns the ID of the course group named code_instance, creating it first if needed. For
   * example, code MATH and instance 2 give MATH_2. A group created here stays in place even if a
   * later line fails.
   */
  private int getCGroupID(String code, String instance, AdminProfileImpl profile) throws AppException
  {
    // The same name format is used by AssignsLineParser and RolesLineParser, so groups created
    // here can be found there.
    CourseGroupObject cgroup=profile.getCourseGroup(code+"_"+instance);
    if (cgroup==null)
    {
      CourseGroupImpl cgroupimpl=(CourseGroupImpl)((ProfileImpl)profile).createCourseGroup();
      cgroupimpl.setName(code+"_"+instance);
      // The new group is added to the profile before its ID is read, so a later line with the same
      // code and instance finds it instead of creating another.
      profile.add(cgroupimpl);
      cgroup=cgroupimpl.getDataObject();
    }
    return cgroup.getID();
  }








  /**
   * Turns one text line into domain objects. objects and params are shared across all lines of one
   * upload, so each call can add to them or read what earlier form parts stored.
   */
  private abstract class LineParser
  {
    abstract public void parse(String line, Hashtable objects, AdminProfileImpl profile, Vector params) throws AppException;

    /**
     * Splits one line on semicolons with a small state machine. Double quotes allow semicolons
     * inside a field, and single quotes are dropped everywhere.
     */
    public String[] parseLine(String row, int numFields) throws AppException
    {
      // Any position not reached stays null, so a short line leaves its last fields null instead
      // of empty.
      String[] result=new String[numFields];

        final int S_CHAR=1;
        final int S_STR=2;
        final int S_STR_END=3;
        final int S_QOUTE_END=4;
                // 1:  char start  ->  2: str start
                //                ->  3: string quote start
                // 2:  str start  ->  1: with ; - str done
                //                ->  2: no ; - str not done
                // 3:  string quote start -> 4:
                //                ->  3: no "
                // 4:  end qoute  ->  3:
                //                ->  1: with ; - end of str - next str
                //                ->  error

      int state=S_CHAR;
      // Next slot of result to fill. A line with more fields than numFields runs past the array
      // and throws, and parseFile reports that as a parse error.
      int columnPosition=0;
      StringBuffer value=new StringBuffer();

      for (int counter=0; counter<row.length(); counter++)
      {
        switch (state)
        {
          case S_CHAR:
              {
                // A semicolon at the start of a field records an empty string, so "a;;b" gives
                // "a", "", "b".
                if (row.charAt(counter)==';')
                {
                    result[columnPosition++]="";
                    state=S_CHAR;
                }
                else if (row.charAt(counter)=='"')
                {
                    state=S_STR_END;
                }
                else if (row.charAt(counter)=='\'')
                {
                    // A single quote is skipped without changing state, so 'x' reads as x.
                    state=S_CHAR;
                }
                else
                {
                    value.append(row.charAt(counter));
                    state=S_STR;
                }
                break;
              }
          // Collects characters of an unquoted field until a semicolon. For example, "ab;c" stores
          // "ab" and starts a new field with c.
          case S_STR:
              {
                if (row.charAt(counter)==';')
                {
                    result[columnPosition++]=value.toString();
                    value.delete(0, value.length());
                    state=S_CHAR;
                }
                else if (row.charAt(counter)=='\'')
                {
                    state=S_STR;
                }
                else
                {
                    value.append(row.charAt(counter));
                    state=S_STR;
                }
                break;
              }
          // Inside quotes, a semicolon is kept as text. For example, "b;c" followed by ; stores
          // b;c as one field.
          case S_STR_END:
              {
                if (row.charAt(counter)=='"')
                {
                    state=S_QOUTE_END;
                }
                else if (row.charAt(counter)=='\'')
                {
                    state=S_STR_END;
                }
                else
                {
                    value.append(row.charAt(counter));
                    state=S_STR_END;
                }
                break;
              }
          // After a closing quote, only another quote or a semicolon may follow. A second quote
          // reopens the field without adding a quote character, so "x""y" yields xy.
          case S_QOUTE_END:
            if (row.charAt(counter)=='"')
            {
                state=S_STR_END;
            }
            else if (row.charAt(counter)==';')
            {
                result[columnPosition++]=value.toString();
                value.delete(0, value.length());
                state=S_CHAR;
            }
            else
            {
                    // Any other character after a closing quote, including a single quote, rejects
                    // the whole line.
                    throw new AppException(AppException.BAD_FILE_FORMAT, "Wrong format of CSV file, state:"+state+" counter: "+counter+" char:"+row.charAt(counter));
            }
          }
      }
      // The last field has no trailing semicolon, so it is stored here; if it is empty, its slot
      // stays null.
      if (value.length()>0) result[columnPosition++]=value.toString();

      return result;
    }
 }





  /**
   * Builds a new student user from a six-column line and files it under its user name for
   * importUsers.
   */
  private class StudentLineParser extends LineParser
  {
    public void parse(String line, Hashtable objects, AdminProfileImpl profile, Vector params) throws AppException
    {
      String[] data=parseLine(line, RECORD_LENGTH_STUDENTS);

      // The object is only built here; saving it is left to importUsers.
      UserObject user=profile.createUserObject();

      user.setUserName(data[STUDENTS_USERNAME]);
      user.setLastName(data[STUDENTS_LASTNAME]);
      user.setFirstName(data[STUDENTS_FIRSTNAME]);
      user.setPassword(data[STUDENTS_PASSWORD]);
      user.setEmail(data[STUDENTS_EMAIL]);
      user.setLanguage(data[STUDENTS_LANGUAGE]);
      // The user group must already be in params, so the usergroup form part has to come before
      // the file part in the upload.
      if (params.size()==0) throw new AppException(8, "No usergroup specified");
      if (!(params.get(0) instanceof UserGroup)) throw new AppException(8, "No usergroup specified");
      UserGroup usergroup=(UserGroup)params.get(0);
      if (!usergroup.isValid()) throw new AppException(8, "Unknown usergroup");
      // The new user gets the group's ID here; importUsers never changes the group of an existing
      // user.
      user.setGroupID(usergroup.getID());
      user.setType(1);


      // Student defaults: first logon on, no credit, zero password duration, epoch expiry.
      user.setPasswordExpiry(DF_STUDENTS_PWD_EXPIRY);
      user.setPasswordDuration(DF_STUDENTS_PWD_DURATION);
      user.setFirstLogon(DF_STUDENTS_FIRST_LOGON);
      user.setUseCredit(DF_STUDENTS_USE_CREDIT);

      // A repeated user name replaces the earlier object, so only the last line for that name is
      // imported.
      objects.put(user.getUserName(), user);
    }
  }




  /**
   * Same as the student parser, but with ten columns, the four work-related fields and a different
   * user type value.
   */
  private class PedagogLineParser extends LineParser
  {
    public void parse(String line, Hashtable objects, AdminProfileImpl profile, Vector params) throws AppException
    {
      String[] data=parseLine(line, RECORD_LENGTH_PEDAGOGS);

      UserObject user=profile.createUserObject();

      user.setUserName(data[PEDAGOGS_USERNAME]);
      user.setLastName(data[PEDAGOGS_LASTNAME]);
      user.setFirstName(data[PEDAGOGS_FIRSTNAME]);
      user.setPassword(data[PEDAGOGS_PASSWORD]);
      user.setEmail(data[PEDAGOGS_EMAIL]);
      user.setLanguage(data[PEDAGOGS_LANGUAGE]);

      // These columns must be present; a shorter line leaves them null, and null is what gets
      // stored.
      user.setWorkHours(data[PEDAGOGS_WORKTIME]);
      user.setOffice(data[PEDAGOGS_OFFICE]);
      user.setWorkTel(data[PEDAGOGS_WORKTEL]);
      user.setDepartementName(data[PEDAGOGS_DEPT]);

      if (params.size()==0) throw new AppException(8, "No usergroup specified");
      if (!(params.get(0) instanceof UserGroup)) throw new AppException(8, "No usergroup specified");
      UserGroup usergroup=(UserGroup)params.get(0);
      if (!usergroup.isValid()) throw new AppException(8, "Unknown usergroup");
      user.setGroupID(usergroup.getID());

      // Type 0 here versus 1 for students is the only difference in how the two kinds of account
      // are marked.
      user.setType(0);

      
      user.setPasswordExpiry(DF_PEDAGOGS_PWD_EXPIRY);
      user.setPasswordDuration(DF_PEDAGOGS_PWD_DURATION);
      user.setFirstLogon(DF_PEDAGOGS_FIRST_LOGON);
      user.setUseCredit(DF_PEDAGOGS_USE_CREDIT);

      objects.put(user.getUserName(), user);
    }
  }



  /**
   * Links a course to the course group named code_instance, creating the group if it does not
   * exist yet.
   */
  private class ClassesLineParser extends LineParser
  {
    public void parse(String line, Hashtable objects, AdminProfileImpl profile, Vector params) throws AppException
    {
      String[] data=parseLine(line, RECORD_LENGTH_CLASSES);

      // Needs the profile to be an AdvancedProfileImpl; any other type throws ClassCastException,
      // which parseFile reports as a parse error.
      CourseAssignObject assign=((AdvancedProfileImpl)profile).createCourseAssignObject();

      CourseObject course=profile.getCourseObject(data[CLASSES_COURSECODE]);
      if (course==null) throw new AppException(8, "Unknown course:"+data[CLASSES_COURSECODE]);

      assign.setCourseID(course.getID());
      // This may create and save a course group before the rest of the line has been checked.
      assign.setGroupID(getCGroupID(data[CLASSES_COURSECODE], data[CLASSES_COURSEINST], profile));

      // Only the exact text 1 after trimming means mandatory; anything else, including yes, means
      // not mandatory.
      assign.setMandatory(data[CLASSES_MANDATORY].trim().equals("1"));
      assign.setValidFrom(StringUtils.parseDate(data[CLASSES_VALIDFROM]));
      assign.setValidTo(StringUtils.parseDate(data[CLASSES_VALIDTO]));
      assign.setEnabled(DF_CLASSES_ENABLED);

      // Key built from getUserID and getGroupID, joined with a colon; lines giving the same key
      // replace each other.
      objects.put(assign.getUserID()+":"+assign.getGroupID(), assign);

    }
  }


      // AssignsLineParser
      // =============
      // user to group assign

  private class AssignsLineParser extends LineParser
  {
    /**
     * Adds the named user to course group code_instance right away and counts each line as
     * inserted or updated.
     */
    public void parse(String line, Hashtable objects, AdminProfileImpl profile, Vector params) throws AppException
    {
      String[] data=parseLine(line, RECORD_LENGTH_ASSIGNS);

      // The course group must already exist, for example from a classes import; it is not created
      // here.
      CourseGroupObject cgroup=profile.getCourseGroup(data[ASSIGNS_COURSECODE]+"_"+data[ASSIGNS_COURSEINST]);
      if (cgroup==null) throw new AppException(8, "Unknown coursegroup:"+data[ASSIGNS_COURSECODE]+"_"+data[ASSIGNS_COURSEINST]);

      UserObject user=profile.getUser(data[ASSIGNS_USERNAME]);
      if (user==null) throw new AppException(8, "Unknown user:"+data[ASSIGNS_USERNAME]);


      // A user already in the group is left as is and counted as updated.
      if (cgroup.hasUser(user))
      {
        ((Counter)objects.get("updated")).incr();
      }
      else
      {
        cgroup.add(user);
        ((Counter)objects.get("inserted")).incr();
      }

    }
  }


  /**
   * Gives an existing user a role on a course group (type P or T) or on a course (type G). The
   * user's type bits are updated and saved, and the role is collected for importUserRoles to
   * insert.
   */
  private class RolesLineParser extends LineParser
  {
    public void parse(String line, Hashtable objects, AdminProfileImpl profile, Vector params) throws AppException
    {
      // Room for five fields, one more than RECORD_LENGTH_ROLES, so a line with one extra trailing
      // column is accepted and the extra value ignored.
      String[] data=parseLine(line, 5);

      RoleObject role=profile.createRoleObject();

      UserObject user=profile.getUser(data[ROLES_USERNAME]);
      if (user==null) throw new AppException(8, "Unknown user:"+data[ROLES_USERNAME]);
      
      // The type letter is case-sensitive; p or a blank is rejected.
      if (!data[ROLES_TYPE].equals("P") && !data[ROLES_TYPE].equals("T") && !data[ROLES_TYPE].equals("G")) throw new AppException(8, "Unknown role type:"+data[ROLES_TYPE]);
      if (data[ROLES_TYPE].equals("P"))
      {
        // OR-ing keeps the user's other type bits; P and G set the same bit, while T sets a
        // different one.
        user.setType(user.getTypes() | 0x10);
        role.setUserID(user.getID());
        role.setRoleType(Role.ROLE_TYPE_PEDAGOG);
        role.setObjectType(Role.OBJECT_TYPE_COURSEGROUP);
        CourseGroupObject cgroup=profile.getCourseGroup(data[ROLES_COURSECODE]+"_"+data[ROLES_COURSEINST]);
        if (cgroup==null) throw new AppException(8, "Unknown coursegroup:"+data[ROLES_COURSECODE]+"_"+data[ROLES_COURSEINST]);
        role.setObjectID(cgroup.getID());
      }
      if (data[ROLES_TYPE].equals("T"))
      {
        user.setType(user.getTypes() | 2);
        role.setUserID(user.getID());
        role.setRoleType(Role.ROLE_TYPE_LECTOR);
        role.setObjectType(Role.OBJECT_TYPE_COURSEGROUP);
        CourseGroupObject cgroup=profile.getCourseGroup(data[ROLES_COURSECODE]+"_"+data[ROLES_COURSEINST]);
        if (cgroup==null) throw new AppException(8, "Unknown coursegroup:"+data[ROLES_COURSECODE]+"_"+data[ROLES_COURSEINST]);
        role.setObjectID(cgroup.getID());
      }
      if (data[ROLES_TYPE].equals("G"))
      {
        user.setType(user.getTypes() | 0x10);
        role.setUserID(user.getID());
        role.setRoleType(Role.ROLE_TYPE_PEDAGOG);
        role.setObjectType(Role.OBJECT_TYPE_COURSE);
        // Type G looks up the course by its code alone, so the instance column is ignored.
        CourseObject course=profile.getCourseObject(data[ROLES_COURSECODE]);
        if (course==null) throw new AppException(8, "Unknown course:"+data[ROLES_COURSECODE]);        
        role.setObjectID(course.getID());
      }

      // Saved while parsing, so the type change stays even if a later line fails and no role is
      // inserted.
      user.update();

      objects.put(role, role);
    }
  }




     /*
      * @param parser - parser used for parsing line
      */
  private String parseFile(HttpServletRequest request, AdminProfileImpl profile, Hashtable objects, LineParser parser, Vector params)
  {
    // Reads the multipart body line by line as text instead of using a multipart parser. Each part
    // is located by searching for its field name in the header lines.
    try
    {
      ServletInputStream stream=request.getInputStream();
      InputStreamReader streamReader=new InputStreamReader(stream, _file_encoding);
      BufferedReader reader=new BufferedReader(streamReader, 1024);

      // Checked after the reader is opened; a non-multipart request returns before any line is
      // read.
      if (!request.getContentType().toLowerCase().startsWith("multipart/form-data"))
      {
        Edoceo.getApp().logError(1, "VSEHandler.parseFile(): Bad form content", profile);
        return "Bad form content";
      }

      // The boundary is everything after "boundary=", used below only to find where the file part
      // ends.
      int ind=request.getContentType().indexOf("boundary=");
      String boundary=request.getContentType().substring(ind+9);

      String line=reader.readLine();
      while (line!=null)
      {
        if (line.indexOf("name=\"usergroup\"")>-1)
        {
          // The first line after the header is skipped, and the next line, trimmed, is the user
          // group name.
          reader.readLine();
          params.add(getUserGroup(reader.readLine().trim(), profile));
        }

        if (line.indexOf("name=\"filename\"")>-1)
        {
          // The two lines after the part's first header line are skipped before the data starts.
          line=reader.readLine();
          line=reader.readLine();

          int lineNum=0;
          try
          {
            // Data lines run until the next line containing the boundary or the end of input.
            line=reader.readLine();
            while ((line!=null)&&(line.indexOf(boundary)==-1))
            {
              lineNum++;
              // Blank lines are skipped but still counted, so lineNum matches the line's position
              // in the uploaded file.
              if (line.length()>0) parser.parse(line, objects, profile, params);
              line=reader.readLine();
            }
          }
          catch (Throwable ex)
          {
            // Catching Throwable also turns runtime errors, such as too many fields or a wrong
            // cast, into a parse error message.
            Edoceo.getApp().logError(1, "VSEHandler.parseFile: "+ex.getMessage(), profile);
            ex.printStackTrace();
            return "parse error at line "+lineNum+": "+ex.getMessage();
          }
        }

        // Reads the next header line. After a file part, this skips the line following the closing
        // boundary.
        line=reader.readLine();
      }
      // A file with no usable lines, or a body with no filename part, counts as an error.
      if (objects.size()==0) return "Nothing to import";
    }
    catch (IOException ex)
    {
      // Read failures return the exception message as the error text.
      Edoceo.getApp().logError(1, "VSEHandler.parseFile: "+ex.toString(), profile);
      return ex.getMessage();
    }
    return "";
  }


     



}
