package com.nornera.android.core.private_;

/** What a Scheduler drives: a periodic flush, and errors raised while flushing. */
public interface Lifecycle {
    void flush();

    void onError(Throwable throwable);
}
