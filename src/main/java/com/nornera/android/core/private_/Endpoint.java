package com.nornera.android.core.private_;

/** A server endpoint (its URL). */
public final class Endpoint {
    private final String url;

    private Endpoint(String url) {
        this.url = url;
    }

    public static Endpoint of(String url) {
        return new Endpoint(url);
    }

    /** A separate instance for the same URL. */
    public Endpoint copy() {
        return new Endpoint(url);
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return url;
    }
}
