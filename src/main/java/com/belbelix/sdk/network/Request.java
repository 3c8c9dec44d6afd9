package com.belbelix.sdk.network;

/** A callback (tracking) request: a GET of one URL, sent in the background. */
public final class Request {

    private final String url;

    public Request(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
