/*
 * Edits one TestSection in place. setData loads the widgets and gives the two tables models over
 * the section's own randomparts and knowledgeLevels vectors. toTestItem writes the widgets back
 * into the same object, and updateTree calls it on every title edit to refresh the selected tree
 * node. The add and remove buttons change those vectors directly and then refresh the table. Each
 * path that reads or changes the rows first calls stopEditing, so a value still being typed in a
 * cell is committed before the rows move or the section is switched.
 */
package com.ralnono.edoceo.autor.visual.test;

import com.ralnono.edoceo.autor.Autor;
import com.ralnono.edoceo.autor.basic.TestItem;
import com.ralnono.edoceo.autor.basic.TestSection;
import com.ralnono.edoceo.autor.basic.TestSectionKnowledgeLevel;
import com.ralnono.edoceo.autor.basic.TestSectionRandomPart;
import com.ralnono.edoceo.autor.swing.JButtonE;
import com.ralnono.edoceo.autor.swing.JCheckBoxE;
import com.ralnono.edoceo.autor.swing.JNumberFieldE;
import com.ralnono.edoceo.autor.swing.JTextAreaE;
import com.ralnono.edoceo.autor.swing.JTextFieldE;
import com.ralnono.edoceo.autor.util.StringUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;

/**
VTSection.java
Edits one section of a test: title, comment, scores, attempts, time limit, the random choice of
questions (RandomPartsTableModel) and the knowledge levels (KnowledgeLevelsTableModel).
*/

public class VTSection extends VTComponent
{
	protected JTextFieldE title = new JTextFieldE("");
	protected JTextAreaE comment = new JTextAreaE("");
	protected JNumberFieldE minscore = new JNumberFieldE(0, 5);
	protected JNumberFieldE maxscore = new JNumberFieldE(0, 5);
	protected JNumberFieldE maxattempts = new JNumberFieldE(1, 5);
	protected JNumberFieldE timelimit = new JNumberFieldE(0, 5);
	protected JCheckBoxE showrightanswers = new JCheckBoxE(Autor.getLocalize("zobrazit.spravne.odpovedi"));
	protected JCheckBoxE randomorder = new JCheckBoxE(Autor.getLocalize("nahodny.vyber.otazek"));
	protected JCheckBoxE useGlobalMinscore = new JCheckBoxE(Autor.getLocalize("pouzit.minimum.sekce"));
	protected JCheckBoxE defineLevels = new JCheckBoxE(Autor.getLocalize("urovne.znalosti"));
	protected JTable randomparts = new JTable();
	protected JTable knowledgeLevels = new JTable();
	protected JButtonE addPart = new JButtonE(Autor.getLocalize("pridat"));
	protected JButtonE removePart = new JButtonE(Autor.getLocalize("odebrat"));
	protected JButtonE addLevel = new JButtonE(Autor.getLocalize("pridat"));
	protected JButtonE removeLevel = new JButtonE(Autor.getLocalize("odebrat"));
	/**
	 * Kept in a field so setData can detach and re-attach the same listener instance.
	 */
	protected DocumentListener titleDocumentListener;

	public VTSection()
	{
		super();

		comment.setLineWrap(true);
		comment.setWrapStyleWord(true);
		comment.setRows(3);
		// The maximum is the sum of the question scores, which WizTest computes.
		maxscore.setEditable(false);

		// Any insert, removal or attribute change in the title refreshes the tree. Because
		// toTestItem is used for this, every other widget is written into item on each keystroke
		// too.
		titleDocumentListener = new DocumentListener()
		{
			public void insertUpdate(DocumentEvent e)
			{
				updateTree();
			}

			public void removeUpdate(DocumentEvent e)
			{
				updateTree();
			}

			public void changedUpdate(DocumentEvent e)
			{
				updateTree();
			}
		};

		// Both checkboxes share one listener. enableTables recomputes every enable state from both
		// boxes, so it does not matter which box fired.
		ActionListener enableListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				enableTables();
			}
		};
		randomorder.addActionListener(enableListener);
		defineLevels.addActionListener(enableListener);

		// A new random part covers all questions of the section, a new level starts above the
		// last one; both are then edited in the table.
		addPart.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Example: when the selected tree node has 8 children, the new part is 1..8 and
				// chooses all 8 questions. This relies on the node selected in the test tree being
				// this section.
				TestSectionRandomPart tsrp = new TestSectionRandomPart();
				tsrp.lowindex = 1;
				tsrp.highindex = ((DefaultMutableTreeNode) Autor.wiztest.getTree().getSelectionPath().getLastPathComponent()).getChildCount();
				tsrp.questions = tsrp.highindex;
				addRow(randomparts, ((TestSection) item).randomparts, tsrp);
			}
		});
		addLevel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Vector levels = ((TestSection) item).knowledgeLevels;
				TestSectionKnowledgeLevel tskl = new TestSectionKnowledgeLevel();
				// The new level starts one above the last level's high bound, capped at 100. After
				// a level ending at 59 the new one is 60..100; after one ending at 100 it is
				// 100..100. With no levels, lowindex keeps the default set by
				// TestSectionKnowledgeLevel.
				if (levels.size() > 0)
					tskl.lowindex = Math.min(100, ((TestSectionKnowledgeLevel) levels.lastElement()).highindex + 1);
				tskl.highindex = 100;
				addRow(knowledgeLevels, levels, tskl);
			}
		});
		// Removes the selected row of the random parts table; with no row selected nothing
		// happens.
		removePart.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				removeRow(randomparts, ((TestSection) item).randomparts);
			}
		});
		removeLevel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				removeRow(knowledgeLevels, ((TestSection) item).knowledgeLevels);
			}
		});

		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		// Two columns, labels in 0 and fields in 1; addLine moves gridy down one row per call, so
		// the rows appear in the order of these calls.
		gbc.insets = new Insets(5, 5, 0, 5);
		gbc.gridy = 0;
		addLine(new JLabel(Autor.getLocalize("nazev.sekce.")), title);
		JScrollPane commentScroll = new JScrollPane(comment);
		commentScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		// Keeps the three-row comment area from collapsing to nothing when the panel is short, for
		// the same reason as in table().
		commentScroll.setMinimumSize(commentScroll.getPreferredSize());
		addLine(new JLabel(Autor.getLocalize("komentar.")), commentScroll);
		addLine(new JLabel(Autor.getLocalize("minimalni.skore.")), flow(new JComponent[] {minscore, new JLabel(Autor.getLocalize("max..skore.")), maxscore}));
		addLine(new JLabel(Autor.getLocalize("pocet.pokusu.")), flow(new JComponent[] {maxattempts, new JLabel(Autor.getLocalize("casovy.limit..min..")), timelimit}));
		// A null label leaves column 0 of the row empty; the component still goes in column 1.
		addLine(null, showrightanswers);
		addLine(null, flow(new JComponent[] {randomorder, useGlobalMinscore}));
		addLine(null, table(randomparts, addPart, removePart));
		addLine(null, defineLevels);
		addLine(null, table(knowledgeLevels, addLevel, removeLevel));

		// This component is in the last row and takes the extra height.
		JPanel space = new JPanel();
		gbc.weighty = 1.0;
		addLine(null, space);
	}

	/**
	 * Puts a label in column 0 and the component in column 1 of the next row.
	 */
	private void addLine(JLabel label, JComponent c)
	{
		if (label != null)
		{
			gbc.gridx = 0;
			// The label column has no horizontal weight, so column 1 takes all the extra width.
			gbc.weightx = 0;
			gridbag.setConstraints(label, gbc);
			pane.add(label);
		}
		gbc.gridx = 1;
		gbc.weightx = 1;
		gridbag.setConstraints(c, gbc);
		pane.add(c);
		gbc.gridy++;
	}

	private JPanel flow(JComponent[] c)
	{
		// Left alignment with a 5-pixel horizontal gap and no vertical gap keeps the grouped
		// fields in line with their labels.
		JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
		for (int i = 0; i < c.length; i++)
			p.add(c[i]);
		return p;
	}

	private JPanel table(JTable t, JButtonE add, JButtonE remove)
	{
		JScrollPane scroll = new JScrollPane(t);
		// GridBagLayout falls back to minimum sizes when the page is short, so they are kept up.
		scroll.setPreferredSize(new Dimension(300, 70));
		scroll.setMinimumSize(scroll.getPreferredSize());
		JPanel p = new JPanel(new BorderLayout());
		p.add(scroll, BorderLayout.CENTER);
		p.add(flow(new JComponent[] {add, remove}), BorderLayout.SOUTH);
		return p;
	}

	private void addRow(JTable t, Vector rows, Object row)
	{
		stopEditing();
		// The vector is changed directly, so the model is told afterwards through
		// fireTableDataChanged to repaint with the new row.
		rows.add(row);
		((AbstractTableModel) t.getModel()).fireTableDataChanged();
	}

	private void removeRow(JTable t, Vector rows)
	{
		stopEditing();
		// getSelectedRow returns -1 when no row is selected, and then the method returns without
		// changing anything.
		int row = t.getSelectedRow();
		if (row < 0) return;
		rows.remove(row);
		((AbstractTableModel) t.getModel()).fireTableDataChanged();
	}

	/**
	 * A cell still being typed in is written to its row first.
	 */
	private void stopEditing()
	{
		// stopCellEditing stores the value being edited in the model, that is, in the section's
		// vector.
		if (randomparts.isEditing()) randomparts.getCellEditor().stopCellEditing();
		if (knowledgeLevels.isEditing()) knowledgeLevels.getCellEditor().stopCellEditing();
	}

	private void enableTables()
	{
		// The random-part controls follow randomorder and the level controls follow defineLevels.
		// setData also calls this, so the enabled states match each loaded section.
		randomparts.setEnabled(randomorder.isSelected());
		useGlobalMinscore.setEnabled(randomorder.isSelected());
		addPart.setEnabled(randomorder.isSelected());
		removePart.setEnabled(randomorder.isSelected());
		knowledgeLevels.setEnabled(defineLevels.isSelected());
		addLevel.setEnabled(defineLevels.isSelected());
		removeLevel.setEnabled(defineLevels.isSelected());
	}

	private void updateTree()
	{
		JTree tree = Autor.wiztest.getTree();

		// When getTree returns null, the title edit is not shown and toTestItem is not called.
		if (tree != null)
		{
			tree.getModel().valueForPathChanged(tree.getSelectionPath(), toTestItem());
		}
	}

	public void setData(TestItem t)
	{
		// This runs before item is replaced, so a pending cell edit is stored in the previous
		// section's rows and not in the new one's.
		stopEditing();
		item = t;
		TestSection ts = (TestSection) t;

		// Detaching the listener stops the load done by setText from being written back into the
		// tree.
		title.getDocument().removeDocumentListener(titleDocumentListener);
		title.setText(ts.title);
		title.getDocument().addDocumentListener(titleDocumentListener);
		// toTestItem stores the comment with crypt2XmlIndent, and it is read back here with
		// decryptFromXmlIndent.
		comment.setText(StringUtils.decryptFromXmlIndent(ts.comment));
		minscore.setValue(ts.minscore);
		// maxscore is only shown. toTestItem never writes it back, which matches the field being
		// read-only.
		maxscore.setValue(ts.maxscore);
		maxattempts.setValue(ts.maxattempts);
		timelimit.setValue(ts.timelimit);
		showrightanswers.setSelected(ts.showrightanswers);
		randomorder.setSelected(ts.randomorder);
		useGlobalMinscore.setSelected(ts.useGlobalMinscore);
		defineLevels.setSelected(ts.defineLevels);
		// The table models edit the section's own vectors.
		randomparts.setModel(new RandomPartsTableModel(ts.randomparts));
		knowledgeLevels.setModel(new KnowledgeLevelsTableModel(ts.knowledgeLevels));
		enableTables();
	}

	public TestItem toTestItem()
	{
		// Commits any cell being typed first. The two row vectors need no copying here because the
		// tables already edit them in place.
		stopEditing();
		TestSection ts = (TestSection) item;
		ts.title = title.getText();
		// Stored in the form that VRTest shows as the section outline.
		ts.comment = StringUtils.crypt2XmlIndent(comment.getText());
		ts.minscore = minscore.getValue();
		ts.maxattempts = maxattempts.getValue();
		ts.timelimit = timelimit.getValue();
		ts.showrightanswers = showrightanswers.isSelected();
		ts.randomorder = randomorder.isSelected();
		ts.useGlobalMinscore = useGlobalMinscore.isSelected();
		ts.defineLevels = defineLevels.isSelected();
		// The same object that setData received, now changed, is returned.
		return ts;
	}
}
