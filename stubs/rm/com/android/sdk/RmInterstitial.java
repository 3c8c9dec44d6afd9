// Stand-in for the RevMob SDK's RmInterstitial activity (the RevMob SDK is not served; no ads are served).
package rm.com.android.sdk;

import android.app.Activity;
import android.os.Bundle;

/** The full-screen ad activity; with no ad to show it closes at once. */
public class RmInterstitial extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
