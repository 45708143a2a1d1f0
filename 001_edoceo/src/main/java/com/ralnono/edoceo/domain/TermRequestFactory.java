/*
 * Declares the lookups and bulk operations for term requests, which link a nomination to a term.
 * Requests can be listed for all terms, for one term or for one nomination, or fetched singly for
 * a nomination and term pair or by ID.
 */
package com.ralnono.edoceo.domain;

import com.ralnono.edoceo.application.AppException;

public interface TermRequestFactory extends ObjectFactory {

    TermRequestObject createObject();

    TermRequestObject[] getRequests() throws AppException;

    TermRequestObject[] getRequests(TermObject aTerm) throws AppException;
    
    TermRequestObject[] getRequests(NominationObject aNomination) throws AppException;
    
    TermRequestObject getRequest(NominationObject aNomination,TermObject aTerm) throws AppException;
    
    /**
     * Works on every request of a nomination, while deleteWaitingRequests narrows the deletion by
     * request state.
     */
    void deleteRequests(NominationObject aNomination) throws AppException;
    
    void deleteWaitingRequests(NominationObject aNomination) throws AppException;
    
    /**
     * Reports the remaining capacity of a term as a whole number.
     */
    int getFreeCapacity(TermObject aTerm) throws AppException;	
    
	TermRequestObject getTermRequest(int aID) throws AppException;
    
    TermRequestObject[] getTermRequestsByDate(TermObject aTerm) throws AppException;

}
