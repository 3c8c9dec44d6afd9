/*
 * Serializable ad configuration: the no-argument constructor fills request defaults, and the
 * header-map constructor reads the type and size of a returned ad.
 */
package com.welvatro.gammasspsdk.external;

import com.welvatro.gammasspsdk.internal.DebugLog;
import com.welvatro.gammasspsdk.util.DisplayUtils;

import java.io.Serializable;
import java.util.HashMap;

public class GammaAdInfo implements Serializable {
    public GammaAdType adType;
    public String webId;
    public String zoneId;
    public String appId;
    public int adWidth;
    public int adHeight;
    public int refreshInterval;
    public boolean autoCloseWhenNoAd;

    public GammaAdInfo() {
        adType = GammaAdType.Unknown;
        webId = "";
        zoneId = "";
        appId = "";
        adWidth = 0;
        adHeight = 0;
        // Default banner refresh of 30 seconds, the same value GammaAdView substitutes when the
        // interval is -1.
        refreshInterval = 30;
        autoCloseWhenNoAd = true;
    }

    /**
     * Only type, width and height are read here; the other fields keep Java defaults (null
     * strings, zero interval, false auto-close). A missing or non-numeric size header becomes 0.
     */
    public GammaAdInfo(HashMap<String, String> responseHeaders) {
        adType = GammaAdType.init(responseHeaders.get("ad-type"));
        adWidth = DisplayUtils.parseIntOrZero(responseHeaders.get("ad-width"));
        adHeight = DisplayUtils.parseIntOrZero(responseHeaders.get("ad-height"));
        DebugLog.log(responseHeaders.get("ad-impression"));
    }
}
