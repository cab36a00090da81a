import java.awt.Button;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

import javax.swing.ImageIcon;

/**
 * this is the main form of the experiment.  It displays the stimuli
 * and records the data.
 */
class ExperimentDialog extends Dialog implements Runnable {
    ImageIcon[] targetImages;
    ImageIcon[] distractorImages;
    int targetPresentTrials;
    int targetAbsentTrials;
    int numberRows;
    int numberCols;
    int numberTargsAtOnce;
    int jitterAmount;
    int xSeparation = 50;
    int ySeparation = 50;
    
    boolean firstTime = true;  // toggle for double-buffering initialization
    Rectangle area;  // area of Frame that needs to be redrawn
    Image offscreenImage;  // image backing
    Graphics offscreenGraphics;  // graphics context for drawing into image
    int height;  // height of Frame
    int width;  // width of Frame
    
    boolean showStart = true;  // initial settings for what to show
    boolean waitingForKeypress = true;
    boolean doingTrial = true;
    boolean waitingForStart = true;
    volatile boolean stopped = false;
    boolean presenterRunning = false;
    TrialPresenter presenter;
    int numTrialsDone = 0;       // updated by thread running ExperimentDialog
    
    int numTrials;                 // number of trials to run
    /**
     * These four arrays are sized 501, so targetPresentTrials + targetAbsentTrials must not exceed
     * 501.
     */
    int trialTypeArray[] = new int[501];          // list of trial types: 0 for->array blank, 1 for->array with item
    /**
     * -1 marks a trial with no recorded response.
     */
    int responses[] = new int[501];            // score of each trial: -1 for none, 0 for wrong, 1 for correct
    long reactionTimes[] = new long[501];      // reaction times
    int stimshown[] = new int[501]; // which stim was shown every trial

    long startTime;              // current start time of response
    long endTime;                // current end time of response
    long reactionTime;           // current reaction time
    int response;                // current response; 0 for no, 1 for yes
    int responseScore;           // score of response, 0 for wrong, 1 for correct
    volatile boolean waitingForResponse;       // flag to wait for response
    boolean ignoreKeyPresses;
    boolean done;
    int trialType;
    Button quitButton;
    boolean useFeedback;
    Thread experThread;
    
    ExperimentDialog(Frame parent, ImageIcon[] targetImages, ImageIcon[] distractorImages, int targetPresentTrials, int targetAbsentTrials, int numberRows,
            int numberCols, int numberTargsAtOnce, int jitter, int separationXY, String title, boolean useFeedback ) {
        // Modal dialog, so showing it blocks the caller; the experiment itself runs on
        // experThread.
        super(parent, title, true);
        this.targetImages = targetImages;
        this.distractorImages = distractorImages;
        this.targetPresentTrials = targetPresentTrials;
        this.targetAbsentTrials = targetAbsentTrials;
        this.numberRows = numberRows;
        this.numberCols = numberCols;
        this.numberTargsAtOnce = numberTargsAtOnce;
        this.jitterAmount = jitter;
        this.xSeparation = separationXY;
        this.ySeparation = separationXY;
        this.useFeedback = useFeedback;
        
        presenter = new TrialPresenter();   // Present stimuli on the screen
        presenter.addImages(targetImages, distractorImages);
        add("North", presenter );
        quitButton = new Button("Click here to quit early");
        add( "South", quitButton );
        resize( 1024, 750 );
        
        // The row and column setters compute coordinates with whatever separations are set at that
        // moment. That is why setupXYCoordinates is called again once the separations are in
        // place.
        presenter.changeNumberOfRows(numberRows);
        presenter.changeNumberOfCols(numberCols);
        presenter.changeJitter(jitterAmount);
        presenter.changeXSeparation(xSeparation);
        presenter.changeYSeparation(ySeparation);
        presenter.setupXYCoordinates();
        presenter.changeFeedback(useFeedback);

        setRunConditionMode(true);
        
        validate();
        
        // Trials sleep and busy-wait, so they run here and not on the AWT event thread. That
        // thread delivers keyDown, which ends each wait.
        experThread = new Thread(this);
        experThread.start();
    }
    
    public void start() {
        stopped = false;
    }
    
    public void run() {
        doExperiment();
    }
    
    public void stop() {
        stopped = true;
    }
    
    private void doExperiment() {
        setupData();
        numTrialsDone = 0;
        done = false;
        this.ignoreKeyPresses = true;
        // test the subject
        while ( !done ) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ignored) {
                System.out.println( ignored +
                        ": Something interrupted sleep() in doExperiment()." );
            }
            showCenteredString( "Press 'f' for Category A and 'j' for Category B", 3000 );
            // A quit dialog may be disposed already, and the presenter can then make no buffer.
            if ( !stopped ) {
                presenter.showTargDistractors();
            }
            this.waitingForResponse = true;
            // Key presses count only from here on; keyDown sets ignoreKeyPresses back to true on
            // the first accepted key.
            this.ignoreKeyPresses = false;
            try {
                // Spins until doYes or doNo clears waitingForResponse from the event thread, or the
                // dialog is quit.
                while ( this.waitingForResponse && !stopped ) {
                    Thread.sleep(1); // wait until a response
                }
            } catch (InterruptedException ignored) {
                System.out.println( ignored +
                        ": testSubject() was calling Thread.sleep()" );
            }

        try {
                Thread.sleep(1000);
            } catch (InterruptedException ignored) {
                System.out.println( ignored +
                        ": Something interrupted sleep() in doExperiment()." );
            }

        for (int ii = 0; ii < numTrials && !stopped; ii++) {
            trialType = trialTypeArray[ii];
            testSubject( ii, trialType );
            try {
                Thread.sleep(800);
            } catch (InterruptedException ignored) {
                System.out.println( ignored +
                        ": Something interrupted sleep() in doExperiment()." );
            }
            numTrialsDone++;
        }
        done = true;
    }
        // Runs after every trial has finished.
        presenter.reset();
        quitButton.setLabel("Click to quit and view results");
        showCenteredString( "Click the button below to quit and view your results", 3000 );
    }
    
    private void doYes() {
        endTime = System.currentTimeMillis();
        response = 1;
        waitingForResponse = false;
    }
    
    private void doNo() {
        endTime = System.currentTimeMillis();
        response = 0;
        waitingForResponse = false;
    }
    
    /**
     * 'f' records response 1 and 'j' records response 0. Both keys are consumed even while presses
     * are ignored, and only the first accepted press of a trial counts.
     */
    public boolean keyDown( Event ev, int key ) {
        char k = (char)key;
        if ( k == 'f' || k == 'F' ) {
            if ( !ignoreKeyPresses ) {
                ignoreKeyPresses = true;
                doYes();
            }
            return true;
        }
        if ( k == 'j' || k == 'J' ) {
            if ( !ignoreKeyPresses ) {
                ignoreKeyPresses = true;
                doNo();
            }
            return true;
        }
        return false;
    }
    
    /**
     * Fills absent trials (0) first, then present trials (1), then shuffles. If both counts are 0,
     * no trials run.
     */
    private void setupData() {
        numTrials = targetPresentTrials + targetAbsentTrials;
        int nextTrial = 0;
        for ( int ii = 0; ii < targetAbsentTrials; ii++ ) { // experiment trials
            trialTypeArray[nextTrial] = 0;
            nextTrial++;
        }
        for ( int ii = 0; ii < this.targetPresentTrials; ii++ ) { // targ present
            trialTypeArray[nextTrial] = 1;
            nextTrial++;
        }
        // Randomize the order of the trials
        randomizeArray( trialTypeArray, numTrials );

        // Initialize responses and reaction times to default values
        for ( int ii = 0; ii < numTrials; ii++ ) {
            responses[ii] = -1;
            reactionTimes[ii] = 0;
        }
    }
    
    /**
     * Randomizes an array of numbers.  It just pairwise swaps the array
     * elements ARRAY_SIZE number of times.
     * @param ARRAY The array of numbers to be randomized.
     * @param ARRAY_SIZE Number of elements in ARRAY.
     */
    public void randomizeArray( int ARRAY[], int ARRAY_SIZE ) {
        // Only the first ARRAY_SIZE entries are swapped, so the multiset of values is kept.
        for ( int ii = 0; ii < ARRAY_SIZE; ii++ ) {
            int held = ARRAY[ii];
            int other = (int)( Math.random() * ARRAY_SIZE );
            ARRAY[ii] = ARRAY[other];
            ARRAY[other] = held;
        }
    }
    
    private void testSubject( int ii, int trialType ) {
        this.presenter.requestFocus();
        // Reaction time is measured from the return of presentTrial, after the display has been
        // drawn into the buffer, to the key press.
        this.startTime = presenter.presentTrial(trialType, this.numberTargsAtOnce, 1);
        // itemshown is the last image index the presenter picked; values of 10 and above denote a
        // target.
        stimshown[ii] = presenter.itemshown;

        this.waitingForResponse = true;
        // Key presses count only from here on, once the trial is drawn.
        this.ignoreKeyPresses = false;
        
        try {
            while ( waitingForResponse && !stopped ) {
                Thread.sleep(1); // wait until a response
            }
        } catch (InterruptedException ignored) {
            System.out.println( ignored +
                    ": testSubject() was calling Thread.sleep()" );
        }
        // Milliseconds.
        this.reactionTime = endTime - startTime;
        
        this.checkResponse();
        
        responses[ii] = responseScore;
        reactionTimes[ii] = reactionTime;
    }
    
    private void showCenteredString( String str, int time ) {
        try {
            presenter.clearPresenter();
            Thread.sleep( 100 );
            presenter.presentWord( str, time );
            presenter.clearPresenter();
            Thread.sleep( 1000 );
        } catch (InterruptedException ignored) {
            System.out.println( ignored + ": calling Thread.sleep()" );
        }
    }
    
    public void checkResponse() {
        // Correct when 'f' (1) answers a target-present trial (1) or 'j' (0) answers a
        // target-absent trial (0).
        if ( this.trialType != this.response ) {
            this.responseScore = 0;
            if ( this.useFeedback ){
            showCenteredString( "INCORRECT: Press 'f' for Category A and 'j' for Category B", 600 );
            } else {
                // Even with feedback off, showCenteredString still adds its 100 ms and 1000 ms
                // pauses between trials.
                showCenteredString( "", 2 );
            }
        } else {
            this.responseScore = 1;
            if ( this.useFeedback ){
                showCenteredString( "correct", 300 );
            } else {
                showCenteredString( "", 2 );
            }
        }
    }
    
    private void setRunConditionMode(boolean b) {   }
    
    /**
     * Closing the window or pressing the only button hides the dialog and tells the experiment
     * thread to stop, which it does after the step it is in. The call returns false without
     * passing the event on.
     */
    public boolean handleEvent( Event ev ) {
        if ( ev.id == Event.WINDOW_DESTROY ) {
            presenter.reset();
            if (experThread != null) {
                stop();
            }
            hide();
            return false;
        } else if ( ev.target instanceof Button ) {
            if ( ev.id == Event.ACTION_EVENT ) {
                presenter.reset();
                if (experThread != null) {
                    stop();
                }
                hide();
                return false;
            }
        }
        return super.handleEvent( ev );
    }
    
    void pause(int msecs) {
        try {
            Thread.sleep(msecs);
        } catch (InterruptedException e){}
    }
}
