/*
 * Builds the tree's right-click menus, one per kind of test node, and turns a menu choice into an
 * action on the node under the menu. Every item carries an action command string and reports to
 * this object, which finds the tree node nearest the point where the menu was opened and hands the
 * event and node to the WizTest. Callers pick a menu with one of the integer type constants; the
 * same command, such as "delete", appears in several menus and is told apart only by the node it
 * is applied to.
 */
package com.ralnono.edoceo.autor.wizard.wiztest;

import com.ralnono.edoceo.autor.Autor;
import com.ralnono.edoceo.autor.swing.JPopupMenuE;
import com.ralnono.edoceo.autor.wizard.WizTest;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.tree.DefaultMutableTreeNode;

/**
   Description: Popup menus edit
 */

public class PopupMenus implements ActionListener {
    /**
     * Menu selectors passed to showPopupMenu; the values only need to be distinct and match the
     * switch cases below.
     */
    public static final int TEST_POPUP = 1;
    public static final int SECTION_POPUP = 2;
    public static final int QUESTION_POPUP = 3;
    public static final int QUESTION_TXT_POPUP = 4;
    public static final int RESPONSE_POPUP = 5;
    public static final int QUESTION_INT_POPUP = 6;
    public static final int QUESTION_SEQ_POPUP = 7;
    private WizTest wizot;
    private JPopupMenuE testPopup;
    private JPopupMenuE sectionPopup;
    private JPopupMenuE questionPopup;
    private JPopupMenuE questionTxtPopup;
    private JPopupMenuE questionIntPopup;
    private JPopupMenuE questionSeqPopup;
    private JPopupMenuE responsePopup;

    /**
     * All menus are built once here and reused on every popup; labels come from localization keys,
     * commands are fixed strings read by handleAction.
     */
    public PopupMenus(WizTest w) {
        // One variable is reused for each item, so each item must be added to its menu before it
        // is reassigned.
        JMenuItem menuItem;

        this.wizot = w;

        // the test popup menu
        this.testPopup = new JPopupMenuE();
        menuItem = new JMenuItem(Autor.getLocalize("pridej.sekci"));
        menuItem.setActionCommand("insert section");
        menuItem.addActionListener(this);
        this.testPopup.add(menuItem);

        // the section popup menu
        this.sectionPopup = new JPopupMenuE();
        menuItem = new JMenuItem(Autor.getLocalize("odeber.sekci"));
        menuItem.setActionCommand("delete");
        menuItem.addActionListener(this);
        this.sectionPopup.add(menuItem);
        menuItem = new JMenuItem(Autor.getLocalize("pridej.otazku"));
        menuItem.setActionCommand("insert question");
        menuItem.addActionListener(this);
        this.sectionPopup.add(menuItem);
        menuItem = new JMenuItem(Autor.getLocalize("pridej.nekolik.otazek"));
        menuItem.setActionCommand("insert multiple question");
        menuItem.addActionListener(this);
        this.sectionPopup.add(menuItem);


        // the question text popup menu
        this.questionTxtPopup = new JPopupMenuE();
        menuItem = new JMenuItem(Autor.getLocalize("odeber.otazku"));
        menuItem.setActionCommand("delete");
        menuItem.addActionListener(this);
        this.questionTxtPopup.add(menuItem);

        // the question popup menu
        this.questionPopup = new JPopupMenuE();
        menuItem = new JMenuItem(Autor.getLocalize("odeber.otazku"));
        menuItem.setActionCommand("delete");
        menuItem.addActionListener(this);
        this.questionPopup.add(menuItem);
        menuItem = new JMenuItem(Autor.getLocalize("pridej.odpoved"));
        menuItem.setActionCommand("insert response");
        menuItem.addActionListener(this);
        this.questionPopup.add(menuItem);
        menuItem = new JMenuItem(Autor.getLocalize("pridej.nekolik.odpovedi"));
        menuItem.setActionCommand("insert multiple response");
        menuItem.addActionListener(this);
        this.questionPopup.add(menuItem);

        // the question int popup menu
        this.questionIntPopup = new JPopupMenuE();
        menuItem = new JMenuItem(Autor.getLocalize("odeber.otazku"));
        menuItem.setActionCommand("delete");
        menuItem.addActionListener(this);
        this.questionIntPopup.add(menuItem);
        menuItem = new JMenuItem(Autor.getLocalize("pridej.odpoved"));
        menuItem.setActionCommand("insert response");
        menuItem.addActionListener(this);
        this.questionIntPopup.add(menuItem);

        // the question seq popup menu
        this.questionSeqPopup = new JPopupMenuE();
        menuItem = new JMenuItem(Autor.getLocalize("odeber.otazku"));
        menuItem.setActionCommand("delete");
        menuItem.addActionListener(this);
        this.questionSeqPopup.add(menuItem);

        // the response popup menu
        this.responsePopup = new JPopupMenuE();
        menuItem = new JMenuItem(Autor.getLocalize("odeber.odpoved"));
        menuItem.setActionCommand("delete");
        menuItem.addActionListener(this);
        this.responsePopup.add(menuItem);
    }

    public void actionPerformed(ActionEvent e) {
	DefaultMutableTreeNode qustionnode;
	// The item's parent is the JPopupMenuE it was added to, and its stored origin is where the
	// menu was shown, so the node is located again from that point rather than from the tree
	// selection.
	int evX = ((JPopupMenuE) ((JMenuItem) e.getSource()).getParent()).getOriginX();
	int evY = ((JPopupMenuE) ((JMenuItem) e.getSource()).getParent()).getOriginY();
	qustionnode = wizot.getClosestNodeForLocation(evX, evY);
	// The event keeps its action command, so handleAction sees e.g. "insert question" together
	// with the section node it applies to.
	wizot.handleAction(e, qustionnode);
    }

    public void showPopupMenu(int menuType, Component forComponent, int locationX, int locationY) {
        // A menuType matching no constant shows nothing.
        switch (menuType) {
        case PopupMenus.TEST_POPUP:
            this.testPopup.show(forComponent, locationX, locationY);
            break;
        case PopupMenus.SECTION_POPUP:
            this.sectionPopup.show(forComponent, locationX, locationY);
            break;
        case PopupMenus.QUESTION_POPUP:
            this.questionPopup.show(forComponent, locationX, locationY);
            break;
        case PopupMenus.QUESTION_TXT_POPUP:
            this.questionTxtPopup.show(forComponent, locationX, locationY);
            break;
        case PopupMenus.RESPONSE_POPUP:
            this.responsePopup.show(forComponent, locationX, locationY);
            break;
        case PopupMenus.QUESTION_INT_POPUP:
            this.questionIntPopup.show(forComponent, locationX, locationY);
            break;
        case PopupMenus.QUESTION_SEQ_POPUP:
            this.questionSeqPopup.show(forComponent, locationX, locationY);
            break;
        }

    }
}
