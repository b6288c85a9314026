// Stand-in for the game server's API (not the real one): an item of a type, with its data value
// and meta.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.material.MaterialData;

public class ItemStack {
	private final Material type;
	private final short damage;
	private final ItemMeta meta = new ItemMeta();

	public ItemStack(Material type) {
		this(type, 1, (short) 0);
	}

	/**
	 * The stand-in keeps no amount.
	 */
	public ItemStack(Material type, int amount, short damage) {
		this.type = type;
		this.damage = damage;
	}

	public Material getType() {
		return type;
	}

	public MaterialData getData() {
		return new MaterialData((byte) damage);
	}

	/**
	 * The item's own meta, so a change to it changes the item.
	 */
	public ItemMeta getItemMeta() {
		return meta;
	}
}
