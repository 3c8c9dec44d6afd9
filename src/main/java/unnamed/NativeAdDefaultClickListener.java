package unnamed;

import android.view.View;

/**
 * A native ad click handled the ad's own way: the click URL is asked from the ad server (which
 * records the click) and opened.
 */
final class NativeAdDefaultClickListener implements View.OnClickListener {
    final NativeAdView view;

    NativeAdDefaultClickListener(NativeAdView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View clicked) {
        NativeAdModel model = view.controller == null ? null : view.controller.model;
        if (model == null) {
            return;
        }
        new UrlOpener(view.activity, model.clickHandler).launch(AdTypes.AdFormat.NATIVE, view.adUnitId, model.getFetchId());
    }
}
