/*
 * Close callback used after an image tap; it closes the interstitial, which finishes the activity
 * only when it is an RmInterstitial.
 */
package unnamed;

final class FullscreenCloseListener implements AdWebView2.CloseListener {
    final FullscreenAd fullscreenAd;

    FullscreenCloseListener(FullscreenAd fullscreenAd) {
        this.fullscreenAd = fullscreenAd;
    }

    @Override
    public final void onClose() {
        final FullscreenAd FS = fullscreenAd;
        FS.closeActivity();
    }
}
