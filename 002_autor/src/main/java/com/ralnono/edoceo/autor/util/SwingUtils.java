package com.ralnono.edoceo.autor.util;

import javax.swing.JComboBox;

/**
 * Small helpers for Swing components.
 */
public class SwingUtils {

    /**
     * Index of the first item that equals value, or -1 when no item does.
     */
    public static int getIndexByValue(JComboBox combo, Object value) {
        for (int i = 0; i < combo.getItemCount(); i++) {
            if (combo.getItemAt(i).equals(value)) return i;
        }
        return -1;
    }
}
