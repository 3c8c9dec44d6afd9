/*
 * Answers whether an ad of a given type is ready for a placement by forwarding each question to
 * shared state in the AdCache singleton and in AdUrlLists. The static queries keep no data of
 * their own. isAdCached is the entry point: it picks the query from the ad type, and for
 * interstitials it also accepts a backup ad. The class also carries a lazily built singleton, an
 * application Context that FetchNativeTask reads, and a cache state that isNotReady checks.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

public class AdCache2 {

    /**
     * Created by the first getInstance call; only getInstance assigns it.
     */
    private static AdCache2 instance = null;
    private final String MSG_NOT_INITIALIZED = "You must call 'rm.init(String appId)' before other rm methods";
    private final String MSG_NULL_ACTIVITY = "Activity must not be null in 'rm.Get(Activity, rm.AdUnit, String," +
            " rmListener.Get)";
    private final String MSG_NULL_AD_UNIT = "rm.AdUnit must not be null in 'rm.Get(Activity, rm.AdUnit, String," +
            " rmListener.Get)";
    private final String MSG_NULL_PLACEMENT = "PlacementId must not be null in 'rm.Get(Activity, rm.AdUnit, " +
            "String, rmListener.Get)";

    private final String MSG_BANNER_CACHED = "A Banner ad has already been cached for this placement id " +
            "and is ready to be shown";
    private final String MSG_NATIVE_CACHED = "A Native ad has already been cached for this placement id " +
            "and is ready to be shown";
    private final String MSG_INTERSTITIAL_CACHED = "A Interstitial ad has already been cached for this placement id " +
            "and is ready to be shown";
    private final String MSG_REWARDED_CACHED = "A Rewarded Video ad has already been cached for this placement id " +
            "and is ready to be shown";
    private final String MSG_LINK_CACHED = "A Link ad has already been cached for this placement id " +
            "and is ready to be shown";

    private static HashMap<String, AdCallbacks.AdListener2> pendingListeners = new HashMap<>();
    public CacheState state;
    public String placementId;
    /**
     * FetchNativeTask.run reads this static Context to build its request and its error helper, so
     * every task sees the same value.
     */
    public static Context appContext;

    /**
     * Checks once without locking and again while holding the class lock, so concurrent first
     * calls construct only one instance.
     */
    public static AdCache2 getInstance() {
        if (instance == null) {
            synchronized (AdCache2.class) {
                if (instance == null) instance = new AdCache2();
            }
        }
        return instance;
    }

    private AdCache2() {
    }

    /**
     * This query and the has/is queries below return the answer of AdUrlLists or AdCache
     * unchanged, so they reflect whatever those classes currently hold.
     */
    public static boolean hasStoredVideo(String placementIdSource) {
        return AdUrlLists.isTracked(placementIdSource);
    }

    public static boolean hasStoredLink(String placementIdSource) {
        return AdUrlLists.isPendingOrFailed(placementIdSource);
    }


    public static boolean hasStoredBody(String placementIdSource) {
        return AdUrlLists.isClicked(placementIdSource);
    }

    /**
     * Only READY counts as ready, so this is true while state is still null.
     */
    public final boolean isNotReady() {
        return state != AdCache2.CacheState.READY;
    }

    public enum CacheState {
        READY
    }

    public static boolean isInterstitialCached(String placementIdSource) {
        return AdCache.getInstance().hasInterstitialAd(placementIdSource);
    }

    public static boolean isStoredInCache(String placementIdSource) {
        return AdUrlLists.isBlocked(placementIdSource);
    }

    public static boolean hasStoredResponse(String placementIdSource) {
        return AdUrlLists.isLoaded(placementIdSource);
    }

    public static boolean isPlacementAllowed(String placementId) {
        return AdUrlLists.isAllowed(placementId);
    }

    public static boolean isRewardedCached(String placementId) {
        return AdCache.getInstance().hasRewardedAd(placementId);
    }

    /**
     * A null or empty id becomes a fixed default placement id, because TextUtils.isEmpty treats
     * null and zero length alike; any other id is returned as given.
     */
    public static String orDefaultPlacement(String placementId) {
        if (TextUtils.isEmpty(placementId)) {
            return "12345678901234567890abcd";
        } else {
            return placementId;
        }
    }

    public static boolean isBannerCached(String placementIdSource) {
        return AdCache.getInstance().hasBannerAd(placementIdSource);
    }

    public static boolean isNativeCached(String placementId) {
        return AdCache.getInstance().hasNativeAd(placementId);
    }

    public static boolean isCustomCached(String placementId) {
        return AdCache.getInstance().hasNativeBackupAd(placementId);
    }

    public static boolean isLinkCached(String placementIdSource) {
        return AdCache.getInstance().hasLinkAd(placementIdSource);
    }


    /**
     * Dispatches on adType. nativeAdType is read only for NATIVE and must then be non-null,
     * because equals is called on it.
     */
    public static boolean isAdCached(AdTypes.AdType adType, String placementId, AdTypes.NativeAdType nativeAdType) {
        switch (adType) {
            case BANNER:
                getInstance();
                return AdCache2.isBannerCached(placementId);
            case LINK:
                getInstance();
                return AdCache2.isLinkCached(placementId);
            case INTERSTITIAL:
                // an HTML interstitial counts as cached as well
                getInstance();
                // The regular interstitial is checked first; the backup interstitial decides the
                // answer only when no regular one is cached.
                if (AdCache2.isInterstitialCached(placementId)) {
                    return true;
                }
                getInstance();
                return AdCache.getInstance().hasInterstitialBackupAd(placementId);
            case REWARDED_VIDEO:
                getInstance();
                return AdCache2.isRewardedCached(placementId);
            case NATIVE:
                // Custom native ads are looked up through AdTypes rather than AdCache; any native
                // type other than custom or standard falls through to default and yields false.
                if (nativeAdType.equals(AdTypes.NativeAdType.NATIVE_AD_CUSTOM)) {
                    return AdTypes.hasCustomNativeAd(placementId);
                } else if (nativeAdType.equals(AdTypes.NativeAdType.NATIVE_AD_STANDARD)) {
                    getInstance();
                    return AdCache2.isNativeCached(placementId);
                }
            default:
                return false;
        }
    }
}
