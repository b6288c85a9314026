// Stand-in for the 1.7.2 game server's internals (not the real ones): a mob entity of this kind.
package net.minecraft.server.v1_7_R1;

public class EntityWitch extends EntityLiving {
	public EntityWitch(World world) {
		super(world);
	}
}
