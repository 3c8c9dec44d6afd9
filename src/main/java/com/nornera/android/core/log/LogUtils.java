package com.nornera.android.core.log;

/** Log helpers (members from callers). */
public final class LogUtils {

    private LogUtils() {
    }

    public static String createTag(Class<?> cls) {
        return LogTags.getTag(cls);
    }
}
