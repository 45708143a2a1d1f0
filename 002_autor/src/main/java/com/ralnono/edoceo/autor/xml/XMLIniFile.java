/*
 * Reads and writes the Autor module's XML settings document by mapping fixed absolute paths under
 * the IniFile root to config objects, lists of paths and single settings. There are two ways to
 * get a document: one constructor loads a file and rejects it unless its root is IniFile, and the
 * other builds an empty template. Getters select nodes through XmlUtil and convert their text or
 * attributes; on SAXException they log and return an empty list or a fallback value. Setters build
 * nodes through the inherited create helpers and fill them in input-list order. Every method
 * overwrites the inherited scratch fields tmpnode and tmpnodelist, so nothing left in them
 * survives into the next call.
 */
package com.ralnono.edoceo.autor.xml;

import com.ralnono.edoceo.utils.XmlUtil;
import com.ralnono.edoceo.autor.Autor;
import com.ralnono.edoceo.autor.config.Catalog;
import com.ralnono.edoceo.autor.config.Editor;
import com.ralnono.edoceo.autor.config.Format;
import com.ralnono.edoceo.autor.config.IniValues;
import com.ralnono.edoceo.autor.config.Language;
import com.ralnono.edoceo.autor.config.Plugin;
import com.ralnono.edoceo.autor.util.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
*	@(#)XMLIniFile.java
*	<p>Class for xml init file operation</p>
*/
public class XMLIniFile extends XMLDoc {


	/**
	 * Loads the file, then checks the root element; when the root is not IniFile, doc is cleared
	 * before throwing, so the object is never left holding a foreign document.
	 */
	public XMLIniFile(String fileName)throws MalformedXMLException{
		loadDocument(fileName);
		if (!isIniFile()){
			doc=null;
			// The message is built from two localized strings with the file name between them.
			throw new MalformedXMLException(Autor.getLocalize("xml.soubor.")+fileName+Autor.getLocalize(".neni.inicializacnim.souborem.modulu.autor"));
		}
	}

	/**
	 * Any exception from the parent save, including a MalformedXMLException, is caught and only
	 * logged here, so callers get no sign that saving failed.
	 */
	public void saveDocument(String fileName)throws MalformedXMLException{
		try{
			super.saveDocument(fileName);
		}
		catch(Exception e){
			Autor.cat.error("Cannot save INI file",e);
		}

	}

	/**
	 * The template holds empty Catalogs, Languages, Formats and Plugins containers, empty
	 * LastOpened sections and Prefill_initial_texts set to yes. It has no Editors, Drag_and_drop,
	 * Save_period, System, Browser_Location, Locale or CDROM_root nodes, so those getters start
	 * from their fallbacks and isBrowserSet returns false on a fresh document.
	 */
	public XMLIniFile()throws MalformedXMLException{
		createNewDocument("<?xml version=\"1.0\" encoding=\"UTF-8\" ?><IniFile><Constants><Course><Catalogs/><Languages/><Formats/><Plugins/></Course><Test/><Condition/><Export/></Constants><LastOpened><Course/><Test/><Export/></LastOpened><Settings><Prefill_initial_texts>yes</Prefill_initial_texts></Settings></IniFile>");
	}

	private boolean isIniFile(){
		try{
			// The path is absolute, so it matches only when the document root itself is named
			// IniFile.
			tmpnode=XmlUtil.selectSingleNode(doc.getDocumentElement(),"/IniFile");
			if (tmpnode!=null)
				return true;
			else
				return false;
		}
		catch(SAXException e){
            e.printStackTrace();
			Autor.cat.debug("isIniFile()", e);
			return false;
		}
	}

	/**
	*	Returns List of com.ralnono.edoceo.autor.config.Catalog objects
	*/
	public List getCatalogs(){
		try {
			// Each matching Catalog yields one Catalog object, with title and description read
			// from its Title and Description children.
			tmpnodelist=XmlUtil.selectNodeList(doc.getDocumentElement(),"/IniFile/Constants/Course/Catalogs/Catalog");
			java.util.List ctl=new ArrayList();
			for (int i=0;i<tmpnodelist.getLength();i++){
				Catalog c=new Catalog();
					tmpnode=XmlUtil.selectSingleNode(tmpnodelist.item(i),"Title");
					c.title=getElementValue(tmpnode);
					tmpnode=XmlUtil.selectSingleNode(tmpnodelist.item(i),"Description");
					c.description=getElementValue(tmpnode);
				ctl.add(c);
			}
			return ctl;
		}
		catch(SAXException e){
			Autor.cat.error("Cannot get data from Autor INI file", e);
			return new ArrayList();
		}
	}

	/**
	*	Sets Catalogs from List of com.ralnono.edoceo.autor.config.Catalog objects
	*/
	public void setCatalogs(List c){
		// Item x of the returned list is filled from the x-th list element, so that list must hold
		// at least c.size() items; each element must be a Catalog or the cast throws
		// ClassCastException.
		tmpnodelist=createNodes(c.size(),"/IniFile/Constants/Course/Catalogs/Catalog");
		Iterator i=c.iterator();
		int x=0;
		while (i.hasNext()){
			Catalog ctl=(Catalog)i.next();
				tmpnode=createNode(tmpnodelist.item(x),"Title");
				setElementValue(tmpnode,ctl.title);
				tmpnode=createNode(tmpnodelist.item(x),"Description");
				setElementValue(tmpnode,ctl.description);
			x++;
		}
	}

	/**
	*	Returns List of com.ralnono.edoceo.autor.config.Language objects
	*/
	public List getLanguages(){
		try {
			tmpnodelist=XmlUtil.selectNodeList(doc.getDocumentElement(),"/IniFile/Constants/Course/Languages/Language");
			java.util.List lng=new ArrayList();
			for (int i=0;i<tmpnodelist.getLength();i++){
				Language l=new Language();
					// The language name is the Language element's own text, and the code comes
					// from its code attribute; setLanguages writes both back in the same places.
					l.name=getElementValue(tmpnodelist.item(i));
					l.code=getAttributeValue(tmpnodelist.item(i),"code");
				lng.add(l);
			}
			return lng;
		}
		catch(SAXException e){
			Autor.cat.error("Cannot get data from Autor INI file", e);
			return new ArrayList();
		}
	}

	/**
	*	Sets Languages from List of com.ralnono.edoceo.autor.config.Language objects
	*/
	public void setLanguages(List l){
		tmpnodelist=createNodes(l.size(),"/IniFile/Constants/Course/Languages/Language");
		Iterator i=l.iterator();
		int x=0;
		while (i.hasNext()){
			Language ctl=(Language)i.next();
				setElementValue(tmpnodelist.item(x),ctl.name);
				((Element)tmpnodelist.item(x)).setAttribute("code",ctl.code);
			x++;
		}
	}

	/**
	*	Returns List of com.ralnono.edoceo.autor.config.Format objects
	*/
	public List getFormats(){
		try {
			tmpnodelist=XmlUtil.selectNodeList(doc.getDocumentElement(),"/IniFile/Constants/Course/Formats/Format");
			java.util.List frm=new ArrayList();
			for (int i=0;i<tmpnodelist.getLength();i++){
				Format f=new Format();
					tmpnode=XmlUtil.selectSingleNode(tmpnodelist.item(i),"Title");
					f.title=getElementValue(tmpnode);
					// Extension and MIME are repeated children, so each array is sized to the
					// number of matching elements; a Format with none gets an empty array, not
					// null.
					NodeList tmpnodelist1=XmlUtil.selectNodeList(tmpnodelist.item(i),"Extension");
					f.extensions=new String[tmpnodelist1.getLength()];
					for (int j=0; j<tmpnodelist1.getLength(); j++){
						f.extensions[j]=getElementValue(tmpnodelist1.item(j));
					}
					tmpnodelist1=XmlUtil.selectNodeList(tmpnodelist.item(i),"MIME");
					f.MIME=new String[tmpnodelist1.getLength()];
					for (int j=0; j<tmpnodelist1.getLength(); j++){
						f.MIME[j]=getElementValue(tmpnodelist1.item(j));
					}
				frm.add(f);
			}
			return frm;
		}
		catch(SAXException e){
			Autor.cat.error("Cannot get data from Autor INI file", e);
			return new ArrayList();
		}
	}

	/**
	*	Sets Formats from List of com.ralnono.edoceo.autor.config.Format objects
	*/
	public void setFormats(List l){
		// Both extensions and MIME must be non-null arrays, because their lengths are read to size
		// the child node lists.
		tmpnodelist=createNodes(l.size(),"/IniFile/Constants/Course/Formats/Format");
		Iterator i=l.iterator();
		int x=0;
		while (i.hasNext()){
			Format ctl=(Format)i.next();
				tmpnode=createNode(tmpnodelist.item(x),"Title");
				setElementValue(tmpnode,ctl.title);
				NodeList tmpnodelist1=createNodes(tmpnodelist.item(x),ctl.extensions.length,"Extension");
				setElementValues(tmpnodelist1,ctl.extensions);
				tmpnodelist1=createNodes(tmpnodelist.item(x),ctl.MIME.length,"MIME");
				setElementValues(tmpnodelist1,ctl.MIME);
			x++;
		}
	}

	/**
	*	Returns List of com.ralnono.edoceo.autor.config.Plugin objects
	*/
	public List getPlugins(){
		try {
			tmpnodelist=XmlUtil.selectNodeList(doc.getDocumentElement(),"/IniFile/Constants/Course/Plugins/Plugin");
			java.util.List plg=new ArrayList();
			for (int i=0;i<tmpnodelist.getLength();i++){
				Plugin p=new Plugin();
					// The no_plugin attribute goes through StringUtils.parseBool, and setPlugins
					// writes it as yes or no. A true noPlugin therefore round-trips as yes and
					// comes back as true.
					p.noPlugin=StringUtils.parseBool(getAttributeValue(tmpnodelist.item(i),"no_plugin"));
					tmpnode=XmlUtil.selectSingleNode(tmpnodelist.item(i),"Title");
					p.title=getElementValue(tmpnode);
					NodeList tmpnodelist1=XmlUtil.selectNodeList(tmpnodelist.item(i),"Extension");
					p.extensions=new String[tmpnodelist1.getLength()];
					for (int j=0; j<tmpnodelist1.getLength(); j++){
						p.extensions[j]=getElementValue(tmpnodelist1.item(j));
					}
				plg.add(p);
			}
			return plg;
		}
		catch(SAXException e){
			Autor.cat.error("Cannot get data from Autor INI file", e);
			return new ArrayList();
		}
	}

	/**
	*	Sets Plugins from List of com.ralnono.edoceo.autor.config.Plugin objects
	*/
	public void setPlugins(List l){
		tmpnodelist=createNodes(l.size(),"/IniFile/Constants/Course/Plugins/Plugin");
		Iterator i=l.iterator();
		int x=0;
		while (i.hasNext()){
			Plugin ctl=(Plugin)i.next();
				((Element)tmpnodelist.item(x)).setAttribute("no_plugin",ctl.noPlugin?"yes":"no");
				tmpnode=createNode(tmpnodelist.item(x),"Title");
				setElementValue(tmpnode,ctl.title);
				NodeList tmpnodelist1=createNodes(tmpnodelist.item(x),ctl.extensions.length,"Extension");
				setElementValues(tmpnodelist1,ctl.extensions);
			x++;
		}
	}

	/**
	*	Returns List of com.ralnono.edoceo.autor.config.Editor objects
	*/
	public List getEditors(){
		try {
			// Editors live under Settings rather than Constants, and the default template has no
			// Editors element, so a fresh document returns an empty list.
			tmpnodelist=XmlUtil.selectNodeList(doc.getDocumentElement(),"/IniFile/Settings/Editors/Editor");
			java.util.List eds=new ArrayList();
			for (int i=0;i<tmpnodelist.getLength();i++){
				Editor e=new Editor();
					tmpnode=XmlUtil.selectSingleNode(tmpnodelist.item(i),"Location");
					e.editorLocation=getElementValue(tmpnode);
					NodeList tmpnodelist1=XmlUtil.selectNodeList(tmpnodelist.item(i),"Extension");
					e.fileExtensions=new String[tmpnodelist1.getLength()];
					for (int j=0; j<tmpnodelist1.getLength(); j++){
						e.fileExtensions[j]=getElementValue(tmpnodelist1.item(j));
					}
				eds.add(e);
			}
			return eds;
		}
		catch(SAXException e){
			Autor.cat.error("Cannot get data from Autor INI file", e);
			return new ArrayList();
		}	
	}

	/**
	*	Sets Editors from List of com.ralnono.edoceo.autor.config.Editor objects
	*/
	public void setEditors(List l){
		// Each Editor needs a non-null fileExtensions array, because its length sizes the
		// Extension nodes.
		tmpnodelist=createNodes(l.size(),"/IniFile/Settings/Editors/Editor");
		Iterator i=l.iterator();
		int x=0;
		while (i.hasNext()){
			Editor ctl=(Editor)i.next();
				tmpnode=createNode(tmpnodelist.item(x),"Location");
				setElementValue(tmpnode,ctl.editorLocation);
				NodeList tmpnodelist1=createNodes(tmpnodelist.item(x),ctl.fileExtensions.length,"Extension");
				setElementValues(tmpnodelist1,ctl.fileExtensions);
			x++;
		}
	}

	/**
	*	Returns List of full paths to last opened manifest files
	*/
	public List getManFiles(){
		try {
			// Each Location text is added as one path, in document order, so the list order
			// matches the order setManFiles wrote.
			tmpnodelist=XmlUtil.selectNodeList(doc.getDocumentElement(),"/IniFile/LastOpened/Course/Location");
			java.util.List files=new ArrayList();
			for (int i=0;i<tmpnodelist.getLength();i++){
				files.add(getElementValue(tmpnodelist.item(i)));
			}
			return files;
		}
		catch(SAXException e){
			Autor.cat.error("Cannot get data from Autor INI file", e);
			return new ArrayList();
		}	
	}

	/**
	*	Sets full paths of last opened manifest files from List of paths
	*/
	public void setManFiles(List files){
		// The array has the same length that is passed to createNodes, so each path pairs with one
		// Location node; a non-String element throws ClassCastException.
		String[] arr=new String[files.size()];
		tmpnodelist=createNodes(arr.length,"/IniFile/LastOpened/Course/Location");
		for (int i=0; i<arr.length; i++){
			arr[i]=(String)files.get(i);
		}
		setElementValues(tmpnodelist,arr);
	}

	/**
	*	Returns List of full paths to last opened test files
	*/
	public List getTestFiles(){
		try {
			tmpnodelist=XmlUtil.selectNodeList(doc.getDocumentElement(),"/IniFile/LastOpened/Test/Location");
			java.util.List files=new ArrayList();
			for (int i=0;i<tmpnodelist.getLength();i++){
				files.add(getElementValue(tmpnodelist.item(i)));
			}
			return files;
		}
		catch(SAXException e){
			Autor.cat.error("Cannot get data from Autor INI file", e);
			return new ArrayList();
		}	
	}

	/**
	*	Sets full paths of last opened test files from List of paths
	*/
	public void setTestFiles(List files){
		String[] arr=new String[files.size()];
		// Works the same way as setManFiles, but under LastOpened/Test.
		tmpnodelist=createNodes(arr.length,"/IniFile/LastOpened/Test/Location");
		for (int i=0; i<arr.length; i++){
			arr[i]=(String)files.get(i);
		}
		setElementValues(tmpnodelist,arr);
	}

	/**
	*	Returns List of full paths to last opened export zip files
	*/
	public List getZipFiles(){
		try {
			tmpnodelist=XmlUtil.selectNodeList(doc.getDocumentElement(),"/IniFile/LastOpened/Export/Location");
			java.util.List files=new ArrayList();
			for (int i=0;i<tmpnodelist.getLength();i++){
				files.add(getElementValue(tmpnodelist.item(i)));
			}
			return files;
		}
		catch(SAXException e){
			Autor.cat.error("Cannot get data from Autor INI file", e);
			return new ArrayList();
		}	
	}

	/**
	*	Sets full paths of last opened export zip files from List of paths
	*/
	public void setZipFiles(List files){
		String[] arr=new String[files.size()];
		// Works the same way as setManFiles, but under LastOpened/Export.
		tmpnodelist=createNodes(arr.length,"/IniFile/LastOpened/Export/Location");
		for (int i=0; i<arr.length; i++){
			arr[i]=(String)files.get(i);
		}
		setElementValues(tmpnodelist,arr);
	}

	/**
	*	Returns List of last used CD-ROM root paths
	*/
	public List getCdromRoots(){
		try {
			// CDROM_root is not in the default template, so a fresh document returns an empty
			// list.
			tmpnodelist=XmlUtil.selectNodeList(doc.getDocumentElement(),"/IniFile/LastOpened/CDROM_root/Location");
			java.util.List files=new ArrayList();
			for (int i=0;i<tmpnodelist.getLength();i++){
				files.add(getElementValue(tmpnodelist.item(i)));
			}
			return files;
		}
		catch(SAXException e){
			Autor.cat.error("Cannot get data from Autor INI file", e);
			return new ArrayList();
		}	
	}

	/**
	*	Sets last used CD-ROM root paths from List of paths
	*/
	public void setCdromRoots(List files){
		String[] arr=new String[files.size()];
		tmpnodelist=createNodes(arr.length,"/IniFile/LastOpened/CDROM_root/Location");
		for (int i=0; i<arr.length; i++){
			arr[i]=(String)files.get(i);
		}
		setElementValues(tmpnodelist,arr);
	}

	/**
	*	Returns true if in ini file is setted flag that new IMS texts are allowed to prefill with
	*	original texts (titles, keywords, descriptions etc.)
	*/
	public boolean getPrefillInitialTexts(){
		try {
			tmpnode=XmlUtil.selectSingleNode(doc.getDocumentElement(),"/IniFile/Settings/Prefill_initial_texts");
			// True is passed to parseBool as the second argument. This differs from the
			// SAXException branch, which returns false.
			return StringUtils.parseBool(getElementValue(tmpnode),true);
		}
		catch(SAXException e){
			Autor.cat.error("Cannot get data from Autor INI file", e);
			return false;
		}	
	}

	/**
	*	Sets prefilling initial texts
	*/
	public void setPrefillingInitialTexts(boolean prefillTexts){
		// Stored as the text yes or no, the same form the template uses for its initial value.
		tmpnode=createNode("/IniFile/Settings/Prefill_initial_texts");
		if (prefillTexts)
			setElementValue(tmpnode,"yes");
		else
			setElementValue(tmpnode,"no");
	}
	
	/**
	*	Returns true if drag and drop flag is set in ini file (defaults to true)
	*/
	public boolean getDragAndDrop(){
		try {
			tmpnode=XmlUtil.selectSingleNode(doc.getDocumentElement(),"/IniFile/Settings/Drag_and_drop");
			// Follows the same pattern as getPrefillInitialTexts: true is passed to parseBool, and
			// a SAXException gives false.
			return StringUtils.parseBool(getElementValue(tmpnode),true);
		}
		catch(SAXException e){
			Autor.cat.error("Cannot get data from Autor INI file", e);
			return false;
		}	
	}

	/**
	*	Sets drag and drop flag
	*/
	public void setDragAndDrop(boolean dragNdrop){
		tmpnode=createNode("/IniFile/Settings/Drag_and_drop");
		if (dragNdrop)
			setElementValue(tmpnode,"yes");
		else
			setElementValue(tmpnode,"no");
	}
	
	/**
	*	Gets save period in minutes
	*/
	public int getSavePeriod(){
		try {
			tmpnode=XmlUtil.selectSingleNode(doc.getDocumentElement(),"/IniFile/Settings/Save_period");
			// A SAXException or a missing or non-numeric value falls back to 5 minutes.
			return Integer.parseInt(getElementValue(tmpnode));
		}
		catch(SAXException e){
			Autor.cat.error("Cannot get data from Autor INI file", e);
			return IniValues.DEFAULT_SAVE_PERIOD;
		}
		catch(NumberFormatException e){
			return IniValues.DEFAULT_SAVE_PERIOD;
		}
	}


	/**
	*	Sets save period in minutes
	*/
	public void setSavePeriod(int minutes){
		tmpnode=createNode("/IniFile/Settings/Save_period");
		// Stored as a decimal string, for example 10 becomes "10", which getSavePeriod reads back
		// with Integer.parseInt.
		setElementValue(tmpnode,String.valueOf(minutes));
	}
	
	
	/**
	*	<p>Returns type of operating system stored in ini file</p>
	*	<p>Return Values:</p>
	*	<p>0 - none of the Windows platforms;</p>
	*	<p>1 - Windows95;</p>
	*	<p>2 - Windows98;</p>
	*	<p>3 - WindowsNT;</p>
	*	<p>4 - Windows2000;</p>
	*	<p>5 - Windows XP;</p>
	*	<p>6 - Windows ME;</p>
	*/
	public int getSystemType(){		
		try {
			tmpnode=XmlUtil.selectSingleNode(doc.getDocumentElement(),"/IniFile/Settings/System");
			String system=getElementValue(tmpnode);
			// Any text that matches none of the names below stays SYSTEM_NONE, including an empty
			// value.
			int sys=IniValues.SYSTEM_NONE;
			// The comparison ignores case, so "WINDOWSxp" matches windowsXP and yields
			// SYSTEM_WINDOWS_XP.
			if (system.equalsIgnoreCase("windows95")) sys=IniValues.SYSTEM_WINDOWS_95;
			else if (system.equalsIgnoreCase("windows98")) sys=IniValues.SYSTEM_WINDOWS_98;
			else if (system.equalsIgnoreCase("windowsME")) sys=IniValues.SYSTEM_WINDOWS_ME;
			else if (system.equalsIgnoreCase("windowsNT")) sys=IniValues.SYSTEM_WINDOWS_NT;
			else if (system.equalsIgnoreCase("windows2000")) sys=IniValues.SYSTEM_WINDOWS_2000;
			else if (system.equalsIgnoreCase("windowsXP")) sys=IniValues.SYSTEM_WINDOWS_XP;
			return sys;
		}
		catch(SAXException e){
			// Unlike most getters here, this fallback is returned without logging.
			return IniValues.SYSTEM_NONE;
		}
	}
	
	
	/**
	*	<p>Sets type of operating system</p>
	*	@param type type of OS : <br>
	*	<p>0 - none of the Windows platforms;</p>
	*	<p>1 - Windows95;</p>
	*	<p>2 - Windows98;</p>
	*	<p>3 - WindowsNT;</p>
	*	<p>4 - Windows2000;</p>
	*	<p>5 - Windows XP;</p>
	*	<p>6 - Windows ME;</p>				
	*/
	public void setSystemType(int type){
		tmpnode=createNode("/IniFile/Settings/System");
		// A type that matches no case leaves the empty string, which getSystemType later reads
		// back as SYSTEM_NONE.
		String str="";
		switch (type){
			case IniValues.SYSTEM_WINDOWS_95 : str="windows95"; break;
			case IniValues.SYSTEM_WINDOWS_98 : str="windows98"; break;
			case IniValues.SYSTEM_WINDOWS_NT : str="windowsNT"; break;
			case IniValues.SYSTEM_WINDOWS_2000 : str="windows2000"; break;
			case IniValues.SYSTEM_WINDOWS_XP : str="windowsXP"; break;
			case IniValues.SYSTEM_WINDOWS_ME : str="windowsME"; break;
		}
		setElementValue(tmpnode,str);
	}
	

	/**
	*	<p>Returns path to user's preferred browser</p>
	*/
	public String getBrowserLocation(){
		try {
			tmpnode=XmlUtil.selectSingleNode(doc.getDocumentElement(),"/IniFile/Settings/Browser_Location");
			// On SAXException, the empty string is returned instead.
			return getElementValue(tmpnode);
		}
		catch(SAXException e){
			return "";
		}
	}
	
	
	/**
	*	<p>Sets path to user's preferred browser</p>
	*/
	public void setBrowserLocation(String path){
		tmpnode=createNode("/IniFile/Settings/Browser_Location");
		setElementValue(tmpnode,path);
	}
	
	
	/**
	*	<p>Returns true if browser location is present in ini file, otherwise false</p>
	*/
	public boolean isBrowserSet(){
		try {
			// Only the presence of the node is checked, so an empty Browser_Location element still
			// counts as set.
			tmpnode=XmlUtil.selectSingleNode(doc.getDocumentElement(),"/IniFile/Settings/Browser_Location");
			if (tmpnode!=null)
				return true;
			else
				return false;
		}
		catch(SAXException e){
			return false;
		}
	}

	/**
	*	<p>Gets User's local setting</p>
	*/
	public Locale getLocale(){
		try{
			tmpnode=XmlUtil.selectSingleNode(doc.getDocumentElement(),"/IniFile/Settings/Locale");

		String language=getAttributeValue(tmpnode,"language");
		// A Locale element without a language attribute, or with no Locale element found, falls
		// back to the JVM default locale.
		if (language==null){
			return Locale.getDefault();
		}
		String country=getAttributeValue(tmpnode,"country");
		String variant=getAttributeValue(tmpnode,"variant");

		// A missing country is filled in only for three languages. For example, language cs with
		// no country gives Locale("cs","CZ"), sk gives SK and en gives US.
		if ( (country== null) || country.equals("") ){
			if(language.equals("cs"))
				country="CZ";
			else if (language.equals("sk"))
				country="SK";
			else if (language.equals("en"))
				country="US";
		}

		// An empty or absent variant builds a two-part locale; otherwise all three parts are used.
		if ( (variant== null) || variant.equals("") )
			return new Locale(language,country);
		else{
			return new Locale(language,country,variant);
		}
		} catch (SAXException ex) {
				return Locale.getDefault();
		}
	}

	/**
	*	<p>Sets User's local setting</p>
	*/
	public void setLocale(Locale locale){
		try{
			// An existing Locale element is reused. A SAXException is logged and handled like a
			// missing node, so a new Locale element is created below.
			tmpnode=XmlUtil.selectSingleNode(doc.getDocumentElement(),"/IniFile/Settings/Locale");
		} catch (SAXException ex) {
			Autor.cat.error(new StringBuffer("setLocale( ").append(locale).append(" ) select node Locale").toString(),ex);
			tmpnode=null;
		}
		if (tmpnode ==null)
			tmpnode=createNode("/IniFile/Settings/Locale");

		// A null locale, or one with an empty language, is replaced by the JVM default before its
		// parts are read.
		if (locale == null)
		    locale = Locale.getDefault();
		String language=locale.getLanguage();
		if (language==null || language.equals("")){
			locale = Locale.getDefault();
			language=locale.getLanguage();
		}

		String country=locale.getCountry();
		// An empty country swaps the whole locale for the default, but the language already read
		// is kept. For example, fr with a default of en_US writes language fr and country US, and
		// the variant then comes from the default locale.
		if (country==null || country.equals("")){
			locale = Locale.getDefault();
			country=locale.getCountry();
		}

		String variant=locale.getVariant();

		setElementAttribute(tmpnode, "language", language);
		setElementAttribute(tmpnode, "country", country);
		// The variant attribute is written only when it is non-empty, so a blank variant leaves
		// any existing variant attribute on the element unchanged.
		if (variant!=null && !variant.equals(""))
			setElementAttribute(tmpnode, "variant", variant);
    }

}
