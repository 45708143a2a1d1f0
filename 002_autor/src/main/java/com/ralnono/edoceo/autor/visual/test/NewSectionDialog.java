/*
 * Modal dialog that asks what kind of new test section to create: an empty one, a summary of all
 * earlier questions, a summary of only the marked ones, or a section imported from a test XML
 * file. The constructor builds the controls and then shows the dialog. Because the dialog is
 * modal, the constructor returns only after OK or Cancel hides it, and the caller then reads isOK,
 * getSelectedType and, for an import, getImportedSection. The file, browse and section controls
 * are enabled only while the import choice is selected. Each file chosen in the combo is parsed as
 * an XMLTest, and the section combo is refilled with its sections or with one placeholder section
 * that carries the parse error.
 */
package com.ralnono.edoceo.autor.visual.test;

import com.ralnono.edoceo.autor.Autor;
import com.ralnono.edoceo.autor.basic.TestSection;
import com.ralnono.edoceo.autor.config.IniValues;
import com.ralnono.edoceo.autor.swing.ExtensionsFileFilter;
import com.ralnono.edoceo.autor.swing.JFileChooserCZ;
import com.ralnono.edoceo.autor.xml.MalformedXMLException;
import com.ralnono.edoceo.autor.xml.XMLTest;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class NewSectionDialog extends JDialog{
  /**
   * The four constants are the values getSelectedType returns, one for each radio button.
   */
  public static final int NEW = 0;
  public static final int SUMMARY = 1;
  public static final int IMPORTED = 2;
  public static final int PART_SUMMARY = 3;

  private JRadioButton empty, summary, partSummary, imported;
  private ButtonGroup group;
  private JComboBox file, section;
  private JButton location, ok, cancel;

  /**
   * Stays false unless OK is pressed, so closing the window through its frame counts as cancel.
   */
  private boolean isok = false;

  public NewSectionDialog(){
    // The true argument makes the dialog modal over the main frame, which is what blocks the
    // caller until hide().
    super(Autor.frame, Autor.getLocalize("nova.sekce"), true); // blokuje cely editor
    JPanel root = (JPanel)getContentPane();
    root.setLayout(new BorderLayout());

    // obsah stranky
    JPanel contentPane = new JPanel();
    contentPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    contentPane.setLayout(new BorderLayout());
    root.add(contentPane, BorderLayout.CENTER);

    JPanel radioPanel = new JPanel();
    radioPanel.setLayout(new BoxLayout(radioPanel, BoxLayout.Y_AXIS));
    radioPanel.setBorder(BorderFactory.createEmptyBorder(0, 20, 5, 5));

    // import Panel
    final JPanel importPanel = new JPanel(new GridLayout(0,1,0,0));
    importPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    importPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

    // panel s umisteni souboru, vyberem sekce...
    final JPanel locationPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    locationPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));


    // ok , cancel
    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
    buttonPanel.setBorder(BorderFactory.createLoweredBevelBorder());

    ok = new JButton(Autor.getLocalize("ok"));
    ok.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        isok = true;
        // Hiding ends the modal wait, so control returns to whoever constructed the dialog.
        hide();
      }
    });
    cancel = new JButton(Autor.getLocalize("zrusit"));
    cancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        isok = false;
        hide();
      }
    });

    buttonPanel.add(ok);
    buttonPanel.add(cancel);


    // skladani spodniho panelu
    root.add(buttonPanel, BorderLayout.SOUTH);

    // skladani celkovych panelu
    contentPane.add(new JLabel(Autor.getLocalize("typ.nove.sekce.")), BorderLayout.NORTH);
    contentPane.add(radioPanel, BorderLayout.CENTER);

    // jednotlive volby
    empty = new JRadioButton(Autor.getLocalize("prazdna.sekce"), true);
    empty.setAlignmentX(Component.LEFT_ALIGNMENT);
    summary = new JRadioButton(Autor.getLocalize("souhrnna.sekce..zkopiruji.se.do.ni.vsechny.jiz.nad"), false);
    summary.setAlignmentX(Component.LEFT_ALIGNMENT);
    partSummary = new JRadioButton(Autor.getLocalize("souhrnna.sekce..zkopiruji.se.do.ni.pouze.oznacene."), false);
    partSummary.setAlignmentX(Component.LEFT_ALIGNMENT);
    imported = new JRadioButton(Autor.getLocalize("importovat.otazky.ze.souboru...."), false);

    // sdruzi je do skupiny - aby byla volba jen jedna
    group = new ButtonGroup();
    group.add(empty);
    group.add(summary);
    group.add(partSummary);
    group.add(imported);

    // skladani - simulace radu

    radioPanel.add(empty);
    radioPanel.add(summary);
    radioPanel.add(partSummary);
    // The import radio button is placed inside importPanel together with the file row, so both sit
    // in the radio column as one block.
    radioPanel.add(importPanel);
    radioPanel.add(Box.createVerticalGlue());

    // Register a listener for the radio buttons
    class RadioListener implements ActionListener{
      public void actionPerformed(ActionEvent e) {
        // The three section kinds that need no file disable the import controls; only the import
        // choice enables them.
        if(e.getActionCommand().equals("new")) enableFileLocation(false);
        if(e.getActionCommand().equals("sum")) enableFileLocation(false);
        if(e.getActionCommand().equals("partSum")) enableFileLocation(false);
        if(e.getActionCommand().equals("import")) enableFileLocation(true);
      }
    }
    RadioListener myListener = new RadioListener();
    empty.setActionCommand("new");
    empty.addActionListener(myListener);
    summary.setActionCommand("sum");
    summary.addActionListener(myListener);
    partSummary.setActionCommand("partSum");
    partSummary.addActionListener(myListener);
    imported.setActionCommand("import");
    imported.addActionListener(myListener);

    // vyber sekci pro kopirovani
    section = new JComboBox(new String[]{ Autor.getLocalize("neni.vybran.zadny.soubor") });
    // Create combo box with the known test files.
    file = new JComboBox(IniValues.getInstance().testFiles.toArray());
    // Editable, so a path can also be typed in; accepting a typed path fires the same listener as
    // a selection.
    file.setEditable(true);

    // pri zmene
    file.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){
        try{
          // Building an XMLTest reads the file; on a MalformedXMLException the catch branch runs
          // instead.
          XMLTest test = new XMLTest((String)file.getSelectedItem());
          section.removeAllItems();

          Vector v = test.getSections();
          for(int i=0; i<v.size(); i++) section.addItem(v.get(i));
        } catch(MalformedXMLException ex){
          section.removeAllItems();
          // A placeholder TestSection whose title holds the error text keeps every combo entry a
          // TestSection, so the error message appears in the list.
          TestSection ts = new TestSection("");
          ts.title = ex.getMessage();
          section.addItem(ts);
        }
      }
    });
    // Selecting a blank entry fires the listener above before the dialog is shown, which replaces
    // the initial String entry with whatever XMLTest makes of that name.
    file.setSelectedItem(" ");

    // Add it in a button
    location = new JButton("...");
    location.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e) {
        //Create a file chooser
        JFileChooserCZ fc = new JFileChooserCZ();
        // Unlike the image chooser, this one starts in the user's home directory.
        fc.setCurrentDirectory(new File(System.getProperty("user.home")));
        fc.addChoosableFileFilter(new ExtensionsFileFilter (Autor.getLocalize("test"), new String[]{"xml"}));
        fc.setFileSelectionMode(JFileChooserCZ.FILES_ONLY);
        //In response to a button click:
        int returnVal = returnVal = fc.showOpenDialog(Autor.frame);
        if (returnVal == JFileChooserCZ.APPROVE_OPTION) {
          File ManifestFile = fc.getSelectedFile();
          String str = ManifestFile.getPath();

          // Setting the selected item fires the combo's listener, which loads the sections of the
          // chosen file.
          file.setSelectedItem(str);
        }

      }

    });

    // skladani radku
    importPanel.add(imported);
    locationPanel.add( file);
    locationPanel.add( location);
    locationPanel.add( section);
    importPanel.add(locationPanel);


    // Starts disabled to match the default choice of an empty section.
    enableFileLocation(false);

    // velikost podle panelu s umistenim souboru + vycentrovani
    setSize(locationPanel.getPreferredSize().width + 80,250);
    Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
    // Centres the dialog, e.g. on a 1280 by 1024 screen a 500 by 250 dialog is placed at 390, 387.
    setLocation(new Float(screen.getWidth() / 2 - getWidth()/2).intValue(), new Float(screen.getHeight() / 2 - getHeight()/2).intValue());

    // Blocks here until OK or Cancel hides the dialog.
    show();
  }

  private void enableFileLocation(boolean enabled){
    file.setEnabled(enabled);
    location.setEnabled(enabled);
    section.setEnabled(enabled);
  }

  public boolean isOK(){ return isok; }

  // vrati cislo vybrane predvolby
  public int getSelectedType(){
    // The button group allows only one selection, so the order of these checks does not matter;
    // with none of the other three selected the result is NEW.
    if(summary.isSelected()) return SUMMARY;
    else if(partSummary.isSelected()) return PART_SUMMARY;
    else if(imported.isSelected()) return IMPORTED;
    else return NEW;
  }

  // u importu - vrati nactenou sekci
  public TestSection getImportedSection(){
    // If the section list is empty, getSelectedItem gives null, the cast succeeds and null is
    // returned.
    try{
    // odtud se vezme jmeno souboru a kterou sekci chceme importovat
    return (TestSection)section.getSelectedItem();
    } catch (ClassCastException ex){
      // A selected item that is not a TestSection ends here, and an empty TestSection is returned
      // instead.
      ex.printStackTrace();
      Autor.cat.debug("getImportedSection()> ", ex);
    }

    return new TestSection("");
  }
}
