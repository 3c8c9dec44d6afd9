package com.nornera.android.core.private_;

/** Supplies the client (app) id that location requests are sent for. */
public interface ClientIdProvider {
    String getClientId();
}
