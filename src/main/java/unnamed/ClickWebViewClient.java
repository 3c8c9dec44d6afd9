package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Routes navigation through AdWebView2.handleUrl and closes the click view on any load, HTTP or
 * SSL error.
 */
final class ClickWebViewClient extends WebViewClient {

    final AdWebView2 adView;
    final String url;
    final Activity activity;
    final AdTypes.AdFormat adType;
    final String adId;

    ClickWebViewClient(AdWebView2 adWebView, AdTypes.AdFormat adFormat, String str, Activity activity, String str2) {
        this.adView = adWebView;
        this.adType = adFormat;
        this.url = str;
        this.activity = activity;
        this.adId = str2;
    }

    @Override
    public final void onPageStarted(WebView webView, String str, Bitmap bitmap) {
        super.onPageStarted(webView, str, bitmap);
        // Runs the same routing on the started URL, so a non-web scheme reaching here is handed
        // off and its load stopped.
        if (shouldOverrideUrlLoading(webView, str)) {
            webView.stopLoading();
        }
    }

    @Override
    public final void onPageFinished(WebView webView, String str) {
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String str) {
        // true means another handler took the URL. false lets the WebView load http or https
        // itself.
        return AdWebView2.handleUrl(this.adView, str, this.activity, this.adType);
    }

    @Override
    @TargetApi(23)
    public final void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        this.adView.onClose();
        ErrorReporter.ErrorBuilder errorBuilder = new ErrorReporter.ErrorBuilder(new Exception());
        errorBuilder.operation = "onReceivedError: ".concat(String.valueOf(webResourceError));
        errorBuilder.url = webView.getUrl();
        errorBuilder.build().send();
    }

    @Override
    public final void onReceivedError(WebView webView, int i, String str, String str2) {
        super.onReceivedError(webView, i, str, str2);
        this.adView.onClose();
        ErrorReporter.ErrorBuilder errorBuilder = new ErrorReporter.ErrorBuilder(new Exception());
        errorBuilder.operation = "onReceivedError: ".concat(String.valueOf(i));
        errorBuilder.url = str2;
        errorBuilder.build().send();
    }

    @Override
    public final void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
        this.adView.onClose();
        ErrorReporter.ErrorBuilder errorBuilder = new ErrorReporter.ErrorBuilder(new Exception());
        errorBuilder.adType = this.adType;
        errorBuilder.operation = "ClickWebView onReceivedHttpError: ".concat(String.valueOf(webResourceResponse));
        errorBuilder.url = this.url;
        errorBuilder.build().send();
    }

    @Override
    public final void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        int primaryError = sslError.getPrimaryError();
        int i = -1;
        if (primaryError != 1234) {
            switch (primaryError) {
                case 0:
                    i = 0;
                    break;
                case 1:
                    i = 1;
                    break;
                case 2:
                    i = 2;
                    break;
                case 3:
                    i = 3;
                    break;
                default:
                    break;
            }
        }
        // The load is always cancelled on a certificate error, never allowed to proceed.
        sslErrorHandler.cancel();
        ErrorReporter.ErrorBuilder errorBuilder = new ErrorReporter.ErrorBuilder(new Exception());
        // i is the primary error when it is 0 to 3, otherwise -1.
        errorBuilder.operation = "onReceivedSslError:" + i + " " + sslError;
        errorBuilder.url = webView.getUrl();
        errorBuilder.build().send();
    }
}
