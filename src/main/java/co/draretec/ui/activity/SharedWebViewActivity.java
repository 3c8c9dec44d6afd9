/*
 * Hosts one WebView that loads the "url" intent extra and ends the screen when the page asks to
 * close, back navigation runs out, or loading cannot start. onCreate builds the view in code and
 * wires a client that takes over every navigation and shows a loading dialog per page, plus a
 * chrome client for window close and location prompts. Back first walks the WebView history, and
 * then the "closeMode" extra decides whether to close at once or ask first. closeWebView and
 * onDestroy run the same teardown and share the webView and container fields.
 */
package co.draretec.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import co.draretec.MainApplication;
import co.draretec.R;

import kr.co.quanoren.mb.barista.app.BNFragmentActivity;

import unnamed.AdIdManager;
import unnamed.BaseDialog2;
import unnamed.DraretecPreferences;
import unnamed.LoadingDialog;
import unnamed.Logger6;

/**
 * Show web page using webview
 */
@SuppressLint("SetJavaScriptEnabled")
public class SharedWebViewActivity extends BNFragmentActivity {
    private static final String logTag = Logger6.tagFor(SharedWebViewActivity.class);

    private Bundle bundle;
    private MainApplication mainApplication;
    /**
     * Starts as "default", but onCreate overwrites it. If the extras exist but lack the key,
     * getString leaves it null. A null value makes the equals call in closeByMode throw, and that
     * catch turns it into a plain close.
     */
    private String closeMode = "default";

    /**
     * Holds this activity so the inner client can build its LoadingDialog against it.
     */
    Activity activity;

    /**
     * implement loading dialog
     */
    protected LoadingDialog loadingDialog;

    private FrameLayout container;
    private WebView webView = null;
    private Dialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        Logger6.logInfo("SharedWebViewActivity - onCreate()");

        super.onCreate(savedInstanceState);

        try {
            mainApplication = (MainApplication) getApplication();
            mainApplication.addActivity(this);
        } catch (Exception ignored) {
        }
        try {
            Bundle bundle = this.getIntent().getExtras();
            // With no extras at all, getExtras returns null and this line throws, so the catch
            // sets "default".
            closeMode = bundle.getString("closeMode");
        } catch (Exception e) {
            closeMode = "default";
        }

        // The XML layout is shown first and replaced by the code-built container at the end of
        // setup; if setup throws, the layout stays on screen.
        setContentView(R.layout.activity_shared_web_view);

        bundle = new Bundle();

        activity = this;

        try {
            container = new FrameLayout(this);
            FrameLayout.LayoutParams containerLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

            webView = new WebView(this);
            webView.setLayoutParams(containerLp);

            container.removeAllViews();
            container.addView(webView);

            webView.getSettings().setJavaScriptEnabled(true);
            // Page scripts reach the bridge under this name, and after each load also under the
            // aliases that the client's onPageFinished and onReceivedError set.
            webView.addJavascriptInterface(new JavascriptBridge(), "SharedWebView");
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            webView.setWebViewClient(new SharedWebViewClient());
            webView.setWebChromeClient(
                    new WebChromeClient() {
                        @Override
                        public void onCloseWindow(WebView window) {
                            super.onCloseWindow(window);
                            closeWebView();
                        }

                        // Builds a two-button dialog; either button dismisses it and answers
                        // through answerLocationPrompt. If the activity is finishing, the dialog
                        // is never shown and the callback is never invoked.
                        @Override
                        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                            // The user answers for this page's origin each time; nothing is kept.
                            final BaseDialog2 prompt = new BaseDialog2(SharedWebViewActivity.this);
                            prompt.setTitle(R.string.app_name);
                            prompt.setMessageText(getString(R.string.web_location_prompt, origin));
                            prompt.setPositiveListener(v -> answerLocationPrompt(prompt, callback, origin, true));
                            prompt.setNegativeListener(v -> answerLocationPrompt(prompt, callback, origin, false));
                            if (!isFinishing()) {
                                prompt.show();
                            }
                        }
                    }
            );
            setContentView(container);

        } catch (Exception ignored) {
        }
        try {
            // A missing extras bundle, or a null webView left by failed setup, throws here, and
            // the catch closes the screen instead of loading.
            String url = getIntent().getExtras().getString("url");
            webView.loadUrl(url);

        } catch (Exception e) {
            closeWebView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // check advertising id
            if (DraretecPreferences.isChangedAdid()) {
                dialog = AdIdManager.showConsentDialog(this);
                if (!isFinishing()) {
                    dialog.show();
                }
            }
        } catch (Exception e) {
            Logger6.logVerbose("error=%s", e.getMessage());
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        try {
            // The dialog is dismissed and the field nulled, so the next onResume builds a fresh
            // one rather than reusing this instance.
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                dialog = null;
            }
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            Logger6.logVerbose("error=%s", e.getMessage());
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // History is consumed first, so the close policy applies only on the first page, or
            // when webView is null and the call throws.
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                closeByMode();
            }
        } catch (Exception e) {
            closeByMode();
        }
    }

    private void closeByMode() {
        try {
            // Only "compatibility" asks for confirmation; every other value closes straight away.
            if (closeMode.equals("compatibility")) {
                showCompatibilityDialog();
            } else {
                closeWebView();
            }
        } catch (Exception e) {
            closeWebView();
        }
    }

    private void showCompatibilityDialog() {
        final BaseDialog2 dialog = new BaseDialog2(this);

        dialog.setBottomMargin(12);
        dialog.setTitle(R.string.app_name);
        dialog.setMessageRes(R.string.earn_more_msg_close);
        // The positive button confirms and closes; the negative button only dismisses, leaving the
        // page open.
        dialog.setPositiveListener(v -> dismissAndClose(dialog, v));
        dialog.setNegativeListener(v -> dismissDialog(dialog, v));

        if (!isFinishing()) {
            dialog.show();
        }
    }

    private void dismissAndClose(BaseDialog2 dialog, View unused) {
        dialog.dismiss();
        closeWebView();
    }

    private static void dismissDialog(BaseDialog2 dialog, View unused) {
        dialog.dismiss();
    }

    private static void answerLocationPrompt(BaseDialog2 prompt, GeolocationPermissions.Callback callback, String origin, boolean allow) {
        prompt.dismiss();
        // Passing false as the retain flag means the answer is not remembered, so the same origin
        // triggers a new prompt on its next request.
        callback.invoke(origin, allow, false);
    }


    /**
     * Detaches and destroys the WebView, then finishes. finish also runs in the catch, so a failed
     * teardown still ends the screen.
     */
    final void closeWebView() {
        try {
            container.removeView(webView);
            webView.removeAllViews();
            webView.clearCache(true);
            webView.destroy();
            webView = null;
            finish();
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // Repeats the teardown for exits that bypass closeWebView. When closeWebView already ran,
        // webView is null and this try stops at the first call on it, which is ignored.
        super.onDestroy();
        try {
            container.removeView(webView);
            webView.removeAllViews();
            webView.clearCache(true);
            webView.destroy();
            webView = null;
        } catch (Exception ignored) {
        }

        try {
            // Removes the activity from the application's list that onCreate added it to.
            mainApplication.removeActivity(this);
        } catch (Exception ignored) {
        }
    }


    final class SharedWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // open market links in the store app, falling back to the Google Play web page
            if (url != null && Uri.parse(url).getScheme().equals("market")) {
                try {
                    Context context = view.getContext();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    final Uri theUrl = Uri.parse(url);
                    view.loadUrl(String.format("http://play.google.com/store/apps/%s?%s", theUrl.getHost(), theUrl.getQuery()));
                    return true; // the fallback page is already loading
                }
            } else {
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Each page start replaces any open loading dialog, so chained redirects never leave
            // more than one referenced.
            showLoadingDialog();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            try {
                // The alias script runs after failed loads as well as finished ones, so scripts
                // calling Android or StoreDetailWebView reach the bridge either way.
                view.loadUrl("javascript:Android = SharedWebView;StoreDetailWebView = SharedWebView;");
            } catch (Exception e) {
                Logger6.logVerbose("error=%s", e.getMessage());
            }

            dismissLoadingDialog();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            try {
                view.loadUrl("javascript:Android = SharedWebView;StoreDetailWebView = SharedWebView;");
            } catch (Exception e) {
                Logger6.logVerbose("error=%s", e.getMessage());
            }

            dismissLoadingDialog();
        }

        /**
         * Synchronized on the client instance, shared with dismissLoadingDialog. The old dialog is
         * dropped first, and the new one is created even when finishing but shown only when not.
         */
        private synchronized void showLoadingDialog() {
            try {
                dismissLoadingDialog();
                loadingDialog = new LoadingDialog(activity);
                if (!isFinishing()) {
                    loadingDialog.show();
                }
            } catch (Exception e) {
                Logger6.logVerbose("error=%s", e.getMessage());
            }
        }


        private synchronized void dismissLoadingDialog() {
            try {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            } catch (Exception e) {
                Logger6.logVerbose("error=%s", e.getMessage());
            }
        }

    }

    final class JavascriptBridge {
    }
}
