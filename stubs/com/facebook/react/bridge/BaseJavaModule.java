// Stand-in for React Native's BaseJavaModule (React Native is not runnable here).
package com.facebook.react.bridge;

import java.util.Map;

/** Base of Java native modules: no constants unless overridden. */
public abstract class BaseJavaModule implements NativeModule {
    public Map<String, Object> getConstants() {
        return null;
    }
}
