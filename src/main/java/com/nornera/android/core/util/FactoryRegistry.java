package com.nornera.android.core.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Factories registered to build instances of a class in place of its own constructor. */
public final class FactoryRegistry {
    private static final Map<Class<?>, Object> FACTORIES = new ConcurrentHashMap<>();

    private FactoryRegistry() {
    }

    public static void register(Class<?> type, Object factory) {
        if (factory == null) FACTORIES.remove(type);
        else FACTORIES.put(type, factory);
    }

    /** The factory registered for the class, or null. */
    public static Object get(Class<?> type) {
        return FACTORIES.get(type);
    }
}
