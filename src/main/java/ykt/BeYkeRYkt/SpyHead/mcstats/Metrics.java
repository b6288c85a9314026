package ykt.BeYkeRYkt.SpyHead.mcstats;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * Reports the plugin's name and version, the server's version and the number of online players to
 * the stats service, at once and then every 15 minutes. The report address is the system property
 * spyhead.stats.url; without it nothing is reported.
 */
public class Metrics {
	/**
	 * 15 minutes in server ticks, at 20 ticks per second.
	 */
	private static final long PING_INTERVAL = 15 * 60 * 20;
	private final Plugin plugin;
	private final URL url;

	public Metrics(Plugin plugin) throws IOException {
		this.plugin = plugin;
		String address = System.getProperty("spyhead.stats.url");
		if(address == null) {
			throw new IOException("The stats address spyhead.stats.url is not set");
		}
		url = new URL(address);
	}

	public void start() {
		Bukkit.getServer().getScheduler().scheduleAsyncRepeatingTask(plugin, new Runnable() {
			@Override
			public void run() {
				try {
					postPlugin();
				} catch (IOException e) {
					plugin.getLogger().warning("Stats report failed: " + e.getMessage());
				}
			}
		}, 0, PING_INTERVAL);
	}

	private void postPlugin() throws IOException {
		PluginDescriptionFile description = plugin.getDescription();
		String data = "plugin=" + URLEncoder.encode(description.getName(), "UTF-8")
				+ "&version=" + URLEncoder.encode(description.getVersion(), "UTF-8")
				+ "&server=" + URLEncoder.encode(Bukkit.getBukkitVersion(), "UTF-8")
				+ "&players=" + Bukkit.getOnlinePlayers().length;
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = connection.getOutputStream();
		try {
			out.write(data.getBytes("UTF-8"));
		} finally {
			out.close();
		}
		int code = connection.getResponseCode();
		connection.disconnect();
		if(code != 200) {
			throw new IOException("The stats service answered " + code);
		}
	}
}
