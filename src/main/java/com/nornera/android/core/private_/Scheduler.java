package com.nornera.android.core.private_;

/** Runs something periodically between start and stop. */
public interface Scheduler {
    void start();

    void stop();
}
