/*
 * Builds the settings panel for four Category A exemplars, laid out as two rows of two titled
 * boxes above a closing instruction label. Each box holds a display checkbox and a picture combo
 * box, which has its own CCBModel and is drawn by a TCRend. It also holds a colorize checkbox, a
 * BVSLabel whose background holds the colorize color, a button that changes that color through a
 * color chooser, and a use-text checkbox with a text field. As they are built, all twelve
 * checkboxes get the owner's buttonDisplayListener and are appended, with the color labels and
 * buttons, to the owner's checkboxes, labels and buttons vectors. Each CCBModel reads its picture
 * list from targets.txt as an applet or from the targets folder otherwise, loads and shrinks every
 * picture, and builds combo entries lazily as title and icon maps.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class TargetsPanel extends JPanel {

    /**
     * Owning frame; supplies the shared item listener, the bold font, and the checkboxes, labels
     * and buttons vectors that the constructor appends to.
     */
    Categorizor swing;
    /**
     * The picture selectors are custom1 to custom4, one per exemplar, and each one gets its own
     * CCBModel instance.
     */
    JComboBox<Object> cb, cb1, custom1, custom2, custom3, custom4, treeComboBox;
    DefaultListModel<Object> model = new DefaultListModel<>();
    JPanel tp1, tp2, tp3, tp4;
    JCheckBox t1button, t2button, t3button, t4button;
    JCheckBox t1cbutton, t2cbutton, t3cbutton, t4cbutton;
    /**
     * Shared by all four models: each CCBModel constructor overwrites it with its own list size,
     * and every model's getSize returns it.
     */
    int numberOfImages;
    /**
     * Word for exemplar 1 when its use-text box t1cbuttont is checked, as the tooltip states;
     * t2text to t4text serve exemplars 2 to 4 the same way.
     */
    JTextField t1text = new JTextField(30);
    JCheckBox t1cbuttont;
    JTextField t2text = new JTextField(30);
    JCheckBox t2cbuttont;
    JTextField t3text = new JTextField(30);
    JCheckBox t3cbuttont;
    JTextField t4text = new JTextField(30);
    JCheckBox t4cbuttont;
    /**
     * One color swatch per exemplar; its background color is what the matching Change Color button
     * opens the chooser with and replaces.
     */
    BVSLabel label1, label2, label3, label4;
    JLabel lastLabel;
    /**
     * Set after the first picture that fails to load is reported; since all four models share it,
     * at most one bad-file dialog appears per panel.
     */
    boolean BadFileWarnedOnce = false;
    boolean WarnedOnce = false;
    int label99;

    /**
     * Builds the panel from top to bottom and registers each control with swing as it goes. It
     * runs four CCBModel constructors, so it can show dialogs or end the program if the pictures
     * cannot be found.
     */
    public TargetsPanel(Categorizor swing) {
        this.swing = swing;

        // The vertical BoxLayout stacks, in order: a spacer, the exemplar 1 and 2 row, a spacer,
        // the exemplar 3 and 4 row, a taller spacer and the instruction row.
        this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        this.setBorder(Categorizor.emptyBorder5);

        this.add(Box.createRigidArea(new Dimension(1, 10)));

        // next row

        JPanel ph2 = new JPanel(false);
        // Each row panel lines its two exemplar boxes up side by side along the X axis.
        ph2.setLayout(new BoxLayout(ph2, BoxLayout.X_AXIS));
        this.add(ph2);

        // exemplar1 

        tp1 = new JPanel();
        // Unlimited width lets the row stretch the box sideways, while the 250-pixel cap stops it
        // from growing taller; the other three boxes use the same limits.
        tp1.setMaximumSize(new Dimension(Short.MAX_VALUE, 250));
        tp1.setBorder(BorderFactory.createTitledBorder("Exemplar 1"));
        tp1.setLayout(new BoxLayout(tp1, BoxLayout.Y_AXIS));

        tp1.add(Box.createRigidArea(new Dimension(3, 1)));

        // display exemplar 1
        t1button = new JCheckBox("Display Exemplar 1", true);
        t1button.setToolTipText("When checked, this exemplar picture is one that may be displayed on Category A trials");
        // setSelected runs before addItemListener, so the shared listener gets no event for this
        // starting state; every checkbox below follows the same order.
        t1button.setSelected(true);
        t1button.addItemListener(swing.buttonDisplayListener);
        // Checkboxes are appended as display, colorize and use-text for exemplar 1, then the same
        // three for exemplar 2, and so on. Exemplar k's box j (0 to 2) therefore sits 3*(k-1)+j
        // places after whatever the vector held before; for example, exemplar 3's colorize box is
        // at offset 3*2+1 = 7.
        swing.checkboxes.addElement(t1button);
        tp1.add(t1button);
        tp1.add(Box.createRigidArea(Categorizor.hpad10));

        // the image picture combo box (custom model)
        custom1 = new JComboBox<>(new CCBModel());
        // Each combo box gets its own renderer instance, built with a reference to that combo box.
        custom1.setRenderer(new TCRend(custom1));
        // setSelectedIndex fetches the entry through the model's getElementAt and makes it the
        // selection. custom2 to custom4 start at 1, 2 and 3, so each model must report at least
        // four pictures, or JComboBox rejects the index.
        custom1.setSelectedIndex(0);
        // The popup shows three rows at a time and scrolls for the rest of the pictures.
        custom1.setMaximumRowCount(3);
        custom1.getAccessibleContext().setAccessibleName("Exemplar 1");
        custom1.setToolTipText("Click and hold on this list to select a picture to show from the scrollable list");
        custom1.getAccessibleContext().setAccessibleDescription("Sample custom ComboBox with icons in them, one of which changes when selected");
        tp1.add(custom1);

        // optional colorize exemplar 1
        JPanel pt1a = Categorizor.createHorizontalPanel(false);

        t1cbutton = new JCheckBox("Colorize it", true);
        t1cbutton.setToolTipText("When checked, this will colorize the picture using the color of the text to the right");
        // Although the constructor was passed true, this call leaves the colorize box unchecked at
        // start; the use-text box below is treated the same way.
        t1cbutton.setSelected(false);
        t1cbutton.addItemListener(swing.buttonDisplayListener);
        swing.checkboxes.addElement(t1cbutton);
        pt1a.add(t1cbutton);

        label1 = new BVSLabel("CurrentColor");
        label1.setToolTipText("This is the color that will be used to colorize the picture if the checkbox to the left is checked");
        label1.setVerticalTextPosition(SwingConstants.BOTTOM);
        label1.setHorizontalAlignment(SwingConstants.CENTER);
        label1.setHorizontalTextPosition(SwingConstants.CENTER);
        pt1a.add(label1);
        label1.setFont(swing.boldFont);
        // Gray text on yellow; label2 to label4 start on red, blue and green, so each exemplar
        // begins with a different colorize color.
        label1.setForeground(Color.gray);
        label1.setBackground(Color.yellow);
        // A JLabel is transparent by default, so without this its background color would not be
        // painted and the swatch would show nothing.
        label1.setOpaque(true);
        swing.labels.addElement(label1);

        pt1a.add(Box.createRigidArea(Categorizor.hpad10));
        final JButton b1 = new JButton("Change Color");
        b1.setToolTipText("Click this button to change the color of the picture if the colorize option is on");
        b1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The modal chooser opens on the swatch's current color and returns null when
                // cancelled, which leaves the swatch unchanged.
                Color newColor = JColorChooser.showDialog(TargetsPanel.this, "Color Chooser", label1.getBackground());
                if (newColor != null) {
                    label1.setBackground(newColor);
                }
            }
        });
        // b1 to b4 are appended to swing.buttons in exemplar order; each one changes its swatch
        // here in its own listener.
        swing.buttons.addElement(b1);
        pt1a.add(b1);
        pt1a.add(Box.createRigidArea(Categorizor.hpad10));

        tp1.add(Box.createRigidArea(Categorizor.hpad10));

        // use text
        JPanel pt1b = Categorizor.createHorizontalPanel(false);

        t1cbuttont = new JCheckBox("Use Text Instead: ", true);
        t1cbuttont.setToolTipText("When checked, this will use the text to the right (colorized if necessary)");
        t1cbuttont.setSelected(false);
        t1cbuttont.addItemListener(swing.buttonDisplayListener);
        swing.checkboxes.addElement(t1cbuttont);
        pt1b.add(t1cbuttont);
        t1text.setVisible(true);
        t1text.setEditable(true);
        // The field starts holding a single space rather than a word.
        t1text.setText(" ");
        t1text.setToolTipText("This word will be used instead of a picture if the option to the left is checked");
        // Caps the field at 100 by 75 pixels so the horizontal row cannot stretch it across the
        // whole box.
        t1text.setMaximumSize(new Dimension(100, 75));
        pt1b.add(t1text);

        tp1.add(pt1a);
        tp1.add(Box.createRigidArea(Categorizor.hpad20));
        tp1.add(pt1b);
        ph2.add(tp1);

        // exemplar 2

        tp2 = new JPanel();
        tp2.setMaximumSize(new Dimension(Short.MAX_VALUE, 250));
        tp2.setBorder(BorderFactory.createTitledBorder("Exemplar 2"));
        tp2.setLayout(new BoxLayout(tp2, BoxLayout.Y_AXIS));

        tp2.add(Box.createRigidArea(new Dimension(3, 1)));

        t2button = new JCheckBox("Display Exemplar 2", true);
        t2button.setToolTipText("When checked, this exemplar picture is one that may be displayed on Category A trials");
        t2button.setSelected(true);
        t2button.addItemListener(swing.buttonDisplayListener);
        swing.checkboxes.addElement(t2button);
        tp2.add(t2button);
        tp2.add(Box.createRigidArea(Categorizor.hpad10));

        custom2 = new JComboBox<>(new CCBModel());
        custom2.setRenderer(new TCRend(custom2));
        custom2.setSelectedIndex(1);
        custom2.setMaximumRowCount(3);
        custom2.setToolTipText("Click and hold on this list to select a picture to show from the scrollable list");
        custom2.getAccessibleContext().setAccessibleName("Exemplar 2");
        custom2.getAccessibleContext().setAccessibleDescription("Sample custom ComboBox with icons in them, one of which changes when selected");
        tp2.add(custom2);

        // optional colorize exemplar 2
        JPanel pt2a = Categorizor.createHorizontalPanel(false);

        t2cbutton = new JCheckBox("Colorize it", true);
        t2cbutton.setToolTipText("When checked, this will colorize the picture using the color of the text to the right");
        t2cbutton.setSelected(false);
        t2cbutton.addItemListener(swing.buttonDisplayListener);
        swing.checkboxes.addElement(t2cbutton);
        pt2a.add(t2cbutton);

        label2 = new BVSLabel("CurrentColor");
        label2.setToolTipText("This is the color that will be used to colorize the picture if the checkbox to the left is checked");
        label2.setVerticalTextPosition(SwingConstants.BOTTOM);
        label2.setHorizontalAlignment(SwingConstants.CENTER);
        label2.setHorizontalTextPosition(SwingConstants.CENTER);
        pt2a.add(label2);
        label2.setFont(swing.boldFont);
        label2.setForeground(Color.gray);
        label2.setBackground(Color.red);
        label2.setOpaque(true);
        swing.labels.addElement(label2);

        pt2a.add(Box.createRigidArea(Categorizor.hpad10));
        final JButton b2 = new JButton("Change Color");
        b2.setToolTipText("Click this button to change the color of the picture if the colorize option is on");
        b2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Color newColor = JColorChooser.showDialog(TargetsPanel.this, "Color Chooser", label2.getBackground());
                if (newColor != null) {
                    label2.setBackground(newColor);
                }
            }
        });
        swing.buttons.addElement(b2);
        pt2a.add(Box.createRigidArea(Categorizor.hpad10));

        tp2.add(Box.createRigidArea(Categorizor.hpad10));

        // UseText Instead exemplar 2
        JPanel pt2b = Categorizor.createHorizontalPanel(false);

        t2cbuttont = new JCheckBox("Use Text Instead: ", true);
        t2cbuttont.setToolTipText("When checked, this will use the text to the right (colorized if necessary)");
        t2cbuttont.setSelected(false);
        t2cbuttont.addItemListener(swing.buttonDisplayListener);
        swing.checkboxes.addElement(t2cbuttont);
        pt2b.add(t2cbuttont);
        t2text.setVisible(true);
        t2text.setEditable(true);
        t2text.setText(" ");
        t2text.setToolTipText("This word will be used instead of a picture if the option to the left is checked");
        t2text.setMaximumSize(new Dimension(100, 75));
        pt2b.add(t2text);

        pt2a.add(b2);
        pt2a.add(Box.createRigidArea(Categorizor.hpad10));
        tp2.add(pt2a);
        tp2.add(Box.createRigidArea(Categorizor.hpad20));
        tp2.add(pt2b);

        ph2.add(tp2);

        // second row

        this.add(Box.createRigidArea(new Dimension(1, 10)));

        JPanel ph3 = new JPanel(false);
        ph3.setLayout(new BoxLayout(ph3, BoxLayout.X_AXIS));
        this.add(ph3);

        // exemplar 3

        tp3 = new JPanel();
        tp3.setMaximumSize(new Dimension(Short.MAX_VALUE, 250));
        tp3.setBorder(BorderFactory.createTitledBorder("Exemplar 3"));
        tp3.setLayout(new BoxLayout(tp3, BoxLayout.Y_AXIS));

        tp3.add(Box.createRigidArea(new Dimension(3, 1)));

        t3button = new JCheckBox("Display Exemplar 3", true);
        t3button.setToolTipText("When checked, this exemplar picture is one that may be displayed on Category A trials");
        t3button.setSelected(true);
        t3button.addItemListener(swing.buttonDisplayListener);
        swing.checkboxes.addElement(t3button);
        tp3.add(t3button);
        tp3.add(Box.createRigidArea(Categorizor.hpad10));

        custom3 = new JComboBox<>(new CCBModel());
        custom3.setRenderer(new TCRend(custom3));
        custom3.setSelectedIndex(2);
        custom3.setMaximumRowCount(3);
        custom3.setToolTipText("Click and hold on this list to select a picture to show from the scrollable list");
        custom3.getAccessibleContext().setAccessibleName("Exemplar 3");
        custom3.getAccessibleContext().setAccessibleDescription("Sample custom ComboBox with icons in them, one of which changes when selected");
        tp3.add(custom3);

        // optional colorize exemplar 3
        JPanel pt3a = Categorizor.createHorizontalPanel(false);

        t3cbutton = new JCheckBox("Colorize it", true);
        t3cbutton.setToolTipText("When checked, this will colorize the picture using the color of the text to the right");
        t3cbutton.setSelected(false);
        t3cbutton.addItemListener(swing.buttonDisplayListener);
        swing.checkboxes.addElement(t3cbutton);
        pt3a.add(t3cbutton);

        label3 = new BVSLabel("CurrentColor");
        label3.setToolTipText("This is the color that will be used to colorize the picture if the checkbox to the left is checked");
        label3.setVerticalTextPosition(SwingConstants.BOTTOM);
        label3.setHorizontalAlignment(SwingConstants.CENTER);
        label3.setHorizontalTextPosition(SwingConstants.CENTER);
        pt3a.add(label3);
        label3.setFont(swing.boldFont);
        label3.setForeground(Color.gray);
        label3.setBackground(Color.blue);
        label3.setOpaque(true);
        swing.labels.addElement(label3);

        pt3a.add(Box.createRigidArea(Categorizor.hpad10));
        final JButton b3 = new JButton("Change Color");
        b3.setToolTipText("Click this button to change the color of the picture if the colorize option is on");
        b3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Color newColor = JColorChooser.showDialog(TargetsPanel.this, "Color Chooser", label3.getBackground());
                if (newColor != null) {
                    label3.setBackground(newColor);
                }
            }
        });
        swing.buttons.addElement(b3);
        pt3a.add(Box.createRigidArea(Categorizor.hpad10));

        tp3.add(Box.createRigidArea(Categorizor.hpad10));

        // UseText
        JPanel pt3b = Categorizor.createHorizontalPanel(false);

        t3cbuttont = new JCheckBox("Use Text Instead: ", true);
        t3cbuttont.setToolTipText("When checked, this will use the text to the right (colorized if necessary)");
        t3cbuttont.setSelected(false);
        t3cbuttont.addItemListener(swing.buttonDisplayListener);
        swing.checkboxes.addElement(t3cbuttont);
        pt3b.add(t3cbuttont);
        t3text.setVisible(true);
        t3text.setEditable(true);
        t3text.setText(" ");
        t3text.setToolTipText("This word will be used instead of a picture if the option to the left is checked");
        t3text.setMaximumSize(new Dimension(100, 75));
        pt3b.add(t3text);

        pt3a.add(b3);
        pt3a.add(Box.createRigidArea(Categorizor.hpad10));
        tp3.add(pt3a);
        tp3.add(Box.createRigidArea(Categorizor.hpad20));
        tp3.add(pt3b);

        ph3.add(tp3);

        // exemplar 4

        tp4 = new JPanel();
        tp4.setMaximumSize(new Dimension(Short.MAX_VALUE, 250));
        tp4.setBorder(BorderFactory.createTitledBorder("Exemplar 4"));
        tp4.setLayout(new BoxLayout(tp4, BoxLayout.Y_AXIS));

        tp4.add(Box.createRigidArea(new Dimension(3, 1)));

        t4button = new JCheckBox("Display Exemplar 4", true);
        t4button.setToolTipText("When checked, this exemplar picture is one that may be displayed on Category A trials");
        t4button.setSelected(true);
        t4button.addItemListener(swing.buttonDisplayListener);
        swing.checkboxes.addElement(t4button);
        tp4.add(t4button);
        tp4.add(Box.createRigidArea(Categorizor.hpad10));

        custom4 = new JComboBox<>(new CCBModel());
        custom4.setRenderer(new TCRend(custom4));
        custom4.setSelectedIndex(3);
        custom4.setMaximumRowCount(3);
        custom4.setToolTipText("Click and hold on this list to select a picture to show from the scrollable list");
        custom4.getAccessibleContext().setAccessibleName("Exemplar 4");
        custom4.getAccessibleContext().setAccessibleDescription("Sample custom ComboBox with icons in them, one of which changes when selected");
        tp4.add(custom4);

        JPanel pt4a = Categorizor.createHorizontalPanel(false);

        t4cbutton = new JCheckBox("Colorize it", true);
        t4cbutton.setToolTipText("When checked, this will colorize the picture using the color of the text to the right");
        t4cbutton.setSelected(false);
        t4cbutton.addItemListener(swing.buttonDisplayListener);
        swing.checkboxes.addElement(t4cbutton);
        pt4a.add(t4cbutton);

        label4 = new BVSLabel("CurrentColor");
        label4.setToolTipText("This is the color that will be used to colorize the picture if the checkbox to the left is checked");
        label4.setVerticalTextPosition(SwingConstants.BOTTOM);
        label4.setHorizontalAlignment(SwingConstants.CENTER);
        label4.setHorizontalTextPosition(SwingConstants.CENTER);
        pt4a.add(label4);
        label4.setFont(swing.boldFont);
        label4.setForeground(Color.gray);
        label4.setOpaque(true);
        label4.setBackground(Color.green);
        swing.labels.addElement(label4);

        pt4a.add(Box.createRigidArea(Categorizor.hpad10));
        final JButton b4 = new JButton("Change Color");
        b4.setToolTipText("Click this button to change the color of the picture if the colorize option is on");
        b4.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Color newColor = JColorChooser.showDialog(TargetsPanel.this, "Color Chooser", label4.getBackground());
                if (newColor != null) {
                    label4.setBackground(newColor);
                }
            }
        });
        swing.buttons.addElement(b4);
        pt4a.add(Box.createRigidArea(Categorizor.hpad10));

        tp4.add(Box.createRigidArea(Categorizor.hpad10));

        // UseText
        JPanel pt4b = Categorizor.createHorizontalPanel(false);

        t4cbuttont = new JCheckBox("Use Text Instead: ", true);
        t4cbuttont.setToolTipText("When checked, this will use the text to the right (colorized if necessary)");
        t4cbuttont.setSelected(false);
        t4cbuttont.addItemListener(swing.buttonDisplayListener);
        swing.checkboxes.addElement(t4cbuttont);
        pt4b.add(t4cbuttont);
        t4text.setVisible(true);
        t4text.setEditable(true);
        t4text.setText(" ");
        t4text.setToolTipText("This word will be used instead of a picture if the option to the left is checked");
        t4text.setMaximumSize(new Dimension(100, 75));
        pt4b.add(t4text);

        pt4a.add(b4);
        pt4a.add(Box.createRigidArea(Categorizor.hpad10));
        tp4.add(pt4a);
        tp4.add(Box.createRigidArea(Categorizor.hpad20));
        tp4.add(pt4b);

        ph3.add(tp4);

        // last row

        this.add(Box.createRigidArea(new Dimension(1, 20)));

        JPanel ph4 = new JPanel(false);
        ph4.setLayout(new BoxLayout(ph4, BoxLayout.X_AXIS));
        // Sits alone in the bottom row and points the user to the Category B tab as the next step.
        lastLabel = new JLabel("Set up your Category A items here, then click the 'Category B' tab above to continue");
        lastLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
        ph4.add(lastLabel);
        this.add(ph4);

    }

    // combobox picture combo model
    class CCBModel extends AbstractListModel implements ComboBoxModel {

        /**
         * Selected entry map as last passed to setSelectedItem; null until the first selection is
         * made.
         */
        Object current;
        /**
         * images and images_down hold two separately loaded copies of each picture at the same
         * size. TCRend shows images in normal rows and images_down in the selected row.
         */
        ImageIcon[] images;
        ImageIcon[] images_down;
        /**
         * One entry map per picture, created on first request by getElementAt and reused
         * afterwards.
         */
        Hashtable cache[];
        /**
         * Picture names: StringBuffers in applet mode, File objects from the targets folder
         * otherwise. Later code casts each element using the same isApplet test.
         */
        Vector lst;

        /**
         * Fills lst, checks it, loads and scales each picture, then sizes the cache.
         * numberOfImages must be set before the arrays are made, because their lengths come from
         * it.
         */
        public CCBModel() {
            lst = new Vector();

            String targetstring;
            // In applet mode the list comes from the text of targets.txt, one picture name per
            // line, and no minimum count is enforced.
            if (Categorizor.sharedInstance().isApplet()) {
                targetstring = Categorizor.contentsOfFile("targets.txt");
                StringBuffer targetstring2 = new StringBuffer();
                // Each newline ends one entry, and so does the end of the text. Tabs and carriage
                // returns are dropped, so files with CRLF line endings give the same names. An
                // empty line becomes an empty entry. Entries are stored as StringBuffers and
                // turned into text by string concatenation and toString.
                for (int i = 0; i < targetstring.length(); i++) {
                    if (targetstring.charAt(i) == '\n') {
                        lst.addElement(targetstring2);
                        targetstring2 = new StringBuffer();
                    } else if (targetstring.charAt(i) != '\t' & targetstring.charAt(i) != '\r') {
                        targetstring2.append(targetstring.charAt(i));
                    }
                }
                // A trailing newline leaves the buffer empty at this point, so it adds no extra
                // empty entry at the end.
                if (targetstring2.length() > 0) {
                    lst.addElement(targetstring2);
                }
            } // isapplet
            else { // not applet
                // A relative path, so it resolves against the program's working directory rather
                // than the jar's location.
                File rootFile = new File("targets");
                try {
                    // When the folder is missing, File.list returns null and getFiles fails with a
                    // NullPointerException; the catch turns that, or any other failure, into a
                    // dialog followed by exit.
                    lst = getFiles(rootFile);
                } catch (Exception e) {
                    JOptionPane.showMessageDialog(swing, "I couldn't find the targets folder, which has to be in the same location as the Categorizor.jar file.\nOne problem might be that windows has run your program from a compressed .zip file. Drag the Categorizor.jar and targets folder to another location.\nIf that doesn't work, please download the targets.zip file and unzip it before running the program. It will now quit.");
                    // Ends the whole program with status 0 once the user closes the dialog.
                    System.exit(0);
                }
                // The folder must yield at least 8 matching pictures; fewer ends the program after
                // the dialog.
                if (lst.size() < 8) {
                    JOptionPane.showMessageDialog(swing, "There must be at least 8 images in the targets folder in order to run. Create a folder called targets and put at least two images in it. \nIf you already have a targets folder in the same location as the Categorizor.jar file, make sure that there isn't a targets folder inside the targets folder. \nIf there is, move the images up one directory.");
                    System.exit(0);
                }
            } // not applet
            // Written to the panel field that every model's getSize returns, including models
            // built earlier.
            numberOfImages = lst.size();

            images = new ImageIcon[numberOfImages];
            images_down = new ImageIcon[numberOfImages];
            for (int i = 0; i < numberOfImages; i++) {
                if (Categorizor.sharedInstance().isApplet()) {
                    // The StringBuffer's text is joined to the targets/ prefix; the same path is
                    // loaded by two separate calls, one for each array.
                    images[i] = Categorizor.sharedInstance().loadImageIcon("targets/" + lst.elementAt(i), "blue profile of robot");
                    images_down[i] = Categorizor.sharedInstance().loadImageIcon("targets/" + lst.elementAt(i), "blue profile of robot");
                } else {
                    // Only the file name is kept, so the picture is always loaded as targets/ plus
                    // that name.
                    images[i] = Categorizor.sharedInstance().loadImageIcon("targets/" + ((File) lst.elementAt(i)).getName(), "blue profile of robot");
                    images_down[i] = Categorizor.sharedInstance().loadImageIcon("targets/" + ((File) lst.elementAt(i)).getName(), "blue profile of robot");
                    // Only the first copy's status is checked, and only outside applet mode; after
                    // the dialog the loop goes on and the icon stays in both arrays.
                    if (images[i].getImageLoadStatus() != MediaTracker.COMPLETE & !BadFileWarnedOnce) {
                        JOptionPane.showMessageDialog(swing, "Problems loading image " + ((File) lst.elementAt(i)).getName() + ".\nIt must have a .jpg, .jpeg or .gif extension and be a jpeg or gif file. It may be corrupt or saved in the wrong format.\nTry saving it again.");
                        BadFileWarnedOnce = true;
                    }
                }

                // The non-short-circuit | evaluates both sides. Either dimension over 100 triggers
                // scaling, and the longer side becomes 100.
                if (images[i].getIconHeight() > 100 | images[i].getIconWidth() > 100) {
                    // scale the longer side down to 100 pixels, keeping the aspect ratio, and smooth
                    Image theImage = images[i].getImage();

                    int longerSide = Math.max(images[i].getIconWidth(), images[i].getIconHeight());
                    // The double keeps the division from truncating to 0. For example, a 400x300
                    // picture gives 100.0 * 300 / 400 = 75, so it is scaled to 100x75, and a
                    // 50x200 one to 25x100.
                    int newWidth = (int) (100.0 * images[i].getIconWidth() / longerSide);
                    int newHeight = (int) (100.0 * images[i].getIconHeight() / longerSide);
                    // Both copies get the same new size, so a picture keeps its size when its row
                    // is selected. Pictures within 100 by 100, such as 80x60, skip this block and
                    // keep their size.
                    images[i].setImage(theImage.getScaledInstance(newWidth, newHeight, Image.SCALE_SMOOTH));

                    theImage = images_down[i].getImage();
                    images_down[i].setImage(theImage.getScaledInstance(newWidth, newHeight, Image.SCALE_SMOOTH));
                }

                
            } // for each image

            // Every slot starts null; getElementAt fills each one on first request.
            cache = new Hashtable[numberOfImages];

        } // end of constructor

        /**
         * Keeps root's direct entries that are not folders and end in .gif, .jpg or .jpeg in any
         * letter case. It skips names starting with a dot and paths containing a backslash
         * followed by a dot. The non-short-circuit & and | evaluate every test. Entries keep the
         * order File.list gives, which the platform does not fix. If root is not a folder or
         * cannot be read, list returns null and the loop throws a NullPointerException.
         */
        public Vector getFiles(File root) throws java.io.IOException { 
            String[] filesinlist = root.list();
            Vector temp = new Vector(); 
            for(int k=0;k<filesinlist.length;k++){
            File currentFile = new File(root,filesinlist[k]);
            if(!currentFile.isDirectory() & (
                (currentFile).toString().toLowerCase().endsWith(".gif") |
                (currentFile).toString().toLowerCase().endsWith(".jpg") |
                (currentFile).toString().toLowerCase().endsWith(".jpeg")) & 
                !((currentFile).getName().startsWith(".")) & (currentFile).toString().indexOf("\\.") <0)
                temp.addElement(currentFile);
            }
            return temp; 
        } 
        
        @Override
        public void setSelectedItem(Object anObject) {
            // Stores the choice without checking that it belongs to this model.
            current = anObject;
            // Indexes of -1 are the usual way for a combo box model to signal that the selection
            // changed rather than the list contents.
            this.fireContentsChanged(this, -1, -1);
        }

        @Override
        public Object getSelectedItem() {
            return current;
        }

        @Override
        public int getSize() {
            // Returns the shared panel field rather than lst.size(), so it reflects the model
            // constructed most recently.
            return numberOfImages;
        }

        @Override
        public Object getElementAt(int index) {

            // Returning the cached map keeps one object per picture across calls; an index outside
            // 0 to numberOfImages-1 fails on the array access.
            if (cache[index] != null) {
                return cache[index];
            } else {
                // The map's title key holds the display name, while image and Himage hold the
                // normal and selected icons that TCRend reads.
                Hashtable temp = new Hashtable();
                if (Categorizor.sharedInstance().isApplet()) {
                    temp.put("title", lst.elementAt(index).toString());
                } else {
                    temp.put("title", ((File) lst.elementAt(index)).getName());
                }
                temp.put("image", images[index]);
                temp.put("Himage", images_down[index]);
                cache[index] = temp;
                return temp;
            }
        }
    };

    // combobox renderer
    static class TCRend extends JLabel implements ListCellRenderer {

        JComboBox cb;

        public TCRend(JComboBox cb) {
            this.cb = cb;
            setOpaque(true);
        }

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            // A null value passes this cast unchanged and is handled further down.
            Hashtable entry = (Hashtable) value;

            // Under CDE/Motif, index -1 is the selected item painted inside the closed combo box,
            // and that cell is drawn transparent; list rows, and every cell under other looks and
            // feels, are opaque.
            if (UIManager.getLookAndFeel().getName().equals("CDE/Motif")) {
                if (index == -1) {
                    setOpaque(false);
                } else {
                    setOpaque(true);
                }
            } else {
                setOpaque(true);
            }

            // Before any selection is made, current is null and the cell shows no text or icon.
            if (value == null) {
                setText("");
                setIcon(null);
            } else {

                // A selected row takes the look and feel's selection colors and the Himage icon;
                // any other row takes the normal combo box colors and the image icon.
                if (isSelected) {
                    setBackground(UIManager.getColor("ComboBox.selectionBackground"));
                    setForeground(UIManager.getColor("ComboBox.selectionForeground"));
                    setIcon((ImageIcon) entry.get("Himage"));
                    setText((String) entry.get("title"));
                } else {
                    setIcon((ImageIcon) entry.get("image"));
                    setText((String) entry.get("title"));
                    setBackground(UIManager.getColor("ComboBox.background"));
                    setForeground(UIManager.getColor("ComboBox.foreground"));
                }
            }

            // The same label is reconfigured and returned for every cell, so each call has to set
            // whatever text and icon the cell shows.
            return this;
        }
    };

    /**
     * Label padded by 3 extra pixels on each side, whose preferred size is always 400x50 and
     * maximum 600x50 whatever its text.
     */
    static class TomBVSLabel extends JLabel {

        TomBVSLabel(String s) {
            super(s);
        }

        public Insets getInsets() {
            Insets curr = super.getInsets();
            curr.left += 3;
            curr.right += 3;
            curr.top += 3;
            curr.bottom += 3;
            return curr;
        }

        public float getAlignX() {
            return 0.5f;
        }

        @Override
        public Dimension getPreferredSize() {
            return new Dimension(400, 50);
        }

        @Override
        public Dimension getMaximumSize() {
            return new Dimension(600, 50);
        }

        @Override
        public void paint(Graphics g) {
            super.paint(g);
            g.setColor(Color.black);
        }
    } // TomBVSLabel

    /**
     * Color swatch label with 3 pixels of padding inside its border, a fixed 60x30 preferred and
     * 100x50 maximum size, and a black outline.
     */
    static class BVSLabel extends JLabel {

        BVSLabel(String s) {
            super(s);
        }

        // pads the insets by 3 pixels on each side
        @Override
        public Insets getInsets() {
            // The padding keeps the text clear of the outline that paint draws around the edge.
            Insets curr = super.getInsets();
            int TOMBORDERSIZE = 3;
            curr.left += TOMBORDERSIZE;
            curr.right += TOMBORDERSIZE;
            curr.top += TOMBORDERSIZE;
            curr.bottom += TOMBORDERSIZE;
            return curr;
        }

        public float getAlignX() {
            return 0f; //left justify
        }

        @Override
        public Dimension getPreferredSize() {
            // The size ignores the text, so the label never asks for more room when its text is
            // longer.
            return new Dimension(60, 30);
        }

        @Override
        public Dimension getMaximumSize() {
            return new Dimension(100, 50);
        }

        @Override
        public void paint(Graphics g) {
            super.paint(g);
            //paint BVS label borders
            g.setColor(Color.black);
            // drawRect covers width+1 by height+1 pixels, so on a 60x30 label the outline runs
            // from (1,1) to (59,29), the last pixel column and row, while column 0 and row 0 are
            // left to the label's own painting.
            g.drawRect(1, 1, getWidth() - 2, getHeight() - 2);
        }
    } // BVSLabel

    /**
     * Returns 99 for any argument, null included, without reading it.
     */
    public int testmethod(String s) {
        return 99;
    }

}
