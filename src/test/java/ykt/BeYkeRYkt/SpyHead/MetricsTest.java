/*
 * Runs a local stats service and points the spyhead.stats.url property at it. It then checks that
 * a server with the default config posts one form-encoded report on the first tick, and that a
 * second server whose config sets mcstats-enable false posts none. The finally clears the property
 * and stops the service, so later tests find no address.
 */
package ykt.BeYkeRYkt.SpyHead;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.StatsService;

public class MetricsTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void statsAreReportedToTheStatsServiceOnlyWhileMcstatsIsEnabled() throws Exception {
		StatsService stats = new StatsService();
		System.setProperty("spyhead.stats.url", stats.url());
		try {
			TestServer t = new TestServer("1.6.4-R2.0", folder.newFolder());
			t.server.join("Alice", "world");
			t.server.getScheduler().tick(1);
			// The report carries the plugin name and version, the version string the server was
			// built with, and the one joined player.
			assertEquals(asList("plugin=SpyHead&version=1.0&server=1.6.4-R2.0&players=1"), stats.reports);

			File off = folder.newFolder();
			new File(off, "SpyHead").mkdirs();
			Files.write(new File(off, "SpyHead/config.yml").toPath(), "mcstats-enable: false\n".getBytes(StandardCharsets.UTF_8));
			// Ticking this second server would send a report if one were scheduled; the count
			// staying at one shows that none was.
			new TestServer("1.6.4-R2.0", off).server.getScheduler().tick(1);
			assertEquals(1, stats.reports.size());
		} finally {
			System.clearProperty("spyhead.stats.url");
			stats.stop();
		}
	}
}
