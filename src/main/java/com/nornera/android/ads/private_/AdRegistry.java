package com.nornera.android.ads.private_;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The ads received in this process, by id. */
public final class AdRegistry {
    private static final Map<String, AdContent> ads = new ConcurrentHashMap<>();

    private AdRegistry() {
    }

    public static void register(Context context, AdContent ad) {
        ads.put(ad.getId(), ad);
    }
}
