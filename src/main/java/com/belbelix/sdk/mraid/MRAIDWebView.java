package com.belbelix.sdk.mraid;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * A {@link WebView} implementation for MRAID that injects JavaScript and tracks its destroyed state.
 */
public class MRAIDWebView extends WebView {

    private boolean isDestroyed;

    /**
     * Constructor
     *
     * @param context context
     */
    public MRAIDWebView(final Context context) {
        super(context);
    }

    /**
     * Constructor
     *
     * @param context context
     * @param attrs   attributes
     */
    public MRAIDWebView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructor
     *
     * @param context      context
     * @param attrs        attributes
     * @param defStyleAttr style attribute
     */
    public MRAIDWebView(final Context context,
                        final AttributeSet attrs,
                        final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Constructor
     *
     * @param context      context
     * @param attrs        attributes
     * @param defStyleAttr style attribute
     * @param defStyleRes  resource style attribute
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MRAIDWebView(final Context context,
                        final AttributeSet attrs,
                        final int defStyleAttr,
                        final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Constructor
     *
     * @param context        context
     * @param attrs          attributes
     * @param defStyleAttr   style attribute
     * @param privateBrowsing private browsing
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public MRAIDWebView(final Context context,
                        final AttributeSet attrs,
                        final int defStyleAttr,
                        final boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
    }

    /**
     * Empty scripts and calls after destroy() do nothing.
     */
    void injectJavaScript(final String js) {
        if (TextUtils.isEmpty(js)) {
            return;
        }
        if (!isDestroyed()) {
            // Devices at KitKat and below run the script through a javascript: URL. Newer ones use
            // evaluateJavascript without a result callback.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                evaluateJavascript(js, null);
            } else {
                loadUrl("javascript:" + js);
            }
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Set after super.destroy(), so later injectJavaScript() calls are ignored even though the
        // view object still exists.
        isDestroyed = true;
        // Detaching from the parent keeps the destroyed view out of the layout.
        if (getParent() instanceof ViewGroup) {
            final ViewGroup parent = (ViewGroup) getParent();
            parent.removeView(this);
        }
        removeAllViews();
    }

    public boolean isDestroyed() {
        return isDestroyed;
    }
}
