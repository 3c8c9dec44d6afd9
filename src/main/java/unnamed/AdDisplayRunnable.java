/*
 * Wraps one display notification as a Runnable; the controller's display listener is looked up
 * when it runs, not when it is built.
 */
package unnamed;

final class AdDisplayRunnable
implements Runnable {
    private final Ad ad;
    final AdViewController adView;

    @Override
    public final void run() {
        AdDisplayListener listener = this.adView.adDisplayListener;
        // Skipped when the listener or the ad is null.
        if (listener != null && this.ad != null) {
            try {
                listener.onAdDisplayed(this.ad);
                return;
            }
            catch (Throwable throwable) {
                // Listener exceptions are logged, not rethrown.
                this.adView.logger.error("AppLovinAdView", "Exception while notifying ad display listener", throwable);
                return;
            }
        }
    }

    public AdDisplayRunnable(AdViewController adView, Ad ad) {
        this.adView = adView;
        this.ad = ad;
    }
}
