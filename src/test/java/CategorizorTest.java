/*
 * Starts the desktop program once for the whole class through main and checks three things: its
 * tabs, the eight combo boxes filled from the shipped targets/ folder, and the rule by which both
 * panels' models pick picture files from a folder. The frame stays open across the tests and is
 * disposed at the end, so the tests share one instance and its settings.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.MediaTracker;
import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CategorizorTest {

    static Categorizor app;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void start() {
        Categorizor.main(new String[0]);
        app = Categorizor.sharedInstance();
    }

    @AfterClass
    public static void close() {
        // Dispose sends no window-closing event, so EXIT_ON_CLOSE does not end the test's JVM.
        SwingUtilities.getWindowAncestor(app).dispose();
    }

    @Test
    public void startShowsThreeTabsAndEightComboBoxesOfTheShippedPictures() {
        assertTrue(app.isShowing());
        assertEquals(3, app.tabbedPane.getTabCount());
        assertEquals("Category A", app.tabbedPane.getTitleAt(0));
        assertEquals("Category B", app.tabbedPane.getTitleAt(1));
        assertEquals("Do Experiment", app.tabbedPane.getTitleAt(2));
        JComboBox boxes[] = {app.targetsPanel.custom1, app.targetsPanel.custom2, app.targetsPanel.custom3,
            app.targetsPanel.custom4, app.distractorsPanel.custom1, app.distractorsPanel.custom2,
            app.distractorsPanel.custom3, app.distractorsPanel.custom4};
        Set shipped = new HashSet(Arrays.asList(new File("targets").list()));
        assertEquals(8, shipped.size());
        for (int i = 0; i < 8; i++) {
            // Box i starts on item i, so each of the eight exemplars opens on a different entry.
            assertEquals(i, boxes[i].getSelectedIndex());
            Set titles = new HashSet();
            for (int k = 0; k < boxes[i].getItemCount(); k++) {
                Hashtable entry = (Hashtable) boxes[i].getItemAt(k);
                titles.add(entry.get("title"));
                assertEquals(MediaTracker.COMPLETE, ((ImageIcon) entry.get("image")).getImageLoadStatus());
            }
            // Compared as sets, so this checks that every box lists the shipped names and nothing
            // else, not their order.
            assertEquals(shipped, titles);
        }
    }

    @Test
    public void bothPanelsListOnlyPicturesOfTheFolder() throws Exception {
        // Empty files, so only names decide: gif, jpg and jpeg are kept whatever their case, png
        // and txt are not, and neither are names beginning with a dot.
        String names[] = {"a.gif", "B.JPG", "c.Jpeg", "d.png", "notes.txt", ".hidden.gif", "._e.jpg"};
        for (int i = 0; i < names.length; i++) {
            folder.newFile(names[i]);
        }
        // A folder whose name ends in .gif must be left out too.
        folder.newFolder("sub.gif");
        Set expected = new HashSet(Arrays.asList(new String[] {"a.gif", "B.JPG", "c.Jpeg"}));
        Vector fromTargets = ((TargetsPanel.CCBModel) app.targetsPanel.custom1.getModel()).getFiles(folder.getRoot());
        Vector fromDistractors = ((DistractorsPanel.CCBModel) app.distractorsPanel.custom1.getModel()).getFiles(folder.getRoot());
        assertEquals(expected, namesOf(fromTargets));
        assertEquals(expected, namesOf(fromDistractors));
    }

    static Set namesOf(Vector files) {
        Set names = new HashSet();
        for (int i = 0; i < files.size(); i++) {
            names.add(((File) files.elementAt(i)).getName());
        }
        return names;
    }
}
