/*
 * Declares a role granted to a user: a role type, plus the kind and id of the object the role
 * applies to. An object id is read together with the object type.
 */
package com.ralnono.edoceo;

public interface Role
{

  /**
   * Object type codes 0 to 6 tell what getObjectID refers to, for example 2 for a course or 3 for
   * a course group.
   */
  public final static int OBJECT_TYPE_NONE   = 0;
  public final static int OBJECT_TYPE_DEFAULT   = 1;
  public final static int OBJECT_TYPE_COURSE = 2;
  public final static int OBJECT_TYPE_COURSEGROUP = 3;
  public final static int OBJECT_TYPE_USERGROUP = 4;
  public final static int OBJECT_TYPE_SYSTEM = 5;
  public final static int OBJECT_TYPE_USER =  6;

  /**
   * Role type codes 0 to 6, read through getType; they are a separate range from the object type
   * codes.
   */
  public final static int ROLE_TYPE_NONE = 0;
  public final static int ROLE_TYPE_ADMIN = 1;
  public final static int ROLE_TYPE_MANAGER = 2;
  public final static int ROLE_TYPE_ODBOR = 3;
  public final static int ROLE_TYPE_LECTOR = 4;
  public final static int ROLE_TYPE_PEDAGOG = 5;
  public final static int ROLE_TYPE_MANAGER_HR = 6;

  public int getRoleID();
  public int getType();
  public int getObjectType();
  public int getObjectID();
  public int getUserID();

  public String getObjectName();
  /**
   * Role does not extend Comparable, so this is an ordinary method callers must invoke directly.
   */
  public int    compareTo(Object o);

}
