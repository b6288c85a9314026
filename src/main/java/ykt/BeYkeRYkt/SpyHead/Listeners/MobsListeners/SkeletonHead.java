/*
 * Mirrors the creeper head listener for the skeleton disguise, treating a skull item with data
 * byte 0 as the head and recording SKELETON in the shared SpyHead.mob map. Closing an inventory
 * decides whether to mask, re-mask or unmask, using SpyHeadAPI.setSpyMob and setDefaultName
 * together with the static usePlayers, mob and p2p collections. The other player events schedule a
 * SpyHeadTask after 15 or 20 ticks and then replay effects, reapply the disguise or record state.
 * Unmasking happens only when the recorded mob is SKELETON, so records under other mob strings
 * stay untouched. Respawn and world change check that a mob entry exists before comparing it.
 */
package ykt.BeYkeRYkt.SpyHead.Listeners.MobsListeners;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Effect;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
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

public class SkeletonHead implements Listener {
	/**
	 * Used to schedule tasks and to read message strings from the plugin config.
	 */
	private SpyHead plugin;
	public SkeletonHead(SpyHead plugin){
		this.plugin = plugin;
		// Registering here means constructing the listener activates it; every instance registers
		// its own handlers.
		Bukkit.getPluginManager().registerEvents(this, plugin);
		plugin.getLogger().info("Regsitered new listener: SkeletonHead");
	}
	@EventHandler
	public void onPlayerRespawn(PlayerRespawnEvent e){
		Player player = e.getPlayer();
		ItemStack item = player.getInventory().getHelmet();
		ItemStack skull = new ItemStack(Material.SKULL_ITEM);
		// Scheduled on each respawn, 15 ticks later, before the permission or helmet is checked.
		Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new SpyHeadTask(plugin), 15L);
			if (player.hasPermission("spyhead.disguise.skeleton")){
				if (item != null){
					if (item.getType() == skull.getType()){
						// Data byte 0 is the value this listener pairs with SKELETON and with
						// getCustomSkullType(0).
						if (item.getData().getData() == 0){
							new SpyHeadAPI(player);
								if (SpyHead.usePlayers.contains(player.getName())){
									// Checking containsKey first keeps the equals call below from
									// running on a missing entry; only a SKELETON record replays
									// the effect and sound.
									if (SpyHead.mob.containsKey(player.getName())){
										if (SpyHead.mob.get(player.getName()).equals("SKELETON")){
											player.playEffect(player.getLocation(), Effect.ENDER_SIGNAL, 1);
											player.playSound(player.getLocation(), Sound.ENDERDRAGON_WINGS, (float) 1.0, (float) 1.0);
										}
									}
								}
						}
					}
				}
			}
	}
	@EventHandler
	public void onPlayerCloseInv(InventoryCloseEvent e){
		// InventoryCloseEvent yields a HumanEntity, and this cast requires it to be a Player.
		Player player = (Player) e.getPlayer();
		ItemStack item = player.getInventory().getHelmet();
		ItemStack skull = new ItemStack(Material.SKULL_ITEM);
				if (item != null){
					if (item.getType() == skull.getType()){
						if (item.getData().getData() == 0){
							// The permission test sits inside the head match, so wearing the head
							// without the permission changes nothing and unmasks nothing.
							if (player.hasPermission("spyhead.disguise.skeleton")){
								SpyHeadAPI helper = new SpyHeadAPI(player);
								// Any p2p entry for this player is dropped with its usePlayers
								// entry, so the branch below masks the player afresh.
								if (SpyHead.p2p.containsKey(player.getName())){
									SpyHead.usePlayers.remove(player.getName());
									SpyHead.p2p.remove(player.getName());
								}
								// For a fresh mask, setSpyMob is called before the name enters
								// usePlayers and SKELETON is recorded, then the message, effect
								// and sound follow.
								if (!SpyHead.usePlayers.contains(player.getName())){
									EntityType mob = helper.getCustomSkullType(0);
									helper.setSpyMob(mob);
									SpyHead.usePlayers.add(player.getName());
									SpyHead.mob.put(player.getName(), "SKELETON");
									player.sendMessage(ChatColor.GREEN + "[SpyHead]" + ChatColor.WHITE + plugin.getConfig().getString("Messages.masked-mob") + " Skeleton");
									player.playEffect(player.getLocation(), Effect.ENDER_SIGNAL, 1);
									player.playSound(player.getLocation(), Sound.ENDERDRAGON_WINGS, (float) 1.0, (float) 1.0);
								}
								else if (SpyHead.usePlayers.contains(player.getName())){
									if (SpyHead.mob.containsKey(player.getName())){
										if (!SpyHead.mob.get(player.getName()).equals("SKELETON")){
											SpyHead.mob.remove(player.getName());
											SpyHead.mob.put(player.getName(), "SKELETON");
											EntityType mob = helper.getCustomSkullType(0);
											helper.setSpyMob(mob);
											player.sendMessage(ChatColor.GREEN + "[SpyHead]" + ChatColor.WHITE + plugin.getConfig().getString("Messages.masked-mob") + " Skeleton");
											player.playEffect(player.getLocation(), Effect.ENDER_SIGNAL, 1);
											player.playSound(player.getLocation(), Sound.ENDERDRAGON_WINGS, (float) 1.0, (float) 1.0);
										}
									}
									else if (!SpyHead.mob.containsKey(player.getName())){
										if (!"SKELETON".equals(SpyHead.mob.get(player.getName()))){
											SpyHead.mob.put(player.getName(), "SKELETON");
											EntityType mob = helper.getCustomSkullType(0);
											helper.setSpyMob(mob);
											player.sendMessage(ChatColor.GREEN + "[SpyHead]" + ChatColor.WHITE + plugin.getConfig().getString("Messages.masked-mob") + " Skeleton");
											player.playEffect(player.getLocation(), Effect.ENDER_SIGNAL, 1);
											player.playSound(player.getLocation(), Sound.ENDERDRAGON_WINGS, (float) 1.0, (float) 1.0);
										}
									}
								}
							}
						}
						else{
							// A skull of another data byte unmasks only a SKELETON record, leaving
							// a disguise recorded under a different mob in place.
							SpyHeadAPI helper = new SpyHeadAPI(player);
							if (SpyHead.usePlayers.contains(player.getName())){
								if (SpyHead.mob.containsKey(player.getName())){
									if (SpyHead.mob.get(player.getName()).equals("SKELETON")){
										// The default name is restored first, then both
										// collections drop the player before the unmasked message
										// is sent.
										helper.setDefaultName();
										SpyHead.usePlayers.remove(player.getName());
										SpyHead.mob.remove(player.getName());
										player.sendMessage(ChatColor.GREEN + "[SpyHead]" + ChatColor.WHITE + plugin.getConfig().getString("Messages.unmasked-player"));
										player.playEffect(player.getLocation(), Effect.ENDER_SIGNAL, 1);
										player.playSound(player.getLocation(), Sound.ENDERDRAGON_WINGS, (float) 1.0, (float) 1.0);
									}
								}
							}
						}
					}
					else{
						// The helmet is some other item; this is the same SKELETON-only unmask.
						SpyHeadAPI helper = new SpyHeadAPI(player);
						if (SpyHead.usePlayers.contains(player.getName())){
							if (SpyHead.mob.containsKey(player.getName())){
								if (SpyHead.mob.get(player.getName()).equals("SKELETON")){
									helper.setDefaultName();
									SpyHead.usePlayers.remove(player.getName());
									SpyHead.mob.remove(player.getName());
									player.sendMessage(ChatColor.GREEN + "[SpyHead]" + ChatColor.WHITE + plugin.getConfig().getString("Messages.unmasked-player"));
									player.playEffect(player.getLocation(), Effect.ENDER_SIGNAL, 1);
									player.playSound(player.getLocation(), Sound.ENDERDRAGON_WINGS, (float) 1.0, (float) 1.0);
								}
							}
						}
					}
				}
				else{
					// No helmet is worn; this is the same SKELETON-only unmask.
					SpyHeadAPI helper = new SpyHeadAPI(player);
					if (SpyHead.usePlayers.contains(player.getName())){
						if (SpyHead.mob.containsKey(player.getName())){
							if (SpyHead.mob.get(player.getName()).equals("SKELETON")){
								helper.setDefaultName();
								SpyHead.usePlayers.remove(player.getName());
								SpyHead.mob.remove(player.getName());
								player.sendMessage(ChatColor.GREEN + "[SpyHead]" + ChatColor.WHITE + plugin.getConfig().getString("Messages.unmasked-player"));
								player.playEffect(player.getLocation(), Effect.ENDER_SIGNAL, 1);
								player.playSound(player.getLocation(), Sound.ENDERDRAGON_WINGS, (float) 1.0, (float) 1.0);
							}
						}
					}
				}
	}
	@EventHandler
	public void onPlayerTeleport(PlayerTeleportEvent e){
		Player player = e.getPlayer();
		ItemStack item = player.getInventory().getHelmet();
		ItemStack skull = new ItemStack(Material.SKULL_ITEM);
		// Scheduled on each teleport, 15 ticks later, independent of what follows.
		Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new SpyHeadTask(plugin), 15L);
		if (player.hasPermission("spyhead.disguise.skeleton")){
			if (item != null){
				if (item.getType() == skull.getType()){
					if (item.getData().getData() == 0){
						new SpyHeadAPI(player);
						if (SpyHead.usePlayers.contains(player.getName())){
							// Comparing from the literal returns false rather than failing when
							// the player has no mob entry.
							if ("SKELETON".equals(SpyHead.mob.get(player.getName()))){
							}
						}
					}
				}
			}
		}
	}
	@EventHandler
	public void onPlayerTeleportWorld(PlayerChangedWorldEvent e){
		Player player = e.getPlayer();
		ItemStack item = player.getInventory().getHelmet();
		ItemStack skull = new ItemStack(Material.SKULL_ITEM);
		// Scheduled on each world change, 15 ticks later.
		Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new SpyHeadTask(plugin), 15L);
		if (player.hasPermission("spyhead.disguise.skeleton")){
			if (item != null){
				if (item.getType() == skull.getType()){
					if (item.getData().getData() == 0){
						SpyHeadAPI helper = new SpyHeadAPI(player);
						if (SpyHead.usePlayers.contains(player.getName())){
							// Only a player listed in usePlayers with a SKELETON record is
							// re-masked, and the masked message is sent on every world change.
							if (SpyHead.mob.containsKey(player.getName())){
								if (SpyHead.mob.get(player.getName()).equals("SKELETON")){
									EntityType mob = helper.getCustomSkullType(0);
									helper.setSpyMob(mob);
									player.sendMessage(ChatColor.GREEN + "[SpyHead]" + ChatColor.WHITE + plugin.getConfig().getString("Messages.masked-mob") + " Skeleton");
									player.playEffect(player.getLocation(), Effect.ENDER_SIGNAL, 1);
									player.playSound(player.getLocation(), Sound.ENDERDRAGON_WINGS, (float) 1.0, (float) 1.0);
								}
							}
						}
					}
				}
			}
		}
	}
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent e){
		Player player = e.getPlayer();
		ItemStack item = player.getInventory().getHelmet();
		ItemStack skull = new ItemStack(Material.SKULL_ITEM);
		// A 20-tick delay, about one second at 20 ticks per second, longer than the 15 ticks used
		// elsewhere in this listener.
		Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new SpyHeadTask(plugin), 20L);
		if (player.hasPermission("spyhead.disguise.skeleton")){
			if (item != null){
				if (item.getType() == skull.getType()){
					if (item.getData().getData() == 0){
						new SpyHeadAPI(player);
						// Records the name and SKELETON without calling setSpyMob; a player
						// already listed is left unchanged and gets no message.
						if (!SpyHead.usePlayers.contains(player.getName())){
							SpyHead.usePlayers.add(player.getName());
							SpyHead.mob.put(player.getName(), "SKELETON");
							player.sendMessage(ChatColor.GREEN + "[SpyHead]" + ChatColor.WHITE + plugin.getConfig().getString("Messages.masked-mob") + " Skeleton");
							player.playEffect(player.getLocation(), Effect.ENDER_SIGNAL, 1);
							player.playSound(player.getLocation(), Sound.ENDERDRAGON_WINGS, (float) 1.0, (float) 1.0);
						}
					}
				}
			}
		}
	}
	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent e){
		Player player = e.getPlayer();
		ItemStack item = player.getInventory().getHelmet();
		ItemStack skull = new ItemStack(Material.SKULL_ITEM);
			// Quit skips the permission test: wearing the skeleton head while listed in usePlayers
			// is enough to remove the player from both collections, whatever mob string was
			// stored.
			if (item != null){
				if (item.getType() == skull.getType()){
					if (item.getData().getData() == 0){
						new SpyHeadAPI(player);
						if (SpyHead.usePlayers.contains(player.getName())){
								SpyHead.usePlayers.remove(player.getName());
								SpyHead.mob.remove(player.getName());
								// Only the effect plays here, with no sound or message.
								player.playEffect(player.getLocation(), Effect.ENDER_SIGNAL, 1);
						}
					}
				}
			}
	}
}
