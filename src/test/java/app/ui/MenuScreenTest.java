/*
 * Tests MenuScreen's list builders, key navigation and painting. The test class is the screen's
 * listener and logs each action as "action,id,iconId;", so keys and hold return the actions that a
 * sequence of presses produced. rows summarises items as id, @ or - for visible or hidden, and y;
 * px renders a screen onto a black 240x320 image and returns its pixels. In the logs the first
 * number is 1 for FIRE or the left soft key, 2 for up, 3 for down, 4 for left and 5 for right.
 */
package app.ui;

import KGame.Device;
import KGame.KGraphics;
import KGame.RecordFile;
import app.inventory.Inventory;
import app.inventory.InventoryItem;
import app.mainmenu.Game;
import event.ActionListener;
import game.GameData;
import gamedata.PartyMember;
import gamedata.SaveManager;
import java.util.Arrays;
import javax.microedition.lcdui.Image;
import org.junit.BeforeClass;
import org.junit.Test;
import widget.MenuItem;
import static org.junit.Assert.*;

public class MenuScreenTest implements ActionListener {
	static final int U = Device.UP, D = Device.DOWN, L = Device.LEFT, R = Device.RIGHT, F = Device.FIRE;
	static Game game;
	StringBuffer log = new StringBuffer();

	@BeforeClass
	public static void device() throws Exception {
		Device.start();
		game = new Game();
	}

	public void handleAction(int action, int id, int iconId) {
		log.append(action + "," + id + "," + iconId + ";");
	}

	MenuScreen menu() {
		MenuScreen m = new MenuScreen();
		m.setListener(this);
		return m;
	}

	String keys(MenuScreen m, int... codes) {
		log.setLength(0);
		for (int c : codes) {
			Device.press(c);
			m.update();
		}
		return log.toString();
	}

	/**
	 * Holds the key for 14 frames before releasing it; on the summary rows this yields one
	 * repeated step after an activate(0) reset and a single step otherwise.
	 */
	String hold(MenuScreen m, int key) {
		log.setLength(0);
		Device.hold(key);
		for (int i = 0; i < 14; i++) {
			m.update();
			Device.frame();
		}
		Device.up(key);
		m.update();
		return log.toString();
	}

	static String rows(MenuScreen m) {
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < m.itemCount(); i++) {
			MenuItem it = m.getItem(i);
			b.append(it.getId()).append(it.isVisible() ? "@" : "-").append(it.getY()).append(' ');
		}
		return b.toString();
	}

	static int[] px(Object screen) {
		Image i = Image.createImage(240, 320);
		KGraphics g = new KGraphics(i.getGraphics());
		g.setColor(0);
		g.fillRect(0, 0, 240, 320);
		if (screen instanceof MenuScreen) ((MenuScreen) screen).paint(g);
		else ((InfoScreen) screen).draw(g);
		// 240 × 320 = 76800 pixels, read row by row with a scanline of 240.
		int[] p = new int[76800];
		i.getRGB(p, 0, 240, 0, 0, 240, 320);
		return p;
	}

	static String many(char c) {
		// A string of 60 copies of the character, long enough to force the longest layout.
		return new String(new char[60]).replace('\0', c);
	}

	@Test
	public void saveRowsAndPopups() {
		RecordFile.delete(Game.saveRecord);
		SaveManager s = new SaveManager(game);
		MenuScreen m = menu();
		m.showSummaryRows(s, 54);
		// Three summary rows start at the given y of 54 and sit 82 apart.
		assertEquals("10@54 11@136 12@218 ", rows(m));
		assertEquals(" ", m.getItem(0).getText());
		GameData.reset();
		// 3,725,000 ms is 1 h 2 min 5 s, shown as 1时2分 because seconds are dropped.
		Game.lastTime = System.currentTimeMillis() - 3725000;
		s.saveSlot(1);
		m.showLabels(s);
		assertEquals("1级 1时2分", m.getItem(1).getText());
		// U from the first row wraps to id 12, and D steps through 10 and 11; L and R report on
		// the current row.
		assertEquals("2,12,0;3,10,0;3,11,0;1,11,0;4,11,0;5,11,0;1,11,0;", keys(m, U, D, D, F, L, R, Device.LEFT_SOFT));
		assertEquals("3,12,0;", hold(m, D));
		m.activate(0);
		assertEquals("3,10,0;3,11,0;", hold(m, D));

		m = menu();
		m.showHeader();
		assertEquals("2,61,0;2,60,0;3,61,0;", keys(m, U, U, D));
		m = menu();
		m.showConfirm(40, "存档?");
		// R moves from 40 to 41 and then back to 40, so the two confirm buttons wrap horizontally.
		assertEquals("5,41,0;5,40,0;2,40,0;1,40,0;", keys(m, R, R, U, F));
		MenuScreen c = menu();
		c.showConfirm(40, many('长'));
		// A 60-character question pushes the buttons lower than a short one.
		assertTrue(c.getItem(1).getY() > m.getItem(1).getY());
		m = menu();
		m.showMessage("好");
		assertTrue(m.getItem(0).getX() > 36);
		assertEquals("1,30,0;", keys(m, F));
		m.showMessage(many('长'));
		// A short message is placed to the right of x 36, while a long one starts at 36.
		assertEquals(36, m.getItem(1).getX());
	}

	@Test
	public void listBuilders() {
		Inventory inv = new Inventory();
		for (int i = 0; i < 9; i++) {
			InventoryItem it = new InventoryItem();
			it.setId(i);
			it.setName("n" + i);
			inv.add(it);
		}
		MenuScreen m = menu();
		m.showInventory(inv);
		// The inventory takes ids 99, then 101 onward, 30 apart from y 40; only eight rows show,
		// so the ninth item is hidden.
		assertEquals("99@40 101@70 102@100 103@130 104@160 105@190 106@220 107@250 108-280 ", rows(m));
		assertEquals("n8", m.getItem(8).getText());
		assertEquals("2,99,0;3,101,1;", keys(m, U, D));
		// Down stops on the last item instead of wrapping, so the final two presses both report id
		// 108; up at the top likewise stays on 99.
		assertTrue(keys(m, D, D, D, D, D, D, D, D).endsWith("3,108,8;3,108,8;"));
		px(m);

		m = menu();
		m.showNamedList(new int[] {1, 2, 3, 4, 5, 1, 2, 3}, new String[8]);
		// With null names each row takes its name from the id, and rows are 25 apart from y 27.
		assertEquals("99@27 101@52 102@77 103@102 104@127 105@152 106@177 107@202 108-227 ", rows(m));
		assertEquals("铁剑", m.getItem(2).getText());
		assertEquals("2,99,-1;", keys(m, U));

		m = menu();
		m.showNumberList(new int[] {1, 2, 3, 4, 5});
		assertEquals("100@132 101@162 102@192 103@222 104-252 ", rows(m));
		// Up from 100 wraps to 104, whose icon id is its value 5.
		assertEquals("2,104,5;3,100,1;", keys(m, U, D));

		String[] names = new String[4];
		for (int k = 0; k < 4; k++) {
			m = menu();
			m.showScoreList(k, new int[] {1, 2}, new String[] {"a", "b"}, 1);
			names[k] = m.getItem(0).getText();
		}
		// The first argument picks which name table is used; kind 3 gives no name.
		assertEquals("[草地, 木剑, 采药, null]", Arrays.toString(names));
		assertEquals("100@63 101-88 ", rows(m));

		m = menu();
		m.showValues(0, new int[] {1, 2, 3, 4, 5, 1, 2}, new int[7], 1);
		assertEquals("100@53 101@83 102@113 103@143 104@173 105@203 106-233 ", rows(m));
		assertEquals("草地", m.getItem(0).getText());
		m = menu();
		m.showValues(4, new int[] {1}, new int[1], 1);
		assertEquals("木剑", m.getItem(0).getText());

		m = menu();
		m.showItemPanel(Game.faceImage, 25, 13, 0, 70);
		m.showItemPanel(Game.faceImage, 25, 13, 5, 71);
		assertEquals("70@80 71@100 ", rows(m));
		assertEquals("2,71,0;", keys(m, U));
		px(m);

		m = menu();
		m.showRing(new PartyMember[3]);
		assertEquals("30@66 31@126 32@186 ", rows(m));
		PartyMember p = new PartyMember();
		p.getEquips().add(4);
		p.getEquips().add(2);
		m.showIdList(p);
		// Icon ids follow the member's equips in ascending order (2, then 4), and the third ring
		// slot has 0.
		assertEquals("2,32,0;2,31,4;2,30,2;", keys(m, U, U, U));

		m = menu();
		m.showCards(new PartyMember[2]);
		assertEquals("0-10 1-10 ", rows(m));
		// Left from card 0 wraps to card 1.
		assertEquals("4,1,0;4,0,0;2,0,0;", keys(m, L, L, U));
		m = menu();
		m.showCards(new PartyMember[1]);
		assertEquals("5,0,0;", keys(m, R));
	}

	@Test
	public void labeledGridDropsLevel3InMode0() {
		String[] names = {"a", "b", "c", "d", "e", "f", "g", "h"};
		MenuScreen m = menu();
		m.showLabeledItems(names, new int[] {1, 2, 3, 4, 5, 1, 2, 4}, 0);
		// Two items per row, rows 24 apart from y 248; in mode 0 the level-3 entry c is left out,
		// so item 2 is d.
		assertEquals("100@248 101@248 102@272 103@272 104@296 105@296 ", rows(m));
		assertEquals("d", m.getItem(2).getText());
		assertEquals(115, m.getItem(1).getX());
		assertEquals("5,101,2;5,102,4;2,100,1;4,100,1;3,102,4;", keys(m, R, R, U, L, D));
		m = menu();
		m.showLabeledItems(names, new int[] {1, 2, 3, 4, 5, 1, 2, 4}, 1);
		assertEquals("c", m.getItem(2).getText());
		// Each of the first four entries takes eight characters, so substring(32) starts at the
		// fifth; items that fall to y 320 are hidden.
		assertEquals("104@296 105@296 106-320 107-320 ", rows(m).substring(32));
	}

	@Test
	public void paintedStylesLabelsAndValues() {
		MenuScreen m = menu();
		m.showRing(new PartyMember[3]);
		m.updateItems();
		m.applyStyle(2, 2);
		int[] last = px(m);
		m.applyStyle(3, 0);
		// Style (3, 0) paints like (2, 2) and (1, 0) like (2, 0), while those two pairs differ
		// from each other.
		assertArrayEquals(last, px(m));
		m.applyStyle(2, 0);
		int[] first = px(m);
		m.applyStyle(1, 0);
		assertArrayEquals(first, px(m));
		assertFalse(Arrays.equals(first, last));

		m = menu();
		m.showRing(new PartyMember[2]);
		int[] blank = px(m);
		m.setLabels(new String[] {"x", "y"});
		int[] labelled = px(m);
		m.setLabels(null);
		// Null labels leave the previous labels in place, while an array holding null clears them.
		assertArrayEquals(labelled, px(m));
		m.setLabels(new String[] {null});
		assertArrayEquals(blank, px(m));
		assertFalse(Arrays.equals(blank, labelled));

		// A divisor of 4 or 5 gives the same picture, and 0 fails with ArithmeticException from
		// integer division.
		assertArrayEquals(px(values(4)), px(values(5)));
		assertFalse(Arrays.equals(px(values(4)), px(values(1))));
		try {
			values(0);
			fail();
		} catch (ArithmeticException e) {
		}
	}

	MenuScreen values(int divisor) {
		MenuScreen m = menu();
		m.showValues(1, new int[] {1}, new int[1], divisor);
		return m;
	}
}
