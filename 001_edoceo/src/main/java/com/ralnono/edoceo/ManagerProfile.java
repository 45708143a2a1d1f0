package com.ralnono.edoceo;

import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.domain.CourseObject;

/**
 * Rozhrani manazerskeho profilu.
 * Poskytuje metody pro manazera.
 */
  
public interface ManagerProfile extends AdvancedProfile {
  /** Vrátí seznam uživatelů, které má manager ve správě. */
  User[] getUsers();

  /**	Vrátí informace o požadovaném uživateli z databáze.
   *  @param userId identifikace požadovaného uživatele.
   */
  User getUser(int userId);
  
  /** Vrátí seznam skupiny uživatelů, které má manager ve správě. 
   */
  UserGroup[] getUserGroups();
  
  /** Vrátí požadovanou skupinu uživatelů z databáze. */
  UserGroup getUserGroup(int userGroupId);  

  /**	Vrátí seznam kurzů, které má v databázi přiřazeny.
   *  @param user uživatel požadvaný manažerem.
   */ 
  Course[] getCourses(User user);
  /** Vrátí seznam všech dostupných kurzů v DB, které náleží do 
   *  skupiny kurzů. */
  Course[] getCourses(CourseGroup courseGroup);  
  /**	Vrátí informace o požadovaném kurzu z databáze.
   *  @param courseId identifikace požadovaného kurzu. 
   */
  Course getCourse(int courseId);
  /** Vrací informace o objektu balicku pro uvedeny ID. */
  CoursePackage getPackage(int courseId);
  
  /**	Vrátí seznam testů v databázi.
   *  @param user uživatel přirazený k testu.
   *  @param tid ID testu, jehož výsledky se vrátí.
   */ 
  Test[] getTestResults(User user, int tid);
  /**	Vrátí seznam testů v databázi.
   *  @param user uživatel přirazený k testu.
   *  @param course kurz, ke kterém mají být testy přiřazeny.
   */
  Test[] getTestResults(User user, Course course);
  
  /** Aktuální kurz v kontextu práce manažera. */
  Course getCurrentCourse();
  
  /** Vrátí seznam všech nominací ve správě manažera. */
  Nomination[] getNominatedUsers() throws AppException;

  /** Vrátí uživatelovy žádosti o nominaci, pro zobrazení v nominacích pro 
    * liniového manažera. 
    *	@param user uživatel, jehož žádosti o nominaci se vrátí.
    */
  Nomination[] getRequestNominations(User user);
  
  /** Vrátí žádosti nominací manažerovi HR pro kurz */ 
  // zobrazení jen žádostí z linie.
  Nomination[] getRequestNominationsHR(CourseObject course); 
  
  User[] getPendingTermRequests();
  
  TermRequest[] getTermRequests(User user);

}
