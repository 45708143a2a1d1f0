/*
 * A text field that keeps only digits and spaces from typed or pasted input, beeping for each
 * character it drops, and reads and writes its content as an int through StringUtils.
 */
package com.ralnono.edoceo.autor.swing;

import com.ralnono.edoceo.autor.util.StringUtils;

import java.awt.Toolkit;
import java.text.NumberFormat;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class JNumberFieldE extends JTextFieldE {
    private Toolkit toolkit = Toolkit.getDefaultToolkit();
    private NumberFormat integerFormatter;

    public JNumberFieldE() {
    }

    public JNumberFieldE(int value) {
        super(String.valueOf(value));
        setValue(value);
    }

    public JNumberFieldE(int value, int columns) {
        super(String.valueOf(value), columns);
        setValue(value);
    }

    /**
     * How spaces and empty text turn into a number is left to StringUtils.parseInt.
     */
    public int getValue() {
        return StringUtils.parseInt(super.getText());
    }

    public void setValue(int value) {
        super.setText(String.valueOf(value));
    }

    /**
     * Text set from code passes through StringUtils.ensureNumberFormat, and the document filter
     * below still drops anything but digits and spaces.
     */
    public void setText(String text) {
        super.setText(StringUtils.ensureNumberFormat(text));
    }

    public void setText(int text) {
        super.setText(StringUtils.ensureNumberFormat(Integer.toString(text)));
    }

    /**
     * Called while the JTextField is being constructed, so the initial text also goes through the
     * filter.
     */
    protected Document createDefaultModel() {
        return new WholeNumberDocument(this);
    }

    protected static class WholeNumberDocument extends PlainDocument {
        private final JNumberFieldE numberField;
        protected WholeNumberDocument(JNumberFieldE numberField) {
            this.numberField = numberField;
        }

        public void insertString(int offs, String str, AttributeSet a)
            throws BadLocationException {

            char[] source = str.toCharArray();
            char[] result = new char[source.length];
            int j = 0;

            // Kept characters are packed into result: for "12a 3", j ends at 4, "12 3" is inserted
            // and one beep sounds for the 'a'.
            for (int i = 0; i < result.length; i++) {
				if (Character.isDigit(source[i]) || source[i]==' ')
					result[j++] = source[i];
			    else {numberField.toolkit.beep();}
            }

            super.insertString(offs, new String(result, 0, j), a);
        }
    }
}
