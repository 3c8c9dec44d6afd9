/*
 * Handles a tap on fullscreen interstitial content: it reports a CLICK event for the ad, opens the
 * URL held in the adId field through UrlOpener, and then removes the content view.
 */
package unnamed;

import android.view.View;

final class AdClickListener implements View.OnClickListener {
    final FullscreenLayout layout;
    final String adId;

    AdClickListener(FullscreenLayout layout, String adId) {
        this.layout = layout;
        this.adId = adId;
    }

    @Override
    public final void onClick(View view) {
        final String adUrl = adId;

        // The layout's fullscreenAd and its adModel must be set, because the fetch id and imageUrl
        // are read from them.
        final FullscreenAd FS = layout.fullscreenAd;
        AdTypes.AdFormat type = AdTypes.AdFormat.INTERSTITIAL;

        new ReportingClient().reportEvent(FS.activity, type, FS.adId, FS.adModel.getFetchId(), EventType.CLICK);

        UrlOpener opener = new UrlOpener(FS.activity, FS.adModel.imageUrl);
        FullscreenBackListener listener = new FullscreenBackListener(FS);
        // The adId field is the URL to open here, while FS.adId is the ad's own id; closing the
        // opened page closes the interstitial through FullscreenBackListener.
        opener.openUrl(FS.activity, adUrl, FS.adId, listener, type);

        layout.removeContentView();
    }
}
