package unnamed;

import android.content.Context;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import org.json.JSONObject;

/** The navigation bar above a web container: a page of its own (navBarUrl) whose buttons call back through the "NavBar" JS object, and a loading indicator. */
final class NavigationBar2 extends FrameLayout {
    enum Container { E_OFFER_CONTAINER, E_NAVIGATION_BAR }
    enum LoadState { E_LOADING_STARTED, E_LOADING_FINISHED }

    /** A button of the bar: refresh calls onRefresh, the others onPressed. */
    interface RefreshListener {
        default void onPressed() {
        }

        default void onRefresh() {
        }
    }

    interface OfferListener {
        default void onOfferSelected(String url) {
        }

        default void onOfferwall(String url) {
        }
    }

    final WebView page;
    private final ProgressBar progress;
    RefreshListener back, close, reload, up, refresh;
    OfferListener offers, offerwallListener;
    private String callbackName;

    NavigationBar2(Context context) {
        super(context);
        page = new WebView(context);
        page.getSettings().setJavaScriptEnabled(true);
        page.addJavascriptInterface(this, "NavBar");
        addView(page);
        progress = new ProgressBar(context);
        progress.setVisibility(View.GONE);
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
    }

    @JavascriptInterface
    public void back() {
        post(() -> back.onPressed());
    }

    @JavascriptInterface
    public void close() {
        post(() -> close.onPressed());
    }

    @JavascriptInterface
    public void reload() {
        post(() -> reload.onPressed());
    }

    @JavascriptInterface
    public void up() {
        post(() -> up.onPressed());
    }

    @JavascriptInterface
    public void refresh() {
        post(() -> refresh.onRefresh());
    }

    @JavascriptInterface
    public void offer(String url) {
        post(() -> offers.onOfferSelected(url));
    }

    @JavascriptInterface
    public void offerwall(String url) {
        post(() -> offerwallListener.onOfferwall(url));
    }

    void load(String navBarUrl) {
        if (navBarUrl != null) page.loadUrl(navBarUrl);
    }

    void runScript(String script) {
        page.loadUrl("javascript:" + script);
    }

    void setCallbackName(String name) {
        callbackName = name;
    }

    void resetState() {
        callbackName = null;
        hideLoading();
    }

    void showLoading() {
        progress.setVisibility(View.VISIBLE);
    }

    void hideLoading() {
        progress.setVisibility(View.GONE);
    }

    /** Tells the bar's page, through the callback named by the content, how loading goes. */
    void updateState(Container container, LoadState state, String url) {
        if (callbackName != null)
            runScript(callbackName + "(" + JSONObject.quote(container.name()) + "," + JSONObject.quote(state.name()) + "," + JSONObject.quote(String.valueOf(url)) + ")");
    }
}
