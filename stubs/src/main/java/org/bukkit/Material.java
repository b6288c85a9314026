// Stand-in for the game server's API (not the real one): the item types the plug-in meets.
package org.bukkit;

public enum Material {
	AIR(0), SKULL_ITEM(397);

	private final int id;

	Material(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
