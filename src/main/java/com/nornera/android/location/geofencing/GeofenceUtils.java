package com.nornera.android.location.geofencing;

import com.nornera.android.location.private_.GeofenceData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Geofence helpers (members from callers). */
public final class GeofenceUtils {

    private GeofenceUtils() {
    }

    public static List<String> getRequestIds(Collection<GeofenceData> geofences) {
        List<String> ids = new ArrayList<>();
        for (GeofenceData geofence : geofences) ids.add(geofence.getRequestId());
        return ids;
    }
}
