package com.nornera.android.location;

import com.nornera.android.core.private_.CoreError;

/** Errors reported to location request listeners. */
public final class LocationErrors {
    /** Code of a request refused because the app may not use location (permission missing). */
    public static final int NOT_ALLOWED = 6;
    public static final int REQUEST_FAILED = 7;

    private LocationErrors() {
    }

    public static CoreError fromCode(int code) {
        switch (code) {
            case NOT_ALLOWED:
                return new CoreError("Location error " + code + ": location permission not granted");
            case REQUEST_FAILED:
                return new CoreError("Location error " + code + ": the request failed");
            default:
                return new CoreError("Location error " + code);
        }
    }

    public static CoreError requestFailed() {
        return fromCode(REQUEST_FAILED);
    }
}
