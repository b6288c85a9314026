// Stand-in for the 1.5.2 game server's internals (not the real ones): a player's connection; each packet sent goes to the
// stand-in server's record of what that player received.
package net.minecraft.server.v1_5_R3;

import org.bukkit.Server;
import org.bukkit.entity.Player;

public class PlayerConnection {
	private final Server server;
	private final Player player;

	public PlayerConnection(Server server, Player player) {
		this.server = server;
		this.player = player;
	}

	public void sendPacket(Object packet) {
		server.receive(player, packet);
	}
}
