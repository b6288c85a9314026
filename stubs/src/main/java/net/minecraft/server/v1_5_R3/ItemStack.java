// Stand-in for the 1.5.2 game server's internals (not the real ones): a stack of an item.
package net.minecraft.server.v1_5_R3;

public class ItemStack {
}
