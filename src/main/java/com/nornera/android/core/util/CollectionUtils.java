package com.nornera.android.core.util;

import java.util.Collection;

/** Collection helpers (members from callers). */
public final class CollectionUtils {

    private CollectionUtils() {
    }

    public static <T> boolean addIfNotNull(Collection<T> collection, T item) {
        return item != null && collection.add(item);
    }
}
