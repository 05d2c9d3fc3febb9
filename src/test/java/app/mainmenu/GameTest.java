/*
 * Drives the title menu the way a player would: each test clears the save records, builds a fresh
 * Game, and feeds it one key per frame through update then paint. Results are read back from the
 * device screen as single pixel colors, from the shared Game statics, or from whether
 * MicroEmulator still holds a MIDlet context for the game. The option helper samples one fixed
 * pixel whose color tells which title option is highlighted.
 */
package app.mainmenu;

import KGame.Device;
import KGame.RecordFile;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import static org.junit.Assert.*;

/** The title menu, driven through the MIDlet frame by frame with real keys. */
public class GameTest {
	/**
	 * Colors expected at the option pixel (120, 235) while New, Load, About or More is
	 * highlighted.
	 */
	private static final int OPTION_NEW = 0xC05050, OPTION_LOAD = 0x50A050, OPTION_ABOUT = 0x5070C0, OPTION_MORE = 0xC0A040;
	private Game game;

	@Before
	public void start() throws Exception {
		Device.start();
		// Removing the save record and all three slot records makes every test start with empty
		// slots, so the load list and play times are predictable.
		RecordFile.delete(Game.saveRecord);
		for (int i = 0; i < 3; i++) RecordFile.delete(Game.slotPrefix + i);
		// A fresh MIDlet context for each Game: MicroEmulator keeps one per thread, and exit
		// removes whichever MIDlet it finds first under the shared one.
		MIDletBridge.setThreadMIDletContext(null);
		game = new Game();
		// One idle frame paints the title screen before the first assertion reads a pixel.
		frame(0);
	}

	private void frame(int key) {
		// A key of 0 advances a frame with nothing pressed, which lets a screen opened by the
		// previous key paint once more.
		if (key == 0) Device.frame(); else Device.press(key);
		game.update();
		game.paint(Device.screen());
	}

	private void keys(int[] keys) {
		for (int i = 0; i < keys.length; i++) frame(keys[i]);
	}

	private int option() {
		return Device.pixel(120, 235);
	}

	@Test
	public void titleOptionsCycleBothWays() {
		assertEquals(OPTION_NEW, option());
		frame(Device.DOWN);
		assertEquals(OPTION_LOAD, option());
		// After these three keys the highlight is back on New, so the next UP shows that moving up
		// from the first option wraps round to the last one, More.
		keys(new int[] {Device.RIGHT, 56, Device.DOWN});
		assertEquals(OPTION_NEW, option());
		frame(Device.UP);
		assertEquals(OPTION_MORE, option());
		frame(Device.LEFT);
		assertEquals(OPTION_ABOUT, option());
	}

	@Test
	public void aboutScrollsWithinItsTextAndGoesBack() {
		// DOWN, DOWN, FIRE opens About, and the trailing 0 gives it a frame to paint before its
		// pixels are checked.
		keys(new int[] {Device.DOWN, Device.DOWN, Device.FIRE, 0});
		assertEquals(0x102040, Device.pixel(5, 300));
		frame(Device.UP);
		assertFalse(Device.pixel(120, 40) == 0xE0E0E0);
		frame(Device.DOWN);
		assertEquals(0xE0E0E0, Device.pixel(120, 40));
		frame(Device.UP);
		assertFalse(Device.pixel(120, 40) == 0xE0E0E0);
		// Leaving About with the right soft key returns to the title with About still highlighted.
		frame(Device.RIGHT_SOFT);
		assertEquals(OPTION_ABOUT, option());
	}

	@Test
	public void aboutBreaksALineJustBeforeTheEndOfItsText() {
		MainMenuScreen about = new MainMenuScreen(game, "/script/menu.txt");
		// Runs the about page from a second script against a screen built directly; passing true
		// makes a missing page an error instead of a silent skip.
		new script.ScriptContext("/script/about-end.txt", about).call("about", true);
		about.paintScreen(Device.screen());
		assertEquals(0x102040, Device.pixel(5, 300));
	}

	@Test
	public void moreAsksBeforeOpeningTheLinkWhichEndsTheMidlet() {
		// UP from New wraps to More, and FIRE opens its prompt, whose black pixel at (120, 100) is
		// checked next.
		keys(new int[] {Device.UP, Device.FIRE});
		assertEquals(0, Device.pixel(120, 100));
		frame(Device.RIGHT_SOFT);
		assertEquals(OPTION_MORE, option());
		// Confirming with the left soft key exits, which MicroEmulator shows by no longer having a
		// context for the game.
		keys(new int[] {Device.FIRE, Device.LEFT_SOFT});
		assertNull(MIDletBridge.getMIDletContext(game));
	}

	@Test
	public void exitPromptHasTwoStages() {
		frame(Device.RIGHT_SOFT);
		assertEquals(0, Device.pixel(120, 100));
		frame(Device.LEFT_SOFT);
		assertEquals(OPTION_NEW, option());
		// The first press opens the prompt and the second moves it to its second stage; the MIDlet
		// is still alive until a third press.
		keys(new int[] {Device.RIGHT_SOFT, Device.RIGHT_SOFT});
		assertNotNull(MIDletBridge.getMIDletContext(game));
		frame(Device.RIGHT_SOFT);
		assertNull(MIDletBridge.getMIDletContext(game));
	}

	@Test
	public void newGameSavesAndTheLoadListLoadsOnlyAFilledSlot() {
		frame(Device.FIRE);
		assertEquals("梁师", Game.party[0].getName());
		assertEquals(0x7890A8, Device.pixel(2, 2));
		// Moving lastTime back 3,600,000 ms adds exactly one hour of play time, which later shows
		// up as 1时0分 for slot 1.
		Game.lastTime -= 3600000L;
		keys(new int[] {Device.FIRE, Device.DOWN, Device.FIRE});
		assertEquals("1级", Game.saves.getLevels()[1]);
		assertEquals(Game.getSceneName(), Game.saves.getSlotName(1));
		keys(new int[] {Device.RIGHT_SOFT, Device.RIGHT_SOFT});
		assertEquals(OPTION_NEW, option());
		Game.gold = 7;
		// With gold set to 7, choosing an empty entry in the load list loads nothing, so the
		// in-game color is absent and gold stays 7.
		keys(new int[] {Device.DOWN, Device.FIRE, Device.FIRE, Device.DOWN, Device.FIRE});
		assertFalse(Device.pixel(2, 2) == 0x7890A8);
		assertEquals(7, Game.gold);
		keys(new int[] {Device.DOWN, Device.FIRE, Device.DOWN, Device.FIRE});
		assertEquals(0x7890A8, Device.pixel(2, 2));
		// Loading the filled slot restores the gold of 100 that the new game saved.
		assertEquals(100, Game.gold);
		assertEquals(Game.getSceneName(), Game.currentSave);
		keys(new int[] {Device.RIGHT_SOFT, Device.FIRE});
		// Another 60,000 ms makes the second save show 0时1分; the unused first entry is empty and
		// the fourth entry of the play-time array is null.
		Game.lastTime -= 60000L;
		keys(new int[] {Device.FIRE, Device.DOWN, Device.DOWN, Device.FIRE});
		assertArrayEquals(new String[] {"", "1时0分", "0时1分", null}, Game.saves.getPlayTimes());
		RecordFile config = new RecordFile();
		assertTrue(config.open("config", 1));
		try {
			// A record named config is written during the run and its first string is expected to
			// be 1.
			assertEquals("1", config.readUTF());
		} catch (java.io.IOException ex) {
			fail(ex.toString());
		}
	}
}
