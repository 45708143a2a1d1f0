/*
 * Serves test definitions and stored test results, reading and editing an XML results document
 * that the XMLSecureDoc base class holds. Test content comes from the course factory and user
 * records from the user factory, while results are found by walking users/user by name, then
 * courses/course by title, then test_data/test by ident, then its attempt elements. getTest caches
 * definition objects by test ID in _TIDTable, and result objects are cached by result ID in
 * _TRIDTable, with IDs drawn from one static counter. The inner MyTestObject either appends a new
 * attempt element (insertResult) or rewrites an existing one (updateResult). Most query methods
 * only throw UNSUPPORTED_OPERATION.
 */
package com.ralnono.edoceo.domain.file;

import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.domain.CourseObject;
import com.ralnono.edoceo.domain.TestFactory;
import com.ralnono.edoceo.domain.TestObject;
import com.ralnono.edoceo.domain.UserObject;
import com.ralnono.edoceo.domain.base.TestObjectImpl;
import com.ralnono.edoceo.player.TestEntry;
import com.ralnono.edoceo.player.XMLSecureDoc;
import com.ralnono.edoceo.utils.StringUtils;
import com.ralnono.edoceo.utils.XmlUtil;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.text.DateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Both lookup tables hold MyTestObject instances keyed by boxed Integer IDs, and these objects add
 * themselves to the tables from their constructors and from insertResult.
 */
public class FileTestFactory extends XMLSecureDoc implements TestFactory {
    private String _filename;
    /**
     * Used in MyTestObject to turn the stored user ID into a user name, because the results
     * document identifies users by name.
     */
    private FileUserFactory _userFactory;
    /**
     * Supplies the course that owns a test ID, the TestEntry holding a test's title, description,
     * string ident, page reference and default data, and courses by ID.
     */
    private FileCourseFactory _courseFactory;
    // map containing TestObject IDs as keys and MyTestObjects as values
    private Hashtable      _TIDTable;
    // current resultID:
    private static int     _TRID;
    // map containing TestResultObject IDs as keys and MyTestObjects as values
    private Hashtable      _TRIDTable;

    public FileTestFactory(
        String filename,
        Document doc,                                                    
        FileUserFactory uf,
        FileCourseFactory cf) throws AppException {
            _filename = filename;
            // The document is handed to the base class, whose root node is where getUserNode
            // starts its search.
            setDocument(doc);
            _userFactory = uf;
            _courseFactory = cf;
            _TIDTable = new Hashtable();
            // _TRID is static and shared, so result numbering continues across every
            // FileTestFactory instance and result IDs are not handed out twice.
            _TRIDTable = new Hashtable();
    }

    /**
     * Synchronized on the class, so concurrent callers from any instance never receive the same
     * number; the pre-increment makes the first ID 1, not 0.
     */
    private static synchronized int nextResultID() {
        return ++_TRID;
    }

    public void init(Hashtable hashtable) {}
    public void close() {}

    /**
     * Always returns null after printing a message, so callers must handle a null test.
     */
    public TestObject createTest() {
        System.out.println("EXCEPTION - FileTestFactory.<init> - unsupported operation");
        return null;
    }

    /**
     * Builds a definition object on the first request for a test ID and serves the cached object
     * afterwards; the course lookup must succeed first, because the course ID is stored on the
     * object.
     */
    public TestObject getTest(int tid) throws AppException {
        TestObject tmp = (TestObject) _TIDTable.get(new Integer(tid));
        if (tmp == null) {
            CourseObject c = _courseFactory.getCourseForTID(tid);
            TestEntry t = _courseFactory.getTestEntry(c, tid);
            // The constructor already registers the new object under its TID, so the put below
            // stores the same object again under the requested ID.
            tmp = new MyTestObject(t, c.getID());
            _TIDTable.put(new Integer(tid), tmp);
        }
        return tmp;
    }
            
    /**
     * Returns null for any result ID not created in this process by getLastTestResult or
     * insertResult.
     */
    public TestObject getTestResult(int trid) throws AppException {
        return (TestObject) _TRIDTable.get(new Integer(trid));
    }
                
    public TestObject getLastTest(UserObject uo, CourseObject co, int tid) throws AppException {
        throw new AppException(AppException.UNSUPPORTED_OPERATION, "FileTestFactory.getLastTest(UserObject user, CourseObject course, int tid) - unsupported operation");
    }
                    
    public TestObject[] getTests(CourseObject co) throws AppException {
        throw new AppException(AppException.UNSUPPORTED_OPERATION, "FileTestFactory.getTest(CourseObject course) - unsupported operation");
    }

    public TestObject[] getTests() throws AppException {
        throw new AppException(AppException.UNSUPPORTED_OPERATION, "FileTestFactory.getTest(CourseObject course) - unsupported operation");
    }
                        
    /**
     * Returns the highest-numbered attempt of one test for one user and course, or null when the
     * arguments are unusable, the test has no results entry or it has no attempts; a user or
     * course absent from the document raises code 1 instead.
     */
    public TestObject getLastTestResult(UserObject uo, CourseObject co, int tid) throws AppException {
        TestEntry te;
        Node userNode;
        Node courseNode;
        Node testNode;
        int  last;
        int  lastValue;
        String resultData;
            
        /** Are all parameters OK? */
        if (uo == null || co == null || tid <= 0) { return null; }
            
        try {
            /** Obtain the USER node from the RESULTS' Document representation. */
            userNode = getUserNode(uo.getUserName());
            if (userNode == null) {
                // Code 1 marks missing data, while code 0 below marks a failure to read the XML
                // structure.
                throw new AppException(1, "no such user in the RESULTS file: "+uo.getUserName());
            }
                    
            /** Obtain the COURSE node from the RESULTS' Document representation. */
            courseNode = getCourseNode(userNode, co.getTitle());
            if (courseNode == null) {
                throw new AppException(1, "no such course in the RESULTS file: "+co.getTitle());
            }
                
            /** Find the data for the given test ID from the private 'courseFactory' instance. */
            te = _courseFactory.getTestEntry(co, tid);
                    
            /** Find the specified test data within the user's results data. */
            testNode = null;
            tmpnodelist = XmlUtil.selectNodeList(courseNode, "test_data/test");
            // The loop does not stop at a match, so if several test elements share the ident,
            // ignoring case, the last of them is used.
            for (int i = 0; i < tmpnodelist.getLength(); i++) {
                // compare String -> better use an indentifier than just constant number
                if (getAttributeValue(tmpnodelist.item(i), "ident").equalsIgnoreCase(te.getStrID())) {
                    testNode = tmpnodelist.item(i);
                }
            }
            if (testNode == null) { return null; }
                    
            /** Of the retrieved test data find the latest result data. */
            last = -1;
            // Both stay -1 when the test has no attempt elements, and null is then returned.
            lastValue = -1;
            tmpnodelist = XmlUtil.selectNodeList(testNode, "attempt");
            // Finds the largest attempt number; for attempts numbered 1, 3 and 2 in document
            // order, lastValue goes from -1 to 1, then 3, and 2 is skipped, so last is 1 and
            // attempt 3 is returned. The strict comparison keeps the first of two equal numbers.
            for (int i = 0; i < tmpnodelist.getLength(); i++) {
                if (StringUtils.parseInt(getAttributeValue(tmpnodelist.item(i), "number")) > lastValue) {
                    last = i;
                    lastValue = StringUtils.parseInt(getAttributeValue(tmpnodelist.item(i), "number"));
                }
            }
            if (last < 0) { return null; }
                    
            /** Compose the data representing the desired course result and return. */
            resultData = getCDataValue(tmpnodelist.item(last));
            // Each call builds a new result object with a fresh result ID and registers it, so
            // asking twice for the same attempt leaves two entries in the result table.
            return new MyTestObject(te, co.getID(), resultData, uo.getID(), lastValue);
        } catch (SAXException e){
            // XML read errors are printed and rethrown as code 0, so callers only ever see
            // AppException.
            e.printStackTrace();
            throw new AppException(0, "FileTestFactory.getLastTestResult(...) - reading data from XML structure failed: "+e.getMessage());
        }
    }

    public TestObject[] getTestResults(UserObject uo) throws AppException {
        throw new AppException(AppException.UNSUPPORTED_OPERATION, "FileTestFactory.getTestResults(UserObject user) - unsupported operation");                                                                            
    }

    public TestObject[] getTestResults(UserObject uo, int tid) throws AppException {
        throw new AppException(AppException.UNSUPPORTED_OPERATION, "FileTestFactory.getTestResults(UserObject user, int tid) - unsupported operation");                                                                                
    }

    public TestObject[] getTestResults(int tid) throws AppException {
        throw new AppException(AppException.UNSUPPORTED_OPERATION, "FileTestFactory.getTestResults(int tid) - unsupported operation");                                                                                
    }

    public TestObject[] getTestResults(CourseObject co) throws AppException {
        throw new AppException(AppException.UNSUPPORTED_OPERATION, "FileTestFactory.getTestResults(CourseObject course) - unsupported operation");                                                                                    
    }

    public TestObject[] getTestResults(UserObject uo, CourseObject co) throws AppException {
        throw new AppException(AppException.UNSUPPORTED_OPERATION, "FileTestFactory.getTestResults(UserObject user, CourseObject course) - unsupported operation");                                                                                        
    }

    public TestObject[] getTestResults(UserObject uo, CourseObject co, int tid) throws AppException {
        throw new AppException(AppException.UNSUPPORTED_OPERATION, "FileTestFactory.getTestResults(UserObject user, CourseObject course, int tid) - unsupported operation");                                                                                            
    }

    public TestObject[] getTestResults(CourseObject co, int tid) throws AppException {
        throw new AppException(AppException.UNSUPPORTED_OPERATION, "FileTestFactory.getTestResults(CourseObject course, int tid) - unsupported operation");                                                                                                
    }

    public TestObject[] getTestResults() throws AppException {
        throw new AppException(AppException.UNSUPPORTED_OPERATION, "FileTestFactory.getTestResults() - unsupported operation");                                                                                                    
    }

    /**
     * PRIVATE
     */
    private Node getUserNode(String username) throws AppException {
        Node userNode;

        // A null name is treated as not found rather than as an error.
        if (username == null) { return null; }

        try {
            // The search starts at the document root held by the base class and returns the first
            // user whose name attribute matches, ignoring case.
            tmpnodelist = XmlUtil.selectNodeList(_root, "users/user");
            userNode = null;
            for (int i = 0; i < tmpnodelist.getLength(); i++) {
                if (getAttributeValue(tmpnodelist.item(i), "name").equalsIgnoreCase(username)) {
                    userNode = tmpnodelist.item(i);
                    return userNode;
                }
            }
            return null;
        } catch (SAXException e){
            throw new AppException(0, "FileCourseResultFactory.getUserNode(username) - read user failed: "+e.getMessage());
        }
    }

    private Node getCourseNode(Node userNode, String courseTitle) throws AppException {
        Node courseNode;
        Node tmp;

        // Either argument being null yields null, which callers report as a missing course.
        if (userNode == null || courseTitle == null) { return null; }

        try {
            tmpnodelist = XmlUtil.selectNodeList(userNode, "courses/course");

            courseNode = null;
            // there should be just one COURSE element here...
            for (int i = 0; i < tmpnodelist.getLength(); i++) {
                // if the compared results are getting to differ only in case and not in
                // ALL letters, then can be used 'equalsIgnoreCase'
                tmp = XmlUtil.selectSingleNode(tmpnodelist.item(i), "title");
                // Unlike the user and test lookups, the title text must match exactly, case
                // included, and the first matching course element is returned.
                if (tmp != null && getElementValue(tmp).equals(courseTitle)) {
                    courseNode = tmpnodelist.item(i);
                    return courseNode;
                }
            }
            return null;
        } catch (SAXException e){
            throw new AppException(0, "FileCourseResultFactory.getCourseNode(userNode, courseTitle) - read course result failed: "+e.getMessage());
        }
    }

    /**
     * INNER CLASSES
     */
    private class MyTestObject extends TestObjectImpl {
        /**
         * Supplies the test's string ident, page reference and default data, which insertResult
         * and updateResult use both to find the test element and to fill attempts.
         */
        private TestEntry _entry;
        /**
         * False for a definition object and true for a result object; it decides what
         * getBinaryData returns.
         */
        private boolean   _result;
        /**
         * Holds the attempt's data for a result object; stays null on a definition object until
         * setBinaryData is called.
         */
        private String    _resultsData;

        /**
         * CREATE TEST
         */
        MyTestObject(TestEntry testEntry, int cpid) throws AppException {
            _entry = testEntry;
            _result = false;
            setID(_entry.getTID());
            // Registering here means any definition object built for this factory becomes
            // reachable through getTest by its TID.
            _TIDTable.put(new Integer(getID()), this);
            setCourseID(cpid);
            setName(_entry.getTitle());
            setDescription(_entry.getDescription());
        }

        /**
         * CREATE RESULT
         */
        MyTestObject(TestEntry testEntry, int cpid, String resultsData, int uid, int attempt) throws AppException {
            // Builds a result for an existing attempt and immediately gives it a new result ID and
            // an entry in the result table.
            _entry = testEntry;
            _result = true;
            setID(_entry.getTID());
            setCourseID(cpid);
            setName(_entry.getTitle());
            setDescription(_entry.getDescription());
            // The date is the time value zero, not the attempt's created attribute from the
            // document.
            setDate(new Date(0));
            setUserID(uid);
            setAttempt(attempt);
            setResultID(nextResultID());
            _TRIDTable.put(new Integer(getResultID()), this);
            _resultsData = resultsData;
        }

        /**
         * A result object returns its stored attempt data, while a definition object returns the
         * test's own data from the TestEntry.
         */
        public Reader getBinaryData() throws AppException {
            if (_result) {
                return new StringReader(_resultsData);
            } else {
                return new StringReader(_entry.getData());
            }
        }

        /**
         * Reads the whole reader into _resultsData in chunks of up to 4096 characters; 10000
         * characters arrive as 4096, 4096 and 1808, and the loop ends on the first read that
         * returns 0 or -1.
         */
        public void setBinaryData(Reader reader, int len) throws AppException {
            try {
                StringBuffer tmp = new StringBuffer();
                                                
                char c[] = new char[4096];
                int i=0;
                // The first read is done before the loop so the loop test can use its count; an
                // empty reader leaves _resultsData as the empty string, not null.
                i = reader.read(c);
                if(i > 0)
                    tmp.append(c, 0, i);

                while (i > 0) {
                    i = reader.read(c);
                    if(i > 0)
                        tmp.append(c, 0, i);
                }
                _resultsData = tmp.toString();
            } catch (IOException e) {
                // A read failure is reported with the UNSUPPORTED_OPERATION code and the I/O
                // message.
                throw new AppException(AppException.UNSUPPORTED_OPERATION,
                    "FileTestFactory.MyTestObject.setBinaryData(...) - reading data from reader failed: " + e.getMessage());
            }
        }

        public void updateTestInfo(StringWriter writer, int tid) throws AppException {
            throw new AppException(AppException.UNSUPPORTED_OPERATION, "FileTestFactory.MyTestObject.updateTestInfo(...) - unsupported operation");
        }

        /**
         * Adds a new attempt element for this object's user, course and test, creating the
         * test_data and test elements when absent, then gives this object a new result ID. The
         * user and course must already have elements in the document, or code 1 is thrown.
         */
        public void insertResult() throws AppException {
            UserObject uo;
            CourseObject co;
            Node        userNode;
            Node        courseNode;
            Node        testNode;
            Node        attemptNode;
                        
            try {
                /** Obtain the specified USER. */
                uo = _userFactory.getUser(getUserID());
                if (uo == null) {
                    throw new AppException(1, "no such user: "+getUserID());
                }
                        
                /** Obtain the specified COURSE. */
                co = _courseFactory.getCourse(getCourseID());
                if (co == null) {
                    throw new AppException(1, "no such course: "+getCourseID());
                }
                                                                
                /** Obtain the USER node from the RESULTS' Document representation. */
                userNode = getUserNode(uo.getUserName());
                if (userNode == null) {
                    throw new AppException(1, "no such user in the RESULTS file: "+uo.getUserName());
                }
                                
                /** Obtain the COURSE node from the RESULTS' Document representation. */
                courseNode = getCourseNode(userNode, co.getTitle());
                if (courseNode == null) {
                    throw new AppException(1, "no such course in the RESULTS file: "+co.getTitle());
                }
                
                /** Find the specified test data within the user's results data. */
                testNode = null;
                tmpnodelist = XmlUtil.selectNodeList(courseNode, "test_data/test");
                for (int i = 0; i < tmpnodelist.getLength(); i++) {
                    // As in getLastTestResult, the last test element whose ident matches, ignoring
                    // case, is the one used.
                    if (getAttributeValue(tmpnodelist.item(i), "ident").equalsIgnoreCase(_entry.getStrID())) {
                        testNode = tmpnodelist.item(i);
                    }
                }
                        
                /** IF there is no such test defined yet, RE-CREATE IT. */
                if (testNode == null) {
                    // firstly re-create the 'test_data' node
                    tmpnode = XmlUtil.selectSingleNode(courseNode, "test_data");
                    // An existing test_data element is reused, so a course never gains a second
                    // one here.
                    if (tmpnode == null) {
                        // re-create
                        tmpnode = createNode(courseNode, "test_data");
                    }
                    
                    // secondly re-create the 'test' node with the specified ident attribute
                    testNode = createNode(tmpnode, "test");
                    ((Element)testNode).setAttribute("ident", _entry.getStrID());
                }
                        
                /** Preprare the 'attempt' within RESULTS' document. */
                attemptNode = createNode(testNode, "attempt");
                ((Element)attemptNode).setAttribute("number", String.valueOf(getAttempt()));
                ((Element)attemptNode).setAttribute("pageref", _entry.getPageRef());
                ((Element)attemptNode).setAttribute("created", DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, new Locale("cs", "CZ")).format(new Date()));
                // IF data for new ResultObject are given, create new test result in the given XML file structure
                if (_resultsData != null) {
                    // Result data, when set, goes into the new attempt as CDATA; with no data the
                    // attempt starts as a copy of the test's own data.
                    setCDataValue(attemptNode, _resultsData);
                } else { // ELSE create new only for later use ("formal" insertResult())
                    // we must just set data of a test result as copied from the test structure 
                    setCDataValue(attemptNode, _entry.getData());
                }
                // Each successful insert takes a new ID, so inserting twice from one object
                // registers it under two result IDs and leaves it holding the later one.
                setResultID(nextResultID());
                _TRIDTable.put(new Integer(getResultID()), this);
            } catch (SAXException e){
                // XML failures are printed and rethrown as code 0; elements created before the
                // failure stay in the document.
                e.printStackTrace();
                throw new AppException(0, "FileTestFactory.MyTestObject.insertResult() - inserting data into XML structure failed: "+e.getMessage());
            }
        }

        /**
         * Rewrites the CDATA of an attempt that must already exist; unlike insertResult it never
         * creates elements, and a missing user, course, test or attempt raises code 1.
         */
        public void updateResult() throws AppException {
            UserObject userObject;
            CourseObject courseObject;
            Node        userNode;
            Node        courseNode;
            Node        attemptNode;
            Node        testNode;
                
            try {
                /** Obtain the specified USER. */
                userObject = _userFactory.getUser(getUserID());
                if (userObject == null) {
                    throw new AppException(1, "no such user: "+getUserID());
                }
                        
                /** Obtain the specified COURSE. */
                courseObject = _courseFactory.getCourse(getCourseID());
                if (courseObject == null) {
                    throw new AppException(1, "no such course: "+getCourseID());
                }
                                                                
                /** Obtain the USER node from the RESULTS' Document representation. */
                userNode = getUserNode(userObject.getUserName());
                if (userNode == null) {
                    throw new AppException(1, "no such user in the RESULTS file: "+userObject.getUserName());
                }
                                
                /** Obtain the COURSE node from the RESULTS' Document representation. */
                courseNode = getCourseNode(userNode, courseObject.getTitle());
                if (courseNode == null) {
                    throw new AppException(1, "no such course in the RESULTS file: "+courseObject.getTitle());
                }

                /** Obtain the TEST node from the RESULTS' Document representation. */                
                testNode = null;
                tmpnodelist = XmlUtil.selectNodeList(courseNode, "test_data/test");
                // The last test element whose ident matches, ignoring case, is the one used.
                for (int i = 0; i < tmpnodelist.getLength(); i++) {
                    if (getAttributeValue(tmpnodelist.item(i), "ident").equalsIgnoreCase(_entry.getStrID())) {
                        testNode = tmpnodelist.item(i);
                    }
                }
                if (testNode == null) {
                    throw new AppException(1, "no such test for the specified user and course in the RESULTS file: "+_entry.getStrID());
                }
                
                /** Find the specified ATTEMPT within the user's results data. */
                attemptNode = null;
                tmpnodelist = XmlUtil.selectNodeList(testNode, "attempt");
                // Attempts are matched on their parsed number attribute, and without a break the
                // last attempt with that number is used.
                for (int i = 0; i < tmpnodelist.getLength(); i++) {
                    if (StringUtils.parseInt(getAttributeValue(tmpnodelist.item(i), "number")) == getAttempt()) {
                        attemptNode = tmpnodelist.item(i);
                    }
                }
                if (attemptNode == null) {
                    throw new AppException(1, "no such attempt for the given test for the specified user and course in the RESULTS file: "+getAttempt());
                }
                        
                /** Fill the attempt with the result data. */
                if (_resultsData != null) {    
                    // Stored result data replaces the attempt's content; with none, the attempt is
                    // reset to the test's own data.
                    setCDataValue(attemptNode, _resultsData);
                } else {
                    setCDataValue(attemptNode, _entry.getData());
                }
            } catch (SAXException e){
                // XML failures are printed and rethrown as code 0; the result ID and table entries
                // are not touched on this path.
                e.printStackTrace();
                throw new AppException(0, "FileTestFactory.MyTestObject.updateResult() - updating data in XML structure failed: "+e.getMessage());
            }                        
        }

        /**
         * A test definition cannot be inserted through this factory; only results are written.
         */
        public void insert() throws AppException {
            throw new AppException(AppException.UNSUPPORTED_OPERATION, "FileTestFactory.MyTestObject.insert() - unsupported operation");
        }

        /**
         * Neither tests nor results can be removed through this factory, so both delete methods
         * only throw.
         */
        public void delete() throws AppException {
            throw new AppException(AppException.UNSUPPORTED_OPERATION, "FileTestFactory.MyTestObject.delete() - unsupported operation");
        }

        public void deleteResult() throws AppException {
            throw new AppException(AppException.UNSUPPORTED_OPERATION, "FileTestFactory.MyTestObject.deleteResult() - unsupported operation");                                                                                        
        }
    } // end of MyTestObject
    
}
