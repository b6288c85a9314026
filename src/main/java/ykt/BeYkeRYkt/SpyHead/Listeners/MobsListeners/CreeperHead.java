/*
 * Keeps a player's creeper disguise in step with the helmet slot, treating a skull item whose data
 * byte is 4 as the creeper head. The shared static state lives on SpyHead: usePlayers holds the
 * names of disguised players, mob maps a name to its mob string, and p2p entries are cleared here
 * before masking. Closing an inventory is the main switch, masking through SpyHeadAPI.setSpyMob
 * and unmasking through setDefaultName. Join, respawn, teleport and world change each schedule a
 * SpyHeadTask after a short delay, then check or refresh the state, while quit drops the player's
 * entries. Every unmask path clears only a CREEPER record, so a disguise recorded under another
 * mob string is left alone.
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

public class CreeperHead implements Listener {
	/**
	 * Used for scheduling tasks and for reading message text from the plugin config.
	 */
	private SpyHead plugin;
	public CreeperHead(SpyHead plugin){
		this.plugin = plugin;
		// Registration happens in the constructor, so creating an instance is enough to activate
		// its handlers, and each extra instance is registered again.
		Bukkit.getPluginManager().registerEvents(this, plugin);
		plugin.getLogger().info("Regsitered new listener: CreeperHead");
	}
	/*
	 * Do Task after 15 ticks after player respawn.
	 */
	@EventHandler
	public void onPlayerRespawn(PlayerRespawnEvent e){
		Player player = e.getPlayer();
		ItemStack item = player.getInventory().getHelmet();
		ItemStack skull = new ItemStack(Material.SKULL_ITEM);
		// Scheduled on every respawn, before and regardless of the checks below, so it runs 15
		// ticks later (about 0.75 s at 20 ticks per second) even for players without the head or
		// the permission.
		Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new SpyHeadTask(plugin), 15L);
			if (player.hasPermission("spyhead.disguise.creeper")){
				if (item != null){
					// The skull object only supplies Material.SKULL_ITEM for this comparison; the
					// data byte test below then picks the variant, 4 here.
					if (item.getType() == skull.getType()){
						if (item.getData().getData() == 4){
							// The SpyHeadAPI instance is discarded: respawn only replays the
							// effect and sound for a player already recorded as CREEPER and does
							// not call setSpyMob.
							new SpyHeadAPI(player);
								if (SpyHead.usePlayers.contains(player.getName())){
									if (SpyHead.mob.get(player.getName()).equals("CREEPER")){
										player.playEffect(player.getLocation(), Effect.ENDER_SIGNAL, 1);
										player.playSound(player.getLocation(), Sound.ENDERDRAGON_WINGS, (float) 1.0, (float) 1.0);
									}
								}
						}
					}
				}
			}
	}
	
	/*
	 * Event if player closing inventory and checking is he wearing disguise.
	 */
	@EventHandler
	public void onPlayerCloseInv(InventoryCloseEvent e){
		// getPlayer returns a HumanEntity, and the cast requires it to be a Player.
		Player player = (Player) e.getPlayer();
		ItemStack item = player.getInventory().getHelmet();
		ItemStack skull = new ItemStack(Material.SKULL_ITEM);
				if (item != null){
					if (item.getType() == skull.getType()){
						if (item.getData().getData() == 4){
							// Permission is checked only after the head matches, so a player
							// wearing the head without the permission reaches no branch and
							// nothing changes.
							if (player.hasPermission("spyhead.disguise.creeper")){
								SpyHeadAPI helper = new SpyHeadAPI(player);
								// A name found in SpyHead.p2p is dropped from usePlayers and p2p,
								// so the branch below masks the player afresh.
								if (SpyHead.p2p.containsKey(player.getName())){
									SpyHead.usePlayers.remove(player.getName());
									SpyHead.p2p.remove(player.getName());
								}
								// For a player not yet in usePlayers, setSpyMob runs first, then
								// the name is added and mob is set to CREEPER, so the state
								// records a disguise that has already been applied.
								if (!SpyHead.usePlayers.contains(player.getName())){
									EntityType mob = helper.getCustomSkullType(4);
									helper.setSpyMob(mob);
									SpyHead.usePlayers.add(player.getName());
									SpyHead.mob.put(player.getName(), "CREEPER");
									player.sendMessage(ChatColor.GREEN + "[SpyHead]" + ChatColor.WHITE + plugin.getConfig().getString("Messages.masked-mob") + " Creeper");
									player.playEffect(player.getLocation(), Effect.ENDER_SIGNAL, 1);
									player.playSound(player.getLocation(), Sound.ENDERDRAGON_WINGS, (float) 1.0, (float) 1.0);
								}
								else if (SpyHead.usePlayers.contains(player.getName())){
									if (SpyHead.mob.containsKey(player.getName())){
										if (!SpyHead.mob.get(player.getName()).equals("CREEPER")){
											SpyHead.mob.remove(player.getName());
											SpyHead.mob.put(player.getName(), "CREEPER");
											EntityType mob = helper.getCustomSkullType(4);
											helper.setSpyMob(mob);
											player.sendMessage(ChatColor.GREEN + "[SpyHead]" + ChatColor.WHITE + plugin.getConfig().getString("Messages.masked-mob") + " Creeper");
											player.playEffect(player.getLocation(), Effect.ENDER_SIGNAL, 1);
											player.playSound(player.getLocation(), Sound.ENDERDRAGON_WINGS, (float) 1.0, (float) 1.0);
										}
									}
									else if (!SpyHead.mob.containsKey(player.getName())){
										if (!"CREEPER".equals(SpyHead.mob.get(player.getName()))){
											SpyHead.mob.put(player.getName(), "CREEPER");
											EntityType mob = helper.getCustomSkullType(4);
											helper.setSpyMob(mob);
											player.sendMessage(ChatColor.GREEN + "[SpyHead]" + ChatColor.WHITE + plugin.getConfig().getString("Messages.masked-mob") + " Creeper");
											player.playEffect(player.getLocation(), Effect.ENDER_SIGNAL, 1);
											player.playSound(player.getLocation(), Sound.ENDERDRAGON_WINGS, (float) 1.0, (float) 1.0);
										}
									}
								}
							}
						}
						else{
							// A skull with another data byte unmasks, but only when the recorded
							// mob is CREEPER, so a head handled by another listener is not undone
							// here.
							SpyHeadAPI helper = new SpyHeadAPI(player);
							if (SpyHead.usePlayers.contains(player.getName())){
								if (SpyHead.mob.containsKey(player.getName())){
									if (SpyHead.mob.get(player.getName()).equals("CREEPER")){
										// The name is restored before it leaves usePlayers and
										// mob, and the unmasked message comes after both removals.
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
						// The helmet is not a skull at all; this is the same creeper-only unmask
						// as above.
						SpyHeadAPI helper = new SpyHeadAPI(player);
						if (SpyHead.usePlayers.contains(player.getName())){
							if (SpyHead.mob.containsKey(player.getName())){
								if (SpyHead.mob.get(player.getName()).equals("CREEPER")){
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
					// The helmet slot is empty; this is the same creeper-only unmask again.
					SpyHeadAPI helper = new SpyHeadAPI(player);
					if (SpyHead.usePlayers.contains(player.getName())){
						if (SpyHead.mob.containsKey(player.getName())){
							if (SpyHead.mob.get(player.getName()).equals("CREEPER")){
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
	
	/*
	 * Do Task after 15 ticks after player teleport.
	 */
	@EventHandler
	public void onPlayerTeleport(PlayerTeleportEvent e){
		Player player = e.getPlayer();
		ItemStack item = player.getInventory().getHelmet();
		ItemStack skull = new ItemStack(Material.SKULL_ITEM);
		// Scheduled on every teleport, 15 ticks later, whatever the checks below find.
		Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new SpyHeadTask(plugin), 15L);
		if (player.hasPermission("spyhead.disguise.creeper")){
			if (item != null){
				if (item.getType() == skull.getType()){
					if (item.getData().getData() == 4){
						new SpyHeadAPI(player);
						if (SpyHead.usePlayers.contains(player.getName())){
							// Putting the literal first makes this false, instead of a call on
							// null, when mob has no entry for the player.
							if ("CREEPER".equals(SpyHead.mob.get(player.getName()))){
							}
						}
					}
				}
			}
		}
	}
	
	/*
	 * Event when player teleporting to another world with 15 ticks delay.
	 */
	@EventHandler
	public void onPlayerTeleportWorld(PlayerChangedWorldEvent e){
		Player player = e.getPlayer();
		ItemStack item = player.getInventory().getHelmet();
		ItemStack skull = new ItemStack(Material.SKULL_ITEM);
		// Scheduled on every world change, 15 ticks later, independent of the head checks.
		Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new SpyHeadTask(plugin), 15L);
		if (player.hasPermission("spyhead.disguise.creeper")){
			if (item != null){
				if (item.getType() == skull.getType()){
					if (item.getData().getData() == 4){
						SpyHeadAPI helper = new SpyHeadAPI(player);
						if (SpyHead.usePlayers.contains(player.getName())){
							// Reapplies the disguise for a player already recorded as CREEPER and
							// sends the masked message again on each world change; a player not in
							// usePlayers is not masked here.
							if ("CREEPER".equals(SpyHead.mob.get(player.getName()))){
								EntityType mob = helper.getCustomSkullType(4);
								helper.setSpyMob(mob);
								player.sendMessage(ChatColor.GREEN + "[SpyHead]" + ChatColor.WHITE + plugin.getConfig().getString("Messages.masked-mob") + " Creeper");
								player.playEffect(player.getLocation(), Effect.ENDER_SIGNAL, 1);
								player.playSound(player.getLocation(), Sound.ENDERDRAGON_WINGS, (float) 1.0, (float) 1.0);
							}
						}
					}
				}
			}
		}
	}
	
	/*
	 * Event when player joining to the server with 20 ticks delay.
	 */
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent e){
		Player player = e.getPlayer();
		ItemStack item = player.getInventory().getHelmet();
		ItemStack skull = new ItemStack(Material.SKULL_ITEM);
		// Uses 20 ticks, about one second, a longer delay than the 15 used for respawn, teleport
		// and world change.
		Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new SpyHeadTask(plugin), 20L);
		if (player.hasPermission("spyhead.disguise.creeper")){
			if (item != null){
				if (item.getType() == skull.getType()){
					if (item.getData().getData() == 4){
						new SpyHeadAPI(player);
						// Records the player as disguised without calling setSpyMob here. A player
						// already in usePlayers is left unchanged and gets no message.
						if (!SpyHead.usePlayers.contains(player.getName())){
							SpyHead.usePlayers.add(player.getName());
							SpyHead.mob.put(player.getName(), "CREEPER");
							player.sendMessage(ChatColor.GREEN + "[SpyHead]" + ChatColor.WHITE + plugin.getConfig().getString("Messages.masked-mob") + " Creeper");
							player.playEffect(player.getLocation(), Effect.ENDER_SIGNAL, 1);
							player.playSound(player.getLocation(), Sound.ENDERDRAGON_WINGS, (float) 1.0, (float) 1.0);
						}
					}
				}
			}
		}
	}
	
	/*
	 * Event when player left from the server.
	 */
	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent e){
		Player player = e.getPlayer();
		ItemStack item = player.getInventory().getHelmet();
		ItemStack skull = new ItemStack(Material.SKULL_ITEM);
			// There is no permission check here: any player who leaves wearing the creeper head
			// and is listed in usePlayers loses both entries, whatever mob is recorded.
			if (item != null){
				if (item.getType() == skull.getType()){
					if (item.getData().getData() == 4){
						new SpyHeadAPI(player);
						if (SpyHead.usePlayers.contains(player.getName())){
								SpyHead.usePlayers.remove(player.getName());
								SpyHead.mob.remove(player.getName());
								// Only the effect plays on quit, with no sound and no message.
								player.playEffect(player.getLocation(), Effect.ENDER_SIGNAL, 1);
						}
					}
				}
			}
	}
}
