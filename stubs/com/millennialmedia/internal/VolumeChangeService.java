// Stand-in for Millennial Media's VolumeChangeService (the Millennial ad SDK is not served): a
// started service with nothing to bind.
package com.millennialmedia.internal;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class VolumeChangeService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
