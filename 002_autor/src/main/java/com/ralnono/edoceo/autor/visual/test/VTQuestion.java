/*
 * Builds and drives the editor form for one test question: a tabbed pane with a question tab whose
 * options depend on the selected type, an image tab and a multimedia tab. setData copies a
 * TestQuestion into the widgets, then layOutComponents and setForm rebuild and show the parts that
 * type needs. toTestItem writes the widgets back into that same object. Each change to the title
 * is pushed through toTestItem into the selected node of the wizard tree, so the tree follows the
 * typing. The multimedia tab can write a temporary HTML page and open it as a preview, and the
 * ordering type keeps an editable option list with add, remove and move buttons.
 */
package com.ralnono.edoceo.autor.visual.test;

import com.ralnono.edoceo.autor.Autor;
import com.ralnono.edoceo.autor.basic.TestItem;
import com.ralnono.edoceo.autor.basic.TestQuestion;
import com.ralnono.edoceo.autor.basic.TestResponse;
import com.ralnono.edoceo.autor.config.IniValues;
import com.ralnono.edoceo.autor.swing.ExtensionsFileFilter;
import com.ralnono.edoceo.autor.swing.JButtonE;
import com.ralnono.edoceo.autor.swing.JCheckBoxE;
import com.ralnono.edoceo.autor.swing.JFileChooserCZ;
import com.ralnono.edoceo.autor.swing.JImagePanel;
import com.ralnono.edoceo.autor.swing.JNumberFieldE;
import com.ralnono.edoceo.autor.swing.JTextAreaE;
import com.ralnono.edoceo.autor.swing.JTextFieldE;
import com.ralnono.edoceo.autor.util.StringUtils;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Most widgets are fields so setData, toTestItem, setForm and layOutComponents can all reach them;
 * pane, item, gridbag and gbc are not declared here and are used as inherited members.
 */
public class VTQuestion extends VTComponent {
	/**
	 * The three listeners are kept in fields so setData can detach and reattach the very same
	 * instances while it loads a question, which keeps those programmatic changes from being
	 * treated as user edits.
	 */
	protected DocumentListener titleDocumentListener;
	protected QuestionTypeListener questionTypeListener;
	protected MediaTypeListener mediaTypeListener;
	
	/**
	 * Tab 0 holds panel1 (question), tab 1 the image panel and tab 2 the multimedia panel; tab 0
	 * is swapped out each time layOutComponents runs after construction.
	 */
	protected JTabbedPane multiPage;
	
	protected JComboBox type;
	protected JLabel typeLbl; 
	protected JTextAreaE title;
	protected JScrollPane titleScroll;
	protected JLabel titleLbl;
	protected JTextAreaE comment;
	protected JScrollPane commentScroll;
	protected JLabel commentLbl;
	protected JNumberFieldE maxScore;
	protected JLabel maxScoreLbl;
	protected JTextAreaE help;
	protected JCheckBoxE intoFinalTest;
	protected JCheckBoxE caseSensitive;
	protected JCheckBoxE answerAsDropDownList;
	protected JCheckBoxE allowInput;
	protected JLabel groupLbl;
	/**
	 * Holds the text of one option for the ordering list until Add appends it to tokens.
	 */
	protected JTextField group;
	protected JButton add;
	protected JLabel tokensLbl;
	/**
	 * The ordered options; the list is rebuilt with setListData on every edit and saved as a map
	 * from position to text by getTokens.
	 */
	protected JList tokens;
	protected JScrollPane tokensScroll;
	protected JButton moveUp;
	protected JButton moveDown;
	protected JButton remove; 
	protected JLabel scoreLbl;
	protected JNumberFieldE score;
	
	protected JImagePanel imagePanel;
	protected JLabel imageLocationLbl;
	protected JTextFieldE imageLocation;
	protected JButtonE imageButton;
	
	protected JLabel mediaTypeLbl;
	protected JComboBox mediaType;

	protected JLabel mediaLocationLbl;
	protected JTextFieldE mediaLocation;
	protected JButtonE mediaButton;
	
	protected JLabel widthLabel;
	protected JLabel heightLabel;
	protected JNumberFieldE mediaWidth;
	protected JNumberFieldE mediaHeight;
	protected JLabel pluginLocationLab;
	protected JTextFieldE pluginLocation;
	protected JLabel bgColorLab;
	protected JTextFieldE bgColor;
	protected JLabel qualityLab;
	protected JComboBox quality;
	
	protected JButtonE preview;
	/**
	 * Recreated on every layOutComponents call, so a reference to an earlier instance goes stale.
	 */
	private JPanel panel1;

	/**
	 *  Constructor for the VTQuestion object
	 */
	public VTQuestion() {
		// The order of this array fixes the type indices used everywhere else: setForm switches on
		// 0 to 6, layOutComponents picks the option-list layout for index 6, and the title focus
		// listener acts on index 2.
		String[] types = new String[]{	Autor.getLocalize("jedna.moznost.z.mnoha"),
										Autor.getLocalize("nekolik.moznosti.z.mnoha"),
										Autor.getLocalize("doplnovani.do.mezer"),
										Autor.getLocalize("vyber.oblasti.v.obrazku"),
										Autor.getLocalize("prosty.text"),
										"Interval",
										Autor.getLocalize("poradi")
		};
		type = new JComboBox(types);
		typeLbl = new JLabel(Autor.getLocalize("typ.")); 
		title = new JTextAreaE("");
		title.setLineWrap(true);
		title.setWrapStyleWord(true);
		titleScroll = new JScrollPane(title);
		titleScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		titleLbl = new JLabel(Autor.getLocalize("text.otazky."));
		comment = new JTextAreaE("");
		comment.setLineWrap(true);
		comment.setWrapStyleWord(true);
		commentScroll = new JScrollPane(comment);
		commentScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		commentLbl = new JLabel(Autor.getLocalize("komentar."));
		maxScore = new JNumberFieldE(0);
		maxScoreLbl = new JLabel(Autor.getLocalize("max..skore."));
		help = new JTextAreaE(Autor.getLocalize("v.textu.otazky.nahradte.chybejici.slova.tremi.hvez"));
		help.setLineWrap(true);
		help.setWrapStyleWord(true);
		// Painted with the background of pane as it stands here, before pane is replaced further
		// down, so the read-only help looks like a note rather than an input field.
		help.setBackground(pane.getBackground());
		help.setEditable(false);
		intoFinalTest = new JCheckBoxE(Autor.getLocalize("zahrnout.otazku.do.zaverecneho.testu"), false);
		caseSensitive = new JCheckBoxE(Autor.getLocalize("vnimat.velikost.pismen..case.sensitive."), false);
		allowInput = new JCheckBoxE(Autor.getLocalize("zobrazit.pole.pro.studentovu.odpoved"), false);
		answerAsDropDownList = new JCheckBoxE(Autor.getLocalize("nabizet.odpoved.jako.rozeviraci.seznam"), false);
		groupLbl = new JLabel(Autor.getLocalize("moznost."));
		group = new JTextField("");
		add = new JButton(Autor.getLocalize("pridat"));
		tokensLbl = new JLabel(Autor.getLocalize("definovane."));
		tokens = new JList();
		// Multiple-interval selection lets remove, move up and move down act on several, possibly
		// non-adjacent, options at once.
		tokens.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		tokensScroll = new JScrollPane(tokens);
		tokensScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		moveUp = new JButton(Autor.getLocalize("nahoru"));
		moveDown = new JButton(Autor.getLocalize("dolu"));
		remove = new JButton(Autor.getLocalize("odstranit")); 
		scoreLbl = new JLabel(Autor.getLocalize("skore."));
		score = new JNumberFieldE(0);
		
		// Image
		imagePanel = new JImagePanel(null);
		imagePanel.setBorder(BorderFactory.createLoweredBevelBorder());
		imageLocationLbl = new JLabel(Autor.getLocalize("umisteni."));
		imageLocation = new JTextFieldE("");
		imageButton = new JButtonE("...");
		// Multimedia
		mediaTypeLbl = new JLabel(Autor.getLocalize("format."));
		// Index 0 and index 1 ('Java Applet') of this list choose the branches in setMediaForm,
		// the preview listener and createPreviewFile.
		String[] formats = new String[]{Autor.getLocalize("macromedia.flash"), "Java Applet"};
		mediaType = new JComboBox(formats);
		
		mediaLocationLbl = new JLabel(Autor.getLocalize("umisteni."));
		mediaLocation = new JTextFieldE("");
		mediaButton = new JButtonE("...");
		
		widthLabel = new JLabel(Autor.getLocalize("sirka..px.."));
		heightLabel = new JLabel(Autor.getLocalize("vyska..px.."));
		mediaWidth = new JNumberFieldE(1);
		mediaHeight = new JNumberFieldE(1);
		pluginLocationLab = new JLabel(Autor.getLocalize("umisteni.pluginu."));
		pluginLocation = new JTextFieldE("");
		bgColorLab = new JLabel(Autor.getLocalize("barva.pozadi."));
		bgColor = new JTextFieldE("");
		qualityLab = new JLabel(Autor.getLocalize("kvalita."));
		// The three entries map by index to the quality values written into the preview page: 0
		// high, 1 medium, 2 low.
		String[] levels = new String[]{Autor.getLocalize("vysoka"), Autor.getLocalize("stredni"),Autor.getLocalize("nizka")};
		quality = new JComboBox(levels);
		
		preview = new JButtonE(Autor.getLocalize("nahled"));
		
		// First build of the question tab; multiPage is still null here, so layOutComponents only
		// creates panel1, and the tab itself is added further down.
		layOutComponents();
		
		// Image tab
		gridbag = new GridBagLayout();
		// gridbag and gbc are replaced for each tab because layOutComponents left them holding the
		// question tab's layout and its last constraint values.
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		JPanel panel2 = new JPanel(gridbag);
		
		// The image panel spans all three columns and takes every spare pixel in both directions;
		// the row below keeps the label and button at natural width and stretches only the
		// location field.
		gbc.insets = new Insets(10, 10, 5, 10);
		gbc.gridwidth = 3;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gridbag.setConstraints(imagePanel, gbc);
		panel2.add(imagePanel);
		
		gbc.insets = new Insets(5, 10, 10, 0);
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gridbag.setConstraints(imageLocationLbl, gbc);
		panel2.add(imageLocationLbl);
		
		gbc.insets = new Insets(5, 5, 10, 0);
		gbc.gridx = 1;
		gbc.weightx = 1;
		gridbag.setConstraints(imageLocation, gbc);
		panel2.add(imageLocation);
		
		gbc.insets = new Insets(5, 0, 10, 10);
		gbc.gridx = 2;
		gbc.weightx = 0;
		gridbag.setConstraints(imageButton, gbc);
		panel2.add(imageButton);
		
		// Multimedia tab
		gridbag = new GridBagLayout();
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		JPanel panel4 = new JPanel(gridbag);
		
		// The multimedia form is a two-column label and field grid over rows 0 to 5; each field
		// gets weightx 1 so the labels keep their natural width.
		gbc.insets = new Insets(10, 10, 0, 0);
		gridbag.setConstraints(mediaTypeLbl, gbc);
		panel4.add(mediaTypeLbl);
		
		gbc.insets = new Insets(10, 5, 0, 10);
		gbc.gridx = 1;
		gbc.weightx = 1;
		gridbag.setConstraints(mediaType, gbc);
		panel4.add(mediaType);
		
		gbc.insets = new Insets(5, 10, 0, 0);
		gbc.weightx = 0;
		gbc.gridx = 0;
		gbc.gridy = 1;
		gridbag.setConstraints(widthLabel, gbc);
		panel4.add(widthLabel);
		
		gbc.insets = new Insets(5, 5, 0, 10);
		gbc.weightx = 1;
		gbc.gridx = 1;
		gridbag.setConstraints(mediaWidth, gbc);
		panel4.add(mediaWidth);
		
		gbc.insets = new Insets(5, 10, 0, 0);
		gbc.weightx = 0;
		gbc.gridx = 0;
		gbc.gridy = 2;
		gridbag.setConstraints(heightLabel, gbc);
		panel4.add(heightLabel);
		
		gbc.insets = new Insets(5, 5, 0, 10);
		gbc.gridx = 1;
		gridbag.setConstraints(mediaHeight, gbc);
		panel4.add(mediaHeight);
		
		gbc.insets = new Insets(5, 10, 0, 0);
		gbc.gridx = 0;
		gbc.gridy = 3;
		gridbag.setConstraints(pluginLocationLab, gbc);
		panel4.add(pluginLocationLab);
		
		gbc.insets = new Insets(5, 5, 0, 10);
		gbc.gridx = 1;
		gridbag.setConstraints(pluginLocation, gbc);
		panel4.add(pluginLocation);
		
		gbc.insets = new Insets(5, 10, 0, 0);
		gbc.gridx = 0;
		gbc.gridy = 4;
		gridbag.setConstraints(bgColorLab, gbc);
		panel4.add(bgColorLab);
		
		gbc.insets = new Insets(5, 5, 0, 10);
		gbc.gridx = 1;
		gridbag.setConstraints(bgColor, gbc);
		panel4.add(bgColor);
		
		gbc.insets = new Insets(5, 10, 0, 0);
		gbc.gridx = 0;
		gbc.gridy = 5;
		gridbag.setConstraints(qualityLab, gbc);
		panel4.add(qualityLab);
		
		gbc.insets = new Insets(5, 5, 0, 10);
		gbc.gridx = 1;
		gridbag.setConstraints(quality, gbc);
		panel4.add(quality);
		
		// The location row has its own nested grid so the field and its '...' button share the
		// second column's width without adding a third column to the grid above.
		GridBagLayout locationGbl = new GridBagLayout();
		GridBagConstraints locationGbc = new GridBagConstraints();
		locationGbc.fill = GridBagConstraints.BOTH;
		JPanel locationPanel = new JPanel(locationGbl);
		
		locationGbl.setConstraints(mediaLocationLbl, locationGbc);
		locationPanel.add(mediaLocationLbl);
		
		locationGbc.insets = new Insets(0, 5, 0, 0);
		locationGbc.weightx = 1;
		locationGbc.gridx = 1;
		locationGbl.setConstraints(mediaLocation, locationGbc);
		locationPanel.add(mediaLocation);
		
		locationGbc.insets = new Insets(0, 0, 0, 0);
		locationGbc.weightx = 0;
		locationGbc.gridx = 2;
		locationGbl.setConstraints(mediaButton, locationGbc);
		locationPanel.add(mediaButton);
		
		// The location panel spans both columns in row 6; the preview button in row 7 keeps its
		// natural size and sits at the right edge.
		gbc.insets = new Insets(10, 10, 0, 10);
		gbc.gridwidth = 2;
		gbc.gridx = 0;
		gbc.gridy = 6;
		gridbag.setConstraints(locationPanel, gbc);
		panel4.add(locationPanel);
		
		gbc.insets = new Insets(10, 10, 10, 10);
		gbc.gridy = 7;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.EAST;
		gridbag.setConstraints(preview, gbc);
		panel4.add(preview);
		
		BorderLayout bl = new BorderLayout();
		JPanel panel3 = new JPanel(bl);
		
		// panel4 goes in the NORTH slot so it keeps its preferred height; extra tab space stays
		// empty instead of stretching the rows.
		panel3.add(panel4, BorderLayout.NORTH);
		
		String[] tabs = new String[] {Autor.getLocalize("otazka"), Autor.getLocalize("obrazek"), Autor.getLocalize("multimedia")};
		multiPage = new JTabbedPane();
		multiPage.addTab(tabs[0], panel1);
		multiPage.addTab(tabs[1], panel2);
		multiPage.addTab(tabs[2], panel3);

		// The tabbed pane becomes the component exposed through the inherited pane field.
		pane = multiPage;
		
		// On every insert, removal or attribute change in the title, the whole form is written
		// into the item through toTestItem and handed to the tree model for the selected path, so
		// the node's text follows the typing. Nothing happens while the wizard has no tree.
		titleDocumentListener = new javax.swing.event.DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				JTree tree = Autor.wiztest.getTree();
				if (tree != null) {
					tree.getModel().valueForPathChanged(tree.getSelectionPath(), toTestItem());
				}
			}
			public void removeUpdate(DocumentEvent e) {
				JTree tree = Autor.wiztest.getTree();
				if (tree != null) {
					tree.getModel().valueForPathChanged(tree.getSelectionPath(), toTestItem());
				}
			}
			public void changedUpdate(DocumentEvent e) {
				JTree tree = Autor.wiztest.getTree();
				if (tree != null) {
					tree.getModel().valueForPathChanged(tree.getSelectionPath(), toTestItem());
				}
			}
		};
		// For type index 2 only, leaving the title field copies its text into questionText of
		// every child response under the selected tree node. A null tree, model, path or node ends
		// the copy quietly, and every child's user object is cast to TestResponse.
		title.addFocusListener(new FocusListener() {

			public void focusLost(FocusEvent e) {
				// change all of the childs
				if (type.getSelectedIndex() == 2) {
					JTree tree = Autor.wiztest.getTree();
					if (tree == null) {
						return;
					}
					DefaultTreeModel treeModel = (DefaultTreeModel)tree.getModel();
					if (treeModel == null) {
						return;
					}
					TreePath tp = tree.getSelectionPath();
					if (tp == null) {
						return;
					}
					DefaultMutableTreeNode tmpNode = (DefaultMutableTreeNode)tp.getLastPathComponent();
					if (tmpNode == null) {
						return;
					}
					int childCount = treeModel.getChildCount(tmpNode);
					for (int i = 0; i < childCount; i++) {
						((TestResponse)((DefaultMutableTreeNode)tmpNode.getChildAt(i)).getUserObject()).questionText = title.getText();
					}
				}
			}

			public void focusGained(FocusEvent e) {
			}
		});
		// Neither type listener is attached here; setData attaches both after it has selected the
		// stored values.
		questionTypeListener = new QuestionTypeListener(this);
		// The text field and the '...' button use the same listener type and differ only in the
		// boolean passed as the last argument.
		imageLocation.addActionListener(new ImageMapLocationListener(imageLocation, imagePanel, false));
		imageButton.addActionListener(new ImageMapLocationListener(imageLocation, imagePanel, true));
		mediaTypeListener = new MediaTypeListener();
		// An action on the media location field only validates the typed path; problems are shown
		// in a dialog and the text is left as typed.
		mediaLocation.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				checkFilePath(((JTextFieldE)e.getSource()).getText());
			}
		});
		// The chooser opens in the resources folder under the working directory, limited to files
		// with the two listed extensions. Cancelling leaves the location unchanged; an approved
		// file is written into the field first and then checked, so checkFilePath may still reject
		// it with a dialog.
		mediaButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				JFileChooserCZ fc = new JFileChooserCZ();
				fc.setCurrentDirectory(new File(Autor.workingDir + StringUtils.separator + "resources"));
				fc.addChoosableFileFilter(new ExtensionsFileFilter(Autor.getLocalize("multimedia"),
						new String[] {"mvr", "swf"}));
				fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
				int returnVal = fc.showOpenDialog(Autor.frame);

				if (returnVal != JFileChooser.APPROVE_OPTION) {
					return;
				}
				String filename = fc.getSelectedFile().getPath();
				mediaLocation.setText(filename);
				checkFilePath(filename);
			}
		});
		// Preview state lives in this listener: actionPerformed sets dir and mvrFileName, and
		// createPreviewFile reads them, so it must only run after those assignments.
		preview.addActionListener(new ActionListener() {
			
			private String dir;
			private final String htmlFileName = "preview.html";
			private String mvrFileName;
			
			public void actionPerformed(ActionEvent e) {
				// A blank or whitespace-only location stops with an error dialog before any file
				// work.
				if (mediaLocation.getText().trim().equals("")) {
					JOptionPane.showMessageDialog(Autor.frame,
							Autor.getLocalize("neni.vybran.zadny.multimedialni.soubor."),
							Autor.getLocalize("chyba."),
							JOptionPane.ERROR_MESSAGE);
					return;
				}
				// The name keeps its leading separator: with '/' as separator,
				// '/w/resources/a.mvr' gives '/a.mvr'. A path with no separator makes lastIndexOf
				// return -1, substring(-1) throws, and the catch reports an invalid location.
				try {
					mvrFileName = mediaLocation.getText().substring(mediaLocation.getText().lastIndexOf(File.separator));
				}
				catch (IndexOutOfBoundsException ioobe) {
					JOptionPane.showMessageDialog(Autor.frame,
							Autor.getLocalize("neplatne.umisteni.multimedialniho.souboru."),
							Autor.getLocalize("chyba."),
							JOptionPane.ERROR_MESSAGE);
					ioobe.printStackTrace();
					Autor.cat.debug("actionPerformed( " + e + " )> ", ioobe);
					return;
				}
				// The location must name an existing regular file; a directory or a missing path
				// stops here.
				File source = new File(mediaLocation.getText());
				if (!source.exists() || !source.isFile()) {
					JOptionPane.showMessageDialog(Autor.frame,
							Autor.getLocalize("neplatne.umisteni.multimedialniho.souboru."),
							Autor.getLocalize("chyba."),
							JOptionPane.ERROR_MESSAGE);
					return;
				}
				try {
					// For the second format the source is copied under rootDir/hm/data, the copy
					// is marked for deletion when the JVM exits, and the page is written there.
					// For the first format nothing is copied, and the page in rootDir/temp points
					// at the original file.
					if (mediaType.getSelectedIndex() == 1) {
						dir = Autor.rootDir + File.separator + "hm" + File.separator + "data";
						File target = new File(dir, mvrFileName);
						target.deleteOnExit();
						copy(source, target);
					}
					else {
						dir = Autor.rootDir + File.separator + "temp";
					}
					// createPreviewFile reports its own write errors, so this catch covers the
					// IOException that copy can throw.
					createPreviewFile();
					IniValues.getInstance().openExplorer(dir + File.separator + htmlFileName);
				}
				catch (IOException ioe) {
					ioe.printStackTrace();
					Autor.cat.debug("actionPerformed( " + e + " )> ", ioe);
					JOptionPane.showMessageDialog(Autor.frame,
							Autor.getLocalize("nelze.otevrit.okno.s.nahledem."),
							Autor.getLocalize("chyba."),
							JOptionPane.ERROR_MESSAGE);
				}
			}
			
			// Deletes any earlier page of the same name in dir, marks the new file for deletion at
			// JVM exit, and writes a centred one-cell table that holds either an applet element or
			// an object and embed pair, depending on the media type index.
			private void createPreviewFile() {
				try {
					File f = new File(dir + File.separator + htmlFileName);
					if (f.exists() && f.isFile()) {
						f.delete();
					}
					f.createNewFile();
					f.deleteOnExit();
					FileWriter fw = new FileWriter(f);
					BufferedWriter bw = new BufferedWriter(fw);
					bw.write("<html>"); bw.newLine();
					bw.write("<head>"); bw.newLine();
					bw.write("<title>Autor - Multimedia preview</title>"); bw.newLine();
					bw.write("</head>"); bw.newLine();
					bw.write("<body>"); bw.newLine();
					bw.write("<table width=\"100%\" height=\"100%\"><tr><td align=\"center\">"); bw.newLine(); 
					// The applet variant loads its data through a path relative to dir and the
					// copied file name, which is why only this format needs the copy step.
					if (mediaType.getSelectedIndex() == 1) {
						bw.write("<applet codebase=\"../\" code=\"hm30.class\" id=\"HotMedia\" name=\"HotMedia\" width=\"" + mediaWidth.getValue() + "\" height=\"" + mediaHeight.getValue() + "\">"); bw.newLine(); 
						bw.write("<param name=\"mvrfile\" value=\"data/" + mvrFileName + "\">"); bw.newLine(); 
						bw.write("</applet>"); bw.newLine();
					}
					else {
						bw.write("<object name=\"Flash\" id=\"Flash\" classid=\"clsid:D27CDB6E-AE6D-11cf-96B8-444553540000\" codebase=\"http://download.macromedia.com/pub/shockwave/cabs/flash/swflash.cab#version=5,0,0,0\" width=\"" + mediaWidth.getValue() + "\" height=\"" + mediaHeight.getValue() + "\">"); bw.newLine();
						bw.write("<param name=\"movie\" value=\"" + mediaLocation.getText() + "\">"); bw.newLine();
						// The local quality string shadows the combo-box field, hence
						// VTQuestion.this.quality; index 0 and any other unlisted index keep
						// 'high'.
						String quality = "high";
						switch (VTQuestion.this.quality.getSelectedIndex()) {
							case 1 :
								quality = "medium";
								break;
							case 2 :
								quality = "low";
								break;
						}
						bw.write("<param name=\"quality\" value=\"" + quality + "\">"); bw.newLine();
						bw.write("<param name=\"bgcolor\" value=\"" + bgColor.getText() + "\">"); bw.newLine();
						bw.write("<embed src=\"" + mediaLocation.getText() + "\" quality=\"" +
					             quality + "\" bgcolor=\"" + bgColor.getText() + "\" width=\"" + mediaWidth.getValue() +
					             "\" height=\"" + mediaHeight.getValue() + "\" type=\"application/x-shockwave-flash\" name=\"Flash\" id=\"Flash\" pluginspace=\"" + 
					             pluginLocation.getText() + "\">"); bw.newLine();
						bw.write("</embed>"); bw.newLine();
						bw.write("</object>"); bw.newLine();
					}
					bw.write("</td></tr></table>"); bw.newLine();
					bw.write("</body>"); bw.newLine();
					bw.write("</html>"); bw.flush();
					bw.close();
					fw.close();
				}
				catch (IOException ioe) {
					JOptionPane.showMessageDialog(Autor.frame,
							Autor.getLocalize("nelze.vytvorit.soubor.s.nahledem."),
							Autor.getLocalize("chyba."),
							JOptionPane.ERROR_MESSAGE);
					ioe.printStackTrace();
					Autor.cat.debug("createPreviewFile()> ", ioe);
				}
			}
			
			// Copies byte by byte through buffered streams until read returns -1. If the source
			// cannot be opened the method returns without copying or throwing, whereas if the
			// target cannot be opened it closes the input and rethrows.
			private void copy(File source, File target) throws IOException {
				FileInputStream fis;
				try {
					fis = new FileInputStream(source);
				}
				catch (FileNotFoundException fnfe) {
					return;
				}
				FileOutputStream fos;
				try {
					fos = new FileOutputStream(target);
				}
				catch (IOException ioe) {
					fis.close();
					throw ioe;
				}
				BufferedInputStream bis = new BufferedInputStream(fis);
				BufferedOutputStream bos = new BufferedOutputStream(fos);
				try {
					while (true) {
						int c = bis.read();
						if (c == -1) {
							break;
						}
						bos.write( (byte)c );
					}
				}
				finally {
					// The nested finally still closes the output streams when closing the input
					// throws.
					try {
						bis.close();
						fis.close();
					}
					finally {
						bos.close();
						fos.close();
					}
				}
			}
		});
		
		// Whitespace-only text is ignored; otherwise the untrimmed text is appended as the last
		// option, selected, and the input field cleared.
		add.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				if (group.getText().trim().equals("")) {
					return;
				}
				// The current entries are copied into a new Vector because setListData replaces
				// the whole model rather than appending to it.
				java.util.Vector listData = new java.util.Vector();
				for (int i = 0; i < tokens.getModel().getSize(); i++) {
					listData.add((String)tokens.getModel().getElementAt(i));
				}
				listData.add(group.getText());
				tokens.setListData(listData);
				tokens.setSelectedIndex(tokens.getModel().getSize() - 1);
				group.setText("");
			}
		});
		
		// Removes every selected option, then selects the option now at the first removed
		// position, clamped to the end. Example: [a,b,c] with c (2) selected leaves [a,b], and 2
		// drops to 1, selecting b; removing the only entry drives the index to -1, and nothing is
		// selected.
		remove.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				int[] selectedIndeces = tokens.getSelectedIndices();
				if (selectedIndeces.length == 0) {
					return;
				}
				java.util.Vector listData = new java.util.Vector();
				for (int i = 0; i < tokens.getModel().getSize(); i++) {
					listData.add((String)tokens.getModel().getElementAt(i));
				}
				// Removing from the highest index down keeps the lower indices valid; removing
				// upward would shift every later position after each removal.
				for (int i = selectedIndeces.length - 1; i >= 0; i--) {
					listData.remove(selectedIndeces[i]);
				}
				tokens.setListData(listData);
				while (selectedIndeces[0] >= listData.size()) {
					selectedIndeces[0]--;
				}
				if (selectedIndeces[0] >= 0) {
					tokens.setSelectedIndex(selectedIndeces[0]);
				}
			}
		});
		
		// Moves each selected option one place up; nothing happens when the topmost selected
		// option is already first.
		moveUp.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				int[] selectedIndeces = tokens.getSelectedIndices();
				if (selectedIndeces.length == 0 || selectedIndeces[0] == 0) {
					return;
				}
				Object[] selectedValues = tokens.getSelectedValues();
				java.util.Vector listData = new java.util.Vector();
				for (int i = 0; i < tokens.getModel().getSize(); i++) {
					listData.add((String)tokens.getModel().getElementAt(i));
				}
				for (int i = selectedIndeces.length - 1; i >= 0; i--) {
					listData.remove(selectedIndeces[i]);
				}
				// Values go back in ascending order, each one index lower. Example: [a,b,c,d] with
				// b and d (1,3) selected: after removal [a,c], b goes to 0 giving [b,a,c], d goes
				// to 2 giving [b,a,d,c], and 0 and 2 are selected.
				for (int i = 0; i < selectedIndeces.length; i++) {
					listData.insertElementAt(selectedValues[i], --selectedIndeces[i]);
				}
				tokens.setListData(listData);
				tokens.setSelectedIndices(selectedIndeces);
			}
		});
		
		// Mirror of move up: nothing moves when the last selected option already sits at the end
		// of the list.
		moveDown.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				int[] selectedIndeces = tokens.getSelectedIndices();
				if (selectedIndeces.length == 0 || selectedIndeces[selectedIndeces.length - 1] + 1 == tokens.getModel().getSize()) {
					return;
				}
				Object[] selectedValues = tokens.getSelectedValues();
				java.util.Vector listData = new java.util.Vector();
				for (int i = 0; i < tokens.getModel().getSize(); i++) {
					listData.add((String)tokens.getModel().getElementAt(i));
				}
				for (int i = selectedIndeces.length - 1; i >= 0; i--) {
					listData.remove(selectedIndeces[i]);
				}
				// Each value goes back one index higher, in ascending order. Example: [a,b,c,d]
				// with a and c (0,2) selected: removal leaves [b,d], a goes to 1 giving [b,a,d], c
				// goes to 3 giving [b,a,d,c], and 1 and 3 are selected.
				for (int i = 0; i < selectedIndeces.length; i++) {
					listData.insertElementAt(selectedValues[i], ++selectedIndeces[i]);
				}
				tokens.setListData(listData);
				tokens.setSelectedIndices(selectedIndeces);
			}
		});
	}

	/**
	 *  Sets the data attribute of the VTQuestion object
	 *
	 * @param  t  TestItem
	 */
	public void setData(TestItem t) {
		// The item must be a TestQuestion or the cast fails. Loading also changes the question: an
		// empty plugin location or colour gets a default, and stored image and media paths get
		// Autor.workingDir put in front.
		item = t;
		TestQuestion tq = (TestQuestion)item;
		
		if (tq.mmPluginSpace.equals("")) {
			tq.mmPluginSpace = "http://www.macromedia.com/";
		}
		if (tq.mmColour.equals("")) {
			tq.mmColour = "#FFFFFF";
		}
		
		// image
		imageLocation.setText("");
		// The image fields are cleared first so a question with no image, or with a missing file,
		// shows nothing left over from the previous question.
		imagePanel.setImage(null);
		if (!tq.image.equals("")) {
			// If the file is missing the field stays empty, so the next toTestItem stores an empty
			// image path.
			tq.image = Autor.workingDir + tq.image;
			File f = new File(tq.image);
			if (f.exists() && f.isFile()) {
				imageLocation.setText(tq.image);
				imagePanel.setImage(tq.image);
			}
		}
		
		// multimedia
		mediaLocation.setText("");
		if (!tq.multiMedia.equals("")) {
			// The stored path is kept so it can be put back when the file is missing; the field
			// then stays empty, and toTestItem, which skips media values for an empty location,
			// leaves the question's reference as stored.
			String storedMultiMedia = tq.multiMedia;
			tq.multiMedia = Autor.workingDir + tq.multiMedia;
			File f = new File(tq.multiMedia);
			if (f.exists() && f.isFile()) {
				mediaLocation.setText(tq.multiMedia);
			}
			else {
				tq.multiMedia = storedMultiMedia;
			}
		}
		
		caseSensitive.setSelected(tq.casesenzitive);
		answerAsDropDownList.setSelected(tq.answerasdropdownlist);
		allowInput.setSelected(tq.allowInputForTxt);
		intoFinalTest.setSelected(tq.intoFinalTest);
		// The type listener is detached while the stored type is selected, so loading a question
		// does not fire it as if the user had changed the type. It is attached again below.
		type.removeActionListener(questionTypeListener);
		type.setSelectedIndex(tq.qtype);
		// The stored score goes to whichever field that type shows: maxScore for QUESTION_TXT,
		// score for QUESTION_SEQ.
		if (tq.qtype == TestQuestion.QUESTION_TXT) {
			maxScore.setValue(tq.txtscore);
		}
		if (tq.qtype == TestQuestion.QUESTION_SEQ) {
			score.setValue(tq.txtscore);
		}
		type.addActionListener(questionTypeListener);
		mediaType.removeActionListener(mediaTypeListener);
		mediaType.setSelectedIndex(tq.mmType);
		mediaType.addActionListener(mediaTypeListener);
		// With the document listener attached, setText would push toTestItem into the tree
		// mid-load, writing media sizes and other fields that still hold the previous question's
		// values into this item.
		title.getDocument().removeDocumentListener(titleDocumentListener);
		title.setText(tq.title);
		title.getDocument().addDocumentListener(titleDocumentListener);
		mediaWidth.setText(tq.mmWidth);
		mediaHeight.setText(tq.mmHeight);
		pluginLocation.setText(tq.mmPluginSpace);
		bgColor.setText(tq.mmColour);
		quality.setSelectedIndex(tq.mmQuality);

		// Tokens are loaded only for the ordering type; for other types the list keeps whatever it
		// showed before.
		if (tq.qtype == TestQuestion.QUESTION_SEQ) {
			this.tokens.setListData(getListData(tq.tokens));
		}
		// Layout must follow the type selection, and setForm must follow layout; setForm
		// overwrites the comment, so the stored one is put back afterwards. With an empty title it
		// is not restored, and the prefill text or an empty comment remains.
		layOutComponents();
		setForm();
		if (!tq.title.equals("")) {
			comment.setText(tq.comment);
		}
	}
	/**
	 *  Writes the form values back into the edited question.
	 *
	 * @return    TestItem
	 */
	public TestItem toTestItem() {
		// Writes into the same object setData received and returns it. Type-specific flags and the
		// score are reset first and then set only for the current type, so options left from
		// another type are not saved.
		TestQuestion tq = (TestQuestion)item;
		tq.title = title.getText();
		tq.comment = comment.getText();
		tq.qtype = type.getSelectedIndex();
		tq.intoFinalTest = intoFinalTest.isSelected();
		tq.allowInputForTxt = false;
		tq.casesenzitive = false;
		tq.answerasdropdownlist = false;
		tq.txtscore = 0;
		// A blank location stores an empty image path; otherwise the text goes through
		// StringUtils.removeString with Autor.workingDir, undoing the prefix setData added.
		if (!imageLocation.getText().trim().equals("")) {
			tq.image = StringUtils.removeString(imageLocation.getText(), Autor.workingDir);
		}
		else {
			tq.image = "";
		}
		// With a blank media location none of the multimedia values, multiMedia included, are
		// updated, so the question keeps what it had.
		if (!mediaLocation.getText().trim().equals("")) {
			tq.multiMedia = StringUtils.removeString(mediaLocation.getText(), Autor.workingDir);
			tq.mmColour = bgColor.getText();
			tq.mmHeight = mediaHeight.getValue();
			tq.mmWidth = mediaWidth.getValue();
			tq.mmPluginSpace  = pluginLocation.getText();
			tq.mmQuality = quality.getSelectedIndex();
			tq.mmType = mediaType.getSelectedIndex();
		}
		switch (tq.qtype) {
			case TestQuestion.QUESTION_FIB:
				tq.casesenzitive = caseSensitive.isSelected();
				tq.answerasdropdownlist = answerAsDropDownList.isSelected();
				break;
			case TestQuestion.QUESTION_TXT:
				tq.txtscore = maxScore.getValue();
				tq.allowInputForTxt = allowInput.isSelected();
				break;
			case TestQuestion.QUESTION_SEQ:
				tq.tokens = getTokens(tokens.getModel());
				tq.txtscore = score.getValue();
				break;
		}
		// Recorded on every call, including the calls the title listener makes while typing.
		Autor.wiztest.lastQuestionType = tq.qtype;
		return tq;
	}
	
	/**
	 * Shows only the options the selected type uses, and replaces the comment with a localized
	 * prompt for that type when prefillTexts is set, or empties it otherwise; a stored comment is
	 * lost unless the caller restores it, as setData does. An index outside 0 to 6 changes nothing
	 * here, and setMediaForm runs in every case.
	 */
	protected void setForm() {
		switch (type.getSelectedIndex()) {
			case 0: 
				maxScoreLbl.setVisible(false);
				maxScore.setVisible(false);
				help.setVisible(false);
				caseSensitive.setVisible(false);
				answerAsDropDownList.setVisible(false);
				allowInput.setVisible(false);
				if (IniValues.getInstance().prefillTexts) {
					comment.setText(Autor.getLocalize("vyberte.pouze.jedno.spravne.reseni.z.nabidky.odpov"));
				}
				else {
					comment.setText("");
				}
				break;
			case 1: 
				maxScoreLbl.setVisible(false);
				maxScore.setVisible(false);
				help.setVisible(false);
				caseSensitive.setVisible(false);
				answerAsDropDownList.setVisible(false);
				allowInput.setVisible(false);
				if (IniValues.getInstance().prefillTexts) {
					comment.setText(Autor.getLocalize("vyberte.vsechna.spravna.reseni.z.nabidky.odpovedi."));
				}
				else {
					comment.setText("");
				}
				break;
			// Index 2 is the only type that shows the help text, the case option and the drop-down
			// option.
			case 2: 
				maxScoreLbl.setVisible(false);
				maxScore.setVisible(false);
				help.setVisible(true);
				caseSensitive.setVisible(true);
				answerAsDropDownList.setVisible(true);
				allowInput.setVisible(false);
				if (IniValues.getInstance().prefillTexts) {
					comment.setText(Autor.getLocalize("doplnte.do.mezer."));
				}
				else {
					comment.setText("");
				}
				break;
			case 3: 
				maxScoreLbl.setVisible(false);
				maxScore.setVisible(false);
				help.setVisible(false);
				caseSensitive.setVisible(false);
				answerAsDropDownList.setVisible(false);
				allowInput.setVisible(false);
				if (IniValues.getInstance().prefillTexts) {
					comment.setText(Autor.getLocalize("vyberte.spravnou.oblast.na.obrazku."));
				}
				else {
					comment.setText("");
				}
				break;
			// Index 4 is the only type that shows the maximum score field and the student-input
			// option.
			case 4: 
				maxScoreLbl.setVisible(true);
				maxScore.setVisible(true);
				help.setVisible(false);
				caseSensitive.setVisible(false);
				answerAsDropDownList.setVisible(false);
				allowInput.setVisible(true);
				if (IniValues.getInstance().prefillTexts) {
					comment.setText(Autor.getLocalize("napiste.odpoved.na.otazku."));
				}
				else {
					comment.setText("");
				}
				break;
			case 5: 
				maxScoreLbl.setVisible(false);
				maxScore.setVisible(false);
				help.setVisible(false);
				caseSensitive.setVisible(false);
				answerAsDropDownList.setVisible(false);
				allowInput.setVisible(false);
				if (IniValues.getInstance().prefillTexts) {
					comment.setText(Autor.getLocalize("napiste.cislo.jako.odpoved."));
				}
				else {
					comment.setText("");
				}
				break;
			case 6: 
				maxScoreLbl.setVisible(false);
				maxScore.setVisible(false);
				help.setVisible(false);
				caseSensitive.setVisible(false);
				answerAsDropDownList.setVisible(false);
				allowInput.setVisible(false);
				if (IniValues.getInstance().prefillTexts) {
					comment.setText(Autor.getLocalize("seradte.nabizene.moznosti."));
				}
				else {
					comment.setText("");
				}
				break;
		}
		setMediaForm();
	}
	
	/**
	 * Index 0 shows the plugin location, background colour and quality rows, and index 1 hides
	 * them; the size and location rows stay visible for both.
	 */
	protected void setMediaForm() {
		switch (mediaType.getSelectedIndex()) {
			case 0:
				pluginLocation.setVisible(true);
				pluginLocationLab.setVisible(true);
				bgColor.setVisible(true);
				bgColorLab.setVisible(true);
				quality.setVisible(true);
				qualityLab.setVisible(true);
				break;
			case 1:
				pluginLocation.setVisible(false);
				pluginLocationLab.setVisible(false);
				bgColor.setVisible(false);
				bgColorLab.setVisible(false);
				quality.setVisible(false);
				qualityLab.setVisible(false);
				break;
		}
	}

	/**
	 * Checks that the path starts with the resources folder of the working directory and names an
	 * existing regular file. It only warns: on failure a dialog appears and the field keeps the
	 * rejected text. The prefix test compares text, so a path spelled differently from
	 * Autor.workingDir fails even if it reaches the same folder.
	 */
	private void checkFilePath(String filePath) {
		if (!filePath.startsWith(Autor.workingDir + StringUtils.separator + "resources")) {
			JOptionPane.showMessageDialog(Autor.frame,
					Autor.getLocalize("obrazek.se.musi.nachazet.v.adresari.") + Autor.workingDir + StringUtils.separator + Autor.getLocalize("..nebo.jeho.podadresari."),
					Autor.getLocalize("chyba."),
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		File f = new File(filePath);
		if (!f.exists() || !f.isFile()) {
			JOptionPane.showMessageDialog(Autor.frame,
					"Soubor " + f.getAbsolutePath() + " nebyl nalezen.",
					Autor.getLocalize("chyba."),
					JOptionPane.ERROR_MESSAGE);
			return;
		}
	}

	/**
	 * Reads Integer keys 0 to size-1, so the map must hold consecutive positions starting at 0; a
	 * missing position yields a null entry. Example: {0:'x',1:'y'} gives ['x','y'].
	 */
	private String[] getListData(Map tokens) {
		String[] result = new String[tokens.size()];
		for (int i = 0; i < tokens.size(); i++) {
			Integer key = new Integer(i);
			result[i] = (String)tokens.get(key);
		}
		return result;
	}

	/**
	 * Inverse of getListData: each list entry is stored under its position, so ['x','y'] becomes
	 * {0:'x',1:'y'} and the order survives the round trip.
	 */
	private Map getTokens(ListModel model) {
		Map tokens = new HashMap();
		for (int i = 0; i < model.getSize(); i++) {
			Integer key = new Integer(i);
			tokens.put(key, model.getElementAt(i));
		}
		return tokens;
	}
	
	/**
	 * Re-runs setMediaForm whenever the media format changes; setData detaches it while selecting
	 * the stored format.
	 */
	private class MediaTypeListener implements ActionListener {

		MediaTypeListener() {
		}

		public void actionPerformed(ActionEvent e) {
			VTQuestion.this.setMediaForm();
		}
	}
	
	/**
	 * Builds a fresh panel1 with its own GridBagLayout for the selected type: index 6 gets the
	 * option list editor, and every other index gets the standard form. Adding a widget to the new
	 * panel removes it from the old one, so the same widgets move instead of being duplicated.
	 */
	protected void layOutComponents() {
		
		// Otazka tab
		if (type.getSelectedIndex() != 6) {
			
			gridbag = new GridBagLayout();
			gbc = new GridBagConstraints();
			gbc.fill = GridBagConstraints.BOTH;
			gbc.anchor = GridBagConstraints.WEST;
			panel1 = new JPanel(gridbag);
			
			gbc.insets = new Insets(10, 10, 0, 0);
			gridbag.setConstraints(typeLbl, gbc);
			panel1.add(typeLbl);
			
			gbc.insets = new Insets(10, 5, 0, 10);
			gbc.weightx = 1;
			gbc.gridx = 1;
			gridbag.setConstraints(type, gbc);
			panel1.add(type);
			
			gbc.insets = new Insets(5, 10, 0, 0);
			gbc.weightx = 0;
			gbc.gridx = 0;
			gbc.gridy = 1;
			gridbag.setConstraints(titleLbl, gbc);
			panel1.add(titleLbl);
			
			gbc.insets = new Insets(5, 5, 0, 10);			
			gbc.weighty = 1;
			gbc.gridx = 1;
			gridbag.setConstraints(titleScroll, gbc);
			panel1.add(titleScroll);
			
			gbc.insets = new Insets(5, 10, 0, 0);
			gbc.weighty = 0;
			gbc.gridx = 0;
			gbc.gridy = 2;
			gridbag.setConstraints(commentLbl, gbc);
			panel1.add(commentLbl);
			
			gbc.insets = new Insets(5, 5, 0, 10);			
			gbc.weighty = 1;
			gbc.gridx = 1;
			gridbag.setConstraints(commentScroll, gbc);
			panel1.add(commentScroll);
			
			gbc.insets = new Insets(5, 10, 0, 0);
			gbc.weighty = 0;
			gbc.gridx = 0;
			gbc.gridy = 3;
			gridbag.setConstraints(maxScoreLbl, gbc);
			panel1.add(maxScoreLbl);
			
			gbc.insets = new Insets(5, 5, 0, 10);
			gbc.gridx = 1;
			gridbag.setConstraints(maxScore, gbc);
			panel1.add(maxScore);
			
			// From here the help text and the check boxes span both columns; fill NONE keeps the
			// check boxes at their natural width.
			gbc.gridwidth = 2;
			gbc.insets = new Insets(10, 10, 0, 10);
			gbc.gridx = 0;
			gbc.gridy = 4;
			gridbag.setConstraints(help, gbc);
			panel1.add(help);
			
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = new Insets(10, 10, 0, 10);
			gbc.gridx = 0;
			gbc.gridy = 5;
			gridbag.setConstraints(intoFinalTest, gbc);
			panel1.add(intoFinalTest);
			
			gbc.insets = new Insets(0, 10, 0, 10);
			gbc.gridy = 6;
			gridbag.setConstraints(caseSensitive, gbc);
			panel1.add(caseSensitive);
			
			gbc.insets = new Insets(0, 10, 0, 10);
			gbc.gridy = 7;
			gridbag.setConstraints(answerAsDropDownList, gbc);
			panel1.add(answerAsDropDownList);
			
			gbc.insets = new Insets(0, 10, 0, 10);
			gbc.gridy = 8;
			gridbag.setConstraints(allowInput, gbc);
			panel1.add(allowInput);
		}
		else {
			
			// The ordering layout uses three columns: labels, inputs, and a button column for Add,
			// Up, Down and Remove.
			gridbag = new GridBagLayout();
			gbc = new GridBagConstraints();
			gbc.fill = GridBagConstraints.BOTH;
			gbc.anchor = GridBagConstraints.WEST;
			panel1 = new JPanel(gridbag);
			
			gbc.insets = new Insets(10, 10, 0, 0);
			gridbag.setConstraints(typeLbl, gbc);
			panel1.add(typeLbl);
			
			gbc.insets = new Insets(10, 5, 0, 10);
			gbc.gridwidth = 2;
			gbc.gridx = 1;
			gridbag.setConstraints(type, gbc);
			panel1.add(type);
			
			gbc.insets = new Insets(5, 10, 0, 0);
			gbc.gridwidth = 1;
			gbc.gridx = 0;
			gbc.gridy = 1;
			gridbag.setConstraints(titleLbl, gbc);
			panel1.add(titleLbl);
			
			gbc.insets = new Insets(5, 5, 0, 10);			
			gbc.weighty = 1;
			gbc.gridwidth = 2;
			gbc.gridx = 1;
			gridbag.setConstraints(titleScroll, gbc);
			panel1.add(titleScroll);

			gbc.insets = new Insets(5, 10, 0, 0);
			gbc.weighty = 0;
			gbc.gridwidth = 1;
			gbc.gridx = 0;
			gbc.gridy = 2;
			gridbag.setConstraints(groupLbl, gbc);
			panel1.add(groupLbl);
			
			gbc.insets = new Insets(5, 5, 0, 5);
			gbc.weightx = 1;
			gbc.gridx = 1;
			gridbag.setConstraints(group, gbc);
			panel1.add(group);
			
			gbc.insets = new Insets(5, 5, 0, 10);
			gbc.weightx = 0;
			gbc.gridx = 2;
			gridbag.setConstraints(add, gbc);
			panel1.add(add);
			
			gbc.insets = new Insets(5, 10, 0, 0);
			gbc.gridwidth = 1;
			gbc.gridx = 0;
			gbc.gridy = 3;
			// The label and the list span rows 3 to 5 so the three buttons stack beside the list;
			// gridheight goes back to 1 before the buttons are placed.
			gbc.gridheight = 3;
			gridbag.setConstraints(tokensLbl, gbc);
			panel1.add(tokensLbl);
			
			gbc.insets = new Insets(5, 5, 0, 5);
			gbc.gridx = 1;
			gridbag.setConstraints(tokensScroll, gbc);
			panel1.add(tokensScroll);
			
			gbc.insets = new Insets(5, 5, 0, 10);
			gbc.gridheight = 1;
			gbc.gridx = 2;
			gridbag.setConstraints(moveUp, gbc);
			panel1.add(moveUp);
			
			gbc.gridy = 4;
			gridbag.setConstraints(moveDown, gbc);
			panel1.add(moveDown);
			
			// Remove fills horizontally and sits at the bottom of its row.
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.anchor = GridBagConstraints.SOUTH;
			gbc.gridy = 5;
			gridbag.setConstraints(remove, gbc);
			panel1.add(remove);
			
			gbc.insets = new Insets(5, 10, 0, 0);
			gbc.fill = GridBagConstraints.BOTH;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.gridx = 0;
			gbc.gridy = 6;
			gridbag.setConstraints(commentLbl, gbc);
			panel1.add(commentLbl);
			
			// Only the title and comment areas get weighty 1, so they share the extra height while
			// the list and other rows keep their preferred height.
			gbc.insets = new Insets(5, 5, 0, 10);			
			gbc.weighty = 1;
			gbc.gridwidth = 2;
			gbc.gridx = 1;
			gridbag.setConstraints(commentScroll, gbc);
			panel1.add(commentScroll);
			
			gbc.insets = new Insets(5, 10, 0, 0);
			gbc.weighty = 0;
			gbc.gridx = 0;
			gbc.gridy = 7;
			gridbag.setConstraints(scoreLbl, gbc);
			panel1.add(scoreLbl);
			
			gbc.insets = new Insets(5, 5, 0, 10);
			gbc.gridwidth = 2;
			gbc.gridx = 1;
			gridbag.setConstraints(score, gbc);
			panel1.add(score);
			
			gbc.insets = new Insets(10, 10, 5, 10);
			gbc.gridwidth = 3;
			gbc.gridx = 0;
			gbc.gridy = 8;
			gridbag.setConstraints(intoFinalTest, gbc);
			panel1.add(intoFinalTest);
		}
		
		// On the constructor's first call the tabbed pane does not exist yet; later calls swap the
		// new panel1 into tab 0.
		if (multiPage != null) {
			multiPage.setComponentAt(0, panel1);
		}
	}
}
