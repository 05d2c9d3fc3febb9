/*
 * Builds an enemy inside a fresh GlobalConfig whose party has the given hit points. The tests
 * check role loading and placement, the action gauge, how chooseAction picks an attack or a magic
 * and its targets, and the order of the action and magic queues. They also check the per-frame
 * states, rendered onto a 240 x 320 offscreen image that is read back pixel by pixel. Every call
 * to enemy or screen replaces the shared static cfg or img.
 */
package app.battle;

import KGame.Device;
import KGame.KGraphics;
import cache.ObjectCache;
import gamedata.Magic;
import gamedata.PartyMember;
import org.junit.BeforeClass;
import org.junit.Test;
import static org.junit.Assert.*;

public class EnemyTest {
	static GlobalConfig cfg;
	static javax.microedition.lcdui.Image img;

	@BeforeClass
	public static void device() throws Exception {
		Device.start();
	}

	/**
	 * Every member gets id 1 and differs only in hp, so the choice tests depend only on which
	 * members are alive. The enemy takes slot 0 of two and is placed at position 4.
	 */
	static Enemy enemy(int id, int... hps) {
		PartyMember[] r = new PartyMember[hps.length];
		for (int i = 0; i < r.length; i++) {
			r[i] = new PartyMember();
			r[i].setId(1);
			r[i].setHp(hps[i]);
		}
		cfg = new GlobalConfig(r, new Enemy[2]);
		Enemy e = new Enemy(cfg);
		e.loadRole(id);
		e.placeAt(4);
		cfg.enemies[0] = e;
		return e;
	}

	/**
	 * Clears to black first, so any non-zero pixel that px reads was drawn by the latest render.
	 */
	static KGraphics screen() {
		img = javax.microedition.lcdui.Image.createImage(240, 320);
		KGraphics g = new KGraphics(img.getGraphics());
		g.setColor(0);
		g.fillRect(0, 0, 240, 320);
		return g;
	}

	/**
	 * Masks off alpha so results compare as 0xRRGGBB.
	 */
	static int px(int x, int y) {
		int[] a = new int[1];
		img.getRGB(a, 0, 1, x, y, 1, 1);
		return a[0] & 0xffffff;
	}

	/**
	 * An ArrayIndexOutOfBoundsException from getFirstMagic counts as an empty magic queue, so
	 * tests can poll until a magic is queued.
	 */
	static Magic magic(Enemy e) {
		try {
			return e.getFirstMagic();
		} catch (ArrayIndexOutOfBoundsException x) {
			return null;
		}
	}

	/**
	 * Updates the state once and renders once, as one game frame, and returns the state after the
	 * update.
	 */
	static int frame(Enemy e) {
		e.updateState();
		e.render(screen());
		return e.getState();
	}

	@Test
	public void loadRoleFillsStatsAndPlaceAtPutsTheNumbers() {
		Enemy e = enemy(103, 50);
		assertEquals("石怪", e.name);
		int[] got = {e.maxHp, e.maxMp, e.hp, e.mp, e.roleLevel, e.attack, e.defense, e.magicAttack, e.magicDefense,
			e.rewardExp, e.rewardGold, e.rewardItem, e.getHealth(), e.getPowerA(), e.getPowerB(), e.getDefenseA(),
			e.getDefenseB(), e.getAgilityA(), e.getAgilityB()};
		assertArrayEquals(new int[] {200, 20, 200, 20, 4, 18, 12, 8, 8, 50, 40, 0, 100, 15, 8, 16, 10, 5, 2}, got);
		assertEquals(35, e.getPosX());
		assertEquals(233, e.getPosY());
		e.placeAt(9);
		assertEquals(55, e.getPosX());
		assertEquals(137, e.getPosY());
		e.placeAt(4);
		// baseX 35 - 36 / 2, number row baseY - 40 - digitHeight
		e.setHpChange(-7);
		e.addNumberSlot();
		e.render(screen());
		// The number's first pixel is white, with black to its left and above, which pins the
		// exact corner derived in the comment above.
		assertEquals(0xffffff, px(17, 179));
		assertEquals(0, px(16, 179));
		assertEquals(0, px(17, 178));
	}

	@Test
	public void gaugeHasAHeadStartAndFiresOnceAt40() {
		Enemy e = enemy(103, 50);
		// With speed 1000, each fresh placement must fire within 20 to 40 calls. At least one of
		// the ten must fire before 40, so placeAt gives a varying head start.
		e.speed = 1000;
		boolean early = false;
		for (int k = 0; k < 10; k++) {
			e.placeAt(4);
			int n = 1;
			while (!e.updateGauge()) n++;
			assertTrue(n >= 20 && n <= 40);
			early |= n < 40;
		}
		assertTrue(early);
		// After firing, the gauge stays silent for 200 calls until resetGauge. After that it needs
		// exactly 40 calls with no head start.
		for (int i = 0; i < 200; i++) assertFalse(e.updateGauge());
		e.resetGauge();
		for (int i = 1; i < 40; i++) assertFalse(e.updateGauge());
		assertTrue(e.updateGauge());
	}

	@Test
	public void noMpAttacksTheOnlyStandingRole() {
		// Hit points 0, 50 and -3 leave only the second member standing. That member is the sole
		// target on every one of the twenty choices, and no magic is queued.
		Enemy e = enemy(101, 0, 50, -3);
		for (int i = 0; i < 20; i++) {
			e.reset();
			e.chooseAction();
			assertEquals(1, e.getFirstAction());
			assertNull(magic(e));
			assertArrayEquals(new Object[] {cfg.roles[1]}, cfg.targets);
		}
	}

	@Test
	public void magicComesFromEveryListAndSkipsZeroSlots() {
		Enemy e = enemy(103, 50, 0, 50, 50);
		// seen[0] records a plain attack, and seen[n * 10 + status] records a magic with n
		// targets; e.g. three targets with status 0 set seen[30].
		boolean[] seen = new boolean[40];
		for (int i = 0; i < 300; i++) {
			e.reset();
			e.chooseAction();
			Magic m = magic(e);
			int n = 1;
			if (m == null) {
				assertEquals(1, e.getFirstAction());
				seen[0] = true;
			} else {
				assertEquals(2, e.getFirstAction());
				assertEquals(2, m.getTargetSide());
				n = m.getTargetCount();
				seen[n * 10 + m.getStatusId()] = true;
			}
			assertEquals(n, cfg.targets.length);
			for (int j = 0; j < n; j++) {
				// Every target must have state 0, and no member may appear twice in one target
				// list.
				assertEquals(0, ((PartyMember) cfg.targets[j]).getState());
				if (j > 0) assertNotSame(cfg.targets[0], cfg.targets[j]);
			}
		}
		// attack, 11 (list B), 12 (list A, all three alive targets), 13 (list C, two targets)
		assertTrue(seen[0] && seen[10] && seen[30] && seen[22]);
	}

	@Test
	public void escapeHealOnlyBelowTheThreshold() {
		Enemy e = enemy(103, 50);
		e.hp = 60;
		for (int i = 0; i < 200; i++) {
			e.reset();
			e.chooseAction();
			Magic m = magic(e);
			assertTrue(m == null || m.getTargetSide() == 2);
		}
		e.hp = 59;
		Magic m = null;
		// Repeats choices, at most 200, until a magic aimed at side 1 appears. At hp 60 none
		// appeared in 200 tries.
		for (int i = 0; i < 200 && (m == null || m.getTargetSide() != 1); i++) {
			e.reset();
			e.chooseAction();
			m = magic(e);
		}
		assertEquals(1, m.getTargetSide());
		assertEquals(0, m.getStatusId());
		assertEquals(2, e.getFirstAction());
		assertArrayEquals(new Object[] {e}, cfg.targets);
		e.reset();
		e.chooseAction();
		m = magic(e);
		assertTrue(m == null || m.getTargetSide() == 2);
	}

	@Test
	public void aBuffThatEveryEnemyAlreadyCarriesIsStillCast() throws Exception {
		Enemy e = enemy(102, 50);
		// Reflection sets all three private lists to id 21 followed by zeros, while statuses
		// already holds 3. The magic carrying status 3 is still chosen and aimed at the enemy
		// itself.
		for (String list : new String[] {"magicIdsA", "magicIdsB", "magicIdsC"}) {
			java.lang.reflect.Field f = Enemy.class.getDeclaredField(list);
			f.setAccessible(true);
			f.set(e, new int[] {21, 0, 0});
		}
		e.statuses = new int[] {3};
		Magic m = null;
		for (int i = 0; i < 50 && m == null; i++) {
			e.reset();
			e.chooseAction();
			m = magic(e);
		}
		assertEquals(3, m.getStatusId());
		assertEquals(2, e.getFirstAction());
		assertArrayEquals(new Object[] {e}, cfg.targets);
	}

	@Test
	public void queuesKeepTheirOrder() {
		Enemy e = enemy(103, 50);
		// The first choice runs at mp 0. Choices at mp 20 then repeat until one queues a magic, so
		// n counts the choices made, and one more at mp 0 follows. Draining must give n - 1
		// attacks, then the magic action, then that last attack.
		e.mp = 0;
		e.chooseAction();
		e.mp = 20;
		int n = 1;
		while (magic(e) == null && n < 300) {
			e.chooseAction();
			n++;
		}
		Magic first = magic(e);
		e.mp = 0;
		e.chooseAction();
		for (int i = 1; i < n; i++) {
			assertEquals(1, e.getFirstAction());
			e.removeFirstAction();
		}
		assertEquals(2, e.getFirstAction());
		e.removeFirstAction();
		assertEquals(1, e.getFirstAction());
		e.removeFirstAction();
		// The second removal runs on an empty action queue and must not throw.
		e.removeFirstAction();
		e.mp = 20;
		// Sixty more choices at mp 20 queue behind the first magic, which stays at the head of the
		// magic queue until it is removed.
		for (int i = 0; i < 60; i++) e.chooseAction();
		assertSame(first, e.getFirstMagic());
		e.removeFirstMagic();
		assertNotNull(magic(e));
		assertNotSame(first, magic(e));
		while (magic(e) != null) e.removeFirstMagic();
		// One removal on the now empty magic queue must return without throwing.
		e.removeFirstMagic();
	}

	@Test
	public void attackPlaysTheAnimationOrLungesWithTheHitEffect() {
		Enemy e = enemy(103, 50);
		// In state 1, role 103 stays at x 35 and draws no hit pixel at (68, 213) for three frames,
		// then returns to state 0 with sprite action 0. Role 101 instead steps to x 47 and draws
		// the hit colour on its second frame.
		e.setState(1);
		for (int i = 0; i < 3; i++) {
			assertEquals(1, frame(e));
			assertEquals(35, e.getPosX());
			assertEquals(0, px(68, 213));
		}
		assertEquals(0, frame(e));
		assertEquals(0, e.sprite.getAction());
		e = enemy(101, 50);
		e.setState(1);
		frame(e);
		assertEquals(47, e.getPosX());
		frame(e);
		assertEquals(0xffd040, px(68, 213));
		// n starts at 2 to count the two frames already run, so the lunge lasts 16 frames and ends
		// back at x 35 with the hit pixel cleared.
		int n = 2;
		while (e.getState() == 1 && n < 50) {
			frame(e);
			n++;
		}
		assertEquals(16, n);
		assertEquals(35, e.getPosX());
		assertEquals(0, px(68, 213));
	}

	@Test
	public void castingEndsWhenTheMagicIsDone() {
		Enemy e = enemy(103, 50);
		while (magic(e) == null) e.chooseAction();
		Magic m = magic(e);
		// State 2 moves the enemy to x 40 on the first frame. The magic's state is 0 for the first
		// nine frames and non-zero afterwards. The enemy ends in state 0 at x 35 with the magic at
		// state 1.
		e.setState(2);
		frame(e);
		assertEquals(40, e.getPosX());
		int n = 1;
		while (e.getState() == 2 && n < 50) {
			assertTrue(n < 10 ? m.state == 0 : m.state != 0);
			frame(e);
			n++;
		}
		assertTrue(n > 10);
		assertEquals(0, e.getState());
		assertEquals(1, m.state);
		assertEquals(35, e.getPosX());
	}

	@Test
	public void hitShowsNumbersThenVanishesAtZeroHp() {
		Enemy e = enemy(103, 50);
		// A heal amount draws at the same number corner and counts down to 0 within 60 renders,
		// with no state update.
		e.setHealAmount(30);
		e.render(screen());
		assertEquals(0xffffff, px(17, 179));
		for (int i = 0; i < 60 && e.getHealAmount() > 0; i++) e.render(screen());
		assertEquals(0, e.getHealAmount());
		e.setHpChange(-25);
		e.addNumberSlot();
		// A delay of 3 keeps the number hidden on the first frame and shows it by the third. The
		// hit shifts x to 27, and the state returns to 0 on the twelfth frame, counting the three
		// above, with x back at 35.
		e.setDelay(3);
		e.setState(3);
		frame(e);
		assertEquals(0, px(17, 179));
		frame(e);
		frame(e);
		assertEquals(0xffffff, px(17, 179));
		assertEquals(27, e.getPosX());
		int n = 3;
		do n++; while (frame(e) == 3);
		assertEquals(12, n);
		assertEquals(0, e.getState());
		assertEquals(35, e.getPosX());
		for (int i = 0; i < 60 && e.getHpChange() != 0; i++) frame(e);
		assertEquals(0, e.getHpChange());

		// At hp 0 the hit ends in state 8. There px(35, 200) shows one colour while the damage
		// number is up and another once it is gone. The enemy then reaches state 7 with that spot
		// black, and release leaves the ObjectCache empty.
		e.hp = 0;
		e.setHpChange(-200);
		e.addNumberSlot();
		e.setDelay(1);
		e.setState(3);
		while (frame(e) == 3) ;
		boolean vanished = false;
		for (int i = 0; i < 100 && e.getState() == 8; i++) {
			boolean numbers = e.getHpChange() != 0;
			frame(e);
			if (e.getState() == 8) {
				assertEquals(numbers ? 0x806040 : 0xe0e0ff, px(35, 200));
				vanished |= !numbers;
			}
		}
		assertTrue(vanished);
		assertEquals(7, e.getState());
		assertEquals(0, px(35, 200));
		e.release();
		assertEquals(0, ObjectCache.getElements().size());
		// Role loading must still work after the cache was emptied.
		enemy(103, 50);
	}

	@Test
	public void twoEnemiesDefeatedInTheSameFrameBothVanish() {
		// Both enemies share cfg and sit in its two slots. Each is brought to 0 hp the same way,
		// and frames alternate between them until both reach state 7 or 200 rounds pass.
		Enemy a = enemy(102, 50), b = new Enemy(cfg);
		b.loadRole(103);
		b.placeAt(5);
		cfg.enemies[1] = b;
		Enemy[] both = {a, b};
		for (int k = 0; k < 2; k++) {
			both[k].hp = 0;
			both[k].setHpChange(-200);
			both[k].addNumberSlot();
			both[k].setDelay(1);
			both[k].setState(3);
		}
		for (int i = 0; i < 200 && (a.getState() != 7 || b.getState() != 7); i++) {
			frame(a);
			frame(b);
		}
		assertEquals(7, a.getState());
		assertEquals(7, b.getState());
		a.release();
		b.release();
		// The cache is checked only after both releases, so neither enemy may leave an element
		// behind.
		assertEquals(0, ObjectCache.getElements().size());
		enemy(103, 50);
	}
}
