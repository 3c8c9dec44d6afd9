package com.obrorio.android.views.webcontainer;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import unnamed.Logger5;
import unnamed.PopupKeyListener;

/**
 * The popup form of the web container (started by PopupWebFlow): the page in a dialog whose key-up
 * events go to the page's view.
 */
public class WebContainerPopupActivity extends Activity {
    public final Logger5 logger = Logger5.getRoot().forObject(this);
    public String flowId;
    public String customerFlowId;
    private WebView webView;
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        if (url != null) webView.loadUrl(url);
        dialog = new Dialog(this);
        dialog.setContentView(webView);
        dialog.setOnKeyListener(new PopupKeyListener(this));
        dialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
            public void onDismiss(android.content.DialogInterface d) { finish(); }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        if (dialog.isShowing()) dialog.dismiss();
        super.onDestroy();
    }

    /** The view showing the page. */
    public static View a(WebContainerPopupActivity activity) {
        return activity.webView;
    }
}
