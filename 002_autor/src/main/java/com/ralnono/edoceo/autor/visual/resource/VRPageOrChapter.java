package com.ralnono.edoceo.autor.visual.resource;

import com.ralnono.edoceo.autor.Autor;
import com.ralnono.edoceo.autor.basic.Resource;
import com.ralnono.edoceo.autor.basic.ResourceChapter;
import com.ralnono.edoceo.autor.basic.ResourcePage;
import com.ralnono.edoceo.autor.config.IniValues;
import com.ralnono.edoceo.autor.swing.BrowseButtonActionListener;
import com.ralnono.edoceo.autor.swing.ExtensionsFileFilter;
import com.ralnono.edoceo.autor.swing.JButtonE;
import com.ralnono.edoceo.autor.swing.JCheckBoxE;
import com.ralnono.edoceo.autor.swing.JTextFieldE;
import com.ralnono.edoceo.autor.util.StringUtils;
import com.ralnono.edoceo.autor.visual.HTMLViewActionListener;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Editor panel shared by pages and chapters: heading, HTML file (browse, preview, edit), sound
 * and video files, outline and the recommended-path, demo and CMI flags. The subclasses set the
 * labels and write the widgets back in toResource().
 */
public abstract class VRPageOrChapter extends VRComponent {

    // ------------------------------------ PROMENNE ------------------------------------

    protected JLabel typeLabel = new JLabel("");

    protected JLabel nameLabel = new JLabel("");

    protected JTextFieldE name = new JTextFieldE("");

    protected JTextFieldE href = new JTextFieldE("");

    protected JTextFieldE sound = new JTextFieldE("");

    protected JTextFieldE video = new JTextFieldE("");

    protected JCheckBoxE dmcCheckBox = new JCheckBoxE(Autor.getLocalize("polozka.patri.do.doporuceneho.pruchodu.kurzem"));

    protected JCheckBoxE demoCheckBox = new JCheckBoxE(Autor.getLocalize("polozka.patri.do.demo.verze.kurzu"));

    protected JCheckBoxE cmiCheckBox = new JCheckBoxE(Autor.getLocalize("polozka.komunikuje.pres.cmi"));

    protected JTextArea outline = new JTextArea("");

    protected DocumentListener nameDocumentListener;

    // ------------------------------------ KONSTRUKTOR ---------------------------------

    public VRPageOrChapter(boolean soundEnable, boolean videoEnable) {

        panel = new JPanel(layout);

        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        outline.setLineWrap(true);
        outline.setWrapStyleWord(true);
        outline.setTabSize(2);
        outline.setFont(name.getFont());

        JScrollPane outlineScroll = new JScrollPane(outline);
        outlineScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

        // The file is chosen under resources/, the only place check() accepts; preview and edit
        // read the path typed in the field at the time of the click.
        JButtonE hrefButton = new JButtonE("...");
        hrefButton.addActionListener(new BrowseButtonActionListener(new ExtensionsFileFilter(Autor.getLocalize("html.stranky"), new String[] { "htm", "html" }),
                href, Autor.workingDir + StringUtils.separator + Autor.resDir, false));

        JButtonE viewButton = new JButtonE(Autor.getLocalize("nahled"));
        viewButton.addActionListener(new HTMLViewActionListener(href));

        JButtonE editButton = new JButtonE(Autor.getLocalize("upravit"));
        editButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                try {

                    IniValues.getInstance().openEditor(Autor.workingDir + StringUtils.separator + href.getText());

                }
                catch (IOException ex) {

                    Autor.cat.debug("actionPerformed( " + e + " )> ", ex);

                    JOptionPane.showMessageDialog(Autor.frame, ex.getMessage(), Autor.getLocalize("chyba."), JOptionPane.ERROR_MESSAGE);

                }

            }

        });

        JButtonE soundButton = new JButtonE("...");
        soundButton.addActionListener(new BrowseButtonActionListener(new ExtensionsFileFilter(Autor.getLocalize("multimedia"), new String[] { "wav", "mp3", "mid" }),
                sound, Autor.workingDir + StringUtils.separator + "sound", false));

        JButtonE videoButton = new JButtonE("...");
        videoButton.addActionListener(new BrowseButtonActionListener(new ExtensionsFileFilter(Autor.getLocalize("multimedia"), new String[] { "avi", "mpg", "wmv" }),
                video, Autor.workingDir + StringUtils.separator + "video", false));

        // Sound and video can be set only when the course has them (WizFormat).
        sound.setEnabled(soundEnable);
        soundButton.setEnabled(soundEnable);
        video.setEnabled(videoEnable);
        videoButton.setEnabled(videoEnable);

        // -------------------------------------- POSLUCHACI --------------------------------

        // Every edit of the heading is shown in the resource tree at once.
        nameDocumentListener = new DocumentListener() {

            public void insertUpdate(DocumentEvent e) {
                updateTree();
            }

            public void removeUpdate(DocumentEvent e) {
                updateTree();
            }

            public void changedUpdate(DocumentEvent e) {
                updateTree();
            }
        };

        name.getDocument().addDocumentListener(nameDocumentListener);

        // Unticking is reverted unless wizresources.checkCondition() allows it, as in VRTest.
        ActionListener checkBoxListener = new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                if (!((JCheckBoxE) e.getSource()).isSelected() && !Autor.wizresources.checkCondition())
                    ((JCheckBoxE) e.getSource()).setSelected(true);

            }

        };

        dmcCheckBox.addActionListener(checkBoxListener);

        demoCheckBox.addActionListener(checkBoxListener);

        // -------------------------- SKLADANI PANELU -----------------------------

        gbc.anchor = GridBagConstraints.WEST;

        gbc.fill = GridBagConstraints.HORIZONTAL;

        gbc.weightx = 1.0d;

        gbc.gridx = 0;

        gbc.gridwidth = 4;

        add(typeLabel, 0, 0);

        gbc.insets = new Insets(5, 0, 0, 0);

        add(nameLabel, 1, 0);

        add(name, 2, 0);

        add(new JLabel(Autor.getLocalize("umisteni.souboru......")), 3, 5);

        addRow(href, 4, new JComponent[] { hrefButton, viewButton, editButton });

        add(new JLabel(Autor.getLocalize("zvuk.")), 5, 5);

        addRow(sound, 6, new JComponent[] { soundButton });

        add(new JLabel(Autor.getLocalize("video.")), 7, 5);

        addRow(video, 8, new JComponent[] { videoButton });

        add(new JLabel(Autor.getLocalize("scenar.")), 9, 5);

        // Only the outline row has vertical weight, so it takes all extra height.
        gbc.fill = GridBagConstraints.BOTH;

        gbc.weighty = 1.0d;

        add(outlineScroll, 10, 0);

        gbc.fill = GridBagConstraints.HORIZONTAL;

        gbc.weighty = 0.0d;

        add(dmcCheckBox, 11, 10);

        add(demoCheckBox, 12, 0);

        add(cmiCheckBox, 13, 0);

    }

    // ------------------------------------ METODY --------------------------------------

    /**
     * Adds c across the whole width of row y, with top inset top.
     */
    private void add(JComponent c, int y, int top) {

        gbc.gridy = y;

        gbc.insets = new Insets(top, 0, 0, 0);

        layout.setConstraints(c, gbc);

        panel.add(c);

    }

    /**
     * Adds a field that takes the spare width of row y and its buttons to the right of it.
     */
    private void addRow(JComponent field, int y, JComponent[] buttons) {

        gbc.gridy = y;

        gbc.gridwidth = 4 - buttons.length;

        gbc.insets = new Insets(0, 0, 0, 0);

        layout.setConstraints(field, gbc);

        panel.add(field);

        gbc.weightx = 0.0d;

        gbc.gridwidth = 1;

        for (int i = 0; i < buttons.length; i++) {

            gbc.gridx = 4 - buttons.length + i;

            layout.setConstraints(buttons[i], gbc);

            panel.add(buttons[i]);

        }

        gbc.gridx = 0;

        gbc.gridwidth = 4;

        gbc.weightx = 1.0d;

    }

    private void updateTree() {

        JTree tree = Autor.wizresources.getTree();

        // This assumes the node selected in the tree is the resource being edited.
        tree.getModel().valueForPathChanged(tree.getSelectionPath(), toResource());

    }

    /**
     * Fills the widgets from a ResourcePage or ResourceChapter.
     */
    public void setData(Resource r) {

        this.r = r;

        // The listener is detached while the heading is filled, so the half-filled form is not
        // written into the resource by toResource().
        name.getDocument().removeDocumentListener(nameDocumentListener);

        name.setText(r.title);

        name.getDocument().addDocumentListener(nameDocumentListener);

        href.setText(convertSlashes(r.href));

        dmcCheckBox.setSelected(r.dmcStatus);

        demoCheckBox.setSelected(r.isDemo);

        cmiCheckBox.setSelected(r.cmiActive);

        if (r instanceof ResourcePage) {

            ResourcePage rp = (ResourcePage) r;

            sound.setText(convertSlashes(rp.sound));

            video.setText(convertSlashes(rp.video));

            outline.setText(StringUtils.decryptFromXmlIndent(rp.description));

        }
        else {

            ResourceChapter rc = (ResourceChapter) r;

            sound.setText(convertSlashes(rc.sound));

            video.setText(convertSlashes(rc.video));

            outline.setText(StringUtils.decryptFromXmlIndent(rc.description));

        }

    }

}
