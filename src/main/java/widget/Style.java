package widget;

import KGame.Image;
import KGame.KGraphics;
import graphics.Gradient;

/**
 * How the focused item is marked: a fill (colour, tiled image or gradient) at (itemX - dx,
 * itemY - dy, w, h) and, once setBorder was called, a border around it.
 */
public class Style {
	private int color;
	private Image image;
	private Gradient gradient;
	private int kind;
	private int dx;
	private int dy;
	private int w;
	private int h;
	private int border;
	private boolean hasBorder;

	public void setFill(int argb, int dx, int dy, int w, int h) {
		color = argb;
		setRect(1, dx, dy, w, h);
	}

	public void setFill(Image img, int dx, int dy, int w, int h) {
		image = img;
		setRect(2, dx, dy, w, h);
	}

	public void setFill(Gradient gr, int dx, int dy, int w, int h) {
		gradient = gr;
		setRect(3, dx, dy, w, h);
	}

	public void setBorder(int argb) {
		border = argb;
		hasBorder = true;
	}

	private void setRect(int kind, int dx, int dy, int w, int h) {
		this.kind = kind;
		this.dx = dx;
		this.dy = dy;
		this.w = w;
		this.h = h;
	}

	void paint(KGraphics g, int itemX, int itemY) {
		int x = itemX - dx;
		int y = itemY - dy;
		if (kind == 1) {
			g.setColor(color);
			g.fillRect(x, y, w, h);
		} else if (kind == 2) {
			tile(g, image, x, y, w, h);
		} else if (kind == 3) {
			gradient.paint(g, x, y, w, h);
		}
		if (hasBorder) {
			g.setColor(border);
			g.drawRect(x - 1, y - 1, w + 1, h + 1);
		}
	}

	/**
	 * Repeats img over the rectangle, clipped to it.
	 */
	static void tile(KGraphics g, Image img, int x, int y, int w, int h) {
		int iw = img.getWidth();
		int ih = img.getHeight();
		g.setClip(x, y, w, h);
		for (int ty = y; ty < y + h; ty += ih) {
			for (int tx = x; tx < x + w; tx += iw) {
				g.drawImage(img, tx, ty, 0);
			}
		}
		g.resetClip();
	}
}
