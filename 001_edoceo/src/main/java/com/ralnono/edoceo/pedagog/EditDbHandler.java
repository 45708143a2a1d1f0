/*
 * Edits a course's XML manifest from HTML form requests. manifestList and pagesManifest take a
 * course id from the "cid" parameter and make that course current on the profile. The editing
 * handlers read that current course back, parse its stored manifest through getXMLManifest, change
 * it from indexed request parameters, and store it again through updateXMLManifestu. Each handler
 * returns an int code chosen by its outcome, and a form whose "state" parameter does not match
 * gets a different code. Page handlers match form fields to pages by each page's position in the
 * course package.
 */
package com.ralnono.edoceo.pedagog;

import com.ralnono.edoceo.CoursePackage;
import com.ralnono.edoceo.Page;
import com.ralnono.edoceo.admin.CourseImpl;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.controller.Handler;
import com.ralnono.edoceo.course.extend.XMLManifest;
import com.ralnono.edoceo.user.extend.AdvancedProfileImpl;
import com.ralnono.edoceo.user.extend.PermissionProfileImpl;
import com.ralnono.edoceo.utils.ArrayUtil;
import com.ralnono.edoceo.utils.StringUtils;
import com.ralnono.edoceo.utils.XmlUtil;

import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Handlers cast the profile to AdvancedProfileImpl and PermissionProfileImpl, so a profile that is
 * not also of those types fails with ClassCastException.
 */
public class EditDbHandler extends Handler {
 
    /**
     * Looks up course cid through the profile and makes it the current course, which
     * updateManifest, addElem, delElem and editElem later read back instead of taking an id
     * themselves. It returns 294, the same code those handlers return on success.
     */
    public int manifestList(HttpServletRequest request , HttpServletResponse responce , PedagogProfileImpl profile) {
        int cid = StringUtils.parseInt(request.getParameter("cid"));
        ((AdvancedProfileImpl)profile).setCurrentCourse(((PermissionProfileImpl)profile).getCourse(cid));
        return 294;
    }
  
    /**
     * Every scalar field is overwritten from its parameter whether or not the form sent it, so an
     * absent parameter reaches its setter as null.
     */
    public int updateManifest(HttpServletRequest request , HttpServletResponse responce , PedagogProfileImpl profile) {
  CourseImpl course = (CourseImpl)(((AdvancedProfileImpl)profile).getCurrentCourse());
    
  XMLManifest xmlManifest = getXMLManifest(course , profile);

  String title = request.getParameter("title");
  String ident = request.getParameter("ident");
  String catalog = request.getParameter("catalog");
  String catNum = request.getParameter("catNum");
  String lang = request.getParameter("lang");
  String desc = request.getParameter("desc");
  String numPages = request.getParameter("numPages");
  String dateCreat = request.getParameter("dateCreat");
  String lastModif = request.getParameter("lastModif");
  String ver = request.getParameter("ver");
  String autorFN = request.getParameter("autorFN");
  String autorN = request.getParameter("autorN");
  String eAutorFN = request.getParameter("eAutorFN");
  String eAutorN = request.getParameter("eAutorN");
  String owner = request.getParameter("owner");
  String sound = request.getParameter("sound");
  String video = request.getParameter("video");
  String loc = request.getParameter("loc");
  String copyR = request.getParameter("copyR");
  String purpDesc = request.getParameter("purpDesc");
  String epilog = request.getParameter("epilog");
  String typLearnTime=request.getParameter("typLearnTime");
 
  // Each list is read as name0, name1 and so on up to the first missing index, so a gap drops the
  // later values.
  String[] keywords = XMLattribute("keywords",request);
  String[] sources = XMLattribute("sources",request);
  String[] plugins = XMLattribute("plugins",request);
  String[] copyrightDesc = XMLattribute("copyrightDesc",request);
  String[] sourceDesc=XMLattribute("sourceDesc",request);

  
  xmlManifest.setTitle(title);
  // The title is also set on the course record, so the course.update() call below stores it
  // outside the manifest too.
  course.setTitle(title);
  xmlManifest.setIdent(ident);
  xmlManifest.setCatalogue(catalog);
  xmlManifest.setCatalogueNumber(catNum);
  xmlManifest.setLanguage(lang);
  xmlManifest.setDescription(desc);
  xmlManifest.setNumberOfPages(numPages);
  xmlManifest.setDateCreated(dateCreat);
  xmlManifest.setDateLastModified(lastModif);
  xmlManifest.setVersion(ver);
  xmlManifest.setAutorFN(autorFN);
  xmlManifest.setAutorN(autorN);
  xmlManifest.setEAutorFN(eAutorFN);
  xmlManifest.setEAutorN(eAutorN);
  xmlManifest.setOwner(owner);
  xmlManifest.setSound(sound);
  xmlManifest.setVideo(video);
  xmlManifest.setLocation(loc);
  xmlManifest.setCopyrightAndOtherRestrictions(copyR);
  xmlManifest.setPurposeDescription(purpDesc);
  xmlManifest.setEpilog(epilog);
  xmlManifest.setTypicalLearningTime(typLearnTime);
  xmlManifest.setKeywords(keywords);
  xmlManifest.setPlugins(plugins);
  xmlManifest.setSourceDescription(sourceDesc);
  xmlManifest.setCopyrightDescription(copyrightDesc);
  xmlManifest.setSourceTypes(sources);

/* hodnoty od uzivatele (prihlaseneho seminarzistu) */
  updateXMLManifestu(course  , xmlManifest ,  profile );
    // The manifest is already stored when course.update() runs, so a failed update is only logged,
    // the manifest change stays, and the handler still returns 294.
    try {
	course.update();
    } catch (AppException ex) {
    Edoceo.getApp().logError(1 , new StringBuffer("update course failed").append(ex.toString()).toString(), profile);
    }
	return 294;
  }
  
  /**
   * Same selection as manifestList but returns 296, the code addPages and deletePages return after
   * changing the page list.
   */
  public int pagesManifest(HttpServletRequest request , HttpServletResponse responce , PedagogProfileImpl profile) {
  int cid = StringUtils.parseInt(request.getParameter("cid"));
  ((AdvancedProfileImpl)profile).setCurrentCourse(((PermissionProfileImpl)profile).getCourse(cid));
  return 296;
  }

  /**
   * Parameter names carry the page's index in the package, while each output array only holds
   * entries for the types kept. For pages of types 1, 5 and 4 the form sends url0 and url2, which
   * become a two-entry URL array, while idents and titles get three entries each. Pages of any
   * other type appear in none of the arrays.
   */
  public int updatePagesManifest(HttpServletRequest request , HttpServletResponse responce , PedagogProfileImpl profile) {
    CourseImpl course = (CourseImpl)(((AdvancedProfileImpl)profile).getCurrentCourse());
    XMLManifest xmlManifest = getXMLManifest(course , profile);  
    Page[]  pages = ((CoursePackage)profile.getPackage(course.getID())).getPages();
    
    int count = pages.length;
    Vector vect = new Vector();
    for (int i = 0; i < count; i++) {
    // URLs are collected only for types 1, 4, 8 and 9: a test page (type 5) has no URL field on the
    // form, and XMLManifest.setURL takes no URL for a test resource.
    if(pages[i].getType() == 1 || pages[i].getType() == 4 || pages[i].getType() == 8 || pages[i].getType() == 9){ 
      String name = new StringBuffer("url").append(i).toString();
      vect.addElement(request.getParameter(name));
    }}
    String[] url=(String[])ArrayUtil.toArray(vect ,  new String[vect.size()]);
    // prepareURL turns each forward slash into a backslash before the URLs reach the manifest.
    String[] url_new=prepareURL(url,course.getBaseDir());
   
    vect = new Vector();
    for(int i = 0; i < count; i++){
    if(pages[i].getType() == 1 || pages[i].getType() == 4 || pages[i].getType() == 8 || pages[i].getType() == 9 || pages[i].getType() == 5){ 
    String name = new StringBuffer("ident").append(i).toString();
    vect.addElement(request.getParameter(name));
    }}
    String[] idents=(String[])ArrayUtil.toArray(vect ,  new String[vect.size()]);
    
    vect = new Vector();
    for(int i = 0; i < count; i++){
    if(pages[i].getType() == 1 || pages[i].getType() == 4 || pages[i].getType() == 8 || pages[i].getType() == 9 || pages[i].getType() == 5){ 
    String name = new StringBuffer("page").append(i).toString();
    vect.addElement(request.getParameter(name));
    }}
    String[] title=(String[])ArrayUtil.toArray(vect ,  new String[vect.size()]);
    
  // The three arrays line up with the manifest pages by order, not by the index used in the
  // parameter names.
  xmlManifest.setIdents(idents);
  xmlManifest.setTitle(title);  
  xmlManifest.setURL(url_new);
  
  updateXMLManifestu(course  , xmlManifest ,  profile );
  
  // Returns 293, unlike the other page handlers, which return 296.
  return 293;
  }


  /**
   * Inserts one page only when state is "add"; any other state, or none, returns 297 without
   * reading the manifest.
   */
  public int addPages(HttpServletRequest request , HttpServletResponse responce , PedagogProfileImpl profile ) {
  if(request.getParameter("state")!=null && request.getParameter("state").equalsIgnoreCase("add")){
    CourseImpl course = (CourseImpl)(((AdvancedProfileImpl)profile).getCurrentCourse());
    XMLManifest xmlManifest = getXMLManifest(course , profile);  
    Page[]  pages = ((CoursePackage)profile.getPackage(course.getID())).getPages();
    String nazev_stranky = request.getParameter("page");
    String url =request.getParameter("url");
    int typ=0;
    // Without a type parameter typ stays 0, which maps to an empty type name below.
    if(request.getParameter("type")!=null)
    typ = StringUtils.parseInt(request.getParameter("type"));
    int ident_page = StringUtils.parseInt(request.getParameter("vlozit_za"));
    String test = request.getParameter("test");
    // The new item and resource idents share one number: with pages ITEM0 and ITEM3 they become
    // ITEM4 and RESOURCE4.
    int lastIndex = lastIndex(pages);
    String ident_new = new StringBuffer("ITEM").append(lastIndex).toString();
    String resource_new = new StringBuffer("RESOURCE").append(lastIndex).toString();    
    String typOfPage = "";
    // Only types 1, 4 and 5 get a name; every other value, including 8 and 9, passes an empty
    // string.
    if(typ==1) typOfPage="page";
    if(typ==4) typOfPage="chapter";
    if(typ==5) typOfPage="test";
    // vlozit_za is passed as a number to createNewPage as the place for the new page.
    xmlManifest.createNewPage(ident_page, ident_new, resource_new, nazev_stranky, url, test, typOfPage);
    updateXMLManifestu(course  , xmlManifest ,  profile );
    return 296;}
    else return 297;
  }

  /**
   * Removes the page at package index idPage, but only when state is "delete"; a wrong state and
   * an out-of-range index both return 298.
   */
  public int deletePages(HttpServletRequest request , HttpServletResponse responce , PedagogProfileImpl profile ) {
  if(request.getParameter("state")!=null && request.getParameter("state").equalsIgnoreCase("delete")){
    int idPage = StringUtils.parseInt(request.getParameter("idPage"));
    CourseImpl course = (CourseImpl)(((AdvancedProfileImpl)profile).getCurrentCourse());
    CoursePackage pi = (CoursePackage)profile.getPackage(course.getID());
    Page[] pages = (Page[])pi.getPages();
    // The bounds check comes before the manifest is parsed, so a bad index leaves the stored
    // manifest untouched.
    if (idPage < 0 || idPage >= pages.length) return 298;
    Page page = pages[idPage];
    XMLManifest xmlManifest = getXMLManifest(course , profile);  

    // The page is found in the manifest by its ident, not by its position.
    xmlManifest.deletePage(page.getIdent());
    updateXMLManifestu(course , xmlManifest , profile );
    return 296;}
    else return 298;
  }


  /**
   * Adds one element of the given numeric type when state is "add" and returns 294; otherwise it
   * returns 299 with no change.
   */
  public int addElem(HttpServletRequest request , HttpServletResponse responce , PedagogProfileImpl profile ) {
  if(request.getParameter("state")!=null && request.getParameter("state").equalsIgnoreCase("add")){
    String typ = request.getParameter("type");
    String element =  request.getParameter("element");  
    CourseImpl course = (CourseImpl)(((AdvancedProfileImpl)profile).getCurrentCourse());
    XMLManifest xmlManifest = getXMLManifest(course , profile);  
    xmlManifest.addElements(StringUtils.parseInt(typ),element);
    updateXMLManifestu(course  , xmlManifest ,  profile );
    return 294;}
    else return 299;
  }

  /**
   * Runs without a state check: for each of the five lists, a checkbox named like keywordscheck2
   * marks entry 2 for removal. Loop bounds come from the course package's lists, not from the
   * manifest.
   */
  public int delElem(HttpServletRequest request , HttpServletResponse responce , PedagogProfileImpl profile ) {
  CourseImpl course = (CourseImpl)(((AdvancedProfileImpl)profile).getCurrentCourse());
  XMLManifest xmlManifest = getXMLManifest(course , profile);
  int idc = course.getID();
  CoursePackage cp  = (CoursePackage)profile.getPackage(idc);
  String[] keys = cp.getKeywords();
  Vector temp = new Vector();
  for (int i = 0; i < keys.length; i++){
      String name = new StringBuffer("keywordscheck").append(i).toString();
      if (request.getParameter(name) != null) {
        temp.addElement(xmlManifest.delElements("keywords",i));
      } 
  }
  // Every checked entry of a list is looked up through delElements before removeElements runs, so
  // all lookups use the indices the form showed.
  if((temp.size()) > 0) {
    Element[] el = (Element[])ArrayUtil.toArray(temp ,  new Element[temp.size()]);
    xmlManifest.removeElements(el);
  }
  
  String[] src = cp.getSourceTypes();
  Vector temp0 = new Vector();
  for (int i = 0; i < src.length; i++){
      String name = new StringBuffer("sourcescheck").append(i).toString();
      if (request.getParameter(name) != null) {
        temp0.addElement(xmlManifest.delElements("sources",i));
      } 
  }
  if((temp0.size()) > 0) {
    Element[] el = (Element[])ArrayUtil.toArray(temp0 ,  new Element[temp0.size()]);
    xmlManifest.removeElements(el);
  }

  String[] plg = cp.getPlugins();
  Vector temp1 = new Vector();
  for (int i = 0; i < plg.length; i++){
      String name = new StringBuffer("pluginscheck").append(i).toString();
      if (request.getParameter(name) != null) {
        temp1.addElement(xmlManifest.delElements("plugins",i));
      } 
  }
  if((temp1.size()) > 0) {
    Element[] el = (Element[])ArrayUtil.toArray(temp1 ,  new Element[temp1.size()]);
    xmlManifest.removeElements(el);
  }
  
  
  String[] dsc = cp.getCopyrightDescription();
  Vector temp2 = new Vector();
  for (int i = 0; i < dsc.length; i++){
      String name = new StringBuffer("copyrightDesccheck").append(i).toString();
      if (request.getParameter(name) != null) {
        temp2.addElement(xmlManifest.delElements("copyrightDesc",i));
      } 
  }
  if((temp2.size()) > 0) {
    Element[] el = (Element[])ArrayUtil.toArray(temp2 ,  new Element[temp2.size()]);
    xmlManifest.removeElements(el);
  }
  
  String[] srcDsc = cp.getSourceDescription();
  Vector temp3 = new Vector();
  for (int i = 0; i < srcDsc.length; i++){
      String name = new StringBuffer("sourceDesccheck").append(i).toString();
      if (request.getParameter(name) != null) {
        temp3.addElement(xmlManifest.delElements("sourceDesc",i));
      } 
  }
  if((temp3.size()) > 0) {
    Element[] el = (Element[])ArrayUtil.toArray(temp3 ,  new Element[temp3.size()]);
    xmlManifest.removeElements(el);
  }  
  // The manifest is stored once, after all five lists are processed, even if nothing was checked.
  updateXMLManifestu(course , xmlManifest , profile );
  return 294;
  }
  
 /**
  * Replaces the five lists when state is "edit" and returns 294; any other state returns 395.
  */
 public int editElem(HttpServletRequest request , HttpServletResponse responce , PedagogProfileImpl profile ) {
 if(request.getParameter("state")!=null && request.getParameter("state").equalsIgnoreCase("edit")){
  CourseImpl course = (CourseImpl)(((AdvancedProfileImpl)profile).getCurrentCourse());
  CoursePackage cp  = (CoursePackage)profile.getPackage(course.getID());
  XMLManifest xmlManifest = getXMLManifest(course , profile);
  // Array sizes come from the package's current lists, so the form can change values but not add
  // or drop entries. setValue reads one parameter per slot, and a slot whose parameter is missing
  // stays null.
  String[] keywords = new String[cp.getKeywords().length];
  String[] sources = new String[cp.getSourceTypes().length];
  String[] plugins = new String[cp.getPlugins().length];
  String[] copyrightDesc = new String[cp.getCopyrightDescription().length];
  String[] sourceDesc = new String[cp.getSourceDescription().length];
  setValue("keywords",keywords,request);
  setValue("sources",sources,request);
  setValue("plugins",plugins,request);
  setValue("copyrightDesc",copyrightDesc,request);
  setValue("sourceDesc",sourceDesc,request);

  xmlManifest.setKeywords(keywords);
  xmlManifest.setPlugins(plugins);
  xmlManifest.setSourceDescription(sourceDesc);
  xmlManifest.setCopyrightDescription(copyrightDesc);
  xmlManifest.setSourceTypes(sources);

  updateXMLManifestu(course  , xmlManifest , profile );

  return 294;
  }else return 395;
 }
 
 /**
  * Parses the manifest stored as the course's binary data. A read or parse failure is logged and
  * thrown as IllegalStateException, so no manifest over a null document is used.
  */
 private XMLManifest getXMLManifest(CourseImpl course , PedagogProfileImpl profile) {
    Document doc = null;
    try{
    Reader reader = course.getDataObject().getBinaryData();
    doc = XmlUtil.parse(reader);}
	catch (AppException ex) {Edoceo.getApp().logError(1 ,
	new StringBuffer(getClass().getName()).append(".getXMLManifest( ").append(course).append(", ").append(profile).append(" ) failed: ").append(ex.toString()).toString(), profile);
	throw new IllegalStateException("course manifest could not be read", ex);
	} catch (IOException ex) {Edoceo.getApp().logError(1 ,
	new StringBuffer(getClass().getName()).append(".getXMLManifest( ").append(course).append(", ").append(profile).append(" ) failed: ").append(ex.toString()).toString(), profile);
	throw new IllegalStateException("course manifest could not be read", ex);
	} catch (SAXException ex) {Edoceo.getApp().logError(1 ,
	new StringBuffer(getClass().getName()).append(".getXMLManifest( ").append(course).append(", ").append(profile).append(" ) failed: ").append(ex.toString()).toString(), profile);
	throw new IllegalStateException("course manifest could not be read", ex);}
	XMLManifest  xmlManifest = new XMLManifest(doc);
	return xmlManifest;
}
 
 /**
  * Collects name0, name1 and so on until the first index with no parameter. With keywords0,
  * keywords1 and keywords3 sent, it returns two values; without name0 it returns an empty array.
  */
 private String[] XMLattribute(String name, HttpServletRequest request){
  Vector vect = new Vector();
  for(int i=0;;i++){
    if(request.getParameter(new StringBuffer(name).append(i).toString()) != null){
      vect.addElement(request.getParameter(new StringBuffer(name).append(i).toString()));
    } else break;
  }
  String[] result = (String[])ArrayUtil.toArray(vect , new String[0]);
  return result;
}
  
 /**
  * Serialises the document and stores the text as the course manifest. A failed serialisation is
  * logged and thrown as IllegalStateException before anything is stored; a failed store is only
  * logged.
  */
 private void updateXMLManifestu(CourseImpl course , XMLManifest xmlManifest ,  PedagogProfileImpl profile ) {
  Document doc = xmlManifest.getDocument();
  StringWriter writer = new StringWriter();
    try {
    XmlUtil.serialize(doc , writer);
    } catch (IOException ex) {Edoceo.getApp().logError(1 ,
    new StringBuffer(getClass().getName()).append(".updateXMLManifestu( ").append(course).append(", ").append(xmlManifest).append(", ").append(profile).append(" ) failed: ").append(ex.toString()).toString(), profile);
    throw new IllegalStateException("course manifest could not be written", ex);}

    try {
    course.updateManifest(writer ,  course.getID());
    } catch (AppException ex) {Edoceo.getApp().logError(1 ,
    new StringBuffer(getClass().getName()).append(".updateXMLManifestu( ").append(course).append(", ").append(xmlManifest).append(", ").append(profile).append(" ) failed: ").append(ex.toString()).toString(), profile);}
}

/**
 * Rewrites the array in place and returns that same array, so the caller's url array is changed as
 * well.
 */
private String[] prepareURL(String[] url, String baseDir){
  (new String("/edoceo/core/" + baseDir)).length();
  String tmp = "";
  for ( int i = 0; i < url.length; i++) {
    tmp = new String(url[i]);
    // "img/a.html" becomes "img\a.html".
    tmp = tmp.replace('/','\\');
    url[i] = tmp;
  }
  return url;
}


/**
 * Fills array[i] from parameter name+i for every slot of the given array, so array.length decides
 * how many parameters are read.
 */
private void setValue(String name, String[] array, HttpServletRequest request){
  for(int i=0; i<array.length; i++){
    String new_name = new StringBuffer(name).append(String.valueOf(i)).toString();
    array[i] = request.getParameter(new_name);
  }
}

/**
 * Returns one more than the largest numeric suffix among idents of the form "ITEM<n>", or 0 when
 * none match. Idents ITEM0, ITEM3 and ITEM7 give 8. Idents whose suffix is not a decimal integer
 * are skipped.
 */
private int lastIndex(Page[] pages){
  Vector number = new Vector();
  for(int i=0; i<pages.length; i++){
    if(pages[i].getIdent().startsWith("ITEM")){
      String ident = pages[i].getIdent().substring("ITEM".length(),pages[i].getIdent().length());
      try {
        number.add(Integer.valueOf(ident));
      } catch (NumberFormatException ex) {
      }
    }
  }
  // Sorting puts the largest suffix last, so its value plus one is returned.
  if(number.size()>0){
  Integer[] idents = (Integer[])ArrayUtil.toArray(number , new Integer[number.size()]);
  ArrayUtil.sort(idents); //sort values
  return( (idents[idents.length-1]).intValue() + 1);} //last + 1
  else return 0;
}


/**
 * Returns 312 without reading the request or changing any data.
 */
public int pagesManifestUpgrade(HttpServletRequest request , HttpServletResponse responce , PedagogProfileImpl profile) {

  return 312;
}

/**
 * Copies the cid and url parameters into request attributes with the same names for whatever
 * handles code 313, and changes no manifest.
 */
public int addNewPageUpgrade(HttpServletRequest request , HttpServletResponse responce , PedagogProfileImpl profile ) {
 
 String cid = request.getParameter("cid");
 request.setAttribute("cid", cid);
 String url = request.getParameter("url");
 request.setAttribute("url", url);
 return 313;
 }

 /**
  * Returns the same code 312 as pagesManifestUpgrade and does no other work.
  */
 public int pagesManifestImportPage(HttpServletRequest request , HttpServletResponse responce , PedagogProfileImpl profile ) {

  return 312; //import page
}
 

 
}
