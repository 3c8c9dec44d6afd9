package com.nornera.android.core.private_;

/** Settings of one DataController. */
public interface DataControllerConfig {
    String getId();

    boolean isEnabled();

    /** Milliseconds between flushes. */
    long getFlushInterval();

    /** Largest dump, in bytes, sent without wifi. */
    long getMaxMobileDataSize();

    Endpoint getEndpoint();
}
