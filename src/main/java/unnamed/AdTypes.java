package unnamed;

/**
 * Ad kinds of the ad server SDK.
 */
public final class AdTypes {

    private AdTypes() {
    }

    /** Format of a fetched ad. */
    public enum AdFormat {
        BANNER("banner"), INTERSTITIAL("fullscreen"), NATIVE("native"), LINK("link"), REWARDED_VIDEO("fullscreen");

        /** How an MRAID ad of this format is placed. */
        public final String typeName;

        AdFormat(String typeName) {
            this.typeName = typeName;
        }
    }

    /** Kind of ad a placement is asked for. */
    public enum AdType {
        BANNER, INTERSTITIAL, NATIVE, LINK, REWARDED_VIDEO
    }

    /** Native ads come with the SDK's standard layout or as data for a custom layout. */
    public enum NativeAdType {
        NATIVE_AD_STANDARD, NATIVE_AD_CUSTOM
    }

    public static boolean hasCustomNativeAd(String placementId) {
        AdCache.getInstance();
        return AdCache2.isCustomCached(placementId);
    }
}
