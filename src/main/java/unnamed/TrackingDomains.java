/*
 * Exposes a fixed list of three host names as a public static array.
 */
package unnamed;

public final class TrackingDomains {
	public static final String[] domains = {"sdk-host.example", "sdk-host-alt.example", "sdk-cdn.example" };
}
