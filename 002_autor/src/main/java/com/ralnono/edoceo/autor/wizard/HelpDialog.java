/*
 * Opens a window that shows a help page loaded from a URL in a read-only editor pane, with a
 * localized close button that disposes it. The constructor also sizes, centres and shows the
 * window, so creating one is enough to display it. A failure to load the page surfaces as the
 * constructor's IOException.
 */
package com.ralnono.edoceo.autor.wizard;

import com.ralnono.edoceo.autor.Autor;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class HelpDialog extends JFrame{

  public HelpDialog(String title, URL document) throws IOException{
    super(title);
    JEditorPane editorPane = new JEditorPane();
    editorPane.setEditable(false);
    // Uses the frame's background colour so the page blends into the window.
    editorPane.setBackground(getBackground());
    editorPane.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
    editorPane.setPage(document);
    editorPane.addHyperlinkListener(new HypertextListener());
    JPanel content = new JPanel(new BorderLayout());
    content.add(editorPane, BorderLayout.CENTER);

    JPanel buttPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    JButton close = new JButton(Autor.getLocalize("zavrit"));
    close.addActionListener( new ActionListener(){
      public void actionPerformed(ActionEvent e){
	dispose();
      }
    });
    buttPanel.add(close);
    content.add(buttPanel, BorderLayout.SOUTH);

    getContentPane().add(content);

    setSize(745,450);
    // Centres by subtracting integer halves; on a 1024x768 screen the 745x450 window goes to (140,
    // 159).
    setLocation(Toolkit.getDefaultToolkit().getScreenSize().width/2-getWidth()/2,
	Toolkit.getDefaultToolkit().getScreenSize().height/2-getHeight()/2);
	show();
	}
}
