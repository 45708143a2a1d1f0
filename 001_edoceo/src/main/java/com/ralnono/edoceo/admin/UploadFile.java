package com.ralnono.edoceo.admin;

import com.ralnono.edoceo.Profile;
import com.ralnono.edoceo.utils.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Upload of a course package (the zip of the authoring tool) into a new folder under the core
 * path. The folder is the form field "adresar", or the zip's name without its suffix when the
 * field is empty. The caller unzips getZipFileName() in getPath() and imports the course from it.
 */
public class UploadFile extends UploadPage {

	private String _path = null;
	private String _zip_file_name = null;
	/** "" , "exists" (nothing written) or "invalid" (the folder sent had to be changed) */
	private String _folder_inf = "";

	public UploadFile(String core_path) {
		super(core_path);
	}

	public void uloz(HttpServletRequest req, HttpServletResponse resp, Profile profile) throws IOException
	{
		Hashtable table = parseRequest(req);
		Hashtable file = firstFile(table);
		bytes = (byte[])file.get("content");
		_zip_file_name = FileUtil.getFullFileName((String)file.get("filename"));
		if (_zip_file_name.length() == 0) {
			throw new IOException("No file uploaded");
		}

		String folder = "";
		if (table.get("adresar") instanceof String[]) {
			String sent = ((String[])table.get("adresar"))[0].trim();
			folder = makeValidPath(sent);
			if (!folder.equals(sent)) {
				_folder_inf = "invalid";
			}
		}
		if (folder.length() == 0) {
			folder = makeValidPath(FileUtil.getFileName(_zip_file_name));
		}
		_upload_dir = folder;
		adresar = rootAdresar + folder;
		_path = new File(adresar).getAbsolutePath();
		if (new File(_path).exists()) {
			_folder_inf = "exists";
			return;
		}
		execute(_path, _zip_file_name, bytes, req, profile);
	}

	/** absolute path of the new course folder */
	public String getPath() {
		return _path;
	}

	public String getZipFileName() {
		return _zip_file_name;
	}

	public String getFolderInf() {
		return _folder_inf;
	}

	public void setFolderInf(String folder_inf) {
		_folder_inf = folder_inf;
	}
}
