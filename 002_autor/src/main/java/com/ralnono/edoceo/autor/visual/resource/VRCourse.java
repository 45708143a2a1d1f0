/*
 * Shows a read-only summary of the whole course resource and offers two actions on it. setData
 * fills the value labels from a ResourceCourse, and the refresh button recounts pages, chapters,
 * tests and items from the root of the resource tree. toResource parses the label texts back into
 * the same object. The save button runs the manifest file through transform/manifest.xsl and
 * writes the result as an HTML page the user picks. The refresh action reads the field r, so
 * setData has to run before that button is used.
 */
package com.ralnono.edoceo.autor.visual.resource;

import com.ralnono.edoceo.autor.Autor;
import com.ralnono.edoceo.autor.basic.Resource;
import com.ralnono.edoceo.autor.basic.ResourceCourse;
import com.ralnono.edoceo.autor.swing.ExtensionsFileFilter;
import com.ralnono.edoceo.autor.swing.JButtonE;
import com.ralnono.edoceo.autor.swing.JFileChooserCZ;
import com.ralnono.edoceo.autor.util.StringUtils;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

public class VRCourse extends VRComponent {

  /**
   * Caption labels and the value labels beside them; the value labels also hold the counts that
   * toResource parses back.
   */
  protected JLabel
    typeLabel,
    nameLabel,
    demoLabel,
    pagesLbl,
    chaptersLbl,
    testsLbl,
    itemsLbl,

    name,
    demo,
    numOfPages,
    numOfChapters,
    numOfTests,
    numOfItems;

  /**
   * Tlacitko pro prepocitani a nastaveni hodnot pro kurz
   */
  protected JButtonE refresh;
  protected JButton saveSummary;

  public VRCourse()  {
    super();

    typeLabel  = new JLabel(Autor.getLocalize("kurz"));
    typeLabel.setFont(new Font(Autor.getLocalize("dialog"), Font.BOLD, 16));
    typeLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
    nameLabel  = new JLabel(Autor.getLocalize("jmeno.kurzu......"));
    demoLabel  = new JLabel(Autor.getLocalize("demo......"));
    pagesLbl  = new JLabel(Autor.getLocalize("pocet.stranek......"));
    chaptersLbl  = new JLabel(Autor.getLocalize("pocet.kapitol......"));
    testsLbl  = new JLabel(Autor.getLocalize("pocet.testu......"));
    itemsLbl  = new JLabel(Autor.getLocalize("celkem.polozek......"));

    // Value labels start empty and get text only from setData or from the refresh action.
    name    = new JLabel("");
    demo    = new JLabel("");
    numOfPages    = new JLabel("");
    numOfChapters = new JLabel("");
    numOfTests    = new JLabel("");
    numOfItems    = new JLabel("");

    refresh = new JButtonE(Autor.getLocalize("aktualizovat"));
    refresh.setAlignmentX(Component.LEFT_ALIGNMENT);

    saveSummary = new JButton(Autor.getLocalize("ulozit.souhrn"));


    // ############################################################################
    // akceptace tlacitka refresh -- aktualuzuje hodnoty do zdroju kurzu
    refresh.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // rc.update is given the root node of the resource tree, and the labels are then set from
        // rc's count fields, so the recomputed values must end up in those fields.
        ResourceCourse rc = (ResourceCourse)r;
        rc.update((DefaultMutableTreeNode)Autor.wizresources.
            getTree().getModel().getRoot());
        // nastavim spoctene hodnoty
        numOfPages.setText( String.valueOf(rc.numOfPages) );
        numOfChapters.setText( String.valueOf(rc.numOfChapters) );
        numOfTests.setText( String.valueOf(rc.numOfTests) );
        numOfItems.setText( String.valueOf(rc.numOfItems) );
      }});

    // inicializace hlavniho panelu
    panel = new JPanel();
    panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
    // Fresh constraint and layout objects replace the inherited ones; setLayout below must receive
    // this same layout instance, because every setConstraints call registers on it.
    gbc = new GridBagConstraints();
    layout = new GridBagLayout();
    gbc.fill = GridBagConstraints.HORIZONTAL;
    panel.setLayout(layout);

    // pridavam na hlavni panel
    gbc.gridwidth = 2;
    // Row 0 holds the heading across both columns; gbc is reused for every cell, so each field set
    // here stays in force until a later line changes it.
    layout.setConstraints(typeLabel, gbc);
    panel.add(typeLabel);

    gbc.insets = new Insets(10, 0, 0, 0);

    // Back to single cells for the label/value rows; only the name cell gets weightx 1.0, which is
    // enough to make column 1 take the extra width.
    gbc.gridwidth = 1;
    gbc.gridy = 1;
    layout.setConstraints(nameLabel, gbc);
    panel.add(nameLabel);

    gbc.gridx = 1;
    gbc.weightx = 1.0;
    layout.setConstraints(name, gbc);
    panel.add(name);

    gbc.insets = new Insets(2, 0, 0, 0);

    // Reset so the later value cells add no weight of their own; column 1 already stretches
    // through the name cell.
    gbc.weightx = 0.0;

    gbc.gridx = 0;
    gbc.gridy = 2;
    layout.setConstraints(demoLabel, gbc);
    panel.add(demoLabel);

    gbc.gridx = 1;
    layout.setConstraints(demo, gbc);
    panel.add(demo);

    gbc.gridx = 0;
    gbc.gridy = 3;
    layout.setConstraints(chaptersLbl, gbc);
    panel.add(chaptersLbl);

    gbc.gridx = 1;
    layout.setConstraints(numOfChapters, gbc);
    panel.add(numOfChapters);

    gbc.gridx = 0;
    gbc.gridy = 4;
    layout.setConstraints(pagesLbl, gbc);
    panel.add(pagesLbl);

    gbc.gridx = 1;
    layout.setConstraints(numOfPages, gbc);
    panel.add(numOfPages);

    gbc.gridx = 0;
    gbc.gridy = 5;
    layout.setConstraints(testsLbl, gbc);
    panel.add(testsLbl);

    gbc.gridx = 1;
    layout.setConstraints(numOfTests, gbc);
    panel.add(numOfTests);

    gbc.gridx = 0;
    gbc.gridy = 6;
    layout.setConstraints(itemsLbl, gbc);
    panel.add(itemsLbl);

    gbc.gridx = 1;
    layout.setConstraints(numOfItems, gbc);
    panel.add(numOfItems);


    gbc.insets = new Insets(10, 0, 0, 0);

    // Buttons keep their natural size and sit at the left across both columns, one per row (rows 7
    // and 8).
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.gridx = 0;
    gbc.gridy = 7;
    gbc.gridwidth = 2;
    layout.setConstraints(refresh, gbc);
    panel.add(refresh);

    gbc.gridy = 8;
    layout.setConstraints(saveSummary, gbc);
    panel.add(saveSummary);

    // jeste vkladam panel prazdny ktery vysune tlacitka nahoru
    JPanel space = new JPanel();
    space.setSize(10, 10);
    // Row 9 filler is the only cell with weighty 1.0, so it takes all spare height and keeps the
    // rows above packed at the top.
    gbc.fill = GridBagConstraints.BOTH;
    gbc.gridy = 9;
    gbc.weighty = 1.0;
    layout.setConstraints(space, gbc);
    panel.add(space);

    // akceptace tlacitka pro vygenerovani souhrne
    // stranky pro kurz..
    // spusti transformaci manifestu do podoby stranky kurzu
    saveSummary.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // vyptam se na soubor kam chci ulozit stranku
        JFileChooserCZ fc = new JFileChooserCZ();
        // The dialog starts in the resources folder under the working directory and lists only htm
        // and html files.
        fc.setCurrentDirectory( new File(Autor.workingDir +File.separator+ "resources"));
        fc.addChoosableFileFilter(new ExtensionsFileFilter(Autor.getLocalize("html.stranky"),
            new String[] { "htm","html" }));
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        int returnVal = fc.showOpenDialog(Autor.frame);

        // Cancelling or closing the dialog gives a result other than approve and ends the action
        // without writing anything.
        if (returnVal != JFileChooser.APPROVE_OPTION)  return;
        // !!! UZIVATEL NECO VYBRAL !!!
        File target = fc.getSelectedFile();
        // A name without .htm or .html gets .htm appended, e.g. 'summary' becomes 'summary.htm';
        // the existence check below runs on this final name.
        if( !target.getName().endsWith(".htm") && !target.getName().endsWith(".html") )
          target = new File(target.getAbsolutePath() + ".htm");

        // Overwriting needs an explicit answer: the reply is 0 only for the first entry of
        // Autor.AnoNeOptions, and closing the dialog returns -1, which also cancels.
        if (target.exists()) {
          // soubor, ktery se ma vytvorit jiz existuje ..
          int reply = JOptionPane.showOptionDialog(Autor.frame,
              Autor.getLocalize("tento.soubor.jiz.existuje..chcete.ho.prepsat."),
              Autor.getLocalize("dotaz"), JOptionPane.DEFAULT_OPTION,
              JOptionPane.WARNING_MESSAGE, null,  Autor.AnoNeOptions, Autor.AnoNeOptions[0]);
          // pokracuju jen pokud se uzivatel rozhodl prepsat
          if (reply != 0) return;
        }

        try {
          // vytvim si :
          //  - stylesheet transformace
          File fx = new File(Autor.rootDir +File.separator+ "transform" +File.separator+ "manifest.xsl");
          // The stylesheet is looked up under the transform folder of Autor.rootDir, not the
          // working directory; if it is missing or not a regular file the user is told and no
          // transform runs.
          if ( !fx.exists() || !fx.isFile() )  {
            JOptionPane.showMessageDialog(Autor.frame, Autor.getLocalize("soubor")+" '"
                + fx.getAbsolutePath() + "' " + Autor.getLocalize("neexistuje."),
                Autor.getLocalize("chyba."), JOptionPane.ERROR_MESSAGE);
            return;

          }
          //  - zdrojovy dokument (manifest, ktery by mel byt ulozeny)
          TransformerFactory tf  = TransformerFactory.newInstance();
          // Compiling the stylesheet and running the transform can both throw; every failure ends
          // in the catch below.
          Transformer        t   = tf.newTransformer( new StreamSource(fx) );
          // The source is the manifest as stored at Autor.manifestFile, so the page reflects that
          // file's content, not the values currently shown in the form.
          File fsource           = new File(Autor.manifestFile);
          // provedu transformaci a ulozim na cilovy soubor!
          t.transform( new StreamSource(fsource), new StreamResult(target) );
        }
        catch(Exception ex) {
          // Failures are printed, logged at debug level and shown to the user with the exception's
          // localized message.
          ex.printStackTrace();
          Autor.cat.debug("actionPerformed( "+ e +" )> ", ex);
          JOptionPane.showMessageDialog(Autor.frame, ex.getLocalizedMessage(),
              Autor.getLocalize("chyba."), JOptionPane.ERROR_MESSAGE);

        }
      }} ); // END addActionListener()
  }


  /**
   * Keeps r for the refresh action and toResource, then shows its title and counts; the demo flag
   * is taken from Autor.man, not from the resource.
   */
  public void setData(Resource r) {
    this.r = r;
    ResourceCourse rc = (ResourceCourse)r;

    name.setText(r.title);
    demo.setText((Autor.man.isDemo() ? Autor.getLocalize("ano") : Autor.getLocalize("ne")));
    numOfPages.setText( String.valueOf(rc.numOfPages) );
    numOfChapters.setText( String.valueOf(rc.numOfChapters) );
    numOfTests.setText( String.valueOf(rc.numOfTests) );
    numOfItems.setText( String.valueOf(rc.numOfItems) );
  }


  /**
   * Parses the count labels back into the same ResourceCourse and returns it; the title and the
   * demo flag are not written, and the parsed texts are those last set by setData or refresh.
   */
  public Resource toResource() {
    ResourceCourse rc = (ResourceCourse)r;
    rc.numOfPages       =  StringUtils.parseInt( numOfPages.getText() );
    rc.numOfChapters    =  StringUtils.parseInt( numOfChapters.getText() );
    rc.numOfTests       =  StringUtils.parseInt( numOfTests.getText() );
    rc.numOfItems       =  StringUtils.parseInt( numOfItems.getText() );
    return r;
  }
}
