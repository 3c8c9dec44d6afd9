/*
 * Reports a failed load with its integer code to the controller's load listener as a Runnable,
 * looking the listener up when it runs.
 */
package unnamed;

final class AppLoadCallbackRunnable
implements Runnable {
    final int code;
    final AdViewController adView;

    @Override
    public final void run() {
        try {
            if (this.adView.adLoadListener != null) {
                this.adView.adLoadListener.onAdLoadFailed(this.code);
            }
            return;
        }
        catch (Throwable throwable) {
            // Listener exceptions are logged with their stack trace and not rethrown.
            this.adView.logger.error("AppLovinAdView", "Exception while running app load  callback", throwable);
            return;
        }
    }

    AppLoadCallbackRunnable(AdViewController adView, int code) {
        this.adView = adView;
        this.code = code;
    }
}
