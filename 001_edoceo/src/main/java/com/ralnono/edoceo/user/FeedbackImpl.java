/*
 * Wraps a stored feedback record. User and course IDs pass straight through, the free-text answer
 * is written and read as the record's character stream, and named items are exposed through a
 * read-only inner wrapper. The text is capped at 2000 characters both when stored and when read
 * back. Storage errors during text access are swallowed rather than thrown.
 */
package com.ralnono.edoceo.user;

import com.ralnono.edoceo.Feedback;
import com.ralnono.edoceo.FeedbackItem;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.domain.FeedbackItemObject;
import com.ralnono.edoceo.domain.FeedbackObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

public class FeedbackImpl implements Feedback
{
  private FeedbackObject _object;
  /**
   * Null until getItems first runs, then reused on every later call.
   */
  private FeedbackItem[] _items;

  public FeedbackImpl(FeedbackObject object)
  {
    _object = object;
    _items = null;
  }

  public int getUserID()
  {
    return _object.getUserID();
  }

  public int getCourseID()
  {
    return _object.getCourseID();
  }

  public String getFeedbackText()
  {
    try
    {
      // A null stream, an AppException and an IOException all end in null, so callers cannot tell
      // missing text from a failed read.
      Reader reader = _object.getBinaryData();
      if (reader!=null)
      {
        BufferedReader br = new BufferedReader(reader);
        StringBuffer sb = new StringBuffer();
        // Text is read back as stored, line breaks included, and the 2000-character
        // cap applies to the result.
        char[] buf = new char[1024];
        int n;
        while ((n = br.read(buf)) != -1)
          sb.append(buf, 0, n);
        if (sb.length()>2000)
          sb.setLength(2000);
        return sb.toString();
      }
    }
    catch (AppException ex)
    {
    }
    catch (IOException ex)
    {
    }
    return null;
  }

  public void setUserID(int uid)
  {
    _object.setUserID(uid);
  }

  public void setCourseID(int cpid)
  {
    _object.setCourseID(cpid);
  }

  public void setFeedbackText(String text)
  {
    try
    {
      // Null text leaves the stored data untouched. Text of 2500 characters is cut to its first
      // 2000 and stored with length 2000.
      if (text!=null)
      {
        if (text.length()>2000)
          text = text.substring(0,2000);
        StringReader reader = new StringReader(text);
        _object.setBinaryData(reader, (text.length()));
      }
    }
    catch (AppException ex)
    {
    }
  }

  public void setItemValue(String name, String value)
  {
    _object.setItemValue(name, value);
  }

  public void setItemValue(String name, int value)
  {
    _object.setItemValue(name, value);
  }

  public void insert() throws AppException
  {
    _object.insert();
  }

  public void update() throws AppException
  {
     _object.update();
  }

  public FeedbackItem[] getItems()
  {
    // The array is built once from the record's items, and later calls return that same array, so
    // items added to the record afterwards do not appear.
    if (_items==null)
    {
      FeedbackItemObject[] items = _object.getItems();
      _items = new FeedbackItem[items.length];
      for (int i=0;i<_items.length;i++)
      {
        _items[i] = new MyFeedbackItem(items[i]);
      }
    }
    return _items;
  }

  public FeedbackItem getItem(String name)
  {
    // Queries the record on each call and wraps the result afresh rather than drawing on the
    // cached array.
    FeedbackItemObject item = _object.getItem(name);
    if (item!=null)
      return new MyFeedbackItem(item);
    return null;
  }

  private class MyFeedbackItem implements FeedbackItem
  {
    private FeedbackItemObject _item;

    public MyFeedbackItem(FeedbackItemObject item)
    {
      _item = item;
    }

    public String getName()
    {
      return _item.getName();
    }

    public int getType()
    {
      return _item.getType();
    }

    public String getQuestion()
    {
      return _item.getQuestion();
    }

    public int intValue()
    {
      return _item.intValue();
    }

    public String strValue()
    {
      return _item.strValue();
    }
  }
}
