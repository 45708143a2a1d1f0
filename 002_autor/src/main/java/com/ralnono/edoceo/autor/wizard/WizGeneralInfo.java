/*
 * Builds the wizard page for the course's general data: title, course type and demo flag, catalog
 * and its description, language, expected study time and a free description. The constructor
 * creates and lays out the controls and wires the catalog combo so that typed text is turned into
 * a Catalog and the description field follows the choice. createComponents fills the controls from
 * the shared manifest Autor.man, and saveData validates the title and study time and writes
 * everything back. backupData writes without validation, and getCatalog reports the current
 * catalog together with its edited description.
 */
package com.ralnono.edoceo.autor.wizard;

import com.ralnono.edoceo.autor.Autor;
import com.ralnono.edoceo.autor.config.Catalog;
import com.ralnono.edoceo.autor.config.IniValues;
import com.ralnono.edoceo.autor.config.Language;
import com.ralnono.edoceo.autor.swing.JCheckBoxE;
import com.ralnono.edoceo.autor.swing.JTextAreaE;
import com.ralnono.edoceo.autor.swing.JTextFieldE;
import com.ralnono.edoceo.autor.visual.WrongInputException;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;

public class WizGeneralInfo implements WizardInterface {
    private JPanel pane;
    //jmeno kurzu
    private JTextFieldE titul = new JTextFieldE( 40 );
    //kategorie kurzu
    private JComboBox katalog;
    private JTextFieldE popisKatalogu;
    //jazykova verze
    private JComboBox language;
    //popis kurzu
    private JTextAreaE popis;
    //doba studia
    private JTextFieldE learningTime;
    private JLabel courseTypeLbl ;
    private JComboBox courseType ;
    private JCheckBoxE demo;

    public WizGeneralInfo( ) {
        titul.setMaximumTextLength( 50 );
        JLabel titulLabel = new JLabel( Autor.getLocalize("jmeno.kurzu..") );

        popisKatalogu = new JTextFieldE( 40 );
        // The description stays read-only until a catalog without a description is chosen, or
        // until a manifest catalog that is not in the configuration is loaded.
        popisKatalogu.setEditable( false );
        JLabel popisKataloguLabel = new JLabel( Autor.getLocalize("popis.katalogu..") );
        katalog = new JComboBox(IniValues.getInstance().catalogs.toArray());
        katalog.setEditable(true);
        katalog.addActionListener(new ActionListener() {
            // last keeps a catalog title across events: it is set from each Catalog selection and,
            // while it is still empty, from the first typed text.
            private String last = "";
            public void actionPerformed(ActionEvent e) {
                Object selItem = ((JComboBox)e.getSource()).getSelectedItem();
                if (selItem instanceof Catalog) {
                    last = ((Catalog)selItem).title;
                    popisKatalogu.setText(((Catalog)selItem).description);
                    // A catalog that carries a description shows it read-only; one with an empty
                    // description lets the user type one.
                    if (((Catalog)selItem).description.equals("")) {
                        popisKatalogu.setEditable(true);
                    } else {
                        popisKatalogu.setEditable(false);
                    }
                } else { // from editable box
                    if (last.equals("")) last = (String)selItem;
                    // replace the typed text with a known catalog or a new one
                    boolean exists = false;
                    // If the typed text exactly equals a configured catalog title (case matters),
                    // that configured entry is selected. The handler is then called again
                    // directly, takes the Catalog branch and shows that catalog's description.
                    for (int i=0;i<IniValues.getInstance().catalogs.size();i++) {
                        Catalog c = (Catalog)IniValues.getInstance().catalogs.get(i);
                        if (((String)selItem).equals(c.title)) {
                            ((JComboBox)e.getSource()).setSelectedItem(IniValues.getInstance().catalogs.get(i));
                            actionPerformed(new ActionEvent(e.getSource(), 1002, ""));
                            exists = true;
                        }
                    }
                    // Unknown text becomes a new Catalog with that title, and the direct call
                    // again runs the Catalog branch so the description field is updated for it.
                    if (!exists) {
                        Catalog ctl = new Catalog();
                        ctl.title = (String)selItem;
                        ((JComboBox)e.getSource()).setSelectedItem(ctl);
                        actionPerformed(new ActionEvent(e.getSource(), 1002, ""));
                    }
                }
            }
        });
        JLabel katalogLabel = new JLabel( Autor.getLocalize("katalog..") );

        JLabel languageLabel = new JLabel( Autor.getLocalize("jazykova.verze..") );
        // v configu
        language = new JComboBox(IniValues.getInstance().languages.toArray());
        // The language list starts on its first configured entry until createComponents applies
        // the manifest's language. The combo is not editable, so every item it can select is a
        // Language.
        language.setSelectedIndex(0);

        // Doba Studia
        learningTime = new JTextFieldE( 10 );
        // Setting the minimum to the preferred size keeps the 10-column time field from collapsing
        // when the row is narrow.
        learningTime.setMinimumSize( learningTime.getPreferredSize( ) );
        JLabel timeLabel1 = new JLabel( Autor.getLocalize("doba.studia.") );
        JLabel timeLabel2 = new JLabel( Autor.getLocalize("...predpokladana.doba.studia..format.zapisu..hodin") );

        // Typ Kurzu
        courseTypeLbl = new JLabel( Autor.getLocalize("typ.kurzu.") );
        String[] courseTypes = { Autor.getLocalize("elektronicky"),
                                 Autor.getLocalize("prezencni")
                               };
        courseType = new JComboBox( courseTypes );
        demo = new JCheckBoxE( Autor.getLocalize("demo") );

        // The hint label gets a text field's font so it matches the time field beside it.
        timeLabel2.setFont( new JTextField( ).getFont( ) );
        JPanel learningPanel = new JPanel( );
        learningPanel.setLayout( new BoxLayout( learningPanel, BoxLayout.X_AXIS ) );
        learningPanel.setBorder( BorderFactory.createEmptyBorder( 0, 0, 0, 0 ) );
        learningPanel.add( learningTime );
        learningPanel.add( timeLabel2 );

        JPanel typePanel = new JPanel( );
        typePanel.setLayout( new BoxLayout( typePanel, BoxLayout.X_AXIS ) );
        typePanel.setBorder( BorderFactory.createEmptyBorder( 0, 0, 0, 0 ) );
        typePanel.add( courseType );
        typePanel.add( Box.createHorizontalStrut( 30 ) );
        typePanel.add( demo );

        JLabel popisLabel = new JLabel("Popis kurzu: ");
        popis = new JTextAreaE(4, 40);
        popis.setLineWrap(true);
        popis.setWrapStyleWord(true);
        JScrollPane ScrollPopisPanel = new JScrollPane(popis);
        ScrollPopisPanel.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        ScrollPopisPanel.setBorder(BorderFactory.createLineBorder(Color.black));

        pane = new JPanel();
        pane.setBorder(BorderFactory.createEmptyBorder(10,30,10,30));
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints gbcLabel= new GridBagConstraints();
        GridBagConstraints gbcTextField= new GridBagConstraints();
        pane.setLayout(gridbag);

        gbcLabel.weightx = 0.0;
        gbcLabel.insets = new Insets( 5, 0, 5, 0);
        gbcLabel.gridwidth = GridBagConstraints.RELATIVE;
        gbcLabel.fill = GridBagConstraints.NONE;
        gbcLabel.anchor = GridBagConstraints.WEST;

        gbcTextField.weightx = 1.0;
        // Labels take the left cell (RELATIVE) with no extra width, and fields take the rest of
        // the row (REMAINDER) with all extra width; the 10-pixel left inset separates the two.
        gbcTextField.insets = new Insets( 5, 10, 5, 00);
        gbcTextField.gridwidth = GridBagConstraints.REMAINDER;
        gbcTextField.anchor = GridBagConstraints.WEST;
        gbcTextField.fill = GridBagConstraints.HORIZONTAL;

        //tituluv label
        gridbag.setConstraints(titulLabel,gbcLabel);
        pane.add(titulLabel);
        gridbag.setConstraints(titul,gbcTextField);
        pane.add(titul);
        //typ kurzu
        gridbag.setConstraints( courseTypeLbl, gbcLabel );
        pane.add( courseTypeLbl );
        // fill is switched to NONE for the type, language and study time rows so those controls
        // keep their natural width, then set back to HORIZONTAL for the next full-width field.
        gbcTextField.fill = GridBagConstraints.NONE;

        gridbag.setConstraints( typePanel,gbcTextField );
        pane.add( typePanel );
        gbcTextField.fill = GridBagConstraints.HORIZONTAL;
        //kategorie kurzu
        gridbag.setConstraints(katalogLabel,gbcLabel);
        pane.add(katalogLabel);
        gridbag.setConstraints(katalog,gbcTextField);
        pane.add(katalog);

        gridbag.setConstraints(popisKataloguLabel,gbcLabel);
        pane.add(popisKataloguLabel);
        gridbag.setConstraints(popisKatalogu,gbcTextField);
        pane.add(popisKatalogu);
        //jazykova verze
        gridbag.setConstraints(languageLabel,gbcLabel);
        pane.add(languageLabel);
        gbcTextField.fill = GridBagConstraints.NONE;
        gridbag.setConstraints(language,gbcTextField);
        pane.add(language);
        // Doba Studia
        gridbag.setConstraints(timeLabel1, gbcLabel );
        pane.add(timeLabel1);
        gridbag.setConstraints( learningPanel, gbcTextField );
        pane.add(learningPanel);
        gbcTextField.fill = GridBagConstraints.HORIZONTAL;
        //popis kurzu
        gbcLabel.anchor = GridBagConstraints.NORTHWEST;
        gridbag.setConstraints(popisLabel,gbcLabel);
        pane.add(popisLabel);
        gbcLabel.anchor = GridBagConstraints.WEST;
        gbcTextField.weighty = 1.0;
        gbcTextField.fill = GridBagConstraints.BOTH;
        gridbag.setConstraints(ScrollPopisPanel,gbcTextField);
        pane.add(ScrollPopisPanel);
    }

    public Component createComponents() {
        //default values
        titul.setText( Autor.man.getTitle( ) );
        boolean found = false;
        // The manifest's catalog is matched against the combo items with Catalog.equals, and a
        // match is selected. Otherwise the catalog is appended and selected with an editable
        // description, and an empty catalog falls back to the first item.
        Catalog ctl = new Catalog( Autor.man.getCatalog( ), Autor.man.getCatalogDescription( ) );
        if ( !ctl.isEmpty( ) ) {
            for (int i=0;i<katalog.getItemCount( ); i++) {
                if ( ((Catalog)katalog.getItemAt(i)).equals(ctl) ) {
                    katalog.setSelectedIndex(i);
                    found = true;
                }
            }
            if (!found) {
                katalog.addItem(ctl);
                katalog.setSelectedItem(ctl);
                popisKatalogu.setEditable(true);
            }
        } else {
            katalog.setSelectedIndex(0);
        }
        // The description field is then loaded from whichever catalog ended up selected.
        popisKatalogu.setText(((Catalog)katalog.getSelectedItem()).description);

        Language lng = new Language( Autor.man.getLanguage( ) );
        // The Language built from the manifest's code is first replaced by the configured Language
        // equal to it, so the combo below selects that configured entry; a language that is not
        // found is appended as a new item.
        for (int i=0; i<IniValues.getInstance().languages.size(); i++) {
            if ( ((Language)IniValues.getInstance().languages.get(i)).equals(lng)  ) {
                lng = (Language)IniValues.getInstance().languages.get(i);
            }
        }
        found = false;
        if (!lng.isEmpty()) {
            for (int i=0;i<language.getItemCount(); i++) {
                if (((Language)language.getItemAt(i)).equals(lng)) {
                    language.setSelectedIndex(i);
                    found = true;
                }
            }
            if (!found) {
                language.addItem(lng);
                language.setSelectedItem(lng);
            }
        } else {
            language.setSelectedIndex(0);
        }
        learningTime.setText( Autor.man.getTypicalLearningTime( ) );
        popis.setText(Autor.man.getDescription());
        // The manifest type is used directly as an index into courseTypes, so 0 selects the first
        // label and 1 the second.
        courseType.setSelectedIndex( Autor.man.getType( ) );
        demo.setSelected( Autor.man.isDemo( ) );
        return pane;
    }

    public void saveData() throws WrongInputException {
        saveData( true );
    }

    public void backupData() {
        try {
            // With validation off nothing is thrown: an invalid study time is stored as 00:00 and
            // an empty title is stored as it is.
            saveData( false );
        } catch ( WrongInputException e ) { }
    }

    private void saveData( boolean throwExceptions ) throws WrongInputException {
        // Catalog, description and language are written before any check, so a failing validation
        // still leaves them updated on the manifest.
        Autor.man.setCatalog( ((Catalog)katalog.getSelectedItem()).title );
        Autor.man.setCatalogDescription( popisKatalogu.getText( ) );

        Autor.man.setLanguage( ( (Language)language.getSelectedItem( ) ).code );
        Autor.man.setDescription( popis.getText( ) );

        if ( checkLearningTime( ) ) {
            Autor.man.setTypicalLearningTime( learningTime.getText( ) );
        } else if ( throwExceptions ) {
            throw new WrongInputException( Autor.getLocalize("predpokladana.doba.studia.musi.byt.ve.formatu.hodi") );
        } else {
            Autor.man.setTypicalLearningTime( "00:00" );
        }

        GregorianCalendar gc = new GregorianCalendar( );
        // The creation date is filled only once, while it is still empty, as day.month.year
        // without zero padding; the month is shifted by one because Calendar months count from 0.
        if ( Autor.man.getDateCreated( ).equals( "" ) ) {
            Autor.man.setDateCreated( gc.get( Calendar.DATE ) + "." +
                                      ( gc.get( Calendar.MONTH ) + 1 ) + "." +
                                      gc.get( Calendar.YEAR )
                                    );
        }

        // An empty title is rejected only in validating mode, and text made only of spaces passes
        // this check.
        if ( throwExceptions && titul.getText( ).equals("") ) {
            throw new WrongInputException( Autor.getLocalize("kazdy.kurz.musi.mit.nejake.jmeno.") );
        }
        Autor.man.setTitle( titul.getText( ) );

        Autor.man.setType( courseType.getSelectedIndex( ) );
        Autor.man.setDemo( demo.isSelected( ) );
    }

    private boolean checkLearningTime( ) {
        String time = learningTime.getText( );
        // Empty text counts as valid, so saveData stores an empty study time.
        if ( time.equals( "" ) ) {
            return true;
        }
        // Valid text is hours:minutes split at the first colon: both parts must parse as integers
        // and the minutes may not exceed 59. For example, 2:30 passes, 2:75 and 2 fail, and :30
        // fails because an empty hour part does not parse.
        int colon = time.indexOf( ":" );
        if ( colon == -1 ) {
            return false;
        } else {
            try {
                // hours only have to be a number
                Integer.parseInt( time.substring( 0, colon ) );
                int minutes = Integer.parseInt( time.substring( colon + 1 ) );
                if ( minutes > 59 ) {
                    return false;
                } else {
                    return true;
                }
            } catch ( Exception e ) {
                return false;
            }
        }
    }

    public Catalog getCatalog( ) {
        // Builds a new Catalog from the selected title and the description field's current text,
        // so an edited description is returned even though the selected item still holds its own.
        return new Catalog( ((Catalog)katalog.getSelectedItem( ) ).title, popisKatalogu.getText( ) );
    }

}
