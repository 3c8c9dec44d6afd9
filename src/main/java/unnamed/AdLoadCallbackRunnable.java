/*
 * Delivers a loaded ad to the controller's load listener as a Runnable, reading the listener when
 * it runs rather than when it is built.
 */
package unnamed;

final class AdLoadCallbackRunnable
implements Runnable {
    final Ad ad;
    final AdViewController adView;

    @Override
    public final void run() {
        try {
            if (this.adView.adLoadListener != null) {
                this.adView.adLoadListener.onAdLoaded(this.ad);
            }
            return;
        }
        catch (Throwable throwable) {
            // Only the throwable's message is logged, as a user error, so the stack trace is not
            // recorded.
            this.adView.logger.userError("AppLovinSdk", "Exception while running ad load callback: " + throwable.getMessage());
            return;
        }
    }

    AdLoadCallbackRunnable(AdViewController adView, Ad ad) {
        this.adView = adView;
        this.ad = ad;
    }
}
