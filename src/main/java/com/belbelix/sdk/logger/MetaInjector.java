package com.belbelix.sdk.logger;

/** Adds common meta (written from ServerLoggingChannel, its only caller) to each log event. */
public interface MetaInjector {
    void injectMeta(LogEvent event);
}
