/*
 * Relays a click to whichever click listener the controller holds at the moment of the click, and
 * does nothing when that listener is null.
 */
package unnamed;

final class AdClickForwarder
implements AdClickListener4 {
    final AdViewController adView;

    @Override
    public final void onAdClicked(Ad ad) {
        AdClickListener4 listener = this.adView.adClickListener;
        if (listener != null) {
            listener.onAdClicked(ad);
        }
    }

    AdClickForwarder(AdViewController adView) {
        this.adView = adView;
    }
}
