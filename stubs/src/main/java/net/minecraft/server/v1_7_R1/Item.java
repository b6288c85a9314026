// Stand-in for the 1.7.2 game server's internals (not the real ones): an item type and its id.
package net.minecraft.server.v1_7_R1;

public class Item {
	private final int id;

	public Item(int id) {
		this.id = id;
	}

	public static int b(Item item) {
		return item.id;
	}
}
