// Stand-in for the 1.7.2 game server (not the real one): its player, whose handle is that
// version's server-side player entity.
package org.bukkit.craftbukkit.v1_7_R1.entity;

import net.minecraft.server.v1_7_R1.EntityPlayer;
import net.minecraft.server.v1_7_R1.PlayerConnection;

import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.inventory.PlayerInventory;

public class CraftPlayer extends Player {
	private final EntityPlayer handle;

	public CraftPlayer(Server server, String name, World world, PlayerInventory inventory, String... permissions) {
		super(server, name, world, inventory, permissions);
		handle = new EntityPlayer(new PlayerConnection(server, this), new net.minecraft.server.v1_7_R1.PlayerInventory(inventory));
	}

	public EntityPlayer getHandle() {
		return handle;
	}

	@Override
	public int getEntityId() {
		return handle.getId();
	}
}
