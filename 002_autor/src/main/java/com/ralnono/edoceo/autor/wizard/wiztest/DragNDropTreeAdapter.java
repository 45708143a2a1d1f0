/*
 * Handles mouse input on the test-editing tree: right-click popup triggers open a context menu
 * chosen by the kind of node under the pointer, and drags reorder nodes. A press records the start
 * point and the node under it, and each drag event compares the pointer's vertical position with
 * that start to send a "move down" or "move up" action to the WizTest for the pressed node. After
 * every move the start point is reset to the selected row's centre, so a long drag can step the
 * node several times. Context menus are delegated to a PopupMenus built from the same WizTest.
 */
package com.ralnono.edoceo.autor.wizard.wiztest;

import com.ralnono.edoceo.autor.Autor;
import com.ralnono.edoceo.autor.basic.TestQuestion;
import com.ralnono.edoceo.autor.basic.TestResponse;
import com.ralnono.edoceo.autor.basic.TestSection;
import com.ralnono.edoceo.autor.basic.TestTest;
import com.ralnono.edoceo.autor.config.IniValues;
import com.ralnono.edoceo.autor.wizard.WizTest;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

/**
   Description: adapteor to edit drag n drop of tree control
 */

public class DragNDropTreeAdapter extends MouseAdapter implements MouseMotionListener {

    /**
     * Reference point for drag direction; set on press and reset after each drag step, only startY
     * is ever compared.
     */
    private int startX, startY;
    private WizTest wizot;
    private PopupMenus popupMenus;
    /**
     * Node found under the pointer at press time; it is the node that drag steps move, independent
     * of where the pointer goes later.
     */
    private DefaultMutableTreeNode draggedNode;

    /** construction */
    public DragNDropTreeAdapter(WizTest w) {
        this.wizot = w;
        popupMenus = new PopupMenus(w);
        draggedNode = null;
    }

    /**
       Function for handling invocations of popup triggers.
     */
    public void mousePressed(MouseEvent e) {
        // Popup triggers fire on press on some platforms and on release on others, so both
        // handlers check.
        maybeShowUp(e);
        startX = e.getX();
        startY = e.getY();

        draggedNode = this.wizot.getClosestNodeForLocation(e.getX(), e.getY());
    }

    public void mouseReleased(MouseEvent e) {
        maybeShowUp(e);
        // Undoes the hand cursor set while dragging.
        Autor.frame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    private void maybeShowUp(MouseEvent e) {
	DefaultMutableTreeNode closest;
        // Non-trigger presses and releases fall through with no effect here.
        if (e.isPopupTrigger()) {
	    closest = wizot.getClosestNodeForLocation(e.getX(), e.getY());
	    if (closest.getUserObject() instanceof TestTest) {
		popupMenus.showPopupMenu(PopupMenus.TEST_POPUP, e.getComponent(), e.getX(), e.getY());
	    }
	    if (closest.getUserObject() instanceof TestSection) {
		popupMenus.showPopupMenu(PopupMenus.SECTION_POPUP, e.getComponent(), e.getX(), e.getY());
	    }
	    if (closest.getUserObject() instanceof TestQuestion) {
		// Question nodes get one of four menus by qtype: TXT, INT and SEQ each have their own, any
		// other type gets the general question menu.
		if (((TestQuestion) closest.getUserObject()).qtype == TestQuestion.QUESTION_TXT) {
		    popupMenus.showPopupMenu(PopupMenus.QUESTION_TXT_POPUP, e.getComponent(), e.getX(), e.getY());
		} else if (((TestQuestion) closest.getUserObject()).qtype == TestQuestion.QUESTION_INT) {
		    popupMenus.showPopupMenu(PopupMenus.QUESTION_INT_POPUP, e.getComponent(), e.getX(), e.getY());
		} else if (((TestQuestion) closest.getUserObject()).qtype == TestQuestion.QUESTION_SEQ) {
		    popupMenus.showPopupMenu(PopupMenus.QUESTION_SEQ_POPUP, e.getComponent(), e.getX(), e.getY());
		} else {
		    popupMenus.showPopupMenu(PopupMenus.QUESTION_POPUP, e.getComponent(), e.getX(), e.getY());
		}
	    }
	    if (closest.getUserObject() instanceof TestResponse) {
		popupMenus.showPopupMenu(PopupMenus.RESPONSE_POPUP, e.getComponent(), e.getX(), e.getY());
	    }
        }
    }

    // mouseMotionListener
    public void mouseMoved(MouseEvent e) { }

    public void mouseDragged(MouseEvent e) {
        // Dragging is turned off entirely by the dragNdrop setting, leaving the cursor unchanged.
        if (!IniValues.getInstance().dragNdrop) {
            return;
        }
        Autor.frame.setCursor(new Cursor(Cursor.HAND_CURSOR));
        JTree tree = this.wizot.getTree();

        // dont't drag around the tree root
        if (tree.getLastSelectedPathComponent() == null) {
            return;
        }

        if (((DefaultMutableTreeNode) tree.getLastSelectedPathComponent()).getUserObject() instanceof TestTest) {
            return;
        }

        DefaultMutableTreeNode TargetNode = this.wizot.getClosestNodeForLocation(e.getX(), e.getY());

        // dont's drag around unselected leaves
        if (draggedNode == null) {
            return;
        }
        // Pointer still over the pressed node, so there is nowhere to move yet.
        if (draggedNode.equals(TargetNode)) {
            return;
        }

        // questions are only dragged onto other questions
        if (draggedNode.getUserObject() instanceof TestQuestion &&
                (!(TargetNode.getUserObject() instanceof TestQuestion))) {
            return;
        }
        // drag sections around in the test
        if (draggedNode.getUserObject() instanceof TestSection &&
                (!(TargetNode.getUserObject() instanceof TestSection))) {
            return;
        }
        // Direction comes only from the vertical offset: pressing at y=40 and dragging to y=55
        // sends "move down", dragging to y=30 sends "move up", and equal y sends nothing.
        if (e.getY() > startY) {
            this.wizot.handleAction(new ActionEvent(this, ActionEvent.ACTION_FIRST + 1, "move down"), draggedNode);
        }
        if (e.getY() < startY) {
            this.wizot.handleAction(new ActionEvent(this, ActionEvent.ACTION_FIRST + 1, "move up"), draggedNode);
        }

        // Rebases the start point on the selected row's centre so the next drag event measures
        // from where that row is now rather than from the press point.
        startY = (int) tree.getPathBounds(tree.getSelectionPath()).getCenterY();
        startX = (int) tree.getPathBounds(tree.getSelectionPath()).getCenterX();
    }

}
