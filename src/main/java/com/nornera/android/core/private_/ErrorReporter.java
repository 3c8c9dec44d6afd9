package com.nornera.android.core.private_;

import android.util.Log;

import com.nornera.android.core.config.ErrorReportingConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the SDK's internal errors. The SDK maker's error-collection service can't be had, so
 * upload() only logs and drops what was collected (no network).
 */
public class ErrorReporter {
    private static final int MAX_PENDING = 50;

    private final List<String> pending = new ArrayList<>();

    /** Records the error when the config (e.g. a module) is enabled. */
    public void report(String tag, Throwable throwable, ErrorReportingConfig config) {
        if (config != null && !config.isEnabled()) return;
        Log.w(tag, "SDK error", throwable);
        synchronized (pending) {
            if (pending.size() == MAX_PENDING) pending.remove(0);
            pending.add(tag + ": " + throwable);
        }
    }

    public void upload() {
        synchronized (pending) {
            if (!pending.isEmpty()) Log.i("NR.ErrorReporter", pending.size() + " error(s) not uploaded (no error service)");
            pending.clear();
        }
    }
}
