/*
 * Checks when disguises are resent: by the repeating refresh, on rejoining after a quit, and on
 * respawn, teleport and world change. The refresh works from the static state in SpyHead:
 * usePlayers for who is disguised, p2p for the shown name and mob for the mob kind. A test can
 * therefore fill that state by hand. Setup runs on version 1.5.2 with Alice and Bob in one world
 * and Carol in the nether.
 */
package ykt.BeYkeRYkt.SpyHead;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RefreshTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private TestServer t;
	private Player alice;
	private Player bob;
	private Player carol;

	@Before
	public void start() throws Exception {
		t = new TestServer("1.5.2-R1.0", folder.getRoot());
		alice = t.server.join("Alice", "world", "spyhead.disguise.player");
		bob = t.server.join("Bob", "world");
		carol = t.server.join("Carol", "nether");
		// Past the first refresh and the tasks the joins scheduled; the next refresh is at tick 1201.
		t.server.getScheduler().tick(20);
	}

	@Test
	public void theRefreshResendsTheNameThenTheMobDisguiseAndSkipsOfflinePlayers() throws Exception {
		// The state is set directly, without wearing anything, and Alice has both a name and a mob
		// kind.
		SpyHead.usePlayers.add("Alice");
		SpyHead.p2p.put("Alice", "Notch");
		SpyHead.mob.put("Alice", "CREEPER");
		// Ghost is recorded but never joined; the refresh must pass over it without sending
		// anything or failing.
		SpyHead.usePlayers.add("Ghost");
		SpyHead.p2p.put("Ghost", "Nobody");
		// The 20 setup ticks plus these 1181 reach the next refresh, which shows Bob the name
		// spawn first and then the creeper.
		t.server.getScheduler().tick(1181);
		assertEquals(asList("Notch", "Creeper"), t.shown(bob));
	}

	@Test
	public void joinRecordsTheDisguiseShownTwentyTicksLaterAndQuitClearsIt() throws Exception {
		t.wear(alice, 3, "Notch");
		// Quitting removes Alice from usePlayers, yet on rejoining she is told at once that she is
		// disguised as Notch.
		t.server.quit(alice);
		assertFalse(SpyHead.usePlayers.contains("Alice"));
		t.server.received.clear();
		Player again = t.server.join("Alice", "world", "spyhead.disguise.player");
		assertEquals(asList("\u00A7a[SpyHead]\u00A7fYou disguised themselves as a player Notch"), t.messages(again));
		// The spawn for Bob waits 20 ticks after the join: nothing by tick 19, Notch at tick 20.
		t.server.getScheduler().tick(19);
		assertEquals(emptyList(), t.shown(bob));
		t.server.getScheduler().tick(1);
		assertEquals("Notch", t.shown(bob).get(0));
	}

	@Test
	public void respawnAndTeleportResendAfterEightTicksAndAWorldChangeAtOnce() throws Exception {
		t.wear(alice, 3, "Notch");
		// Respawn and teleport each lead to a resend 8 ticks later: nothing after 7 ticks, Notch
		// after the 8th.
		for (PlayerEvent event : new PlayerEvent[] { new PlayerRespawnEvent(alice), new PlayerTeleportEvent(alice) }) {
			t.server.received.clear();
			t.server.getPluginManager().callEvent(event);
			t.server.getScheduler().tick(7);
			assertEquals(emptyList(), t.shown(bob));
			t.server.getScheduler().tick(1);
			assertEquals("Notch", t.shown(bob).get(0));
			t.server.getScheduler().tick(7);
		}
		t.server.received.clear();
		// The world is changed before the event fires, so the immediate resend reaches Carol in
		// the nether.
		alice.setWorld(t.server.getWorld("nether"));
		t.server.getPluginManager().callEvent(new PlayerChangedWorldEvent(alice));
		assertEquals(asList("Notch"), t.shown(carol));
	}
}
