package com.belbelix.sdk.base.cache;

import android.support.annotation.Keep;

import com.belbelix.sdk.base.Ad;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Facade for a {@link Map} that serves {@link Ad}s' cache for an {@code adUnitId}.
 * Wraps {@code Ad}s into {@link WeakReference}s.
 *
 * @param <T> {@code Ad}
 */
@Keep
public class WeakRefAdCache<T extends Ad> implements AdCache<String, T> {

    /**
     * Ads are held weakly, so an ad with no other strong reference can be collected. Its entry
     * stays in the map until it is overwritten or removed.
     */
    private final Map<String, WeakReference<T>> map;

    public WeakRefAdCache(Map<String, WeakReference<T>> map) {
        this.map = map;
    }

    @Override
    public T get(String s) {
        final WeakReference<T> value = map.get(s);
        // Null here means either no entry or an ad that has already been collected.
        return value == null ? null : value.get();
    }

    @Override
    public T put(String key, T value) {
        final WeakReference<T> oldValue = map.put(key, new WeakReference<>(value));
        // Returns the previous ad only if it is still reachable.
        return oldValue == null ? null : oldValue.get();
    }

    @Override
    public T remove(String s) {
        final WeakReference<T> value = map.remove(s);
        return value == null ? null : value.get();
    }
}
