// Stand-in for the 1.6.4 game server's internals (not the real ones): the packet that spawns a mob entity; b is the entity's kind.
package net.minecraft.server.v1_6_R3;

public class Packet24MobSpawn {
	public int a;
	public String b;
	public int c;
	public int d;
	public int e;
	public byte f;
	public byte g;

	public Packet24MobSpawn(EntityLiving entity) {
		a = entity.id;
		b = entity.getClass().getSimpleName().substring("Entity".length());
	}
}
