/*
 * Reads the player's settings file, then builds one CourseEntry for each subdirectory of
 * rootpath/courses. Each course, test and condition gets a number from static counters, which the
 * constructor resets to zero. The inherited document buffer (_doc, _root) is reused for every
 * file, and each loadDocument call replaces it, so the manifest is kept aside while cond.xml is
 * read and restored afterwards. Test and condition references in the manifest and in cond.xml are
 * rewritten to the generated TID and PID numbers before the course and its tests are serialized.
 * Read failures are shown in a dialog and printed, and loading goes on.
 */
package com.ralnono.edoceo.player;

import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.course.XMLManifest;
import com.ralnono.edoceo.utils.StringUtils;
import com.ralnono.edoceo.utils.XMLDoc;
import com.ralnono.edoceo.utils.XmlUtil;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class XMLPlayer extends XMLDoc {
	private int         _port;
	private String      _resultsFile;
	private String      _rootPath;
	private CourseEntry _courseEntries[];
	private boolean     _logInfo;
	private Locale      _lang;
	private String      _browserLocation;
	private boolean     _showLogArea;				
	/**
	 * These are static, so all instances share them, and each constructor resets them; numbers are
	 * therefore unique only within one course scan.
	 */
	private static int _CID; //course id
	private static int _TID; //test id
	private static int _PID; //condition id
	public XMLPlayer(String filename)
	{
		try {
			loadDocument(filename);
			Node root = getRoot();
			// Missing elements fall back to the defaults given here, so a file with no port
			// element gives 8333.
			_port = StringUtils.parseInt(getElementValue(root, "port", "8333"));
			_resultsFile = getElementValue(root, "results", "results.xml");
			_rootPath = getElementValue(root, "rootpath", "");
			_logInfo = StringUtils.parseBool(getElementValue(root, "logdetails", "false"));
			_showLogArea = StringUtils.parseBool(getElementValue(root, "showlog", "false"));
			_browserLocation = getElementValue(root, "browser_location", "");
			String lang = getElementValue(root, "language", "cs_CZ");
			_lang = StringUtils.getLocale(lang);
			// Resources lookups made after this point use the configured locale.
			Resources.defaultLocale = _lang;
			_CID = 0;
			_TID = 0;
			_PID = 0;
		} catch (SAXException e) {
			JOptionPane.showMessageDialog(PlayerServer.getConsole(), 
				Resources.getText("inifile.read.failed", new String[] {filename, e.getMessage()}), 
				Resources.getText("error"), JOptionPane.ERROR_MESSAGE
			);
			e.printStackTrace();
		} catch (IOException e) {
			JOptionPane.showMessageDialog(PlayerServer.getConsole(), 
				Resources.getText("inifile.read.failed", new String[] {filename, e.getMessage()}), 
				Resources.getText("error"), JOptionPane.ERROR_MESSAGE
			);
			e.printStackTrace();
		}	
		//read courses
		try {
			// The course scan runs whether or not the settings loaded; if the scan throws,
			// _courseEntries stays null.
			_courseEntries = getCourseEntries(new File(_rootPath + File.separator + "courses" ));
		} catch (IOException e) {
			JOptionPane.showMessageDialog(PlayerServer.getConsole(), 
				Resources.getText("coursedir.read.failed", 
					new String[] {_rootPath + File.separator + "courses", e.getMessage()}), 
				Resources.getText("error"), JOptionPane.ERROR_MESSAGE
			);
			e.printStackTrace();
		}
		// The scan leaves the last loaded course or test file in the shared buffer; clearing it
		// drops that document.
		_doc = null;
	}
	//get all courses in the directory
	private CourseEntry[] getCourseEntries(File dir) throws IOException
	{
		// Only a directory is accepted, and this IOException reaches the constructor's dialog.
		// Each subdirectory is handled in its own try block, so a broken course is reported and
		// skipped while the rest still load.
		if (!dir.isDirectory()) {
			throw new IOException(dir.getAbsolutePath() + " is not a directory");
		}
		// File.listFiles gives no fixed order, so course numbers follow whatever order the file
		// system returns.
		File[] courseDirs = dir.listFiles();
		Vector entries = new Vector();
		for (int i = 0; i < courseDirs.length; i++) {
			// Plain files lying directly in courses are ignored.
			if (courseDirs[i].isDirectory()) {
				try {
					String path = courseDirs[i].getAbsolutePath();
					Date created = new Date(courseDirs[i].lastModified());
					//check for manifest...
					File tmp[] = new File(path).listFiles();
					XMLManifest man = null;
					// The first .xml file that XMLManifest accepts wins. Because loadDocument
					// replaces _doc, the break leaves the manifest in the buffer. Files that fail
					// to parse are printed and skipped.
					for (int j = 0; j < tmp.length; j++) {
						try {
							if (tmp[j].getName().toLowerCase().endsWith(".xml")) {
								loadDocument(tmp[j].getAbsolutePath());
								man = new XMLManifest(_doc);
								if (man.isManifest()) {
									break;
								} else {
									man = null;
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// A course without a manifest throws here and is skipped by the catch at the
					// end of the loop.
					if (man == null) {
						throw new AppException(0, "No course manifest found!");
					}
					// Path of the course relative to the root; on Windows a course dir ending in
					// courses\algebra gives \courses\algebra.
					String basePath = "\\courses" + path.substring(dir.getAbsolutePath().length());
					//collect the test resources of the manifest
					Vector tests = new Vector();
					Vector testIDs = new Vector();
					Vector testStrs = new Vector();
					Vector testPageRefs = new Vector();
					Hashtable teststrToTestid = new Hashtable();
					tmpnodelist = XmlUtil.selectNodeList(_doc.getDocumentElement(), "/manifest/resources/resource");
					for (int j = 0; j < tmpnodelist.getLength(); j++) {
						if (getAttributeValue(tmpnodelist.item(j), "type").equalsIgnoreCase("test")) {
							tests.add(tmpnodelist.item(j));
							String testStr = getAttributeValue(tmpnodelist.item(j), "test");
							testStrs.add(testStr);
							testPageRefs.add(getAttributeValue(tmpnodelist.item(j), "identifier"));
							// Every test resource takes the next TID, even one with an empty test
							// attribute that is skipped later, so the used TIDs can have gaps.
							int tid = ++_TID;
							testIDs.add(new Integer(tid));
							//change the "test" attribute to our tid
							((Element)tmpnodelist.item(j)).setAttribute("test", "TID" + tid);
							// Maps the original test value to its new TID string, so the third
							// test found overall maps to TID3; cond.xml items are rewritten
							// through this map below.
							teststrToTestid.put(testStr, "TID"+tid);
						}
					}
					//get conditions
					Document manDoc = _doc;
					// The manifest is held in manDoc because reading cond.xml replaces _doc;
					// without the restore further down, the course would be saved with the
					// condition file. With no cond.xml the course gets an empty condition array.
					ConditionEntry[] conditions = new ConditionEntry[0];
					File condFile = null;
					for (int j = 0; j < tmp.length; j++) {
						try {
							// The file name is matched ignoring case.
							if (tmp[j].getName().equalsIgnoreCase("cond.xml")) {
								condFile = tmp[j];
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if (condFile != null) {
						//file exists
						loadDocument(condFile.getAbsolutePath());
						Vector conds = new Vector();
						tmpnodelist = XmlUtil.selectNodeList(_root, "condition");
						for (int j = 0; j < tmpnodelist.getLength(); j++) {
							// The ident is the key that manifest resources use in their condition
							// attribute.
							int hashId = StringUtils.parseInt(getAttributeValue(tmpnodelist.item(j), "ident"));
							Node itemNode = XmlUtil.selectSingleNode(tmpnodelist.item(j), "item");
							// Only test items are rewritten; their value becomes the TID mapped
							// above for the same original string.
							if (getAttributeValue(itemNode, "type").equalsIgnoreCase("test")) {
								//change the "test" value to our tid
								String testStr = getAttributeValue(itemNode, "value");
								((Element)itemNode).setAttribute("value", (String)teststrToTestid.get(testStr));
							}
							// The condition is serialized after the rewrite, so the stored XML
							// carries the TID; it also takes the next PID.
							ConditionEntry ce = new ConditionEntry(++_PID, hashId, saveNodeAsString(tmpnodelist.item(j)));
							conds.add(ce);
						}
						conditions = new ConditionEntry[conds.size()];
						for (int j = 0; j < conds.size(); j++) {
							conditions[j] = (ConditionEntry)conds.get(j);
						}
					}
					_doc = manDoc;
					//now check the 'condition' attributes in the manifest for <resource/> elements
					tmpnodelist = XmlUtil.selectNodeList(_doc.getDocumentElement(), "/manifest/resources/resource");
					for (int j = 0; j < tmpnodelist.getLength(); j++) {
						// A condition attribute is replaced by the PID of the matching cond.xml
						// entry, so condition="17", with ident 17 given PID 3, becomes
						// condition="3". With no match the attribute stays removed, and with
						// several matches the last one wins.
						if (getAttributeValue(tmpnodelist.item(j), "condition").length() > 0 ) {
							int hashId = StringUtils.parseInt(getAttributeValue(tmpnodelist.item(j), "condition"));
							((Element)tmpnodelist.item(j)).removeAttribute("condition");
							for (int k = 0; k < conditions.length; k++) {
								if (conditions[k].getHashID() == hashId) {
									((Element)tmpnodelist.item(j)).setAttribute("condition", String.valueOf(conditions[k].getPID()));
								}
							}
						}
					}
					// Serializes the manifest with both rewrites applied.
					String courseData = saveAsString();
					Vector testEntries = new Vector();
					for (int j = 0; j < tests.size(); j++) {
						Node testNode = (Node)tests.get(j);
						String testStr = (String)testStrs.get(j);
						String pageRef = (String)testPageRefs.get(j);
						// Resources with an empty test value produce no TestEntry.
						if (testStr.length() == 0) {
							continue;
						}
						// The first character is dropped and the value is split at the first
						// comma, so Xquiz.xml,s2 gives file quiz.xml and section s2. A value
						// without a comma throws, and the whole course is skipped.
						String testname = testStr.substring(1, testStr.indexOf(','));
						String section = testStr.substring(testStr.indexOf(',') + 1);
						// Loads the test file from the course directory into the buffer, replacing
						// the manifest, which is already serialized.
						loadDocument(path + File.separator + testname);
						tmpnodelist = XmlUtil.selectNodeList(_root, "section");
						for (int k = 0; k < tmpnodelist.getLength(); k++) {
							// Only the first section whose ident matches, ignoring case, becomes
							// an entry. With no match the test is dropped and its TID stays
							// unused.
							if (getAttributeValue(tmpnodelist.item(k), "ident").equalsIgnoreCase(section)) {
								String title = getElementValue(tmpnodelist.item(k), "title", "");
								String descr = getElementValue(tmpnodelist.item(k), "comment", "");
								// After createNodes runs on the root, the matched section is
								// appended to it; the serialized string and the live document are
								// then stored in the entry.
								createNodes(_root, 0, "section");
								_root.appendChild(tmpnodelist.item(k));
								// The TID comes from the same index j, since tests and testIDs
								// were filled in step.
								int newTID = ((Integer)testIDs.get(j)).intValue();
								testEntries.add(
									new TestEntry( newTID,
												   testStr,
												   title,
												   descr,
												   pageRef,
												   saveAsString(), 
												   _doc
												 )
								);
								break;
							}
						}
						//finished for test j
					}
					TestEntry[] tests1 = new TestEntry[testEntries.size()];
					for (int j = 0; j < tests1.length; j++) {
						tests1[j] = (TestEntry)testEntries.get(j);
					}
					// A course number is taken only here, after every step has succeeded, so
					// failed courses leave no gap in CIDs but may already have used TIDs and PIDs.
					entries.add(
						new CourseEntry( ++_CID,
										 man.getTitle(), 
										 path, 
										 basePath,
										 man, 
										 courseData, 
										 tests1,
										 conditions,
										 created
										)
					);
				} catch (Exception e) {
					// The failure is reported in a dialog and on the console, then the loop goes
					// on with the next directory.
					JOptionPane.showMessageDialog(PlayerServer.getConsole(),
						Resources.getText("read.course.from.dir.failed", 
							new String[] {courseDirs[i].getAbsolutePath()}), 
						Resources.getText("error"), JOptionPane.ERROR_MESSAGE);
					System.out.println(Resources.getText("read.course.from.dir.failed", 
						new String[] {courseDirs[i].getAbsolutePath()}));
					e.printStackTrace();
				}
			}
		}
		CourseEntry[] result = new CourseEntry[entries.size()];
		entries.copyInto(result);
		return result;
	}
	public int getPort() { return _port;}
	/**
	 * Lets the configured port be overridden after loading.
	 */
	public void setPort(int portNumber) { _port = portNumber;}
	public String getResultsFile() { return _resultsFile; }
	public String getRootPath() {return _rootPath;}
	/**
	 * Null if the courses directory could not be read.
	 */
	public CourseEntry[] getCourseEntries() {return _courseEntries; }
	public boolean logDetails() { return _logInfo; }
	public Locale  getLanguage() {return _lang; }
	public String  getBrowserLocation() {return _browserLocation; }
	public boolean showLogArea() { return _showLogArea; }
}
