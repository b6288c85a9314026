// Stand-in for the game server's API (not the real one): what a plug-in's plugin.yml says.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {
	private final String name;
	private final String main;
	private final String version;
	private final List<String> authors = new ArrayList<>();

	public PluginDescriptionFile(InputStream stream) {
		Map<?, ?> yaml = new Yaml().load(stream);
		// A missing key becomes the text "null" here, while the server rejects such a plugin.yml
		// as invalid.
		name = String.valueOf(yaml.get("name"));
		main = String.valueOf(yaml.get("main"));
		version = String.valueOf(yaml.get("version"));
		if (yaml.get("author") != null) {
			authors.add(String.valueOf(yaml.get("author")));
		}
	}

	public String getName() {
		return name;
	}

	public String getMain() {
		return main;
	}

	public String getVersion() {
		return version;
	}

	public List<String> getAuthors() {
		return authors;
	}
}
