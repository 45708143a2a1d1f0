package com.ralnono.edoceo.autor.visual.test;

import com.ralnono.edoceo.autor.swing.JCheckBoxE;
import com.ralnono.edoceo.autor.swing.JNumberFieldE;
import com.ralnono.edoceo.autor.swing.JTextAreaE;

import javax.swing.JScrollPane;

/**
 *  Abstract class for all types of Response detail pane
 */
public abstract class VTResponse extends VTComponent {

    /**
     * CheckBox is response right?
     */
    public JCheckBoxE right;

    /**
     * Feedback for selecting this response
     */
    public JTextAreaE feedback;

    /**
     * How much score for choosing this response
     */
    public JNumberFieldE score;

    /**
     * ScrollPane for feedback
     */
    protected JScrollPane ScrollFeedbackPanel;
}
