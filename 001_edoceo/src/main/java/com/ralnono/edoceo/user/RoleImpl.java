package com.ralnono.edoceo.user;

import com.ralnono.edoceo.Role;
import com.ralnono.edoceo.domain.RoleObject;

public class RoleImpl implements Role,Comparable  {
private RoleObject _role;

public RoleImpl(RoleObject role){
	_role=role;
}

protected RoleObject getDataObject(){
	return _role;
}
/**
	Rewrites state of this object with new state from ri
*/
public void rewrite(RoleImpl ri){
	_role=ri._role;	
}
/**
	@return Role's identifier
*/
public int getRoleID(){
	return _role.getID();
}
/**
	@return Role's type
*/
public int getType(){
	return _role.getRoleType();
}
/**
	@return Types of objects associated with this role
*/
public int getObjectType(){
	return _role.getObjectType();
}
/**
	@return Identifier of the target Object but only if the target object is unique like the user's group
*/
public int getObjectID(){
	return _role.getObjectID();
}
/**
	@return Identifier of the UserObject
*/
public int getUserID(){
	return _role.getUserID();
}
/**
	@return Object name
*/
public String getObjectName(){
	return "";
}

/**
 * Two roles are equal when type, object type, user and role identifiers all match. The object
 * identifier is not compared. The argument is cast to RoleImpl.
 */
public boolean equals(Object obj){
	RoleImpl roleimpl=(RoleImpl)obj;
	if(	getType()==roleimpl.getType()
		&& getObjectType()==roleimpl.getObjectType()
		&& getUserID()==roleimpl.getUserID()
		&&  getRoleID()==roleimpl.getRoleID())
			return true;
		else
			return false;
}

public int hashCode(){
	return ((getType()*31+getObjectType())*31+getUserID())*31+getRoleID();
}

/**
 * Returns 0 when type, object type and object identifier match. Otherwise roles are ordered
 * by type, then object type, then object identifier.
 */
public int compareTo(Object obj){
	RoleImpl roleimpl=(RoleImpl)obj;
	if(getType()!=roleimpl.getType())
		return getType()<roleimpl.getType()?-1:1;
	if(getObjectType()!=roleimpl.getObjectType())
		return getObjectType()<roleimpl.getObjectType()?-1:1;
	if(getObjectID()!=roleimpl.getObjectID())
		return getObjectID()<roleimpl.getObjectID()?-1:1;
	return 0;
}


}
