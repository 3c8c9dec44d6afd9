package com.nornera.android.core.private_;

import android.content.Context;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/** Flushes a Lifecycle every interval (ms) on its own named thread while started. */
public class TimerScheduler implements Scheduler {
    private final long interval;
    private final String name;
    private final Lifecycle lifecycle;
    private ScheduledExecutorService executor;
    private ScheduledFuture<?> future;

    public TimerScheduler(Context context, long interval, String name, Lifecycle lifecycle) {
        this.interval = interval;
        this.name = name;
        this.lifecycle = lifecycle;
    }

    @Override
    public synchronized void start() {
        if (future != null) return;
        executor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, name);
                thread.setDaemon(true);
                return thread;
            }
        });
        future = executor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                try {
                    lifecycle.flush();
                } catch (Throwable throwable) {
                    lifecycle.onError(throwable);
                }
            }
        }, interval, interval, TimeUnit.MILLISECONDS);
    }

    @Override
    public synchronized void stop() {
        if (future == null) return;
        future.cancel(false);
        executor.shutdown();
        future = null;
        executor = null;
    }
}
