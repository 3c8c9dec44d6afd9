// Stand-in for React Native's ReadableArray (React Native is not runnable here).
package com.facebook.react.bridge;

import java.util.ArrayList;

/** A JS array as received by (or returned from) a native method. */
public interface ReadableArray {
    int size();

    boolean isNull(int index);

    String getString(int index);

    ReadableArray getArray(int index);

    ArrayList<Object> toArrayList();
}
