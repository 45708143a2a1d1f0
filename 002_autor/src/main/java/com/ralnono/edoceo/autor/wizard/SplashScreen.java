/*
 * Shows a fixed 400x200 startup window with the application icon and an HTML note naming the
 * module and Autor.VERSION. The constructor builds, centres and makes it visible, so constructing
 * it displays it; hiding or disposing it is left to the caller.
 */
package com.ralnono.edoceo.autor.wizard;

import com.ralnono.edoceo.autor.Autor;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JFrame;

public class SplashScreen extends JFrame{

  public SplashScreen(){
    super("Autor");
    setIconImage(new ImageIcon(Autor.imagesDir+File.separator+"autor.gif").getImage());
    JEditorPane note = new JEditorPane(
	"text/html",
  	"<html>"+
	"<table border=\"0\" height=\"100%\" width=\"100%\">"+
	"<tr><td align=\"center\"><br>"+
	"<font face=\"arial\"><b>Modul <font size=\"+1\">Autor</font>"+
	" aplikace eDoceo.</font><br>"+
	"<font face=\"arial\" size=\"-1\">verze "+Autor.VERSION+"</font></b></td></tr>"+
  	"</html>");
    note.setEditable(false);
    note.setBorder(BorderFactory.createEmptyBorder(20,20,20,20));
    note.setBackground(getBackground());
    getContentPane().add(note);
    setSize(400,200);
    Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
    // On a 1920x1080 screen the window lands at (760, 440).
    setLocation((int)(screen.getWidth()/2-getWidth()/2),(int)(screen.getHeight()/2-getHeight()/2));
    setVisible(true);
  }
}
