/*
 * Builds the export wizard page, with a file label, a percent progress bar and a read-only log,
 * and picks which manifest file the export uses. In demo mode the constructor writes a trimmed
 * copy of the manifest to the temporary directory, keeping only the first itemsCount resources
 * counted depth first with chapters included, and points manifestFile at it; otherwise
 * manifestFile is the project manifest.
 */
package com.ralnono.edoceo.autor.wizard;

import com.ralnono.edoceo.autor.Autor;
import com.ralnono.edoceo.autor.basic.Resource;
import com.ralnono.edoceo.autor.basic.ResourceChapter;
import com.ralnono.edoceo.autor.swing.JTextAreaE;
import com.ralnono.edoceo.autor.util.Counter;
import com.ralnono.edoceo.autor.xml.XMLManifest;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;

public class WizExport implements WizardInterface {



	protected JLabel file;
	protected JProgressBar bar;
	protected JTextAreaE log;
	protected JScrollPane scrollpane;

	protected String manifestFile;

	public WizExport() {
		if(Autor.man.isDemo()) {

			// Keeps the last path segment of the real manifest and places it under Autor.tempDir.
			manifestFile=new StringBuffer(String.valueOf(Autor.tempDir)).append(File.separator).append(Autor.manifestFile.substring(Autor.manifestFile.lastIndexOf(File.separator))).toString();
			createDemoManifest(Autor.wizexportoverview.itemsCount.getValue());
		}
		else
			manifestFile=Autor.manifestFile;
	}

	public Component createComponents() {
		file=new JLabel(Autor.getLocalize("exportuji.soubor."));
		bar=new JProgressBar(0, 100);
		bar.setStringPainted(true);
		log=new JTextAreaE("");
		log.setEditable(false);
		log.setBackground(file.getBackground());
		scrollpane=new JScrollPane(log);
		scrollpane.setBorder(BorderFactory.createLoweredBevelBorder());

		GridBagLayout gridbag=new GridBagLayout();
		GridBagConstraints gbc=new GridBagConstraints();
		JPanel panel=new JPanel(gridbag);

		gbc.insets=new Insets(10,30,0,30);
		gbc.anchor=GridBagConstraints.WEST;
		gbc.fill=GridBagConstraints.HORIZONTAL;
		gbc.weightx=1.0;
		gbc.gridwidth=GridBagConstraints.REMAINDER;
		gridbag.setConstraints(file,gbc);
		panel.add(file);
		gridbag.setConstraints(bar, gbc);
		panel.add(bar);

		gbc.insets=new Insets(10,30,10,30);
		gbc.fill=GridBagConstraints.BOTH;
		gbc.weighty=1.0;
		gridbag.setConstraints(scrollpane, gbc);
		panel.add(scrollpane);

		return panel;
	}


	public void backupData() {

	}

	/*creates manifest file for total manifest
	 * containing only first itemsCount pages
	 */
	private void createDemoManifest(int itemsCount) {
		try {
			XMLManifest demoMan=new XMLManifest(Autor.manifestFile);
			Resource[] r=demoMan.getDemoResources();
			// Trimming works in two passes: cutResources nulls every resource past the limit, then
			// getCuttedResources drops the nulls.
			cutResources(r,new Counter(itemsCount));
			demoMan.setResources(getCuttedResources(r));
			demoMan.setNumberOfPages(Integer.toString(itemsCount));
			demoMan.saveDocument(manifestFile);
			File f=new File(manifestFile);
			// The temporary copy is deleted when the JVM exits.
			f.deleteOnExit();
		}
		catch(Exception e) {
			e.printStackTrace();
			// On failure manifestFile still names the temporary path; the error is printed, logged
			// and shown in a dialog.
			Autor.cat.debug(new StringBuffer("createDemoManifest( ").append(itemsCount).append(" )> ").toString(), e);
			JOptionPane.showMessageDialog(Autor.frame,
					e.getMessage(),
					Autor.getLocalize("chyba."),
					JOptionPane.ERROR_MESSAGE);
		}
	}

	private void cutResources(Resource[] r, Counter counter) {
		for(int i=0; i<r.length; i++) {
			// Each resource, a chapter included, takes one from the counter before its contents
			// are visited, so once the counter goes negative every later resource at every depth
			// is nulled. With a limit of 2 and [chapter[a, b], c]: the chapter leaves 1, a leaves
			// 0, and b and c go negative and are nulled.
			counter.decr();
			if(counter.val()<0)
				r[i]=null;
			else
				if(r[i] instanceof ResourceChapter) {
					cutResources(((ResourceChapter)r[i]).contents, counter);
				}
		}
	}

	private Resource[] getCuttedResources(Resource[] r) {
		int i;
		// Nulls from cutResources only form a tail at each level, so truncating at the first null
		// keeps every remaining resource; in the example above the result is [chapter[a]].
		for(i=0; i<r.length; i++) {
			if(r[i]==null)
				break;
		}
		Resource[] nr=new Resource[i];
		System.arraycopy(r,0,nr,0,nr.length);
		for(i=0; i<nr.length; i++) {
			if(nr[i] instanceof ResourceChapter) {
				((ResourceChapter)nr[i]).contents=getCuttedResources(((ResourceChapter)nr[i]).contents);
			}
		}
		return nr;
	}
}
