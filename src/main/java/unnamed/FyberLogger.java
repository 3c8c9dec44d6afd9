package unnamed;

import android.util.Log;

/**
 * Logger of the offer-wall SDK client: writes to logcat only while enabled.
 */
public final class FyberLogger {
	/** Off by default, as SDK logging is opt-in. */
	public static volatile boolean enabled = false;

	private FyberLogger() {
	}

	public static boolean isLoggingEnabled() {
		return enabled;
	}

	public static boolean isEnabled() {
		return enabled;
	}

	public static void log(String tag, String message) {
		if (enabled) {
			Log.v(tag, message);
		}
	}

	public static void info(String tag, String message) {
		if (enabled) {
			Log.i(tag, message);
		}
	}

	public static void debug(String tag, String message) {
		if (enabled) {
			Log.d(tag, message);
		}
	}
}
