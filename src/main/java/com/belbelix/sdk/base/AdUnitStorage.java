package com.belbelix.sdk.base;

import android.os.SystemClock;

import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.mediation.ImpressionOptions;

import java.util.HashMap;
import java.util.Map;

/** What the SDK keeps per ad unit between requests: the server's handshake and do-not-disturb, the ad TTL, impression rules. */
public final class AdUnitStorage {

    private static final Map<String, AdUnitStorage> storages = new HashMap<>();

    /** A loaded ad older than this is not kept in cache. */
    private static final long AD_TTL_MILLIS = 60L * 60L * 1000L;

    /** Half of the view on screen for a second (the usual viewability rule). */
    private final ImpressionOptions impressionOptions = new ImpressionOptions(50, 1000L);

    private Handshake handshake;
    private DoNotDisturb doNotDisturb;

    private AdUnitStorage() {
    }

    public static synchronized AdUnitStorage getInstance(String adUnitId, AdType adType) {
        final String key = adType + ":" + adUnitId;
        AdUnitStorage storage = storages.get(key);
        if (storage == null) {
            storage = new AdUnitStorage();
            storages.put(key, storage);
        }
        return storage;
    }

    /** loadedTimeMillis is a SystemClock.elapsedRealtime() value. */
    public boolean isTtlExpired(long loadedTimeMillis) {
        return SystemClock.elapsedRealtime() - loadedTimeMillis > AD_TTL_MILLIS;
    }

    public ImpressionOptions getImpressionOptions() {
        return impressionOptions;
    }

    /** The key to send with the next request, or null when there is none or it has expired. */
    public synchronized String getHandshakeKey() {
        return handshake != null && handshake.isValid() ? handshake.getKey() : null;
    }

    public synchronized void setHandshake(Handshake handshake) {
        this.handshake = handshake;
    }

    public synchronized boolean isDoNotDisturb() {
        return doNotDisturb != null && doNotDisturb.isDoNotDisturb();
    }

    public synchronized void setDoNotDisturb(DoNotDisturb doNotDisturb) {
        this.doNotDisturb = doNotDisturb;
    }
}
