// Stand-in for the 1.7.2 game server's internals (not the real ones): the packet that spawns a mob entity; b is the entity's kind.
package net.minecraft.server.v1_7_R1;

public class PacketPlayOutSpawnEntityLiving {
	private int a;
	private String b;
	private int c;
	private int d;
	private int e;
	private byte f;
	private byte g;

	public PacketPlayOutSpawnEntityLiving(EntityLiving entity) {
		a = entity.getId();
		b = entity.getClass().getSimpleName().substring("Entity".length());
	}
}
