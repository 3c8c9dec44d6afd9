package com.nornera.android.ads.private_;

import com.nornera.android.ads.AdRequest;

/** One ad request as sent: ad unit, request parameters, close delay and timeout. */
public class AdRequestRecord {
    private final String adUnitId;
    private final AdRequest request;
    private final int closeDelay;
    private int requestTimeout;

    public AdRequestRecord(String adUnitId, AdRequest request, int closeDelay) {
        this.adUnitId = adUnitId;
        this.request = request;
        this.closeDelay = closeDelay;
    }

    public void setRequestTimeout(int requestTimeout) {
        this.requestTimeout = requestTimeout;
    }
}
