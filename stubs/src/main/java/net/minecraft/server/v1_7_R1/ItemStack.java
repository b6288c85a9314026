// Stand-in for the 1.7.2 game server's internals (not the real ones): a stack of an item, with its data value.
package net.minecraft.server.v1_7_R1;

public class ItemStack {
	private final Item item;
	private final int damage;

	public ItemStack(Item item, int damage) {
		this.item = item;
		this.damage = damage;
	}

	public Item getItem() {
		return item;
	}

	@Override
	public String toString() {
		return Item.b(item) + ":" + damage;
	}
}
