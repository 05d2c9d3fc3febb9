package graphics;

import KGame.KGraphics;

/**
 * A vertical blend through a few ARGB colours, drawn in bands, with an optional border.
 */
public class Gradient {
	private int count;
	private int[] colors;
	private int borderColor;
	private boolean hasBorder;

	public void setColors(int count, int[] colors, int borderColor) {
		this.count = count;
		this.colors = colors;
		this.borderColor = borderColor;
		hasBorder = true;
	}

	public void setColors(int top, int middle, int bottom) {
		count = 3;
		colors = new int[] { top, middle, bottom };
		hasBorder = false;
	}

	public void paint(KGraphics g, int x, int y, int w, int h) {
		fill(g, x, y, w, h);
		if (hasBorder) {
			g.setColor(borderColor);
			g.drawRect(x, y, w - 1, h - 1);
		}
	}

	/**
	 * The frame of a save slot: style 1 has one border line, style 2 a brighter border with a
	 * second line inside it.
	 */
	public void paintFrame(KGraphics g, int x, int y, int w, int h, int style) {
		fill(g, x, y, w, h);
		if (style == 2) {
			g.setColor(blend(borderColor, 0xFFFFFFFF, 128));
			g.drawRect(x + 2, y + 2, w - 5, h - 5);
		} else {
			g.setColor(borderColor);
		}
		g.drawRect(x, y, w - 1, h - 1);
	}

	private void fill(KGraphics g, int x, int y, int w, int h) {
		int n = count - 1;
		for (int i = 0; i < h; i += 4) {
			int c = colors[0];
			if (n > 0) {
				int p = i * n * 256 / h;
				c = blend(colors[p >> 8], colors[(p >> 8) + 1], p & 255);
			}
			g.setColor(c);
			g.fillRect(x, y + i, w, h - i < 4 ? h - i : 4);
		}
	}

	private static int blend(int a, int b, int t) {
		int c = 0;
		for (int s = 0; s < 24; s += 8) {
			int ca = (a >> s) & 255;
			int cb = (b >> s) & 255;
			c |= (ca + (cb - ca) * t / 256) << s;
		}
		return c;
	}
}
