/*
 * Read-only view of a stored FAQ message. Each getter returns the matching field of the wrapped
 * FaqMsgObject, which subclasses can also reach through the protected field.
 */
package com.ralnono.edoceo.user;

import com.ralnono.edoceo.FAQ;
import com.ralnono.edoceo.domain.FaqMsgObject;

public class FAQImpl implements FAQ
{
  protected FaqMsgObject _msg;

  public FAQImpl(FaqMsgObject msg)
  {
    _msg = msg;
  }

  public int getID()
  {
    return _msg.getID();
  }

  public String getQuestion()
  {
    return _msg.getQuestion();
  }

  public String getGroup()
  {
    return _msg.getGroup();
  }

  public String getNote()
  {
    return _msg.getNote();
  }

  public String getAnswer()
  {
    return _msg.getAnswer();
  }

  public String getLanguage()
  {
    return _msg.getLanguage();
  }

}
