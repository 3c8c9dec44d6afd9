package com.nornera.android.core;

/** Whether the SDK's debug diagnostics are on (written from callers; off unless set). */
public final class DebugConfig {

    private static volatile boolean enabled;

    private DebugConfig() {
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
