/*
 * Builds a wizard start page with six icon buttons, each paired with a localized label, under an
 * HTML greeting. Clicking a button stores a code from 1 to 6 in action and then calls
 * Autor.action1(). The caller reads the choice back through getSelectedButton. The constructor
 * lays everything out once, and createComponents hands out that same panel on every visit.
 */
package com.ralnono.edoceo.autor.wizard;

import com.ralnono.edoceo.autor.Autor;
import com.ralnono.edoceo.autor.swing.JButtonE;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class WizSelect implements WizardInterface{
    /**
     * Choice code returned by getSelectedButton; it starts at 1, so the first option counts as
     * chosen before any click.
     */
    private int action = 1;
    private JPanel pane = new JPanel();
    private JButtonE kurzy;
    private JButtonE testy;
    private JButtonE podminky;
    private JButtonE export;
    private JButtonE offline;
    private JButtonE lrn;

    private JLabel kurzyLbl;
    private JLabel testyLbl;
    private JLabel podminkyLbl;
    private JLabel exportLbl;
    private JLabel offlineLbl;
    private JLabel lrnLbl;


    /** Sestavi panel s volbou akce pruvodce */
    public WizSelect(){
	// POZDRAV
        JEditorPane note = new JEditorPane();
        // The greeting is HTML so the localized text can be centred and bolded in a one-cell
        // table; read-only, with the panel's background, it reads as a label.
        note.setContentType("text/html");
        note.setText(
        	new StringBuffer("<HTML><TABLE><TR><TD ALIGN=\"CENTER\"><FONT FACE=\"Arial\"><B>")
        		.append(Autor.getLocalize(".nobr.vitejte.v.aplikaci.pro.vytvareni.e.learning."))
        		.append("</B></TD></TR></TABLE></HTML>").toString());
        note.setEditable(false);
        note.setBackground(pane.getBackground());

	// TITLES
        Insets buttonInsets = new Insets(2,2,2,2);

	kurzyLbl = new JLabel(Autor.getLocalize("vytvareni.ci.editace.struktury.kurzu"));
	// ImageIcon(String) loads by file path, so these icon paths resolve against the process
	// working directory, not the classpath.
	kurzy = new JButtonE(new ImageIcon("com/ralnono/edoceo/autor/images/ico_course.gif"));
	kurzy.setMargin( buttonInsets );
	kurzy.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		// Stored before Autor.action1() runs, so anything reading getSelectedButton during that
		// call sees this button's code; the other handlers repeat this with codes 2 to 6.
		action=1;
		Autor.action1();
	    }
	});

	testyLbl = new JLabel(Autor.getLocalize("vytvareni.ci.editace.testu"));
	testy = new JButtonE(new ImageIcon("com/ralnono/edoceo/autor/images/ico_test.gif"));
	testy.setMargin( buttonInsets );
	testy.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		action=2;
		Autor.action1();
	    }
	});

	podminkyLbl = new JLabel(Autor.getLocalize("nastaveni.podminek.pruchodu.kurzem"));
	podminky = new JButtonE(new ImageIcon("com/ralnono/edoceo/autor/images/ico_condition.gif"));
	podminky.setMargin( buttonInsets );
	podminky.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		action=3;
		Autor.action1();
	    }
	});

	exportLbl = new JLabel(Autor.getLocalize("export.hotoveho.kurzu"));
	export = new JButtonE(new ImageIcon("com/ralnono/edoceo/autor/images/ico_export.gif"));
	export.setMargin( buttonInsets );
	export.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		action=4;
		Autor.action1();
	    }
	});

	offlineLbl = new JLabel(Autor.getLocalize("sprava.off.line.verzi"));
	offline = new JButtonE(new ImageIcon("com/ralnono/edoceo/autor/images/ico_offline.gif"));
	offline.setMargin( buttonInsets );
	offline.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		action=5;
		Autor.action1();
	    }
	});

	lrnLbl = new JLabel(Autor.getLocalize("konverze.z...do.microsoft.lrn.formatu"));
	lrn = new JButtonE(new ImageIcon("com/ralnono/edoceo/autor/images/ico_conversion.gif"));
	lrn.setMargin( buttonInsets );
	lrn.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		action=6;
		Autor.action1();
	    }
	});

	// Rows 1 to 3 each hold two button-label pairs: columns 0 and 1 carry codes 1, 2 and 3, and
	// columns 2 and 3 carry codes 4, 5 and 6.
	GridBagLayout gridbag = new GridBagLayout();
	GridBagConstraints gbc = new GridBagConstraints();


	pane.setBorder(BorderFactory.createEmptyBorder(30,30,30,30));
  	pane.setLayout(gridbag );

	// Each row gets 30 pixels above it, each label sits 10 pixels from its button, and the second
	// pair starts 50 pixels further right.
	Insets col1Ins = new Insets(30,0,0,0);
	Insets col2Ins = new Insets(30,10,0,0);
	Insets col3Ins = new Insets(30,50,0,0);

	// The greeting spans all four columns with 50 pixels below it; added first with RELATIVE gridx
	// and gridy, it takes row 0.
	gbc.insets = new Insets(0,0,50,0);
	gbc.gridwidth=4;
	gridbag.setConstraints(note,gbc);
	pane.add(note);

	// One constraints object is reused; setConstraints stores a copy, so later changes to gbc
	// affect only components set up afterwards.
	gbc.insets=col1Ins;
	gbc.anchor=GridBagConstraints.WEST;
	gbc.gridwidth=1;
	gbc.gridy = 1;
	gridbag.setConstraints(kurzy,gbc);
	pane.add(kurzy);

	gbc.insets=col2Ins;
	gbc.gridx = 1;
	gridbag.setConstraints(kurzyLbl,gbc);
	pane.add(kurzyLbl);

	gbc.insets=col3Ins;
	gbc.gridx =  2;
	gridbag.setConstraints(export,gbc);
	pane.add(export);

	gbc.insets=col2Ins;
	gbc.gridx = 3;
	gridbag.setConstraints(exportLbl,gbc);
	pane.add(exportLbl);


	gbc.insets=col1Ins;
	gbc.gridx = 0;
	gbc.gridy = 2;
	gridbag.setConstraints(testy,gbc);
	pane.add(testy);

	gbc.insets=col2Ins;
	gbc.gridx = 1;
	gridbag.setConstraints(testyLbl,gbc);
	pane.add(testyLbl);

	gbc.insets=col3Ins;
	gbc.gridx =  2;
	gridbag.setConstraints(offline,gbc);
	pane.add(offline);

	gbc.insets=col2Ins;
	gbc.gridx = 3;
	gridbag.setConstraints(offlineLbl,gbc);
	pane.add(offlineLbl);

	gbc.insets=col1Ins;
	gbc.gridx = 0;
	gbc.gridy = 3;
	gridbag.setConstraints(podminky,gbc);
	pane.add(podminky);

	gbc.insets=col2Ins;
	gbc.gridx = 1;
	gridbag.setConstraints(podminkyLbl,gbc);
	pane.add(podminkyLbl);

	gbc.insets=col3Ins;
	gbc.gridx =  2;
	gridbag.setConstraints(lrn,gbc);
	pane.add(lrn);

	gbc.insets=col2Ins;
	gbc.gridx = 3;
	gridbag.setConstraints(lrnLbl,gbc);
	pane.add(lrnLbl);
    }
    /**
     * Nothing is rebuilt or reset here, so action keeps the last clicked code.
     */
    public Component createComponents(){
	return pane;
    }
    public int getSelectedButton(){
	return action;
    }
    /**
     * Nothing to save: the only state is action, which the button handlers set directly.
     */
    public void backupData(){
	// netreba prazdni metoda
    }
}
