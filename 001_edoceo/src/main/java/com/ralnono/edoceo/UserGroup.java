/*
 * Declares a user group with its name, description, settings and member users.
 */
package com.ralnono.edoceo;

public interface UserGroup
{

  public int getID();

  public String getName();

  public boolean isValid();

  public String getDescription();

  public UserGroupSettings getSettings();

  public User[] getUsers();
}
