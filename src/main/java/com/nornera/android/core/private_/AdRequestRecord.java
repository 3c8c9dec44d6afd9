package com.nornera.android.core.private_;

import java.util.UUID;

/** The record of one executed HTTP request: status, body and error. */
public class AdRequestRecord {
    private final String id = UUID.randomUUID().toString();
    private final int statusCode;
    private final byte[] body;
    private final boolean fromCache;
    private CoreError error;

    public AdRequestRecord(int statusCode, byte[] body, boolean fromCache, CoreError error) {
        this.statusCode = statusCode;
        this.body = body;
        this.fromCache = fromCache;
        this.error = error;
    }

    public String getId() {
        return id;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public byte[] getBody() {
        return body;
    }

    public boolean isFromCache() {
        return fromCache;
    }

    public CoreError getError() {
        return error;
    }

    public void setError(CoreError error) {
        this.error = error;
    }

    public boolean isUnauthorized() {
        return statusCode == 401;
    }

    public boolean isSuccessful() {
        return error == null && statusCode >= 200 && statusCode < 300;
    }
}
