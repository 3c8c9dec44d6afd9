// Stand-in for React Native's ReadableType (React Native is not runnable here).
package com.facebook.react.bridge;

/** The JS type of a value in a ReadableMap. */
public enum ReadableType {
    Null, Boolean, Number, String, Map, Array
}
