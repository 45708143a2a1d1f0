/*
 * Edits one text answer of a choice question. setData loads the selected TestResponse into a
 * wrapping answer area, a right-answer check box, a score field and a feedback area, and edits are
 * written back into that object. setData also picks the check-box handler from the response type.
 * For RESPONSE_1OFN, marking this answer right clears the flag on every sibling; otherwise several
 * answers may be right and only the score field follows the box. No handler is attached until
 * setData runs, and each handler calls toTestItem and passes the item to the wizard tree's model.
 */
package com.ralnono.edoceo.autor.visual.test;

import com.ralnono.edoceo.autor.Autor;
import com.ralnono.edoceo.autor.basic.TestItem;
import com.ralnono.edoceo.autor.basic.TestResponse;
import com.ralnono.edoceo.autor.swing.JCheckBoxE;
import com.ralnono.edoceo.autor.swing.JNumberFieldE;
import com.ralnono.edoceo.autor.swing.JTextAreaE;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
VTResponseXofN.java
This displays response data to users and edits.        
*/

public class VTResponseXofN extends VTResponse
{
   protected JTextAreaE title;
   protected JScrollPane scrollTitlePanel;

   /**
    * Only one of these two handlers is registered on right at any time; setData chooses it from
    * the response type.
    */
   protected ActionListener rightAnswerActionListener1ofN;
   protected ActionListener rightAnswerActionListenerMofN;
   protected DocumentListener titleDocumentListener;

   protected JLabel titleLbl    = new JLabel(Autor.getLocalize("odpoved.."));
   protected JLabel scoreLbl    = new JLabel(Autor.getLocalize("skore."));
   protected JLabel feedbackLbl = new JLabel(Autor.getLocalize("vysvetleni."));

   /**
    * The score field starts disabled, and right has no handler until setData attaches the one that
    * matches the item.
    */
   public VTResponseXofN()
   {
      super();

      right   = new JCheckBoxE(Autor.getLocalize("..tato.odpoved.je.spravna"), false);
      title   = new JTextAreaE("");
      title.setLineWrap(true);
      title.setWrapStyleWord(true);
      scrollTitlePanel = new JScrollPane(title);
      scrollTitlePanel.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
      scrollTitlePanel.setBorder(BorderFactory.createLineBorder(Color.black));

      score   = new JNumberFieldE(0);
      score.setEnabled(false);

      feedback = new JTextAreaE("");
      feedback.setLineWrap(true);
      feedback.setWrapStyleWord(true);

      ScrollFeedbackPanel = new JScrollPane(feedback);
      ScrollFeedbackPanel.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
      ScrollFeedbackPanel.setBorder(BorderFactory.createLineBorder(Color.black));


      addListeners();
      layOutComponents();
   }

   /**
    * t must be a TestResponse for the cast below to work.
    */
   public void setData(TestItem t)
   {
      item = t;

      TestResponse tr = (TestResponse) item;

      score.setValue(tr.score);
      score.setEnabled(tr.right);

      feedback.setText(tr.feedback);

      // Both handlers are removed because the previous item may have had the other type. Removing
      // a handler that is not registered does nothing.
      right.removeActionListener(rightAnswerActionListener1ofN);
      right.removeActionListener(rightAnswerActionListenerMofN);
      // The flag is set while no handler is attached, so loading it triggers neither sibling
      // clearing nor a tree update.
      right.setSelected(tr.right);

      // type 0 allows a single right answer, any other type allows several
      if (tr.type == TestResponse.RESPONSE_1OFN)
      {
         right.addActionListener(rightAnswerActionListener1ofN);
      }
      else
      {
         right.addActionListener(rightAnswerActionListenerMofN);
      }

      // setText fires document events, so the listener is detached to keep loading from calling
      // toTestItem and updating the tree.
      title.getDocument().removeDocumentListener(titleDocumentListener);
      title.setText(tr.title);
      title.getDocument().addDocumentListener(titleDocumentListener);

   }

   /**
    * Builds the title listener, which setData attaches, along with both check-box handlers; none
    * of them is registered here.
    */
   private void addListeners()
   {
      // Any title change copies all widgets into the item and gives it to the tree model for the
      // selected path, so the node text follows the typing. When there is no tree, nothing is
      // copied.
      titleDocumentListener = new DocumentListener()
      {
         public void insertUpdate(DocumentEvent e)
         {
            JTree tree = Autor.wiztest.getTree();

            if (tree != null)
            {
               tree.getModel().valueForPathChanged(tree.getSelectionPath(),toTestItem());
            }
         }

         public void removeUpdate(DocumentEvent e)
         {
            JTree tree = Autor.wiztest.getTree();

            if (tree != null)
            {
               tree.getModel().valueForPathChanged(tree.getSelectionPath(),toTestItem());
            }
         }

         public void changedUpdate(DocumentEvent e) {
            JTree tree = Autor.wiztest.getTree();

            if (tree != null)
            {
               tree.getModel().valueForPathChanged(tree.getSelectionPath(),toTestItem());;
            }
         }
      };

      createRightAnswerActionListeners();
   }

   /**
    * Fills both handler fields, which setData reads when it chooses one.
    */
   protected void createRightAnswerActionListeners()
   {
      rightAnswerActionListener1ofN = new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            // Clears right on every child of the selected node's parent, this one included, and
            // then re-selects the box. Example: with answers A (right), B and C, checking B leaves
            // all three false until toTestItem below sets B to true. Each sibling must hold a
            // TestResponse.
            if (((JCheckBoxE) e.getSource()).isSelected())
            {
               TreePath tp = Autor.wiztest.getTree().getSelectionPath();
               DefaultMutableTreeNode tmpNode = (DefaultMutableTreeNode)tp.getLastPathComponent();
               if(tmpNode == null) return;
               DefaultMutableTreeNode parent = (DefaultMutableTreeNode)tmpNode.getParent();

               for (   DefaultMutableTreeNode child = (DefaultMutableTreeNode)parent.getFirstChild();
                       child != null;
                       child = child.getNextSibling())
                  ((TestResponse)child.getUserObject()).right = false;

               right.setSelected(true);
               score.setEnabled(true);
            }
            else
            {
               score.setEnabled(false);
            }

            // Runs after either branch so that the item receives the new flag and score (0 when
            // unchecked) and its tree node is refreshed.
            JTree tree = Autor.wiztest.getTree();

            if (tree != null)
            {
               tree.getModel().valueForPathChanged(tree.getSelectionPath(),toTestItem());;
            }
         }
      };

      rightAnswerActionListenerMofN = new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            // Several answers may be right in this mode, so the siblings are left alone and only
            // the score field follows the box.
            if (((JCheckBoxE) e.getSource()).isSelected())
            {
               score.setEnabled(true);
           }
            else
            {
               score.setEnabled(false);
            }

            JTree tree = Autor.wiztest.getTree();

            if (tree != null)
            {
               tree.getModel().valueForPathChanged(tree.getSelectionPath(),toTestItem());;
            }
         }
      };
   }

   /**
    * Two constraint sets build a two-column grid. Labels use RELATIVE width with no fill, and
    * fields end each row with REMAINDER.
    */
   public void layOutComponents()
   {
      GridBagConstraints gbcLabel = new GridBagConstraints();
      GridBagConstraints gbcTextField = new GridBagConstraints();

      gbcLabel.weightx = 0;
      gbcLabel.insets = new Insets(5,5,5,5);
      gbcLabel.gridwidth = GridBagConstraints.RELATIVE;
      gbcLabel.fill = GridBagConstraints.NONE;
      gbcLabel.anchor = GridBagConstraints.NORTHWEST;

      gbcTextField.weightx = 1;
      gbcTextField.insets = new Insets(5,5,5,5);
      gbcTextField.gridwidth = GridBagConstraints.REMAINDER;
      gbcTextField.anchor = GridBagConstraints.WEST;
      gbcTextField.fill = GridBagConstraints.HORIZONTAL;

      gridbag.setConstraints(titleLbl, gbcLabel);
      pane.add(titleLbl);

      // The answer area fills in both directions with weighty 1. Fill and weighty are then set
      // back to HORIZONTAL and 0, so only the answer and feedback areas share the extra height.
      gbcTextField.fill = GridBagConstraints.BOTH;
      gbcTextField.weighty = 1;
      gridbag.setConstraints(scrollTitlePanel, gbcTextField);
      pane.add(scrollTitlePanel);

      gbcTextField.fill = GridBagConstraints.HORIZONTAL;
      gbcTextField.weighty = 0;
      // Because it uses the field constraints with REMAINDER, the check box gets a row of its own
      // below the answer area.
      gridbag.setConstraints(right, gbcTextField);
      pane.add(right);

      gridbag.setConstraints(scoreLbl, gbcLabel);
      pane.add(scoreLbl);
      gridbag.setConstraints(score, gbcTextField);
      pane.add(score);

      gridbag.setConstraints(feedbackLbl, gbcLabel);
      pane.add(feedbackLbl);

      gbcTextField.fill = GridBagConstraints.BOTH;
      gbcTextField.weighty = 1;
      gridbag.setConstraints(ScrollFeedbackPanel, gbcTextField);
      pane.add(ScrollFeedbackPanel);
   }

   /**
    * Writes into the same item it returns. A score is stored only for a right answer: an unchecked
    * box with 4 in the field stores 0.
    */
   public TestItem toTestItem()
   {
      TestResponse tr = (TestResponse) item;

      tr.feedback = feedback.getText();
      tr.right = right.isSelected();
      tr.score = tr.right ? score.getValue() : 0;
      tr.title = title.getText();

      return tr;
   }
}
