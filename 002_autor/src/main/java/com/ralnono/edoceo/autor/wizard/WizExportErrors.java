/*
 * Checks a course before export and gathers every problem as localized text in one buffer, then
 * shows that text in a read-only scrolling text area. checkIfFilesExist must run before
 * createComponents, because the buffer is created only there, and it returns true only when
 * nothing was appended. The check first builds the allowed file extensions from the course's
 * source types. It then walks the item tree through checkIntegrity, which also sets the shared
 * conditions flag. Last it checks the syllabus, the certificate, the structure required by the
 * course type, the condition file, and the sound and video folders.
 */
package com.ralnono.edoceo.autor.wizard;

import com.ralnono.edoceo.autor.Autor;
import com.ralnono.edoceo.autor.basic.Resource;
import com.ralnono.edoceo.autor.basic.ResourceChapter;
import com.ralnono.edoceo.autor.basic.ResourceMacromedia;
import com.ralnono.edoceo.autor.basic.ResourceNotSpecifyOtherCourse;
import com.ralnono.edoceo.autor.basic.ResourcePage;
import com.ralnono.edoceo.autor.basic.ResourceTest;
import com.ralnono.edoceo.autor.basic.TestItem;
import com.ralnono.edoceo.autor.basic.TestSection;
import com.ralnono.edoceo.autor.config.Format;
import com.ralnono.edoceo.autor.config.IniValues;
import com.ralnono.edoceo.autor.swing.JTextAreaE;
import com.ralnono.edoceo.autor.util.StringUtils;
import com.ralnono.edoceo.autor.xml.XMLTest;

import java.awt.Component;
import java.io.File;
import java.util.HashSet;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

/**
 * Module naètení položek pro export
 */
public class WizExportErrors implements WizardInterface {

  /**
   * Holds the messages of the last check; most end with a newline, and an empty buffer means the
   * course passed.
   */
  private StringBuffer errors;
  private JTextAreaE text = new JTextAreaE("");
  private JScrollPane panel;
  /**
   * Comma-separated list of the source types, or the localized Authorware label, quoted in every
   * message about a wrong file extension.
   */
  private String allFormats;
  /**
   * File extensions accepted for items that are not tests, taken from the matching configured
   * formats; a "*" entry lets any extension through.
   */
  private HashSet formatTypes;
  private String[] strFormatTypes;
  /**
   * Set by checkIntegrity when any item at any depth has a non-empty condition, and read
   * afterwards to demand the condition definition file.
   */
  private boolean conditions;

  public WizExportErrors() {
    text.setEditable(false);
    // Takes a plain label's background colour so the read-only area reads as text rather than as
    // an input field.
    text.setBackground(new JLabel().getBackground());

    panel = new JScrollPane(text);
    panel.setBorder(BorderFactory.createLoweredBevelBorder());
  }


  public Component createComponents() {
    text.setText(errors.toString());

    if (errors.length() > 0) {
      // The line count is read before the summary is appended, so it counts only the lines of the
      // error text.
      text.append(Autor.getLocalize(".n..nalezl.jsem.") + text.getLineCount() + Autor.getLocalize(".chyb...n..export.kurzu.proto.nemohl.byt.dokoncen."));
    }

    return panel;
  }


  /**
   * Nbyla kontrola vazeb, cest apod
   */
  public boolean checkIfFilesExist() {
    errors = new StringBuffer();

    try {

      // Reset on each run because checkIntegrity only ever sets it to true; without this a
      // previous run's result would carry over.
      conditions = false;
      Resource[] resourceArray;
      // A demo course is checked against its demo subset of items, a full course against all of
      // its items.
      if (Autor.man.isDemo()) {
        resourceArray = Autor.man.getDemoResources();
      } else {
        resourceArray = Autor.man.getResources();
      }

      strFormatTypes = Autor.man.getSourceTypes();
      formatTypes = new HashSet();
      allFormats = "";
      if (!Autor.man.isMacromedia()) {
        for (int j = 0; j < strFormatTypes.length; j++) {

          if (j == 0) {
            allFormats = strFormatTypes[j];
          } else {
            allFormats += ", " + strFormatTypes[j];
          }

          // Each source type is matched case-insensitively against the configured format titles,
          // and all extensions of every match are added; for example source types HTML and PDF
          // give allFormats "HTML, PDF" and the union of both formats' extensions.
          for (int k = 0; k < IniValues.getInstance().formats.size(); k++) {
            Format format = (Format) IniValues.getInstance().formats.get(k);
            if (strFormatTypes[j].equalsIgnoreCase(format.title)) {
              for (int m = 0; m < format.extensions.length; m++) {
                formatTypes.add(format.extensions[m]);
              }
            }
          }
        }
      } else {
        // An Authorware course accepts only the aam extension, whatever its source types are.
        allFormats = Autor.getLocalize("macromedia.authorware...aam");
        formatTypes.add("aam");
      }

      // KONTROLY MANIFESTU
      checkIntegrity(resourceArray);

      // INTEGRACE PODMNKOVCH SOUBORU
      if (Autor.wizconditions == null) {
        Autor.wizconditions = new WizConditions();
      }
      // The conditions wizard is created on first use, and its integrate step runs on every check.
      Autor.wizconditions.integrate();

      // SYLLABUS
      if (Autor.man.getSyllab() != null && !Autor.man.getSyllab().equals("")) {
        // The stored path is joined to the working directory without a separator, so it is
        // expected to begin with one; the certificate below is joined the same way.
        File syllabFile = new File(new StringBuffer(String.valueOf(Autor.workingDir)).append(Autor.man.getSyllab()).toString());
        if (!syllabFile.exists() || !syllabFile.isFile())
          errors.append(Autor.getLocalize("..syllabus.soubor.nebyl.nalezen..n"));
      }

      // kontrola existence certifikatu
      if (Autor.man.getCertificate() != null && !Autor.man.getCertificate().equals("")) {
        File certFile = new File(new StringBuffer(String.valueOf(Autor.workingDir)).append(Autor.man.getCertificate()).toString());
        if (!certFile.exists() || !certFile.isFile())
          errors.append(Autor.getLocalize("..soubor.s.certifikatem.nebyl.nalezen..n"));
      }

      // je-li to AUTHORWARE kurz, tak mu lze otvit jen pokud v le nen jen jedn polozka a to typu macromedia
      if (Autor.man.isMacromedia()) {
        Resource[] ra = Autor.man.getResourceArray();
        // An Authorware course must have exactly one top-level item, and that item must be a
        // ResourceMacromedia.
        if (ra.length != 1 || !(ra[0] instanceof ResourceMacromedia))
          errors.append(Autor.getLocalize("..kurz.nema.strukturu.odpovidajici.kurzum.tvorenyc"));
      }


      // je-li to NEURENY kurz, tak mu lze otvit jen pokud v le nen jen jedn polozka a to typu nespecifikovan
      if (Autor.man.isNotSpecifyOtherCourse()) {
        Resource[] ra = Autor.man.getResourceArray();
        // Likewise, an unspecified course must have exactly one top-level item, of type
        // ResourceNotSpecifyOtherCourse.
        if (ra.length != 1 || !(ra[0] instanceof ResourceNotSpecifyOtherCourse))
          errors.append(Autor.getLocalize("..kurz.nema.strukturu.odpovidajici.blize.neurcenym"));
      }


      // zda existuje definiovac podmnek
      if (conditions && !new File(Autor.workingDir + StringUtils.separator + "cond.xml").exists()) {
        // Only whether cond.xml exists in the working directory is checked, not what it contains.
        errors.append(Autor.getLocalize("..kurz.obsahuje.podminky..ale.soubor.s.definicemi.") + Autor.workingDir + StringUtils.separator + "cond.xml)!\n");
      }

      // zda jsou definovan zvuky jestlie existuj
      if (Autor.man.hasSound()
          && !new File(Autor.workingDir + StringUtils.separator + "sound").exists()) {
        errors.append(Autor.getLocalize("..kurz.obsahuje.zvuky..ale.adresar.") + Autor.workingDir + StringUtils.separator + Autor.getLocalize("sound.neexistuje..n"));
      }

      // zda jsou definovan videa jestlie existuj
      if (Autor.man.hasVideo()
          && !new File(Autor.workingDir + StringUtils.separator + "video").exists()) {
        errors.append(Autor.getLocalize("..kurz.obsahuje.video..ale.adresar.") + Autor.workingDir + StringUtils.separator + Autor.getLocalize("video.neexistuje..n"));
      }
    } catch (Exception e) {
      // A failure skips the remaining checks, but its message still goes into the buffer, so the
      // method reports failure.
      e.printStackTrace();
      Autor.cat.debug("checkIfFilesExist()> ", e);
      errors.append(e.getMessage());
    }
    // The result depends only on whether any message was collected.
    if (errors.length() == 0) return true;
    else return false;
  }


  /**
   * Proejde zadan pole a zkontroluje patinost udaj zvlt u testu
   */
  private void checkIntegrity(Resource[] resourceArray) {

    File file;
    int tecka;

    // Each item is checked before its chapter contents are walked, so the messages follow the
    // course tree depth-first.
    for (int i = 0; i < resourceArray.length; i++) {

      // An empty href is an error only for a test; other items without a file are accepted.
      if (resourceArray[i].href.equals("")) {
        if (resourceArray[i] instanceof ResourceTest) {
          errors.append(Autor.getLocalize("..ve.strukture.kurzu.jsou.polozky.typu.test..ktere"));
        }
      } else if (resourceArray[i].href.startsWith("http://") || resourceArray[i].href.startsWith("https://") || resourceArray[i].href.startsWith("file:///")) {
        // Absolute http, https and file URLs point outside the course, so no existence, folder or
        // extension check applies to them.
        ;

      } else {

        // Tests are checked only for their file and section; the resources-folder and extension
        // rules below apply to the other item types.
        if (resourceArray[i] instanceof ResourceTest) {

          // kontrola zda existuje soubor, na nj se polozka odkazuje
          file = new File(Autor.workingDir + resourceArray[i].href);
          if (!file.exists()) {
            errors.append(Autor.getLocalize("..soubor.neexistuje..") + Autor.workingDir + resourceArray[i].href + Autor.getLocalize("...odkazuje.se.na.nej.test..") + resourceArray[i].title + "').\n");
          } else {
            // kontrola zda existuje sekce v testu, na kterou se odkazuje
            try {
              // The test file is parsed, and the item passes only if one of its sections has an
              // ident equal to the item's section value.
              XMLTest test = new XMLTest(Autor.workingDir + resourceArray[i].href);
              // Called before the sections of each test file are read.
              TestItem.resetIdents();
              Vector sect = test.getSections();
              boolean found = false;
              for (int j = 0; j < sect.size(); j++) {
                if (((TestSection) sect.get(j)).getIdent().equals(((ResourceTest) resourceArray[i]).section)) {
                  found = true;
                }
              }
              if (!found)
                errors.append(Autor.getLocalize("..v.souboru.testu..") + resourceArray[i].href + Autor.getLocalize("..neexistuje.sekce.nadefinovana.v.testu.se.jmenem.") + resourceArray[i].title + Autor.getLocalize("...ktera.ma.ident..cislo.") + ((ResourceTest) resourceArray[i]).section + ".\n");
            } catch (Exception e) {
              e.printStackTrace();
              Autor.cat.debug("checkIntegrity( " + resourceArray + " )> ", e);
              errors.append(e.getMessage());
            }
          }
        } else { // ne test

          // kontrola zda je soubor uloen tam kam pat, nap. do podadree resources, nebo samotn
          if (!resourceArray[i].href.startsWith(StringUtils.separator + "resources" + StringUtils.separator))
            errors.append(Autor.getLocalize("..soubor.") + Autor.workingDir + resourceArray[i].href + Autor.getLocalize(".se.musi.nachazet.v.adresari..") + Autor.workingDir + StringUtils.separator + Autor.getLocalize("....nebo.jeho.podadresari..n"));
          // kontrola zda existuje soubor, na nj se polozka odkazuje
          file = new File(Autor.workingDir + resourceArray[i].href);
          // A missing file is reported only for pages and chapters; other item types get no
          // message here.
          if (!file.exists()) {
            if (resourceArray[i] instanceof ResourcePage)
              errors.append(Autor.getLocalize("..soubor.neexistuje..") + Autor.workingDir + resourceArray[i].href + Autor.getLocalize("...odkazuje.se.na.nej.stranka..") + resourceArray[i].title + "').\n");
            if (resourceArray[i] instanceof ResourceChapter)
              errors.append(Autor.getLocalize("..soubor.neexistuje.") + Autor.workingDir + resourceArray[i].href + Autor.getLocalize("...odkazuje.se.na.nej.kapitola..") + resourceArray[i].title + "').\n");
          }

          // kontrola zda je zadna z koncovek v hla
          tecka = resourceArray[i].href.lastIndexOf(".");
          // Only an href with no dot takes this branch; for example /resources/doc has no dot and
          // is reported.
          if (tecka == -1 && tecka < resourceArray[i].href.length())
            errors.append(Autor.getLocalize("..soubor.") + Autor.workingDir + resourceArray[i].href + Autor.getLocalize(".nema.zadny.z.formatu..ktere.jsou.definovany.v.hla") + allFormats + ")\n");
          else {
            // The extension is everything after the last dot, lower-cased; for example
            // /resources/a/Page.HTM gives htm, which must be in formatTypes unless "*" is there.
            String ext = resourceArray[i].href.substring(tecka + 1);
            ext = ext.toLowerCase();
            if (!formatTypes.contains(ext) && !formatTypes.contains("*"))
              errors.append(Autor.getLocalize("..soubor.") + Autor.workingDir + resourceArray[i].href + Autor.getLocalize(".nema.zadny.z.formatu..ktere.jsou.definovany.v.hla") + allFormats + ")\n");
          }

          // video a zvuk smj bejt list,
          if (resourceArray[i] instanceof ResourcePage) {
            // A page's video and sound are optional and are checked only when set and not given as
            // an http or file URL; a relative path is joined to the working directory like the
            // href.
            String video = ((ResourcePage) resourceArray[i]).video;
            String sound = ((ResourcePage) resourceArray[i]).sound;
            if (video.length() > 0 && !video.startsWith("http://")
                && !video.startsWith("file:///")
                && !(new File(Autor.workingDir + video)).exists())
              errors.append(Autor.getLocalize("..soubor.neexistuje..") + Autor.workingDir + video + Autor.getLocalize("...odkazuje.se.na.nej.stranka..") + resourceArray[i].title + "').\n");
            if (sound.length() > 0 && !sound.startsWith("http://")
                && !sound.startsWith("file:///")
                && !(new File(Autor.workingDir + sound)).exists())
              errors.append(Autor.getLocalize("..soubor.neexistuje..") + Autor.workingDir + sound + Autor.getLocalize("...odkazuje.se.na.nej.stranka..") + resourceArray[i].title + "').\n");
          }
          if (resourceArray[i] instanceof ResourceChapter) {
            // Chapters carry the same optional video and sound, checked by the same rules but
            // reported as chapter references.
            String video = ((ResourceChapter) resourceArray[i]).video;
            String sound = ((ResourceChapter) resourceArray[i]).sound;
            if (video.length() > 0 && !video.startsWith("http://")
                && !video.startsWith("file:///")
                && !(new File(Autor.workingDir + video)).exists())
              errors.append(Autor.getLocalize("..soubor.neexistuje..") + Autor.workingDir + video + Autor.getLocalize("...odkazuje.se.na.nej.kapitola..") + resourceArray[i].title + "').\n");
            if (sound.length() > 0 && !sound.startsWith("http://")
                && !sound.startsWith("file:///")
                && !(new File(Autor.workingDir + sound)).exists())
              errors.append(Autor.getLocalize("..soubor.neexistuje..") + Autor.workingDir + sound + Autor.getLocalize("...odkazuje.se.na.nej.kapitola..") + resourceArray[i].title + "').\n");
          }
        }
      }

      // zda se prochz podmnkam
      if (!resourceArray[i].condition.equals("")) {
        // One conditional item anywhere in the tree is enough to require cond.xml.
        conditions = true;
      }

      // proli i pololky kapitoly
      if (resourceArray[i] instanceof ResourceChapter) {
        // The recursion reaches nested chapters at any depth, and their items go through every
        // check above.
        checkIntegrity(((ResourceChapter) resourceArray[i]).contents);
      }
    }
  }


  public void backupData() {
  }
}
