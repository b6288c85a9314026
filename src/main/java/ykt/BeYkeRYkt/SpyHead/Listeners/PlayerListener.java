/*
 * Keeps a player-head disguise in step with what a player wears on the head, reacting to Bukkit
 * events. Each handler reads the helmet slot and treats it as a disguise when it holds a skull
 * with data value 3, a non-null item meta and a display name; that display name is the disguise.
 * Shared state lives in static SpyHead collections keyed by player name: usePlayers marks
 * disguised players, p2p stores the disguise name and mob stores a mob disguise type. Closing an
 * inventory is where a disguise is put on, changed or removed. Join, respawn, teleport and world
 * change each schedule SpyHeadTask, and quit drops the entries.
 */
package ykt.BeYkeRYkt.SpyHead.Listeners;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Effect;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Creeper;
import org.bukkit.entity.Player;
import org.bukkit.entity.Skeleton;
import org.bukkit.entity.Zombie;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.ItemStack;

import ykt.BeYkeRYkt.SpyHead.SpyHead;
import ykt.BeYkeRYkt.SpyHead.SpyHeadAPI;
import ykt.BeYkeRYkt.SpyHead.SpyHeadTask;

public class PlayerListener implements Listener {

	/**
	 * Owning plugin; it supplies the config, the logger and the owner of every scheduled task.
	 */
	private SpyHead plugin;

	/**
	 * Registers itself with the plugin manager, so constructing the listener is all it takes to
	 * receive events; constructing a second one would deliver every event twice.
	 */
	public PlayerListener(SpyHead plugin) {
		this.plugin = plugin;
		Bukkit.getPluginManager().registerEvents(this, plugin);
		plugin.getLogger().info("Regsitered new listener: PlayerListener");
	}

	/**
	 * Cancels a mob's targeting of a disguised player when the entity-ignore config flag is true
	 * and the mob kind matches that player's mob entry. The entry is compared to the exact strings
	 * CREEPER, ZOMBIE and SKELETON. For example, a zombie targeting a player whose entry is ZOMBIE
	 * is cancelled, while creepers and skeletons can still target that player. Other mob types and
	 * non-player targets pass through untouched.
	 */
	@EventHandler
	public void onEntityTarget(EntityTargetEvent event) {
		if (event.getEntity() instanceof Creeper
				&& event.getTarget() instanceof Player) {
			Player player = (Player) event.getTarget();

			if (plugin.getConfig().getBoolean("entity-ignore")) {
				if (SpyHead.usePlayers.contains(player.getName())) {
					// containsKey is checked first so that get is only called for a player who has
					// a mob entry.
					if (SpyHead.mob.containsKey(player.getName())) {
						if (SpyHead.mob.get(player.getName()).equals("CREEPER")) {
							event.setCancelled(true);
						}
					}
				}
			}
		} else if (event.getEntity() instanceof Zombie
				&& event.getTarget() instanceof Player) {
			Player player = (Player) event.getTarget();

			if (plugin.getConfig().getBoolean("entity-ignore")) {
				if (SpyHead.usePlayers.contains(player.getName())) {
					if (SpyHead.mob.containsKey(player.getName())) {
						if (SpyHead.mob.get(player.getName()).equals("ZOMBIE")) {
							event.setCancelled(true);
						}
					}
				}
			}
		} else if (event.getEntity() instanceof Skeleton
				&& event.getTarget() instanceof Player) {
			Player player = (Player) event.getTarget();

			if (plugin.getConfig().getBoolean("entity-ignore")) {
				if (SpyHead.usePlayers.contains(player.getName())) {
					if (SpyHead.mob.containsKey(player.getName())) {
						if (SpyHead.mob.get(player.getName()).equals("SKELETON")) {
							event.setCancelled(true);
						}
					}
				}
			}
		}
	}

	@EventHandler
	public void onPlayerRespawn(PlayerRespawnEvent event) {
		Player player = event.getPlayer();
		// Null when the helmet slot is empty; the checks below test for that before reading the
		// item.
		ItemStack item = player.getInventory().getHelmet();
		// Used only for its type, to compare against the helmet's material.
		ItemStack head = new ItemStack(Material.SKULL_ITEM);

		// This runs for every respawn, with or without permission or disguise. The delay is 8
		// ticks, which is 0.4 s at the nominal 20 ticks per second. The task runs on the main
		// server thread.
		Bukkit.getServer().getScheduler()
				.scheduleSyncDelayedTask(plugin, new SpyHeadTask(plugin), 8);

		// The guards run in order: permission, non-empty helmet, skull material, data value 3,
		// meta present, display name present. If any of them fails, the player's state is left
		// untouched here.
		if (player.hasPermission("spyhead.disguise.player")) {
			if (item != null) {
				if (item.getType() == head.getType()) {
					if (item.getData().getData() == 3) {
						if (item.getItemMeta() != null) {
							if (item.getItemMeta().getDisplayName() != null) {
								// The constructed API object is not kept; only its constructor
								// runs.
								new SpyHeadAPI(player);
								// Respawn never adds the player to usePlayers. It acts only for
								// someone already marked, scheduling another SpyHeadTask and
								// playing the ender signal effect and wing sound.
								if (SpyHead.usePlayers.contains(player
										.getName())) {
									Bukkit.getServer()
											.getScheduler()
											.scheduleSyncDelayedTask(plugin,
													new SpyHeadTask(plugin), 8);
									player.playEffect(player.getLocation(),
											Effect.ENDER_SIGNAL, 1);
									player.playSound(player.getLocation(),
											Sound.ENDERDRAGON_WINGS, 1, 1);
								}
							}
						}
					}
				}

			}
		}
	}

	/**
	 * Uses the same guards as respawn, but plays no effect or sound.
	 */
	@EventHandler
	public void onPlayerTeleport(PlayerTeleportEvent event) {
		Player player = event.getPlayer();
		ItemStack item = player.getInventory().getHelmet();
		ItemStack head = new ItemStack(Material.SKULL_ITEM);

		// Scheduled for every teleport, 8 ticks later, before any permission or helmet check.
		Bukkit.getServer().getScheduler()
				.scheduleSyncDelayedTask(plugin, new SpyHeadTask(plugin), 8);

		if (player.hasPermission("spyhead.disguise.player")) {
			if (item != null) {
				if (item.getType() == head.getType()) {
					if (item.getData().getData() == 3) {
						if (item.getItemMeta() != null) {
							if (item.getItemMeta().getDisplayName() != null) {
								new SpyHeadAPI(player);
								if (SpyHead.usePlayers.contains(player
										.getName())) {
									Bukkit.getServer()
											.getScheduler()
											.scheduleSyncDelayedTask(plugin,
													new SpyHeadTask(plugin), 8);
								}
							}
						}
					}
				}

			}
		}
	}

	/**
	 * Unlike teleport and respawn, this sends the disguise again through spyToAll with the
	 * helmet's display name and shows the masked-player message. As elsewhere, it does so only for
	 * a player already in usePlayers.
	 */
	@EventHandler
	public void onPlayerTeleportWorld(PlayerChangedWorldEvent event) {
		Player player = event.getPlayer();
		ItemStack item = player.getInventory().getHelmet();
		ItemStack head = new ItemStack(Material.SKULL_ITEM);

		Bukkit.getServer().getScheduler()
				.scheduleSyncDelayedTask(plugin, new SpyHeadTask(plugin), 8);

		if (player.hasPermission("spyhead.disguise.player")) {
			if (item != null) {
				if (item.getType() == head.getType()) {
					if (item.getData().getData() == 3) {
						if (item.getItemMeta() != null) {
							if (item.getItemMeta().getDisplayName() != null) {
								SpyHeadAPI api = new SpyHeadAPI(player);
								if (SpyHead.usePlayers.contains(player
										.getName())) {
									api.spyToAll(item.getItemMeta()
											.getDisplayName());
									Bukkit.getServer()
											.getScheduler()
											.scheduleSyncDelayedTask(plugin,
													new SpyHeadTask(plugin), 8);
									player.sendMessage(ChatColor.GREEN
											+ "[SpyHead]"
											+ ChatColor.WHITE
											+ plugin.getConfig().getString(
													"Messages.masked-player")
											+ " "
											+ item.getItemMeta()
													.getDisplayName());
									player.playEffect(player.getLocation(),
											Effect.ENDER_SIGNAL, 1);
									player.playSound(player.getLocation(),
											Sound.ENDERDRAGON_WINGS, 1, 1);
								}
							}
						}
					}
				}

			}
		}
	}

	/**
	 * Decides the disguise state from the helmet each time an inventory closes. A named skull with
	 * data 3, worn by a player with the disguise permission, puts on or changes a player disguise.
	 * An empty slot, a non-skull, a skull without meta or a skull without a display name removes
	 * it. A named skull without the permission changes nothing.
	 */
	@EventHandler
	public void onPlayerCloseInv(InventoryCloseEvent event) {
		// Assumes the closer is a Player; the cast would throw for any other human entity.
		Player player = (Player) event.getPlayer();
		ItemStack item = player.getInventory().getHelmet();
		ItemStack head = new ItemStack(Material.SKULL_ITEM);

		if (item != null) {
			if (item.getType() == head.getType()) {
				if (item.getData().getData() == 3) {
					if (item.getItemMeta() != null) {
						if (item.getItemMeta().getDisplayName() != null) {
							if (player.hasPermission("spyhead.disguise.player")) {
								SpyHeadAPI api = new SpyHeadAPI(player);
								// A player disguise replaces any mob disguise, so the mob entry is
								// dropped first. This also stops onEntityTarget from cancelling
								// targets for this player.
								if (SpyHead.mob.containsKey(player.getName())) {
									SpyHead.mob.remove(player.getName());
								}
								// On the first disguise, the name is sent with spyToAll, the
								// player is marked in usePlayers and the name is stored in p2p. A
								// later close with the same helmet then takes the unchanged path
								// below.
								if (!SpyHead.usePlayers.contains(player
										.getName())) {
									api.spyToAll(item.getItemMeta()
											.getDisplayName());
									SpyHead.usePlayers
											.add(player.getName());
									SpyHead.p2p.put(player.getName(), item
											.getItemMeta().getDisplayName());
									player.sendMessage(ChatColor.GREEN
											+ "[SpyHead]"
											+ ChatColor.WHITE
											+ plugin.getConfig().getString(
													"Messages.masked-player")
											+ " "
											+ item.getItemMeta()
													.getDisplayName());
									player.playEffect(player.getLocation(),
											Effect.ENDER_SIGNAL, 1);
									player.playSound(player.getLocation(),
											Sound.ENDERDRAGON_WINGS, 1, 1);
								} else {
									if (SpyHead.usePlayers.contains(player
											.getName())) {
										if (SpyHead.p2p.containsKey(player.getName())) {
											// An unchanged name does nothing, through the empty
											// statement. For example, if the stored name is Guard
											// and the helmet still reads Guard, nothing is sent.
											// If the helmet now reads Scout, the new name is sent,
											// stored and announced.
											if (item
													.getItemMeta()
													.getDisplayName()
													.equals(SpyHead.p2p
															.get(player.getName())))
												;
											else {
												api.spyToAll(item.getItemMeta()
														.getDisplayName());
												SpyHead.p2p.put(player.getName(), item
														.getItemMeta().getDisplayName());
												player.sendMessage(ChatColor.GREEN
														+ "[SpyHead]"
														+ ChatColor.WHITE
														+ plugin.getConfig()
																.getString(
																		"Messages.masked-player")
														+ " "
														+ item.getItemMeta()
																.getDisplayName());
												player.playEffect(
														player.getLocation(),
														Effect.ENDER_SIGNAL, 1);
												player.playSound(
														player.getLocation(),
														Sound.ENDERDRAGON_WINGS,
														1, 1);
											}
										}else if (!SpyHead.p2p.containsKey(player.getName())) {
											// Reached for a marked player who has no p2p entry.
											// The return leaves the state as it is; otherwise the
											// helmet's name is sent, stored in p2p and announced.
											if (item
													.getItemMeta()
													.getDisplayName()
													.equals(SpyHead.p2p
															.get(player.getName()))) {
												return;
											}else{
												api.spyToAll(item.getItemMeta()
														.getDisplayName());
												SpyHead.p2p.put(player.getName(), item
														.getItemMeta().getDisplayName());
												player.sendMessage(ChatColor.GREEN
														+ "[SpyHead]"
														+ ChatColor.WHITE
														+ plugin.getConfig()
																.getString(
																		"Messages.masked-player")
														+ " "
														+ item.getItemMeta()
																.getDisplayName());
												player.playEffect(
														player.getLocation(),
														Effect.ENDER_SIGNAL, 1);
												player.playSound(
														player.getLocation(),
														Sound.ENDERDRAGON_WINGS,
														1, 1);
											}
										}

									}
								}
							}

						} else {
							// The display name is null, so the helmet counts as no disguise
							// whatever the permission. A marked player is restored with
							// setDefaultName before being removed from usePlayers and p2p.
							SpyHeadAPI api = new SpyHeadAPI(player);
							if (SpyHead.usePlayers.contains(player.getName())) {
								api.setDefaultName();
								SpyHead.usePlayers.remove(player.getName());
								SpyHead.p2p.remove(player.getName());
								player.sendMessage(ChatColor.GREEN
										+ "[SpyHead]"
										+ ChatColor.WHITE
										+ plugin.getConfig().getString(
												"Messages.unmasked-player"));
								player.playEffect(player.getLocation(),
										Effect.ENDER_SIGNAL, 1);
								player.playSound(player.getLocation(),
										Sound.ENDERDRAGON_WINGS, 1, 1);
							}
						}
					} else {
						// The skull has no item meta, so it is treated the same as no disguise. A
						// skull of another data value is left to the mob head listeners.
						SpyHeadAPI api = new SpyHeadAPI(player);
						if (SpyHead.usePlayers.contains(player.getName())) {
							api.setDefaultName();
							SpyHead.usePlayers.remove(player.getName());
							SpyHead.p2p.remove(player.getName());
							player.sendMessage(ChatColor.GREEN
									+ "[SpyHead]"
									+ ChatColor.WHITE
									+ plugin.getConfig().getString(
											"Messages.unmasked-player"));
							player.playEffect(player.getLocation(),
									Effect.ENDER_SIGNAL, 1);
							player.playSound(player.getLocation(),
									Sound.ENDERDRAGON_WINGS, 1, 1);
						}
					}
				}
			} else {
				// The helmet is not a skull at all.
				SpyHeadAPI api = new SpyHeadAPI(player);
				if (SpyHead.usePlayers.contains(player.getName())) {
					api.setDefaultName();
					SpyHead.usePlayers.remove(player.getName());
					SpyHead.p2p.remove(player.getName());
					player.sendMessage(ChatColor.GREEN + "[SpyHead]"
							+ ChatColor.WHITE
							+ plugin.getConfig().getString(
									"Messages.unmasked-player"));
					player.playEffect(player.getLocation(),
							Effect.ENDER_SIGNAL, 1);
					player.playSound(player.getLocation(),
							Sound.ENDERDRAGON_WINGS, 1, 1);
				}
			}
		} else {
			// The helmet slot is empty.
			SpyHeadAPI api = new SpyHeadAPI(player);
			if (SpyHead.usePlayers.contains(player.getName())) {
				api.setDefaultName();
				SpyHead.usePlayers.remove(player.getName());
				SpyHead.p2p.remove(player.getName());
				player.sendMessage(ChatColor.GREEN + "[SpyHead]"
						+ ChatColor.WHITE
						+ plugin.getConfig().getString(
								"Messages.unmasked-player"));
				player.playEffect(player.getLocation(), Effect.ENDER_SIGNAL, 1);
				player.playSound(player.getLocation(),
						Sound.ENDERDRAGON_WINGS, 1, 1);
			}
		}
	}

	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event) {
		Player player = event.getPlayer();
		ItemStack item = player.getInventory().getHelmet();
		ItemStack head = new ItemStack(Material.SKULL_ITEM);

		// Waits 20 ticks, one second at the nominal rate, longer than the 8 used by the other
		// handlers.
		Bukkit.getServer().getScheduler()
				.scheduleSyncDelayedTask(plugin, new SpyHeadTask(plugin), 20);

		if (player.hasPermission("spyhead.disguise.player")) {
			if (item != null) {
				if (item.getType() == head.getType()) {
					if (item.getData().getData() == 3) {
						if (item.getItemMeta() != null) {
							if (item.getItemMeta().getDisplayName() != null) {

								new SpyHeadAPI(player);
								// On join, a worn named head marks the player and stores the name
								// without calling spyToAll here. Marking is skipped when the name
								// is already in usePlayers, which happens when the player last
								// quit without a named head and quit left the entries in place.
								if (!SpyHead.usePlayers.contains(player
										.getName())) {
									SpyHead.usePlayers
											.add(player.getName());
									SpyHead.p2p.put(player.getName(), item
											.getItemMeta().getDisplayName());
									player.sendMessage(ChatColor.GREEN + "[SpyHead]"
											+ ChatColor.WHITE + plugin.getConfig()
											.getString("Messages.masked-player")
											+ " " + item.getItemMeta().getDisplayName());
									player.playEffect(player.getLocation(), Effect.ENDER_SIGNAL, 1);
									player.playSound(player.getLocation(), Sound.ENDERDRAGON_WINGS, 1, 1);
								}

							}
						}
					}
				}

			}
		}
	}

	/**
	 * Clears usePlayers and p2p for a marked player, with no permission check, but only when the
	 * helmet still holds a named skull with data 3. Otherwise the entries stay, keyed by name, and
	 * are found again at the next join. The mob entry is not touched.
	 */
	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent event) {
		Player player = event.getPlayer();
		ItemStack item = player.getInventory().getHelmet();
		ItemStack head = new ItemStack(Material.SKULL_ITEM);

		if (item != null) {
			if (item.getType() == head.getType()) {
				if (item.getData().getData() == 3) {
					if (item.getItemMeta() != null) {
						if (item.getItemMeta().getDisplayName() != null) {

							// Constructed but not used; setDefaultName is not called on quit.
							new SpyHeadAPI(player);
							if (SpyHead.usePlayers.contains(player.getName())) {
								SpyHead.usePlayers.remove(player.getName());
								SpyHead.p2p.remove(player.getName());
								player.playEffect(player.getLocation(),
										Effect.ENDER_SIGNAL, 1);
							}

						}
					}
				}
			}

		}
	}

}
