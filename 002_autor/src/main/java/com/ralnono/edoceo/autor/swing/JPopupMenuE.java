package com.ralnono.edoceo.autor.swing;

import java.awt.Component;

import javax.swing.JPopupMenu;

/**
 * Popup menu that remembers where it was shown, so a menu item can find the tree node it was
 * opened on.
 */
public class JPopupMenuE extends JPopupMenu {

    private int originX;
    private int originY;

    public void show(Component invoker, int x, int y) {
        originX = x;
        originY = y;
        super.show(invoker, x, y);
    }

    /**
     * x of the last show, in the invoker's coordinates.
     */
    public int getOriginX() {
        return originX;
    }

    public int getOriginY() {
        return originY;
    }
}
