package com.nornera.android.location;

/** A part of the location SDK that is started and stopped, and does its work on the event bus. */
public abstract class LocationComponent {
    public final LocationEventBus eventBus = LocationEventBus.getInstance();

    private final ComponentListener listener;

    protected LocationComponent(ComponentListener listener) {
        this.listener = listener;
    }

    public void start() {
    }

    public abstract void stop();

    public abstract void release();

    public abstract void clear();

    protected void notifyStopped() {
        if (listener != null) listener.onComponentStopped(this);
    }
}
