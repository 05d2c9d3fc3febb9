/*
 * Keeps learned and pending skills as two pairs of parallel id and level arrays. Each add appends
 * to both arrays of a pair, so index i of the ids matches index i of the levels, and each count is
 * its id array's length. The getters return the live arrays, which a later add replaces rather
 * than changes.
 */
package gamedata;

/**
 * Learned and pending skills as (id, level) pairs in insertion order; each array is sized to its
 * count.
 */
public final class SkillBook {
	private int[] learnedIds = new int[0];
	private int[] learnedLevels = new int[0];
	private int[] pendingIds = new int[0];
	private int[] pendingLevels = new int[0];

	public final void clear() {
		learnedIds = new int[0];
		learnedLevels = new int[0];
		pendingIds = new int[0];
		pendingLevels = new int[0];
	}

	public final void addLearned(int id, int level) {
		learnedIds = append(learnedIds, id);
		learnedLevels = append(learnedLevels, level);
	}

	public final void addPending(int id, int level) {
		pendingIds = append(pendingIds, id);
		pendingLevels = append(pendingLevels, level);
	}

	public final int getLearnedCount() {
		return learnedIds.length;
	}

	public final int[] getLearnedIds() {
		return learnedIds;
	}

	public final int[] getLearnedLevels() {
		return learnedLevels;
	}

	public final int getPendingCount() {
		return pendingIds.length;
	}

	public final int[] getPendingIds() {
		return pendingIds;
	}

	public final int[] getPendingLevels() {
		return pendingLevels;
	}

	/**
	 * Allocates a copy one element longer on every call, e.g. {3, 5} with 7 appended becomes {3,
	 * 5, 7}.
	 */
	private static int[] append(int[] values, int value) {
		int[] grown = new int[values.length + 1];
		System.arraycopy(values, 0, grown, 0, values.length);
		grown[values.length] = value;
		return grown;
	}
}
