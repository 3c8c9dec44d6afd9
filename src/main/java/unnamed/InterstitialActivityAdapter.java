/*
 * Shows an interstitial ad in a full-screen activity and forwards controller events to the adapter
 * callback. requestAd stores the callback and creates an ActivityController with empty tracker
 * lists. If the application context is available, it loads the content on a background thread;
 * otherwise the load fails at once. showAd opens the activity and, once it is ready, puts an
 * InterstitialView into its root view; the activity callbacks report the close and let the ad
 * container decide whether closing is allowed. destroy releases the controller, posts an
 * ActivityReleaseRunnable for it to the UI thread and drops the field.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.millennialmedia.internal.AppContext;
import com.millennialmedia.internal.MMActivity;

import java.util.ArrayList;

/**
 * Ad adapter that shows ads in an {@link MMActivity}.
 */
public class InterstitialActivityAdapter extends BaseAdAdapter
{
    private static final String TAG = "bxa";

    /**
     * Set when the activity calls back in showAd and cleared once it is finishing;
     * onCloseRequested uses it to finish the activity.
     */
    private MMActivity activity;
    private ActivityController controller;

    /**
     * Set by the first onShown and never reset in this class, so later onShown calls and any
     * onShowFailed are then dropped.
     */
    private volatile boolean closed;

    /**
     * adapterListener must already be assigned by requestAd before the controller fires any of
     * these events.
     */
    ActivityController.Listener controllerListener = new ActivityController.Listener() {
        @Override public void onLoaded() {
            adapterListener.onLoaded();
        }

        @Override public void onLoadFailed() {
            adapterListener.onLoadFailed();
        }

        @Override public void onShown() {
            if (closed) return;

            closed = true;
            adapterListener.onShown();
        }

        @Override public void onShowFailed() {
            if (closed) return;

            adapterListener.onShowFailed(new NativeAdParams.ErrorStatus(7));
        }

        @Override public void onClicked() {
            adapterListener.onClicked();
        }

        @Override public void onAdEvent(AdEvent.Data event) {
            adapterListener.onAdEvent(event);
        }

        @Override public void onAdLeftApplication() {
            adapterListener.onAdLeftApplication();
        }

        // A close request only finishes the activity; onClosed is reported later, by the
        // b(MMActivity) callback in showAd.
        @Override public void onCloseRequested() {
            if (activity != null) {
                activity.finish();
            }
        }

        @Override public void onExpired() {
            adapterListener.onExpired();
        }
    };

    /**
     * The callback is assigned first because the failure path below reaches it through the
     * controller's listener.
     */
    @Override public void requestAd(Context context, BaseAdAdapter.Callback callback) {
        this.adapterListener = callback;
        this.controller = new ActivityController(controllerListener);

        final ActivityController controller = this.controller;
        // The inherited content is captured now, so the background task uses the value present at
        // request time.
        final String content = this.content;
        controller.impressionTrackers = new ArrayList<>();
        controller.clickTrackers = new ArrayList<>();
        // Without the application context, the load fails on the caller's thread and nothing is
        // scheduled.
        if (!AppContext.isAvailable()) {
            Logger2.warn(ActivityController.TAG);
            controller.listener.onLoadFailed();
            return;
        }

        AsyncUtil.runInBackground(new ActivityLoadRunnable(controller, content, context));
    }


    @Override public void showAd(Context context) {
        if (Logger2.isDebugEnabled()) {
            Logger2.debug(TAG);
        }

        AdRequestParams.Options options = new AdRequestParams.Options();
        // Immersive is always true here, and the value is copied into listenerInfo.
        options.immersive = true;

        final MMActivity.b listenerInfo = new MMActivity.b();
        listenerInfo.a = options.immersive;

        MMActivity.a(context, listenerInfo, new MMActivity.c() {
            @Override
            public final void a(MMActivity activity) {
                // The activity is stored before the view is set up, so a later close request can
                // still finish it if setup fails.
                InterstitialActivityAdapter.this.activity = activity;

                // If requestAd never ran, the activity opens but no ad view is created.
                if (controller != null) {
                    final ActivityController activityController = controller;
                    final ViewGroup rootView = activity.b;
                    // A missing root view and a root context that is not an Activity both end as
                    // onShowFailed, which is suppressed once closed is set.
                    if (rootView == null) {
                        activityController.listener.onShowFailed();
                        return;
                    }

                    final Context rootContext = rootView.getContext();
                    if (!(rootContext instanceof Activity)) {
                        activityController.listener.onShowFailed();
                        return;
                    }

                    final InterstitialView adView = new InterstitialView((Activity) rootContext);
                    adView.setOnClickListener(new ActivityAdClickListener(activityController));
                    AsyncUtil.runOnUiThread(new ActivityShowRunnable(activityController, adView));
                    ViewUtil.attachView(rootView, adView);
                }
            }

            @Override
            public final void b(MMActivity activity) {
                // Only a finishing activity counts as closed; the reference is then dropped so a
                // later close request does not touch it.
                if (activity.isFinishing()) {
                    adapterListener.onClosed();
                    InterstitialActivityAdapter.this.activity = null;
                }
            }

            @Override
            public final boolean b() {
                // Closing is allowed when there is no controller or the container is not an
                // AdContainer; otherwise canClose decides.
                if (controller == null) {
                    return true;
                }

                final ViewGroup container = controller.adContainer;
                if (container instanceof ActivityController.AdContainer) {
                    return ((ActivityController.AdContainer) container).canClose();
                }

                return true;
            }
        });
    }

    /**
     * A second call finds the field null and does nothing.
     */
    @Override public void destroy() {
        final ActivityController controller = this.controller;
        if (controller != null) {
            controller.release();
            final ActivityController current = this.controller;
            AsyncUtil.runOnUiThread(new ActivityReleaseRunnable(current));
            this.controller = null;
        }
    }
}
