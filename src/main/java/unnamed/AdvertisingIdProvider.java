package unnamed;

import android.app.Activity;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/** The advertising id of the device (the native ad SDK's DeviceInfo), read through Google Play services; call off the main thread. */
public final class AdvertisingIdProvider {
    public static final class AdvertisingIdInfo {
        public final String id;
        public final boolean limitTracking;

        AdvertisingIdInfo(String id, boolean limitTracking) {
            this.id = id;
            this.limitTracking = limitTracking;
        }
    }

    public static AdvertisingIdInfo getAdvertisingIdInfo(Activity activity) throws Exception {
        AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(activity);
        return info == null ? null : new AdvertisingIdInfo(info.getId(), info.isLimitAdTrackingEnabled());
    }
}
