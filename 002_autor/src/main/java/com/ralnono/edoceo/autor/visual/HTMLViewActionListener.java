package com.ralnono.edoceo.autor.visual;

import com.ralnono.edoceo.autor.Autor;
import com.ralnono.edoceo.autor.swing.JTextFieldE;
import com.ralnono.edoceo.autor.util.StringUtils;
import com.ralnono.edoceo.autor.wizard.HypertextListener;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

/**
* The button was clicked. Now, content of the HTML file
* in the JFrame will be show.
*/
public class HTMLViewActionListener implements ActionListener {
    /**
     * The field itself is kept, so each click reads its current text.
     */
    private JTextFieldE url;

    public HTMLViewActionListener(JTextFieldE urlText) {
        url = urlText;
    }

    /**
     * User clicked on button - activate action.
     * @param e Action event.
     */
    public void actionPerformed (ActionEvent e) {
        JFrame frame = new JFrame("Nahled");
        // Closing the preview disposes only this frame, not the application.
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        JEditorPane editorPane = new JEditorPane();

        editorPane.setEditable(false);
        editorPane.addHyperlinkListener(new HypertextListener());
        
        String s = null;
        URL myURL = null;
        
        try {
            if (url.getText().startsWith("http://") || url.getText().startsWith("https://")) {
                s = url.getText();
            } else {
                // For example, the text page.html becomes "file:" + working dir + separator +
                // page.html.
                s = "file:" + Autor.workingDir + StringUtils.separator + url.getText();
            }
            myURL = new URL(s);
        } catch (Exception ex) {
            ex.printStackTrace();
            Autor.cat.debug("actionPerformed( "+e+" )> ",ex);
        }
                
        try {
            editorPane.setPage(myURL);
            JScrollPane editorScrollPane = new JScrollPane(editorPane);
            editorScrollPane.setVerticalScrollBarPolicy(
                            JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
            editorScrollPane.setPreferredSize(new Dimension(250, 145));
            frame.getContentPane().add(editorScrollPane);
            frame.setSize(620, 440);
            // The frame becomes visible only after setPage returns, so a failed load never shows
            // an empty window.
            frame.setVisible(true);                
        } catch (IOException exc) {
            // The same prefix test picks the message: web addresses get a localized text, files a
            // "does not exist" text.
            if (url.getText().startsWith("http://") || url.getText().startsWith("https://")) {
                JOptionPane.showMessageDialog(Autor.frame, Autor.getLocalize("internetova.adresa.")+url.getText()+Autor.getLocalize(".nelze.otevrit."), Autor.getLocalize("nahled"), JOptionPane.ERROR_MESSAGE);
            } else {
                JOptionPane.showMessageDialog(Autor.frame, url.getText()+" neexistuje.", Autor.getLocalize("nahled"), JOptionPane.ERROR_MESSAGE);
            }
        }
    }
}
