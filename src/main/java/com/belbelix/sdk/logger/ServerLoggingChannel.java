/*
 * Sends log messages to a server. log filters by the configured level and builds a LogEvent from
 * the level name and message. The optional MetaInjector adds its metadata, then the call's extra
 * metadata and throwable details are appended. The event goes to LogEventsService, which batches
 * and sends it. A Builder made from an existing channel reuses that channel's service state and
 * injector, so queued events and any pending send carry over to the rebuilt channel.
 */
package com.belbelix.sdk.logger;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

class ServerLoggingChannel extends LoggingChannel {

    private final MetaInjector metaInjector;
    private final LogEventsService logEventsService;

    ServerLoggingChannel(@NonNull Level level, @Nullable MetaInjector metaInjector,
                         LogEventsService logEventsService) {
        super(level);

        this.metaInjector = metaInjector;
        this.logEventsService = logEventsService;
    }

    @Override
    void log(Level level, @NonNull String message, @Nullable Throwable error, String... extraMeta) {
        // Levels are compared by enum order, so an event passes when its level is declared at or
        // after logLevel in Level.
        if (level.ordinal() >= logLevel.ordinal()){
            final LogEvent event = new LogEvent(level.toString(), message);

            // The injector is optional; without one, the event carries only the level, the
            // message, the extra meta and the throwable data.
            if (metaInjector != null) {
                metaInjector.injectMeta(event);
            }

            event.addExtraMeta(extraMeta);
            event.addThrowableMeta(error);

            logEventsService.scheduleEvent(event);
        }
    }

    Builder newBuilder() {
        return new Builder(this);
    }

    public static class Builder {

        private String endpoint;
        private Level level;
        private MetaInjector metaInjector;
        private Integer sendBatchSize;
        private Long sendIntervalMillis;

        private LogEventsService.Builder logEventsService;

        public Builder() {
            //default constructor
        }

        public Builder(ServerLoggingChannel existedChannel) {
            // The level is not copied, so setLevel must be called again or build returns null.
            this.logEventsService = existedChannel.logEventsService.newBuilder();
            this.metaInjector = existedChannel.metaInjector;
        }

        Builder setMetaInjector(MetaInjector metaInjector) {
            this.metaInjector = metaInjector;
            return this;
        }

        Builder setLevel(Level level) {
            this.level = level;
            return this;
        }

        Builder setSendBatchSize(Integer sendBatchSize) {
            this.sendBatchSize = sendBatchSize;
            return this;
        }

        Builder setEndpoint(String endpoint) {
            this.endpoint = endpoint;
            return this;
        }

        Builder setSendIntervalMillis(Long sendInterval) {
            this.sendIntervalMillis = sendInterval;
            return this;
        }

        @Nullable
        public ServerLoggingChannel build() {
            // A missing level returns null instead of throwing. A missing endpoint, batch size or
            // interval makes LogEventsService.Builder.build throw IllegalArgumentException
            // instead.
            if (level == null) {
                return null;
            }

            // A builder taken from an existing channel already holds a service builder; only a
            // fresh Builder creates one here.
            if (logEventsService == null) {
                logEventsService = new LogEventsService.Builder();
            }
            return new ServerLoggingChannel(level,
                    metaInjector,
                    logEventsService
                            .setSendBatchSize(sendBatchSize)
                            .setEndpoint(endpoint)
                            .setSendIntervalMillis(sendIntervalMillis)
                            .build()
            );
        }
    }
}
