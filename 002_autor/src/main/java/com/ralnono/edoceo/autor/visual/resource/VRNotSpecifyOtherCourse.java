/*
 * Builds a Swing form for editing a ResourceNotSpecifyOtherCourse: its start page, plugin location
 * and course launch parameters (core vendor). The constructor creates the fields and buttons and
 * wires their listeners. The buttons open a file chooser, or an external browser window through
 * IniValues.openExplorer. It then lays everything out in a three-column GridBagLayout on the
 * inherited panel. setData copies a resource into the widgets and stores it in r; toResource
 * writes the widgets back into the object held in r and returns it.
 */
package com.ralnono.edoceo.autor.visual.resource;

import com.ralnono.edoceo.autor.basic.Resource;
import com.ralnono.edoceo.autor.basic.ResourceNotSpecifyOtherCourse;
import com.ralnono.edoceo.autor.swing.BrowseButtonActionListener;
import com.ralnono.edoceo.autor.swing.ExtensionsFileFilter;
import com.ralnono.edoceo.autor.swing.JButtonE;
import com.ralnono.edoceo.autor.swing.JTextAreaE;
import com.ralnono.edoceo.autor.swing.JTextFieldE;
import com.ralnono.edoceo.autor.util.StringUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Panel pro definici vlastnosti navesti v kurzu, kdyz ostani format neni sppecifikovan
 * a souhlasi vlastnosti CO za kurz a CO za stranku.
 */
public class VRNotSpecifyOtherCourse extends VRComponent {

    /** Label */
    protected JLabel typeLabel		= new JLabel(com.ralnono.edoceo.autor.Autor.getLocalize("blize.neurceny.obecny.format"));
    /** Label */
    protected JLabel start_pageLabel;
    /** Label */
    protected JLabel pluginLabel;
    /** Label */
    protected JLabel coreVendorLabel;

    /** Umisteni pluginu na www */
    protected JTextFieldE plugin;
    /** Startovaci stranka */
    protected JTextFieldE start_page;

    /** Spousteci parametry kurzu (core vendor) */
    protected JScrollPane coreVendorScrollPane;
    /**
     * Text area placed inside coreVendorScrollPane; toResource copies its whole text unchanged
     * into core_vendor.
     */
    protected JTextArea coreVendorText;

    /** Tlacitko s trikou */
    protected JButtonE start_pageButton;
    /** Tlacitko pro zobrazeni umisteni pluginu */
    protected JButtonE pluginButton;
    /** Tlacitko nahledu startovaci stranky */
    protected JButtonE viewButton;
    /** Napoveda k vytvoreni startovaci stranky */
    protected JButtonE help_start_page;


    /** Konstruktor */
    public VRNotSpecifyOtherCourse() {
	// Same bold 16-point font as the help button, with the font name itself taken from the
	// localization table.
	typeLabel.setFont(new Font(com.ralnono.edoceo.autor.Autor.getLocalize("dialog"), Font.BOLD, 16));
	start_pageLabel = new JLabel(com.ralnono.edoceo.autor.Autor.getLocalize("startovaci.stranka......"));
	start_page = new JTextFieldE("");
	pluginLabel = new JLabel(com.ralnono.edoceo.autor.Autor.getLocalize("umisteni.pluginu..na.www......."));
	plugin = new JTextFieldE("");
	coreVendorLabel = new JLabel(com.ralnono.edoceo.autor.Autor.getLocalize("spousteci.parametry.kurzu..core.vendor."));

	coreVendorText = new JTextAreaE("");
	coreVendorText.setLineWrap(true);
	coreVendorText.setWrapStyleWord(true);
	coreVendorScrollPane = new JScrollPane(coreVendorText);
	coreVendorScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
	coreVendorScrollPane.setBorder(BorderFactory.createLineBorder(Color.darkGray));

	start_pageButton = new JButtonE("...");
	// Tlacitko a prohlizec souboru
	ExtensionsFileFilter fileFilter = new ExtensionsFileFilter("Html page", new String[]{"htm","html"});
	// The browse listener writes the chosen .htm/.html file into start_page and starts in
	// workingDir + StringUtils.separator + "resources".
	start_pageButton.addActionListener(
	    new BrowseButtonActionListener(fileFilter,
					   start_page, new StringBuffer(String.valueOf(com.ralnono.edoceo.autor.Autor.workingDir)).append(StringUtils.separator).append("resources").toString(), false));
	// Keeps the preferred width but takes the text field's height, so the button lines up with
	// start_page in the same grid row.
	start_pageButton.setPreferredSize(new Dimension(start_pageButton.getPreferredSize().width, start_page.getPreferredSize().height));

	help_start_page = new JButtonE("?");
	help_start_page.setFont(new Font(com.ralnono.edoceo.autor.Autor.getLocalize("dialog"), Font.BOLD, 16));
	help_start_page.setFocusPainted(false);
	help_start_page.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The path is relative to the process's current directory (via
                // File.getAbsolutePath), not to Autor.workingDir.
                try {
                    // Zobazit napovedu tvroby startovaci stranky
                    com.ralnono.edoceo.autor.config.IniValues.getInstance().openExplorer(new File("./info/aicc/start_page.htm").getAbsolutePath());
                } catch(IOException ex) {
                    // An IOException from openExplorer is printed, logged at debug level and shown
                    // as an error dialog over Autor.frame with the exception message appended; the
                    // other two buttons handle it the same way.
                    ex.printStackTrace();
		    com.ralnono.edoceo.autor.Autor.cat.debug("actionPerformed( " + e + " )> ", ex);
		    javax.swing.JOptionPane.showMessageDialog(com.ralnono.edoceo.autor.Autor.frame, new StringBuffer(String.valueOf(com.ralnono.edoceo.autor.Autor.getLocalize("nelze.otevrit.okno.s.aplikaci.internet.explorer..n")))
							.append(ex.getMessage()).toString(), com.ralnono.edoceo.autor.Autor.getLocalize("chyba."), javax.swing.JOptionPane.ERROR_MESSAGE);
		}
            }
        });
	pluginButton = new JButtonE(com.ralnono.edoceo.autor.Autor.getLocalize("www"));
	// The height is matched to the plugin field for the same row alignment as the browse button.
	pluginButton.setPreferredSize(new Dimension(pluginButton.getPreferredSize().width, plugin.getPreferredSize().height));
	// Do textoveho pole vlozit deafultni URL kvuli adresovani a zobrazit ho v IE
	pluginButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
		    String pluginLocation;
		    if (plugin.getText().length()>0) {
			if (!plugin.getText().startsWith("http://") && !plugin.getText().startsWith("https://"))
			    plugin.setText(new StringBuffer("http://").append(plugin.getText()).toString());
			pluginLocation = plugin.getText();
		    } else {
			pluginLocation = "http://www.altavista.cz";
		    }
		    com.ralnono.edoceo.autor.config.IniValues.getInstance().openExplorer(pluginLocation);
                } catch(IOException ex) {
                    ex.printStackTrace();
		    com.ralnono.edoceo.autor.Autor.cat.debug("actionPerformed( " + e + " )> ", ex);
		    javax.swing.JOptionPane.showMessageDialog(com.ralnono.edoceo.autor.Autor.frame, new StringBuffer(String.valueOf(com.ralnono.edoceo.autor.Autor.getLocalize("nelze.otevrit.okno.s.aplikaci.internet.explorer..n")))
							.append(ex.getMessage()).toString(), com.ralnono.edoceo.autor.Autor.getLocalize("chyba."), javax.swing.JOptionPane.ERROR_MESSAGE);
		}
            }
        });
	viewButton = new JButtonE(com.ralnono.edoceo.autor.Autor.getLocalize("nahled"));
	// Zobrazit nahled v internet exploreru
	viewButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
		    // An empty start page does nothing; otherwise the path opened is workingDir, then
		    // StringUtils.separator, then the field text, e.g. workingDir "w" and
		    // "resources/a.htm" give "w" + separator + "resources/a.htm".
		    if (start_page.getText().length()>0) {
			String sourceFile = new StringBuffer(String.valueOf(com.ralnono.edoceo.autor.Autor.workingDir)).append(StringUtils.separator).append(start_page.getText()).toString();
			com.ralnono.edoceo.autor.config.IniValues.getInstance().openExplorer(sourceFile);
		    }
                } catch(IOException ex) {
                    ex.printStackTrace();
		    com.ralnono.edoceo.autor.Autor.cat.debug("actionPerformed( " + e + " )> ", ex);
		    javax.swing.JOptionPane.showMessageDialog(com.ralnono.edoceo.autor.Autor.frame, new StringBuffer(String.valueOf(com.ralnono.edoceo.autor.Autor.getLocalize("nelze.otevrit.okno.s.aplikaci.internet.explorer..n")))
							.append(ex.getMessage()).toString(), com.ralnono.edoceo.autor.Autor.getLocalize("chyba."), javax.swing.JOptionPane.ERROR_MESSAGE);
		}
            }
        });

	// panel, layout and gbc come from VRComponent. GridBagLayout.setConstraints stores its own
	// copy of gbc, so the single gbc can be mutated and reused for each component. Every property
	// not reset carries over to the next component, so the order of assignments below matters.
	panel = new JPanel(layout);
	panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

	// ins2 (bottom gap 1) goes under labels so they sit close to their field; ins1 (bottom gap 8)
	// separates a field row from the next label.
	Insets ins1 = new Insets(0, 0, 8, 0);
	Insets ins2 = new Insets(0, 0, 1, 0);
	Insets ins3 = new Insets(0, 0, 9, 0);

	//
	// -- Pridat panely -------------------------------------------------------------------------------------------------------------
	//
	// Parametry zdroje
	gbc.insets = new Insets(0, 0, 15, 0);
	// Set once here and never changed, so every component in the grid is left-aligned within its
	// cell.
	gbc.anchor = GridBagConstraints.WEST;
	gbc.gridwidth = 3;
	gbc.gridx = 0;
	gbc.gridy = 0;
	layout.setConstraints(typeLabel, gbc);
	panel.add(typeLabel);

	// Startovaci stranka
	gbc.insets = ins2;
	gbc.fill = GridBagConstraints.NONE;
	gbc.gridwidth = 3;
	gbc.gridx = 0;
	gbc.gridy = 1;
	layout.setConstraints(start_pageLabel, gbc);
	panel.add(start_pageLabel);
	gbc.insets = ins1;
	gbc.gridwidth = 1;
	gbc.gridx = 0;
	gbc.gridy = 2;
	gbc.fill = GridBagConstraints.HORIZONTAL;
	// Only column 0 takes extra width, so the text fields stretch while the buttons in columns 1
	// and 2 keep their preferred size.
	gbc.weightx = 1;
	layout.setConstraints(start_page, gbc);
	panel.add(start_page);
	gbc.fill = GridBagConstraints.NONE;
	gbc.weightx = 0;
	gbc.gridwidth = 1;
	gbc.gridx = 1;
	gbc.gridy = 2;
	layout.setConstraints(start_pageButton, gbc);
	panel.add(start_pageButton);
	gbc.gridwidth = 1;
	gbc.gridx = 2;
	gbc.gridy = 2;
	help_start_page.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
	help_start_page.setToolTipText(com.ralnono.edoceo.autor.Autor.getLocalize("navod.k.vytvoreni.startovaci.stranky"));
	layout.setConstraints(help_start_page, gbc);
	panel.add(help_start_page);


	// plugin
	gbc.insets = ins2;
	gbc.fill = GridBagConstraints.NONE;
	gbc.gridwidth = 3;
	gbc.gridx = 0;
	gbc.gridy = 3;
	layout.setConstraints(pluginLabel, gbc);
	panel.add(pluginLabel);
	gbc.insets = ins1;
	gbc.gridwidth = 1;
	gbc.gridx = 0;
	gbc.gridy = 4;
	gbc.fill = GridBagConstraints.HORIZONTAL;
	gbc.weightx = 1;
	layout.setConstraints(plugin, gbc);
	panel.add(plugin);
	// The web button spans columns 1 and 2 and fills them horizontally, taking the space used by
	// both the browse and help buttons in the row above.
	gbc.gridwidth = 2;
	gbc.gridx = 1;
	gbc.gridy = 4;
	gbc.fill = GridBagConstraints.HORIZONTAL;
	gbc.weightx = 0;
	layout.setConstraints(pluginButton, gbc);
	panel.add(pluginButton);


	// Parametry kurzu
	gbc.insets = ins2;
	gbc.fill = GridBagConstraints.NONE;
	gbc.gridwidth = 3;
	gbc.gridx = 0;
	gbc.gridy = 5;
	layout.setConstraints(coreVendorLabel, gbc);
	panel.add(coreVendorLabel);
	// Parametry kurzu
	gbc.insets = ins1;
	// BOTH with weighty 1 makes the core vendor area the only component that grows vertically when
	// the panel is resized.
	gbc.fill = GridBagConstraints.BOTH;
	gbc.weightx = 1;
	gbc.weighty = 1;
	gbc.gridwidth = 3;
	gbc.gridx = 0;
	gbc.gridy = 6;
	layout.setConstraints(coreVendorScrollPane, gbc);
	panel.add(coreVendorScrollPane);
	// Tlacitko nahledu v lokalnim prohlizeci
	gbc.fill = GridBagConstraints.NONE;
	// The weights and fill must be cleared here; otherwise the preview button would inherit BOTH
	// and the weights from the scroll pane and stretch across the panel.
	gbc.weightx = 0;
	gbc.weighty = 0;
	gbc.gridwidth = 1;
	gbc.gridx = 0;
	gbc.gridy = 7;
	layout.setConstraints(viewButton, gbc);
	panel.add(viewButton);
    }





    // -- Data ---------------------------------------------------------------------------------------------------------------------------

    /**
     * Metoda pro zobrazeni reprezentace zdroje (prenasi data ze zdroje do jeho vizualni reprezentace a zobrazi ji)
     * @param r  objekt se kterym se ma manipulovat
     */
    public void setData(Resource r) {
	// The cast throws ClassCastException if a different Resource subtype is passed. The stored r
	// is the object toResource later mutates and returns.
	ResourceNotSpecifyOtherCourse rm = (ResourceNotSpecifyOtherCourse) r;
	this.r = rm;

	// start_page is passed through convertSlashes here and through addSlash in toResource, so both
	// directions of the round trip go through these helpers.
	start_page.setText(convertSlashes(rm.start_page));
	plugin.setText(rm.plugin);
	coreVendorText.setText(rm.core_vendor);
    }

    /**
     * Vraci objekt, ktery je reprezentovan timto panelem a promitne obsah paelu do objektu
     * @return  konvertovany objekt
     */
    public Resource toResource() {
	// The returned object is the same one held in r, not a copy, so callers see the edits in that
	// resource.
	ResourceNotSpecifyOtherCourse rm = (ResourceNotSpecifyOtherCourse) r;

	rm.start_page = addSlash(start_page.getText());
	rm.plugin = plugin.getText();
	rm.core_vendor = coreVendorText.getText();

	return rm;
    }

}
