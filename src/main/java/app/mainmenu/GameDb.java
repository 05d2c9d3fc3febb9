package app.mainmenu;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The /gamedb tables: UTF-8 text, one row a line, fields split by tabs, field 0 the id. The last
 * table read stays loaded until close; asking for another table loads that one instead.
 */
public final class GameDb {
	private static String loadedName;
	private static Hashtable rows;

	public static String query(String db, String key, int column) {
		if (!db.equals(loadedName)) {
			load(db);
		}
		String[] fields = (String[]) rows.get(key);
		if (fields == null || column >= fields.length) {
			return null;
		}
		return fields[column];
	}

	public static void close() {
		loadedName = null;
		rows = null;
	}

	private static void load(String db) {
		loadedName = db;
		rows = new Hashtable();
		byte[] data = KGame.ResourceLoader.load(db);
		if (data == null) {
			return;
		}
		String text;
		try {
			text = new String(data, "UTF-8");
		} catch (UnsupportedEncodingException ex) {
			return;
		}
		Vector fields = new Vector();
		StringBuffer field = new StringBuffer();
		for (int i = 0; i <= text.length(); i++) {
			char c = i < text.length() ? text.charAt(i) : '\n';
			if (c == '\t' || c == '\n') {
				fields.addElement(field.toString());
				field.setLength(0);
				if (c == '\n') {
					String[] row = new String[fields.size()];
					fields.copyInto(row);
					rows.put(row[0], row);
					fields.removeAllElements();
				}
			} else if (c != '\r') {
				field.append(c);
			}
		}
	}
}
