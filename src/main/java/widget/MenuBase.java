/*
 * Collects menu items and background panels for one menu. Each update runs the subclass's
 * handleInput, then updateItems copies the current focus into every item's focused flag. paint
 * draws the panels in the order they were added and then the visible items over them. A panel is
 * stored as a source object plus an {x, y, w, h} array in a second vector, so the two vectors stay
 * the same length and share indexes.
 */
package widget;

import KGame.Image;
import KGame.KGraphics;
import event.ActionListener;
import graphics.Gradient;

import java.util.Vector;

/**
 * A menu: its items, the focused one, the listener told about key actions and the panels drawn
 * behind the items. Subclasses read the keys in handleInput.
 */
public abstract class MenuBase {
	protected Vector items = new Vector();
	protected Component focus;
	protected ActionListener listener;
	private Vector panels = new Vector();
	private Vector panelRects = new Vector();

	public void setListener(ActionListener listener) {
		this.listener = listener;
	}

	public void addItem(Component item) {
		items.addElement(item);
	}

	/**
	 * The cast here and in paint needs every item to be a MenuItem, although addItem takes any
	 * Component.
	 */
	public MenuItem getItem(int index) {
		return (MenuItem) items.elementAt(index);
	}

	public int itemCount() {
		return items.size();
	}

	public Component getSelectedItem() {
		return focus;
	}

	public void focusItem(Component item) {
		focus = item;
	}

	public void clear() {
		items.removeAllElements();
		focus = null;
		panels.removeAllElements();
		panelRects.removeAllElements();
	}

	public void drawPanel(Image img, int x, int y, int w, int h, int style) {
		addPanel(img, x, y, w, h);
	}

	public void drawPanel(Gradient gr, int x, int y, int w, int h, int style) {
		addPanel(gr, x, y, w, h);
	}

	private void addPanel(Object source, int x, int y, int w, int h) {
		panels.addElement(source);
		panelRects.addElement(new int[] { x, y, w, h });
	}

	public void update() {
		// Input runs first, so a focus change made in handleInput already shows in the focused
		// flags painted this frame.
		handleInput();
		updateItems();
	}

	public abstract void handleInput();

	public void updateItems() {
		for (int i = 0; i < items.size(); ++i) {
			Component item = (Component) items.elementAt(i);
			item.focused = item == focus;
		}
	}

	public void paint(KGraphics g) {
		for (int i = 0; i < panels.size(); ++i) {
			Object source = panels.elementAt(i);
			int[] r = (int[]) panelRects.elementAt(i);
			// Any source that is not an Image was added as a Gradient, because addPanel is reached
			// only through the two drawPanel overloads.
			if (source instanceof Image) {
				Style.tile(g, (Image) source, r[0], r[1], r[2], r[3]);
			} else {
				((Gradient) source).paint(g, r[0], r[1], r[2], r[3]);
			}
		}
		for (int i = 0; i < items.size(); ++i) {
			MenuItem item = getItem(i);
			if (item.isVisible()) {
				item.paint(g);
			}
		}
	}
}
