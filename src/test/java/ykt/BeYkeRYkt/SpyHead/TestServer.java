package ykt.BeYkeRYkt.SpyHead;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

/**
 * The stand-in server of one version with the plugin loaded through its plugin.yml from
 * target/classes and enabled, as the server does; the shared disguise state starts empty.
 */
class TestServer {
	final Server server;
	final Plugin plugin;

	TestServer(String version, File pluginFolder) throws Exception {
		SpyHead.usePlayers.clear();
		SpyHead.p2p.clear();
		SpyHead.mob.clear();
		server = new Server(version, pluginFolder);
		Bukkit.setServer(server);
		plugin = server.getPluginManager().loadPlugin(new File("target/classes"));
		server.getPluginManager().enablePlugin(plugin);
	}

	/**
	 * The player puts on a skull of that data value, named unless name is null, and closes an
	 * inventory.
	 */
	void wear(Player player, int data, String name) {
		ItemStack skull = new ItemStack(Material.SKULL_ITEM, 1, (short) data);
		skull.getItemMeta().setDisplayName(name);
		player.getInventory().setHelmet(skull);
		close(player);
	}

	void takeOff(Player player) {
		player.getInventory().setHelmet(null);
		close(player);
	}

	void close(Player player) {
		server.getPluginManager().callEvent(new InventoryCloseEvent(player));
	}

	/**
	 * All that the player was sent, in order.
	 */
	List<Object> sent(Player player) {
		List<Object> sent = new ArrayList<>();
		for (Map.Entry<Player, Object> entry : server.received) {
			if (entry.getKey() == player) {
				sent.add(entry.getValue());
			}
		}
		return sent;
	}

	List<Object> messages(Player player) {
		List<Object> messages = sent(player);
		messages.removeIf(what -> !(what instanceof String));
		return messages;
	}

	/**
	 * The name or mob kind (field b) of each spawn packet the viewer was sent, in order.
	 */
	List<Object> shown(Player viewer) throws ReflectiveOperationException {
		List<Object> shown = new ArrayList<>();
		for (Object packet : sent(viewer)) {
			if (packet.getClass().getSimpleName().contains("Spawn")) {
				shown.add(field(packet, "b"));
			}
		}
		return shown;
	}

	/**
	 * The value of a packet's field, public or private.
	 */
	static Object field(Object packet, String name) throws ReflectiveOperationException {
		Field field = packet.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(packet);
	}
}
