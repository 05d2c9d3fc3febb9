/*
 * Checks the data tables read from the game database and the two sorted id containers. EquipData
 * is loaded by id into an instance or queried through static lookups, and PhysicData serves both
 * physic and task rows. IdCounter and IdList are exercised with unsorted, duplicate, negative and
 * absent ids.
 */
package gamedata;

import KGame.Device;
import app.mainmenu.GameDb;
import org.junit.BeforeClass;
import org.junit.Test;
import static org.junit.Assert.*;

public class TablesTest {
	@BeforeClass
	public static void device() throws Exception {
		Device.start();
	}

	@Test
	public void equipLoadAndLookups() {
		EquipData e = new EquipData();
		e.load(4);
		assertEquals("0 9 20 0 0 -1 5", e.getAttack() + " " + e.getDefense() + " " + e.getHp() + " " + e.getLuck()
				+ " " + e.getCrit() + " " + e.getSpeed() + " " + e.getWeight());
		// Slot ids come back in ascending order.
		assertArrayEquals(new int[] {3, 4}, e.getSlotIds());
		e.load(2);
		assertEquals("12 1 3", e.getAttack() + " " + e.getLuck() + " " + e.getCrit());
		assertArrayEquals(new int[] {1, 2}, e.getSlotIds());
		assertEquals("铁剑", EquipData.getEquipName(2));
		assertEquals(2, EquipData.getEquipType(4));
		assertEquals(200, EquipData.getEquipPrice(2));
		assertEquals(5, EquipData.getEquipStock(4));
		assertEquals(5, EquipData.getEquipLevel(2));
		assertEquals(2, EquipData.getEquipQuality(2));
		assertEquals("铁匠打造的长剑", EquipData.getEquipDescription(2));
	}

	@Test
	public void equipOddSlotsAndAbsentIds() {
		EquipData e = new EquipData();
		e.load(6);
		assertEquals(3, e.getMp());
		assertArrayEquals(new int[] {3}, e.getSlotIds());
		assertNull(GameDb.query("/gamedb/equip.db", "99", 1));
		// The query returns null for an absent id and also for id 1 with 16 as its third argument.
		assertNull(GameDb.query("/gamedb/equip.db", "1", 16));
		assertEquals("", EquipData.getEquipName(99));
		assertEquals(-1, EquipData.getEquipType(99));
		assertEquals(-1, EquipData.getEquipLevel(99));
		assertEquals(-1, EquipData.getEquipQuality(99));
		assertNull(EquipData.getEquipDescription(99));
		try {
			// An absent price is parsed as a number and fails with NumberFormatException.
			EquipData.getEquipPrice(99);
			fail();
		} catch (NumberFormatException ex) {
		}
	}

	@Test
	public void physicAndTasks() {
		PhysicData p = new PhysicData();
		p.load(4);
		assertEquals("沙地 15 7 1", p.getName() + " " + p.getDensity() + " " + p.getFriction() + " " + p.getRestitution());
		assertEquals("除妖", PhysicData.getTaskName(3));
		assertEquals("冰面", PhysicData.getPhysicName(3));
		assertEquals("把家书送到镇上", PhysicData.getTaskDescription(2));
		assertEquals(3, PhysicData.getPhysicLevel(5));
		assertEquals(120, PhysicData.getTaskReward(3));
		assertEquals("2 0 sand", PhysicData.getPhysicWeight(4) + " " + PhysicData.getPhysicLayer(4) + " "
				+ PhysicData.getPhysicTexture(4));
	}

	@Test
	public void idCounterKeepsIdsInOrderAndByType() {
		IdCounter c = new IdCounter();
		c.add(5, 2);
		c.add(2, 1);
		c.add(3, 4);
		c.add(99, 7);
		c.add(1, 6);
		c.add(5, 1);
		assertArrayEquals(new int[] {1, 2, 3, 5, 99}, c.getIds());
		// Ids are kept ascending and a repeated add sums counts: id 5 holds 2 + 1 = 3.
		assertArrayEquals(new int[] {6, 1, 4, 3, 7}, c.getCounts());
		assertEquals(3, c.countOf(5));
		assertEquals(0, c.countOf(4));
		assertArrayEquals(new int[] {1, 2}, c.idsOfType(1));
		assertArrayEquals(new int[] {6, 1}, c.countsOfType(1));
		// Id 99 is filed under type -1.
		assertArrayEquals(new int[] {99}, c.idsOfType(-1));
		assertArrayEquals(new int[] {7}, c.countsOfType(-1));
		c.remove(5, 1);
		// Removing more than is held drops id 3 entirely; removing absent ids -1 and 4 changes
		// nothing.
		c.remove(3, 10);
		c.remove(-1, 1);
		c.remove(4, 1);
		assertArrayEquals(new int[] {1, 2, 5, 99}, c.getIds());
		assertArrayEquals(new int[] {6, 1, 2, 7}, c.getCounts());
		// A count reaching zero removes the id, so 2 drops out.
		c.remove(2, 1);
		assertArrayEquals(new int[] {1, 5, 99}, c.getIds());
		assertArrayEquals(new int[] {6, 2, 7}, c.getCounts());
	}

	@Test
	public void idListAscendingUnique() {
		IdList l = new IdList();
		int[] add = {4, 2, -1, 9, 2, 3};
		// Duplicates are stored once and -1 is ignored.
		for (int i = 0; i < add.length; i++) l.add(add[i]);
		assertArrayEquals(new int[] {2, 3, 4, 9}, l.getIds());
		l.remove(7);
		l.remove(3);
		assertArrayEquals(new int[] {2, 4, 9}, l.getIds());
	}
}
