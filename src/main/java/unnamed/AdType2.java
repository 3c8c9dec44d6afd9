package unnamed;

/**
 * This class contains all the possible types of ad.
 */

public enum AdType2 {
    /**
     * Offer wall ads
     */
    OFFER_WALL,
    /**
     * Rewarded video ads
     */
    REWARDED_VIDEO,
    /**
     * Interstitial ads
     */
    INTERSTITIAL,
    /**
     * Banner ads
     */
    BANNER,
    /**
     * Unknown ad type
     */
    UNKNOWN;



}
