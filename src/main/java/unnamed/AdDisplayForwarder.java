/*
 * Forwards displayed events to the controller's current display listener, reading it on each call
 * and skipping the call when it is null.
 */
package unnamed;

final class AdDisplayForwarder
implements AdDisplayListener {
    final AdViewController adView;

    @Override
    public final void onAdDisplayed(Ad ad) {
        AdDisplayListener listener = this.adView.adDisplayListener;
        if (listener != null) {
            listener.onAdDisplayed(ad);
        }
    }

    @Override
    public final void onAdHidden(Ad ad) {
    }

    AdDisplayForwarder(AdViewController adView) {
        this.adView = adView;
    }
}
