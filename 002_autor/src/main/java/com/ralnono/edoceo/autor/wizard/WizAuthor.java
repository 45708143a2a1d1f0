/*
 * Edits course authorship data in the manifest: original author, author of the electronic version,
 * owning organisation, its web location and the course version. The constructor lays out five
 * label and field rows once. createComponents loads the fields from Autor.man each time the page
 * is shown, and saveData writes them back. saveData compares the nicknames that createComponents
 * stores, so createComponents has to run first.
 */
package com.ralnono.edoceo.autor.wizard;

import com.ralnono.edoceo.autor.Autor;
import com.ralnono.edoceo.autor.swing.JTextFieldE;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
* Údaje o autorech a vlastníku dokumentu.<br>
* Vlastní třída zpracovávající údaje o autorech a vlastníku - zapisuje je
* jak do manifestu tak do GUI a zpět.
*/
public class WizAuthor implements WizardInterface {
  private JPanel pane;
  private JTextFieldE autor = new JTextFieldE(40);
  /**
   * Nickname loaded from the manifest; an empty value means saveData derives one from the full
   * name.
   */
  private String autorN;
  private JTextFieldE eautor;
  private String eautorN;
  private JTextFieldE owner;
  private JTextFieldE www;
  private JTextFieldE version;

  public WizAuthor(){
    JLabel autorLabel = new JLabel(Autor.getLocalize("puvodni.autor.dokumentu."));
    eautor = new JTextFieldE(40);
    JLabel eautorLabel = new JLabel(Autor.getLocalize("autor.elektronicke.podoby."));
    owner = new JTextFieldE(40);
    JLabel ownerLabel = new JLabel(Autor.getLocalize("vlastnik..organizace.."));
    www = new JTextFieldE(40);
    JLabel wwwLabel = new JLabel(Autor.getLocalize("www.adresa.organizace."));
    version = new JTextFieldE(40);
    JLabel versionLabel = new JLabel(Autor.getLocalize("verze.kurzu."));

    // prepare panel & layout
    pane = new JPanel();
    pane.setBorder(BorderFactory.createEmptyBorder(10,30,10,30));
    GridBagLayout gridbag = new GridBagLayout();
    GridBagConstraints gbcLabel = new GridBagConstraints();
    GridBagConstraints gbcTextField = new GridBagConstraints();
    pane.setLayout(gridbag);

    // set proper layout
    gbcLabel.weightx = 0;
    gbcLabel.insets = new Insets(5,0,5,0);
    // RELATIVE makes each label next-to-last in its row and REMAINDER makes its field end the row,
    // so every pair forms one row with the field stretched horizontally.
    gbcLabel.gridwidth = GridBagConstraints.RELATIVE;
    gbcLabel.fill = GridBagConstraints.NONE;
    gbcLabel.anchor = GridBagConstraints.WEST;
    gbcTextField.weightx = 1;
    gbcTextField.insets = new Insets(5,10,5,0);
    gbcTextField.gridwidth = GridBagConstraints.REMAINDER;
    gbcTextField.anchor = GridBagConstraints.WEST;
    gbcTextField.fill = GridBagConstraints.HORIZONTAL;

    // add all single stuff
    gridbag.setConstraints(autorLabel, gbcLabel);
    pane.add(autorLabel);
    gridbag.setConstraints(autor, gbcTextField);
    pane.add(autor);

    gridbag.setConstraints(eautorLabel, gbcLabel);
    pane.add(eautorLabel);
    gridbag.setConstraints(eautor, gbcTextField);
    pane.add(eautor);

    gridbag.setConstraints(ownerLabel, gbcLabel);
    pane.add(ownerLabel);
    gridbag.setConstraints(owner, gbcTextField);
    pane.add(owner);

    gridbag.setConstraints(wwwLabel, gbcLabel);
    pane.add(wwwLabel);
    gridbag.setConstraints(www, gbcTextField);
    pane.add(www);

    gridbag.setConstraints(versionLabel, gbcLabel);
    pane.add(versionLabel);
    gridbag.setConstraints(version, gbcTextField);
    pane.add(version);

    // vertikalni prodluzovaci uzel
    gbcTextField.fill = GridBagConstraints.BOTH;
    gbcTextField.weighty = 1;
    JPanel space = new JPanel();
    gridbag.setConstraints(space, gbcTextField);
    pane.add(space);

  }

  public Component createComponents(){
    autor.setText(((Autor.man).getAutorFN()));
    autorN = (Autor.man.getAutorN());
    eautor.setText(Autor.man.getEAutorFN());
    eautorN = (Autor.man.getEAutorN());
    owner.setText(Autor.man.getOwner());
    www.setText(Autor.man.getLocation());
    version.setText(Autor.man.getVersion());
    return pane;
  }

  /**
   * Builds a nickname from the first character plus everything after the first space. "Alpha Beta"
   * gives "ABeta" and "Alpha Beta Gamma" gives "ABeta Gamma"; a name with no space, including the
   * empty string, is returned unchanged.
   */
  private String makeNickname(String fullName){
    int mezera = fullName.indexOf(' ');
    if( mezera < 0 ){
      return (fullName);
    } else {
      String prijmeni = fullName.substring(mezera+1);
      return ( fullName.charAt(0)+prijmeni );
    }
  }

  public void saveData(){
    Autor.man.setAutorFN(autor.getText());
    // Tests the nickname loaded in createComponents, not the edited text, so editing a full name
    // keeps a nickname that is already stored.
    if( autorN.equals("") ){
      Autor.man.setAutorN(makeNickname(autor.getText()));
    } else {
      Autor.man.setAutorN(autorN);
    }
    Autor.man.setEAutorFN(eautor.getText());
    if( eautorN.equals("") ){
      Autor.man.setEAutorN(makeNickname(eautor.getText()));
    } else {
      Autor.man.setEAutorN(eautorN);
    }
    Autor.man.setOwner(owner.getText());
    Autor.man.setLocation(www.getText());
    Autor.man.setVersion(version.getText());
  }

  /**
   * Backing up performs the same manifest write as saving.
   */
  public void backupData(){
    saveData();
  }
}
