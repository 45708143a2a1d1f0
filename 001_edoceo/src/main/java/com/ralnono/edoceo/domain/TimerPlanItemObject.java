/*
 * Declares a timer plan entry that pairs an agent ID with a time, stored through insert, update
 * and delete.
 */
package com.ralnono.edoceo.domain;

import com.ralnono.edoceo.Ident;
import com.ralnono.edoceo.application.AppException;

import java.util.Date;

public interface TimerPlanItemObject extends Ident {

    void setID(int aID);

    int getAgentID();

    Date getTime();

    void setAgentID(int id);

    void setTime(Date aDate);

    void insert() throws AppException;

    void update() throws AppException;

    void delete() throws AppException;

}
