// Stand-in for React Native's NativeModule (React Native is not runnable here).
package com.facebook.react.bridge;

/** A Java module callable from JS under {@link #getName()}. */
public interface NativeModule {
    String getName();
}
