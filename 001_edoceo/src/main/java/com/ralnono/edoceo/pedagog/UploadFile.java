package com.ralnono.edoceo.pedagog;

/**
 * The pedagogue's course package upload: the same as the administrator's
 * (com.ralnono.edoceo.admin.UploadFile), so that the classes of this package find it by its name.
 */
public class UploadFile extends com.ralnono.edoceo.admin.UploadFile {
  public UploadFile (String core_path) {
    super(core_path);
  }
}
