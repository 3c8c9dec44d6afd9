/*
 * Buffers log events in a LogEventQueue and sends them in the background. scheduleEvent enqueues
 * an event and, if no send is pending, schedules a LogSendRunnable after sendIntervalMillis. Each
 * run sends batches of up to sendBatchSize events while a full batch remains; a smaller remainder
 * stays queued until a later scheduleEvent schedules another run. scheduledFuture keeps at most
 * one send pending per service. A Builder made from an existing service carries over its queue,
 * executor and pending future, so a reconfigured service shares that state and does not start a
 * second timer.
 */
package com.belbelix.sdk.logger;

import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.belbelix.sdk.network.http.HttpClient;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

class LogEventsService {

    private final LogEventQueue queue;
    private final LogEventsSender sender;
    private final ScheduledExecutorService executorService;
    private final long sendIntervalMillis;

    private ScheduledFuture scheduledFuture;

    LogEventsService(LogEventsSender sender, LogEventQueue queue,
                     ScheduledExecutorService executorService, ScheduledFuture scheduledFuture, long sendIntervalMillis) {
        this.queue = queue;
        this.sender = sender;
        this.executorService = executorService;
        this.scheduledFuture = scheduledFuture;
        this.sendIntervalMillis = sendIntervalMillis;
    }

    synchronized void scheduleEvent(LogEvent event) {
        // The boolean from addEvent is ignored, so an event the bounded queue rejects is dropped
        // without notice, though it may still schedule a run.
        queue.addEvent(event);
        // isDone is true for a finished or cancelled run; while a run is still pending, new events
        // just join the queue.
        if (scheduledFuture == null || scheduledFuture.isDone()) {
            scheduledFuture = executorService.schedule(new LogSendRunnable(), sendIntervalMillis, TimeUnit.MILLISECONDS);
        }
    }

    @VisibleForTesting
    Builder newBuilder() {
        return new Builder(this);
    }

    class LogSendRunnable implements Runnable {

        @Override
        public void run() {
            do {
                // Example with batch size 10 and 25 queued: the loop sends 10, sees 15 at or above
                // 10, sends 10, sees 5 below 10 and stops, so the last 5 wait.
                sender.send(queue.getEventsToSend());
            } while (queue.hasBatchEvents());
        }
    }

    static class Builder {

        private String endpoint;
        private Integer sendBatchSize;
        private Long sendIntervalMillis;
        private ScheduledFuture scheduledFuture;
        private ScheduledExecutorService executor;

        private LogEventQueue.Builder logEventQueue;

        Builder() {
            //default constructor
        }

        /**
         * Reuses the existing queue builder, executor and pending future; endpoint, batch size and
         * interval must still be set before build.
         */
        Builder(LogEventsService existedService) {
            logEventQueue = existedService.queue.newBuilder();
            executor = existedService.executorService;
            scheduledFuture = existedService.scheduledFuture;
        }

        Builder setEndpoint(String endpoint) {
            this.endpoint = endpoint;
            return this;
        }

        Builder setSendBatchSize(Integer batchSize) {
            sendBatchSize = batchSize;
            return this;
        }

        Builder setSendIntervalMillis(Long sendIntervalMillis) {
            this.sendIntervalMillis = sendIntervalMillis;
            return this;
        }

        LogEventsService build() {
            // TextUtils.isEmpty rejects a null or empty endpoint.
            if (TextUtils.isEmpty(endpoint) || sendBatchSize == null || sendIntervalMillis == null) {
                throw new IllegalArgumentException("endpoint, batchSize and sendInterval should be set!");
            }
            final LogEventsSender sender = new LogEventsSender(new HttpClient(), endpoint);
            // Without a previous service, a fresh queue builder and a new single-thread executor
            // are created. With one, LogEventQueue.Builder keeps the old queue or drains it into a
            // resized one, and the executor is shared.
            logEventQueue = logEventQueue == null ? new LogEventQueue.Builder() : logEventQueue;
            LogEventQueue queue = logEventQueue.setSendBatchSize(sendBatchSize).build();
            executor = executor == null ? Executors.newSingleThreadScheduledExecutor() : executor;

            return new LogEventsService(sender, queue, executor, scheduledFuture, sendIntervalMillis);
        }
    }
}
