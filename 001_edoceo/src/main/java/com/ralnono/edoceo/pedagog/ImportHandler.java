package com.ralnono.edoceo.pedagog;

import com.ralnono.edoceo.Condition;
import com.ralnono.edoceo.CoursePackage;
import com.ralnono.edoceo.admin.ConditionImpl;
import com.ralnono.edoceo.admin.CourseImpl;
import com.ralnono.edoceo.admin.ImportConditions;
import com.ralnono.edoceo.admin.ImportCourse;
import com.ralnono.edoceo.admin.ImportTests;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.controller.Handler;
import com.ralnono.edoceo.course.TestImpl;
import com.ralnono.edoceo.user.ProfileImpl;
import com.ralnono.edoceo.user.extend.AdvancedProfileImpl;
import com.ralnono.edoceo.utils.ArrayUtil;
import com.ralnono.edoceo.utils.FileUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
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

import org.xml.sax.SAXException;

/**
 * This handler performs adding of course to system (application + application database)
 * using method loadCourse() or importIt() .
 */

public class ImportHandler extends Handler {

    /**
    *  Handles "ImportCourse" link from index page. It shows list of uploaded file
    *  (packages) from file system.
    *  The select file is process in "LoadCourse" method(action).
    *
    *  @param request HTTP servlet request
    *  @param response HTTP servlet response
    *  @param profile Edoceo user profile
    *  @return index of next HTML page (261)
    */
    public int addCourse (HttpServletRequest request,
                          HttpServletResponse response,
                          PedagogProfileImpl profile)

    {
        File corePath = new File ( ((ProfileImpl) profile).getCorePath() );
        // File.list returns null when the core path is not a readable directory, so this attribute
        // can be null.
        request.setAttribute ( "import_dirs", corePath.list() );

        return ( 261 );
    }// end of addCourse()

    /**
     *  This method returns MESSAGE to user about upload process and to show upload progress.
     */
     public int uploadProcess (HttpServletRequest request,
                          HttpServletResponse response,
                          PedagogProfileImpl profile) {
         String url = profile.getCommand(63);
         String msg = ((ProfileImpl) profile).getMessage("msg.adm.course.upload");
         String load_url = profile.getCommand(67);
         return sendMessage (request, "info", null, null, msg,  null, null, url, "document", null, null,  null, 2000, load_url, "document");
     }//end of uploadProcess()

    /**
    * Processes data from AddCourse page - its real add course to system - parse file
    * by method importIt().
    *
    * @param req HTTP servlet request
    * @param res HTTP servlet response
    * @param mp Edoceo user profile
    * @return index of next HTML page (262 on success)
    */
    public int loadCourse (HttpServletRequest req,
                           HttpServletResponse res,
                           PedagogProfileImpl mp)
    {
        boolean success = false;
        String path = null;
        String msg = "";

        try {
            Edoceo.getApp().logInfo(5, "uploading file to folder '" + ((ProfileImpl)mp).getCorePath() + "'", mp);

            UploadFile up = new UploadFile( ((ProfileImpl)mp).getCorePath() );
            up.uloz ( req,res,mp );

            String inf = up.getFolderInf();
            if ( inf != null && inf.equals ( "exists" ) )
            {
                msg = ((ProfileImpl)mp).getMessage ("msg.dir.already.exists");
                return ( sendError (req, mp.getCommand(420), msg) );
            }

            // path is assigned only after the "exists" check, so an early return there reaches the
            // finally block with a null path and the folder that already existed is not deleted.
            path = up.getPath();
            String dirName = up.getDirName();
            String zipFile = up.getZipFileName();
            Edoceo.getApp().logInfo(5, "opening \"" + path + File.separatorChar +  zipFile + "to unzip in the same folder", mp);

            FileUtil.unzipFile (path + File.separatorChar + zipFile, path);

            if ( "invalid".equals ( inf ) )
                up.setFolderInf ( "" );
            CourseImpl course = importIt ( path, dirName, mp );
            ((AdvancedProfileImpl)mp).setCurrentCourse(course);
            // Set before returning so the finally block keeps the unpacked course directory.
            success = true;
            Edoceo.getApp().logInfo(5, "The course was successfully added to system with index "+ course.getID(), mp);
            return 262;
        }
        catch (AppException e) {
            Edoceo.getApp().logError(1, "ImportHandler.loadCourse(...) failed - " + e.toString(), mp);
            // Reasons 5 and 25 get their own messages. Every other reason, including 8 from
            // importIt, gets the generic one.
            switch (e.getReason())
            {
            case AppException.FILE_EXIST:
               msg = ((ProfileImpl)mp).getMessage ("msg.import.course.exists");
               break;
            case AppException.BAD_FILE_FORMAT:
               msg = ((ProfileImpl)mp).getMessage ("msg.import.bad.format");
               break;
            default:
               msg = ((ProfileImpl)mp).getMessage ("msg.import.some.errors");
            }
        }
        catch (IOException e) {
            Edoceo.getApp().logError(1, "ImportHandler.loadCourse() failed - " + e.toString(), mp);
            msg = ((ProfileImpl)mp).getMessage ("msg.import.io.errors");
        }
        catch (SAXException e)
        {
            Edoceo.getApp().logError(1, "ImportHandler.loadCourse() failed - " + e.toString(), mp);
            msg = ((ProfileImpl)mp).getMessage ("msg.import.bad.format");
        }
        catch (Throwable e)
        {
            Edoceo.getApp().logException("ImportHandler.loadCourse()", e, mp);
            msg = ((ProfileImpl)mp).getMessage ("msg.import.some.errors");
        }
        finally
        {
            // After any failure with a known path, the whole upload directory, including the zip
            // and the unpacked files, is removed. Delete errors are ignored so the error page is
            // still sent.
            if (!success && path != null)
            {
                try
                {
                    FileUtil.delTree (path);
                }
                catch (Throwable thr)
                {
                }
            }
        }

        return ( sendError (req, mp.getCommand(414), msg) );
    }//and of loadCourse()


    /**
     * Uploads a ZIP with course pages and unpacks the requested page and the files
     * with allowed extensions into the directory of the current course.
     */
     public int loadCoursePage (HttpServletRequest req,
                           HttpServletResponse res,
                           PedagogProfileImpl mp)
    {
        boolean success = false;
        String path = null;
        String msg = "", webPath="", load_url="";

        try {
            UploadPage up = new UploadPage( ((ProfileImpl)mp).getCorePath() );
            up.uloz ( req,res,mp );
            Edoceo.getApp().logInfo(5, "The course was successfully added to system with index ", mp);

            CoursePackage cp = mp.getPackage(((AdvancedProfileImpl)mp).getCurrentCourse().getID());
            // the course folder under the core path, where UploadPage stored the zip
            String basePath = File.separator + ((AdvancedProfileImpl)mp).getCurrentCourse().getBaseDir();
            String fileName = ((ProfileImpl)mp).getCorePath()+basePath+File.separator+UploadPage.PAGE_ZIP;
            basePath = ((ProfileImpl)mp).getCorePath()+basePath+File.separator;

            String url = (String) req.getSession().getAttribute("url");
            req.getSession().removeAttribute("url");
            if (url != null){
                // Rebuilds the page URL with the platform separator, e.g. "/a/b.html" becomes
                // "\a\b.html" and then "a\b.html" once the leading separator is dropped. A URL
                // with no tokens leaves webPath empty and substring(1) throws. With no URL in the
                // session, webPath stays empty.
                StringTokenizer st = new StringTokenizer(url, "/");
                st = new StringTokenizer(url, "/");
                while (st.hasMoreElements()){
                    webPath += File.separator+st.nextToken();
                }
                webPath = webPath.substring(1);
            }

            boolean ret = checkFileInZip(fileName, webPath, basePath, true);

            String url_help = null;
            String comment = null;
            load_url = mp.getCommand(505);
            String ikona="info";
            msg = ((ProfileImpl)mp).getMessage ("msg.import.page.ok");

            if (!ret ){
               ikona="stop";
               msg = ((ProfileImpl)mp).getMessage ("msg.import.bad.format.page");
               url_help = Edoceo.getApp().getPagePath(315, ((ProfileImpl)mp).getLocale())+"#upgrade_pages";
               comment = ((ProfileImpl)mp).getMessage ("msg.import.bad.format.page.comment");
             }
            return sendMessage(req, ikona, null, url_help, msg, comment, null, load_url, "document", null, null, null, 0, load_url, "document");
        }

        catch (IOException e) {
            Edoceo.getApp().logError(1, "ImportHandler.loadCoursePage() failed - " + e.toString(), mp);
            msg = ((ProfileImpl)mp).getMessage ("msg.import.io.errors");
        }
        catch (Throwable e)
        {
            Edoceo.getApp().logException("ImportHandler.loadCoursePage()", e, mp);
            msg = ((ProfileImpl)mp).getMessage ("msg.import.some.errors");
        }
        finally
        {
            if (!success && path != null)
            {
                try
                {
                    FileUtil.delTree (path);
                }
                catch (Throwable thr)
                {
                }
            }
        }
        return ( sendError (req, mp.getCommand(414), msg) );
    }//and of loadCoursePage()



    /**
     *
     *Unzip file with course page from ZIP and
     *test is the same file with name inner_path in file_path*
     */
    private boolean checkFileInZip(String file_path, String inner_path, String output_path, boolean rewrite_output){
       // Makes two passes over the zip. The first only looks for the entry matching inner_path,
       // ignoring case and surrounding spaces once both separators are normalized. The second runs
       // only if that entry was found and extracts into output_path. The result is the outcome of
       // the last extraction, or true if none ran. Any exception is printed and false is
       // returned.
       ZipEntry ze = null;
       FileInputStream fstream = null;
       FileOutputStream ostream = null;
       ZipInputStream istream = null;
       boolean hasFile=false;
       String povinnaStranka=null;

       try {
          fstream = new FileInputStream(file_path);
          CheckedInputStream csumi = new CheckedInputStream(fstream, new Adler32());
          istream = new ZipInputStream(
                                                       new BufferedInputStream(csumi));
          while ((ze = istream.getNextEntry()) != null){
              String validName = ze.toString().replace('/', File.separatorChar);
              validName = validName.replace('\\', File.separatorChar);
              /*test konkretneho suboru*/
              if (inner_path.trim().equalsIgnoreCase(validName.trim()))
                   {
                    hasFile = true;
                    povinnaStranka = validName;
                    break;
                   }
          }// end of while
          csumi.close();
          istream.close();
          if (hasFile){
              fstream = new FileInputStream(file_path);
              csumi = new CheckedInputStream(fstream, new Adler32());
              istream = new ZipInputStream(
                                           new BufferedInputStream(csumi));
              String[] formats=getFormats();
              while ((ze = istream.getNextEntry()) != null){
                       String validName2 = ze.toString().replace('/', File.separatorChar);
                       validName2 = validName2.replace('\\', File.separatorChar);
                       // output_path ends with a separator, so the entry name is appended
                       // directly. Entries whose canonical target falls outside output_path, such
                       // as names with "..", are skipped.
                       if (!isInsideDir(output_path, output_path+validName2))
                           continue;
                       /*ukladanie adresarov*/
                       if (isDir(validName2)){
                           hasFile =  FileUtil.unzipOneFile(file_path, validName2,
                                                 output_path+validName2, true);
                       }
                       else{
                           if (isRightExtesion(formats, validName2)){
                               hasFile =  FileUtil.unzipOneFile (file_path, validName2,
                                                 output_path+validName2, true);
                           }
                           if (validName2.trim().equals(povinnaStranka)){
                               hasFile=FileUtil.unzipOneFile (file_path, validName2,
                                                 output_path+validName2, true);
                           }

                       }/*end of if (isDir(valiName))*/


              }/* end of while*/
              csumi.close();
              istream.close();
          }/*end of if (hasFile)*/
          if (ostream != null)
              ostream.close();
          fstream.close();
    }catch (Exception ex){ex.printStackTrace(); hasFile=false;}
    finally {
        if (istream != null)
            try { istream.close(); } catch (IOException e) {}
        if (fstream != null)
            try { fstream.close(); } catch (IOException e) {}
    }
    return hasFile;
    }/*end of  checkFileInZip*/


//***UTILITS START*********************************************
    private boolean isInsideDir(String dir, String target) throws IOException {
        // Canonical paths resolve "." and ".." segments and symbolic links before the comparison.
        String base = new File(dir).getCanonicalPath();
        String resolved = new File(target).getCanonicalPath();
        // The trailing separator stops a sibling such as "/data/course1x" from passing as inside
        // "/data/course1".
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return resolved.equals(base) || resolved.startsWith(prefix);
    }/*end of  isInsideDir*/

   //***************************************************************
    private boolean isDir(String validName){
        // An entry counts as a directory when its name ends with the separator, which callers have
        // already normalized. An empty name throws.
        if (validName.charAt(validName.length()-1) == File.separatorChar)
             return true;

        return false;
    }/*end of  isDir*/

   //***************************************************************
    private boolean isRightExtesion(String []formats, String name){
        boolean ret=false;
        // Only the last three characters are compared, so listed formats must be three characters
        // long: "page.html" yields "tml" and "x.js" yields ".js". Names shorter than three
        // characters throw.
        String tmp=name.substring(name.length()-3);
        for (int i = 0; i < formats.length; i++) {
            if (tmp.equalsIgnoreCase(formats[i].trim())) {
                ret=true;
                break;
            }/*if*/
        }/*for */

       return ret;
    }/*end of isRightExtesion*/
    //********************************************************************
    private String getPropertis(String filename, String key){
        // getBundle and getString throw MissingResourceException when the bundle or key is
        // missing.
        ResourceBundle rb=ResourceBundle.getBundle(filename);
        return rb.getString(key);
    }/*end of getPropertis*/
    //**************************************************************************
    private String[] getFormats(){
     Vector vector = new Vector();
     String formats=getPropertis("com.ralnono.edoceo.pedagog.Formats", "format");
        if (formats != null) {
            // The "format" key holds a comma-separated list. Entries are trimmed only when
            // compared, so "htm, gif" still matches "gif".
            StringTokenizer st = new StringTokenizer(formats, ",");
            while (st.hasMoreElements()){
                Object element = st.nextElement();
                vector.addElement(element);
            }
            return (String[]) ArrayUtil.toArray(vector, new String[vector.size()]);
        }
        else return new String[0];
    }/*end of getFormats*/

//**UTILITS END**********************************************************************



/**
* Gets course imported FROM FILE SYSTEM
*
*
* @param path String with full pathtu imported course directory
* @param elem name of the course directory
* @param profile Edoceo user profile
* @return imported course
*	 @exception AppException If error in application level
*	 @exception SAXException for SAX
*    @exception IOException in case of i/o errors
*/
    private CourseImpl importIt ( String path, String elem, PedagogProfileImpl profile )
    throws AppException, SAXException, IOException
    {

        boolean success = false;
        CourseImpl course_impl = null;
        Hashtable all_test = new Hashtable();
        Vector all_cond = new Vector();
        try
        {
            ImportCourse import_data = new ImportCourse ( path, elem );

                    //create and add course
            Edoceo.getApp().logInfo(5, "inserting new course...", profile);
            course_impl = import_data.createCourse ( profile );
            course_impl.insert ();

                        //Create Tests
            Enumeration enum_test = import_data.enumTestFileNames ();
            while ( enum_test.hasMoreElements() ) {
                String test_file_name = (String) enum_test.nextElement();
                Edoceo.getApp().logInfo(5, "trying to open test file: " + test_file_name, profile);
                ImportTests test_data = new ImportTests ( path, test_file_name );
                TestImpl[] tests = test_data.createTests ( profile );
                for ( int i = 0; i < tests.length; i++ ) {
                    tests[i].setCourseID ( course_impl.getID() );
                    tests[i].insert ();
                    all_test.put ( tests[i].getIdent(), tests[i] );
                    import_data.setAttributes( tests[i]);
                }
            } // end of while - test Enumeration


                        // Create Conditions
            enum_test = import_data.enumConditionsFileNames ();
            while ( enum_test.hasMoreElements() ) {
                String test_file_name = (String) enum_test.nextElement();
                ImportConditions cond_data = new ImportConditions ( path, test_file_name );
                ConditionImpl[] conditions = cond_data.createConditions ( profile, all_test);
                for ( int i = 0; i < conditions.length; i++ ) {
                    conditions[i].setCourseID ( course_impl.getID() );
                    conditions[i].insert ();
                    all_cond.addElement(conditions[i]);
                    import_data.setAttributes( conditions[i]);
                }
            } // end of while - condition Enumeration


                            // check the ATTRIBUTE ident type table
            import_data.checkAttributes ();

            import_data.update ( course_impl );

            // The profile is changed only after all database inserts have succeeded.
            for (int i = 0; i < all_cond.size(); i++)
                profile.add((Condition)all_cond.elementAt(i));
            profile.add(course_impl);
            profile.setPedagogRole(course_impl);
            success = true;

            return course_impl;
        }
        catch (AppException appEx)
        {
            throw appEx;
        }
        catch (IOException ioEx)
        {
            throw ioEx;
        }
        catch (SAXException saxEx)
        {
            throw saxEx;
        }
        catch (Throwable thr)
        {
            Edoceo.getApp ().logException ( "Exception Catched: ImportHandler.importIt()",
                                            thr, profile);
            // Any other failure is wrapped as reason 8. The three checked types are rethrown
            // unchanged so loadCourse can map each one to its own message.
            throw new AppException (AppException.RUNTIME_ERROR, thr.toString() );
        }
        finally
        {
            // roll back everything inserted so far
            if (!success)
            {
                // Rollback runs on any failure and deletes tests, then conditions, then the
                // course. Each delete has its own try, so one failing delete does not stop the
                // rest. Tests and conditions are recorded only after their insert, but the course
                // is deleted even if its insert failed; if createCourse threw, course_impl is null
                // and that exception is swallowed here.
                Enumeration tests = all_test.elements ();

                while (tests.hasMoreElements ())
                {
                    try
                    {
                        TestImpl test = (TestImpl) tests.nextElement ();
                        test.delete ();
                    }
                    catch (Throwable thr2)
                    {

                    }
                }
                for (int i = 0; i < all_cond.size(); i++)
                {
                    try
                    {
                        ConditionImpl cond = (ConditionImpl) all_cond.elementAt(i);

                        cond.delete ();
                    }
                    catch (Throwable thr2)
                    {

                    }
                }

                try
                {
                    course_impl.delete ();
                }
                catch (Throwable thr2)
                {

                }
            }
        }
    }//end of importIt method

} //end of import Handler
