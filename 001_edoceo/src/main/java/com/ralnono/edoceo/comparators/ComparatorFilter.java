/*
 * Base for column filters; each match method returns false unless a subclass overrides it, so an
 * unsupported check rejects.
 */
package com.ralnono.edoceo.comparators;

import java.util.Date;

public abstract class ComparatorFilter {
    public boolean match(Object o) { return false; }
    public boolean matchInt(int value) { return false; }
    public boolean matchBool(boolean bvalue) { return false; }
    public boolean matchDate(Date date) { return false; }
}
