/*
 * Abstract in-memory model of one CMI attempt: its status, score, time, lesson location, comments
 * and an ordered array of tries. getTry looks a try up by number. createTry reuses a matching try
 * or asks the shared CMIFactory for a new one and appends it. removeTry deletes a stored try
 * before shrinking the array. _cmiFactory is never assigned in this class and must be non-null
 * before createTry runs.
 */
package com.ralnono.edoceo.domain.base;

import com.ralnono.edoceo.CMIStatus;
import com.ralnono.edoceo.CMITry;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.domain.CMIAttemptObject;
import com.ralnono.edoceo.domain.CMIFactory;
import com.ralnono.edoceo.domain.CMITryObject;

public abstract class CMIAttemptObjectImpl implements CMIAttemptObject
{
    protected int  		_attid;
    protected int		_eid;
    protected int		_attempt_number;
    protected CMIStatusObjectImpl _status;
    protected int		_score;
    /**
     * Kept in HH:MM:SS form, because CMICoreObjectImpl.getTotalTime reads hours, minutes and
     * seconds from fixed positions of this string.
     */
    protected String	_time = "00:00:00";
    protected String	_lesson_location = "";
    protected String	_student_comments = "";
    protected int		_num_of_tries;
    /**
     * Starts as an empty array so the loops in toString, getTry, createTry and removeTry work
     * before any try is set.
     */
    protected CMITryObjectImpl[]		_tries_during_lesson = new CMITryObjectImpl[0];

    protected CMIFactory   _cmiFactory;

    /* Constructor */
    protected CMIAttemptObjectImpl()
    {
        // New attempts start as not attempted, which CMICoreObjectImpl.getLastScore and
        // getLastLessonLocation pass over when looking for the latest real attempt.
        _status = new CMIStatusObjectImpl("not attempted");
    }

    /* Getters */
    public int				getATTID()		{ return _attid; }
    public int				getEID()		{ return _eid; }
    public int				getAttemptNumber()      { return _attempt_number; }
    public int				getScore()		{ return _score; }
    public String			getTime()		{ return _time; }
    public String			getLessonLocation()	{ return _lesson_location; }
    public String			getStudentComments()	{ return _student_comments; }
    public int				getNumOfTries() 	{ return _num_of_tries; }
    public CMITry[]		        getTriesDuringLesson()	{ return _tries_during_lesson; }
    public CMIStatus			getStatus()		{ return _status; }

    /* Setters */
    public void setStatus(CMIStatus status)		{ _status = (CMIStatusObjectImpl) status; }
    public void setScore(int score)                     { _score = score; }
    public void setTime(String time)      		{ _time = (time!=null)?time:"00:00:00"; }
    public void setLessonLocation(String lesson_location) { _lesson_location =(lesson_location!=null)?lesson_location:""; }
    public void setStudentComments(String student_comments){ _student_comments =(student_comments!=null)?student_comments:""; }
    public void setNumOfTries(int num_of_tries)	        { _num_of_tries = num_of_tries; }
    public void setTriesDuringLesson(CMITryObject[] tries_during_lesson)
    {
        // The array passed must be non-null with a runtime type of CMITryObjectImpl[] or a
        // subtype; any other array throws ClassCastException here.
        _tries_during_lesson = (CMITryObjectImpl[]) tries_during_lesson;
    }

    /* Fabric */
    public String toString()
    {
	StringBuffer out = new StringBuffer();

	out.append("  [");
	out.append(" eid = "); out.append(_eid);
	out.append("\n    attid = "); out.append(_attid);
	out.append("\n    attempt_number = "); out.append(_attempt_number);
	out.append("\n    status = "); out.append(_status);
	out.append("\n    score = "); out.append(_score);
	out.append("\n    time = "); out.append(_time);
	out.append("\n    lesson_location = "); out.append(_lesson_location);
	out.append("\n    student_comments = "); out.append(_student_comments);
	out.append("\n    num_of_tries = "); out.append(_num_of_tries);
	out.append("\n    tries_during_lesson = \n");

	for(int i=0; i < _tries_during_lesson.length; i++)
	{
	    out.append(_tries_during_lesson[i]);
	}

	out.append("\n  ]\n");

	return out.toString();
    }

    /**
     * Linear scan that returns the first try with a matching number, or null when none matches.
     */
    public CMITry getTry(int number)
    {
        for(int i=0; i< _tries_during_lesson.length; i++)
            if(_tries_during_lesson[i].getTryNumber() == number)
                return _tries_during_lesson[i];
        return null;
    }

    /**
     * A try with this number is returned as it is, so calling again with the same number adds no
     * duplicate. Otherwise the array grows by one and the new try goes at the end, so tries stay
     * in creation order rather than number order.
     */
    public CMITryObject createTry(int number)
    {
        CMITryObject cmiTry = (CMITryObject) getTry(number);

        if(cmiTry != null)
            return cmiTry;

        // The factory result is cast to CMITryObjectImpl when stored below, so it must be of that
        // type.
        cmiTry =  _cmiFactory.createCMITryObject(number);

        CMITryObjectImpl[] tmp = _tries_during_lesson;
        _tries_during_lesson = new CMITryObjectImpl[tmp.length+1];
        for(int i = 0; i < tmp.length; i++)
            _tries_during_lesson[i] = tmp[i];
        _tries_during_lesson[tmp.length] =    (CMITryObjectImpl) cmiTry;

        return cmiTry;
    }

    /**
     * Removes only the first try with this number and does nothing when none matches.
     */
    public void removeTry(int number) throws AppException
    {
        for(int i=0; i< _tries_during_lesson.length; i++)
            if(_tries_during_lesson[i].getTryNumber() == number)
             {
                 // Only a try with a positive attempt id and try number is deleted from storage;
                 // one built in memory and never saved is just dropped. If delete throws, the
                 // array is left as it was.
                 if(_tries_during_lesson[i].getATTID() > 0 && _tries_during_lesson[i].getTryNumber() > 0)
                     _tries_during_lesson[i].delete();

                 CMITryObjectImpl[] tmp = _tries_during_lesson;
                 _tries_during_lesson =  new CMITryObjectImpl[tmp.length-1];
                 // corr counts the skipped slot, so later entries shift left by one; removing
                 // index 1 of [a,b,c] gives [a,c].
                 int corr = 0;
                 for(int j=0; j < tmp.length; j++)
                     if(j != i)   _tries_during_lesson[j-corr]=tmp[j];
                     else         corr++;
                 return;
             }
    }

    /* Abstract methods */
    public abstract void      insert() throws AppException;
    public abstract void      update() throws AppException;
    public abstract void      delete() throws AppException;
}
