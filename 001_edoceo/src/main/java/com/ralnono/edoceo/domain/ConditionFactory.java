/*
 * Declares a factory that creates empty ConditionObject instances and loads conditions by ID, by
 * owning course, or all together.
 */
package com.ralnono.edoceo.domain;

import com.ralnono.edoceo.application.AppException;

public interface ConditionFactory extends ObjectFactory {


    public ConditionObject createCondition();

    public ConditionObject getCondition(int id)
        throws AppException;

    public ConditionObject[] getConditions(CourseObject course)
        throws AppException;

    public ConditionObject[] getConditions()
        throws AppException;
}
