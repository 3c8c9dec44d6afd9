package com.nornera.android.core.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * The SDK's queues: post() runs work in order on the SDK's own background thread, execute() runs
 * on the Android main thread, submit() runs on a request pool (a separate one for high priority).
 */
public final class MainQueue {
    private static final ExecutorService SERIAL = Executors.newSingleThreadExecutor(factory("NR-main-queue"));
    private static final ExecutorService POOL = Executors.newCachedThreadPool(factory("NR-request"));
    private static final ExecutorService PRIORITY_POOL = Executors.newCachedThreadPool(factory("NR-priority-request"));
    private static Handler mainHandler;

    private MainQueue() {
    }

    public static void post(Runnable runnable) {
        SERIAL.execute(runnable);
    }

    /** Runs at once when called on the main thread, else posts to it. */
    public static void execute(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler().post(runnable);
        }
    }

    public static <T> Future<T> submit(Callable<T> callable) {
        return POOL.submit(callable);
    }

    public static <T> Future<T> submitWithPriority(Callable<T> callable, boolean highPriority) {
        return (highPriority ? PRIORITY_POOL : POOL).submit(callable);
    }

    private static synchronized Handler mainHandler() {
        if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
        return mainHandler;
    }

    private static ThreadFactory factory(final String name) {
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, name);
                thread.setDaemon(true);
                return thread;
            }
        };
    }
}
