/*
 * Base for question-part editor panels. The constructor builds one JPanel laid out by the gridbag
 * field. Subclasses add their widgets to it, fill them from a TestItem in setData, and copy the
 * widget values back in toTestItem. getComponentsForData loads the data first, then hands out the
 * same panel that getComponents returns.
 */
package com.ralnono.edoceo.autor.visual.test;

import com.ralnono.edoceo.autor.basic.TestItem;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

/******************************************************************************
 * Abstract panel for any component of Question                               *
 ******************************************************************************/

abstract public class VTComponent {
    protected TestItem item;
    protected static int maxident;
    protected JComponent pane;
    protected GridBagLayout gridbag = new GridBagLayout();
    protected GridBagConstraints gbc = new GridBagConstraints();

    public VTComponent() {

        // The panel is built once per editor and reused for every item shown in it.
        this.pane = new JPanel(gridbag);
        pane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    }

/******************************************************************************
 * Sets Question data in this component
 ******************************************************************************/
    abstract public void setData(TestItem somequestion);

/******************************************************************************
 * Returns components with data
 ******************************************************************************/
    public JComponent getComponentsForData(TestItem question) {
        // Loading first means the caller receives the panel already showing this question.
        setData(question);
        return pane;
    }

/******************************************************************************
 * Returns components without data
 ******************************************************************************/
    public JComponent getComponents() {
        return pane;
    }

    /**
     * Implementations copy the widget values back into the item last given to setData.
     */
    abstract public TestItem toTestItem();

}
