/*
 * Holds one entry of a test list: the numeric test ID, its text ID, title, description, page
 * reference, raw data string and a DOM document. All of them are set once in the constructor and
 * are only read back through getters.
 */
package com.ralnono.edoceo.player;

import org.w3c.dom.Document;

/**
 * Zaznam v seznamu testu.
 */
public class TestEntry {

  private int _tid;      // ID testu
  private String _strId; // textove ID testu
  private String _title; 
  private String _description;
  private String _pageRef;
  private String _data;
  /**
   * Kept as passed in. The getter hands out this same Document, so any change made through it is
   * shared.
   */
  private Document _document;
  
  public TestEntry(int tid, String strId, String title, String description, String pageRef, String data, Document doc) {
    _tid = tid;
    _strId = strId;
    _title = title;
    _description = description;
    _pageRef = pageRef;
    _data = data;
    _document = doc;
  }


  public int getTID() {
    return _tid;
  }
  

  public String getStrID() {
    return _strId;
  }


  public String getTitle() {
    return _title;
  }


  public String getDescription() {
    return _description;
  }
  
  
  public String getPageRef() {
    return _pageRef;
  }
  
  
  public String getData() {
    return _data;
  }
  
  public Document getDocument() {
    return _document;
  }
  
}
