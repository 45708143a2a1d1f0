/*
 * Carries one course's title, paths, manifest, tests, conditions and creation time, all set by the
 * constructor. From these it provides a test lookup, a type code, a feature bitmask, an ordering
 * and a date string.
 */
package com.ralnono.edoceo.player;

import com.ralnono.edoceo.course.XMLManifest;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CourseEntry {
	private String _title;
	private String _path;
	private String _basePath;
	private XMLManifest _manifest;
	private String _data;
	private int _cid;
	private TestEntry[] _tests;
	private ConditionEntry[] _conditions;
	private Date _created;
	
	public CourseEntry(int cid, String title, String path, String basePath, XMLManifest manifest, 
		String data, TestEntry[] tests, ConditionEntry[] conditions, Date created) {
		_cid = cid;
		_title = title;
		_path = path;
		_basePath = basePath;
		_manifest = manifest;
		_data = data;
		_tests = tests;
		_conditions = conditions;
		_created = created;
	}

	public String getTitle() {
		return _title;
	}

	public String getPath() {
		return _path;
	}
	
	public String getBasePath() {
		return _basePath;
	}
	
	public XMLManifest getManifest() {
		return _manifest;
	}
	
	public String getData() {
		return _data;
	}
	
	public int getCID() {
		return _cid;
	}
	
	public TestEntry[] getTests() {
		return _tests;
	}
	
	public ConditionEntry[] getConditions() {
		return _conditions;
	}
	
	/**
	 * Scans the tests in order and returns the first one with this TID, or null when none matches.
	 */
	public TestEntry getTest(int tid) {
		for (int i=0; i<_tests.length; i++) {
			if (_tests[i].getTID() == tid) return _tests[i];
		}
		return null;
	}
	
	/**
	 * Reads only the first manifest source type, ignoring case: AuthorWare gives 1, "Not Specify"
	 * gives 2, and anything else gives 0.
	 */
	public int getType() {
		if (_manifest.getSourceTypes()[0].equalsIgnoreCase("Macromedia AuthorWare") )
			return 1;
		else if (_manifest.getSourceTypes()[0].equalsIgnoreCase("Not Specify")) 
			return 2;
		else
			return 0;
	}

	/**
	 * Builds the bitmask from the manifest: sound adds 1, video adds 2 and tests add 4, so a
	 * course with sound and tests yields 5.
	 */
	public int getFlags() {
		int flag = 0;
		if (_manifest.getSound().length() > 0) flag++;
		if (_manifest.getVideo().length() > 0) flag+=2;
		if (_manifest.hasTests()) flag+=4;
		return flag;
	}
	
	/**
	 * Subtracts this CID from the other entry's CID, so entries with larger CIDs sort first.
	 */
	public int compareTo(Object obj) {
		return ((CourseEntry)obj).getCID() - _cid;
	}
	
	public String toString() {
		return _title;
	}
	
	/**
	 * Formats hours, minutes and seconds, then day, month and year, with a trailing space.
	 */
	public String getDateCreated() {
		SimpleDateFormat simple = new SimpleDateFormat("HH:mm:ss dd.MM.yyyy ");
		return simple.format(_created);
	}
}
