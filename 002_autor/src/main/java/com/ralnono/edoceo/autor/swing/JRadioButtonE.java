/*
 * Radio buttons that act as clicked when Enter is released while they have focus; both
 * constructors install the same listener, and unlike JButtonE no matching press is needed.
 */
package com.ralnono.edoceo.autor.swing;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JRadioButton;

public class JRadioButtonE extends JRadioButton {

    public JRadioButtonE(String label) {
        super(label);
        addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent k) {
                if (k.getKeyCode()==KeyEvent.VK_ENTER) {
                    ((JRadioButton)k.getSource()).doClick();
                }
            }
        });
    }


    public JRadioButtonE(String label, boolean selected) {
        super(label, selected);
        addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent k) {
                if (k.getKeyCode()==KeyEvent.VK_ENTER) {
                    ((JRadioButton)k.getSource()).doClick();
                }
            }
        });
    }
}
