/*
 * Keeps the CMI tracking record of one enrollment (EID) inside an XML results document that is
 * loaded and saved through the XMLSecureDoc parent. An EID is resolved through the result, user
 * and course factories to a users/user/courses/course element, and the cmi element under it is
 * read into a core object with its objectives, attempts and the tries of each attempt. Core
 * objects are cached by EID, and each attempt gets a counter-based ATTID in a table so that its
 * tries can find their parent element. Objective and attempt inserts need the core for their EID
 * to be built first through getCMICoreObject. Child update, insert and delete only change the
 * in-memory DOM, and the file is written only by the core's update or delete.
 */
package com.ralnono.edoceo.domain.file;

import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.domain.CMIAttemptObject;
import com.ralnono.edoceo.domain.CMICoreObject;
import com.ralnono.edoceo.domain.CMIFactory;
import com.ralnono.edoceo.domain.CMIObjectiveObject;
import com.ralnono.edoceo.domain.CMITryObject;
import com.ralnono.edoceo.domain.CourseObject;
import com.ralnono.edoceo.domain.CourseResultObject;
import com.ralnono.edoceo.domain.UserObject;
import com.ralnono.edoceo.domain.base.CMIAttemptObjectImpl;
import com.ralnono.edoceo.domain.base.CMICoreObjectImpl;
import com.ralnono.edoceo.domain.base.CMIObjectiveObjectImpl;
import com.ralnono.edoceo.domain.base.CMIStatusObjectImpl;
import com.ralnono.edoceo.domain.base.CMITryObjectImpl;
import com.ralnono.edoceo.player.XMLSecureDoc;
import com.ralnono.edoceo.utils.StringUtils;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * File implementation of file based entity implementation, CMIFactory.CMICoreObject
 * represents entity class.
 * This class is implementation of CMI model storage based on the XML messaging
 * file. It is designed to be connected to the FILE implementation of the domain
 * classes (FileCourseResultFactory).
 *
 * @see		CMICoreObject
 * @see		FileCourseResultFactory
 */
public class FileCMIFactory extends XMLSecureDoc implements CMIFactory
{
	/**
	 * Path handed to saveDocument at the end of every core update and delete.
	 */
	private String _filename;
	/**
	 * Used only in the core constructor, to turn the user id of a course result into the user name
	 * matched in the XML.
	 */
	private FileUserFactory _userFactory;
	/**
	 * Used only in the core constructor, to turn the course id into the title matched against
	 * course/title elements.
	 */
	private FileCourseFactory _courseFactory;
	/**
	 * Resolves an EID to its course result, which supplies the user id and course id.
	 */
	private FileCourseResultFactory _resultFactory;
	
	/**
	 * Integer EID to MyCMICoreObject; objective and attempt inserts look up their parent cmi
	 * element here, so a core must be built before they can insert.
	 */
	private Hashtable _cmiCores;	// used to store cmi particular cmi core objects
	/**
	 * Integer ATTID to MyCMIAttemptObject, filled when an attempt is read from XML or inserted; a
	 * try's insert finds its attempt element here.
	 */
	private Hashtable _ATTIDTable; 	// is used to store association between MyCMITryObject 
									// and MyCMIAttemptObject

	/** used to generate ATTID for attempts */  
	private static int _ATTID = 0;
	
	/**
	 * Creating a factory resets the static ATTID counter shared by every instance, so the first
	 * attempt read afterwards gets ATTID 1.
	 */
	public FileCMIFactory(String filename, Document doc,
		FileUserFactory userFactory,
		FileCourseFactory courseFactory,
		FileCourseResultFactory resultFactory) throws AppException
	{
		this._filename = filename;
		this._userFactory = userFactory;
		this._courseFactory = courseFactory;
		this._resultFactory = resultFactory;
		this._cmiCores = new Hashtable();
		this._ATTIDTable = new Hashtable();
		this._ATTID = 0;
		
		this.setDocument(doc);
	}
	
	/**
	 * Any initialization will go here
	 *
	 * @param	params - any parameters that parent object wants to pass 
	 * to the CMI factory class - objects are passed by the Factory class and container
	 * has to know what to cast each parameter object to.
	 */
	public void init(Hashtable params) throws AppException {};
	
	/**
	 * Any shutdown will go here
	 */
	public void close() {};

	// ------------------------------------------------------------------	
	// The following methods define CMIFactory interface integration
	// ------------------------------------------------------------------	

	/**
	 * File-based storage always reports CMI as enabled.
	 *  
	 * @return - indication of the standard CMI being used by the course or not
	 */
	public boolean isCMIEnabled()
	{
		return true;
	}

	/**
	 * returns the cached CMICoreObject for the EID or creates a new one
	 *
	 * @return - CMICoreObject for the given EID
	 */
	public CMICoreObject getCMICoreObject(int eid) throws AppException
	{
		// Integer keys compare by value, so a fresh box for the same eid finds the cached core.
		CMICoreObject core = (CMICoreObject)_cmiCores.get(new Integer(eid));
		if (core != null) return core;
		// The constructor registers the new core in _cmiCores, so a second call for the same eid
		// returns that same instance; it throws AppException if the eid cannot be resolved.
		return new MyCMICoreObject(eid);
	} 

	/**
	 * creates new CMIObjectiveObject 
	 *
	 * @param - objective_number
	 * @return - newly created and initialized CMIObjectiveObject
	 */
	public CMIObjectiveObject createCMIObjectiveObject(int eid, int objective_number) 
	{
		// Comes back without an XML element; it gets one on its first update or insert, and that
		// needs the core for this eid to be cached already.
		return new MyCMIObjectiveObject(eid, objective_number);
	}

	/**
	 * creates new CMIAttemptObject 
	 *
	 * @param - attempt_number
	 * @return - newly created and initialized CMIAttemptObject
	 */
	public CMIAttemptObject createCMIAttemptObject(int eid, int attempt_number) 
	{
		// No ATTID and no element yet; insert assigns both, and insert needs the core for this eid
		// to be cached.
		return new MyCMIAttemptObject(
			eid, attempt_number
		);
	}

	/**
	 * creates new CMITryObject 
	 *
	 * @param - try_number
	 * @return - newly created and initialized CMITryObject
	 */
	public CMITryObject createCMITryObject(int try_number) 
	{
		// Has no ATTID and no element, so its update throws until insert(attid) places it under a
		// registered attempt.
		return new MyCMITryObject(try_number);
	}

	/**
	 * Walks every users/user element under the document root and returns the first one whose name
	 * attribute matches the user name, ignoring case; a null name or no match gives null, and a
	 * SAXException becomes an AppException with code 0.
	 */
	private Node getUserNode(String username) throws AppException
	{
		if (username == null) return null;

		try
		{
			// tmpnodelist is a scratch field of the parent, shared by all inner objects, so any
			// list read from it earlier is replaced here.
			tmpnodelist = com.ralnono.edoceo.utils.XmlUtil.selectNodeList(
				_root,
				"users/user"
			);
		  	for (int i=0;i< tmpnodelist.getLength();i++)
			{
				if (getAttributeValue(tmpnodelist.item(i),"name").equalsIgnoreCase(username))
					return tmpnodelist.item(i);
			}
			return null;
		}
		catch (SAXException ex)
		{
			throw new AppException(
				0,
				"FileCMIFactory.getUserNode(username) - read user failed: "+
				ex.getMessage()
			);
		}
	}

	/**
	 * Returns the first courses/course under the user element whose title child matches exactly,
	 * with case counted; courses with no title element are skipped, and null input or no match
	 * gives null.
	 */
	private Node getCourseNode(Node userNode,String courseTitle) throws AppException
	{
		if (userNode == null || courseTitle == null) return null;

		try
		{
			tmpnodelist = com.ralnono.edoceo.utils.XmlUtil.selectNodeList(
				userNode,
				"courses/course"
			);
		  	for (int i=0;i< tmpnodelist.getLength();i++)
			{
				// read course title
				tmpnode = com.ralnono.edoceo.utils.XmlUtil.selectSingleNode(tmpnodelist.item(i),"title");
				// A course element without a title child cannot match and is passed over.
				if (tmpnode != null)
				{
					if (getElementValue(tmpnode).equals(courseTitle))
					{
						return tmpnodelist.item(i);
					}
				}
			}
			return null;
		}
		catch (SAXException ex)
		{
			throw new AppException(
				0,
				"FileCMIFactory.getCourseNode(userNode, courseTitle) - read course result failed: "+
				ex.getMessage()
			);

		}
	}

	// ------------------------------------------------------------------	
	// The following are implementation of the CMI interfaces
	// CMICoreObject, CMIObjectiveObject, CMIAttemptObject, 
	// CMITryObject. These extend default implementations of 
	// the base classes (classes in the *.base package) 
	// ------------------------------------------------------------------	

	private class MyCMICoreObject extends CMICoreObjectImpl
	{
		/**
		 * The cmi element of this enrollment; the status, core_lesson, lector_comments and
		 * attempt_number children and the objectives and attempts containers all hang off it.
		 */
		private Node _coreNode;
		
		/**
		 * Follows the chain eid to course result, then user id and course id, then user name and
		 * course title, then user element, course element and cmi element. Every failure, even an
		 * AppException thrown inside, is caught below and thrown again with code 24, so callers do
		 * not see the codes 9 or BAD_PARAMS.
		 */
		MyCMICoreObject(int eid) throws AppException
		{
			this._cmiFactory = FileCMIFactory.this;
			this._eid = eid;

			try
			{
				CourseResultObject result = _resultFactory.getCourseResult(eid);
				if (result == null) 
					throw new AppException(
						AppException.BAD_PARAMS,
						"wrong EID specified: "+eid
					); 

				UserObject user = _userFactory.getUser(result.getUserID());
				if (user == null)
					throw new AppException(
						9,
						"no such user: "+result.getUserID()
					); 
				CourseObject course = _courseFactory.getCourse(result.getCourseID());
				if (course == null)
					throw new AppException(
						9,
						"no course: "+result.getCourseID()
					); 

				Node userNode = getUserNode(user.getUserName());
				if (userNode == null)
					throw new AppException(
						9,
						"no such user in the RESULTS file: "+user.getUserName()
					);
				Node courseNode = getCourseNode(userNode,course.getTitle());
				if (courseNode == null)
					throw new AppException(
						9,
						"no course results for user "+user.getUserName()+" and course "+course.getTitle()+" in the RESULTS file"
					);

				// collect basic CMI values
				Node coreNode = com.ralnono.edoceo.utils.XmlUtil.selectSingleNode(courseNode,"cmi");
				// Courses with no cmi element get an empty one in the DOM; it reaches the file
				// only on a later update or delete.
				if (coreNode == null)
				{
					// create node
					coreNode = createNode(
						courseNode,
						"cmi"
					);
				}
				_coreNode = coreNode;
				// Missing elements fall back to the defaults given here: status "na", empty text,
				// attempt number "0".
				this.setStatus(new CMIStatusObjectImpl(getElementValue(coreNode,"status","na")));
				this.setCoreLesson(getCDataValue(coreNode,"core_lesson",""));
				this.setLectorComments(getCDataValue(coreNode,"lector_comments",""));
				this.setAttemptNumber(StringUtils.parseInt(getElementValue(coreNode,"attempt_number","0")));
				// The core is cached before its children are read, so objective and attempt
				// inserts for this eid can find it from now on.
				_cmiCores.put(new Integer(eid),this);

				// collect objectives
				tmpnodelist = com.ralnono.edoceo.utils.XmlUtil.selectNodeList(
					courseNode,
					"cmi/objectives/objective"
				);
				// An empty node list gives a zero-length array, and then the update and delete
				// loops do nothing.
				_objectives = new MyCMIObjectiveObject[tmpnodelist.getLength()];
				for (int i=0;i< tmpnodelist.getLength();i++)
				{
					_objectives[i] = new MyCMIObjectiveObject(eid,tmpnodelist.item(i));
				}

				// collect attempts
				tmpnodelist = com.ralnono.edoceo.utils.XmlUtil.selectNodeList(
					courseNode,
					"cmi/attempts/attempt"
				);
				// Each attempt read here takes the next ATTID and registers itself in _ATTIDTable
				// as it is built.
				_attempts = new MyCMIAttemptObject[tmpnodelist.getLength()];
				for (int i=0;i< tmpnodelist.getLength();i++)
				{
					// process attempt object
					_attempts[i] = new MyCMIAttemptObject(
						eid, 
						tmpnodelist.item(i)
					);
					// process tries
					NodeList triesNodeList = com.ralnono.edoceo.utils.XmlUtil.selectNodeList(
						tmpnodelist.item(i),
						"tries/try"
					);
					// The tries of an attempt carry that attempt's ATTID, which links them back to
					// it for later inserts.
					MyCMITryObject[] tryObject = new MyCMITryObject[triesNodeList.getLength()];
					for (int j=0;j<triesNodeList.getLength();j++)
					{
						// process try object
						tryObject[j] = new MyCMITryObject(
							_attempts[i].getATTID(),
							triesNodeList.item(j)
						);
					}
					// The attempt's own update walks the tries it holds, so these try elements are
					// rewritten whenever the core updates.
					_attempts[i].setTriesDuringLesson(tryObject);
				}
			}
			catch (Exception ex)
			{
				// Wraps any failure with code 24 and keeps the original message.
				ex.printStackTrace();
				throw new AppException(
					24,
					"FileCMIFactory.MyCMICoreObject.<init>(int eid) - object creation failed: "+
					ex.getMessage()
				);
			}
		}

		/**
		 * Writes each scalar field into its child element, creating any that are missing, then
		 * updates every objective and attempt, then saves the whole document once. For example, if
		 * status is absent, a status element is created and filled with getStatus().toString().
		 */
		public void update() throws AppException 
		{
			try
			{
				tmpnode = com.ralnono.edoceo.utils.XmlUtil.selectSingleNode(_coreNode,"status");
				if (tmpnode == null) tmpnode = createNode(_coreNode,"status");
				setElementValue(tmpnode,this.getStatus().toString());

				tmpnode = com.ralnono.edoceo.utils.XmlUtil.selectSingleNode(_coreNode,"core_lesson");
				if (tmpnode == null) tmpnode = createNode(_coreNode,"core_lesson");
				setCDataValue(tmpnode,this.getCoreLesson());

				tmpnode = com.ralnono.edoceo.utils.XmlUtil.selectSingleNode(_coreNode,"lector_comments");
				if (tmpnode == null) tmpnode = createNode(_coreNode,"lector_comments");
				setCDataValue(tmpnode,this.getLectorComments());

				tmpnode = com.ralnono.edoceo.utils.XmlUtil.selectSingleNode(_coreNode,"attempt_number");
				if (tmpnode == null) tmpnode = createNode(_coreNode,"attempt_number");
				setElementValue(tmpnode,String.valueOf(this.getAttemptNumber()));
			
				// update objectives
				for (int i=0;i<_objectives.length;i++)
				{
					_objectives[i].update();
				}

				// update attempts
				for (int i=0;i<_attempts.length;i++)
				{
					_attempts[i].update();
				}

				// The only place an update reaches disk; DOM changes from child update or insert
				// calls made alone are written out here.
				saveDocument(_filename);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				throw new AppException(
					24,
					"FileCMIFactory.MyCMICoreObject.update() - update failed: "+
					ex.getMessage()
				);
			}
		}

		/**
		 * Removes the four scalar elements and every objective and attempt element, drops the core
		 * from the cache and saves. The cmi element and its objectives and attempts containers
		 * stay in place.
		 */
		public void delete() throws AppException 
		{
			try
			{
				tmpnode = com.ralnono.edoceo.utils.XmlUtil.selectSingleNode(_coreNode,"status");
				if (tmpnode != null) _coreNode.removeChild(tmpnode);

				tmpnode = com.ralnono.edoceo.utils.XmlUtil.selectSingleNode(_coreNode,"core_lesson");
				if (tmpnode != null) _coreNode.removeChild(tmpnode);

				tmpnode = com.ralnono.edoceo.utils.XmlUtil.selectSingleNode(_coreNode,"lector_comments");
				if (tmpnode != null) _coreNode.removeChild(tmpnode);

				tmpnode = com.ralnono.edoceo.utils.XmlUtil.selectSingleNode(_coreNode,"attempt_number");
				if (tmpnode != null) _coreNode.removeChild(tmpnode);
			
				// delete objectives
				for (int i=0;i<_objectives.length;i++)
				{
					// An objective whose element was already removed throws here, so deleting the
					// same core object twice fails at the first objective.
					_objectives[i].delete();
				}

				// delete attempts
				for (int i=0;i<_attempts.length;i++)
				{
					_attempts[i].delete();
				}

				// remove from the hash
				_cmiCores.remove(new Integer(this.getEID()));

				// If a step above throws, the DOM keeps the removals made so far but the file is
				// not saved.
				saveDocument(_filename);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				throw new AppException(
					24,
					"FileCMIFactory.MyCMICoreObject.delete() - delete failed, object is only partialy deleted: "+
					ex.getMessage()
				);
			}
		}

		/**
		 * Objective and attempt inserts call this to find the parent element for their containers.
		 */
		public Node getCoreNode(){ return _coreNode; }
	}

	private class MyCMIObjectiveObject extends CMIObjectiveObjectImpl
	{
		/**
		 * Null for an objective made by createCMIObjectiveObject until it is inserted, and again
		 * after delete.
		 */
		private Node _objectiveNode;
		
		MyCMIObjectiveObject(int eid, int objective_number)
		{
			this._eid = eid;
			this._objective_number = objective_number;
		}

		/**
		 * Reads obj_number, j_id, j_score and j_status from an existing objective element; the
		 * status defaults to "na".
		 */
		MyCMIObjectiveObject(int eid, Node node)
		{
			this._eid = eid;
			this._objective_number = StringUtils.parseInt(getElementValue(node,"obj_number",""));
			this._objectiveNode = node;
			this.setObjectiveID(getElementValue(node,"j_id",""));
			this.setScore(StringUtils.parseInt(getElementValue(node,"j_score","")));
			this.setStatus(new CMIStatusObjectImpl(getElementValue(node,"j_status","na")));
		}

		/**
		 * Without an element it inserts first and then rewrites the same four fields; it does not
		 * save, so the core's update must follow for the change to reach the file.
		 */
		public void update() throws AppException 
		{
			try
			{
				// insert calls update only when the element exists and update calls insert only
				// when it does not, so the two cannot call each other in a loop.
				if (_objectiveNode == null) this.insert();
			
				tmpnode = com.ralnono.edoceo.utils.XmlUtil.selectSingleNode(_objectiveNode,"obj_number");
				if (tmpnode == null) tmpnode = createNode(_objectiveNode,"obj_number");
				setElementValue(tmpnode,String.valueOf(this.getObjectiveNumber()));
	
				tmpnode = com.ralnono.edoceo.utils.XmlUtil.selectSingleNode(_objectiveNode,"j_id");
				if (tmpnode == null) tmpnode = createNode(_objectiveNode,"j_id");
				setElementValue(tmpnode,this.getObjectiveID());
	
				tmpnode = com.ralnono.edoceo.utils.XmlUtil.selectSingleNode(_objectiveNode,"j_score");
				if (tmpnode == null) tmpnode = createNode(_objectiveNode,"j_score");
				setElementValue(tmpnode,String.valueOf(this.getScore()));
	
				tmpnode = com.ralnono.edoceo.utils.XmlUtil.selectSingleNode(_objectiveNode,"j_status");
				if (tmpnode == null) tmpnode = createNode(_objectiveNode,"j_status");
				setElementValue(tmpnode,this.getStatus().toString());
			}
			catch (SAXException ex)
			{
				ex.printStackTrace();
				throw new AppException(
					24,
					"FileCMIFactory.MyCMIObjectiveObject.update() - update failed: "+
					ex.getMessage()
				);
			}
		}

		/**
		 * Needs the core for this EID in _cmiCores; it creates the objectives container if it is
		 * missing, then appends an objective element with its four children. The core's own
		 * objective array is not changed here.
		 */
		public void insert() throws AppException
		{
			try
			{
				// An objective that already has an element is rewritten in place instead of being
				// appended twice.
				if (_objectiveNode != null) { this.update(); return; }

				// find the core node
				MyCMICoreObject core = (MyCMICoreObject)_cmiCores.get(new Integer(this.getEID()));
				if (core == null)
					throw new AppException(
						AppException.BAD_PARAMS,
						"FileCMIFactory.MyCMIObjectiveObject.insert() - wrong EID number: "+this.getEID()
					);
				
				// insert new objectives node
				tmpnode = com.ralnono.edoceo.utils.XmlUtil.selectSingleNode(core.getCoreNode(),"objectives");
				if (tmpnode == null) 
				{
					tmpnode = createNode(core.getCoreNode(),"objectives");
				}

				// insert new objective node
				_objectiveNode = createNode(tmpnode,"objective");

				tmpnode = createNode(_objectiveNode,"obj_number");
				setElementValue(tmpnode,String.valueOf(this.getObjectiveNumber()));

				tmpnode = createNode(_objectiveNode,"j_id");
				setElementValue(tmpnode,this.getObjectiveID());

				tmpnode = createNode(_objectiveNode,"j_score");
				setElementValue(tmpnode,String.valueOf(this.getScore()));

				tmpnode = createNode(_objectiveNode,"j_status");
				setElementValue(tmpnode,this.getStatus().toString());
			}
			catch (SAXException ex) 
			{
				ex.printStackTrace();
				throw new AppException(
					0,
					"insertion of Objective data to XML failed: "+ex.getMessage()
				);
			}
		}

		/**
		 * Detaches the element from its parent in memory only; a later update on this object would
		 * insert a new element.
		 */
		public void delete() throws AppException 
		{
			if (_objectiveNode == null)
				throw new AppException(
					9,
					"FileCMIFactory.MyCMIObjectiveObject.delete() - no associated XML node."
				);

			_objectiveNode.getParentNode().removeChild(_objectiveNode);
			_objectiveNode = null;
		}
	}

	private class MyCMIAttemptObject extends CMIAttemptObjectImpl
	{
		/**
		 * Null for an attempt made by createCMIAttemptObject until insert, and again after delete.
		 */
		private Node _attemptNode;
		
		/**
		 * No ATTID is given here; insert assigns one.
		 */
		MyCMIAttemptObject(int eid, int attempt_number)
		{
			this._eid = eid;
			this._attempt_number = attempt_number;
			this._cmiFactory = FileCMIFactory.this;
		}

		/**
		 * The ATTID comes from pre-incrementing the static counter, so after a reset the first
		 * attempt read is 1, the next 2, and so on. A missing study_time defaults to "00:00:00".
		 */
		MyCMIAttemptObject(int eid, Node node)
		{
			this._cmiFactory = FileCMIFactory.this;
			this._eid = eid;
			this._attid = ++_ATTID;
			_ATTIDTable.put(new Integer(this._attid),this);

			this._attemptNode = node;
			this._attempt_number = StringUtils.parseInt(getElementValue(node,"attempt_number",""));
			this.setStatus(new CMIStatusObjectImpl(getElementValue(node,"lesson_status","")));
			this.setScore(StringUtils.parseInt(getElementValue(node,"score","")));
			this.setTime(getElementValue(node,"study_time","00:00:00"));
			this.setLessonLocation(getElementValue(node,"lesson_location",""));
			this.setStudentComments(getCDataValue(node,"students_comments",""));
			this.setNumOfTries(StringUtils.parseInt(getElementValue(node,"tries_during_lesson","")));
		}

		/**
		 * Inserts first if there is no element, rewrites the seven fields, creating any that are
		 * missing, then updates every try. It does not save to the file.
		 */
		public void update() throws AppException 
		{
			try
			{
				if (_attemptNode == null) this.insert();
			
				tmpnode = com.ralnono.edoceo.utils.XmlUtil.selectSingleNode(_attemptNode,"attempt_number");
				if (tmpnode == null) tmpnode = createNode(_attemptNode,"attempt_number");
				setElementValue(tmpnode,String.valueOf(this.getAttemptNumber()));
			
				tmpnode = com.ralnono.edoceo.utils.XmlUtil.selectSingleNode(_attemptNode,"study_time");
				if (tmpnode == null) tmpnode = createNode(_attemptNode,"study_time");
				setElementValue(tmpnode,this.getTime());
			
				tmpnode = com.ralnono.edoceo.utils.XmlUtil.selectSingleNode(_attemptNode,"score");
				if (tmpnode == null) tmpnode = createNode(_attemptNode,"score");
				setElementValue(tmpnode,String.valueOf(this.getScore()));
			
				tmpnode = com.ralnono.edoceo.utils.XmlUtil.selectSingleNode(_attemptNode,"lesson_status");
				if (tmpnode == null) tmpnode = createNode(_attemptNode,"lesson_status");
				setElementValue(tmpnode,this.getStatus().toString());
			
				tmpnode = com.ralnono.edoceo.utils.XmlUtil.selectSingleNode(_attemptNode,"lesson_location");
				if (tmpnode == null) tmpnode = createNode(_attemptNode,"lesson_location");
				setElementValue(tmpnode,this.getLessonLocation());
			
				tmpnode = com.ralnono.edoceo.utils.XmlUtil.selectSingleNode(_attemptNode,"tries_during_lesson");
				if (tmpnode == null) tmpnode = createNode(_attemptNode,"tries_during_lesson");
				setElementValue(tmpnode,String.valueOf(this.getNumOfTries()));
			
				tmpnode = com.ralnono.edoceo.utils.XmlUtil.selectSingleNode(_attemptNode,"students_comments");
				if (tmpnode == null) tmpnode = createNode(_attemptNode,"students_comments");
				setCDataValue(tmpnode,this.getStudentComments());
			
				// update tries for the attempt
				for (int i=0;i<_tries_during_lesson.length;i++)
				{
					_tries_during_lesson[i].update();
				}
			}
			catch (SAXException ex)
			{
				ex.printStackTrace();
				throw new AppException(
					24,
					"FileCMIFactory.MyCMIAttemptObject.update() - update failed: "+
					ex.getMessage()
				);
			}
		}

		/**
		 * Needs the cached core for this EID; an attempt that already has an element is routed to
		 * update instead.
		 */
		public void insert() throws AppException
		{
			if (_attemptNode != null) { this.update(); return; }
		
			// find the core node
			MyCMICoreObject core = (MyCMICoreObject)_cmiCores.get(new Integer(this.getEID()));
			if (core == null)
				throw new AppException(
					AppException.BAD_PARAMS,
					"FileCMIFactory.MyCMIAttemptObject.insert() - wrong EID number: "+this.getEID()
				);

			// The ATTID is registered before any tries are inserted, because each try's insert
			// finds this attempt, and its element, through _ATTIDTable.
			this._attid = ++_ATTID;
			_ATTIDTable.put(new Integer(this._attid),this);
	
			try
			{
				// insert new attempts node (if necessary)
				tmpnode = com.ralnono.edoceo.utils.XmlUtil.selectSingleNode(core.getCoreNode(),"attempts");
				if (tmpnode == null) 
				{
					tmpnode = createNode(core.getCoreNode(),"attempts");
				}
	
				// insert new attempt node
				_attemptNode = createNode(tmpnode,"attempt");
	
				// attempt number
				tmpnode = createNode(_attemptNode,"attempt_number");
				setElementValue(tmpnode,String.valueOf(this.getAttemptNumber()));
			
				tmpnode = createNode(_attemptNode,"study_time");
				setElementValue(tmpnode,this.getTime());
			
				tmpnode = createNode(_attemptNode,"score");
				setElementValue(tmpnode,String.valueOf(this.getScore()));
			
				tmpnode = createNode(_attemptNode,"lesson_status");
				setElementValue(tmpnode,this.getStatus().toString());
			
				tmpnode = createNode(_attemptNode,"lesson_location");
				setElementValue(tmpnode,this.getLessonLocation());
			
				tmpnode = createNode(_attemptNode,"tries_during_lesson");
				setElementValue(tmpnode,String.valueOf(this.getNumOfTries()));
			
				tmpnode = createNode(_attemptNode,"students_comments");
				setCDataValue(tmpnode,this.getStudentComments());
			
				// insert tries for the attempt
				for (int i=0;i<_tries_during_lesson.length;i++)
				{
					// Each try is given this attempt's ATTID, which it uses to find the attempt
					// element created just above.
					_tries_during_lesson[i].insert(this.getATTID());
				}
			}
			catch (SAXException ex) 
			{
				ex.printStackTrace();
				throw new AppException(
					0,
					"insertion of Objective data to XML failed: "+ex.getMessage()
				);
			}
		}

		/**
		 * The try elements sit under the attempt element, so they leave the DOM with it; dropping
		 * the ATTID entry means later try inserts for this ATTID fail with BAD_PARAMS.
		 */
		public void delete() throws AppException 
		{
			if (_attemptNode == null)
				throw new AppException(
					9,
					"FileCMIFactory.MyCMIAttemptObject.delete() - no associated XML node."
				);

			_attemptNode.getParentNode().removeChild(_attemptNode);
			_attemptNode = null;

			_ATTIDTable.remove(new Integer(this.getATTID()));
		}

		/**
		 * A try's insert calls this to reach the element under which its tries container goes.
		 */
		public Node getAttemptNode(){ return _attemptNode; }
	}

	private class MyCMITryObject extends CMITryObjectImpl
	{
		/**
		 * Null for a try made by createCMITryObject until insert(attid), and again after delete.
		 */
		private Node _tryNode;
		
		MyCMITryObject(int try_number)
		{
			this._try_number = try_number;
		}

		/**
		 * Reads try_number, score, status and study_time; the status defaults to "not attempted"
		 * and the time to "00:00:00".
		 */
		MyCMITryObject(int attid,Node node)
		{
			this._attid = attid;
			this._tryNode = node;
			this._try_number = StringUtils.parseInt(getElementValue(node,"try_number",""));
			this.setScore(StringUtils.parseInt(getElementValue(node,"score","")));
			this.setStatus(new CMIStatusObjectImpl(getElementValue(node,"status","not attempted")));
			this.setTime(getElementValue(node,"study_time","00:00:00"));
		}

		/**
		 * Unlike objectives and attempts, a try without an element throws here instead of
		 * inserting, because inserting needs the ATTID argument of insert(attid).
		 */
		public void update() throws AppException 
		{
			try
			{
				if (_tryNode == null)
					throw new AppException(
						9,
						"FileCMIFactory.MyCMITryObject.update() - no associated XML node"
					);
			
				tmpnode = com.ralnono.edoceo.utils.XmlUtil.selectSingleNode(_tryNode,"try_number");
				if (tmpnode == null) tmpnode = createNode(_tryNode,"try_number");
				setElementValue(tmpnode,String.valueOf(this.getTryNumber()));
			
				tmpnode = com.ralnono.edoceo.utils.XmlUtil.selectSingleNode(_tryNode,"study_time");
				if (tmpnode == null) tmpnode = createNode(_tryNode,"study_time");
				setElementValue(tmpnode,this.getTime());
			
				tmpnode = com.ralnono.edoceo.utils.XmlUtil.selectSingleNode(_tryNode,"score");
				if (tmpnode == null) tmpnode = createNode(_tryNode,"score");
				setElementValue(tmpnode,String.valueOf(this.getScore()));
			
				tmpnode = com.ralnono.edoceo.utils.XmlUtil.selectSingleNode(_tryNode,"status");
				if (tmpnode == null) tmpnode = createNode(_tryNode,"status");
				setElementValue(tmpnode,this.getStatus().toString());
			}	
			catch (SAXException ex)
			{
				ex.printStackTrace();
				throw new AppException(
					24,
					"FileCMIFactory.MyCMITryObject.update() - update failed: "+
					ex.getMessage()
				);
			}
		}

		/**
		 * Stores the given ATTID, finds the attempt registered under it, creates the tries
		 * container if it is missing, then appends a try element with its four children.
		 */
		public void insert(int attid) throws AppException
		{
			try
			{
				this._attid = attid;
				if (_tryNode != null) this.update();
			
				// find the attempt node
				MyCMIAttemptObject attempt = (MyCMIAttemptObject)_ATTIDTable.get(new Integer(this.getATTID()));
				if (attempt == null)
					throw new AppException(
						AppException.BAD_PARAMS,
						"FileCMIFactory.MyCMITryObject.insert() - wrong ATTID number: "+this.getATTID()
					);
				
				// insert new tries node (if necessary)
				tmpnode = com.ralnono.edoceo.utils.XmlUtil.selectSingleNode(attempt.getAttemptNode(),"tries");
				if (tmpnode == null) 
				{
					tmpnode = createNode(attempt.getAttemptNode(),"tries");
				}

				// insert new try node
				_tryNode = createNode(tmpnode,"try");

				tmpnode = createNode(_tryNode,"try_number");
				setElementValue(tmpnode,String.valueOf(this.getTryNumber()));
			
				tmpnode = createNode(_tryNode,"study_time");
				setElementValue(tmpnode,this.getTime());
			
				tmpnode = createNode(_tryNode,"score");
				setElementValue(tmpnode,String.valueOf(this.getScore()));
			
				tmpnode = createNode(_tryNode,"status");
				setElementValue(tmpnode,this.getStatus().toString());
			}
			catch (SAXException ex) 
			{
				ex.printStackTrace();
				throw new AppException(
					0,
					"insertion of Objective data to XML failed: "+ex.getMessage()
				);
			}
		}

		/**
		 * Detaches the element in memory only; the change reaches the file on the next core update
		 * or delete.
		 */
		public void delete() throws AppException 
		{
			if (_tryNode == null)
				throw new AppException(
					9,
					"FileCMIFactory.MyCMITryObject.delete() - no associated XML node."
				);

			_tryNode.getParentNode().removeChild(_tryNode);
			_tryNode = null;
		}
	}
}
