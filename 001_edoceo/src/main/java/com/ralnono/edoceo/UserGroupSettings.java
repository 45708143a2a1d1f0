/*
 * Holds the authorization method setting of a user group as an int.
 */
package com.ralnono.edoceo;

public interface UserGroupSettings
{
  public void setAuthorizationMetod(int authorizationMetod);
  public int getAuthorizationMetod();
}
