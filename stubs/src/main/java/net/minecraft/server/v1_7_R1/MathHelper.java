// Stand-in for the 1.7.2 game server's internals (not the real ones): number helpers.
package net.minecraft.server.v1_7_R1;

public class MathHelper {
	public static int floor(double value) {
		return (int) Math.floor(value);
	}
}
