// Stand-in for the 1.7.2 game server's internals (not the real ones): an entity with its id and position; each new entity takes the next id.
package net.minecraft.server.v1_7_R1;

public class Entity {
	private static int nextId = 1;
	private int id = nextId++;
	public World world;
	public double locX;
	public double locY;
	public double locZ;

	public Entity(World world) {
		this.world = world;
	}

	public int getId() {
		return id;
	}
}
