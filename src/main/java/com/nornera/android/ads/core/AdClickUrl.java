package com.nornera.android.ads.core;

import java.io.Serializable;

/** Where a click on an ad leads. */
public class AdClickUrl implements Serializable {
    private final String url;

    public AdClickUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
