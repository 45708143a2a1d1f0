/*
 * Declares a qualification: an Ident that also carries a description text.
 */
package com.ralnono.edoceo;

public interface Qualification extends Ident
{  
  public String getDescription();
}
