/*
 * Builds four fixed popup menus once, one each for the course, chapter, page and test nodes of the
 * resources tree, and registers itself as the listener of every item. showPopupMenu opens the menu
 * matching a type constant at a given point of a component. When an item is chosen,
 * actionPerformed takes a location from that item's parent menu, finds the closest tree node to it
 * through WizResources, and passes the event and node to WizResources.handleAction. The action
 * command strings set here are what handleAction receives inside the event.
 */
package com.ralnono.edoceo.autor.wizard.wizresources;

import com.ralnono.edoceo.autor.Autor;
import com.ralnono.edoceo.autor.swing.JPopupMenuE;
import com.ralnono.edoceo.autor.wizard.WizResources;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * This class controls and creates pupup menus on wizard nodes.
 * Popup menu differs with node type.
 */

public class PopupMenus implements ActionListener {
    /**
     * Menu type codes for showPopupMenu; any other value matches no case there, so no menu is
     * shown.
     */
    public static final int ROOT_POPUP = 1;
    public static final int CHAPTER_POPUP = 2; 
    public static final int PAGE_POPUP = 3;
    public static final int TEST_POPUP = 4;

    private WizResources wizres;
    /**
     * The menus are created once in the constructor and reused for every showing, so their items
     * and listeners stay fixed for the life of this object.
     */
    private JPopupMenuE rootPopup, chapterPopup;
    private JPopupMenuE pagePopup, testPopup;
    
    public PopupMenus(WizResources wizres) {
        this.wizres = wizres;

        // A single variable is reused for each new item; each item is added to its menu before the
        // variable is reassigned.
        JMenuItem menuItem;
        /*
         * Root popup.
         */
        rootPopup = new JPopupMenuE();
        // The label comes from Autor.getLocalize, but the action command is the fixed string that
        // handleAction gets, so the same command in the root and chapter menus differs only by the
        // node found for the click.
        menuItem = new JMenuItem(Autor.getLocalize("pridej.kapitolu")); 
        menuItem.setActionCommand("insert chapter");
        menuItem.addActionListener(this);
        rootPopup.add(menuItem);
        menuItem = new JMenuItem(Autor.getLocalize("pridej.stranku"));
        menuItem.setActionCommand("insert page");
        menuItem.addActionListener(this);
        rootPopup.add(menuItem);
        menuItem = new JMenuItem(Autor.getLocalize("pridej.test"));
        menuItem.setActionCommand("insert test");
        menuItem.addActionListener(this);
        rootPopup.add(menuItem);
        rootPopup.addSeparator();
        menuItem = new JMenuItem(Autor.getLocalize("pridej.nekolik.kapitol"));
        menuItem.setActionCommand("insert multiple chapter");
        menuItem.addActionListener(this);
        rootPopup.add(menuItem);
        menuItem = new JMenuItem(Autor.getLocalize("pridej.nekolik.stranek"));
        menuItem.setActionCommand("insert multiple page");
        menuItem.addActionListener(this);
        rootPopup.add(menuItem);
        menuItem = new JMenuItem(Autor.getLocalize("pridej.nekolik.testu"));
        menuItem.setActionCommand("insert multiple test");
        menuItem.addActionListener(this);
        rootPopup.add(menuItem);

        /*
         * 'Chapter' popup.
         */
        chapterPopup = new JPopupMenuE();
        // The chapter, page and test menus all use the command "delete"; only the node passed
        // along with it tells which kind is removed.
        menuItem = new JMenuItem(Autor.getLocalize("odeber.kapitolu"));
        menuItem.setActionCommand("delete");
        menuItem.addActionListener(this);
        chapterPopup.add(menuItem);
        chapterPopup.addSeparator();
        menuItem = new JMenuItem(Autor.getLocalize("pridej.kapitolu")); 
        menuItem.setActionCommand("insert chapter");
        menuItem.addActionListener(this);
        chapterPopup.add(menuItem);
        menuItem = new JMenuItem(Autor.getLocalize("pridej.stranku"));
        menuItem.setActionCommand("insert page");
        menuItem.addActionListener(this);
        chapterPopup.add(menuItem);
        menuItem = new JMenuItem(Autor.getLocalize("pridej.test")); 
        menuItem.setActionCommand("insert test");
        menuItem.addActionListener(this);
        chapterPopup.add(menuItem);
        chapterPopup.addSeparator();
        menuItem = new JMenuItem(Autor.getLocalize("pridej.nekolik.kapitol"));
        menuItem.setActionCommand("insert multiple chapter");
        menuItem.addActionListener(this);
        chapterPopup.add(menuItem);
        menuItem = new JMenuItem(Autor.getLocalize("pridej.nekolik.stranek"));
        menuItem.setActionCommand("insert multiple page");
        menuItem.addActionListener(this);
        chapterPopup.add(menuItem);
        menuItem = new JMenuItem(Autor.getLocalize("pridej.nekolik.testu"));
        menuItem.setActionCommand("insert multiple test");
        menuItem.addActionListener(this);
        chapterPopup.add(menuItem);

        /*
         * 'Page' popup.
         */
        pagePopup = new JPopupMenuE();
        menuItem = new JMenuItem(Autor.getLocalize("odeber.stranku"));
        menuItem.setActionCommand("delete");
        menuItem.addActionListener(this);
        pagePopup.add(menuItem);

        /*
         * 'Test' popup.
         */
        testPopup = new JPopupMenuE();
        menuItem = new JMenuItem(Autor.getLocalize("odeber.test"));
        menuItem.setActionCommand("delete");
        menuItem.addActionListener(this);
        testPopup.add(menuItem);
    }
    
    /**
     * Menu action performed.
     * <P>Send selected action to wizres.
     */
    public void actionPerformed(ActionEvent e) {
        // The casts hold because every item built in the constructor is added directly to one of
        // the four JPopupMenuE menus; a source of any other kind would throw ClassCastException
        // here.
        int x = ((JPopupMenuE)((JMenuItem)e.
            getSource()).
            getParent()).
            getOriginX();
        int y = ((JPopupMenuE)((JMenuItem)e.
            getSource()).
            getParent()).
            getOriginY();
        // The node is looked up again from the menu's stored coordinates rather than kept from
        // when the menu was opened.
        DefaultMutableTreeNode node;
        node = wizres.getClosestNodeForLocation(x, y);
        wizres.handleAction(e, node);
    }    
    
    /**
     * Show up popup menu. Various popups differs.
     */    
    public void showPopupMenu(int menuType, Component forComponent,
                              int locationX, int locationY) {
        // There is no default branch, so an unknown menuType silently does nothing.
        switch (menuType) {
            case ROOT_POPUP:
                rootPopup.show(forComponent, locationX, locationY);
                break;
            case CHAPTER_POPUP:
                chapterPopup.show(forComponent, locationX, locationY);
                break;
            case PAGE_POPUP:
                pagePopup.show(forComponent, locationX, locationY);
                break;
            case TEST_POPUP:
                testPopup.show(forComponent, locationX, locationY);
                break;
        }
    }
}
