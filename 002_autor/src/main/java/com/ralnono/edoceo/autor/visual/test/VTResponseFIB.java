/*
 * Edits one response of a fill-in-the-blank question. The question text is shown with each "***"
 * blank numbered, the combo picks which blank this response fills, and the word field holds the
 * expected text. setData loads a TestResponse into the widgets with the listeners detached. After
 * that, edits to the word or the blank choice call toTestItem and pass the result to the wizard
 * tree's model for the selected path, so the tree node follows the typing. setText rebuilds the
 * blanks when the question text changes, and the right checkbox gates the score field.
 */
package com.ralnono.edoceo.autor.visual.test;

import com.ralnono.edoceo.autor.Autor;
import com.ralnono.edoceo.autor.basic.TestItem;
import com.ralnono.edoceo.autor.basic.TestResponse;
import com.ralnono.edoceo.autor.swing.JCheckBoxE;
import com.ralnono.edoceo.autor.swing.JNumberFieldE;
import com.ralnono.edoceo.autor.swing.JTextAreaE;
import com.ralnono.edoceo.autor.swing.JTextFieldE;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/******************************************************************************
 * Problem editor - FreeInputBox - panel detail for response                  *
 ******************************************************************************/

public class VTResponseFIB extends VTResponse {

    public JTextAreaE question; // general question (with #'s)
    protected JScrollPane scrollQuestionPanel;
    /**
     * Holds one entry per blank, so its selected index is the zero-based blank number stored as
     * word_position.
     */
    protected JComboBox positionCombo; // combo for choosing "right" word (# - #)
    protected JTextFieldE word; // "right" word (shown in tree)
// Labels
    protected JLabel questionLbl = new JLabel(Autor.getLocalize("text.otazky..")); //I18N
    protected JLabel positionLbl = new JLabel(Autor.getLocalize("vyraz.na.pozici.")); //I18N
    protected JLabel wordLbl = new JLabel(Autor.getLocalize("vyraz.")); //I18N
    protected JLabel scoreLbl = new JLabel(Autor.getLocalize("skore.")); //I18N
    protected JLabel feedbackLbl = new JLabel(Autor.getLocalize("vysvetleni.")); //I18N

    protected DocumentListener wordDocumentListener;
    protected ActionListener positionActionListener;

    public VTResponseFIB() {
        this.question = new JTextAreaE("");
        question.setLineWrap(true);
        question.setWrapStyleWord(true);
        // The background of a fresh JPanel makes the question area blend with the form.
        question.setBackground(new JPanel().getBackground());
        this.scrollQuestionPanel = new JScrollPane(question);
        scrollQuestionPanel.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollQuestionPanel.setBorder(BorderFactory.createEtchedBorder());

        this.positionCombo = new JComboBox();
        this.word = new JTextFieldE("");
        this.score = new JNumberFieldE(0);
        this.right = new JCheckBoxE(Autor.getLocalize("tato.odpoved.je.spravna")); //I18N

        this.feedback = new JTextAreaE("");
        feedback.setLineWrap(true);
        feedback.setWrapStyleWord(true);
        this.ScrollFeedbackPanel = new JScrollPane(feedback);
        ScrollFeedbackPanel.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        ScrollFeedbackPanel.setBorder(BorderFactory.createLineBorder(Color.black));

        // The listeners must exist before setData detaches and re-attaches them by reference.
        addListeners();
        layOutComponents();
    }

    public void setData(TestItem t) {

        this.item = t;
        // The item must be a TestResponse, and toTestItem later writes into this same object.
        TestResponse tr = (TestResponse) item;
        score.setValue(tr.score);
        feedback.setText(tr.feedback);
//        fill title (word)
        word.getDocument().removeDocumentListener(wordDocumentListener);
        // The document listener is off while the stored title is loaded. Otherwise setText would
        // fire it, and toTestItem would write the blank choice and right flag, not yet loaded,
        // back into the item.
        word.setText(tr.title);
        word.getDocument().addDocumentListener(wordDocumentListener);

//        put right item to combo
        positionCombo.removeActionListener(positionActionListener);
        // The combo listener is also off here, because rebuilding and selecting entries could fire
        // it while the form is half loaded.
        setCombo(tr.questionText);
        int wordPos = tr.word_position;
        // A stored position beyond the current blanks falls back to the first entry.
        if (wordPos >= positionCombo.getItemCount()) {
            wordPos = 0;
        }
        // -1 marks a response with no blank. When the combo holds one entry, that entry is
        // selected. With several entries, -1 clears the selection.
        if (wordPos == -1 && positionCombo.getItemCount() == 1) {
            positionCombo.setSelectedIndex(0);
        }
        else {
            positionCombo.setSelectedIndex(wordPos);
        }
        positionCombo.addActionListener(positionActionListener);
// set score enabled depending on if right or not
        right.setSelected(tr.right);
        // This runs after the score was loaded, so a response not marked right shows a score of 0
        // rather than its stored value.
        setScoreEnabled(tr.right);
    }

    private void addListeners() {
        // Listening for word change
        wordDocumentListener = new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                // Each change to the word pushes the whole response into the tree model for the
                // current selection, so the node text matches the word.
                JTree tree = Autor.wiztest.getTree();
                if (tree != null) {
                    tree.getModel().valueForPathChanged(tree.getSelectionPath(),
                        toTestItem());
                }
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                JTree tree = Autor.wiztest.getTree();
                if (tree != null) {
                    tree.getModel().valueForPathChanged(tree.getSelectionPath(),
                        toTestItem());
                }
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                JTree tree = Autor.wiztest.getTree();
                if (tree != null) {
                    tree.getModel().valueForPathChanged(tree.getSelectionPath(),
                        toTestItem());
                }
            }
        };

        // Listening for choosing position
        positionActionListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The same push happens when another blank is chosen.
                JTree tree = Autor.wiztest.getTree();
                if (tree != null) {
                    tree.getModel().valueForPathChanged(tree.getSelectionPath(),
                        toTestItem());
                }
            }
        };

        right.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Unchecking also resets the score to 0.
                setScoreEnabled(right.isSelected());
            }
        });
    }

/******************************************************************************
 * Fills positionCombo from input.
 ******************************************************************************/
    private void setCombo(String nquestion) {
        int wordCounter = 0;
        int tmp;

// count "***" and replace them with "#number#" (numbered from 1)
        while ((tmp = nquestion.indexOf("***")) != -1) {
            wordCounter++;
            nquestion = nquestion.substring(0, tmp) + "#" + wordCounter + "#" + nquestion.substring(tmp + 3);
        }

        question.setText(nquestion);

        positionCombo.removeAllItems();
        if (wordCounter != 0) {
            positionCombo.setEnabled(true);
            for (int i = 1; i <= wordCounter; i++) {
                positionCombo.addItem(String.valueOf(i));
            }
            positionCombo.setSelectedIndex(0);
        }
        else {
            // With no blanks, a single localized placeholder is shown and the combo is disabled,
            // which toTestItem turns into position -1.
            positionCombo.addItem(Autor.getLocalize("neni.co.doplnovat.")); //I18N
            positionCombo.setSelectedIndex(0);
            positionCombo.setEnabled(false);
        }
    }

/******************************************************************************
 * Fill questiontxt from passed text
 * @param text the question text to put in question (fill positionCombo)
 ******************************************************************************/
    public void setText(String text) {
        // Read before setCombo, which selects the first entry. item must already be set by setData.
        int selected = positionCombo.getSelectedIndex();
        setCombo(text);
        ((TestResponse) item).questionText = text;
        // A previously chosen blank is kept if it still exists. For example, selection 2 (the
        // third blank) falls back to 0 when the new text has only two blanks.
        if (selected < positionCombo.getItemCount()) {
            positionCombo.setSelectedIndex(selected);
        }
        else {
            positionCombo.setSelectedIndex(0);
        }
    }

/******************************************************************************
 * Lays out all components on pane
 ******************************************************************************/
    public void layOutComponents() {
        // Labels use RELATIVE width and fields use REMAINDER, so each label and field pair forms
        // its own row.
        GridBagConstraints gbcLabel = new GridBagConstraints();
        GridBagConstraints gbcTextField = new GridBagConstraints();
        gbcLabel.weightx = 0.0;
        gbcLabel.insets = new Insets(5, 0, 0, 0);
        gbcLabel.gridwidth = GridBagConstraints.RELATIVE;
        gbcLabel.fill = GridBagConstraints.NONE;
        gbcLabel.anchor = GridBagConstraints.NORTHWEST;

        gbcTextField.weightx = 1.0;
        gbcTextField.insets = new Insets(5, 5, 0, 0);
        gbcTextField.gridwidth = GridBagConstraints.REMAINDER;
        gbcTextField.anchor = GridBagConstraints.WEST;
        gbcTextField.fill = GridBagConstraints.HORIZONTAL;

        // Replaces the base class border with wider side and bottom margins.
        pane.setBorder(BorderFactory.createEmptyBorder(5, 10, 10, 10));

        gridbag.setConstraints(questionLbl, gbcLabel);
        pane.add(questionLbl);

        // The question area takes vertical weight and full fill. Both are reset afterwards, so the
        // following rows keep their natural height.
        gbcTextField.weighty = 1.0;
        gbcTextField.fill = GridBagConstraints.BOTH;
        gridbag.setConstraints(scrollQuestionPanel, gbcTextField);
        pane.add(scrollQuestionPanel);
        gbcTextField.weighty = 0.0;
        gbcTextField.fill = GridBagConstraints.HORIZONTAL;

        gridbag.setConstraints(positionLbl, gbcLabel);
        pane.add(positionLbl);

        gridbag.setConstraints(positionCombo, gbcTextField);
        pane.add(positionCombo);

        gridbag.setConstraints(wordLbl, gbcLabel);
        pane.add(wordLbl);

        gridbag.setConstraints(word, gbcTextField);
        pane.add(word);

        // An empty placeholder fills the label column so the checkbox lines up with the fields.
        Label l = new Label();
        gridbag.setConstraints(l, gbcLabel);
        pane.add(l);

        gridbag.setConstraints(right, gbcTextField);
        pane.add(right);

        gridbag.setConstraints(scoreLbl, gbcLabel);
        pane.add(scoreLbl);

        gridbag.setConstraints(score, gbcTextField);
        pane.add(score);

        gridbag.setConstraints(feedbackLbl, gbcLabel);
        pane.add(feedbackLbl);

        // Feedback shares the spare height with the question area.
        gbcTextField.fill = GridBagConstraints.BOTH;
        gbcTextField.weighty = 1.0;
        gridbag.setConstraints(ScrollFeedbackPanel, gbcTextField);
        pane.add(ScrollFeedbackPanel);
    }

// ------------------------------------------------------------------------------
// This function transfers question as Component to Object TestResponse
// ------------------------------------------------------------------------------
    @Override
    public TestItem toTestItem() {
        // Mutates and returns the item given to setData. questionText is not written here; setText
        // writes it.
        TestResponse tr = (TestResponse) item;
        tr.feedback = feedback.getText();
        tr.score = score.getValue();
        tr.title = word.getText();
        // The zero-based index of the chosen blank, or -1 when the combo is disabled because the
        // text has no blanks.
        tr.word_position = positionCombo.getSelectedIndex();
        if (!positionCombo.isEnabled()) {
            tr.word_position = -1;
        }
        tr.right = right.isSelected();
        return tr;
    }

/******************************************************************************
 * Set enabled state of Score componets depending on state of CheckBox "right"
 * @param setTo can component be enabled or not
 ******************************************************************************/
    private void setScoreEnabled(boolean setTo) {
        scoreLbl.setEnabled(setTo);
        score.setEnabled(setTo);
        // A response that is not right carries a score of 0.
        if (!setTo) {
            score.setValue(0);
        }
    }
}
