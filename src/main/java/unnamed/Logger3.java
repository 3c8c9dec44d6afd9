package unnamed;

import android.util.Log;

/** Log of the offer/currency SDK pieces: one tag, a method per level. */
public final class Logger3 {
    private static final String TAG = "Logger3";
    private static final Logger3 instance = new Logger3();

    private Logger3() {
    }

    public static Logger3 getInstance() {
        return instance;
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void logInfo(String message) {
        Log.i(TAG, message);
    }

    public static void logWarning(String message) {
        Log.w(TAG, message);
    }

    public static void logError(String message) {
        Log.e(TAG, message);
    }

    public static void logException(String message, Throwable e) {
        Log.e(TAG, message, e);
    }
}
