/*
 * Handles screen-on and screen-off broadcasts: it records the screen state with LockScreenManager,
 * passes the intent to a statically registered listener, and forwards the action to
 * NBTLockScreenService. A screen-off event arriving within three seconds of the previous one is
 * dropped after the state update. Any exception in this path is logged rather than thrown.
 */
package com.braroto.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.LockScreenManager;
import unnamed.Logger4;

public class NBTLockScreenReceiver extends BroadcastReceiver {
    public interface ScreenEventListener {
        void onScreenEvent(Intent intent);
    }

    private static ScreenEventListener s_listener;
    /**
     * Time of the last screen-off broadcast in milliseconds, or -1 until the first one arrives.
     */
    private static long screenOffTimeStamp = -1;

    public static void setListener(ScreenEventListener listener) {
        s_listener = listener;
    }

    public static boolean hasListener() {
        return s_listener != null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            final String action = intent.getAction();
            long now = System.currentTimeMillis();

            if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                    Logger4.logWarning("NBTLockScreenReceiver - ACTION_SCREEN_OFF");
                    LockScreenManager.setScreenOn(false);

                // With the last screen-off at 10000 ms, one at 12000 ms comes 2000 ms later, so it
                // only moves the timestamp to 12000 and returns before notifying anyone. Each
                // dropped event restarts the three-second window.
                if (screenOffTimeStamp != -1 && now - screenOffTimeStamp < 3000) {
                    screenOffTimeStamp = now;
                    return;
                }
                screenOffTimeStamp = now;
            } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
                Logger4.logWarning("NBTLockScreenReceiver - ACTION_SCREEN_ON");
                LockScreenManager.setScreenOn(true);

            }

            // Reached for screen-on, for the first screen-off after a quiet gap, and for any other
            // action.
            s_listener.onScreenEvent(intent);

            // Start service if needed
            if (intent != null) {
                try {
                    NBTLockScreenService.sendAction(context, intent.getAction());
                } catch (Exception e) {
                    Logger4.logError("startLockScreenService - exception : " + e.toString());
                }
            }
        } catch (Exception e) {
            Logger4.logError("onReceive - exception : " + e.toString());
        }
    }
}
