/*
 * createNativeModules builds two new module objects around the given React context on each call,
 * and the package adds no JavaScript modules or view managers.
 */
package unnamed;

import co.draretec.react.modules.DraretecNativeModule;
import co.draretec.react.modules.IntentLauncherModule;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Supplies the app's native modules to React Native.
 */
public final class DraretecReactPackage implements ReactPackage {
    @Override
    public final List<Class<? extends JavaScriptModule>> createJSModules() {
        return Collections.emptyList();
    }

    @Override
    public final List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public final List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // A fresh mutable list is returned each time, and the modules are registered in the order
        // they are added.
        List<NativeModule> modules = new ArrayList<>();

        modules.add(new DraretecNativeModule(reactContext));
        modules.add(new IntentLauncherModule(reactContext));

        return modules;
    }
}
