/*
 * Edits one response of a numeric-answer question: the expected value, the lower and upper
 * tolerance, the score and the feedback. setData copies a TestResponse into the fields, and
 * toTestItem writes them back into that same object, always marking it right. Only edits to the
 * answer field are pushed at once, through a document listener that passes toTestItem's result to
 * the wizard tree's model for the selected path. The other fields reach the item the next time
 * toTestItem runs.
 */
package com.ralnono.edoceo.autor.visual.test;

import com.ralnono.edoceo.autor.Autor;
import com.ralnono.edoceo.autor.basic.TestItem;
import com.ralnono.edoceo.autor.basic.TestResponse;
import com.ralnono.edoceo.autor.swing.JNumberFieldE;
import com.ralnono.edoceo.autor.swing.JTextAreaE;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Panel for editing INT question Responses
 */
public class VTResponseINT extends VTResponse {

    /**
     * Holds the expected answer, which is stored as the response's title.
     */
    protected JNumberFieldE title;
    protected JNumberFieldE tolerancePlus;
    protected JNumberFieldE toleranceMinus;
    protected DocumentListener titleDocumentListener;

// Labels
    protected JLabel titleLbl = new JLabel(Autor.getLocalize("odpoved..")); //I18N
    protected JLabel tolerancePlusLbl = new JLabel(Autor.getLocalize("tolerance.....")); //I18N
    protected JLabel toleranceMinusLbl = new JLabel(Autor.getLocalize("tolerance.....")); //I18N
    protected JLabel scoreLbl = new JLabel(Autor.getLocalize("skore.")); //I18N
    protected JLabel feedbackLbl = new JLabel(Autor.getLocalize("vysvetleni.")); //I18N


    /**
     * Constructor
     */
    public VTResponseINT() {
        // This panel creates no right checkbox, because toTestItem sets the flag itself.
        this.title = new JNumberFieldE(0);
        this.tolerancePlus = new JNumberFieldE(0);
        this.toleranceMinus = new JNumberFieldE(0);
        this.score = new JNumberFieldE(0);
        this.feedback = new JTextAreaE("");
        feedback.setLineWrap(true);
        feedback.setWrapStyleWord(true);
        this.ScrollFeedbackPanel = new JScrollPane(feedback);
        ScrollFeedbackPanel.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        addListeners();
        layOutComponents();
    }

    public void setData(TestItem t) {

        this.item = t;
        TestResponse tr = (TestResponse) item;
//        fill title
        title.getDocument().removeDocumentListener(titleDocumentListener);
        // The listener is detached while loading, so setText does not push the tolerances, score
        // and feedback from before setData into the item and tree.
        title.setText(tr.title);
        title.getDocument().addDocumentListener(titleDocumentListener);
        // Tolerances are loaded, and later saved, as the field text.
        tolerancePlus.setText(tr.tolerancePlus);
        toleranceMinus.setText(tr.toleranceMinus);

        score.setValue(tr.score);
        feedback.setText(tr.feedback);
    }

    private void addListeners() {
        // Listening for title change
        titleDocumentListener = new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                JTree tree = Autor.wiztest.getTree();
                if (tree != null) {
                    // Any change to the answer text pushes the whole response to the tree node
                    // selected at that moment.
                    tree.getModel().valueForPathChanged(tree.getSelectionPath(), toTestItem());
                }
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                JTree tree = Autor.wiztest.getTree();
                if (tree != null) {
                    tree.getModel().valueForPathChanged(tree.getSelectionPath(), toTestItem());
                }
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                JTree tree = Autor.wiztest.getTree();
                if (tree != null) {
                    tree.getModel().valueForPathChanged(tree.getSelectionPath(), toTestItem());
                }
            }
        };
    }

/******************************************************************************
 * Lays out all components on panel
 ******************************************************************************/
    public void layOutComponents() {
        pane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        // Title & Tolerance components
        gbc = new GridBagConstraints();
        // The fresh constraints object above replaces the inherited one. Each later widget is
        // placed by explicit gridx and gridy, with labels in column 0 and fields in column 1.
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.WEST;
        gridbag.setConstraints(titleLbl, gbc);
        pane.add(titleLbl);

        gbc.insets = new Insets(0, 5, 0, 0);
        gbc.gridx = 1;
        // Column 1 takes all spare width. GridBagLayout uses the largest weight in a column, so
        // the later fields stretch too after weightx drops back to 0.
        gbc.weightx = 1;
        gridbag.setConstraints(title, gbc);
        pane.add(title);

        gbc.insets = new Insets(5, 0, 0, 0);
        gbc.weightx = 0;
        gbc.gridx = 0;
        gbc.gridy = 1;
        gridbag.setConstraints(toleranceMinusLbl, gbc);
        pane.add(toleranceMinusLbl);

        gbc.insets = new Insets(5, 5, 0, 0);
        gbc.gridx = 1;
        gridbag.setConstraints(toleranceMinus, gbc);
        pane.add(toleranceMinus);

        gbc.insets = new Insets(5, 0, 0, 0);
        gbc.gridx = 0;
        gbc.gridy = 2;
        gridbag.setConstraints(tolerancePlusLbl, gbc);
        pane.add(tolerancePlusLbl);

        gbc.insets = new Insets(5, 5, 0, 0);
        gbc.gridx = 1;
        gridbag.setConstraints(tolerancePlus, gbc);
        pane.add(tolerancePlus);

        gbc.insets = new Insets(5, 0, 0, 0);
        gbc.gridx = 0;
        gbc.gridy = 3;
        gridbag.setConstraints(scoreLbl, gbc);
        pane.add(scoreLbl);

        gbc.insets = new Insets(5, 5, 0, 0);
        gbc.gridx = 1;
        gridbag.setConstraints(score, gbc);
        pane.add(score);


        gbc.insets = new Insets(5, 0, 0, 0);
        gbc.gridx = 0;
        gbc.gridy = 4;
        gridbag.setConstraints(feedbackLbl, gbc);
        pane.add(feedbackLbl);

        gbc.insets = new Insets(5, 5, 0, 0);
        // Only the feedback row has vertical weight, so the feedback area takes all spare height.
        gbc.weighty = 1.1;
        gbc.gridx = 1;
        gridbag.setConstraints(ScrollFeedbackPanel, gbc);
        pane.add(ScrollFeedbackPanel);
    }

/**
 * This function transfers question as Component to TestItem
 * 
 * @return    TestItem object
 */
    @Override
    public TestItem toTestItem() {
        // Mutates and returns the item given to setData.
        TestResponse tr = (TestResponse) item;
        tr.feedback = feedback.getText();
        // Every numeric response is stored as right, whatever flag it held before.
        tr.right = true;
        tr.score = score.getValue();
        tr.title = title.getText();
        // Tolerances are saved as the raw field text.
        tr.tolerancePlus = tolerancePlus.getText();
        tr.toleranceMinus = toleranceMinus.getText();
        return tr;
    }

}
