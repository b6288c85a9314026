/*
 * Checks that each server version is sent packets of its own classes: 1.5.2 and 1.6.4 share one
 * set of names, 1.7.2 uses another, and 1.7.10 gets none. For each version, check disguises Alice
 * first as a player and then as a creeper, and lists the class names of the packets Bob receives.
 * Each disguise must send a destroy, a spawn of the right kind and four equipment packets.
 */
package ykt.BeYkeRYkt.SpyHead;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class VersionTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void eachVersionSendsItsOwnPacketsAndAnotherVersionNone() throws Exception {
		// Order in each array: destroy, named spawn, equipment, mob spawn; the expected lists
		// below index into it.
		String[] v1_5 = { "Packet29DestroyEntity", "Packet20NamedEntitySpawn", "Packet5EntityEquipment", "Packet24MobSpawn" };
		String[] v1_7 = { "PacketPlayOutEntityDestroy", "PacketPlayOutNamedEntitySpawn", "PacketPlayOutEntityEquipment",
				"PacketPlayOutSpawnEntityLiving" };
		check("1.5.2-R1.0", v1_5);
		check("1.6.4-R2.0", v1_5);
		check("1.7.2-R0.3", v1_7);
		// null means no packets at all for this version.
		check("1.7.10-R0.1", null);
	}

	private void check(String version, String[] packets) throws Exception {
		TestServer t = new TestServer(version, folder.newFolder());
		Player alice = t.server.join("Alice", "world", "spyhead.disguise.player", "spyhead.disguise.creeper");
		Player bob = t.server.join("Bob", "world");
		t.wear(alice, 3, "Notch");
		List<String> named = packetNames(t, bob);
		// Taking the skull off sends undisguise packets, which are cleared so the mob list holds
		// only the mob disguise's own packets.
		t.takeOff(alice);
		t.server.received.clear();
		t.wear(alice, 4, null);
		List<String> mob = packetNames(t, bob);
		if (packets == null) {
			assertEquals(emptyList(), named);
			assertEquals(emptyList(), mob);
		} else {
			// Six packets: destroy, spawn, then four equipment packets.
			assertEquals(asList(packets[0], packets[1], packets[2], packets[2], packets[2], packets[2]), named);
			assertEquals(asList(packets[0], packets[3], packets[2], packets[2], packets[2], packets[2]), mob);
			// The last equipment packet shows the worn skull as the helmet, slot 4.
			Object helmet = t.sent(bob).get(5);
			// Field c, the item, is compared through String.valueOf rather than by its type.
			assertEquals(4, TestServer.field(helmet, "b"));
			assertEquals("397:4", String.valueOf(TestServer.field(helmet, "c")));
		}
	}

	/**
	 * Only simple class names are kept, so the checks match whichever package a version's packets
	 * come from.
	 */
	private static List<String> packetNames(TestServer t, Player player) {
		List<String> names = new ArrayList<>();
		for (Object packet : t.sent(player)) {
			names.add(packet.getClass().getSimpleName());
		}
		return names;
	}
}
