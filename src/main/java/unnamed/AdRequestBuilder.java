package unnamed;

/**
 * Holds the ad server SDK's app id, default placement and version, set once by {@link #init}.
 */
public final class AdRequestBuilder {

    private static final AdRequestBuilder instance = new AdRequestBuilder();

    public final String sdkVersion = "5.0.0";
    public volatile String appId;
    public volatile String placementId;

    private AdRequestBuilder() {
    }

    public static AdRequestBuilder getInstance() {
        return instance;
    }

    public static void init(String appId, String placementId) {
        instance.appId = appId;
        instance.placementId = AdCache2.orDefaultPlacement(placementId);
    }
}
