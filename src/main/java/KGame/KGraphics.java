/*
 * Passes the drawing calls of one paint to the lcdui Graphics, fixing the small system font on
 * creation and dropping alpha from colours.
 */
package KGame;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Wraps the lcdui Graphics of one paint. Colours are ARGB with the alpha ignored.
 */
public final class KGraphics {
	private Graphics g;

	public KGraphics(Graphics g) {
		this.g = g;
		g.setFont(Font.getFont(0, 0, 8));
	}

	public void setColor(int argb) {
		// Only the low 24 bits reach lcdui, so 0xFF7890A8 draws as 0x7890A8.
		g.setColor(argb & 0xFFFFFF);
	}

	public void setColorRGB(int r, int gr, int b) {
		g.setColor(r, gr, b);
	}

	public void fillRect(int x, int y, int w, int h) {
		g.fillRect(x, y, w, h);
	}

	public void drawRect(int x, int y, int w, int h) {
		g.drawRect(x, y, w, h);
	}

	public void drawString(String s, int x, int y, int anchor) {
		g.drawString(s, x, y, anchor);
	}

	public void drawSubstring(String s, int off, int len, int x, int y, int anchor) {
		g.drawSubstring(s, off, len, x, y, anchor);
	}

	public void drawImage(Image img, int x, int y, int anchor) {
		g.drawImage(img.getNative(), x, y, anchor);
	}

	public void drawRegion(Image img, int sx, int sy, int w, int h, int x, int y, int anchor) {
		// Always draws untransformed; the source rectangle and anchor pass through unchanged.
		g.drawRegion(img.getNative(), sx, sy, w, h, javax.microedition.lcdui.game.Sprite.TRANS_NONE, x, y, anchor);
	}

	public void setClip(int x, int y, int w, int h) {
		g.setClip(x, y, w, h);
	}

	public void resetClip() {
		// Restores the clip to the screen size GameCanvas last recorded, not to any clip set
		// earlier.
		g.setClip(0, 0, GameCanvas.getScreenWidth(), GameCanvas.getScreenHeight());
	}
}
