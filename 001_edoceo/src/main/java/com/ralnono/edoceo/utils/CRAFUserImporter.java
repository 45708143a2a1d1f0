package com.ralnono.edoceo.utils;

import com.ralnono.edoceo.Role;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.course.CourseGroupNotificationHandler;
import com.ralnono.edoceo.domain.CourseAssignObject;
import com.ralnono.edoceo.domain.CourseGroupObject;
import com.ralnono.edoceo.domain.RoleObject;
import com.ralnono.edoceo.domain.UserGroupFactory;
import com.ralnono.edoceo.domain.UserGroupObject;
import com.ralnono.edoceo.domain.UserObject;
import com.ralnono.edoceo.security.SystemDomain;
import com.ralnono.edoceo.security.SystemHandler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * Importer of users from file,   import for concrete (one) file CRAF  
 *
 */
public class CRAFUserImporter extends SystemHandler {

	private File inFile;
	private BufferedReader inStream;
	private SystemDomain domain;

	private String _file_encoding = "ISO-8859-2";

	/**
	 * Constructor
	 *
	 * @param domain - system domain where user data are imported
	 * @param inFileLocation - location of input file with data 
	 * @exception FileNotFoundException - specified file doesn't exists
	 */
	public CRAFUserImporter(SystemDomain domain, String inFileLocation)
			throws FileNotFoundException {
		this.domain = domain;
		inFile = new File(inFileLocation);
		try {
			InputStreamReader in = new InputStreamReader(
					new FileInputStream(inFile), _file_encoding);
			inStream = new BufferedReader(in, 1024);
		} catch (UnsupportedEncodingException ex) {
			Edoceo.getApp()
					.logError(
							1,
							"TextFileImporter.TextFileImporter() - "
									+ "Unsupported encoding. Exception:  "
									+ ex.toString(),
							null);
		}
	}

	/**
	 * Main method of importer, read file and create database object  
	 *
	 * @return description of errors, or null if no error occurred
	 * @exception IOException - if problem with file reading
	 */
	public String importUsers() throws IOException {

		int NOT_FILL = -1;

		int countAllInFile = 0;
		int countAllImported = 0;
		int countUpdated = 0;
		int countInserted = 0;
		int countGroupsInserted = 0;

		Vector allUsersInImport = new Vector();

		StringBuffer errorLog = new StringBuffer(); // log with errors
		boolean errorOccured = false;

		// current line of the import file
		String line = "";
		String now = DateFormat.getDateInstance(DateFormat.MEDIUM).format(
				new Date());
		
	
		/** course group that all new users are added to */
		CourseGroupObject cgObject = null;

		Edoceo.getApp().logInfo(1, "User import started.", null);
		List assigns = new ArrayList();
		try {
			while (line != null) {
				line = inStream.readLine();
				if (line == null || line.trim().compareTo("") == 0
						|| line.length() < 422) {
					// It was last line of import file => exit of import
					break;
				}

				countAllInFile++;

				/* Read user name =>
				 * if user exist in eDoceo then it is only added to 
				 * the list of users in import,  
				 * if user don't exist but his name is set then add new user, 
				 * if user name is empty then don't import this user. */
				String usrname = line.substring(60, 70).trim().toLowerCase();
				String groupName = line.substring(154, 164).trim();
				String fname = line.substring(0, 25).trim();
				String lname = line.substring(25, 50).trim();
				if (usrname.compareTo("") == 0) {
					// User name is empty => cannot be imported
					Edoceo
							.getApp()
							.logWarning(
									1,
									"User '" + fname + " " + lname
											+ "' was not imported - "
											+ "empty user name. ", null);
					errorLog
							.append(
									"\n"
											+ Edoceo
													.getApp()
													.getMessage(
															"msg.craf.user.import.error.user.not.imported.username.is.empty",
															new Locale("cs",
																	"CZ"),
															new String[] { fname
																	+ " "
																	+ lname }))
							.toString();
					errorOccured = true;
					continue;
				}

				if (groupName.compareTo("") == 0) {
					// User group name is empty => cannot be imported
					Edoceo
							.getApp()
							.logWarning(
									1,
									"User '" + fname + " " + lname
											+ "' was not imported - "
											+ "empty name of group. ", null);
					errorLog
							.append(
									"\n"
											+ Edoceo
													.getApp()
													.getMessage(
															"msg.craf.user.import.error.user.not.imported.usergroup.is.empty",
															new Locale("cs",
																	"CZ"),
															new String[] { fname
																	+ " "
																	+ lname }))
							.toString();
					errorOccured = true;
					continue;
				}

				countAllImported++;

				UserObject userObj = domain.getUserFactory().createUser();
				UserObject existingUserObject = domain.getUserFactory()
						.getUser(usrname);

				if (existingUserObject == null) {
					// User don't exist in eDoceo, but his name is set in 
					// import file => insert the user to eDoceo
					userObj.setUserName(usrname);
					try {
						userObj.setUsrHrID(Integer.parseInt(line
								.substring(414, 421).trim()));
					} catch (NumberFormatException ex) {
						Edoceo.getApp().logWarning(1,
								"User '" + usrname + "' has invalid HR id: "
										+ ex.toString(), null);
					}
					userObj.setUsrChiefName(line.substring(404, 413).trim()
							.toLowerCase());
					userObj.setPassword(Integer.toHexString(new SecureRandom().nextInt()));
					userObj.setPasswordDuration(0);
					userObj.setType("S");
					userObj.setFirstLogon(false);
					userObj.setTitle(line.substring(50, 60).trim());
					userObj.setFirstName(fname);
					userObj.setLastName(lname);
					userObj.setCompany("Example Company, a. s.");
					userObj.setEmail(StringUtils
							.getFreeInterpunktString(fname).toLowerCase()
							+ "."
							+ StringUtils.getFreeInterpunktString(lname)
									.toLowerCase() + "@company.example");

					if (line.length() >= 464) {
						// cost centre may be shorter when trailing spaces are missing
						userObj.setCostCentrum(line.substring(463,
								Math.min(473, line.length())).trim());
					}
					
					/* Test if group exist in eDoceo, 
					 * if not then group is inserted to eDoceo. */
					UserGroupFactory ugFactory = domain.getUserGroupFactory();
					UserGroupObject ugObject = null;
					int groupID = NOT_FILL;
					if (groupName != null && !groupName.equals("")) {
						ugObject = ugFactory.getUserGroup(groupName);
						if (ugObject == null) {
							// UserGroup was'nt found => create new one.							
							Edoceo.getApp().logInfo(
									1,
									"Creating userGroup: " + groupName, null);

							ugObject = ugFactory.createUserGroup();
							ugObject.setName(groupName);
							ugObject
									.setDescription("Skupina uživatelů importovaná dne "
											+ now);
							ugObject.insert();
							countGroupsInserted++;
						}
						groupID = ugObject.getID();
					}

					if (groupID != NOT_FILL) {
						userObj.setGroupID(groupID);
					}

					// add user to list witch users in import 
					allUsersInImport.add(userObj);

					// user is added tu eDoceo
					Edoceo.getApp().logInfo(1,
							"Creating user: " + usrname, null);
					userObj.insert();
					countInserted++;

					/* If group common for all users of eDoceo is not 
					 * created then creates new one.
					 * This group will get all new users in import  */
					if (cgObject == null) {
						cgObject = domain.getCourseGroupFactory()
								.getCourseGroup("newhires");
						if (cgObject == null) {
							// CourseGroup wasn't found => create new one.							
							Edoceo.getApp().logInfo(1,
									"Creating courseGroup: newhires", null);
							cgObject = domain.getCourseGroupFactory()
									.createCourseGroup();
							cgObject.setName("newhires");
							cgObject
									.setDescription("Skupina kurzů pro nové zaměstnance, zal. "
											+ now);
							cgObject.insert();
						}
					}

					/* all old courses same group is assigned 
					  to every new user */
					CourseGroupObject[] cgo = domain.getCourseGroupFactory()
							.getCourseGroupsForUserGroup(userObj.getGroupID());
					for (int k = 0; k < cgo.length; k++) {
						CourseAssignObject cao = domain
								.getCourseAssignFactory().createAssign();
						cao.setGroupID((cgo[k]).getID());
						cao.setUserID(userObj.getID());
						assigns.add(cao);
					}

					/* new course groups is assigned to every new user */
					CourseAssignObject cao = domain.getCourseAssignFactory()
							.createAssign();
					cao.setGroupID((cgObject).getID());
					cao.setUserID(userObj.getID());
					assigns.add(cao);

					CourseAssignObject[] ass = new CourseAssignObject[assigns
							.size()];
					assigns.toArray(ass);
					assigns.clear();

					if (ass != null && ass.length > 0) {
						new CourseGroupNotificationHandler().sendInfo(domain,
								ass);
					}

					/** add user to common group association */
					cgObject.add(userObj);

				} else {
					// existing User - add to list witch users in import
					allUsersInImport.add(existingUserObject);
				}
			}

			/* update record of group that all new users will add 
			   to their associations for exient courses */
			if (cgObject != null) {
				cgObject.update();
			}

			/* refresh profiles of users and  cache that is located in 
			 * domain UserFactory classes  */
			domain.refreshBufferedUserFactoryCaches();
			domain.refreshUserGroupsCacheInProfiles();
			domain.refreshCourseGroupsCacheInProfiles();

			// insert manager role only if manager of the user is found
			Edoceo.getApp().logInfo(1, "Creating manager roles...", null);
			for (int a = 0; a < allUsersInImport.size(); a++) {
				UserObject managedUserObj = (UserObject) allUsersInImport
						.get(a);

				// find manager by name
				UserObject usersManagerObj = domain.getUserFactory().getUser(
						managedUserObj.getUsrChiefName());

				// find group of the managed user
				UserGroupObject managedUsersGroupObj = domain
						.getUserGroupFactory().getUserGroup(
								managedUserObj.getGroupID());

				if (usersManagerObj != null && managedUsersGroupObj != null) {
					// insert new role to database
					RoleObject roleObject = domain.getRoleFactory()
							.createRole();
					roleObject.setUserID(usersManagerObj.getID());
					roleObject.setRoleType(Role.ROLE_TYPE_MANAGER);
					roleObject.setObjectType(Role.OBJECT_TYPE_USERGROUP);
					roleObject.setObjectID(managedUsersGroupObj.getID());

					if (!domain.getRoleFactory().roleExist(roleObject)) {
						roleObject.insert();
					}

					// mark user as manager
					if (!usersManagerObj.isManager()) {
						int newType = usersManagerObj.getTypes();
						newType |= 8;
						usersManagerObj.setType(newType);
						usersManagerObj.update();
					}
				}
			}
			domain.refreshRolesCacheInProfiles();

		} catch (AppException ex) {
			Edoceo.getApp().logError(1,
					"TextFileImporter.readFile() - AppException:  "
							+ ex.toString(), null);

			errorLog.append(
					"\n"
							+ Edoceo
									.getApp()
									.getMessage(
											"msg.craf.user.import.error.user.not.imported.general.error",
											new Locale("cs", "CZ"),
											new String[] { ex.toString() }))
					.toString();
			errorOccured = true;
		} finally {
			if (inStream != null) {
				inStream.close();
			}
		}
		Edoceo.getApp().logInfo(1, "User import finished.", null);
		Edoceo.getApp().logInfo(1,
				"Count of users in source file: " + countAllInFile, null);
		Edoceo.getApp().logInfo(
				1,
				"Users that can be imported in eDoceo: "
						+ countAllImported, null);
		Edoceo.getApp().logInfo(1, "Count of updated users: " + countUpdated,
				null);
		Edoceo.getApp().logInfo(1,
				"Count of created new users: " + countInserted, null);
		Edoceo.getApp().logInfo(1,
				"Count of created new user groups: " + countGroupsInserted, null);

		if (errorOccured) {
			// There were any problems during user import => return description
			return errorLog.toString();
		}

		return null;
	}
}
