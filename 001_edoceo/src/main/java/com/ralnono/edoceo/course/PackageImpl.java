/*
 * Loads a course package from the XML manifest stored on the course data object and, for an
 * enrolled learner, also from the saved result XML. It builds a tree of pages and wraps it in the
 * inner CourseNavigator, which walks the tree in pre-order. It then numbers the pages and caches
 * them as flat arrays. One of the open methods must succeed before any navigation, counting or
 * statistics call, because `_cnav` and `_allPage` are only filled there. Afterwards `setPage`
 * moves the current page. `save` serializes the tree, with the current page as its default, back
 * into the result object, and the statistics methods add up values over the cached arrays.
 */
package com.ralnono.edoceo.course;

import com.ralnono.edoceo.CMICore;
import com.ralnono.edoceo.CoursePackage;
import com.ralnono.edoceo.CoursePackageStatistics;
import com.ralnono.edoceo.CoursePackageTestStatistics;
import com.ralnono.edoceo.Ident;
import com.ralnono.edoceo.Page;
import com.ralnono.edoceo.Point;
import com.ralnono.edoceo.Profile;
import com.ralnono.edoceo.Test;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.cmi.CmiSession;
import com.ralnono.edoceo.domain.CMICoreObject;
import com.ralnono.edoceo.domain.CourseObject;
import com.ralnono.edoceo.domain.CourseResultObject;
import com.ralnono.edoceo.security.SystemDomain;
import com.ralnono.edoceo.user.CourseImpl;
import com.ralnono.edoceo.user.ProfileImpl;
import com.ralnono.edoceo.utils.ArrayUtil;
import com.ralnono.edoceo.utils.ExceptionUtil;
import com.ralnono.edoceo.utils.FileUtil;
import com.ralnono.edoceo.utils.IntegerUtil;
import com.ralnono.edoceo.utils.StringUtils;
import com.ralnono.edoceo.utils.XmlUtil;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Date;
import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class PackageImpl extends CourseImpl implements CoursePackage
{
    /**
     * Created in read(); it stays null until an open call gets that far, so every navigation
     * method dereferencing it needs a prior open.
     */
    private CourseNavigator _cnav = null;
    /**
     * Page whose ident becomes the saved "default" attribute; endVisit is called on it whenever
     * another page replaces it or the package is saved.
     */
    private PageImpl _cur_page = null;
    /**
     * Starts as the page read() selects; afterwards setPage updates it only for pages that are not
     * content pages.
     */
    private Page _lst_visit_page = null;
    /**
     * Absolute course directory, built in open from the owner's core map plus the superclass base
     * dir; getBaseDir returns this instead of the relative superclass value.
     */
    private String _course_path = null;

    /**
     * True only once open has parsed the manifest and numbered the pages; save refuses to write
     * while it is false, and isManifest reports it.
     */
    private boolean _isInited = false;
    
    /**
     * Lazily created by createSession and then reused for the life of this package object.
     */
    private CmiSession _cmi_session = null;
    
    /**
     * The public metadata fields below are filled by manifest(); most get an empty string or empty
     * array when the manifest lacks them, but _size, _params, _core_vendor, _conditionEnd and
     * _materialsText are stored as returned.
     */
    public String _ident;    
    public String _title;    
    public String _syllabus; 
    public String _catalogue; 
    public String _catalogue_title; 
    public String _language; 
    public String _description; 
    public String _number_of_pages; 
    public String _date_created; 
    public String _date_last_modified; 
    public String _version; 
    public String _autor_fn; 
    public String _autor_n;
    public String _e_autor_fn;
    public String _e_autor_n;
    public String _owner; 
    public String _sound; 
    public String _video; 
    public String[] _source_types; 
    public String[] _plugins; 
    public String _location; 
    public String _copyright_and_other_restrictions; 
    public String[] _copyright_description; 
    public String _purpose_description; 
    public String[] _source_description; 
    public String[] _keywords; 
    public String[] _materials; 
    public String[] _materialsText; 
    public String _epilog; 
    public Point _size;
    public String[][] _params;
    public String _learning_time;
    public String _core_vendor;
    public String _conditionEnd;
    
    /**
     * Reset to false by manifest() and raised by setBufferAllPage when some DMC-flagged page has a
     * type other than 2 or 3.
     */
    public boolean _has_DMC = false;
    public boolean _demo;
    public String _certificateURL;

	public int _certificate_type;

	public boolean _certificate;

    /**
     * Navigator-order list of pages built by setBufferAllPage; _allPageDMC holds the DMC-flagged
     * subset, and _allPageDept holds a nesting depth indexed by page number minus one.
     */
    private Page[] _allPage = null;
    private Page[] _allPageDMC = null;
    private int[] _allPageDept;
	

    public PackageImpl(CourseImpl course)
    {
    	super(course);
    }
    
    public CourseObject getDataObject()
    {
    	return super.getDataObject();
    }
    
    public String getBaseDir()
    {
        return this._course_path;
    }

    public String getConditionEnd()
    {
        return this._conditionEnd;
    }

    public String[] getMaterialsText()
    {
        return this._materialsText;
    }

    /**
     * Reads the package for a learner: builds the absolute path, parses the manifests, then makes
     * two passes over the pages in navigator order. The first pass counts them so the second can
     * give each page its number, the total and the profile via setStatus. Any failure is logged
     * against the profile and makes the method return false.
     */
    public boolean open(ProfileImpl profile)
    {
        _isInited = false;

        try
        {
            StringBuffer path = new StringBuffer();
            FileUtil.appendPath(path, profile.getCoreMap());
            FileUtil.appendPath(path, super.getBaseDir());
            _course_path = path.toString();
            this.read();

            // Counting pass: with three reachable pages, max ends at 3 and the next loop numbers
            // them 1, 2 and 3.
            Page page = _cnav.getFirst();
            int max = 0;
            while (page != null)
            {
                page = _cnav.getNext(page);
                max++;
            }

            page = _cnav.getFirst();
            int num = 1;
            while (page != null)
            {
                ((PageImpl)page).setStatus(num, max, getBaseDir(), profile);
                page = _cnav.getNext(page);
                num++;
            }

            // The flag is set before setBufferAllPage runs, so an exception from that call is
            // logged by the Throwable handler while the method still returns true.
            _isInited = true;
            
            setBufferAllPage();
        }
        catch (AppException ex)
        {
            Edoceo.getApp().logError(1, "cp::open" + ex.toString(), profile);
        }
        catch (SAXException ex)
        {
            Edoceo.getApp().logError(1, "cp::open" + ex.toString(), profile);
        }
        catch (IOException ex)
        {
            Edoceo.getApp().logError(1, "cp::open" + ex.toString(), profile);
        }
        catch (Throwable ex)
        {
            Edoceo.getApp().logException("cp::open", ex, null);
        }

        return _isInited;
    }

    /**
     * Same reading sequence as the profile variant, but the path comes from the domain's core map
     * and pages only get their number, not a learner status; errors are logged without a profile.
     */
    public boolean open(SystemDomain domain)
    {
        _isInited = false;

        try
        {
            StringBuffer path = new StringBuffer();
            FileUtil.appendPath(path, domain.getCoreMap());
            FileUtil.appendPath(path, super.getBaseDir());
            _course_path = path.toString();
            this.read();

            Page page = _cnav.getFirst();
            int max = 0;
            while (page != null)
            {
                page = _cnav.getNext(page);
                max++;
            }

            page = _cnav.getFirst();
            int num = 1;
            while (page != null)
            {
                ((PageImpl)page).setPageNumber(num);
                page = _cnav.getNext(page);
                num++;
            }

            _isInited = true;
            
            setBufferAllPage();
        }
        catch (AppException ex)
        {
           Edoceo.getApp().logError(1, "cp::open" + ex.toString());
        }
        catch (SAXException ex)
        {
        	Edoceo.getApp().logError(1, "cp::open" + ex.toString());
        }
        catch (IOException ex)
        {
        	Edoceo.getApp().logError(1, "cp::open" + ex.toString());
        }
        catch (Throwable ex)
        {
            Edoceo.getApp().logException("cp::open", ex, null);
        } 

        return _isInited;
    }

    /**
     * Writes a document holding only manifest/organizations. Its default attribute names the
     * current page unless that page has type 0, the type getErrorPage gives its synthetic pages,
     * in which case the first page is named instead.
     */
    private void write(Writer writer)
            throws SAXException, IOException
    {
        Document doc = XmlUtil.createDocument();

        Element root = doc.createElement("manifest");
        doc.appendChild(root);

        Element org1 = doc.createElement("organizations");
        root.appendChild(org1);
        Attr attr = doc.createAttribute("default");

        if ((getCurrentPage() != null) && (getCurrentPage().getType() != 0))
        {
            attr.setValue(getCurrentPage().getIdent());
        }
        else if (this.getContentPage() != null)
        {
            attr.setValue(this.getContentPage().getIdent());
        }

        // The attribute is attached even when neither branch above gave it a value.
        org1.setAttributeNode(attr);

        // Every page the navigator reaches is asked to build its own XML under the organizations
        // element; pages below types 0, 6 and 7 are not reached.
        for (Page page = this.getContent(); page != null; page = _cnav.getNext(page))
        {
        	((PageImpl)page).build((Element) org1);
        }

        XmlUtil.serialize(doc, writer);
    }

    /**
     * Parses the course manifest, requiring both organizations and resources, and loads the
     * metadata. For an enrolled learner it also parses the saved result XML, whose organizations
     * element supplies per-page state and the default ident. It then builds the page tree and
     * picks the starting page, falling back to the first page when the default ident matches
     * nothing.
     */
    private void read()
            throws SAXException, IOException, AppException
    {
        Reader reader = getDataObject().getBinaryData();
        Document doc = XmlUtil.parse(reader);

        Element items = (Element) XmlUtil.selectSingleNode(doc, "/manifest/organizations");

        if (items == null)
        {
            throw new AppException(AppException.NO_ELEMENTS, "no organizations found");
        }

        Element resources = (Element) XmlUtil.selectSingleNode(doc, "/manifest/resources");

        if (resources == null)
        {
            throw new AppException(AppException.NO_ELEMENTS, "no resources found");
        }
        
        manifest(doc);

        Element page_data = null;

        // Only a positive enrollment ID loads saved state. If the result XML has no organizations
        // element, page_data stays null and the course manifest's default is used.
        if (this.getEnrollmentID() > 0)
        {
            reader = getResultObject().getBinaryData();
            doc = XmlUtil.parse(reader);
            page_data = (Element) XmlUtil.selectSingleNode(doc, "/manifest/organizations");
        }

        Page root = PageImpl.create(items, resources, page_data);
        _cnav = new CourseNavigator(root);
        // The saved default ident takes precedence over the manifest's own default whenever result
        // data was found.
        _cur_page = (PageImpl) _cnav.getPage(
                (page_data != null) ? page_data.getAttribute("default") : items.getAttribute("default"));

        if (_cur_page == null)
        {
            _cur_page = (PageImpl) this.getContentPage();
        }

        _lst_visit_page = _cur_page;
    }
    
    /**
     * Copies each manifest value into its field and replaces missing text with an empty string and
     * missing lists with empty arrays, so the getters normally return non-null values.
     */
    private void manifest(Document doc) {
        XMLManifest manifest = new XMLManifest(doc);
        
        _ident = manifest.getIdent();
        if (_ident == null) {
        	_ident = "";
        }
        
        _title = manifest.getTitle();
        if (_title == null) {
        	_title = "";
        }
        
        _syllabus = manifest.getSyllabus();
        if (_syllabus == null) {
        	_syllabus = "";
        }
        
        _catalogue = manifest.getCatalogue();
        if (_catalogue == null) {
        	_catalogue = "";
        }
        
        _catalogue_title = manifest.getCatalogueTitle();
        if (_catalogue_title == null) {
        	_catalogue_title = ""; 
        }
        
        _language = manifest.getLanguage();
        if (_language == null) {
        	_language = "";
        }
        
        _description = manifest.getDescription();
        if (_description == null) {
        	_description = "";
        }
        
        _number_of_pages = manifest.getNumberOfPages();
        if (_number_of_pages == null) {
        	_number_of_pages = "";
        }
        
        _date_created = manifest.getDateCreated();
        if (_date_created == null) {
        	_date_created = "";
        }
        
        _date_last_modified = manifest.getDateLastModified();
        if (_date_last_modified == null) {
        	_date_last_modified = "";
        }
        
        _version = manifest.getVersion();
        if (_version == null) {
        	_version =  "";
        }
        
        _autor_fn = manifest.getAutorFN();
        if (_autor_fn == null) {
        	_autor_fn = "";
        }
        
        _autor_n = manifest.getAutorN();
        if (_autor_n == null) {
        	_autor_n = ""; 
        }
        
        _e_autor_fn = manifest.getEAutorFN();
        if (_e_autor_fn == null) {
        	_e_autor_fn = "";
        }
        
        _e_autor_n = manifest.getEAutorN();
        if (_e_autor_n == null) {
        	_e_autor_n = "";
        }
        
        _owner = manifest.getOwner();
        if (_owner == null) {
        	_owner = "";
        }
        
        _sound = manifest.getSound();
        if (_sound == null) {
        	_sound = "";
        }
        
        _video = manifest.getVideo();
        if (_video == null) {
        	_video = "";
        }
        
        _source_types = manifest.getSourceTypes();
        if (_source_types == null) {
        	_source_types = new String[0];
        }
        
        _plugins = manifest.getPlugins();
        if (_plugins == null) {
        	_plugins = new String[0];
        }
        
        _location = manifest.getLocation();
        if (_location == null) {
        	_location = "";
        }
        
        _copyright_and_other_restrictions = manifest.getCopyrightAndOtherRestrictions();
        if (_copyright_and_other_restrictions == null) {
        	_copyright_and_other_restrictions = "";
        }
        
        _copyright_description = manifest.getCopyrightDescription();
        if (_copyright_description == null) {
        	_copyright_description = new String[0];
        }
        
        _purpose_description = manifest.getPurposeDescription();
        if (_purpose_description == null) {
        	_purpose_description = "";
        }
        
        _source_description = manifest.getSourceDescription();
        if (_source_description == null) {
        	_source_description = new String[0];
        }
        
        _keywords = manifest.getKeywords();
        if (_keywords == null) {
        	_keywords = new String[0]; 
        }
        
        _materials = manifest.getMaterials();
        if (_materials == null) {
        	_materials = new String[0];
        }
        
        _learning_time = manifest.getTypicalLearningTime();
        if (_learning_time == null) {
        	_learning_time = "";
        }
        
        // An already-set end condition is kept, so reopening the same object does not reread it
        // from the manifest.
        if (_conditionEnd == null)
	        _conditionEnd = manifest.getConditionEnd();
        
        // Taken straight from the manifest before the loop below turns _materials entries into
        // HTML, and without the null substitution used for other arrays.
        _materialsText = manifest.getMaterials();
        
        _demo = manifest.isDemo();
        
        _certificateURL = manifest.getCertificateURL();
        if (_certificateURL == null) {
        	_certificateURL = "";
        }

        _certificate = manifest.isCertificate();
        // Converted with StringUtils.parseInt, so the certificate type is held as a number rather
        // than text.
        _certificate_type = StringUtils.parseInt(manifest.getCertificateType());

        // Change materials to HTML links
        for (int i = 0; i < _materials.length; i++)
		{
        	String name = _materials[i].trim();
			if (name.startsWith("www."))
			{
				StringBuffer b = new StringBuffer();
				b.append("<a href=\"http://");
				b.append(name);
				b.append("\">");
				b.append(name);
				b.append("</a>");
				_materials[i] = b.toString();
			}
			else if (name.startsWith("http://"))
			{
				StringBuffer b = new StringBuffer();
				b.append("<a href=\"");
				b.append(name);
				b.append("\">");
				b.append(name);
				b.append("</a>");
				_materials[i] = b.toString();
			}
		}
        
        _epilog = manifest.getEpilog();
        if (_epilog == null) {
        	_epilog = "";
        }
        
        _size = manifest.getSize();
        
        _params = manifest.getParameters();
        
        _core_vendor = manifest.getCoreVendor();
        
        // Cleared here because only setBufferAllPage, called later from open, knows which pages
        // carry the DMC flag.
        _has_DMC = false;
    }


    /**
     * Returns the serialized navigation state from write(), or null after a SAX or IO error; save
     * treats null as a bad format and stops.
     */
    public String toString()
    {
        try
        {
            StringWriter writer = new StringWriter();
            this.write(writer);

            return writer.toString();
        }
        catch (SAXException ex)
        {
            Edoceo.getApp().logError(1,
                    "PackageImpl/toString() " + ex.toString(), getProfile());
        }
        catch (IOException ex)
        {
            Edoceo.getApp().logError(1,
                    "PackageImpl/toString() " + ex.toString(), getProfile());
        }

        return null;
    }

    /**
     * Saves only when a result object already exists, and always updates rather than inserts; it
     * returns false when there is no result.
     */
    public boolean save()
    {
    	CourseResultObject result = getResultObject();
    	CMICoreObject cmiObject = (CMICoreObject)getCMICore();
    	
    	if (result != null)
    		return this.save(result, cmiObject, false);
    	
    	return false;
    }

    /**
     * Order matters here. The current page's visit is closed first, so that the serialized tree
     * includes it. The XML is then stored on the result, which is inserted or updated, and after
     * that the CMI core is updated if one was given. Any AppException from storage is logged and
     * reported as false.
     */
    private boolean save(CourseResultObject result, CMICoreObject cmiCore, boolean insert)
    {
    	if (!_isInited) {
            Edoceo.getApp().logWarning(1, "Course package not inited, not saving", getProfile());
            return false;
    	}
    	
        Edoceo.getApp().logInfo(5, "Saving Course package, cpid: " + this.getID(), getProfile());

        if (this.getCurrentPage() != null)
        {
            _cur_page.endVisit();
        }

        String buffer = this.toString();

        if (buffer == null)
        {
        	Edoceo.getApp().logError(1, "Package/save() - bad format", getProfile());        	
            return false;
        }

        try
        {
            StringReader reader = new StringReader(buffer);
            // The length passed is the character count of the XML string.
            result.setBinaryData(reader, buffer.length());

            if( insert ){
            	result.insert();
            }else{
            	result.update();
            }
            
            if( cmiCore != null ){
            	cmiCore.update();
            }

            return true;
        }
        catch (AppException ex)
        {
        	Edoceo.getApp().logError(1, ExceptionUtil.formatError("Package/save()", ex), getProfile());        	
            return false;
        }

    }

    /**
     * Starts learning. With no result yet, it creates one stamped with start date, user, course
     * and enabled flag, and inserts it through save without a CMI core. Only after that insert
     * does it create the CMI core from the result's enrollment ID and attach both objects. With an
     * existing result it just saves it and ignores the outcome. Both paths end by setting status
     * 4.
     */
    protected void startCourse() throws AppException
    {
        CourseResultObject result = getResultObject();

        if (result == null)
        {
            result = getProfile().createCourseResult();
	        result.setStartLearn(new Date());
	        result.setUserID(getProfile().getID());
	        result.setCourseID(this.getID());
	        result.setEnabled(true);

	        if (!this.save(result, null, true))
	        {
	            throw new AppException(AppException.SQL_ERROR, "startCourse()/ save failed");
	        }
	        CMICoreObject cmiCore = getProfile().createCMICoreObject(result.getEnrollmentID());
	        setCMICoreObject(cmiCore);
	        setResultObject(result);
        }
        else
        {
        	this.save();
        }

        this.setStatus(4);
    }

    /**
     * Marks the course finished with status 5, the absolved flag and an end date, then saves. It
     * needs an existing result object and throws AppException when the save fails.
     */
    public void endCourse() throws AppException
    {
        this.setStatus(5);
        this.getResultObject().setAbsolved(true);
        this.getResultObject().setEndLearn(new Date());

        if (!this.save())
        {
            throw new AppException(AppException.SQL_ERROR, "endCourse()/ save failed");
        }
    }

    /**
     * Walks the page tree in pre-order through child, next, prev and parent links, starting from
     * the root page it was given; an empty tree is rejected in the constructor.
     */
    private class CourseNavigator
    {
        private Page _first;

        public CourseNavigator(Page first) throws AppException
        {
            _first = first;

            if (_first == null)
            {
                throw new AppException(9,
                        "CourseNavigator() - null root element");
            }
        }

        /**
         * Tries the first child when allowed, then the next sibling, then climbs to the parent and
         * takes its next sibling without descending again. For A(A1,A2),B: A gives A1, A1 gives
         * A2, A2 climbs to A and gives B, and B reaches a null parent and gives null.
         */
        private Page getNext(Page page, boolean use_child)
        {
            if (page == null)
            {
                return null;
            }

            Page next = (use_child) ? page.getChild() : null;

            if (next == null)
            {
                next = page.getNext();

                if (next == null)
                {
                    next = getNext(page.getParent(), false);
                }
            }

            return next;
        }

        /**
         * Follows the last child at each level down to the deepest one: for A(A1,A2(X,Y)) it
         * returns Y, and for a page without children it returns null.
         */
        private Page getLastChild(Page page)
        {
            Page child = page.getChild();
            Page last = null;

            while (child != null)
            {
                last = child;
                child = child.getNext();
            }

            if (last != null)
            {
                child = getLastChild(last);
            }

            return (child != null) ? child : last;
        }

        /**
         * Pages of types 0, 6 and 7, the types given by getErrorPage, getChatPage and getInfoPage,
         * are treated as leaves, so stepping forward from them never enters children.
         */
        private boolean searchChild(Page page)
        {
            boolean result = true;

            switch (page.getType())
            {
               case 0 :
               case 6 :
               case 7 :
                    result = false;

                    break;
            }

            return result;
        }

        public Page getNext(Page page)
        {
            return getNext(page, searchChild(page));
        }
        
        /**
         * Steps forward recursively until it reaches a DMC-flagged page or the end; each skipped
         * page adds one level of recursion.
         */
        public Page getNextDMC(Page page)
        {
            Page next = getNext(page, searchChild(page));
            if(next != null && !next.getDMCFlag() ){
            	return getNextDMC(next);
            }
            return next;
        }

        /**
         * Reverse pre-order. A previous sibling yields its deepest last descendant, and a first
         * child yields its parent. For A(A1,A2),B: B gives A2, A2 gives A1, A1 gives A, and the
         * root gives null. The leaf test uses the starting page's type, not the sibling's.
         */
        public Page getPrev(Page page)
        {
            if (page == null)
            {
                return null;
            }

            if (page == _first)
            {
                return null;
            }

            Page prev = page.getPrev();

            if (prev == null)
            {
                return page.getParent();
            }

            Page child = (searchChild(page)) ? getLastChild(prev) : null;

            return (child != null) ? child : prev;
        }
        
        public Page getPrevDMC(Page page)
        {
            Page prev = getPrev(page);
            if (prev != null && !prev.getDMCFlag() ){
            	return getPrevDMC(prev);
            }
            return prev;
        }

        public Page getFirst()
        {
            return _first;
        }

        /**
         * Goes to the last top-level sibling and then to its deepest last descendant, which is the
         * final page in pre-order.
         */
        public Page getLast()
        {
            Page root = getFirst();
            Page last = root;

            while (root != null)
            {
                last = root;
                root = root.getNext();
            }

            root = getLastChild(last);

            return (root != null) ? root : last;
        }

        /**
         * Linear pre-order search that always enters children, whatever the page type, and returns
         * the first page with an equal ident. The ident argument must not be null, because equals
         * is called on it.
         */
        public Page getPage(String ident)
        {
            Page page = getFirst();

            while (page != null)
            {
                if (ident.equals(page.getIdent()))
                {
                    return page;
                }

                page = getNext(page, true);
            }

            return null;
        }
    }

    public Page[] getPages()
    {
        return this._allPage;
    }
    
    public Page[] getPagesDMC()
    {
        return this._allPageDMC;
    }
    
    public int[] getPagesDetp()
    {
        return this._allPageDept;
    }

    public boolean hasDefinedDMC()
    {
        return this._has_DMC;
    }

    /**
     * Flattens the tree in navigator order into _allPage and collects DMC-flagged pages
     * separately. It then fills the depth table through setDept, which indexes by the page numbers
     * that open assigned in that same order, and finally forces the first and last depths to 0.
     */
    private void setBufferAllPage()
    {
    	Vector pages = new Vector();
    	Vector pagesDMC = new Vector();
        for (Page page = this.getContent(); page != null; page = _cnav.getNext(page))
        {
        	pages.addElement(page);
        	if(page.getDMCFlag())
        	{
        		pagesDMC.addElement(page);
        		
        		if( page.getType() != 2 && page.getType() != 3 ){
        			this._has_DMC = true;
        		}
        	}
        }
        this._allPage = (Page[])ArrayUtil.toArray( pages, new Page[pages.size()] );
        this._allPageDMC = (Page[])ArrayUtil.toArray( pagesDMC, new Page[pagesDMC.size()] );
        
        _allPageDept = new int[_allPage.length];
        this._allPageDept[0] = 0;
        setDept( this.getContent(), 0 );
        
        this._allPageDept[_allPageDept.length-1] = 0;
    }

    /**
     * Gives each sibling the current level and recurses into children at level plus one. With
     * A(A1,A2),B numbered 1 to 4, the table becomes 0, 1, 1, 0.
     */
    private void setDept(Page parent, int level)
    {
    	while( parent != null ) {
    		if( parent.getChild() == null ) {
    			_allPageDept[parent.getPageNumber()-1]= level;
    		}else{
    			_allPageDept[parent.getPageNumber()-1]= level;
    			setDept(parent.getChild(), level+1);
    		}
    		parent = parent.getNext();
    	}
    }
    
    /*
     *  Navigation-box support
     */
    public Page getContent()
    {
        return _cnav.getFirst();
    }

    	/**
    	 * Holds the last page that setPage received which was not a content page, or the starting
    	 * page when setPage has not been called.
    	 */
    	public Page getLastVisitedPage()
    	{
    		return _lst_visit_page;
    	}

    public Page getCurrentPage()
    {
        return _cur_page;
    }

    /**
     * Null when the current page is the last one in navigator order or there is no current page.
     */
    public Page getNextPage()
    {
        return _cnav.getNext(this.getCurrentPage());
    }

    public Page getPrevPage()
    {
        return _cnav.getPrev(this.getCurrentPage());
    }

    public Page getNextPage(Page from)
    {
    	return _cnav.getNext(from);
    }
    
    public Page getPrevPage(Page from)
    {
    	return _cnav.getPrev(from);
    }
    
    /**
     * Same as getNextPage, but non-DMC pages are skipped.
     */
    public Page getNextPageDMC()
    {
    	return _cnav.getNextDMC(this.getCurrentPage());
    }

    public Page getPrevPageDMC()
    {
    	return _cnav.getPrevDMC(this.getCurrentPage());
    }
    
    public Page getNextPageDMC(Page from)
    {
    	return _cnav.getNextDMC(from);
    }
    
    public Page getPrevPageDMC(Page from)
    {
    	return _cnav.getPrevDMC(from);
    }
    
    /**
     * The content page is the navigator's first page, which is also write()'s fallback default.
     */
    public Page getContentPage()
    {
        return this.getContent();
    }

    /**
     * Builds a synthetic type 0 page outside the tree that borrows the current page's ident and
     * takes page_opt's title and status, so page_opt must be non-null. The optional prev and next
     * links point back at the current page, so navigating away from it returns there.
     */
    public Page getErrorPage( Profile profile, Page page_opt, String feedback, boolean set_prev, boolean set_next)
    {
        String ident = (this.getCurrentPage() != null) ? this.getCurrentPage().getIdent() : "";
        PageImpl page = new PageImpl(ident, page_opt.getTitle(), feedback, page_opt.getStatus());
        page.setType(0);

        if (set_prev)
        {
        	page.setPrev((PageImpl)this.getCurrentPage());
        }

        if (set_next)
        {
        	page.setNext((PageImpl)this.getCurrentPage());
        }

        return page;
    }

    /**
     * Reuses the current page if it is already a chat page. Otherwise it builds a type 6 page
     * outside the tree whose next and prev both point at the current page; because type 6 counts
     * as a leaf, getNext and getPrev from it both return that current page.
     */
    public Page getChatPage(Profile profile)
    {
    	PageImpl page = (PageImpl)this.getCurrentPage();

        if (page != null && page.getType() == 6)
        {
            return page;
        }

        String title = profile.getMessage("msg.page.status.chat");
        String ident = (this.getCurrentPage() != null) ? this.getCurrentPage().getIdent() : "";
        page = new PageImpl(ident, title, "", title);
        page.setType(6);

        page.setNext((PageImpl)this.getCurrentPage());
        page.setPrev((PageImpl)this.getCurrentPage());

        return page;
    }

    /**
     * Works like getChatPage, but the page it returns has type 7.
     */
    public Page getInfoPage(Profile profile)
    {
    	PageImpl page = (PageImpl)this.getCurrentPage();

        if (page != null && page.getType() == 7)
        {
            return page;
        }

        String title = profile.getMessage("msg.page.status.info");
        String ident = (this.getCurrentPage() != null) ? this.getCurrentPage().getIdent() : "";
        page = new PageImpl(ident, title, "", title);
        page.setType(7);

        page.setNext((PageImpl)this.getCurrentPage());
        page.setPrev((PageImpl)this.getCurrentPage());

        return page;
    }
    
    /**
     * Works like getInfoPage, but the page it returns has type 10. That type is not in the
     * navigator's leaf list, so stepping forward from this page would try its children first.
     */
    public Page getNotesPage(Profile profile)
    {
    	PageImpl page = (PageImpl)this.getCurrentPage();

        if (page != null && page.getType() == 10)
        {
            return page;
        }

        String title = profile.getMessage("msg.page.status.info");
        String ident = (this.getCurrentPage() != null) ? this.getCurrentPage().getIdent() : "";
        page = new PageImpl(ident, title, "", title);
        page.setType(10);

        page.setNext((PageImpl)this.getCurrentPage());
        page.setPrev((PageImpl)this.getCurrentPage());

        return page;
    }
    
    public Page getLastPage()
    {
        return _cnav.getLast();
    }

    public Page getNamedPage(String id)
    {
       return _cnav.getPage(id);
    }

    /**
     * Does nothing when there is no current page; the note is stored on the page and is saved with
     * the tree.
     */
    public void saveNote(String note)
    {
        if (this.getCurrentPage() != null)
        {
        	((PageImpl)this.getCurrentPage()).setNote(note);
        }
    }

    /**
     * The order matters. The new page is marked visited first, then the previous page's visit is
     * ended, then the page replaces the current one. If the same page is passed again, endVisit
     * runs on it right after setVisit. The argument must be a PageImpl.
     */
    public void setPage(Page page, boolean setVisits)
    {
    	PageImpl pageImpl = (PageImpl)page;
    	if (setVisits)
    	{
    		pageImpl.setVisit();
    	}

    	if (_cur_page != null)
    	{
    		_cur_page.endVisit();
    	}

    	if (!pageImpl.isContent())
    	{
    		_lst_visit_page = page;
    	}

        _cur_page = pageImpl;
    }

    /*
     *  Manifest Support
     *
     *  The manifest is attached to each course object, and provides
     *  an XML file with information about the file, plus navigation and
     *  history-related info (such as: last page visited, user notes, etc)
     */
    public boolean isManifest()
    {
        return this._isInited;
    }

    public String getIdent()
    {
        return this._ident;
    }

    public String getTitle()
    {
        return this._title;
    }

    public String getSyllabus()
    {
        return this._syllabus;
    }

    public boolean isDemo()
    {
        return this._demo;
    }

    public String getCertificateURL()
    {
        return this._certificateURL;
    }

    public boolean isCertificate()
	{
		return _certificate;
	}

    public int getCertificateType()
	{
		return _certificate_type;
	}
    
    public String getCatalogue()
    {
        return this._catalogue;
    }

    public String getCatalogueNumber()
    {
        return this._catalogue_title;
    }

    public String getLanguage()
    {
        return this._language;
    }

    /**
     * @return popisne info pro ucastnika
     */
    public String getDescription()
    {
        return this._description;
    }

    public String getNumberOfPages()
    {
        return this._number_of_pages;
    }

    public String getDateCreated()
    {
        return this._date_created;
    }

    public String getDateLastModified()
    {
        return this._date_last_modified;
    }

    public String getVersion()
    {
        return this._version;
    }

    public String getAutorFN()
    {
        return this._autor_fn;
    }
    
    public String getAutorN()
    {
        return this._autor_n;
    }
    
    public String getEAutorFN()
    {
        return this._e_autor_fn;
    }
    
    public String getEAutorN()
    {
        return this._e_autor_n;
    }
    
    public String getOwner()
    {
        return this._owner;
    }

    public String getSound()
    {
        return this._sound;
    }

    public String getVideo()
    {
        return this._video;
    }

    public String[] getSourceTypes()
    {
        return this._source_types;
    }
    
    public String[] getPlugins()
    {
        return this._plugins;
    }

    public String getLocation()
    {
        return this._location;
    }

    public String getCopyrightAndOtherRestrictions()
    {
        return this._copyright_and_other_restrictions;
    }

    public String[] getCopyrightDescription()
    {
        return this._copyright_description;
    }

    public String getPurposeDescription()
    {
        return this._purpose_description;
    }

    public String[] getSourceDescription()
    {
        return this._source_description;
    }

    public String[] getKeywords()
    {
        return this._keywords;
    }

    public String[] getMaterials()
    {
        return this._materials;
    }

    public String getEpilog()
    {
        return this._epilog;
    }

    public String getTypicalLearningTime()
    {
        return this._learning_time;
    }
    
    /**
     * @return the typical learning time in minutes
     */
    public int getTypicalLearningTimeInMinute() {
		// Expects hours:minutes: "1:30" gives 1*60 + 30 = 90, and text without a colon gives 0. It
		// relies on manifest() having replaced a missing value with an empty string.
		if (_learning_time.indexOf(":") < 0) return 0;
		return	StringUtils.parseInt(_learning_time.substring(0, _learning_time.indexOf(":"))) * 60 + 
		 StringUtils.parseInt(_learning_time.substring(_learning_time.indexOf(":")+1));
	}

    public Document getCourseManifest() {
    	throw new NoSuchMethodError("getCourseManifest()");
    }

    public String getCourseCode() {
    	return this.getCatalogueNumber();
    }
    
    public String getCourseAuthor() {
    	return this.getAutorFN();
    }
    
    /**
     * @return sirka a vyska obrazovky pro stranku
     */
    public Point getSize()
    {
        return this._size;
    }

    public String[][] getParameters()
    {
        return this._params;
    }

    public String getCoreVendor()
    {
        return this._core_vendor;
    }

    public String getCourseDescription()
    {
        return this.getDescription();
    }
    
    public String getCourseCreate()
    {
    	return this.getDateCreated();
    }

    /*
     *  Some Helpful utility functions
     */
    public String goToCurrentPage()
    {
        // Appends the topic and package id as query parameters to the profile's command for id
        // 107.
        return getProfile().getCommand(107) + "?topic=current&cpid=" + this.getID();
    }

    /**
     * Orders packages by ID; null compares as ID 0, and an argument that is not an Ident throws
     * ClassCastException.
     */
    public int compareTo(Object object)
    {
        return IntegerUtil.compareTo(this.getID(), (object != null) ? ((Ident) object).getID() : 0);
    }
    
    /**
     * The session id joins the profile ID, the current millisecond time and the package ID as
     * decimal text: profile 12, time 1000 and package 7 give "1210007". Later calls return that
     * same session.
     */
    private CmiSession createSession()
    {
		if (_cmi_session == null)
		{
			String cmiSessionId = getProfile().getID() + String.valueOf(System.currentTimeMillis()) + getID();
			int coursePackageId = getID();

			_cmi_session = new CmiSession(cmiSessionId, coursePackageId);
		}
		return _cmi_session;
    }

	public CmiSession getCmiSession()
	{
		return createSession();
	}

	
	/**
	 * One entry per page in _allPage order, 1 if visited and 0 otherwise; getCountVisitPages sums
	 * this array.
	 */
	public int[] getVisitedPage(){
		Page [] page = getPages();
		final int POCET_STRANEK = page.length;
		int [] page_visit = new int[POCET_STRANEK]; 
		
		for( int i = 0; i < POCET_STRANEK; i++){
			page_visit[i] = page[i].isVisited() ? 1 : 0; 
		}
		
		return ( page_visit );
	}
	
	/**
	 * Same flags, but only for the section returned by getPageInSection, where index 0 is the
	 * section head itself.
	 */
	public int[] getVisitedPage( Page page_section){
		Page [] page = getPageInSection(page_section);
		final int POCET_STRANEK = page.length;
		int [] page_visit = new int[POCET_STRANEK]; 
		
		for( int i = 0; i < POCET_STRANEK; i++){
			page_visit[i] = page[i].isVisited() ? 1 : 0; 
		}
		
		return ( page_visit );
	}
	
	/**
	 * Type 5 pages are the test pages; getTests queries one result for each of them.
	 */
	public int  getCountTests(  ){
		Page [] page = getPages();
		int pt = 0;
		for(int i=0; i< page.length; i++){
			if( page[i].getType() == 5 ){
                pt++;
			}
		}
		return pt;
	}
	
	public int getCountPages(){
		return getPages().length;
	}
	
	public int getCountPages( Page page_section){
		return getPageInSection(page_section).length;
	}
	
	/**
	 * Adds up the 1/0 flags from getVisitedPage, so the result is the number of visited pages in
	 * _allPage.
	 */
	public int getCountVisitPages( ){
		int [] visitPages = this.getVisitedPage();
		final int POCET_STRANEK = visitPages.length;
		int countVisitPages = 0;
		
		for( int i =0; i<POCET_STRANEK; i++){
			countVisitPages += visitPages[i];
		}
		
		return countVisitPages;
	}
	
	public int getCountVisitPages( Page page_section){
		int [] visitPages = this.getVisitedPage(page_section);
		final int POCET_STRANEK = visitPages.length;
		int countVisitPages = 0;
		
		for( int i =0; i<POCET_STRANEK; i++){
			countVisitPages += visitPages[i];
		}
		
		return countVisitPages;
	}
	
    /**
     * Checks the direct children of every page that has children, matching by page number, so
     * pages must already be numbered by open. For A(A1,A2), A2 yields A. A matching child that has
     * its own children is returned itself. When nothing matches, the result is null.
     */
    public Page getParentPage(Page child)
    {
    	Page [] stranky = this.getAllParent();
    	
    	for (int i=0; i<stranky.length; i++){
    		Page page = stranky[i].getChild(); 
    		while( page != null ) {
        		if (page.getPageNumber() == child.getPageNumber() )
        		{
        			if ( page.getChild() != null )
        				return page;
        			else
        				return stranky[i];
        		}
        		page = page.getNext();
        	}
    	}
        return null;
    }
	
	/**
	 * The section head comes first, followed by its descendants. Returns an empty array for a null or
	 * childless page.
	 */
	private Page[] getPageInSection(Page parent)
    {
		Page page;
		if( parent == null || parent.getChild() == null )
			return new Page[0];
		else
			page = parent.getChild();
    	
		Vector pages = new Vector();
		pages.addElement(parent);
    	
    	while( page != null ){
    		pages.addElement(page);
    		if( page.getChild() != null ) {
    			
    			// The recursive result starts with the child itself, which was already added, so
    			// copying from index 1 avoids duplicates. For P(C1(X),C2) the result is P, C1, X,
    			// C2.
    			Page[]p = getPageInSection(page);
    			for( int i=1; i< p.length; i++){
    				pages.addElement(p[i]);
    			}
    		}
    		page = page.getNext();
    	}
        return (Page[])ArrayUtil.toArray(pages, new Page[0]);
    }
	
	/**
	 * Pages with at least one child, in navigator order; children below types 0, 6 and 7 are not
	 * visited.
	 */
	private Page[] getAllParent(){
		Page page;
		Vector pages = new Vector();
    	for (page = this.getContent(); page != null; page = _cnav.getNext(page))
        {
         	if( page.getChild() != null ) {
        		pages.addElement(page);
        	}
    	}
    	 return (Page[])ArrayUtil.toArray(pages, new Page[0]);
	}
	
	public int[] getVisitedPageInDMC(){
		Page [] pageDMC = getPagesDMC();
		final int POCET_STRANEK = pageDMC.length;
		int [] page_visit = new int[POCET_STRANEK]; 
		
		for( int i = 0; i < POCET_STRANEK; i++){
			page_visit[i] = pageDMC[i].isVisited() ? 1 : 0; 
		}
		return ( page_visit );
	}
	
	public int  getCountPagesInDMC(){
		return getPagesDMC().length;
	}
	
	/**
	 * Counts visited pages among the DMC-flagged pages only.
	 */
	public int getCountVisitPagesInDMC( ){
		int [] visitPages = this.getVisitedPageInDMC();
		final int POCET_STRANEK = visitPages.length;
		int countVisitPages = 0;
		
		for( int i =0; i<POCET_STRANEK; i++){
			countVisitPages += visitPages[i];
		}
		
		return countVisitPages;
	}
	
	public CMICore getCMICore() {
		return getCMICoreObject();
	}

	/**
	 * True for an external course or when any page reports CMI activity; the loop keeps running
	 * after the first match.
	 */
	public boolean isCmiActive() 
	{
		boolean cmiActive = isExternal();
		for (int i=0; i<_allPage.length; i++) {
			if (_allPage[i].isCMIActive()) {
				cmiActive = true;
			}
		}
		
		return cmiActive;
	}
	
	/**
	 * Latest last-visit time over all pages, or null when no page has a visit time after the
	 * epoch.
	 */
	public Date getLastVisitDate() {
		long lastVisit = 0;
    	for (int i=0; i<_allPage.length; i++) {
    		Date d = _allPage[i].getLastVisit();
    		if (d != null && d.getTime() > lastVisit) lastVisit = d.getTime(); 
    	}
    	if (lastVisit == 0) return null;
    	return new Date(lastVisit);
	}
	
	/**
	 * Page time adds up every page. Test time counts only types 1 and 4, plus the CMI total time
	 * when CMI is active and a core object exists. A page type outside 0 to 9 aborts with a
	 * RuntimeException.
	 */
	public CoursePackageStatistics getCoursePackageStatistics()
    {
    	CoursePackageStatisticsImpl stats = new CoursePackageStatisticsImpl();

    	long testTime = 0, pageTime = 0;
    	
    	for (int i=0; i<_allPage.length; i++) {
    		pageTime += _allPage[i].getTimeSpentMillis();
    		switch (_allPage[i].getType()) {
    		// normalni stranky, DMC, prezentace, infopage, chat apod. neuvazujeme
    		case 1: 
    		case 4: testTime += _allPage[i].getTimeSpentMillis(); break;
    		case 0: 
    		case 2: 
    		case 3: 
    		case 5: 
			case 6:
			case 7:
			case 8:
			case 9:
				// nedelej nic
				break;
			default: throw new RuntimeException ("Unknown page type!");
    		}
    	}
    	
    	if (isCmiActive() && getCMICore() != null) {
    		String cmiStudyTime = getCMICore().getTotalTime(); 
    		testTime += StringUtils.parseTime(cmiStudyTime).getTime();
    	}
    	
		stats.setTotalTestTime(testTime);
		stats.setTotalPageTime(pageTime);
    	
    	return stats;
    }
	
	public CoursePackageStatistics getCoursePackageStatistics_OPTIMIZED()
    {
    	CoursePackageStatisticsImpl stats = new CoursePackageStatisticsImpl();
		return stats;
    }
    
    /**
     * Counts only when the course is active or absolved. Random tests add up their per-group
     * question counts. Score and question totals include only absolved tests. The score percentage
     * is truncated: 7 of 9 gives 77.7, stored as 77. A maximum of 0 gives 0.
     */
    public CoursePackageTestStatistics getCoursePackageTestStatistics()
    {
    	CoursePackageTestStatisticsImpl stats = new CoursePackageTestStatisticsImpl();
		/* dopocitani hodnot */
    	float maxscore = 0, score = 0;
    	int questions = 0;
    	int studiedQuestions = 0, rightQuestions = 0;
    	int absolved = 0;
    	if (isActive() || isAbsolved()) {
		    Test[] tests = getTests();
		    for (int i = 0; i < tests.length; i++)
		    {
		    	Test test = tests[i];
		    	if (test.isRandom()) 
		    	{
		    		int[] qs = test.getNumQuestionsRnd();
		    		for (int j=0; j<qs.length; j++) {
			    		questions += qs[j];
		    		}
		    	} else {
		    		questions += test.getNumQuestins();
		    	}
		    	if (test.absolved()) {
		    		absolved++;
		    		maxscore += (float)test.getMaxScore();
		    		score += (float)test.getScore();
		    		rightQuestions += test.getNumRightAnswers();
	    	    	if (test.isRandom()) 
	    	    	{
	    	    		int[] qs = test.getNumQuestionsRnd();
	    	    		for (int j=0; j<qs.length; j++) {
	    		    		studiedQuestions += qs[j];
	    	    		}
	    	    	} else {
	    	    		studiedQuestions += test.getNumQuestins();
	    	    	}
		    	}
		    }
    	}
    	if (maxscore == 0) {
    		stats.setTotalTestScore(0);
    	} else {
    		stats.setTotalTestScore((int)((score/maxscore) * 100));
    	}
    	stats.setTotalTestQuestions(questions);
    	stats.setTotalStudiedTestQuestions(studiedQuestions);
		stats.setTotalTestRightQuestions(rightQuestions);
		stats.setStudiedTestsCount(absolved);
    	return stats;
    }
    
	/**
	 * Looks up the latest result for each type 5 page using the result object's user ID, so a
	 * result object must exist; entries follow page order.
	 */
	public Test[] getTests()
	{
		Vector tests = new Vector();
    	
    	for (int i = 0; i < _allPage.length; i++) {
    		if (_allPage[i].getType() == 5 ) {
    			tests.add(getProfile().getLastTestResult(
    					getResultObject().getUserID(), 
    					this.getID(),
    					_allPage[i].getTestID() ));
    		}
    	}

		Test[] array = new Test[tests.size()];
    	tests.copyInto(array);
		
		return array;
	}

	/**
	 * Increments the print count, stamps the print date and saves; it needs an existing result
	 * object and ignores whether the save succeeded.
	 */
	public void setCertificatePrinted()
	{
		CourseResultObject result = getResultObject();
		result.setCertificatePrintCount(result.getCertificatePrintCount()+1);
		result.setLastPrintDate(new Date(System.currentTimeMillis()));
		save();
	}

	/**
	 * Returns 0 rather than failing when the learner has no result object yet.
	 */
	public int getCertificatePrintCount()
	{
		CourseResultObject result = getResultObject();
		if (result == null) return 0;
		
		return result.getCertificatePrintCount();
	}

	public Date getLastPrintDate()
	{
		// Returns null when there is no result object.
		CourseResultObject result = getResultObject();
		if (result == null) return null;
		
		return result.getLastPrintDate();
	}
}
