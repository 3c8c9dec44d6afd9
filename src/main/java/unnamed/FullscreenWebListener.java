/*
 * Receives web view callbacks for a fullscreen interstitial: onReady closes it, onLoadComplete
 * turns a load into a click, and onPropertiesChanged reports the error code.
 */
package unnamed;

import android.view.View;

import rm.com.android.sdk.RmInterstitial;

public final class FullscreenWebListener implements MraidWebView.StateListener {
    final FullscreenLayout layout;
    final String adId;

    public FullscreenWebListener(FullscreenLayout layout, String adId) {
        this.layout = layout;
        this.adId = adId;
    }

    @Override
    public final void onReady() {
        if (this.layout.fullscreenAd != null) {
            this.layout.fullscreenAd.closeActivity();
        }

        if (this.layout.activity instanceof RmInterstitial) {
            this.layout.activity.finish();
        }

    }

    @Override
    public final void onLoadComplete(String loadUrl, boolean noTracking) {
        // Records timing step T7, then fires a click handler at once with a null view. With
        // noTracking the ad opens as an image tap would; otherwise AdClickListener reports a click
        // and opens loadUrl.
        AdTimings.recordTiming(AdTypes.AdFormat.INTERSTITIAL, this.adId, TimingStep.T7, System.currentTimeMillis());
        View.OnClickListener clickListener = noTracking ? this.layout.createContentClickListener() : new AdClickListener(this.layout, loadUrl);
        clickListener.onClick(null);
    }

    @Override
    public final void onPropertiesChanged(Integer errorCode, String errorDescription) {
        FullscreenAd fs = this.layout.fullscreenAd;
        // errorCode is unboxed here, so a null code throws before the report is built.
        errorCode.intValue();
        ErrorReporter.ErrorBuilder builder = new ErrorReporter.ErrorBuilder(new Exception());
        builder.message = "onrmWebViewFailed " + errorCode;
        AdTypes.AdFormat format = AdTypes.AdFormat.INTERSTITIAL;
        builder.adType = format;
        builder.details = errorDescription;
        builder.build().report();
    }
}
