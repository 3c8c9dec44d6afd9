package com.nornera.android.core.util;

import android.net.Uri;

import java.util.Map;

/** URL helpers for ad requests (members from callers). */
public final class AdsUtils {

    private AdsUtils() {
    }

    /** The URL with the parameters appended to its query; null values are skipped. */
    public static String appendQueryParameters(String url, Map<String, ?> params) {
        if (url == null || params == null || params.isEmpty()) return url;
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            if (entry.getValue() != null) builder.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return builder.build().toString();
    }
}
