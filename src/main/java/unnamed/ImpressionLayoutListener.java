/*
 * Layout listener that acts only once the content view is visible; the layout's impressionTracked
 * flag guards it, since it fires on every layout pass.
 */
package unnamed;

import android.view.ViewTreeObserver;
import android.webkit.WebView;

final class ImpressionLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final FullscreenLayout layout;
    final boolean reloadWebView;

    ImpressionLayoutListener(FullscreenLayout layout, boolean reloadWebView) {
        this.layout = layout;
        this.reloadWebView = reloadWebView;
    }

    @Override
    public final void onGlobalLayout() {
        if (this.layout.contentView != null && this.layout.contentView.isShown() && !this.layout.impressionTracked) {
            // In reload mode contentView must be a WebView; it loads htmlContent and no impression
            // is reported.
            if (this.reloadWebView) {
                ((WebView)this.layout.contentView).loadDataWithBaseURL(null, this.layout.htmlContent, "text/html", "utf-8", null);
            } else {
                final FullscreenAd FS = this.layout.fullscreenAd;
                AdTypes.AdFormat type = AdTypes.AdFormat.INTERSTITIAL;
                // T5 and T6 get timestamps read a moment apart, then an IMPRESSION event is sent
                // with the ad's fetch id.
                AdTimings.recordTiming(type, FS.adId, TimingStep.T5, System.currentTimeMillis());
                AdTimings.recordTiming(type, FS.adId, TimingStep.T6, System.currentTimeMillis());
                new ReportingClient().reportEvent(FS.activity, type, FS.adId, FS.adModel.getFetchId(), EventType.IMPRESSION);
            }

            // Set in both branches, so only the first qualifying layout pass does anything.
            this.layout.impressionTracked = true;
            FullscreenAd fullscreenAd = this.layout.fullscreenAd;
        }

    }
}
