/*
 * Keeps one TimingRecord per placement id for each ad type, holding timestamps for request steps
 * T0 to T7. recordTiming routes by ad type to a per-type recorder, which updates the existing
 * record in place or starts a new one. getTimings reads that record back. Because a placement has
 * only one record, a later request overwrites step fields one at a time, and any step it has not
 * reached yet still shows the earlier request's value. The five maps are static and shared by
 * every caller.
 */
package unnamed;

import java.util.HashMap;

public final class AdTimings {
    /**
     * Keyed by placement id. No map ever holds a null value, because the recorders always store
     * the record that recordStep returns.
     */
    private static HashMap<String, TimingRecord> bannerTimings = new HashMap<>();
    private static HashMap<String, TimingRecord> nativeTimings = new HashMap<>();
    private static HashMap<String, TimingRecord> rewardedTimings = new HashMap<>();
    private static HashMap<String, TimingRecord> interstitialTimings = new HashMap<>();
    private static HashMap<String, TimingRecord> linkTimings = new HashMap<>();

    /**
     * Returns the stored record object itself, which later steps keep changing. Returns null when
     * nothing was recorded for that type and placement, or when the type is not one of the five
     * handled below.
     */
    public static TimingRecord getTimings(AdTypes.AdType adType, String placementId) {
        switch (adType) {
            case BANNER:
                return getBannerTimings(placementId);

            case NATIVE:
                return getNativeTimings(placementId);

            case LINK:
                return getLinkTimings(placementId);

            case INTERSTITIAL:
                return getInterstitialTimings(placementId);

            case REWARDED_VIDEO:
                return getRewardedTimings(placementId);
        }
        return null;
    }

    /** The same for callers holding the ad's format (AdFormat and AdType name the same kinds). */
    public static void recordTiming(AdTypes.AdFormat format, String placementId, TimingStep step, double time) {
        // Converts by constant name, e.g. AdFormat.NATIVE becomes AdType.NATIVE. A format with no
        // AdType of the same name makes valueOf throw IllegalArgumentException.
        recordTiming(AdTypes.AdType.valueOf(format.name()), placementId, step, time);
    }

    public static void recordTiming(AdTypes.AdType adType, String placementId, TimingStep step, double time) {
        // An ad type not listed below is ignored and nothing is stored.
        switch (adType) {
            case BANNER:
                recordBanner(placementId, step, time);
                break;

            case NATIVE:
                recordNative(placementId, step, time);
                break;

            case LINK:
                recordLink(placementId, step, time);
                break;

            case INTERSTITIAL:
                recordInterstitial(placementId, step, time);
                break;

            case REWARDED_VIDEO:
                recordRewarded(placementId, step, time);
                break;
        }
    }

    // Record for each native request
    private static void recordNative(String placementId, TimingStep step, double time) {
        TimingRecord record;
        // recordStep changes the record in place, so the remove followed by put leaves the same
        // object under the key. Example: T1 at 1000 and then T2 at 1250 for one placement give a
        // single record with T1requestBuilt 1000 and T2responseReceived 1250.
        if (AdTimings.nativeTimings.containsKey(placementId)) {
            record = nativeTimings.get(placementId);
            record = recordStep(step, record, time);
            nativeTimings.remove(placementId);

        } else {
            record = recordStep(step, new TimingRecord(), time);
        }
        nativeTimings.put(placementId, record);
    }

    // Record each banner request
    private static void recordBanner(String placementId, TimingStep step, double time) {
        TimingRecord record;
        // Same update-or-create step as the native recorder, applied to the banner map.
        if (bannerTimings.containsKey(placementId)) {
            record = bannerTimings.get(placementId);
            record = recordStep(step, record, time);
            bannerTimings.remove(placementId);

        } else {
            record = recordStep(step, new TimingRecord(), time);
        }
        bannerTimings.put(placementId, record);
    }

    // Record each interstitial request
    private static void recordInterstitial(String placementId, TimingStep step, double time) {
        TimingRecord record;
        // Same update-or-create step, applied to the interstitial map.
        if (interstitialTimings.containsKey(placementId)) {
            record = interstitialTimings.get(placementId);
            record = recordStep(step, record, time);
            interstitialTimings.remove(placementId);

        } else {
            record = recordStep(step, new TimingRecord(), time);
        }
        interstitialTimings.put(placementId, record);
    }

    // Record each link request
    private static void recordLink(String placementId, TimingStep step, double time) {
        TimingRecord record;
        // Same update-or-create step, applied to the link map.
        if (linkTimings.containsKey(placementId)) {
            record = linkTimings.get(placementId);
            record = recordStep(step, record, time);
            linkTimings.remove(placementId);

        } else {
            record = recordStep(step, new TimingRecord(), time);
        }
        linkTimings.put(placementId, record);
    }

    // Record each rewarded request
    private static void recordRewarded(String placementId, TimingStep step, double time) {
        TimingRecord record;
        // Same update-or-create step, applied to the rewarded map.
        if (rewardedTimings.containsKey(placementId)) {
            record = rewardedTimings.get(placementId);
            record = recordStep(step, record, time);
            rewardedTimings.remove(placementId);
        } else {
            record = recordStep(step, new TimingRecord(), time);
        }
        rewardedTimings.put(placementId, record);
    }

    // Record a single step in the sequence
    private static TimingRecord recordStep(TimingStep step, TimingRecord record, double time) {
        // Writes time into the one field that matches step and returns the same record; a step
        // with no case here, such as T8, leaves it unchanged. A long millisecond count below 2^53
        // widens to double exactly.
        switch (step) {
            case T0:
                record.T0start = time;
                break;
            case T1:
                record.T1requestBuilt = time;
                break;
            case T2:
                record.T2responseReceived = time;
                break;
            case T3:
                record.T3callbackPassedToMain = time;
                break;
            case T4:
                record.T4timing = time;
                break;
            case T5:
                record.T5timing = time;
                break;
            case T6:
                record.T6timing = time;
                break;
            case T7:
                record.T7timing = time;
                break;
        }
        return record;
    }

    // get latest timing record for the placementId
    private static TimingRecord getBannerTimings(String placementId) {
        // Null until a request for this placement has recorded a step.
        if (bannerTimings.containsKey(placementId))
            return bannerTimings.get(placementId);
        else
            return null;
    }

    // get latest timing record for the placementId
    private static TimingRecord getNativeTimings(String placementId) {
        if (nativeTimings.containsKey(placementId))
            return nativeTimings.get(placementId);
        else
            return null;
    }

    // get latest timing record for the placementId
    private static TimingRecord getRewardedTimings(String placementId) {
        if (rewardedTimings.containsKey(placementId))
            return rewardedTimings.get(placementId);
        else
            return null;
    }

    private static TimingRecord getInterstitialTimings(String placementId) {
        // Same lookup for interstitials: the stored record or null.
        if (interstitialTimings.containsKey(placementId))
            return interstitialTimings.get(placementId);
        else
            return null;
    }

    private static TimingRecord getLinkTimings(String placementId) {
        // Same lookup for link ads: the stored record or null.
        if (linkTimings.containsKey(placementId))
            return linkTimings.get(placementId);
        else
            return null;
    }
}
