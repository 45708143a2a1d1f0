/*
 * Links a user to a qualification purely by their two int ids.
 */
package com.ralnono.edoceo;

public interface QualificationAssign
{ 
  public int getUserID();
  public int getQualificationID();
}
