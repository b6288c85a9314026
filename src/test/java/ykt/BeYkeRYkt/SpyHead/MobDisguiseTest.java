/*
 * Checks mob disguises on version 1.5.2. A head of data 4, 2 or 0 shows its wearer to players in
 * the same world as a creeper, zombie or skeleton and records the kind in SpyHead.mob; taking it
 * off shows the player again. Before each test Alice gets every disguise permission and Bob only
 * the zombie one. Further tests check that a mob head replaces a player-name disguise, that
 * neither a second close nor the refresh brings the old name back, and that a head without its
 * permission sends nothing.
 */
package ykt.BeYkeRYkt.SpyHead;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.List;

import org.bukkit.entity.Player;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MobDisguiseTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private TestServer t;
	private Player alice;
	private Player bob;

	@Before
	public void start() throws Exception {
		t = new TestServer("1.5.2-R1.0", folder.getRoot());
		alice = t.server.join("Alice", "world", "spyhead.disguise.player", "spyhead.disguise.creeper", "spyhead.disguise.zombie", "spyhead.disguise.skeleton");
		bob = t.server.join("Bob", "world", "spyhead.disguise.zombie");
	}

	@Test
	public void eachMobHeadShowsTheWearerAsThatMobInTheSameWorldAndTakingItOffRestores() throws Exception {
		// Carol is in another world and must be sent nothing.
		Player carol = t.server.join("Carol", "nether");
		t.wear(alice, 4, null);
		assertEquals(asList("Creeper"), t.shown(bob));
		// Index 1 is the spawn packet that follows the destroy; its field a must be Alice's own
		// entity id.
		assertEquals(alice.getEntityId(), TestServer.field(t.sent(bob).get(1), "a"));
		assertEquals(asList("\u00A7a[SpyHead]\u00A7fYou disguised themselves as a mob Creeper"), t.messages(alice));
		// Each row holds the data value, the kind Bob is shown, and the name stored in
		// SpyHead.mob.
		for (Object[] head : new Object[][] { { 2, "Zombie", "ZOMBIE" }, { 0, "Skeleton", "SKELETON" } }) {
			t.server.received.clear();
			t.wear(alice, (Integer) head[0], null);
			List<Object> shown = t.shown(bob);
			// Only the last spawn is checked, so the test does not depend on how many spawns one
			// switch sends.
			assertEquals(head[1], shown.get(shown.size() - 1));
			assertEquals(head[2], SpyHead.mob.get("Alice"));
		}
		t.server.received.clear();
		t.takeOff(alice);
		assertEquals(asList("Alice"), t.shown(bob));
		assertEquals(asList("\u00A7a[SpyHead]\u00A7fYou undisguised !"), t.messages(alice));
		// Removal from usePlayers marks her as no longer disguised.
		assertFalse(SpyHead.usePlayers.contains("Alice"));
		assertEquals(emptyList(), t.sent(carol));
	}

	@Test
	public void eachHeadReplacesAPlayerDisguiseAndASecondCloseOrTheRefreshSendsNoOldName() throws Exception {
		// Past the tasks the joins scheduled: each tick(1200) below then holds one refresh.
		t.server.getScheduler().tick(20);
		// Each round first gives Alice a player disguise, then replaces it with a mob head.
		for (Object[] head : new Object[][] { { 4, "Creeper" }, { 2, "Zombie" }, { 0, "Skeleton" } }) {
			t.wear(alice, 3, "Notch");
			t.server.received.clear();
			t.wear(alice, (Integer) head[0], null);
			assertEquals(asList(head[1]), t.shown(bob));
			t.server.received.clear();
			// A second close with the same head sends nothing at all, not even the old name.
			t.close(alice);
			assertEquals(emptyList(), t.server.received);
			// tick(1200) spans exactly one refresh period, so one resend happens, and it must show
			// the mob rather than Notch.
			t.server.getScheduler().tick(1200);
			assertEquals(asList(head[1]), t.shown(bob));
		}
	}

	@Test
	public void aMobHeadWithoutItsPermissionMasksNothing() {
		// Bob has only the zombie permission, so a creeper head gives no packets and no record.
		t.wear(bob, 4, null);
		assertEquals(emptyList(), t.server.received);
		assertFalse(SpyHead.usePlayers.contains("Bob"));
	}
}
