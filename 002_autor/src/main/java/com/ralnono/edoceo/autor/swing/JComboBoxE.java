/*
 * A combo box whose getSelectedItem returns an empty string instead of null, so callers can cast
 * and use it without a null check; isSomethingSelected still tells an empty selection apart.
 */
package com.ralnono.edoceo.autor.swing;

import java.util.Vector;

import javax.swing.JComboBox;

public class JComboBoxE extends JComboBox {
    
    public JComboBoxE(Vector v) {
        super(v);
    }

    public JComboBoxE(Object[] o) {
        super(o);
    }
    
    public Object getSelectedItem() {
        Object o = super.getSelectedItem();
        if (o == null) return "";
        return o;
    }

    public boolean isSomethingSelected() {
        if (super.getSelectedItem() != null) return true;
        return false;
    }

}
