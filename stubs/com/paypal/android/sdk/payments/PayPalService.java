// Stand-in for the PayPal Android SDK's PayPalService (the PayPal SDK is not served here; PayPal itself is not reachable).
package com.paypal.android.sdk.payments;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Keeps the configuration it was started with; the PayPal screens read it from here. */
public final class PayPalService extends Service {
    public static final String EXTRA_PAYPAL_CONFIGURATION = "com.paypal.android.sdk.paypalConfiguration";

    private static volatile PayPalConfiguration runningConfiguration;

    /** The configuration of the running service, or null when it is not running. */
    public static PayPalConfiguration getRunningConfiguration() {
        return runningConfiguration;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra(EXTRA_PAYPAL_CONFIGURATION)) {
            runningConfiguration = intent.getParcelableExtra(EXTRA_PAYPAL_CONFIGURATION);
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        runningConfiguration = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
