package com.nornera.android.core.util;

/** Class lookup helpers (members from callers). */
public final class ClassUtils {

    private ClassUtils() {
    }

    public static boolean isClassAvailable(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }
}
