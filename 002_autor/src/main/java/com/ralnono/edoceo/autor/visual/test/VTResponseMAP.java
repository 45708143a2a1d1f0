/*
 * Edits one map-type test response. setData loads the selected TestResponse into a title field, a
 * scrollable point map, a right-answer check box, a score field and a feedback area, and edits are
 * written back into that same object. Title changes and right-answer clicks call toTestItem and
 * pass the updated item to the wizard tree's model at the selected path, so the tree stays in
 * step. Marking one response right clears the flag on all of its sibling responses, which leaves
 * one right answer per parent. The map buttons act only on the map; the item gets the current
 * points the next time toTestItem runs.
 */
package com.ralnono.edoceo.autor.visual.test;

import com.ralnono.edoceo.autor.Autor;
import com.ralnono.edoceo.autor.basic.TestItem;
import com.ralnono.edoceo.autor.basic.TestResponse;
import com.ralnono.edoceo.autor.swing.JButtonE;
import com.ralnono.edoceo.autor.swing.JCheckBoxE;
import com.ralnono.edoceo.autor.swing.JNumberFieldE;
import com.ralnono.edoceo.autor.swing.JPanelMAP;
import com.ralnono.edoceo.autor.swing.JTextAreaE;
import com.ralnono.edoceo.autor.swing.JTextFieldE;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
VTResponseMAP.java
This displays response data to users and edits.        
*/

public class VTResponseMAP extends VTResponse
{
   protected JTextFieldE title;
   protected JButtonE clearMap;
   protected JButtonE endEdit;
   /**
    * Point map for the response, wrapped in ScrollMapPanel so that images larger than the view can
    * be scrolled.
    */
   protected JPanelMAP map;
   protected JScrollPane ScrollMapPanel;

   /**
    * Both listeners are kept in fields so that setData can detach and reattach these same
    * instances while it loads an item.
    */
   protected ActionListener rightAnswerActionListener;
   protected DocumentListener titleDocumentListener;

   protected JLabel scoreLbl    = new JLabel(Autor.getLocalize("skore."));
   protected JLabel feedbackLbl = new JLabel(Autor.getLocalize("vysvetleni...."));
   protected JLabel titleLbl    = new JLabel(Autor.getLocalize("jmeno.oblasti."));

   /**
    * Every widget is built before addListeners attaches handlers to right, clearMap and endEdit,
    * and before layOutComponents places them. Swapping these steps would register handlers on, or
    * lay out, null fields.
    */
   public VTResponseMAP()
   {
      super();

      right   = new JCheckBoxE(Autor.getLocalize(".tato.odpoved.je.spravna"), false);
      score   = new JNumberFieldE(0, 10);
      title   = new JTextFieldE("");
      map     = new JPanelMAP("com/ralnono/edoceo/autor/images/empty_image.gif");

      ScrollMapPanel = new JScrollPane(map);
      ScrollMapPanel.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
      ScrollMapPanel.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      ScrollMapPanel.setBorder(BorderFactory.createLineBorder(Color.black));

      this.clearMap = new JButtonE(Autor.getLocalize("vycistit.mapu..."));
      this.endEdit  = new JButtonE(Autor.getLocalize("ukoncit.editaci"));

      feedback = new JTextAreaE("");
      feedback.setLineWrap(true);
      feedback.setWrapStyleWord(true);
      feedback.setRows(3);

      ScrollFeedbackPanel = new JScrollPane(feedback);
      ScrollFeedbackPanel.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
      ScrollFeedbackPanel.setBorder(BorderFactory.createLineBorder(Color.black));

      addListeners();
      layOutComponents();
   }

   /**
    * Loads a TestResponse into the widgets. If t is any other kind of TestItem, the cast below
    * fails.
    */
   public void setData(TestItem t)
   {
      item = t;

      TestResponse tr = (TestResponse) item;

      // A path that starts with the separator plus "resources" is resolved under Autor.workingDir.
      // On Unix, "/resources/a.gif" becomes workingDir + "/resources/a.gif"; any other path is
      // loaded as given.
      if (tr.imageFile.startsWith(File.separator + "resources") )
         map.setIcon(new ImageIcon(Autor.workingDir + tr.imageFile));
      else 
         map.setIcon(new ImageIcon(tr.imageFile));

      // The map is reset first so that points from the previously shown item never carry over; an
      // empty points array leaves the map cleared.
      map.reset();
      if(tr.points.length > 0)
         map.setPoints(tr.points);

      score.setValue(tr.score);
      // The score can be edited only while the response is marked right, which matches toTestItem
      // storing 0 for a wrong response.
      score.setEnabled(tr.right);

      feedback.setText(tr.feedback);

      // The click handler is detached around setSelected, so loading the stored flag is kept apart
      // from the click path that clears sibling flags and pushes to the tree.
      right.removeActionListener(rightAnswerActionListener);
      right.setSelected(tr.right);
      right.addActionListener(rightAnswerActionListener);

      // setText fires a remove event and then an insert event on the document. With the listener
      // attached, loading would call toTestItem and push to the tree, and the first push could
      // carry an empty title.
      title.getDocument().removeDocumentListener(titleDocumentListener);
      title.setText(tr.title);
      title.getDocument().addDocumentListener(titleDocumentListener);
   }

   /**
    * Creates every handler and registers the ones whose targets are fixed. titleDocumentListener
    * is only stored here; setData attaches it after loading the title.
    */
   private void addListeners()
   {
      // Clearing the map, or ending map edits, changes only the map. The item's points are updated
      // on the next toTestItem call, for example the one that a title edit triggers.
      clearMap.addActionListener(
         new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               map.reset();
            }
         }
      );

      endEdit.addActionListener(
         new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               map.endEdit();
            }
         }
      );

      // Every kind of title change copies all widgets into the item and gives it to the tree model
      // for the selected path, so the node follows the typing. When there is no tree, nothing is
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

      rightAnswerActionListener = new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            // Checking the box clears right on every child of the selected node's parent, this
            // node included, and then re-selects the box. Example: with responses A (right), B and
            // C, checking C sets all three to false, and toTestItem below sets C back to true.
            // Each sibling must hold a TestResponse for the cast to work.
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
               // Unchecking only disables the score field; toTestItem then stores 0 as the score.
               score.setEnabled(false);
            }

            // Runs after either branch so that the item receives the new flag and score and its
            // tree node is refreshed.
            JTree tree = Autor.wiztest.getTree();

            if (tree != null)
            {
               tree.getModel().valueForPathChanged(tree.getSelectionPath(),toTestItem());;
            }
         }
      };

      // Registered once here; setData removes and re-adds this same instance.
      right.addActionListener(rightAnswerActionListener);
   }


   /**
    * Stores the new path in the item and shows the image, loading the path exactly as given. With
    * reset true the placed points are also cleared; with reset false they stay on the new image.
    * invalidate marks the map's layout as stale and repaint requests a redraw.
    */
   public void setImage(String imageFile, boolean reset)
   {
      ((TestResponse)item).imageFile = imageFile;

      map.setIcon(new ImageIcon(imageFile));
      if(reset) map.reset();

      map.invalidate();
      map.repaint();
   }


   /**
    * Uses the inherited gbc, gridbag and pane. gbc is reused for each component and setConstraints
    * copies it, so each block sets the values it needs before that copy is made; anchor carries
    * over unchanged.
    */
   public void layOutComponents()
   {
      JPanel ScorePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      ScorePanel.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
      ScorePanel.add(scoreLbl);
      ScorePanel.add(score);

      JPanel EditPanel = new JPanel();
      EditPanel.setLayout(new BoxLayout(EditPanel, BoxLayout.Y_AXIS));

      // A Y_AXIS BoxLayout places children by their alignmentX, so every entry gets LEFT_ALIGNMENT
      // so they all share the left edge.
      titleLbl.setAlignmentX(Component.LEFT_ALIGNMENT);
      title.setAlignmentX(Component.LEFT_ALIGNMENT);
      // Capping the maximum height at the preferred height stops BoxLayout from stretching the
      // one-line field vertically.
      title.setMaximumSize(new Dimension(title.getMaximumSize().width, 
                                         title.getPreferredSize().height));
      right.setAlignmentX(Component.LEFT_ALIGNMENT);
      ScorePanel.setAlignmentX(Component.LEFT_ALIGNMENT);
      clearMap.setAlignmentX(Component.LEFT_ALIGNMENT);
      endEdit.setAlignmentX(Component.LEFT_ALIGNMENT);

      EditPanel.add(titleLbl);
      EditPanel.add(title);
      EditPanel.add(right);
      EditPanel.add(ScorePanel);
      EditPanel.add(Box.createHorizontalGlue());
      EditPanel.add(clearMap);
      EditPanel.add(endEdit);

      JPanel labelPanel = new JPanel();
      labelPanel.setLayout(new BoxLayout(labelPanel, BoxLayout.Y_AXIS));
      labelPanel.add(feedbackLbl);
      // The strut and the glue keep the label at the top of the WEST column, beside the feedback
      // area.
      labelPanel.add(Box.createVerticalStrut(30));
      labelPanel.add(Box.createVerticalGlue());

      JPanel FeedbackPanel = new JPanel(new BorderLayout());
      feedbackLbl.setAlignmentY(Component.TOP_ALIGNMENT);
      FeedbackPanel.add(labelPanel, BorderLayout.WEST);
      FeedbackPanel.add(ScrollFeedbackPanel, BorderLayout.CENTER);

      // With weights of 1 the map takes all the extra space. RELATIVE width places it just before
      // EditPanel, which ends the row with REMAINDER.
      gbc.weightx = 1;
      gbc.weighty = 1;
      gbc.insets = new Insets(5,5,5,5);
      gbc.gridwidth = GridBagConstraints.RELATIVE;
      gbc.fill = GridBagConstraints.BOTH;
      gbc.anchor = GridBagConstraints.CENTER;
      
      gridbag.setConstraints(ScrollMapPanel, gbc);
      pane.add(ScrollMapPanel);

      // Weights of 0 keep the edit column at its preferred width. They remain 0 for the feedback
      // row, so the map is the only part that grows.
      gbc.weightx = 0;
      gbc.weighty = 0;
      gbc.insets = new Insets(5,0,5,5);
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      gbc.fill = GridBagConstraints.BOTH;
      
      gridbag.setConstraints(EditPanel, gbc);
      pane.add(EditPanel);

      // With REMAINDER on a new row, the feedback panel spans the full width beneath the map and
      // the edit column.
      gbc.insets = new Insets(0,5,5,5);
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      gbc.fill = GridBagConstraints.BOTH;

      gridbag.setConstraints(FeedbackPanel, gbc);
      pane.add(FeedbackPanel);
   }

   /**
    * Writes the widgets into the same item it returns, so the tree node and this view share one
    * object. A wrong response always gets score 0: an unchecked box with 7 in the field stores 0.
    */
   public TestItem toTestItem()
   {
      TestResponse tr   = (TestResponse) item;
      
      tr.feedback = feedback.getText();
      // The clone is a new array that holds the same Point objects, so replacing entries in the
      // map's array does not change the item's array.
      tr.points   = (Point[])map.getPoints().clone();
      tr.right    = right.isSelected();
      tr.score    = tr.right ? score.getValue() : 0;
      tr.title    = title.getText();

      return tr;
   }
}
