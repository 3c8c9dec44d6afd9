/*
 * Routes an offer chosen in the navigation bar, loading it in the container's WebView when one
 * exists and otherwise having the container open it with the stored context.
 */
package unnamed;

import android.content.Context;

final class NavigationOfferListener implements NavigationBar2.OfferListener {
    NavigationOfferListener(NavigationBar container, Context context) {
        this.container = container;
        this.context = context;
    }

    @Override
    public final void onOfferSelected(String offerUrl) {
        // Logged before routing.
        container.logger.debug("Navigation Bar: OFFER: " + offerUrl);
        if (container.webView != null) {
            container.webView.loadUrl(offerUrl);
        } else {
            container.openOffer(context, offerUrl);
        }
    }

    private NavigationBar container;
    private Context context;
}
