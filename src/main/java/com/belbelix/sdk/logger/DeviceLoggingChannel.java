package com.belbelix.sdk.logger;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

/**
 * Each method lets a message pass when its level's ordinal is at least logLevel's ordinal.
 */
class DeviceLoggingChannel extends LoggingChannel {

    private static final String TAG = "Belbelix_SDK";

    DeviceLoggingChannel() {
        //default constructor
    }

    @Override
    void verbose(@NonNull String message, String... strings) {
        if (Level.VERBOSE.ordinal() >= logLevel.ordinal()) {
            // nothing is printed for this level
        }
    }

    @Override
    void debug(@NonNull String message, String... strings) {
        // Debug also passes when the system enables DEBUG logging for the tag "Belbelix_SDK",
        // whatever logLevel is.
        if (Level.DEBUG.ordinal() >= logLevel.ordinal() || Log.isLoggable(TAG, Log.DEBUG)) {
            int MAX_LENGTH = 4000;
            if (message.length() >= MAX_LENGTH) {
                // long messages are split into parts of MAX_LENGTH characters
                final String header = "Chunk message follow : " + message.length();

                // Example: a 9000-character message gives N = 2 and parts 0..2 covering 0-4000,
                // 4000-8000 and 8000-9000.
                final int N = message.length() / MAX_LENGTH;
                for (int n = 0; n <= N; n++) {
                    final int from = n * MAX_LENGTH;
                    final int to = Math.min((n + 1) * MAX_LENGTH, message.length());
                    final String part = "Part_" + n + "_" + N + ": " + message.substring(from, to);
                }
                return;
            }
        }
    }

    @Override
    void info(@NonNull String message, String... strings) {
        if (Level.INFO.ordinal() >= logLevel.ordinal()) {
            // nothing is printed for this level
        }
    }

    @Override
    void warn(@NonNull String message, String... strings) {
        if (Level.WARN.ordinal() >= logLevel.ordinal()) {
            // nothing is printed for this level
        }
    }

    @Override
    void error(@NonNull String message, @Nullable Throwable throwable, String... strings) {
        if (Level.ERROR.ordinal() >= logLevel.ordinal()) {
            // nothing is printed for this level
        }
    }
}
