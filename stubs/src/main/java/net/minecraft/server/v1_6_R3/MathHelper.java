// Stand-in for the 1.6.4 game server's internals (not the real ones): number helpers.
package net.minecraft.server.v1_6_R3;

public class MathHelper {
	public static int floor(double value) {
		return (int) Math.floor(value);
	}
}
