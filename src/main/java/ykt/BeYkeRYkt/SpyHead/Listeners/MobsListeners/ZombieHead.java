/*
 * Keeps the zombie disguise in the shared static SpyHead collections (usePlayers, mob, p2p) in
 * step with whether a player wears a skull item with data value 2 in the helmet slot. Closing an
 * inventory is where the disguise is applied, switched or removed, with a SpyHeadAPI built for the
 * player to change the shown mob or restore the name. Respawn, teleport, world change and join
 * schedule a SpyHeadTask and react only when the player holds the permission and wears that skull.
 * Quit clears the player's entries.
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

public class ZombieHead implements Listener {
    /**
     * Owns the scheduled SpyHeadTask runs and supplies the config from which the masked and
     * unmasked message texts are read.
     */
    private SpyHead plugin;

    public ZombieHead(SpyHead plugin) {
        this.plugin = plugin;
        // Registration happens here, so every constructed instance receives events; creating two
        // instances would run each handler twice per event.
        Bukkit.getPluginManager().registerEvents(this, plugin);
        plugin.getLogger().info("Regsitered new listener: ZombieHead");
    }

    @EventHandler
    public void onPlayerRespawn(PlayerRespawnEvent event) {
        Player p = event.getPlayer();
        ItemStack item = p.getInventory().getHelmet();
        ItemStack skull = new ItemStack(Material.SKULL_ITEM);
        // Scheduled on every respawn, whatever the helmet or permission, to run 15 ticks later on
        // the main thread.
        Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new SpyHeadTask(plugin), 15L);
        // The null check comes before getType, so a player with an empty helmet slot skips the
        // block instead of throwing.
        if(p.hasPermission("spyhead.disguise.zombie") && item != null && item.getType() == skull.getType() && item.getData().getData() == 2) {
            new SpyHeadAPI(p);
            // Respawn does not call setSpyMob; it only plays the effect and sound for a player
            // already recorded as a zombie.
            if(SpyHead.usePlayers.contains(p.getName()) && SpyHead.mob.containsKey(p.getName()) && SpyHead.mob.get(p.getName()).equals("ZOMBIE")) {
                p.playEffect(p.getLocation(), Effect.ENDER_SIGNAL, 1);
                p.playSound(p.getLocation(), Sound.ENDERDRAGON_WINGS, 1f, 1f);
            }
        }
    }

    @EventHandler
    public void onPlayerTeleport(PlayerTeleportEvent event) {
        Player p = event.getPlayer();
        ItemStack item = p.getInventory().getHelmet();
        ItemStack skull = new ItemStack(Material.SKULL_ITEM);
        // Uses the same 15-tick delay as respawn, and is scheduled even when the teleport does not
        // change the helmet.
        Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new SpyHeadTask(plugin), 15L);
        if(p.hasPermission("spyhead.disguise.zombie") && item != null && item.getType() == skull.getType() && item.getData().getData() == 2) {
            new SpyHeadAPI(p);
            // The constant-first equals gives false rather than throwing when the player has no
            // entry in mob.
            if(SpyHead.usePlayers.contains(p.getName()) && "ZOMBIE".equals(SpyHead.mob.get(p.getName()))) {
            }
        }
    }

    @EventHandler
    public void onPlayerTeleportWorld(PlayerChangedWorldEvent event) {
        Player p = event.getPlayer();
        ItemStack item = p.getInventory().getHelmet();
        ItemStack skull = new ItemStack(Material.SKULL_ITEM);
        Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new SpyHeadTask(plugin), 15L);
        if(p.hasPermission("spyhead.disguise.zombie") && item != null && item.getType() == skull.getType() && item.getData().getData() == 2) {
            SpyHeadAPI api = new SpyHeadAPI(p);
            // On a world change the disguise is applied again with the mob from
            // getCustomSkullType(2), but only for a player already recorded in both usePlayers and
            // mob as a zombie.
            if(SpyHead.usePlayers.contains(p.getName()) && SpyHead.mob.containsKey(p.getName()) && SpyHead.mob.get(p.getName()).equals("ZOMBIE")) {
                EntityType entityType = api.getCustomSkullType(2);
                api.setSpyMob(entityType);
                p.sendMessage(ChatColor.GREEN + "[SpyHead]" + ChatColor.WHITE + plugin.getConfig().getString("Messages.masked-mob") + " "  + "Zombie");
                p.playEffect(p.getLocation(), Effect.ENDER_SIGNAL, 1);
                p.playSound(p.getLocation(), Sound.ENDERDRAGON_WINGS, 1f, 1f);
            }
        }
    }

    @EventHandler
    public void onPlayerCloseInv(InventoryCloseEvent event) {
        // Assumes the inventory was closed by a Player; any other HumanEntity would make this cast
        // throw.
        Player p = (Player) event.getPlayer();
        ItemStack item = p.getInventory().getHelmet();
        ItemStack skull = new ItemStack(Material.SKULL_ITEM);
        // Four outcomes follow: zombie skull worn, skull with another data value, a helmet that is
        // not a skull, or no helmet; the last three only undo a zombie disguise.
        if(item != null) {
            if(item.getType() == skull.getType()) {
                if(item.getData().getData() == 2) {
                    // Without the permission a worn zombie skull does nothing, and no SpyHeadAPI
                    // is created.
                    if(p.hasPermission("spyhead.disguise.zombie")) {
                        SpyHeadAPI api = new SpyHeadAPI(p);
                        // A name present in p2p is dropped from usePlayers and p2p first, so the
                        // check below treats the player as not yet disguised and applies the zombie
                        // mob afresh.
                        if(SpyHead.p2p.containsKey(p.getName())) {
                            SpyHead.usePlayers.remove(p.getName());
                            SpyHead.p2p.remove(p.getName());
                        }
                        // A player not yet in usePlayers gets the zombie mob applied and is
                        // recorded in both usePlayers and mob.
                        if(!SpyHead.usePlayers.contains(p.getName())) {
                            EntityType entityType = api.getCustomSkullType(2);
                            api.setSpyMob(entityType);
                            SpyHead.usePlayers.add(p.getName());
                            SpyHead.mob.put(p.getName(), "ZOMBIE");
                            p.sendMessage(ChatColor.GREEN + "[SpyHead]" + ChatColor.WHITE + plugin.getConfig().getString("Messages.masked-mob") + " "  + "Zombie");
                            p.playEffect(p.getLocation(), Effect.ENDER_SIGNAL, 1);
                            p.playSound(p.getLocation(), Sound.ENDERDRAGON_WINGS, 1f, 1f);
                        }
                        else if(SpyHead.usePlayers.contains(p.getName())) {
                            // Already disguised under another mob name: the entry is replaced with
                            // ZOMBIE and the mob reapplied, while an existing ZOMBIE entry leaves
                            // the disguise untouched and sends no message.
                            if(SpyHead.mob.containsKey(p.getName())) {
                                if(!SpyHead.mob.get(p.getName()).equals("ZOMBIE")) {
                                    SpyHead.mob.remove(p.getName());
                                    SpyHead.mob.put(p.getName(), "ZOMBIE");
                                    EntityType entityType = api.getCustomSkullType(2);
                                    api.setSpyMob(entityType);
                                    p.sendMessage(ChatColor.GREEN + "[SpyHead]" + ChatColor.WHITE + plugin.getConfig().getString("Messages.masked-mob") + " "  + "Zombie");
                                    p.playEffect(p.getLocation(), Effect.ENDER_SIGNAL, 1);
                                    p.playSound(p.getLocation(), Sound.ENDERDRAGON_WINGS, 1f, 1f);
                                }
                            }
                            else if(!SpyHead.mob.containsKey(p.getName())) {
                                if(!"ZOMBIE".equals(SpyHead.mob.get(p.getName()))) {
                                    SpyHead.mob.put(p.getName(), "ZOMBIE");
                                    EntityType entityType = api.getCustomSkullType(2);
                                    api.setSpyMob(entityType);
                                    p.sendMessage(ChatColor.GREEN + "[SpyHead]" + ChatColor.WHITE + plugin.getConfig().getString("Messages.masked-mob") + " "  + "Zombie");
                                    p.playEffect(p.getLocation(), Effect.ENDER_SIGNAL, 1);
                                    p.playSound(p.getLocation(), Sound.ENDERDRAGON_WINGS, 1f, 1f);
                                }
                            }
                        }
                    }
                }
                else {
                    SpyHeadAPI api = new SpyHeadAPI(p);
                    // A disguise recorded under another mob name is left alone here; only a ZOMBIE
                    // entry is undone.
                    if(SpyHead.usePlayers.contains(p.getName()) && SpyHead.mob.containsKey(p.getName()) && SpyHead.mob.get(p.getName()).equals("ZOMBIE")) {
                        // The name is restored before the entries are removed, and the
                        // unmasked-player message carries no mob name.
                        api.setDefaultName();
                        SpyHead.usePlayers.remove(p.getName());
                        SpyHead.mob.remove(p.getName());
                        p.sendMessage(ChatColor.GREEN + "[SpyHead]" + ChatColor.WHITE + plugin.getConfig().getString("Messages.unmasked-player"));
                        p.playEffect(p.getLocation(), Effect.ENDER_SIGNAL, 1);
                        p.playSound(p.getLocation(), Sound.ENDERDRAGON_WINGS, 1f, 1f);
                    }
                }
            }
            else {
                SpyHeadAPI api = new SpyHeadAPI(p);
                // Same undo as for a skull with another data value, reached when the helmet is any
                // non-skull item.
                if(SpyHead.usePlayers.contains(p.getName()) && SpyHead.mob.containsKey(p.getName()) && SpyHead.mob.get(p.getName()).equals("ZOMBIE")) {
                    api.setDefaultName();
                    SpyHead.usePlayers.remove(p.getName());
                    SpyHead.mob.remove(p.getName());
                    p.sendMessage(ChatColor.GREEN + "[SpyHead]" + ChatColor.WHITE + plugin.getConfig().getString("Messages.unmasked-player"));
                    p.playEffect(p.getLocation(), Effect.ENDER_SIGNAL, 1);
                    p.playSound(p.getLocation(), Sound.ENDERDRAGON_WINGS, 1f, 1f);
                }
            }
        }
        else {
            SpyHeadAPI api = new SpyHeadAPI(p);
            // Reached when the helmet slot is empty, so taking the skull off and closing the
            // inventory ends the zombie disguise.
            if(SpyHead.usePlayers.contains(p.getName()) && SpyHead.mob.containsKey(p.getName()) && SpyHead.mob.get(p.getName()).equals("ZOMBIE")) {
                api.setDefaultName();
                SpyHead.usePlayers.remove(p.getName());
                SpyHead.mob.remove(p.getName());
                p.sendMessage(ChatColor.GREEN + "[SpyHead]" + ChatColor.WHITE + plugin.getConfig().getString("Messages.unmasked-player"));
                p.playEffect(p.getLocation(), Effect.ENDER_SIGNAL, 1);
                p.playSound(p.getLocation(), Sound.ENDERDRAGON_WINGS, 1f, 1f);
            }
        }
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player p = event.getPlayer();
        ItemStack item = p.getInventory().getHelmet();
        ItemStack skull = new ItemStack(Material.SKULL_ITEM);
        // Join waits 20 ticks rather than the 15 used for respawn, teleport and world change.
        Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new SpyHeadTask(plugin), 20L);
        if(p.hasPermission("spyhead.disguise.zombie") && item != null && item.getType() == skull.getType() && item.getData().getData() == 2) {
            new SpyHeadAPI(p);
            // Join records the player as a zombie and sends the masked message but does not call
            // setSpyMob.
            if(!SpyHead.usePlayers.contains(p.getName())) {
                SpyHead.usePlayers.add(p.getName());
                SpyHead.mob.put(p.getName(), "ZOMBIE");
                p.sendMessage(ChatColor.GREEN + "[SpyHead]" + ChatColor.WHITE + plugin.getConfig().getString("Messages.masked-mob") + " "  + "Zombie");
                p.playEffect(p.getLocation(), Effect.ENDER_SIGNAL, 1);
                p.playSound(p.getLocation(), Sound.ENDERDRAGON_WINGS, 1f, 1f);
            }
        }
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        Player p = event.getPlayer();
        ItemStack item = p.getInventory().getHelmet();
        ItemStack skull = new ItemStack(Material.SKULL_ITEM);
        // Quit checks no permission and only clears entries while the zombie skull is still worn;
        // p2p is not touched.
        if(item != null && item.getType() == skull.getType() && item.getData().getData() == 2) {
            new SpyHeadAPI(p);
            if(SpyHead.usePlayers.contains(p.getName())) {
                SpyHead.usePlayers.remove(p.getName());
                SpyHead.mob.remove(p.getName());
                // Only the ender signal effect plays on quit; no sound or message is sent.
                p.playEffect(p.getLocation(), Effect.ENDER_SIGNAL, 1);
            }
        }
    }
}
