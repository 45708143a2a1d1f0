/*
 * Shows each TestSectionRandomPart in a Vector as one editable table row with four integer cells:
 * low index, high index, number of questions and minimum score. getValueAt reads the part's fields
 * directly. isCellEditable opens a cell only once the cell to its left is nonzero. setValueAt
 * checks input against the child count of the node selected in the wizard tree, then writes it
 * back into the part. Editing therefore needs a tree selection.
 */
package com.ralnono.edoceo.autor.visual.test;

import com.ralnono.edoceo.autor.Autor;
import com.ralnono.edoceo.autor.basic.TestSectionRandomPart;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/******************************************************************************
 * This is table model for table of random QItem parts of one TestSection     *
 ******************************************************************************/

public class RandomPartsTableModel extends AbstractTableModel {
    /**
     * The order matches the column numbers used in getValueAt and setValueAt, and getColumnName
     * indexes this array directly.
     */
    private final String[] columnNames = {Autor.getLocalize("od"), "Do", Autor.getLocalize("pocet.otazek"), Autor.getLocalize("minimum....")}; //I18N
    /**
     * Held by reference, so edits made through setValueAt change the caller's part objects.
     */
    private Vector parts;

    public RandomPartsTableModel(Vector parts) {
        this.parts = parts;
    }

    @Override
    public int getColumnCount() {
        return 4;
    }

    @Override
    public int getRowCount() {
        return parts.size();
    }

    @Override
    public String getColumnName(int col) {
        return columnNames[col];
    }

    @Override
    public Object getValueAt(final int row, final int col) {
        switch (col) {
            case 0:
                // Each cell is boxed fresh from the part's field. The cast assumes every element
                // of parts is a TestSectionRandomPart.
                return new Integer(((TestSectionRandomPart) (parts.get(row))).lowindex);
            case 1:
                return new Integer(((TestSectionRandomPart) (parts.get(row))).highindex);
            case 2:
                return new Integer(((TestSectionRandomPart) (parts.get(row))).questions);
            case 3:
                return new Integer(((TestSectionRandomPart) (parts.get(row))).minscore);
            default:
                return null;
        }
    }

    /**
     * Lazily filled cache of the Integer class, shared by all instances.
     */
    static Class integerClass = null;

    @Override
    public Class getColumnClass(int col) {
        // Every column reports Integer, so the table renders and edits all four cells as numbers.
        Class c = integerClass;

        if (c == null) {
            try {
                c = Class.forName("java.lang.Integer");
            }
            catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            integerClass = c;
        }
        return c;
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        // A cell stays locked while the cell to its left is 0. The high index cannot be entered
        // before a low index, and the count cannot be entered before a high index. Column 0 is
        // always editable.
        if (col > 0 && ((Integer) (getValueAt(row, col - 1))).intValue() == 0) {
            return false;
        }
        return true;
    }

    @Override
    public void setValueAt(Object value, int row, int col) {

        if (value instanceof Integer) {
            int i = ((Integer) value).intValue();
            // The selected tree node's child count is taken as the number of questions available,
            // and it is the upper bound for both indexes.
            TreePath tp = Autor.wiztest.getTree().getSelectionPath();
            int numOfQuestions = ((DefaultMutableTreeNode) tp.getLastPathComponent()).getChildCount();

            TestSectionRandomPart tsrp = ((TestSectionRandomPart) (parts.get(row)));

            switch (col) {
                case 0: // lowindex
                    // The low index must lie in 1..numOfQuestions. With no high index yet, it is
                    // stored as is. Otherwise the count is cut to the new span: with high 5 and
                    // count 4, a new low of 3 gives a span of 5-3+1 = 3, so the count becomes 3.
                    if ((i > 0) && (i <= numOfQuestions)) {
                        if (tsrp.highindex == 0) {
                            tsrp.lowindex = i;
                        } else {
                            if (i < tsrp.highindex) {
                                if (tsrp.questions > tsrp.highindex - i + 1) {
                                    tsrp.questions = tsrp.highindex - i + 1;
                                }
                                tsrp.lowindex = i;
                            } else {
                                // A low index at or above the high index collapses the range to
                                // the single high position, which holds at most one question.
                                tsrp.lowindex = tsrp.highindex;
                                if (tsrp.questions > 1) {
                                    tsrp.questions = 1;
                                }
                            }
                        }
                    } else {
                        // Out-of-range input falls back to the first question.
                        tsrp.lowindex = 1;
                    }
                    break;
                case 1: // highindex
                    if ((i > 0) && (i <= numOfQuestions)) {
                        // A high index below the low index collapses the range to the low position
                        // and caps the count at 1. Otherwise the count is cut to i - lowindex + 1:
                        // with low 2 and count 5, a new high of 4 gives a count of 3.
                        if (i < tsrp.lowindex) {
                            tsrp.highindex = tsrp.lowindex;
                            if (tsrp.questions > 1) {
                                tsrp.questions = 1;
                            }
                        } else {
                            if (tsrp.questions > i - tsrp.lowindex + 1) {
                                tsrp.questions = i - tsrp.lowindex + 1;
                            }
                            tsrp.highindex = i;
                        }
                    } else {
                        // Out-of-range input extends the range to the last available question.
                        tsrp.highindex = numOfQuestions;
                    }
                    break;
                case 2: // questions
                    // The count is capped at the size of the current range, so low 3 and high 6
                    // allow at most 4.
                    if (i > tsrp.highindex - tsrp.lowindex + 1) {
                        tsrp.questions = tsrp.highindex - tsrp.lowindex + 1;
                    } else {
                        tsrp.questions = i;
                    }
                    break;
                case 3: // minscore
                    // Only values from 0 to 100 are stored. Any other value leaves minscore
                    // unchanged.
                    if ((i >= 0) && (i <= 100)) {
                        tsrp.minscore = i;
                    } else {
                        i = 0;
                    }
                    break;
            }
            fireTableCellUpdated(row, col);
        } else {
            // Non-Integer input is reported on standard output and leaves the part untouched.
            System.out.println("Cannot insert non-integer value into table: " + (value == null ? "null" : value.getClass().getName())); // Debug
        }
    }

}
