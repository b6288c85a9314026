// Stand-in for the 1.7.2 game server's internals (not the real ones): a stack of an item.
package net.minecraft.server.v1_7_R1;

public class ItemStack {
	private final Item item;

	public ItemStack(Item item) {
		this.item = item;
	}

	public Item getItem() {
		return item;
	}
}
