/*
 * Edits a test as a tree whose root holds the test, with sections below it, then questions, then
 * responses. makeTree moves the items of Autor.test into tree nodes. While the user works, the
 * tree, not Autor.test, holds the data. Selecting a node writes the right-hand panel's edits back
 * into the previously selected node, then builds a panel for the new node from one shared editor
 * per item kind. handleAction inserts, deletes and moves nodes and keeps each item's 1-based
 * position field in step. saveData validates copies of the items and stores them back in
 * Autor.test. createComponents must run before any of these, because it sets up top and treeModel.
 */
package com.ralnono.edoceo.autor.wizard;

import com.ralnono.edoceo.autor.Autor;
import com.ralnono.edoceo.autor.basic.TestItem;
import com.ralnono.edoceo.autor.basic.TestQuestion;
import com.ralnono.edoceo.autor.basic.TestResponse;
import com.ralnono.edoceo.autor.basic.TestSection;
import com.ralnono.edoceo.autor.basic.TestTest;
import com.ralnono.edoceo.autor.swing.JButtonE;
import com.ralnono.edoceo.autor.swing.JPopupMenuE;
import com.ralnono.edoceo.autor.swing.JTextFieldE;
import com.ralnono.edoceo.autor.util.StringUtils;
import com.ralnono.edoceo.autor.visual.WrongInputException;
import com.ralnono.edoceo.autor.visual.test.NewSectionDialog;
import com.ralnono.edoceo.autor.visual.test.VTQuestion;
import com.ralnono.edoceo.autor.visual.test.VTResponseFIB;
import com.ralnono.edoceo.autor.visual.test.VTResponseINT;
import com.ralnono.edoceo.autor.visual.test.VTResponseMAP;
import com.ralnono.edoceo.autor.visual.test.VTResponseXofN;
import com.ralnono.edoceo.autor.visual.test.VTSection;
import com.ralnono.edoceo.autor.visual.test.VTTest;
import com.ralnono.edoceo.autor.wizard.wiztest.DragNDropTreeAdapter;
import com.ralnono.edoceo.autor.wizard.wiztest.TestTreeCellRenderer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.ImageIcon;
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
 * Modul WizTest. Umoznuje zadavat sekce, otazky a odpovedi testu.
 */
public class WizTest implements WizardInterface {

	/**
	 * Question type given to every TestQuestion created by an insert action, so newly added
	 * questions all start with this type.
	 */
	public int lastQuestionType;

	/**
	 * Shared by the four buttons below the tree. It takes the single selected node and passes it
	 * to handleAction with the button's command, and does nothing when no node is selected.
	 */
	private class TreeButtonsActionListener implements ActionListener {
		TreeButtonsActionListener() {
		}

		public void actionPerformed(ActionEvent e) {
			TreePath tp = tree.getSelectionPath();
			if (tp == null)
				return;
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) tp.getLastPathComponent();
			handleAction(e, node);
		}
	}

	/**
	 * One editor per item kind, shared by every node of that kind. getComponentsForData builds the
	 * right-hand panel for an item, and toTestItem later returns the item built from that panel.
	 */
	private VTTest test = new VTTest();
	private VTSection section = new VTSection();
	private VTQuestion question = new VTQuestion();
	/**
	 * One editor serves both 1-of-N and M-of-N responses, matching the shared case labels in the
	 * switches below.
	 */
	private VTResponseXofN responseXofN = new VTResponseXofN();
	private VTResponseFIB responseFIB = new VTResponseFIB();
	private VTResponseMAP responseMAP = new VTResponseMAP();
	private VTResponseINT responseINT = new VTResponseINT();
	private JTextFieldE titleText;
	private JTextFieldE scoreText;
	private JTextFieldE minscoreText;
	private JTree tree;
	private JSplitPane splitPane;
	/**
	 * Component currently shown on the right of the split pane. It is still null when the split
	 * pane is built, so the right side stays empty until the first selection.
	 */
	private Component pravaComp;
	private JPopupMenuE TestPopup;
	private JPopupMenuE SectionPopup;
	private JPopupMenuE QuestionPopup;
	private JPopupMenuE ResponsePopup;
	/**
	 * Root node built by makeTree that holds the TestTest. saveData and recomputeScores treat its
	 * children as the section nodes.
	 */
	private DefaultMutableTreeNode top;
	private DefaultTreeModel treeModel;

	/**
	 * Only wires up the tree, listeners, buttons and split pane. The tree gets test data and a
	 * model later, in createComponents.
	 */
	public WizTest() {
		tree = new JTree();
		// Single selection means getLastSelectedPathComponent and the old lead path each stand for
		// exactly one node, which the write-back and the button actions rely on.
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {

				//If old node was modified, integrate modification
				try {
					// The editors are shared, so the old node's edits must be pulled out of them
					// before they are reused for the new node. On the first selection there is no
					// old path, and the NullPointerException skips the write-back. A root whose
					// user object is not a TestItem is skipped through the ClassCastException.
					DefaultMutableTreeNode oldNode = ((DefaultMutableTreeNode) e.getOldLeadSelectionPath().getLastPathComponent());
					TestItem t = (TestItem) oldNode.getUserObject();
					if (t instanceof TestTest) {
						oldNode.setUserObject(test.toTestItem());
					}
					if (t instanceof TestSection) {
						oldNode.setUserObject(section.toTestItem());
					}
					if (t instanceof TestQuestion) {
						oldNode.setUserObject(question.toTestItem());
					}
					if (t instanceof TestResponse) {
						// The response editor is chosen by response type. Types without a case
						// here are left with their current user object.
						switch (((TestResponse) t).type) {
							case TestResponse.RESPONSE_1OFN:
							case TestResponse.RESPONSE_MOFN:
								oldNode.setUserObject(responseXofN.toTestItem());
								break;
							case TestResponse.RESPONSE_FIB:
								oldNode.setUserObject(responseFIB.toTestItem());
								break;
							case TestResponse.RESPONSE_MAP:
								oldNode.setUserObject(responseMAP.toTestItem());
								break;
							case TestResponse.RESPONSE_INT:
								oldNode.setUserObject(responseINT.toTestItem());
								break;
						}
					}
				} catch (NullPointerException | ClassCastException npe) {
				}

				// The new selection is null when the selection is cleared, and then the right
				// panel is left as it is.
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
				if (node == null)
					return;
				// Scores are recomputed before the panel is built, so the panel and the tree label
				// show the current maxscore.
				reflectChanges(node);

				try {
					TestItem t = (TestItem) node.getUserObject();
					if (t instanceof TestTest) {
						pravaComp = test.getComponentsForData(t);
					}
					if (t instanceof TestSection) {
						pravaComp = section.getComponentsForData(t);
					}
					if (t instanceof TestQuestion) {
						pravaComp = question.getComponentsForData(t);
					}
					if (t instanceof TestResponse) {
						switch (((TestResponse) t).type) {
							case TestResponse.RESPONSE_1OFN:
							case TestResponse.RESPONSE_MOFN:
								pravaComp = responseXofN.getComponentsForData(t);
								break;
							case TestResponse.RESPONSE_FIB:
								pravaComp = responseFIB.getComponentsForData(t);
								break;
							case TestResponse.RESPONSE_MAP:
								pravaComp = responseMAP.getComponentsForData(t);
								break;
							case TestResponse.RESPONSE_INT:
								pravaComp = responseINT.getComponentsForData(t);
								break;
						}
					}
				} catch (ClassCastException cce) {
				}

				// Setting a new right component makes JSplitPane lay itself out again. Saving and
				// restoring the divider keeps the tree's width as the user left it.
				int div_location = splitPane.getDividerLocation();
				splitPane.setRightComponent(pravaComp);
				splitPane.setDividerLocation(div_location);
			}
		});

		tree.addTreeWillExpandListener(new TreeWillExpandListener() {
			// Vetoing the collapse of the root test node keeps the sections always visible.
			public void treeWillCollapse(TreeExpansionEvent e) throws ExpandVetoException {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.getPath().getLastPathComponent();
				if (node.getUserObject() instanceof TestTest) {
					throw new ExpandVetoException(e);
				}
			}

			public void treeWillExpand(TreeExpansionEvent e) {
			}
		});

		// One adapter instance receives both click and drag events from the tree and gets this
		// wizard as its reference back.
		DragNDropTreeAdapter treeMouseAdapter = new DragNDropTreeAdapter(this);
		tree.addMouseListener(treeMouseAdapter);
		tree.addMouseMotionListener(treeMouseAdapter);

		// A JTree shows tooltips only once it is registered with ToolTipManager. The custom
		// renderer then supplies them per node.
		ToolTipManager.sharedInstance().registerComponent(tree);
		tree.setCellRenderer(new TestTreeCellRenderer());

		// Tlacitka pro strom s otazkami vlevo
		final JButtonE plusButton = new JButtonE(new ImageIcon("com/ralnono/edoceo/autor/images/plus_button.gif"));
		// These commands are read by handleAction. A plain "insert" is resolved there by the level
		// of the selected node.
		plusButton.setActionCommand("insert");
		plusButton.addActionListener(new TreeButtonsActionListener());
		final JButtonE minusButton = new JButtonE(new ImageIcon("com/ralnono/edoceo/autor/images/minus_button.gif"));
		minusButton.setActionCommand("delete");
		minusButton.addActionListener(new TreeButtonsActionListener());
		final JButtonE upButton = new JButtonE(new ImageIcon("com/ralnono/edoceo/autor/images/up_button.gif"));
		upButton.setActionCommand("move up");
		upButton.addActionListener(new TreeButtonsActionListener());
		final JButtonE downButton = new JButtonE(new ImageIcon("com/ralnono/edoceo/autor/images/down_button.gif"));
		downButton.setActionCommand("move down");
		downButton.addActionListener(new TreeButtonsActionListener());

		KeyAdapter keyAdapter = new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				// 155 and 127 are the key codes of Insert and Delete. doClick(0) fires the button
				// with no visible press delay, so keyboard and mouse take the same path.
				if (e.getKeyCode() == 155) { // Insert
					plusButton.doClick(0);
				}
				if (e.getKeyCode() == 127) { // Delete
					minusButton.doClick(0);
				}
			}

			// Typing '+' or '-' also inserts or deletes, through the typed character and not the
			// key code.
			public void keyTyped(KeyEvent e) {
				if (e.getKeyChar() == '+') {
					plusButton.doClick(0);
				}
				if (e.getKeyChar() == '-') {
					minusButton.doClick(0);
				}
			}
		};
		// The listener is also added to the buttons, so the shortcuts still work after a button
		// has taken focus.
		tree.addKeyListener(keyAdapter);
		plusButton.addKeyListener(keyAdapter);
		minusButton.addKeyListener(keyAdapter);
		upButton.addKeyListener(keyAdapter);
		downButton.addKeyListener(keyAdapter);

		// A GridLayout with 1 row and 0 columns places the four buttons side by side in equal
		// cells.
		JPanel treeButtons = new JPanel(new GridLayout(1, 0, 1, 1));
		treeButtons.add(plusButton);
		treeButtons.add(minusButton);
		treeButtons.add(upButton);
		treeButtons.add(downButton);

		JScrollPane levyScrollPane = new JScrollPane(tree);

		JPanel levyPanel = new JPanel(new BorderLayout());
		levyPanel.add(levyScrollPane, BorderLayout.CENTER);
		levyPanel.add(treeButtons, BorderLayout.SOUTH);

		// pravaComp is still null here, so the split pane starts with only the tree panel.
		splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, levyPanel, pravaComp);
		splitPane.setOneTouchExpandable(true);
		splitPane.setDividerLocation(200);
	}

	/**
	 * Builds the node hierarchy from Autor.test and installs a fresh model. Selecting row 0 fires
	 * the selection listener, which shows the test editor for the root.
	 */
	public Component createComponents() {
		makeTree();
		treeModel = new DefaultTreeModel(top);
		tree.setModel(treeModel);
		tree.doLayout();
		tree.setSelectionRow(0);

		return splitPane;
	}

	/**
	 * Dispatches on the action command. Besides the four button commands it handles longer forms
	 * ending in "section", "question" or "response", and forms containing "multiple", which ask
	 * how many nodes to add. tmpNode is the node the action applies to. Every path ends by giving
	 * the tree focus again.
	 */
	public void handleAction(final ActionEvent e, DefaultMutableTreeNode tmpNode) {
		int option;
		String actionCommand = e.getActionCommand();

		// Only sections ask for confirmation, and questions and responses are removed at once. The
		// root has no parent, so a delete on it removes nothing.
		if (actionCommand.equals("delete")) {
			// Delete node from tree (section with its questions/responses, question or response)
			if (tmpNode.getUserObject() instanceof TestSection) {
				option = JOptionPane.showOptionDialog(Autor.frame, Autor.getLocalize("opravdu.chcete.smazat.sekci..") + (TestSection) tmpNode.getUserObject() + "'?", Autor.getLocalize("dotaz"), JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null,
						Autor.AnoNeOptions, Autor.AnoNeOptions[0]);
				// Index 0 of AnoNeOptions is the yes answer, so closing the dialog or answering no
				// cancels the delete.
				if (option != 0) // Not to yes
				{
					return;
				}
			}
			MutableTreeNode parent = (MutableTreeNode) tmpNode.getParent();
			if (parent != null) {
				// Posun pozici vsech dalsich uzlu
				for (int i = parent.getIndex(tmpNode) + 1; i < parent.getChildCount(); i++) {
					TestItem current = (TestItem) ((DefaultMutableTreeNode) parent.getChildAt(i)).getUserObject();
					current.position = i;
				}
				// Vyber jako dalsi nejblizsi uzel
				DefaultMutableTreeNode tmp = tmpNode.getNextNode();
				while (tmpNode.isNodeDescendant(tmp) && (tmp != null)) {
					tmp = (tmp.getNextNode());
				}
				if (tmp == null) {
					tmp = (DefaultMutableTreeNode) tmpNode.getParent();
				}
				// Make the new selection and display it.
				if (tmp != null) {
					tree.setSelectionPath(new TreePath(tmp.getPath()));
				}
				treeModel.removeNodeFromParent(tmpNode);
				return;
			}
		}

		// Every insert branch fills childNodes and numOfNodes. The common tail then appends the
		// nodes to tmpNode.
		if (actionCommand.startsWith("insert")) {
			// insert node to tree (section, question or response, single or multiple
			int numOfNodes = 1;
			DefaultMutableTreeNode[] childNodes = new DefaultMutableTreeNode[1];

			// First add new node at right position in tree
			// Decide what action is going on, depending on tree position and actionCommand
			if (actionCommand.equals("insert")) {
				// A plain insert adds a child one level down: test gives section, section gives
				// question, question gives response. A response can have no children, so nothing
				// is added there.
				if (tmpNode.getUserObject() instanceof TestTest) {
					actionCommand = "insert section";
				}
				if (tmpNode.getUserObject() instanceof TestSection) {
					actionCommand = "insert question";
				}
				if (tmpNode.getUserObject() instanceof TestQuestion) {
					actionCommand = "insert response";
				}
				if (tmpNode.getUserObject() instanceof TestResponse) {
					return;
				}
			}

			// Create section
			if (actionCommand.endsWith("section")) {
				// If the dialog is cancelled nothing is added. The selected type decides whether
				// the section starts empty, collects copies of existing questions, or comes from
				// an imported section.
				NewSectionDialog nsd = new NewSectionDialog();
				if (!nsd.isOK()) {
					return;
				}
				childNodes[0] = null;
				switch (nsd.getSelectedType()) {
					case NewSectionDialog.NEW:
						childNodes[0] = new DefaultMutableTreeNode(new TestSection(""));
						break;
					// A summary section receives copies of every question in every existing
					// section.
					case NewSectionDialog.SUMMARY:
						childNodes[0] = new DefaultMutableTreeNode(new TestSection(""));
						if (((DefaultMutableTreeNode) treeModel.getRoot()).getChildCount() > 0) {
							copyQuestionsTo(childNodes[0], false);
						}
						break;
					// The imported section's questions and responses become nodes in the same way
					// makeTree builds them. Positions are renumbered from 1, idents are
					// regenerated, and each response's type comes from its question's type. Map
					// responses get the image path prefixed with Autor.workingDir.
					case NewSectionDialog.IMPORTED:
						TestSection ts = nsd.getImportedSection();
						ts.setIdent();
						childNodes[0] = new DefaultMutableTreeNode(new TestSection(ts));
						for (int j = 0; j < ts.questions.size(); j++) {
							TestQuestion tq = ts.getQuestion(j);
							tq.position = j + 1;
							tq.setIdent();
							DefaultMutableTreeNode tmpquestion = new DefaultMutableTreeNode(tq);
							for (int k = 0; k < tq.responses.size(); k++) {
								TestResponse tr = (TestResponse) tq.getResponse(k);
								tr.position = k + 1;
								tr.setIdent();
								switch (tq.qtype) {
									case TestQuestion.QUESTION_1OFN:
										tr.type = TestResponse.RESPONSE_1OFN;
										break;
									case TestQuestion.QUESTION_MOFN:
										tr.type = TestResponse.RESPONSE_MOFN;
										break;
									case TestQuestion.QUESTION_FIB:
										tr.questionText = tq.title;
										tr.type = TestResponse.RESPONSE_FIB;
										break;
									case TestQuestion.QUESTION_MAP:
										tr.imageFile = Autor.workingDir + tq.image; // dostane cestu k obrazku
										tr.type = TestResponse.RESPONSE_MAP;
										break;
									case TestQuestion.QUESTION_INT:
										tr.type = TestResponse.RESPONSE_INT;
										break;
									case TestQuestion.QUESTION_SEQ:
										tr.type = TestResponse.RESPONSE_SEQ;
										break;
								}
								DefaultMutableTreeNode tmpresponse = new DefaultMutableTreeNode(tr);
								tmpquestion.add(tmpresponse);
							}
							tq.responses = new Vector<>(); // vyprazdni vector odpovedi
							childNodes[0].add(tmpquestion);
						}
						// The vectors are emptied because the tree nodes now hold these items.
						// saveData rebuilds the vectors from the tree.
						ts.questions = new Vector<>(); // vyprazdni vector otazek
						break;
					// Only questions marked for the final test are copied into this section.
					case NewSectionDialog.PART_SUMMARY:
						childNodes[0] = new DefaultMutableTreeNode(new TestSection(""));
						if (((DefaultMutableTreeNode) treeModel.getRoot()).getChildCount() > 0) {
							copyQuestionsTo(childNodes[0], true);
						}
						break;
				}
			}

			// Create questions (single or multiple)
			if (actionCommand.endsWith("question")) {
				// The number the user enters is clamped to at least 0. A count of 0 makes the
				// method return later without adding anything.
				if (actionCommand.indexOf("multiple") != -1) {
					numOfNodes = Math.max(0, StringUtils.parseInt(JOptionPane.showInputDialog(Autor.frame, Autor.getLocalize("pocet.pridavanych.otazek."), "", JOptionPane.PLAIN_MESSAGE)));
				}
				childNodes = new DefaultMutableTreeNode[numOfNodes];
				// New positions continue after the existing children. Example: a section with 3
				// questions that gets 2 more assigns positions 4 and 5.
				int pos = tmpNode.getChildCount() + 1;
				for (int i = 0; i < numOfNodes; i++) {
					TestQuestion tq = new TestQuestion(lastQuestionType);
					tq.position = pos++;
					// New question gets the last used question type
					childNodes[i] = new DefaultMutableTreeNode(tq);
				}
			}

			// Create response (single or multiple)
			if (actionCommand.endsWith("response")) {
				TestQuestion tq = (TestQuestion) tmpNode.getUserObject();
				// An interval question may have only one response, so adding a second one is
				// refused.
				if (tq.qtype == TestQuestion.QUESTION_INT && tmpNode.getChildCount() > 0) {
					JOptionPane.showMessageDialog(Autor.frame, Autor.getLocalize("tento.typ.otazky.povoluje.pouze.jednu.odpoved"), Autor.getLocalize("chyba."), JOptionPane.ERROR_MESSAGE);
					return;
				}
				// A sequence question never gets responses added here.
				if (tq.qtype == TestQuestion.QUESTION_SEQ) {
					JOptionPane.showMessageDialog(Autor.frame, Autor.getLocalize("u.tohoto.typu.otazky.je.urcena.odpoved.jiz.v.otazc"), Autor.getLocalize("chyba."), JOptionPane.ERROR_MESSAGE);
					return;
				}
				if (actionCommand.indexOf("multiple") != -1) {
					numOfNodes = Math.max(0, StringUtils.parseInt(JOptionPane.showInputDialog(Autor.frame, Autor.getLocalize("pocet.pridavanych.odpovedi."), "", JOptionPane.PLAIN_MESSAGE)));
					if (tq.qtype == TestQuestion.QUESTION_INT && numOfNodes > 1) {
						JOptionPane.showMessageDialog(Autor.frame, Autor.getLocalize("tento.typ.otazky.povoluje.pouze.jednu.odpoved"), Autor.getLocalize("chyba."), JOptionPane.ERROR_MESSAGE);
						return;
					}
				}
				childNodes = new DefaultMutableTreeNode[numOfNodes];
				int pos = tmpNode.getChildCount() + 1;
				for (int i = 0; i < numOfNodes; i++) {
					TestResponse tr = new TestResponse("");
					tr.position = pos++;
					// A plain-text question aborts the whole insert, because the return happens
					// before any node is added.
					switch (tq.qtype) {
						case TestQuestion.QUESTION_1OFN:
							tr.type = TestResponse.RESPONSE_1OFN;
							break;
						case TestQuestion.QUESTION_MOFN:
							tr.type = TestResponse.RESPONSE_MOFN;
							break;
						case TestQuestion.QUESTION_FIB:
							tr.type = TestResponse.RESPONSE_FIB;
							tr.questionText = tq.title;
							break;
						case TestQuestion.QUESTION_MAP:
							tr.type = TestResponse.RESPONSE_MAP;
							tr.imageFile = tq.image;
							break;
						case TestQuestion.QUESTION_TXT:
							JOptionPane.showMessageDialog(Autor.frame, Autor.getLocalize("otazka.typu..prosty.text..ma.odpovedi.resene.mimo."), Autor.getLocalize("chyba."), JOptionPane.ERROR_MESSAGE);
							return;
						case TestQuestion.QUESTION_INT:
							tr.type = TestResponse.RESPONSE_INT;
							break;
						case TestQuestion.QUESTION_SEQ:
							tr.type = TestResponse.RESPONSE_SEQ;
							break;
					}
					childNodes[i] = new DefaultMutableTreeNode(tr);
				}
			}

			if (numOfNodes == 0) {
				return; // nothing added
			}
			// Nodes are appended one by one at the current end, so their tree order matches the
			// positions assigned above.
			for (int i = 0; i < numOfNodes; i++) {
				treeModel.insertNodeInto(childNodes[i], tmpNode, tmpNode.getChildCount());
			}
			// Make sure the user can see the lovely new node.
			tree.scrollPathToVisible(new TreePath(childNodes[0].getPath()));
			// When responses are added under a question, the question stays selected. For the
			// other levels the first new node is selected, which opens its editor.
			if (tmpNode.getUserObject() instanceof TestQuestion || tmpNode.getUserObject() instanceof TestResponse) ; // Keep the current selection when adding responses
			else {
				tree.setSelectionPath(new TreePath(childNodes[0].getPath()));
			}
		}

		// Move with selected node up/down
		if (actionCommand.startsWith("move")) {
			// The root test node has no parent and is never moved.
			DefaultMutableTreeNode parent = (DefaultMutableTreeNode) tmpNode.getParent();
			if (parent == null) {
				return; // TestTest node and need not be moved
			}
			int pozice = treeModel.getIndexOfChild(parent, tmpNode);
			// The node swaps places with its previous sibling, and the position fields are set
			// 1-based. Example: moving index 2 up gives the moved item position 2 and the former
			// previous item position 3.
			if (actionCommand.endsWith("up")) {
				// Move up
				if (pozice > 0) {
					// Prohodi pozice ekvivalentnich Objektu
					TestItem current = (TestItem) ((DefaultMutableTreeNode) parent.getChildAt(pozice)).getUserObject();
					TestItem previous = (TestItem) ((DefaultMutableTreeNode) parent.getChildAt(pozice - 1)).getUserObject();
					current.position = pozice;
					previous.position = pozice + 1;
					treeModel.removeNodeFromParent(tmpNode);
					// Na nove pozici vsunu puvodni uzel
					treeModel.insertNodeInto(tmpNode, parent, pozice - 1);
				}
				// The first question of a section moves to the end of the previous section. Its
				// former followers move up one position, and it becomes position count+1 in the
				// target section. First responses and the first section stay where they are.
				if (pozice == 0) // Moves this question to the end of the previous section
				{
					if (tmpNode.getUserObject() instanceof TestQuestion && parent.getPreviousSibling() != null) {
						DefaultMutableTreeNode tmp = tmpNode.getNextSibling();
						while (tmp != null) {
							((TestQuestion) tmp.getUserObject()).position--;
							tmp = tmp.getNextSibling();
						}
						parent = parent.getPreviousSibling();
						((TestQuestion) tmpNode.getUserObject()).position = parent.getChildCount() + 1;
						treeModel.removeNodeFromParent(tmpNode);
						treeModel.insertNodeInto(tmpNode, parent, parent.getChildCount());
					}
				}
			}

			// The test uses pozice from before any swap, so a single move never runs both the swap
			// branch and the cross-section branch.
			if (actionCommand.endsWith("down")) {
				if (pozice < parent.getChildCount() - 1) {
					TestItem current = (TestItem) ((DefaultMutableTreeNode) parent.getChildAt(pozice)).getUserObject();
					TestItem next = (TestItem) ((DefaultMutableTreeNode) parent.getChildAt(pozice + 1)).getUserObject();
					current.position = pozice + 2;
					next.position = pozice + 1;
					treeModel.removeNodeFromParent(tmpNode);
					treeModel.insertNodeInto(tmpNode, parent, pozice + 1);
				}
				// The last question of a section moves to the start of the next section. Every
				// question already there is shifted down one position, and the moved question
				// becomes position 1.
				if (pozice == parent.getChildCount() - 1) // Moves this question to the start of the next section
				{
					if (tmpNode.getUserObject() instanceof TestQuestion && parent.getNextSibling() != null) {
						parent = parent.getNextSibling();
						if (parent.getChildCount() > 0) {
							DefaultMutableTreeNode tmp = (DefaultMutableTreeNode) parent.getFirstChild();
							while (tmp != null) {
								((TestQuestion) tmp.getUserObject()).position++;
								tmp = tmp.getNextSibling();
							}
						}
						((TestQuestion) tmpNode.getUserObject()).position = 1;
						treeModel.removeNodeFromParent(tmpNode);
						treeModel.insertNodeInto(tmpNode, parent, 0);
					}
				}
			}
			// Removing a node drops it from the selection. Selecting it again at its new path
			// keeps its editor open and scrolls it into view.
			TreePath tp = new TreePath(tmpNode.getPath());
			tree.scrollPathToVisible(tp);
			tree.setSelectionPath(tp);
		}

		// Focus returns to the tree so that the keyboard shortcuts keep acting on the selection
		// after a button click.
		if (!tree.hasFocus()) {
			tree.grabFocus();
		}
	}

	/*
	 * Vytvoreni obsahu stromu otazek.
	 */
	private void makeTree() {
		// Builds nodes from the sections of Autor.test and numbers questions and responses from 1.
		// Each response type is derived from its question type: fill-in responses get the question
		// title and map responses get the question image. The source vectors are emptied as each
		// item moves into a node.
		Vector sekce = Autor.test.getSections();

		top = new DefaultMutableTreeNode(new TestTest(Autor.test.getTestTitle()));
		DefaultMutableTreeNode tmpsekce, tmpquestion;

		for (int i = 0; i < sekce.size(); i++) {
			TestSection ts = (TestSection) sekce.get(i);
			tmpsekce = new DefaultMutableTreeNode(ts);
			for (int j = 0; j < ts.questions.size(); j++) {
				TestQuestion tq = ts.getQuestion(j);
				tq.position = j + 1;
				tmpquestion = new DefaultMutableTreeNode(tq);
				for (int k = 0; k < tq.responses.size(); k++) {
					TestResponse tr = (TestResponse) tq.getResponse(k);
					tr.position = k + 1;
					switch (tq.qtype) {
						case TestQuestion.QUESTION_1OFN:
							tr.type = TestResponse.RESPONSE_1OFN;
							break;
						case TestQuestion.QUESTION_MOFN:
							tr.type = TestResponse.RESPONSE_MOFN;
							break;
						case TestQuestion.QUESTION_FIB:
							tr.type = TestResponse.RESPONSE_FIB;
							tr.questionText = tq.title;
							break;
						case TestQuestion.QUESTION_MAP:
							tr.type = TestResponse.RESPONSE_MAP;
							tr.imageFile = tq.image;
							break;
						case TestQuestion.QUESTION_TXT:
							tr.type = TestResponse.RESPONSE_TXT;
							break;
						case TestQuestion.QUESTION_INT:
							tr.type = TestResponse.RESPONSE_INT;
							break;
						case TestQuestion.QUESTION_SEQ:
							tr.type = TestResponse.RESPONSE_SEQ;
							break;
					}
					tmpquestion.add(new DefaultMutableTreeNode(tr));
				}
				tmpsekce.add(tmpquestion);
				tq.responses = new Vector<>(); // vyprazdni vector odpovedi
			}
			top.add(tmpsekce);
			ts.questions = new Vector<>(); // vyprazdni vector
		}

		// Scores are filled in before the tree is first shown.
		this.recomputeScores();
	}

	/*
	 * Copies all questions, or only those marked for the final test, into "newSection".
	 *  @param newSection the section in the tree
	 *  @param VIQOnly true= only the questions marked for the final test will be copied, false= all questions will be copied.
	 *
	 */
	private void copyQuestionsTo(DefaultMutableTreeNode newSection, boolean VIQOnly) {
		// Walks the sections in tree order. The new section node is not in the tree yet, so it is
		// never walked itself. Each question is copied with its source section's title and its
		// 1-based place there, and that place counts unselected questions too. Positions in the
		// new section run over the copied questions only. Example: section A has 2 questions with
		// only the second marked, and B has 1 marked. VIQOnly copies A's question 2 (place 2) as
		// position 1 and B's question (place 1) as position 2.
		if (((DefaultMutableTreeNode) treeModel.getRoot()).getChildCount() == 0) {
			return;
		}

		int pos = 1;
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) ((DefaultMutableTreeNode) treeModel.getRoot()).getFirstChild(),
				qnode, newqnode, rnode, newrnode;
		String chapterTitle;
		int chapterPosition;
		// Loops through the Test->Section hierarchy.
		while (node != null) {
			if (node.getChildCount() > 0) {
				chapterTitle = ((TestSection) node.getUserObject()).title;
				chapterPosition = 0;
				qnode = (DefaultMutableTreeNode) node.getFirstChild(); // first question of the section
				while (qnode != null) {
					TestQuestion tq = new TestQuestion((TestQuestion) qnode.getUserObject(), chapterTitle, ++chapterPosition);
					if (VIQOnly == false || tq.intoFinalTest) // all questions, or only those marked for the final test
					{
						tq.position = pos++;
						tq.setIdent(); // generating new Ident tag
						newqnode = new DefaultMutableTreeNode(tq);

						if (qnode.getChildCount() > 0) {
							int pos1 = 1;
							rnode = (DefaultMutableTreeNode) qnode.getFirstChild(); // first response of the question
							while (rnode != null) {
								// Responses are copied with new idents and numbered from 1 within
								// each copied question.
								TestResponse tr = new TestResponse((TestResponse) rnode.getUserObject());
								tr.position = pos1++;
								tr.setIdent(); // generating new Ident tag
								newrnode = new DefaultMutableTreeNode(tr);

								newqnode.add(newrnode);
								rnode = rnode.getNextSibling();
							}
						}

						newSection.add(newqnode);
					}
					qnode = (DefaultMutableTreeNode) qnode.getNextSibling();
				}
			}
			node = node.getNextSibling();
		}
	}

	/*
	 * Save changes in tree structure and data to test array/vectors.
	 */
	public void saveData() throws WrongInputException {
		// This variant validates every item, and a failing check throws WrongInputException.
		saveData(true);
	}

	/**
	 * Saves without validation and without the prompt for questions that have no responses. Any
	 * WrongInputException is ignored.
	 */
	public void backupData() {
		try {
			saveData(false);
		} catch (WrongInputException e) {
		}
	}

	/**
	 * First commits the pending panel edits of the selected node, as the selection listener does,
	 * so unsaved edits are kept. It then recomputes scores and rebuilds Autor.test from copies of
	 * the tree items.
	 */
	private void saveData(boolean throwExceptions) throws WrongInputException {
		// If old node was modified, integrate modification
		try {
			DefaultMutableTreeNode oldNode = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
			TestItem t = (TestItem) oldNode.getUserObject();
			if (t instanceof TestTest) {
				oldNode.setUserObject(test.toTestItem());
			}
			if (t instanceof TestSection) {
				oldNode.setUserObject(section.toTestItem());
			}
			if (t instanceof TestQuestion) {
				oldNode.setUserObject(question.toTestItem());
			}
			if (t instanceof TestResponse) {
				switch (((TestResponse) t).type) {
					case TestResponse.RESPONSE_1OFN:
					case TestResponse.RESPONSE_MOFN:
						oldNode.setUserObject(responseXofN.toTestItem());
						break;
					case TestResponse.RESPONSE_FIB:
						oldNode.setUserObject(responseFIB.toTestItem());
						break;
					case TestResponse.RESPONSE_MAP:
						oldNode.setUserObject(responseMAP.toTestItem());
						break;
					case TestResponse.RESPONSE_INT:
						oldNode.setUserObject(responseINT.toTestItem());
						break;
				}
			}
		} catch (NullPointerException | ClassCastException npe) {
		}

		recomputeScores();

		TestSection ts;
		TestQuestion tq;
		TestResponse tr;
		Vector sect = new Vector();
		DefaultMutableTreeNode node1, node2, node3;
		int pos;
		if (top.getChildCount() > 0) {
			node1 = (DefaultMutableTreeNode) top.getFirstChild();
			while (node1 != null) {
				// Each section, question and response is rebuilt with its copy constructor, and
				// the copies are collected into new vectors. The tree's nodes keep their own
				// items.
				ts = new TestSection((TestSection) node1.getUserObject());
				ts.setNumOfQuestions(node1.getChildCount());
				if (throwExceptions) {
					ts.check();
				}
				if (node1.getChildCount() > 0) {
					pos = 0;
					node2 = (DefaultMutableTreeNode) node1.getFirstChild();
					while (node2 != null) {
						pos++;

						tq = new TestQuestion((TestQuestion) node2.getUserObject());
						if (throwExceptions) {
							tq.check();
						}

						if (node2.getChildCount() > 0) {
							node3 = (DefaultMutableTreeNode) node2.getFirstChild();
							while (node3 != null) {
								tr = new TestResponse((TestResponse) node3.getUserObject());
								if (throwExceptions) {
									tr.check(); // validate response
								}
								tq.responses.add(tr);
								node3 = node3.getNextSibling();
							}
						} else if (tq.qtype != TestQuestion.QUESTION_TXT && tq.qtype != TestQuestion.QUESTION_SEQ && throwExceptions) {
							tq.position = pos; // update position number to checking one
							if (JOptionPane.showOptionDialog(Autor.frame, Autor.getLocalize("otazka") + "\"" + tq.toString() + Autor.getLocalize("...nema.nadefinovanou.zadnou.odpoved..nopravdu.chc"), Autor.getLocalize("dotaz"), JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, Autor.AnoNeOptions,
									Autor.AnoNeOptions[0]) != 0) // Not to yes
							{
								JOptionPane.showMessageDialog(Autor.frame, Autor.getLocalize("ukladani.preruseno.uzivatelem"), Autor.getLocalize("chyba."), JOptionPane.ERROR_MESSAGE);
								return;
							}
						}

						// make sure, at least one response is marked as *right* answer
						boolean isAnySelected = false;
						// If no response is marked right, the first response of the saved copy is
						// marked right. A question with no responses is left as it is.
						for (int i = 0; i < tq.responses.size(); i++) {
							if (tq.getResponse(i).right) {
								isAnySelected = true;
							}
						}
						if (!isAnySelected && tq.responses.size() > 0) {
							tq.getResponse(0).right = true; // just select first response for tq.right answer...
						}
						ts.questions.add(tq);
						node2 = node2.getNextSibling();
					}
				}
				sect.add(ts);
				node1 = node1.getNextSibling();
			}
		}

		// WizConditions is created on first use, and its integrate step runs before the new
		// sections replace the old ones.
		if (Autor.wizconditions == null) {
			Autor.wizconditions = new WizConditions();
		}
		Autor.wizconditions.integrate();

		TestTest tt;
		tt = (TestTest) top.getUserObject();
		// The title comes from the root item, and the whole list of sections is replaced at once.
		Autor.test.setTestTitle(tt.title);
		Autor.test.setSections(sect);
	}

	/**
	 * Recalculates the maximumScores for all Sections (and subsequently questions).
	 *
	 */
	public void recomputeScores() {
		// Every question's maxscore is recomputed, and each section's maxscore becomes the sum for
		// its questions. Nodes are not repainted here, while reflectChanges does repaint.
		DefaultMutableTreeNode node1;
		int new_suma;
		if (top.getChildCount() > 0) {
			node1 = (DefaultMutableTreeNode) top.getFirstChild();
			while (node1 != null) {
				new_suma = computeSection(node1, true);
				((TestSection) node1.getUserObject()).maxscore = new_suma;
				node1 = node1.getNextSibling();
			}
		}
	}

	/**
	 * Recalculates the score of the given node, if it is a section or a question, and refreshes it in the tree.
	 *
	 * @param node the actual reflected node in tree
	 */
	public void reflectChanges(DefaultMutableTreeNode node) {
		// A section gets all its questions rescored, and a question only itself. Tests and
		// responses are only repainted. nodeChanged lets the renderer show the new score.
		if (node != null) {
			TestItem t = (TestItem) node.getUserObject();
			if (t instanceof TestSection) {
				int new_suma = computeSection(node, true);
				((TestSection) t).maxscore = new_suma;
			}
			if (t instanceof TestQuestion) {
				((TestQuestion) t).maxscore = computeQuestion(node);
			}
			treeModel.nodeChanged(node);
		}
	}

	/**
	 * Recalculates the score for all scores in this section. Optionally calls calculation for specific question
	 *
	 * @param node Section node in tree
	 * @param precise if true, update also all questions in this section, if false, sum the stored question scores
	 * @return suma value of all questions in the section
	 */
	private int computeSection(DefaultMutableTreeNode node, boolean precise) {
		// With precise false, the stored question scores are summed without recomputing them.
		// Every call shown here passes true.
		int suma = 0;
		if (node.getChildCount() > 0) {
			DefaultMutableTreeNode node1;
			int score;
			node1 = (DefaultMutableTreeNode) node.getFirstChild();
			while (node1 != null) {
				if (precise) {
					score = computeQuestion(node1);
					((TestQuestion) node1.getUserObject()).maxscore = score;
					suma += score;
				} else {
					suma += ((TestQuestion) node1.getUserObject()).maxscore;
				}
				node1 = node1.getNextSibling();
			}
		}
		return suma;
	}

	/**
	 * Recalculates the score for question, according to its type (choose summing best answers/right answers)
	 *
	 * @param node question node in tree
	 * @return max. value of the question, from all its responses
	 */
	private int computeQuestion(DefaultMutableTreeNode node) {
		// A question without responses scores 0. Choice, map, interval and sequence questions sum
		// the scores of their right responses. Example: right responses scoring 2 and 3 give 5.
		// Plain-text questions have no case and stay at 0.
		int max = 0;

		if (node.getChildCount() < 1) {
			return max;
		}
		try // Prevent EXCEPTION in case the node is wrong, or responses are missing
		{
			TestQuestion tq = (TestQuestion) node.getUserObject();
			switch (tq.qtype) {
				case TestQuestion.QUESTION_1OFN:
					// Sum of all right responses
					DefaultMutableTreeNode node2;
					node2 = (DefaultMutableTreeNode) node.getFirstChild();
					while (node2 != null) {
						TestResponse tr = (TestResponse) node2.getUserObject();
						if (tr.right) {
							max += tr.score;
						}
						node2 = node2.getNextSibling();
					}
					break;

				case TestQuestion.QUESTION_MOFN:
					// Sum of all right responses
					node2 = (DefaultMutableTreeNode) node.getFirstChild();
					while (node2 != null) {
						TestResponse tr = (TestResponse) node2.getUserObject();
						if (tr.right) {
							max += tr.score;
						}
						node2 = node2.getNextSibling();
					}
					break;

				case TestQuestion.QUESTION_FIB:
					// Sum of the best right word score for each "***" position
					int numOfPos = StringUtils.countOccurrences(((TestQuestion) node.getUserObject()).title, "***");
					int[] localmax = new int[numOfPos];
					node2 = (DefaultMutableTreeNode) node.getFirstChild();
					while (node2 != null) {
						TestResponse tr = ((TestResponse) node2.getUserObject());
						// An out-of-range blank index is reset to -1 on the item itself, so that
						// response counts for no blank from then on.
						if (tr.word_position >= numOfPos) {
							tr.word_position = -1;
						}
						if (tr.word_position > -1 && tr.right) {
							if (tr.score >= localmax[tr.word_position]) {
								localmax[tr.word_position] = tr.score;
							}
						}
						node2 = node2.getNextSibling();
					}
					for (int i = 0; i < numOfPos; i++) {
						max += localmax[i];
					}
					break;
				case TestQuestion.QUESTION_MAP:
					// Sum of all right responses (clicked on map)
					node2 = (DefaultMutableTreeNode) node.getFirstChild();
					while (node2 != null) {
						TestResponse tr = ((TestResponse) node2.getUserObject());
						if (tr.right) {
							max += tr.score;
						}
						node2 = node2.getNextSibling();
					}
					break;
				case TestQuestion.QUESTION_INT:
					// Sum of all right responses (numeric intervals)
					node2 = (DefaultMutableTreeNode) node.getFirstChild();
					while (node2 != null) {
						TestResponse tr = ((TestResponse) node2.getUserObject());
						if (tr.right) {
							max += tr.score;
						}
						node2 = node2.getNextSibling();
					}
					break;
				case TestQuestion.QUESTION_SEQ:
					node2 = (DefaultMutableTreeNode) node.getFirstChild();
					while (node2 != null) {
						TestResponse tr = ((TestResponse) node2.getUserObject());
						if (tr.right) {
							max += tr.score;
						}
						node2 = node2.getNextSibling();
					}
					break;
			}
		} catch (ClassCastException cce) {
			// A node holding the wrong item type is logged, and the question then scores 0.
			cce.printStackTrace();
			Autor.cat.debug("computeQuestion( " + node + " )", cce);
			max = 0;
		}

		return max;
	}

	// Managment methods

	public JTree getTree() {
		return tree;
	}

	/**
	 * Returns the node on the row nearest to the given point in the tree's coordinates.
	 */
	public DefaultMutableTreeNode getClosestNodeForLocation(int x, int y) {
		TreePath tp = tree.getClosestPathForLocation(x, y);
		return (DefaultMutableTreeNode) tp.getLastPathComponent();
	}

	public void clearMemory() {
		// Replaces the model's root with a node holding only a localized label. That drops the
		// tree's test items from the model, and then garbage collection is requested.
		treeModel.setRoot(new DefaultMutableTreeNode(Autor.getLocalize("test")));
		Runtime.getRuntime().gc();
	}

}
