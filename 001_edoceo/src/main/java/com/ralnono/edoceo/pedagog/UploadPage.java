package com.ralnono.edoceo.pedagog;

/**
 * The pedagogue's upload under the core path: the same as the administrator's
 * (com.ralnono.edoceo.admin.UploadPage), so that the classes of this package find it by its name.
 */
public class UploadPage extends com.ralnono.edoceo.admin.UploadPage {
  public UploadPage (String core_path) {
    super(core_path);
  }
}
