// Stand-in for the 1.5.2 game server's internals (not the real ones): number helpers.
package net.minecraft.server.v1_5_R3;

public class MathHelper {
	public static int floor(double value) {
		return (int) Math.floor(value);
	}
}
