package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;

/** The web view the ad view renders its ads in (see AdRenderRunnable). */
class AdWebView4 extends WebView {
    final Sdk sdk;
    final SdkLogger logger;
    volatile boolean destroyed;
    /** The ad rendered last. */
    Ad currentAd;

    @SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility"})
    AdWebView4(Context context, Sdk sdk) {
        super(context);
        this.sdk = sdk;
        this.logger = sdk.getLogger();
        getSettings().setJavaScriptEnabled(true);
        setOnTouchListener(new FocusOnTouchListener2(this));
    }

    /** Runs one settings step; a step the device refuses is logged and skipped. */
    void runSafely(Runnable step) {
        try {
            step.run();
        } catch (Throwable t) {
            logger.error("AdWebView", "Unable to apply WebView setting", t);
        }
    }

    @Override
    public void destroy() {
        destroyed = true;
        super.destroy();
    }
}
