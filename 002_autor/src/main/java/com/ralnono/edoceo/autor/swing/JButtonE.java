/*
 * A button that also clicks on Enter, but only when both the press and the release reach this
 * button, so an Enter pressed elsewhere and released here does not click.
 */
package com.ralnono.edoceo.autor.swing;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.JButton;

public class JButtonE extends JButton {
    
    /**
     * Set by an Enter press and cleared once the click fires.
     */
    boolean pressed = false;

    public JButtonE(String label) {
        super(label);
        addEnterListener();
    }

    public JButtonE(Icon icon) {
        super(icon);
        addEnterListener();
    }
    
    private void addEnterListener() {
        this.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent k) {
                if (k.getKeyCode() == KeyEvent.VK_ENTER)
                    pressed = true;
            }
            public void keyReleased(KeyEvent k) {
                if (pressed && k.getKeyCode() == KeyEvent.VK_ENTER) {
                    ((JButton)k.getSource()).doClick();
                    pressed = false;
                }
            }
        });
    }
 }
