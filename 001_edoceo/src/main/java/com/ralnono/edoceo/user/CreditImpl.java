/*
 * Wraps a stored credit record for one profile. The public getters read straight from the record,
 * with the creation date rendered through the profile's date formatting. The protected setters and
 * insert, update and delete pass changes and persistence calls through to the record for use by
 * package code.
 */
package com.ralnono.edoceo.user;

import com.ralnono.edoceo.Credit;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.domain.CreditObject;

import java.util.Date;

public class CreditImpl implements Credit
{
  private CreditObject _credit;
  private ProfileImpl _profile;

  public CreditImpl(CreditObject credit, ProfileImpl profile)
  {
    _credit = credit;
    _profile = profile;
  }

	public int getID()
	{
    return _credit.getID();
  }

	public int getUserID()
	{
    return _credit.getUserID();
  }

	public int getCreditValue()
	{
    return _credit.getCreditValue();
  }

 	public String getCreateDate()
	{
    return getProfile().formatDate(_credit.getCreateDate());
  }

	public String getDescription()
	{
    return _credit.getDescription();
  }

 	//*********************************
	// gateway interfaces
	//*********************************

  protected ProfileImpl getProfile()
  {
    return _profile;
  }

  protected void setUserID(int uid)
	{
    _credit.setUserID(uid);
  }

	protected void setCreditValue(int credit)
	{
    _credit.setCreditValue(credit);
  }

	protected void setCreateDate(Date date)
	{
    _credit.setCreateDate(date);
  }

	protected void setDescription(String description)
	{
    _credit.setDescription(description);
  }

	/**
	 * No checks are made here before the record's own insert, update or delete runs.
	 */
	protected void insert() throws AppException
	{
    _credit.insert();
  }

	protected void update() throws AppException
	{
    _credit.update();
  }

	protected void delete() throws AppException
	{
    _credit.delete();
  }
}
