// Stand-in for the 1.5.2 game server's internals (not the real ones): the packet that shows an item in an entity's equipment slot.
package net.minecraft.server.v1_5_R3;

public class Packet5EntityEquipment {
	public int a;
	public int b;
	public ItemStack c;

	public Packet5EntityEquipment(int entityId, int slot, ItemStack item) {
		a = entityId;
		b = slot;
		c = item;
	}
}
