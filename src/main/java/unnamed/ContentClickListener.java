/*
 * Handles a tap on the interstitial image: UrlOpener launches the ad destination with the ad id
 * and fetch id and closes the interstitial when the opened page closes, then the content view is
 * removed.
 */
package unnamed;

import android.view.View;

final class ContentClickListener implements View.OnClickListener {
    final FullscreenLayout layout;

    ContentClickListener(FullscreenLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onClick(View view) {
        final FullscreenAd FS = layout.fullscreenAd;
        AdTypes.AdFormat type = AdTypes.AdFormat.INTERSTITIAL;
        UrlOpener opener = new UrlOpener(FS.activity, FS.adModel.imageUrl);
        opener.launchWithListener(type, FS.adId, FS.adModel.getFetchId(), new FullscreenCloseListener(FS));
        layout.removeContentView();
    }
}
