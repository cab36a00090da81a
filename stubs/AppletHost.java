/*
 * A plain stand-in for the browser that hosts an applet; current JDKs ship none. It gives a
 * CategorizorApplet a code base and document base, starts it and shows it in a frame, and does
 * nothing else a browser does.
 *
 * Run from the repository root after a build:
 *     java -cp target/classes stubs/AppletHost.java [code-base folder, default: the current one]
 */
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.io.File;
import java.net.URL;

import javax.swing.JFrame;

public class AppletHost implements AppletStub {

    URL base;

    AppletHost(URL base) {
        this.base = base;
    }

    public boolean isActive() {
        return true;
    }

    public URL getDocumentBase() {
        return base;
    }

    public URL getCodeBase() {
        return base;
    }

    public String getParameter(String name) {
        return null;
    }

    public AppletContext getAppletContext() {
        return null;
    }

    public void appletResize(int width, int height) {
    }

    public static void main(String[] args) throws Exception {
        File folder = new File(args.length > 0 ? args[0] : ".").getCanonicalFile();
        CategorizorApplet applet = new CategorizorApplet();
        applet.setStub(new AppletHost(folder.toURI().toURL()));
        applet.init();
        applet.start();
        JFrame frame = new JFrame("Categorizor");
        frame.getContentPane().add(applet);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setSize(1024, 768);
        frame.setVisible(true);
    }
}
