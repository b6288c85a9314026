// Stand-in for the game server's API (not the real one): a mob of this kind.
package org.bukkit.entity;

public interface Skeleton extends Entity {
}
