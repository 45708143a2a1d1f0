package com.ralnono.edoceo.security;

import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.controller.Handler;

/**
 * Base handler that finds a system domain by its name.
 */
public abstract class SystemHandler extends Handler {

  protected SystemDomain getDomain(String domain) {
    SecuritySystem system = (SecuritySystem) Edoceo.getApp().getSystem();
    return (domain != null ? system.getDomain(domain) : system.getDefaultDomain());
  }

}
