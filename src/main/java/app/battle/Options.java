package app.battle;

/**
 * The chosen font and skin names, kept in each save.
 */
public final class Options {
	public static String fontName = "default";
	public static String skinName = "default";
}
