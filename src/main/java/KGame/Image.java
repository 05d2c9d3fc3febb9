package KGame;

/**
 * An lcdui image as the game code passes it around.
 */
public final class Image {
	private javax.microedition.lcdui.Image image;

	public Image(javax.microedition.lcdui.Image img) {
		image = img;
	}

	public javax.microedition.lcdui.Image getNative() {
		return image;
	}

	public int getWidth() {
		return image.getWidth();
	}

	public int getHeight() {
		return image.getHeight();
	}
}
