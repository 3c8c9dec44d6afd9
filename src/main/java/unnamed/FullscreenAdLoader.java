/*
 * Chooses how to present a fullscreen ad when constructed, and fills only the fields for the path
 * it chooses, or none.
 */
package unnamed;

import android.app.Activity;

public final class FullscreenAdLoader extends AdLoader {
    public FullscreenLayout fullscreenLayout;
    private String adId;
    public FullscreenAd fullscreenAd;
    public BaseFullscreenPresenter fallbackPresenter;

    public RewardedFullscreenAd rewardedPresenter;

    public FullscreenAdLoader(Activity activity, String adId, AdCallbacks.AdCallback2 listener, AdTypes.AdFormat format) {
        this.adId = adId;
        if (format == AdTypes.AdFormat.INTERSTITIAL) {
            // getInstance must run before the static has checks, because the cache maps are
            // created in AdCache's constructor and are null until then.
            AdCache.getInstance();
            // A backup ad wins over a primary one, and with neither no presenter is made; rewarded
            // ads are not checked against the cache.
            if (AdCache.hasInterstitialBackupAd(adId)) {
                this.fallbackPresenter = new BaseFullscreenPresenter(activity, adId, listener);
                return;
            }

            AdTypes.AdFormat interstitialFormat = AdTypes.AdFormat.INTERSTITIAL;
            AdCache.getInstance();
            if (AdCache.hasInterstitialAd(adId)) {
                this.fullscreenAd = new FullscreenAd(activity, adId, listener);
                this.fullscreenLayout = new FullscreenLayout(activity, this.fullscreenAd);

            }
        } else if (format == AdTypes.AdFormat.REWARDED_VIDEO) {
            this.rewardedPresenter = new RewardedFullscreenAd(activity, adId, listener);
        }

    }
}
