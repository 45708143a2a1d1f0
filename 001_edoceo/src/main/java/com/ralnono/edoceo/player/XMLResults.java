/*
 * Holds the results document, read through the encoded format of XMLSecureDoc or started empty
 * with a results root and a users element.
 */
package com.ralnono.edoceo.player;

import com.ralnono.edoceo.application.AppException;

import java.io.File;
import java.io.IOException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class XMLResults extends XMLSecureDoc {
	public XMLResults(String filename)  throws AppException { 
		try {
			File f = new File(filename);
			if (f.exists()) {
				loadDocument(filename);
			} else {
				createNewDocument("<?xml version=\"1.0\" encoding=\"UTF-8\" ?><results><users/></results>");
			}
		} catch (Exception e) {
			// Any load failure, including a checksum mismatch, switches the server to CDROM_MODE,
			// in which saves are skipped, and continues with an empty document. AppException is
			// thrown only if that empty document cannot be created, and it carries the first
			// failure's message.
			PlayerServer.CDROM_MODE = true;
			
			try {
				createNewDocument("<?xml version=\"1.0\" encoding=\"UTF-8\" ?><results><users/></results>");
			}
			catch(Exception ex) {
			    e.printStackTrace();
			    throw new AppException(AppException.INIT_FAILED, 
				                "XMLResults.<init> - " + e.getMessage());
			}
		}
	}
	
	//public methods
	public Document getDocument()
	{
	    // Returns the live document, so edits made by callers show up in the next save.
	    return _doc;
	}
	
	public void save(String filename) throws IOException, SAXException
	{
		// Writes nothing in CDROM_MODE.
		saveDocument(filename);
	}
}
