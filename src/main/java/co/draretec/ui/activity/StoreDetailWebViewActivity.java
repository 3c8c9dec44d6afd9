/*
 * Shows a full-screen WebView with JavaScript enabled, starting at initialUrl. Every link the page
 * follows is loaded inside the same view, and a loading dialog covers each page load until it
 * finishes or fails. Back goes through the WebView's history first, and closing the view, from
 * back or from a page's window close, clears its cache and finishes the activity.
 */
package co.draretec.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import co.draretec.R;
import co.draretec.ui.fragment.RedeemFragment;

import unnamed.LoadingDialog;

public class StoreDetailWebViewActivity extends Activity {

    private final static String TAG = RedeemFragment.class.getSimpleName();

    /**
     * Static start address loaded in onCreate. Only "about:blank" is set here.
     */
    private static String initialUrl = "about:blank";
    private Activity activity;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.renew_activity_store_detail_web_view);

        activity = this;

        // Any exception during WebView setup is swallowed, which leaves the activity showing its
        // layout without a loaded page.
        try {
            WebView webView = (WebView) findViewById(R.id.mainWebView);

            webView.setWebViewClient(new PageLoadWebViewClient());

            // A page closing its window finishes this activity through closeWebView.
            webView.setWebChromeClient(new WebChromeClient() {

                @Override
                public void onCloseWindow(WebView window) {
                    super.onCloseWindow(window);

                    closeWebView();
                }

            });

            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);

            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

            Object jsInterface = new Object() {
            };
            webView.addJavascriptInterface(jsInterface, "StoreDetailWebView");

            webView.loadUrl(initialUrl);
        } catch (Exception e) {
        }
    }

    /**
     * Navigates back in the WebView history while possible. When there is no history, or on any
     * error, the activity is closed.
     */
    @Override
    public void onBackPressed() {
        try {
            WebView webView = (WebView) findViewById(R.id.mainWebView);
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                closeWebView();
            }
        } catch (Exception e) {
            closeWebView();
        }
    }

    /**
     * clearCache(true) also deletes disk cache files. finish runs in both the normal and the
     * exception path.
     */
    private void closeWebView() {
        try {
            WebView webView = (WebView) findViewById(R.id.mainWebView);

            if (webView != null) {
                webView.clearCache(true);
            }
            finish();
        } catch (Exception e) {
            // something went wrong..
            finish();
        }
    }

    final class PageLoadWebViewClient extends WebViewClient {

        protected LoadingDialog progressDialog;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // One dialog is created and reused for every page start, so the callbacks below hide
            // the one that is shown.
            if (null == progressDialog) {
                // Created with the activity as its context, on the first page start only.
                progressDialog = new LoadingDialog(activity);
            }

            // Not shown once the activity is finishing.
            if (!isFinishing()) {
                progressDialog.show();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // error
            if (null != progressDialog) {
                // Hiding on error keeps the dialog from staying over a page that failed to load.
                progressDialog.hide();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (null != progressDialog) {
                progressDialog.hide();
            }
        }
    };
}
