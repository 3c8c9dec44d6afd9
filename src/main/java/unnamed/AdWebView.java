package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The web view an MRAID ad's HTML is shown in. It reports page load and destruction to its
 * listener, and turns the ad's mraid:// commands (close: reset, expand, resize, orientation) into
 * listener requests.
 */
class AdWebView extends WebView {
    final AdWebViewOptions options;
    final AdWebViewListener listener;
    final AdWebViewState state = new AdWebViewState();

    @SuppressLint("SetJavaScriptEnabled")
    AdWebView(Context context, AdWebViewOptions options, AdWebViewListener listener) {
        super(context);
        this.options = options;
        this.listener = listener;
        getSettings().setJavaScriptEnabled(true);
        if (options.transparent) {
            setBackgroundColor(Color.TRANSPARENT);
        }
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (!state.preloading) {
                    state.setState("default");
                    AdWebView.this.listener.onLoaded();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleCommand(Uri.parse(url));
            }
        });
    }

    void setContent(String content) {
        loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
    }

    /** Lays the view out again after its size or parent changed. */
    void refresh() {
        requestLayout();
        invalidate();
    }

    @Override
    public void destroy() {
        super.destroy();
        listener.onDestroyed();
    }

    private boolean handleCommand(Uri uri) {
        if (!"mraid".equals(uri.getScheme())) {
            return false;
        }
        String command = uri.getHost();
        if ("close".equals(command)) {
            listener.onReset();
        } else if ("expand".equals(command)) {
            ResizeController.ExpandParams params = new ResizeController.ExpandParams();
            params.url = uri.getQueryParameter("url");
            listener.onExpandRequest(params);
        } else if ("resize".equals(command) && options.allowResize) {
            ResizeController.ResizeRequest request = new ResizeController.ResizeRequest();
            request.width = ViewUtil.dipsToPixels(intParam(uri, "width"));
            request.height = ViewUtil.dipsToPixels(intParam(uri, "height"));
            request.offsetX = ViewUtil.dipsToPixels(intParam(uri, "offsetX"));
            request.offsetY = ViewUtil.dipsToPixels(intParam(uri, "offsetY"));
            String position = uri.getQueryParameter("customClosePosition");
            request.customClosePosition = position != null ? position : "top-right";
            request.allowOffscreen = "true".equals(uri.getQueryParameter("allowOffscreen"));
            listener.onResizeRequest(request);
        } else if ("setOrientationProperties".equals(command) && options.allowOrientationChange) {
            listener.onOrientationChange(intParam(uri, "forceOrientation"));
        }
        return true;
    }

    private static int intParam(Uri uri, String name) {
        try {
            return Integer.parseInt(uri.getQueryParameter(name));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static final class AdWebViewOptions {
        final boolean interstitial;
        final boolean transparent;
        final boolean allowOrientationChange;
        final boolean allowResize;

        AdWebViewOptions(boolean interstitial, boolean transparent, boolean allowOrientationChange,
                         boolean allowResize) {
            this.interstitial = interstitial;
            this.transparent = transparent;
            this.allowOrientationChange = allowOrientationChange;
            this.allowResize = allowResize;
        }
    }

    interface AdWebViewListener {
        void onLoaded();

        void onDefaultState();

        void onHidden();

        void onClose();

        void onReset();

        boolean onExpandRequest(ResizeController.ExpandParams expandParams);

        boolean onResizeRequest(ResizeController.ResizeRequest request);

        void onOrientationChange(int orientation);

        void onDestroyed();

        void onDone();
    }
}
