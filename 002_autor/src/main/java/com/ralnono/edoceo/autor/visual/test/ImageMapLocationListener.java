/*
 * Loads an image chosen for an image-map question, shows it in the image panel, and records its
 * path on the question selected in the test tree. The path comes from a file chooser opened in the
 * working directory's resources folder, or from the text field's current text. A path that does
 * not start with that folder raises an error and clears the panel. When the file exists, the
 * question stores the path with the working-directory part removed. If the image is a different
 * file and the question's responses are image-map responses, each response is given the new file
 * and has its areas cleared.
 */
package com.ralnono.edoceo.autor.visual.test;

import com.ralnono.edoceo.autor.Autor;
import com.ralnono.edoceo.autor.basic.TestQuestion;
import com.ralnono.edoceo.autor.basic.TestResponse;
import com.ralnono.edoceo.autor.swing.ExtensionsFileFilter;
import com.ralnono.edoceo.autor.swing.JFileChooserCZ;
import com.ralnono.edoceo.autor.swing.JImagePanel;
import com.ralnono.edoceo.autor.swing.JTextFieldE;
import com.ralnono.edoceo.autor.util.StringUtils;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class ImageMapLocationListener implements ActionListener{

  private JTextFieldE sourceLocation;
  private JImagePanel imagePanel;
  /**
   * When true, actionPerformed asks the user through a file dialog; when false it uses whatever
   * text the field already holds.
   */
  private boolean showFileChooser;

  public ImageMapLocationListener(JTextFieldE source, JImagePanel imagePanel, boolean showFileChooser){
    sourceLocation = source;
    this.showFileChooser = showFileChooser;
    this.imagePanel = imagePanel;
  }

  public void actionPerformed(java.awt.event.ActionEvent e){
    String filename = "";
    if (showFileChooser) {
      JFileChooserCZ fc = new JFileChooserCZ();
      fc.setCurrentDirectory(new File(Autor.workingDir + StringUtils.separator + "resources"));
      fc.addChoosableFileFilter(new ExtensionsFileFilter (Autor.getLocalize("obrazky.pro.www"), new String[]{"jpg", "gif", "png"}));
      fc.setFileSelectionMode(JFileChooserCZ.FILES_ONLY);
      //Show it.
      int returnVal = fc.showOpenDialog(Autor.frame);
      // Cancelling the dialog leaves the field, the panel and the question as they were.
      if (returnVal != JFileChooserCZ.APPROVE_OPTION) return;

      //Process the results.
      filename = fc.getSelectedFile().getPath();
      // The chosen path is written back into the field so that the field shows what the panel is
      // loading.
      sourceLocation.setText(filename);
    } else {
      filename = sourceLocation.getText();
    }
    // based on sourceLocation I try read and show image
    // check, if file is in directory resources
    if (!(filename.startsWith(Autor.workingDir + StringUtils.separator + "resources"))) {
      JOptionPane.showMessageDialog(Autor.frame,
      Autor.getLocalize("obrazek.se.musi.nachazet.v.adresari.") + Autor.workingDir + StringUtils.separator + Autor.getLocalize("..nebo.jeho.podadresari."),
      Autor.getLocalize("chyba."),
      JOptionPane.ERROR_MESSAGE);
      // The panel is cleared so it does not keep showing an image that was not accepted.
      imagePanel.setImage(null);
      return;
    }
    File f = new File(filename);
    if(f.exists() && f.isFile()){
      // Compared before the panel receives the new file, so choosing the same image again keeps
      // the existing map areas.
      boolean change = !filename.equals(imagePanel.getImageFilename());
      imagePanel.setImage(filename);
      imagePanel.invalidate();
      imagePanel.repaint();

      // This shorter name is the one stored on the question and on every map response below.
      String sFilename = StringUtils.removeString(filename, Autor.workingDir);
      DefaultTreeModel treeModel = (DefaultTreeModel)Autor.wiztest.getTree().getModel();
      if(treeModel == null) return;
      TreePath tp = Autor.wiztest.getTree().getSelectionPath();
      DefaultMutableTreeNode tmpNode = (DefaultMutableTreeNode) tp.getLastPathComponent();
      if(tmpNode == null) return;
      ((TestQuestion)tmpNode.getUserObject()).image = sFilename;
      // nastal zmena??
      if(change){
        // jsou nejake odpovedi??
        int childCount = treeModel.getChildCount(tmpNode);
        if(childCount > 0){
          // je to typ mapa obrazku?
          TestResponse oldtr = (TestResponse)((DefaultMutableTreeNode)tmpNode.getChildAt(0)).getUserObject();
          // Only the first child is checked; its type stands for all responses of the question.
          if(oldtr.type == TestResponse.RESPONSE_MAP){
            // informace, ze se smazaly vsechny oblasti
            JOptionPane.showMessageDialog(Autor.frame,
            Autor.getLocalize("zmenili.jste.obrazek..vsechny.nadefinovane.oblasti"),
            Autor.getLocalize("upozorneni"),
            JOptionPane.INFORMATION_MESSAGE);
            // zmena jmena souboru obrazku a smazani vsech oblasti
            for(int i=0; i<childCount; i++){
              TestResponse tr = (TestResponse)((DefaultMutableTreeNode)tmpNode.getChildAt(i)).getUserObject();
              tr.imageFile = sFilename;
              // An empty array clears the areas, because their coordinates were drawn on the old
              // image.
              tr.points =  new Point[0];
            }
          }
        }
      }
    }
    else{
      JOptionPane.showMessageDialog(Autor.frame,
      "Soubor " + f.getAbsolutePath() + " nebyl nalezen.",
      Autor.getLocalize("chyba."),
      JOptionPane.ERROR_MESSAGE);
      // Clearing and repainting means a missing file never leaves the previous picture on screen.
      imagePanel.setImage(null);
      imagePanel.invalidate();
      imagePanel.repaint();
    }
  }

}
