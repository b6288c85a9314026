// Stand-in for the 1.7.2 game server's internals (not the real ones): a living entity.
package net.minecraft.server.v1_7_R1;

public class EntityLiving extends Entity {
	public EntityLiving(World world) {
		super(world);
	}
}
