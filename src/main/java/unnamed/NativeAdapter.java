package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;

/**
 * Ad adapter that maps native ads to the mediation system.
 */
@SuppressLint("DefaultLocale")
public class NativeAdapter extends BaseAdAdapter implements AdAdapterContract {
    private static final String TAG = "bwz";

    private AdAdapterContract.MediationInfo listener;
    private BaseAdAdapter.Callback callback;
    private Holder holder;
    private volatile NativeAdInstance ad;

    /**
     * Sets the ad adapter listener.
     *
     * @param listener The ad adapter listener.
     */
    @Override
    public final void setListener(AdAdapterContract.MediationInfo listener) {
        this.listener = listener;
    }

    /**
     * Request the native ad.
     *
     * @param context The current context.
     */
    @Override
    public final void requestAd(Context context, final BaseAdAdapter.Callback callback) {
        // Stored before the checks, so it is kept even when loading fails.
        this.callback = callback;

        if (listener != null) {
            // loadAd is synchronized and reuses an existing instance.
            this.ad = loadAd();
            if (this.ad != null) {
                // The holder and params are built on the UI thread. buildParams dereferences
                // listener, which the check above guarantees.
                AsyncUtil.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        holder = new Holder();
                        buildParams();

                        final NativeAdInstance ad = NativeAdapter.this.ad;
                        final Holder currentHolder = holder;
                    }
                });
            } else {
                callback.onLoadFailed();
            }
        } else {
            callback.onLoadFailed();
        }
    }

    /**
     * Shows the ad.
     *
     * @param context The current context.
     */
    @Override
    public final void showAd(Context context) {
        // listener must be set before showAd, since buildParams dereferences it.
        final NativeAdInstance ad = this.ad;
        buildParams();
    }

    /**
     * Builds the(shared) internal parameters.
     *
     * @return A map of shared parameters.
     */
    private Bundle buildParams() {
        final Bundle params = new Bundle();
        params.putString("PLACEMENT_ID", listener.placement);
        params.putString("SITE_ID", listener.siteId);
        return params;
    }

    /**
     * Destroys the ad.
     */
    @Override
    public final void destroy() {
        // Cleared on the UI thread. A later request then creates a new instance.
        AsyncUtil.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                if (ad != null) {
                    final NativeAdInstance ad = NativeAdapter.this.ad;
                    NativeAdapter.this.ad = null;
                }
            }
        });
    }

    /**
     * Gets the ad instance, creating it on first use.
     */
    private synchronized NativeAdInstance loadAd() {
        if (this.ad == null) {
            this.ad = AdFactory.create(NativeAdParams.class, listener.mediationId, NativeAdInstance.class);
        }

        return this.ad;
    }

    /**
     * Gets the timeout (always zero for native)
     */
    @Override
    public final long getTimeout() {
        // Native ads use a fixed timeout of 0 and banner type -1.
        return 0;
    }

    /**
     * Gets the banner type (not applicable to native)
     */
    @Override
    public final int getBannerType() {
        return -1;
    }

    final class Holder {
    }
}
