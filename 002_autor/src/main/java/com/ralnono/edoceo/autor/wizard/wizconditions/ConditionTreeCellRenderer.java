package com.ralnono.edoceo.autor.wizard.wizconditions;

import com.ralnono.edoceo.autor.basic.Condition;

import java.awt.Component;
import java.util.Enumeration;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * This class draws items in conditions tree.
 * <p>
 * Custom icons draws for resources: checked (condition exists), test,
 *  empty chapter, and multichap (has subchapters).
 */
public class ConditionTreeCellRenderer  extends DefaultTreeCellRenderer {
    
    ImageIcon checkedIcon;
    ImageIcon emptyChapterIcon;
    ImageIcon testIcon;
    ImageIcon multiChapterIcon;
    
    public ConditionTreeCellRenderer() {
        super();
        checkedIcon = new ImageIcon("com/ralnono/edoceo/autor/images/right_answer.gif");
        emptyChapterIcon = new ImageIcon("com/ralnono/edoceo/autor/images/empty_chapter.gif");
        testIcon = new ImageIcon("com/ralnono/edoceo/autor/images/test.gif");
        multiChapterIcon = new ImageIcon("com/ralnono/edoceo/autor/images/multi_chapter.gif");
    }
    
    /**
     * Draws root condition without icon.
     * Draws test elements as test icon.
     * Draws chapters that cannot have condition as empty chapter icons.
     * Draws chapters with condition as checked icon.
     * Chapters with subchapters are multichaps.
     */
    public Component getTreeCellRendererComponent(JTree tree, Object value, 
                    boolean sel, boolean expanded, boolean leaf, 
                    int row, boolean hasFocus) {
        // The base call sets text, colours and the default leaf or folder icon first. Branches
        // below that set no icon keep that default.
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, 
                                                row, hasFocus);
        // The renderer component is shared by every row, so the icon is set on each call,
        // including to null for the root.
        if(isRoot(value)) {
            setIcon(null);
        } else {
            if(leaf) {
                // The test check comes first, so a test node gets the test icon whatever its typ
                // is.
                if (isTest(value))
                    setIcon(testIcon);
                else if (cannotHaveCondition(value))
                    setIcon(emptyChapterIcon);
                else if (hasCondition(value))
                    setIcon(checkedIcon);
            } else {
                // A non-leaf chapter with no child of typ -1 keeps the default folder icon.
                if (hasSubChapter(value))
                    setIcon(multiChapterIcon);
            }
        }
        return this;
    }
    
    /**
     * Is value is test?
     */
    protected boolean isTest(Object value) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
        try {
            // 300 is the resource type of a test
            return (((Condition)node.getUserObject()).typ_resource == Condition.SOURCE_TEST); 
        } catch (ClassCastException ex) {
            return false;
        }
    }
    
    /**
     * Does this value have a condition?
     */
    protected boolean hasCondition(Object value) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
        try {
            // Only typ values other than -1 and 0 count as a condition. -1 means the node cannot
            // have one, and 0 means none is set.
            int typCond = ((Condition)node.getUserObject()).typ;
            return (typCond!=Condition.NOT_AVAILABLE && 
                    typCond!=Condition.NONE); 
        } catch (ClassCastException ex) {
            return false;
        }
    }
    
    /**
     * This value cannot have condition?
     */
    protected boolean cannotHaveCondition(Object value) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
        try {
            int typCond = ((Condition)node.getUserObject()).typ;
            return (typCond==Condition.NOT_AVAILABLE); 
        } catch (ClassCastException ex) {
            return false;
        }
    }
    
    /**
     * Value is root (course, not chapter)?
     */
    protected boolean isRoot(Object value) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
        // In this tree only the root carries a String user object. All other nodes carry a
        // Condition.
        return (node.getUserObject() instanceof String);
    }
    
    /**
     * Have chapter a subchapter?
     */
    protected boolean hasSubChapter(Object value) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
        Enumeration em = node.children();
        Condition tmpCond;
        while(em.hasMoreElements()) {
            DefaultMutableTreeNode tmpNode = 
                (DefaultMutableTreeNode) em.nextElement();
            // The cast is not guarded, so every child must hold a Condition. A node with no
            // children returns false.
            tmpCond = (Condition) tmpNode.getUserObject();
            if(tmpCond.typ==Condition.NOT_AVAILABLE)
                return true;
        }
        return false;
    }
}
