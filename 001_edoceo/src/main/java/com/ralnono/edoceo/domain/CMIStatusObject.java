/*
 * Declares a CMIStatus whose value can be set either as an int code or as a String.
 */
package com.ralnono.edoceo.domain;

import com.ralnono.edoceo.CMIStatus;

public interface CMIStatusObject extends CMIStatus {

    public void setStatus(int status);

    public void setStatus(String status);
}
