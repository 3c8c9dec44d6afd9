package unnamed;

import java.util.HashMap;

/**
 * Static maps keyed by ad id or content id. takeAd removes what it returns, so each cached ad is
 * handed out at most once.
 */
public class AdCache {
    private static volatile AdCache instance;
    // Caches
    private static HashMap<String, NativeAdModel> nativeAds;
    private static HashMap<String, NativeAdModel> nativeBackupAds;
    private static HashMap<String, Object> bannerAds;
    private static HashMap<String, EmptyAdModel> interstitialAds;
    private static HashMap<String, VideoModel> interstitialBackupAds;
    private static HashMap<String, Object> linkAds;
    private static HashMap<String, VideoAdModel> rewardedAds;

    /**
     * The maps are created only here. The static put/has methods hit null maps unless
     * getInstance() has run first.
     */
    private AdCache() {
        // Initialize caches
        bannerAds = new HashMap<>();
        interstitialAds = new HashMap<>();
        nativeAds = new HashMap<>();
        nativeBackupAds = new HashMap<>();
        linkAds = new HashMap<>();
        interstitialBackupAds = new HashMap<>();
        rewardedAds = new HashMap<>();
    }

    /**
     * Lazy creation: once instance is set, the outer check skips the lock. The inner check stops
     * two threads that both saw null from creating two instances.
     */
    public static AdCache getInstance() {
        if (instance == null) {
            // For thread safety
            synchronized (AdCache.class) {
                if (instance == null) {
                    // Lazy init
                    instance = new AdCache();
                }
            }
        }
        return instance;
    }

    public static void putNativeAd(String contentId, NativeAdModel nativeAd) {
        // For native ad cache we store by content id
        nativeAds.put(contentId, nativeAd);
    }

    public static boolean hasBannerAd(String adId) {
        // We check if we have the key
        return bannerAds.containsKey(adId);
    }

    public static void putNativeBackupAd(String contentId, NativeAdModel nativeAd) {
        // For native ad backup cache we store by content id
        nativeBackupAds.put(contentId, nativeAd);
    }

    public static boolean hasNativeAd(String contentId) {
        // We check if we have the key
        return nativeAds.containsKey(contentId);
    }

    public static boolean hasNativeBackupAd(String contentId) {
        // We check if we have the key
        return nativeBackupAds.containsKey(contentId);
    }

    public static boolean hasLinkAd(String adId) {
        // We check if we have the key
        return linkAds.containsKey(adId);
    }

    public static boolean hasInterstitialAd(String adId) {
        // We check if we have the key
        return interstitialAds.containsKey(adId);
    }

    public static boolean hasInterstitialBackupAd(String adId) {
        // We check if we have the key
        return interstitialBackupAds.containsKey(adId);
    }

    public static boolean hasRewardedAd(String adId) {
        // We check if we have the key
        return rewardedAds.containsKey(adId);
    }

    /**
     * Returns and removes the entry for the format. Only interstitial and native fall back to a
     * backup map, and only when the primary has no entry. Returns null when nothing matches.
     */
    public static AdModel takeAd(AdTypes.AdFormat format, String adId) {
        AdModel model;
        // Depending on the format we take the ad
        switch (format) {
            case INTERSTITIAL:
                // Get ad
                model = interstitialAds.get(adId);
                // If null check if we have a backup ad
                if(model == null){
                    // Get backup
                    model = interstitialBackupAds.get(adId);
                    // The backup is removed only when it was used, so it survives while a primary
                    // ad exists for the same id.
                    interstitialBackupAds.remove(adId);
                }
                interstitialAds.remove(adId);
                break;
            case BANNER:
                // The banner and link maps hold Object, so a non-AdModel value stored there throws
                // ClassCastException here.
                model = (AdModel) bannerAds.get(adId);
                bannerAds.remove(adId);
                break;
            case NATIVE:
                // Get ad
                model = nativeAds.get(adId);
                // If null check if we have a backup ad
                if(model == null){
                    // Get backup
                    model = nativeBackupAds.get(adId);
                    nativeBackupAds.remove(adId);
                }
                nativeAds.remove(adId);
                break;
            case LINK:
                model = (AdModel) linkAds.get(adId);
                linkAds.remove(adId);
                break;
            case REWARDED_VIDEO:
                model = rewardedAds.get(adId);
                rewardedAds.remove(adId);
                break;
            default:
                model = null;
        }

        // Return the model, null if the format is not recognized
        return model;
    }
}
