package IC_Image;

import java.awt.Dimension;
import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/**
 * Class containing methods to load and scale image icons
 *
 */
public class ImageIconTools {

	/**
	 * Which side of a requested size is kept when the image ratio is applied.
	 */
	public enum FixedRatioTypes { FixedTangential, FixedWidth, FixedHeight };

	/**
	 * Reads an image from the stream and closes it.
	 *
	 * @throws IOException when the stream holds no readable image
	 */
	public static ImageIcon getIcon(InputStream in) throws IOException {
		try (InputStream imageIn = in) {
			Image image = ImageIO.read(imageIn);
			if (image == null) {
				throw new IOException("The data is not a readable image");
			}
			return new ImageIcon(image);
		}
	}

	public static ImageIcon getIcon(File imageFile) throws IOException {
		return getIcon(new java.io.FileInputStream(imageFile));
	}

	/**
	 * Scales the icon to the size; with a fixed ratio the image keeps its ratio and fits inside
	 * the size. A null icon or an empty size gives null.
	 */
	public static ImageIcon getScaledImageIcon(ImageIcon icon, boolean bFixedRatio, Dimension size) {
		if (icon == null || size.width <= 0 || size.height <= 0) {
			return null;
		}
		Dimension scaledSize = size;
		if (bFixedRatio) {
			scaledSize = getFixedRatioSizeForWidth(icon, size);
			if (scaledSize.height > size.height) {
				scaledSize = getFixedRatioSizeForHeight(icon, size);
			}
		}
		return new ImageIcon(icon.getImage().getScaledInstance(Math.max(1, scaledSize.width), Math.max(1, scaledSize.height), Image.SCALE_SMOOTH));
	}

	/**
	 * Keeps the requested width and gives the height of the image ratio.
	 */
	public static Dimension getFixedRatioSizeForWidth(ImageIcon icon, Dimension requestedSize) {
		if (icon == null || icon.getIconWidth() <= 0) {
			return requestedSize;
		}
		return new Dimension(requestedSize.width, Math.round((float) requestedSize.width * icon.getIconHeight() / icon.getIconWidth()));
	}

	/**
	 * Keeps the requested height and gives the width of the image ratio.
	 */
	public static Dimension getFixedRatioSizeForHeight(ImageIcon icon, Dimension requestedSize) {
		if (icon == null || icon.getIconHeight() <= 0) {
			return requestedSize;
		}
		return new Dimension(Math.round((float) requestedSize.height * icon.getIconWidth() / icon.getIconHeight()), requestedSize.height);
	}

	/**
	 * Of the two sizes with the image ratio (width kept or height kept), gives the one closest to
	 * the requested size.
	 */
	public static Dimension getFixedRatioSizeMinNormalError(ImageIcon icon, Dimension requestedSize) {
		Dimension forWidth = getFixedRatioSizeForWidth(icon, requestedSize);
		Dimension forHeight = getFixedRatioSizeForHeight(icon, requestedSize);
		int errorWidth = Math.abs(forWidth.height - requestedSize.height);
		int errorHeight = Math.abs(forHeight.width - requestedSize.width);
		return errorWidth <= errorHeight ? forWidth : forHeight;
	}
}
