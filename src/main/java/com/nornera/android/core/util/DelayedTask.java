package com.nornera.android.core.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/** Runs one task once after a delay, unless cancelled first. */
public class DelayedTask {
    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "NR-delayed-task");
            thread.setDaemon(true);
            return thread;
        }
    });

    private ScheduledFuture<?> future;

    public synchronized void schedule(Runnable task, long delay, TimeUnit unit) {
        cancel();
        future = TIMER.schedule(task, delay, unit);
    }

    public synchronized void cancel() {
        if (future != null) {
            future.cancel(false);
            future = null;
        }
    }
}
