package com.belbelix.sdk.base.cache;

/** A cache of ads by key. */
public interface AdCache<K, V> {
    V get(K key);

    V put(K key, V value);

    V remove(K key);
}
