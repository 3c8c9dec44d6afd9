package unnamed;

import android.view.View;

/**
 * A native ad click that opens the URL the ad page asked for; the click is reported first.
 */
final class NativeAdUrlClickListener implements View.OnClickListener {
    final NativeAdView view;
    final String url;

    NativeAdUrlClickListener(NativeAdView view, String url) {
        this.view = view;
        this.url = url;
    }

    @Override
    public final void onClick(View clicked) {
        NativeAdModel model = view.controller == null ? null : view.controller.model;
        if (model == null) {
            return;
        }
        new ReportingClient().reportEvent(view.activity, AdTypes.AdFormat.NATIVE, view.adUnitId, model.getFetchId(), EventType.CLICK);
        new UrlOpener(view.activity, model.clickHandler).openUrl(view.activity, url, view.adUnitId, null, AdTypes.AdFormat.NATIVE);
    }
}
