/*
 * Keeps a handshake key with its lifetime in minutes and the absolute moment it expires, computed
 * from the clock when built. Builder parses key and ttl from JSON or copies an existing Handshake.
 * isValid and isExpired check the key and the deadline, and resetHandshakeKey clears the key so
 * the handshake counts as unusable.
 */
package com.belbelix.sdk.base;

import android.text.TextUtils;

import com.belbelix.sdk.network.parsers.ResponseParsingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class that represents and provides handshake policy
 */
public final class Handshake {

    /**
     * Expired time for handshake key.
     */
    private final long ttlExpiredMillis;

    /**
     * Minutes, how long handshake key is valid for.
     */
    private final int ttlMinutes;

    /**
     * Current handshake key.
     */
    private String key;

    private Handshake(String key, int ttlMinutes) {
        this.key = key;
        this.ttlMinutes = ttlMinutes;
        final long valueMs = 60L * 1000L;
        // The product is computed in long, e.g. ttl 30 gives 30 * 60000 = 1800000 ms past now;
        // rebuilding via newBuilder restarts this window.
        this.ttlExpiredMillis = System.currentTimeMillis() + ttlMinutes * valueMs;
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    boolean isExpired() {
        // At the exact deadline millisecond both isExpired and isValid return false, so they are
        // not strict opposites.
        return TextUtils.isEmpty(key) || this.ttlExpiredMillis < System.currentTimeMillis();
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(key) && this.ttlExpiredMillis > System.currentTimeMillis();
    }

    public String getKey() {
        return key;
    }

    void resetHandshakeKey() {
        this.key = null;
    }

    public static class Builder {

        private final String key;
        private Integer ttlMinutes;

        private Builder(Handshake handshake) {
            this.key = handshake.key;
            this.ttlMinutes = handshake.ttlMinutes;
        }

        public Builder(JSONObject rawHandshake) throws ResponseParsingException {
            try {
                key = rawHandshake.getString(JsonKeys.KEY);
                ttlMinutes = rawHandshake.getInt(JsonKeys.TTL);
            } catch (JSONException e) {
                // Key and ttl are both mandatory; a missing or wrongly typed value surfaces as
                // ResponseParsingException carrying the raw JSON.
                throw new ResponseParsingException("Couldn't parse response: [" + rawHandshake + "]", e);
            }
        }

        public Handshake build() {
            if (ttlMinutes == null) {
                ttlMinutes = 0;
            }

            return new Handshake(key, ttlMinutes);
        }
    }

    interface JsonKeys {
        String KEY = "key";
        String TTL = "ttl";
    }
}
