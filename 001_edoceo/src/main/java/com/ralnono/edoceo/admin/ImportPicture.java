package com.ralnono.edoceo.admin;

import com.ralnono.edoceo.Test;
import com.ralnono.edoceo.utils.FileUtil;
import com.ralnono.edoceo.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;

/**
 * Upload of the picture of an image-map question into resources/images of the course of the test
 * named by the form field "testID".
 */
public class ImportPicture {

	private static final String IMAGES = "resources/images/";

	private String _cesta = "";
	private String _jmeno = "";
	private String _cesta_pro_applet = "";

	public ImportPicture() {
	}

	/**
	 * Stores the uploaded picture and returns the other form fields, name -> its (first) value as
	 * a String.
	 */
	public Hashtable upload(HttpServletRequest req, AdminProfileImpl profile) throws IOException
	{
		UploadPage up = new UploadPage(profile.getCorePath());
		Hashtable table = up.parseRequest(req);
		Hashtable fields = new Hashtable();
		byte[] data = null;
		Enumeration en = table.keys();
		while (en.hasMoreElements()) {
			String name = (String)en.nextElement();
			Object obj = table.get(name);
			if (obj instanceof Hashtable) {
				data = (byte[])((Hashtable)obj).get("content");
				_jmeno = FileUtil.getFullFileName((String)((Hashtable)obj).get("filename"));
			} else {
				fields.put(name, ((String[])obj)[0]);
			}
		}

		Test test = profile.getTestEdit(StringUtils.parseInt((String)fields.get("testID")));
		String base = profile.getCourse(test.getCourseID()).getBaseDir();
		_cesta = IMAGES + _jmeno;

		StringBuffer path = new StringBuffer();
		FileUtil.appendPath(path, profile.getCorePath());
		FileUtil.appendPath(path, base);
		FileUtil.appendPath(path, IMAGES.replace('/', File.separatorChar));
		up.execute(path.toString(), _jmeno, data, req, profile);

		StringBuffer url = new StringBuffer();
		FileUtil.appendPath(url, profile.getCoreMap());
		FileUtil.appendPath(url, base);
		FileUtil.appendPath(url, _cesta);
		_cesta_pro_applet = url.toString().replace('\\', '/');
		return fields;
	}

	/** path of the picture in the course, as the question stores it */
	public String getCesta() {
		return _cesta;
	}

	/** file name of the picture */
	public String getJmeno() {
		return _jmeno;
	}

	/** URL path of the picture on the server, for the applet that marks the areas */
	public String getCestaProApplet() {
		return _cesta_pro_applet;
	}
}
