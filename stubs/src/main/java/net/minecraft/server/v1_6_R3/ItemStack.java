// Stand-in for the 1.6.4 game server's internals (not the real ones): a stack of an item, with its id and data value.
package net.minecraft.server.v1_6_R3;

public class ItemStack {
	private final int id;
	private final int damage;

	public ItemStack(int id, int damage) {
		this.id = id;
		this.damage = damage;
	}

	@Override
	public String toString() {
		return id + ":" + damage;
	}
}
