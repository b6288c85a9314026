// Stand-in for the 1.5.2 game server's internals (not the real ones): a player's entity, with its connection and inventory.
package net.minecraft.server.v1_5_R3;

public class EntityPlayer extends EntityLiving {
	public PlayerConnection playerConnection;
	public PlayerInventory inventory;

	public EntityPlayer(PlayerConnection playerConnection, PlayerInventory inventory) {
		super(new World());
		this.playerConnection = playerConnection;
		this.inventory = inventory;
	}
}
