package com.nornera.android.location.private_;

import com.nornera.android.location.FullscreenAdListener;

import java.util.Collection;

/** A geofencing request posted on the event bus: type 1 adds, type 2 removes the geofences. */
public class AdActivityConfig {
    private final int requestType;
    private final Collection<GeofenceData> geofences;
    private final FullscreenAdListener<AdActivityFactory> listener;

    public AdActivityConfig(int requestType, Collection<GeofenceData> geofences, FullscreenAdListener<AdActivityFactory> listener) {
        this.requestType = requestType;
        this.geofences = geofences;
        this.listener = listener;
    }

    public int getRequestType() {
        return requestType;
    }

    public Collection<GeofenceData> getGeofences() {
        return geofences;
    }

    public FullscreenAdListener<AdActivityFactory> getListener() {
        return listener;
    }
}
