package com.nornera.android.location;

/** Told when a location component has stopped. */
public interface ComponentListener {
    void onComponentStopped(LocationComponent component);
}
