/*
 * Loads images from jar resources and draws numbers from one shared random generator.
 */
package KGame;

import java.util.Random;

public final class KTools {
	private static Random random = new Random();

	public static Image loadImage(String path) {
		byte[] data = ResourceLoader.load(path);
		if (data == null) {
			return null;
		}
		return new Image(javax.microedition.lcdui.Image.createImage(data, 0, data.length));
	}

	public static int randomInt(int n) {
		return random.nextInt(n);
	}

	/**
	 * Both ends are included: randomRange(3, 5) adds nextInt(3) to 3, giving 3, 4 or 5.
	 */
	public static int randomRange(int a, int b) {
		return a + random.nextInt(b - a + 1);
	}
}
