package com.ralnono.edoceo.domain.file;

import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.domain.CourseFactory;
import com.ralnono.edoceo.domain.CourseObject;
import com.ralnono.edoceo.domain.base.CourseObjectImpl;
import com.ralnono.edoceo.player.CourseEntry;
import com.ralnono.edoceo.player.TestEntry;

import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Hashtable;

/**
* The class implements the <B>CourseFactory</B> interface that allows
* reading the courses given as course entries.
* <P>
* @see		com.ralnono.edoceo.domain.base.CourseObjectImpl
* @see		com.ralnono.edoceo.domain.CourseFactory
*/
public class FileCourseFactory implements CourseFactory
{
  //// The class members ////

	/**
  * The course entries
  */
  private CourseEntry[] _courses;

  /**
   * Table to maintain reference to coures objects that have already been created
   * Key is the course ID, value is the appropriate <CODE>MyCourseObject</CODE>
   * object.
   */
  private Hashtable _CIDTable;

  //// Constructors ////

  public FileCourseFactory(CourseEntry[] data)
  {
    _courses=data;
    // The table starts empty; course objects are created lazily by getCourse(String) and
    // getCourses(), which register them here.
    _CIDTable = new Hashtable();
  }

//// The class implementation ////

  // <interface CourseFactory>

  public void init(Hashtable initParams) throws AppException
  {
  }

  public void close()
  {
  }

  // Creating courses is unsupported. Value is null
  public CourseObject createCourseObject()
  {
    System.out.println("EXCEPTION - FileCourseFactory.createCourseObject() - unsupported operation");
    return null;
  }

  // Retrieves an already existing course object using CPID
  public CourseObject getCourse(int cpid) throws AppException
  {
    // Returns null for a CID whose object has not yet been created by getCourse(String) or
    // getCourses(), even if a matching entry exists.
    return (CourseObject)_CIDTable.get(new Integer(cpid));
  }

  public CourseObject getCourse(String course_title) throws AppException
  {
    int tmp=-1;
    // There is no break, so when several entries share the title the last one wins.
    for(int i=0;i<_courses.length;i++)
    {
      if(_courses[i].getTitle().equals(course_title))
      {
        tmp=i;
      }
    }
    if(tmp==-1)
    {
      return null;
    }
    // Reuses the registered object so that every caller asking for a CID shares one instance.
    CourseObject co=(CourseObject)_CIDTable.get(new Integer(_courses[tmp].getCID()));
    if(co==null)
    {
      co=new MyCourseObject(_courses[tmp]);
    }
    return co;
  }

  // Create an array of course objects for all the course entries,
  // reusing the already existing ones
  public CourseObject[] getCourses() throws AppException
  {
    CourseObject[] co_arr=new CourseObject[_courses.length];
    for(int i=0;i<_courses.length;i++)
    {
      co_arr[i]=(CourseObject)_CIDTable.get(new Integer(_courses[i].getCID()));
      if(co_arr[i]==null)
      {
        co_arr[i]=new MyCourseObject(_courses[i]);
      }
    }
    return co_arr;
  }

  /**
   * Returns a {@linkplain TestEntry} object for a given Test ID and CourseObject
   */
  public TestEntry getTestEntry(CourseObject co, int tid)
  {
    // co must be an object made by this factory; any other CourseObject implementation fails the
    // cast with ClassCastException.
    return ((MyCourseObject)co).getTest(tid);
  }

  /**
  * Returns a {@linkplain CourseObject} object for a given Test ID
  */
  public CourseObject getCourseForTID(int tid)
  {
    for(int i = 0            ; i<_courses.length ; i++)
    {
      if (_courses[i].getTest(tid)!=null)
      {
        // Gives the first entry that owns the test, but null if that course object has not yet
        // been created.
        return (CourseObject)_CIDTable.get(new Integer(_courses[i].getCID()));
      }

    }
    return null;
  }

private class MyCourseObject extends CourseObjectImpl
 {
   private CourseEntry _entry;

   public MyCourseObject(CourseEntry data)
   {
     _entry=data;
     setID(_entry.getCID());
     setBasePath(_entry.getBasePath());
     setTitle(_entry.getTitle());
     setType(_entry.getType());
     setFlags(_entry.getFlags());
     // Registration happens in the constructor, so building a second object for the same CID
     // replaces the first in the table.
     _CIDTable.put(new Integer(_entry.getCID()),this);
   }

   public Reader getBinaryData() throws AppException
   {
     return new StringReader(_entry.getData());
   }

   protected TestEntry getTest(int tid)
   {
     return _entry.getTest(tid);
   }

   public void setBinaryData(Reader value, int length) throws AppException
   {
     throw new AppException(AppException.UNSUPPORTED_OPERATION,"FileCourseFactory.MyCourseObject.setBinaryData(...) - unsupported operation");
   }

   public void insert() throws AppException
   {
     throw new AppException(AppException.UNSUPPORTED_OPERATION,"FileCourseFactory.MyCourseObject.insert(...) - unsupported operation");
   }

   public void update() throws AppException
   {
     throw new AppException(AppException.UNSUPPORTED_OPERATION,"FileCourseFactory.MyCourseObject.update(...) - unsupported operation");
   }

   public void updateManifest(StringWriter source,int cid) throws AppException
   {
     throw new AppException(AppException.UNSUPPORTED_OPERATION,"FileCourseFactory.MyCourseObject.updateManifest(...) - unsupported operation");
   }

   public void delete() throws AppException
   {
     throw new AppException(AppException.UNSUPPORTED_OPERATION,"FileCourseFactory.MyCourseObject.delete(...) - unsupported operation");
   }
 }
}
