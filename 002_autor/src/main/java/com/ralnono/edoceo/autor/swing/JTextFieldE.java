/*
 * Text fields in which releasing Enter moves focus to the next component, with an optional limit
 * on text length.
 */
package com.ralnono.edoceo.autor.swing;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.FocusManager;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class JTextFieldE extends JTextField {

    public JTextFieldE() {
        super();
        activateEnter();
    }
    public JTextFieldE(String text, int cols) {
        super(text,cols);
        activateEnter();
    }
    public JTextFieldE(int cols) {
        super(cols);
        activateEnter();
    }
    public JTextFieldE(String text) {
        super(text);
        activateEnter();
    }

    private void activateEnter() {
        // Focus moves on the key release, not the press.
        addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent k) {
                if (k.getKeyCode() == KeyEvent.VK_ENTER) {
                    k.consume();
                    FocusManager.getCurrentManager().focusNextComponent((Component)k.getSource());
                }
            }
        });
    }
    
    /**
     * Replaces the document, so text already in the field is dropped; later text set above the
     * limit keeps only its first length characters.
     */
    public void setMaximumTextLength(int length) {
        setDocument(new LengthRestrictedPlainDocument(this, length));
    }
    
    private static class LengthRestrictedPlainDocument extends PlainDocument {
        private int maxlength;
        private final JTextFieldE textField; 
        public LengthRestrictedPlainDocument(JTextFieldE textField, int maxlength) {
            this.textField = textField;
            this.maxlength = maxlength;
        }
        
        /**
         * The limit counts the text already present, so an insert into a full document adds
         * nothing.
         */
        public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
            // The limit is measured against the current document length. With maxlength 5 and
            // 3 characters present, inserting "abcd" keeps only "ab".
            String result = String.copyValueOf(str.toCharArray(), 0, Math.min(str.length(), Math.max(0, maxlength-getLength())));
            super.insertString(offs, result, a);
        }
    }
}
