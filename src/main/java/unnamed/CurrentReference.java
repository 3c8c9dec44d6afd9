/*
 * Keeps one static reference to the current ad unit host, which any caller can set and read with
 * no synchronization.
 */
package unnamed;

public class CurrentReference {
    private static AdUnitHost current;

    public static void setCurrent(AdUnitHost host) {
        current = host;
    }

    public static AdUnitHost getCurrent() {
        return current;
    }
}
