package unnamed;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Keeps one network-provider listener per process and returns the latest fix it has seen, which
 * may be null.
 */
public final class LocationHelper {
  static Location lastLocation;
  private static LocationManager locationManager;
  private static LocationListener listener;

  public static Location getLastLocation(Context context) {
    // When the network provider is off, listener stays null and setup is retried on the next call.
    // Without the coarse location permission, listener is reset so setup is retried as well.
    if (locationManager == null || listener == null) {
      locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
      boolean isAvailable = false;
      try {
        isAvailable = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
      } catch (Exception ignored) {
      }
      if (isAvailable) {
        LocationHelper.listener = new LocationListener() {
          @Override
          public final void onLocationChanged(Location location) {
            lastLocation = location;
          }

          @Override
          public final void onStatusChanged(String provider, int status, Bundle extras) {
          }

          @Override
          public final void onProviderEnabled(String provider) {
          }

          @Override
          public final void onProviderDisabled(String provider) {
          }
        };

        if (PermissionHelper.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
          LocationManager lm = locationManager;
          if (lm != null) {
            // min time set to milliseconds, min distance set to meters
            lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 600000, 1000, listener, Looper.getMainLooper());
            // Seeds lastLocation with the cached fix so the first call can return a value before
            // any update arrives.
            if (lastLocation == null) {
              lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
          }
        } else {
          LocationHelper.listener = null;
        }
      }
    }
    return lastLocation;
  }
}
