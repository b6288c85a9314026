/*
 * Checks the entity-ignore option through mob targeting events. With it on, a creeper, zombie or
 * skeleton is stopped from targeting a player only while that player wears the head of the same
 * mob kind; with it off, even a matching head is targeted. The mobs are bare anonymous instances
 * of the Creeper, Zombie and Skeleton types, used only as event sources. cancelled fires one
 * EntityTargetEvent through the plugin manager and reports whether it ended cancelled.
 */
package ykt.BeYkeRYkt.SpyHead;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.entity.Creeper;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Skeleton;
import org.bukkit.entity.Zombie;
import org.bukkit.event.entity.EntityTargetEvent;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EntityIgnoreTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private final Entity creeper = new Creeper() {
	};
	private final Entity zombie = new Zombie() {
	};
	private final Entity skeleton = new Skeleton() {
	};

	@Test
	public void withEntityIgnoreAMobIgnoresOnlyAPlayerDisguisedAsItsOwnKind() throws Exception {
		File config = new File(folder.getRoot(), "SpyHead/config.yml");
		config.getParentFile().mkdirs();
		// The config turns entity-ignore on and sets nothing else.
		Files.write(config.toPath(), "entity-ignore: true\n".getBytes(StandardCharsets.UTF_8));
		TestServer t = new TestServer("1.7.2-R0.3", folder.getRoot());
		// Alice holds all three mob permissions, so each head below becomes a disguise.
		Player alice = t.server.join("Alice", "world", "spyhead.disguise.creeper", "spyhead.disguise.zombie", "spyhead.disguise.skeleton");
		// While Alice is undisguised, a creeper's targeting goes through.
		assertFalse(cancelled(t, creeper, alice));
		// Data 4 is the creeper head, 2 the zombie head and 0 the skeleton head, as SpyHeadAPITest
		// maps them.
		t.wear(alice, 4, null);
		assertTrue(cancelled(t, creeper, alice));
		// A mismatched kind still targets: the zombie is not fooled by a creeper head.
		assertFalse(cancelled(t, zombie, alice));
		t.wear(alice, 2, null);
		assertTrue(cancelled(t, zombie, alice));
		assertFalse(cancelled(t, skeleton, alice));
		t.wear(alice, 0, null);
		assertTrue(cancelled(t, skeleton, alice));
		// Switching heads moves the protection, so the creeper that was ignored earlier now
		// targets her again.
		assertFalse(cancelled(t, creeper, alice));
	}

	@Test
	public void withoutEntityIgnoreMobsTargetTheirOwnKind() throws Exception {
		// No config is written, and this test shows that in that case the creeper targets a player
		// wearing its own head.
		TestServer t = new TestServer("1.7.2-R0.3", folder.getRoot());
		Player alice = t.server.join("Alice", "world", "spyhead.disguise.creeper");
		t.wear(alice, 4, null);
		assertFalse(cancelled(t, creeper, alice));
	}

	/**
	 * A fresh event on each call keeps one outcome from carrying into the next; the result is
	 * whether any listener cancelled it.
	 */
	private static boolean cancelled(TestServer t, Entity mob, Player target) {
		EntityTargetEvent event = new EntityTargetEvent(mob, target);
		t.server.getPluginManager().callEvent(event);
		return event.isCancelled();
	}
}
