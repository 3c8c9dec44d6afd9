// Stand-in for React Native's DefaultHardwareBackBtnHandler (React Native is not runnable here).
package com.facebook.react.modules.core;

/** Runs the host's own back behaviour when JS does not consume the back button. */
public interface DefaultHardwareBackBtnHandler {
    void invokeDefaultOnBackPressed();
}
