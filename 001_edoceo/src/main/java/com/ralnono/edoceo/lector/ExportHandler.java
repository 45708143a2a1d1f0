/*
 * Handles the tutor's export of users' study results. init builds the import and export file paths
 * from servlet init parameters. coursesList updates the course list's sort and filter and keeps
 * ticked course checkboxes across pages. The two warning methods work out which users to export
 * and store them, the course IDs and an all-courses flag in the LectorProfileImpl before asking
 * for confirmation. exportProcess shows a waiting page that carries the export command.
 * exportUsers then has Export write a CSV into the profile's temp directory, zips it, and puts the
 * sizes, log text and web paths into request attributes.
 */
package com.ralnono.edoceo.lector;

import com.ralnono.edoceo.EdoceoComparator;
import com.ralnono.edoceo.Profile;
import com.ralnono.edoceo.User;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.controller.Controller;
import com.ralnono.edoceo.security.SystemHandler;
import com.ralnono.edoceo.user.ProfileImpl;
import com.ralnono.edoceo.utils.DataSingleField;
import com.ralnono.edoceo.utils.FileUtil;
import com.ralnono.edoceo.utils.LogWriter;
import com.ralnono.edoceo.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ExportHandler extends SystemHandler {

    /** 
     * Process string from JSP separated by separator
     * (separated, trimed). 
     */
    private String formInputsAsString(final HttpServletRequest request,
                final String selected, final String boxOnPage,
                final String idPrefix,final String separator)  {
        // Every value collected below goes into this one DataSingleField, built with the same
        // separator that later splits boxOnPage and the previous selection.
        final DataSingleField dsf = new DataSingleField(separator);
        // check and print selected checkboxes on page
        String selS = selected;
        // Checked boxes from the request are always collected, even when no previous selection
        // string is present.
        final Enumeration pnames = request.getParameterNames();
        // Names are lower-cased before the prefix test, so idPrefix must be given in lower case;
        // with "cid", both "cid12" and "CID12" match.
        while (pnames.hasMoreElements()) {
            final String name = ((String)pnames.nextElement()).toLowerCase();
            if (name.startsWith(idPrefix)) {
                // The value of each matching checkbox parameter is passed to dsf.add.
                dsf.add(request.getParameter(name));
            }
        }
        // A blank previous selection becomes "" so that append always gets a non-null string.
        if (StringUtils.isBlank(selS)) {
            selS = "";
        }
        // The earlier selection is appended after this page's ticked boxes, so choices made on
        // other pages are carried forward.
        dsf.append(selS, separator);

        // remove id selected only on page
        if (!(StringUtils.isBlank(boxOnPage))) {
            // boxOnPage lists the ids shown on the current page, split on the separator with the
            // delimiters themselves dropped.
            final StringTokenizer tok = new StringTokenizer(boxOnPage, separator, false);
            while (tok.hasMoreTokens()) {
                String remCpid = tok.nextToken();
                // An id that was shown on the page but has no idPrefix+id parameter was left
                // unticked, so it is passed to dsf.remove. With boxOnPage "3|7" and only cid7
                // sent, id 3 is removed and 7 stays. An id such as 5 from selected that was on
                // another page is never tested here.
                if (StringUtils.isBlank(request.getParameter(idPrefix+remCpid))) {
                    dsf.remove(remCpid);
                }
            }
        }
        // The result is the separator-joined string that coursesList stores as the "selected"
        // attribute.
        return dsf.toString();
    }


/*************************** System methods ***********************************/

    /** Names of paramaters used in servlet (initParameters). */
    private static final String DIR_PATH_INP_PARAM =
            "DirPath";
    /**
     * Init parameter naming the user import file, which is joined onto the DirPath directory.
     */
    private static final String USERS_FILE_INP_PARAM =
            "UsersFile";
    /**
     * Init parameter naming the course export file, also joined onto the DirPath directory.
     */
    private static final String RESULT_FILE_INP_PARAM =
            "ResultFile";

    /** Path where to find imported user file. */
    private String _io_path;
    /** User import file name. */
    private String _user_import_file;
    /** Course export file name. */
    private String _course_export_file;

    /**
     * Initializes new handler,
     * @param parentController parent of this handler.
     * @param config servlet configuration
     * @throws AppException when is problem with inicialisation.
     */
    public void init (final Controller parentController, 
            final ServletConfig config)
            throws AppException { 
        // The parent controller is registered first, before any config value is read.
        super.init(parentController);
        try {
            // The configured directory is used; a missing parameter is reported as bad initial
            // parameters.
            _io_path = config.getInitParameter(DIR_PATH_INP_PARAM);

            // One buffer builds both paths.
            StringBuffer buffer;
            // user import file
            buffer = new StringBuffer();
            FileUtil.appendPath(buffer, _io_path);
            FileUtil.appendPath(buffer, 
                    config.getInitParameter(USERS_FILE_INP_PARAM));
            _user_import_file = buffer.toString();
            // course export file
            buffer.setLength(_io_path.length());
            FileUtil.appendPath(buffer, 
                    config.getInitParameter(RESULT_FILE_INP_PARAM));
            _course_export_file = buffer.toString();
        } 
        catch (NullPointerException ex) {
             // A NullPointerException, for example from _io_path.length() when DirPath is absent,
             // is turned into a BAD_CONFIG AppException, so init never fails with a raw NPE.
             throw new AppException(AppException.BAD_CONFIG,
                     "ExportHandler - bad initial parameters");
        }
    }


/*************************** TUTOR methods ************************************/

    /**
     * List all courses for tutor with possibility of order into form.
     */
    public int coursesList (final HttpServletRequest request,
                              final HttpServletResponse response,
                              final LectorProfileImpl peopleProfile) {
        // Comparator 1016 holds this profile's course-list ordering. When it is null, sorting is
        // skipped but the selection is still processed.
        EdoceoComparator comp =
                ((ProfileImpl)peopleProfile).getComparator(1016);
        if (comp != null) {
            // The sort is touched only when an orderby parameter is sent. A plain page change
            // keeps the current order.
            if (request.getParameter("orderby") != null) {
                int orderby = StringUtils.parseInt(request.getParameter("orderby"));
                // A missing switchOrder counts as true.
                boolean switchOrder = StringUtils.parseBool(request.getParameter("switchOrder"), true);
                String filter = request.getParameter("filter");
                // Only index 0 of these arrays is edited, and all three are handed back through
                // comp.set.
                int[] order = comp.getOrder();
                int[] cols = comp.getCols();
                String[] filters = comp.getFilters();
                // Clicking the current column flips the order: 1 becomes -1, and -1 or any other
                // value becomes 1. When switchOrder is false, the order is kept and only the
                // filter is replaced.
                if (cols[0] == orderby) {
                    if (switchOrder) {
                        if (order[0] == 1) {
                            order[0] = -1;
                        }
                        else {
                            order[0] = 1;
                        }
                    }
                    else {
                        filters[0] = filter;
                    }
                }
                else {
                    // A new column always starts in order 1 with the new filter.
                    cols[0] = orderby;
                    order[0] = 1;
                    filters[0] = filter;
                }
                comp.set(order, cols, filters);
            }        
        }
        // courses for export and write into page if was checkboxes was completed
        String selStr = formInputsAsString(request, request.getParameter("selected"),
                                           request.getParameter("boxonpage"),
                                           "cid", "|");
        // The merged "cid" selection, joined by "|", goes back to the JSP so the ticked boxes
        // survive paging.
        request.setAttribute("selected", selStr);

        // Page 393 is returned whether or not the sort changed.
        return 393;             
    } 

    /** 
     * Print warning before export with selected courses and possibility to say yes or no.
     * @return output JSP page.
     */
    public int exportWarning_SelectedCourses 
                (final HttpServletRequest request,
                 final Profile profile) {

        // cpid is split on ";". Empty tokens are skipped because the delimiters are not returned.
        StringTokenizer tok =
                new StringTokenizer(request.getParameter("cpid"), ";", false);
        Vector cpidInt = new Vector();
        while (tok.hasMoreTokens()) {
            cpidInt.addElement(tok.nextToken());
        }
        int[] courseIDsForExport = new int[cpidInt.size()];

        // Each token is converted with StringUtils.parseInt in the original order, so
        // courseIDsForExport keeps the request order.
        for (int n = 0; n < cpidInt.size(); n++) {
            courseIDsForExport[n] = StringUtils.parseInt((String)cpidInt.elementAt(n));
        } 

        // The users, course IDs and a false all-courses flag are stored in the profile, which
        // exportUsers later passes to Export.
        User [] usersForExport =
             ((LectorProfileImpl) profile).getUsersForExport(courseIDsForExport);
        ((LectorProfileImpl) profile).setUsersForExport_tempObject(usersForExport);
        ((LectorProfileImpl) profile).setCourseIDsForExport(courseIDsForExport);
        ((LectorProfileImpl) profile).setHaveToExportAllCourses(false);

        final int POCET_UZIVATELU = usersForExport.length;

        // The confirmation question appears only when at least one user would be exported.
        // Otherwise an info page with msg.user.export.litle leads back to command 651.
        if (POCET_UZIVATELU > 0) {
            final String url_yes = profile.getCommand(654);
            final String url_no = profile.getCommand(651);
            final String question = profile.getMessage("msg.user.study.export.warning");
            final String url_help = 
                    Edoceo.getApp().getPagePath(395, profile);
            // Yes goes to command 654 and No to command 651, with page 395 as help.
            return sendMessage(request, "dotaz", "", url_help,
                    question, "",
                    "", url_yes, "", "", url_no, "", -1, "" ,"");
        } 
        else {
             final String url = profile.getCommand(651);
             final String message =
                     profile.getMessage("msg.user.export.litle");
             return sendInfo(request, url, message, "", 9000);
        }
   }

    /** 
     * Print warning before export with exporting all courses and possibility to say yes or no.
     * @return output JSP page.
     */
    public int exportWarning_AllCourses
                (final HttpServletRequest request,
                 final Profile profile) {

        // Unlike the selected-courses path, setCourseIDsForExport is not called, so any course IDs
        // stored earlier stay in the profile while the flag is set to true.
        User [] usersForExport =
             ((LectorProfileImpl) profile).getUsersForExport();
        ((LectorProfileImpl) profile).setUsersForExport_tempObject(usersForExport);
        ((LectorProfileImpl) profile).setHaveToExportAllCourses(true);
        final int POCET_UZIVATELU = usersForExport.length;

        // The same yes/no and empty-result handling as exportWarning_SelectedCourses follows.
        if (POCET_UZIVATELU > 0) {
            final String url_yes = profile.getCommand(654);
            final String url_no = profile.getCommand(651);
            final String question = profile.getMessage("msg.user.study.export.warning");
            final String url_help = 
                    Edoceo.getApp().getPagePath(395, profile);
            return sendMessage(request, "dotaz", "", url_help,
                    question, "",
                    "", url_yes, "", "", url_no, "", -1, "" ,"");
        } 
        else {
             final String url = profile.getCommand(651);
             final String message =
                     profile.getMessage("msg.user.export.litle");
             return sendInfo(request, url, message, "", 9000);
        }
   }


    /**
     * Print information about goind to export proces.
     */
    public int exportProcess 
                (final HttpServletRequest request,
                final Profile profile) {

        // The break button returns to command 651, and its label is also inserted into the note
        // text.
        final String url = profile.getCommand(651);
        final String break_name =
                profile.getMessage("msg.button_name.break");          
        final String message = profile.getMessage("msg.user.export.process");
        final String [] noteArgs = {break_name};
        final String note = profile.getMessage("msg.user.export.process.note", noteArgs);
        final String export_url = profile.getCommand(655);

        // Command 655 is passed to sendMessage with 2000 and the "document" target, together with
        // the info message and note.
        return sendMessage(request, "info",
                           null, null, message, note,
                           break_name, url, "document",
                           null, null, null,
                           2000, export_url, "document");
    }

    /** 
     * Make new export csv file for users with results of studies.  
     * Also bunch of the file to Zip. 
     * @return output JSP page.
     */
    public int exportUsers(final HttpServletRequest request, 
            final HttpServletResponse response,
            final ProfileImpl profile) {
        FileOutputStream ostream = null;
        OutputStreamWriter writer = null;
        try {
            // Both files go into the profile's temp directory, joined with the platform separator.
            final String slash = System.getProperty("file.separator");
            // An 8-character random hex name keeps separate exports from overwriting each other.
            final String file_name = new StringBuffer(String.valueOf(profile.getTempPath())).
                    append(slash).append(StringUtils.getRandomHexString(8)).
                    append(".csv").toString();
            // The zip name is built from FileUtil.getFileName of the CSV path plus ".zip".
            final String file_zip_name =  new StringBuffer(String.valueOf(profile.getTempPath())).
                    append(slash).append(FileUtil.getFileName(file_name)).
                    append(".zip").toString();

            // Log lines collect in memory at level 5 and are later placed into the "log" attribute
            // for the result page.
            StringWriter logBuffer = new StringWriter();
            LogWriter log = new LogWriter(5, logBuffer);
            Profile prof = (Profile) profile;
            log.logInfo(1,
                  prof.getMessage("msg.log.export.first", 
                          new String[] {FileUtil.getFullFileName(file_name)}));

            final Export connector = new Export(log);
            ostream = new FileOutputStream(file_name);
            // The CSV is written in the Cp1250 encoding.
            writer = new OutputStreamWriter(ostream, "Cp1250");

            // The caption line ends with CRLF before Export writes its rows.
            writer.write(new StringBuffer(
                    String.valueOf(profile.getMessage("msg.tut.user.export.caption"))).
                    append("\r\n").toString());

            connector.doExport(profile, writer);
            // The writer is flushed and closed before zipping and before the file length is read,
            // so both work on the complete CSV.
            writer.flush();
            writer.close();
            log.logInfo(1,
                      prof.getMessage("msg.log.export.last"));
            // The log and buffer are closed before logBuffer.toString() is read.
            log.close();
            logBuffer.flush();
            logBuffer.close();

            // zipFile's return value is reported as the zip size. The CSV size is read from the
            // file itself.
            long zip_velikost = FileUtil.zipFile(file_name, file_zip_name);
            Long Zip_velikost = new Long(zip_velikost);
            Long File_velikost = new Long(new File(file_name).length());

            request.setAttribute("zip_file_velikost", Zip_velikost);
            request.setAttribute("norm_file_velikost", File_velikost);

            request.setAttribute("log", logBuffer.toString());
            // The download paths use the temp map and "/" rather than the file separator, because
            // they are web paths.
            request.setAttribute("zip_file", new StringBuffer(
                       String.valueOf(profile.getTempMap())).append("/").
                       append(FileUtil.getFullFileName(file_zip_name)).toString());
            request.setAttribute("norm_file", new StringBuffer(
                   String.valueOf(profile.getTempMap())).append("/").
                   append(FileUtil.getFullFileName(file_name)).toString());

            return 394;
        } catch (AppException ex) {
            // An AppException and an IOException get the same handling: the failure is logged and
            // an error page leads back to command 651.
            Edoceo.getApp().logError(1, 
                    new StringBuffer("User export failed - ").
                    append(ex.toString()).toString(), null);
             final String url = profile.getCommand(651);
             final String message =
                     profile.getMessage("msg.user.export.faild");
             return sendError(request, url, message);
        } catch (IOException ex) {
            Edoceo.getApp().logError(1, 
                    new StringBuffer("User export failed - ").
                    append(ex.toString()).toString(), null);
             final String url = profile.getCommand(651);
             final String message =
                     profile.getMessage("msg.user.export.faild");
             return sendError(request, url, message);
        } 
        finally {
            // The underlying stream is closed on every path, including failures before
            // writer.close. Errors from this close are ignored.
            try { if (ostream != null) { ostream.close(); } } catch (Throwable t) { }
        }
    }

}
