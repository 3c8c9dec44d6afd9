package unnamed;

import android.webkit.WebView;

final class TpUrlWebViewClient extends ErrorAwareWebViewClient {

    TpUrlWebViewClient(OfferwallPresenter presenter, NavigationBar container) {
        super(container);
        this.offerwall = presenter;
    }

    @Override
    protected final void onCloseRequested() {
        offerwall
                .dispatchUrl("tp://close");
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The prefix check is case-sensitive and runs on the raw URL; only the dispatched copy is
        // trimmed.
        if (url.startsWith("tp://")) {
            offerwall.dispatchUrl(url.trim());
            return true;
        }
        return false;
    }

    private OfferwallPresenter offerwall;

}
