package com.ralnono.edoceo;

/**
 * Holds per-user display and registration settings, each with a matching setter.
 */
public interface UserSettings
{

  public int getItemsPerPage();
  public int getChatMessagesPerPage();
  public boolean showChatMessageBody();
  public boolean getAutoRegistrationFlag();
  public void setItemsPerPage(int value); 
  public void setChatMessagesPerPage(int value);
  public void setShowChatMessageBody(boolean value);
  public void setAutoRegistrationFlag(boolean value);
  
  // <zapor hesel>
  public void setAuthorizationMetod(int value);
  /**
   * The same int get and set pair appears on UserGroupSettings.
   */
  public int getAuthorizationMetod();
  // </zapor hesel>

}
