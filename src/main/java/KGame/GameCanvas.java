package KGame;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Screen size and key state. Each physical key is one bit; a press is reported for the frame
 * after it happened (reading it clears it), a hold until the key is released. The drawing
 * surface is the nested full-screen View.
 */
public final class GameCanvas {
	private static int screenWidth = 240;
	private static int screenHeight = 320;
	private static int pending;
	private static int pressed;
	private static int held;

	public static int getScreenWidth() {
		return screenWidth;
	}

	public static int getScreenHeight() {
		return screenHeight;
	}

	public static synchronized boolean keyPressed(int mask) {
		boolean hit = (pressed & mask) != 0;
		pressed &= ~mask;
		return hit;
	}

	public static synchronized boolean keyHeld(int mask) {
		return (held & mask) != 0;
	}

	public static synchronized boolean keyUp() {
		return held != 0;
	}

	public static synchronized boolean keyDown() {
		return held == 0;
	}

	/** Makes the presses since the last frame visible to this one. */
	static synchronized void beginFrame() {
		pressed = pending;
		pending = 0;
	}

	private static synchronized void press(int bit) {
		pending |= bit;
		held |= bit;
	}

	private static synchronized void release(int bit) {
		held &= ~bit;
	}

	/** The full-screen canvas: key events in, KApp.paint out. */
	static final class View extends Canvas {

		View() {
			setFullScreenMode(true);
			screenWidth = getWidth();
			screenHeight = getHeight();
		}

		protected void sizeChanged(int w, int h) {
			screenWidth = w;
			screenHeight = h;
		}

		protected void paint(Graphics g) {
			KApp.getInstance().paint(new KGraphics(g));
		}

		protected void keyPressed(int keyCode) {
			press(keyBit(keyCode));
		}

		protected void keyReleased(int keyCode) {
			release(keyBit(keyCode));
		}

		private int keyBit(int keyCode) {
			switch (keyCode) {
			case KEY_NUM2:
				return 0x2000;
			case KEY_NUM8:
				return 0x4000;
			case KEY_NUM4:
				return 0x8000;
			case KEY_NUM6:
				return 0x10000;
			case KEY_NUM5:
				return 0x20000;
			case -6:
				return 0x40000;
			case -7:
				return 0x80000;
			}
			switch (getGameAction(keyCode)) {
			case UP:
				return 0x8;
			case DOWN:
				return 0x200;
			case LEFT:
				return 0x20;
			case RIGHT:
				return 0x80;
			case FIRE:
				return 0x40;
			}
			return 0;
		}
	}
}
