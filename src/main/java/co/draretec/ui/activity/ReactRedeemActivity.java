/*
 * Hosts the React Native "RedeemView" component under a custom action bar titled "Review Order",
 * whose back arrow finishes the activity. The component's props are one JSON string built from the
 * launch intent's string extras plus the current points and logged-in id, passed under
 * "product_detail". Lifecycle, back and key events are forwarded to the application's shared
 * ReactInstanceManager as in the other React screens, except that onPause here also runs while
 * finishing.
 */
package co.draretec.ui.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toolbar;

import co.draretec.MainApplication;
import co.draretec.R;

import com.facebook.infer.annotation.Assertions;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactRootView;
import com.facebook.react.devsupport.DoubleTapReloadRecognizer;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import com.google.gson.Gson;
import unnamed.DraretecPreferences;
import unnamed.FontManager;

public class ReactRedeemActivity extends Activity
        implements DefaultHardwareBackBtnHandler {
    private ReactRootView reactRootView;
    private ReactInstanceManager reactInstanceManager;
    private DoubleTapReloadRecognizer doubleTapRecognizer;
    private Bundle launchParams = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requires a theme with a platform action bar; getActionBar() returns null otherwise and
        // the calls below would throw.
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.draretec_ocean)));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Zero elevation removes the action bar's shadow on Lollipop and later.
            actionBar.setElevation(0);
        }

        // With a null parent, the layout's root layout_* attributes are not applied.
        final View customActionBarView = LayoutInflater.from(this).inflate(
                R.layout.activity_custom_action_bar,
                null
        );

        LinearLayout backArrow = (LinearLayout) customActionBarView.findViewById(R.id.back_arrow);
        backArrow.setOnClickListener(v -> onBackArrowClick(v));

        TextView titleView = (TextView) customActionBarView.findViewById(R.id.action_bar_title);
        titleView.setText("Review Order");
        titleView.setTypeface(FontManager.getTertiaryBoldItalic());

        actionBar.setCustomView(customActionBarView);
        actionBar.setDisplayShowCustomEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, the custom view's parent is expected to be a platform
            // Toolbar; zero insets let the view span its full width, and any cast failure is
            // ignored.
            try {
                ((Toolbar) customActionBarView.getParent()).setContentInsetsAbsolute(0, 0);
            } catch(Exception e) {
                ;
            }
        }

        reactRootView = new ReactRootView(this);
        reactInstanceManager = ((MainApplication) getApplication()).getReactNativeHost()
                .getReactInstanceManager();
        Intent intent = getIntent();

        Gson mapper = new Gson();
        Map<String, String> paramMap = new HashMap<>();
        // The launch intent must carry extras; non-String extras map to null in the map.
        Iterator keyIterator = intent.getExtras().keySet().iterator();
        String key;

        while(keyIterator.hasNext()) {
            key = (String) keyIterator.next();
            paramMap.put(key, intent.getStringExtra(key));
        }

        int currentPoint = DraretecPreferences.getCurrentPoint();
        String nickname = DraretecPreferences.getCashButtonLoggedId();
        // These puts replace any extras with the same names, so the stored points and id always
        // win.
        paramMap.put("current_save", Integer.toString(currentPoint));
        paramMap.put("nickname", nickname);

        launchParams = new Bundle();
        // The component receives the JSON under the launch prop key product_detail.
        launchParams.putString("product_detail", mapper.toJson(paramMap));
        reactRootView.startReactApplication(reactInstanceManager,
                "RedeemView", launchParams);
        doubleTapRecognizer = new DoubleTapReloadRecognizer();
        setContentView(reactRootView);
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Unlike the product detail screen, the host is paused even while finishing; an
        // AssertionError is ignored.
        if (reactInstanceManager != null) {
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
        super.onDestroy();
        // The React view is unmounted after super.onDestroy, before the host destroy is sent.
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
        ReactNativeHost host = ((MainApplication) getApplication()).getReactNativeHost();

        // Only in developer-support mode: Menu opens the dev options dialog and a double R tap
        // reloads the JS bundle.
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

    /**
     * The action-bar arrow finishes directly, bypassing React's back handling in onBackPressed.
     */
    private void onBackArrowClick(View view) {
        finish();
    }
}
