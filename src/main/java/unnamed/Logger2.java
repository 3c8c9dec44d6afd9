package unnamed;

import android.util.Log;

/** Log calls of the ad view code, written to android.util.Log under the caller's tag. */
final class Logger2 {
    private Logger2() {
    }

    static boolean isLoggable() {
        return Log.isLoggable("unnamed", Log.DEBUG);
    }

    static boolean isDebugEnabled() {
        return isLoggable();
    }

    static void debug(String tag) {
        Log.d(tag, "");
    }

    static void warn(String tag) {
        Log.w(tag, "");
    }

    static void error(String tag) {
        Log.e(tag, "");
    }

    static void e(String tag) {
        error(tag);
    }

    static void error(String tag, String message, Throwable t) {
        Log.e(tag, message, t);
    }
}
