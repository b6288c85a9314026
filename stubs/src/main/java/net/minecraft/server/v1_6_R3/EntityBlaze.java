// Stand-in for the 1.6.4 game server's internals (not the real ones): a mob entity of this kind.
package net.minecraft.server.v1_6_R3;

public class EntityBlaze extends EntityLiving {
	public EntityBlaze(World world) {
		super(world);
	}
}
