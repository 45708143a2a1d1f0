/*
 * Reads a course manifest from a folder, checks it and turns its settings into a new course,
 * storing the manifest XML as the course's binary data. The constructor picks the first XML file
 * whose root is manifest, rejects the wrong schema or a missing resources list, and keeps the test
 * and condition attribute nodes of the resources. Because those nodes belong to the parsed DOM,
 * setAttributes can rewrite their values in place, and a later write serializes the changed
 * document. checkAttributes passes only once every kept test value has become "TID" plus a number
 * and every condition value has become a number; update then stores the rewritten XML.
 */
package com.ralnono.edoceo.admin;

import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.course.XMLManifest;
import com.ralnono.edoceo.course.extend.TransformXMLManifest;
import com.ralnono.edoceo.user.ProfileImpl;
import com.ralnono.edoceo.user.extend.AdvancedProfileImpl;
import com.ralnono.edoceo.utils.StringUtils;
import com.ralnono.edoceo.utils.XmlUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ImportCourse {
	private XMLManifest _manifest;
	/**
	 * Stays 0 unless a source type matches one of two names; if both appear, the one later in the
	 * list decides.
	 */
	private int         _type; // content source type
	private boolean     _has_test;
	private boolean     _has_sound;
	private boolean     _has_video;
	private String      _base_dir; // course base dir
	private String      _title;
	private String      _syllabus;
	private int         _interaction;
	private String      _version;
	private String      _catalogue;
	private Date        _created;
	/**
	 * Holds live Attr nodes, not their values, so setAttributes edits the manifest document
	 * itself.
	 */
	private Vector      _test_attributes      = new Vector();
	private Vector      _condition_attributes = new Vector();

	/**
	* Initialize member fields with course settings.
	* Uses internally for create course from import manifest.
	* @param path folder containing the content manifest.
	* @param dir_name base dir of course.
	* @see AppException
	* @see CourseImpl
	*/
	public ImportCourse(String path, String dir_name) throws FileNotFoundException, SAXException, IOException, AppException {
		_base_dir = dir_name;

		// Null means no XML file in the folder has a manifest root.
		Document doc = findManifest(path);

		if (doc == null)
			throw new FileNotFoundException("No manifest found in this folder.");

		_manifest = new XMLManifest(doc);

		if (_manifest.isManifest() == false) {
			Edoceo.getApp().logError(1, "Bad Import file format - can't find the root of the manifest");
			throw new AppException(AppException.BAD_FILE_FORMAT , "Not a course manifest.");
		}

		String schema = _manifest.getSchema();

		// check schema name
		if (schema.equals("eDoceo Content") == false) {
			Edoceo.getApp().logError(1, "Bad Import file format - not valid XML schema: " + schema);
			throw new AppException(AppException.BAD_FILE_FORMAT, "Not valid XML schema: " + schema);
		}

		NodeList resourceList = _manifest.getResourcesList();

		if (resourceList == null) {
			Edoceo.getApp().logError(1, "(ImportCourse.constructor()) can't find the resources of the manifest");
			throw new AppException(AppException.BAD_FILE_FORMAT , " Not a resources in manifest.");
		}

		// Both scans also drop empty test and condition attributes from the resources, so they are
		// absent from the XML saved later.
		parseTestNames(_test_attributes, resourceList);
		parseConditionNames(_condition_attributes, resourceList);
		// True only if at least one resource kept a non-empty test attribute.
		_has_test = (_test_attributes.size() > 0);

		_type = 0;

		String types[] = _manifest.getSourceTypes();

		for (int i = 0; i < types.length; i++) {
			if (types[i].equalsIgnoreCase("Macromedia AuthorWare") == true)
				_type = 1;
			if (types[i].equalsIgnoreCase("Not Specify") == true)
				_type = 2;
		}

		_title = _manifest.getTitle();

		if (_title.length() == 0)
			_title = "Not named";

		_syllabus = _manifest.getSyllabus();
		_interaction = StringUtils.parseInt(_manifest.getInteraction());
		_version = _manifest.getVersion();

		if (_version.length() == 0)
			_version = "1.0";

		_catalogue = _manifest.getCatalogueTitle();

		if (_catalogue == null)
			_catalogue = "";

		_has_sound = (_manifest.getSound().length() > 0);
		_has_video = (_manifest.getVideo().length() > 0);
		// Runs after _title is set because parseCreateDate puts the title in its log messages.
		_created   = parseCreateDate(_manifest.getDateCreated());
	} // ImportCourse();

	/**
	 * Parse str_date to struct of Java date.
	 * @param str_date date in format "yyyy/mm/dd" or "dd.mm.yyyy".
	 * @return Date parsing date, or the current date if it can't be parsed.
	*/
	private Date parseCreateDate(String str_date) {
		// Stays the current time unless parsing succeeds, so any bad input still yields a date.
		Date          cur_date  = new Date();
		boolean       badFormat =  false;
		int           year      =  0;
		int           month     =  0;
		int           date      =  0;
		int           index2    =  0;
		int           index1    =  0;

		if ((str_date == null) || (str_date.length() == 0))
			return cur_date;

		try {
			// The slash form is tried first, e.g. "2004/03/15" gives year 2004, month 3, day 15,
			// while "15.03.2004" gives day 15, month 3, year 2004.
			index2 = str_date.indexOf("/", index1);
		
			if (index2 == -1) {
				index2 = str_date.indexOf(".", index1);

				// Only a string with neither separator counts as badFormat; one with a single
				// separator, such as "2004/03", makes substring throw and is logged in the catch
				// instead.
				if (index2 == -1)
					badFormat = true;
				else {
					date = Integer.parseInt(str_date.substring(0, index2));
					index1 = index2 + 1;
					index2 = str_date.indexOf(".", index1);
					month = Integer.parseInt(str_date.substring(index1, index2));
					index1 = index2 + 1;
					year = Integer.parseInt(str_date.substring(index1));
				}
			} else {
				year = Integer.parseInt(str_date.substring(0, index2));
				index1 = index2 + 1;
				index2 = str_date.indexOf("/", index1);
				month = Integer.parseInt(str_date.substring(index1, index2));
				index1 = index2 + 1;
				date = Integer.parseInt(str_date.substring(index1));
			}

			if (badFormat == false) {
				// calendar months are zero-based
				GregorianCalendar cal = new GregorianCalendar(year, month - 1, date);
				cur_date = cal.getTime();
			}
		} catch (Throwable ex) {
			Edoceo.getApp().logError(5, "error in import course " + _title + " " + ex.toString());
		}

		// The catch block leaves badFormat false, so this message appears only when no separator
		// was found.
		if (badFormat)
			Edoceo.getApp().logError(1, "Imported course " + _title + " has a bad format of \"created date\": " + str_date);

		return cur_date;
	} // parseCreateDate();

	/**
	 * Find name of attribute in NodeList of elements.
	 * Inserting all non-empty attributes in vector attribs, empty ones are removed.
	*/
	private void parseAttributes(Vector attribs, NodeList resources, String attrib_name) throws SAXException {
		Attr attribute;

		for (int i = 0; i < resources.getLength(); i++) {
			// Every item is cast to Element, so the list must hold elements only.
			Element resource = (Element)resources.item(i);
			attribute = resource.getAttributeNode(attrib_name);

			if (attribute != null) {
				String value = attribute.getValue();

				if ((value != null) && (value.length() != 0))
					attribs.addElement(attribute);
				else
					resource.removeAttributeNode(attribute);
			}
		}
	} // parseAttributes();
	
	/**
	 * Collect the test attributes of the resources.
	 * @see ImportCourse#parseAttributes(java.util.Vector, org.w3c.dom.NodeList, java.lang.String) 
	 */
	private void parseTestNames(Vector attribs, NodeList resources) throws SAXException {
		parseAttributes(attribs, resources, "test");
	} // parseTestNames();

	/**
	 * Collect the condition attributes of the resources.
	 * @see ImportCourse#parseAttributes(java.util.Vector, org.w3c.dom.NodeList, java.lang.String) 
	 */
	private void parseConditionNames(Vector attribs, NodeList resources) throws SAXException {
		parseAttributes(attribs, resources, "condition");
	} // parseConditionNames();

	/**
	 * Distinct test file names taken from the test attributes.
	 */
	public Enumeration enumTestFileNames() {
		Hashtable names = new Hashtable();

		for (int i = 0; i < _test_attributes.size(); i++) {
			String temp       = ((Attr)_test_attributes.elementAt(i)).getValue();
			String name = null;

			try {
				// Takes the text between the first character and the first comma, e.g. "xabc,7"
				// gives "abc"; a value with no comma throws, is logged, and is skipped.
				name = temp.substring(1, temp.indexOf(','));
			} catch (Throwable ex) {
				Edoceo.getApp().logWarning(3, "Import/enumTests() - bad test ident format" + temp, null);
			}

			// The Hashtable removes duplicate names, and its enumeration order is not the order of
			// the attributes.
			if ((name != null) && (names.containsKey(name) == false))
				names.put(name, name);
		}

		return names.elements();
	} // enumTestFileNames();

	/**
	 * Names of the condition files to import.
	 */
	public Enumeration enumConditionsFileNames() {
		Vector files = new Vector();

		// One fixed file name is returned whenever any condition attribute exists, however many
		// there are.
		if (_condition_attributes.size() > 0)
			files.addElement("cond.xml");

		return files.elements();
	} // enumConditionsFileNames();

	/**
	 * Rewrites each test attribute whose value equals the test's ident to "TID" plus the test ID,
	 * e.g. ID 42 gives "TID42".
	 */
	public void setAttributes(com.ralnono.edoceo.course.TestImpl test) throws SAXException, AppException {
		for (int i = 0; i < _test_attributes.size(); i++) {
			Attr   attribute = (Attr)_test_attributes.elementAt(i);

			// Only attributes still holding the raw ident match, so a second call for the same
			// test changes nothing. The separator before the file name may be '/' or a backslash.
			if (attribute.getValue().replace('\\', '/').equals(test.getIdent().replace('\\', '/')) == true)
				attribute.setValue("TID" + String.valueOf(test.getID()));
		}
	} // setAttributes();

	/**
	 * Unlike the test version, the match is exact with no separator change, and the value becomes
	 * the bare ID, e.g. 7 gives "7".
	 */
	public void setAttributes(ConditionImpl condition) throws SAXException, AppException {
		for (int i = 0; i < _condition_attributes.size(); i++) {
			Attr   attribute = (Attr)_condition_attributes.elementAt(i);

			if (attribute.getValue().equals(condition.getIdent()) == true)
				attribute.setValue(String.valueOf(condition.getID()));
		}
	} // setAttributes(Condition);

	/**
	 * Check that all test and condition attributes were replaced by IDs.
	 */
	public void checkAttributes() throws AppException {
		Attr attribute;

		for (int i = 0; i < _test_attributes.size(); i++) {
			attribute = (Attr)_test_attributes.elementAt(i);
			String tmp = attribute.getValue();

			// "TID42" passes; "TID" or "TIDx" fails the number check below, and an untouched ident
			// fails here.
			if (tmp.startsWith("TID") == false)
				throw new AppException(AppException.BAD_FILE_FORMAT, "no test section set for " + tmp);

			try {
				Integer.parseInt(tmp.substring(3));
			} catch (Throwable ex) {
				throw new AppException(AppException.BAD_FILE_FORMAT, "no test section set for " + tmp);
			}
		}

		for (int i = 0; i < _condition_attributes.size(); i++) {
			attribute = (Attr)_condition_attributes.elementAt(i);
			String tmp = attribute.getValue();

			try {
				// A condition value that was never replaced fails unless its ident happens to be
				// an integer.
				Integer.parseInt(tmp);
			} catch (Throwable ex) {
				throw new AppException(AppException.BAD_FILE_FORMAT, "no condition for " + tmp);
			}
		}
	} // checkAttributes();

	private Document findManifest(String folder) throws IOException, SAXException {
		String[] names = new File(folder).list(); // list files in dir

		// The first file in listing order with a manifest root wins; other XML files are parsed
		// and discarded, and File.list gives no guaranteed order.
		for (int i = 0; i < names.length; i++) {
			if (names[i].toLowerCase().endsWith(".xml") == true) {
				Document doc = null;
				Reader reader = XmlUtil.readXmlFile(folder + File.separatorChar + names[i]);
				doc = XmlUtil.parse(reader);

				if (XmlUtil.selectSingleNode(doc, "/manifest") != null) {
					// convert the found manifest before use
					return TransformXMLManifest.transformAll(doc);
				}
			}
		}
		return null;
	} // findManifest();

	/**
	 * Serializes whatever the manifest's document holds at call time, including attribute values
	 * already rewritten.
	 */
	private void write(Writer writer) throws IOException {
		XmlUtil.serialize(_manifest.getDocument(), writer);
	}

	/**
	 * Create a course from the manifest.
	 * The catalogue code is made unique among the courses of the profile.
	 */
	public CourseImpl createCourse(AdvancedProfileImpl profile) throws AppException, IOException {
		// An empty code becomes 8 random hex characters and a longer one is cut to 8, e.g.
		// "ABCDEFGHIJ" gives "ABCDEFGH".
		if (_catalogue.length() == 0)
			_catalogue = StringUtils.getRandomHexString(8);
		else if (_catalogue.length() > 8)
			_catalogue = _catalogue.substring(0, 8);

		// On a clash the code is replaced by a random one, not adjusted, and the loop repeats
		// until the profile has no course with that code.
		while (profile.getCourse(_catalogue) != null)
			_catalogue = StringUtils.getRandomHexString(8);

		CourseImpl course = (CourseImpl) ((ProfileImpl) profile).createCourse();
		course.setTitle(_title);
		course.setSyllabus(_syllabus);
		course.setInteraction(_interaction);
		course.setBasePath(_base_dir);
		course.setTest(_has_test);
		course.setSound(_has_sound);
		course.setVideo(_has_video);
		course.setEnabled(true);
		course.setType(_type);
		course.setVersion(_version);
		course.setCode(_catalogue);
		course.setCreateDate(_created);

		// The course is valid from now until the same moment one year later; Calendar.add moves
		// Feb 29 to Feb 28 in a non-leap year.
		Date now = new Date();
		course.setValidFrom(now);

		Calendar validto = Calendar.getInstance();
        validto.setTime(now);
        validto.add(Calendar.YEAR, 1);

		course.setValidTo(validto.getTime());
		course.setCredit(0);

		// The XML is captured now, so attribute rewrites made after this call reach the course
		// only through update.
		StringWriter writer = new StringWriter();
		write(writer);
		String buffer = writer.toString();
		StringReader reader = new StringReader(buffer);
		// The length passed is the character count of the serialized string.
		course.setBinaryData(reader, buffer.length());

		return course;
	} // createCourse();

	/**
	 * Update binary XML data of course.
	 */
	public void update(CourseImpl course) throws AppException, IOException {
		// Re-serializes the current document, so test and condition IDs set since createCourse
		// replace the stored XML before course.update() runs.
		StringWriter writer = new StringWriter();
		write(writer);
		String buffer = writer.toString();
		StringReader reader = new StringReader(buffer);
		course.setBinaryData(reader, buffer.length());

		course.update();
	} // update();
} // ImportCourse();
