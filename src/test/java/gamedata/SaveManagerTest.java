/*
 * Round-trips game state through SaveManager: tests set the static Game, party, skill and option
 * state, save a slot with a chosen play time, reset the data, and load back through a fresh
 * manager that reads the records. Before each test the main save record and all three slot records
 * are deleted. Slot summaries are read through getLevels, getSlotNames and getPlayTimes, whose
 * last array has a fourth entry that is null.
 */
package gamedata;

import KGame.Device;
import KGame.RecordFile;
import app.battle.GlobalConfig;
import app.battle.Options;
import app.inventory.InventoryItem;
import app.mainmenu.Game;
import app.ui.MenuScreen;
import game.GameData;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import static org.junit.Assert.*;

public class SaveManagerTest {
	@BeforeClass
	public static void device() throws Exception {
		Device.start();
	}

	@Before
	public void clean() {
		RecordFile.delete(Game.saveRecord);
		for (int i = 0; i < 3; i++) RecordFile.delete(Game.slotPrefix + i);
	}

	private static PartyMember member(int id, int level, int equip) {
		PartyMember m = new PartyMember();
		m.setId(id);
		m.setLevel(level);
		m.getEquips().add(equip);
		return m;
	}

	private static void saveAfter(SaveManager s, int slot, int seconds) {
		// Setting lastTime this many seconds in the past makes the save count exactly that much
		// play time.
		Game.lastTime = System.currentTimeMillis() - seconds * 1000L;
		s.saveSlot(slot);
	}

	@Test
	public void newGameSavedThenLoadedIntoAFreshManager() {
		GameData.reset();
		PartyMember p = Game.party[0];
		p.setLevel(5);
		p.setExp(77);
		p.setHp(33);
		p.setCritDamage(160);
		p.setEquipId(2);
		p.setBonus(4, 9);
		p.getEquips().add(4);
		p.getEquips().add(2);
		PartyMember.nextId = 3;
		GlobalConfig.stage = 4;
		Game.itemCounts.add(5, 2);
		Game.itemCounts.add(1, 3);
		Game.skills.addLearned(7, 2);
		Game.skills.addPending(8, 1);
		InventoryItem it = new InventoryItem();
		it.setId(6);
		it.setName("斗笠");
		it.setInfo("d", "e", "i.png");
		it.setTrade("x", 30, 15, "n");
		it.setRarity(2);
		Game.inventory.add(it);
		Game.setSceneName("山洞");
		Game.gold = 777;
		Options.fontName = "f1";
		Options.skinName = "s1";
		Game.mapName = "cave";
		// 3725 s is 1 h 2 min 5 s, so slot 1 later shows 1时2分.
		saveAfter(new SaveManager(null), 1, 3725);

		GameData.reset();
		// Options are reset by hand, since the load must restore them.
		Options.fontName = Options.skinName = "default";
		SaveManager s = new SaveManager(null);
		assertArrayEquals(new String[] {"", "5级", ""}, s.getLevels());
		assertArrayEquals(new String[] {"", "山洞", ""}, s.getSlotNames());
		assertArrayEquals(new String[] {"", "1时2分", "", null}, s.getPlayTimes());
		s.loadSlot(1);
		assertEquals(1, s.currentSlot);
		p = Game.party[0];
		assertNull(Game.party[1]);
		assertEquals(1, p.getId());
		assertEquals(5, p.getLevel());
		assertEquals(77, p.getExp());
		assertEquals(33, p.getHp());
		assertEquals(160, p.getCritDamage());
		assertEquals(2, p.getEquipId());
		assertEquals(9, p.getBonuses()[4]);
		// Equips come back in ascending order, not in the order they were added.
		assertArrayEquals(new int[] {2, 4}, p.getEquips().getIds());
		assertEquals(3, PartyMember.nextId);
		assertEquals(4, GlobalConfig.stage);
		assertArrayEquals(new int[] {1, 5}, Game.itemCounts.getIds());
		assertArrayEquals(new int[] {3, 2}, Game.itemCounts.getCounts());
		assertArrayEquals(new int[] {7}, Game.skills.getLearnedIds());
		assertArrayEquals(new int[] {2}, Game.skills.getLearnedLevels());
		assertArrayEquals(new int[] {8}, Game.skills.getPendingIds());
		assertArrayEquals(new int[] {1}, Game.skills.getPendingLevels());
		it = Game.inventory.getItems()[0];
		assertEquals(1, Game.inventory.size());
		assertEquals("6斗笠dei.pngx3015n2", it.getId() + it.getName() + it.getDescription() + it.getDetail()
				+ it.getImage() + it.getExtra() + it.getPrice() + it.getStock() + it.getNote() + it.getRarity());
		assertEquals("山洞", Game.getSceneName());
		assertEquals(777, Game.gold);
		assertEquals("f1s1cave", Options.fontName + Options.skinName + Game.mapName);
	}

	@Test
	public void emptySlotFullPartyAndCarriedTime() {
		SaveManager s = new SaveManager(null);
		MenuScreen rows = new MenuScreen();
		rows.showSummaryRows(s, 54);
		assertEquals("", rows.getItem(0).getText().trim());
		assertArrayEquals(new String[] {"", "", "", null}, s.getPlayTimes());
		GameData.reset();
		PartyMember[] party = Game.party;
		s.loadSlot(0);
		// Loading an empty slot leaves the party array as the same object while still setting
		// currentSlot.
		assertSame(party, Game.party);
		assertEquals(0, s.currentSlot);

		party[1] = member(2, 3, 4);
		party[2] = member(3, 2, 5);
		PartyMember.nextId = 4;
		GlobalConfig.stage = 7;
		Game.gold = 0;
		saveAfter(s, 0, 3600);
		// Slot 2 shows 1时2分, not 0时2分: the 3600 s counted by the first save is carried over and
		// the 120 s added.
		saveAfter(s, 2, 120);
		GameData.reset();
		s.loadSlot(2);
		assertEquals(3, Game.party[2].getId());
		assertEquals(2, Game.party[2].getLevel());
		assertArrayEquals(new int[] {5}, Game.party[2].getEquips().getIds());
		assertArrayEquals(new int[] {4}, Game.party[1].getEquips().getIds());
		assertEquals(4, PartyMember.nextId);
		assertEquals(7, GlobalConfig.stage);
		// Slot 2 was saved with 0 gold, yet with Game.hasLimit set it loads as 50.
		assertEquals(50, Game.gold);
		assertEquals("village", Game.mapName);
		assertArrayEquals(new String[] {"1时0分", "", "1时2分", null}, new SaveManager(null).getPlayTimes());
		Game.hasLimit = false;
		try {
			s.loadSlot(0);
			// With hasLimit cleared the stored 0 is kept; finally restores the flag because it is
			// static and shared with other tests.
			assertEquals(0, Game.gold);
		} finally {
			Game.hasLimit = true;
		}
	}
}
