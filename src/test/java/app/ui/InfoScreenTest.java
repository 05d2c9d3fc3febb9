/*
 * Checks InfoScreen by rendering screens to pixel arrays with MenuScreenTest.px and comparing
 * them. A player-stats screen built from a member alone must paint exactly like one whose texts
 * are set by hand, which pins down the displayed gold and the experience target for a level.
 * Dialog tests compare a toggled dialog with freshly laid-out ones.
 */
package app.ui;

import KGame.Device;
import app.mainmenu.Game;
import gamedata.PartyMember;
import java.util.Arrays;
import org.junit.BeforeClass;
import org.junit.Test;
import static app.ui.MenuScreenTest.px;
import static org.junit.Assert.*;

public class InfoScreenTest {
	@BeforeClass
	public static void device() throws Exception {
		Device.start();
		new Game();
	}

	/**
	 * Builds a party member with fixed stats, so the only differences between screens come from
	 * the level.
	 */
	static PartyMember leader(int level) {
		PartyMember p = new PartyMember();
		p.setId(1);
		p.setLevel(level);
		p.setExp(40);
		p.setHp(50);
		p.setMp(3);
		p.setAttack(7);
		p.setDefense(8);
		p.setSpeed(9);
		p.setLuck(6);
		return p;
	}

	static InfoScreen stats(int level, String expTarget) {
		InfoScreen s = new InfoScreen();
		s.addPlayerStats(leader(level));
		if (expTarget != null)
			s.setItemTexts(new String[] {"梁师", "" + level, "77", "50/120", "3/30", "40/" + expTarget, "7", "8", "9", "6"});
		return s;
	}

	@Test
	public void playerStatsAndExpTarget() {
		Game.gold = 77;
		int[] shown = px(stats(16, null));
		// At level 16 the computed experience target is 1290: the screen matches that text and
		// differs from 1289.
		assertArrayEquals(px(stats(16, "1290")), shown);
		assertFalse(Arrays.equals(px(stats(16, "1289")), shown));
		assertArrayEquals(px(stats(15, "685")), px(stats(15, null)));
		assertArrayEquals(px(stats(1, "13")), px(stats(1, null)));
	}

	static InfoScreen dialog(String right, String left) {
		InfoScreen d = new InfoScreen();
		d.layoutDialog(right, left);
		return d;
	}

	@Test
	public void dialogToggleAndFooters() {
		InfoScreen d = dialog("R", "L"), e = dialog("R2", "L2");
		// Passing false hides the sixth item, so the dialog paints like one laid out with the new
		// texts whose item 5 is hidden.
		d.setToggle("R2", "L2", false);
		assertEquals(6, d.itemCount());
		assertFalse(d.getItem(5).visible);
		assertFalse(Arrays.equals(px(e), px(d)));
		e.getItem(5).visible = false;
		assertArrayEquals(px(e), px(d));
		d.setToggle("R2", "L3", true);
		assertArrayEquals(px(dialog("R2", "L3")), px(d));

		InfoScreen s = new InfoScreen();
		s.layoutPlayerSummary(leader(2));
		s.addFooter("F");
		s.addSubFooter("S");
		int[] a = px(s);
		s.addItem(null, 5, 5, 0);
		// An item with null text paints nothing, so the pixels do not change, while setting a
		// title does; the item count stays 5 either way.
		assertArrayEquals(a, px(s));
		s.setTitle("T");
		assertFalse(Arrays.equals(a, px(s)));
		assertEquals(5, s.itemCount());
	}
}
