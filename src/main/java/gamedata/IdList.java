/*
 * Keeps a set of distinct ids in ascending order, rebuilding the array on each change.
 */
package gamedata;

public final class IdList {
	private int[] ids;

	public IdList() {
		ids = new int[0];
	}

	/**
	 * Duplicates and -1 are ignored; a new id is appended, then shifted into sorted place as in
	 * IdCounter.add.
	 */
	public final void add(int id) {
		for (int i = 0; i < ids.length; i++) {
			if (ids[i] == id) return;
		}
		if (id == -1) {
			return;
		}
		int[] sids = ids;
		ids = new int[sids.length + 1];
		System.arraycopy(sids, 0, ids, 0, sids.length);
		ids[ids.length - 1] = id;

		// move the new id to its place in ascending order
		int pos = -1;
		for (int i = 0; i < ids.length; i++) {
			if (id < ids[i]) {
				pos = i;
				break;
			}
		}
		if (pos != -1) {
			for (int i = ids.length - 1; i > pos; i--) {
				ids[i] = ids[i - 1];
			}
			ids[pos] = id;
		}
	}

	/**
	 * Removing an id that is not present leaves the list unchanged.
	 */
	public final void remove(int id) {
		int ei = -1;
		for (int i = 0; i < ids.length; i++) {
			if (ids[i] == id) {
				ei = i;
				break;
			}
		}
		if (ei != -1) {
			int[] sids = ids;
			ids = new int[sids.length - 1];
			System.arraycopy(sids, 0, ids, 0, ei);
			System.arraycopy(sids, ei + 1, ids, ei, ids.length - ei);
		}
	}

	public final int size() {
		return ids.length;
	}

	public final int[] getIds() {
		return ids;
	}
}
