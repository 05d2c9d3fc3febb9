/*
 * Holds one item's data in private fields set through grouped setters: setInfo fills the display
 * texts and image name, setTrade the trade values. Nothing is checked, so unset strings stay null
 * and unset numbers 0.
 */
package app.inventory;

public final class InventoryItem {
	private int id;
	private String name;
	private String description;
	private String detail;
	private String image;
	private String extra;
	private int price;
	private int stock;
	private String note;
	private int rarity;

	/**
	 * Overwrites all three display fields together; passing null clears one.
	 */
	public final void setInfo(String description, String detail, String image) {
		this.description = description;
		this.detail = detail;
		this.image = image;
	}

	/**
	 * Sets all four trade fields at once, so a caller changing only the price must pass the others
	 * again.
	 */
	public final void setTrade(String extra, int price, int stock, String note) {
		this.extra = extra;
		this.price = price;
		this.stock = stock;
		this.note = note;
	}

	public final int getId() {
		return id;
	}

	public final void setId(int id) {
		this.id = id;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getDescription() {
		return description;
	}

	public final String getDetail() {
		return detail;
	}

	public final String getImage() {
		return image;
	}

	public final String getExtra() {
		return extra;
	}

	public final int getPrice() {
		return price;
	}

	public final int getStock() {
		return stock;
	}

	public final String getNote() {
		return note;
	}

	public final int getRarity() {
		return rarity;
	}

	public final void setRarity(int rarity) {
		this.rarity = rarity;
	}
}
