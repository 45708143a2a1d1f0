package com.ralnono.edoceo.autor.wizard.wizresources;

import com.ralnono.edoceo.autor.Autor;
import com.ralnono.edoceo.autor.basic.Resource;
import com.ralnono.edoceo.autor.basic.ResourceChapter;
import com.ralnono.edoceo.autor.basic.ResourceCourse;
import com.ralnono.edoceo.autor.basic.ResourceTest;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * This class draws items in resources tree.
 * <p>
 * Custom icons draws for resources: test, empty chapter, and multichap.
 */
public class ResourcesTreeCellRenderer extends DefaultTreeCellRenderer {
    
    ImageIcon testIcon;
    ImageIcon emptyChapterIcon;
    ImageIcon multiChapterIcon;
    
    public ResourcesTreeCellRenderer() {
        testIcon = new ImageIcon("com/ralnono/edoceo/autor/images/test.gif");
        emptyChapterIcon = new ImageIcon("com/ralnono/edoceo/autor/images/empty_chapter.gif");
        multiChapterIcon = new ImageIcon("com/ralnono/edoceo/autor/images/multi_chapter.gif");
    }
    
    /**
     * Draws root resource without icon.
     * Other items get a tooltip with their item number.
     * Test elements are drawn as test icon.
     * Chapters without children are drawn as empty chapter icons.
     * Chapters with subchapters are drawn as nodes with multichap icons.
     */
    public Component getTreeCellRendererComponent(JTree tree, Object value, 
                    boolean sel, boolean expanded, boolean leaf, 
                    int row, boolean hasFocus) {
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, 
                                                row, hasFocus);
        // The component is reused for every row, so the tooltip is cleared first. Otherwise the
        // root would keep the previous row's tooltip.
        setToolTipText(null);
        if(isRoot(value)) {
            setIcon(null);
        } else {
            try {
                DefaultMutableTreeNode tmpNode = (DefaultMutableTreeNode) value;
                // The item number is the part of the identifier after its first four characters,
                // plus one. For example, a suffix of "7" gives item 8.
                int itemNo = Integer.parseInt(((Resource)tmpNode.getUserObject()).identifier.substring(4)) + 1;
                setToolTipText(com.ralnono.edoceo.autor.Autor.
                                getLocalize("polozka.") + itemNo);
            } catch (Exception e) {}
            // A chapter with no children gets the empty chapter icon. Pages keep the default leaf
            // icon.
            if(leaf) {
                if (isTest(value))
                    setIcon(testIcon);
                else if (isChapter(value))
                    setIcon(emptyChapterIcon);
            } else {
                if (isChapter(value)) {
                    ResourceChapter tmpRes = 
                        (ResourceChapter) (((DefaultMutableTreeNode)value).getUserObject());
                    // A chapter that has children but no subchapters keeps the default folder
                    // icon.
                    if(tmpRes.hasSubchapters())
                        setIcon(multiChapterIcon);
                }
            }
        }
        return this;
    }
    
    /**
     * Value is root (course, not chapter)?
     */
    protected boolean isRoot(Object value) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
        // In this tree the root is recognized by its ResourceCourse user object, not a String.
        return (node.getUserObject() instanceof ResourceCourse);
    }
    
    /**
     * Is value is test?
     */
    protected boolean isTest(Object value) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
        return (node.getUserObject() instanceof ResourceTest);
    }
    
    /**
     * Is value chapter (and not page)?
     */
    protected boolean isChapter(Object value) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
        return (node.getUserObject() instanceof ResourceChapter);
    }
}
