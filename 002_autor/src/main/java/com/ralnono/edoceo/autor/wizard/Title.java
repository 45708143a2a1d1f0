/*
 * Builds the wizard header: a centred logo title with the current section name from sekce shown at
 * its right. createComponents must run before doLayout, because doLayout writes sekce into labels
 * that createComponents creates. To change the section, set sekce and then call doLayout.
 */
package com.ralnono.edoceo.autor.wizard;

import com.ralnono.edoceo.autor.Autor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
* Hlavička zobrazovaná ve wizardu.
* Obsahuje vlastní pole <code>javax.swing.JLabel</code> textů uvedených
* v <code>createComponents()</code>
*/
public class Title{
    public String sekce = "";
    private JLabel lb1;
    private JLabel lb2;
    public void doLayout(){
        lb1.setText(sekce);
        lb2.setText(sekce);
    }

    public Component createComponents(){
        JPanel pane = new JPanel(new BorderLayout());
        pane.setBorder( BorderFactory.createEmptyBorder( 0, 10, 0, 10));

        // The label's text is empty, so only its logo icon shows; the bold 30pt font has no
        // visible text to apply to.
        JLabel title = new JLabel("");
        title.setHorizontalAlignment(SwingConstants.CENTER);
        title.setBorder( BorderFactory.createEmptyBorder( 10, 0, 10, 0));
        title.setFont(new Font(Autor.getLocalize("dialog"), Font.BOLD, 30));
        title.setIcon( new ImageIcon("com/ralnono/edoceo/autor/images/logo_edoceo.gif" ) );

        lb1 = new JLabel(sekce);
        lb1.setHorizontalAlignment(SwingConstants.RIGHT);
        lb1.setVerticalAlignment(SwingConstants.BOTTOM);
        lb1.setFont(new Font(Autor.getLocalize("dialog"), Font.BOLD, 12));
        lb1.setForeground(Color.darkGray);

        // lb2 repeats the section name on the left in the pane's background colour. It is
        // invisible but takes the same width as lb1, which keeps the title in the middle.
        lb2 = new JLabel(sekce);
        lb2.setHorizontalAlignment(SwingConstants.LEFT);
        lb2.setFont(new Font("Dialog", Font.BOLD, 12));
        lb2.setForeground(pane.getBackground());

        pane.add(title, BorderLayout.CENTER);
        pane.add(lb1, BorderLayout.EAST );
        pane.add(lb2, BorderLayout.WEST );

        return pane;
    }
}//end class
