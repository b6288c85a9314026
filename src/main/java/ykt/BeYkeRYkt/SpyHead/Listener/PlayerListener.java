/*
 * Keeps a player's disguise state in step with the helmet they wear, by handling Bukkit player
 * events. Every handler first checks the same helmet: a skull item with data value 3 (the
 * player-head variant) whose item meta has a display name. All handlers except quit also need the
 * spyhead.disguise permission. The handlers share state only through two static fields:
 * SpyHead.usePlayers holds the names of masked players, and SpyHead.p2p maps each of those names
 * to its helmet's display name. Inventory close and join add entries, inventory close and quit
 * remove them, and respawn, teleport and world change only act for players who are already masked.
 */
package ykt.BeYkeRYkt.SpyHead.Listener;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Effect;
import org.bukkit.Material;
import org.bukkit.Sound;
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

/**
 * The listener keeps no per-player state of its own, so every handler reads and writes the static
 * collections on SpyHead.
 */
public class PlayerListener implements Listener {

	/**
	 * Used as the owner of the scheduled SpyHeadTask runs and as the source of the configured
	 * message texts.
	 */
	private SpyHead plugin;
    
    /**
     * Constructing the listener registers it with the plugin manager, so no separate registration
     * step is needed. Each construction registers one more copy, and each copy handles every
     * event.
     */
    public PlayerListener(SpyHead plugin) {
        this.plugin = plugin;
        Bukkit.getPluginManager().registerEvents(this, plugin);
        plugin.getLogger().info("Regsitered new listener: PlayerListener");
    }
    
    @EventHandler
    public void onPlayerRespawn(PlayerRespawnEvent event)
    {
    	Player player = event.getPlayer();
    	// The helmet is read from the player's inventory as it is when the event runs.
    	ItemStack item = player.getInventory().getHelmet();
    	// This stack is only used for its type, so the helmet's type is compared against
    	// Material.SKULL_ITEM.
    	ItemStack head = new ItemStack(Material.SKULL_ITEM);
    	if(player.hasPermission("spyhead.disguise")) {
    	  if(item != null && item.getType() == head.getType() && item.getData().getData() == 3) {
    	    if(item.getItemMeta() != null && item.getItemMeta().getDisplayName() != null) {
    	      new SpyHeadAPI(player);
    	      // Membership comes only from the join and inventory-close handlers, so a player who
    	      // was never masked there gets no task, effect or sound here.
    	      if(SpyHead.usePlayers.contains(player.getName())) {
    	        // The delay is in server ticks, so 8 ticks is about 0.4 seconds at the normal 20
    	        // ticks per second. It runs on the main thread.
    	        Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new SpyHeadTask(plugin), 8);
    	        player.playEffect(player.getLocation(), Effect.ENDER_SIGNAL, 1);
    	        player.playSound(player.getLocation(), Sound.ENDERDRAGON_WINGS, 1, 1);
    	      }
    	    }
    	  }
      	}
    }
    
    @EventHandler
    public void onPlayerTeleport(PlayerTeleportEvent event)
    {
    	// Runs the same checks as respawn and schedules the same 8-tick task, but plays no effect
    	// or sound.
    	Player player = event.getPlayer();
    	ItemStack item = player.getInventory().getHelmet();
    	ItemStack head = new ItemStack(Material.SKULL_ITEM);
    	if(player.hasPermission("spyhead.disguise")) {
    	  if(item != null && item.getType() == head.getType() && item.getData().getData() == 3) {
    	    if(item.getItemMeta() != null && item.getItemMeta().getDisplayName() != null) {
    	      new SpyHeadAPI(player);
    	      if(SpyHead.usePlayers.contains(player.getName())) {
    	        Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new SpyHeadTask(plugin), 8);
    	      }
    	    }
    	  }
      	}
    }
    
    @EventHandler
    public void onPlayerTeleportWorld(PlayerChangedWorldEvent event)
    {
    	// Unlike respawn and teleport, this handler shows the disguise to all players again by
    	// calling spyToAll with the helmet name before it schedules the task. It does not change
    	// the name stored in p2p.
    	Player player = event.getPlayer();
    	ItemStack item = player.getInventory().getHelmet();
    	ItemStack head = new ItemStack(Material.SKULL_ITEM);
    	if(player.hasPermission("spyhead.disguise")) {
    	  if(item != null && item.getType() == head.getType() && item.getData().getData() == 3) {
    	    if(item.getItemMeta() != null && item.getItemMeta().getDisplayName() != null) {
    	      SpyHeadAPI api = new SpyHeadAPI(player);
    	      if(SpyHead.usePlayers.contains(player.getName())) {
    	        api.spyToAll(item.getItemMeta().getDisplayName());
    	        Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new SpyHeadTask(plugin), 8);
    	        // The text is the configured Messages.masked-player value, then a space, then the
    	        // helmet's display name. If that key is missing, getString returns null and string
    	        // concatenation prints "null".
    	        player.sendMessage(ChatColor.GREEN + "[SpyHead]" + ChatColor.WHITE + plugin.getConfig().getString("Messages." + "masked-player") + ' ' + item.getItemMeta().getDisplayName());
    	        player.playEffect(player.getLocation(), Effect.ENDER_SIGNAL, 1);
    	        player.playSound(player.getLocation(), Sound.ENDERDRAGON_WINGS, 1, 1);
    	      }
    	    }
    	  }
      	}
    }
    
    /**
     * Decides whether to mask, rename or unmask by rechecking the helmet after any inventory is
     * closed. Without the permission nothing happens, even for a player who is already masked.
     * Each failed check (no helmet, not a skull, data value not 3, no meta, no display name) leads
     * to the same unmask branch.
     */
    @EventHandler
    public void onPlayerCloseInv(InventoryCloseEvent event)
    {
        // getPlayer returns a HumanEntity, and the cast assumes it is a Player.
        Player player = (Player) event.getPlayer();
        ItemStack item = player.getInventory().getHelmet();
        ItemStack head = new ItemStack(Material.SKULL_ITEM);
        if(player.hasPermission("spyhead.disguise")) {
          if(item != null) {
            if(item.getType() == head.getType()) {
              if(item.getData().getData() == 3) {
                if(item.getItemMeta() != null) {
                  if(item.getItemMeta().getDisplayName() != null) {
                    SpyHeadAPI api = new SpyHeadAPI(player);
                    // First time masked: the player is shown under the helmet name, then added to
                    // usePlayers, and p2p records that name so later closes can detect a rename.
                    if(!SpyHead.usePlayers.contains(player.getName())) {
                      api.spyToAll(item.getItemMeta().getDisplayName());
                      SpyHead.usePlayers.add(player.getName());
                      SpyHead.p2p.put(player.getName(), item.getItemMeta().getDisplayName());
                      player.sendMessage(ChatColor.GREEN + "[SpyHead]" + ChatColor.WHITE + plugin.getConfig().getString("Messages." + "masked-player") + ' ' + item.getItemMeta().getDisplayName());
                      player.playEffect(player.getLocation(), Effect.ENDER_SIGNAL, 1);
                      player.playSound(player.getLocation(), Sound.ENDERDRAGON_WINGS, 1, 1);
                    }
                    else if(SpyHead.usePlayers.contains(player.getName())) {
                      // A masked player is only renamed when the helmet name differs from the name
                      // stored in p2p, and the new name is stored in p2p.
                      if(!item.getItemMeta().getDisplayName().equals(SpyHead.p2p.get(player.getName()))) {
                        api.spyToAll(item.getItemMeta().getDisplayName());
                        SpyHead.p2p.put(player.getName(), item.getItemMeta().getDisplayName());
                        player.sendMessage(ChatColor.GREEN + "[SpyHead]" + ChatColor.WHITE + plugin.getConfig().getString("Messages." + "masked-player") + ' ' + item.getItemMeta().getDisplayName());
                        player.playEffect(player.getLocation(), Effect.ENDER_SIGNAL, 1);
                        player.playSound(player.getLocation(), Sound.ENDERDRAGON_WINGS, 1, 1);
                      }
                    }
                  }
                  else {
                    SpyHeadAPI api = new SpyHeadAPI(player);
                    if(SpyHead.usePlayers.contains(player.getName())) {
                      // The name is restored before the entries are removed, and both collections
                      // are cleared together so that usePlayers and p2p stay consistent.
                      api.setDefaultName();
                      SpyHead.usePlayers.remove(player.getName());
                      SpyHead.p2p.remove(player.getName());
                      player.sendMessage(ChatColor.GREEN + "[SpyHead]" + ChatColor.WHITE + plugin.getConfig().getString("Messages." + "unmasked-player"));
                      player.playEffect(player.getLocation(), Effect.ENDER_SIGNAL, 1);
                      player.playSound(player.getLocation(), Sound.ENDERDRAGON_WINGS, 1, 1);
                    }
                  }
                } else {
                  SpyHeadAPI api = new SpyHeadAPI(player);
                  if(SpyHead.usePlayers.contains(player.getName())) {
                    api.setDefaultName();
                    SpyHead.usePlayers.remove(player.getName());
                    SpyHead.p2p.remove(player.getName());
                    player.sendMessage(ChatColor.GREEN + "[SpyHead]" + ChatColor.WHITE + plugin.getConfig().getString("Messages." + "unmasked-player"));
                    player.playEffect(player.getLocation(), Effect.ENDER_SIGNAL, 1);
                    player.playSound(player.getLocation(), Sound.ENDERDRAGON_WINGS, 1, 1);
                  }
                }
              }
              else {
                SpyHeadAPI api = new SpyHeadAPI(player);
                if(SpyHead.usePlayers.contains(player.getName())) {
                  api.setDefaultName();
                  SpyHead.usePlayers.remove(player.getName());
                  SpyHead.p2p.remove(player.getName());
                  player.sendMessage(ChatColor.GREEN + "[SpyHead]" + ChatColor.WHITE + plugin.getConfig().getString("Messages." + "unmasked-player"));
                  player.playEffect(player.getLocation(), Effect.ENDER_SIGNAL, 1);
                  player.playSound(player.getLocation(), Sound.ENDERDRAGON_WINGS, 1, 1);
                }
              }
            }
            else {
              SpyHeadAPI api = new SpyHeadAPI(player);
              if(SpyHead.usePlayers.contains(player.getName())) {
                api.setDefaultName();
                SpyHead.usePlayers.remove(player.getName());
                SpyHead.p2p.remove(player.getName());
                player.sendMessage(ChatColor.GREEN + "[SpyHead]" + ChatColor.WHITE + plugin.getConfig().getString("Messages." + "unmasked-player"));
                player.playEffect(player.getLocation(), Effect.ENDER_SIGNAL, 1);
                player.playSound(player.getLocation(), Sound.ENDERDRAGON_WINGS, 1, 1);
              }
            }
          }
          else {
            SpyHeadAPI api = new SpyHeadAPI(player);
            if(SpyHead.usePlayers.contains(player.getName())) {
              api.setDefaultName();
              SpyHead.usePlayers.remove(player.getName());
              SpyHead.p2p.remove(player.getName());
              player.sendMessage(ChatColor.GREEN + "[SpyHead]" + ChatColor.WHITE + plugin.getConfig().getString("Messages." + "unmasked-player"));
              player.playEffect(player.getLocation(), Effect.ENDER_SIGNAL, 1);
              player.playSound(player.getLocation(), Sound.ENDERDRAGON_WINGS, 1, 1);
            }  
          }
        }  
    }
    
    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) 
    {
    	Player player = event.getPlayer();
    	ItemStack item = player.getInventory().getHelmet();
    	ItemStack head = new ItemStack(Material.SKULL_ITEM);
    	// Scheduled for every joining player, whatever their permission or helmet. At the normal
    	// 20 ticks per second, 20 ticks is about one second. It is a longer delay than the 8 ticks
    	// used by the other handlers.
    	Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new SpyHeadTask(plugin), 20);
    	if(player.hasPermission("spyhead.disguise")) {
      	  if(item != null && item.getType() == head.getType() && item.getData().getData() == 3) {
      	    if(item.getItemMeta() != null && item.getItemMeta().getDisplayName() != null) {
      	      new SpyHeadAPI(player);
      	      // Join adds the player to the set and map, but it does not call spyToAll here.
      	      if(!SpyHead.usePlayers.contains(player.getName())) {
      	        SpyHead.usePlayers.add(player.getName());
      	        // The stored name lets a later inventory close tell whether the helmet has been
      	        // renamed since join.
      	        SpyHead.p2p.put(player.getName(), item.getItemMeta().getDisplayName());
      	        player.sendMessage(ChatColor.GREEN + "[SpyHead]" + ChatColor.WHITE + plugin.getConfig().getString("Messages." + "masked-player") + ' ' + item.getItemMeta().getDisplayName());
      	        player.playEffect(player.getLocation(), Effect.ENDER_SIGNAL, 1);
      	        player.playSound(player.getLocation(), Sound.ENDERDRAGON_WINGS, 1, 1);
      	      }
      	    }
      	  }
      	}
    }
    
    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event)
    {
      // Quit skips the permission check, so a player who lost the permission is still removed from
      // the collections.
      Player player = event.getPlayer();
      ItemStack item = player.getInventory().getHelmet();
      ItemStack head = new ItemStack(Material.SKULL_ITEM);
      // Entries are removed only when the helmet still passes the same checks. The display name
      // itself is not compared to the one stored in p2p.
      if(item != null && item.getType() == head.getType() && item.getData().getData() == 3) {
        if(item.getItemMeta() != null && item.getItemMeta().getDisplayName() != null) {
          new SpyHeadAPI(player);
          if(SpyHead.usePlayers.contains(player.getName())) {
            SpyHead.usePlayers.remove(player.getName());
            SpyHead.p2p.remove(player.getName());
            // Only the visual effect is played here. No message is sent and no default name is
            // restored.
            player.playEffect(player.getLocation(), Effect.ENDER_SIGNAL, 1);
          }
        }
      }
    }
  }
