package com.obrorio.android.views.webcontainer;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import unnamed.FullscreenRestoreRunnable;
import unnamed.Logger5;

/**
 * Fullscreen web container of the offer flows (started by WebFlow with the extras url, nav_bar_url, vic,
 * allowed_orientation, container_config). When it is destroyed, WebFlowActivityListener reads the flow
 * the user selected in it (flowId, customerFlowId).
 */
public class WebContainerActivity extends Activity {
    public final Logger5 logger = Logger5.getRoot().forObject(this);
    public String flowId;
    public String customerFlowId;
    protected WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String orientation = getIntent().getStringExtra("allowed_orientation");
        if ("portrait".equals(orientation)) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else if ("landscape".equals(orientation)) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String url = getIntent().getStringExtra("url");
        logger.debug("container url: " + url + " vic: " + getIntent().getStringExtra("vic"));
        if (url != null) webView.loadUrl(url);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) webView.post(new FullscreenRestoreRunnable(this));
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) webView.goBack();
        else super.onBackPressed();
    }
}
