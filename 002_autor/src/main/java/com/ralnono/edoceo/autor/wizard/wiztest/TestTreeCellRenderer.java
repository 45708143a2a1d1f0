/*
 * Renders each node of the test tree with a score tooltip and an icon that depends on what the
 * node's user object is. The default renderer first sets text and its usual icon; then a chain of
 * checks overwrites the icon, and because each later match replaces the earlier one the order of
 * checks decides priority: question type icons, then empty sections, then right answers, then no
 * icon at all for the test root. The helper predicates inspect the node's user object, most of
 * them by attempting a cast and treating ClassCastException as "no". Every value passed in is
 * expected to be a DefaultMutableTreeNode.
 */
package com.ralnono.edoceo.autor.wizard.wiztest;

import com.ralnono.edoceo.autor.Autor;
import com.ralnono.edoceo.autor.basic.TestQuestion;
import com.ralnono.edoceo.autor.basic.TestResponse;
import com.ralnono.edoceo.autor.basic.TestSection;
import com.ralnono.edoceo.autor.basic.TestTest;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

public class TestTreeCellRenderer extends DefaultTreeCellRenderer {

    /**
     * Loaded once and shared by all cells, since the renderer instance is reused for every row.
     */
    private ImageIcon emptyDirIcon, MofNIcon, IofNIcon, MAPIcon, FIBIcon, TXTIcon, INTIcon, SEQIcon, rightAnswerIcon;

    public TestTreeCellRenderer() {
        // Icon instances.
        this.emptyDirIcon = new ImageIcon("com/ralnono/edoceo/autor/images/empty_chapter.gif");
        this.MofNIcon = new ImageIcon("com/ralnono/edoceo/autor/images/response_MofN.gif");
        this.IofNIcon = new ImageIcon("com/ralnono/edoceo/autor/images/response_1ofN.gif");
        this.MAPIcon = new ImageIcon("com/ralnono/edoceo/autor/images/response_MAP.gif");
        this.FIBIcon = new ImageIcon("com/ralnono/edoceo/autor/images/response_FIB.gif");
        this.TXTIcon = new ImageIcon("com/ralnono/edoceo/autor/images/response_TXT.gif");
        this.INTIcon = new ImageIcon("com/ralnono/edoceo/autor/images/response_INT.gif");
        this.SEQIcon = new ImageIcon("com/ralnono/edoceo/autor/images/response_SEQ.gif");
        this.rightAnswerIcon = new ImageIcon("com/ralnono/edoceo/autor/images/right_answer.gif");
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
            boolean leaf, int row, boolean hasFocus) {

        // Called first so label text, colours and the default icon are set before the overrides
        // below.
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
	Object tmpObj = ((DefaultMutableTreeNode) value).getUserObject();
	if (tmpObj instanceof TestQuestion) {
	    TestQuestion tmpTQ = (TestQuestion) tmpObj;
	    // A chapterOrder of 0 gives just the score; otherwise chapter title and order are added,
	    // e.g. maxscore 5, chapterTitle "Intro", chapterOrder 3 gives the score label, "5 (Intro",
	    // the question label, then "3)".
	    if (tmpTQ.chapterOrder == 0) {
		this.setToolTipText(Autor.getLocalize("skore.") + tmpTQ.maxscore);
	    } else {
		this.setToolTipText(Autor.getLocalize("skore.") + tmpTQ.maxscore + " (" + tmpTQ.chapterTitle + Autor.getLocalize("..otazka.") + tmpTQ.chapterOrder + ")");
	    }
	} else if (tmpObj instanceof TestSection) {
	    this.setToolTipText(Autor.getLocalize("skore.") + ((TestSection) tmpObj).maxscore);
	} else if (tmpObj instanceof TestResponse) {
	    this.setToolTipText(Autor.getLocalize("skore.") + ((TestResponse) tmpObj).score);
	} else {
	    // Needed because the same component renders every row, so a tooltip from a previous
	    // question cell would otherwise stay on test or plain nodes.
	    this.setToolTipText(null);
	}

        // ícon for 1 of N response questions
        if (this.isQuestion1ofN(value))
            this.setIcon(this.IofNIcon);

        // ícon for M of N response questions
        if (this.isQuestionMofN(value))
            this.setIcon(this.MofNIcon);

        // ícon for FIB response questions
        if (this.isQuestionFIB(value))
            this.setIcon(this.FIBIcon);

        // ícon for MAP response questions
        if (this.isQuestionMAP(value))
            this.setIcon(this.MAPIcon);

        // ícon for TXT response questions
        if (this.isQuestionTXT(value))
            this.setIcon(this.TXTIcon);

        // ícon for INT response questions
        if (this.isQuestionINT(value))
            this.setIcon(this.INTIcon);

        // ícon for SEQ response questions
        if (this.isQuestionSEQ(value))
            this.setIcon(this.SEQIcon);

        // ícon for empty chapters
        if ((leaf) && (this.isSection(value))) {
            this.setIcon(this.emptyDirIcon);
        }
        // right answer icon
        if (this.isRightAnswer(value))
            this.setIcon(this.rightAnswerIcon);
        // no icon for the test root
        if (this.isRoot(value))
            this.setIcon(null);

        return this;
    }

    /**
     * A non-question user object throws ClassCastException on the cast and is reported as false;
     * the six sibling checks below work the same way with a different qtype constant.
     */
    protected boolean isQuestion1ofN(Object value) {
        try {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
	    if (((TestQuestion) node.getUserObject()).qtype == TestQuestion.QUESTION_1OFN) {
		return true;
	    }
        } catch (java.lang.ClassCastException e) {
        }
        return false;
    }

    protected boolean isQuestionMofN(Object value) {
        try {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
	    if (((TestQuestion) node.getUserObject()).qtype == TestQuestion.QUESTION_MOFN) {
		return true;
	    }
        } catch (java.lang.ClassCastException e) {
        }
        return false;
    }

    protected boolean isQuestionFIB(Object value) {
        try {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
	    if (((TestQuestion) node.getUserObject()).qtype == TestQuestion.QUESTION_FIB) {
		return true;
	    }
        } catch (java.lang.ClassCastException e) {
        }
        return false;
    }

    protected boolean isQuestionMAP(Object value) {
        try {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
	    if (((TestQuestion) node.getUserObject()).qtype == TestQuestion.QUESTION_MAP) {
		return true;
	    }
        } catch (java.lang.ClassCastException e) {
        }
        return false;
    }

    protected boolean isQuestionTXT(Object value) {
        try {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
	    if (((TestQuestion) node.getUserObject()).qtype == TestQuestion.QUESTION_TXT) {
		return true;
	    }
        } catch (java.lang.ClassCastException e) {
        }
        return false;
    }

    protected boolean isQuestionINT(Object value) {
        try {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
	    if (((TestQuestion) node.getUserObject()).qtype == TestQuestion.QUESTION_INT) {
		return true;
	    }
        } catch (java.lang.ClassCastException e) {
        }
        return false;
    }

    protected boolean isQuestionSEQ(Object value) {
        try {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
	    if (((TestQuestion) node.getUserObject()).qtype == TestQuestion.QUESTION_SEQ) {
		return true;
	    }
        } catch (java.lang.ClassCastException e) {
        }
        return false;
    }

    /**
     * Returns the response's right flag directly; non-response user objects fail the cast and a
     * null user object throws NullPointerException, both giving false.
     */
    protected boolean isRightAnswer(Object value) {
        try {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
            return ((TestResponse) node.getUserObject()).right;
        } catch (java.lang.ClassCastException e) {
        } catch (java.lang.NullPointerException npe) {
        }
        return false;
    }

    /**
     * Uses instanceof, so a null user object gives false, but value itself must be a
     * DefaultMutableTreeNode.
     */
    protected boolean isSection(Object value) {
        Object tmpObj = ((DefaultMutableTreeNode) value).getUserObject();
	return (tmpObj instanceof TestSection);
    }

    /**
     * The test object is the tree root, so its presence identifies the root node.
     */
    protected boolean isRoot(Object value) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
	return (node.getUserObject() instanceof TestTest);
    }

}
