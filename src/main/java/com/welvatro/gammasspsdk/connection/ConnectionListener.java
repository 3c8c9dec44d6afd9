package com.welvatro.gammasspsdk.connection;

import com.welvatro.gammasspsdk.internal.AdResponse;

/**
 * Receives the outcome of a ConnectionRequest. onFailure carries no status or message.
 */
public interface ConnectionListener {
    public void onSuccess(AdResponse response);
    public void onFailure();
}
