/*
 * Reads a jar resource fully into memory, or a list of them, returning null for one that is
 * missing or fails to read.
 */
package KGame;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads jar resources whole.
 */
public final class ResourceLoader {

	public static byte[] load(String path) {
		InputStream in = ResourceLoader.class.getResourceAsStream(path);
		if (in == null) {
			return null;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toByteArray();
		} catch (IOException ex) {
			return null;
		}
	}

	public static byte[][] loadAll(String[] paths) {
		byte[][] data = new byte[paths.length][];
		for (int i = 0; i < paths.length; i++) {
			data[i] = load(paths[i]);
			if (data[i] == null) {
				// One failed path discards the rest, so callers get every array or null.
				return null;
			}
		}
		return data;
	}
}
