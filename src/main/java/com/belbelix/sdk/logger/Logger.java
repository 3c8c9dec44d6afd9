package com.belbelix.sdk.logger;

/** The SDK's static log front: hands each line to the device log channel (members from callers). */
public final class Logger {

    private static final LoggingChannel channel = new DeviceLoggingChannel();

    private Logger() {
    }

    public static void debug(String message) { channel.debug(message); }

    public static void info(String message) { channel.info(message); }

    public static void warn(String message) { channel.warn(message); }

    public static void error(String message) { channel.error(message, null); }
}
