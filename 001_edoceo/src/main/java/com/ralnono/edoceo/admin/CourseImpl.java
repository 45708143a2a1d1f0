/*
 * Admin view of a course that writes every setter straight into the underlying CourseObject and
 * hands insert, update, delete and manifest updates to it. Validity dates are returned as text
 * formatted by the profile. The test, sound and video markers share one integer of bit flags, and
 * each setter changes only its own bit while carrying the others over.
 */
package com.ralnono.edoceo.admin;

import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.domain.CMICoreObject;
import com.ralnono.edoceo.domain.CourseAssignObject;
import com.ralnono.edoceo.domain.CourseObject;
import com.ralnono.edoceo.domain.CourseResultObject;
import com.ralnono.edoceo.user.extend.AdvancedProfileImpl;

import java.io.Reader;
import java.io.StringWriter;
import java.util.Date;

/**
 * this object implements Course interface using instance of edoceo domain
 * object.
 * 
 */

public class CourseImpl extends com.ralnono.edoceo.user.CourseImpl
{
  public CourseImpl(CourseObject co, CourseAssignObject cao, CourseResultObject
    cro, CMICoreObject cmc, AdvancedProfileImpl profile)
  { super(co, cao, cro, cmc, profile); }

  public CourseObject getDataObject()
  { return (CourseObject)super.getDataObject(); }

  public boolean isEnabled()
  { return getDataObject().enabled(); }

  /**
   * Both validity getters return strings formatted by the profile's formatDate, not Date objects.
   */
  public String getValidFrom()
  { return getProfile().formatDate(getDataObject().getValidFrom()); }

  public String getValidTo()
  { return getProfile().formatDate(getDataObject().getValidTo()); }

  public int getCredit()
  { return getDataObject().getCredit(); }

  public void setTitle(String title)
  { getDataObject().setTitle(title); }

  public void setSyllabus(String url)
  { getDataObject().setSyllabus(url); }

  public void setAssentLevel(int assentLevel)
  { getDataObject().setAssentLevel(assentLevel); }

  public void setInteraction(int interaction)
  { getDataObject().setInteraction(interaction); }

  protected void setBasePath(String path)
  { getDataObject().setBasePath(path); }

  public void setType(int type)
  { getDataObject().setType(type); }

  /**
   * Sets the bit with OR; for value 0b0001 and flag 0b0100 the result is 0b0101.
   */
  private int setFlag(int value, int flag)
  { return value | flag; }

  /**
   * Clears the bit with AND NOT; for value 0b0101 and flag 0b0100 the result is 0b0001.
   */
  private int unsetFlag(int value, int flag)
  { return value & ~flag; }

  /**
   * Reads the current flags via getFlags, changes only FLAG_HAS_TEST and writes the whole integer
   * back, so the sound and video bits are kept.
   */
  protected void setTest(boolean has_test)
  {
    int flags = (has_test ? setFlag(getFlags(), FLAG_HAS_TEST) :
      unsetFlag(getFlags(), FLAG_HAS_TEST));
    getDataObject().setFlags(flags);
  }

  /**
   * Same read-modify-write as setTest, for FLAG_HAS_SOUND only.
   */
  protected void setSound(boolean has_sound)
  {
    int flags = (has_sound ? setFlag(getFlags(), FLAG_HAS_SOUND) :
      unsetFlag(getFlags(), FLAG_HAS_SOUND));
    getDataObject().setFlags(flags);
  }

  /**
   * Same read-modify-write as setTest, for FLAG_HAS_VIDEO only.
   */
  protected void setVideo(boolean has_video)
  {
    int flags = (has_video ? setFlag(getFlags(), FLAG_HAS_VIDEO) :
      unsetFlag(getFlags(), FLAG_HAS_VIDEO));
    getDataObject().setFlags(flags);
  }

  public void setEnabled(boolean enabled)
  { getDataObject().setEnabled(enabled); }

  protected void setVersion(String version)
  { getDataObject().setVersion(version); }

  protected void setValidFrom(Date date)
  { getDataObject().setValidFrom(date); }

  protected void setValidTo(Date date)
  { getDataObject().setValidTo(date); }

  protected void setCreateDate(Date date)
  { getDataObject().setCreateDate(date); }

  public void setCode(String code)
  { getDataObject().setCode(code); }

  public void setCredit(int credit)
  { getDataObject().setCredit(credit); }

  public void setNoticeDays(int days)
  { getDataObject().setNoticeDays(days); }

  public void setPeriodNext(int periodNext)
  { getDataObject().setPeriodNext(periodNext); }

  public void setPeriodRef(int periodRef)
  { getDataObject().setPeriodRef(periodRef); }

  /**
   * Passes the reader and its stated length to the data object, which may throw AppException.
   */
  protected void setBinaryData(Reader reader, int length) throws AppException
  { getDataObject().setBinaryData(reader, length); }

  public void update() throws AppException
  { getDataObject().update(); }

  public void insert() throws AppException
  { getDataObject().insert(); }

  public void delete() throws AppException
  { getDataObject().delete(); }
  
  /**
   * Hands the writer and the given ID to the data object's manifest update.
   */
  public void updateManifest(StringWriter sw, int id) throws AppException
  { getDataObject().updateManifest(sw, id); }
}
