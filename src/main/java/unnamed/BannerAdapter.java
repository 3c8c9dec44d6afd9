/*
 * Adapts a mediated banner ad to the AdAdapter callback flow. setListener must supply the
 * mediation info before requestAd, which reports onLoadFailed if the context or that info is
 * missing or no ad instance can be created; otherwise it stores the context and callback, creates
 * a pause/resume listener and reports onLoaded. showAd registers that listener with
 * AdEventRegistry under the parent's owner id, either at once or when the parent is attached, and
 * unregisters it on detach; any throwable there becomes onShowFailed. The ad instance is created
 * lazily under the object lock, and destroy clears it on the UI thread.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Ad adapter that maps banners to the mediation system.
 */
@SuppressLint("DefaultLocale")
public class BannerAdapter extends AdAdapter implements AdAdapterContract {
    private static final String TAG = "bww";

    private AdControlListener sessionHandler;
    /**
     * Volatile so that destroy's UI-thread write is seen by loadAd and by the control listener.
     */
    private volatile AdInstance ad;

    private AdAdapterContract.MediationInfo listener;
    private Context context;
    private AdAdapter.Callback callback;
    private Holder holder;

    /**
     * A value of -1 means no registration is held: showAd registers only for another value, while
     * the attach callback registers whatever id it reads.
     */
    private int placementId = -1;

    /**
     * The callback must be non-null, because every failure path calls it.
     */
    @Override
    public final void requestAd(Context context, AdAdapter.Callback callback, AdRequestParams.Options options) {
        if (context == null) {
            callback.onLoadFailed();
            return;
        }

        // This check must come before loadAd, which reads listener.mediationId.
        if (listener == null) {
            callback.onLoadFailed();
            return;
        }

        // loadAd reuses an existing instance, so repeated requests share one ad until destroy
        // clears it.
        if (loadAd() == null) {
            callback.onLoadFailed();
            return;
        }

        this.context = context;
        this.callback = callback;
        // A new listener is made for each successful request, and showAd registers whichever one
        // is current.
        this.sessionHandler = new AdControlListener();

        callback.onLoaded();
    }

    /**
     * This relies on a successful requestAd to set callback and sessionHandler; if callback is
     * still null, the catch block only logs a warning.
     */
    @Override
    public final void showAd(RelativeLayout parent, AdViewParams.DisplayOptions options) {
        try {
            this.placementId = ViewUtil.getOwnerId(parent);
            if (this.placementId != -1) {
                AdEventRegistry.register(placementId, sessionHandler);
            }

            parent.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public final void onViewAttachedToWindow(View v) {
                    // Registers only when showAd found no id. For example, if the id is 5 at
                    // showAd, attach skips registering; detach then unregisters 5 and resets to
                    // -1, so a later re-attach registers again.
                    if (placementId == -1) {
                        placementId = ViewUtil.getOwnerId(v);
                        AdEventRegistry.register(placementId, sessionHandler);
                    }
                }

                @Override
                public final void onViewDetachedFromWindow(View v) {
                    AdEventRegistry.unregister(placementId, sessionHandler);
                    placementId = -1;
                }
            });

            holder = new Holder(callback, parent);

            final Bundle params = new Bundle();
            params.putString("PLACEMENT_ID", listener.placement);
            params.putString("SITE_ID", listener.siteId);

            final AdInstance ad = this.ad;
        } catch (Throwable t) {
            // Any throwable from the steps above is logged with the mediation id.
            Logger2.error(TAG, String.format("Error requesting banner for mediation Id: %s", listener.mediationId), t);
            AdAdapter.Callback c = callback;
            if (c != null) {
                c.onShowFailed();
            } else {
                Logger2.warn(TAG);
            }
        }
    }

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
     * Destroys the ad.
     */
    @Override
    public final void destroy() {
        // Runs on the UI thread; because the field becomes null, the next loadAd creates a new
        // instance.
        AsyncUtil.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                if (ad != null) {
                    final AdInstance ad = BannerAdapter.this.ad;
                    BannerAdapter.this.ad = null;
                }
            }
        });
    }

    /**
     * Gets the ad instance, creating it on first use.
     */
    private synchronized AdInstance loadAd() {
        // Synchronized so that concurrent callers create at most one instance.
        if (this.ad == null) {
            this.ad = AdFactory.create(AdViewParams.class, listener.mediationId, AdInstance.class);
        }

        return this.ad;
    }

    /**
     * Gets the timeout.
     */
    @Override
    public final long getTimeout() {
        return AdConfig.getTimeout();
    }

    /**
     * Gets the type of banner.
     *
     * @return The banner type.
     */
    @Override
    public final int getBannerType() {
        return AdConfig.getBannerType();
    }

    static final class Holder {
        private AdAdapter.Callback callback;
        private RelativeLayout layout;

        Holder(AdAdapter.Callback callback, RelativeLayout layout) {
            this.callback = callback;
            this.layout = layout;
        }
    }

    /**
     * Reads the ad field on every event, because destroy may have cleared it since registration.
     */
    final class AdControlListener extends AdEventRegistry.Listener {
        @Override
        public final void onResumed() {
            if (BannerAdapter.this.ad != null) {
                final AdInstance ad = BannerAdapter.this.ad;
            }
        }

        @Override
        public final void onPaused() {
            if (BannerAdapter.this.ad != null) {
                final AdInstance ad = BannerAdapter.this.ad;
            }
        }
    }
}
