/*
 * Hosts the React Native "ProductDetail" component full screen, passing it one JSON string built
 * from the launch intent's string extras plus the user's current points, logged-in id and PayPal
 * id. It shares the application's ReactInstanceManager and forwards pause, resume, destroy, back,
 * key and activity-result events to it. PayPalService is started in onCreate and stopped in
 * onDestroy.
 */
package co.draretec.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import co.draretec.MainApplication;
import co.draretec.model.PersonalProfile;

import com.facebook.infer.annotation.Assertions;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactRootView;
import com.facebook.react.devsupport.DoubleTapReloadRecognizer;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.paypal.android.sdk.payments.PayPalService;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import com.google.gson.Gson;
import unnamed.DraretecPreferences;
import unnamed.PayPalConfig;

public class ReactProductDetailActivity extends Activity
        implements DefaultHardwareBackBtnHandler {
    private ReactRootView reactRootView;
    private ReactInstanceManager reactInstanceManager;
    private DoubleTapReloadRecognizer doubleTapRecognizer;
    private Bundle launchParams = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        reactRootView = new ReactRootView(this);
        reactInstanceManager = ((MainApplication) getApplication()).getReactNativeHost()
                .getReactInstanceManager();
        Intent intent = getIntent();

        Gson mapper = new Gson();
        Map<String, String> paramMap = new HashMap<>();
        // The launch intent must carry extras; every key is read with getStringExtra, so extras
        // that are not Strings map to null.
        Iterator keyIterator = intent.getExtras().keySet().iterator();
        String key;

        while(keyIterator.hasNext()) {
            key = (String) keyIterator.next();
            paramMap.put(key, intent.getStringExtra(key));
        }

        int currentPoint = DraretecPreferences.getCurrentPoint();
        String nickname = DraretecPreferences.getCashButtonLoggedId();
        // These puts run after the extras are copied, so they replace any extras with the same
        // names.
        paramMap.put("current_save", Integer.toString(currentPoint));
        paramMap.put("nickname", nickname);

        PersonalProfile personalProfile = PersonalProfile.getPersonalProfile();
        String paypalId = personalProfile.getPaypalId();
        // A missing PayPal id is sent as "" so the key is always present in the JSON.
        paypalId = (paypalId == null ? "" : paypalId);
        paramMap.put("paypalId", paypalId);

        launchParams = new Bundle();
        // The component receives the JSON under the launch prop key productDetail.
        launchParams.putString("productDetail", mapper.toJson(paramMap));
        reactRootView.startReactApplication(reactInstanceManager,
                "ProductDetail", launchParams);
        doubleTapRecognizer = new DoubleTapReloadRecognizer();
        setContentView(reactRootView);

        Intent payPalIntent = new Intent(this, PayPalService.class);
        payPalIntent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, PayPalConfig.configuration);
        startService(payPalIntent);
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Host pause is skipped while finishing, and an AssertionError from onHostPause is
        // ignored.
        if (reactInstanceManager != null && !isFinishing()) {
            try {
                reactInstanceManager.onHostPause(this);
            } catch (AssertionError assertionError) {
                ;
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
        // The PayPal service is stopped before the activity tears down; the React view is
        // unmounted after super.onDestroy.
        stopService(new Intent(this, PayPalService.class));
        super.onDestroy();
        reactRootView.unmountReactApplication();

        if (reactInstanceManager != null) {
            reactInstanceManager.onHostDestroy(this);
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes to React first; if it does not consume the press, React calls
        // invokeDefaultOnBackPressed, which falls through to the platform behavior.
        if (reactInstanceManager != null) {
            reactInstanceManager.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        ReactNativeHost host = ((MainApplication) getApplication()).getReactNativeHost();

        // Only in developer-support mode: Menu opens the dev options dialog and a double R tap
        // reloads the JS bundle; otherwise keys pass to the superclass.
        if (host.hasInstance() && host.getUseDeveloperSupport()) {
            if (keyCode == KeyEvent.KEYCODE_MENU) {
                host.getReactInstanceManager().showDevOptionsDialog();
                return true;
            } else if (Assertions.assertNotNull(doubleTapRecognizer).didDoubleTapR(keyCode, getCurrentFocus())) {
                host.getReactInstanceManager().getDevSupportManager().handleReloadJS();
                return true;
            }
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (reactInstanceManager != null) {
            // Results are forwarded so React modules that started activities receive their
            // replies.
            reactInstanceManager.onActivityResult(this, requestCode, resultCode, data);
        }
    }
}
