// Stand-in for the 1.6.4 game server's internals (not the real ones): the packet that spawns a player entity under a name.
package net.minecraft.server.v1_6_R3;

public class Packet20NamedEntitySpawn {
	public int a;
	public String b;
	public int c;
	public int d;
	public int e;
	public byte f;
	public byte g;
	public int h;

	public Packet20NamedEntitySpawn(EntityPlayer entity) {
		a = entity.id;
	}
}
