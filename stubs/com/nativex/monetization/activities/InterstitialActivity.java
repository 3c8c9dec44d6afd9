// Stand-in for the NativeX monetization SDK's InterstitialActivity (the NativeX SDK is not served; no ads are served).
package com.nativex.monetization.activities;

import android.app.Activity;
import android.os.Bundle;

/** The MRAID interstitial activity; with no ad to show it closes at once. */
public class InterstitialActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
