/*
 * Loads a spell's targeting values and effect sprite from magic.db columns 2 to 6, then steps the
 * effect while state is 2.
 */
package gamedata;

import KGame.Sprite;
import app.mainmenu.GameDb;

/**
 * One row of magic.db and its effect. state 2 plays the effect, 1 once it has played through.
 */
public final class Magic {
	private static final String MAGIC_DBNAME = "/gamedb/magic.db";

	public int state;
	private int targetSide;
	private int targetCount;
	private int statusId;
	private Sprite sprite;

	public final void load(int aid) {
		String id = String.valueOf(aid);
		targetSide = Integer.parseInt(GameDb.query(MAGIC_DBNAME, id, 2));
		targetCount = Integer.parseInt(GameDb.query(MAGIC_DBNAME, id, 3));
		statusId = Integer.parseInt(GameDb.query(MAGIC_DBNAME, id, 4));
		sprite = new Sprite(GameDb.query(MAGIC_DBNAME, id, 5), GameDb.query(MAGIC_DBNAME, id, 6), null, null);
		// Any state left from a previous spell is reset.
		state = 0;
	}

	public final int getTargetSide() {
		return targetSide;
	}

	public final int getTargetCount() {
		return targetCount;
	}

	public final int getStatusId() {
		return statusId;
	}

	public final void update() {
		if (state == 2) {
			sprite.nextFrame();
			// A looping sprite returns to frame 0 after its last frame: with 4 frames, the fourth
			// update ends play.
			if (sprite.getFrame() == 0)
				state = 1;
		}
	}

	public final void release() {
		sprite = null;
	}
}
