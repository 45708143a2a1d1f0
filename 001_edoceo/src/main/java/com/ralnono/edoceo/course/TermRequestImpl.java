/*
 * Wraps a TermRequestObject record so a term request can be read, edited and saved, with priority,
 * reasons and state passing straight through to the record. The related term and nomination are
 * looked up through the Profile on first use and cached in fields. When a lookup finds nothing,
 * the object from the profile's create method is cached in its place.
 */
package com.ralnono.edoceo.course;

import com.ralnono.edoceo.Nomination;
import com.ralnono.edoceo.Profile;
import com.ralnono.edoceo.Term;
import com.ralnono.edoceo.TermRequest;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.domain.TermRequestObject;

/**
 * Term request implementation
 */
public class TermRequestImpl
  implements TermRequest
{
  private TermRequestObject _termRequest;
  private Profile           _profile;
  private Term              _term;
  private Nomination        _nomination;
  
  public TermRequestImpl(TermRequestObject termRequest, Profile profile)
  {
    _termRequest = termRequest;
    _profile = profile;
  }
  
  public int getID()
  {
    return _termRequest.getID();
  }
  
  public int getTermID()
  {
    return _termRequest.getTermID();
  }
  
  public Term getTerm()
  {
    // The looked-up term is kept in the field, so later calls reuse it without querying the
    // profile again.
    if (_term == null) {
      _term = _profile.getTerm(_termRequest.getTermID());
    }
    
    // A failed lookup is replaced by profile.createTerm(), and that object is cached too, so the
    // lookup is not retried.
    if (_term == null) {
      // invalid
      _term = _profile.createTerm();
    }
    
    return _term;
  }
  
  public int getNominationID()
  {
    return _termRequest.getNominationID();
  }
  
  public Nomination getNomination()
  {
    if (_nomination == null) {
      _nomination = _profile.getNomination(_termRequest.getNominationID());
    }
    
    // As with the term, a failed lookup is replaced by profile.createNomination() and cached.
    if (_nomination == null) {
      // invalid
      _nomination = _profile.createNomination();
    }
    
    return _nomination;
  }
  
  public int getPriority()
  {
    return _termRequest.getPriority();
  }
  
  public void setPriority(int priority)
  {
    _termRequest.setPriority(priority);
  }
  
  public String getRequestReason()
  {
    return _termRequest.getRequestReason();
  }
  
  public void setRequestReason(String requestReason)
  {
    _termRequest.setRequestReason(requestReason);
  }
  
  public String getRejectReason()
  {
    return _termRequest.getRejectReason();
  }
  
  public void setRejectReason(String rejectReason)
  {
    _termRequest.setRejectReason(rejectReason);
  }
  
  public int getState()
  {
    return _termRequest.getState();
  }
  
  public void setState(int state)
  {
    _termRequest.setState(state);
  }
  
  public void save()
  throws AppException
  {
    // A non-positive ID means the request has not been stored yet, so it is inserted; otherwise it
    // is updated.
    if (getID() <= 0)
      _termRequest.insert();
    else
      _termRequest.update();
  }
  
  public void delete()
  throws AppException
  {
    _termRequest.delete();
  }
}
