// Stand-in for React Native's Callback (React Native is not runnable here).
package com.facebook.react.bridge;

/** A JS function handed to a native method; invoked with the results. */
public interface Callback {
    void invoke(Object... args);
}
