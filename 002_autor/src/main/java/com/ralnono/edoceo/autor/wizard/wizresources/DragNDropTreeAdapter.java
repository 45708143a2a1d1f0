package com.ralnono.edoceo.autor.wizard.wizresources;

import com.ralnono.edoceo.autor.Autor;
import com.ralnono.edoceo.autor.basic.ResourceChapter;
import com.ralnono.edoceo.autor.basic.ResourceCourse;
import com.ralnono.edoceo.autor.basic.ResourcePage;
import com.ralnono.edoceo.autor.basic.ResourceTest;
import com.ralnono.edoceo.autor.config.IniValues;
import com.ralnono.edoceo.autor.wizard.WizResources;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * This class handles drag & drop movement of nodes (chapters, resources).
 * <p>
 * If mouse is pressed on node, this adapter stores this node for further
 *  references. While the mouse is dragged, move up/move down is executed
 *  on this stored node (this is hereby the node to be moved).
 */

public class DragNDropTreeAdapter extends MouseAdapter 
                                        implements MouseMotionListener {
    private DefaultMutableTreeNode draggedNode;    
    private int startY;
    private int startX;
    private WizResources wizres;
    private PopupMenus popupMenus;
    
    public DragNDropTreeAdapter(WizResources wizres) {
        this.wizres = wizres;
        popupMenus = new PopupMenus(wizres);
        draggedNode = null;
    }
    
    /**
     * Maybe show up popup. Store the start position and the node under
     *  the mouse for dragging.
     */
    public void mousePressed(MouseEvent e) {
        // Popup triggers arrive on press on some platforms and on release on others, so both
        // handlers check.
        maybeShowUp(e);
        startX = e.getX();
        startY = e.getY();
        // This is the node that every following drag step moves, until the next press.
        draggedNode = wizres.getClosestNodeForLocation(e.getX(), e.getY());
    }
    
    /**
     * Maybe show up popup and restore the default cursor.
     *
     * @see #mouseDragged(MouseEvent)            
     */
    public void mouseReleased(MouseEvent e) {
        maybeShowUp(e);
        // This resets the move cursor that mouseDragged sets.
        Autor.frame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Maybe show up popup menu? Maybe call or don't call.
     *  If menu is invoked on course node then course popup is called, etc.
     */
    private void maybeShowUp(MouseEvent e) {
        // The popup is chosen by the class of the node's user object. Other classes get no popup.
        if(e.isPopupTrigger() && wizres.isPopupEnabled()) {
            DefaultMutableTreeNode node = 
                wizres.getClosestNodeForLocation(e.getX(), e.getY());
            if(node.getUserObject() instanceof ResourceCourse)
                popupMenus.showPopupMenu(PopupMenus.ROOT_POPUP, 
                                               e.getComponent(), 
                                               e.getX(), e.getY());
            if(node.getUserObject() instanceof ResourceChapter)
                popupMenus.showPopupMenu(PopupMenus.CHAPTER_POPUP,
                                               e.getComponent(), 
                                               e.getX(), e.getY());
            if(node.getUserObject() instanceof ResourcePage)
                popupMenus.showPopupMenu(PopupMenus.PAGE_POPUP,
                                               e.getComponent(), 
                                               e.getX(), e.getY());
            if(node.getUserObject() instanceof ResourceTest)
                popupMenus.showPopupMenu(PopupMenus.TEST_POPUP,
                                               e.getComponent(), 
                                               e.getX(), e.getY());
        }
    }
    
    public void mouseMoved(MouseEvent e) {
    }
    
    /** 
     * Move node by using wizres.handleAction(..).
     */
    public void mouseDragged(MouseEvent e) {
        // With drag and drop turned off in the settings, dragging does nothing and the cursor
        // stays unchanged.
        if(IniValues.getInstance().dragNdrop == false)
            return;
        // The move cursor is set before the checks below, so even a drag that is rejected shows it
        // until release.
        Autor.frame.setCursor(new Cursor(Cursor.MOVE_CURSOR));
        if(wizres.getTree().getLastSelectedPathComponent()==null)
            return;
        // The course root cannot be moved.
        if(((DefaultMutableTreeNode)wizres.getTree().
           getLastSelectedPathComponent()).
            getUserObject() instanceof ResourceCourse)
            return;
        DefaultMutableTreeNode node = 
            wizres.getClosestNodeForLocation(e.getX(), e.getY());
        if(draggedNode==null)
            return;
        // No move happens while the pointer is still over the dragged node. Moving starts only
        // once it reaches another row.
        if(draggedNode.equals(node))
            return;
        // Each drag event moves the node at most one step. Direction is taken from startY, and
        // equal Y means no move.
        if(e.getY()>startY)
            wizres.handleAction(new ActionEvent(this,
                                                1002, 
                                                "move down"
                                                ),
                                draggedNode);
        if(e.getY()<startY)
            wizres.handleAction(new ActionEvent(this,
                                                    1002, 
                                                    "move up"
                                                    ),
                                    draggedNode);
        JTree tree = wizres.getTree();
        // The reference point is reset to the centre of the selected row after the step. The
        // pointer must pass beyond that row again before the next step.
        startY = (int)tree.getPathBounds(tree.getSelectionPath()).getCenterY();
        startX = (int)tree.getPathBounds(tree.getSelectionPath()).getCenterX();
    }  
}
