/*
 * Wraps a parsed mail-order DOM document and reads from it the provider's contact details, the
 * course title, description, price, tax and interactivity level, and the list of course terms.
 * Each getter selects one fixed absolute path from the document element through XmlUtil, keeps the
 * node in tmpnode and returns its text; a SAXException is printed and turned into an empty string,
 * false or null. getCourseTerms wraps each term element in XMLTermOrder, which reads dates and
 * times from the term's attributes and address, lector and places from child elements selected by
 * relative paths.
 */
package com.ralnono.edoceo.course;

import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.utils.DateUtils;
import com.ralnono.edoceo.utils.StringUtils;
import com.ralnono.edoceo.utils.XmlUtil;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;

import javax.mail.internet.InternetAddress;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class XMLOrder {

  /**
   * Every selection in the outer class starts from this document's root element; it is set once in
   * the constructor and getDocument hands back the same reference.
   */
  private Document doc;  

  /**
   * Scratch holder that each getter overwrites; it only carries the selected node to the text read
   * within the same call.
   */
  private Node tmpnode;

  public static final String ORDER_FILE_NAME="MailOrder.xml";

  public static final String PATH_MAIL_ORDER="/mail-order";

  /**
   * Provider paths are absolute and are evaluated against the document element, so the root must
   * be mail-order for them to match.
   */
  public static final String PATH_FULL_NAME="/mail-order/provider/fullname";
  public static final String PATH_COMPANY_NAME="/mail-order/provider/company/name";
  public static final String PATH_COMPANY_ADDRESS="/mail-order/provider/company/address";
  public static final String PATH_COMPANY_EMAIL="/mail-order/provider/company/email";
  public static final String PATH_COMPANY_PHONE="/mail-order/provider/company/phone";      

  /**
   * Points at the course element itself; the interactivity level is taken from its
   * interactivitylevel attribute, not from its text.
   */
  public static final String PATH_INTERACTIVITY="/mail-order/course";    

  public static final String PATH_COURSE_TITLE="/mail-order/course/title";
  public static final String PATH_COURSE_DESCRIPTION="/mail-order/course/description";
  public static final String PATH_COURSE_PRICE="/mail-order/course/price";
  public static final String PATH_COURSE_TAX="/mail-order/course/tax";

  /**
   * Selects every term element; the three relative paths below are resolved against a single term
   * node, not against the document.
   */
  public static final String PATH_TERMS="/mail-order/course/terms/term";
  public static final String PATH_TERM_ADDRESS="address";
  public static final String PATH_TERM_LECTOR="lector";
  public static final String PATH_TERM_PLACES="places";

  public XMLOrder(Document nDoc) {
    doc=nDoc;
  }

  /**
   * Vraci cely dokument
   */
  public Document getDocument() {
    return doc;
  }

  /**
   * Casts the node to Element, so a non-element node fails with ClassCastException; per DOM, a
   * missing attribute yields an empty string.
   */
  protected String getAttributeValue(Node elem, String attr_name) {
    return ( (Element) elem ).getAttribute(attr_name);
  }

  /**
   * identifikuje dokument jako order
   * @return boolean - true, pokud dokument obsahuje korenovy element order
   */
  public boolean isOrder() {    
    try {
      // The document counts as an order only when the mail-order path resolves; a selection error
      // also gives false.
      tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(), PATH_MAIL_ORDER);
      if (tmpnode != null) return true;
      else return false;
    } catch (SAXException e) {
      e.printStackTrace();
      return false;
    }        
  }

 /**
   * jmeno a prijmeni osoby, ktera kurz nabizi
   * @return String - jmeno a prijmeni
   */
  public String getFullName() {    
    try {
      tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(), PATH_FULL_NAME);
      return XmlUtil.getElementValue(tmpnode);
    } catch (SAXException e) {
      e.printStackTrace();
      return "";
    }        
  }
  
  /**
   * nazev firmy
   * @return String - nazev firmy nebo nazev osoby
   */
  public String getCompanyName() {    
    try {
      tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(), PATH_COMPANY_NAME);
      return XmlUtil.getElementValue(tmpnode);
    } catch (SAXException e) {
      e.printStackTrace();
      return "";
    }        
  }

  /**
   * adresa firmy
   * @return String - address firmy jako string
   */
  public String getCompanyAddress() {    
    try {
      tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(), PATH_COMPANY_ADDRESS);
      return XmlUtil.getElementValue(tmpnode);
    } catch (SAXException e) {
      e.printStackTrace();
      return "";
    }        
  }

  /**
   * kontaktni email
   * @return String - kontaktni email
   */
  public String getCompanyEmail() {    
    try {
      tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(), PATH_COMPANY_EMAIL);
      return XmlUtil.getElementValue(tmpnode);
    } catch (SAXException e) {
      e.printStackTrace();
      return "";
    }        
  }

  /**
   * vraci email firmy jako objekt typu InternetAddress (JSR 919)
   * @return InternetAddress - objekt dle standadu JSR 919
   */
  public InternetAddress getCompanyEmailAddress() {
    try {
      InternetAddress address = new InternetAddress();
      // The personal part is the full name after passing through getFreeInterpunktString, and the
      // address part is the raw text of the company email element.
      address.setPersonal(StringUtils.getFreeInterpunktString(getFullName()));
      address.setAddress(getCompanyEmail());
      return address;
    } catch (UnsupportedEncodingException e) {
      // When the personal name cannot be encoded, a level 1 warning naming the person and email is
      // logged and null is returned instead of an address.
      Edoceo.getApp().logWarning(1, new StringBuffer("XMLOrder.getCompanyEmailAddress: Uzivateli ")
                                                            .append(getFullName())
                                                            .append(" neni mozno sestavit email ( + ")
                                                            .append(getCompanyEmail())
                                                            .append(").")
                                                            .toString());
      return null;
    }
  }
  
  /**
   * vraci email firmy jako retezec bez uvozovek
   * @return String - email firmy
   */
  public String getCompanyEmailAddressAsSafeHTMLString() {
    InternetAddress address = getCompanyEmailAddress();
    // Strips every double quote from the address's string form, so a quoted personal name is
    // written without its quotes before the address in angle brackets.
    String email = StringUtils.replaceString(address.toString(), "\"", "");
    return email;    
  }

   /**
   * telefon firmy
   * @return String - telefon firmy
   */
  public String getCompanyPhone() {    
    try {
      tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(), PATH_COMPANY_PHONE);
      return XmlUtil.getElementValue(tmpnode);
    } catch (SAXException e) {
      e.printStackTrace();
      return "";
    }        
  }

 /**
  * vraci string, ve kterem je urovne interakce kurzu.
  */
  public String getInteractionString() {
    try {
      // A missing course element leaves the level as an empty string; the null check guards only
      // the attribute read, not the selection.
      Element node = (Element) XmlUtil.selectSingleNode(doc.getDocumentElement(), PATH_INTERACTIVITY);
      String interactivity="";
      if (node!=null) interactivity = node.getAttribute("interactivitylevel");
      return interactivity;
    } catch (SAXException e) {
      e.printStackTrace();
      return "";
    }
  }

  /**
   * vraci stupen interaktivity kurzu
   */
  public int getInteraction() {
    // The level is parsed from the attribute text, so its value depends on how
    // StringUtils.parseInt treats an empty or non-numeric string.
    return StringUtils.parseInt(getInteractionString());
  }

  /**
   * nazev kurzu
   * @return String - nazev kurzu
   */
  public String getCourseTitle() {    
    try {
      tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(), PATH_COURSE_TITLE);
      return XmlUtil.getElementValue(tmpnode);
    } catch (SAXException e) {
      e.printStackTrace();
      return "";
    }        
  }

  /**
   * popis kurzu
   * @return String - popis kurzu
   */
  public String getCourseDescription() {    
    try {
      tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(), PATH_COURSE_DESCRIPTION);
      return XmlUtil.getElementValue(tmpnode);
    } catch (SAXException e) {
      e.printStackTrace();
      return "";
    }        
  }  

  /**
   * cena kurzu
   * @return String - cena kurzu
   */
  public String getCoursePrice() {
    // Price and tax are returned as the element's raw text, with no numeric parsing.
    try {
      tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(), PATH_COURSE_PRICE);
      return XmlUtil.getElementValue(tmpnode);
    } catch (SAXException e) {
      e.printStackTrace();
      return "";
    }
  }

  /**
   * sazba dane
   * @return String - sazba dane
   */
  public String getCourseTax() {
    try {
      tmpnode = XmlUtil.selectSingleNode(doc.getDocumentElement(), PATH_COURSE_TAX);
      return XmlUtil.getElementValue(tmpnode);
    } catch (SAXException e) {
      e.printStackTrace();
      return "";
    }
  }

  /**
 * vypise v poli informace o terminech konani kurzu
 * @return XMLTermOrder[] - terminy kurzu
 */
  public XMLTermOrder[] getCourseTerms() {    
    try {
      NodeList nodes = XmlUtil.selectNodeList(doc.getDocumentElement(), PATH_TERMS);
      // The array is sized by the node count and filled in document order; no matching terms gives
      // an empty array, while a selection error gives null, so callers must handle both.
      XMLTermOrder[] terms = new XMLTermOrder[nodes.getLength()];
      for(int i=0; i<nodes.getLength(); i++) {
        terms[i] = new XMLTermOrder(nodes.item(i));
      }
      return terms;
    } catch (SAXException e) {
      e.printStackTrace();
      return null;
    }
  }

 /**
 * vnitrni trida reprezentujici jedno konani (term) v kurzu
 *
 */
   public static class XMLTermOrder {

     /**
      * The term element all term lookups start from.
      */
     private Node rootNode=null;
     /**
      * Per-term scratch holder, separate from the outer class's field.
      */
     private Node tmpnode=null;
      
     public XMLTermOrder(Node rootNode) {
       this.rootNode = rootNode;
     }

     /**
      * @param name - jmeno parametru (atributu) k vycteni
      * @param isTime urcuje zda se jedna o cas (true) nebo datum (false)
      * @return Date (nebo Time) zjistena hodnota (ctena z atributu v XML). Pokud
      *                          atribut neexistuje, nebo nebyl zadan, vraci null
      */
     private Date getTimeValue(String name, boolean isTime, Date date) {
       // Blank or missing attributes and a null root node give null. Dates are parsed with a
       // DateUtils instance for the cs_CZ locale, while times go through the static parseTime with
       // the given base date, which may be null. A ParseException is printed and also gives null.
       try {
         if (rootNode!=null) { 
           String str = ((Element) rootNode).getAttribute(name);
           if (!StringUtils.isBlank(str)) {
             // Built on every call, even for times, though only the date branch uses it.
             DateUtils dateUtils = DateUtils.getDateInstance(new Locale("cs","CZ"));
             if (isTime) return DateUtils.parseTime(str, date);
             else return dateUtils.parse(str);

           }
         }
       } catch (ParseException e) {
         e.printStackTrace();
       }
       return null;
     }

     public Date getStartDate() {
       return getTimeValue("startdate", false, null);
     }          

     public String getStartDateString() {
       // Same startdate value as getStartDate, formatted as a date; a missing attribute passes
       // null to formatDate.
       return StringUtils.formatDate(getTimeValue("startdate", false, null));
     }               

     public Date getEndDate() {
       return getTimeValue("stopdate", false, null);
     }

     public String getEndDateString() {
       return StringUtils.formatDate(getTimeValue("stopdate", false, null));
     }

     public Date getStartTime() {
       return getTimeValue("starttime", true, null);
     }

     /**
      * Passes the given date to parseTime as the base for the starttime attribute.
      */
     public Date getStartTime(Date date) {
       return getTimeValue("starttime", true, date);
     }     

     public String getStartTimeString() {
       return StringUtils.formatTime(getTimeValue("starttime", true, null));
     }

     public String getStartTimeString(Date date) {
       // Unlike the overload without a date, this one formats the result with formatDateTime, so
       // the output also carries the date part.
       return StringUtils.formatDateTime(getTimeValue("starttime", true, date));
     }

     public Date getEndTime() {
       return getTimeValue("stoptime", true, null);
     }

     public Date getEndTime(Date date) {
       return getTimeValue("stoptime", true, date);
     }

     public String getEndTimeString() {  
       return StringUtils.formatTime(getTimeValue("stoptime", true, null));
     }

     public String getEndTimeString(Date date) {
       // Mirrors getStartTimeString(Date) for the stoptime attribute.
       return StringUtils.formatDateTime(getTimeValue("stoptime", true, date));      
     }

     public String getAddress() {    
       try {
         // The address is a child element of the term, not an attribute like the dates.
         tmpnode = XmlUtil.selectSingleNode(rootNode, PATH_TERM_ADDRESS);
         return XmlUtil.getElementValue(tmpnode);
       } catch (SAXException e) {
         e.printStackTrace();
         return "";
       }        
    }

    public String getLector() {
       try {
         tmpnode = XmlUtil.selectSingleNode(rootNode, PATH_TERM_LECTOR);
         return XmlUtil.getElementValue(tmpnode);
       } catch (SAXException e) {
         e.printStackTrace();
         return "";
       }        
    }

    public String getPlacesString() {
      try {
         tmpnode = XmlUtil.selectSingleNode(rootNode, PATH_TERM_PLACES);
         return XmlUtil.getElementValue(tmpnode);
       } catch (SAXException e) {
         e.printStackTrace();
         return "";
       }        
    }

    public int getPlaces() {
      // The number of places comes from parsing the places element's text.
      return StringUtils.parseInt(getPlacesString());
    }

  }

}
