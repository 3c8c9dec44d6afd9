/*
 * WebView client for AdWebView2 that routes navigations through AdWebView2.handleUrl and closes
 * the ad view when loading fails. Non-http schemes are caught both in shouldOverrideUrlLoading and
 * again in onPageStarted. The general and HTTP error callbacks call onClose and then send an error
 * report. SSL errors cancel the load and are reported without closing the view.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class ClickWebViewClient extends WebViewClient {

    final AdWebView2 adView;
    final String url;
    final Activity activity;
    final AdTypes.AdFormat adType;
    final String adId;

    ClickWebViewClient(AdWebView2 adWebView, AdTypes.AdFormat adFormat, String url, Activity activity, String adId) {
        this.adView = adWebView;
        this.adType = adFormat;
        this.url = url;
        this.activity = activity;
        this.adId = adId;
    }

    @Override
    public final void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
        // Also catches loads that skip shouldOverrideUrlLoading, such as the first loadUrl from
        // AdWebView2. When handleUrl has sent the URL elsewhere, the page load is stopped.
        if (shouldOverrideUrlLoading(webView, url)) {
            webView.stopLoading();
        }
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // True tells the WebView to drop the navigation; false, returned for http and https, lets
        // it load.
        return AdWebView2.handleUrl(this.adView, url, this.activity, this.adType);
    }

    /**
     * Called on API 23 and up for main-frame and subresource failures alike, so a single failed
     * resource closes the whole view.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public final void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        this.adView.onClose();
        ErrorReporter.ErrorBuilder errorBuilder = new ErrorReporter.ErrorBuilder(new Exception());
        errorBuilder.operation = "onReceivedError: ".concat(String.valueOf(webResourceError));
        errorBuilder.url = webView.getUrl();
        errorBuilder.build().send();
    }

    /**
     * Older callback with a numeric WebViewClient error code, for example -2 for a failed host
     * lookup; the code goes into the report.
     */
    @Override
    public final void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
        this.adView.onClose();
        ErrorReporter.ErrorBuilder errorBuilder = new ErrorReporter.ErrorBuilder(new Exception());
        errorBuilder.operation = "onReceivedError: ".concat(String.valueOf(errorCode));
        errorBuilder.url = failingUrl;
        errorBuilder.build().send();
    }

    @Override
    public final void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
        this.adView.onClose();
        ErrorReporter.ErrorBuilder errorBuilder = new ErrorReporter.ErrorBuilder(new Exception());
        errorBuilder.adType = this.adType;
        errorBuilder.operation = "ClickWebView onReceivedHttpError: ".concat(String.valueOf(webResourceResponse));
        // Reports the URL the view was opened with, not the one that failed.
        errorBuilder.url = this.url;
        errorBuilder.build().send();
    }

    @Override
    public final void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        int primaryError = sslError.getPrimaryError();
        int reportedError = -1;
        if (primaryError != 1234) {
            switch (primaryError) {
                case 0:
                    reportedError = 0;
                    break;
                case 1:
                    reportedError = 1;
                    break;
                case 2:
                    reportedError = 2;
                    break;
                case 3:
                    reportedError = 3;
                    break;
                default:
                    break;
            }
        }
        // Cancelling makes the WebView stop the load instead of going past the certificate
        // problem.
        sslErrorHandler.cancel();
        ErrorReporter.ErrorBuilder errorBuilder = new ErrorReporter.ErrorBuilder(new Exception());
        // reportedError is the primary error when it is 0 to 3, otherwise -1.
        errorBuilder.operation = "onReceivedSslError:" + reportedError + " " + sslError;
        errorBuilder.url = webView.getUrl();
        errorBuilder.build().send();
    }
}
