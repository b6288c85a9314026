// Stand-in for the game server's API (not the real one): whether a player not granted a
// permission has it.
package org.bukkit.permissions;

public enum PermissionDefault {
	TRUE, FALSE
}
