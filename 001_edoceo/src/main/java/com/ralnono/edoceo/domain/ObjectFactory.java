/*
 * Declares the lifecycle that every factory interface here extends: init, which takes a Hashtable
 * environment and can fail with AppException, and close.
 */
package com.ralnono.edoceo.domain;

import com.ralnono.edoceo.application.AppException;

import java.util.Hashtable;

public interface ObjectFactory {


    public void init(final Hashtable env) throws AppException;
    public void close();
}
