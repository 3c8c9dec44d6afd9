/*
 * One-shot location listener used when no last known location exists. It hands the first update to
 * the geocoding step and then unregisters itself.
 */
package unnamed;

import android.os.Handler;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;

final class LocationUpdateCallback extends LocationCallback {

    final Handler handler;

    final FusedLocationProviderClient client;

    LocationUpdateCallback(Handler handler, FusedLocationProviderClient client) {
        this.handler = handler;
        this.client = client;
    }

    @Override
    public final void onLocationResult(LocationResult locationResult) {
        // If the result carries no location, startGeocoding returns early and the handler receives
        // no message.
        LockScreenWeather.startGeocoding(locationResult.getLastLocation(), handler);
        // Removing itself after the first result stops the repeating 2–3 second updates that
        // handleLocation requested.
        client.removeLocationUpdates(this);
    }
}
