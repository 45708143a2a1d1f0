/*
 * Runs a Swing wizard, held in static state, for writing course manifests, tests and condition
 * files and for exporting a course to a ZIP archive or to an offline player folder. The static
 * initializer loads configuration, logging and localization. Then main builds the frame, its title
 * bar, its function-key row and a periodic autosave thread. The static wizNumber holds the current
 * screen: 0 is the menu, 1 to 8 the course pages, 100s tests, 200s conditions, 300s export, 400s
 * offline content and 500 conversion. Each public actionN method reads wizNumber, validates and
 * saves the current panel, sets wizNumber to the next screen and calls SetWizard, which swaps the
 * centre panel and reconfigures the buttons.
 */
package com.ralnono.edoceo.autor;

import com.ralnono.edoceo.autor.basic.TestItem;
import com.ralnono.edoceo.autor.config.IniValues;
import com.ralnono.edoceo.autor.localize.Localize;
import com.ralnono.edoceo.autor.processes.PeriodicSaveThread;
import com.ralnono.edoceo.autor.swing.ExtensionsFileFilter;
import com.ralnono.edoceo.autor.swing.JFileChooserCZ;
import com.ralnono.edoceo.autor.util.StringUtils;
import com.ralnono.edoceo.autor.visual.WrongInputException;
import com.ralnono.edoceo.autor.wizard.CopyThread;
import com.ralnono.edoceo.autor.wizard.FunctionKeys;
import com.ralnono.edoceo.autor.wizard.HelpDialog;
import com.ralnono.edoceo.autor.wizard.SplashScreen;
import com.ralnono.edoceo.autor.wizard.Title;
import com.ralnono.edoceo.autor.wizard.WizAuthor;
import com.ralnono.edoceo.autor.wizard.WizCondFiles;
import com.ralnono.edoceo.autor.wizard.WizConditions;
import com.ralnono.edoceo.autor.wizard.WizConvertor;
import com.ralnono.edoceo.autor.wizard.WizCopyrights;
import com.ralnono.edoceo.autor.wizard.WizExport;
import com.ralnono.edoceo.autor.wizard.WizExportErrors;
import com.ralnono.edoceo.autor.wizard.WizExportOverview;
import com.ralnono.edoceo.autor.wizard.WizExportPath;
import com.ralnono.edoceo.autor.wizard.WizFormat;
import com.ralnono.edoceo.autor.wizard.WizGeneralInfo;
import com.ralnono.edoceo.autor.wizard.WizKeywords;
import com.ralnono.edoceo.autor.wizard.WizManLocation;
import com.ralnono.edoceo.autor.wizard.WizOffline;
import com.ralnono.edoceo.autor.wizard.WizParams;
import com.ralnono.edoceo.autor.wizard.WizResources;
import com.ralnono.edoceo.autor.wizard.WizSelect;
import com.ralnono.edoceo.autor.wizard.WizTest;
import com.ralnono.edoceo.autor.wizard.WizTestLocation;
import com.ralnono.edoceo.autor.wizard.ZIPThread;
import com.ralnono.edoceo.autor.xml.MalformedManifestException;
import com.ralnono.edoceo.autor.xml.MalformedXMLException;
import com.ralnono.edoceo.autor.xml.XMLCondition;
import com.ralnono.edoceo.autor.xml.XMLManifest;
import com.ralnono.edoceo.autor.xml.XMLTest;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Category;
import org.apache.log4j.PropertyConfigurator;
import org.xml.sax.SAXException;

/**
 * Generator kurzu
 */
public class Autor {

    /** Verze aplikace **/
    public static final boolean DEMO = false;
    /**
     * Built from a char array and joined into FIRST_TITLE_LABEL, so it appears in the main window
     * title on every screen.
     */
    public static final String VERSION = new String(new char[] {'2', '.', '5', '5'});
    /** konstanty z modulu player, pro export **/
    public static final String condFile = "cond.xml";
    /**
     * Relative path of the player's course folder. For screen 403, SetWizard joins it to user.dir
     * and a time-stamped subfolder name to form the CopyThread target.
     */
    public static final String offlineDir = new StringBuffer("player")
            .append(File.separator).append("courses").toString();

    /** Root dir **/
    public static final String rootDir = System.getProperty("user.dir");

    /** Work temp dir **/
    public static final String tempDir = new StringBuffer(rootDir).append(File.separator).append("temp").toString();

    /** Images dir **/
    public static final String imagesDir = new StringBuffer(rootDir).append(File.separator)
            .append("com").append(File.separator)
            .append("ralnono").append(File.separator)
            .append("edoceo").append(File.separator)
            .append("autor").append(File.separator).append("images").toString();
    /** Logovani pres Log4j **/
    public static final Category cat = Category.getInstance("all");

    /** nazev adresare s konfiguraci **/
    private static final String configDir = new StringBuffer(rootDir).append(File.separator).append("config").toString();

    /** nazev config souboru **/
    private static final String iniFile = "autor_ini.xml";
    
    /** Nadpis hlavniho okna **/
    private static final String FIRST_TITLE_LABEL = new StringBuffer("Autor ").append(VERSION).append(" ").toString();
    private static final String LAST_TITLE_LABEL = "";
    /**
     * Limit on each recent-file list kept in IniValues (manFiles, testFiles, zipFiles). When an
     * add makes a list longer than this, entry 0 is removed, so adding an eleventh name drops the
     * oldest and the list stays at ten.
     */
    private static final int MAX_COMBO_SIZE = 10;
    
    /** Splash screen **/
    private static SplashScreen splash;

    static {
        // Runs once at class load, before main, in textual order. cat is declared above this
        // block, so it is already set when the block logs through it. The look and feel is set
        // before the splash is built so the splash uses it, and IniValues receives the config file
        // path here, before any no-argument getInstance call in this class runs.
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
            // A look-and-feel failure is only logged; startup continues with the default Swing
            // look.
            cat.error("Cannot set look & feel", e);
        }
        // The splash stays up during the rest of class loading and main, and main disposes it only
        // after the frame is visible.
        splash = new SplashScreen();

        // nahrat configuraci Autoru z configu
        IniValues.getInstance(new StringBuffer(configDir)
                .append(File.separator).append(iniFile).toString());

        // inicializovat logger
        org.apache.log4j.PropertyConfigurator.configure(new StringBuffer(configDir)
                .append(File.separator).append("LogConfig.properties").toString());
        
        // inicializovat localizacni modul
        try {
            // Localize reads its data from configDir. Any of the three caught failures is logged
            // and leaves _localize null, so getLocalize then returns its fixed fallback text for
            // every key instead of throwing.
            cat.info("init Localize modul start");
            _localize = new Localize(configDir);
            cat.info("init Localize modul OK");
        } catch (IOException ex) {
            cat.error(new StringBuffer("init Localize modul: I/O Error> ").append(ex.toString()).toString(), ex);
            _localize = null;
        } catch (SAXException ex) {
            cat.error(new StringBuffer("init Localize modul: document error> ").append(ex.toString()).toString(), ex);
            _localize = null;
        } catch (ParserConfigurationException ex) {
            cat.error(new StringBuffer("init Localize modul: parse error> ").append(ex.toString()).toString(), ex);
            _localize = null;
        }
        
        // Dialog option labels are built here, after the Localize setup, and must stay below it;
        // if localization failed, every label is the same fallback text. Callers pass these arrays
        // to showOptionDialog and treat a result of 0, the first option, as confirmation.
        AnoNeOptions = new Object[] {getLocalize("ano"), getLocalize("ne")};
        OkStornoOptions = new Object[] {getLocalize("ok"), getLocalize("storno")};
        AnoAnovsemNeOptions = new Object[] {getLocalize("ano"), getLocalize("ano.vsem"), getLocalize("ne")};
    }

    /**
     * Moznosti tlacitek v dialozich
     */
    public static final Object[] AnoNeOptions;
    public static final Object[] OkStornoOptions;
    public static final Object[] AnoAnovsemNeOptions;
    /**
     * Assigned only by the static block above. It has no initializer of its own, so that the
     * block's assignment is not overwritten when initializers run in textual order; adding "=
     * null" here would reset it after the block.
     */
    private static Localize _localize;

    /**
     * The single main window; every dialog in this class uses it as parent, and it must exist
     * before SetWizard or any actionN runs.
     */
    public static JFrame frame;
    /**
     * Holds but1 to but6 and but11. SetWizard shows, hides, enables and relabels them per screen,
     * and those settings persist until a later screen changes them.
     */
    public static FunctionKeys func;
    public static Title title;
    /**
     * Wizard panels are created on first visit and then kept, so their state survives until
     * clearMemory is called for the resources, test and conditions panels on return to the menu.
     * wizexportoverview and wizexport are instead rebuilt on every visit to their screens.
     */
    public static WizSelect wizselect;
    public static WizManLocation wizmanlocation;
    public static WizGeneralInfo wizgeneralinfo;
    public static WizAuthor wizauthor;
    public static WizFormat wizformat;
    public static WizParams wizparams;
    public static WizKeywords wizkeywords;
    public static WizCopyrights wizcopyrights;
    public static WizResources wizresources;
    public static WizTestLocation wiztestlocation;
    public static WizTest wiztest;
    public static WizCondFiles wizcondfiles;
    public static WizConditions wizconditions;
    public static WizExportPath wizexportpath;
    public static WizExportOverview wizexportoverview;
    public static WizExportErrors wizexporterrors;
    public static WizExport wizexport;
    public static WizOffline wizoffline;
    public static WizConvertor wizconvertor;

    // objekty pro práci s xml
    public static XMLManifest man;
    /**
     * test is the single test edited on screen 101. tests holds every test named in the manifest,
     * loaded on screen 200. cond is the cond.xml of the current working directory, or a blank
     * document when that file is absent.
     */
    public static XMLTest test;
    public static XMLTest[] tests;
    public static XMLCondition cond;

    /**
     * manifestFile and testFile are the documents being edited. workingDir is the folder of the
     * last manifest or test chosen and resolves bare file names typed on later screens. exportFile
     * is the ZIP name as typed, with .zip appended.
     */
    public static String manifestFile;
    public static String testFile;
    public static String[] testFiles;
    public static String workingDir;
    public static String exportFile;

    /**
     * Worker started by SetWizard for screen 303 (ZIPThread) or 403 (CopyThread). action11
     * interrupts it and clears this reference when the user cancels.
     */
    public static Thread thread;
    /**
     * Each SetWizard call tells it the active panel, and some screens also set which document kind
     * (NO_FILE, manifest, test, conditions) it should keep.
     */
    public static PeriodicSaveThread periodicSaveThread;

    /**
     * The panel currently in BorderLayout.CENTER. SetWizard removes it before adding the next one,
     * so only one centre panel is present at a time.
     */
    private static Component contents;
    private static Component functions;
    private static Component screentitle;

    /**
     * Current screen id, read by every actionN method and by the close handler. Callers set it
     * before calling SetWizard and pass the same value.
     */
    private static int wizNumber;

    /**
     * Name of the resources subfolder created next to a new manifest when action1 on screen 1 has
     * to make a novy_kurz folder.
     */
    public static final String resDir = "resources";

    /**
     * spusteni aplikace
     */
    public static void main(String[] args) {
        // Creates user.dir/temp when it is missing or is not a directory. mkdir makes only that
        // last folder.
        File ftmp = new File(tempDir);
        if (!ftmp.exists() || !ftmp.isDirectory()) {
            ftmp.mkdir();
        }

        // nastartovat periodicke ukladani rozpracovane serie xml souboru
        periodicSaveThread = new PeriodicSaveThread(IniValues.getInstance().getSavePeriod());
        periodicSaveThread.setPriority(Thread.MIN_PRIORITY);
        // nasetovat ze nebude uchovavat zadny xml soubor
        periodicSaveThread.setActiveFile(PeriodicSaveThread.NO_FILE);

        // The title is reset to this base on the menu and offline screens; other screens append "
        // - " and the document title.
        frame = new JFrame(FIRST_TITLE_LABEL + LAST_TITLE_LABEL);

        // Title and function keys are added once to NORTH and SOUTH; only the CENTER panel changes
        // from screen to screen.
        wizNumber = 0;
        title = new Title();
        func = new FunctionKeys();
        functions = func.createComponents();
        screentitle = title.createComponents();
        frame.getContentPane().add(screentitle, BorderLayout.NORTH);
        frame.getContentPane().add(functions, BorderLayout.SOUTH);

        SetWizard(wizNumber);

        // With DO_NOTHING_ON_CLOSE the window stays open unless the listener below calls
        // System.exit, which lets a declined confirmation keep the user on the screen.
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(
                new WindowAdapter() {
                    public void windowClosing(WindowEvent e) {
                        // ulozeni nastaveni configu
                        IniValues.getInstance().save();
                        // The configuration is saved before this test, even when the user then
                        // declines to quit. These screens exit at once: the menu, the file pickers
                        // (1, 100, 200), export path (300), the running export (303), offline
                        // management (400) and the convertor (500). On any other screen the user
                        // is asked first, and only option 0 exits.
                        if (wizNumber == 0 || wizNumber == 1 || wizNumber == 100 || wizNumber == 200 || wizNumber == 300 || wizNumber == 303 || wizNumber == 400 || wizNumber == 500) {
                            System.exit(0);
                        } else if (JOptionPane.showOptionDialog(frame, getLocalize("opravdu.chcete.ukoncit.aplikaci..nneulozena.data.b"), getLocalize("dotaz"), JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, AnoNeOptions, AnoNeOptions[0]) == 0) {
                            System.exit(0);
                        }
                    }
                });

        // Started only after the first screen and the close handler are in place.
        periodicSaveThread.start();
        // The icon path is relative, so it resolves against the process working directory, not the
        // classpath.
        frame.setIconImage( new ImageIcon("com/ralnono/edoceo/autor/images/autor.gif").getImage());
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres a 740 by 550 window by subtracting half its size from the screen centre. For
        // example, on a 1920 by 1080 screen the window goes to 960 - 370 = 590 and 540 - 275 =
        // 265.
        frame.setLocation((screen.width / 2) - 370, (screen.height / 2 - 275));
        frame.setSize(740, 550);
        frame.setVisible(true);
        // The splash closes only once the main window is shown, so the user sees one of the two
        // during the whole startup.
        splash.dispose();
    }

    /**
     * Replaces the centre panel with the one for the given screen and adjusts the function
     * buttons. Button settings carry over from the previous screen, so each case changes only what
     * differs from the screens that usually lead to it. Every case registers its panel with the
     * autosave thread. Some cases build their panel with a new instance; others create it once and
     * reuse it.
     */
    private static void SetWizard(int number) {
        if (contents != null) {
            frame.getContentPane().remove(contents);
        }

        // A number with no case leaves contents as the previous panel, which was just removed and
        // is then added back.
        switch (number) {
            case 0:
                // The menu stops autosave, hides the six page buttons and turns but11 into the
                // exit button; later screens re-show the buttons they need.
                periodicSaveThread.setActiveFile(PeriodicSaveThread.NO_FILE);
                title.sekce = "";
                title.doLayout();
                if (wizselect == null) {
                    wizselect = new WizSelect();
                }
                contents = wizselect.createComponents();
                periodicSaveThread.setActiveWizard(wizselect);
                func.but1.setVisible(false);
                func.but2.setVisible(false);
                func.but3.setVisible(false);
                func.but4.setVisible(false);
                func.but5.setVisible(false);
                func.but6.setVisible(false);
                func.but11.setText(getLocalize("konec"));
                func.but11.setMnemonic(KeyEvent.VK_K);
                title.sekce = " ";
                frame.setTitle(FIRST_TITLE_LABEL + LAST_TITLE_LABEL);
                // Returning to the menu clears data held by the resources, test and conditions
                // panels, so the next course, test or condition set starts empty while the panel
                // objects themselves are reused.
                if (wizresources != null) {
                    wizresources.clearMemory();
                }
                if (wiztest != null) {
                    wiztest.clearMemory();
                }
                if (wizconditions != null) {
                    wizconditions.clearMemory();
                }
                break;
            // The manifest picker makes but1 a text button for the open step and but11 the cancel
            // button, and clears any arrow icon a course page left on but1.
            case 1:
                func.but1.setVisible(true);
                func.but1.setEnabled(true);
                func.but1.setText(getLocalize("otevrit"));
                func.but1.setIcon(null);
                func.but1.setMnemonic(KeyEvent.VK_O);
                func.but11.setText(getLocalize("zrusit"));
                func.but11.setMnemonic(KeyEvent.VK_Z);
                if (wizmanlocation == null) {
                    wizmanlocation = new WizManLocation();
                }
                contents = wizmanlocation.createComponents();
                periodicSaveThread.setActiveWizard(wizmanlocation);
                break;
            case 2:
                // From here the autosave thread keeps the manifest. but1 and but2 become the
                // icon-only first-page and previous-page buttons, disabled because this is the
                // first page. but3 and but4, which action3 and action4 use for next and last page,
                // are enabled. but5 and but6 stay hidden until page 8.
                periodicSaveThread.setActiveFile(PeriodicSaveThread.MANIFEST_FILE);
                func.but1.setText("");
                func.but1.setIcon(new ImageIcon("com/ralnono/edoceo/autor/images/left_end_button.gif"));
                func.but1.setEnabled(false);
                func.but2.setText("");
                func.but2.setIcon(new ImageIcon("com/ralnono/edoceo/autor/images/left_button.gif"));
                func.but2.setVisible(true);
                func.but2.setEnabled(false);
                func.but3.setVisible(true);
                func.but3.setEnabled(true);
                func.but4.setVisible(true);
                func.but4.setEnabled(true);
                func.but5.setVisible(false);
                func.but6.setVisible(false);
                if (wizgeneralinfo == null) {
                    wizgeneralinfo = new WizGeneralInfo();
                }
                contents = wizgeneralinfo.createComponents();
                periodicSaveThread.setActiveWizard(wizgeneralinfo);
                break;
            case 3:
                // Page 3 re-enables first and previous. Pages 4 to 6 change no buttons, because
                // every way into them passes through page 3 or page 7, which already set them.
                func.but1.setEnabled(true);
                func.but2.setEnabled(true);
                if (wizauthor == null) {
                    wizauthor = new WizAuthor();
                }
                contents = wizauthor.createComponents();
                periodicSaveThread.setActiveWizard(wizauthor);
                break;
            case 4:
                if (wizformat == null) {
                    wizformat = new WizFormat();
                }
                contents = wizformat.createComponents();
                periodicSaveThread.setActiveWizard(wizformat);
                break;
            case 5:
                if (wizparams == null) {
                    wizparams = new WizParams();
                }
                contents = wizparams.createComponents();
                periodicSaveThread.setActiveWizard(wizparams);
                break;
            case 6:
                if (wizkeywords == null) {
                    wizkeywords = new WizKeywords();
                }
                contents = wizkeywords.createComponents();
                periodicSaveThread.setActiveWizard(wizkeywords);
                break;
            case 7:
                // Needed when coming back from page 8, which disabled next and last and showed the
                // save buttons.
                func.but3.setEnabled(true);
                func.but4.setEnabled(true);
                func.but5.setVisible(false);
                func.but6.setVisible(false);
                if (wizcopyrights == null) {
                    wizcopyrights = new WizCopyrights();
                }
                contents = wizcopyrights.createComponents();
                periodicSaveThread.setActiveWizard(wizcopyrights);
                break;
            case 8:
                // The last course page enables first and previous, disables next and last, and
                // shows but5 and but6, which action5 and action6 use to save and to save and
                // return to the menu.
                func.but1.setEnabled(true);
                func.but2.setEnabled(true);
                func.but3.setEnabled(false);
                func.but4.setEnabled(false);
                func.but5.setVisible(true);
                func.but6.setVisible(true);
                if (wizresources == null) {
                    wizresources = new WizResources();
                }
                contents = wizresources.createComponents();
                periodicSaveThread.setActiveWizard(wizresources);
                break;
            // The test picker sets but1 back to a text open button and makes but11 the cancel
            // button, as the manifest picker does.
            case 100:
                func.but1.setText(getLocalize("otevrit"));
                func.but1.setIcon(null);
                func.but1.setMnemonic(KeyEvent.VK_O);
                func.but1.setVisible(true);
                func.but1.setEnabled(true);
                func.but11.setText(getLocalize("zrusit"));
                func.but11.setMnemonic(KeyEvent.VK_Z);
                if (wiztestlocation == null) {
                    wiztestlocation = new WizTestLocation();
                }
                contents = wiztestlocation.createComponents();
                periodicSaveThread.setActiveWizard(wiztestlocation);
                break;
            case 101:
                // Switches autosave to the test document. but1 is hidden because the test editor
                // has no first-page step, and but5 and but6 are shown for saving.
                TestItem.resetIdents();
                periodicSaveThread.setActiveFile(PeriodicSaveThread.TEST_FILE);
                func.but1.setVisible(false);
                func.but5.setVisible(true);
                func.but6.setVisible(true);
                if (wiztest == null) {
                    wiztest = new WizTest();
                }
                contents = wiztest.createComponents();
                periodicSaveThread.setActiveWizard(wiztest);
                break;
            // The conditions picker sets the same open and cancel buttons as the other pickers.
            case 200:
                func.but1.setText(getLocalize("otevrit"));
                func.but1.setIcon(null);
                func.but1.setMnemonic(KeyEvent.VK_O);
                func.but1.setEnabled(true);
                func.but1.setVisible(true);
                func.but11.setText(getLocalize("zrusit"));
                func.but11.setMnemonic(KeyEvent.VK_Z);
                if (wizcondfiles == null) {
                    wizcondfiles = new WizCondFiles();
                }
                contents = wizcondfiles.createComponents();
                periodicSaveThread.setActiveWizard(wizcondfiles);
                break;
            case 201:
                // Same button setup as the test editor, but autosave now keeps the conditions
                // document.
                TestItem.resetIdents();
                periodicSaveThread.setActiveFile(PeriodicSaveThread.CONDITIONS_FILE);
                func.but1.setVisible(false);
                func.but5.setVisible(true);
                func.but6.setVisible(true);
                if (wizconditions == null) {
                    wizconditions = new WizConditions();
                }
                contents = wizconditions.createComponents();
                periodicSaveThread.setActiveWizard(wizconditions);
                break;
            // The export path screen relabels but1 as the continue button, which action1 handles
            // by validating source and target.
            case 300:
                func.but1.setText(getLocalize("pokracovat"));
                func.but1.setIcon(null);
                func.but1.setMnemonic(KeyEvent.VK_O);
                func.but1.setVisible(true);
                func.but1.setEnabled(true);
                func.but11.setText(getLocalize("zrusit"));
                func.but11.setMnemonic(KeyEvent.VK_Z);
                if (wizexportpath == null) {
                    wizexportpath = new WizExportPath();
                }
                contents = wizexportpath.createComponents();
                periodicSaveThread.setActiveWizard(wizexportpath);
                break;
            case 301:
                func.but1.setText(getLocalize("export"));
                func.but1.setIcon(null);
                func.but1.setMnemonic(KeyEvent.VK_E);
                // A fresh overview panel is built each time. If createComponents reports a
                // malformed manifest, an error is shown and the method calls itself for screen
                // 300, so the user lands back on the export path screen.
                wizexportoverview = new WizExportOverview();
                try {
                    contents = wizexportoverview.createComponents();
                    periodicSaveThread.setActiveWizard(wizexportoverview);
                } catch (MalformedManifestException e) {
                    JOptionPane.showMessageDialog(frame, getLocalize("soubor.nema.platny.format..n") + e.getMessage(), getLocalize("chyba."), JOptionPane.ERROR_MESSAGE);
                    wizNumber = 300;
                    SetWizard(wizNumber);
                }
                break;
            case 302:
                // The continue button is disabled and but2 hidden from here on, so the user cannot
                // press continue again during the check and export.
                func.but1.setEnabled(false);
                func.but2.setVisible(false);
                if (wizexporterrors == null) {
                    wizexporterrors = new WizExportErrors();
                }
                // When checkIfFilesExist returns false, the errors panel is shown and break ends
                // the switch. Otherwise wizNumber becomes 303 and, with no break, control falls
                // into case 303, so the export panel is built in this same call and the ZIP thread
                // starts at the end of the method.
                if (!wizexporterrors.checkIfFilesExist()) {
                    contents = wizexporterrors.createComponents();
                    periodicSaveThread.setActiveWizard(wizexporterrors);
                    break;
                } else {
                    // bez chyb se pokracuje rovnou exportem
                    wizNumber = 303;
                }
            case 303:
                // Reached directly or by fall-through from 302. WizExport is recreated so each
                // export starts with a fresh progress panel.
                func.but1.setEnabled(false);
                wizexport = new WizExport();
                contents = wizexport.createComponents();
                periodicSaveThread.setActiveWizard(wizexport);

                break;
            case 400:
                // Offline management hides the page buttons and resets the window title, since no
                // course is loaded on this screen yet.
                func.but1.setVisible(false);
                func.but2.setVisible(false);
                func.but11.setText("Menu");
                func.but11.setMnemonic(KeyEvent.VK_M);
                func.but11.setEnabled(true);
                frame.setTitle(FIRST_TITLE_LABEL + LAST_TITLE_LABEL);
                if (wizoffline == null) {
                    wizoffline = new WizOffline();
                }
                contents = wizoffline.createComponents();
                periodicSaveThread.setActiveWizard(wizoffline);
                break;
            case 401:
                func.but1.setText(getLocalize("export"));
                func.but1.setIcon(null);
                func.but1.setMnemonic(KeyEvent.VK_E);
                func.but1.setEnabled(true);
                func.but1.setVisible(true);
                func.but11.setText(getLocalize("zrusit"));
                func.but11.setMnemonic(KeyEvent.VK_Z);
                // As in case 301, a malformed manifest sends the user back to screen 400 through a
                // nested call.
                wizexportoverview = new WizExportOverview();
                try {
                    contents = wizexportoverview.createComponents();
                    periodicSaveThread.setActiveWizard(wizexportoverview);
                } catch (MalformedManifestException e) {
                    JOptionPane.showMessageDialog(frame, getLocalize("soubor.nema.platny.format..n") + e.getMessage(), getLocalize("chyba."), JOptionPane.ERROR_MESSAGE);
                    wizNumber = 400;
                    SetWizard(wizNumber);
                }
                break;
            case 402:
                func.but1.setText(getLocalize("export"));
                func.but1.setIcon(null);
                func.but1.setMnemonic(KeyEvent.VK_E);
                // As on screen 302, the export button is disabled while the check result is shown.
                func.but1.setEnabled(false);
                func.but1.setVisible(true);
                func.but2.setVisible(false);
                func.but11.setText(getLocalize("zrusit"));
                func.but11.setMnemonic(KeyEvent.VK_Z);
                if (wizexporterrors == null) {
                    wizexporterrors = new WizExportErrors();
                }
                // When checkIfFilesExist returns false, the errors panel is shown and break ends
                // the switch. Otherwise wizNumber becomes 403 and control falls into case 403,
                // which starts the copy into the offline folder.
                if (!wizexporterrors.checkIfFilesExist()) {

                    contents = wizexporterrors.createComponents();
                    periodicSaveThread.setActiveWizard(wizexporterrors);
                    break;
                } else {
                    // bez chyb se pokracuje rovnou exportem
                    wizNumber = 403;
                }
            case 403:
                // Reached directly or by fall-through from 402. WizExport is recreated each time,
                // and the copy thread uses it to show progress.
                func.but1.setEnabled(false);
                wizexport = new WizExport();
                contents = wizexport.createComponents();
                periodicSaveThread.setActiveWizard(wizexport);
                break;
            case 500:
                // but1 runs the conversion, which action1 does without leaving this screen.
                func.but1.setText(getLocalize("konvertuj"));
                func.but1.setIcon(null);
                func.but1.setMnemonic(KeyEvent.VK_K);
                func.but1.setEnabled(true);
                func.but1.setVisible(true);
                func.but11.setText("Menu");
                func.but11.setMnemonic(KeyEvent.VK_M);
                if (wizconvertor == null) {
                    wizconvertor = new WizConvertor();
                }
                contents = wizconvertor.createComponents();
                periodicSaveThread.setActiveWizard(wizconvertor);
                break;
        }

        // Adds the panel chosen above, or the one restored by a nested SetWizard call, to the
        // centre of the frame.
        frame.getContentPane().add(contents, BorderLayout.CENTER);

        // Focus and repaint make the swapped panel visible at once, because the frame is already
        // shown when screens change.
        contents.requestFocus();
        frame.setVisible(true);
        frame.invalidate();
        frame.repaint();

        // pokud na konec je treba odstartovat thread
        if (wizNumber == 303) {
            // This test reads the static wizNumber, not the number argument, so the fall-through
            // from 302 that set 303 also starts the thread. The worker is created only after the
            // export panel is in the frame and runs at minimum priority so the interface stays
            // responsive.
            thread = new ZIPThread(wizexport);
            thread.setPriority(Thread.MIN_PRIORITY);
            thread.start();
        }
        // pokud na konec je treba odstartovat thread
        if (wizNumber == 403) {
            // A new, time-stamped folder under the player's course directory is made per copy. For
            // example, with currentTimeMillis 1000 the target is user.dir, separator,
            // player/courses, separator, course1000.
            String courseDir = new StringBuffer(System.getProperty("user.dir"))
                    .append(StringUtils.separator)
                    .append(offlineDir)
                    .append(StringUtils.separator)
                    .append("course").append(System.currentTimeMillis()).toString();
            // The reference is stored in thread so that action11 can interrupt the copy on cancel.
            thread = new CopyThread(wizexport, courseDir);
            thread.setPriority(Thread.MIN_PRIORITY);
            thread.start();
        }
    }

    /**
     * action1 - pri stisku prvniho tlacitka
     */
    public static void action1() {
        // Handles the first function button. The wait cursor set here is reset after the switch,
        // and error paths use break rather than return, so they still restore the cursor.
        frame.setCursor(new Cursor(Cursor.WAIT_CURSOR));

        switch (wizNumber) {
            case 0:
                // Menu choices 1 to 6 map to the first screen of each section: 1, 100, 200, 300,
                // 400 and 500. A value with no case leaves the menu showing.
                switch (wizselect.getSelectedButton()) {
                    case 1:
                        wizNumber = 1;
                        title.sekce = getLocalize("...definice.kurzu...");
                        SetWizard(wizNumber);
                        break;
                    case 2:
                        wizNumber = 100;
                        title.sekce = getLocalize("...definice.testu...");
                        SetWizard(wizNumber);
                        break;
                    case 3:
                        wizNumber = 200;
                        title.sekce = getLocalize("...definice.podminek...");
                        SetWizard(wizNumber);
                        break;
                    case 4:
                        wizNumber = 300;
                        title.sekce = getLocalize("...export.kurzu...");
                        SetWizard(wizNumber);
                        break;
                    case 5:
                        wizNumber = 400;
                        title.sekce = getLocalize("...sprava.off.line.obsahu...");
                        SetWizard(wizNumber);
                        break;
                    case 6:
                        wizNumber = 500;
                        title.sekce = getLocalize("...konverze...");
                        SetWizard(wizNumber);
                        break;
                }
                // The title is laid out again even when no choice matched, so a changed section
                // caption shows.
                title.doLayout();
                break;
            // Resolves the manifest path for opening or creating a course, loads or creates the
            // manifest and cond.xml, records the working directory and moves to page 2. Any
            // failure shows an error and leaves screen 1 showing.
            case 1: {
                String fstr;
                // Opening needs an existing file. A name without a separator is joined to the last
                // working directory, if one is known; otherwise it stays relative to the process
                // directory.
                if (wizmanlocation.isOpenSelected() == true) {
                    fstr = wizmanlocation.getFilename();
                    // pokud dokument je asi jen filename
                    if (workingDir != null && fstr.indexOf(StringUtils.separator) == -1) {
                        fstr = workingDir + StringUtils.separator + fstr;
                    }
                    File fl = new File(fstr);
                    if (!fl.exists()) {
                        JOptionPane.showMessageDialog(frame, getLocalize("tento.soubor.neexistuje."), getLocalize("chyba."), JOptionPane.ERROR_MESSAGE);
                        break;
                    }
                    manifestFile = fstr;
                } else {
                    fstr = wizmanlocation.getFilename();
                    // Creating needs a non-empty name. The name is joined to workingDir as in the
                    // open branch, then given an .xml extension.
                    if (fstr.equals("")) {
                        JOptionPane.showMessageDialog(frame, getLocalize("musite.zadat.nejaky.soubor."), getLocalize("chyba."), JOptionPane.ERROR_MESSAGE);
                        break;
                    }
                    // pokud dokument je asi jen filename
                    if (workingDir != null && fstr.indexOf(StringUtils.separator) == -1) {
                        fstr = workingDir + StringUtils.separator + fstr;
                    }
                    // doplnit pripadne chybejici extension
                    int ext = fstr.lastIndexOf(".");
                    if (ext == -1) {
                        fstr += ".xml";
                    } else if (!fstr.substring(ext).equalsIgnoreCase(".xml")) {
                        fstr += ".xml";
                    }
                    // bez adresare se vytvori novy adresar novy_kurz
                    int tmp = fstr.lastIndexOf(StringUtils.separator);
                    // Still no separator means no working directory was known. The first free name
                    // among novy_kurz, novy_kurz1, novy_kurz2 and so on is used; for example, with
                    // novy_kurz and novy_kurz1 present, ii ends at 2.
                    if (tmp == -1) {
                        // vytvori se adresar novy_kurz[n] s podadresarem resources
                        File newDir = new File("novy_kurz");
                        int ii = 0;
                        while (newDir.exists()) {
                            newDir = new File("novy_kurz" + (++ii));
                        }
                        // Both the new folder and its resources subfolder must be created, or the
                        // step stops with an error naming the folder.
                        if (!newDir.mkdir()) {
                            JOptionPane.showMessageDialog(frame, getLocalize("adresar..novy.kurz") + (ii == 0 ? "" : ("" + ii)) + getLocalize("..nelze.vytvorit."), getLocalize("chyba."), JOptionPane.ERROR_MESSAGE);
                            break;
                        }
                        if (!new File("novy_kurz" + (ii == 0 ? "" : ("" + ii)) + StringUtils.separator + resDir).mkdir()) {
                            JOptionPane.showMessageDialog(frame, getLocalize("adresar..novy.kurz") + (ii == 0 ? "" : ("" + ii)) + StringUtils.separator + resDir + getLocalize("..nelze.vytvorit."), getLocalize("chyba."), JOptionPane.ERROR_MESSAGE);
                            break;
                        }
                        // fstr has no separator here, so the manifest is placed directly inside
                        // the new folder.
                        manifestFile = "novy_kurz" + (ii == 0 ? "" : ("" + ii)) + StringUtils.separator + fstr;
                    } else {
                        File f = new File(fstr);
                        // An existing target file is overwritten only if the user picks the first
                        // option.
                        if (f.exists()) {
                            if (JOptionPane.showOptionDialog(frame, getLocalize("tento.soubor.jiz.existuje..chcete.ho.prepsat."), getLocalize("dotaz"), JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, AnoNeOptions, AnoNeOptions[0]) != 0) {
                                break;
                            }
                        }
                        manifestFile = fstr;
                    }
                }
                try {
                    // otevrit manifest
                    if (wizmanlocation.isOpenSelected()) {
                        man = new XMLManifest(manifestFile);
                    } else {
                        man = new XMLManifest();
                    }
                    frame.setTitle(FIRST_TITLE_LABEL + "- " + man.getTitle() + LAST_TITLE_LABEL);
                } catch (MalformedXMLException e) {
                    JOptionPane.showMessageDialog(frame, e.getMessage(), getLocalize("chyba."), JOptionPane.ERROR_MESSAGE);
                    break;
                }
                // pridat manifest do kolekce v configu
                if (!IniValues.getInstance().manFiles.contains(manifestFile)) {
                    IniValues.getInstance().manFiles.add(manifestFile);
                    if (IniValues.getInstance().manFiles.size() > MAX_COMBO_SIZE) {
                        IniValues.getInstance().manFiles.remove(0);
                    }
                }
                // zjistit pracovni adresar, pripadne vytvorit podadresar resources
                int tmp = manifestFile.lastIndexOf(StringUtils.separator);
                // workingDir is the part before the last separator, e.g. "dir/a.xml" gives "dir".
                // A path with no separator uses user.dir.
                if (tmp < 0) {
                    workingDir = System.getProperty("user.dir");
                } else {
                    workingDir = manifestFile.substring(0, manifestFile.lastIndexOf(StringUtils.separator));
                }
                // A relative path is joined to user.dir, so "novy_kurz" becomes user.dir plus
                // separator plus "novy_kurz".
                if (!new File(workingDir).isAbsolute()) {
                    workingDir = System.getProperty("user.dir") + StringUtils.separator + workingDir;
                }
                // mkdirs also creates missing parents. The folder is ensured for both opened and
                // new courses.
                File resDir = new File(workingDir, "resources");
                if (!resDir.exists() || !resDir.isDirectory()) {
                    resDir.mkdirs();
                }
                // otevrit XMLCondition, pokud cond.xml existuje
                try {
                    // Conditions come from cond.xml beside the manifest when it exists; otherwise
                    // a blank document is used, to be written on save.
                    if (new File(workingDir + StringUtils.separator + condFile).exists()) {
                        cond = new XMLCondition(workingDir + StringUtils.separator + condFile);
                    } else {
                        cond = new XMLCondition();
                    }
                } catch (MalformedXMLException e) {
                    JOptionPane.showMessageDialog(frame, e.getMessage(), getLocalize("chyba."), JOptionPane.ERROR_MESSAGE);
                    break;
                }
                wizNumber = 2;
                SetWizard(wizNumber);
                break;
            }
            // On pages 3 to 8 the first button saves the current page and jumps to page 2; on page
            // 2 this button is disabled.
            case 3:
                wizauthor.saveData();
                wizNumber = 2;
                SetWizard(wizNumber);
                break;
            case 4:
                // WrongInputException from the page's own validation keeps the user on the page
                // with the message; the same holds for page 8.
                try {
                    wizformat.saveData();
                    wizNumber = 2;
                    SetWizard(wizNumber);
                } catch (WrongInputException wie) {
                    JOptionPane.showMessageDialog(frame, wie.getMessage(), getLocalize("chyba."), JOptionPane.ERROR_MESSAGE);
                }
                break;
            case 6:
                wizkeywords.saveData();
                wizNumber = 2;
                SetWizard(wizNumber);
                break;
            case 5:
                wizparams.saveData();
                wizNumber = 2;
                SetWizard(wizNumber);
                break;
            case 7:
                wizcopyrights.saveData();
                wizNumber = 2;
                SetWizard(wizNumber);
                break;
            case 8:
                try {
                    wizresources.saveData();
                    wizNumber = 2;
                    SetWizard(wizNumber);
                } catch (WrongInputException wie) {
                    JOptionPane.showMessageDialog(frame, wie.getMessage(), getLocalize("chyba."), JOptionPane.ERROR_MESSAGE);
                }
                break;
            // Opens a manifest for offline content through a file chooser that starts in the
            // working directory, or in user.dir before any file has been chosen. Cancelling the
            // chooser leaves screen 400 unchanged.
            case 400: {
                JFileChooserCZ fc = new JFileChooserCZ();
                fc.setCurrentDirectory(workingDir == null ? new File(System.getProperty("user.dir")) : new File(workingDir));
                fc.addChoosableFileFilter(new ExtensionsFileFilter(getLocalize("kurz"), new String[] {"xml"}));
                int returnVal = fc.showOpenDialog(frame);
                if (returnVal == JFileChooser.APPROVE_OPTION) {
                    // zjistit pracovni adresar
                    manifestFile = fc.getSelectedFile().getPath();
                    int tmp = manifestFile.lastIndexOf(StringUtils.separator);
                    if (tmp < 0) {
                        workingDir = System.getProperty("user.dir");
                    } else {
                        workingDir = manifestFile.substring(0, manifestFile.lastIndexOf(StringUtils.separator));
                    }
                    try {
                        // otevrit manifest
                        man = new XMLManifest(manifestFile);
                        frame.setTitle(FIRST_TITLE_LABEL + "- " + man.getTitle() + LAST_TITLE_LABEL);
                    } catch (MalformedXMLException e) {
                        JOptionPane.showMessageDialog(frame, e.getMessage(), getLocalize("chyba."), JOptionPane.ERROR_MESSAGE);
                        break;
                    }
                    // 400 + 1 moves to the overview screen 401.
                    wizNumber++;
                    SetWizard(wizNumber);
                }
                break;
            }
            // Resolves the test path much as screen 1 resolves the manifest path. For a bare name
            // it creates no folder, and the working directory it derives is not made absolute.
            case 100: {
                String testfstr;
                if (wiztestlocation.isOpenSelected() == true) {
                    testfstr = wiztestlocation.getFilename();
                    // pokud dokument je asi jen filename
                    if (workingDir != null && testfstr.indexOf(StringUtils.separator) == -1) {
                        testfstr = workingDir + StringUtils.separator + testfstr;
                    }
                    File fl = new File(testfstr);
                    if (!fl.exists()) {
                        JOptionPane.showMessageDialog(frame, getLocalize("tento.soubor.neexistuje."), getLocalize("chyba."), JOptionPane.ERROR_MESSAGE);
                        break;
                    }
                    testFile = testfstr;
                } else {
                    testfstr = wiztestlocation.getFilename();
                    if (testfstr.equals("")) {
                        JOptionPane.showMessageDialog(frame, getLocalize("musite.vybrat.nejaky.soubor."), getLocalize("chyba."), JOptionPane.ERROR_MESSAGE);
                        break;
                    }
                    if (workingDir != null && testfstr.indexOf(StringUtils.separator) == -1) {
                        testfstr = workingDir + StringUtils.separator + testfstr;
                    }
                    // doplnit pripadne extension
                    int ext = testfstr.lastIndexOf(".");
                    if (ext == -1) {
                        testfstr += ".xml";
                    } else if (!testfstr.substring(ext).equalsIgnoreCase(".xml")) {
                        testfstr += ".xml";
                    }
                    // pokud soubor existuje, pak se vyda jedno varovani
                    File f = new File(testfstr);
                    // An existing target needs overwrite confirmation; declining leaves screen 100
                    // showing.
                    if (f.exists()) {
                        if (JOptionPane.showOptionDialog(frame, getLocalize("tento.soubor.jiz.existuje..chcete.ho.prepsat."), getLocalize("soubor.existuje"), JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, AnoNeOptions, AnoNeOptions[0]) != 0) {
                            break;
                        }
                    }
                    testFile = testfstr;
                }
                // otevrit, tzn. inicializovat objekt XMLTest
                try {
                    // An opened test is parsed; a new one starts from a blank XMLTest and gets the
                    // document's title in the window caption.
                    if (wiztestlocation.isOpenSelected()) {
                        test = new XMLTest(testFile);
                    } else {
                        test = new XMLTest();
                    }
                    frame.setTitle(FIRST_TITLE_LABEL + "- " + test.getTestTitle() + LAST_TITLE_LABEL);
                } catch (MalformedXMLException e) {
                    JOptionPane.showMessageDialog(frame, e.getMessage(), getLocalize("chyba."), JOptionPane.ERROR_MESSAGE);
                    break;
                }
                // pridat test do kolekce v configu
                if (!IniValues.getInstance().testFiles.contains(testFile)) {
                    IniValues.getInstance().testFiles.add(testFile);
                    if (IniValues.getInstance().testFiles.size() > MAX_COMBO_SIZE) {
                        IniValues.getInstance().testFiles.remove(0);
                    }
                }
                // zjistit pracovni adresar
                int tmp = testFile.lastIndexOf(StringUtils.separator);
                // The working directory follows the test file, so a later bare name resolves next
                // to it.
                if (tmp < 0) {
                    workingDir = System.getProperty("user.dir");
                } else {
                    workingDir = testFile.substring(0, testFile.lastIndexOf(StringUtils.separator));
                }
                wizNumber = 101;
                SetWizard(wizNumber);
                break;
            }
            // Loads a manifest, every test it lists and cond.xml for condition editing; a failure
            // at any stage shows an error and stays on screen 200.
            case 200: {
                try {
                    // Both getManifestFile and the manifest constructor sit in this try. An
                    // IOException from them is reported as a missing course definition file.
                    manifestFile = wizcondfiles.getManifestFile();
                    // pokud dokument je asi jen filename
                    if (workingDir != null && manifestFile.indexOf(StringUtils.separator) == -1) {
                        manifestFile = workingDir + StringUtils.separator + manifestFile;
                    }
                    // otevrit manifest
                    man = new XMLManifest(manifestFile);
                    frame.setTitle(FIRST_TITLE_LABEL + "- " + man.getTitle() + LAST_TITLE_LABEL);
                } catch (IOException ioe) {
                    JOptionPane.showMessageDialog(frame, getLocalize("soubor.s.definici.kurzu.neexistuje."), getLocalize("chyba."), JOptionPane.ERROR_MESSAGE);
                    break;
                } catch (MalformedXMLException e) {
                    JOptionPane.showMessageDialog(frame, e.getMessage(), getLocalize("chyba."), JOptionPane.ERROR_MESSAGE);
                    break;
                }
                // zjistit pracovni adresar
                int tmp = manifestFile.lastIndexOf(StringUtils.separator);
                if (tmp < 0) {
                    workingDir = System.getProperty("user.dir");
                } else {
                    workingDir = manifestFile.substring(0, manifestFile.lastIndexOf(StringUtils.separator));
                }
                try {
                    // inicializovat objekty XMLTest
                    testFiles = man.getTestFiles();
                    tests = new XMLTest[testFiles.length];
                    for (int i = 0; i < testFiles.length; i++) {
                        tests[i] = new XMLTest(workingDir + StringUtils.separator + testFiles[i]);
                    }
                } catch (MalformedXMLException e) {
                    JOptionPane.showMessageDialog(frame, e.getMessage(), getLocalize("chyba."), JOptionPane.ERROR_MESSAGE);
                    break;
                }
                // pridat manifest do kolekce v configu
                if (!IniValues.getInstance().manFiles.contains(manifestFile)) {
                    IniValues.getInstance().manFiles.add(manifestFile);
                    if (IniValues.getInstance().manFiles.size() > MAX_COMBO_SIZE) {
                        IniValues.getInstance().manFiles.remove(0);
                    }
                }
                // inicializovat objekt XMLCondition, pokud existuje cond.xml
                try {
                    // As on screen 1, an absent cond.xml gives a blank conditions document.
                    File f = new File(workingDir + StringUtils.separator + condFile);
                    if (f.exists()) {
                        cond = new XMLCondition(workingDir + StringUtils.separator + condFile);
                    } else {
                        cond = new XMLCondition();
                    }
                } catch (MalformedXMLException e) {
                    JOptionPane.showMessageDialog(frame, e.getMessage(), getLocalize("chyba."), JOptionPane.ERROR_MESSAGE);
                    break;
                }
                wizNumber = 201;
                SetWizard(wizNumber);
                break;
            }
            // Validates the export source and target, records both in the recent lists and moves
            // to the overview screen 301.
            case 300: {
                // kontrola, zda zdrojovy manifest existuje
                if (new File(wizexportpath.getSourceFilename()).exists()) {
                    manifestFile = wizexportpath.getSourceFilename();
                } else {
                    JOptionPane.showMessageDialog(frame, getLocalize("soubor.s.definici.kurzu.neexistuje."), getLocalize("chyba."), JOptionPane.ERROR_MESSAGE);
                    break;
                }
                try {
                    // otevrit manifest
                    man = new XMLManifest(manifestFile);
                    frame.setTitle(FIRST_TITLE_LABEL + "- " + man.getTitle() + LAST_TITLE_LABEL);
                } catch (MalformedXMLException e) {
                    JOptionPane.showMessageDialog(frame, e.getMessage(), getLocalize("chyba."), JOptionPane.ERROR_MESSAGE);
                    break;
                }
                // zjistit pracovni adresar
                int tmp = manifestFile.lastIndexOf(StringUtils.separator);
                if (tmp < 0) {
                    workingDir = System.getProperty("user.dir");
                } else {
                    workingDir = manifestFile.substring(0, manifestFile.lastIndexOf(StringUtils.separator));
                }
                // An empty target name stops here with an error, after the manifest has already
                // been loaded.
                if (wizexportpath.getTargetFilename().length() == 0) {
                    JOptionPane.showMessageDialog(frame, getLocalize("musite.vybrat.zip.soubor..ndo.ktereho.bude.kurz.vy"), getLocalize("chyba."), JOptionPane.ERROR_MESSAGE);
                    break;
                }
                exportFile = wizexportpath.getTargetFilename();
                // kompletovat extension
                if (!exportFile.endsWith(".zip") && !exportFile.endsWith(".ZIP")) {
                    exportFile += ".zip";
                }
                // zjistit, zdali tento soubor jiz neexistuje, pokud ano pokladat zda jej prepsat
                File f;
                // A target with no separator is looked up in the working directory for the
                // overwrite check. exportFile itself keeps the name as typed.
                if (exportFile.indexOf(StringUtils.separator) > -1) {
                    f = new File(exportFile);
                } else {
                    f = new File(workingDir + StringUtils.separator + exportFile);
                }
                if (f.exists()) {
                    if (JOptionPane.showOptionDialog(frame, getLocalize("tento.soubor.jiz.existuje..chcete.ho.prepsat."), getLocalize("dotaz"), JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, AnoNeOptions, AnoNeOptions[0]) != 0) {
                        break;
                    }
                }
                // pridat manifest do kolekce v configu
                if (!IniValues.getInstance().manFiles.contains(manifestFile)) {
                    IniValues.getInstance().manFiles.add(manifestFile);
                    if (IniValues.getInstance().manFiles.size() > MAX_COMBO_SIZE) {
                        IniValues.getInstance().manFiles.remove(0);
                    }
                }
                // pridat exportedFile do kolekce v configu
                if (!IniValues.getInstance().zipFiles.contains(exportFile)) {
                    IniValues.getInstance().zipFiles.add(exportFile);
                    if (IniValues.getInstance().zipFiles.size() > MAX_COMBO_SIZE) {
                        IniValues.getInstance().zipFiles.remove(0);
                    }
                }
                wizNumber = 301;
                SetWizard(wizNumber);
                break;
            }
            case 301:
                // je-li to demo, pak zkontrolovat pocet vybranych polozek
                if (man.isDemo()) {
                    int itemsCount = wizexportoverview.itemsCount.getValue();
                    if (itemsCount <= 0 || itemsCount > wizexportoverview.resourcesCount) {
                        JOptionPane.showMessageDialog(frame, getLocalize("pocet.exportovanych.polozek.musi.byt.vetsi.nez.0.a") + wizexportoverview.resourcesCount + ").", getLocalize("chyba."), JOptionPane.ERROR_MESSAGE);
                        break;
                    }
                }

                // Screen 302 checks the files and may fall through straight into the export.
                wizNumber = 302;
                SetWizard(wizNumber);
                break;
            case 401:
                // Moves to the check on screen 402, which may fall through into the copy on 403.
                wizNumber = 402;
                SetWizard(wizNumber);
                break;
            case 500:
                // Conversion runs on the event thread under the wait cursor and stays on screen
                // 500.
                wizconvertor.convert();
                break;
        }
        frame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * action2 - pri stisku druheho tlacitka
     */
    public static void action2() {
        // Handles the previous-page button on course pages 2 to 8. Each page saves its data before
        // moving back, so edits are kept when returning.
        frame.setCursor(new Cursor(Cursor.WAIT_CURSOR));

        switch (wizNumber) {
            case 2:
                // Page 2 has no earlier page, so going back means returning to the manifest
                // picker. Page 2's edits are dropped, and only option 0 leaves.
                if (JOptionPane.showOptionDialog(frame, getLocalize("prechodem.na.predchozi.stranku.se.stornuji.vsechny"), getLocalize("dotaz"), JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, AnoNeOptions, AnoNeOptions[0]) == 0) {
                    wizNumber = 1;
                    SetWizard(wizNumber);
                }
                break;
            case 3:
                // Page 3 saves without validation and returns to page 2.
                wizauthor.saveData();
                wizNumber = 2;
                SetWizard(wizNumber);
                break;
            case 4:
                try {
                    wizformat.saveData();
                    wizNumber = 3;
                    SetWizard(wizNumber);
                } catch (WrongInputException wie) {
                    JOptionPane.showMessageDialog(frame, wie.getMessage(), getLocalize("chyba."), JOptionPane.ERROR_MESSAGE);
                }
                break;
            case 5:
                wizparams.saveData();
                // Page 4 is skipped when the manifest is Macromedia-type or
                // isNotSpecifyOtherCourse is set, matching the forward skip in action3.
                if (man.isMacromedia() || man.isNotSpecifyOtherCourse()) {
                    wizNumber = 3;
                } else {
                    wizNumber = 4;
                }
                SetWizard(wizNumber);
                break;
            case 6:
                wizkeywords.saveData();
                wizNumber = 5;
                SetWizard(wizNumber);
                break;
            case 7:
                wizcopyrights.saveData();
                wizNumber = 6;
                SetWizard(wizNumber);
                break;
            case 8:
                try {
                    // A validation error keeps page 8 showing.
                    wizresources.saveData();
                    wizNumber = 7;
                    SetWizard(wizNumber);
                } catch (WrongInputException wie) {
                    JOptionPane.showMessageDialog(frame, wie.getMessage(), getLocalize("chyba."), JOptionPane.ERROR_MESSAGE);
                }
                break;
        }

        frame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * action3 - pri stisku tretiho tlacitka
     */
    public static void action3() {
        // Handles the next-page button. Each page saves before moving on, and pages 2 and 4 stay
        // put when validation fails.
        frame.setCursor(new Cursor(Cursor.WAIT_CURSOR));

        switch (wizNumber) {
            case 2:
                try {
                    wizgeneralinfo.saveData();
                    wizNumber = 3;
                    SetWizard(wizNumber);
                } catch (WrongInputException wie) {
                    JOptionPane.showMessageDialog(frame, wie.getMessage(), getLocalize("chyba."), JOptionPane.ERROR_MESSAGE);
                }
                break;
            case 3:
                wizauthor.saveData();
                // Page 4 is left out on the same manifest conditions that action2 uses for its
                // backward skip, so the two directions agree.
                if (man.isMacromedia() || man.isNotSpecifyOtherCourse()) {
                    wizNumber = 5;
                } else {
                    wizNumber = 4;
                }
                SetWizard(wizNumber);
                break;
            case 4:
                try {
                    wizformat.saveData();
                    wizNumber = 5;
                    SetWizard(wizNumber);
                } catch (WrongInputException wie) {
                    JOptionPane.showMessageDialog(frame, wie.getMessage(), getLocalize("chyba."), JOptionPane.ERROR_MESSAGE);
                }
                break;
            case 5:
                wizparams.saveData();
                wizNumber = 6;
                SetWizard(wizNumber);
                break;
            case 6:
                wizkeywords.saveData();
                wizNumber = 7;
                SetWizard(wizNumber);
                break;
            case 7:
                wizcopyrights.saveData();
                wizNumber = 8;
                SetWizard(wizNumber);
                break;
        }
        frame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * action4 - pri stisku ctvrteho tlacitka
     */
    public static void action4() {
        // Handles the last-page button, which saves the current page and jumps to page 8;
        // validation errors from pages 2 and 4 keep the page showing.
        frame.setCursor(new Cursor(Cursor.WAIT_CURSOR));

        switch (wizNumber) {
            case 2:
                try {
                    wizgeneralinfo.saveData();
                    wizNumber = 8;
                    SetWizard(wizNumber);
                } catch (WrongInputException wie) {
                    JOptionPane.showMessageDialog(frame, wie.getMessage(), getLocalize("chyba."), JOptionPane.ERROR_MESSAGE);
                }
                break;
            case 3:
                wizauthor.saveData();
                wizNumber = 8;
                SetWizard(wizNumber);
                break;
            case 4:
                try {
                    wizformat.saveData();
                    wizNumber = 8;
                    SetWizard(wizNumber);
                } catch (WrongInputException wie) {
                    JOptionPane.showMessageDialog(frame, wie.getMessage(), getLocalize("chyba."), JOptionPane.ERROR_MESSAGE);
                }
                break;
            case 5:
                wizparams.saveData();
                wizNumber = 8;
                SetWizard(wizNumber);
                break;
            case 6:
                wizkeywords.saveData();
                wizNumber = 8;
                SetWizard(wizNumber);
                break;
            case 7:
                wizcopyrights.saveData();
                wizNumber = 8;
                SetWizard(wizNumber);
                break;
        }
        frame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * action5 - pri stisku pateho tlacitka
     */
    public static void action5() {
        // Handles the save button without leaving the screen. On page 8 the resources page is
        // saved first, so a validation error stops before anything is written.
        frame.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        switch (wizNumber) {
            case 8:
                try {
                    wizresources.saveData();
                    // After the page is saved, the catalog chosen on page 2 is added to the
                    // configuration, then the configuration, manifest and cond.xml are written in
                    // that order.
                    IniValues.getInstance().catalogs.add(wizgeneralinfo.getCatalog());
                    // ulozit konfiguraci
                    IniValues.getInstance().save();
                    man.saveDocument(manifestFile);
                    cond.saveDocument(workingDir + StringUtils.separator + condFile);
                } catch (MalformedXMLException mxe) {
                    JOptionPane.showMessageDialog(frame, mxe.getMessage(), getLocalize("chyba."), JOptionPane.ERROR_MESSAGE);
                    break;
                } catch (WrongInputException wie) {
                    JOptionPane.showMessageDialog(frame, wie.getMessage(), getLocalize("chyba."), JOptionPane.ERROR_MESSAGE);
                    break;
                }
                break;
            case 101:
                try {
                    // Saves the test. If a manifest and conditions document were loaded earlier in
                    // the session, they are written back too.
                    wiztest.saveData();
                    test.saveDocument(testFile);
                    if (man != null) {
                        man.saveDocument(manifestFile);
                    }
                    if (cond != null) {
                        // cond.xml is written beside the manifest, using the manifest's absolute
                        // parent folder rather than workingDir, which on this screen follows the
                        // test file.
                        cond.saveDocument(new File(new File(manifestFile).getAbsoluteFile().getParentFile(), condFile).getPath());
                    }
                } catch (MalformedXMLException mxe) {
                    JOptionPane.showMessageDialog(frame, mxe.getMessage(), getLocalize("chyba."), JOptionPane.ERROR_MESSAGE);
                    break;
                } catch (WrongInputException wie) {
                    JOptionPane.showMessageDialog(frame, wie.getMessage(), getLocalize("chyba."), JOptionPane.ERROR_MESSAGE);
                    break;
                }
                break;
            case 201:
                try {
                    // Writes the conditions page into the documents, then saves the manifest and
                    // cond.xml.
                    wizconditions.saveData();
                    man.saveDocument(manifestFile);
                    cond.saveDocument(workingDir + StringUtils.separator + condFile);
                } catch (MalformedXMLException e) {
                    JOptionPane.showMessageDialog(frame, e.getMessage(), getLocalize("chyba."), JOptionPane.ERROR_MESSAGE);
                    break;
                }
                break;
        }
        frame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * action6 - pri stisku sesteho tlacitka
     */
    public static void action6() {
        // Handles save-and-return. Pages 8 and 101 return to the menu only after a successful save
        // and otherwise stay with the error shown.
        frame.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        switch (wizNumber) {
            case 8:
                try {
                    wizresources.saveData();
                    IniValues.getInstance().catalogs.add(wizgeneralinfo.getCatalog());
                    // ulozit konfiguraci
                    IniValues.getInstance().save();
                    man.saveDocument(manifestFile);
                    cond.saveDocument(workingDir + StringUtils.separator + condFile);
                    wizNumber = 0;
                    SetWizard(wizNumber);
                } catch (MalformedXMLException mxe) {
                    JOptionPane.showMessageDialog(frame, mxe.getMessage(), getLocalize("chyba."), JOptionPane.ERROR_MESSAGE);
                    break;
                } catch (WrongInputException wie) {
                    JOptionPane.showMessageDialog(frame, wie.getMessage(), getLocalize("chyba."), JOptionPane.ERROR_MESSAGE);
                    break;
                }
                break;
            case 101:
                try {
                    wiztest.saveData();
                    test.saveDocument(testFile);
                    wizNumber = 0;
                    SetWizard(wizNumber);
                } catch (MalformedXMLException mxe) {
                    JOptionPane.showMessageDialog(frame, mxe.getMessage(), getLocalize("chyba."), JOptionPane.ERROR_MESSAGE);
                    break;
                } catch (WrongInputException wie) {
                    JOptionPane.showMessageDialog(frame, wie.getMessage(), getLocalize("chyba."), JOptionPane.ERROR_MESSAGE);
                    break;
                }
                break;
            case 201:
                try {
                    // Unlike the other cases, screen 201 returns to the menu after the save
                    // attempt whether or not it succeeded; any error is shown first.
                    wizconditions.saveData();
                    man.saveDocument(manifestFile);
                    cond.saveDocument(workingDir + StringUtils.separator + condFile);
                } catch (MalformedXMLException e) {
                    JOptionPane.showMessageDialog(frame, e.getMessage(), getLocalize("chyba."), JOptionPane.ERROR_MESSAGE);
                }
                wizNumber = 0;
                SetWizard(wizNumber);
                break;
        }
        frame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * action10 - pri stisku dalsiho tlacitka
     **/
    public static void action10() {
        // Handles the help button on every screen alike and does not change the cursor.
        switch (wizNumber) {
            default:
                // otevrit helpdialog
                HelpDialog hd = null;
                try {
                    // The relative file URL is resolved against the process working directory.
                    URL url = new URL("file:./info/index.htm");
                    hd = new HelpDialog(getLocalize("napoveda.modulu.autor"), url);
                } catch (MalformedURLException e) {
                    // tato chyba asi nemuze nastat
                } catch (java.io.IOException fnfe) {
                    // If the HelpDialog constructor threw, hd is still null, so dispose is
                    // skipped.
                    JOptionPane.showMessageDialog(frame, getLocalize("nelze.otevrit.soubor...info.index.htm"), getLocalize("chyba."), JOptionPane.ERROR_MESSAGE);
                    if (hd != null) {
                        hd.dispose();
                    }
                }
        }
    }

    /**
     * action11 - pri stisku posledniho tlacitka
     **/
    public static void action11() {
        // Handles the last button, whose meaning SetWizard sets per screen: exit on the menu,
        // cancel on pickers and editors, and stop during export.
        frame.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        switch (wizNumber) {
            // Saves the configuration before exiting, as the window close handler does.
            case 0:
                // konec
                IniValues.getInstance().save();
                System.exit(0);
                break;
            // Picker, export-setup and convertor screens return to the menu without a prompt,
            // because they hold no edited document.
            case 500:
            case 1:
            case 100:
            case 400:
            case 200:
            case 300:
            case 301:
            case 302:
                // zrusit
                wizNumber = 0;
                SetWizard(wizNumber);
                break;
            // Course pages ask for confirmation before returning to the menu, because unsaved page
            // data would be lost.
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                if (JOptionPane.showOptionDialog(frame, getLocalize("opravdu.chcete.ukoncit.definici.kurzu..nkurz.jeste"), getLocalize("potvrzeni"), JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, AnoNeOptions, AnoNeOptions[0]) == 0) {
                    wizNumber = 0;
                    SetWizard(wizNumber);
                }
                break;
            case 101:
                // ukoncit bez zmen
                if (JOptionPane.showOptionDialog(frame, getLocalize("opravdu.chcete.ukoncit.definici.testu..nvsechny.ne"), getLocalize("potvrzeni"), JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, AnoNeOptions, AnoNeOptions[0]) == 0) {
                    wizNumber = 0;
                    SetWizard(wizNumber);
                }
                break;
            case 201:
                // ukoncit bez zmen
                if (JOptionPane.showOptionDialog(frame, getLocalize("opravdu.chcete.ukoncit.definici.podminek..nvsechny"), getLocalize("potvrzeni"), JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, AnoNeOptions, AnoNeOptions[0]) == 0) {
                    wizNumber = 0;
                    SetWizard(wizNumber);
                }
                break;
            case 303:
                // While a worker reference is set, cancelling interrupts it and returns to the
                // menu without asking. Without one, the user is asked first.
                if (thread != null) {
                    thread.interrupt();
                    thread = null;
                    wizNumber = 0;    // zpet na vyber
                    SetWizard(wizNumber);
                    break;
                } else {
                    if (JOptionPane.showOptionDialog(frame, getLocalize("opravdu.chcete.ukoncit.export..njeste.neni.vytvore"), getLocalize("potvrzeni"), JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, AnoNeOptions, AnoNeOptions[0]) == 0) {
                        wizNumber = 0;
                        SetWizard(wizNumber);
                    }
                }
                break;
            // The offline overview and check screens go back to offline management rather than to
            // the menu.
            case 402:
            case 401:
                wizNumber = 400;
                SetWizard(wizNumber);
                break;
            case 403:
                // Same as screen 303, but the return target is offline management (400).
                if (thread != null) {
                    thread.interrupt();
                    thread = null;
                    wizNumber = 400;    // zpet na spravu off-line obsahu
                    SetWizard(wizNumber);
                    break;
                } else {
                    if (JOptionPane.showOptionDialog(frame, getLocalize("opravdu.chcete.ukoncit.export..njeste.neni.vytvore"), getLocalize("potvrzeni"), JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, AnoNeOptions, AnoNeOptions[0]) == 0) {
                        wizNumber = 400;
                        SetWizard(wizNumber);
                    }
                }
                break;
        }
        frame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Lets other classes, such as the worker threads, set the cursor on the main frame.
     */
    public static void setCursor(Cursor cursor) {
        frame.setCursor(cursor);
    }

    
    /**
     * Looks up id in the locale stored in IniValues. If localization failed to load, every id
     * returns the same fixed fallback text.
     */
    public static String getLocalize( String id) {
        if (_localize != null) {
            return _localize.getLocalize(id, IniValues.getInstance().locale);
        }
        return "Localization string is missing / Lokalizační řetězec nebyl nalezen";
    }
    
    
} //end class Autor
