package com.ralnono.edoceo.course.extend;

import com.ralnono.edoceo.utils.StringUtils;
import com.ralnono.edoceo.utils.XmlUtil;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Trida obsahuje nastroje pro transformaci IMS manifestu do stavu, ktery lze zpracovat
 * v poslednim stridnou IMS
 */
public class TransformXMLManifest {

  /**
   * Metoda transformuje/opravi manifest do podoby "zpracovatelne" aktualni verzi SW
   * @param xmlManifest - obsah IMS manifestu
   * @return String - opraveny manifest
   */
  public static final String transformAll(String xmlManifest) throws SAXException, IOException {
    // Pipeline order: parse, apply the schema 1.0 fixes, serialize, strip formatting. The writer
    // capacity is only a sizing hint taken from the input length.
    StringReader xmlRead = new StringReader(xmlManifest);
    Document doc = XmlUtil.parse(xmlRead); 
    doc = fixKeyWordOwnerFormating10(doc);
    StringWriter sw = new StringWriter(xmlManifest.length());    
    XmlUtil.serialize(doc, sw);
    String transformXml = sw.toString();
    return StringUtils.removeFormating(transformXml);
  }

  /**
   * Metoda transformuje/opravi manifest do podoby "zpracovatelne" aktualni verzi SW
   * @param xmlManifest - obsah IMS manifestu
   * @return Document - opraveny manifest
   */
  public static final Document transformAll(Document xmlManifest) throws SAXException, IOException {
    StringWriter sw = new StringWriter();
    XmlUtil.serialize(xmlManifest, sw);
    String strXml = sw.toString();
    // The document is round-tripped through the string version. The schema fixes therefore act on
    // a fresh parse, and the Document passed in is not changed by them.
    String transformXml = transformAll(strXml);
    StringReader xmlRead = new StringReader(transformXml);
    Document doc = XmlUtil.parse(xmlRead);

    /* metoda musi taky prejit tak zvane "pevne linky" a "opravit" je.
       Udela to ovsem jenom pro mista, ve ktera ma zajem.
       Zbytek nechava tak jak je*/
    Node tmpnode;
    // Only the first resource element has its startpage rewritten.
    tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(), "/manifest/resources/resource");
    String startpage = tmpnode == null ? null : ((Element) tmpnode).getAttribute("startpage");
    // DOM getAttribute returns an empty string for a missing attribute, so this check skips
    // resources without a startpage.
    if (startpage != null && startpage.compareTo("") != 0) {
      // hled jeste jako pomocny znak - separator - a nahrad ho aktualnim
      String currentSystemPathSeparator = File.separator;
      // A first character that is a separator ('/' or '\') is taken as the separator and every
      // occurrence of it is replaced; a relative path such as "data/index.html" is kept. For
      // example, on a system whose separator is a backslash, "/data/index.html" becomes
      // "\data\index.html".
      String resourcePathSeparator = startpage.substring(0,1);
      if (resourcePathSeparator.equals("/") || resourcePathSeparator.equals("\\"))
        startpage = StringUtils.replaceString(startpage, resourcePathSeparator, currentSystemPathSeparator);
      ((Element) tmpnode).setAttribute("startpage", startpage);
    }

    return doc;
  }

  /**
   * Changes the given document in place and returns the same instance. Nothing is changed unless
   * schemaversion exists and equals "1.0".
   */
  public static final Document fixKeyWordOwnerFormating10(Document doc) throws SAXException {

    final String PATH_VERISON_SCHEMA = "/manifest/metadata/schemaversion";

    final String PATH_KEYWORDS_OLD = "/manifest/metadata/record/classification/keyword";
    final String PATH_KEYWORDS_NEW = "/manifest/metadata/record/classification/keywords";
    
    final String PATH_SOURCEDESCRIPTION_NEW = "/manifest/metadata/record/classification/source_description";
    final String PATH_SOURCEDESCRIPTION_OLD = "/manifest/metadata/record/classification/description";

    // This is the same path as PATH_SOURCEDESCRIPTION_OLD. Step (2) empties the old description
    // but leaves the element in place, so step (3) finds it and creates nothing. A new empty
    // description is created only when none existed.
    final String PATH_PURPOUSEDESCRIPTION = "/manifest/metadata/record/classification/description";


    Node version = XmlUtil.selectSingleNode(doc.getDocumentElement(), PATH_VERISON_SCHEMA);
   
    if (version == null) return doc; // konec zpracovani - neupravuj
    String value = XmlUtil.getElementValue(version);
    if (value != null && value.equals("1.0")) {
      int i;
      Node tmpnode, rootNewKeywords, rootNewSourceDescription, rootNewPurpouseDescription;      

      // konvertuj
      // (1) klicova slova ze stareho obalu do noveho
      tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(), PATH_KEYWORDS_NEW);
      rootNewKeywords = tmpnode;
      if (tmpnode == null) {
        // For schema 1.0 the new keywords wrapper is always created, even when there are no old
        // keywords to move.
        rootNewKeywords = XmlUtil.createNode(doc, PATH_KEYWORDS_NEW);
        Node oldKeyword = XmlUtil.selectSingleNode(doc, PATH_KEYWORDS_OLD);              
        if (oldKeyword != null) { // jsou nejaka keywordy, ktere resim
          // vytahni vsechny keywordy
          NodeList keywordList = XmlUtil.selectNodeList(doc.getDocumentElement(), PATH_KEYWORDS_OLD + "/langstring");
          // preloz/proved doslovny cuik-cuik
          for (i = 0; i < keywordList.getLength(); i++) {
            Node _oldItem = keywordList.item(i);
            // Only the text value is carried over. A new langstring is created under the new
            // wrapper, and the old one is dropped.
            _oldItem.getParentNode().removeChild(_oldItem);
            Node _newItem = XmlUtil.createNode(doc, rootNewKeywords, "langstring");
            XmlUtil.setElementValue(_newItem, XmlUtil.getElementValue(_oldItem));
          }
          // The old keyword wrapper is removed. The old description in step (2) is kept, because
          // step (3) relies on it.
          oldKeyword.getParentNode().removeChild(oldKeyword);
        }        
      }
     
      // (2) popis kurzu pokud je
      tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(), PATH_SOURCEDESCRIPTION_NEW);
      rootNewSourceDescription = tmpnode;
      if (tmpnode == null) {
        rootNewSourceDescription = XmlUtil.createNode(doc, PATH_SOURCEDESCRIPTION_NEW);
        Node oldSourceDescription = XmlUtil.selectSingleNode(doc, PATH_SOURCEDESCRIPTION_OLD);              
        if (oldSourceDescription != null) { // jsou nejaky popisy, ktere resim
          // vytahni vsechny popisy
          NodeList descrList = XmlUtil.selectNodeList(doc.getDocumentElement(), PATH_SOURCEDESCRIPTION_OLD + "/langstring");          
          for (i = 0; i < descrList.getLength(); i++) {
            Node _oldItem = descrList.item(i);
            _oldItem.getParentNode().removeChild(_oldItem);
            Node _newItem = XmlUtil.createNode(doc, rootNewSourceDescription, "langstring");
            XmlUtil.setElementValue(_newItem, XmlUtil.getElementValue(_oldItem));
          }
        }
      }
      
      // (3) popis vyuziti kurzu
      tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(), PATH_PURPOUSEDESCRIPTION);
      rootNewPurpouseDescription = tmpnode;
      if (tmpnode == null) {
        rootNewPurpouseDescription = XmlUtil.createNode(doc, PATH_PURPOUSEDESCRIPTION);
      }

    }

    return doc;    
  }

}
