/*
 * Builds and draws status and dialog screens as an ordered list of widgets. The layout methods
 * append widgets in a fixed order, and the setters later reach them by index, so each setter needs
 * the matching layout call to have run first. Icons are 25x13 cells cut from Game.statusIcons or
 * Game.dialogIcons, picked by their y offset. draw paints the visible widgets in list order.
 */
package app.ui;

import KGame.Image;
import KGame.KGraphics;
import app.mainmenu.Game;
import widget.Widget;
import gamedata.PartyMember;

import java.util.Vector;

public final class InfoScreen {
	/**
	 * Insertion order is both the draw order and the index scheme that setItemTexts, setToggle and
	 * setTitle rely on.
	 */
	private Vector items = new Vector();

	public final Widget getItem(int index) {
		Widget item = (Widget) items.elementAt(index);
		return item;
	}

	public final int itemCount() {
		return items.size();
	}

	/**
	 * Appends ten widgets: name, level and gold at fixed spots, then HP, MP, experience, attack,
	 * defense, speed and luck, which the closing loop positions.
	 */
	public final void addPlayerStats(PartyMember player) {
		Image icons = Game.statusIcons;
		Widget widget = new Widget();
		widget.setImage(icons, 0, 0, 25, 13);
		widget.setCaption(player.getName());
		widget.setColor(-14024650);
		widget.setPosition(128, 46);
		widget.setTextPosition(178, 45);
		this.add(widget);
		widget = new Widget();
		widget.setImage(icons, 0, 13, 25, 13);
		widget.setValue(String.valueOf(player.getLevel()));
		widget.setPosition(128, 71);
		widget.setTextPosition(178, 72);
		this.add(widget);
		widget = new Widget();
		widget.setImage(icons, 0, 117, 25, 13);
		widget.setValue(String.valueOf(Game.gold));
		widget.setPosition(128, 96);
		widget.setTextPosition(173, 97);
		this.add(widget);
		widget = new Widget();
		widget.setImage(icons, 0, 39, 25, 13);
		widget.setValue(String.valueOf(player.getHp()) + "/" + String.valueOf(player.getMaxHp()));
		this.add(widget);
		widget = new Widget();
		widget.setImage(icons, 0, 52, 25, 13);
		widget.setValue(String.valueOf(player.getMp()) + "/" + String.valueOf(player.getMaxMp()));
		this.add(widget);
		// experience target: (3 + 2 * ((level - 1) / 15)) * level * level + 10
		int expTarget = 3 + ((player.getLevel() - 1) / 15 << 1);
		expTarget = expTarget * player.getLevel() * player.getLevel() + 10;
		widget = new Widget();
		widget.setImage(icons, 0, 26, 25, 13);
		widget.setValue(String.valueOf(player.getExp()) + "/" + String.valueOf(expTarget));
		this.add(widget);
		widget = new Widget();
		widget.setImage(icons, 0, 65, 25, 13);
		widget.setValue(String.valueOf(player.getAttack()));
		this.add(widget);
		widget = new Widget();
		widget.setImage(icons, 0, 78, 25, 13);
		widget.setValue(String.valueOf(player.getDefense()));
		this.add(widget);
		widget = new Widget();
		widget.setImage(icons, 0, 91, 25, 13);
		widget.setValue(String.valueOf(player.getSpeed()));
		this.add(widget);
		widget = new Widget();
		widget.setImage(icons, 0, 104, 25, 13);
		widget.setValue(String.valueOf(player.getLuck()));
		this.add(widget);

		// the entries after the first three are laid out in a vertical list
		for (int i = 3; i < this.items.size(); ++i) {
			widget = (Widget) items.elementAt(i);
			widget.setPosition(30, 134 + 25 * (i - 3));
			widget.setTextPosition(100, 134 + (25 * (i - 3)) + 1);
		}

	}

	/**
	 * texts needs at least one entry per widget, or the lookup fails. Entry 0 becomes a caption,
	 * because the first widget from addPlayerStats holds the name as a caption, and every other
	 * entry becomes a value.
	 */
	public final void setItemTexts(String[] texts) {
		for (int i = 0; i < this.items.size(); ++i) {
			Widget widget = (Widget) items.elementAt(i);
			if (i == 0) {
				widget.setCaption(texts[i]);
			} else {
				widget.setValue(texts[i]);
			}
		}

	}

	/**
	 * Adds only the name and level widgets, placed one pixel right of the ones addPlayerStats
	 * uses.
	 */
	public final void layoutPlayerSummary(PartyMember player) {
		Widget widget = new Widget();
		widget.setImage(Game.statusIcons, 0, 0, 25, 13);
		widget.setPosition(129, 45);
		widget.setCaption(player.getName());
		widget.setColor(-14024650);
		widget.setTextPosition(179, 45);
		this.add(widget);
		widget = new Widget();
		widget.setImage(Game.statusIcons, 0, 13, 25, 13);
		widget.setPosition(129, 70);
		widget.setValue(String.valueOf(player.getLevel()));
		widget.setTextPosition(179, 72);
		this.add(widget);
	}

	/**
	 * Adds six widgets: four text-less header icons along y 20, then the right text at index 4 and
	 * the left text at index 5, which setToggle addresses.
	 */
	public final void layoutDialog(String rightText, String leftText) {
		Image icons = Game.dialogIcons;
		Widget widget = new Widget();
		widget.setImage(icons, 0, 0, 25, 13);
		widget.setPosition(35, 20);
		this.add(widget);
		widget = new Widget();
		widget.setImage(icons, 0, 13, 25, 13);
		widget.setPosition(113, 20);
		this.add(widget);
		widget = new Widget();
		widget.setImage(icons, 0, 26, 25, 13);
		widget.setPosition(153, 20);
		this.add(widget);
		widget = new Widget();
		widget.setImage(icons, 0, 39, 25, 13);
		widget.setPosition(192, 20);
		this.add(widget);
		widget = new Widget();
		widget.setImage(icons, 0, 65, 25, 13);
		widget.setPosition(140, 230);
		widget.setTextPosition(170, 233);
		widget.setValue(rightText);
		this.add(widget);
		widget = new Widget();
		widget.setImage(icons, 0, 52, 25, 13);
		widget.setPosition(40, 230);
		widget.setTextPosition(70, 233);
		widget.setValue(leftText);
		this.add(widget);
	}

	/**
	 * Hiding the left widget keeps its old text, so a later call with showLeft true must pass
	 * leftText again.
	 */
	public final void setToggle(String rightText, String leftText, boolean showLeft) {
		Widget widget = (Widget) this.items.elementAt(4);
		widget.setValue(rightText);
		widget = (Widget) this.items.elementAt(5);
		if (showLeft) {
			widget.visible = true;
			widget.setValue(leftText);
		} else {
			widget.visible = false;
		}

	}

	/**
	 * Shares its position with addSubFooter and differs only in taking its icon from the status
	 * strip.
	 */
	public final void addFooter(String text) {
		Widget widget = new Widget();
		widget.setImage(Game.statusIcons, 0, 52, 25, 13);
		widget.setValue(text);
		widget.setPosition(102, 220);
		widget.setTextPosition(129, 223);
		this.add(widget);
	}

	/**
	 * Uses setText on the first widget, not the caption that addPlayerStats and setItemTexts use.
	 */
	public final void setTitle(String text) {
		Widget widget = (Widget) this.items.elementAt(0);
		widget.setText(text);
	}

	public final void addSubFooter(String text) {
		Widget widget = new Widget();
		widget.setImage(Game.dialogIcons, 0, 26, 25, 13);
		widget.setValue(text);
		widget.setPosition(102, 220);
		widget.setTextPosition(129, 223);
		this.add(widget);
	}

	/**
	 * A null text leaves the widget's text unset, though it still gets color, position and anchor.
	 */
	public final void addItem(String text, int x, int y, int anchor) {
		Widget widget = new Widget();
		if (text != null) {
			widget.setText(text);
		}

		widget.setColor(-1);
		widget.setPosition(x, y);
		widget.setAnchor(anchor);
		this.add(widget);
	}

	public final void add(Widget widget) {
		this.items.addElement(widget);
	}

	/**
	 * Each widget is drawn at zero offset, so its own position is its screen position.
	 */
	public final void draw(KGraphics g) {
		int count = this.items.size();
		Widget widget = null;

		for (int i = 0; i < count; ++i) {
			widget = (Widget) items.elementAt(i);
			if (widget.visible) {
				widget.draw(g, 0, 0);
			}
		}

	}
}
