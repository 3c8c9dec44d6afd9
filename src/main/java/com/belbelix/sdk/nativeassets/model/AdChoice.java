package com.belbelix.sdk.nativeassets.model;

/** The ad-choices mark of a native ad: where a click on it leads. */
public final class AdChoice {

    private final String clickUrl;

    public AdChoice(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }
}
