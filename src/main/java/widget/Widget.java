/*
 * Draws one info-screen entry shifted by (dx, dy): the image region at (x, y), then the caption
 * and the value both at the text position, then the free text at (x, y) with its own anchor. The
 * caption and the free text use color, while the value is always drawn with -1, opaque white. A
 * caption and a value set together draw over each other.
 */
package widget;

import KGame.Image;
import KGame.KGraphics;

/**
 * One entry of an info screen: an image region, a caption or value at the text position, and a
 * free text with its own anchor.
 */
public class Widget {
	public boolean visible = true;
	private Image image;
	private int srcX;
	private int srcY;
	private int imageW;
	private int imageH;
	private String caption;
	private String value;
	private String text;
	/**
	 * -1 has all bits set, which is opaque white until setColor is called.
	 */
	private int color = -1;
	private int x;
	private int y;
	private int textX;
	private int textY;
	private int anchor;

	public void setImage(Image img, int sx, int sy, int w, int h) {
		image = img;
		srcX = sx;
		srcY = sy;
		imageW = w;
		imageH = h;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setColor(int argb) {
		color = argb;
	}

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void setTextPosition(int x, int y) {
		textX = x;
		textY = y;
	}

	public void setAnchor(int anchor) {
		this.anchor = anchor;
	}

	public void draw(KGraphics g, int dx, int dy) {
		if (image != null) {
			g.drawRegion(image, srcX, srcY, imageW, imageH, x + dx, y + dy, 0);
		}
		if (caption != null) {
			g.setColor(color);
			g.drawString(caption, textX + dx, textY + dy, 0);
		}
		if (value != null) {
			g.setColor(-1);
			g.drawString(value, textX + dx, textY + dy, 0);
		}
		if (text != null) {
			g.setColor(color);
			g.drawString(text, x + dx, y + dy, anchor);
		}
	}
}
