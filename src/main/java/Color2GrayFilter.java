import java.awt.Color;
import java.awt.image.RGBImageFilter;

/**
 * Tints an image: each pixel's gray level is mapped onto a ramp from white down to the colorizor
 * color.
 */
public class Color2GrayFilter extends RGBImageFilter {
    /**
     * the color that a shade of gray is multiplied by to create a color
     * of this nature
     */
    Color colorizor;

    public Color2GrayFilter(Color colorizor) {
	// Treat the RGB indexes independently.
	canFilterIndexColorModel = true;

	this.colorizor = colorizor;
    }

    @Override
    public int filterRGB(int x, int y, int rgb) {
        int r = (rgb & 0x00ff0000) >> 16;
        int g = (rgb & 0x0000ff00) >> 8;
        int b = (rgb & 0x000000ff);

	// convert the colorizor values into percentage values
	double rP = colorizor.getRed()/256.0;
	double gP = colorizor.getGreen()/256.0;
	double bP = colorizor.getBlue()/256.0;

	// get the gray value of the image and multiply it by the
	// mod amount specified in each color channel
	int per = 255 - (r + g + b)/3;
	// per is darkness, 0 for white and 255 for black, and each channel stays within 0..255.
	// Example: black pixel and pure red colorizor gives r=255, g=0, b=0.
	r = 255 - (int)(per*(1.0-rP));
	g = 255 - (int)(per*(1.0-gP));
	b = 255 - (int)(per*(1.0-bP));

        // Recombine the components, keeping the source pixel's alpha.
        return (rgb & 0xff000000) | (r << 16) | (g << 8) | b;
    }
}
