package com.belbelix.sdk.mraid.internal;

import android.util.Log;

import com.belbelix.sdk.mraid.utils.Reflection;
import com.belbelix.sdk.mraid.utils.ReflectionMethodBuilderFactory;

/**
 * MRAID logger for internal logging messages.
 */
public final class MRAIDLog {

    private static final String TAG = "MRAID";
    private static Logger logger;
    private static boolean debug;

    private static final Logger LOGGER = new Logger() {

        @Override
        public final void verbose(String message) {
            callCoreLogger("verbose", message);
        }

        @Override
        public final void debug(String message) {
            callCoreLogger("debug", message);
        }

        @Override
        public final void info(String message) {
            callCoreLogger("info", message);
        }

        @Override
        public final void warn(String message) {
            callCoreLogger("warn", message);
        }

        @Override
        public final void error(String message) {
            callCoreLogger("error", message);
        }

        @Override
        public final void error(String message, Throwable throwable) {
            callCoreLogger("error", message, throwable);
        }

    };

    private MRAIDLog() {
    }

    /**
     * Messages go to the static methods of com.belbelix.sdk.logger.Logger whose names match the
     * level.
     */
    private static void callCoreLogger(String level, String message) {
        // If that class or method is not present, or the call throws, the message is dropped
        // silently and the caller never sees an error.
        try {
            createCoreLoggerCall(level, message).execute();
        } catch (Exception e) {
            // ignore
        }
    }

    private static void callCoreLogger(String level, String message, Throwable throwable) {
        try {
            createCoreLoggerCall(level, message)
                    .addParam(Throwable.class, throwable)
                    .execute();
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * The logger method takes the message plus a String[] argument, passed here as null.
     */
    private static Reflection.MethodBuilder createCoreLoggerCall(String level, String message)
            throws ClassNotFoundException {
        return ReflectionMethodBuilderFactory.create(null, level)
                .setStatic(Class.forName("com.belbelix.sdk.logger.Logger"))
                .addParam(String.class, message)
                .addParam(String[].class, null);
    }

    /**
     * A custom logger replaces the reflective one; setting it back to null restores the reflective
     * default.
     */
    private static Logger getLogger() {
        return logger == null ? LOGGER : logger;
    }

    /**
     * Sets a custom logger to be used for MRAID logging purposes
     *
     * @param logger the Logger implementation to use
     */
    public static void setLogger(Logger logger) {
        MRAIDLog.logger = logger;
    }

    /**
     * @return the current logging level.
     *
     * @see Log
     */
    public static int getLevel() {
        // Debug mode reports VERBOSE no matter what the system log properties say.
        if (debug) {
            return Log.VERBOSE;
        } else {
            // Checks run from the most to the least verbose level, so the lowest loggable level
            // wins.
            if (Log.isLoggable(TAG, Log.VERBOSE)) {
                return Log.VERBOSE;
            } else if (Log.isLoggable(TAG, Log.DEBUG)) {
                return Log.DEBUG;
            } else if (Log.isLoggable(TAG, Log.INFO)) {
                return Log.INFO;
            } else if (Log.isLoggable(TAG, Log.WARN)) {
                return Log.WARN;
            } else if (Log.isLoggable(TAG, Log.ERROR)) {
                return Log.ERROR;
            } else {
                // Returned when the tag is not loggable at any level.
                return -1; // default value
            }
        }
    }

    /**
     * Logs a verbose message, only if {@link MRAIDLog#getLevel()} is {@link android.util.Log#VERBOSE}.
     *
     * @param tag     the log tag.
     * @param message the actual log message.
     *
     * @see Log#v(String, String)
     */
    public static void v(String tag, String message) {
        // Both prefixes end up in the message, e.g. v("Web", "x") logs "[MRAID] [Web] x".
        v("[" + tag + "] " + message);
    }

    /**
     * Logs a verbose message, only if {@link MRAIDLog#getLevel()} is {@link android.util.Log#VERBOSE}.
     *
     * @param message the actual log message.
     *
     * @see Log#v(String, String)
     */
    public static void v(String message) {
        // The same gate as getLevel(): debug mode bypasses the Log.isLoggable check.
        if (debug || Log.isLoggable(TAG, Log.VERBOSE)) {
            getLogger().verbose("[" + TAG + "] " + message);
        }
    }

    /**
     * Logs a debug message, only if {@link MRAIDLog#getLevel()} is either
     * {@link android.util.Log#VERBOSE} or {@link android.util.Log#DEBUG}.
     *
     * @param tag     the log tag.
     * @param message the actual log message.
     *
     * @see Log#d(String, String)
     */
    public static void d(String tag, String message) {
        d("[" + tag + "] " + message);
    }

    /**
     * Logs a debug message, only if {@link MRAIDLog#getLevel()} is either {@link android.util.Log#VERBOSE}
     * or {@link android.util.Log#DEBUG}.
     *
     * @param message the actual log message.
     *
     * @see Log#d(String, String)
     */
    public static void d(String message) {
        if (debug || Log.isLoggable(TAG, Log.DEBUG)) {
            getLogger().debug("[" + TAG + "] " + message);
        }
    }

    /**
     * Logs an info message, only if {@link MRAIDLog#getLevel()} is either {@link android.util.Log#VERBOSE},
     * {@link android.util.Log#DEBUG} or {@link android.util.Log#INFO}.
     *
     * @param tag     the log tag.
     * @param message the actual log message.
     *
     * @see Log#i(String, String)
     */
    public static void i(String tag, String message) {
        i("[" + tag + "] " + message);
    }

    /**
     * Logs an info message, only if {@link MRAIDLog#getLevel()} is either {@link android.util.Log#VERBOSE},
     * {@link android.util.Log#DEBUG} or {@link android.util.Log#INFO}.
     *
     * @param message the actual log message.
     *
     * @see Log#i(String, String)
     */
    public static void i(String message) {
        if (debug || Log.isLoggable(TAG, Log.INFO)) {
            getLogger().info("[" + TAG + "] " + message);
        }
    }

    /**
     * Logs a warning message, regardless of the logging level.
     *
     * @param tag     the log tag.
     * @param message the actual log message.
     *
     * @see Log#w(String, String)
     */
    public static void w(String tag, String message) {
        w("[" + tag + "] " + message);
    }

    /**
     * Logs a warning message, regardless of the logging level.
     *
     * @param message the actual log message.
     *
     * @see Log#w(String, String)
     */
    public static void w(String message) {
        // No level check here; warnings always reach the logger.
        getLogger().warn("[" + TAG + "] " + message);
    }

    /**
     * Logs an error message, regardless of the logging level.
     *
     * @param tag     the log tag.
     * @param message the actual log message.
     *
     * @see Log#e(String, String)
     */
    public static void e(String tag, String message) {
        e("[" + tag + "] " + message);
    }

    /**
     * Logs an error message, regardless of the logging level.
     *
     * @param message the actual log message.
     *
     * @see Log#e(String, String)
     */
    public static void e(String message) {
        // Like warnings, errors skip the debug flag and the isLoggable check.
        getLogger().error("[" + TAG + "] " + message);
    }

    /**
     * Logs an error message, regardless of the logging level.
     *
     * @param message   the actual log message.
     * @param throwable the throwable to print.
     *
     * @see Log#e(String, String, Throwable)
     */
    public static void e(String message, Throwable throwable) {
        getLogger().error("[" + TAG + "] " + message, throwable);
    }

    /**
     * @return whether debug mode is enabled or not
     *
     * @see #setDebugMode(boolean)
     */
    public static boolean isDebugMode() {
        return debug;
    }

    /**
     * Sets the debug mode to the MRAID library.
     * <p>
     * If enabled, it will always log messages, despite the logging mode.
     * <p>
     * If not enabled, the logging will depend on the logging level set.
     *
     * @param debug true to enable debug mode; otherwise false
     */
    public static void setDebugMode(boolean debug) {
        MRAIDLog.debug = debug;
    }

    /**
     * Interface for logging messages to any type of logger available
     */
    public interface Logger {

        void verbose(String message);

        void debug(String message);

        void info(String message);

        void warn(String message);

        void error(String message);

        void error(String message, Throwable throwable);

    }

}
