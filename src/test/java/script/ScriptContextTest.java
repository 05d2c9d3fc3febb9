/*
 * Runs the game's menu script through ScriptContext with a handler that records every message it
 * is sent. The handler answers getSelect and getOptionAction through setResult, so the pages'
 * branches can be steered, and it reads setAboutShow's arguments in the order the script passes
 * them. A missing page is checked with and without the required flag.
 */
package script;

import KGame.Device;
import java.util.Vector;
import org.junit.BeforeClass;
import org.junit.Test;
import static org.junit.Assert.*;

/** The script engine's rules, on the game's own menu script. */
public class ScriptContextTest {
	@BeforeClass
	public static void device() throws Exception {
		Device.start();
	}

	private static Vector run(final int option, String page, final boolean readAbout) {
		final Vector seen = new Vector();
		ScriptContext context = new ScriptContext("/script/menu.txt", new ScriptHandler() {
			public void handleMessage(ScriptContext reader, String message) {
				seen.addElement(message);
				if (message.equals("getSelect")) reader.setResult(100);
				if (message.equals("getOptionAction")) reader.setResult(option);
				// The reads must match the order of the arguments in the script: a string, three
				// ints, a string, then three ints; only the first two characters of the first
				// string are kept.
				if (readAbout && message.equals("setAboutShow")) {
					seen.addElement(reader.readString().substring(0, 2));
					for (int i = 0; i < 3; i++) seen.addElement(String.valueOf(reader.readInt()));
					seen.addElement("[" + reader.readString() + "]");
					for (int i = 0; i < 3; i++) seen.addElement(String.valueOf(reader.readInt()));
				}
			}
		});
		assertTrue(context.call(page, false));
		return seen;
	}

	@Test
	public void argumentsArriveInOrderAndPagesBranchOnTheResult() {
		assertEquals("[setAboutShow, 梁师, 255, 255, 255, [], 64, 32, 16]", run(0, "about", true).toString());
		// Option 7 takes the main page to setMoreMenu, while option 4 leads to initGame and then
		// clearMenu.
		assertEquals("[getSelect, getOptionAction, setMoreMenu]", run(7, "main", false).toString());
		assertEquals("[getSelect, getOptionAction, initGame, clearMenu]", run(4, "main", false).toString());
	}

	@Test
	public void aMissingPageIsSkippedUnlessRequired() {
		// A null handler is enough here, since no page is found and so no message is sent.
		ScriptContext context = new ScriptContext("/script/menu.txt", null);
		assertFalse(context.call("nowhere", false));
		try {
			context.call("nowhere", true);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}
}
