// Stand-in for the 1.7.2 game server's internals (not the real ones): the packet that spawns a player entity under a name.
package net.minecraft.server.v1_7_R1;

public class PacketPlayOutNamedEntitySpawn {
	private int a;
	private String b;
	private int c;
	private int d;
	private int e;
	private byte f;
	private byte g;
	private int h;

	public PacketPlayOutNamedEntitySpawn(EntityPlayer entity) {
		a = entity.getId();
	}
}
