/*
 * Drives the admin export of users to a CSV file across several requests. warning turns request
 * parameters into a 26-slot column flag array stored on the profile and asks for confirmation.
 * process shows a progress message that points at command 328. list runs the export through
 * Connect into a randomly named CSV in the profile's temp path, zips it, and puts both sizes, the
 * in-memory log and the download paths on the request. init must run first, because it reads the
 * DirPath and UsersFile parameters.
 */
package com.ralnono.edoceo.admin;

import com.ralnono.edoceo.Profile;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.controller.Controller;
import com.ralnono.edoceo.security.SystemHandler;
import com.ralnono.edoceo.user.ProfileImpl;
import com.ralnono.edoceo.utils.FileUtil;
import com.ralnono.edoceo.utils.LogWriter;
import com.ralnono.edoceo.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.util.Enumeration;

import javax.servlet.ServletConfig;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

public class ExportHandler extends SystemHandler {

    /**
     * Directory taken from the DirPath init parameter, the base for _user_export_file.
     */
    private String  _io_path;
    /**
     * Full path of the users file: DirPath joined with the UsersFile init parameter through
     * FileUtil.appendPath.
     */
    private String  _user_export_file;

    /**
     * Must run before any request method, since it fills both path fields. A missing DirPath makes
     * _io_path.length() throw NullPointerException, which becomes an AppException with BAD_CONFIG,
     * so the handler fails to start instead of running with null paths.
     */
    public void init(Controller controller, ServletConfig config) throws AppException {
        super.init(controller);
        try {
            _io_path = config.getInitParameter("DirPath");

 
            StringBuffer sb = new StringBuffer();
            FileUtil.appendPath(sb, _io_path);
            FileUtil.appendPath(sb, config.getInitParameter("UsersFile"));
            _user_export_file = sb.toString();
            sb.setLength(_io_path.length());



        }catch(NullPointerException npe){
            throw new AppException(AppException.BAD_CONFIG, "AdmExportHandler - bad initial parameters");
        }
    }

    /**
     * 329
     */
    public int columns(HttpServletRequest request, AdminProfileImpl profile) {
        // Returns the fixed code 329 without reading the request or the profile.
        return 329;
    }

    public int warning(HttpServletRequest request, AdminProfileImpl profile ){
        // Flags are indexed by getColumnType: slots 1 to 25 are the known column names and slot 0
        // absorbs every unrecognized parameter, so extra parameters never index out of range. With
        // several unknown names, the last one read decides slot 0.
        boolean[] columns = new boolean[26];
        for(Enumeration e = request.getParameterNames(); e.hasMoreElements();){
            String param_name  = (String) e.nextElement();
            String param_value = request.getParameter(param_name);
            // Each value is parsed with false as the fallback. For example EMAIL=true, in any
            // letter case, sets columns[13] to true, while a column absent from the request stays
            // false.
            columns[getColumnType(param_name)] = StringUtils.parseBool(param_value, false);
        } // for

        // The flags are kept on the profile, so they outlast this request; the confirmation built
        // below carries only URLs.
        profile.setColumnsToExport(columns);

        // The yes button leads to command 331 and the no button to command 28; the help link is
        // the page path for 193.
        String url_yes = profile.getCommand(331);
        String url_no  = profile.getCommand(28);
        String question = ((ProfileImpl) profile).getMessage("msg.user.export.warning");
        String url_help = Edoceo.getApp().getPagePath(193, profile);

        return sendMessage(request,"dotaz", "", url_help, question, "", "",
                            url_yes,                    "", "", // tlacitko ano
                            url_no,                     "", -1, "", "");


    }

    /**
     * Maps a parameter name to its flag index by case-insensitive comparison and returns 0 for
     * anything unmatched, so the result always lies in 0..25 and fits the 26-slot array in
     * warning.
     */
    private int getColumnType(String column){
        if(column.equalsIgnoreCase("USRNAME"))
            return 1;
        if(column.equalsIgnoreCase("PASSWORD"))
            return 2;
        if(column.equalsIgnoreCase("PWDURATION"))
            return 3;
        if(column.equalsIgnoreCase("TITUL"))
            return 4;
        if(column.equalsIgnoreCase("FNAME"))
            return 5;
        if(column.equalsIgnoreCase("LNAME"))
            return 6;
        if(column.equalsIgnoreCase("COMPANY"))
            return 7;
        if(column.equalsIgnoreCase("OFFICE"))
            return 8;
        if(column.equalsIgnoreCase("WORKADDRESS"))
            return 9;
        if(column.equalsIgnoreCase("HOMEADDRESS"))
            return 10;
        if(column.equalsIgnoreCase("WORKTEL"))
            return 11;
        if(column.equalsIgnoreCase("MOBILE"))
            return 12;
        if(column.equalsIgnoreCase("EMAIL"))
            return 13;
        if(column.equalsIgnoreCase("WORKHOUR"))
            return 14;
        if(column.equalsIgnoreCase("CREDIT"))
            return 15;
        if(column.equalsIgnoreCase("USECREDIT"))
            return 16;
        if(column.equalsIgnoreCase("USERGROUP"))
            return 17;
        if(column.equalsIgnoreCase("AUTHORIZATIONMETOD"))
            return 18;
        if(column.equalsIgnoreCase("ITEMSPERPAGE"))
            return 19;
        if(column.equalsIgnoreCase("SHOWCHATMESSAGEBODY"))
            return 20;
        if(column.equalsIgnoreCase("CHATMESSAGESPERPAGE"))
            return 21;
        if(column.equalsIgnoreCase("COSTCENTER"))
            return 22;
        if(column.equalsIgnoreCase("ACTION"))
            return 23;
        if(column.equalsIgnoreCase("FIRSTLOGON"))
            return 24;
        if(column.equalsIgnoreCase("TYPE"))
            return 25;
        return 0;
    }

    /**
     * Builds an info message whose note names the break button and offers command 28 as the way to
     * break off. It passes the URL of command 328 together with 2000 to sendMessage.
     */
    public int process(HttpServletRequest request, AdminProfileImpl profile ){
        String url_break = profile.getCommand(28);
        String break_name = ((ProfileImpl) profile).getMessage("msg.button_name.break");
        String message = ((ProfileImpl) profile).getMessage("msg.user.export.process");
        String message_note = ((ProfileImpl) profile).getMessage("msg.user.export.process.note", new String[]{ break_name });
        String export_url        = profile.getCommand(328);

        return sendMessage(request, "info", null, null, message,
                    message_note, break_name, url_break, "document",
                    null, null, null,
                    2000, export_url, "document");
    }

    /**
     * 328
     */
    public int list(HttpServletRequest request, AdminProfileImpl profile){
        // Declared outside the try so the finally block can close the file stream even when the
        // export or the encoding setup throws.
        FileOutputStream log_output = null;
        try{
            String slash = System.getProperty("file.separator");
            // The CSV gets an 8-character random hex name inside the profile's temp path, joined
            // with the platform file separator. The zip sits beside it, under a name derived from
            // the CSV path through FileUtil.getFileName.
            String file_name =      profile.getTempPath() + slash + StringUtils.getRandomHexString(8) + ".csv";
            String file_zip_name =  profile.getTempPath() + slash + FileUtil.getFileName(file_name) + ".zip";

            // LOG
            StringWriter sw_log = new StringWriter();
            // Log messages are collected in memory at level 5 and later handed to the page through
            // the log request attribute.
            LogWriter log = new LogWriter(5, sw_log);

            log.logInfo(1, ((Profile)profile).getMessage("msg.log.export.first", new String[]{FileUtil.getFullFileName(file_name)}));
            Connect export_class = new Connect(log);

            log_output = new FileOutputStream(file_name);
            // The CSV is written in the Cp1250 character encoding; doExport writes through this
            // writer and reports to the log.
            OutputStreamWriter export_output = new OutputStreamWriter(log_output, "Cp1250");

            export_class.doExport(profile, export_output);

            // Flushing and closing before zipping makes sure the whole CSV is on disk when zipFile
            // reads it and when File.length measures it.
            export_output.flush();
            export_output.close();

            log.logInfo(1, ((Profile)profile).getMessage("msg.log.export.last"));

            log.close();

            sw_log.flush();
            sw_log.close();

            // The size returned by zipFile is stored, like the CSV length, as a Long request
            // attribute.
            long zip_velikost = FileUtil.zipFile(file_name, file_zip_name);
            Long Zip_velikost = new Long(zip_velikost);
            Long File_velikost = new Long(new File(file_name).length());


            request.setAttribute("zip_file_velikost", Zip_velikost);
            request.setAttribute("norm_file_velikost", File_velikost);
            request.setAttribute("log", sw_log.toString());




            // Download paths join the profile's temp map and the bare file names with forward
            // slashes, unlike the file-system paths above.
            request.setAttribute("zip_file", profile.getTempMap()+"/"+FileUtil.getFullFileName(file_zip_name));
            request.setAttribute("norm_file", profile.getTempMap()+"/"+FileUtil.getFullFileName(file_name));

        }catch(AppException ex){
            Edoceo.getApp().logError(1, "User export failed - " + ex.toString(), null);
            String url_back   = profile.getCommand(28);
            String msg_button = ((ProfileImpl) profile).getMessage("msg.user.export.faild");
            return sendError(request, url_back, msg_button);
        }catch(IOException ex){
            Edoceo.getApp().logError(1, "User export failed - " + ex.toString(), null);
            String url_back   = profile.getCommand(28);
            String msg_button = ((ProfileImpl) profile).getMessage("msg.user.export.faild");
            return sendError(request, url_back, msg_button);
        }finally{
            try{
                // Closing here covers failures that happen before the writer was closed. Any error
                // from this close is ignored, so it cannot replace the method's result.
                if(log_output != null) log_output.close();
            } catch(Throwable ex){}
        }

        // 167 is returned only when the export, the zip and the request attributes all succeeded.
        return 167;

    }

}
