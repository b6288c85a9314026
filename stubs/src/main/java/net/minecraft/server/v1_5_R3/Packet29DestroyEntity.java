// Stand-in for the 1.5.2 game server's internals (not the real ones): the packet that removes entities by id.
package net.minecraft.server.v1_5_R3;

public class Packet29DestroyEntity {
	public int[] a;

	public Packet29DestroyEntity(int... ids) {
		a = ids;
	}
}
