/*
 * State listener for an MRAID web view inside a native ad. When the view is ready, the ad view's
 * image is cleared. When a load completes, the T7 timing is recorded and a click listener runs at
 * once: the default listener when the URL should load inline, and a URL listener otherwise.
 */
package unnamed;

import android.view.View;

public final class NativeAdClickListener implements MraidWebView.StateListener {

    final NativeAdView view;
    final String adUnitId;

    public NativeAdClickListener(NativeAdView view, String adUnitId) {
        this.view = view;
        this.adUnitId = adUnitId;
    }

    @Override
    public void onReady() {
        view.clearImage();
    }

    @Override
    public void onPropertiesChanged(Integer state, String description) {
        NativeAdController controller = view.controller;
        state.intValue();
    }

    @Override
    public void onLoadComplete(String url, boolean loadInline) {
        AdTimings.recordTiming(AdTypes.AdFormat.NATIVE, adUnitId, TimingStep.T7, System.currentTimeMillis());
        View.OnClickListener listener;
        if (loadInline) {
            listener = new NativeAdDefaultClickListener(view);
        } else {
            listener = new NativeAdUrlClickListener(view, url);
        }
        listener.onClick(null);
    }
}
