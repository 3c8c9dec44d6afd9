/*
 * Each method builds a line from the caller's simple class name, a colon and the message, gated by
 * LogConfig.level: warn at or below Log.ERROR, info at or below Log.INFO, debug at or below
 * Log.DEBUG.
 */
package unnamed;

import android.util.Log;

public final class DebugLog {

    public static void warn(Object loggers, String message){
        if (LogConfig.level <= Log.ERROR) {
            new StringBuilder().append(loggers.getClass().getSimpleName()).append(": ").append(message);
        }
    }

    public static void info(Object loggers, String message){
        if (LogConfig.level <= Log.INFO) {
            new StringBuilder().append(loggers.getClass().getSimpleName()).append(": ").append(message);
        }
    }

    public static void debug(Object loggers, String message){
        if (LogConfig.level <= Log.DEBUG) {
            new StringBuilder().append(loggers.getClass().getSimpleName()).append(": ").append(message);
        }
    }
}
