/*
 * Edits the title of the test itself. setData loads the title into one text field, and each typed
 * change writes it back into the same TestTest and passes it to the wizard tree's model at the
 * selected path. The listener is attached only after setData has loaded the text, so nothing is
 * pushed before an item is set.
 */
package com.ralnono.edoceo.autor.visual.test;

import com.ralnono.edoceo.autor.Autor;
import com.ralnono.edoceo.autor.basic.TestItem;
import com.ralnono.edoceo.autor.basic.TestTest;
import com.ralnono.edoceo.autor.swing.JTextFieldE;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
VTTest.java
This displays test data to users and edits.
*/

public class VTTest extends VTComponent
{
	protected JTextFieldE title;
	protected DocumentListener titleDocumentListener;

	public VTTest()
	{
		super();

		title = new JTextFieldE("");

		JLabel titleLbl = new JLabel(Autor.getLocalize("jmeno.testu."));

		// Every kind of document change copies the title into the item and refreshes the selected
		// tree node. When there is no tree, the item is left unchanged.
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

			public void changedUpdate(DocumentEvent e)
			{
				JTree tree = Autor.wiztest.getTree();

				if (tree != null)
				{
					tree.getModel().valueForPathChanged(tree.getSelectionPath(),toTestItem());;
				}
			}
		};

		// gbc is inherited and reused, so a value set for one component carries over to the next
		// unless it is reassigned. The label and the field each span two columns, in rows 0 and 1.
		gbc.insets = new Insets(5,5,0,5);
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridwidth = 2;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gridbag.setConstraints(titleLbl, gbc);
		pane.add(titleLbl);

		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;
		gbc.gridy = 1;
		gbc.insets = new Insets(5,5,10,5);
		gridbag.setConstraints(title, gbc);
		pane.add(title);
      
		// This component is in the last row
		JPanel space = new JPanel();
		// weighty 1 lets the empty spacer take all the extra height, which keeps the label and
		// field at the top. The spacer also inherits the horizontal fill and weightx set for the
		// title.
		gbc.weighty = 1.0;
		gbc.gridy   = 4;
		gridbag.setConstraints(space, gbc);
		pane.add(space);

	}

	public void setData(TestItem t)
	{
		item = t;

		// The listener is detached during setText, which fires document events, so loading neither
		// writes back nor updates the tree.
		title.getDocument().removeDocumentListener(titleDocumentListener);
		title.setText(t.title);
		title.getDocument().addDocumentListener(titleDocumentListener);
	}

	/**
	 * item must be a TestTest. The title is copied into it and the same object is returned.
	 */
	public TestItem toTestItem()
	{
		TestTest tt = (TestTest)item;
		tt.title = title.getText();
		return tt;
	}
}
