// Stand-in for the game server's API (not the real one): a loaded plug-in.
package org.bukkit.plugin;

import java.util.logging.Logger;

public interface Plugin {
	PluginDescriptionFile getDescription();

	Logger getLogger();

	void onEnable();

	void onDisable();
}
