/*
 * Abstract record of a course term: course id, start and end times, place, address, lector,
 * capacity and cost centrum. Its string setters turn null into an empty string, and its capacity
 * setter raises negatives to 0. So the getters for those fields never return null or a negative
 * count. Subclasses provide insert, update and delete.
 */
package com.ralnono.edoceo.domain.base;

import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.domain.TermObject;

import java.util.Date;

public abstract class TermObjectImpl implements TermObject
    {
    private int _id = 0;
    private int _cid = 0;
    /**
     * Start and end times are stored as given, null included, and are null until set.
     */
    private Date _startTime = null;
    private Date _endTime = null;
    private String _place = "";
    private String _adress = "";
    private String _lector = "";
    private int _capacity = 0;
    private String _costCentrum = "";

    public int getID()
        {
        return _id;
        }

    public void setID(int id)
        {
        _id = id;
        }

    public int getCourseID()
        {
        return _cid;
        }

    public void setCourseID(int id)
        {
        _cid = id;
        }

    public Date getStartTime()
        {
        return _startTime;
        }

    public void setStartTime(Date date)
        {
        _startTime = date;
        }

    public Date getEndTime()
        {
        return _endTime;
        }

    public void setEndTime(Date date)
        {
        _endTime = date;
        }

    public String getPlace()
        {
        return _place;
        }

    public void setPlace(String place)
        {
        // Mapping null to "" keeps the place non-null; the address, lector and cost centrum
        // setters follow the same rule.
        if (place == null)
            {
            _place = "";
            } else
            {
            _place = place;
            }
        }

    public String getAddress()
        {
        return _adress;
        }

    public void setAddress(String adress)
        {
        if (adress == null)
            {
            _adress = "";
            } else
            {
            _adress = adress;
            }
        }

    public String getLector()
        {
        return _lector;
        }

    public void setLector(String lector)
        {
        if (lector == null)
            {
            _lector = "";
            } else
            {
            _lector = lector;
            }
        }

    public int getCapacity()
        {
        return _capacity;
        }

    public void setCapacity(int capacity)
        {
        // Negative input is clamped: setCapacity(-5) stores 0, while setCapacity(12) stores 12.
        if (capacity < 0)
            {
            _capacity = 0;
            } else
            {
            _capacity = capacity;
            }
        }

    public String getCostCentrum()
        {
        return _costCentrum;
        }

    public void setCostCentrum(String costCentrum)
        {
        if (costCentrum == null)
            {
            _costCentrum = "";
            } else
            {
            _costCentrum = costCentrum;
            }
        }

    public abstract void insert() throws AppException;

    public abstract void update() throws AppException;

    public abstract void delete() throws AppException;
    }
