package com.nornera.android.core.util;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/** SparseArray helpers (members from callers). */
public final class SparseArrayUtils {

    private SparseArrayUtils() {
    }

    /** Adds the value to the list under the key, creating the list when absent. */
    public static <T> void addToList(SparseArray<List<T>> array, int key, T value) {
        List<T> list = array.get(key);
        if (list == null) {
            list = new ArrayList<>();
            array.put(key, list);
        }
        list.add(value);
    }
}
