/*
 * Declares a request to place a nomination on a term, with priority, request and reject reasons,
 * and a state.
 */
package com.ralnono.edoceo;

public interface TermRequest
{
  /**
   * State codes: 0 for a request, 1 for accepted, 2 for rejected and 3 for waiting.
   */
  public final static int STATE_REQUEST    = 0;
  public final static int STATE_ACCEPT     = 1;
  public final static int STATE_REJECTED   = 2;
  public final static int STATE_WAIT   = 3;
  
  public int getID();

  public int getTermID();

  public Term getTerm();

  public int  getNominationID();

  public Nomination getNomination();

  public int   getPriority();

  public String getRequestReason();
  
  public String getRejectReason();

  public int    getState();

}
