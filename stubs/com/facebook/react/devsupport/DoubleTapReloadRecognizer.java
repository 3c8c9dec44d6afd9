// Stand-in for React Native's DoubleTapReloadRecognizer (React Native is not runnable here).
package com.facebook.react.devsupport;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

/** Recognises the R key pressed twice within 200 ms outside a text field (the "reload" gesture). */
public class DoubleTapReloadRecognizer {
    private static final long DOUBLE_TAP_DELAY = 200;
    private long lastRPress = -1;

    public boolean didDoubleTapR(int keyCode, View view) {
        if (keyCode != KeyEvent.KEYCODE_R || view instanceof EditText) {
            return false;
        }
        long now = SystemClock.uptimeMillis();
        if (lastRPress >= 0 && now - lastRPress <= DOUBLE_TAP_DELAY) {
            lastRPress = -1;
            return true;
        }
        lastRPress = now;
        return false;
    }
}
