/*
 * Collects name/value pairs in a synchronized Hashtable and renders them as a URL-encoded query
 * string, optionally appended to a URL. Pairs come from single add calls, a two-column array, or
 * every parameter of an HTTP request. Blank names are dropped, null values are stored as empty
 * strings, and adding a name again replaces its earlier value. Values are kept raw and encoded
 * only when toString builds the query, whose pair order follows the table's key enumeration rather
 * than the order of adding.
 */
package com.ralnono.edoceo.utils;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;

/**
 * URL parameters
 */
public class UrlParameter {
  
  private Hashtable _response_parameter = new Hashtable();
  
  public UrlParameter(){
  }
  
  public UrlParameter(HttpServletRequest request){
    this();
    addEncode(request);
  }

  public UrlParameter(String[][] param){
    this();
    // A null array or null row surfaces as NullPointerException, and a row with fewer than two
    // entries as IndexOutOfBoundsException; both are rethrown as IllegalArgumentException.
    try{
      for(int i=0; i<param.length; i++){
        add(param[i][0],param[i][1]);
      }
    } catch (NullPointerException ex) {
      throw new IllegalArgumentException("UrlParameter init Array is null");
    } catch (IndexOutOfBoundsException ex) {
      throw new IllegalArgumentException("UrlParameter init Array is error length");
    }
  }

  /**
   * Add parameter
   */
  public void add(String name,String value){
    if (StringUtils.isBlank(name)) {
      return;
    }
    synchronized(_response_parameter){
      _response_parameter.put(name,(value==null)?"":value);
    }
  }
  
  /**
   * Add parameter
   */
  public void add(String name,int value){
    add(name, String.valueOf(value));
  }
  
  /**
   * Add parameter
   */
  public void add(String name,boolean value){
    add(name, String.valueOf(value));
  }

  /**
   * Add parameter and encode
   */
  public void addEncode(String name,String value){
    // Nothing is encoded here; encoding happens later in toString.
    add(name,value);
  }
  
  /**
   *  Add parameters from HTTP request and encode
   */
  public void addEncode(HttpServletRequest request) {
    Enumeration par=request.getParameterNames();
    while(par.hasMoreElements()) {
      String name=(String) par.nextElement();
      // For a multi-valued parameter getParameter gives only its first value.
      add(name,request.getParameter(name));
    }
  }
  
  /**
   * remove parameter
   */
  public void removeParameter(String name) {
    if (_response_parameter.containsKey(name)) {
      _response_parameter.remove(name);
    }
  }
  
  /**
   * Append parameter to URL;
   * @param url string URL
   * @return string
   */
  public String appendURL(String url) {
    if (url == null) {
      url = "";
    }  
  
    // A URL without '?' gets '?', so "" becomes "?"; one with '?' gets '&' unless it already ends
    // in '&' or '?'. The last-character check only runs when '?' is present, so the URL is never
    // empty there.
    StringBuffer sb = new StringBuffer(url);
    
    // if url incolude ? then append parameter 
    // else create new parameter
    if(url.indexOf('?') < 0){
      sb.append('?');
    } else 
      // if last char isn't & or ? then append & parameter   
      if((url.charAt(url.length()-1) != '&') && (url.charAt(url.length()-1) != '?')){
        sb.append('&');
      }  
  
    sb.append(toString());
    return sb.toString();
  }
  
  /**
   * Parameters as an encoded query string
   */
  public String toString() {
    StringBuffer sb = new StringBuffer();
    synchronized(_response_parameter){
      Enumeration enumeration = _response_parameter.keys();
      while(enumeration.hasMoreElements()){
        String p = (String)enumeration.nextElement();
        // The one-argument encode uses the platform default charset; a space becomes '+'.
        sb.append(URLEncoder.encode(p));
        sb.append('=');
        sb.append(URLEncoder.encode((String)_response_parameter.get(p)));
        // '&' goes only between pairs, so an empty table yields "".
        if(enumeration.hasMoreElements()){
           sb.append('&');
        }         
      }
    }  
    return sb.toString();
  }
  
  /**
   * Returns a decoded string from the string.
   */  
  public static String decode(String ret){
    if (ret == null) {
      return null;
    }
    String decode = URLDecoder.decode(ret);
    return decode;
  }
  
  /**
   * Returns a encoded string from the string.
   */  
  public static String encode(String ret){
    if (ret == null) {
      return null;
    }
    String encode = URLEncoder.encode(ret);
    return encode;
  }
  
  /**
   * Test;
   */
  public static void main(String[] par) {
    String url1 = "http://adsasd&?";
    UrlParameter up = new UrlParameter();
    up.add("name1","value1");
    System.out.println(url1);
    url1 = up.appendURL(url1);
    System.out.println(url1);
    up.add("name2","value2");
    url1 = up.appendURL(url1);
    System.out.println(url1);

  }

}
