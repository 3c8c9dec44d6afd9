package com.nornera.android.location.private_;

import java.util.Collection;

/** The result of a geofencing request: its type (1 added, 2 removed) and the geofences. */
public class AdActivityFactory {
    private final int type;
    private final Collection<GeofenceData> geofences;

    public AdActivityFactory(int type, Collection<GeofenceData> geofences) {
        this.type = type;
        this.geofences = geofences;
    }

    public int getType() {
        return type;
    }

    public Collection<GeofenceData> getGeofences() {
        return geofences;
    }
}
