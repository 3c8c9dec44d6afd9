/*
 * Packages one click notification as a Runnable that reads the controller's click listener only
 * when it runs, so a listener set or cleared after posting is the one that counts.
 */
package unnamed;

final class AdClickRunnable
implements Runnable {
    private final Ad ad;
    final AdViewController adView;

    @Override
    public final void run() {
        AdClickListener4 listener = this.adView.adClickListener;
        // Nothing happens when either the listener or the ad is null.
        if (listener != null && this.ad != null) {
            try {
                listener.onAdClicked(this.ad);
                return;
            }
            catch (Throwable throwable) {
                // Listener exceptions are logged with their stack trace, not rethrown.
                this.adView.logger.error("AppLovinAdView", "Exception while notifying ad click listener", throwable);
                return;
            }
        }
    }

    public AdClickRunnable(AdViewController adView, Ad ad) {
        this.adView = adView;
        this.ad = ad;
    }
}
