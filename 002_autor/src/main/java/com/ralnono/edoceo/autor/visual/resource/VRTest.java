/*
 * A Swing editor panel for one test resource: the title, the path of its XML test file, a section
 * of that test, an outline text and two flags. The constructor builds the widgets, wires their
 * listeners and lays them out on a two-column grid. setData copies a ResourceTest into the widgets
 * and then calls loadTestSections, which reads the XML file and fills the section combo.
 * toResource writes the widget state back into that same ResourceTest held in r. The combo's
 * enabled flag records whether a test file was read successfully, and both the name listener and
 * toResource branch on it.
 */
package com.ralnono.edoceo.autor.visual.resource;

import com.ralnono.edoceo.autor.Autor;
import com.ralnono.edoceo.autor.basic.Resource;
import com.ralnono.edoceo.autor.basic.ResourceTest;
import com.ralnono.edoceo.autor.basic.TestItem;
import com.ralnono.edoceo.autor.basic.TestSection;
import com.ralnono.edoceo.autor.swing.BrowseButtonActionListener;
import com.ralnono.edoceo.autor.swing.ExtensionsFileFilter;
import com.ralnono.edoceo.autor.swing.JButtonE;
import com.ralnono.edoceo.autor.swing.JCheckBoxE;
import com.ralnono.edoceo.autor.swing.JTextFieldE;
import com.ralnono.edoceo.autor.util.StringUtils;
import com.ralnono.edoceo.autor.xml.MalformedXMLException;
import com.ralnono.edoceo.autor.xml.XMLTest;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class VRTest extends VRComponent {

    /**
     * Shown in the file field by setData when the resource's href is blank or only whitespace, so
     * a new resource starts out pointing at this name.
     */
    public static final String FILE_NAME = "test.xml";

    // ------------------------------------ PROMENNE ------------------------------------

    protected JLabel typeLabel = new JLabel(Autor.getLocalize("test"));

    protected JLabel testLabel;

    protected JLabel sectionLabel;

    protected JLabel nameLabel;

    protected JLabel outlineLabel;

    protected JTextFieldE name;

    protected JTextFieldE test;

    protected JComboBox sectionCombo;

    protected JButtonE testButton;

    protected JButtonE sectionButton;

    protected JCheckBoxE dmcCheckBox;

    protected JCheckBoxE demoCheckBox;

    protected JTextArea outline;

    protected JScrollPane outlineScroll;

    /**
     * Replaced as a whole rather than edited. While the combo is disabled it holds one String: the
     * title, or the parse error message. While the combo is enabled it holds TestSection objects.
     */
    protected DefaultComboBoxModel comboModel;

    /**
     * Kept in a field so that setData can detach it while it writes the title and attach it again
     * afterwards.
     */
    protected DocumentListener nameDocumentListener;

    /**
     * Shared by both check boxes, which act on the event source, so one instance serves either
     * box.
     */
    protected ActionListener checkBoxListener;

    // ------------------------------------ KONSTRUKTOR ---------------------------------

    public VRTest() {

        typeLabel.setFont(new Font(Autor.getLocalize("dialog"), Font.BOLD, 16));

        testLabel = new JLabel(Autor.getLocalize("soubor.s.testem."));

        sectionLabel = new JLabel(Autor.getLocalize("sekce.testu."));

        nameLabel = new JLabel(Autor.getLocalize("nadpis."));

        name = new JTextFieldE("");

        test = new JTextFieldE("");

        testButton = new JButtonE("...");

        // The browse button is 40 pixels wide and as tall as the file field's preferred height, so
        // the two line up in row 4.
        testButton.setPreferredSize(new Dimension(40, new Double(test.getPreferredSize().getHeight()).intValue()));

        sectionButton = new JButtonE(Autor.getLocalize("prazdna.sekce"));

        sectionButton.setPreferredSize(new Dimension(120, new Double(test.getPreferredSize().getHeight()).intValue()));

        sectionCombo = new JComboBox();

        dmcCheckBox = new JCheckBoxE(Autor.getLocalize("tento.test.patri.do.doporuceneho.pruchodu.kurzem"));

        demoCheckBox = new JCheckBoxE(Autor.getLocalize("tento.test.patri.do.demo.verze.kurzu"));

        panel = new JPanel(layout);

        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        outlineLabel = new JLabel(Autor.getLocalize("scenar."));

        outline = new JTextArea("");
        outline.setLineWrap(true);
        outline.setWrapStyleWord(true);
        outline.setTabSize(2);

        outlineScroll = new JScrollPane(outline);
        outlineScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

        outline.setFont(name.getFont());

        // -------------------------------------- POSLUCHACI --------------------------------

        final ExtensionsFileFilter eff = new ExtensionsFileFilter(Autor.getLocalize("test"), new String[] { "xml" });

        // Pressing Enter in the file field rereads the sections from whatever path was typed.
        test.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                loadTestSections();

            }

        });

        testButton.addActionListener(new BrowseButtonActionListener(eff, test, Autor.workingDir, false) {

            public void actionPerformed(ActionEvent e) {

                // The inherited browse handling runs first, and then the sections are reread for
                // the path now in the field.
                super.actionPerformed(e);

                loadTestSections();

            }

        });

        sectionButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                try {

                    // A path that already starts with the working directory is used as it is; any
                    // other path is joined to it. For example, "test.xml" becomes the working
                    // directory + separator + "test.xml". loadTestSections resolves paths by the
                    // same rule.
                    XMLTest xmlTest = new XMLTest(test.getText().startsWith(Autor.workingDir) ? test.getText() : Autor.workingDir + StringUtils.separator + test
                            .getText());

                    Vector v = xmlTest.getSections();

                    // Appends a new section, titled with the current resource title, to the end of
                    // the test's sections and saves the file back to the same resolved path.
                    TestSection ts = new TestSection("");

                    ts.title = name.getText();

                    v.add(ts);

                    xmlTest.setSections(v);

                    xmlTest.saveDocument(test.getText().startsWith(Autor.workingDir) ? test.getText() : Autor.workingDir + StringUtils.separator + test.getText());

                }
                catch (MalformedXMLException mxe) {

                    // Test nelze nacist, metoda konci bez zmeny

                    return;

                }

                // Reached only when the file parsed and was saved. Selecting the last entry fires
                // the combo's action listener, which loads that section's comment into the
                // outline.
                loadTestSections();

                sectionCombo.setSelectedIndex(sectionCombo.getItemCount() - 1);

            }

        });

        // Each edit of the title rebuilds the resource through toResource and passes it to the
        // tree model for the selected path. While no test is loaded, the single disabled combo
        // entry is also rebuilt to match the title.
        nameDocumentListener = new DocumentListener() {

            public void insertUpdate(DocumentEvent e) {

                JTree tree = Autor.wizresources.getTree();

                tree.getModel().valueForPathChanged(tree.getSelectionPath(), toResource());

                if (!sectionCombo.isEnabled()) {

                    comboModel = new DefaultComboBoxModel(new String[] { name.getText() });

                    sectionCombo.setModel(comboModel);

                }
            }

            public void removeUpdate(DocumentEvent e) {

                JTree tree = Autor.wizresources.getTree();

                tree.getModel().valueForPathChanged(tree.getSelectionPath(), toResource());

                if (!sectionCombo.isEnabled()) {

                    comboModel = new DefaultComboBoxModel(new String[] { name.getText() });

                    sectionCombo.setModel(comboModel);

                }
            }

            public void changedUpdate(DocumentEvent e) {

                JTree tree = Autor.wizresources.getTree();

                tree.getModel().valueForPathChanged(tree.getSelectionPath(), toResource());

                if (!sectionCombo.isEnabled()) {

                    comboModel = new DefaultComboBoxModel(new String[] { name.getText() });

                    sectionCombo.setModel(comboModel);

                }
            }
        };

        name.getDocument().addDocumentListener(nameDocumentListener);

        checkBoxListener = new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                // Clearing either box is allowed only if Autor.wizresources.checkCondition()
                // returns true; otherwise the box is ticked again at once. Ticking a box is never
                // blocked.
                if (!((JCheckBoxE) e.getSource()).isSelected() && !Autor.wizresources.checkCondition())
                    ((JCheckBoxE) e.getSource()).setSelected(true);

            }

        };

        dmcCheckBox.addActionListener(checkBoxListener);

        demoCheckBox.addActionListener(checkBoxListener);

        sectionCombo.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                // The disabled placeholder entries are Strings, so this test skips them. Only a
                // real section replaces the outline with its decoded comment.
                if (sectionCombo.getModel().getSelectedItem() instanceof TestSection) {

                    TestSection ts = (TestSection) sectionCombo.getModel().getSelectedItem();

                    outline.setText(StringUtils.decryptFromXmlIndent(ts.comment));

                }

            }

        });

        // -------------------------- SKLADANI PANELU -----------------------------

        gbc.anchor = GridBagConstraints.WEST;

        gbc.fill = GridBagConstraints.HORIZONTAL;

        gbc.weightx = 1.0d;

        // Rows 0 to 3 span both columns. From row 4 on, a stretching field sits in column 0
        // (weight 1) and a fixed-width button in column 1 (weight 0).
        gbc.gridwidth = 2;

        layout.setConstraints(typeLabel, gbc);

        panel.add(typeLabel);

        gbc.insets = new Insets(5, 0, 0, 0);

        gbc.gridy = 1;

        layout.setConstraints(nameLabel, gbc);

        panel.add(nameLabel);

        gbc.insets = new Insets(0, 0, 0, 0);

        gbc.gridy = 2;

        layout.setConstraints(name, gbc);

        panel.add(name);

        gbc.insets = new Insets(5, 0, 0, 0);

        gbc.gridy = 3;

        layout.setConstraints(testLabel, gbc);

        panel.add(testLabel);

        gbc.insets = new Insets(0, 0, 0, 0);

        gbc.gridy = 4;

        gbc.gridwidth = 1;

        layout.setConstraints(test, gbc);

        panel.add(test);

        gbc.gridx = 1;

        gbc.weightx = 0.0d;

        layout.setConstraints(testButton, gbc);

        panel.add(testButton);

        gbc.insets = new Insets(5, 0, 0, 0);

        gbc.gridy = 5;

        gbc.gridx = 0;

        gbc.gridwidth = 2;

        gbc.weightx = 1.0d;

        layout.setConstraints(sectionLabel, gbc);

        panel.add(sectionLabel);

        gbc.insets = new Insets(0, 0, 0, 0);

        gbc.gridy = 6;

        gbc.gridwidth = 1;

        layout.setConstraints(sectionCombo, gbc);

        panel.add(sectionCombo);

        gbc.gridx = 1;

        gbc.weightx = 0.0d;

        layout.setConstraints(sectionButton, gbc);

        panel.add(sectionButton);

        // Only the outline row gets vertical weight, so the scroll pane takes up any extra height.
        // Weight goes back to 0 for the check boxes so they keep their natural height.
        gbc.fill = GridBagConstraints.BOTH;

        gbc.weightx = 1.0d;

        gbc.gridx = 0;

        gbc.gridwidth = 2;

        gbc.insets = new Insets(5, 0, 0, 0);

        gbc.gridy = 7;

        layout.setConstraints(outlineLabel, gbc);

        panel.add(outlineLabel);

        gbc.insets = new Insets(0, 0, 0, 0);

        gbc.weighty = 1.0d;

        gbc.gridy = 8;

        layout.setConstraints(outlineScroll, gbc);

        panel.add(outlineScroll);

        gbc.insets = new Insets(10, 0, 0, 0);

        gbc.weighty = 0.0d;

        gbc.gridy = 9;

        layout.setConstraints(dmcCheckBox, gbc);

        panel.add(dmcCheckBox);

        gbc.insets = new Insets(0, 0, 0, 0);

        gbc.gridy = 10;

        layout.setConstraints(demoCheckBox, gbc);

        panel.add(demoCheckBox);

    }

    // ------------------------------------ METODY --------------------------------------

    public void setData(Resource r) {

        ResourceTest rt = (ResourceTest) r;

        this.r = rt;

        // toResource reads every widget. If the listener fired here, the new resource would be
        // overwritten with the previous resource's file, flags and outline, which are still on
        // screen.
        name.getDocument().removeDocumentListener(nameDocumentListener);

        name.setText(rt.title);

        // A null href would throw here; a blank one falls back to FILE_NAME.
        if (rt.href.trim().equals("")) {

            test.setText(FILE_NAME);

        }
        else {

            test.setText(VRComponent.convertSlashes(rt.href));

        }

        name.getDocument().addDocumentListener(nameDocumentListener);

        dmcCheckBox.setSelected(rt.dmcStatus);

        demoCheckBox.setSelected(rt.isDemo);

        outline.setText(StringUtils.decryptFromXmlIndent(rt.comment));

        // Must run last, because it reads the file field and r.section set above. Selecting a
        // section can replace the outline text just set with that section's comment.
        loadTestSections();

    }

    /**
     * Fills the section combo from the file named in the file field. A missing or unparsable file
     * leaves a disabled combo with a single String entry, and the button for adding a section is
     * disabled too. A readable file gives an enabled combo with the resource's stored section
     * selected.
     */
    private void loadTestSections() {

        Vector v;

        File testFile = new File(test.getText().startsWith(Autor.workingDir) ? test.getText() : Autor.workingDir + StringUtils.separator + test.getText());

        // Pokud soubor s testem neexistuje...

        if (!testFile.exists()) {

            // With the combo disabled, toResource stores an empty section and the name listener
            // keeps this entry equal to the title.
            comboModel = new DefaultComboBoxModel(new String[] { name.getText() });

            sectionCombo.setModel(comboModel);

            sectionCombo.setEnabled(false);

            sectionButton.setEnabled(false);

            return;

        }

        // Jinak - nacteni testu...

        XMLTest xmltest = null;

        try {

            xmltest = new XMLTest(test.getText().startsWith(Autor.workingDir) ? test.getText() : Autor.workingDir + StringUtils.separator + test.getText());

        }
        catch (MalformedXMLException m) {

            // The parse error message is shown as the only combo entry, so the user can see why no
            // sections are listed.
            comboModel = new DefaultComboBoxModel(new String[] { m.getMessage() });

            sectionCombo.setModel(comboModel);

            sectionCombo.setEnabled(false);

            sectionButton.setEnabled(false);

            return;

        }

        // (re)inicializace idents

        TestItem.resetIdents();

        // ziskani sekci

        v = xmltest.getSectionsOnly();

        comboModel = new DefaultComboBoxModel();

        for (int i = 0; i < v.size(); i++)
            comboModel.addElement(v.get(i));

        // Matching is by getIdent against the stored section string. If several entries match, the
        // last one wins. If none matches, the model keeps the selection it gave the first element
        // added. An empty section list leaves the combo enabled with no selection.
        sectionCombo.setModel(comboModel);

        // a nastaveni aktualni sekce

        for (int i = 0; i < comboModel.getSize(); i++)
            if (((TestSection) comboModel.getElementAt(i)).getIdent().equals(((ResourceTest) r).section))
                sectionCombo.setSelectedIndex(i);

        // povoleni uprav testu

        sectionCombo.setEnabled(true);

        sectionButton.setEnabled(true);

    }

    /**
     * Writes the widget state into the existing object in r and returns that same object; no copy
     * is made. setData must have run first, because r is cast to ResourceTest.
     */
    public Resource toResource() {

        ResourceTest rt = (ResourceTest) r;

        rt.title = name.getText();

        rt.dmcStatus = dmcCheckBox.isSelected();

        rt.isDemo = demoCheckBox.isSelected();

        // This is the encoding counterpart of the decryptFromXmlIndent call that setData uses to
        // show the comment.
        rt.comment = StringUtils.crypt2XmlIndent(outline.getText());

        // An empty field stays an empty href. Any other text goes through addSlash, the opposite
        // direction of the convertSlashes call in setData.
        if (test.getText().equals(""))
            rt.href = "";
        else
            rt.href = VRComponent.addSlash(test.getText());

        // A disabled combo holds a String placeholder, which would fail the TestSection cast. So a
        // section ident is stored only while a test is loaded and an entry is selected; otherwise
        // the section is "".
        if (sectionCombo.isEnabled() && sectionCombo.getSelectedIndex() > -1)
            rt.section = ((TestSection) sectionCombo.getSelectedItem()).getIdent();
        else
            rt.section = "";

        return rt;

    }

}
