/*
 * A text area that takes the text field font and uses Tab to move focus instead of inserting a
 * tab: Tab goes to the next component and Shift+Tab to the previous one. Consuming the event keeps
 * the area from also inserting the tab character.
 */
package com.ralnono.edoceo.autor.swing;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.FocusManager;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class JTextAreaE  extends JTextArea {
    public JTextAreaE(String text) {
        super(text);
        this.setFont(new JTextField().getFont());
        addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent k) {
                // The modifier test is exact, so Tab with any other modifiers, such as Ctrl+Tab or
                // Ctrl+Shift+Tab, also moves focus forward.
                if (k.getKeyCode() == KeyEvent.VK_TAB && k.getModifiers() != KeyEvent.SHIFT_MASK) {
                    FocusManager.getCurrentManager().focusNextComponent((Component)k.getSource());
                    k.consume();
                }
                if (k.getKeyCode() == KeyEvent.VK_TAB && k.getModifiers() == KeyEvent.SHIFT_MASK) {
                    FocusManager.getCurrentManager().focusPreviousComponent((Component)k.getSource());
                    k.consume();
                }
            }
        });
    }

    /**
     * Installs the same listener as the first constructor, for an empty area of the given size.
     */
    public JTextAreaE(int rows, int cols) {
        super(rows, cols);
        this.setFont(new JTextField().getFont());
        addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent k) {
                if (k.getKeyCode() == KeyEvent.VK_TAB && k.getModifiers() != KeyEvent.SHIFT_MASK) {
                    FocusManager.getCurrentManager().focusNextComponent((Component)k.getSource());
                    k.consume();
                }
                if (k.getKeyCode() == KeyEvent.VK_TAB && k.getModifiers() == KeyEvent.SHIFT_MASK) {
                    FocusManager.getCurrentManager().focusPreviousComponent((Component)k.getSource());
                    k.consume();
                }
            }
        });
    }
 }
