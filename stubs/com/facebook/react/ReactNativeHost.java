// Stand-in for React Native's ReactNativeHost (React Native's runtime is native and cannot run here).
package com.facebook.react;

import android.app.Application;

import java.util.List;

/**
 * Holds the application's packages and one lazily created ReactInstanceManager.
 * Subclasses give the packages and the developer-support switch.
 */
public abstract class ReactNativeHost {
    private final Application application;
    private ReactInstanceManager reactInstanceManager;

    protected ReactNativeHost(Application application) {
        this.application = application;
    }

    public synchronized ReactInstanceManager getReactInstanceManager() {
        if (reactInstanceManager == null) {
            reactInstanceManager = createReactInstanceManager();
        }
        return reactInstanceManager;
    }

    public synchronized boolean hasInstance() {
        return reactInstanceManager != null;
    }

    /** Destroys the current instance; the next getReactInstanceManager() builds a new one. */
    public synchronized void clear() {
        if (reactInstanceManager != null) {
            reactInstanceManager.destroy();
            reactInstanceManager = null;
        }
    }

    protected ReactInstanceManager createReactInstanceManager() {
        return new ReactInstanceManager(application, getPackages(), getUseDeveloperSupport());
    }

    protected final Application getApplication() {
        return application;
    }

    /** Name of the JS entry module; kept for callers that override it. */
    protected String getJSMainModuleName() {
        return "index.android";
    }

    public abstract boolean getUseDeveloperSupport();

    protected abstract List<ReactPackage> getPackages();
}
