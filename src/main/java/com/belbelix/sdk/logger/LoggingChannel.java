package com.belbelix.sdk.logger;

/**
 * Where the SDK's log lines go (device log, log server). A channel passes a line when the line's
 * level is at least its logLevel; the per-level methods all lead to log unless a channel overrides them.
 */
abstract class LoggingChannel {
    Level logLevel;

    LoggingChannel() {
        this(Level.INFO);
    }

    LoggingChannel(Level logLevel) {
        this.logLevel = logLevel;
    }

    void log(Level level, String message, Throwable error, String... extraMeta) {
    }

    void verbose(String message, String... extraMeta) { log(Level.VERBOSE, message, null, extraMeta); }
    void debug(String message, String... extraMeta) { log(Level.DEBUG, message, null, extraMeta); }
    void info(String message, String... extraMeta) { log(Level.INFO, message, null, extraMeta); }
    void warn(String message, String... extraMeta) { log(Level.WARN, message, null, extraMeta); }
    void error(String message, Throwable error, String... extraMeta) { log(Level.ERROR, message, error, extraMeta); }
}
