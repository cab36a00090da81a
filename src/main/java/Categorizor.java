import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;

/**
 * The main panel of the categorization experiment. It holds the settings that the Category A,
 * Category B and Do Experiment tabs share, and starts the program on the desktop.
 */
public class Categorizor extends JPanel {

    static Categorizor sharedInstance;

    static EmptyBorder emptyBorder5 = new EmptyBorder(5, 5, 5, 5);
    static Dimension hpad10 = new Dimension(10, 1);
    static Dimension hpad20 = new Dimension(20, 1);
    Font boldFont = new Font("Dialog", Font.BOLD, 12);

    // Filled by the panels, in the order they are built: Category A, Category B, Do Experiment.
    Vector checkboxes = new Vector();
    Vector labels = new Vector();
    Vector buttons = new Vector();

    // The settings of the four exemplars of each category, read by DoExperimentPanel.
    boolean drawItTargets[] = new boolean[4];
    boolean useTextTargets[] = new boolean[4];
    boolean colorizeItTargets[] = new boolean[4];
    Color colorForTargets[] = new Color[4];
    String textToUseTargets[] = new String[4];
    ImageIcon targetImages[] = new ImageIcon[4];
    boolean drawItDistractors[] = new boolean[4];
    boolean useTextDistractors[] = new boolean[4];
    boolean colorizeItDistractors[] = new boolean[4];
    Color colorForDistractors[] = new Color[4];
    String textToUseDistractors[] = new String[4];
    ImageIcon distractorImages[] = new ImageIcon[4];

    // Shared by all the checkboxes of the three tabs.
    ItemListener buttonDisplayListener = new ItemListener() {
        public void itemStateChanged(ItemEvent e) {
        }
    };

    TargetsPanel targetsPanel;
    DistractorsPanel distractorsPanel;
    DoExperimentPanel doExperimentPanel;
    JTabbedPane tabbedPane;

    public Categorizor() {
        super(new BorderLayout());
        // The panels' picture models call sharedInstance() while they are being built.
        sharedInstance = this;
        targetsPanel = new TargetsPanel(this);
        distractorsPanel = new DistractorsPanel(this);
        doExperimentPanel = new DoExperimentPanel(this);

        tabbedPane = new JTabbedPane();
        tabbedPane.addTab("Category A", targetsPanel);
        tabbedPane.addTab("Category B", distractorsPanel);
        tabbedPane.addTab("Do Experiment", doExperimentPanel);
        add(tabbedPane, BorderLayout.CENTER);
    }

    public static Categorizor sharedInstance() {
        return sharedInstance;
    }

    public boolean isApplet() {
        return false;
    }

    /**
     * The picture at path, relative to the working directory.
     */
    public ImageIcon loadImageIcon(String path, String description) {
        return new ImageIcon(path, description);
    }

    /**
     * The text of the named file, or an empty string when it can't be read.
     */
    public static String contentsOfFile(String name) {
        StringBuffer contents = new StringBuffer();
        try {
            Reader reader = new FileReader(name);
            char buffer[] = new char[1024];
            int count;
            while ((count = reader.read(buffer)) != -1) {
                contents.append(buffer, 0, count);
            }
            reader.close();
        } catch (IOException e) {
            System.out.println("could not read " + name + ": " + e);
        }
        return contents.toString();
    }

    /**
     * A panel that lays its children out from left to right, with a lowered 3-D border when
     * threeD is true.
     */
    public static JPanel createHorizontalPanel(boolean threeD) {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        if (threeD) {
            panel.setBorder(BorderFactory.createLoweredBevelBorder());
        }
        return panel;
    }

    public static void main(String[] args) {
        JFrame frame = new JFrame("Categorizor");
        frame.getContentPane().add(new Categorizor());
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        // pack() would make the frame wider than a screen because of the Do Experiment tab.
        frame.setSize(1024, 768);
        frame.setVisible(true);
    }
}
