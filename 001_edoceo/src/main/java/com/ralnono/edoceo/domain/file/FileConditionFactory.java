package com.ralnono.edoceo.domain.file;

import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.domain.ConditionFactory;
import com.ralnono.edoceo.domain.ConditionObject;
import com.ralnono.edoceo.domain.CourseObject;
import com.ralnono.edoceo.domain.base.ConditionObjectImpl;
import com.ralnono.edoceo.player.ConditionEntry;
import com.ralnono.edoceo.player.CourseEntry;
import com.ralnono.edoceo.player.XMLSecureDoc;

import java.io.Reader;
import java.io.StringReader;
import java.util.Hashtable;

/**
* The class implements the <B>ConditionFactory</B> interface that allows
* reading the conditions of the given course entries.
* <P>
* Please note that all functions that modify or list conditions always throw
* an exception because the current implementation is able to read only the
* conditions taken from the course entries.
*
* @see		com.ralnono.edoceo.domain.base.ConditionObjectImpl
* @see		com.ralnono.edoceo.player.XMLSecureDoc
* @see		com.ralnono.edoceo.domain.ConditionFactory
*/
public class FileConditionFactory extends XMLSecureDoc implements ConditionFactory {
//// The class members ////

  /**
  * The course entries the conditions are taken from
  */
  private CourseEntry[] _courseEntries;

  /**
   * Table to maintain reference to condition objects that have already been created
   * Key is the condition ID, value is the appropriate <CODE>MyConditionObject</CODE>
   * object.
   */
   private Hashtable _PIDTable;


//// Constructors ////

  public FileConditionFactory(CourseEntry[] courseEntries)
  {
    // All condition objects are built here at construction, so getCondition never creates one
    // later, and conditions added to the entries afterwards are never seen.
    _courseEntries=courseEntries;
    _PIDTable = new Hashtable();
    for(int i=0;i<_courseEntries.length;i++)
    {
      ConditionEntry[] _entries=_courseEntries[i].getConditions();
      for(int j=0;j<_entries.length;j++)
      {
        // Each entry is wrapped separately, so a failure on one entry is printed and skipped while
        // the rest still load.
        try
        {
          // the object registers itself in _PIDTable
          new MyConditionObject(_entries[j]);
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        }
      }
    }
  }

//// The class implementation ////

  // <interface ConditionFactory>

  public void init(java.util.Hashtable initParams)
  {
  }

  public void close()
  {
  }

  // Creating conditions is unsupported. Value is null
  public ConditionObject createCondition()
  {
    System.out.println("EXCEPTION - FileConditionFactory.createConditions() - unsupported operation");
    return null;
  }

  // Retrieves an already existing condition object
  public ConditionObject getCondition(int condition_id) throws AppException
  {
    // Returns null for an ID that no entry supplied. Where two entries share a PID, the one loaded
    // later has replaced the earlier one.
    return (ConditionObject)_PIDTable.get(new Integer(condition_id));
  }

  public ConditionObject[] getConditions(CourseObject course)
       throws AppException
  {
      throw new AppException(AppException.UNSUPPORTED_OPERATION,"FileConditionFactory.getConditions(CourseObject course) - unsupported operation");
  }

  public ConditionObject[] getConditions()
       throws AppException
  {
      throw new AppException(AppException.UNSUPPORTED_OPERATION,"FileConditionFactory.getConditions() - unsupported operation");
  }

  /**
   * Read-only view of one ConditionEntry; every write operation throws AppException 33.
   */
  private class MyConditionObject extends ConditionObjectImpl
  {
    private ConditionEntry _entry;

    MyConditionObject(ConditionEntry entry) throws AppException
    {
      _entry = entry;
      // The ID must be set before the put below, because the table is keyed by getID().
      setID(_entry.getPID());
      _PIDTable.put(new Integer(getID()),this);
    }

    // <interface ConditionObject>
    public Reader getBinaryData() throws AppException
    {
      // A new reader is made on each call, so callers may read the data more than once.
      return new StringReader(_entry.getData());
    }

    public void setBinaryData(Reader value, int length) throws AppException
    {
      throw new AppException(AppException.UNSUPPORTED_OPERATION,"FileConditionFactory.MyConditionObject.setBinaryData(...) - unsupported operation");
    }

    public void insert() throws AppException
    {
      throw new AppException(AppException.UNSUPPORTED_OPERATION,"FileConditionFactory.MyConditionObject.insert() - unsupported operation");
    }

    public void update() throws AppException
    {
      throw new AppException(AppException.UNSUPPORTED_OPERATION,"FileConditionFactory.MyConditionObject.update(...) - unsupported operation");
    }

    public void delete() throws AppException
    {
      throw new AppException(AppException.UNSUPPORTED_OPERATION,"FileConditionFactory.MyConditionObject.delete(...) - unsupported operation");
    }
  }
}
