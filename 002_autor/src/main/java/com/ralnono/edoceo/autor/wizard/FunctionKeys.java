/*
 * Builds the wizard's bottom bar of function buttons: four icon buttons plus save and finish on
 * the left, and help and cancel on the right. Each listener only forwards to a matching static
 * action method on Autor, so the actual behaviour lives there. The buttons are public fields so
 * other classes can relabel them; CopyThread turns but11 into a Menu button after a successful
 * export.
 */
package com.ralnono.edoceo.autor.wizard;

import com.ralnono.edoceo.autor.Autor;
import com.ralnono.edoceo.autor.swing.JButtonE;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
* Funkční tlačítka wizardu.
* Obsahují vlastní pole <code>JButtonE</code> funkčních tlačítek
* vytvořených v <code>createComponents()</code>
*/
public class FunctionKeys extends JFrame {
    public JButtonE but1 = null;
    public JButtonE but2 = null;
    public JButtonE but3 = null;
    public JButtonE but4 = null;
    public JButtonE but5 = null;
    public JButtonE but6;
    public JButtonE but10 = null;
    public JButtonE but11 = null;
    
    public Component createComponents(){
	// A button is created only while its field is null, so repeated createComponents calls reuse
	// the same buttons and listeners and only wrap them in new panels.
	if (but1 == null){
	    // ImageIcon with a String reads the image from a file path, resolved against the process's
	    // working directory.
	    but1 = new JButtonE(new ImageIcon("com/ralnono/edoceo/autor/images/left_end_button.gif"));
	    but1.addActionListener( new ActionListener(){
		public void actionPerformed(ActionEvent e){
		    Autor.action1();
		}
	    });
	}
	if (but2 == null){
	    but2 = new JButtonE(new ImageIcon("com/ralnono/edoceo/autor/images/left_button.gif"));
	    but2.addActionListener( new ActionListener(){
		public void actionPerformed(ActionEvent e){
		    Autor.action2();
		}
	    });
	}

	if (but3 == null){
	    but3 = new JButtonE(new ImageIcon("com/ralnono/edoceo/autor/images/right_button.gif"));
	    but3.addActionListener( new ActionListener(){
		public void actionPerformed(ActionEvent e){
		    Autor.action3();
		}
	    });
	}

	if (but4 == null){
	    but4 = new JButtonE(new ImageIcon("com/ralnono/edoceo/autor/images/right_end_button.gif"));
	    but4.addActionListener( new ActionListener(){
		public void actionPerformed(ActionEvent e){
		    Autor.action4();
		}
	    });
	}

	if (but5 == null){
	    // Text buttons get localized labels with keyboard mnemonics: U for save, D for finish, N
	    // for help and Z for cancel.
	    but5 = new JButtonE(Autor.getLocalize("ulozit"));
		but5.setMnemonic(KeyEvent.VK_U);
	    but5.addActionListener( new ActionListener(){
		public void actionPerformed(ActionEvent e){
		    Autor.action5();
		}
	    });
	}

	if (but6 == null){
	    but6 = new JButtonE(Autor.getLocalize("dokoncit"));
		but6.setMnemonic(KeyEvent.VK_D);
	    but6.addActionListener( new ActionListener(){
		public void actionPerformed(ActionEvent e){
		    Autor.action6();
		}
	    });
	}

	if (but10 == null){
	    but10 = new JButtonE(Autor.getLocalize("napoveda"));
	    but10.setMnemonic(KeyEvent.VK_N);
	    but10.addActionListener( new ActionListener(){
		public void actionPerformed(ActionEvent e){
		    Autor.action10();
		}
	    });
	}
	if (but11 == null){
	    but11 = new JButtonE(Autor.getLocalize("zrusit"));
	    but11.setMnemonic(KeyEvent.VK_Z);
	    but11.addActionListener( new ActionListener(){
		public void actionPerformed(ActionEvent e){
		    Autor.action11();
		}
	    });
	}

	// Navigation and save/finish buttons flow left to right, help and cancel are right-aligned,
	// and both groups sit at WEST and EAST of a bevelled pane.
	JPanel move = new JPanel();
	move.setLayout(new FlowLayout());
	move.add(but1);
	move.add(but2);
	move.add(but3);
	move.add(but4);
	move.add(but5);
	move.add(but6);

	JPanel func = new JPanel();
	func.setLayout(new FlowLayout(FlowLayout.RIGHT));
	func.add(but10);
	func.add(but11);

	JPanel pane = new JPanel();
	pane.setBorder(BorderFactory.createLoweredBevelBorder());
	pane.setLayout(new BorderLayout());
	pane.add(move, BorderLayout.WEST);
	pane.add(func, BorderLayout.EAST);
	return pane;
    }
}
