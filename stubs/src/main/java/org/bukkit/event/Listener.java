// Stand-in for the game server's API (not the real one): a class with event handlers.
package org.bukkit.event;

public interface Listener {
}
