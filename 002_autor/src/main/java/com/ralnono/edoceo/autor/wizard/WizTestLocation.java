/*
 * Builds a wizard page where the user chooses between creating a new test file and opening an
 * existing one. The user then types or browses for its path in an editable combo box preloaded
 * from IniValues testFiles. The open flag follows the radio buttons and picks the label text
 * beside the path field. createComponents must run before the page is shown: it loads
 * Autor.testFile with combo events muted, then enables them so a committed path calls
 * Autor.action1(). Callers read the result through isOpenSelected and getFilename.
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

public class WizTestLocation implements WizardInterface {
    /**
     * True for opening an existing file, false for creating one; it starts true to match radioBut2
     * being selected.
     */
    private boolean open = true;
    /**
     * Starts false, so combo events are ignored until createComponents has run once.
     */
    private boolean comboActionEnabled; // pokud je nastaveno na false neudela akci na combeAction
    private JPanel pane;
    private JComboBoxE locationText;
    private JRadioButtonE radioBut1, radioBut2;
    private JLabel lb1;
    
    public WizTestLocation(){
	super();
	
	JLabel text = new JLabel(Autor.getLocalize("nachazite.se.v.casti..ktera.definuje.soubory.testu"));
	JLabel text1 = new JLabel(Autor.getLocalize("poznamka..test.musi.byt.ulozen.ve.stejnem.adresari"));
	
	// RADIO BUTTONS
	radioBut1 = new JRadioButtonE (Autor.getLocalize("chci.vytvorit.novy.soubor.testu"));
	radioBut1.setActionCommand("create");
	radioBut2 = new JRadioButtonE (Autor.getLocalize("chci.otevrit.existujici.soubor.testu"));
	radioBut2.setActionCommand("open");
	radioBut2.setSelected(true);
	ButtonGroup butGrp = new ButtonGroup();
	butGrp.add(radioBut1);
	butGrp.add(radioBut2);
	
	class RadioListener implements ActionListener{
	    public void actionPerformed(ActionEvent e){
		// Both radio buttons share this listener and are told apart by the action commands set
		// above.
		if (e.getActionCommand().compareTo("open") == 0){
		    open = true;
		    lb1.setText(Autor.getLocalize("umisteni....."));
		}
		if (e.getActionCommand().compareTo("create") == 0){
		    open = false;
		    lb1.setText(Autor.getLocalize("novy.soubor....."));
		}
	    }
	}
	
	RadioListener myListener = new RadioListener();
	radioBut1.addActionListener(myListener);
	radioBut2.addActionListener(myListener);
	
	JPanel radioPanel = new JPanel();
	radioPanel.setLayout(new GridLayout(0,1));
	radioPanel.add(radioBut1);
	radioPanel.add(radioBut2);
	// The height caps stop BoxLayout from stretching these panels, so the spare height goes to the
	// empty space1 and space2 panels.
	radioPanel.setMaximumSize(new Dimension(2000,40));
	
	// LOCATION
	lb1 = new JLabel(Autor.getLocalize("umisteni....."));
	locationText = new JComboBoxE(IniValues.getInstance().testFiles.toArray());
	locationText.setEditable(true);
	locationText.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent ae){
		// the listener must not react when adding/modifying elements to the JComboBoxE
		if (comboActionEnabled){
		    // Events fired while the drop-down list is showing are ignored, as are any fired while
		    // comboActionEnabled is false.
		    if (!locationText.isPopupVisible()) Autor.action1();
		}
	    }
	});
	JButtonE locationButton = new JButtonE("...");
	// The browse button takes the combo box's preferred height so both line up in one BorderLayout
	// row.
	locationButton.setPreferredSize(new Dimension(30, locationText.getPreferredSize().height));
	ExtensionsFileFilter eff = new ExtensionsFileFilter(Autor.getLocalize("test"), new String[] {"xml"});
	locationButton.addActionListener(new BrowseButtonActionListener(eff, locationText, null, false));
	
	JPanel locationPanel = new JPanel();
	locationPanel.setLayout(new BorderLayout(10,0));
	locationPanel.add(lb1, BorderLayout.WEST);
	locationPanel.add(locationText, BorderLayout.CENTER);
	locationPanel.add(locationButton, BorderLayout.EAST);
	locationPanel.setMaximumSize(new Dimension(2000,25));
	locationPanel.setBorder(BorderFactory.createEmptyBorder(10,0,0,0));
	
	// SPACES
	JPanel space1 = new JPanel();
	JPanel space2 = new JPanel();
	
	// MAIN PANEL
	pane = new JPanel();
	pane.setBorder(BorderFactory.createEmptyBorder(10,30,10,30));
	pane.setLayout(new BoxLayout(pane, BoxLayout.Y_AXIS));
	pane.add(space1);
	text.setAlignmentX(Component.CENTER_ALIGNMENT);
	text1.setAlignmentX(Component.CENTER_ALIGNMENT);
	pane.add(text);
	pane.add(text1);
	pane.add(space2);
	pane.add(radioPanel);
	pane.add(locationPanel);
    }
    public Component createComponents(){
	// setSelectedItem fires an action event, and muting it here keeps Autor.action1() from running
	// while the page is only being prepared.
	comboActionEnabled = false;
	locationText.setSelectedItem(Autor.testFile);
	comboActionEnabled = true;

	// setSelected fires no action event, so RadioListener does not run here and the label is set
	// directly to match open.
	if (open){
	    lb1.setText(Autor.getLocalize("umisteni....."));
	    radioBut2.setSelected(true);
	}
	else{
	    lb1.setText(Autor.getLocalize("novy.soubor....."));
	    radioBut1.setSelected(true);
	}

	return pane;
    }
    public boolean isOpenSelected(){
	return open;
    }
    public void backupData(){
	// prazdna kvuli implementaci
    }
    public String getFilename(){
	// Returns whatever the combo holds, typed text or a listed entry, cast to String.
	return (String)locationText.getSelectedItem();
    }
}
