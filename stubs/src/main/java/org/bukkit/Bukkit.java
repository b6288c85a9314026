// Stand-in for the game server's API (not the real one): the static access to the one server.
package org.bukkit;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public final class Bukkit {
	private static Server server;

	private Bukkit() {
	}

	public static Server getServer() {
		return server;
	}

	public static void setServer(Server server) {
		Bukkit.server = server;
	}

	public static PluginManager getPluginManager() {
		return server.getPluginManager();
	}

	public static String getBukkitVersion() {
		return server.getBukkitVersion();
	}

	public static Player[] getOnlinePlayers() {
		return server.getOnlinePlayers();
	}
}
