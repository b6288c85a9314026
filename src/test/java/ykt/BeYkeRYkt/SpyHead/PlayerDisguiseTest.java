/*
 * Checks player-name disguises on version 1.6.4. A skull of data 3 with a display name shows the
 * wearer to same-world players under that name and sends the wearer only a message, an effect and
 * a sound; taking it off shows the real name again. The tests also cover renaming while the skull
 * is worn, the refresh keeping the latest name, the permission check, an unnamed skull and the
 * name length cut. Alice holds the player permission and Bob none, so Bob serves both as viewer
 * and as the refused player.
 */
package ykt.BeYkeRYkt.SpyHead;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.bukkit.Effect;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PlayerDisguiseTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private TestServer t;
	private Player alice;
	private Player bob;

	@Before
	public void start() throws Exception {
		t = new TestServer("1.6.4-R2.0", folder.getRoot());
		alice = t.server.join("Alice", "world", "spyhead.disguise.player");
		bob = t.server.join("Bob", "world");
	}

	@Test
	public void aNamedSkullShowsTheWearerUnderThatNameInTheSameWorldUntilTakenOff() throws Exception {
		Player carol = t.server.join("Carol", "nether");
		t.wear(alice, 3, "Notch");
		assertEquals(asList("Notch"), t.shown(bob));
		// Index 1 is the spawn packet after the destroy; its field a must be Alice's entity id.
		assertEquals(alice.getEntityId(), TestServer.field(t.sent(bob).get(1), "a"));
		assertEquals(emptyList(), t.sent(carol));
		// The wearer is sent no packet of its own disguise.
		assertEquals(asList("\u00A7a[SpyHead]\u00A7fYou disguised themselves as a player Notch", Effect.ENDER_SIGNAL,
				Sound.ENDERDRAGON_WINGS), t.sent(alice));

		// Clearing first leaves only the undisguise packets to check.
		t.server.received.clear();
		t.takeOff(alice);
		assertEquals(asList("Alice"), t.shown(bob));
		assertEquals(emptyList(), t.sent(carol));
		assertEquals(asList("\u00A7a[SpyHead]\u00A7fYou undisguised !"), t.messages(alice));
		assertFalse(SpyHead.usePlayers.contains("Alice"));
	}

	@Test
	public void aNewNameRedisguisesAndTheRefreshKeepsIt() throws Exception {
		t.wear(alice, 3, "Notch");
		// A new name over the old one sends a fresh spawn, so Bob sees both names in order.
		t.wear(alice, 3, "Herobrine");
		assertEquals(asList("Notch", "Herobrine"), t.shown(bob));
		t.server.received.clear();
		// A further close with the same skull sends Bob nothing; the first refresh, on the next
		// tick, resends the newer name.
		t.close(alice);
		assertEquals(emptyList(), t.sent(bob));
		t.server.getScheduler().tick(1);
		assertEquals(asList("Herobrine"), t.shown(bob));
	}

	@Test
	public void withoutThePermissionNothingMasks() {
		// Bob lacks spyhead.disguise.player, so nothing is sent to anyone and he is not recorded.
		t.wear(bob, 3, "Notch");
		assertEquals(emptyList(), t.server.received);
		assertFalse(SpyHead.usePlayers.contains("Bob"));
	}

	@Test
	public void aSkullWithoutDisplayNameIsNoDisguise() throws Exception {
		// An unnamed skull on an undisguised player sends nothing; on a disguised player it
		// undisguises, shown by Alice's own name being spawned again.
		t.wear(alice, 3, null);
		assertEquals(emptyList(), t.server.received);
		t.wear(alice, 3, "Notch");
		t.wear(alice, 3, null);
		assertEquals(asList("Notch", "Alice"), t.shown(bob));
		assertFalse(SpyHead.usePlayers.contains("Alice"));
	}

	@Test
	public void aNameOf15OrMoreCharactersIsCutTo13AndOf14IsNot() throws Exception {
		// The 15 characters ABCDEFGHIJKLMNO are cut to the first 13, ABCDEFGHIJKLM, while the 14
		// characters ABCDEFGHIJKLMN pass unchanged.
		t.wear(alice, 3, "ABCDEFGHIJKLMNO");
		t.wear(alice, 3, "ABCDEFGHIJKLMN");
		assertEquals(asList("ABCDEFGHIJKLM", "ABCDEFGHIJKLMN"), t.shown(bob));
	}
}
