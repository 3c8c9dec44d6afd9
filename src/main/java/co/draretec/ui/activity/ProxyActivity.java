/*
 * Relays a launch through the lock screen: it rebuilds an intent from the URI string in the
 * "params_intent" extra, waits until the keyguard no longer restricts input, then starts that
 * intent and finishes. forwardWhenUnlocked polls itself every 500 ms through the handler while the
 * device is locked, and onDestroy clears any pending poll so nothing is started after the activity
 * is gone.
 */
package co.draretec.ui.activity;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import co.draretec.MainApplication;

import kr.co.quanoren.mb.barista.app.BNActivity;

import unnamed.Logger6;

public class ProxyActivity extends BNActivity {
    private static final String TAG = Logger6.tagFor(ProxyActivity.class);
    private Handler handler = new Handler();
    private KeyguardManager keyguardManager = null;
    private Intent forwardIntent = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            MainApplication application = (MainApplication)getApplication();
            application.addActivity(this);
            keyguardManager = (KeyguardManager)getSystemService(Context.KEYGUARD_SERVICE);

            Intent startIntent = getIntent();
            if (startIntent != null && startIntent.getStringExtra("params_intent") != null) {
                // The extra must hold an intent serialized as a URI string; parseUri is called
                // with no flags.
                forwardIntent = Intent.parseUri(startIntent.getStringExtra("params_intent"), 0);
            }

            forwardWhenUnlocked();
        } catch (Exception e ) {
            Logger6.logVerbose("error=%s", e.getMessage());
        }
    }
    
    // Waits until the keyguard is dismissed, then starts the forwarded intent
    private void forwardWhenUnlocked() {
        try {
            // While input is restricted, it reschedules itself every 500 ms on the main thread
            // until the device is unlocked or the activity is destroyed.
            if (keyguardManager.inKeyguardRestrictedInputMode()) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        forwardWhenUnlocked();
                    }
                }, 500);
            } else {
                if (forwardIntent != null) {
                    // Clears the transition animation so the relay does not show on screen.
                    overridePendingTransition(0, 0);
                    startActivity(forwardIntent);
                }
                // Finishes even when there is no intent to forward, and also on any exception
                // below.
                finish();
            }
        } catch (Exception e) {
            Logger6.logVerbose("error=%s", e.getMessage());
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending callback, which stops the polling loop.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
