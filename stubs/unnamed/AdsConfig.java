// Stand-in for the Unity Ads SDK's settings (the SDK, an ad service, is not rebuilt).
package unnamed;

public class AdsConfig {
    private static long showTimeout = 5000;

    public static long getShowTimeout() {
        return showTimeout;
    }
}
