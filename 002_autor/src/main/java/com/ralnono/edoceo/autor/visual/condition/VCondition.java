package com.ralnono.edoceo.autor.visual.condition;

import com.ralnono.edoceo.autor.Autor;
import com.ralnono.edoceo.autor.basic.Condition;
import com.ralnono.edoceo.autor.basic.Resource;
import com.ralnono.edoceo.autor.basic.ResourceChapter;
import com.ralnono.edoceo.autor.basic.ResourcePage;
import com.ralnono.edoceo.autor.basic.ResourceTest;
import com.ralnono.edoceo.autor.basic.TestSection;
import com.ralnono.edoceo.autor.config.IniValues;
import com.ralnono.edoceo.autor.swing.JTextAreaE;
import com.ralnono.edoceo.autor.util.Counter;
import com.ralnono.edoceo.autor.util.StringUtils;
import com.ralnono.edoceo.autor.util.SwingUtils;
import com.ralnono.edoceo.autor.xml.MalformedManifestException;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Editor panel for the Condition of a selected tree node. condition.typ chooses what is shown: -1
 * shows notePanel, and 0..4 follow the order of typeOptions.
 */
public class VCondition
 {
	/** Condition data */
	protected Condition condition;
	protected JPanel panel; // panel for conditions not "-"
	protected JPanel notePanel; // panel for conditions "-"
	protected JComboBox typCombo;
	protected JComboBox combo;
	protected JTextAreaE feedback;
	protected JLabel typLabel;
	protected JLabel comboLbl;
	protected JLabel feedbackLbl;
	protected JScrollPane ScrollFeedbackPanel;

	protected ActionListener typComboActionListener;
	protected ActionListener resComboActionListener;

	/** All pages from manifest.xml */
	protected Resource[] resourceList;
	/**
	 * Built once in the constructor. Its length is the number of entries that were built.
	 */
	protected SectionEntry[] sectionsList;

	/** Used for combo content */
	private class SectionEntry {
		public String title;
		public String sect;
		public String ident;
		public String testFile;
		public String resTitle;
		public boolean dmcStatus;

		/**
		 * Creates SectionEntry object with all parameters.
		 * @param ntestFile The name of the test file.
		 * @param ntitle The title of the test file (i.e., Exam, Test1, Self-exam)
		 * @param nsect The title of the section within the test
		 * @param nident The identification of this item and link to condition
		 * @param resTitle Resource title
		 * @param dmcStatus dmcStatus
		 */
		public SectionEntry(String ntestFile, String ntitle, String nsect, String nident, String resTitle, boolean dmcStatus) {
			testFile = ntestFile;
			title = ntitle;
			sect = nsect;
			ident = nident;
			this.resTitle = resTitle;
			this.dmcStatus = dmcStatus;
		}

		/**
		 * Creates SectionEntry object with three parameters.
		 * @param ntitle The title of the test file (i.e., Exam, Test1, Self-exam)
		 * @param nident The identification of this item and link to condition
		 * @param dmcStatus dmcStatus
		 */
		public SectionEntry(String ntitle, String nident, boolean dmcStatus) {
			// Used for page entries. sect is null, so toString shows only the title, and resTitle
			// is left null.
			title = ntitle;
			ident = nident;
			sect = null;
			testFile = null;
			this.dmcStatus = dmcStatus;
		}

		/**
		 * The toString() method is used to display the SectionEntry
		 * object in the list box and allow the user to make the right
		 * choice.
		 * @return A String with form "Exam Name: Section Title"
		 */
		public String toString() {
			// Example: title "Exam", sect "Part 1", resTitle "Intro" gives "Exam: Part 1 (Intro)".
			if (sect == null) {
				return title;
			} else {
				if (resTitle == null) {
					return title + ": " + sect;
				} else {
					return title + ": " + sect + " (" + resTitle + ")";
				}
			}
		}
	}

	/** Constructor */
	public VCondition() {
    	Resource[] res;

    	// A malformed manifest gives an empty resource list, so the panel is still built, only
    	// with empty choices.
    	try {
	    	res = Autor.man.getResources();
		} catch (MalformedManifestException ex) {
			ex.printStackTrace();
			Autor.cat.debug("VCondition()> ",ex);
			res = new Resource[0];
		}

		// creating list of all pages
		resourceList = new Resource[countPages(res)];
		// listResources must take exactly the types that countPages counts (pages and tests,
		// recursing into chapters), or the array size will not match.
		listResources(res, resourceList, new Counter());

		// reading all tests and its sections
		Vector sects = new Vector();
		int sectCount = 0;

		for (int i=0; i<Autor.tests.length; i++) {
			Vector v = Autor.tests[i].getSectionsOnly();
			sects.add(v);
			sectCount += v.size();
		}

		// find the reference to the resource test
		ResourceTest[] rt = getTests(resourceList);

		// create section entries
		sectionsList = new SectionEntry[sectCount];

		// create a content of the box
		int clIndex = 0;
		// Entries are written from index 0 upward; clIndex is the next free slot.
		for (int i=0; i<Autor.tests.length; i++) {
			Vector v = (Vector)sects.get(i);
			String title = Autor.tests[i].getTestTitle();

			for (int j = 0; j<v.size(); j++) {
				TestSection ts = (TestSection)v.get(j);

				// If possible, get the helpful resource title along with the test section title
				if (Autor.tests.length == 1) {
					for (int x = 0; x < rt.length; x++) {
						if (ts.getIdent().equals(rt[x].section)) {
							// matching section was found, add it
							sectionsList[clIndex++] = new SectionEntry(StringUtils.separator+Autor.testFiles[i], title, ts.title, ts.getIdent(), rt[x].title, rt[x].dmcStatus);
							break;
						}
					}
				} else {
					// Every section here takes dmcStatus from the first test resource.
					sectionsList[clIndex++] = new SectionEntry(StringUtils.separator+Autor.testFiles[i], title, ts.title, ts.getIdent(), null, rt.length > 0 && rt[0].dmcStatus);
				}
			}
		} // end for loop
		SectionEntry[] entries = new SectionEntry[clIndex];
		System.arraycopy(sectionsList, 0, entries, 0, clIndex);
		sectionsList = entries;

		// **** panel for conditions "-" ****
		notePanel = new JPanel(new GridLayout(1, 0));
		JLabel noteLabel = new JLabel(Autor.getLocalize("podminky.lze.nastavovat.pouze.u.stranek.a.testu"));
		noteLabel.setHorizontalAlignment(JLabel.CENTER);
		notePanel.add(noteLabel);

		// **** panel for conditions not "-" ****
		// creating items of panel
    	typLabel = new JLabel(Autor.getLocalize("typ.podminky.."));
		String []typeOptions = {Autor.getLocalize("zadna"), Autor.getLocalize("predchozi.stranka"), Autor.getLocalize("stranka"), Autor.getLocalize("test"), Autor.getLocalize("kurz")};
		typCombo = new JComboBox(typeOptions);
		feedbackLbl = new JLabel(Autor.getLocalize("vysvetleni."));
		feedback = new JTextAreaE("");
		feedback.setLineWrap( true );
		feedback.setWrapStyleWord( true );
		ScrollFeedbackPanel = new JScrollPane(feedback);
		ScrollFeedbackPanel.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		ScrollFeedbackPanel.setBorder(BorderFactory.createLineBorder(Color.darkGray));
		comboLbl = new JLabel("");
		combo = new JComboBox();
		combo.setPreferredSize(new Dimension(typCombo.getSize().width, combo.getPreferredSize().height));
		combo.addActionListener(resComboActionListener);

		// creating the panel
		GridBagLayout gridbag = new GridBagLayout();
		panel = new JPanel(gridbag);
		GridBagConstraints gbcLabel = new GridBagConstraints();
		gbcLabel.weightx = 0.0;
		gbcLabel.insets = new Insets(5, 0, 5, 0);
		// RELATIVE on the label and REMAINDER on the field put each label and its field on one
		// row.
		gbcLabel.gridwidth = GridBagConstraints.RELATIVE;
		gbcLabel.fill = GridBagConstraints.NONE;
		gbcLabel.anchor = GridBagConstraints.NORTHWEST;

		GridBagConstraints gbcTextField = new GridBagConstraints();
		gbcTextField.weightx = 1.0;
		gbcTextField.insets = new Insets(5, 10, 5, 0);
		gbcTextField.gridwidth = GridBagConstraints.REMAINDER;
		gbcTextField.anchor = GridBagConstraints.WEST;
		gbcTextField.fill = GridBagConstraints.HORIZONTAL;

		gridbag.setConstraints(typLabel, gbcLabel);
		panel.add(typLabel);

		gridbag.setConstraints(typCombo, gbcTextField);
		panel.add(typCombo);

		gridbag.setConstraints(comboLbl, gbcLabel);
		panel.add(comboLbl);

		gridbag.setConstraints(combo, gbcTextField);
		panel.add(combo);

		gridbag.setConstraints(feedbackLbl, gbcLabel);
		panel.add(feedbackLbl);

		// Only the feedback area and the spacer below it get vertical weight, so any extra height
		// goes to them.
		gbcTextField.fill = GridBagConstraints.BOTH;
		gbcTextField.weighty = 1.0;
		gridbag.setConstraints(ScrollFeedbackPanel, gbcTextField);
		panel.add(ScrollFeedbackPanel);

		JPanel space = new JPanel();
		gbcTextField.fill = GridBagConstraints.BOTH;
		gbcTextField.weighty = 1.0;
		gridbag.setConstraints(space, gbcTextField);
		panel.add(space);

		// establish border around the panel
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		// The listeners are created here. setData detaches and reattaches both of them around
		// every programmatic refill.
		createListeners();
		typCombo.addActionListener(typComboActionListener);
  	}

	/**
	 * This method creates action listeners for combo
	 * boxes and text fields.
	 */
	private void createListeners() {
			// **** action listeners that handle user interaction
			typComboActionListener = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Maps the selected index to a type. With 4 items the item at type 1 is
					// missing, so each index above 0 is shifted up by one; for example, index 2
					// gives typ 3.
					condition.typ = ((JComboBox)e.getSource()).getSelectedIndex();

					// without the "predchozi stranka" item the indices are shifted by one
					if (((JComboBox)e.getSource()).getItemCount() < 5 && condition.typ > 0) condition.typ++;
					Resource[] res;
					try {
						res = Autor.man.getResources(); 
					} catch (MalformedManifestException mme ) {
						mme.printStackTrace();
						Autor.cat.debug("createListeners()> ",mme);
						res = new Resource[0];
					}
					// A condition on the epilog is always filled as if dmcStatus were false.
					if (condition.resTitle.equals(Autor.man.getEpilog())) {
						setCombo(false);
					} else {
						setCombo(searchOneLevel(res, condition.resTitle).dmcStatus);
					}
				}
			};

			resComboActionListener = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// With prefillTexts off, every selection clears the feedback text.
					if (IniValues.getInstance().prefillTexts) { // only when prefillTexts is true
						switch (condition.typ) {
							case Condition.NOT_AVAILABLE:
								// "-"
								break;
							case Condition.NONE:
								// "zadna"
								break;
							case Condition.PREVPAGE:
								// "predchozi stranka"
								feedback.setText(Autor.getLocalize("nejdriv.si.musite.precist.predchozi.stranku"));
								break;
							case Condition.PAGE:
								// "stranka"
								feedback.setText(Autor.getLocalize("nejdriv.si.musite.precist.stranku..")+combo.getSelectedItem()+"'.");
								break;
							case Condition.TEST:
								// "test"
								feedback.setText(Autor.getLocalize("nejdriv.musite.udelat.test..")+combo.getSelectedItem()+"'.");
								break;
							case Condition.COURSE:
								// "kurz"
								feedback.setText(Autor.getLocalize("nejdriv.musite.absolvovat.kurz......."));
								break;
							default:
								break;
						}
					} else {
						feedback.setText("");
					}
				}
			};
	}
 
	/**
	 * This method sets data of a selected condition to
	 * condition panel.
	 * @param node Selected tree node.
	 */
	private void setData(DefaultMutableTreeNode node) {
		// set all data
		condition = (Condition) node.getUserObject();

		if (condition.typ != Condition.NOT_AVAILABLE) {
			// Listeners are detached while the combos are refilled and selected from code, so
			// those changes neither rewrite condition.typ nor prefill the feedback.
			typCombo.removeActionListener(typComboActionListener);
			combo.removeActionListener(resComboActionListener);
			typCombo.setSelectedIndex(typCombo.getItemCount() < 5 && condition.typ > Condition.PREVPAGE ? condition.typ - 1 : condition.typ);

			// Check availability of node "predchozi stranka".
			if (existsPreviousPage(node) && isPreviousPageAvailable(node)) {
				if ( SwingUtils.getIndexByValue(typCombo, Autor.getLocalize("predchozi.stranka")) < 0) {
					typCombo.removeAllItems();
					typCombo.addItem(Autor.getLocalize("zadna"));
					typCombo.addItem(Autor.getLocalize("predchozi.stranka"));
					typCombo.addItem(Autor.getLocalize("stranka"));
					typCombo.addItem(Autor.getLocalize("test"));
					typCombo.addItem(Autor.getLocalize("kurz"));		
					typCombo.setSelectedIndex(condition.typ);
				}
			} else {
				if (SwingUtils.getIndexByValue(typCombo, Autor.getLocalize("predchozi.stranka")) >= 0) {
					// Removing this item shifts the later items down by one;
					// typComboActionListener shifts them back.
					typCombo.removeItem(Autor.getLocalize("predchozi.stranka"));
				}
			}

			Resource[] res;
			try {
				res = Autor.man.getResources();
			} catch (MalformedManifestException mme) {
				res = new Resource[0];
			}
			if (condition.resTitle.equals(Autor.man.getEpilog()) == false) {
				Resource wantedRes = searchOneLevel(res, condition.resTitle);
				setCombo(wantedRes != null && wantedRes.dmcStatus);
			} else {
				setCombo(false);
			}

			combo.addActionListener(resComboActionListener);
			typCombo.addActionListener(typComboActionListener);
			// Set after setCombo, so the stored feedback replaces any text setCombo cleared. The
			// listener is already back on, but setText does not fire it.
			feedback.setText(condition.feedback);
		}
	}

	/**
	 * This method takes selected node and checks if there is a predecessor
	 * which has condition set to any value.
	 * @param tempNode Selected tree node.
	 * @return Information about existing predecessor conditions.
	 */
	private boolean existsPreviousPage(DefaultMutableTreeNode tempNode) {
		Condition tempCondition;

		// Walks back in pre-order from the node before this one. The root itself is never checked,
		// and every node on the way must hold a Condition.
		tempNode = tempNode.getPreviousNode();

		while (!tempNode.isRoot()) {
			// je ve stromu dalsi stranka?
			tempCondition = (Condition) tempNode.getUserObject();
			// vezme podminku teto uzlove stranky
			if (tempCondition.typ != Condition.NOT_AVAILABLE) {
				// je podminka nastavena
				return true;
			}

			tempNode = tempNode.getPreviousNode();
		}

		return false;
	}

	/**
	 * This method takes selected node and checks if the previous page
	 * was visited before this page or necessary DMC has occured.
	 * @param tempNode Selected tree node.
	 * @return Previous page availability status.
	 */
	private boolean isPreviousPageAvailable(DefaultMutableTreeNode tempNode) {
		// Returns true for the epilog or for a page without dmcStatus; otherwise it returns the
		// result of searchDmcUpTo.
		boolean dmcStatus = false;
		Resource wantedRes;

		// Compare locations of previous and current pages and check DMC.

		String resTitle = ((Condition) tempNode.getUserObject()).resTitle;

		if (resTitle.equals(Autor.man.getEpilog())) {
			// This condition node is located in Epilog.
			return true;
		} else {
			Resource[] res;
			try {
				res = Autor.man.getResources();
			} catch (MalformedManifestException mme) {
				res = new Resource[0];
			}
			wantedRes = searchOneLevel(res, resTitle);

			if (wantedRes != null && wantedRes.dmcStatus) { // DMC exists on this page
				dmcStatus = searchDmcUpTo(res, wantedRes.identifier);
			} else {
				dmcStatus = true;
			}
		}
		
		return dmcStatus;
	}

	/**
	 * This method takes array of resources and searches for resource
	 * with specifed title.
	 * @param res Array of resources to investigate.
	 * @param resTitle Title of required resource.
	 * @return Found resource.
	 */
	private Resource searchOneLevel(Resource[] res, String resTitle) {
		// search for a resTitle in given resTitle list
		for (int i=0; i < res.length; i++) {

			// Depth-first search where the first title match wins. Chapters are searched into but
			// never returned themselves. Returns null when nothing matches.
			if (res[i] instanceof ResourceChapter) {
				// recursive chapter search
				Resource tmpRes = searchOneLevel(((ResourceChapter)res[i]).contents, resTitle);
				if (tmpRes != null) {
					// result was found
					return tmpRes;
				}
			} else if (res[i].title.equals(resTitle)) {
				// resTitle name was found
				return res[i];
			}
		}
		
		return null;
	}

	/**
	 * This method checks all resources in one chapter. It is searching
	 * for resource with specified resID and investigates of DMC in
	 * all previous pages up to this requested page.
	 * @param res Array of processed resources.
	 * @param resID Identifier of resource where the search must stop.
	 * @return Negative DMC status if unsolved DMC was found.
	 */
	private boolean searchDmcUpTo(Resource[] res, String resID) {
		boolean dmcStatus = false;

		for (int i=0; i < res.length; i++) {
			// Checked before the chapter test, so a chapter whose identifier equals resID also
			// ends the search.
			if (res[i].identifier.equals(resID)) { // search stops when current page dmc status is checked
				return dmcStatus;
			}

			if (res[i] instanceof ResourceChapter) {
				dmcStatus = searchDmcUpTo(((ResourceChapter)res[i]).contents, resID);
				if (dmcStatus || containsIdentifier(((ResourceChapter)res[i]).contents, resID)) {
					// DMC on page exists or the requested page was reached.
					return dmcStatus;
				}
			} else {
				// Only pages and tests count; a set dmcStatus on any other resource type is
				// ignored.
				if (res[i].dmcStatus && (res[i] instanceof ResourcePage || res[i] instanceof ResourceTest)) {
					// DMC on page exists.
					return true;
				}
			}
		}
		return dmcStatus;
	}

	private boolean containsIdentifier(Resource[] res, String resID) {
		for (int i=0; i < res.length; i++) {
			if (res[i].identifier.equals(resID)) {
				return true;
			}
			if (res[i] instanceof ResourceChapter && containsIdentifier(((ResourceChapter)res[i]).contents, resID)) {
				return true;
			}
		}
		return false;
	}


	/**
	 * This method gets components of panel.
	 * @return Panel of condition
	 */
	public JPanel getComponents() {
		// return panel for specified condition type
		if (condition.typ == Condition.NOT_AVAILABLE) {
			return notePanel;
		} else {
			return panel;
		}
	}

	/**
	 * This method calls setData() and returns panel.
	 * @param node Selected tree node.
	 * @return Panel with data
	 */
	public JPanel getComponentsForData(DefaultMutableTreeNode node) {
		setData(node);
		return getComponents();
	}

	/**
	 * This method gets combo box ready according with some conditions.
	 * @param dmcExists DMC status of the page the condition belongs to
	 */
	private void setCombo(boolean dmcExists) {
		// Each case rebuilds combo and sets which controls are visible for the current typ.
		switch (condition.typ) {
			case Condition.PREVPAGE:
				combo.removeAllItems();
				combo.addItem("---");
				combo.setVisible(false);
				// nothing shown, just displays, that "predchozi stranka" is select
				comboLbl.setVisible(false);
				feedbackLbl.setVisible(true);
				ScrollFeedbackPanel.setVisible(true);
				break;

			case Condition.PAGE:
				combo.removeAllItems();
				for (int i=0; i<resourceList.length; i++) {
					// The condition's own page is left out, so the page does not list itself.
					if (!resourceList[i].title.equals(condition.resTitle)) {
						if (dmcExists) {
							if (resourceList[i] instanceof ResourcePage && resourceList[i].dmcStatus) {
								combo.addItem(new SectionEntry(resourceList[i].title, resourceList[i].identifier, true));
							}
						} else {
							if (resourceList[i] instanceof ResourcePage) {
								combo.addItem(new SectionEntry(resourceList[i].title, resourceList[i].identifier, false));
							}
						}
					}					
				}
				combo.setVisible(true);
				comboLbl.setText(Autor.getLocalize("povinna.stranka.."));
				comboLbl.setVisible(true);
				feedbackLbl.setVisible(true);
				ScrollFeedbackPanel.setVisible(true);

				int itemcount = combo.getItemCount();
				// With no items, the combo is disabled. toCondition reads that disabled state and
				// saves the condition as typ 0.
				if (itemcount > 0) {
					for (int i=0; i<itemcount; i++){
						if (condition.resID.equals(((SectionEntry)combo.getItemAt(i)).ident)){
							combo.setSelectedIndex(i);
							break;
						}
					}
					combo.setEnabled(true);
					feedback.setEnabled(true);					
				} else {
					combo.setEnabled(false);
					combo.addItem(Autor.getLocalize("neni.dostupna.zadna.stranka"));
					feedback.setText(""); // clear out feedback
					feedback.setEnabled(false);					
				}
				break;

			case Condition.TEST:
				combo.removeAllItems();
				// With no tests, the type is forced to 0 and the combo refilled through the
				// default branch. The listener is detached so the forced selection does not fire
				// it.
				if (sectionsList.length == 0) {
					// jestli neni dostupny zadny test
					condition.typ = Condition.NONE;
					typCombo.removeActionListener(typComboActionListener);
					typCombo.setSelectedIndex(condition.typ);
					setCombo(false);
					typCombo.addActionListener(typComboActionListener);
				} else {
					for (int i=0; i<sectionsList.length; i++) {
						if (dmcExists) {
							if (sectionsList[i].dmcStatus) {
								combo.addItem(sectionsList[i]);
							}
						} else {
							combo.addItem(sectionsList[i]);
						}

					}
					combo.setVisible(true);
					comboLbl.setText(Autor.getLocalize("povinny.test.."));
					comboLbl.setVisible(true);
					feedbackLbl.setVisible(true);
					ScrollFeedbackPanel.setVisible(true);
					
					itemcount = combo.getItemCount();
					if (itemcount > 0){
						for (int i=0; i<itemcount; i++){
							if (condition.testSection.equals(((SectionEntry)combo.getItemAt(i)).ident)){
								combo.setSelectedIndex(i);
								break;
							}
						}					
						combo.setEnabled(true);
						feedback.setEnabled(true);
					} else {
						combo.setEnabled(false);
						combo.addItem(Autor.getLocalize("neni.dostupny.zadny.test"));
						feedback.setText(""); // clear out feedback
						feedback.setEnabled(false);
					}
				}

				break;

			case Condition.COURSE:
				combo.removeAllItems();
				// This combo is always disabled, and toCondition keeps courseID without reading
				// the combo.
				combo.addItem(Autor.getLocalize("kurzy.je.mozno.vybirat.az.po.importu.do.systemu."));
				combo.setEnabled(false);
				combo.setVisible(true);
				comboLbl.setText(Autor.getLocalize("povinny.kurz.."));
				comboLbl.setVisible(true);
				feedbackLbl.setVisible(true);
				ScrollFeedbackPanel.setVisible(true);
				break;

			default:
				feedbackLbl.setVisible(false);
				ScrollFeedbackPanel.setVisible(false);
				combo.removeAllItems();
				combo.addItem("---");
				combo.setVisible(false);
				comboLbl.setText("");
				comboLbl.setVisible(false);
				break;
		}
	}

	/**
	 * This method lists all resources to pages array.
	 * @param res	
	 * @param list	
	 * @param counter
	 */
	private void listResources(Resource[] res, Resource[] list, Counter counter) {
		// Adds pages and tests in document order, with a chapter's contents placed before its
		// later siblings. The chapter entry itself is never added. counter is shared through the
		// recursion.
		for (int i=0; i<res.length; i++) {
			if (res[i] instanceof ResourceChapter) {
				listResources(((ResourceChapter)res[i]).contents, list, counter);
			}

			if (res[i] instanceof ResourcePage || res[i] instanceof ResourceTest) {
				list[counter.val()] = res[i];
				counter.incr();
			}
		}
	}

	/**
	 * This method counts the pages in the course.
	 * @param res Array of all resources.
	 * @return Number of pages in course.
	 */
	private int countPages(Resource[] res) {
		// counting all the pages in the course
		int total = 0;
		for (int i=0; i<res.length; i++) {
			if (res[i] instanceof ResourceChapter) {
				total += countPages(((ResourceChapter)res[i]).contents);
			} else if (res[i] instanceof ResourcePage || res[i] instanceof ResourceTest) {
				total++;
			}
		}
		return total;
	}

	/**
	 * This method returns condition with data from panel.
	 * @return Condition object with data from panel
	 */
	public Condition toCondition() {
		switch (condition.typ) {
			case Condition.NOT_AVAILABLE:
				// typ -1 is returned untouched: feedback is not copied and createID is not called.
				return condition;
			case Condition.NONE:
				condition.courseID = "";
				condition.resID = "";
				condition.testFile = "";
				condition.testSection = "";
				break;
			case Condition.PREVPAGE:
				condition.courseID = "";
				condition.resID = "";
				condition.testFile = "";
				condition.testSection = "";
				break;
			case Condition.PAGE:
				condition.courseID = "";
				condition.testFile = "";
				condition.testSection = "";
				// The combo's enabled state means a real selection exists. Disabled downgrades the
				// condition to typ 0.
				if (getComboStatus()) {
					condition.resID = ((SectionEntry)combo. getSelectedItem()).ident;
				} else {
					condition.typ = Condition.NONE;
					condition.resID = "";
					condition.testSection = "";
				}
				break;
			case Condition.TEST:
				condition.courseID = "";
				condition.resID = "";
				if (getComboStatus()) {
					condition.testFile = ((SectionEntry)combo. getSelectedItem()).testFile;
					condition.testSection = ((SectionEntry)combo. getSelectedItem()).ident;
				} else {
					condition.typ = Condition.NONE;
					condition.testFile = "";
					condition.testSection = "";
				}
				break;
			case Condition.COURSE:
				condition.resID = "";
				condition.testFile = "";
				condition.testSection = "";
				break;
		}

		condition.feedback = feedback.getText();
		// Called after all fields are final, since the id is built from the finished condition.
		condition.createID();
		return condition;
	}

	/**
	 * This method gets status of combo box.
	 * @return Combo box status
	 */
	private boolean getComboStatus() {
		// Enabled means the combo holds SectionEntry items rather than a placeholder message.
		return combo.isEnabled();
	}

	/**
	 * This method finds and returns tests.
	 * @param res Array of all resources
	 * @return Field of test resources
	 */
	private ResourceTest[] getTests(Resource[] res) {
		// Sized for the worst case and then trimmed. For example, 5 resources with 2 tests give an
		// array of length 2. Only the given array is scanned, so chapters must already be
		// flattened.
		ResourceTest[] rt1 = new ResourceTest[res.length];
		int counter = 0;
		for (int i = 0; i < res.length; i++) {
			if (res[i] instanceof ResourceTest) {
				rt1[counter++] = (ResourceTest) res[i];
			}
		}

		ResourceTest[] rt2 = new ResourceTest[counter];
		System.arraycopy(rt1, 0, rt2, 0, rt2. length);

		return rt2;
	}

}
