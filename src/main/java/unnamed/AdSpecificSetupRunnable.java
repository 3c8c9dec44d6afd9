package unnamed;

/** The setup an ad asks for: whether its media may play without a tap ("media_playback_requires_user_gesture"). */
final class AdSpecificSetupRunnable implements Runnable {
    final AdWebView4 webView;
    final AdBase ad;

    AdSpecificSetupRunnable(AdWebView4 webView, AdBase ad) {
        this.webView = webView;
        this.ad = ad;
    }

    @Override
    public final void run() {
        webView.getSettings().setMediaPlaybackRequiresUserGesture(
                ad.json.optBoolean("media_playback_requires_user_gesture", true));
    }
}
