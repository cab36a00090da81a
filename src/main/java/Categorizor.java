import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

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
            readExemplarSettings();
        }
    };

    TargetsPanel targetsPanel;
    DistractorsPanel distractorsPanel;
    DoExperimentPanel doExperimentPanel;
    JTabbedPane tabbedPane;

    // The applet this instance runs in, or null for the desktop start.
    JApplet applet;

    public Categorizor(JApplet applet) {
        super(new BorderLayout());
        this.applet = applet;
        // The panels' picture models call sharedInstance() while they are being built.
        sharedInstance = this;
        targetsPanel = new TargetsPanel(this);
        distractorsPanel = new DistractorsPanel(this);
        doExperimentPanel = new DoExperimentPanel(this);

        tabbedPane = new JTabbedPane();
        tabbedPane.addTab("Category A", targetsPanel);
        tabbedPane.addTab("Category B", distractorsPanel);
        tabbedPane.addTab("Do Experiment", doExperimentPanel);
        // Colours, pictures and words change with no checkbox event, so they are read again
        // whenever the experiment's tab comes up.
        tabbedPane.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                if (tabbedPane.getSelectedComponent() == doExperimentPanel) {
                    readExemplarSettings();
                }
            }
        });
        add(tabbedPane, BorderLayout.CENTER);
    }

    /**
     * Reads the controls of the eight exemplars into the arrays that DoExperimentPanel reads.
     */
    void readExemplarSettings() {
        readCategory(0, new JComboBox[] {targetsPanel.custom1, targetsPanel.custom2, targetsPanel.custom3, targetsPanel.custom4},
            new JTextField[] {targetsPanel.t1text, targetsPanel.t2text, targetsPanel.t3text, targetsPanel.t4text},
            drawItTargets, colorizeItTargets, useTextTargets, colorForTargets, textToUseTargets, targetImages);
        readCategory(4, new JComboBox[] {distractorsPanel.custom1, distractorsPanel.custom2, distractorsPanel.custom3, distractorsPanel.custom4},
            new JTextField[] {distractorsPanel.t1text, distractorsPanel.t2text, distractorsPanel.t3text, distractorsPanel.t4text},
            drawItDistractors, colorizeItDistractors, useTextDistractors, colorForDistractors, textToUseDistractors, distractorImages);
    }

    /**
     * Reads four exemplars, the first of which is exemplar number first among the shared
     * checkboxes (three each: display, colorize, use text) and labels (one each).
     */
    void readCategory(int first, JComboBox pictures[], JTextField words[], boolean drawIt[], boolean colorizeIt[],
            boolean useText[], Color colorFor[], String textToUse[], ImageIcon images[]) {
        for (int i = 0; i < 4; i++) {
            int exemplar = first + i;
            drawIt[i] = ((JCheckBox) checkboxes.elementAt(3 * exemplar)).isSelected();
            colorizeIt[i] = ((JCheckBox) checkboxes.elementAt(3 * exemplar + 1)).isSelected();
            useText[i] = ((JCheckBox) checkboxes.elementAt(3 * exemplar + 2)).isSelected();
            colorFor[i] = ((JLabel) labels.elementAt(exemplar)).getBackground();
            textToUse[i] = words[i].getText();
            // A new icon over the picture, so the experiment tints its own copy and the combo box
            // keeps the untinted one.
            Hashtable picture = (Hashtable) pictures[i].getSelectedItem();
            images[i] = new ImageIcon(((ImageIcon) picture.get("image")).getImage());
        }
    }

    public static Categorizor sharedInstance() {
        return sharedInstance;
    }

    public boolean isApplet() {
        return applet != null;
    }

    /**
     * The URL of name, relative to the applet's code base, or to the working directory for the
     * desktop start.
     */
    URL urlFor(String name) throws MalformedURLException {
        if (isApplet()) {
            return new URL(applet.getCodeBase(), name);
        }
        return new File(name).toURI().toURL();
    }

    public ImageIcon loadImageIcon(String path, String description) {
        try {
            return new ImageIcon(urlFor(path), description);
        } catch (MalformedURLException e) {
            System.out.println("could not name the picture " + path + ": " + e);
            return null;
        }
    }

    /**
     * The text of the named file, or an empty string when it can't be read.
     */
    public static String contentsOfFile(String name) {
        StringBuffer contents = new StringBuffer();
        try {
            Reader reader = new InputStreamReader(sharedInstance.urlFor(name).openStream());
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
        frame.getContentPane().add(new Categorizor(null));
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        // pack() would make the frame wider than a screen because of the Do Experiment tab.
        frame.setSize(1024, 768);
        frame.setVisible(true);
    }
}
