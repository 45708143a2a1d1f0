/*
 * Declares the factory that creates timer plan items and lists all stored ones.
 */
package com.ralnono.edoceo.domain;

import com.ralnono.edoceo.application.AppException;

public interface TimerPlanItemFactory extends ObjectFactory {

    TimerPlanItemObject createTimerPlanItem();

    TimerPlanItemObject[] getTimerPlanItems() throws AppException;

}
