/*
 * Check boxes that take the text field font and toggle when Enter is released while they have
 * focus; both constructors install the same listener.
 */
package com.ralnono.edoceo.autor.swing;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

public class JCheckBoxE extends JCheckBox {

    public JCheckBoxE(String label) {
        super(label);
        // The font comes from a fresh JTextField, so the label uses the current look and feel's
        // text field font.
        this.setFont(new JTextField().getFont());
        addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent k) {
                if (k.getKeyCode()==KeyEvent.VK_ENTER) {
                    ((JCheckBox)k.getSource()).doClick();
                }
            }
        });
    }

    public JCheckBoxE(String label, boolean state) {
        super(label, state);
        this.setFont(new JTextField().getFont());
        addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent k) {
                if (k.getKeyCode()==KeyEvent.VK_ENTER) {
                    ((JCheckBox)k.getSource()).doClick();
                }
            }
        });
    }
}
