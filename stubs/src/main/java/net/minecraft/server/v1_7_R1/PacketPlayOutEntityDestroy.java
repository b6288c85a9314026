// Stand-in for the 1.7.2 game server's internals (not the real ones): the packet that removes entities by id.
package net.minecraft.server.v1_7_R1;

public class PacketPlayOutEntityDestroy {
	private int[] a;

	public PacketPlayOutEntityDestroy(int... ids) {
		a = ids;
	}
}
