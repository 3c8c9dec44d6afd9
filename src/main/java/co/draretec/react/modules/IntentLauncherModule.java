/*
 * Builds an Android Intent from a JavaScript map and launches it; React Native exposes it as
 * IntentLauncher. Each recognised key (data, extra, flags, category, action, component) is
 * optional and applied only when present, and other keys are ignored.
 */
package co.draretec.react.modules;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import unnamed.Logger6;

public class IntentLauncherModule extends ReactContextBaseJavaModule {
    private static final String LOG_TAG = Logger6.tagFor(IntentLauncherModule.class);

    private static final String ATTR_DATA = "data";
    private static final String ATTR_COMPONENT = "component";
    private static final String ATTR_CATEGORY = "category";
    private static final String ATTR_ACTION = "action";
    private static final String ATTR_FLAGS = "flags";
    private static final String TAG_EXTRA = "extra";

    public IntentLauncherModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "IntentLauncher";
    }

    @ReactMethod
    public void startActivity(ReadableMap action) {
        Intent intent = new Intent();

        if (action.hasKey(ATTR_DATA)) {
            String url = action.getString(ATTR_DATA);
            intent.setData(Uri.parse(url));
        }

        if (action.hasKey(TAG_EXTRA)) {
            // Arguments.toBundle converts the nested JS map into the intent's extras.
            Bundle extras = Arguments.toBundle(action.getMap(TAG_EXTRA));
            intent.putExtras(extras);
        }

        if (action.hasKey(ATTR_FLAGS)) {
            // flags is an int bitmask OR-ed into the intent's existing flags.
            intent.addFlags(action.getInt(ATTR_FLAGS));
        }

        if (action.hasKey(ATTR_CATEGORY)) {
            intent.addCategory(action.getString(ATTR_CATEGORY));
        }

        if (action.hasKey(ATTR_ACTION)) {
            intent.setAction(action.getString(ATTR_ACTION));
        }

        if (action.hasKey(ATTR_COMPONENT)) {
            // component must have the form "package/class": "pkg.app/pkg.app.Main" gives package
            // pkg.app and class pkg.app.Main, while text without a slash leaves no second element
            // and indexing it throws.
            String componentName[] = action.getString(ATTR_COMPONENT).split("/");
            intent.setComponent(new ComponentName(componentName[0], componentName[1]));
        }


        Logger6.logInfo("intent = " + intent.toString());

        try {
            // Request code 0 is not handled by DraretecNativeModule, so results are dropped. Only
            // AssertionError is swallowed, and other throwables propagate to the bridge.
            getReactApplicationContext().startActivityForResult(intent, 0, null);
        } catch (AssertionError error) {
            // assertion errors raised while launching are ignored
        }
    }
}
