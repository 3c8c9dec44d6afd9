package unnamed;

/** The SDK-wide defaults the adapters read. */
public final class AdConfig {
    private AdConfig() {
    }

    /** Whether ad web views may change the screen orientation. */
    public static boolean getWebViewOption() {
        return true;
    }

    /** Load timeout in milliseconds. */
    public static long getTimeout() {
        return 10000L;
    }

    /** Banner type reported to the mediation layer (0: standard banner). */
    public static int getBannerType() {
        return 0;
    }
}
