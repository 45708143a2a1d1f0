/*
 * Builds the wizard page where the user chooses between creating a new course and opening an
 * existing one, and gives the course file. The two radio buttons set the open flag and relabel the
 * file row. The file is typed into an editable combo box prefilled with the file list from
 * IniValues, or picked with a browse button filtered to xml. A committed entry in the combo calls
 * Autor.action1, and isOpenSelected and getFilename expose the choice and the entered name.
 */
package com.ralnono.edoceo.autor.wizard;

import com.ralnono.edoceo.autor.Autor;
import com.ralnono.edoceo.autor.config.IniValues;
import com.ralnono.edoceo.autor.swing.BrowseButtonActionListener;
import com.ralnono.edoceo.autor.swing.ExtensionsFileFilter;
import com.ralnono.edoceo.autor.swing.JButtonE;
import com.ralnono.edoceo.autor.swing.JComboBoxE;
import com.ralnono.edoceo.autor.swing.JRadioButtonE;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class WizManLocation implements WizardInterface {

  private boolean open = true;
  /**
   * Guards the combo's action listener. It is false while createComponents sets the selection
   * itself, because setSelectedItem fires an action event that would otherwise call Autor.action1.
   */
  private boolean comboActionEnabled;
  private JPanel pane;
  private JComboBoxE locationText;
  private JRadioButtonE radioBut1;
  private JRadioButtonE radioBut2;
  private JLabel lb1;

  public WizManLocation() {
    super();
    JLabel text = new JLabel(Autor.getLocalize(
      "nachazite.se.v.casti..ktera.definuje.strukturu.kur"));

    radioBut1 = new JRadioButtonE(Autor.getLocalize("chci.vytvorit.novy.kurz"));
    radioBut1.setActionCommand("create");
    radioBut2 = new JRadioButtonE(Autor.getLocalize("chci.otevrit.existujici.kurz"));
    radioBut2.setActionCommand("open");
    // Opening is the default, matching the initial value of open.
    radioBut2.setSelected(true);
    ButtonGroup butGrp = new ButtonGroup();
    butGrp.add(radioBut1);
    butGrp.add(radioBut2);
    class RadioListener implements ActionListener {
      public void actionPerformed(ActionEvent e) {
        // The action commands set above tell the two buttons apart, and the label names either the
        // existing location or the new file.
        if (e.getActionCommand().compareTo("open") == 0) {
          open = true;
          lb1.setText(Autor.getLocalize("umisteni....."));
        }
        if (e.getActionCommand().compareTo("create") == 0) {
          open = false;
          lb1.setText(Autor.getLocalize("novy.soubor....."));
        }
      }
    }
    RadioListener myListener = new RadioListener();
    radioBut1.addActionListener(myListener);
    radioBut2.addActionListener(myListener);
    JPanel radioPanel = new JPanel();
    radioPanel.setLayout(new GridLayout(0, 1));
    radioPanel.add(radioBut1);
    radioPanel.add(radioBut2);
    // BoxLayout stretches children up to their maximum size, so capping the height keeps the radio
    // rows from growing with the window; the location panel is capped the same way.
    radioPanel.setMaximumSize(new Dimension(2000, 40));

    lb1 = new JLabel(Autor.getLocalize("umisteni....."));
    locationText = new JComboBoxE(IniValues.getInstance().manFiles.toArray());
    locationText.setEditable(true);
    locationText.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        // Action events fired while the popup list is open are ignored, so moving through the list
        // does not trigger action1.
        if (comboActionEnabled && !locationText.isPopupVisible()) {
          Autor.action1();
        }
      }
    });
    JButtonE locationButton = new JButtonE("...");
    locationButton.setPreferredSize(new Dimension(30,
      locationText.getPreferredSize().height));
    ExtensionsFileFilter eff = new ExtensionsFileFilter(Autor.getLocalize("kurz"), new String[] {"xml"});
    locationButton.addActionListener(new BrowseButtonActionListener(eff, locationText, null, false));

    JPanel locationPanel = new JPanel();
    locationPanel.setLayout(new BorderLayout(10, 0));
    locationPanel.add(lb1, BorderLayout.WEST);
    locationPanel.add(locationText, BorderLayout.CENTER);
    locationPanel.add(locationButton, BorderLayout.EAST);
    locationPanel.setMaximumSize(new Dimension(2000, 25));
    locationPanel.setBorder(BorderFactory.createEmptyBorder(10,0,0,0));
    // These empty panels have no height cap. They take the spare vertical space above the text and
    // between the text and the radio buttons.
    JPanel space1 = new JPanel();
    JPanel space2 = new JPanel();
    pane = new JPanel();
    pane.setBorder(BorderFactory.createEmptyBorder(10, 30, 10, 30));
    pane.setLayout(new BoxLayout(pane, BoxLayout.Y_AXIS));
    pane.add(space1);
    text.setAlignmentX(0.5f);
    pane.add(text);
    pane.add(space2);
    pane.add(radioPanel);
    pane.add(locationPanel);
  }

  public Component createComponents() {
    comboActionEnabled = false;
    // The combo shows the current manifest file, and the radio buttons and label are restored from
    // open so the page looks as it was left.
    locationText.setSelectedItem(Autor.manifestFile);
    comboActionEnabled = true;
    if (open) {
      lb1.setText(Autor.getLocalize("umisteni....."));
      radioBut2.setSelected(true);
    } else {
      lb1.setText(Autor.getLocalize("novy.soubor....."));
      radioBut1.setSelected(true);
    }
    return pane;
  }

  public boolean isOpenSelected() {
    return open;
  }
  public String getFilename() {
    return (String)locationText.getSelectedItem();
  }

  public void backupData() {
  }
}
