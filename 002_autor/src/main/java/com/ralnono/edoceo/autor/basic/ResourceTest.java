/*
 * Describes a test stored as an XML file at href, together with the section of it that this
 * resource uses. check requires a title and stops early for an empty href. Otherwise it opens or
 * creates the test file through XMLTest and saves it so that it holds a section carrying the
 * current comment.
 */
package com.ralnono.edoceo.autor.basic;

import com.ralnono.edoceo.autor.Autor;
import com.ralnono.edoceo.autor.util.StringUtils;
import com.ralnono.edoceo.autor.visual.WrongInputException;
import com.ralnono.edoceo.autor.xml.MalformedXMLException;
import com.ralnono.edoceo.autor.xml.XMLTest;

import java.io.File;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * Prvek představující test
 */
public class ResourceTest extends Resource {

  public String section;
  public String comment;

  /**
   * Konstruktor
   */
  public ResourceTest() {
    identifier = "ITEMx";
    title = "";
    condition = "";
    href = "";
    section = "";
    comment = "";
  }

  public String toString() {
    if (title.equals(""))
      return Autor.getLocalize("..nepojmenovany.test..");
    else
      return title;
  }

  /**
   * Kontrola dat myšlenky.
   */
  public void check() throws WrongInputException {
    if (title.length() == 0)
     throw new WrongInputException(Autor.getLocalize("kazdy..i.nenadefinovany..test.se.musi.nejak.jmenov"));
    // With an empty href the check ends here and no file is touched.
    if (href.equals(""))
      return;
    if (!StringUtils.isNonproblematicPath(href))
      throw new WrongInputException(new StringBuffer()
        .append(Autor.getLocalize("u.testu..")).append(title)
        .append(Autor.getLocalize("...nobsahuje.jmeno.souboru.nepovolene.znaky.")).toString());
    File f = new File(new StringBuffer().append(Autor.workingDir).append(href).toString());
    try {
      XMLTest xmlTest;
      Vector v;
      // A missing path and a directory at that path both lead to a new test with one section built
      // from the title and comment.
      if (!f.exists() || (f.exists() && !f.isFile())) { //  vytvorit test a prvni sekci
        xmlTest = new XMLTest();
        TestSection ts = new TestSection("");
        ts.comment = comment;
        ts.title = title;
        v = new Vector(1);
        v.add(ts);
        xmlTest.setSections(v);
        xmlTest.saveDocument(f.getAbsolutePath());
      } else {  // otevrit existujici test a upravit nebo pridat sekci
        xmlTest = new XMLTest(f.getAbsolutePath());
        v = xmlTest.getSections();
        boolean found = false;
        for (int i = 0; i < v.size(); i++) {
          TestSection ts = (TestSection) v.get(i);
          // Sections are matched by ident against section; a matching section only receives the
          // new comment and keeps its title.
          if (ts.ident.equals(section)) {
            found = true;
            ts.comment = comment;
            v.set(i, ts);
            break;
          }
        }
        // With no match a new section is appended, so a test file may gain another section on each
        // check run with an unmatched section value.
        if (!found) {
          TestSection ts = new TestSection("");
          ts.comment = comment;
          ts.title = title;
          v.add(ts);
        }
      }
      xmlTest.setSections(v);
      xmlTest.saveDocument(f.getAbsolutePath());
    } catch (MalformedXMLException mXMLe) {
      JOptionPane.showMessageDialog(Autor.frame, mXMLe.getMessage(), Autor.getLocalize("chyba."), JOptionPane.ERROR_MESSAGE);
    }
  }
}
