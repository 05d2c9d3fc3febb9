package widget;

/**
 * A place in a menu: ids, position, the style that marks it and whether it is shown.
 */
public class Component {
	int id;
	int iconId;
	int x;
	int y;
	Style style;
	boolean visible = true;
	boolean focused;

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setIconId(int iconId) {
		this.iconId = iconId;
	}

	public int getIconId() {
		return iconId;
	}

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public void setStyle(Style style) {
		this.style = style;
	}

	public void hide() {
		visible = false;
	}

	public boolean isVisible() {
		return visible;
	}
}
