package com.nornera.android.core.log;

/** Log tag of an SDK class (written from callers). */
public final class LogTags {

    private LogTags() {
    }

    public static String getTag(Class<?> cls) {
        return "NR." + cls.getSimpleName();
    }
}
