package com.nornera.android.core.private_;

import android.content.Context;
import android.util.Log;

import com.nornera.android.core.CoreConfig;
import com.nornera.android.core.log.LogTags;

/** The SDK's shared database, opened through one DatabaseManager per process. */
public final class SdkDatabase {
    private static final String TAG = LogTags.getTag(SdkDatabase.class);

    private static DatabaseManager manager;

    private SdkDatabase() {
    }

    /** Creates the manager once; the version is the SDK's version code. */
    public static synchronized void init(Context context, int version) {
        if (manager != null) return;
        manager = new DatabaseManager(context.getApplicationContext() != null ? context.getApplicationContext() : context,
                CoreConfig.SDK_NAME.toLowerCase() + ".db", null, version, new Thread.UncaughtExceptionHandler() {
                    @Override
                    public void uncaughtException(Thread thread, Throwable throwable) {
                        Log.w(TAG, "Database error", throwable);
                    }
                });
    }

    public static synchronized DatabaseManager get() {
        return manager;
    }
}
