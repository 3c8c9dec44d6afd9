// Stand-in for Google Play services' GcmReceiver (GCM is not served at a usable version; no push arrives by itself).
package com.google.android.gms.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/** Hands a received push broadcast on to the app's own service for the same action. */
public class GcmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(intent.getAction());
        service.setPackage(context.getPackageName());
        if (intent.getExtras() != null) {
            service.putExtras(intent.getExtras());
        }
        try {
            context.startService(service);
        } catch (RuntimeException e) {
            Log.w("GcmReceiver", "no service takes " + intent.getAction(), e);
        }
    }
}
