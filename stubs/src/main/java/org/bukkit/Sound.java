// Stand-in for the game server's API (not the real one): the sounds the plug-in plays.
package org.bukkit;

public enum Sound {
	ENDERDRAGON_WINGS
}
