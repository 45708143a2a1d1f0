/*
 * Builds a wizard page where the user picks a conversion direction and a source and target XML
 * file, then converts a course manifest with an XSL stylesheet. createComponents must run before
 * convert, because convert reads the radio buttons and text fields that it creates. convert
 * completes the paths, loads the source into memory (rewriting a Windows-1250 encoding declaration
 * to UTF-8), checks that the root element is manifest, copies the source's directory tree next to
 * the target, and runs the stylesheet for the chosen direction. Static state on Autor
 * (manifestFile, workingDir, rootDir, frame) supplies defaults and the dialog owner, and edits to
 * the source field update Autor.workingDir.
 */
package com.ralnono.edoceo.autor.wizard;

import com.ralnono.edoceo.autor.Autor;
import com.ralnono.edoceo.autor.swing.BrowseButtonActionListener;
import com.ralnono.edoceo.autor.swing.ExtensionsFileFilter;
import com.ralnono.edoceo.autor.swing.JButtonE;
import com.ralnono.edoceo.autor.swing.JRadioButtonE;
import com.ralnono.edoceo.autor.swing.JTextFieldE;
import com.ralnono.edoceo.autor.util.StringUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * All fields stay null until createComponents runs, so convert called earlier would throw a
 * NullPointerException.
 */
public class WizConvertor implements WizardInterface {
	private JRadioButtonE edoceoRadio;
	private JRadioButtonE lrnRadio;
	/**
	 * Holds both radios so that selecting one clears the other; with lrnRadio created selected,
	 * exactly one direction is selected at a time.
	 */
	private ButtonGroup buttons;
	/**
	 * convert may rewrite these fields in place, so the completed paths it works with are shown to
	 * the user.
	 */
	private JTextFieldE source, target;
	private JButton sourceButton, targetButton;

	public WizConvertor() {
	}

	/**
	 * Returns a GridBagLayout panel with four rows: the direction label and radio panel, the HTML
	 * note, the source row and the target row, each file row with a field and a "..." browse
	 * button.
	 */
	public Component createComponents() {

		// Set poznam
		JEditorPane note = new JEditorPane("text/html", Autor.getLocalize(".html..body..font.face...arial...size..1..b.poznam"));
		note.setEditable(false);
		JScrollPane scrollNotePanel = new JScrollPane(note);
		scrollNotePanel.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		scrollNotePanel.setBorder(BorderFactory.createEtchedBorder());
		// Gives the read-only note the scroll pane's background so it reads as panel text rather
		// than an input box.
		note.setBackground(scrollNotePanel.getBackground());

		//create radio buttons
		lrnRadio = new JRadioButtonE("eDoceo => Microsoft LRN", true);
		lrnRadio.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Only fills the source path field while that field is empty.
				if (lrnRadio.isSelected()) {
					if (source.getText().equals("")) {
						source.setText(Autor.manifestFile == null ? "" : Autor.manifestFile);
					}
				}
			}
		});
		edoceoRadio = new JRadioButtonE("Microsoft LRN => eDoceo", false);
		edoceoRadio.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (edoceoRadio.isSelected()) {
					// Mirrors the lrnRadio listener, but fills the target field instead of the
					// source, and only when the target is empty.
					if (target.getText().equals("")) {
						target.setText(Autor.manifestFile == null ? "" : Autor.manifestFile);
					}
				}
			}
		});
		buttons = new ButtonGroup();
		buttons.add(edoceoRadio);
		buttons.add(lrnRadio);

		//arrange the two buttons
		JPanel radioPanel = new JPanel(new GridLayout(2, 1));
		radioPanel.add(lrnRadio);
		radioPanel.add(edoceoRadio);

		// Source
		source = new JTextFieldE(Autor.manifestFile == null ? "" : Autor.manifestFile);
		// Every insert, removal or attribute change re-derives Autor.workingDir from the current
		// text.
		source.getDocument().addDocumentListener(new DocumentListener() {
			public void changedUpdate(DocumentEvent e) {
				setWorkDir();
			}

			public void removeUpdate(DocumentEvent e) {
				setWorkDir();
			}

			public void insertUpdate(DocumentEvent e) {
				setWorkDir();
			}

			private void setWorkDir() {
				// For example, with separator "\" the text "C:\kurzy\a.xml" has its last separator
				// at index 8, so workingDir becomes "C:\kurzy". Text without a separator leaves
				// workingDir unchanged.
				int tmp = source.getText().lastIndexOf(StringUtils.separator);
				if (tmp > -1) {
					Autor.workingDir = source.getText().substring(0, tmp);
				}
			}
		});
		target = new JTextFieldE("");
		sourceButton = new JButtonE("...");
		// Width 30 with the text field's height keeps the button level with its field on the same
		// row.
		sourceButton.setPreferredSize(new Dimension(30, source.getPreferredSize().height));
		ExtensionsFileFilter filter = new ExtensionsFileFilter(Autor.getLocalize("kurz"), new String[]{"xml"});
		sourceButton.addActionListener(new BrowseButtonActionListener(filter, source, null, false));
		targetButton = new JButtonE("...");
		targetButton.setPreferredSize(new Dimension(30, target.getPreferredSize().height));
		// Each browse button gets its own filter instance, both limited to the xml extension.
		filter = new ExtensionsFileFilter(Autor.getLocalize("kurz"), new String[]{"xml"});
		targetButton.addActionListener(new BrowseButtonActionListener(filter, target, null, false));

		// Create Labels
		JLabel lb0 = new JLabel(Autor.getLocalize("smer.konverze."));
		JLabel lb1 = new JLabel(Autor.getLocalize("zdrojovy.soubor"));
		JLabel lb2 = new JLabel(Autor.getLocalize("cilovy.soubor"));

		// Set Layout
		JPanel pane = new JPanel();
		pane.setBorder(BorderFactory.createEmptyBorder(10, 20, 10, 20));
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		pane.setLayout(gridbag);

		// gbc is one shared constraints object, so every value set below carries over to later
		// components until it is reset.
		gbc.gridy = 0;
		// Set smer konverze.
		gbc.gridx = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = new Insets(10, 10, 0, 30);
		gridbag.setConstraints(lb0, gbc);
		pane.add(lb0);
		// Set radio buttons
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(10, 0, 0, 0);
		gbc.gridx = 1;
		gridbag.setConstraints(radioPanel, gbc);
		pane.add(radioPanel);

		// Set poznam
		gbc.gridwidth = 3;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.weighty = 1.0;
		gbc.insets = new Insets(20, 0, 20, 0);
		gbc.gridx = 0;
		gbc.gridy = 1;
		gridbag.setConstraints(scrollNotePanel, gbc);
		pane.add(scrollNotePanel);

		// Set source
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(5, 0, 5, 0);
		gbc.gridy = 2;
		gridbag.setConstraints(lb1, gbc);
		pane.add(lb1);

		// Only the text field gets weightx 1.0, so it absorbs extra width. The reset after it
		// keeps the button at its preferred 30-pixel width.
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridx = 1;
		gbc.insets = new Insets(5, 0, 5, 10);
		gridbag.setConstraints(source, gbc);
		pane.add(source);
		gbc.weightx = 0.0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.gridx = 2;
		gbc.insets = new Insets(5, 0, 5, 0);
		gridbag.setConstraints(sourceButton, gbc);
		pane.add(sourceButton);

		// Set target
		gbc.fill = GridBagConstraints.NONE;
		gbc.gridy = 3;
		gbc.gridx = 0;
		gridbag.setConstraints(lb2, gbc);
		pane.add(lb2);

		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridx = 1;
		gbc.insets = new Insets(5, 0, 5, 10);
		gridbag.setConstraints(target, gbc);
		pane.add(target);
		gbc.weightx = 0.0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.gridx = 2;
		gbc.insets = new Insets(5, 0, 5, 0);
		gridbag.setConstraints(targetButton, gbc);
		pane.add(targetButton);

		return pane;
	}

	/**
	 * Every failure shows an error dialog and returns without throwing. Only a run that reaches
	 * the end shows the success message.
	 */
	public void convert() {
		if (source.getText().trim().equals("") || target.getText().trim().equals("")) {
			JOptionPane.showMessageDialog(Autor.frame, Autor.getLocalize("musite.uvest.zdrojovy.a.cilovy.soubor."), Autor.getLocalize("chyba."), JOptionPane.ERROR_MESSAGE);
			return;
		}
		// The check looks for ".xml" anywhere in the text, so "kurz" becomes "kurz.xml", while
		// "a.xml.bak" is left unchanged.
		if (source.getText().indexOf(".xml") == -1 && source.getText().indexOf(".XML") == -1) {
			source.setText(source.getText() + ".xml");
		}
		// A bare name is resolved against Autor.workingDir. For example, "kurz.xml" becomes
		// workingDir + separator + "kurz.xml".
		if (source.getText().indexOf(File.separator) == -1) {
			source.setText(Autor.workingDir + File.separator + source.getText());
		}
		if (target.getText().indexOf(".xml") == -1 && target.getText().indexOf(".XML") == -1) {
			target.setText(target.getText() + ".xml");
		}
		if (target.getText().indexOf(File.separator) == -1) {
			target.setText(Autor.workingDir + File.separator + target.getText());
		}
		File sourceFile = new File(source.getText());
		if (!sourceFile.exists() || !sourceFile.isFile()) {
			JOptionPane.showMessageDialog(Autor.frame, Autor.getLocalize("zdrojovy.soubor.neexistuje."), Autor.getLocalize("chyba."), JOptionPane.ERROR_MESSAGE);
			return;
		}
		File targetFile = new File(target.getText());
		// An existing target is overwritten only if the user picks option index 0 of
		// Autor.AnoNeOptions. Any other choice, or closing the dialog (which returns -1), aborts.
		// A missing target skips the question.
		if (targetFile.exists() && targetFile.isFile() &&
			JOptionPane.showOptionDialog(
			Autor.frame,
			Autor.getLocalize("cilovy.soubor.jiz.existuje..chcete.ho.prepsat."),
			Autor.getLocalize("dotaz"),
			JOptionPane.DEFAULT_OPTION,
			JOptionPane.WARNING_MESSAGE,
			null,
			Autor.AnoNeOptions,
			Autor.AnoNeOptions[0]) != 0) {
			return;
		}
		// Read the source file and switch its declared encoding to UTF-8
		ByteArrayInputStream bais = null;
		FileInputStream fis = null;
		BufferedInputStream bis = null;
		String str;
		{
			try {
				fis = new FileInputStream(sourceFile);
				bis = new BufferedInputStream(fis);
				// The whole file is read into one array sized from the file length, which is cast
				// to int.
				byte[] data = new byte[(int) sourceFile.length()];
				bis.read(data);
				// The first decode is only for searching. ISO-8859-1 maps every byte to one char,
				// so the ASCII declaration can be found before the real charset is chosen on the
				// next line.
				str = new String(data, "ISO-8859-1");
				str = new String(data, str.indexOf("encoding=\"Windows-1250\"") >= 0 ? "Windows-1250" : "UTF-8");

				// After re-encoding to UTF-8 below, the declaration must say UTF-8 too, or the
				// parser would decode the bytes as Windows-1250.
				str = replace(str, "encoding=\"Windows-1250\"", "encoding=\"UTF-8\"");

				bais = new ByteArrayInputStream(str.getBytes("UTF-8"));
			} catch (IOException ex) {
				if (bais != null) {
					try {
						bais.close();
					} catch (IOException ioe) {
					}
				}
				JOptionPane.showMessageDialog(Autor.frame, ex.getLocalizedMessage(), Autor.getLocalize("chyba."), JOptionPane.ERROR_MESSAGE);
				return;
			} finally {
				try {
					if (bis != null) {
						bis.close();
					}
					if (fis != null) {
						fis.close();
					}
				} catch (IOException ioe) {
				}
			}
		}
		// Check if the file belongs to a course
		{
			// Any exception from building the parser or parsing bais is reported through the same
			// error dialog.
			Document doc = null;
			try {
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				// Do not resolve external entities of the parsed file
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				DocumentBuilder builder = dbf.newDocumentBuilder();
				doc = builder.parse(bais);
			} catch (Exception ex) {
				if (bais != null) {
					try {
						bais.close();
					} catch (IOException ioe) {
					}
				}
				JOptionPane.showMessageDialog(Autor.frame, ex.getLocalizedMessage(), Autor.getLocalize("chyba."), JOptionPane.ERROR_MESSAGE);
				return;
			}
			// The root tag is compared ignoring case, so both "manifest" and "Manifest" pass.
			if (!doc.getDocumentElement().getTagName().equalsIgnoreCase("manifest")) {
				if (bais != null) {
					try {
						bais.close();
					} catch (IOException ioe) {
					}
				}
				JOptionPane.showMessageDialog(Autor.frame, "XML soubor " + sourceFile.getAbsolutePath() + " neobsahuje definici kurzu!", Autor.getLocalize("chyba."), JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
		// Copy the source directory into the target directory
		try {
			// Canonical parents are compared so that two different spellings of the same folder
			// skip the copy. Otherwise the whole source folder, including the source XML, is
			// copied into the target's folder.
			if (!sourceFile.getParentFile().getCanonicalFile().equals(targetFile.getParentFile().getCanonicalFile())) {
				copyDir(sourceFile.getParentFile(), targetFile.getParentFile());
			}
		} catch (IOException ex) {
			if (bais != null) {
				try {
					bais.close();
				} catch (IOException ioe) {
				}
			}
			JOptionPane.showMessageDialog(Autor.frame, ex.getLocalizedMessage(), Autor.getLocalize("chyba."), JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Convert
		{
			// This branch reads the source file again through its URI rather than from bais, so
			// the parser sees the file's own bytes and encoding declaration.
			if (lrnRadio.isSelected()) {
				try {
					TransformerFactory tf = TransformerFactory.newInstance();
					// The stylesheet must exist at rootDir/transform/Edoceo2LRN.xsl. If it is
					// missing, the conversion stops before the target file is created.
					File fx = new File(Autor.rootDir + File.separator + "transform" + File.separator + "Edoceo2LRN.xsl");
					if (!fx.exists() || !fx.isFile()) {
						if (bais != null) {
							try {
								bais.close();
							} catch (IOException ioe) {
							}
						}
						JOptionPane.showMessageDialog(Autor.frame, "Soubor " + fx.getAbsolutePath() + " neexistuje", Autor.getLocalize("chyba."), JOptionPane.ERROR_MESSAGE);
						return;
					}
					Transformer t = tf.newTransformer(new StreamSource(fx));
					// The output stream is closed in the finally block even when the transform
					// throws. The exception then reaches the catch blocks below.
					FileOutputStream out = new FileOutputStream(targetFile);
					try {
						t.transform(new SAXSource(createSourceReader(), new InputSource(sourceFile.toURI().toString())), new StreamResult(out));
					} finally {
						try {
							out.close();
						} catch (IOException ioe) {
						}
					}
				} catch (TransformerConfigurationException ex) {
					if (bais != null) {
						try {
							bais.close();
						} catch (IOException ioe) {
						}
					}
					JOptionPane.showMessageDialog(Autor.frame, ex.getLocalizedMessage(), Autor.getLocalize("chyba."), JOptionPane.ERROR_MESSAGE);
					return;
				} catch (FileNotFoundException ex) {
					if (bais != null) {
						try {
							bais.close();
						} catch (IOException ioe) {
						}
					}
					JOptionPane.showMessageDialog(Autor.frame, ex.getLocalizedMessage(), Autor.getLocalize("chyba."), JOptionPane.ERROR_MESSAGE);
					return;
				} catch (TransformerException ex) {
					if (bais != null) {
						try {
							bais.close();
						} catch (IOException ioe) {
						}
					}
					JOptionPane.showMessageDialog(Autor.frame, ex.getLocalizedMessage(), Autor.getLocalize("chyba."), JOptionPane.ERROR_MESSAGE);
					return;
				}
			} else {
				if (edoceoRadio.isSelected()) {
					try {
						// Every default-namespace declaration xmlns=" becomes a plain xns="
						// attribute, so the namespace-aware reader puts the elements in no
						// namespace when the stylesheet matches them. Prefixed xmlns:p="
						// declarations are left alone.
						str = replace(str, "xmlns=\"", "xns=\"");
						// bais is replaced with a fresh stream over the edited text, because the
						// earlier stream was consumed by the manifest check.
						bais = new ByteArrayInputStream(str.getBytes("UTF-8"));
						TransformerFactory tf = TransformerFactory.newInstance();
						File fx = new File(Autor.rootDir + File.separator + "transform" + File.separator + "LRN2Edoceo.xsl");
						if (!fx.exists() || !fx.isFile()) {
							JOptionPane.showMessageDialog(Autor.frame, "Soubor " + fx.getAbsolutePath() + " nebyl nalezen", Autor.getLocalize("chyba."), JOptionPane.ERROR_MESSAGE);
							return;
						}
						Transformer t = tf.newTransformer(new StreamSource(fx));
						// StreamResult over a File lets the transformer open and write the target
						// itself.
						t.transform(new SAXSource(createSourceReader(), new InputSource(bais)), new StreamResult(targetFile));
					} catch (IOException ex) {
						JOptionPane.showMessageDialog(Autor.frame, ex.getLocalizedMessage(), Autor.getLocalize("chyba."), JOptionPane.ERROR_MESSAGE);
						return;
					} catch (TransformerConfigurationException ex) {
						JOptionPane.showMessageDialog(Autor.frame, ex.getLocalizedMessage(), Autor.getLocalize("chyba."), JOptionPane.ERROR_MESSAGE);
						return;
					} catch (TransformerException ex) {
						JOptionPane.showMessageDialog(Autor.frame, ex.getLocalizedMessage(), Autor.getLocalize("chyba."), JOptionPane.ERROR_MESSAGE);
						return;
					} finally {
						try {
							if (bis != null)
								bis.close();
							if (fis != null)
								fis.close();
							if (bais != null)
								bais.close();
						} catch (IOException ioe) {
						}
					}
				}
			}
		}
		JOptionPane.showMessageDialog(Autor.frame, Autor.getLocalize("konverze.probehla.v.poradku"), Autor.getLocalize("provedeno"), JOptionPane.INFORMATION_MESSAGE);
	}

	public void backupData() {
	}

	/**
	 * Returns a namespace-aware SAX reader with external general and parameter entities and
	 * external DTD loading turned off. Setup failures are rethrown as
	 * TransformerConfigurationException, so both convert branches handle them with their existing
	 * catch blocks.
	 */
	private XMLReader createSourceReader() throws TransformerConfigurationException {
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			return spf.newSAXParser().getXMLReader();
		} catch (ParserConfigurationException e) {
			throw new TransformerConfigurationException(e);
		} catch (SAXException e) {
			throw new TransformerConfigurationException(e);
		}
	}

	/**
	 * Restarts the search from the beginning after each substitution. For example, replacing "="
	 * with "-" in "a=b=c" gives "a-b=c" and then "a-b-c". The text is returned unchanged when oldS
	 * does not occur.
	 */
	private String replace(String line, String oldS, String newS) {
		String begin;
		String end;

		int firstIndex;
		while ((firstIndex = line.indexOf(oldS)) >= 0) {
			begin = line.substring(0, firstIndex);
			end = line.substring(firstIndex + oldS.length());
			line = begin.concat(newS).concat(end);
		}
		return line;
	}

	/**
	 * A source that cannot be opened is skipped silently, with no target created. Bytes are copied
	 * one at a time through buffered streams. The output streams close in the inner finally block
	 * and the input stream in the outer one.
	 */
	private void copy(File sourceFile, File targetFile) throws IOException {
		FileInputStream fis;
		FileOutputStream fos;
		try {
			fis = new FileInputStream(sourceFile);
		} catch (FileNotFoundException fnfe) {
			return;
		}
		try {
			fos = new FileOutputStream(targetFile);
			BufferedInputStream bis = new BufferedInputStream(fis);
			BufferedOutputStream bos = new BufferedOutputStream(fos);
			try {
				int c = -1;
				while ((c = bis.read()) != -1) {
					bos.write(c);
				}
			} finally {
				bos.close();
				fos.close();
			}
			bis.close();
		} finally {
			fis.close();
		}
	}

	/**
	 * A missing source directory is a silent no-op, while a source that is a plain file throws
	 * FileNotFoundException. Missing target directories are created with mkdirs.
	 */
	private void copyDir(File sourceDir, File targetDir) throws IOException {
		if (sourceDir.exists() == false) {
			return;
		}
		if (sourceDir.isDirectory() == false) {
			throw new FileNotFoundException("Directory " + sourceDir.getName() + " (" + sourceDir.getAbsolutePath() + ") does not exists");
		}
		File[] files = sourceDir.listFiles();
		if (targetDir.exists() == false) {
			targetDir.mkdirs();
		}
		File newFile;
		int counter;
		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory() == false) {
				newFile = new File(targetDir + File.separator + files[i].getName());
				counter = 0;
				// Existing files are never overwritten. If "a.xml" already exists, the names
				// "0a.xml", "1a.xml" and so on are tried until a free name is found.
				while (newFile.exists() == true) {
					newFile = new File(targetDir + File.separator + counter + files[i].getName());
					counter = counter + 1;
				}
				counter = 0;
				copy(files[i], newFile);
			} else {
				// Subdirectories recurse under the same name, so their contents merge into any
				// existing folder of that name.
				copyDir(files[i], new File(targetDir.getPath() + File.separator + files[i].getName()));
			}
		}
	}
}
