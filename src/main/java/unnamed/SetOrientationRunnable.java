/*
 * Requests the given orientation on the ad's activity, and calls MraidWebView.updateOrientation
 * only if the activity then reports that orientation as its requested one.
 */
package unnamed;

final class SetOrientationRunnable implements Runnable {
    final MraidWebView adView;
    final int orientation;

    SetOrientationRunnable(MraidWebView mraidWebView, int orientation) {
        this.adView = mraidWebView;
        this.orientation = orientation;
    }

    @Override
    public void run() {
        adView.activity.setRequestedOrientation(orientation);
        if (adView.activity.getRequestedOrientation() == orientation) {
            MraidWebView.updateOrientation(adView);
        }
    }
}
