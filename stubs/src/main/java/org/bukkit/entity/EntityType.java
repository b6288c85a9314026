// Stand-in for the game server's API (not the real one): the living mob types a player can be
// shown as, and UNKNOWN.
package org.bukkit.entity;

public enum EntityType {
	BAT, BLAZE, CAVE_SPIDER, CHICKEN, COW, CREEPER, ENDER_DRAGON, ENDERMAN, GHAST, GIANT, IRON_GOLEM,
	MAGMA_CUBE, MUSHROOM_COW, OCELOT, PIG, PIG_ZOMBIE, SHEEP, SILVERFISH, SKELETON, SLIME, SNOWMAN,
	SPIDER, SQUID, VILLAGER, WITCH, WITHER, WOLF, ZOMBIE, UNKNOWN;

	/**
	 * The type of that name, in any case, or null.
	 */
	public static EntityType fromName(String name) {
		for (EntityType type : values()) {
			if (type.name().equalsIgnoreCase(name)) {
				return type;
			}
		}
		return null;
	}
}
