// Stand-in for React Native's ReactApplication (React Native is not runnable here).
package com.facebook.react;

/** An Application that owns a ReactNativeHost. */
public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}
