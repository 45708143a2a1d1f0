/*
 * Reacts to a change in a question editor's type combo. The combo index maps to response types in
 * this order: 0 single choice, 1 multiple choice, 2 FIB, 3 MAP, 4 TXT, 5 INT, 6 SEQ. The new index
 * is compared with the type of the first response under the selected tree node. Switching between
 * single and multiple choice converts the existing responses in place. Any other switch asks the
 * user whether to delete all responses, and a refusal puts the combo back to the old type. In
 * every case the editor then relays its form and writes vtq.toTestItem() back into the selected
 * tree node.
 */
package com.ralnono.edoceo.autor.visual.test;

import com.ralnono.edoceo.autor.Autor;
import com.ralnono.edoceo.autor.basic.TestResponse;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

public class QuestionTypeListener implements ActionListener{

  /**
   * The question editor whose layout, form and token list this listener updates.
   */
  private VTQuestion vtq;

  public QuestionTypeListener(VTQuestion vtq){
    this.vtq = vtq;
  }

  public void actionPerformed(ActionEvent e){
    DefaultTreeModel treeModel = (DefaultTreeModel)Autor.wiztest.getTree().getModel();
    if(treeModel == null) return;
    TreePath tp = Autor.wiztest.getTree().getSelectionPath();
    DefaultMutableTreeNode tmpNode = (DefaultMutableTreeNode) tp.getLastPathComponent();
    if(tmpNode == null) return;

    // Pokud se zmenil typ otazky a otazka uz byla k necemu nastavena, je treba to vymazat.
    // Typ odpovedi odpovida indexu v comboBoxu.
    boolean deleteChilds = false;
    // A question with no responses has nothing to convert or delete, so only the relayout at the
    // end runs.
    if (tmpNode.getChildCount() > 0){
      TestResponse oldtr = (TestResponse)((DefaultMutableTreeNode)tmpNode.getChildAt(0)).getUserObject();
      switch (((JComboBox)e.getSource()).getSelectedIndex()){
        // Jedna nebo vice odpovedi - lze bez vymazani
        case 0:
          if(oldtr.type != TestResponse.RESPONSE_1OFN && oldtr.type != TestResponse.RESPONSE_MOFN) deleteChilds = true;
          // pokud se z vice odpovedi zmeni na jednu, tak se zbavim za spravne oznacenych druhych spravnych
          if(oldtr.type == TestResponse.RESPONSE_MOFN){
             int childCount1 = treeModel.getChildCount(tmpNode);
             // Only the first response marked right keeps its flag. For example, right flags true,
             // false, true become true, false, false.
             boolean wasRight=false;
             for(int i = 0; i< childCount1; i++){
              DefaultMutableTreeNode node = (DefaultMutableTreeNode)treeModel.getChild(tmpNode,i);
              TestResponse tr = (TestResponse)node.getUserObject();
              tr.type =TestResponse.RESPONSE_1OFN;
              if(!wasRight){
                if(tr.right) wasRight = true;
              }
              else tr.right = false;
              // Each changed node is reported to the model so the tree redraws its label.
              treeModel.nodeChanged(node);
             }
          }
          break;
        case 1:
          if(oldtr.type != TestResponse.RESPONSE_1OFN && oldtr.type != TestResponse.RESPONSE_MOFN) deleteChilds = true;
          // Going from single to multiple choice only changes the type; every right flag is kept.
          if(oldtr.type == TestResponse.RESPONSE_1OFN){
             int childCount1 = treeModel.getChildCount(tmpNode);
             for(int i = 0; i< childCount1; i++){
              DefaultMutableTreeNode node = (DefaultMutableTreeNode)treeModel.getChild(tmpNode,i);
              TestResponse tr = (TestResponse)node.getUserObject();
              tr.type =TestResponse.RESPONSE_MOFN;
              treeModel.nodeChanged(node);
             }
          }
          break;
        case 2:
          if(oldtr.type != TestResponse.RESPONSE_FIB) deleteChilds = true;
          break;
        case 3:
          if(oldtr.type != TestResponse.RESPONSE_MAP) deleteChilds = true;
          break;
        case 4:
          if(oldtr.type != TestResponse.RESPONSE_TXT) deleteChilds = true;
          break;
        case 5:
          if(oldtr.type != TestResponse.RESPONSE_INT) deleteChilds = true;
          break;
        case 6:
          if(oldtr.type != TestResponse.RESPONSE_SEQ) {
            deleteChilds = true;
            // The token list is emptied here, before the confirmation dialog is shown.
            vtq.tokens.setListData(new Object[0]);
          }
          break;
      }
      if(deleteChilds){
        // se smazanim odpovedi to ale muze byt ok. Zeptame se ho.
        if(JOptionPane.showOptionDialog(Autor.frame,
              Autor.getLocalize("opravdu.chcete.zmenit.typ.otazky.a.tim.smazat.vsec"),
              Autor.getLocalize("zmena.otazky"),
              JOptionPane.DEFAULT_OPTION,
              JOptionPane.WARNING_MESSAGE,
              null,
              Autor.AnoNeOptions,
              Autor.AnoNeOptions[0]) == JOptionPane.YES_OPTION){
          // smazu vsechny podstromy s odpovedmi
          int childCount = treeModel.getChildCount(tmpNode);
          // The child count is read once, and index 0 is removed that many times, because each
          // removal shifts the remaining children down.
          for(int i = 0; i< childCount; i++){
            treeModel.removeNodeFromParent((MutableTreeNode) treeModel.getChild(tmpNode,0));
          }
        } else{
          // zmenil, ale nechitej. Necham typ otazky (a tim zahodim zmenu To comboBoxu).
          // nejdriv zjistim, jaky typ tu byl
          int lastSelection =0;
          // This reverses the index-to-type mapping used by the switch above.
          TestResponse tr = (TestResponse)((DefaultMutableTreeNode)tmpNode.getChildAt(0)).getUserObject();
          switch(tr.type){
            case TestResponse.RESPONSE_FIB: lastSelection = 2; break;
            case TestResponse.RESPONSE_MAP: lastSelection = 3; break;
            case TestResponse.RESPONSE_TXT: lastSelection = 4; break;
            case TestResponse.RESPONSE_INT: lastSelection = 5; break;
            case TestResponse.RESPONSE_MOFN: lastSelection = 1; break;
            case TestResponse.RESPONSE_1OFN: lastSelection = 0; break;
            case TestResponse.RESPONSE_SEQ: lastSelection = 6; break;
          }
          ((JComboBox)e.getSource()).setSelectedIndex(lastSelection);
        }
      }
    }
    // Runs on every path, including a declined change, so the form always matches the combo's
    // final type.
    vtq.layOutComponents();
    vtq.setForm();

    JTree tree = Autor.wiztest.getTree();
    // DefaultTreeModel.valueForPathChanged sets the node's user object to the rebuilt question and
    // fires a node change, replacing the stored question object.
    if(tree != null) tree.getModel().valueForPathChanged(tree.getSelectionPath(), vtq.toTestItem());
  }

}
