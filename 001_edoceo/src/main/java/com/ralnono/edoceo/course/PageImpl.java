/*
 * Builds a tree of course pages from a manifest-style XML element and tracks each page's visits
 * and time spent. create walks the element's children, makes a page for each item,
 * table-of-contents or epilog element, links the pages at one level through prev and next, and
 * recurses so each page's child points to the first page one level down. init reads the page type,
 * identifiers and resource attributes, and restores stored progress from a matching properties
 * element. setStatus later sets the status label and turns relative media paths into paths under a
 * base directory. setVisit and endVisit bracket one visit to add to the total time, and build
 * writes the progress back as an element per page in the form init reads.
 */
package com.ralnono.edoceo.course;

import com.ralnono.edoceo.Page;
import com.ralnono.edoceo.Profile;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.utils.FileUtil;
import com.ralnono.edoceo.utils.StringUtils;
import com.ralnono.edoceo.utils.XmlUtil;

import java.util.Date;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class PageImpl implements Page
{
   /**
    * _prev and _next link pages at the same level, _child is the first page one level down and
    * _parent is the enclosing page or null at the top.
    */
   private PageImpl _prev = null, _next = null, _child = null, _parent;
   /**
    * A value of 0 for _condition_id or _test_id means none; hasCondition relies on this.
    */
   private int _type, _visits, _page_number, _condition_id, _test_id;
   private String _ident, _title, _note, _status, _sound, _video;
   private String _href, _plugins;
   private Date _first_visit, _last_visit;
   private long _total_spent_time;
   private boolean _is_DMC;
   private String _start_page_href;
   private boolean _CMIActive;
   /**
    * Epoch milliseconds when the open visit began, or 0 when no visit is open.
    */
   private long _visitStart;

   /**
    * Strings start empty rather than null so the length checks in hasUrl, hasSound, hasVideo and
    * setStatus work before init; _plugins and _start_page_href stay null unless a type 8 or 9
    * resource sets them.
    */
   protected PageImpl(PageImpl parent)
   {
      _parent = parent;
      _ident    = "";
      _title    = "";
      _type     = 0;
      _note     = "";
      _status   = "";
      _page_number = 0;
      _visits   = 0;
      _sound      = "";
      _video      = "";
      _plugins    = null;
      _first_visit= null;
      _last_visit = null;
      _total_spent_time  = 0;
      _condition_id = 0;
      _test_id = 0;
      _href       = "";
      _is_DMC     = false;
      _CMIActive  = false;
   }
   /**
    * Builds a page with no parent and type 0, so it takes no part in the sibling or child links
    * that create builds.
    */
   protected PageImpl(String ident, String title, String note, String status)
   {
      this(null);
      _ident    = ident;
      _title    = title;
      _note     = note;
      _status = status;
   }

   protected void setNext(PageImpl page)
   {
      _next = page;
   }
   protected void setPrev(PageImpl page)
   {
      _prev = page;
   }
   protected void setChild(PageImpl page)
   {
      _child = page;
   }
   protected void setParent(PageImpl page)
   {
      _parent = page;
   }
   protected void setDMCFlag(boolean flag)
   {
      _is_DMC = flag;
   }
   protected void setCmiActive(boolean flag)
   {
      _CMIActive = flag;
   }
   public String getStartPageForOtherCourse()
   {
      return _start_page_href;
   }
   protected void setType(int type)
   {
      _type = type;
   }
   protected void setPageNumber(int page_num)
   {
      _page_number = page_num;
   }
   /**
    * Adds the time since _visitStart only while a visit is open, then closes it, so a second call
    * adds nothing. Example: a visit opened at 1,000 ms and ended at 4,000 ms adds 3,000 ms to the
    * total.
    */
   private long updateTimeSpent()
   {
      Date now = new Date();
      Date last = (_last_visit != null) ? _last_visit : now;
      if (_visitStart > 0)
         _total_spent_time += (now.getTime() - _visitStart);
      _visitStart = 0;
      return _total_spent_time;
   }
   public Date getTimeSpent()
   {
      return new Date(getTimeSpentMillis());
   }
   /**
    * The stored total is reported only for types 1 to 7; types 0, 8 and 9, and any page marked CMI
    * active, report 0, and any other type value throws.
    */
   public long getTimeSpentMillis()
   {
      if (_CMIActive)
         return 0;
      switch (getType())
      {
         // unknown, start page and external course
         case 0:
         case 8:
         case 9:
            return 0;
         case 1:
         case 2:
         case 3:
         case 4:
         case 5:
         case 6:
         case 7:
            return _total_spent_time;
         default:
            throw new RuntimeException("Unknown page type!");
      }
   }
   /**
    * Returns the first top-level page, or null when elem is null or has no matching child
    * elements.
    */
   protected static PageImpl create(Element elem, Element resources, Element properties)
       throws SAXException, AppException
   {
      return create(elem, resources, properties, null);
   }
   /**
    * Text, comments and elements with other names are skipped; each call returns the first page of
    * one level, and a leaf page gets a null child because the recursion finds nothing.
    */
   private static PageImpl create(Element elem, Element resources, Element properties, PageImpl parent)
       throws SAXException, AppException
   {
      PageImpl first = null, prev = null, page;
      if(elem != null)
      {
         for (Node kid = elem.getFirstChild(); kid != null; kid = kid.getNextSibling())
         {
            if (kid.getNodeType() == Node.ELEMENT_NODE)
            {
            String type =  kid.getNodeName();
            if ((type.equals(NAME_PAGE)) || (type.equals(NAME_CONTENT)) ||
                (type.equals(NAME_EPILOG)))
            {
               page = new PageImpl(parent);
               /** set first page pointer */
               if (first == null)
                  first = page;
               /** set previous page pointer */
               if (prev != null)
                  prev.setNext(page);
               page.setPrev(prev);
               // init runs before the recursion, so the page's own fields are set before its
               // children are built with it as their parent.
               page.init((Element)kid, resources, properties);
               page.setChild(create((Element)kid, resources, properties, page));
               prev = page;
            }
            }
         }
         return first;
      }else{
         return first;
      }
   }
   // 1 page, 2 contents, 3 epilog, 4 chapter, 5 test, 8 start page, 9 external course, 0 unknown
   private int getType(String type)
   {
      if (type != null)
      {
         if (type.equalsIgnoreCase(SUB_NAME_PAGE))
            return 1;
         if (type.equalsIgnoreCase(NAME_PAGE))
            return 1;
         if (type.equalsIgnoreCase(SUB_NAME_CONTENT))
            return 2;
         if (type.equalsIgnoreCase(NAME_CONTENT))
            return 2;
         if (type.equalsIgnoreCase(NAME_EPILOG))
            return 3;
         if (type.equalsIgnoreCase(SUB_NAME_TEST))
            return 5;
         if (type.equalsIgnoreCase(SUB_NAME_CHAPTER))
            return 4;
         if (type.equalsIgnoreCase(SUB_NAME_AUTHWARE))
            return 8;
         if (type.equalsIgnoreCase(SUB_NAME_ANY_EXTERNAL_COURSE))
            return 9;
      }
      return 0;
   }
   // Parse the next piece of the document
   private void init(Element item, Element resources, Element properties)
       throws SAXException, AppException
   {
     String value;
     _type = getType(item.getNodeName());
     _ident = item.getAttribute("identifier");
     _title = item.getAttribute("title");
     _is_DMC =StringUtils.parseBool(item.getAttribute("isRecommend"), false);
     // Table-of-contents and epilog pages are always flagged, whatever isRecommend says.
     _is_DMC = getType() == 2 || getType() == 3 ? true : _is_DMC;
     if (properties != null)
     {
         // The properties child is selected by a path equal to the page identifier; when it is
         // missing, a warning is logged and the progress fields keep their defaults.
         Element data = (Element) XmlUtil.selectSingleNode(properties, getIdent());
         if (data == null)
             Edoceo.getApp().logWarning(3, "Element '"+getIdent()+"' has not been found", null);
         else
         {
            Node node = XmlUtil.selectSingleNode(data, "note");

            if(node != null) {
               _note = XmlUtil.getElementValue(node);
            }

            value = data.getAttribute("fvisit");
            // Each stored value is parsed on its own; a bad value logs an error and keeps its
            // default, and the remaining attributes are still read.
            if ( value != null && value.length()>0 ) try
            {
               _first_visit = new Date( Long.parseLong(value) ); }
            catch (Throwable ex)
            {
               Edoceo.getApp().logError(1, "PageImpl/init "+ex.toString(), null);
            }
            value = data.getAttribute("lvisit");
            if ( value != null && value.length()>0 ) try
            {
               _last_visit = new Date( Long.parseLong(value) ); }
            catch (Throwable ex)
            {
               Edoceo.getApp().logError(1, "PageImpl/init "+ex.toString(), null);
            }
            value = data.getAttribute("totaltime");
            if ( value != null && value.length()>0 ) try
            {
               _total_spent_time = Long.parseLong(value); }
            catch (Throwable ex)
            {
               Edoceo.getApp().logError(1, "PageImpl/init "+ex.toString(), null);
            }
            value = data.getAttribute("visits");
            if ( value != null && value.length()>0 ) try
            {
               _visits = Integer.parseInt(value); }
            catch (Throwable ex)
            {
               Edoceo.getApp().logError(1, "PageImpl/init "+ex.toString(), null);
            }
         }
     }
     value = item.getAttribute("identifierref");
     if ((value != null) && (value.length() != 0))
     {
         // The resource is matched by identifier among the children of resources, and a missing
         // one stops the parse with an AppException.
         Element res = (Element) XmlUtil.selectSingleNode(resources, "resource[@identifier='"+value+"']");
         if (res == null)
             throw new AppException(AppException.NO_ELEMENTS, "Resource named "+value+"' hasn't been found");
         // Only plain pages are retyped. Example: a resource with type="test" turns an item into
         // type 5, so the test branch below then reads its test ID.
         if (getType() == 1)
         {
             value = res.getAttribute("type");
             if (value.length() > 0)
                 _type = getType(value);
         }
         // Only pages, chapters, start pages and external courses take an href; the other types
         // keep an empty one.
         if ((getType() == 1) || (getType() == 4)
          || (getType() == 8) || (getType() == 9) )
             _href = res.getAttribute("href");
         if (getType() == 5)
         {
             value = res.getAttribute("test");
             try
             {
                 // The test attribute must be "TID" plus digits. Example: "TID42" gives 42, while
                 // "TID", "X42" or "TIDx" all end in INIT_FAILED, the last one by way of the
                 // NumberFormatException.
                 if (!value.startsWith("TID")
                  || (value.length() <= 3))
                     throw new AppException(AppException.INIT_FAILED, "bad test ID - "+value);
                 _test_id = Integer.parseInt(value.substring(3) );
             }
             catch (NumberFormatException ex)
             {
                 throw new AppException(AppException.INIT_FAILED, "bad test ID"+value);
             }
         }
         else if (getType() == 8 ||
                  getType() == 9 )
         {
            _plugins = res.getAttribute("plugin");
            _start_page_href = res.getAttribute("startpage");
            // An empty startpage attribute is stored as null, so getStartPageForOtherCourse
            // returns null in that case.
            if(_start_page_href != null && _start_page_href.length()==0)
               _start_page_href = null;
         }
         // An empty condition means none; any other value must parse as an integer or the parse
         // fails.
         value = res.getAttribute("condition");
         if (value.length() > 0)
         {
             try { _condition_id = Integer.parseInt(value); }
             catch (NumberFormatException ex)
             {
                 throw new AppException(AppException.INIT_FAILED, "bad condition ID"+value);
             }
         }
         _sound = res.getAttribute("sound");
         _video = res.getAttribute("video");
         _CMIActive = StringUtils.parseBool(res.getAttribute("cmiactive"), false);
     }
     else
     {
        // Without identifierref, pages, start pages and external courses fail, and the other types
        // are kept with their defaults.
        if ((getType() == 1) || (getType() == 8) || (getType() == 9) )
            throw new AppException(AppException.NO_ELEMENTS, "Attribute 'identifierref' hasn't been found");
        else if (getType() == 3)
        {
            value = item.getAttribute("identifier");
        }
     }
   }
   /**
    * Paths are joined in place onto the current values, so this runs once per page after init.
    * Example: a content page numbered 3 of 10 gets a status of the content message, a space, then
    * "3/10".
    */
   protected void setStatus(int page_num, int max_pages, String base_dir, Profile profile)
   {
       _page_number = page_num;
       StringBuffer status = new StringBuffer(64);
       switch (getType())
       {
        case 2:
            status.append(profile.getMessage("msg.page.status.content"));
            break;
        case 3:
            status.append(profile.getMessage("msg.page.status.epilog"));
            break;
        default:
            status.append(profile.getMessage("msg.page.status.page"));
       }
       status.append(' ');
       status.append(String.valueOf(getPageNumber()));
       status.append('/');
       status.append(String.valueOf(max_pages));
       _status = status.toString();
       // Hrefs of types 1, 4, 8 and 9 that do not start with "http:" or "https:" get base_dir in
       // front, and backslashes become slashes. Sound and video are prefixed whenever they are
       // non-empty.
       if ( !absolutUrl() && ((getType() == 1) || (getType() == 4) ||
            (getType() == 8) || (getType() == 9)) )
       {
           StringBuffer path = new StringBuffer();
           FileUtil.appendPath(path, base_dir);
           FileUtil.appendPath(path, _href);
           _href = path.toString().replace('\\', '/');
       }
       if (_sound.length() > 0)
       {
           StringBuffer path = new StringBuffer();
           FileUtil.appendPath(path, base_dir);
           FileUtil.appendPath(path, _sound);
           _sound = path.toString().replace('\\', '/');
       }
       if (_video.length() > 0)
       {
           StringBuffer path = new StringBuffer();
           FileUtil.appendPath(path, base_dir);
           FileUtil.appendPath(path, _video);
           _video = path.toString().replace('\\', '/');
       }
   }

   /**
    * Only a lower-case "http:" or "https:" prefix counts as absolute; anything else is joined to
    * base_dir in setStatus.
    */
   public boolean absolutUrl()
   {
       return _href.startsWith("http:") || _href.startsWith("https:");
   }

   /**
    * Appends one element named after the identifier, holding the visits, the total time and, when
    * set, the first and last visit times as epoch milliseconds; the note is written as a child
    * only when it is not empty.
    */
   protected void build(Element items)
   {
      Document doc = items.getOwnerDocument();
      Element root = doc.createElement(getIdent());

      items.appendChild(root);

      Attr ident = doc.createAttribute("identifier");
      ident.setValue(getIdent());
      root.setAttributeNode(ident);

      ident = doc.createAttribute("visits");
      ident.setValue(String.valueOf(getVisits()));
      root.setAttributeNode(ident);

      if(_first_visit != null)
      {
         ident = doc.createAttribute("fvisit");
         String value = String.valueOf(_first_visit.getTime());

         ident.setValue(value);
         root.setAttributeNode(ident);
      }

      if(_last_visit != null)
      {
         ident = doc.createAttribute("lvisit");
         String value = String.valueOf(_last_visit.getTime());

         ident.setValue(value);
         root.setAttributeNode(ident);
      }

      ident = doc.createAttribute("totaltime");
      ident.setValue(String.valueOf(_total_spent_time));
      root.setAttributeNode(ident);

      if(getNote().length() > 0)
      {
         Element elem = doc.createElement("note");

         XmlUtil.setElementValue(elem, getNote());
         root.appendChild(elem);
      }
   }

   public Page getNext()
   {
       return _next;
   }
   public Page getPrev()
   {
       return _prev;
   }
   /**
    * Follows next links at the same level only, skipping pages without the flag; returns null when
    * no later sibling is flagged.
    */
   public Page getNextDMC()
   {
       Page tmp_next;
       for (tmp_next = getNext(); tmp_next != null; tmp_next = tmp_next.getNext() )
           if (tmp_next.getDMCFlag())
               break;
       return tmp_next;
   }
   /**
    * Same search as getNextDMC, walking backwards through prev links.
    */
   public Page getPrevDMC()
   {
       Page tmp_prev;
       for (tmp_prev = getPrev(); tmp_prev != null; tmp_prev = tmp_prev.getPrev() )
           if (tmp_prev.getDMCFlag())
               break;
       return tmp_prev;
   }
   public Page getChild()
   {
       return _child;
   }
   public Page getParent()
   {
       return _parent;
   }
   public String getIdent()
   {
       return _ident;
   }
   public String getTitle()
   {
       return _title;
   }
   public int getType()
   {
       return _type;
   }
   public boolean getDMCFlag()
   {
       return _is_DMC;
   }
   public boolean isCMIActive()
   {
       return _CMIActive;
   }
   public String getNote()
   {
       return _note;
   }
   /**
    * Only pages, chapters and tests keep notes; setNote ignores the other types.
    */
   public boolean hasNote()
   {
       switch (getType())
       {
           case 1:
           case 4:
           case 5:
               return true;
           default:
               return false;
       }
   }
   public String getStatus()
   {
       return _status;
   }
   public String getUrl()
   {
       return _href;
   }
   public boolean hasUrl()
   {
       if(_href.length() > 0)
           return true;
       else
           return false;
   }
   public boolean hasSound()
   {
       if(_sound.length() > 0)
           return true;
       else
           return false;
   }
   public String getSound()
   {
       return _sound;
   }
   public boolean hasVideo()
   {
       if(_video.length() > 0)
           return true;
       else
           return false;
   }
   public String getVideo()
   {
       return _video;
   }
   public String getPlugin()
   {
       return _plugins;
   }
   public int getPageNumber()
   {
       return _page_number;
   }
   public boolean hasCondition()
   {
       if (_condition_id > 0)
           return true;
       else
           return false;
   }
   public int getTestID()
   {
       return _test_id;
   }
   public int getConditionID()
   {
       return _condition_id;
   }
   public int getVisits()
   {
       return _visits;
   }
   /**
    * Table-of-contents and unknown pages always count as visited; the others need at least one
    * recorded visit.
    */
   public boolean isVisited()
   {
       if (getType() == 2 || getType() == 0)
          return true;
       else
          return getVisits() > 0;
   }
   /**
    * The first visit time is set only while the count is 0. A second call before endVisit restarts
    * the open interval, so endVisit must close each visit.
    */
   protected void setVisit()
   {
      Date now = new Date();
      if(_visits == 0) {
         _first_visit = now;
      }

      _last_visit = now;
      _visits++;
      _visitStart = now.getTime();
   }

   public Date getFirstVisit()
   {
      return _first_visit;
   }

   public Date getLastVisit()
   {
      return _last_visit;
   }

   protected void endVisit()
   {
      updateTimeSpent();
   }

   /**
    * A null note or a page type without notes leaves the current note unchanged.
    */
   protected void setNote(String note)
   {
   if(hasNote() && note != null)
   _note = note;
   }
   public boolean isPage()
   {
       if (getType() == 1) return true;
       else return false;
   }
   public boolean isChapter()
   {
       if (getType() == 4) return true;
       else return false;
   }
   public boolean isTest()
   {
       if (getType() == 5) return true;
       else return false;
   }
   public boolean isContent()
   {
       if (getType() == 2) return true;
       else return false;
   }
   public boolean isEpilog()
   {
       if (getType() == 3) return true;
       else return false;
   }

   /**
    * Element and type names compared in create and getType; getType compares them without regard
    * to case, while create needs an exact match.
    */
   private static final String NAME_PAGE = "item";
   private static final String NAME_CONTENT = "tableofcontents";
   private static final String NAME_EPILOG = "epilog";
   private static final String SUB_NAME_PAGE = "page";
   private static final String SUB_NAME_CONTENT = "content";
   private static final String SUB_NAME_CHAPTER = "chapter";
   private static final String SUB_NAME_TEST = "test";
   private static final String SUB_NAME_AUTHWARE = "macromedia";
   private static final String SUB_NAME_ANY_EXTERNAL_COURSE = "not_specify_other_course";
}
