// Stand-in for the 1.7.2 game server's internals (not the real ones): a player's inventory; the armor slots stay empty.
package net.minecraft.server.v1_7_R1;

public class PlayerInventory {
	private final ItemStack[] armor = new ItemStack[4];

	public ItemStack[] getArmorContents() {
		return armor;
	}

	/**
	 * The stand-in's players hold nothing.
	 */
	public ItemStack getItemInHand() {
		return null;
	}
}
