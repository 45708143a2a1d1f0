/*
 * Shows before export which files will be included: the manifest, the test files, the condition
 * file, resources, sounds and videos, set in a two-column grid inside a scroll pane. The
 * constructor builds the fixed layout once. createComponents fills the labels from the current
 * course each time it is called, recursing through chapters to collect distinct test files and to
 * detect conditions. For a demo course it also shows the total item count in a number field. The
 * hasConditions, hasSound and hasVideo flags and the testFiles list are filled as a side effect of
 * createComponents.
 */
package com.ralnono.edoceo.autor.wizard;

import com.ralnono.edoceo.autor.Autor;
import com.ralnono.edoceo.autor.basic.Resource;
import com.ralnono.edoceo.autor.basic.ResourceChapter;
import com.ralnono.edoceo.autor.basic.ResourceTest;
import com.ralnono.edoceo.autor.swing.JNumberFieldE;
import com.ralnono.edoceo.autor.util.StringUtils;
import com.ralnono.edoceo.autor.xml.MalformedManifestException;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

/**
 * Module exportu kurzu
 */
public class WizExportOverview implements WizardInterface {

  private JLabel exportLbl = new JLabel(Autor.getLocalize("budou.vyexportovany.nasledujici.soubory."));
  private JLabel manifestLbl, testLbl, conditionLbl, resourcesLbl, soundsLbl, videosLbl;
  private JLabel manifest, condition, resources, sounds, videos;
  private JLabel demoExport1, demoExport2;
  public JNumberFieldE itemsCount;
  private Box testBox, demoBox;
  private JScrollPane scrollPanel;
  /**
   * Distinct test hrefs, so a test used by several items is listed once.
   */
  private HashSet tests;
  /**
   * Test hrefs copied from tests in the set's iteration order, which need not match course order.
   */
  protected Vector testFiles;
  protected boolean hasConditions, hasSound, hasVideo;
  private boolean isDemo;
  /**
   * Total number of items in the demo subset, counting chapters and everything nested in them; set
   * only for demo courses.
   */
  public int resourcesCount;

  public WizExportOverview() {

    exportLbl.setFont(new Font(Autor.getLocalize("dialog"), Font.BOLD, 14));
    manifestLbl = new JLabel(Autor.getLocalize("kurz...."));
    testLbl = new JLabel(Autor.getLocalize("testy...."));
    conditionLbl = new JLabel(Autor.getLocalize("podminky...."));
    resourcesLbl = new JLabel(Autor.getLocalize("stranky...."));
    soundsLbl = new JLabel(Autor.getLocalize("zvuky...."));
    videosLbl = new JLabel(Autor.getLocalize("videa...."));
    demoExport1 = new JLabel(Autor.getLocalize("exportuj.prvnich.."));
    demoExport2 = new JLabel("");
    itemsCount = new JNumberFieldE(0, 3);
    testBox = Box.createVerticalBox();
    manifest = new JLabel("");
    condition = new JLabel("");
    resources = new JLabel("");
    sounds = new JLabel("");
    videos = new JLabel("");

    GridBagLayout gridbag = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.fill = GridBagConstraints.HORIZONTAL;
    JPanel pane = new JPanel(gridbag);
    pane.setBorder(BorderFactory.createEmptyBorder(10, 15, 0, 15));

    // NADPIS
    gbc.insets = new Insets(0, 0, 10, 0);
    // The heading spans both columns; each later row puts a caption in column 0 and its value in
    // column 1.
    gbc.gridwidth = 2;
    gridbag.setConstraints(exportLbl, gbc);
    pane.add(exportLbl);
    gbc.insets = new Insets(0, 0, 0, 0);

    gbc.gridwidth = 1;
    gbc.gridy = 1;

    // MANIFEST
    gridbag.setConstraints(manifestLbl, gbc);
    pane.add(manifestLbl);
    // Giving the value column the horizontal weight keeps the captions at their natural width.
    gbc.weightx = 1;
    gbc.gridx = 1;
    gridbag.setConstraints(manifest, gbc);
    pane.add(manifest);

    // TESTY
    gbc.insets = new Insets(5, 0, 0, 0);
    gbc.weightx = 0;
    // North anchoring, kept for the rows that follow, aligns each caption with the top of its
    // cell, which matters next to the multi-line test list.
    gbc.anchor = GridBagConstraints.NORTH;
    gbc.gridx = 0;
    gbc.gridy = 2;
    gridbag.setConstraints(testLbl, gbc);
    pane.add(testLbl);
    gbc.gridx = 1;
    gridbag.setConstraints(testBox, gbc);
    pane.add(testBox);

    // PODMNKY
    gbc.gridx = 0;
    gbc.gridy = 3;
    gridbag.setConstraints(conditionLbl, gbc);
    pane.add(conditionLbl);
    gbc.gridx = 1;
    gridbag.setConstraints(condition, gbc);
    pane.add(condition);

    // STRNKY
    gbc.gridx = 0;
    gbc.gridy = 4;
    gridbag.setConstraints(resourcesLbl, gbc);
    pane.add(resourcesLbl);
    gbc.gridx = 1;
    gridbag.setConstraints(resources, gbc);
    pane.add(resources);

    // ZVUKY
    gbc.gridx = 0;
    gbc.gridy = 5;
    gridbag.setConstraints(soundsLbl, gbc);
    pane.add(soundsLbl);
    gbc.gridx = 1;
    gridbag.setConstraints(sounds, gbc);
    pane.add(sounds);

    // VIDEOA
    gbc.gridx = 0;
    gbc.gridy = 6;
    gridbag.setConstraints(videosLbl, gbc);
    pane.add(videosLbl);
    gbc.gridx = 1;
    gridbag.setConstraints(videos, gbc);
    pane.add(videos);

    gbc.insets = new Insets(15, 0, 0, 0);
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.WEST;
    demoBox = Box.createHorizontalBox();
    demoBox.add(demoExport1);
    demoBox.add(itemsCount);
    demoBox.add(demoExport2);
    gbc.gridx = 0;
    gbc.gridy = 7;
    // The demo row spans both columns and, with no fill and a west anchor, keeps its natural size
    // at the left.
    gbc.gridwidth = 2;
    gridbag.setConstraints(demoBox, gbc);
    pane.add(demoBox);
    gbc.insets = new Insets(0, 0, 0, 0);
    gbc.fill = GridBagConstraints.BOTH;

    JPanel space = new JPanel();
    space.setSize(10, 10);
    // An empty panel in the last row takes all spare height, which pushes the rows above to the
    // top.
    gbc.weighty = 1;
    gbc.gridy = 8;
    gridbag.setConstraints(space, gbc);

    pane.add(space);

    scrollPanel = new JScrollPane(pane);
    scrollPanel.setBorder(BorderFactory.createLoweredBevelBorder());
  }


  public Component createComponents() throws MalformedManifestException {

    Resource[] resourceArray;

    // ZDA EXISTUJ podmnky
    if (!Autor.man.getEpilogCondition().equals("")) {
      // A non-empty epilog condition is enough to include cond.xml; getTests can also set this
      // from item conditions.
      hasConditions = true;
      condition.setText(new StringBuffer(String.valueOf(Autor.workingDir)).append(StringUtils.separator).append("cond.xml").toString());
    }


    // FILES
    if (Autor.man.isDemo()) {
      isDemo = true;
      resourceArray = Autor.man.getDemoResources();
      // For example, a demo with two chapters of three pages each counts 2 + 6 = 8, which becomes
      // both the field value and the total shown after it.
      resourcesCount = getTotalCount(resourceArray);
      itemsCount.setValue(resourcesCount);
      demoExport2.setText(Autor.getLocalize("..polozek.demoverze.manifestu.z.celkoveho.poctu.") + resourcesCount);

    } else {
      resourceArray = Autor.man.getResources();
    }

    if (Autor.man.hasSound()) {
      sounds.setText(new StringBuffer(String.valueOf(Autor.workingDir)).append(StringUtils.separator).append("sound").append(StringUtils.separator).append("*.*").toString());
      hasSound = true;
    }

    if (Autor.man.hasVideo()) {
      videos.setText(new StringBuffer(String.valueOf(Autor.workingDir)).append(StringUtils.separator).append("video").append(StringUtils.separator).append("*.*").toString());
      hasVideo = true;
    }


    // TESTY
    testFiles = new Vector();
    tests = new HashSet();
    getTests(resourceArray);


    String testHref;
    JLabel lbl;
    // Cleared first so repeated calls don't stack labels from earlier runs.
    testBox.removeAll();
    for (Iterator it = tests.iterator(); it.hasNext(); ) {
      testHref = (String) it.next();
      lbl = new JLabel(new StringBuffer(String.valueOf(Autor.workingDir)).append(testHref).toString());
      lbl.setHorizontalAlignment(SwingConstants.LEFT);
      lbl.setForeground(Color.black);
      testBox.add(lbl);
      testFiles.add(testHref);
    }


    // A bare manifest name becomes a path in the working directory, for example imsmanifest.xml
    // with working directory /course becomes /course/imsmanifest.xml; the shared field is changed
    // in place, and the check stops a second call from adding the prefix twice.
    if (!Autor.manifestFile.startsWith(Autor.workingDir)) {
      Autor.manifestFile = new StringBuffer(String.valueOf(Autor.workingDir)).append(StringUtils.separator).append(Autor.manifestFile).toString();
    }

    if (isDemo) {
      manifest.setText(Autor.manifestFile + Autor.getLocalize("...demoverze"));
    } else {
      manifest.setText(Autor.manifestFile);
    }

    // RESOURCES
    resources.setText(new StringBuffer(String.valueOf(Autor.workingDir)).append(StringUtils.separator).append("resources").append(StringUtils.separator).append("*.*").toString());

    // The demo item-count row appears only for demo courses.
    demoBox.setVisible(isDemo);

    return scrollPanel;
  }


  private void getTests(Resource[] resourceArray) {

    for (int i = 0; i < resourceArray.length; i++) {

      // Tests without an href are skipped, and the set drops repeats.
      if (resourceArray[i] instanceof ResourceTest && !resourceArray[i].href.equals("")) {
        tests.add(resourceArray[i].href);
      }
      if (!resourceArray[i].condition.equals("")) {
        hasConditions = true;
        condition.setText(new StringBuffer(String.valueOf(Autor.workingDir)).append(StringUtils.separator).append("cond.xml").toString());
      }
      // proli i pololky kapitoly
      if (resourceArray[i] instanceof ResourceChapter) {
        getTests(((ResourceChapter) resourceArray[i]).contents);
      }
    }
  }


  /**
   * Counts each item once, chapters included, plus everything nested in them at any depth.
   */
  private int getTotalCount(Resource[] resourceArray) {
    int count = 0;
    for (int i = 0; i < resourceArray.length; i++) {
      count++;
      // proli i pololky kapitoly
      if (resourceArray[i] instanceof ResourceChapter) {
        count += getTotalCount(((ResourceChapter) resourceArray[i]).contents);
      }
    }
    return count;
  }


  public void backupData() {
  }
}
