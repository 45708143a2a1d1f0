package com.ralnono.edoceo.autor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralnono.edoceo.autor.basic.Condition;
import com.ralnono.edoceo.autor.basic.Resource;
import com.ralnono.edoceo.autor.basic.ResourceChapter;
import com.ralnono.edoceo.autor.basic.ResourcePage;
import com.ralnono.edoceo.autor.basic.ResourceTest;
import com.ralnono.edoceo.autor.basic.TestQuestion;
import com.ralnono.edoceo.autor.basic.TestResponse;
import com.ralnono.edoceo.autor.basic.TestSection;
import com.ralnono.edoceo.autor.config.IniValues;
import com.ralnono.edoceo.autor.config.Language;
import com.ralnono.edoceo.autor.swing.JTextFieldE;
import com.ralnono.edoceo.autor.visual.test.VTResponseFIB;
import com.ralnono.edoceo.autor.wizard.WizTest;
import com.ralnono.edoceo.autor.xml.XMLCondition;
import com.ralnono.edoceo.autor.xml.XMLIniFile;
import com.ralnono.edoceo.autor.xml.XMLManifest;
import com.ralnono.edoceo.autor.xml.XMLTest;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.w3c.dom.Document;

/**
 * The jobs of the authoring tool, driven through its wizard pages in the running program
 * (needs a display: xvfb-run). The methods run in name order and build on each other: step1 creates
 * the course in target/autortest that the later jobs use. The settings are a copy of
 * config/autor_ini.xml in target/autortest with a backup period of one minute.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AutorJobsTest {

    private static final String DIR = "target/autortest";
    /** absolute, as the file chooser gives it */
    private static final String MANIFEST = new File(DIR, "kurz1/kurz.xml").getAbsolutePath();
    private static final String TITLE = "Safety at work";

    @BeforeClass
    public static void start() throws Exception {
        delete(new File(DIR));
        new File(DIR).mkdirs();
        String ini = new String(Files.readAllBytes(Paths.get("config/autor_ini.xml")), StandardCharsets.UTF_8);
        Files.write(Paths.get(DIR, "autor_ini.xml"), ini.replaceAll("<Save_period>\\d+", "<Save_period>1").getBytes(StandardCharsets.UTF_8));
        IniValues.getInstance(DIR + "/autor_ini.xml");
        edt(() -> Autor.main(new String[0]));
    }

    /** a new course with general info, author and format; a wrong study time is refused. */
    @Test
    public void step1_newCourseWithGeneralInfo() throws Exception {
        openCourse("Create a new course");
        edt(() -> {
            field(0).setText(TITLE);
            field(2).setText("1:75");
            get(JTextArea.class, 0).setText("How to work safely");
        });
        assertEquals("The expected study time must be written as hours:minutes.", act(Autor::action3, "OK"));
        edt(() -> field(2).setText("1:30"));
        act(Autor::action3, null);
        edt(() -> field(0).setText("Jan Novak"));        // author
        act(Autor::action3, null);
        edt(() -> get(JList.class, 0).setSelectedIndex(0)); // format HTML
        for (int page = 4; page < 8; page++) act(Autor::action3, null);
        // the new course starts with an introduction page, which needs its file
        JTree tree = Autor.wizresources.getTree();
        select(tree, node(tree, "Introduction"));
        edt(() -> field(1).setText("resources/intro.html"));
        act(Autor::action5, null);

        XMLManifest man = new XMLManifest(MANIFEST);
        assertEquals(TITLE, man.getTitle());
        assertEquals("1:30", man.getTypicalLearningTime());
        assertEquals("HTML", man.getSourceTypes()[0]);
        assertTrue(new File(DIR, "kurz1/resources/intro.html").isFile());
        // the settings are saved too, and read back with their languages
        assertEquals("en", ((Language) new XMLIniFile(DIR + "/autor_ini.xml").getLanguages().get(0)).code);
        // new settings have no backup period and take 5 minutes
        assertEquals(IniValues.DEFAULT_SAVE_PERIOD, new XMLIniFile().getSavePeriod());
        // the copyright page's source descriptions are read back from where they are saved
        man.setSourceDescription(new String[] { "Safety handbook" });
        man.saveDocument(MANIFEST);
        assertEquals("Safety handbook", new XMLManifest(MANIFEST).getSourceDescription()[0]);
        toMenu();
    }

    /** the table of contents gets a chapter with a page and a test, and is saved. */
    @Test
    public void step2_tableOfContents() throws Exception {
        openCourse("Open an existing course");
        act(Autor::action4, null);
        JTree tree = Autor.wizresources.getTree();
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
        insert(tree, root, "insert chapter", "Basics", "resources/basics.html");
        insert(tree, node(tree, "Basics"), "insert page", "Rules", "resources/rules.html");
        insert(tree, root, "insert test", "Final test", null);
        act(Autor::action5, null);
        // the first save made test.xml with a section; shown again, the test item takes it
        select(tree, node(tree, "Basics"));
        select(tree, node(tree, "Final test"));
        act(Autor::action5, null);

        Resource[] res = new XMLManifest(MANIFEST).getResources();
        assertEquals(3, res.length);
        assertEquals("/resources/intro.html", res[0].href);
        ResourceChapter chapter = (ResourceChapter) res[1];
        assertEquals("Basics", chapter.title);
        assertEquals("Rules", chapter.contents[0].title);
        assertTrue(chapter.contents[0] instanceof ResourcePage);
        ResourceTest test = (ResourceTest) res[2];
        assertEquals("/test.xml", test.href);
        assertFalse(test.section.equals(""));
        assertTrue(new File(DIR, "kurz1/resources/rules.html").isFile());
        toMenu();
    }

    /** a new test with a section and questions of three types. */
    @Test
    public void step3_test() throws Exception {
        menu("Create or edit a test");
        click("Create a new test file");
        act(() -> get(JComboBox.class, 0).setSelectedItem(DIR + "/kurz1/quiz.xml"), null);
        JTree tree = Autor.wiztest.getTree();
        DefaultMutableTreeNode section = (DefaultMutableTreeNode) ((DefaultMutableTreeNode) tree.getModel().getRoot()).getChildAt(0);
        select(tree, section);
        edt(() -> {
            field(0).setText("Part 1");
            field(4).setText("20");                     // time limit
        });
        question(tree, section, TestQuestion.QUESTION_1OFN, "2 + 2 = ?");
        response(tree, section.getChildAt(0), false, "4");
        response(tree, section.getChildAt(0), false, "5");
        question(tree, section, TestQuestion.QUESTION_FIB, "The sky is ***.");
        response(tree, section.getChildAt(1), true, "blue");
        question(tree, section, TestQuestion.QUESTION_TXT, "Describe your workplace.");
        act(Autor::action5, null);

        TestSection ts = (TestSection) new XMLTest(DIR + "/kurz1/quiz.xml").getSections().get(0);
        assertEquals("Part 1", ts.title);
        assertEquals(20, ts.timelimit);
        assertEquals(3, ts.questions.size());
        int[] types = { TestQuestion.QUESTION_1OFN, TestQuestion.QUESTION_FIB, TestQuestion.QUESTION_TXT };
        for (int i = 0; i < 3; i++) assertEquals(types[i], ts.getQuestion(i).qtype);
        TestQuestion q = ts.getQuestion(0);
        assertEquals(2, q.responses.size());
        assertTrue(q.getResponse(0).right);
        assertEquals("blue", ts.getQuestion(1).getResponse(0).title);
        String xml = new String(Files.readAllBytes(Paths.get(DIR, "kurz1/quiz.xml")), StandardCharsets.UTF_8);
        assertTrue(xml.contains("type=\"1ofN\"") && xml.contains("type=\"FIB\"") && xml.contains("type=\"TXT\""));
        // a second fill-in question does not take over the first one's drop-down list
        select(tree, (DefaultMutableTreeNode) section.getChildAt(1));
        click("Offer the answer as a drop-down list");
        question(tree, section, TestQuestion.QUESTION_FIB, "Grass is ***.");
        response(tree, section.getChildAt(3), true, "green");
        // the word keeps its chosen blank when the question text is set again
        Field f = WizTest.class.getDeclaredField("responseFIB");
        f.setAccessible(true);
        VTResponseFIB fib = (VTResponseFIB) f.get(Autor.wiztest);
        edt(() -> {
            fib.setText("*** is ***.");
            get(JComboBox.class, 0).setSelectedIndex(1);
            fib.setText("*** grass is ***.");
        });
        assertEquals(1, ((TestResponse) fib.toTestItem()).word_position);
        edt(() -> fib.setText("Grass is ***."));
        act(Autor::action5, null);
        ts = (TestSection) new XMLTest(DIR + "/kurz1/quiz.xml").getSections().get(0);
        assertTrue(ts.getQuestion(1).answerasdropdownlist);
        assertFalse(ts.getQuestion(3).answerasdropdownlist);
        act(Autor::action11, "Yes");
        // saved again: blanks whose answers are all wrong get no best answer, and a flash
        // question keeps its plugin page
        XMLTest file = new XMLTest(DIR + "/kurz1/quiz.xml");
        Vector sections = file.getSections();
        ts = (TestSection) sections.get(0);
        for (int i = 1; i < 4; i += 2) {
            ts.getQuestion(i).getResponse(0).right = false;
            ts.getQuestion(i).getResponse(0).word_position = 0;
        }
        q = ts.getQuestion(0);
        q.multiMedia = "movie.swf";
        q.mmPluginSpace = "http://localhost/flash";
        file.setSections(sections);
        file.saveDocument(DIR + "/kurz1/quiz.xml");
        assertFalse(new String(Files.readAllBytes(Paths.get(DIR, "kurz1/quiz.xml")), StandardCharsets.UTF_8).contains("thebest"));
        ts = (TestSection) new XMLTest(DIR + "/kurz1/quiz.xml").getSections().get(0);
        assertEquals("http://localhost/flash", ts.getQuestion(0).mmPluginSpace);
    }

    /** the page "Rules" may be read only after the introduction. */
    @Test
    public void step4_condition() throws Exception {
        menu("Course conditions");
        act(Autor::action1, null);
        JTree tree = get(JTree.class, 0);
        select(tree, node(tree, "Rules"));
        edt(() -> get(JComboBox.class, 0).setSelectedItem("Page"));
        edt(() -> get(JComboBox.class, 1).setSelectedIndex(0));
        act(Autor::action5, null);

        Vector conds = new XMLCondition(DIR + "/kurz1/cond.xml").getConditions();
        assertEquals(1, conds.size());
        Condition c = (Condition) conds.get(0);
        assertEquals(Condition.PAGE, c.typ);
        assertEquals("ITEM0", c.resID);
        assertEquals("First you must read the page 'Introduction'.", c.feedback);
        ResourceChapter chapter = (ResourceChapter) new XMLManifest(MANIFEST).getResources()[1];
        assertEquals(c.ident, chapter.contents[0].condition);
        act(Autor::action11, "Yes");
    }

    /** the course is checked and packed into a zip for the web application's import. */
    @Test
    public void step5_export() throws Exception {
        menu("Export a course");
        edt(() -> get(JComboBox.class, 1).setSelectedItem(DIR + "/kurz1.zip"));
        act(Autor::action1, null);
        act(Autor::action1, null);
        Autor.thread.join(30000);
        List<String> names = new ArrayList<>();
        try (ZipFile zip = new ZipFile(DIR + "/kurz1.zip")) {
            for (ZipEntry e : Collections.list(zip.entries())) names.add(e.getName());
        }
        assertTrue(names.toString(), names.containsAll(Arrays.asList("kurz.xml", "cond.xml", "test.xml", "resources/intro.html", "resources/rules.html")));
        act(Autor::action11, null);
    }

    /** the course is copied into the player's folder, listed by the player and removed. */
    @Test
    public void step6_offline() throws Exception {
        menu("Offline versions");
        File courses = new File("player/courses");
        List<String> before = Arrays.asList(courses.list());
        act(() -> button("Add").doClick(), new File(MANIFEST).getAbsolutePath());
        act(Autor::action1, null);
        Autor.thread.join(30000);
        List<String> copies = new ArrayList<>(Arrays.asList(courses.list()));
        copies.removeAll(before);
        assertEquals(1, copies.size());
        File copy = new File(courses, copies.get(0));
        assertTrue(new File(copy, "kurz.xml").isFile() && new File(copy, "resources/rules.html").isFile());
        act(Autor::action11, null);
        // the page lists what the player reads: title, date and (not shown) the course folder
        JTable table = get(JTable.class, 0);
        int row = -1;
        for (int i = 0; i < table.getRowCount(); i++) if (copy.getName().equals(table.getModel().getValueAt(i, 2))) row = i;
        assertTrue("course not listed by the player", row >= 0);
        assertEquals(TITLE, table.getValueAt(row, 0));
        final int r = row;
        edt(() -> table.setRowSelectionInterval(r, r));
        act(() -> button("Remove").doClick(), "Yes");
        assertFalse(copy.exists());
        act(Autor::action11, null);
    }

    /** the manifest goes to LRN and back. */
    @Test
    public void step7_lrn() throws Exception {
        menu("Conversion to/from LRN");
        edt(() -> { field(0).setText(MANIFEST); field(1).setText(DIR + "/lrn/kurz.xml"); });
        assertEquals("The conversion went well.", act(Autor::action1, "OK"));
        // a bare target name goes next to the source, whose folder is not copied into itself
        edt(() -> field(1).setText("kurz_lrn.xml"));
        assertEquals("The conversion went well.", act(Autor::action1, "OK"));
        assertTrue(new File(DIR, "kurz1/kurz_lrn.xml").isFile());
        assertFalse(new File(DIR, "kurz1/0kurz.xml").exists());
        click("Microsoft LRN => eDoceo");
        edt(() -> { field(0).setText(DIR + "/lrn/kurz.xml"); field(1).setText(DIR + "/back/kurz.xml"); });
        assertEquals("The conversion went well.", act(Autor::action1, "OK"));

        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setNamespaceAware(true);
        Document lrn = dbf.newDocumentBuilder().parse(new File(DIR, "lrn/kurz.xml"));
        assertEquals("http://www.imsproject.org/xsd/imscp_rootv1p1p2", lrn.getDocumentElement().getNamespaceURI());
        assertEquals(4, lrn.getElementsByTagNameNS("*", "item").getLength());
        XMLManifest back = new XMLManifest(DIR + "/back/kurz.xml");
        assertEquals(TITLE, back.getTitle());
        Resource[] res = back.getResources();
        assertEquals("Rules", ((ResourceChapter) res[1]).contents[0].title);
        assertEquals("/resources/rules.html", ((ResourceChapter) res[1]).contents[0].href);
        assertEquals(((ResourceTest) new XMLManifest(MANIFEST).getResources()[2]).section, ((ResourceTest) res[2]).section);
        act(Autor::action11, null);
    }

    /** while the course is open, its backup copy appears next to it, and goes when it closes. */
    @Test
    public void step8_periodicBackup() throws Exception {
        openCourse("Open an existing course");
        File backup = new File(DIR, "kurz1/~tmp_kurz.xml");
        for (int i = 0; i < 140 && !backup.exists(); i++) Thread.sleep(500);
        assertTrue(backup.exists());
        assertEquals(TITLE, new XMLManifest(backup.getPath()).getTitle());
        toMenu();
        assertFalse(backup.exists());
    }

    // ------------------------------------------------------------------ wizard driving

    /** Course menu, create or open MANIFEST, then the general info page. */
    private static void openCourse(String choice) throws Exception {
        menu("Create or edit a course");
        click(choice);
        // the combo runs the page's action as Enter does
        act(() -> get(JComboBox.class, 0).setSelectedItem(MANIFEST), null);
    }

    private static void toMenu() throws Exception {
        act(Autor::action11, "Yes");
    }

    /** Adds an item to the resource tree as its popup menu does and fills its heading and file. */
    private static void insert(JTree tree, DefaultMutableTreeNode parent, String command, String title, String href) throws Exception {
        act(() -> Autor.wizresources.handleAction(new ActionEvent(tree, 0, command), parent), null);
        edt(() -> {
            field(0).setText(title);
            if (href != null) field(1).setText(href);
        });
    }

    /** Adds a question of a type (index of the type list) to a section. */
    private static void question(JTree tree, DefaultMutableTreeNode section, int type, String text) throws Exception {
        act(() -> Autor.wiztest.handleAction(new ActionEvent(tree, 0, "insert question"), section), null);
        act(() -> get(JComboBox.class, 0).setSelectedIndex(type), null);
        edt(() -> get(JTextArea.class, 0).setText(text));
    }

    /** Adds a response to a question (a word of a fill-in one); the first one is marked right. */
    private static void response(JTree tree, TreeNode question, boolean word, String text) throws Exception {
        DefaultMutableTreeNode q = (DefaultMutableTreeNode) question;
        act(() -> Autor.wiztest.handleAction(new ActionEvent(tree, 0, "insert response"), q), null);
        select(tree, (DefaultMutableTreeNode) q.getLastChild());
        act(() -> {
            (word ? field(0) : get(JTextArea.class, 0)).setText(text);
            if (q.getChildCount() == 1) get(JCheckBox.class, 0).doClick();
        }, null);
    }

    private static void select(JTree tree, DefaultMutableTreeNode node) throws Exception {
        act(() -> tree.setSelectionPath(new TreePath(node.getPath())), null);
    }

    /** The tree node whose label ends with text. */
    private static DefaultMutableTreeNode node(JTree tree, String text) {
        Enumeration e = ((DefaultMutableTreeNode) tree.getModel().getRoot()).depthFirstEnumeration();
        while (e.hasMoreElements()) {
            DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
            if (String.valueOf(n.getUserObject()).endsWith(text)) return n;
        }
        throw new AssertionError("no node " + text);
    }

    /** Opens a main menu job: its icon button stands just before its label. */
    private static void menu(String label) throws Exception {
        act(() -> {
            for (JLabel l : get(JLabel.class)) {
                Container p = l.getParent();
                for (int i = 1; i < p.getComponentCount(); i++)
                    if (p.getComponent(i) == l && label.equals(l.getText())) {
                        ((AbstractButton) p.getComponent(i - 1)).doClick();
                        return;
                    }
            }
            throw new AssertionError("no menu item " + label);
        }, null);
    }

    private static void click(String text) throws Exception {
        act(() -> button(text).doClick(), null);
    }

    private static AbstractButton button(String text) {
        for (AbstractButton b : get(AbstractButton.class)) if (text.equals(b.getText())) return b;
        throw new AssertionError("no button " + text);
    }

    /** The i-th text field of the page (combo box editors are not counted). */
    private static JTextFieldE field(int i) {
        return get(JTextFieldE.class, i);
    }

    private static <T extends Component> T get(Class<T> type, int i) {
        return get(type).get(i);
    }

    /** The showing components of a type in the main window, in layout order. */
    private static <T extends Component> List<T> get(Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(Autor.frame.getContentPane(), type, found);
        return found;
    }

    private static <T extends Component> void collect(Component c, Class<T> type, List<T> found) {
        if (!c.isShowing()) return;
        if (type.isInstance(c)) found.add(type.cast(c));
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents()) collect(child, type, found);
    }

    /**
     * Runs an action on the event thread as a click would, and waits for it. A message dialog it
     * opens is answered with the button "answer" and its message returned; a file chooser gets
     * "answer" as the chosen file. Without an answer, a dialog fails the test.
     */
    private static String act(Runnable action, String answer) throws Exception {
        AtomicBoolean done = new AtomicBoolean();
        AtomicReference<Throwable> failure = new AtomicReference<>();
        SwingUtilities.invokeLater(() -> {
            try {
                action.run();
            } catch (Throwable t) {
                failure.set(t);
            } finally {
                done.set(true);
            }
        });
        String message = null;
        for (int i = 0; !done.get(); i++) {
            assertTrue("action did not end", i < 600);
            for (Window w : Window.getWindows()) {
                if (!w.isShowing() || w == Autor.frame) continue;
                List<JOptionPane> panes = new ArrayList<>();
                collect(w, JOptionPane.class, panes);
                List<JFileChooser> choosers = new ArrayList<>();
                collect(w, JFileChooser.class, choosers);
                if (panes.isEmpty() && choosers.isEmpty()) continue;
                message = panes.isEmpty() ? "file chooser" : String.valueOf(panes.get(0).getMessage());
                SwingUtilities.invokeAndWait(() -> {
                    if (!choosers.isEmpty() && answer != null) choosers.get(0).setSelectedFile(new File(answer));
                    if (!choosers.isEmpty()) choosers.get(0).approveSelection();
                    List<AbstractButton> buttons = new ArrayList<>();
                    if (!panes.isEmpty()) collect(panes.get(0), AbstractButton.class, buttons);
                    // an unexpected dialog is closed with its first button, so the program goes on
                    for (AbstractButton b : buttons) if (answer == null || answer.equals(b.getText())) { b.doClick(); break; }
                });
            }
            Thread.sleep(50);
        }
        if (failure.get() != null) throw new AssertionError(failure.get());
        assertTrue("unexpected dialog: " + message, answer != null || message == null);
        return message;
    }

    private static void edt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    private static void delete(File f) {
        File[] files = f.listFiles();
        if (files != null) for (File c : files) delete(c);
        f.delete();
    }
}
