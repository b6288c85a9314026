// Stand-in for the 1.6.4 game server's internals (not the real ones): an entity with its id and position; each new entity takes the next id.
package net.minecraft.server.v1_6_R3;

public class EntityLiving {
	private static int nextId = 1;
	public int id = nextId++;
	public World world;
	public double locX;
	public double locY;
	public double locZ;

	public EntityLiving(World world) {
		this.world = world;
	}
}
