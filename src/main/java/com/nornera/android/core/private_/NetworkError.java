package com.nornera.android.core.private_;

/** A request that failed on the network or while reading its response. */
public class NetworkError extends CoreError {

    public NetworkError(Throwable cause) {
        super(cause);
    }

    public NetworkError(String message) {
        super(message);
    }
}
