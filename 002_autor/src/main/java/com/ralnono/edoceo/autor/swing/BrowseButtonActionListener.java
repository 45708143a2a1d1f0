/*
 * Handles a browse button by opening a file chooser and writing the chosen path into either a text
 * field or a combo box, whichever the constructor received. The chooser starts in dir when that
 * exists, otherwise in the path shown in the field, falling back to the working directory or the
 * JVM's user.dir. When dir is set, a choice outside it is refused with an error dialog, and an
 * accepted path loses its working directory prefix.
 */
package com.ralnono.edoceo.autor.swing;

import com.ralnono.edoceo.autor.Autor;
import com.ralnono.edoceo.autor.util.StringUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

public class BrowseButtonActionListener implements ActionListener {
    FileFilter filter;
    /**
     * Exactly one of text and combo is non-null, set by the constructor used; actionPerformed
     * writes to whichever is present.
     */
    JTextFieldE text;
    JComboBox  combo;
    /**
     * When true the parent directory of the chosen file is returned instead of the file's own
     * path.
     */
    boolean    selectDir;

    /**
     * Directory the chosen file must lie under, compared case-insensitively; null allows any
     * location.
     */
    String dir;

    public BrowseButtonActionListener(FileFilter nfilter, JTextFieldE ntext, String dir, boolean selectDir) {
        filter = nfilter;
        text   = ntext;
        combo = null;
        this.dir = dir;
        this.selectDir = selectDir;
    }

    public BrowseButtonActionListener(FileFilter nfilter, JComboBox ncombo, String dir, boolean selectDir) {
        filter = nfilter;
        text = null;
        combo = ncombo;
        this.dir = dir;
        this.selectDir = selectDir;
    }

    public void actionPerformed(ActionEvent e) {
        JFileChooserCZ fc = new JFileChooserCZ ();
        if (dir != null)  {
            File s = new File (dir);
            if (s.exists()) {
                fc.setCurrentDirectory (s);
            } else {
                fc.setCurrentDirectory((Autor.workingDir==null?new File(System.getProperty("user.dir")):new File(Autor.workingDir)));
            }
        } else {
            File s = null;
            if (text!=null) s = new File(text.getText());
            else {
                // A null selection becomes an empty path, which does not exist, so the chooser
                // falls back to the working directory.
                String selFile = (String) combo.getSelectedItem();
                s = new File (selFile==null?"":selFile);
            }
            if (s.exists()) {
                fc.setCurrentDirectory (s);
            } else {
                fc.setCurrentDirectory((Autor.workingDir==null?new File(System.getProperty("user.dir")):new File(Autor.workingDir)));
            }
        }
        fc.addChoosableFileFilter (filter);
        int   returnVal = fc.showOpenDialog (Autor.frame);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File  f   = fc.getSelectedFile();
            String str = null;
            // Choosing "a/b/c.txt" yields "a/b" when selectDir is true.
            if (selectDir) str = f.getParent();
            else           str = f.getPath();
            // An accepted path loses its first workingDir.length()+1 characters: with working dir
            // "/w", "/w/data/a.png" becomes "data/a.png"; Math.min keeps the cut in range for
            // shorter paths.
            if (dir != null) {
                // Case-insensitive check that the path plus a separator starts with dir plus a separator.
                // With "/" and dir "data", "data/img/a.png" and "data" pass and "database/a.png" fails.
                if(new StringBuffer(str.toLowerCase()).append(StringUtils.separator).toString().indexOf(new StringBuffer(dir.toLowerCase()).append(StringUtils.separator).toString()) != 0) {
                    JOptionPane.showMessageDialog (
                        Autor.frame,
                        new StringBuffer(String.valueOf(Autor.getLocalize("soubor.musi.byt.umisten.v.adresari.."))).append(dir).append(Autor.getLocalize("..nebo.v.jeho.podadresari.")).toString(),
                        Autor.getLocalize("chyba."),
                        JOptionPane.ERROR_MESSAGE
                    );
                    return;
                } else if (Autor.workingDir!=null) str = str.substring(Math.min(str.length(), Autor.workingDir.length()+1));
            }
            if (text!=null) text.setText (str);
            if (combo!=null) combo.setSelectedItem (str);
        }
    }
}
