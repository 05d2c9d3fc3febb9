package cache;

import java.util.Vector;

/**
 * The shared cache of loaded resources (Sprite keeps its parsed frame tables here).
 */
public final class ObjectCache {
	private static Vector elements = new Vector();

	public static Vector getElements() {
		return elements;
	}
}
