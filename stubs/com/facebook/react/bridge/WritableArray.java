// Stand-in for React Native's WritableArray (React Native is not runnable here).
package com.facebook.react.bridge;

/** An array a native method builds for JS. */
public interface WritableArray extends ReadableArray {
    void pushString(String value);

    void pushArray(WritableArray array);
}
