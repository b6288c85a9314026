// Stand-in for the 1.6.4 game server's internals (not the real ones): a player's entity, with its connection and inventory.
package net.minecraft.server.v1_6_R3;

public class EntityPlayer extends EntityLiving {
	public PlayerConnection playerConnection;
	public PlayerInventory inventory = new PlayerInventory();

	public EntityPlayer(PlayerConnection playerConnection) {
		super(new World());
		this.playerConnection = playerConnection;
	}
}
