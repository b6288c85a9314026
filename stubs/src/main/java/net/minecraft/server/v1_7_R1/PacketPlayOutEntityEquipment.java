// Stand-in for the 1.7.2 game server's internals (not the real ones): the packet that shows an item in an entity's equipment slot.
package net.minecraft.server.v1_7_R1;

public class PacketPlayOutEntityEquipment {
	private int a;
	private int b;
	private ItemStack c;

	public PacketPlayOutEntityEquipment(int entityId, int slot, ItemStack item) {
		a = entityId;
		b = slot;
		c = item;
	}
}
