/*
 * Makes one player look, to the other players in the same world, like a player with another name
 * or like a mob, and can put the real name back. Each public method builds a spawn packet carrying
 * the player's own entity id. It sends each viewer a destroy packet for that id, then the spawn
 * packet, then four armor packets through updateArmor. The player's own client is skipped in every
 * path. Nothing is stored between calls: location, held item and armor are read at call time and
 * only viewers online then are reached, so a later viewer sees the disguise only after another
 * call.
 */
package ykt.BeYkeRYkt.SpyHead.API.v1_5_2;

import net.minecraft.server.v1_5_R3.EntityBat;
import net.minecraft.server.v1_5_R3.EntityBlaze;
import net.minecraft.server.v1_5_R3.EntityCaveSpider;
import net.minecraft.server.v1_5_R3.EntityChicken;
import net.minecraft.server.v1_5_R3.EntityCow;
import net.minecraft.server.v1_5_R3.EntityCreeper;
import net.minecraft.server.v1_5_R3.EntityEnderDragon;
import net.minecraft.server.v1_5_R3.EntityEnderman;
import net.minecraft.server.v1_5_R3.EntityGhast;
import net.minecraft.server.v1_5_R3.EntityGiantZombie;
import net.minecraft.server.v1_5_R3.EntityIronGolem;
import net.minecraft.server.v1_5_R3.EntityLiving;
import net.minecraft.server.v1_5_R3.EntityMagmaCube;
import net.minecraft.server.v1_5_R3.EntityMushroomCow;
import net.minecraft.server.v1_5_R3.EntityOcelot;
import net.minecraft.server.v1_5_R3.EntityPig;
import net.minecraft.server.v1_5_R3.EntityPigZombie;
import net.minecraft.server.v1_5_R3.EntityPlayer;
import net.minecraft.server.v1_5_R3.EntitySheep;
import net.minecraft.server.v1_5_R3.EntitySilverfish;
import net.minecraft.server.v1_5_R3.EntitySkeleton;
import net.minecraft.server.v1_5_R3.EntitySlime;
import net.minecraft.server.v1_5_R3.EntitySnowman;
import net.minecraft.server.v1_5_R3.EntitySpider;
import net.minecraft.server.v1_5_R3.EntitySquid;
import net.minecraft.server.v1_5_R3.EntityVillager;
import net.minecraft.server.v1_5_R3.EntityWitch;
import net.minecraft.server.v1_5_R3.EntityWither;
import net.minecraft.server.v1_5_R3.EntityWolf;
import net.minecraft.server.v1_5_R3.EntityZombie;
import net.minecraft.server.v1_5_R3.MathHelper;
import net.minecraft.server.v1_5_R3.Packet20NamedEntitySpawn;
import net.minecraft.server.v1_5_R3.Packet24MobSpawn;
import net.minecraft.server.v1_5_R3.Packet29DestroyEntity;
import net.minecraft.server.v1_5_R3.Packet5EntityEquipment;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_5_R3.entity.CraftPlayer;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class SpyHeadAPI_1_5_2 {
	/**
	 * The player being disguised; set once by the constructor and read by every method as the
	 * source of entity id, world, location, held item and armor.
	 */
	private Player player = null;
	private Plugin plugin = null;
	public SpyHeadAPI_1_5_2(Player player) {
		this.player = player;
		plugin=Bukkit.getServer().getPluginManager().getPlugin("SpyHead");
	}

	@SuppressWarnings("rawtypes")
	public void spyToAll(String name) {
		// Names of 15 or more characters are cut to their first 13, while a 14-character name
		// passes unchanged. A null name throws NullPointerException here before any packet is
		// sent.
		if(name.length() >= 15) {
			name = name.substring(0, 13);
		}
		// One spawn packet is built and shared by every viewer, since its content depends only on
		// the disguised player.
		Packet20NamedEntitySpawn spawnPacket = packetMaker(player, name);
		// The destroy goes first so the viewer drops the entity it already has under this id
		// before a new one arrives with the same id.
		Packet29DestroyEntity destroyPacket = new Packet29DestroyEntity(player.getEntityId());
		for(Player onlinePlayer: Bukkit.getServer().getOnlinePlayers()) {
			// Viewers in another world are skipped, and the reference comparison keeps the
			// disguised player from receiving their own disguise.
			if(player.getWorld().equals(onlinePlayer.getWorld()) && !(onlinePlayer == player)) {
				((CraftPlayer)onlinePlayer).getHandle().playerConnection.sendPacket(destroyPacket);
				((CraftPlayer)onlinePlayer).getHandle().playerConnection.sendPacket(spawnPacket);
				// The spawn packet carries only the held item, so armor has to follow in separate
				// equipment packets.
				updateArmor(onlinePlayer);
			}
		}
	}
	@SuppressWarnings("rawtypes")
	private Packet20NamedEntitySpawn packetMaker(Player p, String name) {
		// The constructor fills the packet from the player's handle; each field below is then
		// overwritten, with the given name written to b.
		Packet20NamedEntitySpawn packet = new Packet20NamedEntitySpawn(((CraftPlayer)p).getHandle());
		packet.a = p.getEntityId();
		packet.b = name;
		// Positions are sent as fixed point, 32 units per block, rounded down: x = 10.5 gives 336
		// and x = -0.1 gives floor(-3.2) = -4.
		packet.c = MathHelper.floor(p.getLocation().getX()*32.0D);
		packet.d = MathHelper.floor(p.getLocation().getY()*32.0D);
		packet.e = MathHelper.floor(p.getLocation().getZ()*32.0D);
		// Angles become 256 steps per full turn, narrowed to a byte: yaw 90 gives 64, and yaw 270
		// gives 192, which the byte cast stores as -64.
		packet.f = (byte)(int)(p.getLocation().getYaw() * 256.0F / 360.0F);
		packet.g = (byte)(int)(p.getLocation().getPitch() * 256.0F / 360.0F);
		packet.h = p.getItemInHand().getType().getId();
		return packet;
	}
	/**
	 * Sends the player's armor contents 0–3 as equipment slots 1–4 so the respawned model shows
	 * armor. Nothing is sent when the viewer is the player.
	 */
	private void updateArmor(Player changefor) {
		// Each packet is addressed by the player's entity id, so it targets whichever model the
		// viewer last received under that id, either the renamed player or the mob from setSpyMob.
		Packet5EntityEquipment armor1 = new Packet5EntityEquipment(player.getEntityId(), 1, ((CraftPlayer)player).getHandle().inventory.getArmorContents()[0]);
		Packet5EntityEquipment armor2 = new Packet5EntityEquipment(player.getEntityId(), 2, ((CraftPlayer)player).getHandle().inventory.getArmorContents()[1]);
		Packet5EntityEquipment armor3 = new Packet5EntityEquipment(player.getEntityId(), 3, ((CraftPlayer)player).getHandle().inventory.getArmorContents()[2]);
		Packet5EntityEquipment armor4 = new Packet5EntityEquipment(player.getEntityId(), 4, ((CraftPlayer)player).getHandle().inventory.getArmorContents()[3]);
		if(changefor != player) {
			((CraftPlayer)changefor).getHandle().playerConnection.sendPacket(armor1);
			((CraftPlayer)changefor).getHandle().playerConnection.sendPacket(armor2);
			((CraftPlayer)changefor).getHandle().playerConnection.sendPacket(armor3);
			((CraftPlayer)changefor).getHandle().playerConnection.sendPacket(armor4);
		}
	}
	/**
	 * Reverts the name for every online viewer in the player's own world.
	 */
	public void setDefaultName() {
		// The player is in their own world, so this loop reaches them too; both calls below skip
		// them.
		for(Player players: Bukkit.getOnlinePlayers()) {
			if(!player.getWorld().equals(players.getWorld())) continue;
			setDefaultName(players);
			updateArmor(players);
		}
	}
	@SuppressWarnings("rawtypes")
	private void setDefaultName(Player changedfor) {
		// This is the player's real name rather than a stored disguise name, and no truncation is
		// applied to it.
		String orig = player.getName();
		CraftPlayer p = (CraftPlayer) player;
		EntityPlayer entityPlayer = p.getHandle();
		if(changedfor != player) {
			CraftPlayer pa = (CraftPlayer) changedfor;
			// Same destroy-then-spawn order and same encoding as packetMaker, differing only in
			// the name written to b.
			Packet29DestroyEntity destroyPacket = new Packet29DestroyEntity(entityPlayer.id);
			Packet20NamedEntitySpawn spawnPacket = new Packet20NamedEntitySpawn(entityPlayer);
			spawnPacket.a = player.getEntityId();
			spawnPacket.b = orig;
			spawnPacket.c = MathHelper.floor(player.getLocation().getX()*32.0D);
			spawnPacket.d = MathHelper.floor(player.getLocation().getY()*32.0D);
			spawnPacket.e = MathHelper.floor(player.getLocation().getZ()*32.0D);
			spawnPacket.f = (byte)(int)(player.getLocation().getYaw() * 256.0F / 360.0F);
			spawnPacket.g = (byte)(int)(player.getLocation().getPitch() * 256.0F / 360.0F);
			spawnPacket.h = player.getItemInHand().getType().getId();
			pa.getHandle().playerConnection.sendPacket(destroyPacket);
			pa.getHandle().playerConnection.sendPacket(spawnPacket);
		}
		
	}
	
	/**
	 * Picks the server entity class for mob through a chain of separate checks; at most one
	 * matches, since each compares against a different constant. Each new entity is created in the
	 * player's world.
	 */
	public void setSpyMob(EntityType mob) {
		Object entity=null;
	    if(mob.equals(org.bukkit.entity.EntityType.BAT)) entity = new EntityBat(((CraftPlayer)player).getHandle().world);
	    if(mob.equals(org.bukkit.entity.EntityType.BLAZE)) entity = new EntityBlaze(((CraftPlayer)player).getHandle().world);
	    if(mob.equals(org.bukkit.entity.EntityType.CAVE_SPIDER)) entity = new EntityCaveSpider(((CraftPlayer)player).getHandle().world);
	    if(mob.equals(org.bukkit.entity.EntityType.CHICKEN)) entity = new EntityChicken(((CraftPlayer)player).getHandle().world);
	    if(mob.equals(org.bukkit.entity.EntityType.COW)) entity = new EntityCow(((CraftPlayer)player).getHandle().world);
	    if(mob.equals(org.bukkit.entity.EntityType.CREEPER)) entity = new EntityCreeper(((CraftPlayer)player).getHandle().world);
	    if(mob.equals(org.bukkit.entity.EntityType.ENDER_DRAGON)) entity = new EntityEnderDragon(((CraftPlayer)player).getHandle().world);
	    if(mob.equals(org.bukkit.entity.EntityType.ENDERMAN)) entity = new EntityEnderman(((CraftPlayer)player).getHandle().world);
	    if(mob.equals(org.bukkit.entity.EntityType.GHAST)) entity = new EntityGhast(((CraftPlayer)player).getHandle().world);
	    if(mob.equals(org.bukkit.entity.EntityType.GIANT)) entity = new EntityGiantZombie(((CraftPlayer)player).getHandle().world);
	    if(mob.equals(org.bukkit.entity.EntityType.IRON_GOLEM)) entity = new EntityIronGolem(((CraftPlayer)player).getHandle().world);
	    if(mob.equals(org.bukkit.entity.EntityType.MAGMA_CUBE)) entity = new EntityMagmaCube(((CraftPlayer)player).getHandle().world);
	    if(mob.equals(org.bukkit.entity.EntityType.MUSHROOM_COW)) entity = new EntityMushroomCow(((CraftPlayer)player).getHandle().world);
	    if(mob.equals(org.bukkit.entity.EntityType.OCELOT)) entity = new EntityOcelot(((CraftPlayer)player).getHandle().world);
	    if(mob.equals(org.bukkit.entity.EntityType.PIG)) entity = new EntityPig(((CraftPlayer)player).getHandle().world);
	    if(mob.equals(org.bukkit.entity.EntityType.PIG_ZOMBIE)) entity = new EntityPigZombie(((CraftPlayer)player).getHandle().world);
	    if(mob.equals(org.bukkit.entity.EntityType.SHEEP)) entity = new EntitySheep(((CraftPlayer)player).getHandle().world);
	    if(mob.equals(org.bukkit.entity.EntityType.SILVERFISH)) entity = new EntitySilverfish(((CraftPlayer)player).getHandle().world);
	    if(mob.equals(org.bukkit.entity.EntityType.SKELETON)) entity = new EntitySkeleton(((CraftPlayer)player).getHandle().world);
	    if(mob.equals(org.bukkit.entity.EntityType.SLIME)) entity = new EntitySlime(((CraftPlayer)player).getHandle().world);
	    if(mob.equals(org.bukkit.entity.EntityType.SNOWMAN)) entity = new EntitySnowman(((CraftPlayer)player).getHandle().world);
	    if(mob.equals(org.bukkit.entity.EntityType.SPIDER)) entity = new EntitySpider(((CraftPlayer)player).getHandle().world);
	    if(mob.equals(org.bukkit.entity.EntityType.SQUID)) entity = new EntitySquid(((CraftPlayer)player).getHandle().world);
	    if(mob.equals(org.bukkit.entity.EntityType.VILLAGER)) entity = new EntityVillager(((CraftPlayer)player).getHandle().world);
	    if(mob.equals(org.bukkit.entity.EntityType.WITCH)) entity = new EntityWitch(((CraftPlayer)player).getHandle().world);
	    if(mob.equals(org.bukkit.entity.EntityType.WITHER)) entity = new EntityWither(((CraftPlayer)player).getHandle().world);
	    if(mob.equals(org.bukkit.entity.EntityType.WOLF)) entity = new EntityWolf(((CraftPlayer)player).getHandle().world);
	    if(mob.equals(org.bukkit.entity.EntityType.ZOMBIE)) entity = new EntityZombie(((CraftPlayer)player).getHandle().world);
	    // Any type outside the list, PLAYER included, leaves entity null and ends here with
	    // IllegalArgumentException before any packet is sent. A null mob has already failed at the
	    // first equals with NullPointerException.
	    if(entity == null) throw new java.lang.IllegalArgumentException("Mob must be living entity other than a player. Provided: " + mob.toString());
		((EntityLiving) entity).locX = this.player.getLocation().getX();                                         
		((EntityLiving) entity).locY = this.player.getLocation().getY();                                         
		((EntityLiving) entity).locZ = this.player.getLocation().getZ();    
		((EntityLiving) entity).id = ((CraftPlayer)player).getHandle().id;
		// The entity was placed at the player's position and given the player's id just above, so
		// each viewer's destroy-and-spawn swaps the player's model for the mob under the same id.
		for(Player onlinePlayer: Bukkit.getServer().getOnlinePlayers()) {
			if(!(onlinePlayer.equals(this.player)) && player.getWorld().equals(onlinePlayer.getWorld())) {
				// A fresh packet is built per viewer from the shared entity, then its id, position
				// and angles are overwritten from the player's current location.
				@SuppressWarnings({ "unchecked", "rawtypes" })
				Packet24MobSpawn mobPacket = new Packet24MobSpawn((EntityLiving) entity);
				mobPacket.a = this.player.getEntityId();
				Location loc = player.getLocation();
				mobPacket.c = MathHelper.floor(loc.getX() * 32.0D);
		        mobPacket.d = MathHelper.floor(loc.getY() * 32.0D);
		        mobPacket.e = MathHelper.floor(loc.getZ() * 32.0D);
		        // Yaw is truncated to whole degrees before scaling, so 45.9 becomes 45 and then
		        // 32. Pitch is scaled straight from the float, so -30 gives -21.33, which narrows
		        // to -21.
		        mobPacket.f = (byte)((int)((int)loc.getYaw() * 256.0F / 360.0F)); 
		        mobPacket.g = (byte)(loc.getPitch() * 256.0F / 360.0F);
				((CraftPlayer)onlinePlayer).getHandle().playerConnection.sendPacket(new Packet29DestroyEntity(new int[]{((CraftPlayer)this.player).getHandle().id}));
				((CraftPlayer)onlinePlayer).getHandle().playerConnection.sendPacket(mobPacket);
				// The armor packets carry the player's entity id, so they are aimed at the mob
				// model that now holds that id.
				updateArmor(onlinePlayer);
			}
		}
	}
}
