/*
 * A file chooser whose labels, tooltips and button texts come from Autor.getLocalize. The static
 * block writes the localized strings into UIManager under "FileChooser." keys once, when the class
 * is first loaded; these are global look and feel defaults, so they also reach other file choosers
 * whose UI is installed afterwards. Autor's localization must already be usable at that moment.
 * The constructor then sets the title and approve button on the instance and fixes the preferred
 * size.
 */
package com.ralnono.edoceo.autor.swing;

import com.ralnono.edoceo.autor.Autor;

import java.awt.Dimension;

import javax.swing.JFileChooser;
import javax.swing.UIManager;

public class JFileChooserCZ extends JFileChooser {

    /**
     * Each key below is this prefix plus a property name read by the Swing file chooser UI, such
     * as "FileChooser.openButtonText".
     */
    protected final static String extended_cl_propertyPrefix
        = "FileChooser.";

    static {
        UIManager.put (
            extended_cl_propertyPrefix + "lookInLabelText",
            Autor.getLocalize("adresar..")
        );
        UIManager.put (
            extended_cl_propertyPrefix + "filesOfTypeLabelText",
            Autor.getLocalize("typy.souboru..")
        );
        UIManager.put (
            extended_cl_propertyPrefix + "upFolderToolTipText",
            Autor.getLocalize("adresar.o.uroven.vyse")
        );
        UIManager.put (
            extended_cl_propertyPrefix + "fileNameLabelText",
            Autor.getLocalize("jmeno.souboru..")
        );
        UIManager.put (
            extended_cl_propertyPrefix + "homeFolderToolTipText",
            Autor.getLocalize("domovsky.adresar")
        );
        UIManager.put (
            extended_cl_propertyPrefix + "newFolderToolTipText",
            Autor.getLocalize("vytvorit.novy.adresar")
        );
        UIManager.put (
            extended_cl_propertyPrefix + "listViewButtonToolTipText",
            Autor.getLocalize("zobrazit.jako.seznam")
        );
        UIManager.put (
            extended_cl_propertyPrefix + "detailsViewButtonToolTipText",
            Autor.getLocalize("zobrazit.vcetne.detailu")
        );

        // Button texts; the open texts are also set on each instance in the constructor.
        UIManager.put (
            extended_cl_propertyPrefix + "saveButtonText",
            Autor.getLocalize("ulozit")
        );
        UIManager.put (
            extended_cl_propertyPrefix + "openButtonText",
            Autor.getLocalize("otevrit")
        );
        UIManager.put (
            extended_cl_propertyPrefix + "cancelButtonText",
            Autor.getLocalize("zrusit")
        );
        UIManager.put (
            extended_cl_propertyPrefix + "updateButtonText",
            Autor.getLocalize("aktualizovat")
        );
        UIManager.put (
            extended_cl_propertyPrefix + "helpButtonText",
            Autor.getLocalize("napoveda")
        );
        
        
        // Tooltips for the same buttons.
        UIManager.put (
            extended_cl_propertyPrefix + "saveButtonToolTipText",
            Autor.getLocalize("ulozit.soubor")
        );
        UIManager.put (
            extended_cl_propertyPrefix + "openButtonToolTipText",
            Autor.getLocalize("otevrit.vybrany.soubor")
        );
        UIManager.put (
            extended_cl_propertyPrefix + "cancelButtonToolTipText",
            Autor.getLocalize("zrusit.dialog")
        );
        UIManager.put (
            extended_cl_propertyPrefix + "updateButtonToolTipText",
            Autor.getLocalize("aktualizovat.soubor")
        );
        UIManager.put (
            extended_cl_propertyPrefix + "helpButtonToolTipText",
            Autor.getLocalize("napoveda")
        );
    }

    public JFileChooserCZ () {
        super();
        // Set on the instance, so these texts apply whatever the UIManager defaults hold.
        setDialogTitle (Autor.getLocalize("otevrit"));
        setApproveButtonText (Autor.getLocalize("otevrit"));
        setApproveButtonToolTipText (Autor.getLocalize("otevrit.vybrany.soubor"));
        setName(Autor.getLocalize("otevrit"));
        // Fixed at 500 by 300 pixels instead of the look and feel's default size.
        setPreferredSize(new Dimension(500, 300));
    }
}
