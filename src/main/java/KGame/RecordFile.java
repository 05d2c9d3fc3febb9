/*
 * Reading needs mode 1 and fails when the store is missing or empty; every other mode takes the
 * write path. Values go through data streams, so they must be read back in the order they were
 * written.
 */
package KGame;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * One RMS record store per name holding one record. Mode 1 reads the existing record; mode 6
 * creates the store and buffers the writes, which close stores as record 1.
 */
public final class RecordFile {
	private RecordStore store;
	private DataInputStream input;
	private ByteArrayOutputStream bytes;
	private DataOutputStream output;

	public RecordFile() {
	}

	public boolean open(String name, int mode) {
		try {
			if (mode == 1) {
				RecordStore rs = RecordStore.openRecordStore(name, false);
				try {
					if (rs.getNumRecords() == 0) {
						return false;
					}
					// The finally block closes the store right after copying, so the read path
					// leaves store null and close only drops the input.
					input = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
				} finally {
					rs.closeRecordStore();
				}
			} else {
				bytes = new ByteArrayOutputStream();
				output = new DataOutputStream(bytes);
				// The store stays open until close, which is the only step that writes the
				// buffered bytes.
				store = RecordStore.openRecordStore(name, true);
			}
			return true;
		} catch (RecordStoreException ex) {
			return false;
		}
	}

	public int readInt() throws IOException {
		return input.readInt();
	}

	public String readUTF() throws IOException {
		return input.readUTF();
	}

	public void writeInt(int v) throws IOException {
		output.writeInt(v);
	}

	public void writeUTF(String s) throws IOException {
		output.writeUTF(s);
	}

	public void close() {
		input = null;
		if (store == null) {
			return;
		}
		try {
			byte[] data = bytes.toByteArray();
			// A new record is added when the store is empty and record 1 is overwritten otherwise,
			// so repeated saves keep a single record; storage errors are ignored.
			if (store.getNumRecords() == 0) {
				store.addRecord(data, 0, data.length);
			} else {
				store.setRecord(1, data, 0, data.length);
			}
			store.closeRecordStore();
		} catch (RecordStoreException ex) {
		}
		store = null;
	}

	public static void delete(String name) {
		try {
			RecordStore.deleteRecordStore(name);
		} catch (RecordStoreException ex) {
		}
	}
}
