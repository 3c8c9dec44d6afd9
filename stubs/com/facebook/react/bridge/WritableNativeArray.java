// Stand-in for React Native's WritableNativeArray (React Native is not runnable here): a plain list.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

/** List-backed array; nested arrays read back as java.util.List in toArrayList(). */
public class WritableNativeArray implements WritableArray {
    private final List<Object> values = new ArrayList<>();

    @Override
    public void pushString(String value) {
        values.add(value);
    }

    @Override
    public void pushArray(WritableArray array) {
        values.add(array);
    }

    @Override
    public int size() {
        return values.size();
    }

    @Override
    public boolean isNull(int index) {
        return values.get(index) == null;
    }

    @Override
    public String getString(int index) {
        return (String) values.get(index);
    }

    @Override
    public ReadableArray getArray(int index) {
        return (ReadableArray) values.get(index);
    }

    @Override
    public ArrayList<Object> toArrayList() {
        ArrayList<Object> list = new ArrayList<>();
        for (Object value : values) {
            list.add(value instanceof ReadableArray ? ((ReadableArray) value).toArrayList() : value);
        }
        return list;
    }

    @Override
    public String toString() {
        return toArrayList().toString();
    }
}
