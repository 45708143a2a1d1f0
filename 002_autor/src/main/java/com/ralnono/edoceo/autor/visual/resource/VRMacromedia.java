/*
 * Edits a resource that points to a player document (.aam), the web page where its browser plugin
 * can be found, and the 'core-vendor' launch parameters. setData copies the resource into three
 * inputs, showing href through convertSlashes, and toResource writes them back, with addSlash
 * restoring the leading separator. Two buttons act on the current field values: one opens the
 * plugin page through IniValues.openExplorer, the other writes a temporary HTML page that embeds
 * the document and opens it the same way. The panel is built with the inherited layout and one
 * reused gbc for all cells.
 */
package com.ralnono.edoceo.autor.visual.resource;

import com.ralnono.edoceo.autor.Autor;
import com.ralnono.edoceo.autor.basic.Resource;
import com.ralnono.edoceo.autor.basic.ResourceMacromedia;
import com.ralnono.edoceo.autor.config.IniValues;
import com.ralnono.edoceo.autor.swing.BrowseButtonActionListener;
import com.ralnono.edoceo.autor.swing.ExtensionsFileFilter;
import com.ralnono.edoceo.autor.swing.JButtonE;
import com.ralnono.edoceo.autor.swing.JTextAreaE;
import com.ralnono.edoceo.autor.swing.JTextFieldE;
import com.ralnono.edoceo.autor.util.StringUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class VRMacromedia extends VRComponent  {

  protected JLabel
    typeLabel,

    hrefLabel,
    pluginLabel,
    coreVendorLabel;


  protected JTextFieldE
    plugin,
    href;

  /**
   * Komponenta <code>JTextAreaE</code>  pro uppis hodnoty atributu 'core-vendor'.
   * Tento atribut obsahuje pripadne parametry pro spusteni macromedia kurzu.
   */
  protected JTextArea coreVendorText;


  protected JButtonE
    hrefButton,

    pluginButton,
    viewButton;


  /**
   * Panel, pres ktery je zajistovano posouvani obsahu v okne s parametry
   * pro spusteni macromedia kurzu.
   */
  protected JScrollPane coreVendorScrollPane;



  /**
   * Relies on the layout and gbc created by VRComponent's field initializers; unlike VRCourse it
   * does not replace them.
   */
  public VRMacromedia() {

    typeLabel  = new JLabel(Autor.getLocalize("macromedia.authorware.kurz"));
    typeLabel.setFont(new Font(Autor.getLocalize("dialog"), Font.BOLD, 16));


    // inicializace prvku formulare.
    hrefLabel = new JLabel(Autor.getLocalize("umisteni.souboru......"));
    href = new JTextFieldE("");

    pluginLabel = new JLabel(Autor.getLocalize("umisteni.pluginu..na.www......."));
    plugin = new JTextFieldE("");


    coreVendorLabel = new JLabel(Autor.getLocalize("spousteci.parametry.kurzu..core.vendor."));
    coreVendorText = new JTextAreaE("");
		// Wrapped at word boundaries so long parameter strings need no horizontal scrolling; the
		// vertical bar below is always shown.
		coreVendorText.setLineWrap(true);
    coreVendorText.setWrapStyleWord(true);
    coreVendorScrollPane = new JScrollPane(coreVendorText);
    coreVendorScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    coreVendorScrollPane.setBorder(BorderFactory.createLineBorder(Color.darkGray));

    hrefButton  = new JButtonE("...");
    // The browse dialog lists only .aam files and starts in the resources folder of the working
    // directory; href is handed to the listener as its target field.
    ExtensionsFileFilter eff = new ExtensionsFileFilter(Autor.getLocalize("dokument"), new String[] { "aam" });
    hrefButton.addActionListener(new BrowseButtonActionListener(eff, href,
        Autor.workingDir +StringUtils.separator+ "resources", false));

    // The button is made exactly as tall as the text field so the row height follows the field,
    // not the button.
    hrefButton.setPreferredSize(new Dimension(hrefButton.getPreferredSize().width, href.getPreferredSize().height));



    pluginButton  = new JButtonE(Autor.getLocalize("www"));
    pluginButton.setPreferredSize(new Dimension(pluginButton.getPreferredSize().width, plugin.getPreferredSize().height));
    pluginButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        try {

          String pluginLocation;
          // stranka pro instalaci pluginu pro macromedia
          if(plugin.getText().length() > 0) {
            if( !plugin.getText().startsWith("http://") && !plugin.getText().startsWith("https://") )
              plugin.setText("http://" + plugin.getText() );
            pluginLocation = plugin.getText();
          }
          // bez zadane adresy se otevre implicitni stranka
          else { pluginLocation = "http://www.altavista.cz"; }

          // An empty field falls back to the fixed default address; opening can throw IOException,
          // which is handled below.
          IniValues.getInstance().openExplorer(pluginLocation);

        } catch(IOException ex) {
          // A failed launch is printed, logged and reported with the exception message; any prefix
          // added above stays in the field.
          ex.printStackTrace();
          Autor.cat.debug("actionPerformed( "+ e +" )> ", ex);
          JOptionPane.showMessageDialog(Autor.frame, Autor.getLocalize("nelze.otevrit.okno.s.aplikaci.internet.explorer..n")+ ex.getMessage(),
              Autor.getLocalize("chyba."), JOptionPane.ERROR_MESSAGE);

        }

      }});


    viewButton  = new JButtonE(Autor.getLocalize("nahled"));

    viewButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        try {
          // Preview needs a document path, so an empty href writes and opens nothing; after
          // setData the path has no leading separator, e.g. 'data/x.aam' is joined as workingDir +
          // separator + 'data/x.aam'.
          if(href.getText().length() > 0) {
            // vytvorim doc. do jednoho html souboru
            String sourceFile =
              Autor.workingDir +StringUtils.separator+ href.getText();
            // Each click creates a new uniquely named temp file; deleteOnExit removes it only when
            // the JVM ends.
            File f = File.createTempFile( "tmp_autor_", ".html" );
            f.deleteOnExit(); // chci smazat tento docasny soubor po konci aplikace.

            // podle ziskaneho souboru vytvorim HTML stranku, ktera do sebe obsahuje
            // Authorware prostredi!

            StringBuffer fileContent = new StringBuffer();

            fileContent.append("<HTML>");
            fileContent.append("<HEAD>");
            fileContent.append("<TITLE>Authorware Web Player</TITLE>");
            fileContent.append("</HEAD>");
            fileContent.append("<BODY leftmargin=\"0\" topmargin=\"0\" marginwidth=\"0\" marginheight=\"0\">");
            // The page holds an OBJECT element with a nested EMBED; both are 800 by 600 and both
            // take their SRC from the same absolute document path.
            fileContent.append("<OBJECT CLASSID=\"CLSID:15B782AF-55D8-11D1-B477-006097098764\" ");
            fileContent.append("ID=\"AuthorwareShockwaveControl\" ");
            fileContent.append("CODEBASE=\"awswax.cab#version=4,0,2,22\" ");
            fileContent.append("width=\"800\" height=\"600\" top=\"0\" ");
            fileContent.append("left=\"0\">");
            fileContent.append("<PARAM NAME=\"SRC\" VALUE=\"");
            fileContent.append(sourceFile);
            fileContent.append("\">");
            fileContent.append("<PARAM NAME=\"PALETTE\" VALUE=\"background\">");
            fileContent.append("<EMBED left=\"0\" ");
            fileContent.append("top=\"0\" ");
            fileContent.append("width=\"800\" ");
            fileContent.append("height=\"600\" ");
            fileContent.append("SRC=\"");
            fileContent.append(sourceFile);
            fileContent.append("\" ");
            fileContent.append("window=\"inPlace\" ");
            fileContent.append("palette=\"background\"  ");
            fileContent.append("vspace=\"0\" ");
            fileContent.append("hspace=\"0\" ");
            fileContent.append("type=\"application/x-authorware-map\" ");
            fileContent.append("pluginspage=\"");
            fileContent.append(plugin.getText());
            fileContent.append("\">");
            fileContent.append("</EMBED>");
            fileContent.append("</OBJECT>");
            fileContent.append("</BODY>");
            fileContent.append("</HTML>");

            // do souboru zapisu tento obsah
            FileWriter fw = new FileWriter(f);
            fw.write(fileContent.toString());
            // Closing before openExplorer makes sure the whole page has been flushed to disk when
            // it is opened.
            fw.close();

            // ze souboru otevru HTML stranku v explorer okne!
            IniValues.getInstance().openExplorer(f.getAbsolutePath());
          }

        } catch(IOException ex) {
          // Covers temp-file creation, writing and launching alike; each reports the same
          // localized message followed by the exception text.
          ex.printStackTrace();
          Autor.cat.debug("actionPerformed( "+ e +" )> ", ex);
          JOptionPane.showMessageDialog(Autor.frame, Autor.getLocalize("nelze.otevrit.okno.s.aplikaci.internet.explorer..n")+ ex.getMessage(),
              Autor.getLocalize("chyba."), JOptionPane.ERROR_MESSAGE);

        }

      }});


    // sestaveni panelu
    panel = new JPanel(layout);
    panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    // ins2 leaves 1 pixel under each caption so it sits close to its input, and ins1 leaves 8
    // pixels under each input row to separate the groups.
    Insets ins1 = new Insets( 0, 0, 8, 0);
    Insets ins2 = new Insets( 0, 0, 1, 0);

    gbc.insets = new Insets( 0, 0, 15, 0);
    gbc.anchor = GridBagConstraints.WEST;
    // REMAINDER ends the row, so the heading, and later each caption, sits alone on its row.
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    layout.setConstraints(typeLabel, gbc);
    panel.add(typeLabel);

    // href
    gbc.insets  = ins2;
    gbc.fill = GridBagConstraints.NONE;
    layout.setConstraints(hrefLabel, gbc);
    panel.add(hrefLabel);
    gbc.insets  = ins1;
    // RELATIVE makes href the second-to-last cell and the button with REMAINDER closes the row;
    // only the field has weightx, so it takes the free width.
    gbc.gridwidth = GridBagConstraints.RELATIVE;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 1.0f;
    layout.setConstraints(href, gbc);
    panel.add(href);
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.fill = GridBagConstraints.NONE;
    gbc.weightx = 0.0f;
    layout.setConstraints(hrefButton, gbc);
    panel.add(hrefButton);

    // plugin
    gbc.insets  = ins2;
    gbc.fill = GridBagConstraints.NONE;
    layout.setConstraints(pluginLabel, gbc);
    panel.add(pluginLabel);
    gbc.insets  = ins1;
    gbc.gridwidth = GridBagConstraints.RELATIVE;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 1.0f;
    layout.setConstraints(plugin, gbc);
    panel.add(plugin);
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.fill = GridBagConstraints.NONE;
    gbc.weightx = 0.0f;
    layout.setConstraints(pluginButton, gbc);
    panel.add(pluginButton);

    // core vendor
    gbc.insets  = ins2;
    gbc.fill = GridBagConstraints.NONE;

    // gridwidth is still REMAINDER from the plugin button, so the caption, the scroll pane and the
    // preview button each take a whole row.
    layout.setConstraints(coreVendorLabel, gbc);
    panel.add(coreVendorLabel);

    gbc.insets  = ins1;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.weightx = 1.0f;
    // The only cell with weighty 1.0; with BOTH fill the parameter area grows to take all spare
    // height.
    gbc.weighty = 1.0f;
    layout.setConstraints(coreVendorScrollPane, gbc);
    panel.add(coreVendorScrollPane);

    // viewButton
    gbc.fill = GridBagConstraints.NONE;
    // Weights are cleared so the preview button keeps its natural size, still anchored west from
    // the earlier setting.
    gbc.weightx = 0.0f;
    gbc.weighty = 0.0f;
    layout.setConstraints(viewButton, gbc);
    panel.add(viewButton);
  }


  public void setData(Resource r) {
    // The cast requires a ResourceMacromedia; r is kept so toResource later writes into this same
    // object.
    ResourceMacromedia rm = (ResourceMacromedia)r;
    this.r                = rm;
    // href is shown in local form: with '/' as separator, '/data\x.aam' displays as 'data/x.aam',
    // while http, https and file URLs keep their scheme with backslashes turned into '/'.
    href.setText( convertSlashes(rm.href) );
    plugin.setText(rm.plugin);
    coreVendorText.setText(rm.core_vendor);
  }


  public Resource toResource() {
    ResourceMacromedia rm = (ResourceMacromedia)r;
    // addSlash reverses the strip done in setData: 'data/x.aam' is stored as '/data/x.aam' with
    // '/' as separator, an empty field stays empty, and URLs pass unchanged.
    rm.href = addSlash( href.getText() );
    // Plugin address and launch parameters are stored as typed, without any path conversion.
    rm.plugin      = plugin.getText();
    rm.core_vendor = coreVendorText.getText();
    return rm;
  }
}
