package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.millennialmedia.internal.AppContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Tells listeners when the activity (by owner id, see ViewUtil.getOwnerId) they belong to resumes or pauses. */
public final class AdEventRegistry {
    private static final Map<Integer, List<Listener>> listeners = new HashMap<Integer, List<Listener>>();
    private static boolean watching;

    private AdEventRegistry() {
    }

    public static synchronized void register(int ownerId, Listener listener) {
        if (ownerId == -1 || listener == null) {
            return;
        }
        watch();
        List<Listener> list = listeners.get(ownerId);
        if (list == null) {
            list = new ArrayList<Listener>();
            listeners.put(ownerId, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public static synchronized void unregister(int ownerId, Listener listener) {
        List<Listener> list = listeners.get(ownerId);
        if (list != null) {
            list.remove(listener);
            if (list.isEmpty()) {
                listeners.remove(ownerId);
            }
        }
    }

    private static synchronized List<Listener> listenersOf(Activity activity) {
        List<Listener> list = listeners.get(System.identityHashCode(activity));
        return list == null ? new ArrayList<Listener>() : new ArrayList<Listener>(list);
    }

    private static void watch() {
        Application app = AppContext.getApplication();
        if (watching || app == null) {
            return;
        }
        watching = true;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                for (Listener listener : listenersOf(activity)) {
                    listener.onResumed();
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                for (Listener listener : listenersOf(activity)) {
                    listener.onPaused();
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                synchronized (AdEventRegistry.class) {
                    listeners.remove(System.identityHashCode(activity));
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle state) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            }
        });
    }

    public abstract static class Listener {
        public abstract void onResumed();

        public abstract void onPaused();
    }
}
