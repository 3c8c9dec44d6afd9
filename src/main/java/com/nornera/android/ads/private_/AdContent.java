package com.nornera.android.ads.private_;

import org.json.JSONObject;

/** An ad read from the "ad" object of the ad server's answer, for one format (e.g. "rewarded"). */
public class AdContent extends Ad2 {
    private final String format;

    public AdContent(JSONObject json, String format) {
        this.format = format;
        id = json.optString("id");
        type = json.optString("type");
        orientationMode = json.optInt("orientation_mode", 0);
        ignoresOrientation = json.optBoolean("ignores_orientation", false);
        zoomEnabled = json.optBoolean("zoom_enabled", false);
    }
}
