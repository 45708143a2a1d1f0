package com.ralnono.edoceo.autor.wizard;

import com.ralnono.edoceo.autor.Autor;
import com.ralnono.edoceo.autor.swing.JButtonE;
import com.ralnono.edoceo.autor.swing.JCheckBoxE;
import com.ralnono.edoceo.autor.swing.JTextFieldE;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class WizCopyrights implements WizardInterface {



	private JPanel pane;
	/**
	 * Row data for ownersTab: each element is a one-element Vector holding one owner string, one
	 * per table row.
	 */
	private Vector otab=new Vector();
	private JTextFieldE copyright;
	private JCheckBoxE restrictions;
	private JTable ownersTab;

	public WizCopyrights () {
		String[] ow=Autor.man.getSourceDescription();
		for(int i=0; i<ow.length; i++) {
			Vector v=new Vector();
			v.add(ow[i]);
			otab.add(v);
		}

		//to begin, create all components
		JLabel copyrightLabel=new JLabel("Copyright: ");
		copyright=new JTextFieldE(40);
		restrictions=new JCheckBoxE(Autor.getLocalize(".na.tento.kurz.se.vztahuji.autorska.prava"));
		JLabel ownersLabel=new JLabel(Autor.getLocalize("majitele.zdrojovych.dat."));
		Vector colnames=new Vector();
		colnames.add(Autor.getLocalize("majitele.dat"));
		// The table is built over otab itself, so later changes to otab change the rows without
		// firing model events, which is why each change is followed by revalidate and repaint.
		ownersTab=new JTable(otab, colnames);
		ownersTab.setTableHeader(null);
		JScrollPane ownersScrollPane=new JScrollPane(ownersTab);
		ownersScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		ownersScrollPane.setBorder(BorderFactory.createLineBorder(Color.black));
		JButtonE addowner=new JButtonE(new ImageIcon("com/ralnono/edoceo/autor/images/plus_button.gif"));
		addowner.addActionListener(new ActionListener () {
			public void actionPerformed(ActionEvent e) {
				
				Vector v=new Vector();
				v.add("");
				otab.add(v);
				ownersTab.revalidate();
				ownersTab.repaint();
				// Selects and starts editing the new blank last row; with 3 owners the new row
				// gets index 3.
				ownersTab.setRowSelectionInterval(otab.size()-1, otab.size()-1);
				ownersTab.editCellAt(otab.size()-1, 0);
				ownersTab.grabFocus();
			}
		});
		JButtonE removeowner=new JButtonE(new ImageIcon("com/ralnono/edoceo/autor/images/minus_button.gif"));
		removeowner.addActionListener(new ActionListener () {
			public void actionPerformed(ActionEvent e) {
				// Finishing an open edit first stores the typed text into its row before the row
				// indexes shift.
				if(ownersTab.isEditing())
					ownersTab.getCellEditor().stopCellEditing();
				int seltab=ownersTab.getSelectedRow();
				if(seltab >=0 && seltab <ownersTab.getRowCount()) {
					otab.remove(seltab);
					// Keeps a selection after removal: removing index 1 of 3 leaves index 1, the
					// former next row, selected; removing the last index 2 selects index 1; an
					// emptied list selects nothing.
					if(otab.size()>seltab)
						ownersTab.setRowSelectionInterval(seltab,seltab);
					else if(otab.size()>0)
						ownersTab.setRowSelectionInterval(seltab-1,seltab-1);
					ownersTab.revalidate();
					ownersTab.repaint();
					ownersTab.grabFocus();
				}
			}
		});

		//now put the stuff into the pane
		pane = new JPanel();
		pane.setBorder(BorderFactory.createEmptyBorder(10,30,10,30));
		GridBagLayout gridbag=new GridBagLayout();
		GridBagConstraints gbc=new GridBagConstraints();
		pane.setLayout(gridbag);

		// One GridBagConstraints object is reused for every component, so settings not reset, such
		// as anchor WEST, carry over to later components. The grid has four columns: the label
		// plus a field spanning three, then the checkbox across all four.
		gbc.weightx=0.0;
		gbc.insets=new Insets(5,0,5,0);
		gbc.gridx=0;
		gbc.gridy=0;
		gbc.anchor=GridBagConstraints.WEST;
		gbc.fill=GridBagConstraints.NONE;
		gridbag.setConstraints(copyrightLabel, gbc);
		pane.add(copyrightLabel);

		gbc.weightx=1.0;
		gbc.insets=new Insets(5,10,5,0);
		gbc.gridx=1;
		gbc.gridwidth=3;
		gbc.fill=GridBagConstraints.HORIZONTAL;
		gridbag.setConstraints(copyright,gbc);
		pane.add(copyright);

		gbc.weightx=0.0;
		gbc.insets=new Insets(0,0,35,0);
		gbc.gridx=0;
		gbc.gridy=1;
		gbc.gridwidth=4;
		gbc.fill=GridBagConstraints.NONE;
		gridbag.setConstraints(restrictions,gbc);
		pane.add(restrictions);

		// Row 2 puts the owners label over two columns and the add and remove buttons in columns 2
		// and 3; row 3 gives the table all extra vertical space.
		gbc.gridy=2;
		gbc.weightx=1.0;
		gbc.gridwidth=2;
		gbc.insets=new Insets(0,0,0,0);
		gbc.gridwidth=2;
		gridbag.setConstraints(ownersLabel, gbc);
		pane.add(ownersLabel);

		gbc.gridx=2;
		gbc.weightx=0.0;
		gbc.gridwidth=1;
		gridbag.setConstraints(addowner, gbc);
		pane.add(addowner);
		gbc.gridx=3;
		gridbag.setConstraints(removeowner, gbc);
		pane.add(removeowner);

		gbc.gridx=0;
		gbc.gridy=3;
		gbc.weighty=1.0;
		gbc.gridwidth=4;
		gbc.fill=GridBagConstraints.BOTH;
		gridbag.setConstraints(ownersScrollPane, gbc);
		pane.add(ownersScrollPane);
	}

	public Component createComponents() {
		// Reloads the owners from Autor.man, discarding any table rows not yet saved.
		otab.removeAllElements();
		String[] ow=Autor.man.getSourceDescription();
		for(int i=0; i<ow.length; i++) {
			Vector v=new Vector();
			v.add(ow[i]);
			otab.add(v);
		}
		ownersTab.revalidate();
		ownersTab.repaint();
		String copStr;
		copStr=Autor.man.getCopyrightDescription();
		if(copStr.equals("")) {
			copStr=new StringBuffer("copyright ").append(new GregorianCalendar().get(Calendar.YEAR)).append(" ").append(Autor.man.getOwner()).toString();
		}
		copyright.setText(copStr);
		restrictions.setSelected(Autor.man.getCopyrightAndOtherRestrictions());
		return pane;
	}

	public void saveData() {
		// Commits an open cell edit so its text is included in the saved list.
		if (ownersTab.isEditing()) {
			ownersTab.getCellEditor().stopCellEditing();
		}
		Autor.man.setCopyrightDescription(copyright.getText());
		Autor.man.setCopyrightAndOtherRestrictions(restrictions.isSelected());
		Vector v=new Vector();
		v.add("");
		// Vector.equals compares contents, so each pass removes one row holding only an empty
		// string, until none remain.
		while(otab.remove(v))
			;
		String[] newow=new String[otab.size()];
		for(int i=0; i<otab.size(); i++)
			newow[i]=((Vector)otab.get(i)).get(0).toString();
		Autor.man.setSourceDescription(newow);
	}

	public void backupData() {
		saveData();
	}
}
