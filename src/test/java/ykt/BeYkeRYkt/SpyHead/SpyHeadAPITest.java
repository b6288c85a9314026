/*
 * Checks the SpyHeadAPI wrapper around one player. getCustomSkullType maps skull data to a mob
 * type, and setSpyMob shows the player as any living type on each supported version while
 * rejecting UNKNOWN. spyToAll and setDefaultName change the name that others see. The API is used
 * here on players with no permissions and nothing worn.
 */
package ykt.BeYkeRYkt.SpyHead;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.List;

import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SpyHeadAPITest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void getCustomSkullTypeMapsSkullDataToMobs() throws Exception {
		TestServer t = new TestServer("1.7.2-R0.3", folder.getRoot());
		SpyHeadAPI api = new SpyHeadAPI(t.server.join("Alice", "world"));
		// Data 0, 2 and 4 map to skeleton, zombie and creeper; 3, the player skull, gives UNKNOWN.
		assertEquals(EntityType.SKELETON, api.getCustomSkullType(0));
		assertEquals(EntityType.ZOMBIE, api.getCustomSkullType(2));
		assertEquals(EntityType.CREEPER, api.getCustomSkullType(4));
		assertEquals(EntityType.UNKNOWN, api.getCustomSkullType(3));
	}

	@Test
	public void setSpyMobShowsEachLivingTypeOnEachVersionAndRejectsAnyOther() throws Exception {
		// The expected names are one per type other than UNKNOWN, in the order EntityType.values()
		// yields them, as they appear in field b of each spawn packet.
		List<String> kinds = asList("Bat", "Blaze", "CaveSpider", "Chicken", "Cow", "Creeper", "EnderDragon", "Enderman",
				"Ghast", "GiantZombie", "IronGolem", "MagmaCube", "MushroomCow", "Ocelot", "Pig", "PigZombie", "Sheep",
				"Silverfish", "Skeleton", "Slime", "Snowman", "Spider", "Squid", "Villager", "Witch", "Wither", "Wolf", "Zombie");
		for (String version : asList("1.5.2-R1.0", "1.6.4-R2.0", "1.7.2-R0.3")) {
			TestServer t = new TestServer(version, folder.newFolder());
			Player alice = t.server.join("Alice", "world");
			Player bob = t.server.join("Bob", "world");
			SpyHeadAPI api = new SpyHeadAPI(alice);
			for (EntityType type : EntityType.values()) {
				if (type != EntityType.UNKNOWN) {
					api.setSpyMob(type);
				}
			}
			// The version is the assertion message, naming the version that failed.
			assertEquals(version, kinds, t.shown(bob));
			t.server.received.clear();
			try {
				// UNKNOWN must throw IllegalArgumentException before anything is sent; fail marks
				// the case where no exception is thrown.
				api.setSpyMob(EntityType.UNKNOWN);
				fail(version);
			} catch (IllegalArgumentException expected) {
			}
			assertEquals(emptyList(), t.server.received);
		}
	}

	@Test
	public void spyToAllAndSetDefaultNameChangeTheNameTheOthersSee() throws Exception {
		TestServer t = new TestServer("1.6.4-R2.0", folder.getRoot());
		Player alice = t.server.join("Alice", "world");
		Player bob = t.server.join("Bob", "world");
		SpyHeadAPI api = new SpyHeadAPI(alice);
		// Bob sees Notch and then Alice, while Alice is sent nothing, not even the message, effect
		// and sound that the skull path gives.
		api.spyToAll("Notch");
		api.setDefaultName();
		assertEquals(asList("Notch", "Alice"), t.shown(bob));
		assertEquals(emptyList(), t.sent(alice));
	}
}
