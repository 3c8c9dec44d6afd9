/*
 * Process-wide flags that FetchNativeTask overwrites from every parsed response.
 */
package unnamed;

public final class AdSettings {
    public static boolean shouldNotifyErrors = false;

    public static boolean shouldNotifyAdReceived = false;

    public static boolean shouldExtractGeolocation = false;
}
