// Stand-in for React Native's ReadableMapKeySetIterator (React Native is not runnable here).
package com.facebook.react.bridge;

/** Walks the keys of a ReadableMap. */
public interface ReadableMapKeySetIterator {
    boolean hasNextKey();

    String nextKey();
}
