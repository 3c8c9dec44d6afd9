// Stand-in for Unity Ads' broadcast receiver (the Unity Ads SDK, an ad service, is not rebuilt).
package com.unity3d.ads.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BroadcastEventReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
