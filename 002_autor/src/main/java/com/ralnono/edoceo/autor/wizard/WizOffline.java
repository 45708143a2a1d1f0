/*
 * Wizard page that lists the courses recorded in the player's player.xml, deletes a chosen course
 * folder from the offline directory, and previews courses through the local player server.
 * createComponents builds the table and buttons, then calls updateTable, which fills the shared
 * courses vector that the JTable displays directly. The remove button confirms, calls removeCourse
 * (which recurses through delete) and drops the row only if the folder is gone afterwards. The
 * preview button starts the player server, moves to another port while the current one is taken,
 * and keeps the process from Console.openExplorer in explorer so the next preview ends it first.
 */
package com.ralnono.edoceo.autor.wizard;

import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.autor.Autor;
import com.ralnono.edoceo.autor.swing.JButtonE;
import com.ralnono.edoceo.autor.swing.JTextFieldE;
import com.ralnono.edoceo.autor.util.StringUtils;
import com.ralnono.edoceo.player.Console;
import com.ralnono.edoceo.player.CourseEntry;
import com.ralnono.edoceo.player.PlayerServer;
import com.ralnono.edoceo.player.Resources;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.BindException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class WizOffline implements WizardInterface{
    private JTable cTable; // tabulka s kurzy
    /**
     * Each row is a Vector of title, creation date and course folder name; the table has only two
     * column names, so the folder name stays hidden and is read only by removeCourse.
     */
    private Vector courses;    // data v tabulce kurzu-kazdy vektor obsahuje Courseentry.title,Courseentry.dateCreated
    // a basePath (adresare kurzu)
    private JButtonE view;	  // tlacitko na spusteni playeru
    /**
     * Held between previews so a new preview destroys the previous process before opening another.
     */
    private Process explorer; // prohlizec otevreny pri nahledu

    public WizOffline(){}

    public Component createComponents() {
        courses = new Vector();

        JPanel panel=new JPanel();
        panel.setBorder(BorderFactory.createEmptyBorder(10,30,10,30));
        panel.setLayout(new BorderLayout(0,10));

        JPanel notePanel=new JPanel(new BorderLayout());
        Vector colnames=new Vector();
        colnames.add(Autor.getLocalize("nazev.kurzu"));
        colnames.add(Autor.getLocalize("datum.vytvoreni"));

        // The table's model uses the courses vector itself as its data, so updateTable and the
        // remove button change the rows shown by editing that vector.
        cTable=new JTable(courses,colnames);

        // One read-only field serves as editor for both columns, so a cell can enter editing but
        // its text cannot be changed.
        JTextFieldE cellField=new JTextFieldE("");
        cellField.setEditable(false);
        cellField.setBackground(Color.white);

        cTable.getColumnModel().getColumn(0).setCellEditor((TableCellEditor)new DefaultCellEditor(cellField));
        cTable.getColumnModel().getColumn(1).setCellEditor((TableCellEditor)new DefaultCellEditor(cellField));
        cTable.getColumnModel().getColumn(0).setPreferredWidth(750);
        cTable.getColumnModel().getColumn(1).setPreferredWidth(250);

        JScrollPane cScrollPane=new JScrollPane(cTable);
        cScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        cScrollPane.setBorder(BorderFactory.createLineBorder(Color.black));
        notePanel.add(cScrollPane,"Center");

        panel.add(notePanel,"Center");

        JPanel butPanel=new JPanel(new GridLayout(1,3));
        butPanel.setBorder(BorderFactory.createEmptyBorder(5,20,0,20));
        JButtonE add=new JButtonE(Autor.getLocalize("pridat"));
        add.setMnemonic('P');
        add.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                Autor.action1();
            }
        });
        JButtonE remove=new JButtonE(Autor.getLocalize("odebrat"));
        remove.setMnemonic('O');
        remove.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                int selRow=cTable.getSelectedRow();
                // getSelectedRow returns -1 when nothing is selected, which this check rejects.
                if(selRow>=0 && selRow<cTable.getRowCount()){
                    if(JOptionPane.showOptionDialog(Autor.frame,Autor.getLocalize("opravdu.chcete.odebrat.kurz..")+((Vector)courses.get(selRow)).get(0)+"' ?",
                            Autor.getLocalize("dotaz"),
                            JOptionPane.DEFAULT_OPTION,JOptionPane.WARNING_MESSAGE,null,Autor.AnoNeOptions,Autor.AnoNeOptions[0])
                            ==JOptionPane.YES_OPTION){
                        // Editing is stopped before the row goes, so an open editor cannot later
                        // write its value into an index that now holds another course.
                        if(cTable.isEditing())
                            cTable.getCellEditor().stopCellEditing();
                        // The row is removed from the table only when removeCourse reports that
                        // the folder no longer exists.
                        if(removeCourse(selRow)){
                            courses.remove(selRow);

                            // Selection stays on the same index, now the next course, or moves
                            // back one at the end: with 3 rows, removing index 2 leaves 2 rows and
                            // selects index 1.
                            if(courses.size()>selRow) cTable.setRowSelectionInterval(selRow,selRow);
                            else if(!courses.isEmpty()) cTable.setRowSelectionInterval(selRow-1,selRow-1);

                            cTable.revalidate();
                            cTable.repaint();
                            cTable.grabFocus();
                        }
                    }
                }
            }
        });

        view=new JButtonE(Autor.getLocalize("nahled"));
        view.setMnemonic('N');
        view.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                try{
                    if(explorer!=null){
                        explorer.destroy();
                        explorer=null;
                    }
                    Autor.setCursor(new Cursor(Cursor.WAIT_CURSOR));
                    PlayerServer.startServer("defaultUser","password");
                    // The URL is built from getPort after startServer, so a port changed by the
                    // BindException branch is the one used on the retry.
                    explorer = Console.openExplorer("http://localhost:"+PlayerServer.getPort()+"/");
                } catch (AppException ae){
                    System.out.println(Resources.getText("cannot.start.server", new String[] {ae.getMessage()}));
                    Autor.cat.debug("cannot.start.server", ae);
                    ae.printStackTrace();
                    JOptionPane.showMessageDialog(Autor.frame,Resources.getText("cannot.start.server", new String[] {ae.getMessage()}),Resources.getText("error"),JOptionPane.ERROR_MESSAGE);
                } catch (BindException ex){
                    // port je obsazen, zkusi se dalsi
                    if((PlayerServer.getPort())>8999) PlayerServer.setPort(1023);
                    else PlayerServer.setPort(PlayerServer.getPort()+1);
                    actionPerformed(e);
                } catch (IOException ex){
                    System.out.println(Resources.getText("cannot.start.server", new String[] {ex.getMessage()}));
                    Autor.cat.debug("cannot.start.server", ex);
                    ex.printStackTrace();
                    JOptionPane.showMessageDialog(Autor.frame,Resources.getText("cannot.start.server", new String[] {ex.getMessage()}),Resources.getText("error"),JOptionPane.ERROR_MESSAGE);
                } finally {
                    Autor.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                }
            }
        });

        butPanel.add(add);
        butPanel.add(remove);
        butPanel.add(view);

        panel.add(butPanel,"South");

        updateTable();

        return panel;
    }


    /*
     * aktualizuje tabulku s kurzy nacitanim kurzu z player.xml
     */
    private void updateTable(){
        // Relative path player/player.xml, built with StringUtils.separator.
        String playerIni=new StringBuffer("player").append(StringUtils.separator).append("player.xml").toString();
        PlayerServer.startPlayer(playerIni);
        CourseEntry[] entries=PlayerServer.getIniFile().getCourseEntries();
        // Cleared first so repeated calls do not duplicate rows.
        courses.removeAllElements();
        for(int i=0;i<entries.length;i++){
            Vector v=new Vector();
            v.add(entries[i].getTitle());
            v.add(entries[i].getDateCreated());
            // Drops the first nine characters, the length of \courses\, so a base path
            // \courses\abc yields the folder name abc.
            v.add(entries[i].getBasePath().substring(("\\courses\\").length()));
            courses.add(v);
        }
        // The vector was changed directly, with no model events, so the table is refreshed by
        // hand.
        cTable.updateUI();
    }

    /*
     * metoda maze z disku obsah kurzu s indexem index vektoru courses
     */
    private boolean removeCourse(int index){
        // The folder path is Autor.offlineDir, the separator and the row's third element.
        File dir=new File(new StringBuffer(String.valueOf(Autor.offlineDir)).append(StringUtils.separator).append(((Vector)courses.get(index)).get(2)).toString());
        delete(dir);
        // Success is judged by absence, so a folder that was already missing also counts as
        // removed.
        return !dir.exists();
    }
    /*
     * rekurzivni mazani obsahu f
     */
    private void delete(File f){
        // Children are deleted before their directory, since File.delete fails on a directory that
        // still has entries.
        if(f.isDirectory()){
            File[] files=f.listFiles();
            // listFiles returns null when the directory cannot be listed; the directory's own
            // delete then fails and is reported below.
            if(files!=null){
                for(int i=0;i<files.length;i++){
                    delete(files[i]);
                }
            }
        }
        // A failed delete is only printed; removeCourse detects the failure through exists().
        if(!f.delete()) System.out.println(new StringBuffer("cannot delete file ").append(f.getAbsolutePath()).toString());
    }

    /**
     * Nothing is held back for saving, since course removals take effect on disk at once.
     */
    public void backupData(){}
}
