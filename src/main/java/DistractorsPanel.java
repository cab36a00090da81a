/*
 * Builds a setup panel with four identical exemplar sections, arranged as two horizontal rows of
 * two titled panels with an instruction line below. In each section the user can include or drop
 * the exemplar, pick a picture from an image combo box, tint it with a colour chosen through a
 * swatch label and button, or use a typed word instead. The constructor hands every checkbox,
 * swatch label and colour button to the Categorizor passed in, which also supplies the borders,
 * fonts, padding and item listener. Each combo box gets its own CCBModel, which reads the image
 * list, loads and downsizes each image, and lazily builds one Hashtable per item; TCRend draws
 * those tables. BVSLabel is the outlined colour swatch.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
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
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * Holds the controls as fields so the Categorizor and other code can read each exemplar's settings
 * through this panel after construction.
 */
public class DistractorsPanel extends JPanel {
   /**
    * Owner of the shared UI resources and registries; the constructor reads emptyBorder5, hpad10,
    * hpad20, boldFont, buttonDisplayListener and createHorizontalPanel from it and appends to its
    * checkboxes, labels and buttons lists.
    */
   Categorizor swing;
   JComboBox months;
   JComboBox days;
   JComboBox cb;
   JComboBox cb1;
   JComboBox custom1;
   JComboBox custom2;
   JComboBox custom3;
   JComboBox custom4;
   JComboBox treeComboBox;
   DefaultListModel    model = new DefaultListModel();
   BVSLabel label1;
   BVSLabel label2;
   BVSLabel label3;
   BVSLabel label4;
   JPanel tp1;
   JPanel tp2;
   JPanel tp3;
   JPanel tp4;    
   int label99;
   JCheckBox t1button;
   JCheckBox t2button;
   JCheckBox t3button;
   JCheckBox t4button;
   JCheckBox t1cbutton;
   JCheckBox t2cbutton;
   JCheckBox t3cbutton;
   JCheckBox t4cbutton;
   /**
    * Written by every CCBModel constructor and read back by CCBModel.getSize, so each newly built
    * model replaces the count left by the one before.
    */
   int numberOfImages; // number of images in combo box
   /**
    * The four text fields are created at field initialisation, so they already exist when the
    * constructor body configures them.
    */
   JTextField t1text = new JTextField(30);
   JCheckBox t1cbuttont;
   JTextField t2text =new JTextField(30);
   JCheckBox t2cbuttont;
   JTextField t3text = new JTextField(30);
   JCheckBox t3cbuttont;
   JTextField t4text =new JTextField(30);
   JCheckBox t4cbuttont;
   //
   // builds the setup panels for the four Category B exemplars
   //
    public DistractorsPanel(Categorizor swing) {
	// Must be assigned before anything else, because every later step reads borders, pads, fonts
	// or registries from swing.
	this.swing =swing;

    // A vertical BoxLayout stacks, from top to bottom: the first row of exemplars, a gap, the
    // second row, a gap and the instruction line.
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    setBorder(swing.emptyBorder5);
    add(Box.createRigidArea(new Dimension(1,10)));
    
    // First horizontal row; it holds exemplar panels 1 and 2 side by side.
    JPanel      udpanelh = new JPanel( false);
    udpanelh.setLayout(new BoxLayout(udpanelh, BoxLayout.X_AXIS));
      // First exemplar
     add(udpanelh);
     
    tp1 = new JPanel();
    // Short.MAX_VALUE lets BoxLayout widen the section to fill the row, while the 250 cap stops it
    // from growing taller.
    tp1.setMaximumSize(new Dimension(Short.MAX_VALUE, 250));
    tp1.setBorder(BorderFactory.createTitledBorder("Exemplar 1"));
    
    tp1.setLayout(new BoxLayout(tp1,BoxLayout.Y_AXIS));
    tp1.add(Box.createRigidArea(new Dimension(3, 1)));
   /////////
    t1button = new JCheckBox("Display Exemplar 1", true);
    t1button.setToolTipText("When checked, this exemplar picture is one that may be displayed on Category A trials");
    // The include checkbox starts checked, so all four exemplars are on by default.
    t1button.setSelected(true);
    // Every checkbox in this panel shares the single listener supplied by swing.
    t1button.addItemListener(swing.buttonDisplayListener);
    
        // Appended in build order, so the checkboxes list receives, for each exemplar, the include
        // box, then colorize, then use-text, with exemplar 1 first.
        swing.checkboxes.addElement(t1button);
    tp1.add(t1button);
    tp1.add(Box.createRigidArea(swing.hpad10));

    /////////______________________
    custom1 = new JComboBox(new CCBModel() );
    custom1.setRenderer(new TCRend(custom1)); // target category renderer
    // Exemplars 1 to 4 start on items 4, 5, 6 and 7, so the list needs at least eight entries;
    // JComboBox.setSelectedIndex throws IllegalArgumentException for an index outside the model's
    // range.
    custom1.setSelectedIndex(4);
    // With a 100-pixel image in each cell, three rows keep the popup short; any further items are
    // reached by scrolling.
    custom1.setMaximumRowCount(3);
    custom1.getAccessibleContext().setAccessibleName("Exemplar 1");
    custom1.setToolTipText("Click and hold on this list to select a picture to show from the scrollable list");
    custom1.getAccessibleContext().setAccessibleDescription
	("Sample custom ComboBox with icons in them, one of which changes when selected" );
     tp1.add(custom1);

    JPanel  cpanel = swing.createHorizontalPanel(false);
    t1cbutton = new JCheckBox("Colorize it", true);
    t1cbutton.setToolTipText("When checked, this will colorize the picture using the color of the text to the right");
    // Constructed checked but then cleared, so colorizing starts off.
    t1cbutton.setSelected(false);
    t1cbutton.addItemListener(swing.buttonDisplayListener);
    swing.checkboxes.addElement(t1cbutton);
    cpanel.add(t1cbutton);
    // The swatch's background colour is the value the colour button edits; its "CurrentColor" text
    // is only a caption.
    label1 = new BVSLabel("CurrentColor");
    label1.setToolTipText("This is the color that will be used to colorize the picture if the checkbox to the left is checked");
    label1.setVerticalTextPosition(SwingConstants.BOTTOM);
    label1.setHorizontalAlignment(SwingConstants.CENTER);
    label1.setHorizontalTextPosition(SwingConstants.CENTER);
    cpanel.add(label1);    
    label1.setFont(swing.boldFont);
    label1.setForeground(Color.gray);
    // Initial swatch colours are yellow, red, blue and green for exemplars 1 to 4.
    label1.setBackground(Color.yellow);
    // A JLabel paints no background unless it is opaque, so without this the swatch colour would
    // not show.
    label1.setOpaque(true);
    // Swatches join swing.labels in order, label1 first and label4 last.
    swing.labels.addElement(label1);
     cpanel.add(Box.createRigidArea(swing.hpad10));

    JButton button = new JButton("Change Color");
    button.setToolTipText("Click this button to change the color of the picture if the colorize option is on");
    button.addActionListener(new ActionListener() {
			 public void actionPerformed(ActionEvent e) {
			    //Set up the dialog that the button brings up.
			     Color newColor;
    			     // The dialog is modal and opens on the swatch's current colour, so the
    			     // handler waits here until the user closes it.
    			     newColor = JColorChooser.showDialog(
                                     DistractorsPanel.this,  // panel class
    					"Color Chooser",
                                        label1.getBackground());
			       // showDialog returns null on Cancel, so the swatch keeps its previous colour.
			       if (newColor != null) {
                                 label1.setBackground(newColor );
				 } 
			   }
		     });
     // Colour buttons join swing.buttons in exemplar order.
     swing.buttons.addElement(button);
    cpanel.add(button);
     cpanel.add(Box.createRigidArea(swing.hpad10));
    tp1.add(Box.createRigidArea(swing.hpad10));
    /////////______________________ Target Text
    JPanel t1cpanel = swing.createHorizontalPanel(false);
    t1cbuttont = new JCheckBox("Use Text Instead: ", true);
    t1cbuttont.setToolTipText("When checked, this will use the text to the right (colorized if necessary)");
    // Word mode also starts off, so the picture is what appears until this is checked.
    t1cbuttont.setSelected(false);
    t1cbuttont.addItemListener(swing.buttonDisplayListener);
    swing.checkboxes.addElement(t1cbuttont);
    t1cpanel.add(t1cbuttont);
    t1text.setVisible(true);
    t1text.setEditable(true);
    // The field starts out holding a single space rather than being empty.
    t1text.setText(" ");
    t1text.setToolTipText("This word will be used instead of a picture if the option to the left is checked");
    // Caps the field's size so the horizontal BoxLayout does not stretch it across the whole row.
    t1text.setMaximumSize(new Dimension(100, 75));
   t1cpanel.add(t1text);
    /////////______________________
    
    tp1.add(cpanel);
     tp1.add(Box.createRigidArea(swing.hpad20));
     tp1.add(t1cpanel);
    
    udpanelh.add(tp1);
    //___________________________________________________ exemplar #2
     tp2 = new JPanel();
    tp2.setMaximumSize(new Dimension(Short.MAX_VALUE, 250));
    tp2.setBorder(BorderFactory.createTitledBorder("Exemplar 2"));

    tp2.setLayout(new BoxLayout(tp2,BoxLayout.Y_AXIS));
    tp2.add(Box.createRigidArea(new Dimension(3, 1)));

    t2button = new JCheckBox("Display Exemplar 2", true);
    t2button.setToolTipText("When checked, this exemplar picture is one that may be displayed on Category A trials");
    t2button.setSelected(true);
    t2button.addItemListener(swing.buttonDisplayListener);
    swing.checkboxes.addElement(t2button);
    tp2.add(t2button);
    tp2.add(Box.createRigidArea(swing.hpad10));

    /////////______________________
    custom2 = new JComboBox(new CCBModel() );
    custom2.setRenderer(new TCRend(custom2)); // target category renderer
     custom2.setSelectedIndex(5); 
    custom2.setMaximumRowCount(3);
    custom2.setToolTipText("Click and hold on this list to select a picture to show from the scrollable list");
    custom2.getAccessibleContext().setAccessibleName("Exemplar 2");
    custom2.getAccessibleContext().setAccessibleDescription
             ("Sample custom ComboBox with icons in them, one of which changes when selected" );
     tp2.add(custom2);

    JPanel  c2panel = swing.createHorizontalPanel(false);
    t2cbutton = new JCheckBox("Colorize it", true);
    t2cbutton.setToolTipText("When checked, this will colorize the picture using the color of the text to the right");
    t2cbutton.setSelected(false);
    t2cbutton.addItemListener(swing.buttonDisplayListener);
    swing.checkboxes.addElement(t2cbutton);
    c2panel.add(t2cbutton);
    label2 = new BVSLabel("CurrentColor");
    label2.setToolTipText("This is the color that will be used to colorize the picture if the checkbox to the left is checked");
    label2.setVerticalTextPosition(SwingConstants.BOTTOM);
    label2.setHorizontalAlignment(SwingConstants.CENTER);
    label2.setHorizontalTextPosition(SwingConstants.CENTER);
    c2panel.add(label2);
    label2.setFont(swing.boldFont);
    label2.setForeground(Color.gray);
    label2.setBackground(Color.red);
    label2.setOpaque(true);
    swing.labels.addElement(label2);
    c2panel.add(Box.createRigidArea(swing.hpad10));
    JButton button1 = new JButton("Change Color");
    button1.setToolTipText("Click this button to change the color of the picture if the colorize option is on");
    button1.addActionListener(new ActionListener() {
                         public void actionPerformed(ActionEvent e) {
                            //Set up the dialog that the button brings up.
                             Color newColor;
                                     newColor = JColorChooser.showDialog(
                                                   DistractorsPanel.this,  // panel class
                                                "Color Chooser",
                                                label2.getBackground());
                               if (newColor != null) {
                                  label2.setBackground(newColor );    
                                   } 
                           }
                     });
     swing.buttons.addElement(button1);

    c2panel.add(Box.createRigidArea(swing.hpad10));
    tp2.add(Box.createRigidArea(swing.hpad10));
    /////////______________________ Target 2 Text
    JPanel t2cpanel = swing.createHorizontalPanel(false);
    t2cbuttont = new JCheckBox("Use Text Instead: ", true);
    t2cbuttont.setToolTipText("When checked, this will use the text to the right (colorized if necessary)");
    t2cbuttont.setSelected(false);
    t2cbuttont.addItemListener(swing.buttonDisplayListener);
    swing.checkboxes.addElement(t2cbuttont);
    t2cpanel.add(t2cbuttont);
    t2text.setVisible(true);
    t2text.setEditable(true);
    t2text.setText(" ");
    t2text.setToolTipText("This word will be used instead of a picture if the option to the left is checked");
    t2text.setMaximumSize(new Dimension(100, 75));
    t2cpanel.add(t2text);
    /////////______________________-----------
    c2panel.add(button1);
     c2panel.add(Box.createRigidArea(swing.hpad10));

    tp2.add(c2panel);
    tp2.add(Box.createRigidArea(swing.hpad20));
    tp2.add(t2cpanel);
    udpanelh.add(tp2);
      ////////////////// ===============================new panel of two
     add(Box.createRigidArea(new Dimension(1,10)));
     JPanel      udpanelh2 = new JPanel( false);
    udpanelh2.setLayout(new BoxLayout(udpanelh2, BoxLayout.X_AXIS));
      // Third  
     add(udpanelh2);
     
    tp3 = new JPanel();
    tp3.setMaximumSize(new Dimension(Short.MAX_VALUE, 250));
    tp3.setBorder(BorderFactory.createTitledBorder("Exemplar 3"));
    
    tp3.setLayout(new BoxLayout(tp3,BoxLayout.Y_AXIS));
    tp3.add(Box.createRigidArea(new Dimension(3, 1)));
   /////////
    t3button = new JCheckBox("Display Exemplar 3", true);
    t3button.setToolTipText("When checked, this exemplar picture is one that may be displayed on Category A trials");
    t3button.setSelected(true);
    t3button.addItemListener(swing.buttonDisplayListener);
    
        swing.checkboxes.addElement(t3button);
    tp3.add(t3button);
    tp3.add(Box.createRigidArea(swing.hpad10));

    /////////______________________
    custom3 = new JComboBox(new CCBModel() );
    custom3.setRenderer(new TCRend(custom3)); // target category renderer
    // Third starting item; together with 4, 5 and 7 this gives each box a different default
    // picture.
    custom3.setSelectedIndex(6);
    custom3.setMaximumRowCount(3);
    custom3.setToolTipText("Click and hold on this list to select a picture to show from the scrollable list");
    custom3.getAccessibleContext().setAccessibleName("Exemplar 3");
    custom3.getAccessibleContext().setAccessibleDescription
	("Sample custom ComboBox with icons in them, one of which changes when selected" );
     tp3.add(custom3);

    JPanel  c3panel = swing.createHorizontalPanel(false);
    t3cbutton = new JCheckBox("Colorize it", true);
    t3cbutton.setToolTipText("When checked, this will colorize the picture using the color of the text to the right");
    t3cbutton.setSelected(false);
    t3cbutton.addItemListener(swing.buttonDisplayListener);
    swing.checkboxes.addElement(t3cbutton);
    c3panel.add(t3cbutton);
    label3 = new BVSLabel("CurrentColor");
    label3.setToolTipText("This is the color that will be used to colorize the picture if the checkbox to the left is checked");
    label3.setVerticalTextPosition(SwingConstants.BOTTOM);
    label3.setHorizontalAlignment(SwingConstants.CENTER);
    label3.setHorizontalTextPosition(SwingConstants.CENTER);
    c3panel.add(label3);    
    label3.setFont(swing.boldFont);
    label3.setForeground(Color.gray);
    label3.setBackground(Color.blue);
    label3.setOpaque(true);
    swing.labels.addElement(label3);
    c3panel.add(Box.createRigidArea(swing.hpad10));
    JButton button2 = new JButton("Change Color");
    button2.setToolTipText("Click this button to change the color of the picture if the colorize option is on");
    button2.addActionListener(new ActionListener() {
			 public void actionPerformed(ActionEvent e) {
			    //Set up the dialog that the button brings up.
			     Color newColor;
			     newColor = JColorChooser.showDialog(
                                        DistractorsPanel.this,  // panel class
    				   "Color Chooser",
                                           label3.getBackground());
			       if (newColor != null) {
			        // Each anonymous listener refers to its own swatch field, so each button edits
			        // only the swatch in its own section.
			        label3.setBackground(newColor );
				 } 
			   }
		     });
     swing.buttons.addElement(button2);
    c3panel.add(Box.createRigidArea(swing.hpad10));
    tp3.add(Box.createRigidArea(swing.hpad10));
    /////////______________________ Target Text
    JPanel t3cpanel = swing.createHorizontalPanel(false);
    t3cbuttont = new JCheckBox("Use Text Instead: ", true);
    t3cbuttont.setToolTipText("When checked, this will use the text to the right (colorized if necessary)");
    t3cbuttont.setSelected(false);
    t3cbuttont.addItemListener(swing.buttonDisplayListener);
    swing.checkboxes.addElement(t3cbuttont);
    t3cpanel.add(t3cbuttont);
    t3text.setVisible(true);
    t3text.setEditable(true);
    t3text.setText(" ");
    t3text.setToolTipText("This word will be used instead of a picture if the option to the left is checked");
    t3text.setMaximumSize(new Dimension(100, 75));
    t3cpanel.add(t3text);
    /////////______________________
    c3panel.add(button2);
     c3panel.add(Box.createRigidArea(swing.hpad10));
    tp3.add(c3panel);
    tp3.add(Box.createRigidArea(swing.hpad20));
      tp3.add(t3cpanel);
    udpanelh2.add(tp3);
    //___________________________________________________
     tp4 = new JPanel();
    tp4.setMaximumSize(new Dimension(Short.MAX_VALUE, 250));
    tp4.setBorder(BorderFactory.createTitledBorder("Exemplar 4"));
    
    tp4.setLayout(new BoxLayout(tp4,BoxLayout.Y_AXIS));
    tp4.add(Box.createRigidArea(new Dimension(3, 1)));
   /////////
    t4button = new JCheckBox("Display Exemplar 4", true);
    t4button.setToolTipText("When checked, this exemplar picture is one that may be displayed on Category A trials");
    t4button.setSelected(true);
    t4button.addItemListener(swing.buttonDisplayListener);
    
        swing.checkboxes.addElement(t4button);
    tp4.add(t4button);
    tp4.add(Box.createRigidArea(swing.hpad10));

    /////////______________________
    custom4 = new JComboBox(new CCBModel() );
    custom4.setRenderer(new TCRend(custom4)); // target category renderer
     // Index 7 is the highest default, so this line sets the eight-entry minimum for the list.
     custom4.setSelectedIndex(7);
    custom4.setMaximumRowCount(3);
    custom4.setToolTipText("Click and hold on this list to select a picture to show from the scrollable list");
    custom4.getAccessibleContext().setAccessibleName("Exemplar 4");
    custom4.getAccessibleContext().setAccessibleDescription ( "Sample custom ComboBox with icons in them, one of which changes when selected" );
     tp4.add(custom4);

    JPanel  c4panel = swing.createHorizontalPanel(false);
    t4cbutton = new JCheckBox("Colorize it", true);
    t4cbutton.setToolTipText("When checked, this will colorize the picture using the color of the text to the right");
    t4cbutton.setSelected(false);
    t4cbutton.addItemListener(swing.buttonDisplayListener);
    swing.checkboxes.addElement(t4cbutton);
    c4panel.add(t4cbutton);
    label4 = new BVSLabel("CurrentColor");
    label4.setToolTipText("This is the color that will be used to colorize the picture if the checkbox to the left is checked");
    label4.setVerticalTextPosition(SwingConstants.BOTTOM);
    label4.setHorizontalAlignment(SwingConstants.CENTER);
    label4.setHorizontalTextPosition(SwingConstants.CENTER);
    c4panel.add(label4);    
    label4.setFont(swing.boldFont);
    label4.setForeground(Color.gray);
    // Opacity and background are independent properties, so setting them in either order gives the
    // same swatch.
    label4.setOpaque(true);
    label4.setBackground(Color.green);
    swing.labels.addElement(label4);
    c4panel.add(Box.createRigidArea(swing.hpad10));
    JButton button3 = new JButton("Change Color");
    button3.setToolTipText("Click this button to change the color of the picture if the colorize option is on");
    button3.addActionListener(new ActionListener() {
			 public void actionPerformed(ActionEvent e) {
			    //Set up the dialog that the button brings up.
			     Color newColor;
			     newColor = JColorChooser.showDialog(
                                        DistractorsPanel.this,  // panel class
    				   "Color Chooser",
                                            label4.getBackground());
			       if (newColor != null) {
			        label4.setBackground(newColor );
				 } 
			   }
		     });
     swing.buttons.addElement(button3);
    
    c4panel.add(Box.createRigidArea(swing.hpad10));
      tp4.add(Box.createRigidArea(swing.hpad10));
    /////////______________________ Target Text
    JPanel t4cpanel = swing.createHorizontalPanel(false);
    t4cbuttont = new JCheckBox("Use Text Instead: ", true);
    t4cbuttont.setToolTipText("When checked, this will use the text to the right (colorized if necessary)");
    t4cbuttont.setSelected(false);
    t4cbuttont.addItemListener(swing.buttonDisplayListener);
    swing.checkboxes.addElement(t4cbuttont);
    t4cpanel.add(t4cbuttont);
    t4text.setVisible(true);
    t4text.setEditable(true);
    t4text.setText(" ");
    t4text.setToolTipText("This word will be used instead of a picture if the option to the left is checked");
    t4text.setMaximumSize(new Dimension(100, 75));
    t4cpanel.add(t4text);
    /////////______________________
    c4panel.add(button3);
     c4panel.add(Box.createRigidArea(swing.hpad10));

    tp4.add(c4panel);
    tp4.add(Box.createRigidArea(swing.hpad20));
      tp4.add(t4cpanel);
    udpanelh2.add(tp4);
    
     // Larger gap before the instruction line at the bottom.
     add(Box.createRigidArea(new Dimension(1,20)));  
     JPanel      ipanel = new JPanel( false);
    ipanel.setLayout(new BoxLayout(ipanel, BoxLayout.X_AXIS));  
    JLabel info_label = new JLabel("Set up your Category B exemplars here, then click the 'Do Experiment' tab above to run the experiment");
    // Centred on the X axis within its horizontal row.
    info_label.setAlignmentX(Component.CENTER_ALIGNMENT);
    ipanel.add( info_label);
    add(ipanel);
    } // end of DistractorsPanel constructor
        /**
         * Prints its argument and always returns 99; nothing else in this file calls it.
         */
        public int testmethod(String a)
	{
	    System.out.println(a);
	return 99;
	}
//
//
        class TCRend extends JLabel implements ListCellRenderer {
	    /**
	     * Stored at construction; getListCellRendererComponent does not read it.
	     */
	    JComboBox c;
	    /**
	     * Opaque by default so the background colour set for each cell is painted.
	     */
	    public TCRend(JComboBox c) { // target category renderer
	     this.c = c;
	    setOpaque(true);
	    }
	    /**
	     * Returns this one label, reconfigured for each cell; callers must paint it before
	     * requesting the next cell.
	     */
	    public Component getListCellRendererComponent(
	        JList list,  // the list
		Object value,   // value to display
	        int index,      // cell index
	        boolean isSelected,  // is the cell selected
	        boolean cellHasFocus) { // does the cell have focus        
		// Values come from CCBModel.getElementAt, which returns Hashtables with the keys "title",
		// "image" and "Himage"; casting null succeeds, so the null check below still runs.
		Hashtable  val = (Hashtable ) value;
		
	        // Index -1 means the combo box's own display area rather than a popup row; under the
	        // CDE/Motif look and feel that area is drawn non-opaque so the box's own background
	        // shows through.
	        if (UIManager.getLookAndFeel().getName().equals( "CDE/Motif")) {
		    if (index == -1) setOpaque(false); // render the combo box itself as non-opaque
		    else setOpaque(true);
		} else setOpaque(true);
                
		// A null value occurs when nothing is selected; it clears the text and icon so stale
		// content from an earlier cell is not shown.
		if (value == null) {
		    setText("");
		    setIcon(null);
		} else { // adjust text, image, background 
		  // Highlighted rows take the look and feel's selection colours and the "Himage" icon;
		  // other rows take the plain colours and "image".
		  if ( isSelected) {  // if the item is selected, show highlighted
		      setBackground(UIManager.getColor( "ComboBox.selectionBackground"));
    	              setForeground(UIManager.getColor( "ComboBox.selectionForeground"));
		      setIcon((ImageIcon ) val.get("Himage"));
		      setText((String ) val.get("title"));
                  } else {  // item is not selected, so show normally
		      setIcon((ImageIcon ) val.get("image"));
		      setText((String ) val.get("title"));
		      setBackground(UIManager.getColor( "ComboBox.background"));
		      setForeground(UIManager.getColor( "ComboBox.foreground"));
		  	      }
		   }
		return this;
	    }
	}
    /**
     * A label with padded insets, fixed preferred and maximum sizes
     * and a black outline.
     */
	class BVSLabel  extends JLabel {
  
	BVSLabel(String text){ // label class
	super(text);
	    }

	/**
	 * Adds 3 pixels on each side to whatever the border supplies; for example, with no border,
	 * zero insets become 3 all round.
	 */
	public Insets getInsets() {
	    Insets ins = super.getInsets();
	    ins.left += 3;
	    ins.right += 3;
	    ins.top += 3;
	    ins.bottom += 3;
	    return ins;
	}
	public float getAlignX() {
	    return 0;
	}

      /**
       * Fixed sizes: 60x30 preferred and at most 100x50, so BoxLayout keeps every swatch compact
       * whatever its text.
       */
      public Dimension getPreferredSize() {
            return new Dimension(60, 30);
        }

        public Dimension getMaximumSize() {
            return new Dimension(100, 50);
        }

	//
	// paints the label, then draws a black outline around it
	//
        public void paint(Graphics g) {
	    // The outline is drawn after the normal painting so it lies on top of the background and
	    // text.
	    super.paint(g);
            g.setColor(Color. black);
	    // For a 60x30 swatch this draws the rectangle from (1,1) to (59,29), just inside the
	    // edges.
	    g.drawRect(1,1, getWidth()-2,  getHeight()-2);
        }
}
      	/**
      	 * The four models build the same list independently, because each loads every file in its
      	 * own constructor.
      	 */
      	class CCBModel extends AbstractListModel implements ComboBoxModel {   //custom combo box
	/**
	 * Set only through setSelectedItem; starts null until the combo box selects something.
	 */
	Object currentValue;  // current selected item
	/**
	 * images and images_down are loaded separately from the same file, so scaling one leaves the
	 * other untouched until it is scaled too.
	 */
	ImageIcon[] images;   // normal image
	ImageIcon[] images_down; // image when selected
	/**
	 * One lazily built property table per index; a null slot means that item has not been
	 * requested yet.
	 */
	Hashtable cache[]; // hash tables
	/**
	 * Holds StringBuffer names in the applet branch and File objects otherwise; later code checks
	 * isApplet again to know which type to expect.
	 */
	Vector lst;  // list of files
	public CCBModel() {
	// If the directory listing below fails, lst stays this empty Vector and the model reports zero
	// items.
	lst = new Vector();
        String lis = "";
if(Categorizor.sharedInstance().isApplet())
{
            // In applet mode the list comes from the text file targets.txt, one file name per
            // line, rather than from a directory listing.
            lis = Categorizor.contentsOfFile("targets.txt");
                 StringBuffer ibuff = new StringBuffer();
		// Entries end at '\n' or at the end of the text; tabs and carriage returns are dropped
		// from each name.
		for(int i=0;i<lis.length(); i++)
		{
			if( lis.charAt(i)=='\n')
			{
				// Consecutive newlines add an empty entry; for example, "a.gif\r\nb.gif" yields
				// the two entries a.gif and b.gif.
				lst.addElement(ibuff);
				ibuff = new StringBuffer();
			}
			else
				if( lis.charAt(i)!='\t'& lis.charAt(i)!='\r')
					ibuff.append(lis.charAt(i));
		}
		// Keeps a last name that has no newline after it; an empty remainder adds nothing.
		if (ibuff.length() > 0)
			lst.addElement(ibuff);
}
else
	{
                // A relative path, resolved against the working directory.
                File subDir = new File("targets");
		try {
	        // Only regular files with an image extension are kept; see getFiles.
	        lst = getFiles(subDir);
                    }
		catch (IOException e) 
		    {System.out.println("exception at directory listing"+e);
		    }

	}
            // Written to the enclosing panel's field; getSize returns it and it sizes all three
            // arrays.
            numberOfImages = lst.size();
	    images = new ImageIcon[numberOfImages];
	    images_down = new ImageIcon[numberOfImages];
	    for (int i=0; i<numberOfImages; i++) {
	        if(Categorizor.sharedInstance().isApplet())
		{
		// Applet entries are plain names, so they are appended to "targets/" as they are.
		images[i] = Categorizor.sharedInstance().loadImageIcon("targets/" + lst.elementAt(i), "blue profile of robot");
		images_down[i] = Categorizor.sharedInstance().loadImageIcon("targets/" + lst.elementAt(i), "blue profile of robot");
		}
	        else
		{
	        // Directory entries are Files; only the name is used, so the image is loaded again
	        // through the "targets/" path.
	        images[i] = Categorizor.sharedInstance().loadImageIcon("targets/" + ((File)lst.elementAt(i)).getName(), "blue profile of robot");
	        images_down[i] = Categorizor.sharedInstance().loadImageIcon("targets/" + ((File)lst.elementAt(i)).getName(), "blue profile of robot");
		}
	    // The longer side becomes 100, keeping the aspect ratio: a 200x150 image becomes 100x75,
	    // and a 50x200 one 25x100.
	    if(images[i].getIconHeight() > 100 | images[i].getIconWidth() > 100) {
	      // Images whose sides are both 100 or less are left at their loaded size.
	      Image im = images[i].getImage();
	      int longer_side = Math.max(images[i].getIconWidth(), images[i].getIconHeight());
	      // The division is done in double before truncating, so 100.0 * 150 / 200 gives 75 rather
	      // than 0 from integer division.
	      int new_width = (int) (100.0 * images[i].getIconWidth() / longer_side);
	      int new_height = (int) (100.0 * images[i].getIconHeight() / longer_side);
	      // SCALE_AREA_AVERAGING gives a smoother reduction than nearest-neighbour scaling; both
	      // icons get the same new size.
	      images[i].setImage(im.getScaledInstance(new_width, new_height, Image.SCALE_AREA_AVERAGING));
	      im = images_down[i].getImage();
	      images_down[i].setImage(im.getScaledInstance(new_width, new_height, Image.SCALE_AREA_AVERAGING));
	      }
	    }
	    // Allocated empty; getElementAt fills one slot the first time that index is requested.
	    cache = new Hashtable[numberOfImages];
	}
		/**
		 * Expects pathname to be a directory that can be read, because File.list returns null
		 * otherwise; the order of names is the order File.list gives, which that method does not
		 * guarantee.
		 */
		public Vector getFiles(File pathname)  throws IOException{
		String[] childs = pathname.list();
		Vector fol = new Vector();
		// Each name is rebuilt into a File under pathname so that isDirectory and the path checks
		// see the full path.
		for (int i = 0; i < childs.length; i++) {
			File child = new File(pathname, childs[i]);
			if (child.isDirectory()) {
				// directories are skipped
			}
			else
				if(
                                  (  
                                    child.toString().toLowerCase().endsWith(".gif") |
                                    child.toString().toLowerCase().endsWith(".jpg") |
                                    child.toString().toLowerCase().endsWith(".jpeg")
                                   )
                                  & ( ! child.getName().startsWith("."))
                                  & (child.toString().indexOf("\\.") < 0))
					{
					// Kept only if its path ends in .gif, .jpg or .jpeg in any letter case, its
					// name does not start with a dot, and its path contains no backslash directly
					// followed by a dot.
					fol.addElement(child);
					}
		}
		return fol;
	}
	public void setSelectedItem(Object value) {
	    currentValue = value;
	    // The range -1 to -1 is the ComboBoxModel convention for a change of selection; it makes
	    // the combo box repaint its display area.
	    fireContentsChanged(this, -1, -1);
	   }
	public Object getSelectedItem() {
	    return currentValue;
		}
	/**
	 * Returns the shared count on the enclosing panel, not the length of this model's own arrays.
	 */
	public int getSize() {
	    return numberOfImages;
		}
	/**
	 * Builds the item's table on first request and returns the same Hashtable afterwards, so its
	 * title and icons stay fixed once built.
	 */
	public Object getElementAt(int i) {
	    // i is the index of the item 
	    if (cache[i] != null)
		return cache[i];
	    Hashtable props = new Hashtable();
	    // The title is the entry's text in applet mode and the file's name otherwise, so both
	    // branches show a bare file name.
	    if(Categorizor.sharedInstance().isApplet())
	    props.put("title", (lst.elementAt(i).toString()));
	    else
	    props.put("title", (((File)lst.elementAt(i)).getName()));
	    // "image" holds the normal icon and "Himage" the highlighted one; TCRend picks between
	    // them by selection state.
	    props.put("image", images[i]);
	    props.put("Himage", images_down[i]);
	    cache[i] = props;
	    return props;
	}
    }
}
