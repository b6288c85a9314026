// Stand-in for the game server's API (not the real one): a world, one instance per world name.
package org.bukkit;

public class World {
}
