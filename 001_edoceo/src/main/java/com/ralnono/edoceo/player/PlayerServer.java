/*
 * Static entry point of the player: main or startPlayer creates the console and then calls init.
 * init reroutes standard output to a log file, reads the player XML settings and the results
 * document, and builds file-backed factories that all share that document. Other classes reach the
 * factories and the logged-in profile only through the static getters, so init must run before any
 * of them is used. startServer checks or creates the user, builds the profile and starts or
 * restarts the embedded server. shutdown stops the server, then writes the current course, the
 * results file and the user, in that order.
 */
package com.ralnono.edoceo.player;

import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.domain.CMIFactory;
import com.ralnono.edoceo.domain.ConditionFactory;
import com.ralnono.edoceo.domain.CourseFactory;
import com.ralnono.edoceo.domain.CourseResultFactory;
import com.ralnono.edoceo.domain.TestFactory;
import com.ralnono.edoceo.domain.UserFactory;
import com.ralnono.edoceo.domain.UserObject;
import com.ralnono.edoceo.domain.file.FileCMIFactory;
import com.ralnono.edoceo.domain.file.FileConditionFactory;
import com.ralnono.edoceo.domain.file.FileCourseFactory;
import com.ralnono.edoceo.domain.file.FileCourseResultFactory;
import com.ralnono.edoceo.domain.file.FileTestFactory;
import com.ralnono.edoceo.domain.file.FileUserFactory;
import com.ralnono.edoceo.utils.LogConsolePrintStream;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Date;

import javax.swing.JOptionPane;

///////////////////////////////////////////////////////////////////////////////
//      Singleton pro pristup ke slozkam a kontrolu nad infoserverem.        //
///////////////////////////////////////////////////////////////////////////////

public class PlayerServer
{
  public static final boolean FULL_VERSION = true;
  public static boolean CDROM_MODE = false;
  /**
   * Copied from the ini file during init; stays false until then.
   */
  public static boolean logDetails = false;
  
    // INI soubor playeru
  private static XMLPlayer 	_iniFile;

	private static XMLResults _xmlResults;

  /**
   * Created by main or startPlayer before init runs, because init writes the log through it and
   * updates its language and user list.
   */
  private static Console _console;
	
  private static EdoceoServer _server;
	/**
	 * Null until startServer succeeds; while it is null, Resources uses its default locale.
	 */
	private static PlayerProfileImpl _profile;  

  private static FileUserFactory _userFactory;
  private static FileCourseFactory _courseFactory;
  private static FileCourseResultFactory _courseResultFactory;
  private static FileCMIFactory _cmiFactory;
  private static FileTestFactory _testFactory;
	private static FileConditionFactory _conditionFactory;
   
   /**
   * Inicializuje player aplikaci.
   */
  private static void init(String iniFileName) throws AppException
  {
// reroute output to log file
    
    String logfile = "player.log";
    try {
      // The log goes next to the ini file: with separator "/", "conf/player.xml" gives
      // "conf/player.log". With no separator, lastIndexOf gives -1, the prefix is empty and
      // "player.log" is used. A null name throws here and keeps that default.
      logfile = iniFileName.substring(0, iniFileName.lastIndexOf(File.separator)+1) + logfile; 
    } catch (Throwable e) {}
    
    try {
      PrintStream out = new LogConsolePrintStream(_console, logfile);
      // Both streams are pointed at the same log stream, so error output goes wherever normal
      // output goes.
      System.setOut(out);
      System.setErr(out);
    }
    catch (Exception e) {
      // If rerouting fails, this message still goes to the previous standard output.
      System.out.println(Resources.getText("failed.to.reroute.output"));
      e.printStackTrace();
    }

System.out.println("====================================================================================================================");    
System.out.println(new StringBuffer(String.valueOf((new java.util.Date()).toString())).append(" eDoceo player started.").toString());    

// init all file factories and help storages
    
		_iniFile = new XMLPlayer(iniFileName);
    _console.updateLanguage();
    _xmlResults = new XMLResults(_iniFile.getResultsFile());
    logDetails = _iniFile.logDetails();
        
    // Factories are built in dependency order: the user and course factories come first because
    // the result, CMI and test factories receive them. All result-side factories share the one
    // results document.
    _userFactory = new FileUserFactory(_iniFile.getResultsFile(), _xmlResults.getDocument());            
    _courseFactory = new FileCourseFactory(_iniFile.getCourseEntries());
    _courseResultFactory = new FileCourseResultFactory(_iniFile.getResultsFile(), _xmlResults.getDocument(), _userFactory, _courseFactory);
    _cmiFactory = new FileCMIFactory(_iniFile.getResultsFile(), _xmlResults.getDocument(), _userFactory, _courseFactory, _courseResultFactory);    
    _testFactory = new FileTestFactory(_iniFile.getResultsFile(), _xmlResults.getDocument(), _userFactory, _courseFactory);
    _conditionFactory = new FileConditionFactory(_iniFile.getCourseEntries());

    _console.setUserNames(_userFactory.getUserNames());
    // Clears any earlier profile, so texts use the default locale until the next login.
    _profile = null;
  }

  public static UserFactory getUserFactory() {
    return _userFactory;
  }
  
  public static CourseFactory getCourseFactory() {
    return _courseFactory;
  }  
  
  public static CourseResultFactory getCourseResultFactory() {
    return _courseResultFactory;
  }  

  public static CMIFactory getCMIFactory() {
    return _cmiFactory;    
  }
  
  public static TestFactory getTestFactory() {
    return _testFactory;
  }
  
	public static ConditionFactory getConditionFactory() {
		return _conditionFactory;
	}
  
  public static PlayerProfileImpl getPlayerProfile() {
    return _profile;
  }
  

	public static String getBrowserLocation()
	{
		return _iniFile.getBrowserLocation();
	}

	public static int getPort()
	{
		return _iniFile.getPort();
	}

  public static Console getConsole() {
    return _console;
  }

	public static boolean showLogArea() {
		return _iniFile.showLogArea();
  	}

	public static XMLPlayer getIniFile() {
		return _iniFile;
	}

  public static void setPort(int numberPort) {
    _iniFile.setPort(numberPort);
  }

 	public static void startServer(String username, String password) throws IOException, AppException {
   
    UserObject user = _userFactory.getUser(username);

    // An unknown user name is created as a new student with the given password, so the check below
    // compares against the password just set.
    if (user == null) {
      user = _userFactory.createUser(); 
      user.setLanguage("cs_CZ");
      user.setType("S");
      user.setUserName(username);
      user.setLastLogon(new Date());
      user.setPassword(password);
      user.insert();
    }

    // Plain string equality against the stored password; a mismatch aborts before any profile is
    // built.
    if (!user.getPassword().equals(password)) 
      throw new AppException(AppException.BAD_PASSWORD, "wrong password");
      
    _profile = new PlayerProfileImpl(_userFactory.getUser(username));
    _console.updateLanguage();
		// The first login creates the server from the ini settings; later logins restart the
		// existing one.
		if (_server == null)
	 		_server = new EdoceoServer(_iniFile);
		else
		{
			_server.startServer();
		}
    System.out.println(Resources.getText("user.logged.in", new String[]{user.getUserName()}));
	}

 	public static void changePassword(String username, String oldPwd, String newPwd) throws AppException {
   
    UserObject user = _userFactory.getUser(username);

    // As in startServer, an unknown name is first created with oldPwd, so the check passes and the
    // password is then replaced with newPwd.
    if (user == null) {
      user = _userFactory.createUser(); 
      user.setLanguage("cs_CZ");
      user.setType("S");
      user.setUserName(username);
      user.setLastLogon(new Date());
      user.setPassword(oldPwd);
      user.insert();
    }

    if (!user.getPassword().equals(oldPwd)) 
      throw new AppException(AppException.BAD_PASSWORD, "wrong password");
      
    user.setPassword(newPwd);
    user.update();
  }
  
	/**
	* Zastavi pouze server.
	**/
	public static void stopServer() throws IOException
	{
		// Does nothing if no server was ever created.
		if (_server != null)
			_server.stopServer();
	}

	/**
	 * Destruktor - ulozi vysledky.
	 */
	public static void shutdown() 
	{
   
		try 
		{
 			stopServer();
      
      // The open course is saved and cleared before the results file is written, and the user is
      // saved last. Any exception is printed and skips the remaining steps; for example, a failing
      // course save leaves the results file unwritten.
      PlayerPackageImpl p = (_profile != null) ? _profile.getCurrentCourse() : null;
      if (p != null) {
        p.save();
        _profile.setCurrentCourse(null);
      }
			
       _xmlResults.save(_iniFile.getResultsFile());
       
       if (_profile != null)
         _profile.saveUser();

       System.out.println(new StringBuffer(String.valueOf((new java.util.Date()).toString())).append(" eDoceo player stopped.").toString());    
 		}
		catch (Exception e)
		{	e.printStackTrace();
		}
	}

  public static void main(String[] args){
		String playerFilename= "player.xml";
    // The first argument, if given, replaces the default ini file name player.xml.
    if (args.length >= 1)
     	playerFilename = args[0];
    
    _console = new Console(true);    

		try {
    	init(playerFilename);
    } catch (AppException ex) {
      // An init failure is reported but not rethrown, so any factory not yet built when it failed
      // stays null.
      JOptionPane.showMessageDialog(getConsole(), Resources.getText("application.init.failed", new String[]{ex.getMessage()}),
          Resources.getText("error"), JOptionPane.ERROR_MESSAGE);
      _console.setStatus(Resources.getText("application.init.failed", new String[]{ex.getMessage()}));
 	 		System.out.println(Resources.getText("playerserver.init.failed", new String[]{ex.getMessage()}));
 			ex.printStackTrace();
    }
 	}


  /**
   * Same startup as main, but with an explicit ini path and a console created with false.
   */
  public static void startPlayer(String inifile){
    _console = new Console(false);    

		try {
    	init(inifile);
    } catch (AppException ex) {
      JOptionPane.showMessageDialog(getConsole(), Resources.getText("application.init.failed", new String[]{ex.getMessage()}),
          Resources.getText("error"), JOptionPane.ERROR_MESSAGE);
      _console.setStatus(Resources.getText("application.init.failed", new String[]{ex.getMessage()}));
 	 		System.out.println(Resources.getText("playerserver.init.failed", new String[]{ex.getMessage()}));
 			ex.printStackTrace();
    }
 	}

  
}
