// Stand-in for the game server's API (not the real one): an item's display name.
package org.bukkit.inventory.meta;

public class ItemMeta {
	private String displayName;

	/**
	 * Null while the item has no display name.
	 */
	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
}
