/*
 * Stores the controller it is built with as an AdViewCallback implementation.
 */
package unnamed;

final class AdViewHolder
implements AdViewCallback {
    final AdViewController adView;

    AdViewHolder(AdViewController adView) {
        this.adView = adView;
    }
}
