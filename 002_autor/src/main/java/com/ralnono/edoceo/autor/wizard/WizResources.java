/*
 * Builds and runs the course-structure editor: a JTree of chapters, pages and tests on the left
 * with four edit buttons, and on the right an editor panel for the selected node, produced by one
 * shared VR* editor per resource type. createComponents must run before the tree is used, because
 * it creates those editors, loads the manifest's resources into a new tree model and writes them
 * straight back. On each selection change the listener first stores the previous node's edits
 * through the editor's toResource, then shows the new node's editor. handleAction inserts, deletes
 * and moves nodes and then renumbers chapters through the shared number field. saveData turns the
 * tree back into nested Resource arrays, re-links conditions to their resources and stores
 * everything in the manifest.
 */
package com.ralnono.edoceo.autor.wizard;

import com.ralnono.edoceo.autor.Autor;
import com.ralnono.edoceo.autor.basic.Condition;
import com.ralnono.edoceo.autor.basic.Resource;
import com.ralnono.edoceo.autor.basic.ResourceChapter;
import com.ralnono.edoceo.autor.basic.ResourceCourse;
import com.ralnono.edoceo.autor.basic.ResourceMacromedia;
import com.ralnono.edoceo.autor.basic.ResourceNotSpecifyOtherCourse;
import com.ralnono.edoceo.autor.basic.ResourcePage;
import com.ralnono.edoceo.autor.basic.ResourceTest;
import com.ralnono.edoceo.autor.swing.JButtonE;
import com.ralnono.edoceo.autor.util.StringUtils;
import com.ralnono.edoceo.autor.visual.WrongInputException;
import com.ralnono.edoceo.autor.visual.resource.VRChapter;
import com.ralnono.edoceo.autor.visual.resource.VRCourse;
import com.ralnono.edoceo.autor.visual.resource.VRMacromedia;
import com.ralnono.edoceo.autor.visual.resource.VRNotSpecifyOtherCourse;
import com.ralnono.edoceo.autor.visual.resource.VRPage;
import com.ralnono.edoceo.autor.visual.resource.VRTest;
import com.ralnono.edoceo.autor.wizard.wizresources.DragNDropTreeAdapter;
import com.ralnono.edoceo.autor.wizard.wizresources.ResourcesTreeCellRenderer;
import com.ralnono.edoceo.autor.xml.MalformedManifestException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The public methods are the outward surface; the inner listener class routes button clicks to
 * handleAction for the selected node.
 */
public class WizResources implements WizardInterface {

   /**
    * Holds the left panel (tree plus buttons) and the right scroll pane; only the right side is
    * swapped at run time.
    */
   private JSplitPane splitPane;
   /**
    * Replaced with a fresh scroll pane on every selection change and in createComponents.
    */
   private JScrollPane rightScrollPane;

   /**
    * Starts with an empty root so the JTree has a model before any data is loaded;
    * createComponents replaces it with the loaded model.
    */
   private DefaultTreeModel resourceModel=new DefaultTreeModel(new DefaultMutableTreeNode());
   private JTree resources = new JTree(resourceModel);

   /**
    * Resource identifiers in the depth-first order saveDataLevel visits them; an identifier's
    * index here becomes the ITEMn id of a PAGE condition. It is rebuilt on each saveData and
    * emptied at its end.
    */
   private Vector resourceMarker; //Pole pomocnych identifikatoru - pro vytvareni OK hash tabulky
   /**
    * Filled by saveDataLevel with every resource whose condition is set, grouped under that
    * condition ident; it lets saveData reach all resources of a condition without walking the tree
    * again.
    */
   private Hashtable resourceHash;  //Ident. podminky -> Vector stranek s touto podminkou

   private JButton downButton;
   private JButton upButton;
   /**
    * Clicked in code by the key adapter as well as by the mouse.
    */
   JButton plusButton;
   JButton minusButton;

   /**
    * False for macromedia and not-specify manifests, where editing is switched off; read through
    * isPopupEnabled.
    */
   private boolean popupEnable;

   /**
    * Chapter number as a digit string, one digit per nesting level, shared as running state by
    * loadChapter, renumberChapters and getNextNode; each caller resets it before a walk, because
    * the walk only appends, trims and increments it.
    */
   private String number;
   /**
    * Cached root of the current model; renumberChapters starts from it after each structural
    * change.
    */
   private DefaultMutableTreeNode rootNode;

   /**
    * Editors created in createComponents and shared by every node of their type; each one holds
    * the fields of the node currently shown.
    */
   private VRChapter chapter;
   private VRPage page;
   private VRTest test;
   private VRMacromedia macromedia;
   private VRNotSpecifyOtherCourse not_specify_other_course;
   private VRCourse course;    

   /**
    * Constructor
    */
   public WizResources() {
      // With single selection, the last selected path component and getSelectionPath both name the
      // one node that handleAction and the editors work on.
      resources.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
      resources.setCellRenderer(new ResourcesTreeCellRenderer());
      JScrollPane levyScrollPane = new JScrollPane(resources);

      // One adapter instance receives both clicks and drags and gets this wizard, so it can call
      // back into it.
      DragNDropTreeAdapter treeMouseAdapter = new DragNDropTreeAdapter(this);
      resources.addMouseListener(treeMouseAdapter);
      resources.addMouseMotionListener(treeMouseAdapter);
      // A JTree shows cell tooltips only once it is registered with the shared ToolTipManager.
      ToolTipManager.sharedInstance().registerComponent(resources);

      // The icon is loaded from a relative file path, so it resolves against the working
      // directory.
      plusButton = new JButtonE(new ImageIcon("com/ralnono/edoceo/autor/images/plus_button.gif"));
      // handleAction matches these command strings; "insert" is only a prefix check, the others
      // are exact.
      plusButton.setActionCommand("insert");
      plusButton.addActionListener(new myActionListener());
      minusButton = new JButtonE(new ImageIcon("com/ralnono/edoceo/autor/images/minus_button.gif"));
      minusButton.setActionCommand("delete");
      minusButton.addActionListener(new myActionListener());
      upButton = new JButtonE(new ImageIcon("com/ralnono/edoceo/autor/images/up_button.gif"));
      upButton.setActionCommand("move up");
      upButton.addActionListener(new myActionListener());
      downButton = new JButtonE(new ImageIcon("com/ralnono/edoceo/autor/images/down_button.gif"));
      downButton.setActionCommand("move down");
      downButton.addActionListener(new myActionListener());

      // Insert or '+' clicks plus and Delete or '-' clicks minus; doClick(0) fires the buttons'
      // action listeners, so keys follow the same path as the mouse, including the disabled state
      // set in createComponents.
      KeyAdapter keyAdapter = new KeyAdapter() {
         public void keyReleased(KeyEvent e)
         {
            if (e.getKeyCode() == KeyEvent.VK_INSERT ) plusButton.doClick(0);
            if (e.getKeyCode() == KeyEvent.VK_DELETE) minusButton.doClick(0);
         };
         public void keyTyped(KeyEvent e) {
            if (e.getKeyChar() == '+') plusButton.doClick(0);
            if (e.getKeyChar() == '-') minusButton.doClick(0);
         };
      };
      // Attached to the tree and to each button, so the keys work whichever of them has the focus.
      resources.addKeyListener(keyAdapter);
      plusButton.addKeyListener(keyAdapter);
      minusButton.addKeyListener(keyAdapter);
      upButton.addKeyListener(keyAdapter);
      downButton.addKeyListener(keyAdapter);

      // Rows 1 and columns 0 lay the buttons out in a single row with as many columns as are
      // added.
      JPanel treeButtons = new JPanel(new GridLayout(1, 0, 1, 1));
      treeButtons.add(plusButton);
      treeButtons.add(minusButton);
      treeButtons.add(upButton);
      treeButtons.add(downButton);

      JPanel leftPanel = new JPanel(new BorderLayout());
      leftPanel.add(levyScrollPane, BorderLayout.CENTER);
      leftPanel.add(treeButtons, BorderLayout.SOUTH);

      // The right side stays empty until a node is selected.
      rightScrollPane = new JScrollPane(null);
      splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftPanel, rightScrollPane);

      splitPane.setOneTouchExpandable(true);
      // Initial divider position of 240 pixels.
      splitPane.setDividerLocation(240); // defaultni velikost delice u splitPane

      // The order matters: the previous node's edits must be stored into its user object before
      // the shared editor is refilled for the new node, otherwise they would be lost.
      resources.addTreeSelectionListener(new TreeSelectionListener() {
         public void valueChanged(TreeSelectionEvent e) {

            //Ulozeni dat do predchozi vybrane polozky
            try {
               // On the first selection there is no old path, and a root whose user object is not
               // a Resource fails the cast; both exceptions are caught and storing is skipped.
               DefaultMutableTreeNode oldNode=(DefaultMutableTreeNode)e.getOldLeadSelectionPath().getLastPathComponent();
               Resource r=(Resource) oldNode.getUserObject();

               // Each branch replaces the old node's user object with a new Resource that the
               // editor builds from its current fields.
               if (r instanceof ResourcePage) oldNode.setUserObject(page.toResource());
               if (r instanceof ResourceChapter) oldNode.setUserObject(chapter.toResource());
               if (r instanceof ResourceTest) oldNode.setUserObject(test.toResource());
               if (r instanceof ResourceMacromedia) oldNode.setUserObject(macromedia.toResource());
               if (r instanceof ResourceNotSpecifyOtherCourse) oldNode.setUserObject(not_specify_other_course.toResource());
               if (r instanceof ResourceCourse) oldNode.setUserObject(course.toResource());
            } catch (NullPointerException | ClassCastException e1) {}

            JComponent comp=null;
            // Null when the selection is cleared; the right pane then keeps what it showed.
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)resources.getLastSelectedPathComponent();
            if (node == null) {
               return;
            }
            try {
               // Only the editor matching the resource's type is filled; a user object of another
               // type leaves comp null, which gives an empty right pane.
               Resource r=(Resource) node.getUserObject();

               if (r instanceof ResourcePage) comp = page.getComponentsForData(r);
               if (r instanceof ResourceChapter) comp = chapter.getComponentsForData(r);
               if (r instanceof ResourceTest) comp = test.getComponentsForData(r);
               if (r instanceof ResourceMacromedia) comp = macromedia.getComponentsForData(r);
               if (r instanceof ResourceNotSpecifyOtherCourse) comp = not_specify_other_course.getComponentsForData(r);
               if (r instanceof ResourceCourse) comp = course.getComponentsForData(r);

               if (comp != null) comp.setPreferredSize(new Dimension(10,10));
            } catch (ClassCastException e1) {}
            // A new scroll pane is built on each change rather than replacing the view of the old
            // one.
            rightScrollPane = new JScrollPane(comp);

            // Vymena prave komponenty se zachovanim pozice delice
            int div_location = splitPane.getDividerLocation();
            splitPane.setRightComponent(rightScrollPane);
            splitPane.setDividerLocation(div_location);
         }
      });

      //Zakazuje slozeni ResourceCourse
      resources.addTreeWillExpandListener(new TreeWillExpandListener() {
         // Vetoing the collapse of the ResourceCourse node keeps the course root expanded, so its
         // top-level contents stay visible.
         public void treeWillCollapse(TreeExpansionEvent e) throws ExpandVetoException {
            DefaultMutableTreeNode node=(DefaultMutableTreeNode) e.getPath().getLastPathComponent();
            if (node.getUserObject() instanceof ResourceCourse) {
               throw new ExpandVetoException(e);
            }
         }

         // Expansion is never vetoed.
         public void treeWillExpand(TreeExpansionEvent e) {
         }
      });
   }

   /**
    * Provede vytvoreni komponent pro aktualni resource
    * @return componenty aktualniho resource typu Component
    */
   public Component createComponents() {
      // Editors are rebuilt on each call from the manifest's hasSound and hasVideo flags, which
      // only the chapter and page editors take.
      boolean snd = Autor.man.hasSound();
      boolean vid = Autor.man.hasVideo();
      chapter = new VRChapter(snd, vid);
      page = new VRPage(snd, vid);
      test = new VRTest();
      macromedia = new VRMacromedia();
      not_specify_other_course = new VRNotSpecifyOtherCourse();
      course = new VRCourse();  

      // Clears the right side with the divider kept in place, because the old editors no longer
      // exist.
      rightScrollPane = new JScrollPane(null);
      int div_location = splitPane.getDividerLocation();
      splitPane.setRightComponent(rightScrollPane);
      splitPane.setDividerLocation(div_location);

      //Vytvoreni stromu v JTree
      resourceModel = loadData();
      // loadData resets the chapter numbering and returns null if the manifest cannot be read.
      // An empty tree is shown then, and saveData writes nothing back to the manifest.
      if (resourceModel == null) resourceModel = new DefaultTreeModel(new DefaultMutableTreeNode());
      // The tree and the resourceModel field now share one model object, which handleAction needs
      // because it edits resourceModel while the tree displays it.
      resources.setModel(resourceModel);
      resources.doLayout();

      // Macromedia and not-specify manifests get a read-only tree: buttons, their key shortcuts
      // and the popup are all turned off; any other manifest enables them.
      if (Autor.man.isMacromedia()) {
         //Vypne tlacitka a Menu
         plusButton.setEnabled(false);
         minusButton.setEnabled(false);
         upButton.setEnabled(false);
         downButton.setEnabled(false);

         popupEnable = false;
      } else if (Autor.man.isNotSpecifyOtherCourse()) {
         //Vypne tlacitka a Menu
         plusButton.setEnabled(false);
         minusButton.setEnabled(false);
         upButton.setEnabled(false);
         downButton.setEnabled(false);

         popupEnable = false;
      } else {
         //Zapne tlacitka a Menu
         plusButton.setEnabled(true);
         minusButton.setEnabled(true);
         upButton.setEnabled(true);
         downButton.setEnabled(true);

         popupEnable = true;
      }          

      // Writes the loaded tree straight back without validation. loadChapter has cleared each
      // chapter's contents, so this rebuilds them from the tree; it also rewrites PAGE conditions
      // to ITEMn ids, drops conditions no resource uses and sets the page count.
      try {
         saveData(false);
      } catch(Exception e) {
         e.printStackTrace();
         Autor.cat.debug("createComponents()",e);
      }

      // Read from the tree after loading, so it is the loaded course root, or the empty root when
      // the manifest could not be read.
      rootNode = (DefaultMutableTreeNode) resources.getModel().getRoot();
      return splitPane;
   }

   /**
    * Zpracovani akce stromu...
    */
   public void handleAction(ActionEvent e, DefaultMutableTreeNode tmpNode) {
      // Stays 1 unless a multiple insert asks for a count.
      int numOfObjects;
      String actionValue = e.getActionCommand();

      // A command that already names the kind, such as "insert page", skips the choice dialog; the
      // bare "insert" from the button asks for it.
      if (actionValue.startsWith("insert")) {
         // Resource : INSERT 
         numOfObjects = 1;
         if (e.getActionCommand().equals("insert")) {
            Object[] possibleValues = {
               new comboText(Autor.getLocalize("stranku"),"insert page"),
               new comboText(Autor.getLocalize("kapitolu"),"insert chapter"),
               new comboText(Autor.getLocalize("test"),"insert test"),
               new comboText(Autor.getLocalize("nekolik.stranek"),"insert multiple page"),
               new comboText(Autor.getLocalize("nekolik.kapitol"),"insert multiple chapter"),
               new comboText(Autor.getLocalize("nekolik.testu"),"insert multiple test")
            };

            // The dialog lists the comboText objects by their toString title and returns the
            // chosen object, or null on cancel.
            comboText ct = (comboText)JOptionPane.showInputDialog(Autor.frame,
                  Autor.getLocalize("do.kurzu.chcete.vlozit."),
                  Autor.getLocalize("nova.polozka"),
                  JOptionPane.INFORMATION_MESSAGE,
                  null,
                  possibleValues,
                  possibleValues[0]);

            if (ct == null) return;
            actionValue = ct.getAction();
         }

         // Only one of the three endsWith tests matches, since "chapter", "page" and "test" end
         // differently; "insert multiple chapter" still ends with "chapter".
         Resource[] res = new Resource[1];
         if (actionValue.endsWith("chapter")) {
            if (actionValue.indexOf("multiple") != -1) {
               // The typed count is clamped to at least zero, so a count of -3 becomes 0 and the
               // insert stops below.
               numOfObjects = Math.max(0, StringUtils.parseInt(JOptionPane.showInputDialog(Autor.frame,Autor.getLocalize("pocet.pridavanych.kapitol."),"",JOptionPane.PLAIN_MESSAGE)));
            }

            // All new resources are created before anything enters the tree.
            res = new Resource[numOfObjects];
            for (int i=0; i<numOfObjects; i++) {
               res[i] = new ResourceChapter();
            }
         }
         if (actionValue.endsWith("page")) {
            if (actionValue.indexOf("multiple") != -1) {
               numOfObjects = Math.max(0, StringUtils.parseInt(JOptionPane.showInputDialog(Autor.frame,Autor.getLocalize("pocet.pridavanych.stranek."),"",JOptionPane.PLAIN_MESSAGE)));
            }

            res = new Resource[numOfObjects];
            for (int i=0; i<numOfObjects; i++) {
               res[i] = new ResourcePage();
            }
         }
         if (actionValue.endsWith("test")) {
            if (actionValue.indexOf("multiple") != -1) {
               numOfObjects = Math.max(0, StringUtils.parseInt(JOptionPane.showInputDialog(Autor.frame,Autor.getLocalize("pocet.pridavanych.testu."),"",JOptionPane.PLAIN_MESSAGE)));
            }

            res = new Resource[numOfObjects];
            for (int i=0; i<numOfObjects; i++) {
               res[i] = new ResourceTest();
            }
         }

         // A count of zero inserts nothing.
         if (numOfObjects == 0) return;
         //Je ve stromu vybrana strana/test, nebo kapitola ci ROOT ?
         DefaultMutableTreeNode tmp = new DefaultMutableTreeNode(res[0]);

         // Under a chapter or the course root the new nodes are appended as its last children.
         // Next to a page or test they go in as following siblings in order: a page at index 2
         // gets three new pages at 3, 4 and 5.
         if ((!(tmpNode.getUserObject() instanceof ResourcePage)) && (!(tmpNode.getUserObject() instanceof ResourceTest))) {
            resourceModel.insertNodeInto(tmp, tmpNode, tmpNode.getChildCount());
            for (int i=1; i<numOfObjects; i++) {
               resourceModel.insertNodeInto(new DefaultMutableTreeNode(res[i]), tmpNode, tmpNode.getChildCount());
            }
         } else {
            int pozice=resourceModel.getIndexOfChild(tmpNode.getParent(),tmpNode);
            resourceModel.insertNodeInto(tmp, (DefaultMutableTreeNode) tmpNode.getParent(), ++pozice);
            for (int i=1; i<numOfObjects; i++) {
               resourceModel.insertNodeInto(new DefaultMutableTreeNode(res[i]), (DefaultMutableTreeNode) tmpNode.getParent(), ++pozice);
            }
         }
         // Selecting the first new node fires the selection listener, which stores the old node's
         // edits and opens the new node's editor.
         resources.scrollPathToVisible(new TreePath(tmp.getPath()));
         resources.setSelectionPath(new TreePath(tmp.getPath()));

         // Renumbering starts from an empty string because getNextNode appends "1" on descending
         // from the root, so the first top-level chapter gets "1".
         number = "";
         renumberChapters(rootNode);
      }
      // A chapter that has children is removed only after the yes answer; an empty chapter, a page
      // or a test is removed without asking.
      if (actionValue.equals("delete")) {
         // Resource : DELETE
         if (tmpNode.getUserObject() instanceof ResourceChapter) {
            if (tmpNode.getChildCount() > 0) {
               int av = JOptionPane.showOptionDialog(Autor.frame,
                     new StringBuffer(String.valueOf(Autor.getLocalize("opravdu.chcete.smazat.kapitolu..")))
                           .append((ResourceChapter) tmpNode.getUserObject())
                           .append("'?").toString(),
                     Autor.getLocalize("dotaz"),
                     JOptionPane.DEFAULT_OPTION,
                     JOptionPane.QUESTION_MESSAGE,
                     null,
                     Autor.AnoNeOptions,
                     Autor.AnoNeOptions[0]);
               if (av != JOptionPane.YES_OPTION) return;
            }
         }

         // The course root has no parent, so delete does nothing there.
         MutableTreeNode parent = (MutableTreeNode) tmpNode.getParent();

         if (parent != null) {
            //Vybere nasledujici uzel mimo mazany podstrom, jinak predchozi uzel
            DefaultMutableTreeNode tmp = tmpNode.getNextNode();
            while (tmpNode.isNodeDescendant(tmp) && (tmp != null)) {
               tmp = tmp.getNextNode();
            }
            if (tmp == null) {
               tmp = tmpNode.getPreviousNode();
            }
            if (tmp != null) {
               resources.setSelectionPath(new TreePath(tmp.getPath()));
            }
            resourceModel.removeNodeFromParent(tmpNode);
            // Only removing a chapter changes the numbering.
            if (tmpNode.getUserObject() instanceof ResourceChapter) {
               number = "";
               renumberChapters(rootNode);
            }
            // Returning here skips the focus request at the end.
            return;
         }
      }

      // Move up: a node that is not first either enters the previous sibling as its last child,
      // when that sibling is a chapter that is expanded or empty, or swaps places with it. A first
      // child enters the parent's previous chapter the same way, or otherwise leaves the parent
      // and sits just before it.
      if (actionValue.equals("move up")) {
         // Page : MOVE UP
         DefaultMutableTreeNode prevnode, prevchapter, topparent;
         DefaultMutableTreeNode parent = (DefaultMutableTreeNode) tmpNode.getParent();
         if (parent == null) {
            return;
         }

         // The isExpanded paths are built from the selection path, so the moved node must be the
         // selected one, as it is when myActionListener calls this.
         int pozice=resourceModel.getIndexOfChild(parent, tmpNode);
         if (pozice > 0) {
            prevnode=tmpNode.getPreviousSibling();
            // A collapsed chapter that has children is stepped over as a whole, since the node
            // would vanish into a hidden branch.
            if ((prevnode.getUserObject() instanceof ResourceChapter) &&
                  (resources.isExpanded(resources.getSelectionPath().getParentPath().pathByAddingChild(prevnode)) || prevnode.getChildCount() == 0)) {
               resourceModel.removeNodeFromParent(tmpNode);
               resourceModel.insertNodeInto(tmpNode, prevnode, prevnode.getChildCount());
            } else {
               resourceModel.removeNodeFromParent(tmpNode);
               resourceModel.insertNodeInto(tmpNode, parent, pozice-1);
            }
         } else {
            // The course root has no siblings, so this is null when the parent is the root.
            prevchapter=parent.getPreviousSibling();
            if ((prevchapter != null) &&
                  (prevchapter.getUserObject() instanceof ResourceChapter) &&
                  (resources.isExpanded(resources.getSelectionPath().getParentPath().getParentPath().pathByAddingChild(prevchapter)) || prevchapter.getChildCount() == 0)) {
               resourceModel.removeNodeFromParent(tmpNode);
               resourceModel.insertNodeInto(tmpNode, prevchapter, prevchapter.getChildCount());
            } else {
               topparent = (DefaultMutableTreeNode) parent.getParent();
               // A first child of the course root has nowhere to go higher, so nothing moves.
               if (topparent == null) {
                  return;
               }
               pozice=resourceModel.getIndexOfChild(topparent,parent);
               resourceModel.removeNodeFromParent(tmpNode);
               // Inserting at the parent's own index puts the node directly before the parent.
               resourceModel.insertNodeInto(tmpNode, topparent, pozice);
            }
         }
         // The moved node is reselected and scrolled into view.
         TreePath tp = new TreePath(tmpNode.getPath());
         resources.scrollPathToVisible(tp);
         resources.setSelectionPath(tp);

         number = "";
         renumberChapters(rootNode);
      }

      // Move down mirrors move up: the node enters the next expanded or empty chapter as its first
      // child, swaps with its next sibling, or as a last child goes into the parent's next chapter
      // at index 0, or else directly after the parent.
      if (actionValue.equals("move down")) {
         // Page : MOVE DOWN
         DefaultMutableTreeNode nextnode, nextchapter, topparent;
         DefaultMutableTreeNode parent = (DefaultMutableTreeNode) tmpNode.getParent();
         if (parent==null) {
            return;
         }

         int pozice=resourceModel.getIndexOfChild(parent, tmpNode);
         if (pozice < parent.getChildCount()-1) {
            nextnode=tmpNode.getNextSibling();
            if ((nextnode.getUserObject() instanceof ResourceChapter) &&
                  (resources.isExpanded(resources.getSelectionPath().getParentPath().pathByAddingChild(nextnode)) || nextnode.getChildCount() == 0)) {
               resourceModel.removeNodeFromParent(tmpNode);
               resourceModel.insertNodeInto(tmpNode, nextnode, 0);
            } else {
               resourceModel.removeNodeFromParent(tmpNode);
               resourceModel.insertNodeInto(tmpNode, parent, pozice+1);
            }
         } else {
            nextchapter=parent.getNextSibling();
            if ((nextchapter != null) &&
                  (nextchapter.getUserObject() instanceof ResourceChapter) &&
                  (resources.isExpanded(resources.getSelectionPath().getParentPath().getParentPath().pathByAddingChild(nextchapter)) || nextchapter.getChildCount() == 0) ) {
               resourceModel.removeNodeFromParent(tmpNode);
               resourceModel.insertNodeInto(tmpNode, nextchapter, 0);
            } else {
               topparent = (DefaultMutableTreeNode) parent.getParent();
               if (topparent == null) {
                  return;
               }

               pozice=resourceModel.getIndexOfChild(topparent,parent);
               resourceModel.removeNodeFromParent(tmpNode);
               // Index pozice plus one puts the node directly after its former parent.
               resourceModel.insertNodeInto(tmpNode, topparent, pozice+1);
            }
         }

         TreePath tp = new TreePath(tmpNode.getPath());
         resources.scrollPathToVisible(tp);
         resources.setSelectionPath(tp);

         number = "";
         renumberChapters(rootNode);
      }

      // Returns the focus to the tree so the key shortcuts keep working after a button click.
      if (!resources.hasFocus()) {
         resources.grabFocus();
      }
   }

   /**
   Rekurzivne vytahne resources z manifestu
   @return model stromu
   */
   private DefaultTreeModel loadData() {
      // Reset before the walk so the first top-level chapter gets "1".
      number="1";
      Resource[] r = (Resource[])null;
      try {
         // An unreadable manifest ends the load with null, which createComponents turns into an
         // empty tree.
         r = Autor.man.getResources();
      } catch (MalformedManifestException e) {
         e.printStackTrace();
         Autor.cat.debug("loadData()",e);
         return null;
      }
      // The root's user object is a fresh ResourceCourse carrying only the manifest title; update
      // is called only after all children are attached.
      ResourceCourse tmp=new ResourceCourse();
      tmp.title=Autor.man.getTitle();
      DefaultMutableTreeNode rootDefaultMutableTreeNode =new DefaultMutableTreeNode(tmp);

      //Nacte obsah kurzu pod uzel kurzu
      loadChapter(rootDefaultMutableTreeNode, r);

      tmp.update(rootDefaultMutableTreeNode);
      return new DefaultTreeModel(rootDefaultMutableTreeNode);
   }

   /**
    * Builds nodes depth-first in array order. Example: top chapter A gets "1" and number becomes
    * "11"; its subchapter B gets "11", number goes to "111", back to "11" and then "12"; back in
    * A's loop "12" becomes "1" and then "2", so the next top-level chapter gets "2".
    */
   private void loadChapter(DefaultMutableTreeNode chapterNode, Resource[] contents) {
      // Load subchapters
      for (int i = 0; i < contents.length; i++) {
         DefaultMutableTreeNode node = new DefaultMutableTreeNode(contents[i]);

         if (contents[i] instanceof ResourceChapter) {
            // Cislovani kapitol: pri vnoreni se k number prida "1",
            // po navratu se posledni znak odebere a cislo se zvysi o jednicku
            ResourceChapter rCh = (ResourceChapter)node.getUserObject();
            rCh.number = number; 
            number = number.concat("1");
            loadChapter(node, ((ResourceChapter)contents[i]).contents);
            number = number.substring(0,number.length()-1);
            number = Integer.toString( Integer.parseInt(number)+1 );
               
            //Pokud uzivatel zmeni strukturu, pak tato data nemusi odpovidat !
            ((ResourceChapter)contents[i]).contents = (Resource[])null;
         }

         // Pages, tests and any other resources are attached as leaves.
         chapterNode.add(node);
      }
   }

   /**
    * Saves data to manifest with strict validation
    */
   public void saveData() throws WrongInputException {
      // Validating save: a failed check propagates as WrongInputException.
      saveData(true);
   }

   /**
    * Backups data in whole program without validation
    */
   public void backupData() {
      // Non-validating save; the exception is ignored.
      try {
         saveData(false);
      } catch (WrongInputException e) {}
   }

   /**
    *Proveri nastaveni vsech stranek kurzu a nastavi je pro kurz
    * @param throwExceptions signalizuje zda se ma validovat nebo ne
    */
   private void saveData(boolean throwExceptions) throws WrongInputException {
      // The empty tree shown for a manifest that could not be read is not written back.
      if (((DefaultMutableTreeNode)resources.getModel().getRoot()).getUserObject() == null) return;
      // Commits the currently shown editor into the selected node before reading the tree; with no
      // selection the NullPointerException is caught and this step is skipped.
      try {
         DefaultMutableTreeNode oldNode=(DefaultMutableTreeNode)resources.getLastSelectedPathComponent();
         Resource r=(Resource)oldNode.getUserObject();

         if (r instanceof ResourcePage) oldNode.setUserObject(page.toResource());
         if (r instanceof ResourceChapter) oldNode.setUserObject(chapter.toResource());
         if (r instanceof ResourceTest) oldNode.setUserObject(test.toResource());
         if (r instanceof ResourceMacromedia) oldNode.setUserObject(macromedia.toResource());
         if (r instanceof ResourceNotSpecifyOtherCourse) oldNode.setUserObject(not_specify_other_course.toResource());
      } catch (NullPointerException | ClassCastException e) {}

      DefaultMutableTreeNode root = (DefaultMutableTreeNode)resources.getModel().getRoot();

      // Fresh collections for each save, filled by saveDataLevel on the next call.
      resourceMarker = new Vector();
      resourceHash = new Hashtable();
      Resource[] res = saveDataLevel(root, throwExceptions);
      Vector conds = Autor.cond.getConditions();
      String epilogCondIdent = Autor.man.getEpilogCondition();

      // Only PAGE and PREVPAGE conditions are processed; others pass through unchanged. Removing
      // an entry moves later ones down, so i is stepped back to avoid skipping one.
      for(int i = 0; i < conds.size(); i++) {
         Condition c = (Condition)conds.get(i);

         // Typ 2: preciselni resID podle poradi stranek; typ 1: kontrola predchozich stranek
         if (c.typ==Condition.PAGE || c.typ==Condition.PREVPAGE) {
            Vector v=(Vector)resourceHash.get(c.ident);

            if (c.typ==Condition.PAGE) {
               // The condition's resID is looked up in depth-first order: the identifier at
               // position 3 becomes "ITEM3", and one that is not found becomes "ITEM0".
               int newIndex = resourceMarker.indexOf(c.resID);
               // Checked before createID, so the epilog condition is set again to this condition's
               // ident as it stands after createID.
               boolean isInEpilog = (epilogCondIdent.equals(c.ident));

               if (newIndex != -1) {
                  c.resID = new StringBuffer("ITEM").append(newIndex).toString();
               } else {
                  c.resID = "ITEM0";
               }
               c.createID(); 
               if (isInEpilog) {
                  Autor.man.setEpilogCondition(c.ident);
               }

               // Every resource that carried this condition gets the condition's current ident.
               if (v!=null) {
                  for(int ii=0; ii<v.size(); ii++) {
                     ((Resource)v.get(ii)).condition=c.ident;
                  }
               }
            }

            // Check if resource-->resource(condition) have any previous pages
            if (c.typ==Condition.PREVPAGE && v!=null) {
               // existsPreviousPage returns -1 when the walk reaches the resource itself before
               // any qualifying page or test, so such a resource loses its condition both here and
               // in the arrays.
               for (int j=0; j<v.size(); j++) {
                  String resId=((Resource)v.elementAt(j)).identifier;
                  boolean dmcStatus=((Resource)v.elementAt(j)).dmcStatus;

                  if(existsPreviousPage(res,resId,dmcStatus)==-1) {
                     v.remove(j);
                     j--; //kvuli posouvani pole
                     removeCondition(res,resId);
                  }
               }
            }

            // A condition that no resource carries any more is dropped.
            if (v==null || v.size()==0) {
               conds.remove(i);
               i--;
            }
         }
      }
      Autor.cond.setConditions(conds);
      resourceMarker.removeAllElements();
      resourceHash.clear();

      // Stored only after every check has passed, so a validation failure leaves the manifest's
      // resources as they were.
      Autor.man.setNumberOfPages(String.valueOf(countPages(res)));
      Autor.man.setResources(res);
      Autor.man.setEpilog();
   }

   /**
    *Proveri jen jednu hladinu stranek v kontextu kurzu
    */
   private Resource[] saveDataLevel(DefaultMutableTreeNode semiroot, boolean throwExceptions) throws WrongInputException {
      // One array per level in child order; chapter contents are rebuilt from the tree by
      // recursion.
      Resource[] res=new Resource[semiroot.getChildCount()];

      for (int i = 0; i < res.length; i++) {
         res[i] = (Resource)((DefaultMutableTreeNode)semiroot.getChildAt(i)).getUserObject();
         // check runs only in the validating save and may throw, ending the whole save.
         if (throwExceptions) res[i].check();
         // Appended before recursing, so a chapter's identifier comes before those of its
         // contents.
         resourceMarker.add(res[i].identifier);

         // Resources with a set condition are grouped under that ident for saveData.
         if (res[i].condition != "") {
            if (resourceHash.containsKey(res[i].condition)) {
               ((Vector)resourceHash.get(res[i].condition)).add(res[i]);
            } else {
               Vector v=new Vector();
               v.add(res[i]);
               resourceHash.put(res[i].condition,v);
            }
         }

         if (res[i] instanceof ResourceChapter) {
            ((ResourceChapter)res[i]).contents = saveDataLevel((DefaultMutableTreeNode)semiroot.getChildAt(i), throwExceptions);
         }
      }
      return res;
   }

   /**
    * Spocita pocet stranek (rekurzivne, vcetne kapitol)
    * @param res Resources na kterych provedu zpracovani
    * @return vraci pocet stranek celkem
    */
   private int countPages(Resource[] res) {
      // Each chapter counts as one plus its contents; pages and tests count one, other types
      // nothing. Example: a chapter holding two pages and one test, followed by a page, gives 1 +
      // 3 + 1 = 5.
      int total=0;
      for (int i=0; i<res.length; i++) {
         if (res[i] instanceof ResourceChapter) total+=countPages(((ResourceChapter)res[i]).contents) + 1;
         else if (res[i] instanceof ResourcePage) total++;
         else if (res[i] instanceof ResourceTest) total++;
      }
      return total;
   }

   /**
    * Zjisti, jestli nahodou nenarazi na precyhnutou stranku s vazbou(dmc status)
    * @param r Struktura stranek, ve ktere se hledaji predchudci
    * @param stopId identifikator stop stranky
    * @param dmcStatus - pokud je true hledaji se jen stranky s dmc status
    * @return typ stop stranky (-1), podminky na predchudci (1), nebo nenalezeno (0)
    */
   private int existsPreviousPage(Resource[] r, String stopId, boolean dmcStatus) {
      // Preorder search: -1 when the stop resource comes first, 1 when a qualifying page or test
      // comes first, 0 when neither is found. With pages P1 (dmcStatus false) and P2 and stopId
      // P2: dmcStatus true skips P1 and gives -1, dmcStatus false gives 1 at P1.
      for(int i=0; i<r.length; i++) {
         if (r[i].identifier.equals(stopId)) return -1; //Natrefil jsem to na sebe

         if(r[i] instanceof ResourcePage || r[i] instanceof ResourceTest) {
            if (!dmcStatus) return 1; //Marker required
            if (r[i].dmcStatus) return 1;
         }

         // A chapter's own identifier is compared before its contents are searched, and any
         // non-zero result inside ends the search.
         if(r[i] instanceof ResourceChapter ) {
            int result=existsPreviousPage(((ResourceChapter)r[i]).contents, stopId,  dmcStatus);
            if (result!=0) {
               return result;
            }
         }
      }
      return 0;
   }

   /**
    * Odstrani odkaz na podminky, na ident strany pro ktery to hledam
    * @param r Modify struktura stranek
    * @param resId identifikator stronky
    */
   private boolean removeCondition(Resource[] r, String resId) {
      // Clears the condition on the first resource in preorder with this identifier; true stops
      // the search at every level.
      for(int i=0; i<r.length; i++) {
         if (r[i].identifier.equals(resId)) {
            r[i].condition="";
            return true;
         }

         if(r[i] instanceof ResourceChapter ) {
            if (removeCondition(((ResourceChapter)r[i]).contents, resId)) {
               return true;
            }
         }
      }
      return false;
   }

   /**
    * Vyvola removeConditionOneLevel pro kompletni strukturu stranek
    * @param condId identifikator podminky
    */
   private void removeCondition(String condId, boolean dmcStatus) {
      // Works on the tree's user objects, not on the saved arrays, so the change is picked up by
      // the next saveData.
      DefaultMutableTreeNode root = (DefaultMutableTreeNode)resources.getModel().getRoot();
      removeConditionOneLevel(root, condId, dmcStatus);
   }
   /**
    * Odstrani podminku walking okolo...
    */
   private void removeConditionOneLevel(DefaultMutableTreeNode semiroot, String condId, boolean dmcStatus) {
      // Chapters are only descended into; their own condition is never cleared here. With
      // dmcStatus set, only resources whose own dmcStatus is true lose the condition.
      for (int i=0; i<semiroot.getChildCount(); i++) {
         Resource tmpRes=(Resource)((DefaultMutableTreeNode)semiroot.getChildAt(i)).getUserObject();
         if (tmpRes instanceof ResourceChapter) {
            removeConditionOneLevel((DefaultMutableTreeNode)semiroot.getChildAt(i), condId, dmcStatus);
         } else {
            if (tmpRes.condition.equals(condId)) {
               if (dmcStatus) {
                  if (tmpRes.dmcStatus) {
                     tmpRes.condition="";
                     ((DefaultMutableTreeNode)semiroot.getChildAt(i)).setUserObject(tmpRes);
                  }
               } else {
                  tmpRes.condition="";
               }
            }
         }
      }
   }

   /**
    * Vynuluje data, ulozena v pameti.
    */
   public void clearMemory() {
      // The new root's user object is a localized string, not a Resource, so the Resource casts in
      // the listener fail and are caught.
      resourceModel.setRoot(new DefaultMutableTreeNode(Autor.getLocalize("test")));
      // Requests a garbage collection once the old tree is unreachable.
      Runtime.getRuntime().gc();
   }

   public JTree getTree() {
      return resources;
   }

   /**
    * @return uzel nejblizsi zadanemu bodu ve stromu
    */
   public DefaultMutableTreeNode getClosestNodeForLocation(int x, int y) {
      // Gives the nearest row even when the point lies outside every row.
      TreePath tp = resources.getClosestPathForLocation(x, y);
      return (DefaultMutableTreeNode) tp.getLastPathComponent();
   }

   /**
    * Metoda vraci tu informaci jestli ma byt v tomto modulu povolen nebo zakazen
    * @return pokud ma byt Popup povolen.
    */
   public boolean isPopupEnabled() {
      return popupEnable;
   }

   /**
    * Needs a selected node. Only a resource with dmcStatus set is checked, against the first
    * condition whose resID is its identifier: yes clears that condition from the tree's dmcStatus
    * resources and returns true, no returns false. With no match the result is true.
    */
   public boolean checkCondition() {
      boolean retVal = true;
      DefaultMutableTreeNode node=(DefaultMutableTreeNode)resources.getLastSelectedPathComponent();

      Resource actualResource=(Resource)node.getUserObject();
      if (actualResource.dmcStatus) {
         Vector conds=Autor.cond.getConditions();

         for (int i=0; i<conds.size(); i++) {
            Condition tmpCond=(Condition)conds.elementAt(i);

            if (tmpCond.resID.equals(actualResource.identifier)) {
               int av = JOptionPane.showOptionDialog(Autor.frame,
                     Autor.getLocalize("na.tuto.polozku.je.vazana.jedna.nebo.vice.podminek"),Autor.getLocalize("dotaz"),
                     JOptionPane.DEFAULT_OPTION,
                     JOptionPane.WARNING_MESSAGE,
                     null,
                     Autor.AnoNeOptions,
                     Autor.AnoNeOptions[0]);
               // Only the resources lose the condition; the Condition entry itself is dropped by
               // the next saveData, once no resource carries it.
               if (av == JOptionPane.YES_OPTION) removeCondition(tmpCond.ident, true);
               else retVal=false;
               return retVal;
            }
         }
      }

      return retVal;
   }

   /**
    * Visits the tree in preorder and gives each chapter the current number; it recurses once per
    * node, so the stack depth grows with the node count.
    */
   private void renumberChapters(DefaultMutableTreeNode n) {
      if (n==null) return;

      Resource r= (Resource) n.getUserObject();
      if (r instanceof ResourceChapter) {
         ResourceChapter rch= (ResourceChapter) r;
         rch.number = number;
         n.setUserObject(rch);
      }
      n = getNextNode(n);
      renumberChapters(n);
   }

   /**
    * Moves number along with the walk. Example: top chapters A and C, A holding chapter B:
    * descending from the root gives "1" for A, descending again gives "11" for B; B has no
    * children or sibling, so climbing to A trims it to "1", and A's sibling raises it to "2" for
    * C.
    */
   private DefaultMutableTreeNode getNextNode(DefaultMutableTreeNode n) {
      // Ak som hlboko tak vnor sa
      if (n.getChildCount() > 0) {
         number = number.concat("1");
         return (DefaultMutableTreeNode) n.getFirstChild();
      }
      // Ak mam brata tak mam tiez NEXT BROTHER
      if (n.getNextSibling() != null) {
         // Moving sideways raises the number only when both the current and the next sibling are
         // chapters.
         if ( ((Resource) n.getUserObject()) instanceof ResourceChapter &&
               ((Resource) n.getNextSibling().getUserObject()) instanceof ResourceChapter ) {
            number = Integer.toString( Integer.parseInt(number)+1 );
         }
         return n.getNextSibling();
      }
      // Ak mam rodica tak mam tiez NEXT BROTHER
      while (n.getParent() != null) {
         n = (DefaultMutableTreeNode) n.getParent();
         // Each level up drops the last digit; it counts up where a next sibling is found.
         // Example: "12" becomes "2".
         number = number.substring(0,number.length()-1);
         if (n.getNextSibling() != null) {
            number = Integer.toString( Integer.parseInt(number)+1 );
            return n.getNextSibling();
         }
      }
      // Null once the walk has climbed to the root, which ends renumberChapters.
      return null;
   }

   /**
    * Choice entry for the insert dialog: the dialog shows the title and handleAction uses the
    * action command.
    */
   private class comboText {
      private String title;
      private String action;

      public comboText(String ntitle, String naction) {
         title=ntitle;
         action=naction;
      }
      public String toString() {
         return title;
      }
      public String getAction() {
         return action;
      }
   }

   private class myActionListener implements ActionListener {

      myActionListener(){ }

      public void actionPerformed(ActionEvent e) {
         // Acts on the selected node only; with nothing selected a click does nothing.
         TreePath tp=resources.getSelectionPath();
         if (tp==null) return;

         DefaultMutableTreeNode node=(DefaultMutableTreeNode) tp.getLastPathComponent();
         handleAction(e,node);
      }
   }

}
