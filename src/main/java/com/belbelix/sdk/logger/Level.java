package com.belbelix.sdk.logger;

/** Log levels of the SDK's logging channels, lowest first (channels compare ordinals). */
public enum Level {
    VERBOSE, DEBUG, INFO, WARN, ERROR
}
