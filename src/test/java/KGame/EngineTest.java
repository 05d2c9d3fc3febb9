/*
 * Starts the emulated device once for the class, then checks several engine behaviours: key state
 * across frames, sprite action and frame stepping, record store writing, overwriting and deleting,
 * and the all-or-nothing loading of resource lists.
 */
package KGame;

import org.junit.BeforeClass;
import org.junit.Test;
import static org.junit.Assert.*;

public class EngineTest {
	@BeforeClass
	public static void device() throws Exception {
		Device.start();
	}

	@Test
	public void keysReportAPressOnceAndAHoldUntilRelease() {
		// Each row holds a value queried with keyPressed, followed by two key codes that must both
		// produce it; e.g. '2' and UP both report 8200.
		int[][] pairs = {{8200, '2', Device.UP}, {16896, '8', Device.DOWN}, {32800, '4', Device.LEFT},
			{65664, '6', Device.RIGHT}, {131136, '5', Device.FIRE}, {262144, -6, -6}, {524288, -7, -7}};
		for (int i = 0; i < pairs.length; i++) {
			for (int k = 1; k < 3; k++) {
				Device.press(pairs[i][k]);
				// The next row's value must stay false, so one key never reports another row's
				// value. The repeated query on the same value must turn false, so a press is
				// reported once.
				assertFalse(GameCanvas.keyPressed(pairs[(i + 1) % pairs.length][0]));
				assertTrue(GameCanvas.keyPressed(pairs[i][0]));
				assertFalse(GameCanvas.keyPressed(pairs[i][0]));
			}
		}
		Device.press(Device.FIRE);
		// One more frame with no key is enough for the earlier FIRE press to stop reporting.
		Device.frame();
		assertFalse(GameCanvas.keyPressed(131136));
		Device.hold(Device.DOWN);
		assertTrue(GameCanvas.keyHeld(16896));
		assertFalse(GameCanvas.keyHeld(8200));
		assertTrue(GameCanvas.keyUp());
		assertFalse(GameCanvas.keyDown());
		// A held key reports as held on later frames but is not reported as a new press again.
		Device.frame();
		assertFalse(GameCanvas.keyPressed(16896));
		assertTrue(GameCanvas.keyHeld(16896));
		Device.up(Device.DOWN);
		assertFalse(GameCanvas.keyHeld(16896));
		assertFalse(GameCanvas.keyUp());
		assertTrue(GameCanvas.keyDown());
	}

	@Test
	public void spriteParsesActionsAndWrapsOrHoldsFrames() {
		Sprite.clearCache();
		Sprite s = new Sprite("/syspic/option.sprite", "/syspic/option.png", null, null);
		assertEquals(8, s.getActionCount());
		assertEquals(0, s.getMotionType());
		s.setAction(3);
		assertEquals(2, s.getFrameCount());
		assertEquals(120, s.getWidth());
		assertEquals(30, s.getHeight());
		s.nextFrame();
		assertEquals(1, s.getFrame());
		s.nextFrame();
		assertEquals(0, s.getFrame());
		String[] paths = {"/fightUI/effect.sprite", "/fightUI/effect.png"};
		byte[][] data = ResourceLoader.loadAll(paths);
		// This second sprite is built from bytes returned by loadAll rather than with null data.
		s = new Sprite(paths[0], paths[1], data[0], data[1]);
		assertEquals(38, s.getActionCount());
		s.setAction(37);
		assertEquals(3, s.getFrameCount());
		// With looping off, four steps over three frames stop at the last frame, 2. Action 3
		// wrapped back to 0 after two steps.
		s.setLooping(false);
		for (int i = 0; i < 4; i++) {
			s.nextFrame();
		}
		assertEquals(2, s.getFrame());
		s.setAction(0);
		assertEquals(0, s.getFrame());
	}

	@Test
	public void recordFileRoundTripsOverwritesAndDeletes() throws Exception {
		RecordFile.delete("engT");
		RecordFile f = new RecordFile();
		// Opening with 1 fails while the store is missing, and opening with 6 creates it. The
		// second pass writes over the first, and the reads return only the newer int and string.
		assertFalse(f.open("engT", 1));
		for (int n = 1; n <= 2; n++) {
			f = new RecordFile();
			assertTrue(f.open("engT", 6));
			f.writeInt(n);
			f.writeUTF("梁师" + n);
			f.close();
			f = new RecordFile();
			assertTrue(f.open("engT", 1));
			assertEquals(n, f.readInt());
			assertEquals("梁师" + n, f.readUTF());
			f.close();
		}
		RecordFile.delete("engT");
		assertFalse(new RecordFile().open("engT", 1));
	}

	@Test
	public void loadAllIsNullWhenAPathIsMissing() {
		assertNull(ResourceLoader.loadAll(new String[] {"/syspic/option.sprite", "/syspic/none.png"}));
		assertEquals(2, ResourceLoader.loadAll(new String[] {"/syspic/option.sprite", "/syspic/option.png"}).length);
	}
}
