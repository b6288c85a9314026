/*
 * Plugin entry point that sets up the listeners, the config, the repeating resend task, the
 * permissions and optional metrics when enabled. The three static collections are the disguise
 * state shared with SpyHeadTask. usePlayers holds the names it walks, and p2p maps a player name
 * to the name passed to spyToAll. mob maps a player name to a mob type name, which is compared
 * against CREEPER, ZOMBIE and SKELETON.
 */
package ykt.BeYkeRYkt.SpyHead;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionDefault;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

import ykt.BeYkeRYkt.SpyHead.Listeners.MobsListeners.CreeperHead;
import ykt.BeYkeRYkt.SpyHead.Listeners.MobsListeners.SkeletonHead;
import ykt.BeYkeRYkt.SpyHead.Listeners.MobsListeners.ZombieHead;
import ykt.BeYkeRYkt.SpyHead.Listeners.PlayerListener;
import ykt.BeYkeRYkt.SpyHead.mcstats.Metrics;

public class SpyHead extends JavaPlugin {
	public static Set<String> usePlayers = new HashSet<String>();
	public static Map<String,String> p2p = new HashMap<String,String>();
	public static Map<String,String> mob = new HashMap<String, String>();
	@Override
	public void onEnable() {
		new PlayerListener(this);
		new CreeperHead(this);
		new ZombieHead(this);
		new SkeletonHead(this);
		this.getConfig();
		PluginDescriptionFile pd = this.getDescription();
		try {
			FileConfiguration fc;
			fc=this.getConfig();
			// Defaults are written only when config.yml is absent; copyDefaults is switched on
			// just for the save and switched off again afterwards.
			if(!(new File(this.getDataFolder(),"config.yml")).exists()) {
				fc.options().header("SpyHead v" + pd.getVersion() +" Configuration" + "\nby SampleDev");
				fc.addDefault("time-sec-update",60);
				fc.addDefault("mcstats-enable",true);
				fc.addDefault("entity-ignore",false);
				fc.addDefault("Messages.masked-player","You disguised themselves as a player");
				fc.addDefault("Messages.masked-mob","You disguised themselves as a mob");
				fc.addDefault("Messages.unmasked-player", "You undisguised !");
				fc.options().copyDefaults(true);
				this.saveConfig();
				fc.options().copyDefaults(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The setting is in seconds and the scheduler counts ticks at 20 per second, so the
		// default 60 gives a period of 1200 ticks. The first run starts with no delay.
		int time = (getConfig().getInt("time-sec-update") * 20);
		getServer().getScheduler().scheduleSyncRepeatingTask(this, new SpyHeadTask(this), 0, time);
		Bukkit.getPluginManager().addPermission(new Permission("spyhead.disguise.player", PermissionDefault.FALSE));
		Bukkit.getPluginManager().addPermission(new Permission("spyhead.disguise.creeper", PermissionDefault.FALSE));
		Bukkit.getPluginManager().addPermission(new Permission("spyhead.disguise.zombie", PermissionDefault.FALSE));
		Bukkit.getPluginManager().addPermission(new Permission("spyhead.disguise.skeleton", PermissionDefault.FALSE));
	
		this.getLogger().info("Version " + pd.getVersion() + " has been enabled by " + pd.getAuthors() + " .");
		// An IOException from Metrics is swallowed, so the plugin keeps running without logging
		// the enabled message.
		if(getConfig().getBoolean("mcstats-enable")) {
			try {
				Metrics metrics =new Metrics(this);
				metrics.start();
				getLogger().info("Metrics Enabled !");
			} catch (IOException e) {
				
			}
		}
	}
	@Override
	public void onDisable() {
		PluginDescriptionFile pdf = this.getDescription();
		this.getLogger().info("Version " + pdf.getVersion() + " has been disabled.");
	}
}
