/*
 * Keeps a multiset of ids as two parallel arrays, with ids sorted ascending and counts at matching
 * indexes, plus a running total. add inserts or increases an entry. remove decreases an entry and
 * drops it at zero or below. The type filters ask EquipData for each id's type.
 */
package gamedata;

public final class IdCounter {
	private int[] ids;
	private int[] counts;
	private int total;

	public IdCounter() {
		ids = new int[0];
		counts = new int[0];
		total = 0;
	}

	public final void clear() {
		ids = new int[0];
		counts = new int[0];
		total = 0;
	}

	/**
	 * A new id is appended, then shifted into sorted place. Example: ids {2, 7} and add(5, 3)
	 * append to {2, 7, 5}. The first larger id is 7 at index 1, so the entries from there move up
	 * one and index 1 gets 5 with count 3, giving {2, 5, 7}.
	 */
	public final void add(int id, int count) {
		total += count;
		int ei = -1;
		for (int i = 0; i < ids.length; i++) {
			if (ids[i] == id) {
				ei = i;
				break;
			}
		}
		if (ei == -1) {
			int[] sids = ids;
			ids = new int[sids.length + 1];
			System.arraycopy(sids, 0, ids, 0, sids.length);
			ids[ids.length - 1] = id;

			int[] scounts = counts;
			counts = new int[ids.length];
			System.arraycopy(scounts, 0, counts, 0, scounts.length);

			counts[counts.length - 1] += count;

			// move the new entry to its place in ascending id order
			int pos = -1;
			for (int i = 0; i < ids.length; i++) {
				if (id < ids[i]) {
					pos = i;
					break;
				}
			}
			if (pos != -1) {
				// The new count is saved first because the shift overwrites the last slot.
				int last = counts[counts.length - 1];
				for (int i = ids.length - 1; i > pos; i--) {
					ids[i] = ids[i - 1];
					counts[i] = counts[i - 1];
				}
				ids[pos] = id;
				counts[pos] = last;
			}
		} else {
			counts[ei] += count;
		}
	}

	/**
	 * An id of -1 or an id not held changes nothing. Otherwise total drops by the full count asked
	 * for, even past the stored count.
	 */
	public final void remove(int id, int count) {
		int ei = -1;
		if (id != -1) {
			for (int i = 0; i < ids.length; i++) {
				if (ids[i] == id) {
					ei = i;
					break;
				}
			}	
			if (ei != -1) {
				counts[ei] -= count;
				total -= count;
				if (counts[ei] <= 0) {
					int[] sids = ids;
					ids = new int[sids.length - 1];
					System.arraycopy(sids, 0, ids, 0, ei);
					System.arraycopy(sids, ei + 1, ids, ei, ids.length - ei);

					int[] scounts = counts;
					counts = new int[ids.length];
					System.arraycopy(scounts, 0, counts, 0, ei);
					System.arraycopy(scounts, ei + 1, counts, ei, counts.length - ei);
				}	
			}
		}
	}

	/**
	 * Returns 0 for an id that is not held.
	 */
	public final int countOf(int id) {
		int count = 0;
		for (int i = 0; i < ids.length; i++) {
			if (ids[i] == id) {
				count = counts[i];
				break;
			}
		}
		return count;
	}

	public final int size() {
		return ids.length;
	}

	public final int[] getIds() {
		return ids;
	}

	public final int[] getCounts() {
		return counts;
	}

	/**
	 * Makes one database lookup per entry; the result lines up index for index with countsOfType
	 * for the same type.
	 */
	public final int[] idsOfType(int type) {
		int[] bag_ids = new int[0];
		for (int i = 0; i < ids.length; i++) {
			int each = EquipData.getEquipType(ids[i]);
			if (each == type) {
				int[] sids = bag_ids;
				bag_ids = new int[bag_ids.length + 1];
				System.arraycopy(sids, 0, bag_ids, 0, sids.length);
				bag_ids[bag_ids.length - 1] = ids[i];
			}
		}
		return bag_ids;
	}

	public final int[] countsOfType(int type) {
		int[] bag_counts = new int[0];
		for (int i = 0; i < ids.length; i++) {
			int each = EquipData.getEquipType(ids[i]);
			if (each == type) {
				int[] scounts = bag_counts;
				bag_counts = new int[bag_counts.length + 1];
				System.arraycopy(scounts, 0, bag_counts, 0, scounts.length);
				bag_counts[bag_counts.length - 1] = counts[i];
			}
		}
		return bag_counts;
	}
}
