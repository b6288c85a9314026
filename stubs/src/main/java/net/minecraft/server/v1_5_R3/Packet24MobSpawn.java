// Stand-in for the 1.5.2 game server's internals (not the real ones): the packet that spawns a mob entity; b is the entity's kind.
package net.minecraft.server.v1_5_R3;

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
