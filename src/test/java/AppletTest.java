/*
 * Builds a code base in a temporary folder, with a targets.txt naming nine pictures and a targets/
 * folder holding them. It then starts CategorizorApplet against a stub that reports that folder,
 * and checks that four of the combo boxes list exactly those pictures in the file's order, each
 * fully loaded. The ninth picture checks that a tall image is scaled down to the lists' height.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.MediaTracker;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.net.URL;
import java.nio.file.Files;
import java.util.Hashtable;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AppletTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void appletListsThePicturesOfTargetsTxtAtItsCodeBase() throws Exception {
        // Names that the working directory's targets/ lacks, in an order of this test's own.
        // The last one is 50x200, taller than the lists' 100 pixels.
        String order[] = {"h.gif", "c.gif", "a.gif", "g.gif", "e.gif", "b.gif", "f.gif", "d.gif", "tall.gif"};
        File pictures = folder.newFolder("targets");
        FileWriter list = new FileWriter(new File(folder.getRoot(), "targets.txt"));
        for (int i = 0; i < 8; i++) {
            // Copies the eight shipped pictures under new names, so the test needs the working
            // directory's targets/ with gray1.gif to gray8.gif and shows that the lists come from
            // the code base, not from there.
            Files.copy(new File("targets/gray" + (i + 1) + ".gif").toPath(), new File(pictures, order[i]).toPath());
        }
        ImageIO.write(new BufferedImage(50, 200, BufferedImage.TYPE_INT_RGB), "gif", new File(pictures, order[8]));
        for (int i = 0; i < order.length; i++) {
            // CR LF line ends: the titles asserted below match only if the list's reader drops the
            // carriage return as well as the newline.
            list.write(order[i] + "\r\n");
        }
        list.close();
        final URL base = folder.getRoot().toURI().toURL();

        CategorizorApplet applet = new CategorizorApplet();
        applet.setStub(new AppletStub() {
            public boolean isActive() { return true; }
            public URL getDocumentBase() { return base; }
            public URL getCodeBase() { return base; }
            public String getParameter(String name) { return null; }
            public AppletContext getAppletContext() { return null; }
            public void appletResize(int width, int height) { }
        });
        // init builds the Categorizor with this applet, so its file names resolve against base.
        applet.init();

        Categorizor app = Categorizor.sharedInstance();
        assertTrue(app.isApplet());
        JComboBox boxes[] = {app.targetsPanel.custom1, app.targetsPanel.custom4, app.distractorsPanel.custom1,
            app.distractorsPanel.custom4};
        for (int b = 0; b < boxes.length; b++) {
            assertEquals(order.length, boxes[b].getItemCount());
            for (int i = 0; i < order.length; i++) {
                Hashtable entry = (Hashtable) boxes[b].getItemAt(i);
                assertEquals(order[i], entry.get("title"));
                assertEquals(MediaTracker.COMPLETE, ((ImageIcon) entry.get("image")).getImageLoadStatus());
            }
            ImageIcon tall = (ImageIcon) ((Hashtable) boxes[b].getItemAt(8)).get("image");
            // A 50x200 picture fitted to 100 pixels of height keeps its ratio: 50 * 100 / 200 = 25
            // wide.
            assertEquals(25, tall.getIconWidth());
            assertEquals(100, tall.getIconHeight());
        }
    }
}
