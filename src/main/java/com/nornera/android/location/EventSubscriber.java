package com.nornera.android.location;

/** Receives the events of one type posted on the location event bus, for its owner. */
public abstract class EventSubscriber<T> {
    private final Object owner;

    protected EventSubscriber(Object owner) {
        this.owner = owner;
    }

    public Object getOwner() {
        return owner;
    }

    public abstract void onEvent(T event);
}
