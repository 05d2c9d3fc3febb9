/*
 * Resets the shared Game fields for a new game: a fresh leader built from role.db, a new
 * inventory, item counter and skill book, 100 gold, stage 0 and the starting scene and map.
 */
package game;

import app.battle.GlobalConfig;
import app.inventory.Inventory;
import app.mainmenu.Game;
import app.mainmenu.GameDb;
import gamedata.IdCounter;
import gamedata.PartyMember;
import gamedata.SkillBook;

/**
 * A new game's data: the leader alone in the party, empty bags and skills, start gold and place.
 */
public final class GameData {
	public static void reset() {
		String key = String.valueOf(PartyMember.LEADER_ID);
		PartyMember leader = new PartyMember();
		leader.setId(PartyMember.LEADER_ID);
		leader.setIndex(0);
		leader.setLevel(1);
		// The id must be set first, since getMaxHp and getMaxMp look up role.db by it.
		leader.setHp(leader.getMaxHp());
		leader.setMp(leader.getMaxMp());
		// A missing row or column makes query return null and parseInt throw.
		leader.setAttack(Integer.parseInt(GameDb.query("/gamedb/role.db", key, 7)));
		leader.setDefense(Integer.parseInt(GameDb.query("/gamedb/role.db", key, 8)));
		leader.setMagic(Integer.parseInt(GameDb.query("/gamedb/role.db", key, 9)));
		// Integer division: a stored 250 gives speed 2.
		leader.setSpeed(Integer.parseInt(GameDb.query("/gamedb/role.db", key, 23)) / 100);
		leader.setLuck(5);
		leader.setAccuracy(90);
		leader.setEvasion(5);
		leader.setCritRate(5);
		leader.setCritDamage(150);
		Game.party = new PartyMember[3];
		Game.party[0] = leader;
		// The next id after the leader's 1.
		PartyMember.nextId = 2;

		Game.inventory = new Inventory();
		Game.itemCounts = new IdCounter();
		Game.skills = new SkillBook();
		Game.gold = 100;
		GlobalConfig.stage = 0;
		Game.setSceneName("桃花村");
		Game.mapName = "village";
	}
}
