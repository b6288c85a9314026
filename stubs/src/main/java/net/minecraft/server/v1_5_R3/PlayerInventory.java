// Stand-in for the 1.5.2 game server's internals (not the real ones): a player's inventory; its helmet is the one the player wears, and the other armor slots stay empty.
package net.minecraft.server.v1_5_R3;

public class PlayerInventory {
	private final org.bukkit.inventory.PlayerInventory inventory;

	public PlayerInventory(org.bukkit.inventory.PlayerInventory inventory) {
		this.inventory = inventory;
	}

	/**
	 * Boots, leggings and chestplate, then the helmet.
	 */
	public ItemStack[] getArmorContents() {
		org.bukkit.inventory.ItemStack helmet = inventory.getHelmet();
		return new ItemStack[] { null, null, null, helmet == null ? null : new ItemStack(helmet.getType().getId(), helmet.getData().getData()) };
	}
}
