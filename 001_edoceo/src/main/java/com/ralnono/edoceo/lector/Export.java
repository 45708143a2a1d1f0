/*
 * Writes a CSV export of users and their courses to a Writer. Each user-course pair gets one
 * CRLF-terminated row, and a user without courses gets one short row. Users and the course
 * selection come from the lector profile. Each row carries user data, course title and state, test
 * results, certificate print data and the course validity date. Test results are reduced to the
 * last attempt per test, and several tests are packed into two cells using shortened unique test
 * identifiers.
 */
package com.ralnono.edoceo.lector;

import com.ralnono.edoceo.Course;
import com.ralnono.edoceo.LectorProfile;
import com.ralnono.edoceo.Test;
import com.ralnono.edoceo.User;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.course.PackageImpl;
import com.ralnono.edoceo.user.CourseImpl;
import com.ralnono.edoceo.user.ProfileImpl;
import com.ralnono.edoceo.user.UserImpl;
import com.ralnono.edoceo.utils.ArrayUtil;
import com.ralnono.edoceo.utils.Log;
import com.ralnono.edoceo.utils.StringUtils;

import java.io.IOException;
import java.io.Writer;
import java.util.Hashtable;

/**
 * Export uzivatelu a jejich kurzu do CSV
 */

public class Export {
  
  /**
   * Receives one info entry per exported user.
   */
  private Log _out;
  
  /** 
   * Konstruktor. 
   * 
   * @param out   logovaci trida
   */
  public Export (Log out) {
    
    _out = out;
    
  }
  
  /** 
   * Vytvori export dat. 
   *   
   * @param profile   profil
   * @param writer    vystupni stream exportu
   * @throws          AppException
   */  
  public void doExport (ProfileImpl profile, Writer writer) throws AppException {
    User [] users        = null;
    Course [] courses    = null;
    boolean userHasTestResults = false;
    
    try {
      // The profile must be a LectorProfileImpl; the user list is taken from it rather than passed
      // in.
      users = ((LectorProfileImpl)profile).getUsersForExport_tempObject();
      for (int i = 0; i < users.length; i++) {
        // When not exporting all courses, only the courses whose IDs the profile lists for export
        // are fetched for the user.
        if (!((LectorProfileImpl)profile).getHaveToExportAllCourses()) {
          System.out.println("SELECTED");
          for (int idx = 0; idx < ((LectorProfileImpl)profile).getCourseIDsForExport().length; idx++) {
            System.out.println(((LectorProfileImpl)profile).getCourseIDsForExport()[idx]);
          }
          courses = users[i].getCourses(((LectorProfileImpl)profile).getCourseIDsForExport());
        }  
        else {
          courses = users[i].getCourses();
        }
        // A null or empty course array sends the user to the short row in the else branch.
        if ((courses != null) && (courses.length > 0)) { // uzivatel muze mit i vice
                                                         // nez jeden aktivni kurz
          for (int j = 0; j < courses.length; j++) {
            // Stays empty when the course has no test, so the deduplication and result cells below
            // handle that case the same way.
            Test[] tests = new Test[0];
          // zapis uzivatele
            writer.write(StringUtils.getStringAsCSV(users[i].getLastName()));
            // These seven user columns are written in the same order as in the no-course row,
            // which keeps the columns aligned.
            writer.write(StringUtils.getStringAsCSV(users[i].getFirstName()));
            writer.write(StringUtils.getStringAsCSV(users[i].getUserName()));
            writer.write(StringUtils.getStringAsCSV(users[i].getCompany()));
            writer.write(StringUtils.getStringAsCSV(users[i].getCostCentrum()));
            writer.write(StringUtils.getStringAsCSV(users[i].getUserGroup().getName()));
            writer.write(StringUtils.getStringAsCSV(users[i].getLastLogon()));
            if (courses[j] == null)
              System.out.println("*** IS NULL" + " " + j);
            System.out.println("*** getCourseFacade FOR " + courses[j].getID());
            CourseImpl cFacade =
              (CourseImpl) ((UserImpl) users[i]).getCourseFacade(courses[j].getID());
            // Wraps the user's course facade; it is used only for the certificate print columns.
            PackageImpl pack = new PackageImpl(cFacade);
            writer.write(StringUtils.getStringAsCSV(courses[j].getTitle()));
            // Course state column: new is checked before absolved, so a course flagged as both is
            // reported as new.
            if (courses[j].isNew())
              writer.write(StringUtils.getStringAsCSV(profile.getMessage("msg.user.export.curse.new")));
            else if (courses[j].isAbsolved())
              writer.write(StringUtils.getStringAsCSV(profile.getMessage("msg.user.export.curse.abs")));
            else
              writer.write(StringUtils.getStringAsCSV(profile.getMessage("msg.user.export.curse.nfin")));
            if (!courses[j].hasTest()) {
              writer.write(StringUtils.getStringAsCSV(profile.getMessage("msg.user.export.curse.nhtest")));
              // userHasTestResults is set for every course, so a previous course's results never
              // carry into this row.
              userHasTestResults = false;
            }
            else {
              // test
	            tests = (( LectorProfile)profile).createTest_OPTIMIZED_WithPartOfXML_3(
                                             users[i],                          // user
                                             (( LectorProfile)profile).getPackage (
                                             users[i], 
                                             courses[j].getID()) );
  
              if ((tests != null) && (tests.length > 0)) {
                writer.write(StringUtils.getStringAsCSV(profile.getMessage("msg.user.export.curse.test")));
                userHasTestResults = true;
              }  
              else {
                writer.write(StringUtils.getStringAsCSV(profile.getMessage("msg.user.export.curse.ntest")));
                userHasTestResults = false;
                tests = new Test[0];
              }  
            }
// odstraneni nepouzitelnych vysledku testu (ponecha se posledni pokus)
            Hashtable tempTestsTable = new Hashtable();
            // Keeps one result per test ID, the one with the highest attempt; on equal attempts
            // the later entry wins because of <=. Example: attempts 1 and 3 of test 7 leave
            // attempt 3.
            for (int idx = 0; idx < tests.length; idx++) {
              Test tmp = (Test) tempTestsTable.get(new Integer(tests[idx].getID()));
              if (tmp == null) {
                tempTestsTable.put(new Integer(tests[idx].getID()), tests[idx]);
              }
              else {
                if (tmp.getAttempt() <= tests[idx].getAttempt()) {
                  tempTestsTable.put(new Integer(tests[idx].getID()), tests[idx]);
                }
              }
            }

            tests = (Test[]) ArrayUtil.toArray(tempTestsTable, new Test[tempTestsTable.size()]);            
              
            if (userHasTestResults) {
              // Exactly one test gives plain score and attempt cells. Otherwise (here at least
              // two) the results are packed as ident#value# pairs.
              if (tests.length != 1) {
                
                String outputStringScore   = "";
                String outputStringAttempts   = "";    
                // vytvoreni jednoznacnych zkracenych identifikatoru testu
                int testIdentStringLength = 10;
                Hashtable temp = new Hashtable();					
                String[] testIdents = new String[tests.length];
                // Identifiers are names cut to testIdentStringLength characters with # replaced by
                // a space, since # separates values in the packed cells.
                boolean identsCreatedOk = false;  
                while (!identsCreatedOk) {   
                  for (int idx = 0; idx < tests.length; idx++) {
                     if (tests[idx].getName().length() <= testIdentStringLength) {
                       testIdents[idx] = StringUtils.replaceString(tests[idx].getName(), "#", " ");									   
                     }
                     else {								  
                       testIdents[idx] = StringUtils.replaceString(tests[idx].getName().substring(0, testIdentStringLength), "#", " ");				
                     } 
                     // A collision forces a retry only when one of the clashing identifiers was
                     // cut to full length; two identical short names are accepted as is. Example:
                     // "Final test A" and "Final test B" both become "Final test" at 10
                     // characters, so the loop restarts at 15 and gets the full names.
                     String oldValue = (String)temp.put(testIdents[idx], testIdents[idx]);	
                     if (oldValue != null) {  // takovy ident uz existoval
                       if ((oldValue.length() == testIdentStringLength) || (testIdents[idx].length() == testIdentStringLength)) {					     
                         identsCreatedOk = false;
                         temp = new Hashtable();
                         testIdents = new String[tests.length]; 
                         // Each retry clears the table and the identifiers and widens the cut by 5
                         // characters.
                         testIdentStringLength += 5;
                         break;
                       }						
                     } 
                     identsCreatedOk = true; 
                  } 
                }  
                            
                // Example: idents Intro and Final with scores 80 and 65 give the score cell
                // Intro#80#Final#65#, and the attempt cell is built the same way.
                for (int idx = 0; idx < tests.length; idx++) {
                  outputStringScore += testIdents[idx] + "#" + tests[idx].getScore() + "#";
                  outputStringAttempts += testIdents[idx] + "#" + tests[idx].getAttempt() + "#";
                }
                writer.write(StringUtils.getStringAsCSV(outputStringScore));
                writer.write(StringUtils.getStringAsCSV(outputStringAttempts));                  
              }
              else {
                writer.write(StringUtils.getStringAsCSV(new Integer(tests[0].getScore()).toString()));
                writer.write(StringUtils.getStringAsCSV(new Integer(tests[0].getAttempt()).toString()));
              }  
            }  

            else {
              // Two empty cells keep the column count fixed when there are no test results.
              writer.write(StringUtils.getStringAsCSV(""));
              writer.write(StringUtils.getStringAsCSV(""));           
            }  
                
            // certifikat
            writer.write(StringUtils.getStringAsCSV(new Integer(pack.getCertificatePrintCount()).toString()));
            // The last print date column is filled only if the certificate was printed at least
            // once.
            if (pack.getCertificatePrintCount() > 0) {
              writer.write(StringUtils.getStringAsCSV(StringUtils.formatDate(pack.getLastPrintDate().getTime())));
            }
            else {
              writer.write(StringUtils.getStringAsCSV(""));  
            } 

            writer.write(StringUtils.getStringAsCSV(courses[j].getValidTo()));
            // EOL
            writer.write("\r\n");
          } // for
        }  // if
        else {
          // zapis uzivatele bez kurzu
          writer.write(StringUtils.getStringAsCSV(users[i].getLastName()));
          writer.write(StringUtils.getStringAsCSV(users[i].getFirstName()));
          writer.write(StringUtils.getStringAsCSV(users[i].getUserName()));
          writer.write(StringUtils.getStringAsCSV(users[i].getCompany()));
          writer.write(StringUtils.getStringAsCSV(users[i].getCostCentrum()));
          writer.write(StringUtils.getStringAsCSV(users[i].getUserGroup().getName()));
          writer.write(StringUtils.getStringAsCSV(users[i].getLastLogon()));
          // Users without courses get the seven user columns plus one message cell, so their rows
          // are shorter than course rows.
          writer.write(StringUtils.getStringAsCSV(profile.getMessage("msg.user.export.curse.nhcurs")));
          // novej radek
          writer.write("\r\n");
        }
// log 
        _out.logInfo(1, profile.getMessage("msg.user.export.log.person") 
                                              + (users[i]).getID()
                                              + ", " 
                                              + profile.getMessage("msg.user.export.log.name") 
                                              + (users[i]).getUserName() );
      } // for
    }
    catch ( IOException ex ) {
    	// Write failures are wrapped as a runtime AppException; rows already written stay in the
    	// writer.
    	throw new AppException ( AppException.RUNTIME_ERROR, 
                               ex.toString() );  
    }    
  }
}
