package unnamed;

import android.util.Log;

/** The ad view SDK's log, written to android.util.Log under the caller's tag. */
final class SdkLogger {
    void debug(String tag, String message) {
        Log.d(tag, message);
    }

    void debug(String tag, String message, Throwable t) {
        Log.d(tag, message, t);
    }

    void warn(String tag, String message) {
        Log.w(tag, message);
    }

    void error(String tag, String message, Throwable t) {
        Log.e(tag, message, t);
    }

    /** A problem in how the app uses the SDK. */
    void userError(String tag, String message) {
        Log.e(tag, message);
    }
}
