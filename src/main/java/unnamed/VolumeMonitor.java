package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;

import com.millennialmedia.internal.AppContext;
import com.millennialmedia.internal.VolumeChangeService;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Monitors volume changes for all activities.
 */
public final class VolumeMonitor
{
    /**
     * Synchronized so listeners can be added and removed from any thread. Being a set, a listener
     * added twice is held once and called once per change.
     */
    private static final Set<VolumeListener> listeners = Collections.synchronizedSet(new HashSet<VolumeListener>());
    /**
     * Volatile so a call to start() on one thread is seen by isStarted() on another.
     */
    private static volatile boolean started;

    /**
     * Watches all activities.
     *
     * @param app The application instance.
     */
    public static void watchActivities(Application app) {
        // Each resume starts the service again. On Android, starting a running service sends it
        // another start command rather than a second instance.
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public final void onActivityResumed(Activity act) {
                act.startService(new Intent(act, VolumeChangeService.class));
            }

            public final void onActivityCreated(Activity act, Bundle b) { }
            public final void onActivityDestroyed(Activity act) { }
            public final void onActivityPaused(Activity act) { }
            public final void onActivitySaveInstanceState(Activity act, Bundle out) { }
            public final void onActivityStarted(Activity act) { }
            public final void onActivityStopped(Activity act) { }
        });
    }

    /**
     * Starts monitoring volume changes.
     */
    public static void start() {
        // Set before the service is started, and nothing here clears it.
        started = true;

        Application app = AppContext.getApplication();
        app.startService(new Intent(app, VolumeChangeService.class));
    }

    public static boolean isStarted() {
        return started;
    }

    static void addListener(VolumeListener vl)
    {
        // Nulls are dropped so notifyVolumeChanged never calls a null entry.
        if(vl == null) return;

        listeners.add(vl);
    }

    /**
     * Removes a volume change listener.
     *
     * @param vl VolumeListener
     */
    static void removeListener(VolumeListener vl)
    {
        if(vl == null) return;
        listeners.remove(vl);
    }

    /**
     * Gets the volume as a percent of the max. Returns null if the
     * context is null.
     *
     * @param context The context.
     * @return The percent volume level.
     */
    public static Float getVolumePercent(Context context) {
        // A null context gives null rather than a percentage.
        if (context != null) {
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

            // Casting to float before dividing avoids integer division. For example, volume 7 of
            // max 15 gives 46.67, where int division would give 0.
            return (float) am.getStreamVolume(AudioManager.STREAM_MUSIC) / (float) am.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * (float) 100;
        } else {
            return null;
        }
    }

    /**
     * Notifies all volume listeners that the volume has changed.
     *
     * @param streamType     The type of stream.
     * @param volume         The current volume.
     * @param volumePrevious The previous volume.
     */
    public static void notifyVolumeChanged(int streamType, int volume, int volumePrevious) {
        // Listeners run on the caller's thread, in the set's unspecified order.
        for (VolumeListener vl : listeners.toArray(new VolumeListener[0])) {
            vl.onVolumeChanged(streamType, volume, volumePrevious);
        }
    }

    /**
     * Used to notify of volume changes.
     */
    interface VolumeListener
    {
        /**
         * Executes when the volume changes.
         *
         * @param streamType     The type of stream.
         * @param volume         The current volume.
         * @param volumePrevious The previous volume.
         */
        public void onVolumeChanged(int streamType, int volume, int volumePrevious);
    }

}
