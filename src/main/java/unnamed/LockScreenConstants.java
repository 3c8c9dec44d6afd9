/*
 * Holds a single shared string constant, kept in a public static field that is not final.
 */
package unnamed;

public final class LockScreenConstants {
	
	public static String marker = "@@@@nbtls";
}
