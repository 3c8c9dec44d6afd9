package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches the app's activities and tells its listeners when the app comes to the foreground or goes
 * to the background (checked 500 ms after an activity resumes or pauses, on the task queue).
 */
public final class ActivityWatcher implements Application.ActivityLifecycleCallbacks {
    public interface LifecycleListener2 {
        void onForeground();
        void onBackground();
    }

    final List listeners = new ArrayList();
    final Logger5 log = Logger5.getRoot().forObject(this);
    boolean inForeground;
    Runnable pendingCheck;

    public ActivityWatcher(Context context) {
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(this);
    }

    static BackgroundTaskQueue getQueue() {
        return BackgroundTaskQueue.getInstance();
    }

    @Override public void onActivityResumed(Activity activity) { getQueue().post(new ForegroundCheckRunnable(this)); }
    @Override public void onActivityPaused(Activity activity) { getQueue().post(new BackgroundCheckRunnable(this)); }
    @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
    @Override public void onActivityStarted(Activity activity) { }
    @Override public void onActivityStopped(Activity activity) { }
    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
    @Override public void onActivityDestroyed(Activity activity) { }
}
