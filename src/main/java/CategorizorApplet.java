import javax.swing.JApplet;

/**
 * Starts the experiment as an applet. The picture list comes from targets.txt at the applet's code
 * base, and the pictures from the code base's targets/ folder.
 */
public class CategorizorApplet extends JApplet {

    public void init() {
        getContentPane().add(new Categorizor(this));
    }
}
