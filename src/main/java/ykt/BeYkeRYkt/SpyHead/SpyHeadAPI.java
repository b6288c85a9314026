/*
 * Forwards disguise calls to the implementation matching the running server, chosen from the
 * Bukkit version string. Each call builds a new implementation object for the same player, so no
 * state is kept between calls.
 */
package ykt.BeYkeRYkt.SpyHead;

import org.bukkit.Bukkit;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

import ykt.BeYkeRYkt.SpyHead.API.v1_5_2.SpyHeadAPI_1_5_2;
import ykt.BeYkeRYkt.SpyHead.API.v1_6.SpyHeadAPI_1_6;
import ykt.BeYkeRYkt.SpyHead.API.v1_7.SpyHeadAPI_1_7;

public class SpyHeadAPI {
	private Player player = null;
	private Plugin plugin = null;
    private String version = null;
	
	public SpyHeadAPI(Player player) {
		this.player = player;
		plugin=Bukkit.getServer().getPluginManager().getPlugin("SpyHead");
		// The key is the first six characters with hyphens removed, so a string starting "1.6.4-"
		// gives "1.6.4". A version string shorter than six characters throws
		// StringIndexOutOfBoundsException.
		version = Bukkit.getBukkitVersion();
		version = version.substring(0, 6);
		version=version.replaceAll("-", "");
	}
	
	/**
	 * Only 0, 2 and 4 map to a mob type; every other number, negative ones included, gives
	 * UNKNOWN.
	 */
	public EntityType getCustomSkullType(int number) {
		if(number==0) {
			return EntityType.SKELETON;
		}
		if(number==2) {
			return EntityType.ZOMBIE;
		}
		if(number==4) {
			return EntityType.CREEPER;
		}
		return EntityType.UNKNOWN;
	}
	
	/**
	 * A version matching none of the three prefixes makes this and the other forwarding methods do
	 * nothing, with no error raised.
	 */
	public void setSpyMob(EntityType mobtype) {
		if(version.startsWith("1.5.2")) {
			SpyHeadAPI_1_5_2 api = new SpyHeadAPI_1_5_2(player);
			api.setSpyMob(mobtype);
		}else if(version.startsWith("1.6.4")) {
			SpyHeadAPI_1_6 api = new SpyHeadAPI_1_6(player);
			api.setSpyMob(mobtype);
		}else if(version.startsWith("1.7.2")) {
			SpyHeadAPI_1_7 api = new SpyHeadAPI_1_7(player);
			api.setSpyMob(mobtype);
		}
	}
	public void spyToAll(String name) {
		if(version.startsWith("1.5.2")) {
			SpyHeadAPI_1_5_2 api = new SpyHeadAPI_1_5_2(player);
			api.spyToAll(name);
		}else if(version.startsWith("1.6.4")) {
			SpyHeadAPI_1_6 api = new SpyHeadAPI_1_6(player);
			api.spyToAll(name);
		}else if(version.startsWith("1.7.2")) {
			SpyHeadAPI_1_7 api = new SpyHeadAPI_1_7(player);
			api.spyToAll(name);
		}
	}
	public void setDefaultName() {
		if(version.startsWith("1.5.2")) {
			SpyHeadAPI_1_5_2 api = new SpyHeadAPI_1_5_2(player);
			api.setDefaultName();
		}else if(version.startsWith("1.6.4")) {
			SpyHeadAPI_1_6 api = new SpyHeadAPI_1_6(player);
			api.setDefaultName();
		}else if(version.startsWith("1.7.2")) {
			SpyHeadAPI_1_7 api = new SpyHeadAPI_1_7(player);			
			api.setDefaultName();
		}
	}
}
