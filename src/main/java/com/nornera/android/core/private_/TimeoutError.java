package com.nornera.android.core.private_;

/** A request that did not finish within its timeout. */
public class TimeoutError extends CoreError {

    public TimeoutError(String message) {
        super(message);
    }
}
