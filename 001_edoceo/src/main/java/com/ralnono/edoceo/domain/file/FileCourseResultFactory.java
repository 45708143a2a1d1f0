package com.ralnono.edoceo.domain.file;

import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.domain.CourseObject;
import com.ralnono.edoceo.domain.CourseResultFactory;
import com.ralnono.edoceo.domain.CourseResultObject;
import com.ralnono.edoceo.domain.UserObject;
import com.ralnono.edoceo.domain.base.CourseResultObjectImpl;
import com.ralnono.edoceo.player.XMLSecureDoc;
import com.ralnono.edoceo.utils.StringUtils;
import com.ralnono.edoceo.utils.XmlUtil;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.text.DateFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
* The class implements the <B>CourseResultFactory</B> interface that allows
* operations with course results stored in an XML file.
* <P>
* Each course result is kept under <B>users/user/courses/course</B> with the
* <B>title</B>, <B>startlearn</B>, <B>absolved</B> and <B>xml_data</B> elements.
* Every insert, update and delete saves the whole document to the file.
* <P>
* <EM>Note: The class is incomplete - only some methods are implemented</EM>
*
* @see		com.ralnono.edoceo.domain.base.CourseResultObjectImpl
* @see		com.ralnono.edoceo.player.XMLSecureDoc
* @see		com.ralnono.edoceo.domain.CourseResultFactory
*/
public class FileCourseResultFactory extends XMLSecureDoc implements CourseResultFactory
{
// The class members ////

  private String _filename;

  private FileUserFactory _userFactory;

  private FileCourseFactory _courseFactory;

  /**
   * This belongs to each instance, and the constructor resets it to 0, so enrollment
   * IDs start at 1 for each new factory.
   */
  private int _EID; // counter used to assign enrollment IDs
  private Hashtable _EIDTable;

//// Constructors ////

  public FileCourseResultFactory(String filename, Document document, FileUserFactory uf,
                                FileCourseFactory cf) throws AppException
  {
    _filename = filename;
    _userFactory = uf;
    _courseFactory = cf;
    setDocument(document);
    _EID=0;
    _EIDTable = new Hashtable();
  }

//// The class implementation ////

  // <interface CourseResultFactory>

  public void init(Hashtable initParams) throws AppException
  {
  }

  public void close()
  {
  }

  // Create a new course result object. Values are default for the new object.
  public CourseResultObject createCourseResult()
  {
    // The new object has no enrollment ID and is not in _EIDTable until insert() succeeds.
    return new MyCourseResultObject();
  }

  // Retrieves already existing course result object using EID from a Hashtable
  public CourseResultObject getCourseResult(int eid)
  {
    // Finds only objects already loaded by getCourseResults(user, course) or stored by insert();
    // otherwise returns null.
    return (CourseResultObject)_EIDTable.get(new Integer(eid));
  }


  // Returns courses for the given user.
   public CourseResultObject[] getCourseResults(UserObject user)  throws AppException
    {
      throw new AppException(AppException.UNSUPPORTED_OPERATION,"FileCourseResultFactory.getCourseResult(UserObject user) - unsupported operation");
    }

  // Now get all the data of enrollents for this course
  public CourseResultObject[] getCourseResults(CourseObject course)  throws AppException
  {
    throw new AppException(AppException.UNSUPPORTED_OPERATION,"FileCourseResultFactory.getCourseResult(CourseObject course) - unsupported operation");
  }

  // Now get all the data of a particular CourseResultObject for a UserObject
  public CourseResultObject[] getCourseResults(UserObject user,CourseObject course) throws AppException
  {
    try
    {
      Enumeration en;
      CourseResultObject cres;

      // With a null user or course, the method returns an empty array rather than throwing.
      if(user!=null && course!=null)
      {
        // Cached objects are checked first, so repeated calls return the same instance instead of
        // building a new one from the XML.
        en = _EIDTable.elements();
        while(en.hasMoreElements())
        {
          cres = (CourseResultObject)en.nextElement();
          if(user.getID() == cres.getUserID())
          {
            if(course.getID() == cres.getCourseID())
            {
              return new CourseResultObject[] {cres};
            }
          }
        }

        Node userNode=null;
        tmpnodelist = XmlUtil.selectNodeList(_root,"users/user");
        for (int i = 0; i < tmpnodelist.getLength(); i++)
        {
          // User names match ignoring case here, the same as in getUserNode.
          if (getAttributeValue(tmpnodelist.item(i), "name").equalsIgnoreCase(user.getUserName()))
          {
            userNode = tmpnodelist.item(i);
            break;
          }
        }
        if(userNode == null)
        {
          return new CourseResultObject[0];
        }

        tmpnodelist = XmlUtil.selectNodeList(userNode,"courses/course");
        for (int i = 0; i < tmpnodelist.getLength(); i++)
        {
          tmpnode = XmlUtil.selectSingleNode(tmpnodelist.item(i),"title");
          // Courses are matched by title text, not by course ID; the result object takes its IDs
          // from the arguments.
          if(tmpnode!=null && getElementValue(tmpnode).equals(course.getTitle()))
          {
            // user has enrollemnt for this course
            return new CourseResultObject[] { new MyCourseResultObject(user.getID(),course.getID(),tmpnodelist.item(i)) };
          }
        }
      }
    }
    catch(SAXException e)
    {
      // An XML error is printed and an empty array is returned, the same as when there is no
      // enrollment.
      e.printStackTrace();
    }
    return new CourseResultObject[0];
  }

  public CourseResultObject[] getCourseResults() throws AppException
  {
    throw new AppException(AppException.UNSUPPORTED_OPERATION,"FileCourseResultFactory.getCourseResult(int eid) - unsupported operation");
  }

  private Node getUserNode(String username) throws AppException
  {
    Node userNode = null;
    try
    {
      if(username == null)
      {
        return null;
      }

      // tmpnodelist and tmpnode are inherited fields shared by all methods, so each value must be
      // used before the next helper call overwrites it.
      tmpnodelist = XmlUtil.selectNodeList(_root,"users/user");
      for (int i = 0; i < tmpnodelist.getLength(); i++)
      {
        if (getAttributeValue(tmpnodelist.item(i), "name").equalsIgnoreCase(username))
        {
          userNode = tmpnodelist.item(i);
          break;
        }
      }
    }
    catch (SAXException ex)
    {
      throw new AppException(0, "FileCourseResultFactory.getUserNode(username) - read user failed: "+ex.getMessage());
    }

    return userNode;
  }

  private Node getCourseNode(Node userNode, String title) throws AppException
  {
    Node courseNode = null;
    try
    {
      if(userNode==null || title == null)
      {
        return null;
      }

      tmpnodelist = XmlUtil.selectNodeList(userNode,"courses/course");
      for (int i = 0; i < tmpnodelist.getLength(); i++)
      {
        tmpnode = XmlUtil.selectSingleNode(tmpnodelist.item(i),"title");
        if(tmpnode!=null && getElementValue(tmpnode).equals(title))
        {
          courseNode = tmpnodelist.item(i);
          break;
        }
      }
    }
    catch (SAXException ex)
    {
      throw new AppException(0, "FileCourseResultFactory.getCourseNode(userNode, courseTitle) - read course result failed: "+ex.getMessage());
    }

    return courseNode;
  }

  private class MyCourseResultObject extends CourseResultObjectImpl
  {
    private String _xmlData;

    MyCourseResultObject() //for new course result object
    {
    }

    MyCourseResultObject(int userid, int courseid,Node courseNode) //for all the rest
    {
      // Every object loaded from XML takes the next enrollment ID and registers itself. For
      // example, the third one loaded gets 3.
      setEnrollmentID(++_EID);
      _EIDTable.put(new Integer(_EID),this);
      setUserID(userid);
      setCourseID(courseid);
      setEnabled(true);
      try
      {
        setAbsolved(StringUtils.parseBool(getElementValue(courseNode,"absolved","")));
        setStartLearn(StringUtils.parseDate(getElementValue(courseNode,"startlearn","")));
        tmpnode = XmlUtil.selectSingleNode(courseNode,"xml_data");
        _xmlData = XmlUtil.getCDataValue(tmpnode);
      }
      catch(SAXException e)
      {
        // On an XML error, values set before the failure are kept and the data becomes empty.
        e.printStackTrace();
        _xmlData="";
      }
    }

    public Reader getBinaryData() throws AppException
    {
      return new StringReader(_xmlData);
    }

    public void setBinaryData(Reader value, int length) throws AppException
    {
      try
      {
        // Reads until length chars are kept or the stream ends. At most length chars are kept.
        // End of stream or a zero length gives an empty string.
        char[] data = new char[length];
        int len = 0;
        int n;
        while(len<length && (n=value.read(data,len,length-len))>0)
        {
          len+=n;
        }
        if(len>0)
        {
          _xmlData=new String(data,0,len);
        }
        else
        {
          _xmlData="";
        }
      }
      catch(IOException e)
      {
        throw new AppException(9,"FileCourseResultFactory.MyCourseResultObject.setBinaryData(...) - error reading from reader: "+e.getMessage());
      }
    }

    public void insert() throws AppException
    {
      try
      {
      	UserObject user = _userFactory.getUser(getUserID());
        if(user==null)
	    {
		    throw new AppException(1,"no such user: "+getUserID());
	    }
        CourseObject course = _courseFactory.getCourse(getCourseID());
        if(course==null)
        {
          throw new AppException(1,"no such course: "+getCourseID());
        }
        Node userNode=getUserNode(user.getUserName());
        if(userNode == null)
        {
          throw new AppException(1,"no such user in the RESULTS file: "+user.getUserName());
        }
        Node courseNode=getCourseNode(userNode,course.getTitle());
        // An existing node for this title means the result is already stored. update() then
        // rewrites it, so insert never adds a second course node with the same title.
        if(courseNode != null) // update instead of insert
        {
          update();
          return;
        }

        tmpnode = XmlUtil.selectSingleNode(userNode, "courses");
        if(tmpnode == null) // this happens when this is the first course for this user
        {
          tmpnode = createNode(userNode,"courses");
        }

        // Add course node
        courseNode = createNode(tmpnode,"course");

        // Add title
        tmpnode = createNode(courseNode,"title");
        setElementValue(tmpnode,course.getTitle());

        // Add startlearn
        tmpnode = createNode(courseNode,"startlearn");
        // Written as a Czech-locale medium date-time. The loading constructor parses it with
        // StringUtils.parseDate, so both sides must agree on this form.
        setElementValue(tmpnode,DateFormat.getDateTimeInstance(DateFormat.MEDIUM,DateFormat.MEDIUM,new Locale("cs","CZ")).format(getStartLearn()));

        // Add absolved status
        tmpnode = createNode(courseNode,"absolved");
        setElementValue(tmpnode,(absolved()?"true":"false"));

        // Add XML data
        tmpnode = createNode(courseNode,"xml_data");
        setCDataValue(tmpnode,_xmlData);

        // The file is saved before the enrollment ID is assigned, so a failed save leaves the
        // object unregistered.
        saveDocument(_filename);

        setEnrollmentID(++_EID);
        _EIDTable.put(new Integer(_EID),this);
      }
      catch(SAXException e)
      {
        throw new AppException(9,"FileCourseResultFactory.MyCourseResultObject.insert() - error processing the XML: "+e.getMessage());
      }
      catch(IOException e)
      {
        throw new AppException(9,"FileCourseResultFactory.MyCourseResultObject.insert() - error saving file "+_filename+": "+e.getMessage());
      }
    }

    // Update the startlearn, absolved status and XML_DATA
    public void update() throws AppException
    {
      try
      {
        UserObject user = _userFactory.getUser(getUserID());
        if(user==null)
        {
          throw new AppException(1,"no such user: "+getUserID());
        }
        CourseObject course = _courseFactory.getCourse(getCourseID());
        if(course==null)
        {
          throw new AppException(1,"no such course: "+getCourseID());
        }
        Node userNode=getUserNode(user.getUserName());
        if(userNode == null)
        {
          throw new AppException(1,"no such user in the RESULTS file: "+user.getUserName());
        }
        Node courseNode=getCourseNode(userNode,course.getTitle());
        // insert() and update() each hand over to the other depending on whether the course node
        // exists, so both paths end by writing the same node.
        if(courseNode == null) // insert instead of update
        {
          insert();
          return;
        }

        // course entry exists, so lets update parts of it

        // Update startlearn - in case it has changed
        tmpnode = XmlUtil.selectSingleNode(courseNode,"startlearn");
        // Missing child elements are recreated so that partial entries still get all three values.
        if(tmpnode==null)
        {
          tmpnode=createNode(courseNode,"startlearn");
        }
        setElementValue(tmpnode,DateFormat.getDateTimeInstance(DateFormat.MEDIUM,DateFormat.MEDIUM,new Locale("cs","CZ")).format(getStartLearn()));

        // Update absolved - in case it has changed
        tmpnode = XmlUtil.selectSingleNode(courseNode,"absolved");
        if(tmpnode==null)
        {
          tmpnode=createNode(courseNode,"absolved");
        }
        setElementValue(tmpnode,(absolved()?"true":"false"));

        // Update course's XML data
        tmpnode = XmlUtil.selectSingleNode(courseNode,"xml_data");
        if(tmpnode==null)
        {
          tmpnode=createNode(courseNode,"xml_data");
        }
        XmlUtil.setCDataValue(tmpnode,_xmlData);

        // and save it to the file
        saveDocument(_filename);
      }
      catch(SAXException e)
      {
        throw new AppException(9,"FileCourseResultFactory.MyCourseResultObject.update() - error processing the XML: "+e.getMessage());
      }
      catch(IOException e)
      {
        throw new AppException(9,"FileCourseResultFactory.MyCourseResultObject.update() - error saving file "+_filename+": "+e.getMessage());
      }
    }

    public void delete() throws AppException
    {
      try
      {
        UserObject user = _userFactory.getUser(getUserID());
        if(user==null)
        {
          throw new AppException(1,"no such user: "+getUserID());
        }
        CourseObject course = _courseFactory.getCourse(getCourseID());
        if(course==null)
        {
          throw new AppException(1,"no such course: "+getCourseID());
        }

        Node userNode=getUserNode(user.getUserName());
        if(userNode == null)
        {
          throw new AppException(1,"no such user in the RESULTS file: "+user.getUserName());
        }
        Node courseNode=getCourseNode(userNode,course.getTitle());
        if(courseNode == null)
        {
          return;
        }
        Node parent = courseNode.getParentNode();
        // Removing the node does not persist anything by itself; the save below writes the whole
        // document.
        parent.removeChild(courseNode);
        saveDocument(_filename);
        _EIDTable.remove(new Integer(getID()));
      }
      catch(SAXException e)
      {
        throw new AppException(9,"FileCourseResultFactory.MyCourseResultObject.delete() - error processing the XML: "+e.getMessage());
      }
      catch(IOException e)
      {
        throw new AppException(9,"FileCourseResultFactory.MyCourseResultObject.delete() - error saving file "+_filename+": "+e.getMessage());
      }
    }
  }
}
