/*
 * Builds the wizard page where the user picks the course structure XML file to export and the ZIP
 * file to write. Both choices are editable combo boxes seeded from the configured lists of earlier
 * manifest and zip paths, each with a browse button filtered to its extension. The constructor
 * builds and lays out the page once. createComponents then preselects the current manifest and
 * export files and returns the panel. The two getters read whatever is selected or typed at the
 * moment they are called.
 */
package com.ralnono.edoceo.autor.wizard;

import com.ralnono.edoceo.autor.Autor;
import com.ralnono.edoceo.autor.config.IniValues;
import com.ralnono.edoceo.autor.swing.BrowseButtonActionListener;
import com.ralnono.edoceo.autor.swing.ExtensionsFileFilter;
import com.ralnono.edoceo.autor.swing.JButtonE;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class WizExportPath implements WizardInterface {
    private JComboBox targetText;
    private JComboBox manifestText;
    private JPanel pane;

    public WizExportPath( ) {
        JLabel infoLabel = new JLabel( Autor.getLocalize("nachazite.se.v.casti..ktera.dokonci.tvorbu.kurzu.")
                                     );
        infoLabel.setHorizontalAlignment( SwingConstants.CENTER );

        JLabel manifestLabel = new JLabel( Autor.getLocalize("soubor.se.strukturou.kurzu.....")
                                         );
        // Items come from IniValues.manFiles, and setEditable lets the user type a path that is
        // not in that list, which is why getSourceFilename reads the selected item rather than an
        // index.
        manifestText = new JComboBox(IniValues.getInstance().manFiles.toArray());
        manifestText.setEditable(true);

        JButtonE manifestButton = new JButtonE( "..." );
        // Width 40 with the combo's own preferred height keeps the button exactly as tall as the
        // path field beside it in the same row.
        manifestButton.setPreferredSize( new Dimension( 40,
                                                        manifestText.getPreferredSize().height
                                                      )
                                       );
        ExtensionsFileFilter fileFilter = new ExtensionsFileFilter( Autor.getLocalize("kurz"),
                                                                    new String[]{"xml"}
                                                                  );
        // The listener is handed the combo box itself so a chosen file can be put into it, and the
        // filter limits the dialog to xml files.
        manifestButton.addActionListener( new BrowseButtonActionListener( fileFilter, manifestText, null, false )
                                        );

        JLabel targetLabel = new JLabel( Autor.getLocalize("cilovy.zip.soubor.....") );
        targetText = new JComboBox(IniValues.getInstance().zipFiles.toArray());
        targetText.setEditable(true);

        JButtonE targetButton = new JButtonE( "..." );
        targetButton.setPreferredSize( new Dimension( 40, targetText.getPreferredSize().height ) );
        fileFilter = new ExtensionsFileFilter( Autor.getLocalize("cilovy.soubor"),
                                               new String[] { "zip" }
                                             );
        targetButton.addActionListener( new BrowseButtonActionListener( fileFilter, targetText, null, false )
                                      );

        pane = new JPanel();
        pane.setBorder(BorderFactory.createEmptyBorder(10, 20, 10, 20));
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        pane.setLayout(gridbag);

        // A single constraints object is reused for every component, so any field not reset below
        // carries over. The info label spans all three columns and, with weighty 1.0, takes the
        // spare vertical space so the rows below keep their natural height.
        gbc.weighty = 1.0;
        gbc.gridwidth = 3;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.CENTER;

        gbc.gridy = 0;
        gbc.gridx = 0;
        gridbag.setConstraints(infoLabel, gbc);
        pane.add(infoLabel);

        gbc.weighty = 0.0;
        gbc.gridwidth = 1;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(5, 0, 5, 0);
        gbc.gridy = 1;
        gridbag.setConstraints(manifestLabel, gbc);
        pane.add(manifestLabel);

        // Only the combo column gets weightx 1.0, so extra width goes to the path field while
        // label and button keep their preferred size. The right inset of 10 separates the field
        // from its button.
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridx = 1;
        gbc.insets = new Insets(5, 0, 5, 10);
        gridbag.setConstraints(manifestText, gbc);
        pane.add(manifestText);

        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.gridx = 2;
        gbc.insets = new Insets(5, 0, 5, 0);
        gridbag.setConstraints(manifestButton, gbc);
        pane.add(manifestButton);

        // Row 2 repeats row 1: weightx is still 0.0 from the button and insets are still 5,0,5,0,
        // so the target label is placed exactly like the manifest label.
        gbc.fill = GridBagConstraints.NONE;
        gbc.gridy = 2;
        gbc.gridx = 0;
        gridbag.setConstraints(targetLabel, gbc);
        pane.add(targetLabel);

        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridx = 1;
        gbc.insets = new Insets(5, 0, 5, 10);
        gridbag.setConstraints(targetText, gbc);
        pane.add(targetText);

        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.gridx = 2;
        gbc.insets = new Insets(5, 0, 5, 0);
        gridbag.setConstraints(targetButton, gbc);
        pane.add(targetButton);
    }

    public Component createComponents() {
        //default values
        manifestText.setSelectedItem(Autor.manifestFile);
        targetText.setSelectedItem(Autor.exportFile);
        return pane;
    }

    public String getTargetFilename() {
        // An empty editable combo reports null, which is mapped here to an empty string; the cast
        // expects both list items and typed text to be Strings.
        return targetText.getSelectedItem() == null ? "" : (String)targetText.getSelectedItem();
    }

    public String getSourceFilename() {
        return manifestText.getSelectedItem() == null ? "" : (String)manifestText.getSelectedItem();
    }

    /**
     * Nothing is written back here; the chosen paths are exposed only through the two getters
     * above.
     */
    public void backupData() {

    }
}
