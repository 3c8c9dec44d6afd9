/*
 * Full-screen layout around one WebView that shows an ad's click-through page and routes each
 * navigation by URL scheme. ClickWebViewClient sends every navigation to handleUrl. http and https
 * load in place, while market, intent and other schemes go to outside apps as VIEW intents. When
 * no app takes them, a store page or a browser_fallback_url is loaded in the WebView instead.
 * onClose tells the listener, detaches the layout and destroys the WebView; after that the field
 * is null, so the intent and custom-scheme handlers return false without acting.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import java.net.URISyntaxException;

public final class AdWebView2 extends RelativeLayout {

    private final int requestCode;
    /**
     * Null once onClose has run; each handler checks it before doing anything.
     */
    private WebView webView;
    private CloseListener closeListener;

    public interface CloseListener {


        void onClose();
    }

    /**
     * The click client is installed before the first loadUrl, so scheme routing applies from the
     * first page on.
     */
    public AdWebView2(Activity context, String adId, String url, CloseListener closeListener, AdTypes.AdFormat adType) {
        super(context);
        this.requestCode = 1234;
        this.closeListener = closeListener;
        this.webView = new WebView(context);
        this.webView.setScrollContainer(false);
        this.webView.setHorizontalScrollBarEnabled(false);
        this.webView.setVerticalScrollBarEnabled(false);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setDomStorageEnabled(true);
        this.webView.getSettings().setLoadsImagesAutomatically(true);
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.webView.getSettings().setSaveFormData(false);
        this.webView.getSettings().setSavePassword(false);
        this.webView.getSettings().setAllowFileAccess(false);
        this.webView.getSettings().setLoadWithOverviewMode(true);
        this.webView.getSettings().setUseWideViewPort(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.webView.getSettings().setAllowContentAccess(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.webView.getSettings().setAllowFileAccessFromFileURLs(false);
            this.webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }
        this.webView.setWebViewClient(new ClickWebViewClient(this, adType, url, context, adId));
        if (!(url == null || url.equals(""))) {
            this.webView.loadUrl(url);
        }
        this.webView.setWebChromeClient(new ClickWebChromeClient(this));
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.webView.setLayoutParams(layoutParams);
        this.webView.requestFocus();
        addView(this.webView);
    }

    /**
     * Runs on back with no history left and on every load error reported by ClickWebViewClient.
     * The listener is told first, then the layout leaves its parent, then the WebView is cleared,
     * pointed at about:blank, stopped and destroyed. Nulling the field makes a repeat call skip
     * the WebView teardown.
     */
    final void onClose() {
        if (this.closeListener != null) {
            this.closeListener.onClose();
        }
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (this.webView != null) {
            this.webView.clearHistory();
            this.webView.clearCache(true);
            this.webView.loadUrl("about:blank");
            this.webView.freeMemory();
            this.webView.pauseTimers();
            this.webView.destroy();
            this.webView = null;
        }
    }

    /**
     * Handles intent: URLs in three tiers. First it opens the intent's data URI in an app, else it
     * loads S.browser_fallback_url in the WebView, else it shows the store page of the intent's
     * package. Returns false when the URL cannot be parsed, the view is closed, or no tier
     * applies.
     */
    final boolean handleIntentUrl(Uri uri, Activity activity) {
        if (this.webView == null) {
            return false;
        }
        String uri2 = uri.toString();
        Intent intent = null;
        try {
            // URI_INTENT_SCHEME is needed to parse "intent:" strings.
            intent = Intent.parseUri(uri2, Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            ErrorReporter.ErrorBuilder errorBuilder = new ErrorReporter.ErrorBuilder(e);
            errorBuilder.operation = "handleIntentScheme";
            errorBuilder.url = uri.toString();
            errorBuilder.build().send();
        }
        if (intent == null) {
            return false;
        }
        // Only the data URI is launched, as a plain VIEW intent, and the parsed intent's action
        // and component go unused. The reused variable now holds the scheme, which only has to be
        // non-null.
        uri2 = intent.getScheme();
        String dataString = intent.getDataString();
        String fallbackUrl = intent.getStringExtra("S.browser_fallback_url");
        String packageName = intent.getPackage();
        if (!(uri2 == null || dataString == null || !tryOpenIntent(Uri.parse(dataString), activity))) {
            return true;
        }
        // True makes the WebView drop the intent: navigation, since the fallback page replaces it.
        if (fallbackUrl != null) {
            this.webView.loadUrl(fallbackUrl);
            return true;
        } else if (packageName != null) {
            openStoreLink(packageName, dataString != null ? Uri.parse(dataString).getQuery() : null);
            return true;
        } else {
            return false;
        }
    }

    /**
     * The first argument is a package id and the second an extra query; both go into a store
     * details URL that is loaded in this WebView.
     */
    private void openStoreLink(String host, String url) {
        if (this.webView != null) {
            this.webView.loadUrl("http://play.google.com/store/apps/details?id=" + host + "&" + url);
        }
    }

    /**
     * Each scheme other than http, https, market and intent lands here. The URI goes to whichever
     * app views it, the WebView is detached, and true blocks the WebView load. With no app for the
     * scheme the failure is reported and false lets the WebView try it itself.
     */
    final boolean handleCustomScheme(Uri uri, Activity activity, AdTypes.AdFormat adType) {
        try {
            if (this.webView == null) {
                return false;
            }
            startViewIntent(uri, activity);
            ViewGroup viewGroup = (ViewGroup) this.webView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(this.webView);
            }
            return true;
        } catch (ActivityNotFoundException e) {
            ErrorReporter.ErrorBuilder errorBuilder = new ErrorReporter.ErrorBuilder(e);
            errorBuilder.adType = adType;
            errorBuilder.operation = "handleCustomScheme";
            errorBuilder.url = uri.toString();
            errorBuilder.build().send();
            return false;
        }
    }

    // http and https stay in the WebView; market, intent and other schemes are handed elsewhere
    static boolean handleUrl(AdWebView2 adWebView, String url, Activity activity, AdTypes.AdFormat adType) {
        Uri uri = Uri.parse(url);
        switch (uri.getScheme()) {
            case "http":
            case "https":
                return false;
            case "market":
                return adWebView.openWithFallback(uri, activity);
            case "intent":
                return adWebView.handleIntentUrl(uri, activity);
            default:
                return adWebView.handleCustomScheme(uri, activity, adType);
        }
    }

    /**
     * An app that accepts the market URI wins. Otherwise the URI host is used as the package id: a
     * host a.b with query x=1 loads the details page for id a.b with &x=1 appended. Always true,
     * so the WebView never loads the market URI itself.
     */
    private boolean openWithFallback(Uri uri, Activity activity) {
        try {
            if (!tryOpenIntent(uri, activity)) {
                openStoreLink(uri.getHost(), uri.getQuery());
            }
            return true;
        } catch (ActivityNotFoundException e) {
            openStoreLink(uri.getHost(), uri.getQuery());
            return true;
        }
    }

    /**
     * Same as handleCustomScheme without the error report: false means the view is closed or no
     * app handles the URI.
     */
    private boolean tryOpenIntent(Uri uri, Activity activity) {
        try {
            if (this.webView == null) {
                return false;
            }
            startViewIntent(uri, activity);
            ViewGroup viewGroup = (ViewGroup) this.webView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(this.webView);
            }
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * startActivity throws ActivityNotFoundException when no app can view the URI, and callers use
     * that exception to choose a fallback.
     */
    private static boolean startViewIntent(Uri uri, Activity activity) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(uri);
        activity.startActivity(intent);
        return true;
    }

    @Override
    public final boolean dispatchKeyEventPreIme(KeyEvent keyEvent) {
        new StringBuilder("dispatchKeyEventPreIme(").append(keyEvent).append(")");
        // Back steps through WebView history and closes the view once history is empty. The key
        // is consumed in both cases.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (this.webView.canGoBack()) {
                this.webView.goBack();
            } else {
                onClose();
            }
            return true;
        }
        return super.onKeyDown(keyEvent.getKeyCode(), keyEvent);
    }
}
