/*
 * Each test starts a fresh desktop program, sets exemplars and trial counts on the event thread,
 * and runs blocks of trials in the ExperimentDialog by calling its key handler from the test
 * thread. The trials run on the dialog's experThread, so the helpers poll its fields, the quit
 * button's label and the status text until a deadline. The remaining tests call the results
 * formatting, the tint filter and the response scoring directly, with hand-worked numbers.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ExperimentTest {

    Categorizor app;
    DoExperimentPanel panel;

    @Before
    public void start() {
        // A new program per test, so exemplar switches that a test turns off start on again;
        // sharedInstance then names the newest one.
        Categorizor.main(new String[0]);
        app = Categorizor.sharedInstance();
        panel = app.doExperimentPanel;
    }

    @After
    public void close() {
        SwingUtilities.getWindowAncestor(app).dispose();
    }

    @Test
    public void setUpOfBothTabsReachesTheExperimentAndTintsOnlyItsCopy() throws Exception {
        // All Swing changes run on the event thread, and invokeAndWait returns only after the
        // tab's change listener has read the settings that the assertions below check.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Per category: exemplar 4 hidden, exemplar 1 tinted, exemplar 2 shown as a word;
                // the arrays below are the defaults with these three changes.
                changeExemplars(app.targetsPanel.t4button, app.targetsPanel.t1cbutton, app.targetsPanel.t2cbuttont);
                changeExemplars(app.distractorsPanel.t4button, app.distractorsPanel.t1cbutton, app.distractorsPanel.t2cbuttont);
                // Set after the last checkbox event, so only the tab's selection reads them.
                app.targetsPanel.label1.setBackground(Color.magenta);
                app.distractorsPanel.label1.setBackground(Color.cyan);
                app.targetsPanel.t2text.setText("dog");
                app.distractorsPanel.t2text.setText("cat");
                app.targetsPanel.custom3.setSelectedIndex(5);
                app.distractorsPanel.custom3.setSelectedIndex(1);
                app.tabbedPane.setSelectedIndex(2);
            }
        });
        boolean drawIt[] = {true, true, true, false};
        boolean colorizeIt[] = {true, false, false, false};
        boolean useText[] = {false, true, false, false};
        assertArrayEquals(drawIt, app.drawItTargets);
        assertArrayEquals(colorizeIt, app.colorizeItTargets);
        assertArrayEquals(useText, app.useTextTargets);
        assertEquals(Color.magenta, app.colorForTargets[0]);
        assertEquals("dog", app.textToUseTargets[1]);
        // The very same Image as item 5 of the box: reading the settings wraps it in a new icon
        // and keeps the Image.
        assertSame(imageAt(app.targetsPanel.custom3, 5), app.targetImages[2].getImage());
        assertArrayEquals(drawIt, app.drawItDistractors);
        assertArrayEquals(colorizeIt, app.colorizeItDistractors);
        assertArrayEquals(useText, app.useTextDistractors);
        assertEquals(Color.cyan, app.colorForDistractors[0]);
        assertEquals("cat", app.textToUseDistractors[1]);
        assertSame(imageAt(app.distractorsPanel.custom3, 1), app.distractorImages[2].getImage());

        Image picture = imageAt(app.targetsPanel.custom1, app.targetsPanel.custom1.getSelectedIndex());
        setCounts("1", "1", false);
        // A block of one trial per category, quit before any answer, so that exemplar 1, which is
        // set to be tinted, goes through the experiment.
        quit(startBlock());
        assertSame(picture, imageAt(app.targetsPanel.custom1, app.targetsPanel.custom1.getSelectedIndex()));
        // The experiment's icon now holds another Image while the box keeps the original, so the
        // tint lands on the copy only.
        assertNotSame(picture, app.targetImages[0].getImage());
    }

    static void changeExemplars(JCheckBox display4, JCheckBox colorize1, JCheckBox useText2) {
        display4.setSelected(false);
        colorize1.setSelected(true);
        useText2.setSelected(true);
    }

    @Test
    public void blockOfTrialsEndsWithTheResultsOfTheAnswers() throws Exception {
        // Only exemplar 1 of each category is shown, so the individual results name it.
        showOnlyExemplarOne(null);
        // Two trials per category and no feedback, so the block is four answered trials after the
        // opening key.
        setCounts("2", "2", false);
        ExperimentDialog expt = startBlock();
        answer(expt, 'f'); // begins the block
        int categoryBAnswered = 0;
        for (int trial = 0; trial < 4; trial++) {
            waitForKey(expt);
            // Type 1 is a Category A trial; 'f' answers it right and 'j' answers Category B right,
            // as the scores below show.
            if (expt.trialType == 1) {
                answer(expt, 'f');
            } else {
                // right on the first Category B trial, wrong on the second
                answer(expt, categoryBAnswered++ == 0 ? 'j' : 'f');
            }
        }
        waitForEnd(expt);
        quit(expt);

        // Each result reads mean (standard error) with thousands commas; the one correct and the
        // one wrong Category B trial each give an error of 0, as a single value has no spread.
        assertTrue(panel.rtWhenPresent.getText().matches("[0-9,]+ \\([0-9,]+\\)"));
        assertTrue(panel.rtWhenAbsent.getText().matches("[0-9,]+ \\(0\\)"));
        assertEquals("N/A", panel.rtIncorWhenPresent.getText());
        assertTrue(panel.rtIncorWhenAbsent.getText().matches("[0-9,]+ \\(0\\)"));
        // Accuracy uses the sample variance: B has 1 of 2, variance (1 - 1/2) / 1 = 0.5, error
        // sqrt(0.5 / 2) = 0.50; all trials have 3 of 4, variance (3 - 9/4) / 3 = 0.25, error
        // sqrt(0.25 / 4) = 0.25.
        assertEquals("1.00 (0.00)", panel.pcTargetPresent.getText());
        assertEquals("0.50 (0.50)", panel.pcTargetAbsent.getText());
        assertEquals("0.75 (0.25)", panel.pcAll.getText());
        String text = panel.textArea.getText();
        assertTrue(text, text.startsWith("For Category A exemplar number 1 Accuracy was 1.00 (0.00) mean RT when correct was "));
        assertTrue(text, text.contains("\n\nFor Category B exemplar number 1 Accuracy was 0.50 (0.50) mean RT when correct was "));
        assertFalse(text, text.contains("number 2"));
    }

    @Test
    public void quittingEarlyReportsOnlyTheAnsweredTrials() throws Exception {
        setCounts("2", "2", false);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                app.tabbedPane.setSelectedIndex(2);
            }
        });
        ExperimentDialog expt = startBlock();
        answer(expt, 'f');
        waitForKey(expt);
        int answeredType = expt.trialType;
        answer(expt, answeredType == 1 ? 'f' : 'j');
        waitForKey(expt); // the second trial is up
        quit(expt);
        // Quitting must also end the trial thread; join waits up to ten seconds for it.
        expt.experThread.join(10000);
        assertFalse("the trials go on after quitting", expt.experThread.isAlive());

        // Only the one answered trial counts: 1 of 1 correct, and the unanswered second trial adds
        // nothing.
        assertEquals("1.00 (0.00)", panel.pcAll.getText());
        assertEquals("1.00 (0.00)", (answeredType == 1 ? panel.pcTargetPresent : panel.pcTargetAbsent).getText());
        assertEquals("N/A", (answeredType == 1 ? panel.pcTargetAbsent : panel.pcTargetPresent).getText());
        assertEquals("N/A", (answeredType == 1 ? panel.rtWhenAbsent : panel.rtWhenPresent).getText());
        assertEquals("N/A", panel.rtIncorWhenPresent.getText());
        assertEquals("N/A", panel.rtIncorWhenAbsent.getText());
    }

    @Test
    public void aKeyPressedWhileTheTrialIsBeingDrawnIsIgnored() throws Exception {
        showOnlyExemplarOne(null);
        setCounts("1", "0", false);
        ExperimentDialog expt = startBlock();
        answer(expt, 'f');
        Image picture = app.targetImages[0].getImage();
        synchronized (picture) {
            // Drawing the trial asks the picture for its width, and waits for this lock.
            long deadline = System.currentTimeMillis() + 20000;
            // Polls until the trial thread waits on the picture's lock, giving up after 20
            // seconds, so the 'j' comes in while the trial is being drawn.
            while (expt.experThread.getState() != Thread.State.BLOCKED) {
                assertTrue("the trial is not drawn", System.currentTimeMillis() < deadline);
                Thread.sleep(5);
            }
            expt.keyDown(null, 'j');
        }
        // Had the wrong 'j' counted, accuracy would be 0.00; 1.00 shows that only this 'f' was
        // taken.
        answer(expt, 'f');
        waitForEnd(expt);
        quit(expt);
        assertEquals("1.00 (0.00)", panel.pcAll.getText());
    }

    @Test
    public void trialsOfPicturesThatFailedToLoadCanStillBeAnswered() throws Exception {
        // An icon over three arbitrary bytes, which the test takes to fail to load, replaces
        // exemplar 1's picture in both categories.
        showOnlyExemplarOne(new ImageIcon(Toolkit.getDefaultToolkit().createImage(new byte[] {1, 2, 3})));
        setCounts("1", "1", false);
        ExperimentDialog expt = startBlock();
        answer(expt, 'f');
        for (int trial = 0; trial < 2; trial++) {
            waitForKey(expt);
            answer(expt, expt.trialType == 1 ? 'f' : 'j');
        }
        waitForEnd(expt);
        quit(expt);
        assertEquals("1.00 (0.00)", panel.pcAll.getText());
    }

    @Test(timeout = 20000)
    public void doExperimentRefusesBadInputWithoutOpeningTheTrials() throws Exception {
        // Rows run in the order of the checks: counts present and numeric, then positive, then a
        // total under 500 (300 + 201 = 501 fails), then exemplars. Switches stay off from row to
        // row, so the last row has neither category's exemplars yet expects the Category A
        // message, which shows that check runs first.
        final String cases[][] = {
            {"", "2", "Number of Category A Trials must be a number and greater than zero"},
            {"2", "x", "Number of Category B Trials must be a number and greater than zero"},
            {"-1", "2", "Number of Category A Trials must be greater than zero"},
            {"2", "-1", "Number of Category B Trials must be greater than zero"},
            {"300", "201", "Total number of trials must be less than 500"},
            {"2", "2", "must have at least one Category B exemplar (set on Category B panel)"},
            {"2", "2", "must have at least one Category A exemplar (set on Category A panel)"},
        };
        for (int i = 0; i < cases.length; i++) {
            final String row[] = cases[i];
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    if (row[2].contains("Category B exemplar")) {
                        app.distractorsPanel.t1button.setSelected(false);
                        app.distractorsPanel.t2button.setSelected(false);
                        app.distractorsPanel.t3button.setSelected(false);
                        app.distractorsPanel.t4button.setSelected(false);
                    }
                    if (row[2].contains("Category A exemplar")) {
                        app.targetsPanel.t1button.setSelected(false);
                        app.targetsPanel.t2button.setSelected(false);
                        app.targetsPanel.t3button.setSelected(false);
                        app.targetsPanel.t4button.setSelected(false);
                    }
                    app.tabbedPane.setSelectedIndex(2);
                    panel.numTargPresent.setText(row[0]);
                    panel.numTargAbsent.setText(row[1]);
                    // doExperiment returns 2 for every refusal here and writes the reason into the
                    // status field.
                    assertEquals(2, panel.doExperiment());
                    assertEquals(row[2], panel.startExptTextField.getText());
                }
            });
            assertEquals(null, openDialog());
        }
    }

    @Test
    public void resultsStringsFollowTheWorkedExamples() {
        // Reaction times of 3 trials summing 1800 with squares summing 1100000: mean 600, sample
        // variance (1100000 - 1800 * 1800 / 3) / 2 = 10000, error sqrt(10000 / 3) ≈ 58.
        assertEquals("600 (58)", panel.constructResultsString(1800, 1100000, 3));
        // A single trial gives an error of 0 rather than a division by zero, and 1235 gets a
        // thousands comma.
        assertEquals("1,235 (0)", panel.constructResultsString(1235, 1235 * 1235, 1));
        assertEquals("N/A", panel.constructResultsString(0, 0, 0));
        // 9 right out of 12: mean 0.75, variance (9 - 81 / 12) / 11 ≈ 0.205, error sqrt(0.205 /
        // 12) ≈ 0.13.
        assertEquals("0.75 (0.13)", panel.constructResultsStringPC(9, 9, 12));
        assertEquals("N/A", panel.constructResultsStringPC(0, 0, 0));
    }

    @Test
    public void tintMapsGrayLevelsFromWhiteToTheColour() {
        Color2GrayFilter filter = new Color2GrayFilter(new Color(255, 128, 0));
        assertEquals(0xffff8000, filter.filterRGB(0, 0, 0xff000000));
        assertEquals(0xffffffff, filter.filterRGB(0, 0, 0xffffffff));
        // Mid-gray lands near halfway between the colour and white: green 0x80 rises to 0xc0 and
        // blue 0x00 to 0x80, and the alpha byte of the last case passes through.
        assertEquals(0xffffc080, filter.filterRGB(0, 0, 0xff808080));
        assertEquals(0x80ff8000, filter.filterRGB(0, 0, 0x80000000));
    }

    @Test
    public void responseIsCorrectWhenTheKeyMatchesTheTrialType() {
        ImageIcon icons[] = new ImageIcon[4];
        // The dialog is never shown; the test only sets trialType and response by hand and reads
        // the score that checkResponse leaves.
        ExperimentDialog expt = new ExperimentDialog(new Frame(), icons, icons, 1, 1, 1, 1, 1, 0, 50, "trials", false);
        expt.stop();
        expt.addNotify();
        int cases[][] = {{1, 1, 1}, {1, 0, 0}, {0, 0, 1}, {0, 1, 0}}; // trial type, key's response, score
        for (int i = 0; i < cases.length; i++) {
            expt.trialType = cases[i][0];
            expt.response = cases[i][1];
            expt.checkResponse();
            assertEquals(cases[i][2], expt.responseScore);
        }
        expt.dispose();
    }

    void setCounts(final String categoryA, final String categoryB, final boolean feedback) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                panel.numTargPresent.setText(categoryA);
                panel.numTargAbsent.setText(categoryB);
                panel.feedbackbutton.setSelected(feedback);
            }
        });
    }

    /**
     * Switches exemplars 2 to 4 of both categories off, gives exemplar 1 of each the picture when
     * one is given, and selects the Do Experiment tab.
     */
    void showOnlyExemplarOne(final ImageIcon picture) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                app.targetsPanel.t2button.setSelected(false);
                app.targetsPanel.t3button.setSelected(false);
                app.targetsPanel.t4button.setSelected(false);
                app.distractorsPanel.t2button.setSelected(false);
                app.distractorsPanel.t3button.setSelected(false);
                app.distractorsPanel.t4button.setSelected(false);
                if (picture != null) {
                    ((Hashtable) app.targetsPanel.custom1.getSelectedItem()).put("image", picture);
                    ((Hashtable) app.distractorsPanel.custom1.getSelectedItem()).put("image", picture);
                }
                app.tabbedPane.setSelectedIndex(2);
            }
        });
    }

    static void waitForEnd(ExperimentDialog expt) throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        // The quit button's new label marks the end of the block; polled every 50 ms for up to 20
        // seconds.
        while (!expt.quitButton.getLabel().equals("Click to quit and view results")) {
            assertTrue("the block does not end", System.currentTimeMillis() < deadline);
            Thread.sleep(50);
        }
    }

    static Image imageAt(JComboBox box, int index) {
        return ((ImageIcon) ((Hashtable) box.getItemAt(index)).get("image")).getImage();
    }

    static ExperimentDialog openDialog() {
        Window windows[] = Window.getWindows();
        for (int i = 0; i < windows.length; i++) {
            if (windows[i] instanceof ExperimentDialog && windows[i].isShowing()) {
                return (ExperimentDialog) windows[i];
            }
        }
        return null;
    }

    /** Presses Start Experiment and returns the trial window that it opens. */
    ExperimentDialog startBlock() throws Exception {
        // Posted with invokeLater so the test thread does not wait on the click's handling and can
        // poll for the window it opens.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                panel.startExperiment.doClick();
            }
        });
        long deadline = System.currentTimeMillis() + 10000;
        while (openDialog() == null) {
            assertTrue("no trial window", System.currentTimeMillis() < deadline);
            Thread.sleep(50);
        }
        return openDialog();
    }

    static void waitForKey(ExperimentDialog expt) throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        // A key is taken only when the trial waits for a response and key presses are not being
        // ignored.
        while (!(expt.waitingForResponse && !expt.ignoreKeyPresses)) {
            assertTrue("the trial window waits for no key", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
        }
    }

    static void answer(ExperimentDialog expt, char key) throws Exception {
        waitForKey(expt);
        Thread.sleep(30); // a reaction time of 0 would count as no answer
        // Calls the dialog's key handler directly from the test thread, with no event object.
        expt.keyDown(null, key);
    }

    /** Presses the trial window's button and waits for the results. */
    void quit(ExperimentDialog expt) throws Exception {
        // Posted to the system event queue as an action event carrying the button's current label,
        // so the dialog handles it on the event thread as if clicked.
        Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(
            new ActionEvent(expt.quitButton, ActionEvent.ACTION_PERFORMED, expt.quitButton.getLabel()));
        final String status[] = new String[1];
        long deadline = System.currentTimeMillis() + 10000;
        // Reads the status field on the event thread every 50 ms until it starts with "Results are
        // below", failing with the last status after ten seconds.
        do {
            Thread.sleep(50);
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    status[0] = panel.startExptTextField.getText();
                }
            });
            if (System.currentTimeMillis() > deadline) {
                fail("no results: " + status[0]);
            }
        } while (!status[0].startsWith("Results are below"));
    }
}
