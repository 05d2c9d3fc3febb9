/*
 * Builds animated sprites from a frame table and a PNG, sharing both between instances. The
 * constructor finds the table in ObjectCache by sprite path, parsing and adding it when absent,
 * and the image in a static table by image path, so sprites of one path share the same arrays
 * until clearCache or clearImages runs. Action and frame pick the rectangle that getWidth,
 * getHeight and paint use.
 */
package KGame;

import java.util.Hashtable;
import java.util.Vector;
import cache.ObjectCache;

/**
 * An animated picture cut from one PNG. The .sprite text holds the motion type on line 1, then
 * one line per action: frames split by ';', each frame "x,y,w,h" in the PNG. The position is
 * the bottom-centre of the frame. Parsed tables are shared through ObjectCache, images by path.
 */
public final class Sprite {
	private static Hashtable images = new Hashtable();

	private Image image;
	private int motionType;
	private int[][][] actions;
	private int action;
	private int frame;
	private boolean looping = true;
	private int x;
	private int y;

	public Sprite(String spritePath, String imagePath, byte[] spriteData, byte[] imageData) {
		Vector cache = ObjectCache.getElements();
		Object[] entry = null;
		for (int i = 0; i < cache.size() && entry == null; i++) {
			Object[] e = (Object[]) cache.elementAt(i);
			if (e[0].equals(spritePath)) {
				entry = e;
			}
		}
		if (entry == null) {
			// Passed bytes are parsed only when the path is not cached yet; otherwise the cached
			// table is used and they are ignored, and imageData likewise against the image table.
			if (spriteData == null) {
				spriteData = ResourceLoader.load(spritePath);
			}
			entry = parse(spritePath, new String(spriteData));
			cache.addElement(entry);
		}
		motionType = ((int[]) entry[1])[0];
		actions = (int[][][]) entry[2];

		image = (Image) images.get(imagePath);
		if (image == null) {
			if (imageData == null) {
				image = KTools.loadImage(imagePath);
			} else {
				image = new Image(javax.microedition.lcdui.Image.createImage(imageData, 0, imageData.length));
			}
			images.put(imagePath, image);
		}
	}

	/** Returns { path, motion type, int[action][frame][x, y, w, h] }. */
	private static Object[] parse(String path, String text) {
		// split drops empty pieces, so blank lines are skipped; "3\n0,0,16,24;16,0,16,24" gives
		// motion type 3 and one action of two frames.
		String[] lines = split(text, '\n');
		int[][][] table = new int[lines.length - 1][][];
		for (int a = 0; a < table.length; a++) {
			String[] frames = split(lines[a + 1], ';');
			table[a] = new int[frames.length][4];
			for (int f = 0; f < frames.length; f++) {
				String[] v = split(frames[f], ',');
				for (int k = 0; k < 4; k++) {
					table[a][f][k] = Integer.parseInt(v[k]);
				}
			}
		}
		return new Object[] { path, new int[] { Integer.parseInt(lines[0]) }, table };
	}

	/** Trimmed non-empty pieces of s between the separators. */
	private static String[] split(String s, char sep) {
		Vector parts = new Vector();
		int start = 0;
		// Running to i == s.length() closes the last piece; "a;;b;" split on ';' gives "a" and
		// "b".
		for (int i = 0; i <= s.length(); i++) {
			if (i == s.length() || s.charAt(i) == sep) {
				String part = s.substring(start, i).trim();
				if (part.length() > 0) {
					parts.addElement(part);
				}
				start = i + 1;
			}
		}
		String[] result = new String[parts.size()];
		parts.copyInto(result);
		return result;
	}

	/**
	 * Switching action restarts at frame 0 so the index stays inside the new action's frame list.
	 */
	public void setAction(int a) {
		action = a;
		frame = 0;
	}

	public int getAction() {
		return action;
	}

	public int getActionCount() {
		return actions.length;
	}

	public void setFrame(int f) {
		frame = f;
	}

	public int getFrame() {
		return frame;
	}

	public int getFrameCount() {
		return actions[action].length;
	}

	public void nextFrame() {
		frame++;
		// Without looping the frame holds on the last one, so getFrame stops changing; with
		// looping it wraps to 0.
		if (frame >= actions[action].length) {
			frame = looping ? 0 : actions[action].length - 1;
		}
	}

	public void setLooping(boolean loop) {
		looping = loop;
	}

	public int getMotionType() {
		return motionType;
	}

	public void setPosition(int px, int py) {
		x = px;
		y = py;
	}

	public void setX(int px) {
		x = px;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public void move(int dx, int dy) {
		x += dx;
		y += dy;
	}

	public int getWidth() {
		return actions[action][frame][2];
	}

	public int getHeight() {
		return actions[action][frame][3];
	}

	public void paint(KGraphics g) {
		paint(g, x, y);
	}

	public void paint(KGraphics g, int px, int py) {
		int[] r = actions[action][frame];
		// Anchor 20 is top-left, so the frame is shifted left by half its width and up by its
		// height: a 16x24 frame at (100, 200) is drawn from (92, 176).
		g.drawRegion(image, r[0], r[1], r[2], r[3], px - r[2] / 2, py - r[3], 20);
	}

	public static void clearCache() {
		ObjectCache.getElements().removeAllElements();
	}

	public static void clearImages() {
		images.clear();
	}
}
