package com.ralnono.edoceo.domain.file;

import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.domain.CourseGroupObject;
import com.ralnono.edoceo.domain.UserFactory;
import com.ralnono.edoceo.domain.UserGroupObject;
import com.ralnono.edoceo.domain.UserObject;
import com.ralnono.edoceo.domain.base.UserObjectImpl;
import com.ralnono.edoceo.player.XMLSecureDoc;
import com.ralnono.edoceo.utils.StringUtils;
import com.ralnono.edoceo.utils.XmlUtil;

import java.io.Reader;
import java.text.DateFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/** 
 * <p>Třída obsluhující objekty reprezentující uživatele
 *    uložené v XML souboru.</p>
 */        
public class FileUserFactory extends XMLSecureDoc implements UserFactory {

  private String _filename;
  private static int _UID;
  private Hashtable _UIDTable;

  /** 
   * Konstruktor DAO objektu uživatele.
   */
  public FileUserFactory(String filename, Document doc) throws AppException {
    _filename = filename;
    _UID = 0;
    _UIDTable = new Hashtable();
    setDocument(doc);
  }

  /**
   * <p>Iniializace DAO objektu uživatele před zahájením jeho práce.</p>
   * @param    params  parametry
   */
  public void init(Hashtable params) throws AppException {}


  /**
   * <p>Uzavírací operace DAO objektu uživatele po ukončení jeho práce.</p>
   */
  public void close() {}


  /* create new UserObject for insert into storage
   */
  public UserObject createUser() {
    return new MyUserObject();
  }


  /**
   * <p>Metoda načte objekt uživatele ze zdroje.</p>
   *
   * @param    uid  identifikátor objektu
   * @return   objekt uživatele
   */
  public UserObject getUser(int uid) throws AppException {
    UserObject user;
    user = (UserObject) _UIDTable.get(new Integer(uid));
    return user;
  }

  /**
   * <p>Metoda načte objekt uživatele ze zdroje.</p>
   *
   * @param    username  jméno objektu
   * @return   objekt uživatele
   */
  public UserObject getUser(String username) throws AppException {
    // pokus o nalezení nody v poli uz objektu
    for (Enumeration en = _UIDTable.elements(); en.hasMoreElements(); ) {
      UserObject user = (UserObject) en.nextElement();
      if (user.getUserName().equalsIgnoreCase(username)) {
        return user;
      }
    } // for enumeration

    Node usernode = this.getUserNode(username);
    if (usernode != null) {
      return new MyUserObject(usernode);
    }
    return null;
  }


  /**
   * <p>Operace není podporována.</p>
   */
  public UserObject[] getPedagogCourseUsers(int pdgId, int courseID) throws AppException {
    throw new AppException(AppException.UNSUPPORTED_OPERATION,
      "FileUserFactory.getUsers(UserGroupObject ugroup) - unsupported operation");
  }

  /**
   * <p>Operace není podporována.</p>
   */
  public UserObject[] getPedagogUsers(int pdgId) throws AppException {
    throw new AppException(AppException.UNSUPPORTED_OPERATION,
      "FileUserFactory.getUsers(UserGroupObject ugroup) - unsupported operation");
  }

  /**
   * <p>Operace není podporována.</p>
   */
  public UserObject[] getUsers(UserGroupObject ugroup) throws AppException {
    throw new AppException(AppException.UNSUPPORTED_OPERATION,
      "FileUserFactory.getUsers(UserGroupObject ugroup) - unsupported operation");
  }

  /**
   * <p>Operace není podporována.</p>
   */
  public UserObject[] getUsers(CourseGroupObject cgroup) throws AppException {
    throw new AppException(AppException.UNSUPPORTED_OPERATION,
      "FileUserFactory.getUsers(CourseGroupObject cgroup) - unsupported operation");
  }

  /**
   * vrati vsechny uzivatele z XML dokumentu
   *
   * @return pole objektu uzivatele
   */
  public UserObject[] getUsers() throws AppException {
    try {
      tmpnodelist = XmlUtil.selectNodeList(_root, "users/user");
      UserObject[] users = new UserObject[tmpnodelist.getLength()];
      for (int i = 0; i < tmpnodelist.getLength(); i++) {
        // pokus o nalezení nody v poli uz objektu
        for (Enumeration en = _UIDTable.elements(); en.hasMoreElements(); ) {
          String username = this.getAttributeValue(tmpnodelist.item(i), "name");
          UserObject user = (UserObject) en.nextElement();
          if (user.getUserName().equalsIgnoreCase(username)) {
            users[i] = user;
          }
        } // for enumeration
        if (users[i] == null) {
          users[i] = new MyUserObject(tmpnodelist.item(i));
        }
      }
      return users;
    } catch (SAXException ex) {
      throw new AppException(0,
                             "FileUserFactory.getUser(username) - read user failed: " + ex.getMessage());
    }
  }

  /**
   * <p>Operace není podporována.</p>
   */
  public int getUsersCount() throws AppException {
    throw new AppException(AppException.UNSUPPORTED_OPERATION,
      "FileUserFactory.getUsersCount() - unsupported operation");
  }

  /**
   * vrati vsechna uzivatelska jmena z XML dokumentu
   *
   * @return pole uzivatelskych jmen
   */
  public String[] getUserNames() throws AppException {
    try {
      tmpnodelist = XmlUtil.selectNodeList(_root, "users/user");
      String[] userNames = new String[tmpnodelist.getLength()];
      for (int i = 0; i < tmpnodelist.getLength(); i++) {
        userNames[i] = this.getAttributeValue(tmpnodelist.item(i), "name");
      }
      return userNames;
    } catch (SAXException ex) {
      throw new AppException(0,
                             "FileUserFactory.getUserNames() - read users failed: " + ex.getMessage());
    }
  }

//-----------------------------------------------------------------------------------------------
// privátní metody
//-----------------------------------------------------------------------------------------------
  /**
   * Metoda nalezne node zadaneho uzivatele v XML dokumentu. Pokud uzivatel neexistuje, vraci
   * tato metoda hodnotu null.
   *
   * @param username jméno hledaného uživatele.
   * @return node zadaného uzivatele, nebo null, pokud takový uzivatel neexistuje.
   * @throws AppException pri interni chybe.
   */
  private Node getUserNode(String username) throws AppException {
    if (username != null) {
      try {
        tmpnodelist = XmlUtil.selectNodeList(_root, "users/user");
        for (int i = 0; i < tmpnodelist.getLength(); i++) {
          if (this.getAttributeValue(tmpnodelist.item(i), "name").equalsIgnoreCase(username)) {
            return tmpnodelist.item(i);
          }
        }
      } catch (SAXException ex) {
        throw new AppException(0,
                               "FileUserFactory.getUserNode(username) - read user failed: " + ex.getMessage());
      }
    }
    return null;
  }

//-----------------------------------------------------------------------------------------------
// vnitřní třída uživatele
//-----------------------------------------------------------------------------------------------

  private class MyUserObject extends UserObjectImpl {

    public MyUserObject() {
    }

    public MyUserObject(Node usernode) {
      setID(++_UID);
      _UIDTable.put(new Integer(_UID), this);
      this.setUserName(getAttributeValue(usernode, "name"));
      this.setType("S"); // hardkod, pro tuto TEST-FILE DB zbytecne
      this.setLastLogon(StringUtils.parseDate(getElementValue(usernode, "lastlogon", "")));
      this.setLanguage(getElementValue(usernode, "language", "cs_CZ"));
      this.setPassword(getElementValue(usernode, "password", ""));
    }

/**
 * Metoda provede update aktualniho objektu uzivatele v XML dokumentu;
 * neexistujici uzivatel je vlozen.
 *
 */

    public void update() throws AppException {
      Node usernode = getUserNode(this.getUserName());
      if (usernode == null) {
        this.insert();
      } else {
        try {
          // nastaveni elementu uzivatele
          tmpnode = XmlUtil.selectSingleNode(usernode, "lastlogon");
          if (tmpnode == null)
            tmpnode = createNode(usernode, "lastlogon");
          setElementValue(tmpnode, DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM,
                          new Locale("cs", "CZ")).format(this.getLastLogon()));

          tmpnode = XmlUtil.selectSingleNode(usernode, "language");
          if (tmpnode == null)
            tmpnode = createNode(usernode, "language");
          setElementValue(tmpnode, this.getLanguage());

          tmpnode = XmlUtil.selectSingleNode(usernode, "password");
          if (tmpnode == null)
            tmpnode = createNode(usernode, "password");
          setElementValue(tmpnode, this.getPassword());

          // ulozeni xml dokumentu
          saveDocument(_filename);
        } catch (Exception ex) {
          ex.printStackTrace();
          throw new AppException(0,
                                 "FileUserFactory.MyUserObject.update() - user update failed: " + ex.getMessage());
        }
      }
    }

    /**
     * Metoda insert nového uživatele do XML dokumentu a do pole objektů
     *
     */
    public void insert() throws AppException {
      Node usernode = getUserNode(this.getUserName());
      if (usernode == null) {
        try {
          tmpnode = XPathAPI.selectSingleNode(_root, "users");
          if (tmpnode == null)
            tmpnode = createNode(_root, "users");
          usernode = createNode(tmpnode, "user" );
          ((Element)usernode).setAttribute("name", this.getUserName() );

          tmpnode = createNode(usernode, "lastlogon");
          setElementValue(tmpnode, DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM,
                          new Locale("cs", "CZ")).format(this.getLastLogon()));

          tmpnode = createNode(usernode, "language");
          setElementValue(tmpnode, this.getLanguage());

          tmpnode = createNode(usernode, "password");
          setElementValue(tmpnode, this.getPassword());

          saveDocument(_filename);
          this.setID(++_UID);
          _UIDTable.put(new Integer(_UID), this);
        } catch (Exception ex) {
          ex.printStackTrace();
          throw new AppException(0,
                                 "FileUserFactory.MyUserObject.insert() - user insert failed: " + ex.getMessage());
        }
      } else {
        throw new AppException(AppException.INSERT_USER_DUPLICATE,
          "FileUserFactory.MyUserObject.insert() - user insert failed: duplicate username.");
      }

    }


    /**
     * <p>Metoda delete aktualního uživatele z pole objektů</p>
     */
    public void delete() throws AppException {
      Node usernode = getUserNode(this.getUserName());
      if (usernode != null) {
        usernode.getParentNode().removeChild(usernode);
        _UIDTable.remove(new Integer(this.getID()));
        try {
          saveDocument(_filename);
        } catch (Exception ex) {
          ex.printStackTrace();
          throw new AppException(0,
                                 "FileUserFactory.MyUserObject.delete() - user delete failed: " + ex.getMessage());
        }
      } else {
        throw new AppException(1,
          "FileUserFactory.MyUserObject.delete() - user delete failed: no such user in the specified file.");
      }
    }

    /**
     * <p>Duplikace není podporována.</p>
     * @return   null
     */
    public UserObject duplicate() {
      return null;
    }

//-----------------------------------------------------------------------------------------------
// get/set metody
//-----------------------------------------------------------------------------------------------

    /**
     * <p>Operace není podporována.</p>
     */
    public Reader getBinaryData() throws AppException {
      throw new com.ralnono.edoceo.application.AppException(
        33,
        "FileUserFactory.getBinaryData(): unsupported operation.");
    }

  }

  /**
   * Obnova cache uzivatelu; tato factory zadnou cache nema.
   */
  public void refreshUsersCache() {
    // no such cache supported
  }
}
