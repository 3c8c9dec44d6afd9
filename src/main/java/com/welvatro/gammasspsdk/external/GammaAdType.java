/*
 * Ad kinds with a two-way mapping to the lowercase names used as ad-type values.
 */
package com.welvatro.gammasspsdk.external;

public enum GammaAdType {
    Unknown,
    Banner,
    InterstitialBanner,
    InterstitialVideo;

    /**
     * Matching is exact and case-sensitive, and input must be non-null because compareTo is called
     * on it; any other string, such as "Banner", gives Unknown.
     */
    public static GammaAdType init(String input) {
        GammaAdType result = Unknown;
        if (input.compareTo("banner") == 0) {
            result = Banner;
        }
        else if (input.compareTo("interstitial") == 0) {
            result = InterstitialBanner;
        } else if (input.compareTo("video") == 0) {
            result = InterstitialVideo;
        }
        return result;
    }

    /**
     * Inverse of init for the three known kinds; Unknown gives a fallback string that init maps
     * back to Unknown.
     */
    public final String makeString() {
        String result;
        switch (this) {
            case Banner:
                result = "banner";
                break;
            case InterstitialBanner:
                result = "interstitial";
                break;
            case InterstitialVideo:
                result = "video";
                break;
            default:
                result = "unknow";
                break;
        }
        return result;       
    }
}
