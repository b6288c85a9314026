// Stand-in for the game server (not the real one): its online players, worlds, plug-ins and
// scheduler, and a record of all that each player is sent, for a run or a test to read.
package org.bukkit;

import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
	private final String bukkitVersion;
	private final PluginManager pluginManager;
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final Map<String, World> worlds = new HashMap<>();
	private final List<Player> players = new ArrayList<>();
	private final Map<String, PlayerInventory> inventories = new HashMap<>();
	/**
	 * Everything sent to a player, in order: packets, chat messages, effects and sounds.
	 */
	public final List<Map.Entry<Player, Object>> received = new ArrayList<>();

	/**
	 * @param bukkitVersion for example 1.5.2-R1.0, 1.6.4-R2.0 or 1.7.2-R0.3; it also picks which
	 *            version's CraftPlayer the players are
	 * @param pluginFolder the folder that holds each plug-in's data folder
	 */
	public Server(String bukkitVersion, File pluginFolder) {
		this.bukkitVersion = bukkitVersion;
		this.pluginManager = new PluginManager(this, pluginFolder);
	}

	public String getBukkitVersion() {
		return bukkitVersion;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public Player[] getOnlinePlayers() {
		return players.toArray(new Player[0]);
	}

	public Player getPlayer(String name) {
		for (Player player : players) {
			if (player.getName().equalsIgnoreCase(name)) {
				return player;
			}
		}
		return null;
	}

	public World getWorld(String name) {
		return worlds.computeIfAbsent(name, key -> new World());
	}

	/**
	 * A player joins in the named world with the given permissions granted, wearing what they wore
	 * when last online.
	 */
	public Player join(String name, String world, String... permissions) {
		PlayerInventory inventory = inventories.computeIfAbsent(name, key -> new PlayerInventory());
		Player player;
		if (bukkitVersion.startsWith("1.5.2")) {
			player = new org.bukkit.craftbukkit.v1_5_R3.entity.CraftPlayer(this, name, getWorld(world), inventory, permissions);
		} else if (bukkitVersion.startsWith("1.6.4")) {
			player = new org.bukkit.craftbukkit.v1_6_R3.entity.CraftPlayer(this, name, getWorld(world), inventory, permissions);
		} else {
			player = new org.bukkit.craftbukkit.v1_7_R1.entity.CraftPlayer(this, name, getWorld(world), inventory, permissions);
		}
		players.add(player);
		pluginManager.callEvent(new PlayerJoinEvent(player));
		return player;
	}

	public void quit(Player player) {
		pluginManager.callEvent(new PlayerQuitEvent(player));
		players.remove(player);
	}

	/**
	 * Records what a player is sent; called by the player's connection and chat.
	 */
	public void receive(Player player, Object what) {
		received.add(new AbstractMap.SimpleImmutableEntry<>(player, what));
	}
}
