package com.nornera.android.location;

/** Follows one kind of device reading and dispatches its changes, on its own worker. */
public abstract class SensorTracker {
    protected final SensorDispatcher dispatcher;

    protected SensorTracker(SensorDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public void start() {
        dispatcher.getWorker(this);
    }

    /** Reads and dispatches the current state. */
    public abstract void refresh();

    public abstract void stop();

    public abstract void release();

    protected void notifyStopped() {
        dispatcher.onStopped(this);
    }
}
