/*
 * Walks the disguise state held in SpyHead's static collections and replays each online player's
 * stored disguise through SpyHeadAPI.
 */
package ykt.BeYkeRYkt.SpyHead;

import org.bukkit.Bukkit;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;

/**
 * Each run re-sends every stored disguise to the other players. It is scheduled on the main
 * thread, which also changes the stored disguises.
 */
public class SpyHeadTask implements Runnable {
	public SpyHead plugin;
	public SpyHeadTask(SpyHead instance) {
		plugin=instance;
	}

	@Override
	public void run() {
		for(String s: SpyHead.usePlayers) {
			// Offline players are skipped but their names stay in the set, so their disguise is
			// replayed on a later run once they are online again.
			if(Bukkit.getServer().getPlayer(s)==null) {
				continue;
			}
			Player player = plugin.getServer().getPlayer(s);
			if(SpyHead.usePlayers.contains(player.getName())) {
				// A player with both a name and a mob stored gets both, and the mob packets are
				// sent last.
				if(SpyHead.p2p.get(player.getName())!=null) {
					SpyHeadAPI api = new SpyHeadAPI(player);
					api.spyToAll(SpyHead.p2p.get(player.getName()));
				}
				if(SpyHead.mob.get(player.getName()) != null) {
					// Only these three mob names are acted on; any other stored value is ignored.
					if(SpyHead.mob.get(player.getName()).equals("CREEPER")) {
						EntityType type = EntityType.fromName("CREEPER");
						SpyHeadAPI api = new SpyHeadAPI(player);
						api.setSpyMob(type);
					}else if(SpyHead.mob.get(player.getName()).equals("ZOMBIE")) {
						EntityType type = EntityType.fromName("ZOMBIE");
						SpyHeadAPI api = new SpyHeadAPI(player);
						api.setSpyMob(type);
					}else if(SpyHead.mob.get(player.getName()).equals("SKELETON")) {
						EntityType type = EntityType.fromName("SKELETON");
						SpyHeadAPI api = new SpyHeadAPI(player);
						api.setSpyMob(type);
					}
				}
			}
		}
	}

}
