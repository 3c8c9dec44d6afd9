/*
 * Sensor-driven orientation listener for an expanded MRAID view. On each reading it compares the
 * configuration orientation with the view's lastOrientation. When they differ, it refreshes the
 * screen size, reports the new size to the page and calls updateOrientation.
 */
package unnamed;

import android.content.Context;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;

final class OrientationChangeListener extends OrientationEventListener {

    final MraidWebView adView;

    OrientationChangeListener(MraidWebView mraidWebView, Context context) {
        super(context, SensorManager.SENSOR_DELAY_UI);
        adView = mraidWebView;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        if (adView.getResources().getConfiguration().orientation != adView.lastOrientation) {
            adView.updateScreenSize();
            adView.notifySizeChanged((int) adView.screenWidth, (int) adView.screenHeight);
            MraidWebView.updateOrientation(adView);
        }
    }
}
