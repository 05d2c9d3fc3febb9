/*
 * Keeps items in the order added, with duplicates allowed; getItems returns a new array each call,
 * so changing that array leaves the inventory as it is.
 */
package app.inventory;

import java.util.Vector;

public final class Inventory {
	private Vector items = new Vector();

	public final int size() {
		return items.size();
	}

	public final InventoryItem[] getItems() {
		InventoryItem[] result = new InventoryItem[items.size()];
		items.copyInto(result);
		return result;
	}

	public final void clear() {
		items.removeAllElements();
	}

	public final void add(InventoryItem item) {
		items.addElement(item);
	}
}
