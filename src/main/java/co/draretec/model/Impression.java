/*
 * Counts how often one ad, given by its id and type, has been shown. The count starts at 1 unless
 * a count is given, and increase adds one per showing.
 */
package co.draretec.model;

import unnamed.Logger6;

public class Impression  {
    private static final String LOG_TAG = Logger6.tagFor(Impression.class);

    private int adId;
    private int adType;
    private int impressions = 1;

    public Impression(int adId, int adType, int impressions) {
        this.adId = adId;
        this.adType = adType;
        this.impressions = impressions;
    }

    public Impression(int adId, int adType) {
        this(adId, adType, 1);
    }


    /**
     * No upper bound is checked; the count wraps to negative past Integer.MAX_VALUE.
     */
    public void increase() {
        impressions++;
    }

    public int getAdId() {
        return adId;
    }

    public int getAdType() {
        return adType;
    }

    public int getImpressions() {
        return impressions;
    }

    /**
     * Returns the same value as getAdId.
     */
    public int getId() {
        return adId;
    }

    @Override
    public String toString() {
        return "{" +
                "adId=" + adId +
                ", adType=" + adType +
                ", impressions=" + impressions +
                '}';
    }
}
