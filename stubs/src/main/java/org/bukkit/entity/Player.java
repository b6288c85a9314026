// Stand-in for the game server's API (not the real one): a player online on the stand-in server.
// Each server version's CraftPlayer extends it with that version's server-side player entity.
// What the player is sent goes to the server's record.
package org.bukkit.entity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionDefault;

public abstract class Player implements Entity {
	private final Server server;
	private final String name;
	private final Set<String> permissions;
	private final PlayerInventory inventory;
	private final Location location = new Location(0.5, 64, 0.5, 0, 0);
	private World world;

	protected Player(Server server, String name, World world, PlayerInventory inventory, String... permissions) {
		this.server = server;
		this.name = name;
		this.world = world;
		this.inventory = inventory;
		this.permissions = new HashSet<>(Arrays.asList(permissions));
	}

	public abstract int getEntityId();

	public String getName() {
		return name;
	}

	public World getWorld() {
		return world;
	}

	public void setWorld(World world) {
		this.world = world;
	}

	public Location getLocation() {
		return location;
	}

	/**
	 * The stand-in's players hold nothing.
	 */
	public ItemStack getItemInHand() {
		return new ItemStack(Material.AIR);
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	/**
	 * True for a permission granted to this player, else the permission's registered default.
	 */
	public boolean hasPermission(String name) {
		if (permissions.contains(name)) {
			return true;
		}
		Permission permission = server.getPluginManager().getPermission(name);
		return permission != null && permission.getDefault() == PermissionDefault.TRUE;
	}

	public void sendMessage(String message) {
		server.receive(this, message);
	}

	public void playEffect(Location location, Effect effect, int data) {
		server.receive(this, effect);
	}

	public void playSound(Location location, Sound sound, float volume, float pitch) {
		server.receive(this, sound);
	}

	@Override
	public String toString() {
		return name;
	}
}
