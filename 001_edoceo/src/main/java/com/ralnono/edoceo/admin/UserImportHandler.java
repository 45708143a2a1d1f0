/*
 * Handles a bulk user import for administrators: parseFile reads a multipart upload by hand, turns
 * a semicolon-separated file into user objects and stores them on the admin profile, and
 * importData later reads them back from that profile and inserts, updates or deletes each one. The
 * file's first line is a header whose names parseColumnNames turns into column codes kept in
 * _columns, and parseUser uses those codes to route each field of a row through setUserProperty.
 * Values typed into the import form fill gaps in the file or override it. Group names, from the
 * form or from a USERGROUP column, resolve to user groups that are created when missing.
 * importData depends on an earlier parseFile on the same profile, and results go back as request
 * attributes plus an int page code.
 */
package com.ralnono.edoceo.admin;

import com.ralnono.edoceo.CourseGroup;
import com.ralnono.edoceo.EdoceoComparator;
import com.ralnono.edoceo.User;
import com.ralnono.edoceo.UserGroup;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.controller.Controller;
import com.ralnono.edoceo.course.CourseGroupNotificationHandler;
import com.ralnono.edoceo.domain.CourseAssignObject;
import com.ralnono.edoceo.domain.CreditObject;
import com.ralnono.edoceo.domain.NominationObject;
import com.ralnono.edoceo.domain.UserFactory;
import com.ralnono.edoceo.domain.UserGroupFactory;
import com.ralnono.edoceo.domain.UserGroupObject;
import com.ralnono.edoceo.domain.UserObject;
import com.ralnono.edoceo.security.SystemDomain;
import com.ralnono.edoceo.security.SystemHandler;
import com.ralnono.edoceo.user.ProfileImpl;
import com.ralnono.edoceo.user.extend.AdvancedProfileImpl;
import com.ralnono.edoceo.utils.DateUtils;
import com.ralnono.edoceo.utils.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Relies on the inherited getDomain, sendError and sendInfo; every public action takes the
 * request, response and admin profile and returns an int code for the controller, with sendError
 * or sendInfo supplying that code on failure paths.
 */
public class UserImportHandler extends SystemHandler {
    // Notifications handler
    CourseGroupNotificationHandler notificationHandler = null;

    /**
     * The handler given here is the only channel importData uses to report course-group
     * assignments of inserted users and of updated users whose group changed.
     */
    public UserImportHandler(CourseGroupNotificationHandler notificationHandler) {
        this.notificationHandler = notificationHandler;
    }

    /**
     * Charset used to decode the whole multipart body in parseFile, file content and form fields
     * alike.
     */
    private String _file_encoding = "UTF-8";
    /**
     * Column codes of the current upload, one per header field in file order; parseColumnNames
     * must fill this before parseUser reads it, and each new upload replaces it.
     */
    private int[] _columns;

    /**
     * Only the controller is passed on to SystemHandler.init.
     */
    public void init(Controller controller, ServletConfig conf) throws
            AppException {
        super.init(controller);
    }

    /**
     * Prepare the page for choosing a group.
     */
    public int chooseGroup(HttpServletRequest request, HttpServletResponse response,
            AdminProfileImpl profile) {
        // Sorting and filtering change only when the profile holds this comparator; with none, the
        // request leaves the listing as it was and the same page code is returned.
        EdoceoComparator comp = ((ProfileImpl) profile).getComparator(1011);
        if (comp != null) {
            // A request without orderby, such as the first display, keeps the current sort and
            // filter.
            if (request.getParameter("orderby") != null) {
                int orderby = StringUtils.parseInt(request.getParameter("orderby"));
                // switchOrder defaults to true, so a plain click on the current sort column
                // reverses it.
                boolean switchOrder = StringUtils.parseBool(request.getParameter(
                        "switchOrder"), true);
                String filter = request.getParameter("filter");

                // add mechanism of sorting and filtering
                int[] order = comp.getOrder();
                int[] cols = comp.getCols();
                String[] filters = comp.getFilters();
                // Only the first slot of each comparator array is used. Example: cols[0] is 2 with
                // order[0] 1; orderby=2 with switchOrder left out flips order[0] to -1, while
                // orderby=2 with switchOrder=false keeps the order and replaces only the filter.
                if (cols[0] == orderby) {
                    if (switchOrder) {
                        order[0] = order[0] == 1 ? -1 : 1;
                    } else {
                        filters[0] = filter;
                    }
                } else {
                    // Picking a different column restarts at ascending order 1 and takes the
                    // filter from the request.
                    cols[0] = orderby;
                    order[0] = 1;
                    filters[0] = filter;
                }
                // The arrays are written back through set so the comparator holds the new state
                // for later requests.
                comp.set(order, cols, filters);
            }
        }
        return 158;
    }

    public int parseFile(HttpServletRequest request, HttpServletResponse response,
            AdminProfileImpl profile) {
        try {
            // The multipart body is parsed line by line here instead of through a multipart
            // library, so the layout of headers, blank lines and boundaries matters to every
            // readLine below.
            ServletInputStream s = request.getInputStream();
            InputStreamReader in = new InputStreamReader(s, _file_encoding);
            BufferedReader reader = new BufferedReader(in, 1024);

            // check request content type
            if (!request.getContentType().toLowerCase().startsWith(
                "multipart/form-data")) {
                // A non-multipart request is logged and answered with -1 before any line of the
                // body is examined.
                Edoceo.getApp().logError(1,
                        "UserImportHandler-editDetails(): Bad form content", profile);
                return -1;
            }

            // The user factory belongs to the admin's domain; parseUser creates every imported
            // object through it.
            SystemDomain domain = getDomain(profile.
                    getDomainName());
            UserFactory ufaktory = domain.getUserFactory();

            // Holds one UserObject per non-blank data line, in file order.
            Vector userObjects = new Vector();
            // retrieve boundary
            int ind = request.getContentType().indexOf("boundary=");
            // The boundary is everything after "boundary=" (9 characters). Example:
            // "multipart/form-data; boundary=AbC123" gives "AbC123", and a file line containing
            // that text ends the data.
            String boundary = request.getContentType().substring(ind + 9);

            // loop through form segments and read out the data
            // first we will do very simple approach, we will read the
            // file from file segment line after line and save them
            // in parameter

            String line = reader.readLine();
            // Stays empty when the form sent no groupName field; importData then takes groups from
            // the file's USERGROUP column.
            String userGroup = ""; // default user group
            // loop through segments
            while (line != null) {
                // group name segment
                if (line.indexOf("name=\"groupName\"") > -1) {
                    // skip line from headers
                    reader.readLine();
                    // The line straight after the disposition header is the blank line ending the
                    // headers, so the second line read is the field value.
                    userGroup = reader.readLine();
                }

                // The file field's disposition line starts the data block; everything up to the
                // next boundary belongs to the uploaded file.
                if (line.indexOf("name=\"filename\"") > -1) {
                // we have start of file segment, we will
                // read all following lines of the file
                // until we find the end of the file (start
                // of next segment form)

                // skip the content type header and the empty line
                // ending the headers

                line = reader.readLine();
                // These two reads discard the part's Content-Type header and the blank line that
                // closes the part headers.
                line = reader.readLine();

                // read the file and process it line per line
                // first line consists of names of columns, second
                // and other comes with data

                // first parse headers of the columns
                int lineNum = 0;
                try  {
                    line = reader.readLine();
                    lineNum = 1;
                    // Sets _columns from the header line, which must come before any parseUser
                    // call below.
                    parseColumnNames(line);
                    // Data lines are read until one contains the boundary, or until the stream
                    // ends.
                    line = reader.readLine();
                    // next lines are loaded as users

                    while (line != null && line.indexOf(boundary) == -1) {
                        lineNum++;

                        // Blank lines produce no user but still advance lineNum.
                        if (line.length() > 0) {
                            userObjects.addElement(parseUser(request, line, ufaktory, profile));
                        }
                        line = reader.readLine();
                    }

                } catch (Throwable e) {
                    Edoceo.getApp().logError(1,
                            "UserImportHandler-parseFile: " + e.
                            toString(), null);

                    return sendError(request, profile.getCommand(28),
                            ((ProfileImpl) profile).getMessage("msg.adm.user.import.parseerror",
                            new String[] {String.valueOf(lineNum)}));

                }
            }

            // Moves on to the next line of the body; the boundary line that ended the file data is
            // passed over here.
            line = reader.readLine();

        }

        // An upload without a file part, or with only a header line, ends here with an
        // informational message rather than an error.
        if (userObjects.size() == 0) {
            return sendInfo(request, profile.getCommand(28),
                    ((ProfileImpl) profile).getMessage("msg.adm.user.import.nousers"));
        } else {
            // parse users
            User[] users = new User[userObjects.size()];
            for (int i = 0; i < users.length; i++) {
                // Each parsed object is wrapped in UserImpl so importData can use the
                // profile-aware user API.
                users[i] = new UserImpl(profile, (UserObject) userObjects.
                        elementAt(i));
            }
            // The parsed users stay on the admin profile between requests; importData reads them
            // from there, so this step must come first.
            profile.setUsersToImport(users);
            // Passes the group name read from the form on to the confirmation page.
            request.setAttribute("groupName",userGroup);
            return 159; // show import page
        }
        } catch (IOException ex) {
            // Read failures of the request body end the action with an I/O error message; nothing
            // has been stored on the profile at that point.
            Edoceo.getApp().logError(1,
                    "UserImportHandler-parseFile: " + ex.toString(), null);
            return sendError(request, profile.getCommand(28),
                    ((ProfileImpl) profile).getMessage("msg.adm.user.import.ioerror"));
        }
    }

    public int importData(HttpServletRequest request, HttpServletResponse response,
            AdminProfileImpl profile) {
        try {
            final int NOT_FILL = -1;
            // prepare list of imported groups and users
            Vector importedUsers = new Vector();
            Vector updatedUsers = new Vector();
            Vector deletedUsers = new Vector();
            Vector errorUsers = new Vector();
            // Maps a failed UserImpl to the text explaining the failure; users that fail on
            // insert, update or delete exceptions get no entry.
            HashMap errorMessageByUser = new HashMap();
            Vector importedGroups = new Vector();

            // first we need to retrieve declared group name
            // user names are defined by input file, so do
            // not retrieve it now

            // get group id
            String groupName = request.getParameter("groupName");

            // When true, form values override file values for new users; when false they only fill
            // fields the file left empty.
            boolean setDefaults = StringUtils.parseBool(request.getParameter(
                    "useValuesAlways"));

            // get user types
            int userType = 0;
            // Each checked role box ORs in one bit. Example: typeStudent and typeTutor both
            // present give 1 | 2 = 3, and all five give 0x1F.
            if (request.getParameter("typeStudent") != null) {
                userType |= 1;
            }
            if (request.getParameter("typeAdmin") != null) {
                userType |= 4;
            }
            if (request.getParameter("typeTutor") != null) {
                userType |= 2;
            }
            if (request.getParameter("typeManager") != null) {
                userType |= 8;
            }
            if (request.getParameter("typePedagog") != null) {
                userType |= 0x10;
            }

            // get common values for other information
            String passwordExpiryStr = request.getParameter("passwordExpiry");
            // The date is parsed in the admin's locale, so the form must use that locale's format.
            DateUtils du = DateUtils.getDateInstance(((ProfileImpl) profile).getLocale());

            Date passwordExpiry = null;
            try {
                if (passwordExpiryStr != null && !passwordExpiryStr.equals("")) {
                    passwordExpiry = du.parse(passwordExpiryStr);
                }
            } catch (ParseException pe) {
                // A badly formatted expiry date aborts before any group or user is touched.
                return sendError(request, profile.getCommand(28),
                    ((ProfileImpl) profile).getMessage("msg.bad.date.format"));
            }

            // -1 marks a field left empty in the form; later steps only apply values other than
            // -1.
            int passwordDuration = StringUtils.parseInt(request.getParameter("passwordDuration"),
                    -1);
            String workAddress = request.getParameter("workAddress");
            String emailSuffix = request.getParameter("emailSuffix");
            String company = request.getParameter("company");
            String office = request.getParameter("office");
            String workTel = request.getParameter("workTel");
            String workHours = request.getParameter("workHours");
            String useCredit = request.getParameter("useCredit");
            String firstLogon = request.getParameter("setFirstLogon");
            // -1 means no credit given in the form; for new users it ends up as a credit of 0.
            int credit = StringUtils.parseInt(request.getParameter("credit"), -1);

            // get values for settings
            String language = request.getParameter("language");
            // Language and cost centre are treated like the contact fields and pass through
            // setValue for new users.
            String costCentrum = request.getParameter("costcentrum");

            // get control variable setSettings if the setting values should
            // overwrite existing values
            boolean setSettings = StringUtils.parseBool(request.getParameter(
                    "useSettingsAlways"));

            // The settings values below are applied to new users only when useSettingsAlways is
            // set, and only to new users.
            String authorization = request.getParameter("authorization");
            // Both page sizes keep -1 when not given and are replaced by 10 later.
            int itemsPerPage = StringUtils.parseInt(request.getParameter("itemsperpage"), -1);
            int msgPerPage = StringUtils.parseInt(request.getParameter("msgperpage"), -1);

            String showMsgBody = request.getParameter("showmsgbody");

            // if the group is defined also in file then this one
            // should have precedence
            UserGroupFactory ugFactory =
                getDomain(profile.getDomainName()).
                getUserGroupFactory();

            // try to find the group
            UserGroupObject ugObject = null;
            // Stays -1 when the form names no group, which makes each user's USERGROUP column
            // decide instead.
            int groupID = -1;
            // A group named in the form is looked up by name and used for every user in the file.
            if (groupName != null && !groupName.equals("")) {
                ugObject = ugFactory.getUserGroup(groupName);
                if (ugObject == null) {
                    // user group does not exist
                    // create new one
                    Edoceo.getApp().logInfo(1,
                            "Creating userGroup: " + groupName, profile);
                    // A missing group is created on the spot, so a misspelt name yields a new
                    // group instead of an error.
                    ugObject = ugFactory.createUserGroup();
                    ugObject.setName(groupName);
                    // The description is the localized title followed by today's date in medium
                    // style.
                    String now = DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date());
                    ugObject.setDescription(((ProfileImpl) profile).getMessage(
                            "msg.admin.import.user.group.title") +
                            now);

                    // The group is inserted before getID is read, so the ID below refers to the
                    // stored row.
                    ugObject.insert();

                    importedGroups.add(ugObject);

                    // cache the new user group in the profile
                    profile.put(profile.createUserGroup(ugObject));
                }
                // A positive groupID from here on overrides every USERGROUP value in the file.
                groupID = ugObject.getID();
            }

            // get all parsed users
            User[] users = profile.getUsersToImport();

            // add all users
            UserFactory ufactory = getDomain(profile.getDomainName()).
                    getUserFactory();

            // Each parsed row is handled on its own; a row that fails is recorded and the loop
            // continues with the next one.
            for (int i = 0; i < users.length; i++) {
                UserImpl user = (UserImpl) users[i];

                List assigns = new ArrayList();

                // check user existence
                UserObject existObj = ufactory.getUser(user.getUserName());
                // Existence is decided by user name only; a match switches the row from insert to
                // update or allows deletion.
                UserImpl exist = existObj != null ?
                        new UserImpl(profile,  existObj) :
                        null;

                // read the import action from temporary data if defined
                Vector temp = user.getDataObject().tempData();
                // The ACTION column value was stored by setUserProperty as an "ACTION:" prefixed
                // string in the object's temporary data; only the first such entry is used.
                String action = null;
                for (int j = 0; j < temp.size(); j++) {
                    if (temp.get(j) instanceof String &&
                            ((String) temp.get(j)).startsWith("ACTION:")) {
                        action = ((String) temp.get(j)).substring(
                                "ACTION:".length());
                        break;
                    }
                }

                // "delete", in any letter case, removes the existing user instead of importing;
                // any other action value is ignored and the row is inserted or updated. The
                // profile's current user is cleared after each delete attempt.
                if (action != null && action.equalsIgnoreCase("delete")) {

                    // need to control, if deleted user is not a manager with approved nominations
                    if (exist != null) {
                        // Builds "First Last (login)" for log and error texts about this user.
                        String[] params = {user.getFirstName()+" "+
                                           user.getLastName()+" ("+
                                           user.getUserName()+")"};

                        boolean userApprovedNominations = false;

                        // Only managers are checked; a user named as first or second manager on
                        // any nomination from getAllNominations is kept.
                        if (exist.isManager()) {
                            NominationObject nominations[] = profile.getAllNominations();

                            for (int n=0;n<nominations.length;n++) {
                                if ( nominations[n].getManager1ID()==exist.getID()) {
                                   userApprovedNominations = true;
                                   break;
                                } else if ( nominations[n].getManager2ID()==exist.getID()) {
                                   userApprovedNominations = true;
                                   break;
                                }
                            }
                        }
                        // Refused deletions are logged and reported with the user's display name.
                        if ( userApprovedNominations) {
                            Edoceo.getApp().logError(1,
                               "Deleting user during import - "+params[0]+" can't be deleted because he has manager role and approved nominations.");
                            errorUsers.add(user);
                            errorMessageByUser.put(user,((ProfileImpl) profile).getMessage("msg.delete.user.failed.approved.nominations", params));
                        } else {
                            try {
                                // On success the existing record, not the parsed row, is listed as
                                // deleted.
                                profile.completelyRemoveUser(exist);
                                deletedUsers.add(exist);
                            }
                            catch (AppException ex) {
                                Edoceo.getApp().logException("UserImport user.delete()", ex, profile);
                                // A failed removal records the existing user without an entry in
                                // errorMessageByUser.
                                errorUsers.add(exist);
                            }
                        }
                    } else {
                        // Deleting a name that does not exist is reported per user and does not
                        // stop the import.
                        Edoceo.getApp().logWarning(1,
                                "could't delete nonexiting user " + user.getUserName(), profile);
                        errorUsers.add(user);
                        errorMessageByUser.put(user,((ProfileImpl) profile).getMessage("msg.user.non.exist"));
                    }

                    ((AdvancedProfileImpl) profile).setCurrentUser(null);
                } else {
                    // New user: form values are merged into the row, settings and group are
                    // resolved, required fields are checked and only then is the user inserted.
                    if (exist == null) { // insert user
                        // fill settings
                        // if setDefaults is false then fill only values
                        // which given user do not have, which are null

                        // check work address
                        user.setWorkAddress(setValue(user.getWorkAddress(),
                                workAddress, setDefaults));

                        // company
                        user.setCompany(setValue(user.getCompany(), company,
                                setDefaults));

                        // office
                        user.setOffice(setValue(user.getOffice(), office,
                                setDefaults));

                        // work telephone
                        user.setWorkTel(setValue(user.getWorkTel(), workTel,
                                setDefaults));

                        // work hours
                        user.setWorkHours(setValue(user.getWorkHours(),
                                workHours, setDefaults));

                        // Language and cost centre follow the same rule as the contact fields
                        // above.
                        user.setLanguage(setValue(user.getLanguage(), language,
                                setDefaults));

                        // With setDefaults false, a cost centre given in the file wins over the
                        // form value.
                        user.setCostCentrum(setValue(user.getCostCentrum(),
                                costCentrum, setDefaults));

                        // fill properties if setDefaults is true or
                        // corresponding property of the user is not filled
                        if (setDefaults) {

                            // password duration
                            if (user.getPasswordDuration() == -1) {
                                // The -1 "not set" marker from parseUser becomes 0 first, so a
                                // form without a duration still leaves a real value.
                                user.setPasswordDuration(0);
                            }
                            // A form duration replaces even a value given in the file.
                            if (passwordDuration > -1) {
                                user.setPasswordDuration(passwordDuration);
                            }

                            // password expiry
                            if (passwordExpiry != null) {
                                user.setPasswordExpiry(passwordExpiry);
                            }

                            // email: suffix will be added to username
                            if (emailSuffix != null && !emailSuffix.equals(
                                    "")) {
                            	user.setEmail(user.getUserName() + emailSuffix);
                            }

                            // use credit
                            user.setUseCredit(StringUtils.parseBool(useCredit));
                            // credit value
                            if (user.useCredit() && credit != -1) {
                                // Credit follows the form: the form amount only when useCredit
                                // ends up true and an amount was given, otherwise 0.
                                user.getDataObject().setCredit(credit);
                            } else {
                                user.getDataObject().setCredit(0);
                            }
                            // first logon
                            user.setFirstLogon(StringUtils.parseBool(firstLogon));

                            // The role bits from the form replace any TYPE column value.
                            user.setType(userType);

                        } else { // fill the properties which are not defined

                            // password duration
                            if (user.getPasswordDuration() == -1 &&
                                    passwordDuration != -1) {
                                // Fills the duration from the form only when the file gave none.
                                // Example: file empty and form 30 gives 30; file empty and form
                                // empty gives 0 through the next check.
                                user.setPasswordDuration(passwordDuration);
                            }

                            // Turns a remaining -1 marker into 0 so no -1 is inserted.
                            if (user.getPasswordDuration() == -1) {
                                user.setPasswordDuration(0);
                            }

                            // password expiry
                            if (user.getPasswordExpiry() == null &&
                                passwordExpiry != null) {
                                // The form expiry only fills users whose file row had none.
                                user.setPasswordExpiry(passwordExpiry);
                            }

                            // email: suffix will be added to username
                            if ((user.getEmail() == null ||
                                    user.getEmail().equals(""))
                                    && (emailSuffix != null &&
                                        !emailSuffix.equals(""))) {
                            	// The suffix address is only built for users with no e-mail in the
                            	// file.
                            	user.setEmail(user.getUserName() + emailSuffix);
                            }

                            // credit value
                            if (user.useCredit() && user.getCredit() == -1 &&
                                    credit != -1) {
                                // Example: useCredit true, file credit empty (-1), form credit 50
                                // gives 50; with useCredit false, or when no amount exists
                                // anywhere, the credit is set to 0.
                                user.getDataObject().setCredit(credit);
                            } else if (!user.useCredit() || user.getCredit() == -1) {
                            	// A credit from the file is kept when useCredit is true and the
                            	// file gave an amount.
                            	user.getDataObject().setCredit(0);
                            }

                            // user type
                            if (user.getTypes() == 0) {
                                // Role bits from the form apply only when the file gave no type.
                                user.setType(userType);
                            }
                        }

                        // With useSettingsAlways, the form's authorization method, page sizes and
                        // chat body flag overwrite whatever the file gave.
                        if (setSettings) {
                            user.getSettings().setAuthorizationMetod(StringUtils.
                                    parseInt(authorization));

                            if (itemsPerPage == -1) {
                              // 10 is the fallback page size when the form field is empty; it also
                              // stays in the variable for later users.
                              itemsPerPage = 10;
                            }
                            user.getSettings().setItemsPerPage(itemsPerPage);

                            user.getSettings().setShowChatMessageBody(
                                    StringUtils.parseBool(showMsgBody));

                            if (msgPerPage == -1) {
                                msgPerPage = 10;
                            }
                            user.getSettings().setChatMessagesPerPage(msgPerPage);
                        } else {
                            // Without useSettingsAlways, file values are kept and only zero page
                            // sizes get 10.
                            if (user.getSettings().getItemsPerPage() == 0) {
                                user.getSettings().setItemsPerPage(10);
                            }

                            if (user.getSettings().getChatMessagesPerPage() == 0) {
                                user.getSettings().setChatMessagesPerPage(10);
                            }
                        }

                        // read from temporary data id of user's user group if defined
                        // only if the user group is not already set
                        if (groupID <= 0) {
                            // Only reached when the form named no group; the group comes from the
                            // row's "USERGROUP:" entry in temporary data.
                            temp = user.getDataObject().tempData();
                            String ugroupName = null;
                            for (int j = 0; j < temp.size(); j++) {
                                if (temp.get(j) instanceof String &&
                                        ((String) temp.get(j)).startsWith(
                                            "USERGROUP:")) {
                                    ugroupName = ((String) temp.get(j)).substring(
                                            "USERGROUP:".length());
                                    break;
                                }
                            }
                            if (ugroupName != null) {
                                // Groups named in the file are found or created by name, each at
                                // most once per distinct name as later rows find the created
                                // group.
                                ugObject = ugFactory.getUserGroup(ugroupName);
                                if (ugObject == null) {
                                    // user group does not exist
                                    // create new one
                                    Edoceo.getApp().logInfo(1,
                                            "Creating userGroup: " + ugroupName, profile);
                                    ugObject = ugFactory.createUserGroup();
                                    ugObject.setName(ugroupName);
                                    String now = DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date());
                                    ugObject.setDescription(((ProfileImpl) profile).getMessage(
                                            "msg.admin.import.user.group.title") +
                                            now);

                                    ugObject.insert();

                                    importedGroups.add(ugObject);

                                    // cache the new user group in the profile
                                    profile.put(profile.createUserGroup(ugObject));
                                }
                                // The ID of the found or created group goes onto the new user;
                                // without a USERGROUP entry the ID stays unset and the check below
                                // fails the row.
                                user.getDataObject().setGroupID(ugObject.getID());
                            }
                        } else {
                            // the group chosen in the form overrides the file
                            user.getDataObject().setGroupID(groupID);
                        }

                        // insert the user only when all properties are OK
                        if (user.getUserName().equals("") ||
                             user.getPassword().equals("") ||
                            user.getGroupID() <= 0) {
                            // A row missing user name, password or a positive group ID is not
                            // inserted; it is listed with a message naming each missing part.
                            errorUsers.add(user);
                            StringBuffer msg = new StringBuffer();
                            // Each check adds its own localized text followed by a space, so
                            // several problems read as one sentence list.
                            if (StringUtils.isBlank(user.getUserName())) {
                                msg.append(((ProfileImpl) profile).
                                        getMessage("msg.empty.user.name"));
                                msg.append(" ");
                            }
                            if (StringUtils.isBlank(user.getPassword())) {
                                msg.append(((ProfileImpl) profile).
                                        getMessage("msg.empty.user.password"));
                                msg.append(" ");
                            }
                            if (user.getGroupID() <= 0) {
                                msg.append(((ProfileImpl) profile).
                                        getMessage("msg.bad.user.group"));
                                msg.append(" ");
                            }
                            // Only a non-empty message is mapped, which leaves the error list and
                            // message map able to differ.
                            if (msg.length() > 0) {
                                errorMessageByUser.put(user, msg.toString());
                            }
                        } else {
                            try {
                                // insert stores the user; the group is then set again through the
                                // profile and course groups of that user group are looked up.
                                user.insert();
                                // set the group again through the profile
                                user.setGroupID(user.getDataObject().getGroupID(), profile);
                                // assign courses
                                CourseGroup[] courseGroups = ((AdvancedProfileImpl) profile).getCourseGroupsForUserGroup(user.getDataObject().getGroupID());
                                // One CourseAssignImpl is built for each course group attached to
                                // the user's group.
                                for (int k = 0; k < courseGroups.length; k++) {
                                    // The assign objects come from the profile and carry the
                                    // course group ID and the ID of the new user.
                                    CourseAssignObject cao = ((AdvancedProfileImpl)profile).createCourseAssignObject();
                                    cao.setGroupID(courseGroups[k].getID());
                                    cao.setUserID(user.getID());
                                    CourseAssignImpl cai = new CourseAssignImpl(cao, profile);
                                    assigns.add(cai);
                                }
                                // assigns is copied into an array and emptied, so the next row
                                // starts with an empty list.
                                CourseAssignImpl[] ass = new CourseAssignImpl[assigns.size()];
                                assigns.toArray(ass);
                                assigns.clear();

                                // Notifications go out only when the group has at least one course
                                // group.
                                if (ass != null && ass.length > 0) {
                                    notificationHandler.sendInfo(profile, ass);
                                }
                                // importedUsers is later checked by the credit step to know the
                                // insert succeeded.
                                importedUsers.add(user);
                            } catch (AppException e) {
                                // An insert failure is logged and the row is listed as an error
                                // without a message entry.
                                Edoceo.getApp().logException("UserImport user.insert()", e, profile);
                                errorUsers.add(user);
                            }
                        }
                    } else {
                        // the user already exists, overwrite values given in the file
                        int oldUserGroup = -1;

                        // Existing user: with the true flag, setValue keeps a stored field unless
                        // the file gives a non-empty value for it, so empty columns never clear
                        // data.
                        exist.setPassword(setValue(exist.getPassword(), user.getPassword(), true));
                        exist.setWorkAddress(setValue(exist.getWorkAddress(),
                                user.getWorkAddress(),
                                true));

                        // company
                        exist.setCompany(setValue(exist.getCompany(),
                                user.getCompany(), true));

                        // office
                        exist.setOffice(setValue(exist.getOffice(),
                                user.getOffice(), true));

                        // work telephone
                        exist.setWorkTel(setValue(exist.getWorkTel(),
                                user.getWorkTel(), true));

                        // work hours
                        exist.setWorkHours(setValue(exist.getWorkHours(),
                                user.getWorkHours(), true));

                        // language
                        exist.setLanguage(setValue(exist.getLanguage(),
                                user.getLanguage(), true));

                        // cost centrum
                        exist.setCostCentrum(setValue(exist.getCostCentrum(),
                                user.getCostCentrum(), true));

                        // The e-mail is taken from the file only; form defaults such as the suffix
                        // do not touch existing users.
                        exist.setEmail(setValue(exist.getEmail(), user.getEmail(), true));

                        // setDepartementName
                        exist.setDepartementName(setValue(exist.getDepartementName(),
                                user.getDepartementName(), true));
                        // setDepartementNumber
                        exist.setDepartementNumber(setValue(exist.getDepartementNumber(),
                                user.getDepartementNumber(), true));
                        // setFirstName
                        exist.setFirstName(setValue(exist.getFirstName(),
                                user.getFirstName(), true));
                        // setHomeAddress
                        exist.setHomeAddress(setValue(exist.getHomeAddress(),
                                user.getHomeAddress(), true));
                        // setLastName
                        exist.setLastName(setValue(exist.getLastName(),
                                user.getLastName(), true));
                        // setMobileTel
                        exist.setMobileTel(setValue(exist.getMobileTel(),
                                user.getMobileTel(), true));
                        // setTitle
                        exist.setTitle(setValue(exist.getTitle(),
                                user.getTitle(), true));



                        // -1 means the file had no duration, so the stored one stays.
                        if (user.getPasswordDuration() != -1) {
                            exist.setPasswordDuration(user.getPasswordDuration());
                        }

                        // A date is copied only when the file gave an expiry.
                        if (user.getPasswordExpiry() != null) {
                            exist.setPasswordExpiry(user.getDataObject().
                                    getPasswordExpiry());
                        }

                        // These two flags are always copied from the row, whether or not the file
                        // had those columns.
                        exist.setUseCredit(user.useCredit());
                        exist.setFirstLogon(user.getFirstLogon());

                        // Credit is only replaced when the user uses credit and the file gave an
                        // amount.
                        if (exist.useCredit() && user.getCredit() != -1 && user.getCredit() != -1) {
                            exist.getDataObject().setCredit(user.getCredit());
                        }

                        // -1 means the file gave no authorization value, so the stored method
                        // stays.
                        if (user.getSettings().getAuthorizationMetod() != -1) {
                            exist.getSettings().setAuthorizationMetod(user.
                                    getSettings().getAuthorizationMetod());
                        }

                        // A page size from the file replaces the stored one only when given.
                        if (user.getSettings().getItemsPerPage() != -1) {
                            exist.getSettings().setItemsPerPage(user.
                                    getSettings().getItemsPerPage());
                        }

                        // The chat body flag is copied from the row in every case.
                        exist.getSettings().setShowChatMessageBody(user.
                                getSettings().showChatMessageBody());

                        if (user.getSettings().getChatMessagesPerPage() != -1) {
                            exist.getSettings().setChatMessagesPerPage(user.
                                    getSettings().getChatMessagesPerPage());
                        }

                        // The group before this import is kept to see whether course groups must
                        // be sent below.
                        oldUserGroup = exist.getGroupID();

                        // As for new users, a group from the form beats the file's USERGROUP
                        // column; with neither, the group stays unchanged.
                        if (groupID <= 0) {
                            // read from temporary data id of user's user group if defined
                            temp = user.getDataObject().tempData();
                            String ugroupName = null;
                            for (int j = 0; j < temp.size(); j++) {
                                if (temp.get(j) instanceof String &&
                                        ((String) temp.get(j)).startsWith(
                                                "USERGROUP:")) {
                                    ugroupName = ((String) temp.get(j)).substring(
                                            "USERGROUP:".length());
                                    break;
                                }
                            }
                            if (ugroupName != null) {
                                ugObject = ugFactory.getUserGroup(ugroupName);
                                if (ugObject == null) {
                                    // user group does not exist
                                    // create new one
                                    Edoceo.getApp().logInfo(1,
                                            "Creating userGroup: " + ugroupName,
                                            profile);
                                    ugObject = ugFactory.createUserGroup();
                                    ugObject.setName(ugroupName);
                                    String now = DateFormat.getDateInstance(
                                            DateFormat.MEDIUM).
                                            format(new Date());
                                    ugObject.setDescription(((
                                            ProfileImpl) profile).
                                            getMessage(
                                            "msg.admin.import.user.group.title") +
                                            now);

                                    ugObject.insert();

                                    importedGroups.add(ugObject);

                                    // cache the new user group in the profile
                                    profile.put(profile.createUserGroup(
                                            ugObject));
                                }
                                // Setting the group through the profile keeps the profile's view
                                // of the user in step with the change.
                                exist.setGroupID(ugObject.getID(), profile);
                            }
                        } else {
                            // the group chosen in the form overrides the file
                            exist.setGroupID(groupID, profile);
                        }
                        // assign user to different course group when user group was changed.
                        if (oldUserGroup != exist.getGroupID()) {
                          // assign courses
                          CourseGroup[] courseGroups = ((AdvancedProfileImpl) profile).getCourseGroupsForUserGroup(ugObject.getID());
                          // Uses the course groups of the group resolved just above, whether it
                          // came from the form or the file.
                          for (int k = 0; k < courseGroups.length; k++) {
                              CourseAssignObject cao = ((AdvancedProfileImpl)profile).createCourseAssignObject();
                              cao.setGroupID(courseGroups[k].getID());
                              cao.setUserID(exist.getID());
                              CourseAssignImpl cai = new CourseAssignImpl(cao, profile);
                              assigns.add(cai);
                          }
                          CourseAssignImpl[] ass = new CourseAssignImpl[assigns.size()];
                          assigns.toArray(ass);
                          assigns.clear();

                          if (ass != null && ass.length > 0) {
                              notificationHandler.sendInfo(profile, ass);
                          }
                        }

                        // user type
                        if (user.getTypes() != 0) {
                            // A zero type means the file had no TYPE value, so the stored roles
                            // stay.
                            exist.setType(user.getTypes());
                        }

                        // update the user
                        try {
                            exist.update();
                            // On success, users[i] is replaced by the stored record so this slot
                            // holds the updated user.
                            updatedUsers.add(exist);
                            // set value of user object to be used in credit
                            // step
                            users[i] = exist;
                        } catch (AppException e) {
                            // A failed update is logged and the existing user is listed as an
                            // error, and the loop goes on.
                            Edoceo.getApp().logException("UserImport user.update()", e, profile);
                            errorUsers.add(exist);
                        }
                    }

                    // insert credit if specified
                    if (user.getCredit() > 0 && (exist != null || importedUsers.contains(user))) {
                        // The record is created through the domain's credit factory and stamped
                        // with the current time.
                        CreditObject crd = getDomain(profile.getDomainName()).
                        getCreditFactory().createObject();
                        crd.setCreditValue(user.getCredit());
                        // For an existing user the stored ID is used, since the parsed row was
                        // never inserted.
                        crd.setUserID((exist != null ? exist : user).getID());
                        crd.setCreateDate(new Date());
                        // The description is a fixed text, the same for every imported credit.
                        crd.setDescription("Import kredit");
                        crd.insert();
                    }
                }
            }

            // set attributes to request and return page with info page
            request.setAttribute("imported_users", importedUsers);
            // Each list goes to the result page under its own attribute, next to the message map
            // and the new groups.
            request.setAttribute("updated_users", updatedUsers);
            request.setAttribute("deleted_users", deletedUsers);
            request.setAttribute("error_users", errorUsers);
            request.setAttribute("errorMessageByUser", errorMessageByUser);
            request.setAttribute("imported_groups", importedGroups);

            // Reached after the last row; individual failures do not change this result.
            return 161;
        }
        catch (AppException ex) {
            // Reason 52 gets its own message with the exception text; any other AppException from
            // group creation, credit insert or the nominations lookup ends the import with a
            // generic failure.
            if (ex.getReason()==52) {
                Edoceo.getApp().logError(1,
                                             "UserImportHandler: " + ex.toString()
                                             , null);
                return sendError(request,
                             profile.getCommand(28),
                             ( (ProfileImpl) profile).getMessage(
                                "msg.licence.limit.exceeded",
                                new String[] {
                                ex.getMessage()}));
            }
            // Rows handled before the failure remain changed; only the result page is replaced by
            // the error.
            Edoceo.getApp().logError(1,
                                         "UserImportHandler-parseFile: " + ex.toString()
                                         , null);
            ex.printStackTrace();
            return sendError(request,
                             profile.getCommand(28),
                             ( (ProfileImpl) profile).getMessage(
                                "msg.adm.user.import.failed",
                                new String[] {
                                ex.getMessage()}));
        }
    }

    /**
     * Chooses between a stored and a new value and never returns null. Example with setDefaults
     * true: new "B", old "A" gives "B"; new "", old "A" gives "A"; both null gives "".
     */
    private String setValue(String oldStr, String newStr, boolean setDefaults) {
        if (setDefaults) {
            if (newStr != null && !newStr.equals("")) {
                return newStr;
            } else if (oldStr != null) {
                return oldStr;
            } else {
                return "";
            }
        } else {
            // With setDefaults false the old value wins when non-empty. Example: old "A", new "B"
            // gives "A"; old "", new "B" gives "B"; old "", new null gives "".
            if (oldStr != null && !oldStr.equals("")) {
                return oldStr;
            } else if (newStr != null) {
                return newStr;
            } else {
                return "";
            }
        }
    }

    /**
     * Action to prepare the import form.
     */
    public int prepImport(HttpServletRequest request, HttpServletResponse response,
                          AdminProfileImpl profile) {
           // read parameter group that was either selected or defined
           String group = request.getParameter("ugid");
           // A missing ugid is treated like an empty one and falls to the numeric branch.
           if ( group == null ) group = "";
           // "new" takes the group name typed into the form; the group itself is only created
           // later by importData.
           if ( group.equals( "new" ))
              {
              // get the group name from request
              group = request.getParameter("groupName");
              if ( group == null ) group = "";
              request.setAttribute("groupName",group);
              }
           else if ( group.equals("file"))
              {
              // "file" passes an empty name, so importData reads each user's group from the
              // USERGROUP column.
              request.setAttribute("groupName","");
              }
           else
              {
              // get the name of selected group
              UserGroup g = profile.getUserGroup(StringUtils.parseInt(group));
              // Any other value is parsed as a group ID and turned into the group's name through
              // the profile.
              request.setAttribute("groupName",g.getName());
              }

          // Every branch returns the same code; only the groupName attribute differs.
          return 160;
           }

    /**
     * Splits the header line on semicolons and stores one column code per field in _columns.
     * Example: "USRNAME;PASSWORD;EMAIL" gives {1, 2, 13}.
     */
    private void parseColumnNames(String row) {
        // colon holds the next semicolon; lastIndex is where the current field starts.
        int colon = row.indexOf(";");
        int lastIndex = 0;
        int counter = 0;

        // count number of columns
        int numOfColumns = StringUtils.countOccurrences(row, ";");

        // One slot per field: n semicolons mean n + 1 fields, including an empty field after a
        // trailing semicolon.
        _columns = new int[numOfColumns + 1];

        // Each field before a semicolon is mapped; the text after the last semicolon is handled
        // below.
        while (colon > -1) {
            String column = row.substring(lastIndex, colon);
            _columns[counter++] = getColumnType(column);
            lastIndex = colon + 1;
            colon = row.indexOf(";", lastIndex);
        }

        // Without any semicolon nothing is stored, so the single slot keeps code 0 and any value
        // in that column is later rejected by setUserProperty.
        if (lastIndex > 0) {
            // at least one colon was found, save last column
            String column = row.substring(lastIndex);
            _columns[counter++] = getColumnType(column);
        }
    }

    /**
     * Maps a header name, ignoring letter case, to its column code 1 to 25; "email" gives 13.
     */
    private int getColumnType(String column) {
        if (column.equalsIgnoreCase("USRNAME")) {
            return 1;
        } else if (column.equalsIgnoreCase("PASSWORD")) {
            return 2;
        } else if (column.equalsIgnoreCase("PWDURATION")) {
            return 3;
        } else if (column.equalsIgnoreCase("TITUL")) {
            return 4;
        } else if (column.equalsIgnoreCase("FNAME")) {
            return 5;
        } else if (column.equalsIgnoreCase("LNAME")) {
            return 6;
        } else if (column.equalsIgnoreCase("COMPANY")) {
            return 7;
        } else if (column.equalsIgnoreCase("OFFICE")) {
            return 8;
        } else if (column.equalsIgnoreCase("WORKADDRESS")) {
            return 9;
        } else if (column.equalsIgnoreCase("HOMEADDRESS")) {
            return 10;
        } else if (column.equalsIgnoreCase("WORKTEL")) {
            return 11;
        } else if (column.equalsIgnoreCase("MOBILE")) {
            return 12;
        } else if (column.equalsIgnoreCase("EMAIL")) {
            return 13;
        } else if (column.equalsIgnoreCase("WORKHOUR")) {
            return 14;
        } else if (column.equalsIgnoreCase("CREDIT")) {
            return 15;
        } else if (column.equalsIgnoreCase("USECREDIT")) {
            return 16;
        } else if (column.equalsIgnoreCase("USERGROUP")) {
            return 17;
        } else if (column.equalsIgnoreCase("AUTHORIZATIONMETOD")) {
            return 18;
        } else if (column.equalsIgnoreCase("ITEMSPERPAGE")) {
            return 19;
        } else if (column.equalsIgnoreCase("SHOWCHATMESSAGEBODY")) {
            return 20;
        } else if (column.equalsIgnoreCase("CHATMESSAGESPERPAGE")) {
            return 21;
        } else if (column.equalsIgnoreCase("COSTCENTER")) {
            return 22;
        } else if (column.equalsIgnoreCase("ACTION")) {
            return 23;
        } else if (column.equalsIgnoreCase("FIRSTLOGON")) {
            return 24;
        } else if (column.equalsIgnoreCase("TYPE")) {
            return 25;
        } else if (column.equalsIgnoreCase("")) {
            // An empty header name maps to -1, so values in that column are ignored.
            return -1;
        }
        // Any unknown name maps to 0, which setUserProperty rejects as soon as that column holds a
        // value.
        return 0;
    }

    /**
     * Splits one data row into fields with a small state machine: state 1 at a field start, 2 in a
     * plain field, 3 inside quotes, 4 after a quote inside a quoted field. Each finished field
     * goes to setUserProperty with the code of its position.
     */
    private UserObject parseUser(HttpServletRequest request, String row,
                                 UserFactory userFactory, AdminProfileImpl profile)
            throws AppException {

        UserObject userObject = userFactory.createUser();
        // -1 for duration and credit lets importData tell a missing column from a real value.
        userObject.setPasswordDuration( -1); // -1 = not set
        userObject.setCredit( -1); // -1 = not set

        // read columns
        int state = 1;
        // columnPosition indexes _columns; a row with more fields than the header throws here, and
        // parseFile turns that into its parse error.
        int columnPosition = 0;
        StringBuffer value = new StringBuffer();

        // Example: jdoe;"a;b";x sets column 0 to jdoe, column 1 to a;b and column 2 to x, the
        // semicolon inside quotes staying part of the value.
        for (int counter = 0; counter < row.length(); counter++) {
            switch (state) {
            // A field is empty, quoted or plain depending on its first character.
            case 1: // wait at the beginning of the column
                if (row.charAt(counter) == ';') {
                    // empty column
                    setUserProperty(request, _columns[columnPosition++], "",
                                    userObject, profile);
                    // An empty field still advances the column and passes "" to setUserProperty.
                    state = 1;
                } // if (row.charAt(counter == ';')
                else if (row.charAt(counter) == '"') {
                    // column started between ""
                    state = 3;
                } // else if (row.charAt(counter == '"')
                else if (row.charAt(counter) == '\'') {
                    // apostrophes are skipped
                    state = 1;
                } // else if (row.charAt(counter == '\'')
                else {
                    // begin of the column, this is the simplest case,
                    // column will end by ; or by end of the line
                    value.append(row.charAt(counter));
                    // A plain field ends only at the next semicolon or the end of the row; quote
                    // characters inside it are kept.
                    state = 2;
                } // else
                break;
            // Apostrophes are dropped from plain fields too, so O'Brien is stored as OBrien.
            case 2: // wait for ending of the column
                // The finished value is handed over and the buffer cleared before the next field.
                if (row.charAt(counter) == ';') {
                    // set column value to user
                    setUserProperty(request, _columns[columnPosition++], value.toString(),
                                    userObject, profile);
                    // Clearing here keeps the next field from starting with the previous value.
                    value.delete(0, value.length());
                    state = 1;
                } // if (row.charAt(counter == ';')
                else if (row.charAt(counter) == '\'') {
                    // apostrophes are skipped
                    state = 2;
                } // else if (row.charAt(counter == '\'')
                else {
                    // copy this character as a part of the value
                    value.append(row.charAt(counter));
                    state = 2;
                } // else
                break;
            // Semicolons in this state belong to the value.
            case 3: // inside a quoted value
                if (row.charAt(counter) == '"') {
                    // either the end of the value or an escaped quote
                    state = 4;
                } // if (row.charAt(counter == '"')
                else if (row.charAt(counter) == '\'') {
                    // Apostrophes are dropped inside quotes as well.
                    state = 3;
                } // else if (row.charAt(counter == '\'')
                else {
                    // copy this character as a part of the value
                    value.append(row.charAt(counter));
                    state = 3;
                } // else
                break;
            // A doubled quote copies one quote and goes back to state 3, so "a""b" yields a"b.
            // Any other character after a closing quote, an apostrophe included, throws
            // AppException 25.
            case 4: // check if the next character is ", which means
                // that the quote was escaped, or if this is the
                // end of the column
                if (row.charAt(counter) == '"') {
                    // next sign of the value
                    value.append('"');
                    state = 3;
                } // if (row.charAt(counter == '"')
                else if (row.charAt(counter) == ';') {
                    // end of the column
                    setUserProperty(request, _columns[columnPosition++], value.toString(),
                                    userObject, profile);
                    // A closing quote followed by a semicolon ends the quoted field like a plain
                    // one.
                    value.delete(0, value.length());
                    state = 1;
                } // else if (row.charAt(counter == ';')
                else {
                    // unknown character -> error
                    throw new AppException(AppException.BAD_FILE_FORMAT,
                                           "Wrong format of CSV file, state:" + state +
                                           " counter: " + counter + " char:" +
                                           row.charAt(counter));
                } // else
                break;
            } // switch (state)
        } // for (counter)

        // copy the value of last column
        if (value.length() > 0) {
            // The last field has no trailing semicolon, so it is flushed here; an empty last
            // field, like "" at row end, is not passed on.
            setUserProperty(request, _columns[columnPosition++], value.toString(), userObject, profile);
        }
        // The returned object is not stored yet; parseFile wraps it and importData decides on
        // insert, update or delete.
        return userObject;
    }

    /**
     * Applies one field value to the object according to its column code from getColumnType.
     */
    private void setUserProperty( HttpServletRequest request, int property, String value,
                                 UserObject userObject,
                                 AdminProfileImpl profile)
            throws AppException {

        // Codes 17 and 23 go to temporary data instead of a property, for importData to act on.
        switch (property) {
        case 4:
            userObject.setTitle(value);
            break;
        // -1 is the code of an empty header name; its values are dropped.
        case -1:
            break;
        case 1:
            userObject.setUserName(value);
            break;
        case 2:
           // Passwords over 25 characters keep only the first 25. A warning is logged and
           // sendError is called with the truncation message, while the row goes on parsing with
           // the shortened password.
           if (value.length() >25 ) {
             Edoceo.getApp().logWarning(1,
                                        "User's password is longer than 25 characters! Truncating to 25 characters.");
             value = value.substring(0,25);
             userObject.setPassword(value);
             String message = ((ProfileImpl) profile).getMessage("msg.import.password.truncated");
             sendError(request, profile.getCommand(22),
            		 message);
           } else {
             userObject.setPassword(value);
           }
            break;
        case 3:
            // An empty value reaches parseInt here, so a blank duration depends on what
            // StringUtils returns for "".
            userObject.setPasswordDuration(StringUtils.parseInt(value));
            break;
        case 5:
            userObject.setFirstName(value);
            break;
        case 6:
            userObject.setLastName(value);
            break;
        case 25:
          // The type is passed as text; the user object does its own conversion.
          userObject.setType(value);
            break;
        case 7:
            userObject.setCompany(value);
            break;
        case 8:
            userObject.setOffice(value);
            break;
        case 9:
            userObject.setWorkAddress(value);
            break;
        case 10:
            userObject.setHomeAddress(value);
            break;
        case 11:
            userObject.setWorkTel(value);
            break;
        case 12:
            userObject.setMobileTel(value);
            break;
        case 13:
            userObject.setEmail(value);
            break;
        case 14:
            userObject.setWorkHours(value);
            break;
        case 15:
            // The amount is stored even when useCredit is off; importData decides whether it is
            // used.
            int credit = StringUtils.parseInt(value);
            userObject.setCredit(credit);
            break;
        case 16:
            // "-1" means true and "0" means false
            boolean useCredit;
            if (value.equals("-1")) {
                useCredit = true;
            } else if (value.equals("0")) {
                useCredit = false;
            } else {
                useCredit = StringUtils.parseBool(value);
            }
            userObject.setUseCredit(useCredit);
            break;
        // importData looks up, or creates, the group named after "USERGROUP:" but only when the
        // form named no group.
        case 17:
            // we have group name, for now only store user group name
            // to temporary data
            userObject.tempData().add("USERGROUP:" + value);
            break;
        case 18:
            // Only "edoceo" (1) and "NT" (2) are recognised, ignoring letter case; any other value
            // leaves the method unchanged.
            if (value.equalsIgnoreCase("edoceo")) {
              userObject.getSettings().setAuthorizationMetod(1);
            }
            if (value.equalsIgnoreCase("NT")) {
              userObject.getSettings().setAuthorizationMetod(2);
            }
            break;
        case 19:
            // A value of 0 or -1 is later replaced by importData's defaults for new users.
            userObject.getSettings().setItemsPerPage(StringUtils.parseInt(value));
            break;
        case 20:
            userObject.getSettings().setShowChatMessageBody(StringUtils.
                    parseBool(value));
            break;
        case 21:
            userObject.getSettings().setChatMessagesPerPage(StringUtils.
                    parseInt(value));
            break;
        case 22:
            userObject.setCostCentrum(value);
            break;
        // importData reads the text after "ACTION:"; only "delete" changes how the row is handled.
        case 23:
            userObject.tempData().add("ACTION:" + value);
            break;
        case 24:
            boolean firstLogin;
            // Like USECREDIT, "-1" means true and "0" false; other text is read by
            // StringUtils.parseBool.
            if (value.equals("-1")) {
                firstLogin = true;
            } else if (value.equals("0")) {
                firstLogin = false;
            } else {
                firstLogin = StringUtils.parseBool(value);
            }
            userObject.setFirstLogon(firstLogin);
            break;
        default:
            // Code 0 from an unknown header name ends here, aborting the whole file through
            // parseFile's catch.
            throw new AppException(AppException.BAD_FILE_FORMAT,
                                   "Unknown column name.");
        }
    }
}
