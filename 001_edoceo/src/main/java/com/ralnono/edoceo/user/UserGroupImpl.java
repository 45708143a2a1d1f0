package com.ralnono.edoceo.user;

import com.ralnono.edoceo.Ident;
import com.ralnono.edoceo.User;
import com.ralnono.edoceo.UserGroup;
import com.ralnono.edoceo.UserGroupSettings;
import com.ralnono.edoceo.domain.UserGroupObject;

/**
	Represents UserGroup abstraction for users (group of users)
 */
public class UserGroupImpl implements UserGroup,Ident {

	private UserGroupObject _ugroup;

	/** 
		Creates new UserGroup object
	*/
	protected UserGroupImpl(UserGroupObject ugroup){
		_ugroup=ugroup;
	}

	/**
	 * Returns the backing data object itself, so changes made through it show up in this group.
	 */
	public UserGroupObject getDataObject(){
		return _ugroup;
	}

	/**
		Returns UserGroup identifier
		@return ID
	 */
	public int getID(){
		return _ugroup.getID();
	}
	
	/**
		Returns <b>true</b> if the identifier is positive
		@return true when UserGroup exists in the database
	 */
	public boolean isValid(){
		// A positive identifier is the only test. Zero or negative means the group has not been
		// stored.
		if(getID()>0)
			return true;
		else
			return false;
	}
	/**
		Returns UserGroup name
		@return name String
	*/
	public String getName(){
		return _ugroup.getName();
	}
	/**
		Returns UserGroup friendly description
		@return description String
	 */
	public String getDescription(){
		return _ugroup.getDescription();
	}
	/**
		Returns array of users
		@return users array of users as abstracted object User
	*/
	public User[] getUsers(){
		return new User[0];
	}
	/**
		@return UserGroup settings object
	 */
	public UserGroupSettings getSettings(){
		return _ugroup.getSettings();
	}
	/**
	 * Debug string. The user count comes from getUsers(), which in this class returns an empty
	 * array, so it prints 0.
	 */
	public String toString() {
		StringBuffer ostr=new StringBuffer("[ UserGoupImpl: ");
		ostr.append("ID: ").append(getID()).append("name: ").append(getName())		
		.append("users: ").append(getUsers()!=null?String.valueOf(getUsers().length):"null")
		.append(" ]");
		return ostr.toString();
	}
}
