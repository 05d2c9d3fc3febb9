package KGame;

import javax.microedition.midlet.MIDlet;

/**
 * Test helper: starts MicroEmulator's 240 x 320 device once in the test JVM (lcdui fonts and
 * RMS need it) and plays keys into the game's canvas as the frame loop would see them.
 */
public final class Device {
	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
	private static GameCanvas.View view;

	public static synchronized void start() throws Exception {
		if (view != null) return;
		String[] args = {"--rms", "memory", "--appclassloader", "system", "--resizableDevice", "240", "320", Host.class.getName()};
		Class.forName("org.microemu.app.Headless").getMethod("main", new Class[] {String[].class}).invoke(null, new Object[] {args});
		view = new GameCanvas.View();
	}

	/** Presses and releases a key; the press shows in the frame this begins. */
	public static void press(int keyCode) {
		view.keyPressed(keyCode);
		view.keyReleased(keyCode);
		GameCanvas.beginFrame();
	}

	/** Holds a key down (released with up) and begins a frame. */
	public static void hold(int keyCode) {
		view.keyPressed(keyCode);
		GameCanvas.beginFrame();
	}

	public static void up(int keyCode) {
		view.keyReleased(keyCode);
		GameCanvas.beginFrame();
	}

	/** Begins a frame with no new key. */
	public static void frame() {
		GameCanvas.beginFrame();
	}

	private static javax.microedition.lcdui.Image screen;

	/** A KGraphics over a new 240 x 320 offscreen image, which pixel reads. */
	public static KGraphics screen() {
		screen = javax.microedition.lcdui.Image.createImage(240, 320);
		return new KGraphics(screen.getGraphics());
	}

	/** The 0xRRGGBB colour at (x, y) of the last screen. */
	public static int pixel(int x, int y) {
		int[] rgb = new int[1];
		screen.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xFFFFFF;
	}

	public static class Host extends MIDlet {
		protected void startApp() {
		}

		protected void pauseApp() {
		}

		protected void destroyApp(boolean unconditional) {
		}
	}
}
