/*
 * Wizard page for course settings: the two content-origin check boxes (macromedia and
 * other_aplication), the course window size in pixels, and a free table of parameter and value
 * rows. The constructor builds the whole panel once; createComponents refills it from Autor.man
 * each time the page is shown, and saveData, also run by backupData, writes the values back. The
 * two boxes behave as exclusive choices: checking one, after the user confirms a warning, replaces
 * the resources in Autor.man and clears the other, while unchecking either falls back to a
 * ResourcePage. The parameter table shows the ptab vector directly, so the add and remove buttons
 * edit ptab and then refresh the table.
 */
package com.ralnono.edoceo.autor.wizard;

import com.ralnono.edoceo.autor.Autor;
import com.ralnono.edoceo.autor.basic.Resource;
import com.ralnono.edoceo.autor.basic.ResourceMacromedia;
import com.ralnono.edoceo.autor.basic.ResourceNotSpecifyOtherCourse;
import com.ralnono.edoceo.autor.basic.ResourcePage;
import com.ralnono.edoceo.autor.swing.JButtonE;
import com.ralnono.edoceo.autor.swing.JCheckBoxE;
import com.ralnono.edoceo.autor.swing.JNumberFieldE;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class WizParams implements WizardInterface {

    private JPanel pane;
    /**
     * Rows are two-element Vectors of parameter name and value; the table uses this vector as its
     * data.
     */
    private Vector ptab=new Vector();           // tabulka s hodnotami  parametru
    private JTable paramsTab;
    private JNumberFieldE resolutionX;
    private JNumberFieldE resolutionY;
    private JCheckBoxE macromedia;         //   defaultne false
    private JCheckBoxE other_aplication;

    public WizParams() {
        // One empty row so the table is not blank before createComponents replaces the contents.
        Vector v=new Vector();
        v.add("");
        v.add("");
        ptab.add(v);

        pane=new JPanel();
        pane.setBorder(BorderFactory.createEmptyBorder(10,30,10,30));
        // The text field font is reused for check boxes and labels so they match the input fields.
        Font textFont=(new JTextField()).getFont();


        macromedia=new JCheckBoxE(Autor.getLocalize("obsah.kurzu.je.vytvoren.aplikaci.macromedia.author"));
        macromedia.setFont(textFont);
        macromedia.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                if(((JCheckBoxE)e.getSource()).isSelected()){
                    // A dialog result of 0 (YES_OPTION) means the first of OkStornoOptions was
                    // picked; any other choice, including closing the dialog, clears this box
                    // and leaves the resources and the other box as they were.
                    if(JOptionPane.showOptionDialog(Autor.frame,Autor.getLocalize("kurz..ktery.ma.obsah.vytvoren.aplikaci.macromedia."),
                            Autor.getLocalize("upozorneni"),JOptionPane.DEFAULT_OPTION,JOptionPane.WARNING_MESSAGE,null,
                            Autor.OkStornoOptions,Autor.OkStornoOptions[0])!=JOptionPane.YES_OPTION){
                        macromedia.setSelected(false);
                        return;
                    }
                    // Confirmed: resources become a single ResourceMacromedia and the other box is
                    // cleared, keeping at most one box checked.
                    Autor.man.setResources(new Resource[]{new ResourceMacromedia()});
                    other_aplication.setSelected(false);
                    macromedia.setSelected(true);
                } else {
                    // Unchecking returns resources to a single ResourcePage and leaves both boxes
                    // clear.
                    Autor.man.setResources(new Resource[]{new ResourcePage()});
                    other_aplication.setSelected(false);
                    macromedia.setSelected(false);
                }

            }
        });
        other_aplication=new JCheckBoxE(Autor.getLocalize("obsah.kurzu.je.vytvoren.jinou.aplikaci"));
        other_aplication.setFont(textFont);
        other_aplication.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                if(((JCheckBoxE)e.getSource()).isSelected()){
                    // Same rule as the macromedia box: any result but the first option undoes the
                    // check and changes nothing else.
                    if(JOptionPane.showOptionDialog(Autor.frame,Autor.getLocalize("kurz..ktery.ma.obsah.vytvoren.jinou.aplikaci.nemuz"),
                            Autor.getLocalize("upozorneni"),JOptionPane.DEFAULT_OPTION,JOptionPane.WARNING_MESSAGE,null,
                            Autor.OkStornoOptions,Autor.OkStornoOptions[0])!=JOptionPane.YES_OPTION){
                        other_aplication.setSelected(false);
                        return;
                    }
                    Autor.man.setResources(new Resource[]{new ResourceNotSpecifyOtherCourse()});
                    other_aplication.setSelected(true);
                    macromedia.setSelected(false);
                } else {
                    Autor.man.setResources(new Resource[]{new ResourcePage()});
                    other_aplication.setSelected(false);
                    macromedia.setSelected(false);
                }
            }
        });

        JTextArea explanation=new JTextArea(Autor.getLocalize("pokud.jiz.mate.vytvoren.nejaky.kurz.v.aplikaci.tre"));
        explanation.setLineWrap(true);
        explanation.setWrapStyleWord(true);
        explanation.setEditable(false);
        // Non-editable, with the panel background and a label font, the text area reads as wrapped
        // label text rather than an input.
        explanation.setBackground(pane.getBackground());
        explanation.setFont(new JLabel().getFont());
        JScrollPane explScrollPane=new JScrollPane(explanation);
        explScrollPane.setBorder(BorderFactory.createEmptyBorder());
        JLabel resolutionLabel1=new JLabel(Autor.getLocalize("velikost.okna.s.kurzem..sirka.x.vyska..."));
        resolutionLabel1.setForeground(Color.black);
        resolutionLabel1.setFont(textFont);
        // 800 x 600, five columns wide, are only initial values; createComponents overwrites them
        // from Autor.man.getResolution.
        resolutionX=new JNumberFieldE(800,5);

        JLabel resolutionLabel2=new JLabel(" x ");
        resolutionLabel2.setForeground(Color.black);
        resolutionLabel2.setFont(textFont);
        resolutionY=new JNumberFieldE(600,5);

        JLabel resolutionLabel3=new JLabel(Autor.getLocalize(".pixelu"));
        resolutionLabel3.setForeground(Color.black);
        resolutionLabel3.setFont(textFont);

        JLabel paramsLabel=new JLabel(Autor.getLocalize("dalsi.parametry."));
        Vector colnames=new Vector();
        colnames.add(Autor.getLocalize("parametr"));
        colnames.add(Autor.getLocalize("hodnota"));
        paramsTab=new JTable(ptab,colnames);
        JScrollPane paramsScrollPane=new JScrollPane(paramsTab);
        paramsScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        paramsScrollPane.setBorder(BorderFactory.createLineBorder(Color.black));
        JButtonE addparam=new JButtonE(new ImageIcon("com/ralnono/edoceo/autor/images/plus_button.gif"));
        addparam.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                Vector v=new Vector();
                v.add("");
                v.add("");
                // The vector is changed directly, so no model event fires; revalidate and repaint
                // make the table show the new row before it is selected and its name cell opened
                // for editing, e.g. with 2 rows the new index 2.
                ptab.add(v);
                paramsTab.revalidate();
                paramsTab.repaint();
                paramsTab.setRowSelectionInterval(ptab.size()-1,ptab.size()-1);
                paramsTab.editCellAt(ptab.size()-1,0);
                paramsTab.grabFocus();
            }
        });
        JButtonE removeparam=new JButtonE(new ImageIcon("com/ralnono/edoceo/autor/images/minus_button.gif"));
        removeparam.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                // Stopping the editor first commits any pending value before rows shift.
                if(paramsTab.isEditing())
                    paramsTab.getCellEditor().stopCellEditing();

                int selRow=paramsTab.getSelectedRow();
                if(selRow>=0 && selRow<paramsTab.getRowCount()){
                    ptab.remove(selRow);

                    // Selection stays on the same index or moves back one at the end: with 3 rows,
                    // removing index 2 selects index 1; removing the only row selects nothing.
                    if(ptab.size()>selRow) paramsTab.setRowSelectionInterval(selRow,selRow);
                    else if(ptab.size()>0) paramsTab.setRowSelectionInterval(selRow-1,selRow-1);

                    paramsTab.revalidate();
                    paramsTab.repaint();
                    paramsTab.grabFocus();
                }
            }
        });


        // One GridBagConstraints is reused, so each setting carries over to later components until
        // changed; rows 0 to 5 hold the explanation, the two boxes, the resolution panel, the
        // label with both buttons, and the table.
        GridBagLayout gridbag=new GridBagLayout();
        GridBagConstraints gbc=new GridBagConstraints();
        pane.setLayout(gridbag);
        gbc.weightx=0;
        gbc.insets=new Insets(5,0,0,0);
        gbc.gridx=0;
        gbc.gridy=0;
        gbc.gridwidth=3;
        gbc.anchor=GridBagConstraints.WEST;
        gbc.fill=GridBagConstraints.BOTH;
        // Extra height is shared by weight: the explanation gets 0.3 and the table 1, so about 23%
        // and 77%.
        gbc.weighty=0.3;
        gridbag.setConstraints(explScrollPane,gbc);
        pane.add(explScrollPane);


        gbc.fill=GridBagConstraints.NONE;
        gbc.weighty=0;
        gbc.gridy=1;
        gridbag.setConstraints(macromedia,gbc);
        pane.add(macromedia);
        gbc.fill=GridBagConstraints.NONE;
        gbc.weighty=0;
        gbc.gridy=2;
        gridbag.setConstraints(other_aplication,gbc);
        pane.add(other_aplication);

        gbc.gridy=3;
        gbc.gridwidth=3;
        gbc.fill=GridBagConstraints.HORIZONTAL;
        JPanel resolutionPanel=new JPanel(new FlowLayout(FlowLayout.LEFT));
        resolutionPanel.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
        resolutionPanel.add(resolutionLabel1);
        resolutionPanel.add(resolutionX);
        resolutionPanel.add(resolutionLabel2);
        resolutionPanel.add(resolutionY);
        resolutionPanel.add(resolutionLabel3);
        gridbag.setConstraints(resolutionPanel,gbc);
        pane.add(resolutionPanel);


        gbc.gridy=4;
        gbc.gridx=0;
        // The label's weightx of 1 absorbs the extra width, keeping the two buttons at their
        // natural size on the right.
        gbc.weightx=1;
        gbc.gridwidth=1;
        gbc.insets=new Insets(20,0,0,0);
        gridbag.setConstraints(paramsLabel,gbc);
        pane.add(paramsLabel);
        gbc.gridx=1;
        gbc.weightx=0;

        gridbag.setConstraints(addparam,gbc);
        pane.add(addparam);
        gbc.gridx=2;
        gridbag.setConstraints(removeparam,gbc);
        pane.add(removeparam);
        gbc.gridx=0;
        gbc.gridy=5;
        gbc.weighty=1;
        gbc.gridwidth=3;
        gbc.fill=GridBagConstraints.BOTH;
        gbc.insets=new Insets(0,0,0,0);
        gridbag.setConstraints(paramsScrollPane,gbc);
        pane.add(paramsScrollPane);
    }

    public Component createComponents(){
        // Rows are cleared and copied from Autor.man, so unsaved edits from an earlier visit are
        // dropped.
        ptab.removeAllElements();
        Vector v=Autor.man.getParams();
        for(int i=0;i<v.size();i++) ptab.add(v.get(i));
        paramsTab.revalidate();
        paramsTab.repaint();

        Dimension res=Autor.man.getResolution();
        resolutionX.setValue(res.width);
        resolutionY.setValue(res.height);

        // setSelected does not fire action listeners, so loading the state shows no dialog and
        // leaves the resources untouched.
        macromedia.setSelected(Autor.man.isMacromedia());
        other_aplication.setSelected(Autor.man.isNotSpecifyOtherCourse());

        return pane;
    }

    public void saveData(){
        // An open cell editor is committed so its value is in ptab before saving.
        if(paramsTab.isEditing()) paramsTab.getCellEditor().stopCellEditing();

        // Flags are only ever set to true here, and macromedia wins if both boxes are selected.
        if(macromedia.isSelected()) Autor.man.setMacromedia(true);
        else if(other_aplication.isSelected()) Autor.man.setNotSpecifyOtherCourse(true);

        // The window size is stored only when one of the boxes is checked; otherwise the fields'
        // values are not saved.
        if(macromedia.isSelected()||other_aplication.isSelected())
        {
            Autor.man.setResolution(new Dimension(resolutionX.getValue(),resolutionY.getValue()));
        }

        // odstrani prazdne radky parametru
        Vector v=new Vector();
        // Vector.remove(Object) compares with equals, and Vectors are equal when their elements
        // are, so each row with both cells empty matches; the loop repeats until remove returns
        // false, while rows with only one cell filled stay.
        v.add("");
        v.add("");
        while(ptab.remove(v));
        // ptab itself, the vector the table displays, is handed to Autor.man.
        Autor.man.setParams(ptab);

    }

    /**
     * Backing up stores the same values as saveData.
     */
    public void backupData(){ saveData(); }

}
