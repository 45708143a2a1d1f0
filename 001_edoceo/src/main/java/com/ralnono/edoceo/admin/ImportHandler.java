/*
 * Admin handler that brings a course package into the system from an uploaded zip, and adds single
 * pages to an existing course. loadCourse stores and unzips the upload through UploadFile, then
 * importIt builds the course, its tests and its conditions from the unpacked files, inserts them
 * and registers them with the profile, deleting what it inserted if a step fails. loadCoursePage
 * stores a page zip through UploadPage for the profile's current course, picks the page to check,
 * extracts entries with checkFileInZip, and for syllabus or certificate pages writes the page URL
 * into the package manifest. Each path ends in sendMessage or sendError, whose int result is
 * returned.
 */
package com.ralnono.edoceo.admin;

import com.ralnono.edoceo.Condition;
import com.ralnono.edoceo.CoursePackage;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.controller.Handler;
import com.ralnono.edoceo.course.TestImpl;
import com.ralnono.edoceo.course.extend.XMLManifest;
import com.ralnono.edoceo.user.ProfileImpl;
import com.ralnono.edoceo.user.extend.AdvancedProfileImpl;
import com.ralnono.edoceo.utils.ArrayUtil;
import com.ralnono.edoceo.utils.FileUtil;
import com.ralnono.edoceo.utils.StringUtils;
import com.ralnono.edoceo.utils.XmlUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.Adler32;
import java.util.zip.CheckedInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class ImportHandler extends Handler
{
  /**
   * Lists the names under the profile's core path and hands them to the view as import_dirs;
   * File.list returns null when the path is not a readable directory, so the attribute can be
   * null.
   */
  public int addCourse(HttpServletRequest request, HttpServletResponse response,
                       AdminProfileImpl profile)
  {
    File core_path = new File(((ProfileImpl)profile).getCorePath());
    String[] core_dirs = core_path.list();
    request.setAttribute("import_dirs", core_dirs);
    return 45;
  }

  /**
   * Shows an info message with the upload text, linking to commands 63 and 67 of the profile and
   * passing 2000 as the time-out argument.
   */
  public int uploadProcess(HttpServletRequest request, HttpServletResponse response,
                           AdminProfileImpl profile)
  {
    String servlet = profile.getCommand(63);
    String message = ((ProfileImpl)profile).getMessage("msg.adm.course.upload");
    String href = profile.getCommand(67);
    return sendMessage(request, "info", null, null, message, null, null,
                       servlet, "document", null, null, null, 2000, href, "document");
  }

  /**
   * The upload is saved under the core path, unzipped in place and imported, and on success the
   * new course becomes the profile's current course. Each failure is logged and turned into a
   * message: an AppException by its reason, then IOException, SAXException and finally any other
   * Throwable.
   */
  public int loadCourse(HttpServletRequest request, HttpServletResponse response,
                        AdminProfileImpl profile)
  {
    // error_page picks the profile command used by the final sendError; it changes to 66 only when
    // the target folder already exists.
    int error_page = 63;
    // import_ok and module_path drive the cleanup in finally: the unpacked folder is deleted only
    // when its path is known and the import did not finish.
    boolean import_ok = false;
    String module_path = null;
    String message = "";
    try
  	{
      Edoceo.getApp().logInfo(5, "uploading file to folder '"+((ProfileImpl)profile).getCorePath()+"'", profile);
      UploadFile up = new UploadFile(((ProfileImpl)profile).getCorePath());
      up.uloz(request, response, profile);
      String folder_inf = up.getFolderInf();
      // Returning here, before module_path is set, keeps the finally block from deleting a folder
      // that already existed.
      if (folder_inf != null && folder_inf.equals("exists"))
      {
        error_page = 66;
        message = ((ProfileImpl)profile).getMessage("msg.dir.already.exists");
        return sendError(request, profile.getCommand(error_page), message);
      }
      module_path = up.getPath();
      String module_dir = up.getDirName();
      String zip_file_name = up.getZipFileName();
      Edoceo.getApp().logInfo(5, "opening \""+module_path+File.separatorChar+zip_file_name+
                              "to unzip in the same folder", profile);
      // The zip is extracted into the folder it was uploaded to, so importIt reads the course
      // files from module_path.
      FileUtil.unzipFile(module_path + File.separatorChar + zip_file_name, module_path);
      if ("invalid".equals(folder_inf))
                  up.setFolderInf("");
      CourseImpl course = importIt(module_path, module_dir, profile);
      ((AdvancedProfileImpl)profile).setCurrentCourse(course);
      // Set before the return so the finally block keeps the imported folder.
      import_ok = true;
  	  Edoceo.getApp().logInfo(5, "The course was successfully added to system with index "+
                                course.getID(), profile);
      profile.setLastPage(57);
      return 57;
    }
  	catch (AppException ae)
  	{
      Edoceo.getApp().logError(1, "ImportHandler/loadCourse() failed - "+ae.toString(), profile);
      // FILE_EXIST and BAD_FILE_FORMAT get their own messages; every other reason falls back to
      // the generic one.
      switch (ae.getReason())
      {
        case AppException.FILE_EXIST:
             message = ((ProfileImpl)profile).getMessage("msg.import.course.exists");
             break;
        case AppException.BAD_FILE_FORMAT:
             message = ((ProfileImpl)profile).getMessage("msg.import.bad.format");
             break;
        default:
             message = ((ProfileImpl)profile).getMessage("msg.import.some.errors");
             break;
      }
  	}
    catch (IOException ioe)
    {
      Edoceo.getApp().logError(1, "ImportHandler/loadCourse() failed - "+ioe.toString(), profile);
      message = ((ProfileImpl)profile).getMessage("msg.import.io.errors");
    }
    catch (SAXException se)
    {
      Edoceo.getApp().logError(1, "ImportHandler/loadCourse() failed - "+se.toString(), profile);
      message = ((ProfileImpl)profile).getMessage("msg.import.bad.format");
    }
  	catch (Throwable thr)
  	{
      Edoceo.getApp().logException("ImportHandler/loadCourse()", thr, profile);
      message = ((ProfileImpl)profile).getMessage("msg.import.some.errors");
  	}
    finally
    {
      // Delete failures are swallowed so the method still reaches sendError with the message built
      // in the catch blocks.
      if (!import_ok && module_path != null)
        try
        {
          FileUtil.delTree(module_path);
        }
        catch (Throwable all) {}
    }
    return sendError(request, profile.getCommand(error_page), message);
  }

  /**
   * Session attributes url, extension, type and existCheck steer the import; url is removed from
   * the session so it applies to one upload only. The page zip ends up in the current course's
   * base dir as UploadPage.PAGE_ZIP and is extracted there.
   */
  public int loadCoursePage(HttpServletRequest request, HttpServletResponse response,
                        AdminProfileImpl profile)
  {
    boolean import_ok = false;
    String module_path = null;
    String message = "";
    String urlPage="";
    try
    {
      String url=(String)request.getSession().getAttribute("url");
      request.getSession().removeAttribute("url");
      String extension=(String)request.getSession().getAttribute("extension");
      String type=(String)request.getSession().getAttribute("type");
      // With existCheck true, the zip must contain the page named by url, otherwise nothing is
      // extracted.
      boolean checkIfExist = StringUtils.parseBool((String) request.getSession().getAttribute("existCheck"));
      AdminProfileImpl pro = profile;

      UploadPage uppage= new UploadPage(((ProfileImpl)pro).getCorePath());
      uppage.uloz(request,response,profile);
      Edoceo.getApp().logInfo(5, "The course was successfully added to system with index ",pro);
      CoursePackage cp = pro.getPackage(((AdvancedProfileImpl)pro).getCurrentCourse().getID());
      // the course folder under the core path, where UploadPage stored the zip
      String courseDir = File.separator + ((AdvancedProfileImpl)pro).getCurrentCourse().getBaseDir();
      // fileName is the stored zip; courseDir is then rebuilt as the absolute extraction target
      // ending in a separator, so entry names can be appended directly, e.g. core path /data and
      // base dir c1 give /data/c1/.
      String fileName = ((ProfileImpl)pro).getCorePath() + courseDir + File.separator + UploadPage.PAGE_ZIP;
      courseDir = ((ProfileImpl)pro).getCorePath() + courseDir +File.separator;

      boolean ret=false;
      // With no check and no url, the zip is scanned for the first entry whose last three
      // characters match extension, ignoring case; e.g. entry docs/index.htm with extension htm
      // sets url to /docs/index.htm on a system whose separator is '/'.
      if (!checkIfExist && StringUtils.isBlank(url))
      {
        ZipEntry ze = null;
        FileInputStream fstream = null;
        fstream = new FileInputStream(fileName);
        CheckedInputStream csumi = new CheckedInputStream(fstream, new Adler32());
        ZipInputStream istream = new ZipInputStream(new BufferedInputStream(csumi));
        String validName="";
        try
        {
        while ((ze = istream.getNextEntry()) != null)
        {
          validName   = ze.toString().replace('/', File.separatorChar);
          validName   = validName.replace('\\', File.separatorChar);
          String ext2 = validName.substring(validName.length()-3);
          if (ext2.equalsIgnoreCase(extension)) break;
        }
        }
        finally
        {
        // Both streams are closed even when reading an entry fails.
        csumi.close();
        istream.close();
        }
        // ze is non-null only when the loop broke on a match, since the loop otherwise runs until
        // getNextEntry returns null.
        if (ze != null && !StringUtils.isBlank(validName)) url = "/"+(validName);
      }
      // url is split on '/' and rejoined with the platform separator, dropping the leading one, so
      // /docs/index.htm becomes docs/index.htm in the form checkFileInZip compares entry names
      // against.
      if(url != null)
      {
        StringTokenizer st=new StringTokenizer(url,"/");
        st=new StringTokenizer(url,"/");
        while(st.hasMoreElements())urlPage+=File.separator+st.nextToken();
        urlPage=urlPage.substring(1);
      }

      // ret is the result of the last unzip inside checkFileInZip; with checking on it stays false
      // when urlPage is not in the zip.
      ret=checkFileInZip(fileName, urlPage, courseDir, true, checkIfExist);

      // Only a successful syllabus or certificate page touches the manifest: the stored manifest
      // is parsed, the url set as syllabus or certificate URL, serialized back, stored with
      // updateManifest, and the package saved. For a syllabus the package's own field is set as
      // well.
      if(ret && (type!=null && !type.equals("")) && (type.equalsIgnoreCase("syllabus") || type.equalsIgnoreCase("certificate")))
      {
        if (!type.equalsIgnoreCase("certificate")) ((PackageImpl)cp).setSyllabus(url);
        Reader reader = ((PackageImpl)cp).getDataObject().getBinaryData();
        Document doc  = XmlUtil.parse(reader);
        XMLManifest xmlCourse = new XMLManifest(doc);
        if (type.equalsIgnoreCase("certificate")) xmlCourse.setCertificateURL(url);
        else xmlCourse.setSyllabus(url);
        StringWriter writer = new StringWriter();
        XmlUtil.serialize(doc, writer);
        ((PackageImpl)cp).getDataObject().updateManifest(writer, cp.getID());
        ((PackageImpl)cp).save();
      }
      String icon    = null;
      String url_help= null;
      String next    = null;
      String href    = profile.getCommand(321);
      String target  = "document";
      int    timeOut = 0;
      String comment = null;
      icon = "info";
      message = ((ProfileImpl)pro).getMessage("msg.import.page.ok");
      // A failed extraction switches to the stop icon and adds a comment and a help link to the
      // upgrade_pages anchor of the page for id 315.
      if (!ret)
      {
        icon = "stop";
        message = ((ProfileImpl)pro).getMessage("msg.import.bad.format.page");
        url_help = Edoceo.getApp().getPagePath(315, ((ProfileImpl)pro).getLocale())+"#upgrade_pages";
        comment = ((ProfileImpl)pro).getMessage("msg.import.bad.format.page.comment");
      }

      // Success and failure of the extraction both end here; only an exception reaches sendError
      // with command 414.
      return sendMessage(request, icon, null, url_help, message, comment, null,
                         href, target, null, null, next, timeOut, href, target);
    }
    catch (IOException ioe)
    {
      Edoceo.getApp().logError(1, "ImportHandler.loadCoursePage() failed - "+ioe.toString(), profile);
      message = ((ProfileImpl)profile).getMessage("msg.import.io.errors");
    }
    catch (Throwable thr)
    {
      Edoceo.getApp().logException("ImportHandler.loadCoursePage()", thr, profile);
      message = ((ProfileImpl)profile).getMessage("msg.import.some.errors");
    }
    finally
    {
      if (!import_ok && module_path != null)
      {
        try
        {
          FileUtil.delTree(module_path);
        }
        catch (Throwable all) {}
      }
    }
    return sendError(request, profile.getCommand(414), message);
  }

  /**
   * The first pass runs only when check is set and looks for inner_path, compared
   * case-insensitively after trimming. The second pass extracts directories, files with an allowed
   * extension and the required page. With check off, every entry is extracted. The result is the
   * outcome of the last extraction, and stays false if the required page is absent. Any exception
   * is printed and false is returned.
   */
  private boolean checkFileInZip(String file_path, String inner_path, String output_path,boolean rewrite_output, boolean check)
  {
      ZipEntry ze = null;
      boolean hasFile=false;
      String povinnaStranka=null;
      FileInputStream fstream = null;
      ZipInputStream istream = null;
      try
      {
            // Each pass opens a fresh stream, because a ZipInputStream reads its entries forward
            // only once.
            fstream = new FileInputStream(file_path);
            CheckedInputStream csumi = new CheckedInputStream(fstream, new Adler32());
            istream = new ZipInputStream(new BufferedInputStream(csumi));
            /*prebehni adresar a zisti ci obsahuje subor
             ktory hladam*/
          if(check){
            while ((ze = istream.getNextEntry()) != null) {
                String validName = ze.toString().replace('/', File.separatorChar);
                validName = validName.replace('\\', File.separatorChar);
                // The match is exact apart from case and surrounding blanks, so inner_path must
                // already use the platform separator, as loadCoursePage produces it.
                if (inner_path.trim().equalsIgnoreCase(validName.trim()))
                { hasFile=true;
                  povinnaStranka=validName;
                  break;
                }
            }
          }
            csumi.close();
            istream.close();
            if(hasFile || !check){
              fstream = new FileInputStream(file_path);
              csumi = new CheckedInputStream(fstream, new Adler32());
              istream = new ZipInputStream(new BufferedInputStream(csumi));
              String[] formats=getFormats();
              /*prebehni znovu subory a rozbal adresare,
               subory s povolenou priponou a hladanu stranku */
              while ((ze = istream.getNextEntry()) != null) {
                String validName = ze.toString().replace('/', File.separatorChar);
                validName = validName.replace('\\', File.separatorChar);
                // Entries whose canonical target would resolve outside output_path, such as a name
                // starting with ..\ or ../, are skipped and never written.
                if(!isInsideDir(output_path, validName)) continue;
                // A name ending in the separator is a directory entry; it is passed to
                // unzipOneFile and the loop moves to the next entry.
                if(isDir(validName)){
                  hasFile=FileUtil.unzipOneFile(file_path,
                                          validName,
                                          output_path + validName,
                                          true);
                  continue;
                }
                if(isRightExtesion(formats,validName))
                 hasFile=FileUtil.unzipOneFile(file_path,
                                          validName,
                                          output_path + validName,
                                          true);
                // With checking on, only the entry equal to povinnaStranka reaches the
                // unconditional unzip below; with checking off every non-directory entry inside
                // output_path reaches it.
                if(check && !validName.trim().equals(povinnaStranka)) continue;
                hasFile=FileUtil.unzipOneFile(file_path,
                                          validName,
                                          output_path + validName,
                                          true);
              }
                csumi.close();
                istream.close();
        }
            fstream.close();
      }
      catch(Exception ex){ex.printStackTrace(); hasFile=false;}
      finally
      {
        // These closes cover a failure inside either pass, when the closes above were not reached.
        try { if (istream != null) istream.close(); } catch (IOException e) {}
        try { if (fstream != null) fstream.close(); } catch (IOException e) {}
      }
      return hasFile;

  }
  
  /**
   * Both paths are made canonical, resolving .. and links, and the target is accepted if it is the
   * base itself or lies below it. The separator is added to the prefix so that, for base /data/c1,
   * a sibling such as /data/c10/x is not accepted.
   */
  private boolean isInsideDir(String base, String name) throws IOException
  {
    String basePath = new File(base).getCanonicalPath();
    String target = new File(base, name).getCanonicalPath();
    String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
    return target.equals(basePath) || target.startsWith(prefix);
  }

  /**
   * Expects a non-empty name; an empty one makes charAt throw.
   */
  private boolean isDir(String validName)
  {
    if(validName.charAt(validName.length()-1)==File.separatorChar)return true;
    return false;
  }

  /**
   * Compares only the last three characters with each trimmed format, ignoring case: page.HTM
   * matches " htm", and page.html is compared as tml. Names shorter than three characters make
   * substring throw.
   */
  private boolean isRightExtesion(String[] formats, String name)
  {
    boolean ret=false;
    String tmp=name.substring(name.length()-3);
    for(int i=0;i<formats.length;i++)
     {
       if(tmp.equalsIgnoreCase(formats[i].trim())){ret=true;break;}
     }
    return ret;
  }
  /**
   * Loads the bundle by base name through ResourceBundle.getBundle; a missing bundle or key throws
   * MissingResourceException, which in checkFileInZip ends as a false result.
   */
  private String getPropertis(String file,String key)
  {
      String tmp=null;
     ResourceBundle tex;
      tex=ResourceBundle.getBundle(file);
        tmp=tex.getString(key);
  return tmp;
  }

  /**
   * Splits the format value of the Formats bundle on commas without trimming, e.g. "htm, jpg"
   * gives "htm" and " jpg"; isRightExtesion trims each before comparing.
   */
  private String[] getFormats()
  {
    String formats=getPropertis("com.ralnono.edoceo.pedagog.Formats","format");
    StringTokenizer st=null;
    Vector vector=new Vector();
    if(formats!=null)
    {
      st=new StringTokenizer(formats,",");
      while(st.hasMoreElements())
      {
        Object element=st.nextElement();
        vector.addElement(element);
      }
    }
    return formats!=null?(String[])ArrayUtil.toArray(vector,new String[vector.size()]):new String[0];

  }

  /**
   * Builds the course from the unpacked folder and inserts it, then inserts each test from every
   * test file and each condition from every conditions file, tying both to the new course ID.
   * Attributes are then checked and the course updated, and only after all of that are the
   * conditions, tests and course added to the profile.
   */
  private CourseImpl importIt(String folder, String dirName, AdminProfileImpl profile)
          throws AppException, SAXException, IOException
  {
    // ok stays false until everything is inserted and registered; on any failure the finally block
    // deletes the collected tests, the conditions and the course.
    boolean ok = false;
    ImportCourse import_data;
    CourseImpl course_impl = null;
    Hashtable all_test = new Hashtable();
    Vector all_cond = new Vector();
    try
    {
      import_data = new ImportCourse(folder, dirName);
      Edoceo.getApp().logInfo(5, "inserting new course...", profile);
      course_impl = import_data.createCourse(profile);
      course_impl.insert();

      // nahrat vsetky testy
      Enumeration e = import_data.enumTestFileNames();
      while (e.hasMoreElements())
      {
        String file_name = (String) e.nextElement();
        Edoceo.getApp().logInfo(5, "trying to open test file: "+file_name, profile);
        ImportTests test_data = new ImportTests(folder, file_name);
        TestImpl[] tests = test_data.createTests(profile);
        for (int i = 0; i < tests.length; i++)
        {
          tests[i].setCourseID(course_impl.getID());
          tests[i].insert();
          // all_test is keyed by ident, so a later test with the same ident replaces the earlier
          // entry in the map that conditions are created against.
          all_test.put(tests[i].getIdent(), tests[i]);
          // uloz atributy
          import_data.setAttributes(tests[i]);
        }
      }
      // nahrat vsetky podmienky
      e = import_data.enumConditionsFileNames();
      while (e.hasMoreElements())
      {
        String file_name = (String) e.nextElement();
        ImportConditions cond_data = new ImportConditions(folder, file_name);
        // all_test is passed in, which is why conditions are created only after every test file
        // has been inserted.
        ConditionImpl[] conditions = cond_data.createConditions(profile, all_test);
        for (int i = 0; i < conditions.length; i++)
        {
          conditions[i].setCourseID(course_impl.getID());
          conditions[i].insert();
          all_cond.addElement(conditions[i]);
          // uloz atributy
          import_data.setAttributes(conditions[i]);
        }
      }
      // vypocitaj a uloz atributy
      import_data.checkAttributes();
      import_data.update(course_impl);

      // Registration with the profile happens only after every insert and the course update have
      // succeeded.
      for (int i = 0; i < all_cond.size(); i++)
         profile.add((Condition) all_cond.elementAt(i));
      for (Enumeration t = all_test.elements(); t.hasMoreElements();)
         profile.add((TestImpl) t.nextElement());
      profile.add(course_impl);
      ok = true;
      return course_impl;
    }
    catch (AppException ae)
    {
      // Checked failures pass through unchanged so loadCourse can map them to messages; any other
      // Throwable is logged and wrapped as RUNTIME_ERROR.
      throw ae;
    }
    catch (IOException ioe)
    {
      throw ioe;
    }
    catch (SAXException se)
    {
      throw se;
    }
    catch (Throwable thr)
    {
      Edoceo.getApp().logException("Exception Catched: ImportHandler.importIt()", thr, profile);
      throw new AppException(AppException.RUNTIME_ERROR, thr.toString());
    }
    finally
    {
      // ak nastala chyba, vymaz kurz
      if (!ok)
      {
        Enumeration e = all_test.elements();
        while (e.hasMoreElements())
        {
          try
          {
            TestImpl test = (TestImpl)e.nextElement();
            test.delete();
          }
          catch (Throwable t) {}
        }
        for (int i = 0; i < all_cond.size(); i++)
         try
         {
           ((ConditionImpl)all_cond.elementAt(i)).delete();
         }
         catch (Throwable t) {}

        // course_impl is still null when creating the course failed; the resulting exception is
        // swallowed like the other delete failures.
        try
        {
          course_impl.delete();
        }
        catch (Throwable t) {}
      }
    }
  }
}
