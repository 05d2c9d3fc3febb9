/*
 * Reads equipment records from the equip database, passing the id as a decimal string and one
 * column number per field. load pulls the combat stats and slot list of one record into fields for
 * the getters, then calls GameDb.close. The static lookups each query one column for any id, keep
 * no state and do not close. The level column packs two values, which getEquipLevel and
 * getEquipQuality read back apart.
 */
package gamedata;

import app.mainmenu.GameDb;

public final class EquipData {
	private static final String EQUIP_DBNAME = "/gamedb/equip.db";
	/**
	 * Column numbers passed to GameDb.query, one per field of an equipment record.
	 */
	private static final int EQUIP_NAME = 1;
	private static final int EQUIP_TYPE = 2;
	private static final int EQUIP_PRICE = 3;
	private static final int EQUIP_STOCK = 4;
	private static final int EQUIP_LEVEL = 5;
	private static final int EQUIP_ATTACK = 6;
	private static final int EQUIP_DEFENSE = 7;
	private static final int EQUIP_HP = 8;
	private static final int EQUIP_MP = 9;
	private static final int EQUIP_LUCK = 10;
	private static final int EQUIP_CRIT = 11;
	private static final int EQUIP_SPEED = 12;
	private static final int EQUIP_WEIGHT = 13;
	private static final int EQUIP_SLOTS = 14;
	private static final int EQUIP_DESCRIPTION = 15;

	private int attack;
	private int defense;
	private int speed;
	private int hp;
	private int mp;
	private int luck;
	private int crit;
	private int weight;
	private int[] slotIds;

	/**
	 * Fills the stat fields from the record for aid. Integer.parseInt throws NumberFormatException
	 * if a numeric column is absent or not a number, so such a record stops loading midway, before
	 * GameDb.close.
	 */
	public final void load(int aid) {
		String id = String.valueOf(aid);
		GameDb.query(EQUIP_DBNAME, id, EQUIP_NAME);
		Integer.parseInt(GameDb.query(EQUIP_DBNAME, id, EQUIP_TYPE));
		Integer.parseInt(GameDb.query(EQUIP_DBNAME, id, EQUIP_PRICE));
		Integer.parseInt(GameDb.query(EQUIP_DBNAME, id, EQUIP_STOCK));
		Integer.parseInt(GameDb.query(EQUIP_DBNAME, id, EQUIP_LEVEL));
		Integer.parseInt(GameDb.query(EQUIP_DBNAME, id, EQUIP_LEVEL));

		attack = Integer.parseInt(GameDb.query(EQUIP_DBNAME, id, EQUIP_ATTACK));
		defense = Integer.parseInt(GameDb.query(EQUIP_DBNAME, id, EQUIP_DEFENSE));
		hp = Integer.parseInt(GameDb.query(EQUIP_DBNAME, id, EQUIP_HP));
		mp = Integer.parseInt(GameDb.query(EQUIP_DBNAME, id, EQUIP_MP));
		luck = Integer.parseInt(GameDb.query(EQUIP_DBNAME, id, EQUIP_LUCK));
		crit = Integer.parseInt(GameDb.query(EQUIP_DBNAME, id, EQUIP_CRIT));
		speed = Integer.parseInt(GameDb.query(EQUIP_DBNAME, id, EQUIP_SPEED));
		weight = Integer.parseInt(GameDb.query(EQUIP_DBNAME, id, EQUIP_WEIGHT));
		// The slot column is a run of two-digit ids: "0312" gives {3, 12}. The integer division
		// drops an odd trailing character, and an empty string gives an empty array.
		String str_slots = GameDb.query(EQUIP_DBNAME, id, EQUIP_SLOTS);
		slotIds = new int[str_slots.length() / 2];
		for (int j = 0; j < slotIds.length; j++) {
			String one = str_slots.substring(j * 2, j * 2 + 2);
			slotIds[j] = Integer.parseInt(one);
		}
		GameDb.query(EQUIP_DBNAME, id, EQUIP_DESCRIPTION);

		GameDb.close();
	}

	public final int getAttack() {
		return attack;
	}

	public final int getDefense() {	
		return defense;
	}

	public final int getSpeed() {	
		return speed;
	}

	public final int getHp() {
		return hp;
	}

	public final int getMp() {
		return mp;
	}

	public final int getLuck() {
		return luck;
	}

	public final int getCrit() {
		return crit;
	}

	public final int getWeight() {
		return weight;
	}

	public final int[] getSlotIds() {
		return slotIds;
	}
	
	/**
	 * Unlike getEquipType, this has no null check, so an absent record makes parseInt throw;
	 * getEquipStock works the same way.
	 */
	public static int getEquipPrice(int id) {
		String str = String.valueOf(id);
		return Integer.parseInt(GameDb.query(EQUIP_DBNAME, str, EQUIP_PRICE));
	}
	
	public static int getEquipStock(int id) {
		String str = String.valueOf(id);
		return Integer.parseInt(GameDb.query(EQUIP_DBNAME, str, EQUIP_STOCK));
	}
	
	/**
	 * Returns -1 when the query gives null; IdCounter compares this value against a requested
	 * type.
	 */
	public static int getEquipType(int id) {
		String str = String.valueOf(id);
		int temp = -1;
		String type = GameDb.query(EQUIP_DBNAME, str, EQUIP_TYPE);
		if (type != null) {
			temp = Integer.parseInt(type);
		}
		return temp;
	}
	
	public static String getEquipDescription(int id) {
		String str = String.valueOf(id);
		return GameDb.query(EQUIP_DBNAME, str, EQUIP_DESCRIPTION);
	}
	
	/**
	 * Gives an empty string rather than null for an absent record.
	 */
	public static String getEquipName(int id) {
		String str = String.valueOf(id);
		String tempname = "";
		String name = GameDb.query(EQUIP_DBNAME, str, EQUIP_NAME);
		if (name != null) {
			tempname = name;
		}
		return tempname;
	}
	
	/**
	 * The level column holds quality * 100 + level: a stored 1205 gives level 5 here and quality
	 * 12 from getEquipQuality. Both return -1 when the query gives null.
	 */
	public static int getEquipLevel(int id) {
		String str = String.valueOf(id);
		String tempstr = GameDb.query(EQUIP_DBNAME, str, EQUIP_LEVEL);
		int level = -1;
		if (tempstr != null) {
			level = Integer.parseInt(tempstr) % 100;
		}
		 
		return level;
	}
	
	public static int getEquipQuality(int id) {
		String str = String.valueOf(id);
		String tempstr = GameDb.query(EQUIP_DBNAME, str, EQUIP_LEVEL);
		int quality = -1;
		if (tempstr != null) {
			quality = Integer.parseInt(tempstr) / 100;
		}
		return quality;
	}
}
