package com.nornera.android.core.private_;

/** The wall clock, in milliseconds (replaceable where time must be controlled). */
public class Clock {
    public long now() {
        return System.currentTimeMillis();
    }
}
