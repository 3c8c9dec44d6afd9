// Stand-in for React Native's ReactInstanceManager (React Native's runtime is native and cannot run here).
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.devsupport.interfaces.DevSupportManager;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Owns the React context and the native modules made by the packages, and follows the host
 * activity's lifecycle. There is no JavaScript engine: the back button is never consumed by JS, so
 * it goes straight to the host's default handler, and native modules are called through
 * {@link #callNativeMethod} the way the JS bridge would call them.
 */
public class ReactInstanceManager {
    private final Application application;
    private final List<ReactPackage> packages;
    private final boolean useDeveloperSupport;
    private final List<ReactRootView> attachedRootViews = new ArrayList<>();
    private final DevSupportManager devSupportManager = new DevSupportManager() {
        @Override
        public void handleReloadJS() {
            recreateReactContext();
        }

        @Override
        public void showDevOptionsDialog() {
            // no JS debugger to offer here
        }

        @Override
        public boolean getDevSupportEnabled() {
            return useDeveloperSupport;
        }
    };

    private ReactApplicationContext reactContext;
    private DefaultHardwareBackBtnHandler backBtnHandler;
    private Activity currentActivity;

    public ReactInstanceManager(Application application, List<ReactPackage> packages, boolean useDeveloperSupport) {
        this.application = application;
        this.packages = packages == null ? Collections.<ReactPackage>emptyList() : new ArrayList<>(packages);
        this.useDeveloperSupport = useDeveloperSupport;
    }

    /** Builds the context and the packages' native modules (at once: there is no JS to load). */
    public synchronized void createReactContextInBackground() {
        if (reactContext == null) {
            setupReactContext();
        }
    }

    public synchronized void recreateReactContext() {
        if (reactContext != null) {
            reactContext.destroy();
            reactContext = null;
        }
        setupReactContext();
    }

    private void setupReactContext() {
        ReactApplicationContext context = new ReactApplicationContext(application);
        List<NativeModule> modules = new ArrayList<>();
        for (ReactPackage reactPackage : packages) {
            modules.addAll(reactPackage.createNativeModules(context));
        }
        context.setNativeModules(modules);
        reactContext = context;
        if (currentActivity != null) {
            context.onHostResume(currentActivity);
        }
    }

    public synchronized ReactApplicationContext getCurrentReactContext() {
        return reactContext;
    }

    public List<ReactPackage> getPackages() {
        return Collections.unmodifiableList(packages);
    }

    /**
     * Calls a {@code @ReactMethod} of a native module by its JS names, as the bridge does
     * (e.g. {@code callNativeMethod("DraretecAndroid", "getAccessToken", callback)}).
     */
    public Object callNativeMethod(String moduleName, String methodName, Object... args) {
        createReactContextInBackground();
        return reactContext.callNativeMethod(moduleName, methodName, args);
    }

    /** The constants a module exports to JS. */
    public Map<String, Object> getModuleConstants(String moduleName) {
        createReactContextInBackground();
        return reactContext.getModuleConstants(moduleName);
    }

    public void attachRootView(ReactRootView rootView) {
        if (!attachedRootViews.contains(rootView)) {
            attachedRootViews.add(rootView);
        }
        createReactContextInBackground();
    }

    public void detachRootView(ReactRootView rootView) {
        attachedRootViews.remove(rootView);
    }

    public List<ReactRootView> getAttachedRootViews() {
        return Collections.unmodifiableList(attachedRootViews);
    }

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler defaultBackButtonImpl) {
        currentActivity = activity;
        backBtnHandler = defaultBackButtonImpl;
        createReactContextInBackground();
        reactContext.onHostResume(activity);
    }

    public void onHostPause() {
        if (reactContext != null) {
            reactContext.onHostPause();
        }
    }

    /** Pauses only when the given activity is the current one. */
    public void onHostPause(Activity activity) {
        if (activity != currentActivity) {
            throw new AssertionError("Pausing an activity that is not the current activity");
        }
        onHostPause();
    }

    public void onHostDestroy() {
        backBtnHandler = null;
        currentActivity = null;
        if (reactContext != null) {
            reactContext.onHostDestroy();
        }
    }

    /** Destroys only when the given activity is the current one. */
    public void onHostDestroy(Activity activity) {
        if (activity == currentActivity) {
            onHostDestroy();
        }
    }

    /** No JS handler can consume the press: the host's default back behaviour runs. */
    public void onBackPressed() {
        DefaultHardwareBackBtnHandler handler = backBtnHandler;
        if (handler != null) {
            handler.invokeDefaultOnBackPressed();
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (reactContext != null) {
            reactContext.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onNewIntent(Intent intent) {
        if (reactContext != null) {
            reactContext.onNewIntent(currentActivity, intent);
        }
    }

    public void showDevOptionsDialog() {
        devSupportManager.showDevOptionsDialog();
    }

    public DevSupportManager getDevSupportManager() {
        return devSupportManager;
    }

    public synchronized void destroy() {
        attachedRootViews.clear();
        if (reactContext != null) {
            reactContext.destroy();
            reactContext = null;
        }
        currentActivity = null;
        backBtnHandler = null;
    }
}
