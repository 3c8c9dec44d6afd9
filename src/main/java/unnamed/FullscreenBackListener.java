/*
 * Close callback for the opened ad page; it closes the interstitial, which finishes the activity
 * only when it is an RmInterstitial.
 */
package unnamed;

final class FullscreenBackListener implements AdWebView2.CloseListener {
    final FullscreenAd fullscreenAd;

    FullscreenBackListener(FullscreenAd fullscreenAd) {
        this.fullscreenAd = fullscreenAd;
    }

    @Override
    public final void onClose() {
        final FullscreenAd FS = fullscreenAd;
        FS.closeActivity();
    }
}
