/*
 * Holds a session ID string and a course package number, set once in the constructor and only read
 * afterwards; CourseResultHandler finds it in the HTTP session by session_id.
 */
package com.ralnono.edoceo.cmi;

public class CmiSession
{

    private String _sessionId;
    private int _coursePackageId;

    public CmiSession(String sessionId, int coursePackageId) 
    {
        _sessionId = sessionId;
        _coursePackageId = coursePackageId;
    }
    
    public String getSessionId() 
    {
        return _sessionId;
    }
    
    public int getCoursePackageId()
    {
        return _coursePackageId;
    }
}
