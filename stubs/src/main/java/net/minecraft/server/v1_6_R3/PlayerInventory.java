// Stand-in for the 1.6.4 game server's internals (not the real ones): a player's inventory; the armor slots stay empty.
package net.minecraft.server.v1_6_R3;

public class PlayerInventory {
	private final ItemStack[] armor = new ItemStack[4];

	public ItemStack[] getArmorContents() {
		return armor;
	}
}
