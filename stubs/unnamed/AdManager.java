// Stand-in for the closed mediation ad SDK's facade (the SDK is not in the tree or served; callers import it from unnamed).
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Rewarded-video facade. No ad network is reachable, so a video is never ready: after init the
 * listeners are told availability is false, and show() reports a no-fill failure. Callbacks run
 * on the main thread. (The app's own ad list, which DraretecIntentService's getAd/removeAd calls
 * mean, is unnamed.AdManager3, not this facade.)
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

    /** The activity in the foreground (ads would be shown over it; none is, so it is not kept). */
    public void attach(Activity activity) {
    }

    public void detach(Activity activity) {
    }

    public boolean isReady() {
        return false;
    }

    /** Nothing can be shown: the listeners get a failure (not initialised, or no fill). */
    public void show(String placementName) {
        final OfferwallResult error = appKey == null
                ? new OfferwallResult(OfferwallResult.ERROR_NOT_INITIALIZED, "show() called before init")
                : new OfferwallResult(OfferwallResult.ERROR_NO_FILL, "No video available for placement " + placementName);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (AdCallback listener : listeners) {
                    listener.onAdFailed(error);
                }
            }
        });
    }

    void init(Activity activity, String appKey) {
        this.appKey = appKey;
        attach(activity);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (AdCallback listener : listeners) {
                    listener.onAdVisibilityChanged(false);
                }
            }
        });
    }
}
