/*
 * Hosts the React Native component "RedeemResultView" in a ReactRootView driven by the
 * application's shared ReactInstanceManager. Every intent extra is passed to the component as a
 * string initial prop. Host lifecycle events, back presses and the menu key are forwarded to the
 * manager, and activity results go to the application-wide handler.
 */
package co.draretec.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;

import co.draretec.MainApplication;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

import java.util.HashMap;
import java.util.Map;

public class ReactRedeemResultActivity extends AppCompatActivity implements DefaultHardwareBackBtnHandler {

    // members
    private ReactRootView reactRootView;
    private ReactInstanceManager reactInstanceManager;
    private Activity hostActivity;
    /**
     * Props bundle built in onCreate from the intent extras.
     */
    private Bundle initialProps = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hostActivity = this;

        reactRootView = new ReactRootView(this);
        initialProps = new Bundle();

        reactInstanceManager = ((MainApplication) getApplication()).getReactNativeHost().getReactInstanceManager();

        // The extras are used without a null check, so this activity must be started with at least
        // one extra.
        Bundle extras = hostActivity.getIntent().getExtras();

        Map<String, String> queryParams = new HashMap<>();
        // Each value is read with getString, so any extra that is not a String arrives as a null
        // prop. For example, "code"="A1" becomes the prop code "A1".
        for (String key : extras.keySet()) {
            initialProps.putString(key, extras.getString(key));
        }

        // The name must match the component registered on the JavaScript side.
        reactRootView.startReactApplication(reactInstanceManager, "RedeemResultView", initialProps);
        setContentView(reactRootView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        /**
         * Pass activity result on to the application-wide handler
         */
        MainApplication.getActivityResultHandler().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * React calls this when the JavaScript side does not handle a back press, which falls through
     * to the default behaviour.
     */
    @Override
    public void invokeDefaultOnBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // An AssertionError raised while pausing the host is swallowed so onPause still completes.
        if (reactInstanceManager != null) {
            try {
                reactInstanceManager.onHostPause(this);
            } catch (AssertionError e) {
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (reactInstanceManager != null) {
            reactInstanceManager.onHostResume(this, this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The React app is unmounted from the root view before the manager is told the host is
        // destroyed.
        reactRootView.unmountReactApplication();

        if (reactInstanceManager != null) {
            reactInstanceManager.onHostDestroy(this);
        }
    }

    @Override
    public void onBackPressed() {
        if (reactInstanceManager != null) {
            reactInstanceManager.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean rc;
        // The menu key opens the React developer options dialog and consumes the event.
        if (keyCode == KeyEvent.KEYCODE_MENU && reactInstanceManager != null) {
            reactInstanceManager.showDevOptionsDialog();
            rc = true;
        } else {
            rc = super.onKeyUp(keyCode, event);
        }
        return rc;
    }

}
