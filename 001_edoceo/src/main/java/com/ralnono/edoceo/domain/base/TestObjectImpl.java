/*
 * Abstract test record for a user and course. It combines descriptive data (name, description,
 * date, attempt) with result data (a result id and DB score fields). Test and result ids can be
 * assigned only by subclasses, while the other setters are public. Subclasses supply the storage
 * side: reading and writing the binary test body through a Reader, inserting, updating and
 * deleting results separately from the test itself, and updating test info from a StringWriter.
 */
package com.ralnono.edoceo.domain.base;

import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.domain.TestObject;

import java.io.Reader;
import java.io.StringWriter;
import java.util.Date;

/**
 * Реализация интерфейса теста
 */
public abstract class TestObjectImpl implements TestObject
    {
    private int _id = 0;
    private int _user_id = 0;

    private int _course_id = 0;

    /**
     * Kept apart from _id; the result has its own insertResult, updateResult and deleteResult
     * operations below.
     */
    private int _result_id = 0;

    private int _attempt = 0;
    private String _name = "";
    private String _description = "";
    private Date _date = null;

    /**
     * The three DB score fields are stored independently of each other, and their setters accept
     * any int.
     */
    private int _dbMaxscore = 0;
    private int _dbMinscore = 0;

    private int _dbScore = 0;

    protected TestObjectImpl()
        {
        }

    public int getID()
        {
        return _id;
        }

    public int getUserID()
        {
        return _user_id;
        }

    public int getResultID()
        {
        return _result_id;
        }

    public int getCourseID()
        {
        return _course_id;
        }

    public int getAttempt()
        {
        return _attempt;
        }

    public String getName()
        {
        return _name;
        }

    public String getDescription()
        {
        return _description;
        }

    public Date getDate()
        {
        return _date;
        }

    /**
     * Protected, so outside callers can read the test and result ids but only subclasses can
     * assign them.
     */
    protected void setID(int id)
        {
        _id = id;
        }

    protected void setResultID(int id)
        {
        _result_id = id;
        }

    public void setUserID(int id)
        {
        _user_id = id;
        }

    public void setCourseID(int id)
        {
        _course_id = id;
        }

    public void setAttempt(int attempt)
        {
        _attempt = attempt;
        }

    public void setName(String name)
        {
        // A null name or description is ignored and the previous value kept: setName(null) after
        // setName("Quiz") leaves "Quiz". Both fields therefore never become null.
        if (name != null)
            {
            _name = name;
            }
        }

    public void setDescription(String description)
        {
        if (description != null)
            {
            _description = description;
            }
        }

    public void setDate(Date date)
        {
        _date = date;
        }

    public int getDBmaxscore()
        {
        return _dbMaxscore;
        }

    public int getDBminscore()
        {
        return _dbMinscore;
        }

    public int getDBscore()
        {
        return _dbScore;
        }

    public void setDBmaxscore(int score)
        {
        _dbMaxscore = score;
        }

    public void setDBminscore(int score)
        {
        _dbMinscore = score;
        }

    public void setDBscore(int score)
        {
        _dbScore = score;
        }

    public abstract Reader getBinaryData()
        throws AppException;

    public abstract void setBinaryData(Reader data, int size)
        throws AppException;

    public abstract void insertResult()
        throws AppException;

    public abstract void updateResult()
        throws AppException;

    public abstract void deleteResult()
        throws AppException;

    public abstract void insert()
        throws AppException;

    public abstract void delete()
        throws AppException;

    public abstract void updateTestInfo(StringWriter data, int tid)
        throws AppException;
    }
