package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/** Reads the advertising id (GAID) off the main thread, then runs onLoaded on the main thread; DeviceInfo4 takes it as its IdProvider. */
public final class ProgressReporter implements DeviceInfo4.IdProvider {
    final Logger5 log = Logger5.getRoot().forObject(this);
    Runnable onLoaded;
    private final Context context;
    private String gaid;
    private boolean limitAdTracking;

    ProgressReporter(Context context) {
        this.context = context;
    }

    /** Blocking: call off the main thread. */
    void load() {
        try {
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
            if (info != null) {
                gaid = info.getId();
                limitAdTracking = info.isLimitAdTrackingEnabled();
            }
        } catch (Exception e) {
            log.error("GAID not available: " + e);
        }
        new Handler(Looper.getMainLooper()).post(new DelegateRunnable(this));
    }

    void report() {
        onLoaded.run();
    }

    @Override
    public String getGaid() {
        return gaid;
    }

    @Override
    public boolean isLimitAdTracking() {
        return limitAdTracking;
    }
}
