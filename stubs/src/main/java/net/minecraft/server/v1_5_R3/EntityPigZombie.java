// Stand-in for the 1.5.2 game server's internals (not the real ones): a mob entity of this kind.
package net.minecraft.server.v1_5_R3;

public class EntityPigZombie extends EntityLiving {
	public EntityPigZombie(World world) {
		super(world);
	}
}
