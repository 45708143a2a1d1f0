/*
 * Abstract timer plan entry holding an id, an agent id and a scheduled time, with storage left to
 * subclasses through insert, update and delete. Protected helpers convert the time to and from
 * epoch milliseconds.
 */
package com.ralnono.edoceo.domain.base;

import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.domain.TimerPlanItemObject;

import java.util.Date;

/**
 *  Описание элемента таблицы TimerPlan.
 */
public abstract class TimerPlanItemObjectImpl implements TimerPlanItemObject
    {
    private int id = 0;

    private Date time = null;
    
    private int agentID = 0; 

    public int getID()
        {
        return id;
        }

    public void setID(int id)
        {
        this.id = id;
        }

    public int getAgentID(){
    	return agentID;
    }
    
    public Date getTime()
        {
        return time;
        }

    /**
     * Returns 0 when no time is set, so a missing time and the epoch instant read the same.
     */
    protected long getTimeInMillis(){
    	if( time != null ){
    		return time.getTime();
    	}else{
    		return 0;
    	}
    }
    
    public void setAgentID(int agentID){
    	this.agentID = agentID;
    }

    public void setTime(Date time)
        {
        this.time = time;
        }
    
    /**
     * Always allocates a new Date, replacing rather than mutating any Date set earlier.
     */
    protected void setTime(long milis){
    	time = new Date(milis);
    }

    public abstract void insert()
        throws AppException;

    public abstract void update()
        throws AppException;

    public abstract void delete()
        throws AppException;

    }
