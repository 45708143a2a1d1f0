/*
 * Holds request parameters as string name/value pairs. getParam returns "" instead of null for a
 * missing name, so callers can call equals on the result directly. toProperties copies every pair
 * into a new Properties object.
 */
package com.ralnono.edoceo.player;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

public class Parameters {
    private Hashtable _params;

    public Parameters() {
        _params = new Hashtable();
    }

    /**
     * Hashtable rejects null keys and values with NullPointerException, so both arguments must be
     * non-null.
     */
    public void putParam(String name, String value) {
        _params.put(name, value);
    }

    public String getParam(String name) {
        String value = (String) _params.get(name);
        if (value == null) return "";
        return value;
    }

    public void removeParam(String name) {
        _params.remove(name);
    }

    public Properties toProperties() {
        Properties props = new Properties();
        String name, value;
        Enumeration enumeration = _params.keys();
        while (enumeration.hasMoreElements()) {
            name = (String) enumeration.nextElement();
            value = (String) _params.get(name);
            props.setProperty(name, value);
        }
        return props;
    }
}
