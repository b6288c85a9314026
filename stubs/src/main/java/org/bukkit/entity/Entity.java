// Stand-in for the game server's API (not the real one): anything that can target or be targeted.
package org.bukkit.entity;

public interface Entity {
}
