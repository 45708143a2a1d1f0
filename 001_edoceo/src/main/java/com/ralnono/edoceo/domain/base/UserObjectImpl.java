package com.ralnono.edoceo.domain.base;

import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.domain.UserObject;
import com.ralnono.edoceo.user.UserSettingsImpl;
import com.ralnono.edoceo.utils.StringUtils;

import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.security.Principal;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

import javax.mail.internet.InternetAddress;

/**
 * Base abstract class which implements:
 * <ul>
 *    <li> UserObject
 *    <li> Principal
 * </ul>
 * 
 */
public abstract class UserObjectImpl
   implements UserObject, Principal
{
   private int    _id;
   private int    _ugid;
   private int    _type;
   private String _user_name;
   private String _password;
   private Date   _pwd_expiry;
   private int    _pwd_duration;
   private String _title;
   private String _first_name;
   private String _last_name;
   private String _company;
   private String _office;
   private String _work_addr;
   private String _home_addr;
   private String _work_tel;
   private String _work_hours;
   private String _mobile_tel;
   private String _email;
   private Date   _last_logon;
   private Date   _insertion_date;
   private boolean _first_logon;
   private boolean _is_logon;
   
   private boolean _use_credit;
   private Locale _locale;
   private int      _last_course;
   private int      _credit;
   
   private UserSettingsImpl _settings;
   
   private String _deptno;
   private String _deptdesc;
   private String _costCentrum;
   private int _lastManagerID;
   
   private Vector _tempData;
   private int _usrHrID;
   private String _usrChiefName;

   
   /**
    * Constructor
    */
   public UserObjectImpl()
   {
      // String fields start as "" rather than null, so getters return empty text until set.
      // Settings start as null so that getSettings() can load them lazily.
      _id           = 0;
      _ugid         = 0;
      _type         = 0;
      _user_name    = "";
      _password     = "";
      _pwd_expiry   = null;
      _pwd_duration = 0;
      _title        = "";
      _first_name   = "";
      _last_name    = "";
      _company      = "";
      _office       = "";
      _work_addr    = "";
      _home_addr    = "";
      _work_tel     = "";
      _work_hours   = "";
      _mobile_tel   = "";
      _email        = "";
      _last_logon   = null;
      _insertion_date = null;
      _first_logon  = false;
      // Users start with the JVM default locale until setLocale or setLanguage is called.
      _locale       = Locale.getDefault();
      _last_course  = 0;
      _is_logon     = false;
      _credit       = 0;
      _use_credit   = false;
      _settings     = null;
      _deptno       = "";
      _deptdesc     = "";
      _costCentrum  = "";
      _lastManagerID = 0;
      _usrHrID     = 0;
      _usrChiefName = "";
   }
   
   /*
    *  Constructor
    *
    *  @param user The UserObject to be cloned.
    */
   protected UserObjectImpl(UserObject user)
   {
      // rewrite() does not set the logon flag, the insertion date or the temp data. In a copy made
      // here these keep Java defaults: false, null and null.
      this.rewrite(user);
   }
   
   /**
    *  Rewrite data
    *
    *  @param user The UserObject to be cloned.
    */
   public void rewrite(UserObject user)
   {
      // Values are copied through the source's getters. A source using authorization method 2
      // therefore gives a null expiry and a 0 duration here, and reading its settings may trigger
      // its lazy load. The settings object is shared, not re-parsed.
      _id           = user.getID();
      _ugid         = user.getGroupID();
      _type         = user.getTypes();
      _user_name    = user.getUserName();
      _password     = user.getPassword();
      _pwd_expiry   = user.getPasswordExpiry();
      _pwd_duration = user.getPasswordDuration();
      _title        = user.getTitle();
      _first_name   = user.getFirstName();
      _last_name    = user.getLastName();
      _company      = user.getCompany();
      _office       = user.getOffice();
      _work_addr    = user.getWorkAddress();
      _home_addr    = user.getHomeAddress();
      _work_tel     = user.getWorkTel();
      _work_hours    = user.getWorkHours();
      _mobile_tel   = user.getMobileTel();
      _email        = user.getEmail();
      _last_logon   = user.getLastLogon();
      _first_logon  = user.getFirstLogon();
      _locale       = user.getLocale();
      _last_course  = user.getLastCourse();
      _credit       = user.getCredit();
      _use_credit   = user.useCredit();
      _settings     = user.getSettings();
      _deptno       = user.getDepartementNumber();
      _deptdesc     = user.getDepartementName();
      _costCentrum  = user.getCostCentrum();
      _lastManagerID  = user.getLastManagerID();
      _usrHrID      = user.getUsrHrID();
      _usrChiefName = user.getUsrChiefName();
   }
   /**
    * Get the name of this principal.
    */
   public String getName() { return this.getUserName(); }
   /**
    * Compares two Principals for equality.
    *
    * @param obj
    */
   public boolean equals(Object obj)
   {
      if (obj == null)
      {
         return false;
      }
       
      if (this == obj)
      {
         return true;
      }
        
      if (!(obj instanceof UserObject))
      {
         return false;
      }
       
      UserObject that = (UserObject)obj;
        
      // Two users are equal when their user names match, whatever their other fields or concrete
      // class. setUserName() lowercases, so names set through it compare case-insensitively.
      if (this.getUserName().equals(that.getUserName()))
      {
         return true;
      }
      return false;
   }
   
   /**
    * Return a hash code for this Principal.
    */
   public int hashCode()
   {
      // This uses the same user name that equals() compares, which keeps hashing consistent with
      // equality.
      return this.getName().hashCode();
   }
   
   /**
    * Parse type field '[A,T,M,S,P]'
    *
    *  @param str_type String which represents the type flags.
    *  @return        Integer which represents the flag.
    *  @see UserObject
    */
   public int parseType(String str_type)
   {
      // Bit values: S=1, T=2, A=4, M=8, P=0x10. Letters are found anywhere and are case-sensitive,
      // so "[A,T]" gives 6 and "a" gives 0. A null string gives 0, and an empty string gives the
      // student flag 1.
      int type = 0;
      if (str_type != null)
      {
         if (str_type.length() == 0)
         {
            type = 1; 
         }
         else
         {  
            if (str_type.indexOf("A") >= 0) type |= 4;
            if (str_type.indexOf("T") >= 0) type |= 2;
            if (str_type.indexOf("M") >= 0) type |= 8;
            if (str_type.indexOf("S") >= 0) type |= 1;
            if (str_type.indexOf("P") >= 0) type |= 0x10;
         }
      }
      return type;
   }
   
   /**
    * Format types as '[A,T,M,S,P]'
    *
    *  @return   A String with one letter per type flag that is set.
    *  @see      UserObject
    */
   public String formatType()
   {
      // Letters are always written in the order A, T, M, S, P. For example, a type parsed from
      // "SA" (5) formats as "AS".
      StringBuffer buffer = new StringBuffer();
      
      if (this.isAdmin())   buffer.append('A');
      if (this.isTutor())   buffer.append('T');
      if (this.isManager()) buffer.append('M');
      if (this.isStudent()) buffer.append('S');
      if (this.isPedagog()) buffer.append('P');
      return buffer.toString();
   }
   
   /**
    *  Get User ID
    *
    *  @return        Integer
    *  @see           UserObject
    */
   public int        getID()           { return _id; }

   /**
    *  Get the USer Group Id
    *
    *  @return        Integer
    *  @see           UserObject
    */
   public int        getGroupID()      { return _ugid; }

   /**
    *  Get the type of the user
    *
    *  @return        Integer which represents the type flags of the user.
    *  @see           UserObject
    */
   public int        getTypes()        { return _type; }
   
   /**
    *  Get the Credit
    *
    *  @return        Integer which represents the user credit.
    *  @see           UserObject
    */
   public int        getCredit()       { return _credit; }

   /**
    *  Get the Username
    *
    *  @return        The username as a String.
    *  @see           UserObject
    */
   public String     getUserName()     { return _user_name; }
   
   /**
    *  Get the title
    *
    *  @return        The title as a String.
    *  @see           UserObject
    */
   public String   getTitle()        { return _title; }
   
   /**
    *  Get the first name
    *
    *  @return        The first names as a String.
    *  @see           UserObject
    */
   public String   getFirstName()    { return _first_name; }

   /**
    *  Get the last name
    *
    *  @return        The last name as a String.
    *  @see           UserObject
    */
   public String   getLastName()     { return _last_name; }

   /**
    *  Get the address of the company
    *
    *  @return        The company address as a String.
    *  @see           UserObject
    */
   public String   getWorkAddress()  { return _work_addr; }

   /**
    *  Get the home address
    *
    *  @return        The home address as a String.
    *  @see           UserObject
    */
   public String   getHomeAddress()  { return _home_addr; }

   /**
    *  Get the e-mail address
    *
    *  @return        The email address as a String.
    *  @see           UserObject
    */
   public String   getEmail()        { return _email; }
   
   /**
    * Get the email-address.
    */
   public InternetAddress getEmailAddress()
   {
      // A new InternetAddress is built on every call, so changes to the returned object do not
      // reach this user.
      InternetAddress address = new InternetAddress();
       
      // Missing names become "", so a user without names gets a personal part of just " " before
      // StringUtils.getFreeInterpunktString.
      String first_name = (this.getFirstName() != null) ? this.getFirstName() : "";
      String last_name  = (this.getLastName()  != null) ? this.getLastName() : "";
       
      String name = first_name + " " + last_name;
      name = StringUtils.getFreeInterpunktString(name);
      
      try
      {
         address.setPersonal(name);
         }
      catch (UnsupportedEncodingException ex)
      {
         Edoceo.getApp().logWarning(1, "UserObject.getEmailAddress(): Invalid encoded user name: " + this.getUserName() + " (ID: " + this.getID() + " ).");
      }
      
      address.setAddress(this.getEmail());
        
      return address;
   }

   /*
    * Get the email-address as a 'HTML' string.
    *
    * @return The 'HTML' string 'A' contents.
    */
   public String getEmailAddressAsHTML()
   {
      StringBuffer sb = new StringBuffer();
      sb.append("<a href=\"mailto:");
      // The address text may include the personal name, as in "Jan Smit <js@host>". It is escaped
      // so quotes and angle brackets cannot end the href attribute or the tag.
      sb.append(escapeHtml(this.getEmailAddress().toString()));
      sb.append("\">");
      sb.append(escapeHtml(this.getFirstName()));
      sb.append(" ");
      sb.append(escapeHtml(this.getLastName()));
      sb.append("</a>");

      return sb.toString();
   }

   private static String escapeHtml(String text)
   {
      // Null becomes an empty string, which lets callers pass name fields without checking them.
      if (text == null)
      {
         return "";
      }
      StringBuffer out = new StringBuffer(text.length());
      for (int i = 0; i < text.length(); i++)
      {
         char c = text.charAt(i);
         // Characters are handled one at a time, so an existing "&amp;" in the input is escaped
         // again rather than kept.
         switch (c)
         {
            case '<':  out.append("&lt;");   break;
            case '>':  out.append("&gt;");   break;
            case '&':  out.append("&amp;");  break;
            case '"':  out.append("&quot;"); break;
            case '\'': out.append("&#39;");  break;
            default:   out.append(c);
         }
      }
      return out.toString();
   }

   /**
    *  Get the company
    *
    *  @return        The company as a String.
    *  @see           UserObject
    */
   public String   getCompany()      { return _company; }
   
   /**
    *  Get the office
    *
    *  @return        The office as a String.
    *  @see           UserObject
    */
   public String   getOffice()      { return _office; }
   
   /**
    * Get the work telephone number.
    */
   public String   getWorkTel()      { return _work_tel; }
   
   /**
    * Get the mobile telephone number.
    */
   public String   getMobileTel()    { return _mobile_tel; }
   
   /**
    * Get the work hours.
    */
   public String   getWorkHours()      { return _work_hours; }

   /**
    * Get the last logon date.
    */
   public Date   getLastLogon()      { return _last_logon; }

   /**
    *  Get the date the object was inserted into the db
    *
    *  @return        The insertion date as a java-Date.
    *  @see           UserObject
    */
   public Date   getInsertionDate()      { return _insertion_date; }

   /**
    * Get the last course id which was attended.
    *
    *  @return        The course id of the last course.
    */
   public int        getLastCourse() { return _last_course; }
   
   /**
    *  Get the Password expiration date
    *
    *  @return        The password expiration date as a java-Date.
    *  @see           UserObject
    */
   public Date       getPasswordExpiry()
   {
      // With authorization method 2 the stored expiry is hidden and null is returned. The call
      // goes through getSettings(), so it may load settings from storage. isPwdExpiry() reads the
      // field directly and is not affected by this.
      if (this.getSettings().getAuthorizationMetod() == 2)
      {
         return null;
      }
      return _pwd_expiry;
   }
   
   /**
    *  Get heet aantal dagen van de geldigheid van een password.
    *
    *  @return        Het aantal dagen.
    *  @see           UserObject
    */

   public int getPasswordDuration()
   {
      // As with the expiry, authorization method 2 makes this return 0 whatever duration is
      // stored.
      if (this.getSettings().getAuthorizationMetod() == 2)
      {
         return 0;
      }
      return _pwd_duration;
   }

   /**
    *  Get the password
    *
    *  @return        The password as a String.
    *  @see           UserObject
    */
   public String     getPassword()      { return _password; }
   
   /**
    * Get the first logon info.
    *
    *  @return        True if it is the first logon.
    *  @see           UserObject
    */
   public boolean       getFirstLogon()    { return _first_logon; }

   /**
    *  Check if the user is valid
    *
    *  @return        True if the user is valid.
    *  @see           UserObject
    */
   public boolean    isValid()
   {
      // A new object has ID 0 until setID is called, so only users with an assigned positive ID
      // count as valid.
      if (this.getID() > 0)
      {
         return true;
      }
      return false;
   }
   
   /**
    * Is the user logged on?
    * Gives back true if the user is logged on
    *
    *  @return        true if the user is logged on.
    *  @see           UserObject
    */
   public boolean    isLogon() { return _is_logon; }
   
   /**
    * Does the user use the credit feature.
    *
    *  @return        true if the user uses credit
    *  @see           UserObject
    */
   public boolean    useCredit() { return _use_credit; }

   /**
    * Get the Locale (language).
    *
    * @return the locale.
    */
   public Locale getLocale() { return _locale; }
   
   /**
    * Get the Locale (language) as a String.
    *
    * @return the language.
    */
   public String getLanguage()
   {
      // A locale without a country gives a trailing underscore, for example Locale("en") gives
      // "en_".
      String lang =getLocale().getLanguage() + '_' + getLocale().getCountry();
      return lang;
   }
   
   /**
    * Set the language.
    *
    * @param languange The new language.
    */
   public void setLanguage(String languange)
   {
      _locale = StringUtils.getLocale(languange);
   }
   
   /**
    *  Is de password verlopen ?
    *  @return        true als het password verlopen is
    *  @see           UserObject
    */
   public boolean    isPwdExpiry()
   {
      Date now = new Date();
      // No expiry date means the password never expires. At exactly the expiry instant it is not
      // yet expired, because after() is strict.
      return _pwd_expiry != null ? now.after(_pwd_expiry) : false;
   }

   /**
    * The settings are never null after this call, because every branch assigns _settings or keeps
    * an existing one.
    */
   public UserSettingsImpl getSettings()
   {
      try
      {
         // Settings are loaded once and cached. A saved user (ID > 0) parses its stored XML. An
         // unsaved user gets defaults, because it has no stored data yet.
         if (_settings == null)
         {
            if (this.getID() > 0)
            {
               this.setSettings(this.getBinaryData());
            }
            else
            {
               _settings = new UserSettingsImpl();
            }
         }
      }
      catch (AppException e)
      {
         Edoceo.getApp().logError(3, "Can't read user settings (ID: " + this.getID() + "): " + e.getMessage());
         _settings = new UserSettingsImpl();
      }
      return _settings;
   }

   public String getSettingsInXml()
   {
      return this.getSettings().getXmlData();
   }
      
   /**
    * Department, cost centre and HR data.
    */
   public String   getDepartementNumber() {return _deptno; }
   public String   getDepartementName() {return _deptdesc; }   
   public String   getCostCentrum() {return _costCentrum; }
   public int   getLastManagerID() {return _lastManagerID; }
   public int   getUsrHrID() {return _usrHrID;}
   public String   getUsrChiefName() {return _usrChiefName; }
		
   /**
    *  Sets the ID of the user.
    *
    *  @param         The ID as an Integer.
    *  @see           UserObject
    */
   protected void setID(int id)     { _id = id; }
   
   
   /**
    * Set credit.
    *
    *  @param         The Credit as an Integer.
    *  @see           UserObject
    */
   public void setCredit(int credit)     { _credit = credit; }
   
   
   /**
    *  Sets the expiration date of the password
    *
    *  @param         The expiration date as a java-Date
    *  @see           UserObject
    */
   public void setPasswordExpiry(Date date) { _pwd_expiry = date; }
   
   
   /**
    *  Sets the password
    *
    *  @param         The password as a String
    *  @see           UserObject
    */
   public void setPassword(String password)
   {
      // A null argument is ignored and the previous value is kept. The other String setters here
      // do the same, except setUsrChiefName.
      if (password != null)
      {
         _password = password;
      }
   }
   
   
   /**
    * Set first logon
    *  @param         TRUE if it is the first logon.
    */
   public void setFirstLogon(boolean flag) { _first_logon = flag; }
   
   
   /**
    *  Sets the e-mail address for the user
    *
    *  @param         The e-mail address as a String
    *  @see           UserObject
    */
   public void setEmail(String email)
   {
      if (email != null)
      {
         _email = email;
      }
   }
   
   
   /**
    *  Sets the first name for the user
    *
    *  @param         The first name as a String
    *  @see           UserObject
    */
   public void setFirstName(String first_name)
   {
      if (first_name != null)
      {
         _first_name = first_name;
      }
   }
   
   
   /**
    *  Sets the last name for the user
    *
    *  @param         The last name as a String
    *  @see           UserObject
    */
   public void setLastName(String last_name)
   {
      if (last_name != null)
      {
         _last_name = last_name;
   }
   }
   
   /**
    *  Sets the location
    *
    *  @param         location as a String
    *  @see           UserObject
    */
   public void setOffice(String office)
   {
      if (office != null)
      {
         _office = office;
   }
   }   

   /**
    *  Sets the firma
    *
    *  @param         company as a String
    *  @see           UserObject
    */
   public void setCompany(String company)
   {
      if (company != null)
      {
         _company = company;
   }
   }   
   
   /**
    *  Sets the work telephone
    *
    *  @param         office telehone as a String
    *  @see           UserObject
    */
   public void setWorkTel(String work_tel)
   {
      if (work_tel != null)
      {
         _work_tel = work_tel;
   }
   }   
   
   /**
    *  Sets the last course id
    *
    *  @param         The course id as an Integer
    *  @see           UserObject
    */
   public void setLastCourse(int cpid) { _last_course = cpid; }
   
   /**
    *  Sets group id for the user
    *
    *  @param         The user group identification as a integer
    *  @see           UserObject
    */
   public void setGroupID(int ugid) { _ugid = ugid; }
   
   /**
    *  Sets the type flags
    *
    *  @param         The types as an Integer.
    *  @see           UserObject
    */
   public void setType(int type) { _type = type; }
   
   /**
    *  Parse type field '[A,T,M,S,P]'
    *
    *  @param         A String of the 'Type' field which represents
    *                 the type flags.
    *  @see           UserObject
    */
   public void setType(String type) { this.setType(this.parseType(type)); }

   /**
    *  Sets the username
    *
    *  @param         The username as a String
    *  @see           UserObject
    */
   public void setUserName(String user_name)
   {
      if (user_name != null)
      {
          // Names are stored in lowercase using the default locale. equals() and hashCode() depend
          // on this stored form.
          _user_name = user_name.toLowerCase();
      }
   }
      
   /**
    *  Sets the title for the user
    *
    *  @param         The title as a String
    *  @see           UserObject
    */
   public void setTitle(String title)
   {
      if (title != null)
      {
         _title = title;
      }
   }

   /**
    *  Sets the work address for the user
    *
    *  @param         The work address as a String
    *  @see           UserObject
    */
   public void setWorkAddress(String work_address)
   {
      if (work_address != null)
      {
         _work_addr = work_address;
      }
   }

   /**
    *  Sets the home address for the user
    *
    *  @param         The home address as a String
    *  @see           UserObject
    */
   public void setHomeAddress(String home_address)
   {
      if (home_address != null)
      {
         _home_addr = home_address;
      }
   }
   
   /**
    *  Sets the mobile telephone for the user
    *
    *  @param         The mobile telephone as a String
    *  @see           UserObject
    */
   public void setMobileTel(String mobile_tel)
   {
      if (mobile_tel != null)
      {
         _mobile_tel = mobile_tel;
   }
   }
   
   /**
    *  Sets the work hours for the user
    *
    *  @param         The work hours as a String
    *  @see           UserObject
    */
   public void setWorkHours(String work_hours)
   {
      if (work_hours != null)
      {
         _work_hours = work_hours;
   }
   }
   /**
    * Sets the password duration.
    *
    * @param days The amount of days the password is valid
    * @see           UserObject
    */
   public void setPasswordDuration(int days)
   {
      _pwd_duration  = days;
   }      
   /**
    * Sets the last logon date.
    *
    * @param date The last logon date.
    * @see           UserObject
    */
   public void setLastLogon(Date date)
   {
      _last_logon = date;
   }      	
   /**
    * Sets the Insertion date.
    * @param date The Insertion date.
    * @see           UserObject
    */
   public void setInsertionDate(Date date)
   {
      _insertion_date = date;
   }      

   /**
    * Set the language of the object.
    * @param locale The locale as a object.
    */
   public void setLocale(Locale locale) { _locale = locale; }

   /**
    *  Sets the logon flag.
    *  @param islogon FLag to state if the user is logged on.
    */
   public void setLogon(boolean islogon) { _is_logon = islogon; }

   /**
    * Sets the credit flag.
    * @param use Flag to state if the user uses credit.
    */
   public void setUseCredit(boolean use) { _use_credit = use; }
   
   /**
    * Sets the Settings.
    * @param xmlData the user settings as XML
    */
   public void setSettings(Reader xmlData)
      throws AppException
   {
      // The old settings are replaced only if parsing succeeds. If the constructor throws,
      // _settings keeps its previous value.
      _settings = new UserSettingsImpl(xmlData);
   }

   public void setDepartementNumber(String deptno)
   {
      if (deptno != null)
      {
         _deptno = deptno;
   }
   }
   public void setDepartementName(String deptdescr)
   {
      if (deptdescr != null)
      {
         _deptdesc = deptdescr;
   }
   }
   public void setCostCentrum(String costCentrum)
   {
      if (costCentrum != null)
      {
         _costCentrum = costCentrum;
   }
   }	
   public void setLastManagerID(int lastManagerID)
   {
         _lastManagerID = lastManagerID;
   }
   public void setUsrHrID(int usrHrID)
   {
         _usrHrID = usrHrID;
   }
   public void setUsrChiefName(String usrChiefName)
   {
         // Unlike the other String setters, this one stores null as given.
         _usrChiefName = usrChiefName;
   }   
      
   /**
    * Checks if the user has the Tutor right.
    *
    *  @return        TRUE if the user has the Tutor right.
    */
   public boolean isTutor()
   {
      // This checks the bit that parseType sets for 'T'. The other is... checks below use 'M'=8,
      // 'A'=4, 'S'=1 and 'P'=0x10 the same way.
      if ((this.getTypes() & 2) != 0)
      {
         return true;
      }
      return false;
   }

   public boolean isManager()
   {
      if ((this.getTypes() & 8) != 0)
      {
         return true;
      }
      return false;
   }
   
   /**
    * Checks if the user has the Administrator right.
    *
    *  @return        TRUE if the user has the Administrator right.
    */
   public boolean    isAdmin()
   {
      if ((this.getTypes() & 4) != 0)
      {
         return true;
      }
      return false;
   }

   public boolean    isStudent()
   {
      if ((this.getTypes() & 1) != 0)
      {
         return true;
      }
      return false;
   }
   
   public boolean    isPedagog()
   {
   	if ((this.getTypes() & 0x10) != 0)
      {
         return true;
      }
      return false;
   }
   
   /**
    * Temporary data of the user, created on first use.
    */
   public Vector tempData()
   {
      // The list is created on first use. It is not copied by rewrite(), so each object has its
      // own list.
      if (_tempData == null)
         _tempData = new Vector();
      return _tempData;
   } 
   
   // Abstract inplementatie

   /**
    * Update the user in the database.
    *
    * @exception AppException
    */
   public abstract void update()
      throws AppException;
      
   /**
    * Insert the user into the database.
    *
    * @exception AppException
    */
   public abstract void insert()
      throws AppException;

   /**
    * Delete the user from the database.
    *
    * @exception AppException
    */
   public abstract void delete()
        throws AppException;

   /**
    * Get the binary data and return it as a reader.
    */
   public abstract Reader getBinaryData()
      throws AppException;

   public abstract UserObject duplicate();
}
