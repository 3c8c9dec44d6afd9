/*
 * Narrows the flusher's shared key set to SDK_CONFIG alone and runs the flush task directly on the
 * current thread, so only that config is written. Any keys queued earlier are discarded.
 */
package unnamed;

final class ForceFlushTask implements Runnable {
    private ConfigSource.StoreFlusher holder;

    ForceFlushTask(ConfigSource.StoreFlusher storeFlusher) {
        this.holder = storeFlusher;
    }

    @Override
    public final void run() {
        BackgroundTaskQueue.getInstance().checkThread();
        this.holder.logger.debug("forceFlush");
        this.holder.keys.clear();
        this.holder.keys.add(ConfigSource.ConfigKey.SDK_CONFIG);
        this.holder.flushTask.run();
    }
}
