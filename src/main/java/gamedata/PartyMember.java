/*
 * Stores one party character's stats, equipment list and five bonus values, all set from outside.
 * Name, max HP and max MP are looked up again on each call, so the id must be set first. GameDb
 * keeps only one table loaded, so these calls reload role.db whenever another table was read in
 * between.
 */
package gamedata;

import app.mainmenu.GameDb;

/**
 * A party character: the saved stats, equipment and bonuses. Name, max HP and max MP come from
 * role.db by id.
 */
public final class PartyMember {
	public static final int LEADER_ID = 1;
	private static final String ROLE_DBNAME = "/gamedb/role.db";

	/**
	 * Static counter shared by all members; GameData.reset sets it to 2.
	 */
	public static int nextId;
	private int id;
	private int level;
	private int exp;
	private int hp;
	private int mp;
	private int attack;
	private int defense;
	private int speed;
	private int magic;
	private int luck;
	private int accuracy;
	private int evasion;
	private int critRate;
	private int critDamage;
	private int equipId;
	private int index;
	/**
	 * Five slots; setBonus with an index outside 0 to 4 throws.
	 */
	private int[] bonuses = new int[5];
	private IdList equips = new IdList();

	public final void reset() {
		// Only equipment and bonuses start over; level, stats and id are kept.
		equips = new IdList();
		bonuses = new int[5];
	}

	public final void setIndex(int index) {
		// Stored only; GameData gives the leader 0.
		this.index = index;
	}

	public final int[] getBonuses() {
		// The array itself is returned, so writes to it change this member.
		return bonuses;
	}

	public final void setBonus(int i, int v) {
		bonuses[i] = v;
	}

	public final IdList getEquips() {
		return equips;
	}

	public final String getName() {
		return GameDb.query(ROLE_DBNAME, String.valueOf(id), 1);
	}

	public final int getMaxHp() {
		// Throws NumberFormatException when role.db has no row for the id or no column 5, since
		// query then returns null.
		return Integer.parseInt(GameDb.query(ROLE_DBNAME, String.valueOf(id), 5));
	}

	public final int getMaxMp() {
		return Integer.parseInt(GameDb.query(ROLE_DBNAME, String.valueOf(id), 6));
	}

	/**
	 * 7 once hp is 0 or below (defeated), else 0.
	 */
	public final int getState() {
		// Negative hp left after damage also gives 7.
		return hp <= 0 ? 7 : 0;
	}

	public final int getId() {
		return id;
	}

	public final void setId(int id) {
		this.id = id;
	}

	public final int getLevel() {
		return level;
	}

	public final void setLevel(int level) {
		this.level = level;
	}

	public final int getExp() {
		return exp;
	}

	public final void setExp(int exp) {
		this.exp = exp;
	}

	public final int getHp() {
		return hp;
	}

	public final void setHp(int hp) {
		// No bound against getMaxHp is applied.
		this.hp = hp;
	}

	public final int getMp() {
		return mp;
	}

	public final void setMp(int mp) {
		this.mp = mp;
	}

	public final int getAttack() {
		return attack;
	}

	public final void setAttack(int attack) {
		this.attack = attack;
	}

	public final int getDefense() {
		return defense;
	}

	public final void setDefense(int defense) {
		this.defense = defense;
	}

	public final int getSpeed() {
		return speed;
	}

	public final void setSpeed(int speed) {
		this.speed = speed;
	}

	public final int getMagic() {
		return magic;
	}

	public final void setMagic(int magic) {
		this.magic = magic;
	}

	public final int getLuck() {
		return luck;
	}

	public final void setLuck(int luck) {
		this.luck = luck;
	}

	public final int getAccuracy() {
		return accuracy;
	}

	public final void setAccuracy(int accuracy) {
		this.accuracy = accuracy;
	}

	public final int getEvasion() {
		return evasion;
	}

	public final void setEvasion(int evasion) {
		this.evasion = evasion;
	}

	public final int getCritRate() {
		return critRate;
	}

	public final void setCritRate(int critRate) {
		this.critRate = critRate;
	}

	public final int getCritDamage() {
		return critDamage;
	}

	public final void setCritDamage(int critDamage) {
		this.critDamage = critDamage;
	}

	public final int getEquipId() {
		return equipId;
	}

	public final void setEquipId(int equipId) {
		this.equipId = equipId;
	}
}
