package com.belbelix.sdk.network.parsers;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The tracking URLs that come with a server ad: hit once when it is shown, and when it is clicked. */
public final class Callbacks {

    public final List<String> impressionUrls;
    public final List<String> clickUrls;

    public Callbacks(List<String> impressionUrls, List<String> clickUrls) {
        this.impressionUrls = impressionUrls;
        this.clickUrls = clickUrls;
    }

    /** Reads {"impressions": [url, ...], "clicks": [url, ...]}; a missing object or list is empty. */
    public static Callbacks parse(JSONObject json) {
        if (json == null) {
            return new Callbacks(Collections.<String>emptyList(), Collections.<String>emptyList());
        }
        return new Callbacks(urls(json.optJSONArray("impressions")), urls(json.optJSONArray("clicks")));
    }

    private static List<String> urls(JSONArray array) {
        final List<String> urls = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            final String url = array.optString(i, null);
            if (url != null && url.length() > 0) {
                urls.add(url);
            }
        }
        return Collections.unmodifiableList(urls);
    }
}
