// Stand-in for the game server (not the real one): loads a plug-in jar through its plugin.yml,
// enables it, plays the event lines read from standard input until its end, disables it, and
// prints all that each player was sent. The stats setting spyhead.stats.url is pointed at a stats
// stand-in started on 127.0.0.1. Usage: RunServer PLUGIN.jar SERVER-VERSION < EVENTS
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Creeper;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Skeleton;
import org.bukkit.entity.Zombie;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

public class RunServer {
	private final Server server;
	private int printed;

	private RunServer(Server server) {
		this.server = server;
	}

	public static void main(String[] args) throws Exception {
		if (args.length != 2) {
			System.err.println("Usage: RunServer PLUGIN.jar SERVER-VERSION < EVENTS");
			System.exit(2);
		}
		StatsService stats = new StatsService();
		System.setProperty("spyhead.stats.url", stats.url());
		Server server = new Server(args[1], new File("plugins"));
		Bukkit.setServer(server);
		RunServer run = new RunServer(server);
		PluginManager manager = server.getPluginManager();
		Plugin plugin = manager.loadPlugin(new File(args[0]));
		manager.enablePlugin(plugin);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			System.out.println("> " + line);
			try {
				run.play(line.split(" +"));
			} catch (RuntimeException e) {
				System.err.println("Cannot play '" + line + "': " + e);
			}
			run.printReceived();
		}
		manager.disablePlugin(plugin);
		stats.stop();
	}

	private void play(String[] words) {
		PluginManager manager = server.getPluginManager();
		if (words[0].equals("join")) {
			server.join(words[1], "world", Arrays.copyOfRange(words, 2, words.length));
		} else if (words[0].equals("tick")) {
			server.getScheduler().tick(Integer.parseInt(words[1]));
		} else if (words[0].equals("target")) {
			// Each target line builds a fresh mob that has only its interface and no id or world,
			// unlike the server's mobs.
			EntityTargetEvent event = new EntityTargetEvent(mob(words[1]), player(words[2]));
			manager.callEvent(event);
			System.out.println(words[1] + " targets " + words[2] + (event.isCancelled() ? ": cancelled" : ": not cancelled"));
		} else {
			Player player = player(words[1]);
			if (words[0].equals("helmet")) {
				player.getInventory().setHelmet(helmet(words));
			} else if (words[0].equals("close")) {
				manager.callEvent(new InventoryCloseEvent(player));
			} else if (words[0].equals("teleport")) {
				// Only the event is fired and the player stays where it was, whereas a teleport on
				// the server moves the player.
				manager.callEvent(new PlayerTeleportEvent(player));
			} else if (words[0].equals("world")) {
				player.setWorld(server.getWorld(words[2]));
				manager.callEvent(new PlayerChangedWorldEvent(player));
			} else if (words[0].equals("respawn")) {
				manager.callEvent(new PlayerRespawnEvent(player));
			} else if (words[0].equals("quit")) {
				server.quit(player);
			} else {
				throw new IllegalArgumentException("unknown event " + words[0]);
			}
		}
	}

	private Player player(String name) {
		Player player = server.getPlayer(name);
		if (player == null) {
			throw new IllegalArgumentException(name + " is not online");
		}
		return player;
	}

	/**
	 * helmet NAME none | helmet NAME skull DATA [DISPLAY NAME]
	 */
	private static ItemStack helmet(String[] words) {
		if (words[2].equals("none")) {
			return null;
		}
		if (!words[2].equals("skull")) {
			throw new IllegalArgumentException("a helmet is none or skull");
		}
		ItemStack skull = new ItemStack(Material.SKULL_ITEM, 1, Short.parseShort(words[3]));
		if (words.length > 4) {
			skull.getItemMeta().setDisplayName(String.join(" ", Arrays.copyOfRange(words, 4, words.length)));
		}
		return skull;
	}

	private static Entity mob(String kind) {
		if (kind.equals("creeper")) {
			return new Creeper() {
			};
		} else if (kind.equals("zombie")) {
			return new Zombie() {
			};
		} else if (kind.equals("skeleton")) {
			return new Skeleton() {
			};
		}
		throw new IllegalArgumentException("a mob is creeper, zombie or skeleton");
	}

	private void printReceived() {
		for (; printed < server.received.size(); printed++) {
			Map.Entry<Player, Object> entry = server.received.get(printed);
			Object what = entry.getValue();
			if (what instanceof String) {
				System.out.println(entry.getKey() + " gets message: " + what);
			} else if (what instanceof Enum) {
				System.out.println(entry.getKey() + " gets " + what.getClass().getSimpleName().toLowerCase() + " " + what);
			} else {
				System.out.println(entry.getKey() + " gets packet " + describe(what));
			}
		}
	}

	/**
	 * The packet's class and each of its fields with its value.
	 */
	private static String describe(Object packet) {
		StringBuilder text = new StringBuilder(packet.getClass().getSimpleName());
		for (Field field : packet.getClass().getDeclaredFields()) {
			field.setAccessible(true);
			try {
				Object value = field.get(packet);
				text.append(' ').append(field.getName()).append('=')
						.append(value instanceof int[] ? Arrays.toString((int[]) value) : String.valueOf(value));
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		return text.toString();
	}
}
