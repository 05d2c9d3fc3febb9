package event;

/**
 * Told what a menu did: the action (1 fire, 2 up, 3 down, 4 left, 5 right) and the id and icon id
 * of the item that has the focus afterwards.
 */
public interface ActionListener {
	void handleAction(int action, int id, int iconId);
}
