/*
 * Changes how one player appears to the other online players in its world by sending them raw
 * server packets. Each change first sends a destroy packet for the player's entity id, then a
 * spawn packet that reuses that id: under another name (spyToAll), under the real name
 * (setDefaultName), or as a mob (setSpyMob). After each spawn, updateArmor sends the four armour
 * slots, because the player spawn packets built here set only the held item. Position and facing
 * are read once per call, when the packets are built.
 */
package ykt.BeYkeRYkt.SpyHead.API.v1_6;

import net.minecraft.server.v1_6_R3.EntityBat;
import net.minecraft.server.v1_6_R3.EntityBlaze;
import net.minecraft.server.v1_6_R3.EntityCaveSpider;
import net.minecraft.server.v1_6_R3.EntityChicken;
import net.minecraft.server.v1_6_R3.EntityCow;
import net.minecraft.server.v1_6_R3.EntityCreeper;
import net.minecraft.server.v1_6_R3.EntityEnderDragon;
import net.minecraft.server.v1_6_R3.EntityEnderman;
import net.minecraft.server.v1_6_R3.EntityGhast;
import net.minecraft.server.v1_6_R3.EntityGiantZombie;
import net.minecraft.server.v1_6_R3.EntityIronGolem;
import net.minecraft.server.v1_6_R3.EntityLiving;
import net.minecraft.server.v1_6_R3.EntityMagmaCube;
import net.minecraft.server.v1_6_R3.EntityMushroomCow;
import net.minecraft.server.v1_6_R3.EntityOcelot;
import net.minecraft.server.v1_6_R3.EntityPig;
import net.minecraft.server.v1_6_R3.EntityPigZombie;
import net.minecraft.server.v1_6_R3.EntityPlayer;
import net.minecraft.server.v1_6_R3.EntitySheep;
import net.minecraft.server.v1_6_R3.EntitySilverfish;
import net.minecraft.server.v1_6_R3.EntitySkeleton;
import net.minecraft.server.v1_6_R3.EntitySlime;
import net.minecraft.server.v1_6_R3.EntitySnowman;
import net.minecraft.server.v1_6_R3.EntitySpider;
import net.minecraft.server.v1_6_R3.EntitySquid;
import net.minecraft.server.v1_6_R3.EntityVillager;
import net.minecraft.server.v1_6_R3.EntityWitch;
import net.minecraft.server.v1_6_R3.EntityWither;
import net.minecraft.server.v1_6_R3.EntityWolf;
import net.minecraft.server.v1_6_R3.EntityZombie;
import net.minecraft.server.v1_6_R3.MathHelper;
import net.minecraft.server.v1_6_R3.Packet20NamedEntitySpawn;
import net.minecraft.server.v1_6_R3.Packet24MobSpawn;
import net.minecraft.server.v1_6_R3.Packet29DestroyEntity;
import net.minecraft.server.v1_6_R3.Packet5EntityEquipment;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_6_R3.entity.CraftPlayer;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Each instance acts on the one player given to its constructor; every packet it builds describes
 * that player's entity.
 */
public class SpyHeadAPI_1_6
{
	/**
	 * The player being disguised; every destroy, spawn and equipment packet uses its entity id.
	 */
	private Player player;
	private Plugin plugin;

	public SpyHeadAPI_1_6(Player player) {
		this.player = player;
		this.plugin = Bukkit.getServer().getPluginManager().getPlugin("SpyHead");
	}

	// Removes player for others in the same world and respawns it for them under the given name
	public void spyToAll(String name) {
		// Names of 15 or more characters are cut to their first 13, so a 16-character name becomes
		// 13 characters while a 14-character name is kept whole.
		if (name.length() >= 15) {
			name = name.substring(0, 13);
		}
		// Built once and shared by all viewers, so every viewer sees the position the player had
		// at this call.
		Packet20NamedEntitySpawn packet20 = packetMaker(player, name);
		int[] destroy = { player.getEntityId() };
		// The destroy is sent before the spawn to each viewer, so the spawn that follows reuses an
		// id that viewer's client has just dropped.
		Packet29DestroyEntity p29 = new Packet29DestroyEntity(destroy);
		for (Player p1 : Bukkit.getServer().getOnlinePlayers()) {
			if ((player.getWorld().equals(p1.getWorld())) && (p1 != player)) {
				((CraftPlayer) p1).getHandle().playerConnection.sendPacket(p29);
				((CraftPlayer) p1).getHandle().playerConnection.sendPacket(packet20);
				// Armour is sent only after the spawn, so it applies to the newly spawned entity.
				updateArmor(p1);
			}
		}
	}

	// Makes Packet20NamedEntitySpawn for specified player
	private Packet20NamedEntitySpawn packetMaker(Player p, String name) {
		Packet20NamedEntitySpawn packet = new Packet20NamedEntitySpawn(
				((CraftPlayer) p).getHandle());
		// Coordinates are fixed-point at 32 units per block and floored, e.g. x = 10.5 gives 336
		// and x = -0.1 gives floor(-3.2) = -4.
		packet.a = p.getEntityId();
		packet.b = name;
		packet.c = MathHelper.floor(p.getLocation().getX() * 32D);
		packet.d = MathHelper.floor(p.getLocation().getY() * 32D);
		packet.e = MathHelper.floor(p.getLocation().getZ() * 32D);
		// Angles map 360 degrees onto 256 steps, e.g. yaw 90 gives 64 and yaw 270 gives 192, which
		// the byte cast stores as -64.
		packet.f = (byte) ((int) ((p.getLocation().getYaw()) * 256F / 360F));
		packet.g = (byte) ((int) ((p.getLocation().getPitch()) * 256F / 360F));
		// Only the held item's type id is set here, with no armour, which is why callers follow up
		// with updateArmor.
		packet.h = p.getItemInHand().getType().getId();
		return packet;
	}

	// Sends player's armor to specified player
	private void updateArmor(Player changefor) {
		// Equipment slots 1 to 4 are filled from armor array entries 0 to 3.
		Packet5EntityEquipment armor1 = new Packet5EntityEquipment(
				player.getEntityId(), 1, ((CraftPlayer) player).getHandle().inventory
						.getArmorContents()[0]);
		Packet5EntityEquipment armor2 = new Packet5EntityEquipment(
				player.getEntityId(), 2, ((CraftPlayer) player).getHandle().inventory
						.getArmorContents()[1]);
		Packet5EntityEquipment armor3 = new Packet5EntityEquipment(
				player.getEntityId(), 3, ((CraftPlayer) player).getHandle().inventory
						.getArmorContents()[2]);
		Packet5EntityEquipment armor4 = new Packet5EntityEquipment(
				player.getEntityId(), 4, ((CraftPlayer) player).getHandle().inventory
						.getArmorContents()[3]);
		// All four packets are built even when the viewer is the player itself; in that case none
		// are sent.
		if (changefor != player) {
			((CraftPlayer) changefor).getHandle().playerConnection.sendPacket(armor1);
			((CraftPlayer) changefor).getHandle().playerConnection.sendPacket(armor2);
			((CraftPlayer) changefor).getHandle().playerConnection.sendPacket(armor3);
			((CraftPlayer) changefor).getHandle().playerConnection.sendPacket(armor4);
		}
	}

	// Respawns player
	public void setDefaultName() {
		// Like spyToAll, this covers online players in the same world; for the player itself both
		// calls send nothing.
		for (Player players : Bukkit.getOnlinePlayers()) {
			// Players in other worlds get neither the respawn nor the armour.
			if (!player.getWorld().equals(players.getWorld())) {
				continue;
			}
			// The respawn comes before the armour, so the equipment packets land on the re-created
			// entity.
			setDefaultName(players);
			updateArmor(players);
		}
	}

	// Respawns player for specified player
	private void setDefaultName(Player changedfor) {
		// The real name comes from the player itself, so this undoes any name that spyToAll sent.
		String orig = player.getName();
		CraftPlayer cP = (CraftPlayer) player;
		EntityPlayer eP = cP.getHandle();
		// The player is never sent its own destroy packet.
		if (changedfor != player) {
			CraftPlayer cO = (CraftPlayer) changedfor;

			Packet29DestroyEntity packet29 = new Packet29DestroyEntity(new int[] { eP.id });
			// Fields are filled the same way as in packetMaker, except that b holds the real name,
			// so coordinates and angles follow the same 32-per-block and 256-step scaling.
			Packet20NamedEntitySpawn packet20 = new Packet20NamedEntitySpawn(eP);
			packet20.a = player.getEntityId();
			packet20.b = orig;
			packet20.c = MathHelper.floor(player.getLocation().getX() * 32D);
			packet20.d = MathHelper.floor(player.getLocation().getY() * 32D);
			packet20.e = MathHelper.floor(player.getLocation().getZ() * 32D);
			packet20.f = (byte) ((int) ((player.getLocation().getYaw()) * 256F / 360F));
			packet20.g = (byte) ((int) ((player.getLocation().getPitch()) * 256F / 360F));
			packet20.h = player.getItemInHand().getType().getId();

			cO.getHandle().playerConnection.sendPacket(packet29);
			cO.getHandle().playerConnection.sendPacket(packet20);
		}
	}

	// Respawns player as the given mob for all other players
	public void setSpyMob(EntityType mob) {
		// The checks are independent ifs on distinct constants, so at most one assigns o. Any
		// other type, such as PLAYER or a non-living type, leaves o null.
		EntityLiving o = null;
		if(mob.equals(EntityType.BAT)) {
			o = new EntityBat(((CraftPlayer) player).getHandle().world);
		}
		if(mob.equals(EntityType.BLAZE)) {
			o = new EntityBlaze(((CraftPlayer) player).getHandle().world);
		}
		if(mob.equals(EntityType.CAVE_SPIDER)) {
			o = new EntityCaveSpider(((CraftPlayer) player).getHandle().world);
		}
		if(mob.equals(EntityType.CHICKEN)) {
			o = new EntityChicken(((CraftPlayer) player).getHandle().world);
		}
		if(mob.equals(EntityType.COW)) {
			o = new EntityCow(((CraftPlayer) player).getHandle().world);
		}
		if(mob.equals(EntityType.CREEPER)) {
			o = new EntityCreeper(((CraftPlayer) player).getHandle().world);
		}
		if(mob.equals(EntityType.ENDER_DRAGON)) {
			o = new EntityEnderDragon(((CraftPlayer) player).getHandle().world);
		}
		if(mob.equals(EntityType.ENDERMAN)) {
			o = new EntityEnderman(((CraftPlayer) player).getHandle().world);
		}
		if(mob.equals(EntityType.GHAST)) {
			o = new EntityGhast(((CraftPlayer) player).getHandle().world);
		}
		if(mob.equals(EntityType.GIANT)) {
			o = new EntityGiantZombie(((CraftPlayer) player).getHandle().world);
		}
		if(mob.equals(EntityType.IRON_GOLEM)) {
			o = new EntityIronGolem(((CraftPlayer) player).getHandle().world);
		}
		if(mob.equals(EntityType.MAGMA_CUBE)) {
			o = new EntityMagmaCube(((CraftPlayer) player).getHandle().world);
		}
		if(mob.equals(EntityType.MUSHROOM_COW)) {
			o = new EntityMushroomCow(((CraftPlayer) player).getHandle().world);
		}
		if(mob.equals(EntityType.OCELOT)) {
			o = new EntityOcelot(((CraftPlayer) player).getHandle().world);
		}
		if(mob.equals(EntityType.PIG)) {
			o = new EntityPig(((CraftPlayer) player).getHandle().world);
		}
		if(mob.equals(EntityType.PIG_ZOMBIE)) {
			o = new EntityPigZombie(((CraftPlayer) player).getHandle().world);
		}
		if(mob.equals(EntityType.SHEEP)) {
			o = new EntitySheep(((CraftPlayer) player).getHandle().world);
		}
		if(mob.equals(EntityType.SILVERFISH)) {
			o = new EntitySilverfish(((CraftPlayer) player).getHandle().world);
		}
		if(mob.equals(EntityType.SKELETON)) {
			o = new EntitySkeleton(((CraftPlayer) player).getHandle().world);
		}
		if(mob.equals(EntityType.SLIME)) {
			o = new EntitySlime(((CraftPlayer) player).getHandle().world);
		}
		if(mob.equals(EntityType.SNOWMAN)) {
			o = new EntitySnowman(((CraftPlayer) player).getHandle().world);
		}
		if(mob.equals(EntityType.SPIDER)) {
			o = new EntitySpider(((CraftPlayer) player).getHandle().world);
		}
		if(mob.equals(EntityType.SQUID)) {
			o = new EntitySquid(((CraftPlayer) player).getHandle().world);
		}
		if(mob.equals(EntityType.VILLAGER)) {
			o = new EntityVillager(((CraftPlayer) player).getHandle().world);
		}
		if(mob.equals(EntityType.WITCH)) {
			o = new EntityWitch(((CraftPlayer) player).getHandle().world);
		}
		if(mob.equals(EntityType.WITHER)) {
			o = new EntityWither(((CraftPlayer) player).getHandle().world);
		}
		if(mob.equals(EntityType.WOLF)) {
			o = new EntityWolf(((CraftPlayer) player).getHandle().world);
		}
		if(mob.equals(EntityType.ZOMBIE)) {
			o = new EntityZombie(((CraftPlayer) player).getHandle().world);
		}
		// A type that matched none of the branches stops here, before any packet is sent.
		if (o == null) {
			throw new IllegalArgumentException(
					"Mob must be living entity other than a player. Provided: " + mob.toString());
		}
		// The mob gets the player's position and entity id before any packet is built from it.
		o.locX = player.getLocation().getX();
		o.locY = player.getLocation().getY();
		o.locZ = player.getLocation().getZ();
		// The mob takes the player's entity id, so the destroy and spawn below address the same
		// entity that viewers already track for the player.
		o.id = ((CraftPlayer) player).getHandle().id;
		// Every online player in the same world except the disguised one receives the mob.
		for (Player a : Bukkit.getOnlinePlayers()) {
			if (!a.equals(player) && player.getWorld().equals(a.getWorld())) {
				// A new packet is built for each viewer, and the location is read again on every
				// pass of the loop.
				Packet24MobSpawn packet24 = new Packet24MobSpawn(o);
				packet24.a = player.getEntityId();
				Location loc = player.getLocation();
				packet24.c = MathHelper.floor(loc.getX() * 32D);
				packet24.d = MathHelper.floor(loc.getY() * 32D);
				packet24.e = MathHelper.floor(loc.getZ() * 32D);
				// Yaw is cut to whole degrees before scaling while pitch is not, e.g. yaw 90.9
				// becomes 90 and then 64.
				packet24.f = (byte) ((int) ((int) (loc.getYaw()) * 256F / 360F));
				packet24.g = (byte) ((int) ((loc.getPitch()) * 256F / 360F));
				((CraftPlayer) a).getHandle().playerConnection.sendPacket(new Packet29DestroyEntity(new int[] { ((CraftPlayer) player).getHandle().id }));
				((CraftPlayer) a).getHandle().playerConnection.sendPacket(packet24);
				// The player's armour slots are sent against the mob's entity id, just as after a
				// player spawn.
				updateArmor(a);
			}
		}
	}
}
