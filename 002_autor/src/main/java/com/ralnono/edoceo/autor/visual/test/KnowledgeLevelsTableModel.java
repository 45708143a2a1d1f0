package com.ralnono.edoceo.autor.visual.test;

import com.ralnono.edoceo.autor.Autor;
import com.ralnono.edoceo.autor.basic.TestSectionKnowledgeLevel;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Table of score ranges for a section. Rows are the TestSectionKnowledgeLevel objects in the given
 * vector, and edits write straight into them.
 */
public class KnowledgeLevelsTableModel extends AbstractTableModel{

  private final String[] columnNames = { Autor.getLocalize("od...."), Autor.getLocalize("do....") , Autor.getLocalize("komentar")};
  private Vector parts;  // of TestSectionKnowledgeLevel

  public KnowledgeLevelsTableModel(Vector p){
    parts = p;
  }

  /**
   * Must match the length of columnNames.
   */
  public int getColumnCount(){ return 3; }

  public int getRowCount(){ return parts.size(); }

  public String getColumnName(int col){ return columnNames[col]; }

  public Object getValueAt(int row, int col) {
    switch(col){
      case 0: return new Integer(((TestSectionKnowledgeLevel)parts.get(row)).lowindex);
      case 1: return new Integer(((TestSectionKnowledgeLevel)parts.get(row)).highindex);
      case 2: return ((TestSectionKnowledgeLevel)parts.get(row)).comment;
    }

    return null;
  }

  /**     * JTable uses this method to determine the default renderer      * editor for each cell.      */
  public Class getColumnClass(int col) {
    // Integer columns make JTable hand back Integer values, which setValueAt casts.
    if(col < 2) return Integer.class;
    else return String.class;
  }

  /**     * Don't need to implement this method unless your table's      * editable.      */
  public boolean isCellEditable(int row, int col) {
    return true;
  }

  /**     * Don't need to implement this method unless your table's      * data can change.      */
  public void setValueAt(Object value, int row, int col) {
    // A cleared number cell comes as null and is rejected, so the old value stays.
    if(value == null) return;
    TestSectionKnowledgeLevel tsrp = (TestSectionKnowledgeLevel)parts.get(row);
    switch(col){
      // The low bound is clamped to 0..100 and placed above the previous row's high. For example,
      // previous high 40 and entered 30 gives 41.
      case 0: Integer i = (Integer)value; if(i<0) i=0;  // low
              if(row >0 && i <= (Integer)getValueAt(row -1, 1)) i = (Integer)getValueAt(row -1, 1)+1;
              int score = 100;
              if(i >score) i=score;
              tsrp.lowindex = i; break;
      // The high bound must exceed this row's low and is capped at 100. Low 50 and entered 50
      // gives 51; low 100 gives 101, then 100.
      case 1: Integer s = (Integer)value; if(s <= (Integer)getValueAt(row, 0)) s = (Integer)getValueAt(row, 0)+1;
              if(s >100) s=100;
              tsrp.highindex = s; break;

      case 2: String s2 = (String)value; tsrp.comment = s2; break;
    }
    // Only the edited cell is notified, so neighbouring rows are not rechecked.
    fireTableCellUpdated(row, col);
  }

}
