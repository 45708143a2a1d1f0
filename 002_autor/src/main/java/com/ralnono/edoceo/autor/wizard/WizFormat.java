/*
 * Builds the wizard page that records whether the course has audio or video and which source
 * formats and plugins it uses, all kept on the shared manifest Autor.man. The constructor lays out
 * two checkboxes and two multi-select lists filled from the IniValues formats and plugins.
 * Whenever more than one plugin row is selected, it keeps "no plugin" entries out of the
 * selection. createComponents copies the manifest's current values into the controls, saveData
 * validates them and writes them back, and backupData writes them without validation.
 */
package com.ralnono.edoceo.autor.wizard;

import com.ralnono.edoceo.autor.Autor;
import com.ralnono.edoceo.autor.config.Format;
import com.ralnono.edoceo.autor.config.IniValues;
import com.ralnono.edoceo.autor.config.Plugin;
import com.ralnono.edoceo.autor.swing.JCheckBoxE;
import com.ralnono.edoceo.autor.util.StringUtils;
import com.ralnono.edoceo.autor.visual.WrongInputException;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class WizFormat implements WizardInterface {
    private JPanel pane;
    private JCheckBoxE sound = new JCheckBoxE( Autor.getLocalize("kurz.obsahuje.audio.nahravky"));
    private JCheckBoxE video = new JCheckBoxE( Autor.getLocalize("kurz.obsahuje.video.nahravky"));
    private JList source;
    private JList plugins;

    public WizFormat( ) {
        JLabel sourceLabel = new JLabel( Autor.getLocalize("format.y..kurzu."));
        // List rows follow the order of the IniValues formats, so a row index is also an index
        // into that list; createComponents relies on this when it selects rows by position.
        source = new JList(IniValues.getInstance().formats.toArray());
        JScrollPane sourceScrollPane = new JScrollPane(source);
        sourceScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        sourceScrollPane.setBorder(BorderFactory.createLineBorder(Color.black));
        JLabel pluginLabel = new JLabel( Autor.getLocalize("pouzite.pluginy."));
        plugins = new JList(IniValues.getInstance().plugins.toArray());
        JScrollPane pluginsScrollPane = new JScrollPane(plugins);
        pluginsScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        pluginsScrollPane.setBorder(BorderFactory.createLineBorder(Color.black));
        // when several plugins are selected, deselect the "no plugin" entries
        plugins.addListSelectionListener( new ListSelectionListener() {
                private boolean wasNoPluginSelected = false;

                public void valueChanged( ListSelectionEvent e) {
                    // Only the final event of a drag or multi-click is handled, so no row is
                    // removed while the selection is still being adjusted.
                    if (e.getValueIsAdjusting() == false) {
                        int minIndex = plugins.getMinSelectionIndex();
                        int maxIndex = plugins.getMaxSelectionIndex();
                        // Equal min and max means a single row is selected, and a lone no-plugin
                        // row is allowed; otherwise each selected row whose Plugin has noPlugin
                        // set is deselected. For example, with rows 0 (noPlugin) and 3 selected,
                        // min 0 and max 3 differ, so row 0 is cleared and only row 3 stays.
                        if (minIndex != maxIndex) {
                            for (int i=minIndex; i<=maxIndex;i++) {
                                if (plugins.isSelectedIndex(i)) {
                                    // Indexing the IniValues plugins with the list row works
                                    // because the JList was built from that same list in the same
                                    // order.
                                    Plugin plugin = (Plugin)IniValues.getInstance().plugins.get(i);
                                    if (plugin.noPlugin) {
                                        plugins.removeSelectionInterval(i, i);
                                    }
                                }
                            }
                        }
                    }
                }
        });

        pane = new JPanel();
        pane.setBorder(BorderFactory.createEmptyBorder(10,30,10,30));
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints gbcChechBox= new GridBagConstraints();
        GridBagConstraints gbcLabel= new GridBagConstraints();
        GridBagConstraints gbcList= new GridBagConstraints();

        gbcChechBox.weightx = 0.0;
        gbcChechBox.insets = new Insets( 5, 0, 0, 0);
        // REMAINDER puts each checkbox on its own row. Labels and lists use RELATIVE for the left
        // cell and are switched to REMAINDER for the right one, giving a two-column grid with each
        // label above its list.
        gbcChechBox.gridwidth = GridBagConstraints.REMAINDER;
        gbcChechBox.fill = GridBagConstraints.NONE;
        gbcChechBox.anchor = GridBagConstraints.WEST;

        gbcLabel.weightx = 1.0;
        gbcLabel.insets = new Insets( 20, 0, 5, 0);
        gbcLabel.gridwidth = GridBagConstraints.RELATIVE;
        gbcLabel.anchor = GridBagConstraints.WEST;
        gbcLabel.fill = GridBagConstraints.NONE;

        // weighty 1.0 on the lists lets the two scroll panes take all extra height. The 40-pixel
        // right inset separates the format list from the plugin list and is reset to 0 for the
        // right-hand list.
        gbcList.weighty = 1.0;
        gbcList.insets = new Insets( 5, 0, 5, 40);
        gbcList.gridwidth = GridBagConstraints.RELATIVE;
        gbcList.anchor = GridBagConstraints.WEST;
        gbcList.fill = GridBagConstraints.BOTH;

        pane.setLayout(gridbag);

        gridbag.setConstraints(sound,gbcChechBox);
        pane.add(sound);

        gridbag.setConstraints(video,gbcChechBox);
        pane.add(video);

        gridbag.setConstraints(sourceLabel,gbcLabel);
        pane.add(sourceLabel);
        gbcLabel.gridwidth = GridBagConstraints.REMAINDER;
        gridbag.setConstraints(pluginLabel,gbcLabel);
        pane.add(pluginLabel);

        gridbag.setConstraints(sourceScrollPane,gbcList);
        pane.add(sourceScrollPane);
        gbcList.gridwidth = GridBagConstraints.REMAINDER;
        gbcList.insets = new Insets( 5, 0, 5, 0);
        gridbag.setConstraints(pluginsScrollPane,gbcList);
        pane.add(pluginsScrollPane);
    }

    public Component createComponents() {
        //default values
        sound.setSelected(Autor.man.hasSound());
        video.setSelected(Autor.man.hasVideo());
        // Each manifest source type is matched case-insensitively against the format titles. A
        // later equal title overwrites an earlier match, and a type with no match leaves -1 in its
        // slot.
        String[] sourcelist = Autor.man.getSourceTypes();
        int[] indices = new int[sourcelist.length];
        Arrays.fill(indices, -1);
        for (int i=0;i<sourcelist.length;i++) {
            for (int j=0;j<IniValues.getInstance().formats.size();j++) {
                Format f = (Format)IniValues.getInstance().formats.get(j);
                if (sourcelist[i].equalsIgnoreCase(f.title)) {
                    indices[i] = j;
                }
            }
        }
        source.setSelectedIndices( indices );
        String[] pluginlist = Autor.man.getPlugins();
        int[] pluginIndices = new int[pluginlist.length];
        Arrays.fill(pluginIndices, -1);
        for (int i=0;i<pluginlist.length;i++) {
            for (int j=0;j<IniValues.getInstance().plugins.size();j++) {
                Plugin p = (Plugin)IniValues.getInstance().plugins.get(j);
                if (pluginlist[i].equalsIgnoreCase(p.title)) {
                    pluginIndices[i] = j;
                }
            }
        }
        // Plugins are preselected the same way as formats, and this change of selection also
        // reaches the no-plugin listener set up in the constructor.
        plugins.setSelectedIndices( pluginIndices );
        return pane;
    }

    public void saveData() throws WrongInputException {
        saveData( true );
    }

    public void backupData() {
        try {
            // Validation is off here, so whatever is on the page is stored even when no format is
            // chosen; in this mode the exception cannot be thrown.
            saveData( false );
        } catch ( WrongInputException e ) { }
    }

    private void saveData( boolean throwExceptions ) throws WrongInputException {
        if (sound.isSelected()) {
            Autor.man.setSound(true);
            // A checked box makes sure a sound folder exists under Autor.workingDir; unchecking
            // only clears the flag and leaves an existing folder in place.
            File soundDir = new File(Autor.workingDir + StringUtils.separator + "sound");
            if ( !soundDir.exists( ) ) {
                soundDir.mkdir( );
            }
        } else {
            Autor.man.setSound(false);
        }
        if (video.isSelected()) {
            Autor.man.setVideo(true);
            File videoDir = new File(Autor.workingDir + StringUtils.separator + "video");
            if ( !videoDir.exists( ) ) {
                videoDir.mkdir( );
            }
        } else {
            Autor.man.setVideo(false);
        }
        // Plugins are written before formats are checked, so a failed check still leaves sound,
        // video and plugins updated on the manifest while its source types keep their old value.
        Object[] pluginObjects = plugins.getSelectedValues();
        String[] pluginTitles = new String[pluginObjects.length];
        for (int i=0;i<pluginObjects.length;i++) {
            pluginTitles[i] = ((Plugin)pluginObjects[i]).title;
        }
        Autor.man.setPlugins( pluginTitles );
        Object[] formatObjects = source.getSelectedValues();
        // Only the validating call rejects an empty format selection; from backupData an empty
        // array is stored.
        if (throwExceptions && formatObjects.length == 0) {
            throw new WrongInputException( Autor.getLocalize("neni.vybran.zadny.format.kurzu.") );
        }
        String[] formatTitles = new String[ formatObjects.length ];
        for (int i=0; i<formatObjects.length; i++) {
            formatTitles[i] = ((Format)formatObjects[i]).title;
        }
        Autor.man.setSourceTypes( formatTitles );
    }

}
