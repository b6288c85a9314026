/*
 * Changes how one player looks to the other clients in the same world, either under another name
 * or as a mob, by resending that player's entity id with a different spawn packet. The server-side
 * player stays as it is. Each public method fills a spawn packet's private fields by reflection
 * with the player's entity id, position and angles. It then sends every other online player in
 * that world a destroy packet followed by the spawn packet, and then the four armor slots through
 * updateArmor. setDefaultName puts the real name back the same way. The player is fixed when the
 * object is built, while the world is read again on each call.
 */
package ykt.BeYkeRYkt.SpyHead.API.v1_7;

import java.lang.reflect.Field;

import net.minecraft.server.v1_7_R1.Entity;
import net.minecraft.server.v1_7_R1.EntityBat;
import net.minecraft.server.v1_7_R1.EntityBlaze;
import net.minecraft.server.v1_7_R1.EntityCaveSpider;
import net.minecraft.server.v1_7_R1.EntityChicken;
import net.minecraft.server.v1_7_R1.EntityCow;
import net.minecraft.server.v1_7_R1.EntityCreeper;
import net.minecraft.server.v1_7_R1.EntityEnderDragon;
import net.minecraft.server.v1_7_R1.EntityEnderman;
import net.minecraft.server.v1_7_R1.EntityGhast;
import net.minecraft.server.v1_7_R1.EntityGiantZombie;
import net.minecraft.server.v1_7_R1.EntityIronGolem;
import net.minecraft.server.v1_7_R1.EntityLiving;
import net.minecraft.server.v1_7_R1.EntityMagmaCube;
import net.minecraft.server.v1_7_R1.EntityMushroomCow;
import net.minecraft.server.v1_7_R1.EntityOcelot;
import net.minecraft.server.v1_7_R1.EntityPig;
import net.minecraft.server.v1_7_R1.EntityPigZombie;
import net.minecraft.server.v1_7_R1.EntityPlayer;
import net.minecraft.server.v1_7_R1.EntitySheep;
import net.minecraft.server.v1_7_R1.EntitySilverfish;
import net.minecraft.server.v1_7_R1.EntitySkeleton;
import net.minecraft.server.v1_7_R1.EntitySlime;
import net.minecraft.server.v1_7_R1.EntitySnowman;
import net.minecraft.server.v1_7_R1.EntitySpider;
import net.minecraft.server.v1_7_R1.EntitySquid;
import net.minecraft.server.v1_7_R1.EntityVillager;
import net.minecraft.server.v1_7_R1.EntityWitch;
import net.minecraft.server.v1_7_R1.EntityWither;
import net.minecraft.server.v1_7_R1.EntityWolf;
import net.minecraft.server.v1_7_R1.EntityZombie;
import net.minecraft.server.v1_7_R1.Item;
import net.minecraft.server.v1_7_R1.ItemStack;
import net.minecraft.server.v1_7_R1.MathHelper;
import net.minecraft.server.v1_7_R1.PacketPlayOutEntityDestroy;
import net.minecraft.server.v1_7_R1.PacketPlayOutEntityEquipment;
import net.minecraft.server.v1_7_R1.PacketPlayOutNamedEntitySpawn;
import net.minecraft.server.v1_7_R1.PacketPlayOutSpawnEntityLiving;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_7_R1.entity.CraftPlayer;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class SpyHeadAPI_1_7 {
	/**
	 * The player whose look is changed. Every packet built here uses this player's entity id, even
	 * in methods that take another Player as an argument.
	 */
	private Player player;
	private Plugin plugin;
	
	public SpyHeadAPI_1_7(Player player) {
		this.player = player;
		this.plugin = Bukkit.getServer().getPluginManager().getPlugin("SpyHead");
	}
	
	@SuppressWarnings("deprecation")
	public void spyToAll(String name) {
		// Names of 15 or more characters are cut to their first 13 characters, so a 20-character
		// name becomes 13 characters long. A 14-character name passes unchanged.
		if (name.length() >= 15) name = name.substring(0, 13);
		
		// Built once and sent unchanged to every receiver in the loop.
		PacketPlayOutNamedEntitySpawn packetSpawn = packetMaker(player,name);
		// Sent before the spawn packet, so each client first drops its existing entity with this
		// id and then gets a new one under the same id.
		PacketPlayOutEntityDestroy packetDestroy = new PacketPlayOutEntityDestroy(player.getEntityId());
		
		for (Player otherPlayer : Bukkit.getServer().getOnlinePlayers()) {
			// Uses reference comparison to skip the player, and skips anyone in another world.
			if (player.getWorld().equals(otherPlayer.getWorld()) && otherPlayer != player) {
				((CraftPlayer) otherPlayer).getHandle().playerConnection.sendPacket(packetDestroy);
				((CraftPlayer) otherPlayer).getHandle().playerConnection.sendPacket(packetSpawn);
				updateArmor(otherPlayer); // Sync up the player's armor.
			}
		}
	}
	
	/**
	 * Starts from the packet the server would build for p and then overwrites its fields by
	 * reflection. Field a always gets the id of the field player, not of p, but every caller
	 * passes player. If a field lookup or a set fails, the stack trace is printed and the partly
	 * filled packet is still returned.
	 */
	private PacketPlayOutNamedEntitySpawn packetMaker(Player p, String name) {
		PacketPlayOutNamedEntitySpawn packet = new PacketPlayOutNamedEntitySpawn(((CraftPlayer) p).getHandle());
		try {
			Field entityIdField = packet.getClass().getDeclaredField("a");
			entityIdField.setAccessible(true);
			entityIdField.setInt(packet, player.getEntityId());
			
			// Right after setAccessible(true) this reads true, so it resets the field to not
			// accessible. The same pattern follows each field below.
			entityIdField.setAccessible(!entityIdField.isAccessible());
			
			Field nameField = packet.getClass().getDeclaredField("b");
			nameField.setAccessible(true);
			nameField.set(packet, name);
			nameField.setAccessible(!nameField.isAccessible());
			
			Field xField = packet.getClass().getDeclaredField("c");
			xField.setAccessible(true);
			// Positions go in as fixed-point values of 1/32 block. For example, x = 10.5 gives
			// 336, and x = -0.1 floors -3.2 to -4.
			xField.setInt(packet, MathHelper.floor(p.getLocation().getX()*32.0D));
			xField.setAccessible(!xField.isAccessible());
			
			Field yField = packet.getClass().getDeclaredField("d");
			yField.setAccessible(true);
			yField.setInt(packet, MathHelper.floor(p.getLocation().getY()*32.0D));
			yField.setAccessible(!yField.isAccessible());
			
			Field zField = packet.getClass().getDeclaredField("e");
			zField.setAccessible(true);
			zField.setInt(packet, MathHelper.floor(p.getLocation().getZ()*32.0D));
			zField.setAccessible(!zField.isAccessible());
			
			Field yawField = packet.getClass().getDeclaredField("f");
			yawField.setAccessible(true);
			// Maps degrees onto 256 steps, and the int cast truncates toward zero. For example, 90
			// degrees gives 64, and 270 degrees gives 192, which the byte cast turns into -64.
			yawField.setByte(packet, (byte) ((int) (p.getLocation().getYaw() * 256.0F / 360.0F)));
			yawField.setAccessible(!yawField.isAccessible());
			
			Field pitchField = packet.getClass().getDeclaredField("g");
			pitchField.setAccessible(true);
			pitchField.setByte(packet, (byte) ((int) (p.getLocation().getPitch() * 256.0F / 360.0F)));
			pitchField.setAccessible(!pitchField.isAccessible());
			
			Field itemField = packet.getClass().getDeclaredField("h");
			itemField.setAccessible(true);
			ItemStack itemstack = ((CraftPlayer) p).getHandle().inventory.getItemInHand();
			// An empty hand sends 0. Otherwise the item's numeric value from Item.b is sent.
			itemField.setInt(packet, itemstack == null ? 0 : Item.b(itemstack.getItem()));
			itemField.setAccessible(!itemField.isAccessible());
		} catch (Exception x) {
			x.printStackTrace();
		}
		return packet;
	}
	
	/**
	 * Sends changefor the four armor slots of the player, keyed by the player's entity id, so they
	 * apply to whatever entity that client now shows under that id. All four packets are built
	 * even when nothing is sent.
	 */
	@SuppressWarnings("deprecation")
	private void updateArmor(Player changefor) {
		 // Armor indices 0 to 3 are sent as equipment slots 1 to 4.
		 PacketPlayOutEntityEquipment armor1 = new PacketPlayOutEntityEquipment(player.getEntityId(), 1, ((CraftPlayer) player).getHandle().inventory.getArmorContents()[0]);
		 PacketPlayOutEntityEquipment armor2 = new PacketPlayOutEntityEquipment(player.getEntityId(), 2, ((CraftPlayer) player).getHandle().inventory.getArmorContents()[1]);
		 PacketPlayOutEntityEquipment armor3 = new PacketPlayOutEntityEquipment(player.getEntityId(), 3, ((CraftPlayer) player).getHandle().inventory.getArmorContents()[2]);
		 PacketPlayOutEntityEquipment armor4 = new PacketPlayOutEntityEquipment(player.getEntityId(), 4, ((CraftPlayer) player).getHandle().inventory.getArmorContents()[3]);
		 
		 // The player is never sent their own armor as equipment.
		 if (changefor != player) {
			 ((CraftPlayer) changefor).getHandle().playerConnection.sendPacket(armor1);
			 ((CraftPlayer) changefor).getHandle().playerConnection.sendPacket(armor2);
			 ((CraftPlayer) changefor).getHandle().playerConnection.sendPacket(armor3);
			 ((CraftPlayer) changefor).getHandle().playerConnection.sendPacket(armor4);
		 }
	}
	
	@SuppressWarnings("deprecation")
	public void setDefaultName() {
		// Every online player in the same world gets the real name back, and the player themselves
		// is skipped inside.
		for (Player players : Bukkit.getOnlinePlayers()) {
			// Players in another world get no packets.
			if (!player.getWorld().equals(players.getWorld())) continue;
			setDefaultName(players);
			// Armor is resent after the respawn above. For the player themselves it is skipped
			// inside updateArmor.
			updateArmor(players);
		}
	}
	
	@SuppressWarnings("deprecation")
	private void setDefaultName(Player changedfor) {
	 String orig = player.getName();

	 CraftPlayer cP = (CraftPlayer) player;
	 EntityPlayer eP = cP.getHandle();
	
	 if (changedfor != player) {
	 CraftPlayer cO = (CraftPlayer) changedfor;
	 PacketPlayOutEntityDestroy packet29 = new PacketPlayOutEntityDestroy(eP.getId());
	 PacketPlayOutNamedEntitySpawn packet20 = packetMaker(player, orig);
	 cO.getHandle().playerConnection.sendPacket(packet29);
	 cO.getHandle().playerConnection.sendPacket(packet20);
	 }
	}
	
	@SuppressWarnings("deprecation")
	public void setSpyMob(EntityType mob) {
		Object entity = null;
		if (mob.equals(EntityType.BAT)) entity = new EntityBat(((CraftPlayer) player).getHandle().world);
		if (mob.equals(EntityType.BLAZE)) entity = new EntityBlaze(((CraftPlayer) player).getHandle().world);
		if (mob.equals(EntityType.CAVE_SPIDER)) entity = new EntityCaveSpider(((CraftPlayer) player).getHandle().world);
		if (mob.equals(EntityType.CHICKEN)) entity = new EntityChicken(((CraftPlayer) player).getHandle().world);
		if (mob.equals(EntityType.COW)) entity = new EntityCow(((CraftPlayer) player).getHandle().world);
		if (mob.equals(EntityType.CREEPER)) entity = new EntityCreeper(((CraftPlayer) player).getHandle().world);
		if (mob.equals(EntityType.ENDER_DRAGON)) entity = new EntityEnderDragon(((CraftPlayer) player).getHandle().world);
		if (mob.equals(EntityType.ENDERMAN)) entity = new EntityEnderman(((CraftPlayer) player).getHandle().world);
		if (mob.equals(EntityType.GHAST)) entity = new EntityGhast(((CraftPlayer) player).getHandle().world);
		if (mob.equals(EntityType.GIANT)) entity = new EntityGiantZombie(((CraftPlayer) player).getHandle().world);
		if (mob.equals(EntityType.IRON_GOLEM)) entity = new EntityIronGolem(((CraftPlayer) player).getHandle().world);
		if (mob.equals(EntityType.MAGMA_CUBE)) entity = new EntityMagmaCube(((CraftPlayer) player).getHandle().world);
		if (mob.equals(EntityType.MUSHROOM_COW)) entity = new EntityMushroomCow(((CraftPlayer) player).getHandle().world);
		if (mob.equals(EntityType.OCELOT)) entity = new EntityOcelot(((CraftPlayer) player).getHandle().world);
		if (mob.equals(EntityType.PIG)) entity = new EntityPig(((CraftPlayer) player).getHandle().world);
		if (mob.equals(EntityType.PIG_ZOMBIE)) entity = new EntityPigZombie(((CraftPlayer) player).getHandle().world);
		if (mob.equals(EntityType.SHEEP)) entity = new EntitySheep(((CraftPlayer) player).getHandle().world);
		if (mob.equals(EntityType.SILVERFISH)) entity = new EntitySilverfish(((CraftPlayer) player).getHandle().world);
		if (mob.equals(EntityType.SKELETON)) entity = new EntitySkeleton(((CraftPlayer) player).getHandle().world);
		if (mob.equals(EntityType.SLIME)) entity = new EntitySlime(((CraftPlayer) player).getHandle().world);
		if (mob.equals(EntityType.SNOWMAN)) entity = new EntitySnowman(((CraftPlayer) player).getHandle().world);
		if (mob.equals(EntityType.SPIDER)) entity = new EntitySpider(((CraftPlayer) player).getHandle().world);
		if (mob.equals(EntityType.SQUID)) entity = new EntitySquid(((CraftPlayer) player).getHandle().world);
		if (mob.equals(EntityType.VILLAGER)) entity = new EntityVillager(((CraftPlayer) player).getHandle().world);
		if (mob.equals(EntityType.WITCH)) entity = new EntityWitch(((CraftPlayer) player).getHandle().world);
		if (mob.equals(EntityType.WITHER)) entity = new EntityWither(((CraftPlayer) player).getHandle().world);
		if (mob.equals(EntityType.WOLF)) entity = new EntityWolf(((CraftPlayer) player).getHandle().world);
		if (mob.equals(EntityType.ZOMBIE)) entity = new EntityZombie(((CraftPlayer) player).getHandle().world);
		
		// Any type not listed above, PLAYER included, is rejected here before any packet is sent.
		// The position copy below needs this check, because casting null would fail.
		if (entity == null) throw new IllegalArgumentException("Mob must be living entity other than a player. Provided: " + mob.toString());
		((EntityLiving) entity).locX = player.getLocation().getX();
		((EntityLiving) entity).locY = player.getLocation().getY();
		((EntityLiving) entity).locZ = player.getLocation().getZ();
		
		try {
			// The mob takes the player's entity id, so packets for that id are applied to the mob
			// on other clients. The field is declared in Entity, not in the mob's own class.
			Field idField = Entity.class.getDeclaredField("id");
			// Entity's id field is private, so it has to be opened before it can be written.
			idField.setAccessible(true);
			idField.setInt(entity, ((CraftPlayer) player).getHandle().getId());
			// Resets accessibility. If the lookup fails, the mob keeps its own id and the spawn
			// packets still carry the player's id through field a below.
			idField.setAccessible(!idField.isAccessible());
		} catch (Exception x) {
			x.printStackTrace();
		}
		
		 // Like spyToAll, this reaches only players in the same world and skips the player.
		 for (Player pl : Bukkit.getOnlinePlayers()) {
		 // Uses equals here, where spyToAll uses !=, so the player never sees themselves turned
		 // into the mob.
		 if (!pl.equals(player) && player.getWorld().equals(pl.getWorld())) {
		 // A new packet is built from the mob for each receiver. Fields that are not overwritten
		 // below keep the values the constructor took from the mob.
		 PacketPlayOutSpawnEntityLiving livingSpawnPacket = new PacketPlayOutSpawnEntityLiving((EntityLiving) entity);
		 // The location is read again for each receiver, so later receivers see any movement made
		 // while the loop runs.
		 Location loc = player.getLocation();
		 
				try {
					Field entityIdField = livingSpawnPacket.getClass().getDeclaredField("a");
					entityIdField.setAccessible(true);
					// Sets the packet id to the player's id directly, so the spawned mob takes the
					// player's place even when the reflective write to the mob's id above fails.
					entityIdField.setInt(livingSpawnPacket, player.getEntityId());
					
					entityIdField.setAccessible(!entityIdField.isAccessible());
					
					Field xField = livingSpawnPacket.getClass().getDeclaredField("c");
					xField.setAccessible(true);
					// Uses the same 1/32-block encoding as packetMaker, taken from the player
					// rather than from the mob's copied loc fields.
					xField.setInt(livingSpawnPacket, MathHelper.floor(loc.getX()*32.0D));
					xField.setAccessible(!xField.isAccessible());
					
					Field yField = livingSpawnPacket.getClass().getDeclaredField("d");
					yField.setAccessible(true);
					yField.setInt(livingSpawnPacket, MathHelper.floor(loc.getY()*32.0D));
					yField.setAccessible(!yField.isAccessible());
					
					Field zField = livingSpawnPacket.getClass().getDeclaredField("e");
					zField.setAccessible(true);
					zField.setInt(livingSpawnPacket, MathHelper.floor(loc.getZ()*32.0D));
					zField.setAccessible(!zField.isAccessible());
					
					Field yawField = livingSpawnPacket.getClass().getDeclaredField("f");
					yawField.setAccessible(true);
					// Uses the same 256-step angle encoding as packetMaker, so 180 degrees gives
					// 128, which the byte cast turns into -128.
					yawField.setByte(livingSpawnPacket, (byte) ((int) (loc.getYaw() * 256.0F / 360.0F)));
					yawField.setAccessible(!yawField.isAccessible());
					
					Field pitchField = livingSpawnPacket.getClass().getDeclaredField("g");
					pitchField.setAccessible(true);
					pitchField.setByte(livingSpawnPacket, (byte) ((int) (loc.getPitch() * 256.0F / 360.0F)));
					pitchField.setAccessible(!pitchField.isAccessible());
				} catch (Exception x) {
					x.printStackTrace();
				}

				 ((CraftPlayer) pl).getHandle().playerConnection.sendPacket(new PacketPlayOutEntityDestroy(((CraftPlayer) player).getHandle().getId()));
				 ((CraftPlayer) pl).getHandle().playerConnection.sendPacket(livingSpawnPacket);
				 // The armor packets use the player's id, so the receiving client applies them to
				 // the mob that now holds that id.
				 updateArmor(pl);
				 }
				 
		 }
	}
}
