// Stand-in for the game server's API (not the real one): the base of all events.
package org.bukkit.event;

public abstract class Event {
}
