import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.util.Vector;

import javax.swing.ImageIcon;

public class TrialPresenter extends Canvas implements Runnable {

	protected Vector words; // vector of words to be displayed on presenter

	protected int presentationDuration; // time to show word

	protected int jitter; // amount of random pixel jitter in array

	protected int numCols; // number of columns

	protected int numRows; // number of rows

	protected int xSeparation; // separation of x columns in pixels

	protected int ySeparation; // separation of y rows in pixels

	protected Font presenterFont; // font used for presenting the stimuli

	protected boolean showCountdown; // show countdown flag

	ImageIcon targetImages[];

	ImageIcon distractorImages[];

	boolean firstTime = true; // toggle for double-buffering initialization

	Rectangle area; // area of Frame that needs to be redrawn

	Image offscreenImage; // image backing

	Graphics offscreenGraphics; // graphics context for drawing into image

	int height; // height of Frame

	int width; // width of Frame

	int itemshown;

	/**
	 * Indexed [row][col], so numRows and numCols must each be at most 50.
	 */
	int theXCoordinates[][] = new int[50][50];

	int theYCoordinates[][] = new int[50][50];

	/**
	 * numRows * numCols must be at most 250.
	 */
	int imageToShow[] = new int[250];

	static final int WORD_X = 100; // x coordinate to present first word

	static final int WORD_Y = 100; // y coordinate to present first word

	static final int MAX_X = 1024; // hand coded repaint area

	static final int MAX_Y = 675; // hand coded repaint area

	static final int CENTER_X = 512; // center of the application area

	static final int CENTER_Y = 312; // center of the application area

	static final Color BACKGROUND = Color.white; // presenter colors

	static final Color FOREGROUND = Color.black;

	boolean useFeedback;

	public TrialPresenter() {
		this.numCols = 4;
		this.numRows = 4;
		this.setBackground(BACKGROUND);
		this.setForeground(FOREGROUND);
	}

	/**
	 * Shows one word for an exact amount of time.
	 * 
	 * @param word
	 *            The word to show.
	 * @param time
	 *            Amount of time to show the word.
	 */
	public void presentWord(String word, int time) {
		// There are no graphics once the quit dialog is disposed, while its thread winds down.
		Graphics g = this.getGraphics();
		if (g != null) {
			showCenteredWord(g, word);
			g.dispose();
		}
		try {
			Thread.sleep(time);
		} catch (InterruptedException ignored) {
			System.out.println(ignored
					+ ": Something interrupted sleep() in presentWord().");
		}
	}

	public long presentTimedWord(String word) {
		showCenteredWord(this.getGraphics(), word);

		return System.currentTimeMillis();
	}

	public void showTargDistractors() {
		// The offscreen buffer is created on first use because the canvas size is known only after
		// layout. showDisplay and paint do the same.
		if (firstTime) {
			Dimension d = getSize();
			width = d.width;
			height = d.height;
			area = new Rectangle(d);
			offscreenImage = createImage(width, height);
			offscreenGraphics = offscreenImage.getGraphics();
			firstTime = false;
		}

		offscreenGraphics.drawString("Category A Exemplars", 170, 80);
		offscreenGraphics.drawString("Category B Exemplars", 690, 80);

		int startx = 180;

		int starty = 100;

		// display open targets
		int locationTarg = 0;
		int locationDistractor = 0;
		// Only slots 0..3 are read, and null slots are skipped. Images stack down with a 10 px
		// gap: heights 40 and 40 place tops at y 100 and 150.
		for (int exemplar = 0; exemplar < 4; exemplar++) {
			if (targetImages[exemplar] != null) {
				offscreenGraphics.drawImage(targetImages[exemplar].getImage(), startx,
						starty + locationTarg, this);

				locationTarg = locationTarg + 10
						+ (targetImages[exemplar].getImage().getHeight(null));
			}
			if (distractorImages[exemplar] != null) {
				offscreenGraphics.drawImage(
						distractorImages[exemplar].getImage(), 535 + startx,
						starty + locationDistractor, this);

				locationDistractor = locationDistractor + 10
						+ (distractorImages[exemplar].getImage().getHeight(null));
			}
		}
		offscreenGraphics.drawString(
				"Press 'f' for Category A and 'j' for Category B", 400, 400);
		offscreenGraphics.drawString("Press 'f' or 'j' to begin", 470, 500);
		// Drawing went into the buffer; repaint makes paint copy it to the screen.
		repaint();
	}

	/**
	 * Presents the array.
	 * 
	 * @param showTarget
	 *            Flag value for showing the target (1) or not (0).
	 */
	
	public long presentTrial(int showTarget, int showTargetStim, int running) {
		Graphics g = this.getGraphics();
		showDisplay(g, showTarget, showTargetStim, running);
		if (g != null) {
			g.dispose();
		}
		return System.currentTimeMillis();
	}

	protected void showDisplay(Graphics g, int showTarget, int showTargetStim,
			int running) {

		if (firstTime) {
			Dimension d = getSize();
			width = d.width;
			height = d.height;
			area = new Rectangle(d);
			offscreenImage = createImage(width, height);
			offscreenGraphics = offscreenImage.getGraphics();
			firstTime = false;
		}
		offscreenGraphics.clearRect(0, 0, MAX_X, MAX_Y);

		// runs array of distractor stimuli

		// A random starting exemplar, 0 to 3.
		int distractor = (int) (Math.random() * 4.0);
		// Every cell gets a distractor index, cycling from a random start and skipping null
		// entries. At least one of slots 0..3 must be non-null, or this loop never ends.
		int cell = 0;
		for (int col = 0; col < this.numCols; col++) {
			for (int row = 0; row < this.numRows; row++) {
				boolean numberSet = false;

				while (!numberSet) {
					if (distractorImages[distractor] != null) {
						imageToShow[cell] = distractor;
						itemshown = distractor;
						numberSet = true;
						distractor = distractor + 1;
						cell = cell + 1;
					} else {
						distractor = distractor + 1;
					}
					if (distractor == 4) {
						distractor = 0;
					}

				}

			}
		}

		// picks which target to show
		if (showTarget == 1) {

			// A random starting exemplar, 0 to 3.
			int target = (int) (Math.random() * 4.0);

			// Overwrites the first showTargetStim cells with target indices offset by 10, so a
			// value of 4 or more in imageToShow means targetImages[value - 10].
			int targetCell = 0;
			for (int placed = 0; placed < showTargetStim; placed++) {

				boolean number2Set = false;

				while (!number2Set) {
					if (targetImages[target] != null) {
						imageToShow[targetCell] = target + 10;
						itemshown = target + 10;
						number2Set = true;
						target = target + 1;
						targetCell = targetCell + 1;
					} else {
						target = target + 1;
					}
					if (target == 4) {
						target = 0;
					}

				}

			}
		}

		// The shuffle runs after targets are placed so they land in random cells.
		this.randomizeArray(imageToShow, this.numRows * this.numCols);

		int jitterx = 0;
		int jittery = 0;

		for (int col = 0; col < this.numCols; col++) {
			for (int row = 0; row < this.numRows; row++) {
				// Example: jitter 10 gives an offset in -5..4. With jitter 0, both offsets stay 0.
				if (this.jitter > 0) {
					jitterx = (int) (Math.random() * this.jitter)
							- (int) ((this.jitter) / 2.0);
					jittery = (int) (Math.random() * this.jitter)
							- (int) ((this.jitter) / 2.0);
				}

				if ((imageToShow[row * this.numCols + col]) < 4) {
					// The icon waited for its image when it was made, so the width is known, or -1
					// for an image that failed to load, which is then not drawn.
					int w = distractorImages[imageToShow[row * this.numCols
							+ col]].getImage().getWidth(this);

					int h = distractorImages[imageToShow[row * this.numCols
							+ col]].getImage().getHeight(this);
					// Half sizes centre the image on its grid point.
					int halfWidth = (int) (w / 2.0);
					int halfHeight = (int) (h / 2.0);

					if (w < 1) {
						System.out.println("distractor image number "
								+ imageToShow[row * this.numCols + col]
								+ "is null");
					}

					else if (running == 1) {
						offscreenGraphics.drawImage(
								distractorImages[imageToShow[row * this.numCols
										+ col]].getImage(),
								(theXCoordinates[row][col] + jitterx - halfWidth),
								(theYCoordinates[row][col] + jittery - halfHeight),
								this);
					} else {

						// With running not 1, images are drawn at 2000,2000, outside the 1024x675
						// area. The buffer is then cleared, so nothing is shown.
						offscreenGraphics
								.drawImage(
										distractorImages[imageToShow[row
												* this.numCols + col]].getImage(),
										2000, 2000, this);
					}

				} else {
					int w = targetImages[imageToShow[row * this.numCols + col] - 10]
							.getImage().getWidth(this);
					int h = targetImages[imageToShow[row * this.numCols + col] - 10]
							.getImage().getHeight(this);
					int halfWidth = (int) (w / 2.0);
					int halfHeight = (int) (h / 2.0);

					if (w < 1) {
						System.out.println("target image number "
								+ (imageToShow[row * this.numCols + col] - 10)
								+ "is null");
					}

					else if (running == 1) {
						offscreenGraphics
								.drawImage(
										targetImages[imageToShow[row
												* this.numCols
												+ col] - 10].getImage(),
										(theXCoordinates[row][col] + jitterx - halfWidth),
										(theYCoordinates[row][col] + jittery - halfHeight),
										this);
					} else {

						offscreenGraphics.drawImage(targetImages[imageToShow[row
								* this.numCols + col] - 10].getImage(), 2000,
								2000, this);
					}

				}

			} // end for row loop
		} // end for col loop
		if (running == 1) {
			repaint();
		} else {
			offscreenGraphics.clearRect(0, 0, MAX_X, MAX_Y);
		}
	}

	/**
	 * Example: numCols 4 and xSeparation 50 put columns at x 407, 457, 507, 557: 512 + (int)((col
	 * - 1.5) * 50) - 30. The int cast truncates toward zero.
	 */
	public void setupXYCoordinates() {
		// set up the coordinates of the display
		for (int col = 0; col < this.numCols; col++) {
			for (int row = 0; row < this.numRows; row++) {
				// stimulus x coordinate
				theXCoordinates[row][col] = CENTER_X
						+ ((int) ((col - (((double) this.numCols - 1) / 2.0)) * this.xSeparation))
						- 30;

				// stimulus y coordinate
				theYCoordinates[row][col] = CENTER_Y
						+ ((int) ((row - (((double) this.numRows - 1) / 2.0)) * this.ySeparation))
						- 20;
			}
		}
	}

	public void changeFeedback(boolean useFeedback) {
		this.useFeedback = useFeedback;
	}

	/**
	 * This uses the current ySeparation, so coordinates must be recomputed after the separations
	 * change.
	 */
	public void changeNumberOfRows(int numberRows) {
		this.numRows = numberRows;
		this.setupXYCoordinates();
	}

	public void changeNumberOfCols(int numberCols) {
		this.numCols = numberCols;
		this.setupXYCoordinates();
	}

	public void changeJitter(int jitter) {
		this.jitter = jitter;
	}

	public void changeXSeparation(int xSeparation) {
		this.xSeparation = xSeparation;
	}

	public void changeYSeparation(int ySeparation) {
		this.ySeparation = ySeparation;
	}

	public void addImages(ImageIcon[] targetImages,
			ImageIcon[] distractorImages) {
		this.targetImages = targetImages;
		this.distractorImages = distractorImages;
	}

	/**
	 * Randomizes an array of numbers. It just pairwise swaps the array elements
	 * ARRAY_SIZE number of times.
	 * 
	 * @param ARRAY
	 *            The array of numbers to be randomized.
	 * @param ARRAY_SIZE
	 *            Number of elements in ARRAY.
	 */
	void randomizeArray(int ARRAY[], int ARRAY_SIZE) {
		for (int ii = 0; ii < ARRAY_SIZE; ii++) {
			int held = ARRAY[ii];
			int other = (int) (Math.random() * ARRAY_SIZE);
			ARRAY[ii] = ARRAY[other];
			ARRAY[other] = held;
		}
	}

	public void showAllWords(boolean showCountdown) {
		this.showCountdown = showCountdown;
	}

	public void reset() {
	}

	public void run() {
		Graphics g = this.getGraphics();
		setBackground(BACKGROUND);
		g.setColor(FOREGROUND);
		presenterFont = new Font("Times", Font.BOLD, 18);
		g.setFont(presenterFont);
	}

	protected void showWord(Graphics g, String word) {
		g.setFont(presenterFont);
		g.drawString(word, WORD_X, WORD_Y);

	}

	/**
	 * Centres in the fixed 1024x675 area, not the actual canvas size. Example: ascent 14 gives
	 * baseline (675-14)/2+14 = 344. Drawing goes straight to the screen, and a later paint copies
	 * the buffer over it.
	 */
	protected void showCenteredWord(Graphics g, String word) {
		if (presenterFont == null) {
			presenterFont = new Font("Times", Font.BOLD, 18);
		}
		FontMetrics fm = getFontMetrics(presenterFont);
		int fontHeight = fm.getAscent();
		int textWidth = fm.stringWidth(word);
		int xloc = (MAX_X - textWidth) / 2;
		int yloc = (MAX_Y - fontHeight) / 2 + fontHeight;
		if ((xloc < 0) || xloc > MAX_X) {
			xloc = 0;
		}
		if ((yloc < 0) || yloc > MAX_Y) {
			yloc = 0;
		}

		g.setFont(presenterFont);

		g.drawString(word, xloc, yloc);
	}

	/**
	 * Skips the default background clear, so the buffer copy replaces the screen without a blank
	 * frame in between.
	 */
	public void update(Graphics g) {
		paint(g);
	}

	public void paint(Graphics g) {
		if (firstTime) {
			Dimension d = getSize();
			width = d.width;
			height = d.height;
			area = new Rectangle(d);
			// createImage returns null while the canvas is not displayable, so this spins until it
			// is.
			while (offscreenImage == null) {
				offscreenImage = createImage(width, height);
			}
			offscreenGraphics = offscreenImage.getGraphics();
			firstTime = false;
		}

		g.drawImage(offscreenImage, 0, 0, this);
	}

	protected void clearPresenter(Graphics g) {
		g.clearRect(0, 0, MAX_X, MAX_Y);
	}

	public void clearPresenter() {
		Graphics g = this.getGraphics();
		setBackground(BACKGROUND);
		if (g != null) {
			clearPresenter(g);
			g.dispose();
		}
	}

	protected void pause(long delay) {
		try {
			Thread.sleep(delay);
		} catch (InterruptedException ignored) {
		}
	}

	protected void pauseBetweenWords() {
		try {
			Thread.sleep(500);
		} catch (InterruptedException ignored) {
		}
	}

	/**
	 * A fixed 1024x675 size, matching MAX_X and MAX_Y used for centring and clearing.
	 */
	public Dimension minimumSize() {
		return new Dimension(MAX_X, MAX_Y);
	}

	public Dimension preferredSize() {
		return this.minimumSize();
	}

	public void init() {
	}
}
