// Stand-in for the game server's API (not the real one): the effects the plug-in plays.
package org.bukkit;

public enum Effect {
	ENDER_SIGNAL
}
