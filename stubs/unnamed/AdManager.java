// Stand-in for the closed mediation ad SDK's facade (the SDK is not in the tree or served; callers import it from unnamed).
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Rewarded-video facade, as plain as lets the app's paths run. It has no ad content and no amounts:
 * after init a video counts as ready and the listeners are told so; show() tells them the ad was
 * shown and then closed by the user (onAdShown, onAdClosed, onAdDismissed). Before init show()
 * reports a failure. Callbacks run on the main thread. Each init starts afresh: listeners from an
 * earlier start are dropped; unregisterListener removes one at any time. (The app's own ad list,
 * which DraretecIntentService's getAd/removeAd calls mean, is unnamed.AdManager3, not this facade.)
 */
public final class AdManager {
    private static final AdManager INSTANCE = new AdManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<AdCallback> listeners = new CopyOnWriteArrayList<>();
    private String appKey;

    private AdManager() {
    }

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public void setUserId(String userId) {
    }

    public void registerListener(AdCallback listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** The listener hears nothing more. */
    public void unregisterListener(AdCallback listener) {
        listeners.remove(listener);
    }

    /** The activity in the foreground (ads would be shown over it; none is, so it is not kept). */
    public void attach(Activity activity) {
    }

    public void detach(Activity activity) {
    }

    public boolean isReady() {
        return appKey != null;
    }

    /** Before init the listeners get a failure; after it, the ad is shown and closed by the user. */
    public void show(String placementName) {
        final boolean ready = isReady();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (AdCallback listener : listeners) {
                    if (!ready) {
                        listener.onAdFailed(new OfferwallResult(OfferwallResult.ERROR_NOT_INITIALIZED, "show() called before init"));
                        continue;
                    }
                    listener.onAdShown();
                    listener.onAdClosed();
                    listener.onAdDismissed();
                }
            }
        });
    }

    void init(Activity activity, String appKey) {
        this.appKey = appKey;
        listeners.clear();
        attach(activity);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (AdCallback listener : listeners) {
                    listener.onAdVisibilityChanged(true);
                }
            }
        });
    }
}
