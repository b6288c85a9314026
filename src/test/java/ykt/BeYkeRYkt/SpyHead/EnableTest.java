/*
 * Checks what enabling the plugin leaves behind: the log lines on enable and disable, a default
 * config.yml with its header, keys and messages, disguise permissions that default to false, and a
 * repeating refresh whose period is time-sec-update seconds times 20 ticks. The first test
 * captures standard output around enable and disable, then reads the written config back with
 * SnakeYAML. The second writes its own config first and shows that the file is kept byte for byte
 * and that its values drive both the chat message and the refresh period. Each test uses a fresh
 * temporary folder, so no config carries over between them.
 */
package ykt.BeYkeRYkt.SpyHead;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.permissions.PermissionDefault;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.yaml.snakeyaml.Yaml;

public class EnableTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void enableWritesConfigRegistersPermissionsSchedulesTheRefreshAndLogs() throws Exception {
		// Standard output is swapped for a buffer so the logged lines can be searched; the finally
		// restores it even if enabling throws, or later output would keep landing in the buffer.
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setOut(new PrintStream(log, true));
		TestServer t;
		try {
			t = new TestServer("1.7.2-R0.3", folder.getRoot());
			// Disabling inside the capture window produces the second log line checked below.
			t.server.getPluginManager().disablePlugin(t.plugin);
		} finally {
			System.setOut(out);
		}
		assertTrue(log.toString().contains("[SpyHead] Version 1.0 has been enabled by [SampleDev] ."));
		assertTrue(log.toString().contains("[SpyHead] Version 1.0 has been disabled."));

		// The config sits in a folder named SpyHead under the plugin folder passed to TestServer.
		String config = read(new File(folder.getRoot(), "SpyHead/config.yml"));
		assertTrue(config.startsWith("# SpyHead v1.0 Configuration\n# by SampleDev\n"));
		// Parsing the YAML checks typed values: 60 must load as an Integer and the two flags as
		// Booleans, not as strings.
		Map<String, Object> values = new Yaml().load(config);
		assertEquals(60, values.get("time-sec-update"));
		assertEquals(true, values.get("mcstats-enable"));
		assertEquals(false, values.get("entity-ignore"));
		Map<?, ?> messages = (Map<?, ?>) values.get("Messages");
		assertEquals("You disguised themselves as a player", messages.get("masked-player"));
		assertEquals("You disguised themselves as a mob", messages.get("masked-mob"));
		assertEquals("You undisguised !", messages.get("unmasked-player"));

		// Each mob kind and the player disguise has its own permission, and none is granted by
		// default.
		for (String kind : asList("player", "creeper", "zombie", "skeleton")) {
			assertEquals(PermissionDefault.FALSE, t.server.getPluginManager().getPermission("spyhead.disguise." + kind).getDefault());
		}

		// The refresh runs on the first tick, then every 60 * 20 ticks.
		Player alice = t.server.join("Alice", "world", "spyhead.disguise.player");
		Player bob = t.server.join("Bob", "world");
		// Skull data 3 with a display name is the player disguise; Bob in the same world is the
		// viewer.
		t.wear(alice, 3, "Notch");
		// Clearing after tick 20 leaves only what the repeating refresh sends.
		t.server.getScheduler().tick(20);
		t.server.received.clear();
		// Worked count: 20 + 1180 = 1200 ticks pass with nothing shown; one more tick reaches
		// 1201, the first tick plus 60 * 20, where the refresh resends Notch.
		t.server.getScheduler().tick(1180);
		assertEquals(emptyList(), t.shown(bob));
		t.server.getScheduler().tick(1);
		assertEquals(asList("Notch"), t.shown(bob));
	}

	@Test
	public void anExistingConfigIsNotOverwrittenAndIsReadAsItIs() throws Exception {
		// The config holds only two settings: time-sec-update 1 and a custom masked-player
		// message.
		File config = new File(folder.getRoot(), "SpyHead/config.yml");
		config.getParentFile().mkdirs();
		String text = "time-sec-update: 1\nMessages:\n  masked-player: Now you are\n";
		Files.write(config.toPath(), text.getBytes(StandardCharsets.UTF_8));
		TestServer t = new TestServer("1.7.2-R0.3", folder.getRoot());
		// Equality with the written text shows the plugin neither rewrote the file nor added the
		// header or missing keys.
		assertEquals(text, read(config));

		Player alice = t.server.join("Alice", "world", "spyhead.disguise.player");
		Player bob = t.server.join("Bob", "world");
		t.wear(alice, 3, "Notch");
		// The message is the prefix, the configured text and the disguise name, joined by one
		// space.
		assertEquals(asList("\u00A7a[SpyHead]\u00A7fNow you are Notch"), t.messages(alice));
		t.server.getScheduler().tick(20);
		t.server.received.clear();
		// With time-sec-update 1 the period is 1 * 20 = 20 ticks: after tick 20 the next refresh
		// lands on tick 21, then 19 ticks show nothing and the 20th resends.
		t.server.getScheduler().tick(1);
		assertEquals(asList("Notch"), t.shown(bob));
		t.server.received.clear();
		t.server.getScheduler().tick(19);
		assertEquals(emptyList(), t.shown(bob));
		t.server.getScheduler().tick(1);
		assertEquals(asList("Notch"), t.shown(bob));
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}
}
