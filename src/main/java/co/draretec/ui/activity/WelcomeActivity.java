/*
 * Acts as the splash screen: it loads artwork, then after a delay checks whether the saved login
 * is usable and opens either the main screen or the intro. The "firstTab" extra picks the main
 * screen's opening tab, and REDEEM adds 2500 ms to the 1000 ms base delay. onPause cancels any
 * pending navigation and finishes, so leaving early ends the screen without navigating, and
 * starting the next screen also closes this one.
 */
package co.draretec.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.InflateException;
import android.widget.ImageView;

import co.draretec.MainApplication;
import co.draretec.R;
import co.draretec.model.PersonalProfile;
import co.draretec.util.ViewUtils;

import unnamed.AdIdManager;
import unnamed.AuthManager;
import unnamed.CrashReporter;
import unnamed.FacebookLoginHelper;
import unnamed.DraretecPreferences;
import unnamed.ImageLoader5;
import unnamed.Logger6;
import unnamed.NotificationHelper;

public class WelcomeActivity extends Activity {

    private final String logTag = Logger6.tagFor(WelcomeActivity.class);

    /**
     * This is for prepare time
     */
    protected static long splashDelayMs = 1000L;

    private Handler handler = new Handler();
    private MainActivity.Tab initialTab = MainActivity.Tab.HOME;

    protected MainApplication mainApplication;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        long delay = splashDelayMs;
        // If inflation fails, the crash is reported and finish is called, yet the rest of onCreate
        // still runs and posts the delayed navigation.
        try {
            setContentView(R.layout.activity_prepare);
            ImageLoader5.loadResource(this, R.drawable.bg_landing, (ImageView) findViewById(R.id.welcome_background));
            ImageLoader5.loadResourceScaled(this, R.drawable.img_draretec_logo, (ImageView) findViewById(R.id.draretec_logo), 210, 100);
        } catch (InflateException e) {
            CrashReporter.logException(e);
            finish();
        }
        final Intent intent = getIntent();
        super.onCreate(savedInstanceState);
        ViewUtils.setupWindow(this);
        mainApplication = (MainApplication) getApplication();

        Bundle theExtras = intent.getExtras();
        if (theExtras != null && theExtras.containsKey("firstTab")) {
            final MainActivity.Tab firstTab = (MainActivity.Tab) theExtras.getSerializable("firstTab");
            if (firstTab != null) {
                initialTab = firstTab;
            }
            if (firstTab == MainActivity.Tab.REDEEM) {
                delay += 2500L;
            }
        }

        boolean isNoti = intent.getBooleanExtra("noti", false);
        if (isNoti) {
            // Opened from a notification, the screen cancels the notification posted under this
            // fixed id.
            NotificationHelper.cancelNotification(this, 284902);
        }

        handler.postDelayed(this::navigateToNextScreen, delay);

        AdIdManager.updateAdId2();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dropping every queued callback stops navigateToNextScreen from firing after the screen
        // is left.
        handler.removeCallbacksAndMessages(null);
        finish();
    }

    private void navigateToNextScreen() {
        try {
            Intent nextScreen;
            boolean hasValidLogin = false;
            int savedAuthType = DraretecPreferences.getAuthType();

            String cashbuttonLoginId = DraretecPreferences.getCashButtonLoggedId();

            // A login counts only when a stored id exists and the auth type is Email, or the type
            // is Facebook and the token refreshes to non-null. Every other case goes to the intro.
            if (cashbuttonLoginId != null) {
                if (savedAuthType == PersonalProfile.AuthType.Email.ordinal()) {
                    hasValidLogin = true;
                } else if (savedAuthType == PersonalProfile.AuthType.Facebook.ordinal()) {
                    if (FacebookLoginHelper.refreshCurrentAccessToken() != null) {
                        hasValidLogin = true;
                    } else {
                        hasValidLogin = false;
                    }
                } else {
                    hasValidLogin = false;
                }
            } else {
                hasValidLogin = false;
            }


            if (hasValidLogin) {
                // A valid login with no stored token starts a token request using the master key
                // and no callbacks; navigation does not wait for it.
                if (!AuthManager.hasStoredToken()) {
                    AuthManager.requestAccessToken(this, DraretecPreferences.getCashButtonLoggedId(), AuthManager.getMasterKey(this), null, null);
                }
                nextScreen = new Intent(this, MainActivity.class);
                nextScreen.putExtra("firstTab", initialTab);
            } else {

                nextScreen = new Intent(this, IntroActivity.class);
            }
            // CLEAR_TOP removes activities above an existing instance of the target, and the zero
            // transitions suppress the animation.
            nextScreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            startActivity(nextScreen);
            overridePendingTransition(0, 0);

        } catch (Exception e) {
            Logger6.logVerbose("error=%s", e.getMessage());
        }
    }


}
