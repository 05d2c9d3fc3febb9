/*
 * Saves and restores game progress in three slots. A shared index record holds each slot's leader
 * level, scene name and seconds played for the menu strings. Each slot also has its own record
 * with the party, map state, inventory, scene name, gold, font, skin and map name. saveSlot writes
 * that record in one fixed order and loadSlot reads it back in the same order, so a field added on
 * one side must be added on the other in the same place. currentSlot is 3 until a slot is saved or
 * loaded.
 */
package gamedata;

import app.battle.GlobalConfig;
import app.battle.Options;
import app.inventory.Inventory;
import app.inventory.InventoryItem;
import app.mainmenu.Game;
import java.io.IOException;

public final class SaveManager {
	public int currentSlot;
	private int[] levels;
	private String[] slotNames;
	private int[] playTimes;
	private Game game;

	public SaveManager(Game game) {
		this.game = game;
		levels = new int[]{0, 0, 0};
		slotNames = new String[]{"", "", ""};
		// Four entries: three slots and one for a session not yet tied to a slot. Only the first
		// three are stored.
		playTimes = new int[4];
		initSlots();
		currentSlot = 3;
	}

	/**
	 * Reads three levels, three names and three play times from the index record. If the record
	 * cannot be opened, the zero and empty-string defaults stay.
	 */
	private void initSlots() {
		KGame.RecordFile saveSlots = new KGame.RecordFile();
		boolean ok = saveSlots.open(Game.saveRecord, 1);
		if (ok) {
			try {
				for (int i = 0; i < levels.length; i++) {
					levels[i] = saveSlots.readInt();
				}
				for (int i = 0; i < slotNames.length; i++) {
					slotNames[i] = saveSlots.readUTF();
				}
				for (int i = 0; i < 3; i++) {
					playTimes[i] = saveSlots.readInt();
				}
				saveSlots.close();
			} catch (IOException ex) {
			}
		}
	}

	public final String getSlotName(int index) {
		return slotNames[index];
	}

	/**
	 * A level of 0 marks an unused slot and gives an empty string; otherwise 12, for example,
	 * gives "12级".
	 */
	public final String[] getLevels() {
		String[] slotLevels = new String[levels.length];
		for (int i = 0; i < slotLevels.length; i++) {
			if (levels[i] != 0) {
				slotLevels[i] = "" + String.valueOf(levels[i]) + "级";
			} else {
				slotLevels[i] = "";
			}
		}
		return slotLevels;
	}

	/**
	 * Turns seconds into hours and minutes and drops leftover seconds: 3725 gives "1时2分". Zero
	 * gives an empty string, and the fourth entry of the result stays null.
	 */
	public final String[] getPlayTimes() {
		String[] slotTimes = new String[playTimes.length];	
		for (int i = 0; i < 3; i++) {
			if (playTimes[i] != 0) {
				int hour = playTimes[i] / 60 / 60;
				int minute = playTimes[i] / 60 % 60;
				slotTimes[i] = String.valueOf(hour) + "时" + minute + "分";
			} else {
				slotTimes[i] = "";
			}
		}
		return slotTimes;
	}

	public final String[] getSlotNames() {
		return slotNames;
	}

	/**
	 * Writes each non-null member as fifteen ints, five bonuses, then its equip count and ids.
	 * Null members are skipped, and -222222 after the last member ends the list.
	 */
	private void writeParty(KGame.RecordFile os) {
		try {
			for (int i = 0; i < game.party.length; i++) {
				if (game.party[i] != null) {
					os.writeInt(game.party[i].getId());
					os.writeInt(game.party[i].getLevel());
					os.writeInt(game.party[i].getExp());
					os.writeInt(game.party[i].getHp());
					os.writeInt(game.party[i].getMp());
					os.writeInt(game.party[i].getAttack());
					os.writeInt(game.party[i].getDefense());
					os.writeInt(game.party[i].getSpeed());
					os.writeInt(game.party[i].getMagic());
					os.writeInt(game.party[i].getLuck());
					os.writeInt(game.party[i].getAccuracy());
					os.writeInt(game.party[i].getEvasion());
					os.writeInt(game.party[i].getCritRate());
					os.writeInt(game.party[i].getCritDamage());
					os.writeInt(game.party[i].getEquipId());

					for (int j = 0; j < 5; j++) {
						os.writeInt(game.party[i].getBonuses()[j]);
					}

					int n = game.party[i].getEquips().size();
					os.writeInt(n);
					for (int j = 0; j < n; j++) {
						os.writeInt(game.party[i].getEquips().getIds()[j]);
					}
				}
			}
			os.writeInt(-222222);
		} catch (IOException ex) {
		}
	}

	private void readParty(KGame.RecordFile is) {
		try {
			for (int i = 0; i < game.party.length; i++) {
				if (game.party[i] != null) {
					game.party[i].reset();
				}
			}
			// Rebuilds the party with three places. Members fill them in stored order, so setIndex
			// gives each one its position in the new array.
			game.party = new PartyMember[3];

			int pid = 0;
			// The bound on i is tested before readInt. Once three members are read, the loop
			// condition no longer reads the marker, so the check on i == 2 reads it instead and
			// leaves the stream at the map state.
			for (int i = 0; i < game.party.length && (pid = is.readInt()) != -222222; i++) {
				game.party[i] = new PartyMember();
				game.party[i].setId(pid);
				game.party[i].setIndex(i);
				game.party[i].setLevel(is.readInt());
				game.party[i].setExp(is.readInt());
				game.party[i].setHp(is.readInt());
				game.party[i].setMp(is.readInt());
				game.party[i].setAttack(is.readInt());
				game.party[i].setDefense(is.readInt());
				game.party[i].setSpeed(is.readInt());
				game.party[i].setMagic(is.readInt());
				game.party[i].setLuck(is.readInt());
				game.party[i].setAccuracy(is.readInt());
				game.party[i].setEvasion(is.readInt());
				game.party[i].setCritRate(is.readInt());
				game.party[i].setCritDamage(is.readInt());
				game.party[i].setEquipId(is.readInt());

				for (int j = 0; j < 5; j++) {
					game.party[i].setBonus(j, is.readInt());
				}

				int n = is.readInt();
				for (int j = 0; j < n; j++) {
					game.party[i].getEquips().add(is.readInt());
				}
				if (i == 2) {
					// skip the end marker after a full party
					is.readInt();
				}
			}
		} catch (IOException ex) {
		}
	}

	/**
	 * The target slot's play time is the current slot's total plus the seconds since
	 * Game.lastTime. With slot 1 at 3600 and 600 seconds elapsed, saving to slot 2 stores 4200.
	 * The leader's level and the scene name are recorded, then the index and slot records are
	 * deleted and written anew.
	 */
	public final void saveSlot(int slot) {
		for (int i = 0; i < game.party.length; i++) {
			if (game.party[i].getId() == PartyMember.LEADER_ID) {
				levels[slot] = game.party[i].getLevel();
				break;
			}
		}
		slotNames[slot] = Game.getSceneName();
		int tmpTime = (int)((System.currentTimeMillis() - Game.lastTime) / 1000L);
		playTimes[slot] = playTimes[currentSlot];
		playTimes[slot] += tmpTime;
		Game.lastTime = System.currentTimeMillis();
		if (currentSlot == 3 ) {
			playTimes[currentSlot] = tmpTime;
		}
		currentSlot = slot;

		KGame.RecordFile saveSlots = new KGame.RecordFile();
		KGame.RecordFile.delete(Game.saveRecord);
		saveSlots.open(Game.saveRecord, 6);
		try {
			for (int i = 0; i < levels.length; i++) {
				saveSlots.writeInt(levels[i]);
			}
			for (int i = 0; i < slotNames.length; i++) {
				saveSlots.writeUTF(slotNames[i]);
			}
			for (int i = 0; i < 3; i++) {
				saveSlots.writeInt(playTimes[i]);
			}
			saveSlots.close();
		} catch (IOException ex) {
		}

		KGame.RecordFile os = new KGame.RecordFile();
		String name = Game.slotPrefix + slot;
		KGame.RecordFile.delete(name);
		os.open(name, 6);
		try {
			writeParty(os);
			writeMapState(os);
			writeInventory(os);
			os.writeUTF(Game.getSceneName());
			os.writeInt(Game.gold);
			os.writeUTF(Options.fontName);
			os.writeUTF(Options.skinName);
			os.writeUTF(Game.mapName);
			os.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void writeInventory(KGame.RecordFile os) {
		try {
			Inventory bag = Game.inventory;
			int n = bag.size();
			os.writeInt(n);

			for (int i = 0; i < n; i++) {
				InventoryItem item = bag.getItems()[i];
				os.writeInt(item.getId());
				os.writeUTF(item.getName());
				os.writeUTF(item.getDescription());
				os.writeUTF(item.getDetail());
				os.writeUTF(item.getImage());
				os.writeUTF(item.getExtra());
				os.writeInt(item.getPrice());
				os.writeInt(item.getStock());
				os.writeUTF(item.getNote());
				os.writeInt(item.getRarity());
			}
		} catch (IOException ex) {
		}
	}

	/**
	 * Clears the bag, then reads in writeInventory's order: the name alone, then description,
	 * detail and image into setInfo, then extra, price, stock and note into setTrade, then rarity.
	 * An IOException stops reading, and items already added stay.
	 */
	private void readInventory(KGame.RecordFile is) {
		try {
			Inventory bag = Game.inventory;
			bag.clear();

			int n = is.readInt();
			for (int i = 0; i < n; i++) {
				InventoryItem item = new InventoryItem();
				int id = is.readInt();
				item.setId(id);

				String text = is.readUTF();
				item.setName(text);

				text = is.readUTF();
				String detail = is.readUTF();
				String image = is.readUTF();
				item.setInfo(text, detail, image);

				text = is.readUTF();
				int price = is.readInt();
				int stock = is.readInt();
				String note  = is.readUTF();
				item.setTrade(text, price, stock, note);
				
				int rarity = is.readInt();
				item.setRarity(rarity);
				bag.add(item);
			}
		} catch (IOException ex) {
		}
	}

	private static void writeMapState(KGame.RecordFile os) {
		try {
			os.writeInt(PartyMember.nextId);
			os.writeInt(GlobalConfig.stage);

			SkillBook skills = Game.skills;
			IdCounter items = Game.itemCounts;

			int n = items.size();
			os.writeInt(n);		
			for (int i = 0; i < n; i++) {
				os.writeInt(items.getIds()[i]);
				os.writeInt(items.getCounts()[i]);
			}

			n = skills.getLearnedCount();
			os.writeInt(n);
			for (int i = 0; i < n; i++) {
				os.writeInt(skills.getLearnedIds()[i]);
				os.writeInt(skills.getLearnedLevels()[i]);
			}

			n = skills.getPendingCount();
			os.writeInt(n);
			for (int i = 0; i < n; i++) {
				os.writeInt(skills.getPendingIds()[i]);
				os.writeInt(skills.getPendingLevels()[i]);
			}
		} catch (IOException ex) {
		}
	}

	private static void readMapState(KGame.RecordFile is) {
		try {
			PartyMember.nextId = is.readInt();
			GlobalConfig.stage = is.readInt();
			SkillBook skills = Game.skills;
			IdCounter items = Game.itemCounts;

			items.clear();
			int n = is.readInt();
			for (int i = 0; i < n; i++) {
				// Java evaluates arguments left to right, so the id is read before its count. add
				// also re-sorts the entries and rebuilds the total.
				items.add(is.readInt(), is.readInt());
			}

			skills.clear();
			n = is.readInt();
			for (int i = 0; i < n; i++) {
				skills.addLearned(is.readInt(), is.readInt());
			}

			n = is.readInt();
			for (int i = 0; i < n; i++) {
				skills.addPending(is.readInt(), is.readInt());
			}
		} catch (IOException ex) {
		}
	}

	/**
	 * lastTime and currentSlot change before the open, so they hold the new slot even when the
	 * record cannot be opened.
	 */
	public final void loadSlot(int slot) {
		Game.lastTime = System.currentTimeMillis();
		currentSlot = slot;

		KGame.RecordFile is = new KGame.RecordFile();
		boolean ok = is.open(Game.slotPrefix + String.valueOf(slot), 1);

		if (!ok) {
			System.out.println("读取失败");
			return;
		}
		try {
			readParty(is);
			readMapState(is);
			readInventory(is);
			Game.setSceneName(is.readUTF());
			// The int stored in the gold position is passed to Game.setLimit, with 0 replaced by
			// 50. When Game.hasLimit is false, that int is not used and gold is set to 0.
			int limit = is.readInt();
			if (Game.hasLimit) {
				if (limit != 0)
					Game.setLimit(limit);
				else
					Game.setLimit(50);
			} else {
				Game.gold = 0;
			}

			Options.fontName = is.readUTF();
			Options.skinName = is.readUTF();
			Game.mapName = is.readUTF();
			is.close();	
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
