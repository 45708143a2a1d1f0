/*
 * Builds a wizard page for editing a course's keyword list, its list of further study materials,
 * and the paths of a syllabus file and a certificate file. The constructor fills two one-column
 * tables from Autor.man and lays out the page. createComponents reloads the tables from Autor.man
 * each time the page is returned, and saveData writes the table rows and the accepted paths back.
 * The plus and minus buttons change the row vectors ktab and mtab directly, and the tables display
 * those vectors. Each path field is checked against the working directory's resources folder when
 * Enter is pressed in it or a file is chosen for it.
 */
package com.ralnono.edoceo.autor.wizard;

import com.ralnono.edoceo.autor.Autor;
import com.ralnono.edoceo.autor.swing.ExtensionsFileFilter;
import com.ralnono.edoceo.autor.swing.JButtonE;
import com.ralnono.edoceo.autor.swing.JFileChooserCZ;
import com.ralnono.edoceo.autor.swing.JTextFieldE;
import com.ralnono.edoceo.autor.util.StringUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;

public class WizKeywords implements WizardInterface {

  private JPanel pane;
  private JTable keywords;
  private JTable materials;
  private JTextFieldE syllabLocation;
  private JButtonE syllabButton;
  private JLabel syllabLabel;
  private JTextFieldE certLocation;
  private JButtonE certButton;
  private JLabel certLabel;
  /**
   * Row data for the keywords table: each element is a one-element Vector holding a keyword
   * string. The JTable built on it reads and writes these vectors, so adding or removing elements
   * here changes the displayed rows once the table is revalidated and repainted.
   */
  private Vector ktab;
  /**
   * Same row layout as ktab, for the materials table.
   */
  private Vector mtab;

  public WizKeywords() {
    super();
    ktab = new Vector();
    // Each keyword becomes its own row vector; an empty array gives an empty table.
    String kw[] = Autor.man.getKeywords();
    for (int i = 0; i < kw.length; i++) {
      Vector v = new Vector();
      v.add(kw[i]);
      ktab.add(v);
    }
    mtab = new Vector();
    String mt[] = Autor.man.getMaterials();
    for (int i = 0; i < mt.length; i++) {
      Vector v = new Vector();
      v.add(mt[i]);
      mtab.add(v);
    }

    JLabel keywordsLabel = new JLabel(Autor.getLocalize("klicova.slova"));
    JLabel materialsLabel = new JLabel(Autor.getLocalize("dalsi.studijni.materialy"));
    Vector colnames = new Vector();
    colnames.add(Autor.getLocalize("klicove.slova"));
    keywords = new JTable(ktab, colnames);
    // With the header removed the column name is never shown, and the table acts as a plain
    // editable list.
    keywords.setTableHeader(null);
    JScrollPane keywordsScrollPane = new JScrollPane(keywords);
    keywordsScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    keywordsScrollPane.setBorder(BorderFactory.createLineBorder(Color.black));

    Vector colnames1 = new Vector();
    colnames1.add("Materialy");
    materials = new JTable(mtab, colnames1);
    materials.setTableHeader(null);
    JScrollPane materialsScrollPane = new JScrollPane(materials);
    materialsScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    materialsScrollPane.setBorder(BorderFactory.createLineBorder(Color.black));

    syllabLabel = new JLabel(Autor.getLocalize("syllabus."));
    String locString = "";
    // The model stores the syllabus path relative to the working directory, so the working
    // directory is prepended for display. An empty stored path leaves the field empty rather than
    // showing the bare directory.
    if (!Autor.man.getSyllab().equals(""))
      locString = Autor.workingDir + Autor.man.getSyllab();
    syllabLocation = new JTextFieldE(locString);
    syllabButton = new JButtonE("...");
    certLabel = new JLabel(Autor.getLocalize("certifikat."));
    locString = "";
    if (!Autor.man.getCertificate().equals(""))
      locString = Autor.workingDir + Autor.man.getCertificate();
    certLocation = new JTextFieldE(locString);
    certButton = new JButtonE("...");

    JButtonE addkw = new JButtonE(new ImageIcon("com/ralnono/edoceo/autor/images/plus_button.gif"));
    addkw.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Appends an empty row, selects it and opens its cell editor so the user can type the new
        // keyword right away. An empty row left unedited is dropped by saveData.
        Vector v = new Vector();
        v.add("");
        ktab.add(v);
        keywords.revalidate();
        keywords.repaint();
        keywords.setRowSelectionInterval(ktab.size()-1, ktab.size()-1);
        keywords.editCellAt(ktab.size()-1, 0);
        keywords.grabFocus();
      }
    });
    JButtonE removekw = new JButtonE(new ImageIcon("com/ralnono/edoceo/autor/images/minus_button.gif"));
    removekw.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // A running edit is committed first so that the editor does not write its value into a row
        // that has been removed or shifted.
        if (keywords.isEditing())
          keywords.getCellEditor().stopCellEditing();
        int selRow = keywords.getSelectedRow();
        if (selRow < 0 || selRow >= keywords.getRowCount()) return;
        ktab.remove(selRow);
        // Keeps the selection near the removed row. With three rows and row 2 removed, two rows
        // remain and row 1 is selected; removing the last remaining row leaves nothing selected.
        if (ktab.size() > selRow)
          keywords.setRowSelectionInterval(selRow, selRow);
        else if (ktab.size() > 0)
          keywords.setRowSelectionInterval(selRow - 1, selRow - 1);
        keywords.revalidate();
        keywords.repaint();
        keywords.grabFocus();
      }
    });

    // Material rows are added and removed in the same way as keyword rows, using mtab and the
    // materials table.
    JButtonE addmt = new JButtonE(new ImageIcon("com/ralnono/edoceo/autor/images/plus_button.gif"));
    addmt.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        Vector v = new Vector();
        v.add("");
        mtab.add(v);
        materials.revalidate();
        materials.repaint();
        materials.setRowSelectionInterval(mtab.size()-1, mtab.size()-1);
        materials.editCellAt(mtab.size()-1, 0);
        materials.grabFocus();
      }
    });
    JButtonE removemt = new JButtonE(new ImageIcon("com/ralnono/edoceo/autor/images/minus_button.gif"));
    removemt.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (materials.isEditing())
          materials.getCellEditor().stopCellEditing();
        int selRow = materials.getSelectedRow();
        if (selRow < 0 || selRow >= materials.getRowCount()) return;
        mtab.remove(selRow);
        if (mtab.size() > selRow)
          materials.setRowSelectionInterval(selRow, selRow);
        else if (mtab.size() > 0)
          materials.setRowSelectionInterval(selRow - 1, selRow - 1);
        materials.revalidate();
        materials.repaint();
        materials.grabFocus();
      }
    });

    // Pressing Enter in the field validates the typed path.
    syllabLocation.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        checkSyllabFilePath();
      }
    });
    syllabButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
      JFileChooserCZ fc = new JFileChooserCZ();
      // The chooser opens in the resources folder under the working directory, the only place
      // checkSyllabFilePath accepts. Cancelling leaves the field unchanged.
      fc.setCurrentDirectory(new File(Autor.workingDir + StringUtils.separator + "resources"));
      ExtensionsFileFilter eff = new ExtensionsFileFilter(Autor.getLocalize("html.stranky"),
        new String[] {"html", "htm"});
      fc.addChoosableFileFilter(eff);
      fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
      int returnVal = fc.showOpenDialog(Autor.frame);
      if (returnVal != JFileChooser.APPROVE_OPTION) return;
      syllabLocation.setText(fc.getSelectedFile().getPath());
      checkSyllabFilePath();
      }
    });

    certLocation.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        checkCertFilePath();
      }
    });
    certButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
      JFileChooserCZ fc = new JFileChooserCZ();
      fc.setCurrentDirectory(new File(Autor.workingDir + StringUtils.separator + "resources"));
      // The certificate may be an image or an HTML page.
      ExtensionsFileFilter eff = new ExtensionsFileFilter(Autor.getLocalize("formaty"),
        new String[] {"jpg", "jpeg", "gif", "png", "html", "htm"});
      fc.addChoosableFileFilter(eff);
      fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
      int returnVal = fc.showOpenDialog(Autor.frame);
      if (returnVal != JFileChooser.APPROVE_OPTION) return;
      certLocation.setText(fc.getSelectedFile().getPath());
      checkCertFilePath();
      }
    });

    pane = new JPanel();
    pane.setBorder(BorderFactory.createEmptyBorder(10, 30, 10, 30));
    GridBagLayout gridbag = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();
    // GridBag rows from the top are: keywords label with its buttons, keywords table, materials
    // label with its buttons, materials table, syllabus row, certificate row. The label column
    // gets weightx 1, so spare width goes to it and the plus and minus buttons sit at the right.
    pane.setLayout(gridbag);
    //keywords and materials
    gbc.weightx = 1;
    gbc.insets = new Insets(5,0,5,30);
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.NONE;
    gridbag.setConstraints(keywordsLabel, gbc);
    pane.add(keywordsLabel);
    gbc.weightx = 0;
    gbc.insets = new Insets(0,0,0,0);
    gbc.gridx = 1;
    gridbag.setConstraints(addkw, gbc);
    pane.add(addkw);
    gbc.gridx = 2;
    gridbag.setConstraints(removekw, gbc);
    pane.add(removekw);
    // The tables get weighty 1, so they share all the extra height while the label rows keep their
    // natural height.
    gbc.weighty = 1;
    gbc.weightx = 1;
    gbc.insets = new Insets(0,0,15,0);
    gbc.gridx = 0;
    gbc.gridy = 1;
    // gridwidth 3 spans the label column and both button columns.
    gbc.gridwidth = 3;
    gbc.fill = GridBagConstraints.BOTH;
    gridbag.setConstraints(keywordsScrollPane, gbc);
    pane.add(keywordsScrollPane);
    gbc.weighty = 0;
    gbc.insets = new Insets(5,0,5,30);
    // gbc is reused, so any field not set here carries over; gridx is still 0 from the keywords
    // table row.
    gbc.gridy = 2;
    gbc.gridwidth = 1;
    gbc.fill = GridBagConstraints.NONE;
    gridbag.setConstraints(materialsLabel, gbc);
    pane.add(materialsLabel);
    gbc.weightx = 0;
    gbc.insets = new Insets(0,0,0,0);
    gbc.gridx = 1;
    gridbag.setConstraints(addmt, gbc);
    pane.add(addmt);
    gbc.gridx = 2;
    gridbag.setConstraints(removemt, gbc);
    pane.add(removemt);
    gbc.weighty = 1;
    gbc.weightx = 1;
    gbc.insets = new Insets(0,0,0,0);
    gbc.gridx = 0;
    gbc.gridy = 3;
    gbc.gridwidth = 3;
    gbc.fill = GridBagConstraints.BOTH;
    gridbag.setConstraints(materialsScrollPane, gbc);
    pane.add(materialsScrollPane);
    //location
    GridBagLayout gbl2 = new GridBagLayout();
    GridBagConstraints gbc2 = new GridBagConstraints();
    JPanel locationPanel = new JPanel(gbl2);
    gbl2.setConstraints(syllabLabel, gbc2);
    locationPanel.add(syllabLabel);
    gbc2.fill = GridBagConstraints.BOTH;
    gbc2.insets = new Insets(0,5,0,0);
    gbc2.gridx = 1;
    // Only the text field grows horizontally; the label and the browse button keep their preferred
    // width.
    gbc2.weightx = 1;
    gbl2.setConstraints(syllabLocation, gbc2);
    locationPanel.add(syllabLocation);
    gbc2.insets = new Insets(0,0,0,0);
    gbc2.gridx = 2;
    gbc2.weightx = 0;
    gbl2.setConstraints(syllabButton, gbc2);
    locationPanel.add(syllabButton);
    // The location panel inherits gridx 0, gridwidth 3 and weightx 1 from the materials table, so
    // it spans the full width.
    gbc.weighty = 0;
    gbc.insets = new Insets(10,0,0,0);
    gbc.gridy = 4;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gridbag.setConstraints(locationPanel, gbc);
    pane.add(locationPanel);
    //certificate
    gbl2 = new GridBagLayout();
    gbc2 = new GridBagConstraints();
    JPanel certPanel = new JPanel(gbl2);
    gbl2.setConstraints(certLabel, gbc2);
    certPanel.add(certLabel);
    gbc2.fill = GridBagConstraints.BOTH;
    gbc2.insets = new Insets(0,5,0,0);
    gbc2.gridx = 1;
    gbc2.weightx = 1;
    gbl2.setConstraints(certLocation, gbc2);
    certPanel.add(certLocation);
    gbc2.insets = new Insets(0,0,0,0);
    gbc2.gridx = 2;
    gbc2.weightx = 0;
    gbl2.setConstraints(certButton, gbc2);
    certPanel.add(certButton);
    gbc.insets = new Insets(10,0,0,0);
    gbc.gridy = 5;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gridbag.setConstraints(certPanel, gbc);
    pane.add(certPanel);
  }

  public Component createComponents() {
    // The tables are refilled from Autor.man every time the page is shown, so unsaved table edits
    // from an earlier visit are replaced. The syllabus and certificate fields are not refreshed
    // here and keep their text.
    ktab.removeAllElements();
    String kw[] = Autor.man.getKeywords();
    for (int i = 0; i < kw.length; i++) {
      Vector v = new Vector();
      v.add(kw[i]);
      ktab.add(v);
    }
    keywords.revalidate();
    keywords.repaint();
    mtab.removeAllElements();
    String mt[] = Autor.man.getMaterials();
    for (int i = 0; i < mt.length; i++) {
      Vector v = new Vector();
      v.add(mt[i]);
      mtab.add(v);
    }
    materials.revalidate();
    materials.repaint();
    return pane;
  }

  public void saveData() {
    // Pending cell edits are committed first; otherwise text still inside an editor would not be
    // in ktab or mtab when they are copied.
    if (keywords.isEditing())
      keywords.getCellEditor().stopCellEditing();
    if (materials.isEditing())
      materials.getCellEditor().stopCellEditing();
    // Vector.equals compares elements, so this one-element vector matches every row whose only
    // cell is the empty string. Each remove call drops one match, and the loops repeat until none
    // is left. A row holding only spaces is kept.
    Vector v = new Vector();
    v.add("");
    while (ktab.remove(v));
    while (mtab.remove(v));
    // Each remaining row's single cell is copied, in order, into the array passed to Autor.man.
    String newkw[] = new String[ktab.size()];
    for (int i = 0; i < ktab.size(); i++)
      newkw[i] = ((Vector)ktab.get(i)).get(0).toString();
    Autor.man.setKeywords(newkw);
    String newmt[] = new String[mtab.size()];
    for (int i = 0; i < mtab.size(); i++)
      newmt[i] = ((Vector)mtab.get(i)).get(0).toString();
    Autor.man.setMaterials(newmt);
    // The field holds workingDir plus the stored path, and the stored path starts with the
    // separator. With workingDir "/c", the text "/c/resources/a.html" is stored as
    // "/resources/a.html". Text without the workingDir/resources prefix is not stored. An empty
    // field leaves the previously stored syllabus unchanged.
    if (!syllabLocation.getText().trim().equals("") && syllabLocation.getText().startsWith(
      Autor.workingDir + StringUtils.separator + "resources"))
      Autor.man.setSyllab(syllabLocation.getText().substring(
        Autor.workingDir.length()));
    // The certificate path is stored under the same prefix rule as the syllabus.
    if (!certLocation.getText().trim().equals("") && certLocation.getText().startsWith(
      Autor.workingDir + StringUtils.separator + "resources"))
      Autor.man.setCertificate(certLocation.getText().substring(
        Autor.workingDir.length()));
  }

  public void backupData() {
    // Backing up the page stores the same data as saving it.
    saveData();
  }

  //adresar
  private void checkSyllabFilePath() {
    // Two checks run in order. First the path must start with the working directory followed by
    // the separator and resources; then it must name an existing regular file. Either failure
    // shows an error dialog and clears the field, and a path outside resources is rejected before
    // the file system is consulted.
    if (!syllabLocation.getText().startsWith(Autor.workingDir + StringUtils.separator +
      "resources")) {
      JOptionPane.showMessageDialog(Autor.frame,
        Autor.getLocalize("syllabus.se.musi.nachazet.v.adresari.") +
        Autor.workingDir + StringUtils.separator + Autor.getLocalize("..nebo.jeho.podadresari."),
        Autor.getLocalize("chyba."), JOptionPane.ERROR_MESSAGE);
      syllabLocation.setText("");
      return;
    }
    // The file is looked up only after the prefix check has passed. A directory fails isFile and
    // is rejected the same way as a missing file.
    File f = new File(syllabLocation.getText());
    //existence
    if (!f.exists() || !f.isFile()) {
      JOptionPane.showMessageDialog(Autor.frame,
        Autor.getLocalize("soubor.") + f.getAbsolutePath() + Autor.getLocalize(".nebyl.nalezen."),
        Autor.getLocalize("chyba."), JOptionPane.ERROR_MESSAGE);
      syllabLocation.setText("");
      return;
    }
  }

  private void checkCertFilePath() {
    // Same checks and messages as checkSyllabFilePath, applied to the certificate field.
    if (!certLocation.getText().startsWith(Autor.workingDir + StringUtils.separator +
      "resources")) {
      JOptionPane.showMessageDialog(Autor.frame,
        Autor.getLocalize("certifikat.se.musi.nachazet.v.adresari.") +
        Autor.workingDir + StringUtils.separator + Autor.getLocalize("..nebo.jeho.podadresari."),
        Autor.getLocalize("chyba."), JOptionPane.ERROR_MESSAGE);
      certLocation.setText("");
      return;
    }
    File f = new File(certLocation.getText());
    //existence
    if (!f.exists() || !f.isFile()) {
      JOptionPane.showMessageDialog(Autor.frame,
        Autor.getLocalize("soubor.") + f.getAbsolutePath() + Autor.getLocalize(".nebyl.nalezen."),
        Autor.getLocalize("chyba."), JOptionPane.ERROR_MESSAGE);
      certLocation.setText("");
      return;
    }
  }

}
