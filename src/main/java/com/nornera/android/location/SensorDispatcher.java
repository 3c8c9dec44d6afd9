package com.nornera.android.location;

import android.os.Handler;
import android.os.HandlerThread;

import com.nornera.android.location.private_.CellScan;
import com.nornera.android.location.private_.NetworkState;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Gives each sensor tracker its own worker thread. The readings the trackers dispatch are not
 * kept: nothing reads them.
 */
public class SensorDispatcher {
    private final Map<SensorTracker, Worker> workers = new ConcurrentHashMap<>();

    /** The tracker's worker, started on first use. */
    public synchronized Worker getWorker(SensorTracker tracker) {
        Worker worker = workers.get(tracker);
        if (worker == null) {
            worker = new Worker(tracker.getClass().getSimpleName());
            workers.put(tracker, worker);
        }
        return worker;
    }

    public void post(SensorTracker tracker, Runnable task) {
        getWorker(tracker).getHandler().post(task);
    }

    public void dispatchNetworkState(NetworkState state) {
    }

    public void dispatchCellScan(CellScan scan) {
    }

    /** Ends the worker of a stopped tracker. */
    synchronized void onStopped(SensorTracker tracker) {
        Worker worker = workers.remove(tracker);
        if (worker != null) worker.thread.quitSafely();
    }

    /** A tracker's thread and its handler. */
    public static final class Worker {
        private final HandlerThread thread;
        private final Handler handler;

        Worker(String name) {
            thread = new HandlerThread("NR-" + name);
            thread.start();
            handler = new Handler(thread.getLooper());
        }

        public Handler getHandler() {
            return handler;
        }
    }
}
