/*
 * Caches users from a backing UserFactory, wrapping each one in an inner MyUserObject so that
 * edits made through it keep the caches in step. Two pairs of Hashtables index the cached
 * wrappers, one pair for general users and one for pedagog users, each keyed by ID and by user
 * name. Lookups try the maps first, fall back to the backing factory and store what it returns.
 * The wrapper's insert, delete and rewrite act on the wrapped object and adjust its map entries to
 * match, while update refuses objects not cached by ID. The full user list is loaded once, and
 * refreshUsersCache marks it so the next getUsers call rebuilds the general maps.
 */
package com.ralnono.edoceo.domain.buffered;

import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.domain.CourseGroupObject;
import com.ralnono.edoceo.domain.UserFactory;
import com.ralnono.edoceo.domain.UserGroupObject;
import com.ralnono.edoceo.domain.UserObject;
import com.ralnono.edoceo.user.UserSettingsImpl;
import com.ralnono.edoceo.utils.ArrayUtil;

import java.io.Reader;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import javax.mail.internet.InternetAddress;

public class BufferedUserFactory implements UserFactory {

	/**
	 * Set to true by the first getUsers call that loads the full list, and back to false by close;
	 * while true, getUsers answers from _users_by_id alone.
	 */
	private boolean _users_are_inited;
	/**
	 * Read by both pedagog queries, which refetch while it is false; only the constructor and
	 * close assign it, each time to false.
	 */
	private boolean _pdg_users_are_inited;

	/**
	 * Backing factory that does the real loading; its objects are stored in this class's maps only
	 * inside MyUserObject wrappers.
	 */
	private UserFactory _factory;

	/*
	 * include all <UserObjects>
	 * <Integer(user_id), UserObject>
	 */
	private Hashtable _users_by_id;
	
	/*
	 * include all <UserObjects>
	 * <Integer(user_id), UserObject>
	 */	
	private Hashtable _pdg_users_by_id;
        
	/*
	 * include all <UserObjects>
	 * <String(user_name), UserObject>
	 */	
	private Hashtable _users_by_name;
	
	/*
	 * include all <UserObjects>
	 * <String(user_name), UserObject>
	 */	
	private Hashtable _pdg_users_by_name;
	
	/**
	 * refreshUsersCache() calls set this flag
	 * getUsers() next time fetches all users from factory
	 */
	private boolean _reset_users_cache = false;
	private int _max_users;
	
	/**
	 * Starts with empty maps and both load flags false; the backing factory is not initialised
	 * here, which is left to init.
	 */
	public BufferedUserFactory(UserFactory user_factory) 
	{
		this._users_are_inited = false;
		this._pdg_users_are_inited = false;
		this._users_by_id = new Hashtable();
		this._pdg_users_by_id = new Hashtable();
		this._users_by_name = new Hashtable();
		this._pdg_users_by_name = new Hashtable();
		this._factory = user_factory;
	}
   
        /**
         * @param Hashtable parent's config parameters
         */
        public void init(Hashtable params) throws AppException {
                // Only forwards the parameters; the maps are not touched.
                this._factory.init(params);
        }
        
        /**
         * resources cleaning
         */
        public void close() {
                // The backing factory is closed before the maps are emptied; clearing both flags
                // makes the next getUsers call reload the full list.
                this._factory.close();
                this._users_by_id.clear();
                this._pdg_users_by_id.clear();
                this._users_by_name.clear();
                this._pdg_users_by_name.clear();
                this._users_are_inited = false;
                this._pdg_users_are_inited = false;
        }

        /**
         * @return new UserObject
         *
         */
        public UserObject createUser() 
        {
                // The new wrapper is not put into any map; it is cached only when its insert runs.
                return createUser(this._factory.createUser());
        }

        /** 
         * create UserObject as BufferedUserFactory.MyUserObject
         *
         * @return new UserObject
         */
        private UserObject createUser(UserObject user) 
        {
                // MyUserObject is an inner class that edits this instance's maps, so the wrapper
                // is tied to this factory.
                return (UserObject)(new MyUserObject(user));
        }


        /** 
         * put UserObject into Hashtable;
         * there must be guarantee of uniqueness 
         * but double check it for safety reason
         *
         * @return UserObject inserted/found
         */
        private UserObject put(UserObject user) 
        {
                // A wrapper is added only when neither its ID nor its name is already cached;
                // otherwise the existing wrapper is returned and the argument is not stored. For
                // example, with a wrapper for ID 5 and name "x" cached, putting ID 6 with name "x"
                // returns the ID 5 wrapper and adds nothing.
                Integer id = new Integer(user.getID());
		UserObject found =  (UserObject)this._users_by_id.get(id);
		if (found == null) {
			found = (UserObject)this._users_by_name.get(user.getUserName());
			if (found == null) {
				this._users_by_id.put(id, user);
				this._users_by_name.put(user.getUserName(), user);
				found = user;
			}
		}
		return found;
        }
	
	/** 
         * put UserObject into Hashtable;
         * there must be guarantee of uniqueness 
         * but double check it for safety reason
         *
         * @return UserObject inserted/found
	 */
	private UserObject putPdg(UserObject user) 
        {
                // Same rule as put, applied to the pedagog maps only; these entries are not added
                // to the general maps.
                Integer id = new Integer(user.getID());
		UserObject found =  (UserObject)this._pdg_users_by_id.get(id);
		if (found == null) {
			found = (UserObject)this._pdg_users_by_name.get(user.getUserName());
			if (found == null) {
				this._pdg_users_by_id.put(id, user);
				this._pdg_users_by_name.put(user.getUserName(), user);
				found = user;
			}
		}
		return found;
        }
        
	 /** 
         * find UserObject, wrap it up by BufferedUserFactory.MyUserObject
	 *
	 * @param String user_name
	 * @return UserObject object (not created if not exists)
         */
	public UserObject getUser(String user_name) throws AppException
	{
		// A null name returns null without asking the backing factory.
		if (user_name == null) return null;
		
		UserObject found = (UserObject)this._users_by_name.get(user_name);
		if (found == null) {
			// On a miss the backing factory is asked; a null answer is returned as is and not
			// cached, so a later call asks again.
			found = this._factory.getUser(user_name);
			if (found != null) {
	        		found = createUser(found);
				// The put result replaces the new wrapper, so if a user with the same ID is
				// already cached, the existing wrapper is returned.
				found = put(found);
			}
		}
		return found;
	}	   
	/** 
         * find UserObjects, wrap them up by BufferedUserFactory.MyUserObject.
	 * Clear before cache for pedagogs.
	 * 
	 * @param int pdgId
	 * @return array of UserObjects
         */
	public UserObject[] getPedagogUsers(int pdgId) throws AppException 
	{
		if(!this._pdg_users_are_inited)
		{
			// Each refetch starts from empty pedagog maps, so the result holds only users for this
			// pdgId and not leftovers from an earlier call.
			this._pdg_users_by_id.clear();
			this._pdg_users_by_name.clear();
			UserObject[] users = this._factory.getPedagogUsers(pdgId);
			for (int i = 0; i < users.length; i++)
			{		    
				// These wrappers are new even when the same ID is cached in the general maps, so
				// the two map pairs can hold different wrappers for one user.
				UserObject found = createUser(users[i]);
				putPdg(found);
			}
		}        
		// The result comes from the pedagog ID map rather than from the fetched array, so users
		// sharing an ID or name with an earlier entry appear once.
		return (UserObject[])ArrayUtil.toArray(this._pdg_users_by_id, new UserObject[this._pdg_users_by_id.size()]);
	}
				
	/** 
         * find UserObjects, wrap them up by BufferedUserFactory.MyUserObject.
	 * Clear before cache for pedagogs.
	 * 
	 * @param int pdgId
	 * @param int courseID
	 * @return array of UserObjects
         */
	public UserObject[] getPedagogCourseUsers(int pdgId, int courseID) throws AppException
	{
		if(!this._pdg_users_are_inited)
		{
			// As in getPedagogUsers, the shared pedagog maps are emptied first, so they end up
			// holding only the users for this pdgId and courseID pair.
			this._pdg_users_by_id.clear();
			this._pdg_users_by_name.clear();
			UserObject[] users = this._factory.getPedagogCourseUsers(pdgId, courseID);
			for (int i = 0; i < users.length; i++)
			{		    
				UserObject found = createUser(users[i]);
				putPdg(found);
			}
		}            
		return (UserObject[])ArrayUtil.toArray(this._pdg_users_by_id, new UserObject[this._pdg_users_by_id.size()]);
	}	

	/** 
         * find UserObject, wrap it up by BufferedUserFactory.MyUserObject
	 *
	 * @param int uid
	 * @return UserObject object (not created if not exists)
         */
	public UserObject getUser(int uid) throws AppException 
	{
		// Looks up by ID only; on a miss the fetched user is wrapped and cached in both general
		// maps through put.
		UserObject found = (UserObject)this._users_by_id.get(new Integer(uid));
		if (found == null) {
			found = this._factory.getUser(uid);
			if (found != null) {
	        		found = createUser(found);
				found = put(found);
			}
		}
		return found;
	}	

	/** 
         * @param UserGroupObject ugroup
         * @return array of UserObjects get(create if not exists) by relation between UserGroupObject and UserObjects
         */
	public UserObject[] getUsers(UserGroupObject ugroup) throws AppException 
	{
		// The backing array is reused as the result: each element is swapped for the wrapper
		// cached under its ID, with a new wrapper created and cached when none exists, so order
		// and length follow the backing factory.
		UserObject[] users = this._factory.getUsers(ugroup);
		for (int i = 0; i < users.length; i++) {
			UserObject user = (UserObject)this._users_by_id.get(new Integer(users[i].getID()));
			if (user == null) {
		    		user = createUser(users[i]);
				put(user);
			}
			users[i] = user;
		}
		return users;
	}

  	/** 
         * @param CourseGroupObject cgroup
         * @return array of UserObjects get(create if not exists) by relation between CourseGroupObject and UserObjects
         */
	public UserObject[] getUsers(CourseGroupObject cgroup) throws AppException 
	{
		// Same as the user-group variant, for a course group.
		UserObject[] users = this._factory.getUsers(cgroup);
		for (int i = 0; i < users.length; i++) {
			UserObject user = (UserObject)this._users_by_id.get(new Integer(users[i].getID()));
			if (user == null) {
		    		user = createUser(users[i]);
				put(user);
			}
			users[i] = user;
		}
		return users;
	}
	   	
	/** 
         * @return Array of UserObjects
         */
        public UserObject[] getUsers() throws AppException 
	{       
		// The reset branch rebuilds both main maps as new instances and then clears the flag. It
		// returns the fetched users in the backing factory's order, each as its cached wrapper, and
		// it leaves _users_are_inited unchanged.
		if (this._reset_users_cache) {
			// The fetch happens before the maps are replaced, so if the backing call throws, the
			// old maps and the reset flag stay as they were.
			UserObject[] users = this._factory.getUsers();
			this._users_by_id = new Hashtable();
			this._users_by_name = new Hashtable();
			for (int i = 0; i < users.length; i++) {		    	
				UserObject found = createUser(users[i]);
				users[i] = put(found);
			}
			this._reset_users_cache = false;
			return users;
		}
		else if(!this._users_are_inited) 
		{
			// First full load: every fetched user is wrapped and cached, then the flag is set so
			// later calls skip the backing factory.
			UserObject[] users = this._factory.getUsers();
			for (int i = 0; i < users.length; i++) {		    	
				UserObject found = createUser(users[i]);
				put(found);
			}
			this._users_are_inited = true;
		}        
		// Answers from the ID map, so the result holds every cached wrapper, including ones added
		// earlier by single lookups or inserts.
		return (UserObject[])ArrayUtil.toArray(this._users_by_id, new UserObject[this._users_by_id.size()]);
        }

	/** 
         * @return Number of Users
         */
        public int getUsersCount() throws AppException {
		// The count comes from the backing factory on each call, not from the cached maps.
		return this._factory.getUsersCount(); 
	}
        
        /**
         * class override UserObject methods for current UserFactory instance
         */
        private class MyUserObject implements UserObject {
                
                /**
                 * The wrapped object from the backing factory; all reads and plain setters pass
                 * straight to it.
                 */
                private UserObject _user;
                
                MyUserObject(UserObject user) {
                        this._user = user;
                }
                
                public UserObject duplicate() 
                {
                        // Returns the wrapped object's duplicate as is, so the copy is not wrapped
                        // in a MyUserObject.
                        return this._user.duplicate();
                }
                
                public void rewrite(UserObject user) 
                {
			// A name change moves this wrapper to the new name, but only in the maps that already
			// held the old one. The ID maps need no change here.
			if (!getUserName().equals(user.getUserName())) {
				if (BufferedUserFactory.this._users_by_name.remove(getUserName()) != null) {
					BufferedUserFactory.this._users_by_name.put(user.getUserName(), this);
				}
				if (BufferedUserFactory.this._pdg_users_by_name.remove(getUserName()) != null) {
					BufferedUserFactory.this._pdg_users_by_name.put(user.getUserName(), this);
				}
			}
                        // The maps are re-keyed before this call because the removal uses
                        // getUserName(), which reads the wrapped object before it is rewritten.
                        this._user.rewrite(user);
                }
                                
                public int getID() 
                {
                        return this._user.getID();
                }

		public int getGroupID() {
			return this._user.getGroupID();
		}
		
		public int getTypes() {
			return this._user.getTypes();
		}

		public int parseType(String type) {
			return this._user.parseType(type);
		}

                public int getCredit() 
                {
                        return this._user.getCredit();
                }

                public String getUserName() 
                {
                        return this._user.getUserName();
                }

                public String getTitle() 
                {
                        return this._user.getTitle();
                }

                public String getFirstName() 
                {
                        return this._user.getFirstName();
                }

                public String getLastName() 
                {
                        return this._user.getLastName();
                }

                public String getWorkAddress() 
                {
                        return this._user.getWorkAddress();
                }

                public String getHomeAddress() 
                {
                        return this._user.getHomeAddress();
                }

                public String getEmail() 
		{
                        return this._user.getEmail();
                }

                public String getCompany() 
                {
                        return this._user.getCompany();
                }

                public String getOffice() 
                {
                        return this._user.getOffice();
                }

                public String getWorkTel() 
                {
                        return this._user.getWorkTel();
                }

                public String getMobileTel() 
                {
                        return this._user.getMobileTel();
                }

                public String getWorkHours() 
                {
                        return this._user.getWorkHours();
                }

		public Date getLastLogon()
		{
                        return this._user.getLastLogon();
		}

		public Date getInsertionDate()
		{
			return this._user.getInsertionDate();
		}

		public Date getPasswordExpiry()
		{
			return this._user.getPasswordExpiry();
		}

		public int getPasswordDuration()
		{
			return this._user.getPasswordDuration();
		}

		public String getPassword()
		{
			return this._user.getPassword();
		}

		public boolean getFirstLogon()
		{
			return this._user.getFirstLogon();
		}

		public int getLastCourse()
		{
			return this._user.getLastCourse();
		}

		public boolean useCredit()
		{
			return this._user.useCredit();
		}
                
		public boolean isValid()
		{
			return this._user.isValid();
		}
		
		public Locale getLocale()
		{
			return this._user.getLocale();
		}

		public String getLanguage()
		{
			return this._user.getLanguage();
		}
		/**
		 * Return UserSettingsImpl for current user
		 */
		public UserSettingsImpl getSettings()
		{
			return this._user.getSettings();
		}
		/**
		 * Return XML UserSettingsImpl for current user
		 */
		public String getSettingsInXml() 
		{
			return this._user.getSettingsInXml();
		}
		public String getDepartementNumber() 
		{
			return this._user.getDepartementNumber();
		}
		
		public String getDepartementName() 
		{
			return this._user.getDepartementName();
		}
		
		public String getCostCentrum() 
		{
			return this._user.getCostCentrum();
		}
		
		public int getLastManagerID() 
		{
			return this._user.getLastManagerID();
		}
		
		public int getUsrHrID() 
		{
			return this._user.getUsrHrID();
		}
		
		public String getUsrChiefName() 
		{
			return this._user.getUsrChiefName();
		}
		
		public boolean isPwdExpiry() { 
			return this._user.isPwdExpiry();
		} 
		
		public boolean isTutor() { 
			return this._user.isTutor();
		} 
				
		public boolean isManager() { 
			return this._user.isManager();
		} 
		
		public boolean isPedagog() { 
			return this._user.isPedagog();
		} 

		public boolean isAdmin() { 
			return this._user.isAdmin();
		} 
		
		public boolean isStudent() { 
			return this._user.isStudent();
		} 
				
		public void setUseCredit(boolean use) 
		{
			this._user.setUseCredit(use);
		}

		public void setCredit(int credit) 
		{
			this._user.setCredit(credit);
		}
		
		public void setLanguage(String language) 
		{
			this._user.setLanguage(language);
		}

		public void setPasswordExpiry(Date date) 
		{
			this._user.setPasswordExpiry(date);
		}

		public void setPassword(String password) 
		{
			this._user.setPassword(password);
		}

		public void setFirstLogon(boolean flag) 
		{
			this._user.setFirstLogon(flag);
		}

                public void setEmail(String email) 
		{
                        this._user.setEmail(email);
                }

                public void setFirstName(String first_name) 
		{
                        this._user.setFirstName(first_name);
                }

                public void setLastName(String last_name) 
		{
                        this._user.setLastName(last_name);
                }

                public void setOffice(String office) 
		{
                        this._user.setOffice(office);
                }

                public void setCompany(String company) 
		{
                        this._user.setCompany(company);
                }

                public void setWorkTel(String work_tel) 
		{
                        this._user.setWorkTel(work_tel);
                }

		public void setLastCourse(int cpid)
		{
			this._user.setLastCourse(cpid);
		}

		public void setGroupID(int ugid)
		{
			this._user.setGroupID(ugid);
		}

		public void setType(int type)
		{
			this._user.setType(type);
		}

		public void setType(String type)
		{
			this._user.setType(type);
		}

                public void setUserName(String user_name) 
		{
                        // Unlike rewrite, this setter leaves the name maps keyed by the previous
                        // name.
                        this._user.setUserName(user_name);
                }

                public void setTitle(String title) 
		{
                        this._user.setTitle(title);
                }

                public void setWorkAddress(String work_address) 
		{
                        this._user.setWorkAddress(work_address);
                }

                public void setHomeAddress(String home_address) 
		{
                        this._user.setHomeAddress(home_address);
                }

                public void setMobileTel(String mobile_tel) 
		{
                        this._user.setMobileTel(mobile_tel);
                }

                public void setWorkHours(String work_hours) 
		{
                        this._user.setWorkHours(work_hours);
                }

		public void setPasswordDuration(int days)
		{
			this._user.setPasswordDuration(days);
		}

                public void setLastLogon(Date date)
		{
			this._user.setLastLogon(date);
		}

		public void setInsertionDate(Date date)
		{
			this._user.setInsertionDate(date);
		}

		public void setLocale(Locale locale)
		{
			this._user.setLocale(locale);
		}
		
		public void setSettings(Reader xmlData) throws AppException
		{
			this._user.setSettings(xmlData);
		}

		public void setDepartementNumber(String deptno)
		{
			this._user.setDepartementNumber(deptno);
		}

		public void setDepartementName(String deptdesc)
		{
			this._user.setDepartementName(deptdesc);
		}

		public void setCostCentrum(String costCentrum)
		{
			this._user.setCostCentrum(costCentrum);
		}
		
		public void setLastManagerID(int lastManagerID)
		{
			this._user.setLastManagerID(lastManagerID);
		}
		
		public void setUsrHrID(int usrHrID)
		{
			this._user.setUsrHrID(usrHrID);
		}
		
		public void setUsrChiefName(String usrChiefName)
		{
			this._user.setUsrChiefName(usrChiefName);
		}
		
		public boolean isLogon() {
			return this._user.isLogon();
		}
		
		public void setLogon(boolean logon) {
			this._user.setLogon(logon);
		}
		
		public InternetAddress getEmailAddress() {
			return this._user.getEmailAddress();
		}

		public String getEmailAddressAsHTML() 
		{
			return this._user.getEmailAddressAsHTML();
		}
                
		public Vector tempData() {
			return this._user.tempData();
		}
		
		/** 
		 * @throws AppException
		 */
		public void update() throws AppException {

			// The check uses the general ID map only, so a wrapper from createUser() that was
			// never inserted fails here with code 27.
			if (BufferedUserFactory.this._users_by_id.containsKey(new Integer(this.getID()))) {				
				this._user.update();
			}
			else {
				// this is not existing object, factory can't insert it
				throw new AppException(27, "can't update new object");
			}		
		}
		
		/** 
		 * Factory inserts MyUserObject into DB & update state for insrted object
		 * object is not cached if duplicate ID or USER_NAME exists
		 *
		 * @throws AppException
		 */
		public void insert() throws AppException {

			// put runs only after the backing insert returns, so an insert that throws leaves the
			// maps untouched; the key is the ID the wrapped object reports afterwards.
			this._user.insert();
			// The return value is ignored: when the ID or name is already cached, this wrapper
			// stays out of the maps.
			put(this);
		}
		
		/** 
		 * Factory removes MyUserObject from DB & update internal state
		 * throws AppException if the object is not found in the cache
		 *
		 * @throws AppException
		 */
		public void delete() throws AppException {

			// ID and name are read before the backing delete so the map removals use the keys the
			// wrapper held beforehand.
			Integer id = new Integer(this.getID());
			String user_name = this.getUserName();
			this._user.delete();
			
			// When the ID was not cached, the || skips the name removal, and the exception follows
			// a backing delete that has already run.
			if(BufferedUserFactory.this._users_by_id.remove(id) == null 
			|| BufferedUserFactory.this._users_by_name.remove(user_name) == null) {
				throw new AppException(9,
						new StringBuffer("BufferedUserFactory - remove user ").append(this.getID()).append(" failed").toString());
			}
			// Pedagog entries are dropped only after both general removals succeed; when the
			// exception above is thrown they stay cached.
			BufferedUserFactory.this._pdg_users_by_id.remove(id);
			BufferedUserFactory.this._pdg_users_by_name.remove(user_name);

		}
				
	}// end of MyUserObject

	public void refreshUsersCache() {

		// Only sets the flag; nothing is refetched until the next getUsers() call, and lookups
		// before then still use the old maps.
		this._reset_users_cache = true;
	}

}// end of BufferedUserFactory
