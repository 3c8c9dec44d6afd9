/*
 * Drives an ExpandableAdController and turns its listener events into AdAdapter callbacks.
 * requestAd stores the callback, builds AdOptions from the web view setting, the
 * enhancedAdControlEnabled flag of adType and the request's immersive option, and starts loading
 * the content. showAd sizes a layout from the display options in pixels, centres it in the
 * container and adds the ad view on the UI thread. With enhanced controls on, the timeout is 0 and
 * the banner type is -1 instead of the AdConfig values. destroy resets and destroys the
 * controller, then drops it.
 */
package unnamed;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Ad adapter backed by an {@link ExpandableAdController}.
 */
public class InterstitialAdapter extends AdAdapter
{

    ExpandableAdController adControl;
    /**
     * Created once in the constructor and passed to each controller that requestAd builds.
     */
    ExpandableAdController.AdViewListener adControlListener;
    /**
     * Keep a reference to the callback.
     */
    AdAdapter.Callback callback;

    /**
     * @return true if enhanced ad controls are enabled
     */
    private boolean isAdControlEnabled() {
        // adType is read on every call, so the timeout, banner type and request options follow its
        // current value.
        return adType.getBoolean("enhancedAdControlEnabled");
    }

    /**
     * Constructor.
     */
    public InterstitialAdapter() {
        // Each event maps to a callback of a different name: onDefaultState reports a load
        // failure, onClosed a show failure, onHidden a click, onClose leaving the application,
        // onShown a collapse and onDestroyed an unload.
        adControlListener = new ExpandableAdController.AdViewListener() {
            @Override
            public void onLoaded() {
                callback.onLoaded();
            }

            @Override
            public void onDefaultState() {
                callback.onLoadFailed();
            }

            @Override
            public void onExpanded() {
                callback.onShown();
            }

            @Override
            public void onClosed() {
                callback.onShowFailed();
            }

            @Override
            public void onHidden() {
                callback.onClicked();
            }

            @Override
            public void onClose() {
                callback.onAdLeftApplication();
            }

            @Override
            public void onResizing(int width, int height) {
                callback.onResize(width, height);
            }

            @Override
            public void onResized(int width, int height, boolean isPercentWidth) {
                callback.onResized(width, height, isPercentWidth);
            }

            @Override
            public void onExpand() {
                callback.onExpanded();
            }

            @Override
            public void onShown() {
                callback.onCollapsed();
            }

            @Override
            public void onDestroyed() {
                callback.onUnload();
            }
        };
    }

    /**
     * Requests the ad.
     */
    @Override
    public final void requestAd(Context context, AdAdapter.Callback callback, AdRequestParams.Options options) {
        // Assigned before the controller is created, so any event fired during loadAd reaches this
        // callback.
        this.callback = callback;

        // options must be non-null; only its immersive value is used, in the last argument.
        ExpandableAdController.AdOptions adOptions = new ExpandableAdController.AdOptions(false, AdConfig.getWebViewOption(), isAdControlEnabled(), false, options.immersive);

        adControl = new ExpandableAdController(adControlListener);
        adControl.loadAd(context, content, adType, adOptions);
    }

    /**
     * Shows the ad.
     *
     * @param adContainer The ad container.
     */
    @Override
    public final void showAd(RelativeLayout adContainer, AdViewParams.DisplayOptions options) {
        // Display sizes are given in dips and converted to pixels for the layout params.
        final int adContainerWidth = ViewUtil.dipsToPixels(options.width);
        final int adContainerHeight = ViewUtil.dipsToPixels(options.height);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(adContainerWidth, adContainerHeight);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        final ExpandableAdController adControl = this.adControl;
        // Without a prior requestAd nothing is shown. A null container goes to listener.onClosed,
        // which the mapping above turns into callback.onShowFailed.
        if (adControl != null) {
            if (adContainer == null) {
                adControl.listener.onClosed();
                return;
            }

            adContainer.setOnClickListener(new CloseClickListener(adControl));
            AsyncUtil.runOnUiThread(new AddViewRunnable(adControl, adContainer, layoutParams));
        }
    }

    /**
     * Gets the time out.
     */
    @Override
    public final long getTimeout() {
        // Returns 0 instead of the configured timeout when enhanced controls are on.
        if (isAdControlEnabled()) {
            return 0;
        } else {
            return AdConfig.getTimeout();
        }
    }

    /**
     * Gets the banner type.
     *
     * @return The banner type.
     */
    @Override
    public final int getBannerType() {
        if (isAdControlEnabled()) {
            return -1;
        } else {
            return AdConfig.getBannerType();
        }
    }

    /**
     * Destroys the ad.
     */
    @Override
    public final void destroy() {
        // Resets the ad before destroying it; once the field is null, a repeat call does nothing.
        if (adControl != null) {
            adControl.resetAd();
            adControl.destroyAd();
            adControl = null;
        }
    }
}
