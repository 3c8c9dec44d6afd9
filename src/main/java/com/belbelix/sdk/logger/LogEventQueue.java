package com.belbelix.sdk.logger;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Bounded buffer of log events, handed out in batches of sendBatchSize. Its builder can resize the
 * buffer and keep pending events.
 */
class LogEventQueue {

    final BlockingQueue<LogEvent> pendingEvents;
    private final int sendBatchSize;

    LogEventQueue(BlockingQueue<LogEvent> pendingEvents, int sendBatchSize) {
        this.pendingEvents = pendingEvents;
        this.sendBatchSize = sendBatchSize;
    }

    /**
     * This call will change queue's state.
     *
     * @return events ready to send
     */
    synchronized List<LogEvent> getEventsToSend() {
        final LinkedList<LogEvent> logEvents = new LinkedList<>();
        // Removes at most sendBatchSize events and returns an empty list when nothing is pending.
        pendingEvents.drainTo(logEvents, sendBatchSize);
        return logEvents;
    }

    /**
     * This call will change queue's state
     *
     * @return true if the specified element was added to this queue
     */
    synchronized boolean addEvent(LogEvent logEvent) {
        // offer never blocks. When the queue is full the event is dropped and false is returned.
        return pendingEvents.offer(logEvent);
    }

    /**
     * Not synchronized, so the size is only a snapshot.
     */
    boolean hasBatchEvents() {
        return pendingEvents.size() >= sendBatchSize;
    }

    Builder newBuilder() {
        return new Builder(this);
    }

    static class Builder {

        private static final int DEFAULT_CAPACITY_MULTIPLIER = 10;
        private BlockingQueue<LogEvent> logEvents;
        private Integer capacityMultiplier;
        private Integer newSendBatchSize;
        /**
         * Compared with the new batch size to decide whether events are copied into a new queue.
         */
        private int currentSendBatchSize; // this is used as indication for copying elements or not

        Builder() {
            //default constructor
        }

        Builder(LogEventQueue existedConfiguration) {
            this.currentSendBatchSize = existedConfiguration.sendBatchSize;
            this.logEvents = existedConfiguration.pendingEvents;
        }

        Builder setSendBatchSize(Integer batchSize) {
            this.newSendBatchSize = batchSize;
            return this;
        }

        Builder setCapacityMultiplier(Integer capacityMultiplier) {
            this.capacityMultiplier = capacityMultiplier;
            return this;
        }

        LogEventQueue build() {
            if (newSendBatchSize == null) {
                throw new IllegalArgumentException("batchSize should be set!");
            }
            if (capacityMultiplier == null) {
                capacityMultiplier = DEFAULT_CAPACITY_MULTIPLIER;
            }

            // if new capacity is lower than previous this may lead to lost old elements
            final int capacity = newSendBatchSize * capacityMultiplier;

            // Example: batch size 20 with the default multiplier 10 gives capacity 200.
            return new LogEventQueue(getQueue(capacity, newSendBatchSize), newSendBatchSize);
        }

        private BlockingQueue<LogEvent> getQueue(int capacity, int newBatchSize) {
            if (logEvents == null) {
                // need to create a new queue
                return new LinkedBlockingQueue<>(capacity);
            }
            // Only a change in batch size causes a resize. A new multiplier with the same batch
            // size keeps the old queue and its capacity.
            if (currentSendBatchSize != newBatchSize) {
                // resize is needed but it will return a new queue
                LinkedBlockingQueue<LogEvent> resizedQueue = new LinkedBlockingQueue<>(capacity);
                // At most capacity events are moved, and any extra stay in the old queue, which is
                // no longer used.
                logEvents.drainTo(resizedQueue, capacity);
                return resizedQueue;
            }
            // batch size is unchanged, the existing queue is reused
            return logEvents;
        }
    }
}
