/*
 * Holds what one menu entry draws and where the direction keys lead from it. paint first calls
 * refresh, which rewraps the text only when setText or setWidth flagged a change. It then draws
 * the style marker if the item is focused or selected, then one of three things: the image region,
 * the wrapped lines or the unwrapped text. The value text and the sub text follow.
 */
package widget;

import KGame.Image;
import KGame.KGraphics;

import javax.microedition.lcdui.Font;

/**
 * A menu entry: an image region or a text (wrapped at the width when one is set), a value text,
 * a sub text, its two colours and its links to the neighbours the direction keys go to.
 */
public class MenuItem extends Component {
	private String text;
	private String valueText;
	private int valueX;
	private int valueY;
	private String subText;
	private int subDx;
	/**
	 * -1 has all bits set, which as ARGB is opaque white, so items without setColors draw in
	 * white.
	 */
	private int focusedColor = -1;
	private int normalColor = -1;
	private MenuItem up;
	private MenuItem down;
	private MenuItem left;
	private MenuItem right;
	private Image image;
	private int srcX;
	private int srcY;
	private int imageW;
	private int imageH;
	private int textAnchor;
	private int valueAnchor;
	private int width;
	private boolean selected;
	private boolean changed;
	/**
	 * Line i spans lineStarts[i] up to lineStarts[i + 1], and lineStarts[lineCount] holds the text
	 * length.
	 */
	private int[] lineStarts;
	private int lineCount;
	private int lineHeight;

	public void setText(String text) {
		this.text = text;
		changed = true;
	}

	public String getText() {
		return text;
	}

	public void setValueText(String text) {
		valueText = text;
	}

	public void setValuePosition(int x, int y) {
		valueX = x;
		valueY = y;
	}

	public void setColors(int focusedArgb, int normalArgb) {
		focusedColor = focusedArgb;
		normalColor = normalArgb;
	}

	public void setLinks(MenuItem up, MenuItem down, MenuItem left, MenuItem right) {
		this.up = up;
		this.down = down;
		this.left = left;
		this.right = right;
	}

	public MenuItem getUpLink() {
		return up;
	}

	public MenuItem getDownLink() {
		return down;
	}

	public MenuItem getLeftLink() {
		return left;
	}

	public MenuItem getRightLink() {
		return right;
	}

	public void setImage(Image img, int srcX, int srcY, int w, int h) {
		image = img;
		this.srcX = srcX;
		this.srcY = srcY;
		imageW = w;
		imageH = h;
	}

	public void setAlign(int textAnchor, int valueAnchor) {
		this.textAnchor = textAnchor;
		this.valueAnchor = valueAnchor;
	}

	public void setSubText(String text, int dx) {
		subText = text;
		subDx = dx;
	}

	public void setWidth(int width) {
		this.width = width;
		changed = true;
	}

	public void select() {
		selected = true;
	}

	/**
	 * Breaks the text into lines again after the text or the width changed. A line ends before
	 * the character that brings its width to the item width.
	 */
	public void refresh() {
		if (!changed) {
			return;
		}
		changed = false;
		lineCount = 0;
		// With no width or no text, lineCount stays 0 and paint falls back to drawing the text
		// unwrapped.
		if (width <= 0 || text == null) {
			return;
		}
		Font font = Font.getFont(0, 0, 8);
		int length = text.length();
		// length + 2 slots cover the worst case: a break before every character, including index 0
		// when one character is wider than the item, plus the closing length.
		int[] starts = new int[length + 2];
		int count = 1;
		int lineWidth = 0;
		for (int i = 0; i < length; ++i) {
			int w = font.charWidth(text.charAt(i));
			// The character that reaches the width starts the next line, whose width then begins
			// with that character. For example, width 20 and 6-pixel characters give 6, 12, 18,
			// then 24 at index 3, so lines start at 0, 3, 6 and so on.
			if ((lineWidth += w) >= width) {
				starts[count++] = i;
				lineWidth = w;
			}
		}
		starts[count] = length;
		lineStarts = starts;
		lineCount = count;
		// Adds one pixel between lines.
		lineHeight = font.getHeight() + 1;
	}

	void paint(KGraphics g) {
		refresh();
		// Nothing in this class clears selected, so once select is called the item keeps the
		// marker and the focused colour.
		boolean marked = focused || selected;
		if (marked && style != null) {
			style.paint(g, x, y);
		}
		g.setColor(marked ? focusedColor : normalColor);
		if (image != null) {
			g.drawRegion(image, srcX, srcY, imageW, imageH, x, y, 0);
		} else if (lineCount > 0) {
			for (int i = 0; i < lineCount; ++i) {
				g.drawSubstring(text, lineStarts[i], lineStarts[i + 1] - lineStarts[i], x, y + i * lineHeight, textAnchor);
			}
		} else if (text != null) {
			g.drawString(text, x, y, textAnchor);
		}
		if (valueText != null) {
			g.drawString(valueText, valueX, valueY, valueAnchor);
		}
		if (subText != null) {
			g.drawString(subText, x + subDx, y, textAnchor);
		}
	}
}
