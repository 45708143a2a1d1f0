/*
 * Lets the user choose the course structure XML file for the conditions wizard step. The choice
 * comes from an editable combo box filled from the manifest files remembered in IniValues, or from
 * a browse button limited to .xml files. createComponents preselects Autor.manifestFile with
 * comboActionEnabled cleared, so only later user choices call Autor.action1. getManifestFile
 * returns the chosen path only if that file exists.
 */
package com.ralnono.edoceo.autor.wizard;

import com.ralnono.edoceo.autor.Autor;
import com.ralnono.edoceo.autor.config.IniValues;
import com.ralnono.edoceo.autor.swing.BrowseButtonActionListener;
import com.ralnono.edoceo.autor.swing.ExtensionsFileFilter;
import com.ralnono.edoceo.autor.swing.JButtonE;
import com.ralnono.edoceo.autor.swing.JComboBoxE;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class WizCondFiles implements WizardInterface {
	private JComboBoxE manifestText;
	private JPanel pane;
	// flag - zamezuje akci pri programovem nastaveni vyberu
	private boolean comboActionEnabled;
	
	public WizCondFiles() {
		JLabel text = new JLabel(Autor.getLocalize("nachazite.se.v.casti..ktera.definuje.podminky.pro."));
		text.setHorizontalAlignment(JLabel.CENTER);
		
		JLabel lb = new JLabel("Soubor se strukturou kurzu:    ");
		
		// Editable, so a path not in the remembered list can also be typed in.
		manifestText = new JComboBoxE(IniValues.getInstance().manFiles.toArray());
		manifestText.setEditable(true);
		manifestText.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// Skipped while the popup is open, so moving through the open list does not fire
				// the action on every item.
				if (comboActionEnabled && !manifestText.isPopupVisible()) {
					Autor.action1();
				}
			}
		});
		
		JButtonE manifestButton = new JButtonE("...");
		// Matches the button height to the combo so both sit evenly in the same row.
		manifestButton.setPreferredSize(new Dimension(40, manifestText.getPreferredSize().height));
		
		ExtensionsFileFilter eff = new ExtensionsFileFilter( Autor.getLocalize("kurz"), 
			new String[] {"xml"} );
			
		manifestButton.addActionListener(
			new BrowseButtonActionListener(eff, manifestText, null, false ));
		
		pane = new JPanel();
		pane.setBorder(BorderFactory.createEmptyBorder(10, 20, 10, 20));
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		pane.setLayout(gridbag);
		
		// Row 0: the intro text spans all three columns and takes all spare vertical space.
		gbc.weighty = 1;
		gbc.gridwidth = 3;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.gridy = 0;
		gbc.gridx = 0;
	
		gridbag.setConstraints(text, gbc);
		pane.add(text);
		
		// Row 1 holds label, combo and button in columns 0 to 2.
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(5, 0, 5, 0);
		gbc.gridy = 1;
		
		gridbag.setConstraints(lb, gbc);
		pane.add(lb);
		
		// Only the combo has horizontal weight, so it alone widens with the pane.
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridx = 1;
		gbc.insets = new Insets(5, 0, 5, 10);
		gridbag.setConstraints(manifestText, gbc);
		pane.add(manifestText);
		
		gbc.weightx = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.gridx = 2;
		gbc.insets = new Insets(5, 0, 5, 0);
		gridbag.setConstraints(manifestButton, gbc);
		pane.add(manifestButton);
	}
	
	public java.awt.Component createComponents() {
		// setSelectedItem fires the combo's action listener, so the flag is cleared around it;
		// otherwise just showing the page would call Autor.action1.
		comboActionEnabled = false;
		
		manifestText.setSelectedItem(Autor.manifestFile);
		
		comboActionEnabled = true;
		
		return pane;
	}
	
	public void backupData() {
		return ;
	}
	
	public String getManifestFile() throws IOException
	{
		String fileName = (String) manifestText.getSelectedItem();
		// A missing file raises IOException with a localized message instead of returning the
		// path.
		if (new File(fileName).exists())
			return (String) manifestText.getSelectedItem();
		else
			throw new IOException(Autor.getLocalize("soubor.s.definici.kurzu.neexistuje."));
	}
}
