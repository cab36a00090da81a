import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.datatransfer.Clipboard;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.FilteredImageSource;
import java.text.DecimalFormat;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * Panel that collects the trial counts, runs a block of trials through ExperimentDialog, and
 * writes the summary statistics into read-only fields and a per-item text area. Every per-item
 * array here, and every drawIt/useText/colorizeIt array read from swing, is indexed 0 to 3, so
 * exactly four exemplars per category are assumed.
 */
public class DoExperimentPanel extends JPanel {

	Categorizor swing;
	JButton startExperiment = new JButton();
	JTextField startExptTextField = new JTextField(60);
	Dimension canvasSize;
	Image offScreenImage;
	Graphics offScreenGraphics;
	Canvas exptCanvas;			  // this is the canvas for drawing the items

	JTextField numTargPresentText = new JTextField();
	JTextField numTargPresent = new JTextField(3);		
	JTextField numTargAbsentText = new JTextField();
	JTextField numTargAbsent = new JTextField(3);		
	JTextField numRowsText = new JTextField();
	JTextField numRows = new JTextField(2);		
	JTextField numColsText = new JTextField();
	JTextField numCols = new JTextField(2);		
	JTextField numTargetsAtOnceText = new JTextField();
	JTextField numTargs = new JTextField(2);
	JTextField jitterText = new JTextField();
	JTextField jitter = new JTextField(2);
	JTextField separationText = new JTextField();
	JTextField separation = new JTextField(3);

	JPanel 	correctTrials;
	JPanel 	incorrectTrials;
	JPanel  allTrials;
	JPanel	allTrialsAccuracy;

	JPanel  allResults;
	JTextField rtWhenPresent;
	JTextField rtWhenAbsent;
	JTextField rtIncorWhenPresent;
	JTextField rtIncorWhenAbsent;
	JTextField rtAllWhenPresent;
	JTextField rtAllWhenAbsent;
	JTextField rtAllAll;
	JTextField pcTargetPresent;
	JTextField pcTargetAbsent;
	JTextField pcAll;

	JCheckBox feedbackbutton;

	private Clipboard clipboard;

	String textForLowerWindow;
	JTextArea textArea;

	public DoExperimentPanel(Categorizor app) {
// constructor

		swing = app;
		this.setBorder(Categorizor.emptyBorder5);

		// construct a horizontal box for the number of targets present, absent, etc.
		JPanel firstHorizontal = swing.createHorizontalPanel(true);
		firstHorizontal.setAlignmentX(Component.LEFT_ALIGNMENT);
		firstHorizontal.setAlignmentY(Component.TOP_ALIGNMENT);

		numTargPresentText.setVisible(true);
		numTargPresentText.setEditable(false);
		numTargPresentText.setText(" Trials of Category A: ");
		numTargPresent.setVisible(true);
		numTargPresent.setEditable(true);
		numTargPresent.setText("6");
		numTargPresent.setToolTipText("This is the number of trials in which a Category A exemplar will be presented");

		numTargAbsentText.setVisible(true);
		numTargAbsentText.setEditable(false);
		numTargAbsentText.setText(" Trials of Category B: ");
		numTargAbsent.setVisible(true);
		numTargAbsent.setText("6");
		numTargAbsent.setToolTipText("This is the number of trials in which a Category B exemplar will be presented");

		feedbackbutton = new JCheckBox("Provide Feedback",true);
		feedbackbutton.setToolTipText("When checked, this will colorize the picture using the color of the text to the right");
		feedbackbutton.setSelected(true);
		feedbackbutton.addItemListener(swing.buttonDisplayListener);
		swing.checkboxes.addElement(feedbackbutton);

		// construct a horizontal for the number of separations
		JPanel secondHorizontal = swing.createHorizontalPanel(true);
		firstHorizontal.setAlignmentX(Component.LEFT_ALIGNMENT);
		firstHorizontal.setAlignmentY(Component.TOP_ALIGNMENT);

		numTargetsAtOnceText.setVisible(true);
		numTargetsAtOnceText.setEditable(false);
		numTargetsAtOnceText.setText(" Number of Targets at Once: ");
		numTargs.setVisible(true);
		numTargs.setText("1");
		numTargs.setToolTipText("Set this to larger than 1 if you want multiple targets to appear on each trial");

		jitterText.setVisible(true);
		jitterText.setEditable(false);
		jitterText.setText(" Amount of Jitter (in pixels): ");
		jitter.setVisible(true);
		jitter.setText("0");
		jitter.setToolTipText("Jitter is how much the items will be randomly shifted. Use this to add randomness to your display");

		separationText.setVisible(true);
		separationText.setEditable(false);
		separationText.setText(" Separation of Objects (in pixels): ");
		separation.setVisible(true);
		separation.setText("50");
		separation.setToolTipText("This dictates how far apart your stimuli are. You may increase this if you have larger stimuli");

		firstHorizontal.add(numTargPresentText);
		firstHorizontal.add(numTargPresent);
		firstHorizontal.add(numTargAbsentText);
		firstHorizontal.add(numTargAbsent);
		firstHorizontal.add(feedbackbutton);

		secondHorizontal.add(numTargetsAtOnceText);
		secondHorizontal.add(numTargs);
		secondHorizontal.add(jitterText);
		secondHorizontal.add(jitter);
		secondHorizontal.add(separationText);
		secondHorizontal.add(separation);

		// construct a horizontal panel with start button and text field at the lines
		JPanel thirdHorizontal = swing.createHorizontalPanel(true);
		thirdHorizontal.setAlignmentX(Component.LEFT_ALIGNMENT);
		thirdHorizontal.setAlignmentY(Component.TOP_ALIGNMENT);

		startExperiment.setVisible(true);
		startExperiment.setText("Start Experiment");
		startExperiment.setToolTipText("Press this button to run a block of trials");

		startExptTextField.setVisible(true);
		startExptTextField.setEditable(false);
		startExptTextField.setAlignmentX(Component.CENTER_ALIGNMENT);
		startExptTextField.setAlignmentY(Component.CENTER_ALIGNMENT);
		startExptTextField.setText("Press the \"Start Experiment\" button to begin.                   ");

		startExperiment.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {

					doExperiment();		// this does the work
				}
			}
		);

		thirdHorizontal.add(startExptTextField);
		thirdHorizontal.add(startExperiment);

		// build another horizontal panel for the canvas (in which the trials will be shown)
		JPanel fourthHorizontal = swing.createHorizontalPanel(true);
		fourthHorizontal.setAlignmentX(Component.LEFT_ALIGNMENT);
		fourthHorizontal.setAlignmentY(Component.TOP_ALIGNMENT);

		Dimension windowDim = new Dimension( 800,480);	// default window dimensions
		exptCanvas = new Canvas();
		exptCanvas.setSize(windowDim);
		exptCanvas.setLocation(20,80);
		exptCanvas.setBackground(Color.white);
		exptCanvas.setVisible(false);

	// add all the panels
		this.add(firstHorizontal);
		this.add(Box.createVerticalStrut(10));
		this.add(thirdHorizontal);

		// all the results pane
		allResults = swing.createHorizontalPanel(false);
		TitledBorder titledBorder2 = new TitledBorder(null,"Results of the Experiment",TitledBorder.CENTER,TitledBorder.TOP,swing.boldFont);
		allResults.setLayout(new BoxLayout(allResults,BoxLayout.Y_AXIS));
		allResults.setAlignmentY(Component.TOP_ALIGNMENT);
		allResults.setAlignmentX(Component.LEFT_ALIGNMENT);
		EmptyBorder emptyBorder2 = new EmptyBorder(5,5,5,5);
		CompoundBorder correctBorder = new CompoundBorder(titledBorder2, emptyBorder2);
		allResults.setBorder(correctBorder);

		// correct trials pane
		correctTrials = swing.createHorizontalPanel(false);
		correctTrials.setAlignmentX(Component.LEFT_ALIGNMENT);
		TitledBorder titledBorder = new TitledBorder(null,"Correct Trials",TitledBorder.LEFT,TitledBorder.TOP,swing.boldFont);
		firstHorizontal.setAlignmentX(Component.LEFT_ALIGNMENT);
		firstHorizontal.setAlignmentY(Component.TOP_ALIGNMENT);
		EmptyBorder emptyBorder = new EmptyBorder(5,5,5,5);
		CompoundBorder correctBorder1 = new CompoundBorder(titledBorder, emptyBorder);
		correctTrials.setBorder(correctBorder1);

		JTextField correctPresentLabel = new JTextField();
		rtWhenPresent = new JTextField(8);
		correctPresentLabel.setVisible(true);
		correctPresentLabel.setEditable(false);
		correctPresentLabel.setText(" Mean Reaction Times for Category A Trials: ");
		rtWhenPresent.setVisible(true);
		rtWhenPresent.setEditable(false);
		rtWhenPresent.setToolTipText("This is the reaction time for category A trials when the subject was correct");
		correctTrials.add(correctPresentLabel);
		correctTrials.add(rtWhenPresent);

		JTextField correctAbsentLabel = new JTextField();
		rtWhenAbsent = new JTextField(8);
		correctAbsentLabel.setVisible(true);
		correctAbsentLabel.setEditable(false);
		correctAbsentLabel.setText(" Mean Reaction Times for Category B Trials: ");
		rtWhenAbsent.setVisible(true);
		rtWhenAbsent.setEditable(false);
		rtWhenAbsent.setToolTipText("This is the reaction time for category B trials when the subject was correct");
		correctTrials.add(correctAbsentLabel);
		correctTrials.add(rtWhenAbsent);

		// incorrect trials pane
		allResults.add(correctTrials);
		incorrectTrials = swing.createHorizontalPanel(false);
		incorrectTrials.setAlignmentX(Component.LEFT_ALIGNMENT);
		TitledBorder titledBorder3 = new TitledBorder(null,"Incorrect Trials",TitledBorder.LEFT,TitledBorder.TOP,swing.boldFont);
		firstHorizontal.setAlignmentX(Component.LEFT_ALIGNMENT);
		firstHorizontal.setAlignmentY(Component.TOP_ALIGNMENT);
		EmptyBorder emptyBorder3 = new EmptyBorder(5,5,5,5);
		CompoundBorder incorrectBorder = new CompoundBorder(titledBorder3, emptyBorder3);
		incorrectTrials.setBorder(incorrectBorder);

		JTextField incorrectPresentLabel = new JTextField();
		rtIncorWhenPresent = new JTextField(8);
		incorrectPresentLabel.setVisible(true);
		incorrectPresentLabel.setEditable(false);
		incorrectPresentLabel.setText(" Mean Reaction Times for Category A Trials: ");
		rtIncorWhenPresent.setVisible(true);
		rtIncorWhenPresent.setEditable(false);
		rtIncorWhenPresent.setToolTipText("This is the reaction time for Category A trials when the subject was incorrect. Usually not used.");
		incorrectTrials.add(incorrectPresentLabel);
		incorrectTrials.add(rtIncorWhenPresent);

		JTextField incorrectAbsentLabel = new JTextField();
		rtIncorWhenAbsent = new JTextField(8);
		incorrectAbsentLabel.setVisible(true);
		incorrectAbsentLabel.setEditable(false);
		incorrectAbsentLabel.setText(" Mean Reaction Times for Category B Trials: ");
		rtIncorWhenAbsent.setVisible(true);
		rtIncorWhenAbsent.setEditable(false);
		rtIncorWhenAbsent.setToolTipText("This is the reaction time for Category B trials when the subject was incorrect. Usually not used.");
		incorrectTrials.add(incorrectAbsentLabel);
		incorrectTrials.add(rtIncorWhenAbsent);

		// all trials pane
		allResults.add(incorrectTrials);
		allTrials = swing.createHorizontalPanel(false);
		allTrials.setAlignmentX(Component.LEFT_ALIGNMENT);
		TitledBorder titledBorder4 = new TitledBorder(null,"All Trials",TitledBorder.LEFT,TitledBorder.TOP,swing.boldFont);
		firstHorizontal.setAlignmentX(Component.LEFT_ALIGNMENT);
		firstHorizontal.setAlignmentY(Component.TOP_ALIGNMENT);
		EmptyBorder emptyBorder4 = new EmptyBorder(5,5,5,5);
		CompoundBorder allBorder = new CompoundBorder(titledBorder4, emptyBorder4);
		allTrials.setBorder(allBorder);

		JTextField allPresentLabel = new JTextField();
		rtAllWhenPresent = new JTextField(8);
		allPresentLabel.setVisible(true);
		allPresentLabel.setEditable(false);
		allPresentLabel.setText(" Mean Reaction Times for Category A Trials: ");
		rtAllWhenPresent.setVisible(true);
		rtAllWhenPresent.setEditable(false);
		rtAllWhenPresent.setToolTipText("This is the reaction time for Category A trials averaged over correct and incorrect trials. Usually not used.");
		allTrials.add(allPresentLabel);
		allTrials.add(rtAllWhenPresent);

		JTextField allAbsentLabel = new JTextField();
		rtAllWhenAbsent = new JTextField(8);
		allAbsentLabel.setVisible(true);
		allAbsentLabel.setEditable(false);
		allAbsentLabel.setText(" Mean Reaction Times for Category B Trials: ");
		rtAllWhenAbsent.setVisible(true);
		rtAllWhenAbsent.setEditable(false);
		rtAllWhenAbsent.setToolTipText("This is the reaction time for Category B trials averaged over correct and incorrect trials. Usually not used.");
		allTrials.add(allAbsentLabel);
		allTrials.add(rtAllWhenAbsent);

		JTextField allAllLabel = new JTextField();
		rtAllAll = new JTextField(8);
		allAllLabel.setVisible(true);
		allAllLabel.setEditable(false);
		allAllLabel.setText(" Mean Reaction Times for All Trials: ");
		rtAllAll.setVisible(true);
		rtAllAll.setEditable(false);
		rtAllAll.setToolTipText("This is the reaction time for all trials. Usually not used.");

		// accuracy trials pane
		allResults.add(allTrials);
		allTrialsAccuracy = swing.createHorizontalPanel(false);
		allTrialsAccuracy.setAlignmentX(Component.LEFT_ALIGNMENT);
		TitledBorder titledBorder5 = new TitledBorder(null,"All Trials Accuracy",TitledBorder.LEFT,TitledBorder.TOP,swing.boldFont);
		firstHorizontal.setAlignmentX(Component.LEFT_ALIGNMENT);
		firstHorizontal.setAlignmentY(Component.TOP_ALIGNMENT);
		EmptyBorder emptyBorder5 = new EmptyBorder(5,5,5,5);
		CompoundBorder accuracyBorder = new CompoundBorder(titledBorder5, emptyBorder5);
		allTrialsAccuracy.setBorder(accuracyBorder);

		JTextField pcPresentLabel = new JTextField();
		pcTargetPresent = new JTextField(8);
		pcPresentLabel.setVisible(true);
		pcPresentLabel.setEditable(false);
		pcPresentLabel.setText(" Percent Correct Category A: ");
		pcTargetPresent.setVisible(true);
		pcTargetPresent.setEditable(false);
		pcTargetPresent.setToolTipText("This is the proportion of correct trials for Category A. Should be greater than about .9 to interprete reaction times");
		allTrialsAccuracy.add(pcPresentLabel);
		allTrialsAccuracy.add(pcTargetPresent);

		JTextField pcAbsentLabel = new JTextField();
		pcTargetAbsent = new JTextField(8);
		pcAbsentLabel.setVisible(true);
		pcAbsentLabel.setEditable(false);
		pcAbsentLabel.setText(" Percent Correct Category B: ");
		pcTargetAbsent.setVisible(true);
		pcTargetAbsent.setEditable(false);
		pcTargetAbsent.setToolTipText("This is the proportion of correct trials for Category B. Should be greater than about .9 to interprete reaction times");
		allTrialsAccuracy.add(pcAbsentLabel);
		allTrialsAccuracy.add(pcTargetAbsent);

		JTextField pcAllLabel = new JTextField();
		pcAll = new JTextField(8);
		pcAllLabel.setVisible(true);
		pcAllLabel.setEditable(false);
		pcAllLabel.setText(" Percent Correct over all trials: ");
		pcAll.setVisible(true);
		pcAll.setEditable(false);
		pcAll.setToolTipText("This is the proportion of correct trials over all trials. Should be greater than about .9 or you are going too fast.");
		allTrialsAccuracy.add(pcAllLabel);
		allTrialsAccuracy.add(pcAll);

		allResults.add(allTrialsAccuracy);
		this.add(allResults);

		// go to a way of writing out text in a panel
		 textArea = new JTextArea(
				"This is an editable JTextArea that has been initialized with the setText method. "
				+ "A text area is a \"plain\" text component, which means that although it can"
				+ " display text in any font, all of the text is in the same font."
			);
		Font font = new Font("Serif", Font.ITALIC, 14);
		textArea.setFont(font);
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		JScrollPane areaScrollPane = new JScrollPane(textArea);
		areaScrollPane.setVerticalScrollBarPolicy(
			JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		areaScrollPane.setPreferredSize(new Dimension(700, 225));
		areaScrollPane.setBorder(
			BorderFactory.createCompoundBorder(
				BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder("Individual Results"),
				BorderFactory.createEmptyBorder(5,5,5,5)),
				areaScrollPane.getBorder()));

		// add the lower panel
		this.add(areaScrollPane);

		// initial text for the individual results area
		textForLowerWindow = "Results for Individual Items will be shown here";
		textArea.setText(textForLowerWindow);
	}

	/**
	 * Validates the inputs, builds the stimulus images, runs the dialog and summarizes it. Returns
	 * 2 when validation stops the run, with the reason shown in startExptTextField. Returns 0
	 * after results are written.
	 */
	public int doExperiment() {
// called from the Start Experiment button
// everything is going to be managed herein (or else through inner classes)

//
// make sure the contents of the numbers are legal
// check numTargPresent
		int tempNumPresent;
		// Integer.valueOf rejects empty text, surrounding spaces and non-digits with
		// NumberFormatException, and each of these becomes a return of 2.
		try {
			tempNumPresent = Integer.valueOf(numTargPresent.getText()).intValue();
		} catch (NumberFormatException err2) {
			startExptTextField.setText("Number of Category A Trials must be a number and greater than zero");
			return(2);
		}
		// Only negative counts are rejected here, so a value of 0 passes this check.
		if (tempNumPresent < 0) {
			startExptTextField.setText("Number of Category A Trials must be greater than zero");
			return(2);
		}
		// now do the same for tempNumAbsent
		int tempNumAbsent;
		try {
			tempNumAbsent = Integer.valueOf(numTargAbsent.getText()).intValue();
		} catch (NumberFormatException err3) {
			startExptTextField.setText("Number of Category B Trials must be a number and greater than zero");
			return(2);
		}
		if (tempNumAbsent < 0) {
			startExptTextField.setText("Number of Category B Trials must be greater than zero");
			return(2);
		}
		// A combined total of exactly 500 is accepted. Only totals above 500 return 2.
		if (tempNumAbsent + tempNumPresent > 500) {
			startExptTextField.setText("Total number of trials must be less than 500");
			return(2);
		}

		// check feedback or not
		boolean feedback = feedbackbutton.isSelected();	// true if show results
//
		// this is the standard loading of the stimuli
		int numCols = 1;
		int numRows = 1;
		int numTargsAtOnce = 1;
		int numJitter = 0;
		int numSeparate = 50;

		int numTargsToUse = 0;
		int numDistractorsToUse = 0;
		// At least one exemplar of each category must be switched on: every trial's display is
		// first filled with Category B exemplars.
		for (int i=0; i < 4; i++) {
			if (swing.drawItTargets[i]) numTargsToUse++;
			if (swing.drawItDistractors[i]) numDistractorsToUse++;
		}
		if (numTargsToUse == 0) {
			// no targets are present
			startExptTextField.setText(
				"must have at least one Category A exemplar (set on Category A panel)");
			return(2);
		}
		if (numDistractorsToUse == 0) {
			startExptTextField.setText(
				"must have at least one Category B exemplar (set on Category B panel)");
			return(2);
		}

		// set up to draw the experiment
		// load an array of images to pass to the task
		ImageIcon targetsToShow[] = new ImageIcon[4];
		for (int i=0; i<4; i++) {
			// turn on the indicated targets
			if (swing.drawItTargets[i]) {
				// here I need to know about text
				if (! swing.useTextTargets[i]) {
					// The icon is the same object held in swing.targetImages, so setImage below
					// replaces the stored image as well.
					targetsToShow[i] = swing.targetImages[i];
					if (swing.colorizeItTargets[i]) {
						// this target is colorized. Recolorize it and put it in place of the image
						swing.colorizeItTargets[i] = false;
						Color2GrayFilter colorFilter = new Color2GrayFilter(
							swing.colorForTargets[i]);
						targetsToShow[i].setImage(createImage
							(
							new FilteredImageSource(
							targetsToShow[i].getImage().getSource(),
							colorFilter)));
					}		// end of colorize the target
				} else {
					// Text exemplars are rendered again on every run, so their colour flag is read
					// but never cleared.
					Color textColor;			// need to get color
					if (swing.colorizeItTargets[i]) textColor = swing.colorForTargets[i];
					else textColor = Color.black;
					Image tempImage = drawStringToImage(swing.textToUseTargets[i],textColor);
					targetsToShow[i] = new ImageIcon();
					targetsToShow[i].setImage(tempImage);
				}
			} else {
				// A null slot marks an exemplar that is switched off. The dialog receives the
				// whole 4-element array, nulls included.
				targetsToShow[i] = null;		// loading the ith with a null target image
			}
		}		// end of loading all images
		ImageIcon distractorsToShow[] = new ImageIcon[4];
		for (int i=0; i<4; i++) {
			if (swing.drawItDistractors[i]) {
				// here I need to know about text
				if (! swing.useTextDistractors[i]) {
					// The same sharing and one-time recolouring rule as for the targets applies to
					// swing.distractorImages.
					distractorsToShow[i] = swing.distractorImages[i];
					if (swing.colorizeItDistractors[i]) {
						// this is colorized
						swing.colorizeItDistractors[i] = false;
						Color2GrayFilter colorFilter = new Color2GrayFilter(
							swing.colorForDistractors[i]);
						distractorsToShow[i].setImage(
						createImage
							(
							new FilteredImageSource(
							distractorsToShow[i].getImage().getSource(),
							colorFilter))
							);
					}
				} else {
					Color textColor;			// need to get color
					if (swing.colorizeItDistractors[i]) textColor = swing.colorForDistractors[i];
					else textColor = Color.black;
					Image tempImage = drawStringToImage(swing.textToUseDistractors[i],textColor);
						distractorsToShow[i] = new ImageIcon();
						distractorsToShow[i].setImage(tempImage);
				}
			} else {
				distractorsToShow[i] = null;
			}
		}

		// notify the subject
		startExptTextField.setText("Press the f key for Category A, and the j key for Category B");	
		startExptTextField.setMinimumSize(new Dimension(476,32));

		Frame dummy = new Frame();
		// The dialog receives the owner frame, both 4-element icon arrays, the two trial counts
		// and the fixed layout values.
		ExperimentDialog expt = new ExperimentDialog(
			dummy,targetsToShow,distractorsToShow,tempNumPresent,tempNumAbsent,
			numCols,numRows,numTargsAtOnce,numJitter,numSeparate,
			"Doing Visual Search",feedback);

		// The summary below reads expt.reactionTimes, trialTypeArray, responses and stimshown as
		// soon as show() returns. They must be filled for all tempNumPresent + tempNumAbsent
		// trials by then.
		expt.show();
/* now summarize the experimental results
trialTypeArray is 1 for distractor and target, anything else for distractor only
 reactionTimes is the reaction time in milliseconds
 responses is 1 for correct, anything else for a miss
 stimshown    0-3 for distractor 1-4, 10-13 for target 1-4
*/
		int correctTargetPresent = 0;
		int correctTargetAbsent = 0;
		int targetPresentTrials = 0;
		int targetAbsentTrials = 0;
		// always want sum and sum of squares for computing variance and standard errors
		long sumTargAbsentCorrect = 0;
		long sumTargAbsentIncorrect = 0;
		long sumTargPresentCorrect = 0;
		long sumTargPresentIncorrect = 0;
		long sumTargPresentAll = 0;
		long sumTargAbsentAll = 0;
		long sumAll = 0;
		long sqTargAbsentCorrect = 0;
		long sqTargAbsentIncorrect = 0;
		long sqTargPresentCorrect = 0;
		long sqTargPresentIncorrect = 0;
		long sqTargPresentAll = 0;
		long sqTargAbsentAll = 0;
		long sqAll = 0;

		long sumTargPresentCorrectIndiv[] = new long[4];
		long sqTargPresentCorrectIndiv[] = new long[4];
		long numTargPresentCorrectIndiv[] = new long[4];	// this is correct trials only

		long sumTargAbsentCorrectIndiv[] = new long[4];
		long sqTargAbsentCorrectIndiv[] = new long[4];
		long numTargAbsentCorrectIndiv[] = new long[4];

		long numTargPresentTrialsIndiv[] = new long[4];	// all trials
		long numTargAbsentTrialsIndiv[] = new long[4];

		for (int i=0; i<4; i++) {
			sumTargPresentCorrectIndiv[i] = 0;
			sqTargPresentCorrectIndiv[i] = 0;
			numTargPresentCorrectIndiv[i] = 0;
			sumTargAbsentCorrectIndiv[i] = 0;
			sqTargAbsentCorrectIndiv[i] = 0;
			numTargAbsentCorrectIndiv[i] = 0;
			numTargAbsentTrialsIndiv[i] = 0;
			numTargPresentTrialsIndiv[i] = 0;
		}

		int numTrialsCounted = tempNumPresent + tempNumAbsent;
		for (int i=0; i < numTrialsCounted; i++) {
		// tempNumPresent + tempNumAbsent is the number of trials
			if (expt.reactionTimes[i] > 0) {	// there was a response to this

				if (expt.trialTypeArray[i] == 1) {	// target present
					// stimshown must be 10 to 13 here, giving index 0 to 3. The count on the next
					// line runs before the > 9 test, so any other value falls outside the
					// 4-element arrays.
					int index = expt.stimshown[i]-10;	// index of this trial
					numTargPresentTrialsIndiv[index]++;	// total num at each target

					if (expt.responses[i] == 1) {	// correct
						correctTargetPresent++;
						sumTargPresentCorrect += expt.reactionTimes[i];
						sqTargPresentCorrect += (expt.reactionTimes[i] * expt.reactionTimes[i]);
						if (expt.stimshown[i] > 9) {
							// this is a real item (not a misspecification)
							sumTargPresentCorrectIndiv[index] += expt.reactionTimes[i];
							sqTargPresentCorrectIndiv[index] += expt.reactionTimes[i] * expt.reactionTimes[i];
							numTargPresentCorrectIndiv[index]++;
						}
					} else {		// incorrect
						sumTargPresentIncorrect += expt.reactionTimes[i];
						sqTargPresentIncorrect += (expt.reactionTimes[i] * expt.reactionTimes[i]);
					}
					// Present-trial totals include both correct and incorrect responses. The
					// incorrect count is derived later as targetPresentTrials -
					// correctTargetPresent.
					targetPresentTrials++;
					sumTargPresentAll += expt.reactionTimes[i];
					sqTargPresentAll += (expt.reactionTimes[i] * expt.reactionTimes[i]);
				} else {
					// Any trialTypeArray value other than 1 counts as Category B. stimshown must
					// then be 0 to 3 to index the arrays.
					int index = expt.stimshown[i];				// index of this trial
					numTargAbsentTrialsIndiv[index]++;		// accumulate total number
					if (expt.responses[i] == 1) {	// correct
						correctTargetAbsent++;
						sumTargAbsentCorrect += expt.reactionTimes[i];
						sqTargAbsentCorrect += (expt.reactionTimes[i] * expt.reactionTimes[i]);
						if (expt.stimshown[i] < 9) {
							// real item
							sumTargAbsentCorrectIndiv[index] += expt.reactionTimes[i];
							sqTargAbsentCorrectIndiv[index] += expt.reactionTimes[i] * expt.reactionTimes[i];
							numTargAbsentCorrectIndiv[index]++;
						}
					} else {
						// incorrect
						sumTargAbsentIncorrect += expt.reactionTimes[i];
						sqTargAbsentIncorrect += (expt.reactionTimes[i] * expt.reactionTimes[i]);
					}
					targetAbsentTrials++;
					sumTargAbsentAll += expt.reactionTimes[i];
					sqTargAbsentAll += (expt.reactionTimes[i] * expt.reactionTimes[i]);
				}
				sumAll += expt.reactionTimes[i];
				sqAll +=(expt.reactionTimes[i] * expt.reactionTimes[i]);
			}						// we got a response to this trial
		}							// end summarizing all the individual trials


// individual results
		textForLowerWindow = "Results for Individual Items:\n";
		textForLowerWindow = "";

		for (int i=0; i<4; i++) {
			// cycle through num targs
			int indexBase1 = i+1;
				// A line is written only for exemplars with at least one correct response. An
				// exemplar answered wrongly every time gets no line at all.
				if (numTargPresentCorrectIndiv[i] > 0) {
				String incrementalString = "For Category A exemplar number " + indexBase1 + " Accuracy was ";
				// Passing the correct count as both sum and sum of squares treats each trial as a
				// 0/1 score, so the result is a proportion with its standard error.
				incrementalString = incrementalString + constructResultsStringPC
					(numTargPresentCorrectIndiv[i],numTargPresentCorrectIndiv[i],numTargPresentTrialsIndiv[i]) + " mean RT when correct was ";
				textForLowerWindow = textForLowerWindow + incrementalString + 
					constructResultsString(sumTargPresentCorrectIndiv[i],sqTargPresentCorrectIndiv[i],numTargPresentCorrectIndiv[i]) +
					"\n";
			}
		}	// end reporting individual correct present trials
// spitting out distractor only trials
		textForLowerWindow = textForLowerWindow + "\n";
		for (int i=0; i<4; i++) {
			// cyle through distractor items
			int indexBase1 = i+1;
			if (numTargAbsentCorrectIndiv[i]>0) {
				// we have trials where this item is presented (and correct)
				String incrementalString = "For Category B exemplar number " + 
					indexBase1 + " Accuracy was ";
				incrementalString = incrementalString + constructResultsStringPC
					(numTargAbsentCorrectIndiv[i],numTargAbsentCorrectIndiv[i],numTargAbsentTrialsIndiv[i]) + " mean RT when correct was ";
				textForLowerWindow = textForLowerWindow + incrementalString + 
					constructResultsString(sumTargAbsentCorrectIndiv[i],sqTargAbsentCorrectIndiv[i],numTargAbsentCorrectIndiv[i]) + "\n";
			}

		}	// done reporting all individual results

		// This replaces the whole text area, so results from earlier runs are not kept.
		textArea.setText(textForLowerWindow);		// put out all the text in the correct place
// fill in the text fields for summary results
		String resultsString = constructResultsString(sumTargPresentCorrect,sqTargPresentCorrect,correctTargetPresent);
		rtWhenPresent.setText(resultsString);
		resultsString = constructResultsString(sumTargAbsentCorrect,sqTargAbsentCorrect,correctTargetAbsent);
		rtWhenAbsent.setText(resultsString);
		resultsString = constructResultsString(sumTargPresentIncorrect,sqTargPresentIncorrect,targetPresentTrials-correctTargetPresent);
		rtIncorWhenPresent.setText(resultsString);
		resultsString = constructResultsString(sumTargAbsentIncorrect,sqTargAbsentIncorrect,targetAbsentTrials-correctTargetAbsent);
		rtIncorWhenAbsent.setText(resultsString);
		resultsString = constructResultsString(sumTargPresentAll,sqTargPresentAll,targetPresentTrials);
		rtAllWhenPresent.setText(resultsString);
		resultsString = constructResultsString(sumTargAbsentAll,sqTargAbsentAll,targetAbsentTrials);
		rtAllWhenAbsent.setText(resultsString);
		// Worked example: 9 correct out of 12 gives mean 0.75 and sqrt((9 - 81/12) / 11 / 12) =
		// 0.13, shown as "0.75 (0.13)". The value is a proportion from 0 to 1 even though the
		// label says percent.
		resultsString = constructResultsStringPC(correctTargetPresent,correctTargetPresent,targetPresentTrials);
		pcTargetPresent.setText(resultsString);
		resultsString = constructResultsStringPC(correctTargetAbsent,correctTargetAbsent,targetAbsentTrials);
		pcTargetAbsent.setText(resultsString);
		resultsString = constructResultsStringPC(correctTargetPresent+correctTargetAbsent,correctTargetPresent+correctTargetAbsent,targetPresentTrials+targetAbsentTrials);
		pcAll.setText(resultsString);
// reset the text line
		startExptTextField.setText("Results are below. Shown are means, with the standard error of the mean in parentheses");
		startExptTextField.setMinimumSize(new Dimension(476,32));

		// The dialog and its owner frame are released only after every array it holds has been read.
		expt.dispose();
		dummy.dispose();
		return(0);
	}

	/**
	 * Returns "mean (standard error)" built from the sum, the sum of squares and the count. Both
	 * are rounded to whole units with grouping. A count of 0 gives "N/A", and a count of 1 gives a
	 * standard error of 0.
	 */
	String constructResultsString(long sum, long sum2, long count) {
// mean with the standard error of the mean in parentheses
		String answer = "";
		double sumD, sumSquaresD, mean, stdErr, countD;
		sumD = sum;	sumSquaresD = sum2; countD = count;
		if (countD > 0.) mean = sumD / countD;
		else mean = 0.0;
		if (countD > 1.0){
			// Sample variance (sum2 - sum²/n) / (n - 1), divided by n, then the square root.
			// Math.abs keeps a tiny negative from rounding out of sqrt. Worked example: 500, 600
			// and 700 ms give sum 1800 and sum2 1,100,000. That is (1,100,000 - 1,080,000) / 2 / 3
			// = 3333.3, and sqrt gives 57.7, so the result is "600 (58)".
			stdErr = Math.sqrt( Math.abs ( (sumSquaresD - ((sumD * sumD)/countD)) / (countD - 1.0)) / (countD));
		}
		else stdErr = 0.0;
		// "###,##0" drops the fractional part by rounding (half-even) and inserts group
		// separators, so 1234.6 becomes "1,235".
		DecimalFormat myFormatter = new DecimalFormat("###,##0");
		if (countD > 0.0) answer = myFormatter.format(mean) + " (" + myFormatter.format(stdErr) + ")";
		else answer = "N/A";
		return(answer);
	}

	/**
	 * The same formula as constructResultsString, formatted with two decimals. Callers pass the
	 * number correct as both sum and sum2, which is valid only because every score is 0 or 1.
	 */
	String constructResultsStringPC(long sum, long sum2, long count) {
// this one is percent correct and so has two digits after the decimal

		String answer = "";
		double sumD, sumSquaresD, mean, stdErr, countD;
		sumD = sum;	sumSquaresD = sum2; countD = count;
		if (countD > 0.) mean = sumD / countD;
		else mean = 0.0;
		if (countD > 1.0){
			stdErr = Math.sqrt( Math.abs ( (sumSquaresD - ((sumD * sumD)/countD)) / (countD - 1.0)) / (countD));
		}
		else stdErr = 0.0;
		// Two decimals keep proportions readable. For example, 0.75 (0.13), where whole-unit
		// rounding would show 1 (0).
		DecimalFormat myFormatter = new DecimalFormat("###,##0.00");
		if (countD > 0.0) answer = myFormatter.format(mean) + " (" + myFormatter.format(stdErr) + ")";
		else answer = "N/A";
		return(answer);
	}

	/**
	 * Sleeps the calling thread. An interrupt ends the sleep early and is ignored.
	 */
	void pause(int howLong) {

		try {
			Thread.sleep(howLong);
		} catch (InterruptedException ex) {}
	}

	/**
	 * Renders the string in the given colour on an opaque white background, sized to the text's
	 * width and the font's line height. It relies on createImage and getFontMetrics from this
	 * component, so the panel must be displayable when this runs.
	 */
	private Image drawStringToImage(String theString, Color theColor) {
// Use this routine to draw a string to an image

		Image theImage = null;			// this is the image that is returned
		int margin = 0;
		if (theImage != null) theImage.flush();		// don't hold on to image storage

// plain 24 point Helvetica is used for all text stimuli
		int whState = Font.PLAIN;
		int fontSize = 24;
		Font storeFont = new Font("Helvetica",whState,fontSize);
		// Metrics must come from the same font that is set on the graphics below, or the computed
		// width will not match the drawn text.
		FontMetrics fm = getFontMetrics(storeFont);			// get font metrics

// this is for setting the size of the string in editing lists
		int height = fm.getHeight();						// heightWanted;
		int desc = fm.getDescent();						// descender to calculate baseline
		// margin is 0, so the image is exactly the string's advance width.
		int width =fm.stringWidth(theString)+(2*margin);// add the margin on both sides
		theImage = createImage(width,height);			// create an image of size (width,height)

// create an area for the graphics to disappear into, works as a stored buffer
		Graphics g = theImage.getGraphics();

// clear all the pixels on the canvas
		g.setColor(Color.white);
		g.fillRect(0,0,width,height);

		// now draw the letters on the canvas. Remember that color must be set for drawString
		g.setColor(theColor);	// this is the color of the text
		g.setFont(storeFont);
		// The baseline sits one descent above the bottom edge so descenders stay inside the image.
		// With height 28 and descent 6, the text is drawn at y = 22.
		g.drawString(theString,0,height-desc);	// draw string on the baseline at the left edge

		return(theImage);
	}		// end drawing a string
}		// end of class
